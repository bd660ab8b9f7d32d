/*
 * Shows nightlife places near the device for one section of the app and opens a detail screen for
 * the tapped place. Instances come from setvidaFromString, which stores the section both in a
 * field and in the arguments. onStart only binds the views and reports a screen view, so nothing
 * loads until FragVida's location callback passes a Location to getVidaData. getVidaData builds a
 * request from the stored user id, a section number, the coordinates and type "1", and
 * callGetNightLifeAPI then fills arrGetNightLife or shows the server's message instead.
 */
package com.torderex.onapp.fragment.vida;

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
import com.torderex.onapp.adapters.AdapterVidaCerca;
import com.torderex.onapp.framework.getnightlife.GetNightLife;
import com.torderex.onapp.framework.getnightlife.GetNightLifeRequest;
import com.torderex.onapp.framework.getnightlife.GetNightLifeResponse;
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
 * Description:
 * Here we show the list of Vida Nocturna "Cerca De Mi"
 *
 * Here we call the getNightLife API for this list.
 * <p/>
 */

public class FragVidaCerca extends Fragment {

    private LinearLayout loadingView;                                            //Loading View
    private ListView lstZona;
    private TextView lblZonaMsg;
    private AdapterVidaCerca adapterVidaCerca;
    /**
     * The adapter is built over this list, and the response callback clears and refills it in
     * place before notifying the adapter.
     */
    private ArrayList<GetNightLife> arrGetNightLife = new ArrayList<>();

    private ActMain root;
    /**
     * Starts empty rather than null, so the isEmpty check in getVidaData can tell that the field
     * was never set and fall back to the arguments.
     */
    private String vidaStr = "";
    private Tracker mTracker;

    /**
     * Sets from which section this list was opened.
     */
    public FragVidaCerca setvidaFromString(String vidaStr) {
        // The field is lost when the system recreates the fragment through its no-argument
        // constructor, but the arguments bundle is restored, and getVidaData reads it back from
        // there. Returning this lets the pager create and configure the fragment in one
        // expression.
        this.vidaStr = vidaStr;
        Bundle args = new Bundle();
        args.putString("vidaStr", vidaStr);
        setArguments(args);
        return this;
    }

    /**
     * Find all views from layout
     */
    private void findViews() {
        // getVidaData uses these views, so it has to run after onStart has bound them to the
        // inflated layout.
        View view = getView();
        lstZona = (ListView) view.findViewById(R.id.lstZona);
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);                     //Loading View
        lblZonaMsg = (TextView) view.findViewById(R.id.lblZonaMsg);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Obtain the shared Tracker instance.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_zona, container, false);
    }

    @Override
    public void onStart() {
        // Runs on each return to the foreground; it rebinds the views but does not reload data,
        // since loading waits for a location.
        super.onStart();
        findViews();
        mTracker.setScreenName(root.getString(R.string.VidaNocturnaCercamiTrack));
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
     * Loads the nightlife places near the given location.
     * @param location current device location
     */
    public void getVidaData(Location location) {
        // Example: after a system recreation vidaStr is "" again, so it is restored from the
        // "vidaStr" argument before the section is chosen.
        if (vidaStr.isEmpty() && getArguments() != null) vidaStr = getArguments().getString("vidaStr");
        // Each location update makes a new adapter over the same list, so earlier results stay on
        // screen until the response replaces them.
        adapterVidaCerca = new AdapterVidaCerca(getActivity(), 0, arrGetNightLife);
        lstZona.setAdapter(adapterVidaCerca);

        LocalStorage localStorage = new LocalStorage(getActivity());
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        GetNightLifeRequest getNightLifeRequest = new GetNightLifeRequest();
        getNightLifeRequest.setUserId(user_id);

        // Section mapping: the vidaFromMain string gives "1", the vidaFromAntigua string gives
        // "2", and any other value, including an empty string, gives "3".
        if (vidaStr.equals(getString(R.string.vidaFromMain))) {
            getNightLifeRequest.setSection("1");
        } else if (vidaStr.equals(getString(R.string.vidaFromAntigua))) {
            getNightLifeRequest.setSection("2");
        } else {
            getNightLifeRequest.setSection("3");
        }
        // Concatenating with an empty string turns the double into its decimal text, for example
        // 14.55 becomes "14.55".
        getNightLifeRequest.setLatitude("" + location.getLatitude());
        getNightLifeRequest.setLongitude("" + location.getLongitude());
        getNightLifeRequest.setType("1");

        callGetNightLifeAPI(getNightLifeRequest);
        // The listener is reset on every call; each new one replaces the last, so taps open only
        // one detail screen.
        lstZona.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetNightLife getNightLife = (GetNightLife) parent.getAdapter().getItem(position);
                gotoVidaDetail(getNightLife);
            }
        });
    }

    /**
     * Here we call the getNightLife API for showing Vida Nocturna "Cerca De Mi" List
     * @param getNightLifeRequest parameter
     */
    private void callGetNightLifeAPI(GetNightLifeRequest getNightLifeRequest) {
        // Shown before the request; both callback paths hide it again.
        loadingView.setVisibility(View.VISIBLE);                              //Loading View

        WebAPIClient.getInstance(root).get_nightlife(getNightLifeRequest, new Callback<GetNightLifeResponse>() {
            @Override
            public void onResponse(Call<GetNightLifeResponse> call, Response<GetNightLifeResponse> response) {
                loadingView.setVisibility(View.GONE);                             //Loading View
                GetNightLifeResponse getNightLifeResponse = response.body();
                // A null body, from a non-success status or an empty response, is passed to
                // onFailure so that failures share one path.
                if (getNightLifeResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only the exact string "true" counts as success; any other flag shows the
                // server's message and hides the list.
                if (getNightLifeResponse.getFlag().equals("true")) {
                    arrGetNightLife.clear();
                    arrGetNightLife.addAll(getNightLifeResponse.getData());
                    adapterVidaCerca.notifyDataSetChanged();
                    lstZona.setVisibility(View.VISIBLE);
                    lblZonaMsg.setVisibility(View.GONE);
                } else {
                    lblZonaMsg.setVisibility(View.VISIBLE);
                    lblZonaMsg.setText(getNightLifeResponse.getMsg());
                    lstZona.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<GetNightLifeResponse> call, Throwable t) {
                // A failure only hides the loader, so the list or message from the last successful
                // call stays visible.
                loadingView.setVisibility(View.GONE);                             //Loading View
            }
        });
    }

    /**
     * Opens the detail screen for the selected place.
     * @param getNightLife selected place
     */
    private void gotoVidaDetail(GetNightLife getNightLife) {
        // Uses the activity's fragment manager, so the detail screen replaces the whole container,
        // including the parent pager screen, and Back returns to it.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        FragVidaDetails fragDummy = new FragVidaDetails();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetNightLife(getNightLife);
        // Tells the detail screen it was opened from the nearby list, while the next line passes
        // on the section string this list was created with.
        fragDummy.setVidaFrom(root.getString(R.string.vidaFromCerca));
        fragDummy.setVidaForLanguage(vidaStr);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragVidaDetails.class.getName());
        fragmentTransaction.addToBackStack(FragVidaDetails.class.getName());
        fragmentTransaction.commit();
        // The detail screen is shown without the menu icon.
        root.showMenuIcon(false);
    }

}
