/*
 * Shows a list of airport places fetched from the web API for one of two sections, and opens a
 * detail screen when a row is tapped. onAttach stores the host ActMain as root, onCreateView gets
 * the shared analytics tracker and inflates the layout, and onStart sets up the host's bars, finds
 * the views, starts the request, sets the title and logs a screen view. fillData binds an adapter
 * to arrGetHospital and sends the request; the callback refills that same list in place and tells
 * the adapter to redraw. setAerepuertoForm must be called before the fragment starts.
 */
package com.torderex.onapp.fragment;

import android.app.Activity;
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

public class FragAereopuerto extends Fragment {
    private ActMain root;
    private Tracker mTracker;
    private LinearLayout loadingView;
    /**
     * Chooses the request section: a value equal to the antiguaRoot string selects the antigua
     * section, and any other value selects panajachel_.
     */
    private String aerepuertoForm;
    private TextView lblHotelMsg;
    private ListView lstCercaDeMi;
    /**
     * This list is shared with the adapter and is never replaced, only cleared and refilled, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<GetHospital> arrGetHospital = new ArrayList<GetHospital>();
    private AdapterHospital adapterHospital;

    public FragAereopuerto() {
    }

    /**
     * fillData calls equals on this value, so leaving it null makes onStart throw a
     * NullPointerException.
     */
    public void setAerepuertoForm(String aerepuertoForm) {
        this.aerepuertoForm = aerepuertoForm;
    }

    /**
     * Uses getView, so it works only after onCreateView has returned a view; onStart meets that.
     */
    private void findViews() {
        View view = getView();
        lstCercaDeMi = (ListView) view.findViewById(R.id.lstCercaDeMi);
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
        lblHotelMsg = (TextView) view.findViewById(R.id.lblHotelMsg);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Obtain the shared Tracker instance.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_cerca_de_mi, container, false);
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {@link Activity#onStart() Activity.onStart} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        // root is set in onAttach, which runs before onStart, so it is not null here.
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showHideBottomMenu(true);
        // Must run before fillData, which uses lstCercaDeMi, and before the request, which toggles
        // loadingView.
        findViews();
        fillData();
        setAirportLocale();
        Log.e("Settingscreen name:",
                "Aerepuerto");
        mTracker.setScreenName(root.getString(R.string.aerepuerto_track));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Called when a fragment is first attached to its activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActMain) activity;
    }

    /**
     * Called when the Fragment is no longer started.  This is generally
     * tied to Activity.onStop of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    private void fillData() {
        // A new adapter is made on every start over the same list, so rows from an earlier load
        // stay visible until the new response clears them.
        adapterHospital = new AdapterHospital(getActivity(), 0, arrGetHospital, aerepuertoForm);
        lstCercaDeMi.setAdapter(adapterHospital);
        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        GetHospitalRequest getHospitalRequest = new GetHospitalRequest();
        getHospitalRequest.setUserId(user_id);


        // Example: if aerepuertoForm matches the antiguaRoot string, the section sent is the
        // antigua string; otherwise it is panajachel_. The type is the same either way.
        if (aerepuertoForm.equals(getString(R.string.antiguaRoot))) {
            getHospitalRequest.setSection(root.getString(R.string.antigua));
        } else {
            getHospitalRequest.setSection(root.getString(R.string.panajachel_));
        }
        getHospitalRequest.setType(root.getString(R.string.aereopuerto_));
        callGetHospitalAPI(getHospitalRequest);

        // The tapped row is read back from the adapter by position, so it matches what the list
        // shows.
        lstCercaDeMi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetHospital getHospital = (GetHospital) parent.getAdapter().getItem(position);
                gotoHospital(getHospital);
            }
        });

    }


    private void setAirportLocale() {
        LocalStorage localStorage = new LocalStorage(root);
        String origin = localStorage.GetItem(LocalStorage.origin);

        // An origin equal to the nacional string gets the aereopuerto title; any other stored
        // origin gets aereopuerto_en. A null origin would throw here.
        if (origin.equals(getString(R.string.nacional))) {
            root.setLblMenuTitle(getString(R.string.aereopuerto));
        } else {
            root.setLblMenuTitle(getString(R.string.aereopuerto_en));
        }
    }

    private void callGetHospitalAPI(final GetHospitalRequest getHospitalRequest) {

        // Shown until a callback runs; both onResponse and onFailure hide it.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_hospital(getHospitalRequest, new Callback<GetHospitalResponse>() {
            @Override
            public void onResponse(Call<GetHospitalResponse> call, Response<GetHospitalResponse> response) {
                loadingView.setVisibility(View.GONE);
                GetHospitalResponse getHospitalResponse = response.body();
                // A response with no body is sent to onFailure as an HttpException, so the list is
                // left as it was.
                if (getHospitalResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The flag is compared as the text "true"; any other value shows the no_data
                // message and hides the list.
                if (getHospitalResponse.getFlag().equals("true")) {
                    // Clearing first makes each load replace the rows instead of appending, since
                    // a request is sent on every onStart.
                    arrGetHospital.clear();
                    arrGetHospital.addAll(getHospitalResponse.getData());
                    adapterHospital.notifyDataSetChanged();
                } else {
                    lblHotelMsg.setText(R.string.no_data);
                    lblHotelMsg.setVisibility(View.VISIBLE);
                    lstCercaDeMi.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<GetHospitalResponse> call, Throwable t) {

                // On failure only the loading indicator is hidden; no message is shown and the
                // list keeps its previous rows.
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    private void gotoHospital(GetHospital getHospital) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragHospitalDetails fragDummy = new FragHospitalDetails();

        // The four animations cover enter, exit, and the pop enter and pop exit used when Back
        // reverses this step.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetHospital(getHospital);
        fragDummy.setTaxiFrom(root.getString(R.string.taxiFromOther));
        fragDummy.setTaxiWebLang(root.getString(R.string.taxiMapFromOther));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragHospitalDetails.class.getName());
        // Adding to the back stack lets Back return to this list, which runs onStart again and
        // reloads it.
        fragmentTransaction.addToBackStack(FragHospitalDetails.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);

    }
}
