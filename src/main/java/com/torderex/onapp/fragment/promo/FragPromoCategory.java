/*
 * Lists promotions grouped by category for a location, as one page of the promotions pager. The
 * parent calls loadForLocation once a location is known; it builds a type "2" request with the
 * stored user id and coordinates, and the web API callback either refills the list behind the
 * adapter or swaps the list for the server's message. Tapping a row opens FragPromotionByCategory
 * for that entry in the activity's main container. onAttach sets root and onStart binds the view
 * fields, so both must have run before loadForLocation.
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
import com.torderex.onapp.adapters.AdapterPromocionesUbicacion;
import com.torderex.onapp.framework.getpromotion.GetPromotionCategoryResponse;
import com.torderex.onapp.framework.getpromotion.GetPromotionRequest;
import com.torderex.onapp.framework.getpromotion.GetPromotionUbicacion;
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

public class FragPromoCategory extends Fragment {

    private ListView lstCercaDeMi;
    private TextView lblHotelMsg;
    private LinearLayout loadingView;
    /**
     * Backing list handed to the adapter; the callback clears and refills this same instance, so
     * the adapter shows new rows after notifyDataSetChanged without being rebuilt.
     */
    private ArrayList<GetPromotionUbicacion> arrGetPromo = new ArrayList<>();
    private AdapterPromocionesUbicacion adapterPromocionesUbicacion;
    /**
     * Host activity set in onAttach; used for strings, the API client and toolbar changes,
     * including inside the network callback.
     */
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
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_cerca_de_mi, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        findViews();

        // root is already set here because onAttach runs before onStart.
        mTracker.setScreenName(root.getString(R.string.PromocionesPorCategoriaTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means only ActMain can host this fragment; any other activity throws
        // ClassCastException here.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void loadForLocation(Location location) {
        // Each call builds a new adapter over the same arrGetPromo list, so rows from an earlier
        // location stay visible until the new response replaces them.
        adapterPromocionesUbicacion = new AdapterPromocionesUbicacion(getActivity(), 0, arrGetPromo);
        lstCercaDeMi.setAdapter(adapterPromocionesUbicacion);

        LocalStorage localStorage = new LocalStorage(getActivity());
        String user_id = localStorage.GetItem(LocalStorage.user_id);

        GetPromotionRequest getPromotionRequest = new GetPromotionRequest();
        getPromotionRequest.setUserId(user_id);
        // Coordinates travel as decimal strings, e.g. latitude -12.05 becomes "-12.05".
        getPromotionRequest.setLatitude(String.valueOf(location.getLatitude()));
        getPromotionRequest.setLongitude(String.valueOf(location.getLongitude()));
        // "2" requests promotions grouped by category
        getPromotionRequest.setType("2");

        callGetPromocionesAPI(getPromotionRequest);

        // Setting the listener on each call replaces the previous one rather than adding another.
        lstCercaDeMi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns an element of arrGetPromo, which is why the cast to
                // GetPromotionUbicacion holds.
                GetPromotionUbicacion getPromotionByCategory = (GetPromotionUbicacion) parent.getAdapter().getItem(position);
                gotoUbicacionCategory(getPromotionByCategory);
            }
        });
    }

    /**
     * A flag of exactly "true" replaces the whole list with the returned data and shows it again,
     * hiding an earlier message. Any other flag hides the list and shows the server message
     * instead. onFailure leaves the screen as it was.
     */
    private void callGetPromocionesAPI(GetPromotionRequest getPromotionRequest) {
        WebAPIClient.getInstance(root).get_promotion(getPromotionRequest, new Callback<GetPromotionCategoryResponse>() {
            @Override
            public void onResponse(Call<GetPromotionCategoryResponse> call, Response<GetPromotionCategoryResponse> response) {
                GetPromotionCategoryResponse getPromotionResponse = response.body();
                // Retrofit gives a null body for non-2xx responses; wrapping the response in
                // HttpException sends that case through onFailure.
                if (getPromotionResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The comparison is exact and case-sensitive, so "True" or "1" takes the message
                // branch.
                if (getPromotionResponse.getFlag().equals("true")) {
                    arrGetPromo.clear();
                    arrGetPromo.addAll(getPromotionResponse.getData());
                    adapterPromocionesUbicacion.notifyDataSetChanged();
                    lstCercaDeMi.setVisibility(View.VISIBLE);
                    lblHotelMsg.setVisibility(View.GONE);
                } else {
                    lblHotelMsg.setVisibility(View.VISIBLE);
                    lblHotelMsg.setText(getPromotionResponse.getMsg());
                    lstCercaDeMi.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<GetPromotionCategoryResponse> call, Throwable t) {
            }
        });
    }

    private void gotoUbicacionCategory(GetPromotionUbicacion getPromoIngreso) {
        // Uses the activity's fragment manager, not this fragment's child manager, so the whole
        // promotions screen in fragContainer is replaced, not just this page.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragPromotionByCategory fragDummy = new FragPromotionByCategory();
        // Set before replace so the enter, exit and back-stack pop animations apply to that
        // operation.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetPromotionUbicacion(getPromoIngreso);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragPromotionByCategory.class.getName());
        // Pressing Back pops this entry and brings the promotions screen back.
        fragmentTransaction.addToBackStack(FragPromotionByCategory.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }
}
