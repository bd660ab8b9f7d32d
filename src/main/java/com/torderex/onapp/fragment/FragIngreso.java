/*
 * Shows the promotions near a location in a list and opens a detail screen when one is tapped.
 * onAttach keeps the host ActMain, onCreateView inflates the layout and gets the shared Tracker,
 * and onStart binds the views and records a screen view. loadForLocation builds a request from the
 * stored user id and the location's coordinates and sends it. The asynchronous callback then
 * refills arrGetPromo, which backs the list adapter, or shows the server's message instead. A tap
 * replaces this screen with FragPromocionesDetails and puts that change on the back stack.
 */
package com.torderex.onapp.fragment;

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
import com.torderex.onapp.adapters.AdapterPromociones;
import com.torderex.onapp.fragment.promo.FragPromocionesDetails;
import com.torderex.onapp.framework.getpromotion.GetPromotion;
import com.torderex.onapp.framework.getpromotion.GetPromotionRequest;
import com.torderex.onapp.framework.getpromotion.GetPromotionResponse;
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
 * Lists promotions near a given location. Nothing loads on start; the host must call
 * loadForLocation with a fix after this fragment has started.
 */
public class FragIngreso extends Fragment {

    /**
     * Host activity, set in onAttach and used for strings, the API client and the menu icon.
     */
    private ActMain root;
    private AdapterPromociones adapterPromociones;
    /**
     * One list instance is shared with every adapter built in loadForLocation, so the callback
     * must fill it in place (clear, then addAll) rather than replace it.
     */
    private ArrayList<GetPromotion> arrGetPromo = new ArrayList<GetPromotion>();
    private Tracker mTracker;

    //UI Controls
    private ListView lstCercaDeMi;
    private TextView lblHotelMsg;
    private LinearLayout loadingView;


    private void findViews() {
        View rootView = getView();
        lstCercaDeMi = (ListView) rootView.findViewById(R.id.lstCercaDeMi);
        lblHotelMsg = (TextView) rootView.findViewById(R.id.lblHotelMsg);
        loadingView = (LinearLayout) rootView.findViewById(R.id.loadingView);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Obtain the shared Tracker instance.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_cerca_de_mi, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        findViews();

        // Code to Track Screen
        mTracker.setScreenName(root.getString(R.string.PromocionesporingresoTrack));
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

    public void loadForLocation(Location location) {

        //Bind promotion data
        adapterPromociones = new AdapterPromociones(getActivity(), 0, arrGetPromo);
        // A new adapter is built on each call but wraps the same arrGetPromo, so the earlier rows
        // stay visible until the new response arrives.
        lstCercaDeMi.setAdapter(adapterPromociones);

        //get user id
        LocalStorage localStore = new LocalStorage(getActivity());
        // The user id comes from local storage and may be whatever the store returns for a missing
        // key.
        String user_id = localStore.GetItem(LocalStorage.user_id);
        GetPromotionRequest getPromotionRequest = new GetPromotionRequest();
        getPromotionRequest.setUserId(user_id);
        // Coordinates are sent as decimal text, for example latitude 19.4326 becomes "19.4326".
        getPromotionRequest.setLatitude(String.valueOf(location.getLatitude()));
        getPromotionRequest.setLongitude(String.valueOf(location.getLongitude()));
        getPromotionRequest.setType("3");
        callGetPromocionesAPI(getPromotionRequest);

        // The listener reads the tapped item back from the adapter, so it always matches the
        // current contents of arrGetPromo.
        lstCercaDeMi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetPromotion getPromotion = (GetPromotion) parent.getAdapter().getItem(position);
                gotoPromocionDetail(getPromotion);
            }
        });
    }

    //Call API Get Promotion
    private void callGetPromocionesAPI(GetPromotionRequest getPromotionRequest) {
        WebAPIClient.getInstance(root).get_promotion(getPromotionRequest, new Callback<GetPromotionResponse>() {
            @Override
            public void onResponse(Call<GetPromotionResponse> call, Response<GetPromotionResponse> response) {
                GetPromotionResponse getPromotionResponse = response.body();
                // A missing body, such as on an HTTP error, is passed to onFailure so that one
                // path handles every failure.
                if (getPromotionResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only the exact string "true" counts as success. Any other flag shows the
                // server's message and hides the list.
                if (getPromotionResponse.getFlag().equals("true")) {
                    arrGetPromo.clear();
                    arrGetPromo.addAll(getPromotionResponse.getData());
                    adapterPromociones.notifyDataSetChanged();
                    lstCercaDeMi.setVisibility(View.VISIBLE);
                    lblHotelMsg.setVisibility(View.GONE);
                } else {

                    lblHotelMsg.setVisibility(View.VISIBLE);
                    lblHotelMsg.setText(getPromotionResponse.getMsg());
                    lstCercaDeMi.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<GetPromotionResponse> call, Throwable t) {
            }
        });
    }

    private void gotoPromocionDetail(GetPromotion getPromotion) {
        FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        FragPromocionesDetails fragDummy = new FragPromocionesDetails();
        // The first pair of animations plays when the detail screen opens and the second pair when
        // the back stack is popped.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetPromotion(getPromotion);
        fragDummy.setFromPromo(root.getString(R.string.fromUbicacionIngresoCategory));
        // Replace plus addToBackStack lets Back restore this list, and the class name tags the
        // entry for later lookup.
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragPromocionesDetails.class.getName());
        fragmentTransaction.addToBackStack(FragPromocionesDetails.class.getName());
        fragmentTransaction.commit();
        // The menu icon is hidden while the detail screen is showing.
        root.showMenuIcon(false);
    }

}
