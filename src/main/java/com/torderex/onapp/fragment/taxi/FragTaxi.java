/*
 * Shows a list of taxi entries fetched from the server and opens a detail screen when one is
 * tapped. The host activity, captured in onAttach as ActMain, owns the menu bar, title and bottom
 * menu that onStart adjusts. setTaxiForm must be called before the fragment starts, because
 * onStart and fillData compare that string to choose the bottom-menu state and the request
 * section. On each start the views are looked up, a new adapter is bound to the result list and
 * get_hospital is called. Its callback either refills that list or replaces the list with the
 * server's message, and a tapped row pushes FragHospitalDetails onto the back stack.
 */
package com.torderex.onapp.fragment.taxi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

public class FragTaxi extends Fragment {

    /**
     * Host activity, cast in onAttach; every change outside this fragment's own views goes through
     * it, so a host that is not an ActMain fails there with ClassCastException.
     */
    private ActMain root;
    private Tracker mTracker;

    private AdapterHospital adapterHospital;
    /**
     * Backing list handed to adapterHospital; the API callback clears and refills it in place, so
     * a new response replaces earlier rows instead of appending to them.
     */
    private ArrayList<GetHospital> arrGetHospital = new ArrayList<>();

    private ListView lstCercaDeMi;

    private LinearLayout loadingView;
    private TextView lblHotelMsg;
    /**
     * Entry marker compared against string resources: taxiMainRoot hides the bottom menu and
     * antiguaRoot selects the antigua section. Any other value shows the bottom menu and requests
     * the panajachel_ section; the adapter receives it too.
     */
    private String taxiForm;

    public void setTaxiForm(String taxiForm) {
        this.taxiForm = taxiForm;
    }


    /**
     * getView() returns null until onCreateView has returned, so this lookup is done from onStart.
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
        // The application object must be an OnAppApplication; its default tracker is kept for the
        // screen-view hit sent at the end of onStart.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_cerca_de_mi, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        root.showHideMenuBar(true);
        root.showSearchIcon(false);

        if (taxiForm.equals(getString(R.string.taxiMainRoot))) {
            root.showHideBottomMenu(false);
        } else {
            root.showHideBottomMenu(true);
        }

        // The generic title goes first so that setTaxiLocale, which runs afterwards, can overwrite
        // it with the English variant.
        root.setLblMenuTitle(getString(R.string.taxi));
        findViews();
        // Runs on every start, so returning from the detail screen builds a new adapter and sends
        // a new request.
        fillData();
        setTaxiLocale();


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

    /**
     * Switches the title to taxi_en when the stored origin differs from the nacional string; an
     * origin equal to nacional keeps the title set in onStart.
     */
    private void setTaxiLocale() {
        LocalStorage localStorage = new LocalStorage(root);
        String origin = localStorage.GetItem(LocalStorage.origin);
        if (!origin.equals(getString(R.string.nacional))) {
            root.setLblMenuTitle(getString(R.string.taxi_en));
        }
    }


    private void fillData() {
        // The adapter gets the same list object that the callback later refills, plus the entry
        // marker.
        adapterHospital = new AdapterHospital(getActivity(), 0, arrGetHospital, taxiForm);
        lstCercaDeMi.setAdapter(adapterHospital);

        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);

        GetHospitalRequest getHospitalRequest = new GetHospitalRequest();
        getHospitalRequest.setUserId(user_id);

        if(taxiForm.equals(getString(R.string.antiguaRoot)))
        {
            getHospitalRequest.setSection(root.getString(R.string.antigua));
        }else{
            getHospitalRequest.setSection(root.getString(R.string.panajachel_));
        }

        // Type is the taxi_antigua resource whichever section was chosen; only the section varies
        // with taxiForm.
        getHospitalRequest.setType(root.getString(R.string.taxi_antigua));

        callGetHospitalAPI(getHospitalRequest);

        lstCercaDeMi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row object is read through the adapter at the clicked position, then cast to
                // GetHospital.
                GetHospital getHospital = (GetHospital) adapterView.getAdapter().getItem(i);
                gotoHospital(getHospital);
            }
        });
    }


    private void callGetHospitalAPI(GetHospitalRequest getHospitalRequest) {
        // Shown before the request; every callback path hides it again, including a null body,
        // which goes through onFailure.
        loadingView.setVisibility(View.VISIBLE);

        WebAPIClient.
                getInstance(root).
                get_hospital(getHospitalRequest, new Callback<GetHospitalResponse>() {
                    @Override
                    public void onResponse(Call<GetHospitalResponse> call, Response<GetHospitalResponse> response) {
                        loadingView.setVisibility(View.GONE);
                        GetHospitalResponse getHospitalResponse = response.body();
                        // A null body is wrapped in an HttpException and passed to onFailure,
                        // which only hides the spinner, so no message appears in that case.
                        if (getHospitalResponse == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // The flag is a string compared to the literal "true"; any other value is
                        // handled as a rejection, and the server's msg is shown in place of the
                        // list.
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
        // Animations are set before replace so they apply to it; the last two play when the back
        // stack is popped.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);

        fragDummy.setGetHospital(getHospital);
        // Marks the detail screen as opened from this list, using fixed taxiFromOther and
        // taxiMapFromOther values rather than taxiForm.
        fragDummy.setTaxiFrom(root.getString(R.string.taxiFromOther));
        fragDummy.setTaxiWebLang(root.getString(R.string.taxiMapFromOther));

        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragHospitalDetails.class.getName());
        // Adding to the back stack lets Back return to this list, which restarts and reloads
        // through onStart.
        fragmentTransaction.addToBackStack(FragHospitalDetails.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }
}
