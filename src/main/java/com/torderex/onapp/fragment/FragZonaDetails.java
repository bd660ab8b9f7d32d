/*
 * Lists the nightlife venues of one zone and opens a detail screen for the tapped venue. Before
 * the fragment starts, the caller sets the zone with setGetNightLifeZona and a language value with
 * setZonaFrom. onStart binds the views, and fillData puts an adapter over arrGetNightLifeZone and
 * sends get_nightlife_byzone for the stored user, section "1" and the zone's id. fillData also
 * sets the item listener. The callback either refills the shared list and notifies the adapter, or
 * puts the server's message in place of the list. A tap pushes FragVidaDetails onto the back
 * stack.
 */
package com.torderex.onapp.fragment;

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
import com.torderex.onapp.adapters.AdapterZonaDetails;
import com.torderex.onapp.fragment.vida.FragVidaDetails;
import com.torderex.onapp.framework.getnightlife.GetNightLifeZona;
import com.torderex.onapp.framework.getnightlifebyzone.GetNightLifeByZone;
import com.torderex.onapp.framework.getnightlifebyzone.GetNightLifeByZoneRequest;
import com.torderex.onapp.framework.getnightlifebyzone.GetNightLifeByZoneResponse;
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

public class FragZonaDetails extends Fragment {

    private ActMain         root;
    private Tracker         mTracker;

    private ListView    lstZona;
    private TextView    lblZonaMsg;

    /**
     * Must be set before onStart, since fillData reads its zone id for the request.
     */
    private GetNightLifeZona    getNightLifeZona;
    public void setGetNightLifeZona(GetNightLifeZona getNightLifeZona) {
        this.getNightLifeZona = getNightLifeZona;
    }

    /**
     * Used here only to pass on to FragVidaDetails as its language value.
     */
    private String      zonaFrom;
    public void setZonaFrom(String zonaFrom) {
        this.zonaFrom = zonaFrom;
    }

    /**
     * Shared by the adapter and the response callback. It is created once per fragment instance,
     * so it outlives the view and keeps its old rows across restarts until the next successful
     * response replaces them.
     */
    private ArrayList<GetNightLifeByZone>   arrGetNightLifeZone = new ArrayList<>();
    private AdapterZonaDetails              adapterZonaDetails;
    private LinearLayout                    loadingView;

    private void findViews() {

        View view = getView();

        lstZona             = (ListView)view.findViewById(R.id.lstZona);
        loadingView         = (LinearLayout)view.findViewById(R.id.loadingView);
        lblZonaMsg          = (TextView)view.findViewById(R.id.lblZonaMsg);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        OnAppApplication application = (OnAppApplication)getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        return inflater.inflate(R.layout.frag_zona,container,false);

    }

    @Override
    public void onStart() {
        super.onStart();

        root.showHideMenuBar(true);
        root.showSearchIcon(false);

        findViews();
        fillData();

        mTracker.setScreenName(root.getString(R.string.ZonaDetailTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActMain)activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void fillData() {

        // A new adapter is built on every start, but it always wraps the same list.
        adapterZonaDetails = new AdapterZonaDetails(getActivity(), 0, arrGetNightLifeZone);
        lstZona.setAdapter(adapterZonaDetails);

        LocalStorage localStorage = new LocalStorage(getActivity());
        String user_id = localStorage.GetItem(LocalStorage.user_id);

        GetNightLifeByZoneRequest getNightLifeByZoneRequest = new GetNightLifeByZoneRequest();
        getNightLifeByZoneRequest.setUserId(user_id);
        // The section is always "1"; only the user id and zone id vary between requests.
        getNightLifeByZoneRequest.setSection("1");
        getNightLifeByZoneRequest.setZone(getNightLifeZona.getZoneId());

        callGetNightlifeByzoneAPI(getNightLifeByZoneRequest);

        lstZona.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the tapped item from the adapter.
                GetNightLifeByZone getNightLifeByZone = (GetNightLifeByZone)parent.getAdapter().getItem(position);
                gotoVidaDetail(getNightLifeByZone);

            }
        });

    }


    private void callGetNightlifeByzoneAPI(GetNightLifeByZoneRequest getNightLifeByZoneRequest) {

        // The loading view is hidden again in both onResponse and onFailure, so it goes away
        // whenever a request finishes.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_nightlife_byzone(getNightLifeByZoneRequest, new Callback<GetNightLifeByZoneResponse>() {
            @Override
            public void onResponse(Call<GetNightLifeByZoneResponse> call, Response<GetNightLifeByZoneResponse> response) {

                loadingView.setVisibility(View.GONE);
                GetNightLifeByZoneResponse getNightLifeByZoneResponse = response.body();
                if (getNightLifeByZoneResponse == null) {
                    // A missing body goes to onFailure wrapped in an HttpException. That only
                    // hides the loading view, so the list stays as it was and no message is shown.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(getNightLifeByZoneResponse.getFlag().equals("true")) {

                    // Clearing before adding replaces the rows rather than appending: three old
                    // rows and a five-row response leave five rows, not eight.
                    arrGetNightLifeZone.clear();
                    arrGetNightLifeZone.addAll(getNightLifeByZoneResponse.getData());
                    adapterZonaDetails.notifyDataSetChanged();

                } else {

                    // When the flag is anything other than "true", the server's msg text takes the
                    // list's place on screen.
                    lblZonaMsg.setVisibility(View.VISIBLE);
                    lblZonaMsg.setText(getNightLifeByZoneResponse.getMsg());
                    lstZona.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<GetNightLifeByZoneResponse> call, Throwable t) {

                loadingView.setVisibility(View.GONE);

            }
        });
    }

    private void gotoVidaDetail(GetNightLifeByZone getNightLifeByZone) {

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragVidaDetails fragDummy = new FragVidaDetails();

        // As on the other screens, the animations are set before replace so that they apply, and
        // the last two play on Back.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left,R.anim.slide_in_right,R.anim.slide_out_right);

        // The tapped row object itself is handed over, with an origin tag marking that the detail
        // came from a zone list and zonaFrom as its language value.
        fragDummy.setGetNightLifeByZone(getNightLifeByZone);
        fragDummy.setVidaFrom(root.getString(R.string.vidaDetailFromZona));
        fragDummy.setVidaForLanguage(zonaFrom);
        fragmentTransaction.replace(R.id.fragContainer,fragDummy,FragVidaDetails.class.getName());
        fragmentTransaction.addToBackStack(FragVidaDetails.class.getName());
        fragmentTransaction.commit();
        // Hides the host's menu icon for the detail screen once the transaction is committed.
        root.showMenuIcon(false);
    }


}
