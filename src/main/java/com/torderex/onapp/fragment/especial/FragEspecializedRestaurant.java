/*
 * Fetches specialities for a location and lists them. The origin string from
 * setEspecializedFromString and the location passed to loadForLocation together shape the request
 * that callGetRestaurantAPI sends through WebAPIClient. The callback either fills
 * arrSpecialRestaurant, the list the adapter reads, or shows the server's message. The views are
 * bound in onCreateView, so loadForLocation needs the view to exist and the fragment to be
 * attached to ActMain.
 */
package com.torderex.onapp.fragment.especial;

import android.app.Activity;
import android.location.Location;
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
import com.torderex.onapp.adapters.AdapterEspecializRestaurant;
import com.torderex.onapp.framework.getrestaurant.GetRestaurantRequest;
import com.torderex.onapp.framework.getrestaurant.GetRestaurantSpeciality;
import com.torderex.onapp.framework.getrestaurant.GetRestaurantSpecialityResponse;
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
 * Lists restaurant specialities near a location. Loading starts only when loadForLocation is
 * called, not in onStart. Tapping an item opens FragEspecialByID for that speciality.
 */
public class FragEspecializedRestaurant extends Fragment {

    /**
     * Replaced with a new adapter on every loadForLocation call.
     */
    public AdapterEspecializRestaurant adapterEspecializRestaurant;
    private ListView lstCercaDeMi;
    private TextView lblHotelMsg;
    private LinearLayout loadingView;
    private String userId = "";
    /**
     * Compared with the restaurant string resources to choose the request section; it starts as an
     * empty string, never null.
     */
    private String especialized = "";
    private ArrayList<GetRestaurantSpeciality> arrSpecialRestaurant = new ArrayList<GetRestaurantSpeciality>();
    private ActMain root;
    private Tracker mTracker;

    /**
     * Returns this so the setter can be chained onto the constructor call.
     */
    public FragEspecializedRestaurant setEspecializedFromString(String from) {
        especialized = from;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        View view = inflater.inflate(R.layout.frag_cerca_de_mi, container, false);
        // Views are bound here rather than in onStart so that loadForLocation can use them as soon
        // as the view exists.
        findViews(view);
        userId = (new LocalStorage(getActivity())).GetItem(LocalStorage.user_id);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart only records the screen view and sends no request.
        mTracker.setScreenName(root.getString(R.string.RestaurantesEspecialidadTrack));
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

    private void findViews(View view) {
        lstCercaDeMi = (ListView) view.findViewById(R.id.lstCercaDeMi);
        lblHotelMsg = (TextView) view.findViewById(R.id.lblHotelMsg);
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
    }

    public void loadForLocation(Location location) {
        // Each call creates a new adapter over the same list, and the item click listener set
        // below replaces any earlier one.
        adapterEspecializRestaurant = new AdapterEspecializRestaurant(getActivity(), 0, arrSpecialRestaurant, especialized);
        lstCercaDeMi.setAdapter(adapterEspecializRestaurant);

        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);

        GetRestaurantRequest getRestaurantRequest = new GetRestaurantRequest();
        getRestaurantRequest.setUserId(user_id);
        if (especialized.equals(getString(R.string.restaurntFromMain)))
            getRestaurantRequest.setSection("1");
        else if (especialized.equals(getString(R.string.restaurntAntigua)))
            getRestaurantRequest.setSection("2");
        else
            getRestaurantRequest.setSection("3");
        // Coordinates are sent as strings built by concatenation; for example, a latitude of
        // 14.5586 becomes "14.5586".
        getRestaurantRequest.setLatitude(location.getLatitude() + "");
        getRestaurantRequest.setLongitude(location.getLongitude() + "");
        getRestaurantRequest.setType("2");
        callGetRestaurantAPI(getRestaurantRequest);

        lstCercaDeMi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetRestaurantSpeciality getRestaurantSpeciality = (GetRestaurantSpeciality) parent.getAdapter().getItem(position);
                gotoEspecialById(getRestaurantSpeciality);
            }
        });
    }
    
    public void callGetRestaurantAPI(GetRestaurantRequest getRestaurantRequest)
    {
        // Shown before the call and hidden in both callbacks, including the null-body path through
        // onFailure.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_restaurant(getRestaurantRequest, new Callback<GetRestaurantSpecialityResponse>() {
            @Override
            public void onResponse(Call<GetRestaurantSpecialityResponse> call, Response<GetRestaurantSpecialityResponse> response) {
                loadingView.setVisibility(View.GONE);
                GetRestaurantSpecialityResponse getRestaurantResponse = response.body();
                // Retrofit gives a null body for non-2xx responses, so that case is passed to
                // onFailure as an HttpException.
                if (getRestaurantResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Rows are replaced only when the flag is "true" and the data holds at least one
                // entry. A "true" flag with an empty list falls to the else branch, which shows
                // the server's message and hides the list.
                if (getRestaurantResponse.getFlag().equals("true") && getRestaurantResponse.getData().size() > 0) {
                    arrSpecialRestaurant.clear();
                    lstCercaDeMi.setVisibility(View.VISIBLE);
                    arrSpecialRestaurant.addAll(getRestaurantResponse.getData());
                    if (arrSpecialRestaurant.size() > 0)
                        adapterEspecializRestaurant.notifyDataSetChanged();
                }
                else
                {
                    lblHotelMsg.setVisibility(View.VISIBLE);
                    lblHotelMsg.setText(getRestaurantResponse.getMsg());
                    lstCercaDeMi.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<GetRestaurantSpecialityResponse> call, Throwable t) {
                // Only the loading view is hidden; the list, the message and their visibility stay
                // as they were.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void gotoEspecialById(GetRestaurantSpeciality getRestaurantSpeciality)
    {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragEspecialByID fragDummy = new FragEspecialByID();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetRestaurantSpeciality(getRestaurantSpeciality);
        // The origin string is passed on so that FragEspecialByID picks the same section this
        // request used, since both compare it against the same restaurant resources.
        fragDummy.setEdpecializedFrom(especialized);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragEspecialByID.class.getName());
        fragmentTransaction.addToBackStack(FragEspecialByID.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }
}
