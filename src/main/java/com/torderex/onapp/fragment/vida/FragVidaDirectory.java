/*
 * Fetches nightlife places near the user's location from the web API, lists them, and opens a
 * detail screen when a row is tapped. The caller first sets the origin string with
 * setvidaFromString. The fragment inflates its layout, then finds its views in onStart. After
 * that, getVidaData must be called with a location: it builds the request and starts the
 * asynchronous call, and the callback refills the list that the adapter shows. The origin string
 * chooses the request section and is passed on to the detail screen.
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
import retrofit2.HttpException;
import retrofit2.Response;

public class FragVidaDirectory extends Fragment {
    private Tracker mTracker;
    private ActMain root;

    private LinearLayout loadingView;
    private TextView lblZonaMsg;
    /**
     * Backing list shared with the adapter. The callback replaces its contents in place and then
     * notifies the adapter, so new data never needs a new adapter.
     */
    private ArrayList<GetNightLife> arrGetNightLife = new ArrayList<GetNightLife>();
    private AdapterVidaCerca adapterVidaCerca;
    private ListView lstZona;

    /**
     * Origin label, empty until set. It is compared against string resources to pick the section
     * and is forwarded to the detail screen.
     */
    private String vidaStr = "";

    /**
     * Stores the value in both the field and the arguments bundle, because the field is lost if
     * the fragment is recreated while the arguments are kept. Returns this so the call can be
     * chained after the constructor.
     */
    public FragVidaDirectory setvidaFromString(String vidaStr) {
        this.vidaStr = vidaStr;
        Bundle args = new Bundle();
        args.putString("vidaStr", vidaStr);
        setArguments(args);
        return this;
    }

    /**
     * Relies on the view returned by onCreateView, which is why it runs from onStart; before that
     * getView() returns null.
     */
    private void findViews() {
        View rootView = getView();
        lstZona = (ListView) rootView.findViewById(R.id.lstZona);
        loadingView = (LinearLayout) rootView.findViewById(R.id.loadingView);
        lblZonaMsg = (TextView) rootView.findViewById(R.id.lblZonaMsg);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_zona, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        findViews();
        mTracker.setScreenName(root.getString(R.string.VidaNocturnaDirectorioTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be ActMain; any other activity throws ClassCastException
        // here.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Must run after onStart, because lstZona is assigned in findViews, and lastLocation must not
     * be null. Each call wraps the same list in a new adapter and replaces the click listener.
     */
    public void getVidaData(Location lastLocation) {
        // Restores the origin from the arguments when the field came back empty, for example after
        // recreation.
        if (vidaStr.isEmpty() && getArguments() != null) vidaStr = getArguments().getString("vidaStr");
        adapterVidaCerca = new AdapterVidaCerca(getActivity(), 0, arrGetNightLife);
        lstZona.setAdapter(adapterVidaCerca);
        LocalStorage localStorage = new LocalStorage(getActivity());
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        GetNightLifeRequest getNightLifeRequest = new GetNightLifeRequest();
        getNightLifeRequest.setUserId(user_id);
        // The section depends on the screen this list was opened from
        if (vidaStr.equals(getString(R.string.vidaFromMain))) {
            getNightLifeRequest.setSection("1");
        } else if (vidaStr.equals(getString(R.string.vidaFromAntigua))) {
            getNightLifeRequest.setSection("2");
        } else {
            getNightLifeRequest.setSection("3");
        }

        // Coordinates are sent as decimal text; for instance, a latitude of 14.55 becomes "14.55".
        getNightLifeRequest.setLatitude("" + lastLocation.getLatitude());
        getNightLifeRequest.setLongitude("" + lastLocation.getLongitude());
        getNightLifeRequest.setType("3");

        // The call is asynchronous, so the listener below is attached before any rows arrive.
        callGetNightLifeAPI(getNightLifeRequest);

        lstZona.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the adapter, so it reflects the current contents of
                // arrGetNightLife.
                GetNightLife getNightLife = (GetNightLife) parent.getAdapter().getItem(position);
                gotoVidaDetail(getNightLife);

            }
        });
    }

    private void callGetNightLifeAPI(GetNightLifeRequest getNightLifeRequest) {

        // Stays visible until one of the two callbacks hides it.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_nightlife(getNightLifeRequest, new retrofit2.Callback<GetNightLifeResponse>() {
            @Override
            public void onResponse(Call<GetNightLifeResponse> call, Response<GetNightLifeResponse> response) {
                loadingView.setVisibility(View.GONE);

                // Retrofit returns a null body for unsuccessful HTTP status codes; that case is
                // routed to onFailure, which only hides the loader.
                GetNightLifeResponse getNightLifeResponse = response.body();
                if (getNightLifeResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A flag of exactly "true" means success. Any other value shows the server's
                // message in place of the list.
                if (getNightLifeResponse.getFlag().equals("true")) {
                    // Clearing first keeps repeated loads from duplicating rows.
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
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void gotoVidaDetail(GetNightLife getNightLife) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragVidaDetails fragDummy = new FragVidaDetails();
        // The first two animations play when the details open; the last two play when back pops
        // the transaction.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetNightLife(getNightLife);
        fragDummy.setVidaFrom(root.getString(R.string.vidaFromDirectory));
        fragDummy.setVidaForLanguage(vidaStr);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragVidaDetails.class.getName());
        // The back stack entry lets the back button return to this list.
        fragmentTransaction.addToBackStack(FragVidaDetails.class.getName());
        fragmentTransaction.commit();

        root.showMenuIcon(false);
    }
}
