/*
 * Lists taxi entries for the general section and opens a detail screen for a tapped entry. The
 * host activity, captured in onAttach as ActMain, receives the menu and title changes made in
 * onStart. setTaxiMapStr must be called before the fragment starts, since onStart logs that string
 * and setTaxiMapLocale and the adapter use it. Each start looks up the views, binds a new adapter
 * to the result list and calls get_hospital, whose callback refills the list or shows the server's
 * message. When a row is tapped, the entry and taxiMapStr are passed to FragHospitalDetails, which
 * is pushed onto the back stack.
 */
package com.torderex.onapp.fragment.taxi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.torderex.onapp.adapters.AdapterHospital;
import com.torderex.onapp.fragment.hospitals.FragHospitalDetails;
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

public class FragTaxiMap extends Fragment {
    private AdapterHospital adapterHospital;
    /**
     * Backing list handed to adapterHospital; the callback clears and refills it in place, so each
     * response replaces the rows shown before.
     */
    private ArrayList<GetHospital> arrGetHospital = new ArrayList<>();

    private ListView lstCercaDeMi;
    /**
     * Host activity, set in onAttach before onCreateView and onStart run; a host that is not an
     * ActMain fails the cast there.
     */
    private ActMain root;
    private Tracker mTracker;

    private LinearLayout loadingView;

    private TextView lblHotelMsg;
    /**
     * Entry marker from the caller: it decides whether the English title may apply, is given to
     * the adapter and becomes the detail screen's web language value.
     */
    private String taxiMapStr;

    public void setTaxiMapStr(String taxiMapStr) {
        this.taxiMapStr = taxiMapStr;
    }

    /**
     * Requires the view created in onCreateView, since getView() is null before then; called from
     * onStart.
     */
    private void findViews() {
        View v = getView();
        lstCercaDeMi = (ListView) v.findViewById(R.id.lstCercaDeMi);
        loadingView = (LinearLayout) v.findViewById(R.id.loadingView);
        lblHotelMsg = (TextView) v.findViewById(R.id.lblHotelMsg);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        // The application must be an OnAppApplication; its default tracker sends the screen view
        // at the end of onStart.
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_cerca_de_mi, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        root.showSearchIcon(false);
        root.showHideMenuBar(true);
        // The menu icon is hidden on start and again before opening details.
        root.showMenuIcon(false);
        // Generic title first; setTaxiMapLocale, called later in onStart, may replace it with the
        // English title.
        root.setLblMenuTitle(getString(R.string.taxi));
        findViews();
        // Runs on every start, so coming back from the details screen rebuilds the adapter and
        // repeats the request.
        fillData();
        // Writes taxiMapStr to the log under tag taxiMap each time the fragment starts.
        Log.e("taxiMap",taxiMapStr);
        setTaxiMapLocale();

        mTracker.setScreenName(root.getString(R.string.TaxiTrack));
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

    private void setTaxiMapLocale() {
        // Only the category markers listed here can lead to the English title; for any other
        // taxiMapStr the title stays taxi whatever the stored origin is.
        if(taxiMapStr.equals(getString(R.string.entertenimientoAntigua))
                || taxiMapStr.equals(getString(R.string.restaurntAntigua))
                || taxiMapStr.equals(getString(R.string.hotelTaxi))
                || taxiMapStr.equals(getString(R.string.vidaFromAntigua))
                || taxiMapStr.equals(getString(R.string.entertenimientoPanjachel))
                || taxiMapStr.equals(getString(R.string.restaurntPanjachel))
                || taxiMapStr.equals(getString(R.string.entertenimientoPanjachel))
                || taxiMapStr.equals(getString(R.string.vidaFromPanajachel))
                ){
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);
            // For a matching marker, any stored origin other than the nacional string switches the
            // title to taxi_en.
            if (!origin.equals(getString(R.string.nacional))) {
                root.setLblMenuTitle(getString(R.string.taxi_en));
            }
        }

    }

    private void fillData() {
        // The adapter is built over the list the callback refills and also receives taxiMapStr.
        adapterHospital = new AdapterHospital(getActivity(), 0, arrGetHospital, taxiMapStr);
        lstCercaDeMi.setAdapter(adapterHospital);

        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);

        GetHospitalRequest getHospitalRequest = new GetHospitalRequest();
        getHospitalRequest.setUserId(user_id);
        // The section is the general resource, so the entry marker does not change the query here.
        getHospitalRequest.setSection(root.getString(R.string.general));
        getHospitalRequest.setType(root.getString(R.string.taxi_antigua));

        callGetHospitalAPI(getHospitalRequest);

        lstCercaDeMi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the tapped row through the adapter at position i and casts it to
                // GetHospital.
                GetHospital getHospital = (GetHospital) adapterView.getAdapter().getItem(i);
                gotoHospital(getHospital);
            }
        });
    }

    private void callGetHospitalAPI(GetHospitalRequest getHospitalRequest) {
        // Visible while the request runs; both callback paths hide it, including a response with
        // no body.
        loadingView.setVisibility(View.VISIBLE);

        WebAPIClient.
                getInstance(root).
                get_hospital(getHospitalRequest, new Callback<GetHospitalResponse>() {
                    @Override
                    public void onResponse(Call<GetHospitalResponse> call, Response<GetHospitalResponse> response) {
                        loadingView.setVisibility(View.GONE);
                        GetHospitalResponse getHospitalResponse = response.body();
                        // A missing body is turned into an HttpException and handled by onFailure,
                        // which only hides the spinner and shows no message.
                        if (getHospitalResponse == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // The flag is compared as the string "true"; on any other value the
                        // server's msg replaces the list on screen.
                        if (getHospitalResponse.getFlag().equals("true")) {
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
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }


    private void gotoHospital(GetHospital getHospital) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        FragHospitalDetails fragDummy = new FragHospitalDetails();
        // Set before replace so the animations apply to it; the last pair runs when Back pops the
        // transaction.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);

        fragDummy.setGetHospital(getHospital);
        // Marks the details screen as opened through this fragment with taxiFromMain, and forwards
        // taxiMapStr as its web language value.
        fragDummy.setTaxiFrom(root.getString(R.string.taxiFromMain));
        fragDummy.setTaxiWebLang(taxiMapStr);

        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragHospitalDetails.class.getName());
        // Back-stack entry named after the details class, so Back returns here and onStart loads
        // the list again.
        fragmentTransaction.addToBackStack(FragHospitalDetails.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }


}
