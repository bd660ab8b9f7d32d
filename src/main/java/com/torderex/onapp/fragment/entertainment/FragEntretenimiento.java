/*
 * Shows an entertainment list with a banner above it, inside the ActMain host. The caller sets the
 * origin string with setEntertemintFrom. onStart then configures the host's bars and title, binds
 * the views and calls fillData, which sends two independent requests through WebAPIClient: one for
 * the banner and one for the list. Their callbacks write into the views and into
 * arrGetEntertainment, the list the adapter reads. The origin string decides the request section,
 * which menu controls appear, and whether setEntLocale switches the title.
 */
package com.torderex.onapp.fragment.entertainment;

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
import com.torderex.onapp.adapters.AdapterEntertenimiento;
import com.torderex.onapp.customview.AspectRatioImageView;
import com.torderex.onapp.framework.getbanner.GetBannerRequest;
import com.torderex.onapp.framework.getbanner.GetBannerResponse;
import com.torderex.onapp.framework.getentertainment.GetEntertainment;
import com.torderex.onapp.framework.getentertainment.GetEntertainmentRequest;
import com.torderex.onapp.framework.getentertainment.GetEntertainmentResponse;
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
import retrofit2.HttpException;
import retrofit2.Response;

public class FragEntretenimiento extends Fragment
{
    /**
     * Origin marker compared with string resources in onStart, fillData and setEntLocale. It must
     * be set through setEntertemintFrom before the fragment starts, because each of those methods
     * calls equals on it.
     */
    private String entertemintFrom;
    private AspectRatioImageView imgBannerEntertemaint;
    private ListView lstEnteretemaint;
    private TextView lblEntMsg;
    private AdapterEntertenimiento adapterEntertenimiento;
    private LinearLayout loadingView;
    /**
     * Backing list shared by every adapter fillData creates. Responses clear and refill it in
     * place and then notify the adapter, so the list object itself is never replaced.
     */
    private ArrayList<GetEntertainment> arrGetEntertainment = new ArrayList<GetEntertainment>();
    private ActMain root;
    private Tracker mTracker;

    public void setEntertemintFrom(String from)
    {
        this.entertemintFrom = from;
    }
    
