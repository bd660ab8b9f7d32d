/*
 * Shows a list of hospitals fetched from the web API for one of two sections and opens a detail
 * screen when a row is tapped. The caller must call setHospitalRoot before the fragment starts,
 * because fillData compares it to choose the section. onAttach keeps the host ActMain.
 * onCreateView gets the analytics tracker and inflates the layout. On every onStart the fragment
 * sets up the host's bars, looks up its views and calls fillData. fillData attaches an adapter
 * over the shared arrGetHospital list and sends the request. The Retrofit callback then refills
 * that list or shows the server's message in place of the list.
 */
package com.torderex.onapp.fragment.hospitals;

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
import com.torderex.onapp.adapters.AdapterHospital;
import com.torderex.onapp.framework.gethospital.GetHospital;
import com.torderex.onapp.framework.gethospital.GetHospitalRequest;
import com.torderex.onapp.framework.gethospital.GetHospitalResponse;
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

public class FragHospital extends Fragment {

    /**
     * Backing list shared with the adapter; the callback refills this same instance in place, so
     * the adapter must keep referencing it.
     */
    private ArrayList<GetHospital> arrGetHospital = new ArrayList<GetHospital>();

    private ListView lstCercaDeMi;
    private AdapterHospital adapterHospital;
    private LinearLayout loadingView;
    private TextView lblHotelMsg;
    /**
     * Compared with a string resource in fillData, so it must be set before onStart runs.
     */
    private String hospitalRoot;

    /**
     * Captured in onAttach; the cast requires the host activity to be ActMain.
     */
    private ActMain root;
    private Tracker mTracker;

    public void setHospitalRoot(String hospitalRoot) {
        this.hospitalRoot = hospitalRoot;
    }

    /**
     * Only valid after onCreateView has returned a layout, which is why it is called from onStart
     * rather than earlier.
     */
    private void findViews() {
        View view = getView();

        lstCercaDeMi = (ListView) view.findViewById(R.id.lstCercaDeMi);
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
        lblHotelMsg = (TextView) view.findViewById(R.id.lblHotelMsg);


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Tracker is fetched here so it is ready when onStart sends the screen view.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        return inflater.inflate(R.layout.frag_cerca_de_mi, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();


        // The host's bars are shared with other screens, so they are set up again on every start,
        // including on return from the details screen.
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showHideBottomMenu(true);
        root.showMenuIcon(false);
        root.setLblMenuTitle(getString(R.string.hospital));

        findViews();
        // Runs on each onStart, so coming back from the details screen builds a new adapter and
        // queries the API again.
        fillData();

        mTracker.setScreenName(root.getString(R.string.HospitalTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the menu icon that onStart and gotoHospital hide.
        root.showMenuIcon(true);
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

        // The adapter is attached before the request goes out, so notifyDataSetChanged in the
        // callback always has an adapter to refresh.
        adapterHospital = new AdapterHospital(getActivity(), 0, arrGetHospital, hospitalRoot);
        lstCercaDeMi.setAdapter(adapterHospital);

        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);

        GetHospitalRequest getHospitalRequest = new GetHospitalRequest();
        getHospitalRequest.setUserId(user_id);

        // Any value other than the antigua root resource falls through to the panajachel section.
        // For example, when hospitalRoot equals R.string.antiguaRoot the section sent is
        // R.string.antigua.
        if (hospitalRoot.equals(getString(R.string.antiguaRoot))) {

            getHospitalRequest.setSection(root.getString(R.string.antigua));
        } else {
            getHospitalRequest.setSection(root.getString(R.string.panajachel_));
        }

        getHospitalRequest.setType(root.getString(R.string.hospital_antigua));

        callGetHospitalAPI(getHospitalRequest);

        lstCercaDeMi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is read through the adapter, so the position maps to the row the user
                // actually tapped.
                GetHospital getHospital = (GetHospital) parent.getAdapter().getItem(position);
                gotoHospital(getHospital);
            }
        });

    }

    private void callGetHospitalAPI(GetHospitalRequest getHospitalRequest) {

        // Stays visible until onResponse or onFailure hides it.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_hospital(getHospitalRequest, new Callback<GetHospitalResponse>() {
            @Override
            public void onResponse(Call<GetHospitalResponse> call, Response<GetHospitalResponse> response) {

                loadingView.setVisibility(View.GONE);

                GetHospitalResponse getHospitalResponse = response.body();
                // Retrofit gives a null body for unsuccessful or unparsable responses; wrapping it
                // in HttpException sends it down the same failure path.
                if (getHospitalResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // Success is signalled by the string "true". Any other flag hides the list and
                // shows the server's msg text instead.
                if (getHospitalResponse.getFlag().equals("true")) {

                    // Clearing and then refilling the shared list keeps the adapter's reference
                    // valid.
                    arrGetHospital.clear();
                    arrGetHospital.addAll(getHospitalResponse.getData());
                    adapterHospital.notifyDataSetChanged();
                } else {
                    lblHotelMsg.setText(getHospitalResponse.getMsg());
                    lblHotelMsg.setVisibility(View.VISIBLE);
                    lstCercaDeMi.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(Call<GetHospitalResponse> call, Throwable t) {
                // On failure only the loading view is hidden; the list keeps whatever it held and
                // no message is shown.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void gotoHospital(GetHospital getHospital) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragHospitalDetails fragDummy = new FragHospitalDetails();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetHospital(getHospital);
        // FragHospitalDetails reads both strings in onStart and setDetailLocale, so they must be
        // set before the transaction commits.
        fragDummy.setTaxiFrom(root.getString(R.string.taxiFromOther));
        fragDummy.setTaxiWebLang(root.getString(R.string.taxiMapFromOther));

        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragHospitalDetails.class.getName());
        // Pressing Back pops this entry and restarts this fragment, which triggers onStart and a
        // fresh fetch.
        fragmentTransaction.addToBackStack(FragHospitalDetails.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }

}
