/*
 * Shows the promotions of one category as a list inside ActMain. On each start it binds an adapter
 * to a shared list and builds a request from the category id of the injected GetPromotionUbicacion
 * and the stored user id. It then sends the request through WebAPIClient. A "true" flag refills
 * the list in place; any other flag hides the list and shows the server message instead. Tapping a
 * row pushes FragPromocionesDetails with that item onto the back stack. setGetPromotionUbicacion
 * must be called before the fragment starts, because fillData reads it.
 */
package com.torderex.onapp.fragment.promo;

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
import com.torderex.onapp.adapters.AdadpterPromocionByCategory;
import com.torderex.onapp.framework.getpromotion.GetPromotionUbicacion;
import com.torderex.onapp.framework.getpromotionbycategory.GetPromotionByCategory;
import com.torderex.onapp.framework.getpromotionbycategory.GetPromotionByCategoryRequest;
import com.torderex.onapp.framework.getpromotionbycategory.GetPromotionByCategoryResponse;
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

public class FragPromotionByCategory extends Fragment {

    private ListView lstCercaDeMi;
    private TextView lblHotelMsg;
    private LinearLayout loadingView;
    private ActMain root;


    //google analytics tracker
    private Tracker mTracker;


    private AdadpterPromocionByCategory adadpterPromocionByCategory;
    /**
     * Backing list shared with the adapter; responses clear and refill this same instance, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<GetPromotionByCategory> arrGetPromo = new ArrayList<>();

    /**
     * Source of the category id for the request; it must be set before onStart runs fillData.
     */
    private GetPromotionUbicacion getPromotionUbicacion;

    public void setGetPromotionUbicacion(GetPromotionUbicacion getPromotionUbicacion) {
        this.getPromotionUbicacion = getPromotionUbicacion;
    }

    /**
     * Relies on getView(), so it only works after onCreateView has returned the inflated layout.
     */
    private void findViews() {
        View v = getView();
        lstCercaDeMi = (ListView) v.findViewById(R.id.lstCercaDeMi);
        lblHotelMsg = (TextView) v.findViewById(R.id.lblHotelMsg);
        loadingView = (LinearLayout) v.findViewById(R.id.loadingView);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the application class to be OnAppApplication; the tracker it returns
        // is used in onStart.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_cerca_de_mi, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // root is assigned in onAttach, which runs before onStart, so it is available here.
        root.showHideMenuBar(true);
        root.showSearchIcon(false);

        findViews();
        // Runs on every start, so coming back from the details screen builds a new adapter and
        // re-requests the list; the adapter starts with whatever rows the shared list still holds.
        fillData();
        mTracker.setScreenName(root.getString(R.string.PromocionesCategoriaTrack));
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

    private void fillData() {
        adadpterPromocionByCategory = new AdadpterPromocionByCategory(getActivity(), 0, arrGetPromo);
        lstCercaDeMi.setAdapter(adadpterPromocionByCategory);

        LocalStorage localStorage = new LocalStorage(getActivity());
        String user_id = localStorage.GetItem(LocalStorage.user_id);

        GetPromotionByCategoryRequest getPromotionByCategoryRequest = new GetPromotionByCategoryRequest();
        // Throws if setGetPromotionUbicacion was never called.
        getPromotionByCategoryRequest.setCategory(getPromotionUbicacion.getPromotionCategoryId());
        getPromotionByCategoryRequest.setUserId(user_id);

        callGetPromocioneByCategory(getPromotionByCategoryRequest);

        // The listener is attached after the call is sent; that is harmless because the response
        // arrives asynchronously.
        lstCercaDeMi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the adapter rather than from arrGetPromo by index, so it gets
                // what the list actually displays.
                GetPromotionByCategory getPromotionByCategory = (GetPromotionByCategory) parent.getAdapter().getItem(position);

                gotoPromocionDetail(getPromotionByCategory);


            }
        });
    }

    private void callGetPromocioneByCategory(GetPromotionByCategoryRequest getPromotionByCategoryRequest) {
        WebAPIClient.getInstance(root).get_promotion_bycategory(getPromotionByCategoryRequest,
                new Callback<GetPromotionByCategoryResponse>() {
                    @Override
                    public void onResponse(Call<GetPromotionByCategoryResponse> call, Response<GetPromotionByCategoryResponse> response) {
                        GetPromotionByCategoryResponse getPromotionByCategoryResponse = response.body();
                        // Retrofit returns a null body for non-2xx responses; those are wrapped in
                        // HttpException and routed to the same handler as network errors.
                        if (getPromotionByCategoryResponse == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }

                        // Compares the flag as a string; any value other than exactly "true" takes
                        // the message branch.
                        if (getPromotionByCategoryResponse.getFlag().equals("true")) {
                            arrGetPromo.clear();
                            arrGetPromo.addAll(getPromotionByCategoryResponse.getData());
                            adadpterPromocionByCategory.notifyDataSetChanged();
                        }else {
                            lstCercaDeMi.setVisibility(View.GONE);
                            lblHotelMsg.setVisibility(View.VISIBLE);
                            lblHotelMsg.setText(getPromotionByCategoryResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<GetPromotionByCategoryResponse> call, Throwable t) {
                    }
                });
    }


    /**
     * Replaces this fragment in fragContainer and adds the transaction to the back stack, so Back
     * returns to this list and onStart reloads it.
     */
    private void gotoPromocionDetail(GetPromotionByCategory getPromotionByCategory) {

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        FragPromocionesDetails fragDummy = new FragPromocionesDetails();
        // The four animations are, in order, enter, exit, pop-enter and pop-exit.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);

        fragDummy.setGetPromotionByCategory(getPromotionByCategory);
        // Tells the details screen that it was opened from the category flow.
        fragDummy.setFromPromo(root.getString(R.string.fromUbicacionCategory));

        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragPromocionesDetails.class.getName());
        fragmentTransaction.addToBackStack(FragPromocionesDetails.class.getName());
        fragmentTransaction.commit();

        // Runs right after commit() is scheduled; the menu icon is hidden while details are shown.
        root.showMenuIcon(false);
    }
}
