/*
 * Shows restaurants near a given location in a list and opens a details screen for the one tapped.
 * onCreateView takes the analytics tracker and inflates the layout, and onStart binds the views
 * and reports a screen view. Nothing is fetched until the host calls loadForLocation. That call
 * builds the adapter over arrGetRestaurant and sends a GetRestaurantRequest through
 * callGetRestaurantAPI. The request carries the stored user id, a section chosen from cercaStr,
 * the coordinates and type "1". The callback refills that same list in place, so the adapter shows
 * the new rows after notifyDataSetChanged.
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
import com.torderex.onapp.helper.PermissionHandler;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Lists restaurants near a given location. Views are looked up in onStart, but the adapter and the
 * request only exist once the host calls loadForLocation.
 */
public class FragCercaDeMiRestaurant extends Fragment{

    private ListView lstCercaDeMi;
    private ActMain root;
    /**
     * Backing list shared with adapterRestaurant; it is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private ArrayList<GetRestaurant> arrGetRestaurant = new ArrayList<>();
    /**
     * Null until loadForLocation creates it.
     */
    public AdapterRestaurant adapterRestaurant;
    private PermissionHandler permissionHandler;
    private int PERMISSION_ACCESS_COARSE_LOCATION = 101;
    private TextView lblHotelMsg;
    private LinearLayout loadingView;
    /**
     * Also handed to the details fragment as its language value in gotoRestaurantDetail.
     */
    private String cercaStr = "";
    /**
     * Set in onCreateView, which runs before onStart, so it is ready when onStart sends the screen
     * view.
     */
    private Tracker mTracker;

    @Override
    public void onStart() {
        super.onStart();
        // Relies on getView() being non-null, which holds because onStart follows onCreateView.
        findViews();
        mTracker.setScreenName(root.getString(R.string.RestaurantCercademiTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an ActMain, or this cast throws ClassCastException.
        root = (ActMain) activity;
    }

    private void findViews() {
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_cerca_de_mi, container, false);
    }

    /**
     * Call this before loadForLocation, because the string picks the request section and is
     * handed to the adapter. Left at "", the request falls through to section "3". Returns this so
     * it can be chained after the constructor.
     */
    public FragCercaDeMiRestaurant setCercaFromString(String cercaStr) {
        this.cercaStr = cercaStr;
        return this;
    }

    /**
     * Precondition: findViews has run (loadingView) and loadForLocation has created
     * adapterRestaurant, which onResponse notifies.
     */
    public void callGetRestaurantAPI(GetRestaurantRequest getRestaurantRequest) {
        loadingView.setVisibility(View.VISIBLE);

        WebAPIClient.getInstance(root).get_restaurant(getRestaurantRequest, new Callback<GetRestaurantResponse>() {
            @Override
            public void onResponse(Call<GetRestaurantResponse> call, Response<GetRestaurantResponse> response) {
                // Hides the spinner before any branch, so it is also cleared when the body is
                // null.
                loadingView.setVisibility(View.GONE);
                GetRestaurantResponse getRestaurantResponse = response.body();
                // A null body (for example a non-2xx status) is routed to onFailure as an
                // HttpException, so it is only logged.
                if (getRestaurantResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // Needs both flag "true" and at least one row; for example flag "true" with zero
                // rows takes the else branch and shows the server message instead of an empty
                // list.
                if (getRestaurantResponse.getFlag().equals("true") && getRestaurantResponse.getData().size() > 0) {
                    // clear then addAll keeps the list instance the adapter was built with.
                    arrGetRestaurant.clear();
                    arrGetRestaurant.addAll(getRestaurantResponse.getData());
                    adapterRestaurant.notifyDataSetChanged();
                    lstCercaDeMi.setVisibility(View.VISIBLE);
                    lblHotelMsg.setVisibility(View.GONE);
                } else {
                    lblHotelMsg.setVisibility(View.VISIBLE);
                    lblHotelMsg.setText(getRestaurantResponse.getMsg());
                    lstCercaDeMi.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<GetRestaurantResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                // Failures are only logged; list and message visibility stay as they were.
                Log.e("cerca", "" + t);
            }
        });
    }

    public void loadForLocation(Location location) {
        // A fresh adapter is built on every call, but it wraps the same arrGetRestaurant list.
        adapterRestaurant = new AdapterRestaurant(getActivity(), 0, arrGetRestaurant, cercaStr);
        lstCercaDeMi.setAdapter(adapterRestaurant);
        LocalStorage localStorage = new LocalStorage(getActivity());
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        GetRestaurantRequest getRestaurantRequest = new GetRestaurantRequest();
        getRestaurantRequest.setUserId(user_id);

        // Maps cercaStr to a section: equal to restaurntFromMain gives "1", equal to
        // restaurntAntigua gives "2", and any other value gives "3".
        if (cercaStr.equals(getString(R.string.restaurntFromMain))) {
            getRestaurantRequest.setSection("1");
        } else if (cercaStr.equals(getString(R.string.restaurntAntigua))) {
            getRestaurantRequest.setSection("2");
        } else {
            getRestaurantRequest.setSection("3");
        }
        // Coordinates are sent as text by concatenating the doubles onto "".
        getRestaurantRequest.setLatitude("" + location.getLatitude());
        getRestaurantRequest.setLongitude("" + location.getLongitude());
        // Type "1" here; FragDirectorioRestaurant sends "3" with the same request class.
        getRestaurantRequest.setType("1");
        callGetRestaurantAPI(getRestaurantRequest);

        lstCercaDeMi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so it is the row from arrGetRestaurant at that
                // position.
                GetRestaurant getRestaurant = (GetRestaurant) parent.getAdapter().getItem(position);
                gotoRestaurantDetail(getRestaurant);
            }
        });

    }

    private void gotoRestaurantDetail(GetRestaurant getRestaurant) {
        // Replaces whatever is in fragContainer and adds the change to the back stack, so Back
        // returns to this list.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragRestaurantDetails fragDummy = new FragRestaurantDetails();
        // Enter, exit, pop-enter and pop-exit animations, in that order.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);

        fragDummy.setGetRestaurant(getRestaurant);
        fragDummy.setFromPath(getString(R.string.fromCerca));
        fragDummy.setResFromLanguage(cercaStr);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragRestaurantDetails.class.getName());
        fragmentTransaction.addToBackStack(FragRestaurantDetails.class.getName());
        fragmentTransaction.commit();
        // Hides the host's menu icon while the details screen is shown.
        root.showMenuIcon(false);
    }


}
