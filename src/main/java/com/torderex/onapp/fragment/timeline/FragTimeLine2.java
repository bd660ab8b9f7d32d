/*
 * Shows the signed-in user's timeline as a staggered grid of GetTimeline2 items, filters it as the
 * user types, and opens a detail screen for a tapped item. Each onStart binds the views, builds an
 * adapter over arrTimeLine, reads the user id from LocalStorage and calls get_timeline2. The
 * callback refills that list in place and notifies the adapter. Pull-to-refresh sends the same
 * request through onRefresh. The search box swaps the grid's adapter between the full list and a
 * filtered list, and a tap branches on the item's type code to one of four detail fragments pushed
 * onto the back stack.
 */
package com.torderex.onapp.fragment.timeline;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.adapters.AdapterTimeLine2;
import com.torderex.onapp.fragment.entertainment.FragEntertenimientoDetails;
import com.torderex.onapp.fragment.events.FragEventDetails;
import com.torderex.onapp.fragment.vida.FragVidaTimelinedetails;
import com.torderex.onapp.framework.gettimeline2.GetTimeline2;
import com.torderex.onapp.framework.gettimeline2.GetTimeline2Request;
import com.torderex.onapp.framework.gettimeline2.GetTimeline2Response;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements OnRefreshListener so the SwipeRefreshLayout bound in findViews calls onRefresh on
 * this fragment.
 */
