/*
 * Shows a directory list of restaurants for a location, fetched with request type "3", and opens a
 * details screen when a row is tapped. It follows the same flow as the nearby list: onCreateView
 * inflates the shared frag_cerca_de_mi layout and onStart binds views and reports a screen view.
 * The host then calls loadForLocation, which builds the adapter over arrGetRestaurant and sends
 * the request. The callback refills that list in place and notifies the adapter.
 */
package com.torderex.onapp.fragment;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.adapters.AdapterRestaurant;
import com.torderex.onapp.fragment.restaurant.FragRestaurantDetails;
import com.torderex.onapp.framework.getrestaurant.GetRestaurant;
import com.torderex.onapp.framework.getrestaurant.GetRestaurantRequest;
import com.torderex.onapp.framework.getrestaurant.GetRestaurantResponse;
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

public class FragDirectorioRestaurant extends Fragment {


    /**
     * Named after the view id in the shared frag_cerca_de_mi layout.
     */
    private ListView lstCercaDeMi;
    private ActMain root;
    /**
     * Shared with adapterRestaurant and only cleared and refilled, so the adapter always points at
     * the current rows.
     */
    private ArrayList<GetRestaurant> arrGetRestaurant = new ArrayList<>();
    public AdapterRestaurant adapterRestaurant;
    private TextView lblHotelMsg;
    private LinearLayout loadingView;
    /**
     * Picks the request section, is handed to the adapter and goes to the details screen as its
     * language value.
     */
    private String directoriStr="";
    private Tracker mTracker;

    @Override
    public void onStart() {
        super.onStart();
        findViews();
        mTracker.setScreenName(root.getString(R.string.RestuarntDirectorioTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an ActMain, or this cast throws ClassCastException.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void findViews() {
        // getView() is non-null here because onStart runs after onCreateView.
        View rootView = getView();
        lstCercaDeMi = (ListView) rootView.findViewById(R.id.lstCercaDeMi);
        lblHotelMsg = (TextView) rootView.findViewById(R.id.lblHotelMsg);
        loadingView = (LinearLayout) rootView.findViewById(R.id.loadingView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // Reuses the nearby-list layout, so findViews relies on the same ids.
        return inflater.inflate(R.layout.frag_cerca_de_mi, container, false);
    }

    /**
     * Stores directoriStr. It must be set before loadForLocation, which
     * maps it to the section and gives it to the adapter. An unset "" maps to section "3".
     */
    public FragDirectorioRestaurant setDirectorioFromString(String directoriStr) {
        this.directoriStr = directoriStr;
        return this;
    }


    public void loadForLocation(Location location) {
        // A new adapter on each call, always over the same backing list.
        adapterRestaurant = new AdapterRestaurant(getActivity(), 0, arrGetRestaurant, directoriStr);
        lstCercaDeMi.setAdapter(adapterRestaurant);
        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        GetRestaurantRequest getRestaurantRequest = new GetRestaurantRequest();
        getRestaurantRequest.setUserId(user_id);
        // Same section mapping as the nearby list: restaurntFromMain gives "1", restaurntAntigua
        // gives "2", anything else gives "3".
        if (directoriStr.equals(getString(R.string.restaurntFromMain))) {
            getRestaurantRequest.setSection("1");
        } else if (directoriStr.equals(getString(R.string.restaurntAntigua))) {
            getRestaurantRequest.setSection("2");
        } else {
            getRestaurantRequest.setSection("3");
        }
        getRestaurantRequest.setLatitude("" + location.getLatitude());
        getRestaurantRequest.setLongitude("" + location.getLongitude());
        // Type "3" sets this request apart from the nearby list, which sends "1".
        getRestaurantRequest.setType("3");
        callGetRestaurantAPI(getRestaurantRequest);

        lstCercaDeMi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes back through the adapter from arrGetRestaurant.
                GetRestaurant getRestaurant = (GetRestaurant) parent.getAdapter().getItem(position);
                gotoRestaurantDetail(getRestaurant);
            }
        });
    }

    /**
     * Needs loadingView from findViews and adapterRestaurant from loadForLocation to already be
     * set.
     */
    public void callGetRestaurantAPI(GetRestaurantRequest getRestaurantRequest) {
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_restaurant(getRestaurantRequest, new Callback<GetRestaurantResponse>() {
            @Override
            public void onResponse(Call<GetRestaurantResponse> call, Response<GetRestaurantResponse> response) {
                // The spinner is hidden before the null check, so every response path clears it.
                loadingView.setVisibility(View.GONE);
                GetRestaurantResponse getRestaurantResponse = response.body();
                if (getRestaurantResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only the flag is checked. For example, flag "true" with zero rows shows an empty
                // list with the message hidden, where the nearby list would show the message.
                if (getRestaurantResponse.getFlag().equals("true")) {
                    arrGetRestaurant.clear();
                    arrGetRestaurant.addAll(getRestaurantResponse.getData());
                    adapterRestaurant.notifyDataSetChanged();
                    lstCercaDeMi.setVisibility(View.VISIBLE);
                    lblHotelMsg.setVisibility(View.GONE);
                } else {
                    lblHotelMsg.setVisibility(View.VISIBLE);
                    lblHotelMsg.setText(getRestaurantResponse.getMsg());
                    lstCercaDeMi.setVisibility(View.GONE);
                    // The server message is both shown on screen and logged under the tag
                    // "DirecFalse".
                    Log.e("DirecFalse", getRestaurantResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<GetRestaurantResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                // Transport and HTTP failures are only logged; the list and message views keep
                // their state.
                Log.e("DirecFalse", "" + t);
            }
        });
    }

    private void gotoRestaurantDetail(GetRestaurant getRestaurant) {


        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragRestaurantDetails fragDummy = new FragRestaurantDetails();
        // Enter, exit, pop-enter and pop-exit animations, in that order.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);

        fragDummy.setGetRestaurant(getRestaurant);
        // Uses the same fromCerca path value as the nearby list.
        fragDummy.setFromPath(getString(R.string.fromCerca));
        fragDummy.setResFromLanguage(directoriStr);

        // Replaces the container's content and records the change on the back stack so Back
        // returns here.
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragRestaurantDetails.class.getName());
        fragmentTransaction.addToBackStack(FragRestaurantDetails.class.getName());
        fragmentTransaction.commit();

        // Hides the host's menu icon once the details screen is committed.
        root.showMenuIcon(false);
    }
}
