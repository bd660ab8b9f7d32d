/*
 * Shows an events screen with a banner image above a list of events, both fetched from the web API
 * each time the fragment starts. onAttach keeps the host activity as ActMain, and onCreateView
 * inflates the layout and takes the analytics tracker. onStart sets up the host's menu bar, looks
 * up the views, sends the banner and event requests with the stored user id, and reports a screen
 * view. The event callback refills the list behind the adapter, and the banner callback loads the
 * first banner image.
 */
package com.torderex.onapp.fragment.events;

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
import com.torderex.onapp.adapters.AdapterEvent;
import com.torderex.onapp.customview.AspectRatioImageView;
import com.torderex.onapp.framework.getbanner.GetBannerRequest;
import com.torderex.onapp.framework.getbanner.GetBannerResponse;
import com.torderex.onapp.framework.getevent.GetEvent;
import com.torderex.onapp.framework.getevent.GetEventRequest;
import com.torderex.onapp.framework.getevent.GetEventResponse;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragEvent extends Fragment
{
    /**
     * Set in onAttach, which runs before onStart, so onStart and fillData can use it.
     */
    private ActMain root;

    private AspectRatioImageView imgEventBanner;
    private ListView lstEvent;
    /**
     * The adapter wraps this same list object, so its contents are replaced in place rather than
     * reassigning the field.
     */
    private ArrayList<GetEvent> arrEvent = new ArrayList<>();
    private AdapterEvent adapterEvent;
    private TextView lblEventMsg;
    private LinearLayout loadingView;
    private Tracker mTracker;
    @Override
    public void onStop()
    {
        super.onStop();

    }

    /**
     * Relies on getView(), so it only works after onCreateView has returned the inflated layout.
     */
    private void findViews()
    {
        View view = getView();
        imgEventBanner= (AspectRatioImageView) view.findViewById(R.id.imgEventBanner);
        lstEvent = (ListView) view.findViewById(R.id.lstEvent);
        lblEventMsg = (TextView) view.findViewById(R.id.lblEventMsg);
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The tracker is taken here because onStart uses it to send the screen view.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // The container is passed only for layout parameters, since the fragment manager attaches
        // the view itself.
        return inflater.inflate(R.layout.frag_event, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showHideBottomMenu(false);
        root.showMenuButton(true);
        root.showMenuIcon(true);
        root.setLblMenuTitle(getString(R.string.eventos_));
        // Views must be looked up before fillData, because it and the request callbacks use
        // lstEvent, loadingView and lblEventMsg.
        findViews();
        fillData();

        mTracker.setScreenName(root.getString(R.string.EventosTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        root = (ActMain) activity;
    }

    private void fillData()
    {
        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);

        GetBannerRequest getBannerRequest = new GetBannerRequest();
        getBannerRequest.setUserId(user_id);
        // Asks only for banners of type "B".
        getBannerRequest.setBannerType("B");
        // The banner and event requests are both started without waiting on each other, so their
        // responses can arrive in either order.
        callGetBannerAPI(getBannerRequest);

        // A new adapter is built on every start around the existing arrEvent, so items from an
        // earlier visit stay shown until the event response replaces them.
        adapterEvent = new AdapterEvent(getActivity(), 0, arrEvent);
        lstEvent.setAdapter(adapterEvent);

        GetEventRequest getEventRequest=new GetEventRequest();
        getEventRequest.setUserId(user_id);
        callGetEventAPI(getEventRequest);


    }

    private void callGetEventAPI(GetEventRequest getEventRequest)
    {
        // The loading view is hidden again in both onResponse and onFailure.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_event(getEventRequest, new Callback<GetEventResponse>()
        {
            @Override
            public void onResponse(Call<GetEventResponse> call, Response<GetEventResponse> response)
            {
                loadingView.setVisibility(View.GONE);
                GetEventResponse getEventResponse = response.body();
                // Unsuccessful HTTP responses carry no body
                if (getEventResponse == null)
                {
                    return;
                }

                // The flag is a string compared with "true"; any other value shows the server's
                // message instead of updating the list.
                if (getEventResponse.getFlag().equals("true"))
                {

                    // Clearing before adding replaces the list rather than appending a second copy
                    // of the events.
                    arrEvent.clear();
                    arrEvent.addAll(getEventResponse.getData());
                    adapterEvent.notifyDataSetChanged();
                    lblEventMsg.setVisibility(View.GONE);
                }
                else
                {
                    lblEventMsg.setVisibility(View.VISIBLE);
                    lblEventMsg.setText(getEventResponse.getMsg());
                }
            }

            // On failure only the loading view is hidden; the list and message keep their previous
            // state.
            @Override
            public void onFailure(Call<GetEventResponse> call, Throwable t)
            {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void callGetBannerAPI(GetBannerRequest getBannerRequest)
    {



        WebAPIClient.getInstance(root).get_banner(getBannerRequest, new Callback<GetBannerResponse>()
        {
            @Override
            public void onResponse(Call<GetBannerResponse> call, Response<GetBannerResponse> response)
            {
                GetBannerResponse getBannerResponse = response.body();
                // The banner changes only when there is a body, the flag is "true" and at least
                // one item is returned; otherwise the current image stays.
                if (getBannerResponse != null && getBannerResponse.getFlag().equals("true") && !getBannerResponse.getData().isEmpty())
                {
                    // Only the first returned banner is shown.
                    String currentImageURLPath = getBannerResponse.getData().get(0).getImage();
                    // Clears the previous bitmap so an old banner is not left visible while the
                    // new one loads.
                    imgEventBanner.setImageBitmap(null);
                    // The image is cached in memory and on disk, and the placeholder is shown
                    // while loading, for an empty URL and when loading fails.
                    ImageLoader.getInstance().displayImage(currentImageURLPath, imgEventBanner, new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(R.drawable.place_holder)
                            .showImageForEmptyUri(R.drawable.place_holder)
                            .showImageOnFail(R.drawable.place_holder)
                            .build());
                }
            }

            @Override
            public void onFailure(Call<GetBannerResponse> call, Throwable t)
            {

            }
        });
    }
}
