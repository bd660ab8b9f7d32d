/*
 * Fetches nightlife zones near the user's location from the web API, lists them, and opens the
 * zone detail screen when a row is tapped. The sequence is the same as in the directory list:
 * setvidaFromString sets the origin, onStart finds the views, and then getVidaData(location) sends
 * a request of type "2". The callback fills the list that the adapter displays. The origin string
 * picks the section and is passed on to the zone details.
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
import com.torderex.onapp.adapters.AdapterVidaZona;
import com.torderex.onapp.fragment.FragZonaDetails;
import com.torderex.onapp.framework.getnightlife.GetNightLifeRequest;
import com.torderex.onapp.framework.getnightlife.GetNightLifeZona;
import com.torderex.onapp.framework.getnightlife.GetNightLifeZonaResponse;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragVidaZona extends Fragment {
    private Tracker mTracker;
    private ActMain root;

    private LinearLayout loadingView;
    private TextView lblZonaMsg;
    /**
     * Backing list owned by this fragment and displayed by the adapter. It is refilled in place by
     * the callback, followed by notifyDataSetChanged.
     */
    private ArrayList<GetNightLifeZona> arrGetNightLifeZona = new ArrayList<GetNightLifeZona>();
    private AdapterVidaZona adapterVidaZona;
    private ListView lstZona;

    /**
     * Origin label, empty until set. It chooses the section and becomes the zone detail's origin.
     */
    private String vidaStr = "";

    /**
     * Keeps the value in the arguments bundle as well as the field, so it survives fragment
     * recreation. Returns this for chaining.
     */
    public FragVidaZona setvidaFromString(String vidaStr) {
        this.vidaStr = vidaStr;
        Bundle args = new Bundle();
        args.putString("vidaStr", vidaStr);
        setArguments(args);
        return this;
    }

    /**
     * Needs the inflated view, so it runs from onStart; any earlier, getView() would be null.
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
        mTracker.setScreenName(root.getString(R.string.VidaNocturnaZonaTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be ActMain, otherwise this cast throws.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Call only after onStart, because lstZona comes from findViews, and pass a non-null location.
     * Every call rebuilds the adapter over the same list and replaces the click listener.
     */
    public void getVidaData(Location lastLocation) {
        // Falls back to the saved arguments when the field is empty, for example after recreation.
        if (vidaStr.isEmpty() && getArguments() != null) vidaStr = getArguments().getString("vidaStr");
        adapterVidaZona = new AdapterVidaZona(getActivity(), 0, arrGetNightLifeZona);
        lstZona.setAdapter(adapterVidaZona);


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

        // Concatenation turns each double into text; for instance, -90.73 becomes "-90.73".
        getNightLifeRequest.setLatitude("" + lastLocation.getLatitude());
        getNightLifeRequest.setLongitude("" + lastLocation.getLongitude());
        getNightLifeRequest.setType("2");


        callGetNightLifeAPI(getNightLifeRequest);

        lstZona.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetNightLifeZona getNightLifeZona = (GetNightLifeZona) parent.getAdapter().getItem(position);
                gotoNightLifeByZone(getNightLifeZona);

            }
        });
    }

    private void callGetNightLifeAPI(GetNightLifeRequest getNightLifeRequest) {


        // Both callbacks set loadingView to GONE, and the list fills only when the response
        // arrives.
        WebAPIClient.getInstance(root).get_nightlife(getNightLifeRequest, new retrofit2.Callback<GetNightLifeZonaResponse>() {
            @Override
            public void onResponse(Call<GetNightLifeZonaResponse> call, Response<GetNightLifeZonaResponse> response) {
                loadingView.setVisibility(View.GONE);

                // A null body, as Retrofit returns for an unsuccessful HTTP status, is treated as
                // a failure, which only hides the loader.
                GetNightLifeZonaResponse getNightLifeResponse = response.body();
                if (getNightLifeResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only the exact string "true" counts as success; otherwise the server message
                // replaces the list.
                if (getNightLifeResponse.getFlag().equals("true")) {
                    // Clears before adding, so reloads do not repeat zones.
                    arrGetNightLifeZona.clear();
                    arrGetNightLifeZona.addAll(getNightLifeResponse.getData());
                    adapterVidaZona.notifyDataSetChanged();
                    lstZona.setVisibility(View.VISIBLE);
                    lblZonaMsg.setVisibility(View.GONE);
                } else {
                    lblZonaMsg.setVisibility(View.VISIBLE);
                    lblZonaMsg.setText(getNightLifeResponse.getMsg());
                    lstZona.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<GetNightLifeZonaResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);


            }
        });
    }

    private void gotoNightLifeByZone(GetNightLifeZona getNightLifeZona) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragZonaDetails fragDummy = new FragZonaDetails();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetNightLifeZona(getNightLifeZona);
        // The zone details receive this fragment's own origin string unchanged.
        fragDummy.setZonaFrom(vidaStr);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragZonaDetails.class.getName());
        // The back stack entry lets back return to the zone list, playing the reverse slide
        // animations.
        fragmentTransaction.addToBackStack(FragZonaDetails.class.getName());
        fragmentTransaction.commit();

        root.showMenuIcon(false);
    }
}
