/*
 * Shows a list of tourism entries fetched from the server and opens a detail screen for the tapped
 * one. onAttach keeps the hosting ActMain, onCreateView inflates the layout and takes the
 * application's shared Tracker, and onStart sets up the activity's menu bar, binds the views,
 * starts the request and reports a screen view. fillData attaches an adapter backed by arrTurismo
 * and sends the stored user id to get_tourism. The callback either refills that list or shows the
 * server's message in its place, and a tap swaps this screen for FragTourismDetails on the back
 * stack.
 */
package com.torderex.onapp.fragment.tourism;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.adapters.AdapterTourism;
import com.torderex.onapp.framework.gettourism.GetTourism;
import com.torderex.onapp.framework.gettourism.GetTourismRequest;
import com.torderex.onapp.framework.gettourism.GetTourismResponse;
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
 * Description: On this fragment we display the list of various Tourism Details.
 * <p/>
 * For this we will call API with proper parameter's .
 */

public class FragTourism extends Fragment {
    /**
     * fillData hands this list to the adapter, and the response callback clears and refills it in
     * place before calling notifyDataSetChanged.
     */
    private ArrayList<GetTourism> arrTurismo = new ArrayList<>();
    private LinearLayout loadingView;                                           //Loading View
    private ListView lstTurismo;
    private AdapterTourism adapterTourism;
    private TextView lblTurismoMsg;

    /**
     * Set in onAttach by a cast, so the hosting activity must be ActMain; every later lifecycle
     * step uses it to drive the menu bar.
     */
    private ActMain root;
    private Tracker mTracker;

    /**
     * Find all views from layout
     */
    private void findViews() {
        // getView() is non-null only after onCreateView has returned, which holds here because
        // findViews is called from onStart.
        View view = getView();
        lstTurismo = (ListView) view.findViewById(R.id.lstTurismo);
        lblTurismoMsg = (TextView) view.findViewById(R.id.lblTurismoMsg);
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);           //Loading View
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Obtain the shared Tracker instance.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_turismo, container, false);
    }

    @Override
    public void onStart() {
        // onStart runs each time the fragment becomes visible, including on return from the detail
        // screen through the back stack, so the views are rebound, the list is requested again and
        // another screen hit is sent.
        super.onStart();
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showHideBottomMenu(false);
        root.showMenuButton(true);
        root.showMenuIcon(true);
        root.setLblMenuTitle(getString(R.string.turismo));
        findViews();
        fillData();

        mTracker.setScreenName(root.getString(R.string.TourismoTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Here we call the API for filling data.
     */
    private void fillData() {
        // A new adapter is made on each call but over the same arrTurismo, so rows from the
        // previous load stay visible until the new response arrives.
        adapterTourism = new AdapterTourism(getActivity(), 0, arrTurismo);
        lstTurismo.setAdapter(adapterTourism);

        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        GetTourismRequest getTourismRequest = new GetTourismRequest();
        getTourismRequest.setUserId(user_id);
        callGetTourismAPI(getTourismRequest);

        lstTurismo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetTourism getTourism = (GetTourism) parent.getAdapter().getItem(position);
                gotoTurismoDetail(getTourism);
            }
        });
    }


    /**
     * Here we call the API for filling Tourism List.
     */
    private void callGetTourismAPI(GetTourismRequest getTourismRequest) {
        // Shown before the request; onResponse and onFailure both hide it, so every outcome clears
        // the loader.
        loadingView.setVisibility(View.VISIBLE);                              //Loading View

        WebAPIClient.getInstance(root).get_tourism(getTourismRequest, new Callback<GetTourismResponse>() {
            @Override
            public void onResponse(Call<GetTourismResponse> call, Response<GetTourismResponse> response) {
                loadingView.setVisibility(View.GONE);                             //Loading View
                GetTourismResponse getTourismResponse = response.body();
                // Retrofit leaves the body null for a non-success status or an empty body; routing
                // that to onFailure keeps failure handling in one place.
                if (getTourismResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The flag arrives as a string, and only the exact text "true" counts as success;
                // "false" or any other value takes the message branch.
                if (getTourismResponse.getFlag().equals("true")) {
                    arrTurismo.clear();
                    arrTurismo.addAll(getTourismResponse.getData());
                    adapterTourism.notifyDataSetChanged();
                    lstTurismo.setVisibility(View.VISIBLE);
                    lblTurismoMsg.setVisibility(View.GONE);
                } else {
                    // Example: flag "false" with a message hides the list and shows that text,
                    // while arrTurismo keeps its older entries.
                    lblTurismoMsg.setVisibility(View.VISIBLE);
                    lstTurismo.setVisibility(View.GONE);
                    lblTurismoMsg.setText(getTourismResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<GetTourismResponse> call, Throwable t) {
                // A failed call only hides the loader; the list and the message label keep
                // whatever state they had.
                loadingView.setVisibility(View.GONE);                             //Loading View
            }
        });
    }

    /**
     * Here we Open the Turismo Detail Fragment
     */
    private void gotoTurismoDetail(GetTourism getTourism) {
        // Uses the activity's fragment manager, so the whole container holding this fragment is
        // replaced, not a child view.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragTourismDetails fragDummy = new FragTourismDetails();
        // The first pair animates the forward transition and the second pair animates the return
        // when the back stack is popped.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetTourism(getTourism);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragTourismDetails.class.getName());
        // Putting the transaction on the back stack lets Back restore this fragment, which runs
        // onStart again and reloads the list.
        fragmentTransaction.addToBackStack(FragTourismDetails.class.getName());
        fragmentTransaction.commit();
        // onStart turns the menu icon back on when the user returns to this list.
        root.showMenuIcon(false);
    }


}