    /**
     * Uses getView, so it works only after onCreateView has returned the inflated layout; onStart
     * calls it before fillData needs the views.
     */
    private void findViews() {
        View parent = getView();
        imgBannerEntertemaint = (AspectRatioImageView) parent.findViewById(R.id.imgBannerEntertemaint);
        lstEnteretemaint = (ListView) parent.findViewById(R.id.lstEnteretemaint);
        lblEntMsg = (TextView) parent.findViewById(R.id.lblEntMsg);
        loadingView = (LinearLayout) parent.findViewById(R.id.loadingView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_enteretemaint, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showHideBottomMenu(false);

        // The main origin shows the menu button and icon. Every other origin hides the menu icon
        // and leaves the button as the host had it.
        if (entertemintFrom.equals(getString(R.string.enteretenimientoMain)))
        {
            root.showMenuButton(true);
            root.showMenuIcon(true);
        }
        else
        {
            root.showHideMenuBar(true);
            root.showMenuIcon(false);
        }
        // The title is set before setEntLocale runs so that method can replace it; reversing the
        // order would overwrite its choice.
        root.setLblMenuTitle(getString(R.string.entretenimiento));

        findViews();
        fillData();
        setEntLocale();

        mTracker.setScreenName(root.getString(R.string.EntretenimientoTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not ActMain, and every later call on
        // root depends on this assignment.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void fillData()
    {
        // A new adapter is built on each start over the same list, so rows from an earlier load
        // stay visible until the new response replaces them.
        adapterEntertenimiento = new AdapterEntertenimiento(getActivity(), 0, arrGetEntertainment, entertemintFrom);
        lstEnteretemaint.setAdapter(adapterEntertenimiento);

        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);

        GetBannerRequest getBannerRequest = new GetBannerRequest();
        getBannerRequest.setUserId(user_id);
        getBannerRequest.setBannerType("A");
        // Both requests go out without waiting on each other, so the banner and the list may
        // arrive in either order. Neither callback touches the other's views.
        callGetBannerAPI(getBannerRequest);
        
        GetEntertainmentRequest getEntertainmentRequest = new GetEntertainmentRequest();
        getEntertainmentRequest.setUserId(user_id);
        // The main resource maps to section "1", the entertenimientoAntigua resource to "2", and
        // any other origin to "3".
        if (entertemintFrom.equals(getString(R.string.enteretenimientoMain)))
            getEntertainmentRequest.setSection("1");
        else if (entertemintFrom.equals(getString(R.string.entertenimientoAntigua)))
            getEntertainmentRequest.setSection("2");
        else
            getEntertainmentRequest.setSection("3");
        callGetEntertainmentAPI(getEntertainmentRequest);
    }

    private void setEntLocale()
    {
        // Only non-main origins can change the title. When the stored origin differs from the
        // nacional resource, the entretenimiento_en string replaces the title set in onStart.
        if (!entertemintFrom.equals(getString(R.string.enteretenimientoMain)))
        {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);
            if (!origin.equals(getString(R.string.nacional)))
            {
                root.setLblMenuTitle(getString(R.string.entretenimiento_en));
            }
        }
    }
    
    private void callGetEntertainmentAPI(GetEntertainmentRequest getEntertainmentRequest)
    {
        // The loading view is shown before the call and hidden in both callbacks, including when a
        // null body is routed to onFailure.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_entertainment(getEntertainmentRequest, new Callback<GetEntertainmentResponse>() {
            @Override
            public void onResponse(Call<GetEntertainmentResponse> call, Response<GetEntertainmentResponse> response) {
                loadingView.setVisibility(View.GONE);
                GetEntertainmentResponse getEntertainmentResponse = response.body();
                // Retrofit leaves the body null for non-2xx responses, so that case is handed to
                // onFailure as an HttpException built from the response.
                if (getEntertainmentResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A "true" flag replaces the list contents, shows the list and hides the message.
                // Any other flag hides the list and shows the server's message text.
                if (getEntertainmentResponse.getFlag().equals("true")) {
                    arrGetEntertainment.clear();
                    arrGetEntertainment.addAll(getEntertainmentResponse.getData());
                    adapterEntertenimiento.notifyDataSetChanged();
                    lstEnteretemaint.setVisibility(View.VISIBLE);
                    lblEntMsg.setVisibility(View.GONE);
                }
                else
                {
                    lblEntMsg.setVisibility(View.VISIBLE);
                    lstEnteretemaint.setVisibility(View.GONE);
                    lblEntMsg.setText(getEntertainmentResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<GetEntertainmentResponse> call, Throwable t) {
                // Only the loading view is hidden; the list, the message and their visibility stay
                // as they were.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void callGetBannerAPI(GetBannerRequest getBannerRequest)
    {
        WebAPIClient.getInstance(root).get_banner(getBannerRequest, new Callback<GetBannerResponse>() {
            @Override
            public void onResponse(Call<GetBannerResponse> call, Response<GetBannerResponse> response) {
                GetBannerResponse getBannerResponse = response.body();
                if (getBannerResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only the first banner entry's image is displayed. With a non-"true" flag or an
                // empty list, the previous image stays.
                if (getBannerResponse.getFlag().equals("true") && !getBannerResponse.getData().isEmpty()) {
                    imgBannerEntertemaint.setImageBitmap(null);
                    String imgURL = getBannerResponse.getData().get(0).getImage();
                    // The placeholder drawable stands in while loading, for a null or empty URL,
                    // and on failure. Loaded images are cached in memory and on disk.
                    ImageLoader.getInstance().displayImage(imgURL, imgBannerEntertemaint, new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(R.drawable.place_holder)
                            .showImageForEmptyUri(R.drawable.place_holder)
                            .showImageOnFail(R.drawable.place_holder)
                            .build());
                }
            }

            // Banner failures, including a null body, leave the image view unchanged.
            @Override
            public void onFailure(Call<GetBannerResponse> call, Throwable t) {
            }
        });
    }
}
