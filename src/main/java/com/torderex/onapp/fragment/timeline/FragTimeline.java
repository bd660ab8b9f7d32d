/*
 * Shows the user's timeline from get_timeline in a staggered grid, merging the response's five
 * category lists into one list of plain objects. onStart binds the views and calls fillData, which
 * attaches an adapter, sends the request for the stored user id, and installs the search watcher
 * and the tap handler. The callback refills arrTimeLine in place, or hides the grid and shows the
 * server's message when the flag is not "true". Search filters entertainment, restaurant and
 * nightlife items by title, and a tap hands the raw item to FragTimelineDetails.
 */
package com.torderex.onapp.fragment.timeline;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.torderex.onapp.adapters.AdapterTimeline;
import com.torderex.onapp.framework.gettimeline.Entertainment;
import com.torderex.onapp.framework.gettimeline.GetTimelineRequest;
import com.torderex.onapp.framework.gettimeline.GetTimelineResponse;
import com.torderex.onapp.framework.gettimeline.Nightlife;
import com.torderex.onapp.framework.gettimeline.Restaurant;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragTimeline extends Fragment {
    /**
     * Host activity, set in onAttach; the toolbar calls and navigation rely on it being an
     * ActMain.
     */
    private ActMain root;
    private int PERMISSION_ACCESS_COARSE_LOCATION = 101;
    private TextView lblTimeline;
    private EditText txtSearchTimeline;
    private View viewSearch;
    private ImageView imgSearch;
    private StaggeredGridView gridTimeline;
    private LinearLayout loadingView;

    private AdapterTimeline adapterTimeline;
    /**
     * Holds items of mixed classes from the response, so the filter and the detail screen have to
     * check the runtime type.
     */
    private ArrayList<Object> arrTimeLine = new ArrayList<Object>();
    private ArrayList<Object> arrTimeLineTemp = new ArrayList<Object>();

    private Tracker mTracker;

    /**
     * Reads getView(), so it must follow onCreateView; onStart calls it before fillData, which
     * uses every field set here.
     */
    private void findViews() {
        View v = getView();
        txtSearchTimeline = (EditText) v.findViewById(R.id.txtSearchTimeline);
        viewSearch = (View) v.findViewById(R.id.viewSearch);
        imgSearch = (ImageView) v.findViewById(R.id.imgSearch);
        gridTimeline = (StaggeredGridView) v.findViewById(R.id.gridTimeline);
        lblTimeline = (TextView) v.findViewById(R.id.lblTimeline);
        loadingView = (LinearLayout) v.findViewById(R.id.loadingView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        View v = inflater.inflate(R.layout.frag_timeline, container, false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        root.showHideMenuBar(true);
        root.showSearchIcon(true);
        root.showMenuButton(true);
        root.showHideBottomMenu(false);
        root.showMenuIcon(true);
        root.setLblMenuTitle(getString(R.string.timeline));
        // Runs on every start, including return from the detail screen, so the request is sent
        // again and the menu icon hidden by gotoTimeLineDetails is shown again.
        findViews();
        fillData();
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

        // Bound before the request so the callback only has to notify the adapter once arrTimeLine
        // is filled.
        adapterTimeline = new AdapterTimeline(getActivity(), 0, arrTimeLine);
        gridTimeline.setAdapter(adapterTimeline);
        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        GetTimelineRequest getTimelineRequest = new GetTimelineRequest();
        getTimelineRequest.setUserId(user_id);
        callgetTimelineAPI(getTimelineRequest);
        searchTitmeLine();
        gridTimeline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from whichever adapter is current, so a position in the filtered
                // grid maps to the right object.
                Object getTimeline = parent.getAdapter().getItem(position);
                gotoTimeLineDetails(getTimeline);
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
                // Only Entertainment, Restaurant and Nightlife items are tested, each by its own
                // title, as a case-insensitive substring. Any other item, and any with a null
                // title, is dropped whenever the box is not empty. For example, "bar" keeps a
                // Nightlife item titled "Blue Bar" but no event or tourism items.
                arrTimeLineTemp.clear();
                if (s.toString().equals("")) {
                    adapterTimeline = new AdapterTimeline(getActivity(), 0, arrTimeLine);
                    gridTimeline.setAdapter(adapterTimeline);
                } else {

                    for (Object getTimeline : arrTimeLine) {
                        if (getTimeline instanceof Entertainment) {
                            if (((Entertainment) getTimeline).getEntertainmentTitle() != null) {

                                if (((Entertainment) getTimeline).getEntertainmentTitle().toLowerCase().contains(s.toString().toLowerCase())) {
                                    arrTimeLineTemp.add(getTimeline);
                                }
                            }
                        } else if (getTimeline instanceof Restaurant) {
                            if (((Restaurant) getTimeline).getRestaurantTitle() != null) {
                                if (((Restaurant) getTimeline).getRestaurantTitle().toLowerCase().contains(s.toString().toLowerCase())) {
                                    arrTimeLineTemp.add(getTimeline);
                                }
                            }
                        } else if (getTimeline instanceof Nightlife) {
                            if (((Nightlife) getTimeline).getNightlifeTitle() != null) {
                                if (((Nightlife) getTimeline).getNightlifeTitle().toLowerCase().contains(s.toString().toLowerCase())) {
                                    arrTimeLineTemp.add(getTimeline);
                                }
                            }
                        }
                    }

                    // A new adapter over the matches replaces the previous one on each edit; an
                    // empty box instead rebinds the full list.
                    adapterTimeline = new AdapterTimeline(getActivity(), 0, arrTimeLineTemp);
                    gridTimeline.setAdapter(adapterTimeline);
                }
            }
        });
    }

    private void callgetTimelineAPI(GetTimelineRequest getTimelineRequest) {
        // Shown before the call and hidden in both callbacks.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_timeline(getTimelineRequest, new Callback<GetTimelineResponse>() {
            @Override
            public void onResponse(Call<GetTimelineResponse> call, Response<GetTimelineResponse> response) {
                loadingView.setVisibility(View.GONE);
                GetTimelineResponse getTimelineResponse = response.body();
                // Retrofit gives a null body for non-2xx responses; these are passed to onFailure
                // so only the loading panel is hidden.
                if (getTimelineResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (getTimelineResponse.getFlag().equals("true")) {
                    // Categories are appended in a fixed order of entertainment, restaurant,
                    // nightlife, event and tourism, so the grid shows them grouped in that order.
                    arrTimeLine.clear();
                    for (int i = 0; i < getTimelineResponse.getData().getEntertainment().size(); i++) {
                        arrTimeLine.add(getTimelineResponse.getData().getEntertainment().get(i));
                    }
                    for (int i = 0; i < getTimelineResponse.getData().getRestaurant().size(); i++) {
                        arrTimeLine.add(getTimelineResponse.getData().getRestaurant().get(i));
                    }
                    for (int i = 0; i < getTimelineResponse.getData().getNightlife().size(); i++) {
                        arrTimeLine.add(getTimelineResponse.getData().getNightlife().get(i));
                    }
                    for (int i = 0; i < getTimelineResponse.getData().getEvent().size(); i++) {
                        arrTimeLine.add(getTimelineResponse.getData().getEvent().get(i));
                    }
                    for (int i = 0; i < getTimelineResponse.getData().getTourism().size(); i++) {
                        arrTimeLine.add(getTimelineResponse.getData().getTourism().get(i));
                    }
                    adapterTimeline.notifyDataSetChanged();
                    // On success the grid is shown and the message label hidden, undoing an
                    // earlier failure message.
                    gridTimeline.setVisibility(View.VISIBLE);
                    lblTimeline.setVisibility(View.GONE);
                } else {
                    // On a non-"true" flag the grid is hidden and the server's message text is
                    // shown in its place; the list keeps its old contents.
                    lblTimeline.setVisibility(View.VISIBLE);
                    gridTimeline.setVisibility(View.GONE);
                    lblTimeline.setText(getTimelineResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<GetTimelineResponse> call, Throwable t) {
                // Only the loading panel is hidden; no message is shown for a failed call.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Puts the detail fragment into fragContainer with slide animations and adds it to the back
     * stack, so back returns here. The menu icon is hidden until onStart runs again.
     */
    private void gotoTimeLineDetails(Object getTimeline) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragTimelineDetails fragDummy = new FragTimelineDetails();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetTimeline(getTimeline);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragTimelineDetails.class.getName());
        fragmentTransaction.addToBackStack(FragTimelineDetails.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }

}
