/*
 * Shows a list of hotels for one of two sections inside the host ActMain activity, loaded from the
 * web API each time the fragment starts. The caller picks the section with setHotelFrom, which
 * also stores it in the arguments bundle. onAttach keeps the activity and onCreateView takes the
 * analytics tracker and inflates the layout. onStart then sets up the activity's bars and title,
 * binds the views, starts the request and logs a screen view. Tapping a row swaps in a details
 * fragment on the back stack.
 */
package com.torderex.onapp.fragment.hotel;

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
import com.torderex.onapp.adapters.AdapterHotel;
import com.torderex.onapp.framework.gethotel.GetHotel;
import com.torderex.onapp.framework.gethotel.GetHotelRequest;
import com.torderex.onapp.framework.gethotel.GetHotelResponse;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragHotel extends Fragment {

    /**
     * Backing list shared with the adapter; the response callback clears and refills this same
     * instance so that notifyDataSetChanged shows the new rows.
     */
    private ArrayList<GetHotel> arrGetHotel = new ArrayList<>();
    /**
     * Set in onAttach and used from onStart on, so the host activity must be an ActMain or the
     * cast fails.
     */
    private ActMain root;
    private ListView lstCercaDeMi;
    private LinearLayout loadingView;
    private AdapterHotel adapterHotel;
    private String hotelFrom;
    private Tracker mTracker;
    private TextView lblHotelMsg;

    /**
     * Call before the fragment is added, since setArguments refuses an already active fragment;
     * the bundle copy lets fillData recover the value when the field is null.
     */
    public void setHotelFrom(String hotelFrom) {
        this.hotelFrom = hotelFrom;
        Bundle args = new Bundle();
        args.putString("hotelFrom", hotelFrom);
        setArguments(args);
    }

    /**
     * Needs the view from onCreateView, so it only works from onStart onward.
     */
    private void findViews() {
        View v = getView();
        this.lstCercaDeMi = (ListView) v.findViewById(R.id.lstCercaDeMi);
        this.loadingView = (LinearLayout) v.findViewById(R.id.loadingView);
        this.lblHotelMsg = (TextView) v.findViewById(R.id.lblHotelMsg);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taken here so mTracker is ready before onStart sends the screen view.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_cerca_de_mi, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.root.showHideMenuBar(true);
        this.root.showSearchIcon(false);
        this.root.showHideBottomMenu(false);
        this.root.setLblMenuTitle(getString(R.string.hoteles));
        this.root.showMenuIcon(false);
        // Views must be bound first because fillData sets the list's adapter and callGetHotelAPI
        // shows loadingView.
        findViews();
        fillData();
        // Runs after the title set above and replaces it according to the stored origin.
        setHotelLocale();
        mTracker.setScreenName(root.getString(R.string.HotelesTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void fillData() {
        // A new adapter is built on every start over the same list, so rows from an earlier load
        // show until the new response arrives.
        this.adapterHotel = new AdapterHotel(getActivity(), 0, arrGetHotel);
        this.lstCercaDeMi.setAdapter(adapterHotel);
        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        GetHotelRequest getHotelRequest = new GetHotelRequest();
        getHotelRequest.setUserId(user_id);
        // Falls back to the saved arguments when the field is null, as after the fragment is
        // recreated.
        if (hotelFrom == null) hotelFrom = getArguments().getString("hotelFrom");
        // Any value other than the hotelFromAntigua string selects the panajachel_ section.
        if (hotelFrom.equals(getString(R.string.hotelFromAntigua)))
            getHotelRequest.setSection(getString(R.string.antigua));
        else
            getHotelRequest.setSection(getString(R.string.panajachel_));
        callGetHotelAPI(getHotelRequest);

        this.lstCercaDeMi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetHotel getHotel = (GetHotel) parent.getAdapter().getItem(position);
                gotoHotelDetail(getHotel);
            }
        });
    }

    private void setHotelLocale() {
        LocalStorage localStorage = new LocalStorage(root);
        String local = localStorage.GetItem(LocalStorage.origin);
        // An origin equal to the nacional string keeps the hoteles title; any other origin gets
        // hoteles_en.
        if (local.equals(getString(R.string.nacional)))
            this.root.setLblMenuTitle(getString(R.string.hoteles));
        else
            this.root.setLblMenuTitle(getString(R.string.hoteles_en));
    }

    private void callGetHotelAPI(GetHotelRequest request) {
        // Stays visible until one of the two callbacks hides it.
        this.loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_hotel(request, new Callback<GetHotelResponse>() {
            @Override
            public void onResponse(Call<GetHotelResponse> call, Response<GetHotelResponse> response) {
                loadingView.setVisibility(View.GONE);
                GetHotelResponse getHotelResponse = response.body();
                // Error responses carry no body; treat them like an empty result
                if (getHotelResponse != null && "true".equals(getHotelResponse.getFlag())) {
                    // Clearing first keeps repeated starts from adding the same hotels twice.
                    arrGetHotel.clear();
                    arrGetHotel.addAll(getHotelResponse.getData());
                    adapterHotel.notifyDataSetChanged();
                } else {
                    // A missing body or a flag other than "true" hides the list and shows the
                    // message instead.
                    lblHotelMsg.setText("No se encontraron datos");
                    lblHotelMsg.setVisibility(View.VISIBLE);
                    lstCercaDeMi.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<GetHotelResponse> call, Throwable t) {
                // A network failure only hides the spinner; the list keeps whatever it held and no
                // message is shown.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void gotoHotelDetail(GetHotel getHotel) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        FragHotelDetails fragDummy = new FragHotelDetails();
        // The first pair animates the replace and the second pair animates popping back.
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetHotel(getHotel);
        ft.replace(R.id.fragContainer, fragDummy, FragHotelDetails.class.getName());
        // Pressing back returns to this fragment, whose onStart runs again and reloads the list.
        ft.addToBackStack(FragHotelDetails.class.getName());
        ft.commit();
        this.root.showMenuIcon(false);
    }
}
