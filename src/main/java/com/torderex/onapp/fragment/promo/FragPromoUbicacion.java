/*
 * Lists promotions near a location as one page of the promotions pager. The parent calls
 * loadForLocation with a location; it sends a type "1" request with the stored user id and
 * coordinates, and the callback either refills the list shared with the adapter or hides it behind
 * the server's message. Tapping a row pushes FragPromocionesDetails for that promotion onto the
 * activity's container with a back-stack entry. onAttach sets root and onStart binds the views,
 * both needed before loadForLocation runs.
 */
package com.torderex.onapp.fragment.promo;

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

public class FragPromoUbicacion extends Fragment {

    private ListView lstCercaDeMi;
    private TextView lblHotelMsg;
    private LinearLayout loadingView;
    /**
     * Owned by this fragment and shared with each adapter built in loadForLocation; the API
     * callback refills it in place.
     */
    private ArrayList<GetPromotion> arrGetPromo = new ArrayList<>();
    private AdapterPromociones adapterPromociones;
    private ActMain root;
    private Tracker mTracker;

    private void findViews() {
        View view = getView();
        lstCercaDeMi = (ListView) view.findViewById(R.id.lstCercaDeMi);
        lblHotelMsg = (TextView) view.findViewById(R.id.lblHotelMsg);
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        // The tracker is fetched here, before onStart uses it to record the screen view.
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_cerca_de_mi, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds lstCercaDeMi and lblHotelMsg, which loadForLocation and the callback write to.
        findViews();

        mTracker.setScreenName(root.getString(R.string.PromocionesUbicacionTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosting this fragment in an activity other than ActMain fails with ClassCastException at
        // this cast.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void loadForLocation(Location location) {
        // A fresh adapter is attached for every location, still backed by arrGetPromo, so until
        // the response arrives the list keeps the previous results.
        adapterPromociones = new AdapterPromociones(getActivity(), 0, arrGetPromo);
        lstCercaDeMi.setAdapter(adapterPromociones);

        LocalStorage localStorage = new LocalStorage(getActivity());
        // The stored user id goes into the request as it is; latitude and longitude become
        // strings, e.g. 2.5 becomes "2.5".
        String user_id = localStorage.GetItem(LocalStorage.user_id);

        GetPromotionRequest getPromotionRequest = new GetPromotionRequest();
        getPromotionRequest.setUserId(user_id);
        getPromotionRequest.setLatitude(String.valueOf(location.getLatitude()));
        getPromotionRequest.setLongitude(String.valueOf(location.getLongitude()));
        // "1" requests promotions by location
        getPromotionRequest.setType("1");

        callGetPromocionesAPI(getPromotionRequest);

        // Replaced, not stacked, on each call to loadForLocation.
        lstCercaDeMi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetPromotion getPromotion = (GetPromotion) parent.getAdapter().getItem(position);
                gotoPromocionDetail(getPromotion);
            }
        });
    }

    /**
     * A flag of exactly "true" replaces the whole list with the returned data and shows it again,
     * hiding an earlier message. Any other flag hides the list and shows the server message
     * instead. onFailure leaves the screen as it was.
     */
    private void callGetPromocionesAPI(GetPromotionRequest getPromotionRequest) {
        WebAPIClient.getInstance(root).get_promotion(getPromotionRequest, new Callback<GetPromotionResponse>() {
            @Override
            public void onResponse(Call<GetPromotionResponse> call, Response<GetPromotionResponse> response) {
                GetPromotionResponse getPromotionResponse = response.body();
                // A non-2xx reply has no body in Retrofit, so it is handed to onFailure as an
                // HttpException.
                if (getPromotionResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only the exact string "true" counts as success; any other flag, including
                // "TRUE", shows getMsg() instead.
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
        // The transaction runs on the activity's fragment manager, so the details screen replaces
        // the whole pager screen in fragContainer.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragPromocionesDetails fragDummy = new FragPromocionesDetails();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetPromotion(getPromotion);
        // Tells the details screen which list it was opened from, using the
        // fromUbicacionIngresoCategory string.
        fragDummy.setFromPromo(root.getString(R.string.fromUbicacionIngresoCategory));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragPromocionesDetails.class.getName());
        fragmentTransaction.addToBackStack(FragPromocionesDetails.class.getName());
        fragmentTransaction.commit();
        // Hides the activity's menu icon while the details screen shows; FragPromociones.onStart
        // hides it again when the pager screen starts.
        root.showMenuIcon(false);
    }
}
