/*
 * Shows the user's push-notification history in a list. Each start configures the host's bars and
 * title, binds the views, loads data and sends an analytics screen view. fillData sends one
 * request for the stored user id with limit 1000 and offset 0. When the flag is "true", the
 * callback replaces the contents of arrGetPushNotifi, which the adapter reads directly. Any other
 * flag hides the list and shows the server's message in lblPushMsg.
 */
package com.torderex.onapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.adapters.AdapterNotification;
import com.torderex.onapp.framework.getpushnotificationhistory.GetPushNotifiHistoryRequest;
import com.torderex.onapp.framework.getpushnotificationhistory.GetPushNotifiHistoryResponse;
import com.torderex.onapp.framework.getpushnotificationhistory.GetPushNotificationHistory;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragNotification extends Fragment {

    public FragNotification() {
        // Required empty public constructor
    }

    /**
     * Host activity, cast in onAttach and used for bar setup, storage and the API client.
     */
    private ActMain root;
    private AdapterNotification adapterNotification;
    private ListView lstNotification;
    private LinearLayout loadingView;
    private TextView lblPushMsg;
    /**
     * Backing list shared with the adapter. The callback mutates this same instance and then calls
     * notifyDataSetChanged, so assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<GetPushNotificationHistory> arrGetPushNotifi = new ArrayList<>();
    /**
     * Neither value changes anywhere in this class, so each request asks for at most 1000 entries
     * starting at offset 0.
     */
    private int limit = 1000, offset = 0;

    /**
     * Set in onCreateView and used in onStart, which relies on onCreateView having run first.
     */
    private Tracker mTracker;

    private void findViews() {
        View view = getView();

        lstNotification = (ListView) view.findViewById(R.id.lstNotification); // ListView for display data from API
        lblPushMsg = (TextView) view.findViewById(R.id.lblPushMsg); // TextView which displays the message returned by the API
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView); // LinearLayout which is showing a progress bar if loading data
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Get tracker.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frag_notification, container, false);
    }

    /**
     * findViews must run before fillData, which uses lstNotification and loadingView.
     */
    @Override
    public void onStart() {
        super.onStart();

        //Show TopBar
        root.showHideMenuBar(true);

        root.showSearchIcon(false);

        //Hide BottomBar From page
        root.showHideBottomMenu(false);

        root.showMenuButton(true);

        //Set Title of Top bar
        root.setLblMenuTitle(getString(R.string.notificaciones));

        //Find View From onCreateView
        findViews();

        //Fill Data In Controls
        fillData();

        // A screen-view hit is sent on every start, so each return to this page counts again.
        mTracker.setScreenName(root.getString(R.string.NotificacionesTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching this fragment to an activity that is not ActMain throws ClassCastException
        // here.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fill Data From methods
     * fill data into controls
     */
    private void fillData() {

        // A new adapter is built over the same arrGetPushNotifi on each start, so entries from the
        // last successful load stay visible until a new response replaces them.
        adapterNotification = new AdapterNotification(getActivity(), 0, arrGetPushNotifi);
        lstNotification.setAdapter(adapterNotification);

        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);

        GetPushNotifiHistoryRequest getPushNotifiHistoryRequest = new GetPushNotifiHistoryRequest();
        getPushNotifiHistoryRequest.setUserId(user_id);
        // Sent as text, so the request carries "1000" and "0".
        getPushNotifiHistoryRequest.setLimit(String.valueOf(limit));
        getPushNotifiHistoryRequest.setOffset(String.valueOf(offset));

        callGetPushNotificationHistoryAPI(getPushNotifiHistoryRequest);
    }

    /**
     * Call API GetPushNotificationHistory for get all push notification data
     */
    private void callGetPushNotificationHistoryAPI(GetPushNotifiHistoryRequest getPushNotifiHistoryRequest) {

        // Both callback paths hide this again.
        loadingView.setVisibility(View.VISIBLE);

        WebAPIClient.getInstance(root)
                .get_push_notification_history(getPushNotifiHistoryRequest,
                        new Callback<GetPushNotifiHistoryResponse>() {
                            @Override
                            public void onResponse(Call<GetPushNotifiHistoryResponse> call, Response<GetPushNotifiHistoryResponse> response) {
                                loadingView.setVisibility(View.GONE);

                                GetPushNotifiHistoryResponse getPushNotifiHistoryResponse = response.body();
                                // A null body is wrapped in an HttpException and passed to
                                // onFailure, so it ends the same way as a network failure.
                                if (getPushNotifiHistoryResponse == null) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                // The flag is compared as text; any value other than "true" takes
                                // the message branch.
                                if (getPushNotifiHistoryResponse.getFlag().equals("true")) {
                                    // clear then addAll replaces the entries rather than
                                    // appending, so a reload does not duplicate them.
                                    arrGetPushNotifi.clear();
                                    arrGetPushNotifi.addAll(getPushNotifiHistoryResponse.getData());
                                    adapterNotification.notifyDataSetChanged();
                                } else {
                                    lblPushMsg.setVisibility(View.VISIBLE);
                                    lstNotification.setVisibility(View.GONE);
                                    lblPushMsg.setText(getPushNotifiHistoryResponse.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Call<GetPushNotifiHistoryResponse> call, Throwable t) {
                                // A failure only hides the loading view; the list keeps its
                                // current contents and no message is shown.
                                loadingView.setVisibility(View.GONE);
                            }
                        });
    }
}