public class FragTimeLine2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Host activity, set in onAttach; every toolbar and fragment-manager call here assumes it is
     * an ActMain.
     */
    private ActMain root;
    private TextView lblTimeline;
    private EditText txtSearchTimeline;
    private View viewSearch;
    private ImageView imgSearch;
    private StaggeredGridView gridTimeline;
    private LinearLayout loadingView;

    private AdapterTimeLine2 adapterTimeLine2;
    /**
     * Result set from the last successful response; it is cleared and refilled in place, never
     * replaced, and then the adapter is notified.
     */
    private ArrayList<GetTimeline2> arrTimeLine = new ArrayList<GetTimeline2>();
    /**
     * Scratch list for search matches; cleared on every edit of the search box and rebuilt from
     * arrTimeLine.
     */
    private ArrayList<GetTimeline2> arrTimeLineTemp = new ArrayList<GetTimeline2>();

    private Tracker mTracker;
    private SwipeRefreshLayout swiperefresh = null;

    /**
     * Reads getView(), so it only works after onCreateView has returned a view, which is why
     * onStart calls it. The loading panel starts hidden and is shown only while a request is in
     * flight.
     */
    private void findViews() {
        View v = getView();
        txtSearchTimeline = (EditText) v.findViewById(R.id.txtSearchTimeline);
        viewSearch = (View) v.findViewById(R.id.viewSearch);
        imgSearch = (ImageView) v.findViewById(R.id.imgSearch);
        gridTimeline = (StaggeredGridView) v.findViewById(R.id.gridTimeline);
        lblTimeline = (TextView) v.findViewById(R.id.lblTimeline);
        loadingView = (LinearLayout) v.findViewById(R.id.loadingView);
        swiperefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);

        loadingView.setVisibility(View.GONE);

        swiperefresh.setOnRefreshListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Analytics tracker from the application object; onStart uses it to send a screen view
        // each time the screen starts.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        View v = inflater.inflate(R.layout.frag_timeline, container, false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible again, including on return from a
        // detail screen via back, so the menu icon hidden by the goto methods is switched back on
        // here.
        root.showHideMenuBar(true);
        root.showSearchIcon(true);
        root.showMenuButton(true);
        root.showHideBottomMenu(false);
        root.showMenuIcon(true);
        root.setLblMenuTitle(getString(R.string.timeline));
        // Views are bound and data reloaded on every start, so each return to this screen sends a
        // fresh timeline request.
        findViews();
        fillData();
        mTracker.setScreenName(root.getString(R.string.TimelineTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void fillData() {

        // The adapter is attached before the request is sent, so the grid is already bound while
        // loading and the callback only has to call notifyDataSetChanged.
        adapterTimeLine2 = new AdapterTimeLine2(getActivity(), 0, arrTimeLine);
        gridTimeline.setAdapter(adapterTimeLine2);
        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        GetTimeline2Request getTimeline2Request = new GetTimeline2Request();
        getTimeline2Request.setUserId(user_id);
        callGetTimeline2API(getTimeline2Request);
        // Taps read the item from the grid's current adapter, so the position resolves to the
        // right item whether the full or the filtered list is shown.
        gridTimeline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetTimeline2 getTimeline2 = (GetTimeline2) parent.getAdapter().getItem(position);
                // Type codes map to screens: 1 event, 2 entertainment, 4 vida, and both 3 and 5
                // the generic timeline detail; any other code does nothing.
                if (getTimeline2.getTimelineType().equals("1")) {
                    gotoEventDetail(getTimeline2);
                } else if (getTimeline2.getTimelineType().equals("2")) {
                    gotoEntertenimientoDetail(getTimeline2);
                } else if (getTimeline2.getTimelineType().equals("3")) {
                    gotoTimeLineDetails(getTimeline2);
                } else if (getTimeline2.getTimelineType().equals("4")) {
                    gotoVidaDetails(getTimeline2);
                } else if (getTimeline2.getTimelineType().equals("5")) {
                    gotoTimeLineDetails(getTimeline2);
                }
            }
        });
        searchTitmeLine();
    }

    private void callGetTimeline2API(GetTimeline2Request getTimeline2Request) {
        // Shown before the call and hidden in both callbacks, together with the swipe spinner, so
        // neither indicator stays on whatever the outcome.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_timeline2(getTimeline2Request, new Callback<GetTimeline2Response>() {
            @Override
            public void onResponse(Call<GetTimeline2Response> call, Response<GetTimeline2Response> response) {
                loadingView.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
                GetTimeline2Response getTimeline2Response = response.body();
                // Retrofit gives a null body for non-2xx responses; these are routed to onFailure
                // with an HttpException so cleanup happens in one place.
                if (getTimeline2Response == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // With any flag other than "true" the list and the grid keep their previous
                // contents.
                if (getTimeline2Response.getFlag().equals("true")) {
                    arrTimeLine.clear();
                    arrTimeLine.addAll(getTimeline2Response.getData());
                    adapterTimeLine2.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<GetTimeline2Response> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
            }
        });
    }

    private void searchTitmeLine() {
        txtSearchTimeline.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit. An empty box restores an adapter over the full list;
                // otherwise each item is tested against the title field its type code selects, as
                // a case-insensitive substring. For example, typing "piz" keeps a type 3 item
                // titled "Pizza Roma" because "pizza roma" contains "piz". Items with a null title
                // or an unknown type code never match.
                arrTimeLineTemp.clear();
                if (s.toString().equals("")) {
                    adapterTimeLine2 = new AdapterTimeLine2(getActivity(), 0, arrTimeLine);
                    gridTimeline.setAdapter(adapterTimeLine2);
                } else {

                    for (GetTimeline2 getTimeline2 : arrTimeLine) {
                        if (getTimeline2.getTimelineType().equals("1")) {
                            if (getTimeline2.getEventTitle() != null && getTimeline2.getEventTitle().toLowerCase().contains(s.toString().toLowerCase())) {
                                arrTimeLineTemp.add(getTimeline2);
                            }
                        } else if (getTimeline2.getTimelineType().equals("2")) {
                            if (getTimeline2.getEntertainmentTitle() != null && getTimeline2.getEntertainmentTitle().toLowerCase().contains(s.toString().toLowerCase())) {
                                arrTimeLineTemp.add(getTimeline2);
                            }
                        } else if (getTimeline2.getTimelineType().equals("3")) {
                            if (getTimeline2.getRestaurantTitle() != null && getTimeline2.getRestaurantTitle().toLowerCase().contains(s.toString().toLowerCase())) {
                                arrTimeLineTemp.add(getTimeline2);
                            }
                        } else if (getTimeline2.getTimelineType().equals("4")) {
                            if (getTimeline2.getNightlifeTitle() != null && getTimeline2.getNightlifeTitle().toLowerCase().contains(s.toString().toLowerCase())) {
                                arrTimeLineTemp.add(getTimeline2);
                            }
                        } else if (getTimeline2.getTimelineType().equals("5")) {
                            if (getTimeline2.getTourismTitle() != null && getTimeline2.getTourismTitle().toLowerCase().contains(s.toString().toLowerCase())) {
                                arrTimeLineTemp.add(getTimeline2);
                            }
                        }
                    }

                    // A fresh adapter over the matches replaces the previous one on every edit; if
                    // nothing matches, the grid is left empty.
                    adapterTimeLine2 = new AdapterTimeLine2(getActivity(), 0, arrTimeLineTemp);
                    gridTimeline.setAdapter(adapterTimeLine2);
                }
            }
        });
    }

    /**
     * Replaces the content of fragContainer with the detail fragment and adds the transaction to
     * the back stack under the class name, so back returns here and onStart runs again. The four
     * animations are the enter and exit pair and the reverse pair used when popping.
     */
    private void gotoTimeLineDetails(GetTimeline2 getTimeline) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragTimeLineDetails2 fragDummy = new FragTimeLineDetails2();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetTimeline2(getTimeline);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragTimeLineDetails2.class.getName());
        fragmentTransaction.addToBackStack(FragTimeLineDetails2.class.getName());
        fragmentTransaction.commit();
        // Hidden while the detail screen is shown; onStart turns it back on.
        root.showMenuIcon(false);
    }

    // Event from timeline -- Start
    private void gotoEventDetail(GetTimeline2 getTimeline2) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragEventDetails fragDummy = new FragEventDetails();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetTimeline2(getTimeline2);
        // Tells the event screen, through a string resource, that the item was opened from the
        // timeline.
        fragDummy.setStrEventFrom(root.getString(R.string.eventFromTimeline));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragEventDetails.class.getName());
        fragmentTransaction.addToBackStack(FragEventDetails.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }
    // Event from timeline -- End


    // Entertenimiento from timeline - start

    private void gotoEntertenimientoDetail(GetTimeline2 getTimeline2) {
        // Uses root's fragment manager rather than getActivity()'s; both refer to the same
        // attached host.
        FragmentTransaction fragmentTransaction = root.getSupportFragmentManager().beginTransaction();
        FragEntertenimientoDetails fragDummy = new FragEntertenimientoDetails();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetTimeline2(getTimeline2);
        // Two origin markers are passed, both taken from string resources.
        fragDummy.setFromEntDetail(getString(R.string.enteretenimientoMain));
        fragDummy.setStrFromEnt(root.getString(R.string.entFromTimeline));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragEntertenimientoDetails.class.getName());
        fragmentTransaction.addToBackStack(FragEntertenimientoDetails.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }

    // Entertenimiento from timeline - end


    // Vida from timeline - start
    private void gotoVidaDetails(GetTimeline2 getTimeline2) {
        FragmentTransaction fragmentTransaction = root.getSupportFragmentManager().beginTransaction();
        FragVidaTimelinedetails fragDummy = new FragVidaTimelinedetails();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetTimeline2(getTimeline2);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragVidaTimelinedetails.class.getName());
        fragmentTransaction.addToBackStack(FragVidaTimelinedetails.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }
    // Vida from timeline - end


    @Override
    public void onRefresh() {
        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        GetTimeline2Request getTimeline2Request = new GetTimeline2Request();
        getTimeline2Request.setUserId(user_id);
        callGetTimeline2API(getTimeline2Request);
    }
}
