/*
 * Shows the stored user's name and profile picture above a grid of their favourites, which are
 * fetched from the server. onAttach captures the ActMain host, onCreateView inflates the layout
 * and gets an analytics tracker, and onStart sets up the host's bars, binds the views, fills the
 * data and records a screen view. fillData points a fresh adapter at the shared arrAllFav list and
 * starts the request. The Retrofit callback later refills that same list and tells the adapter to
 * redraw. Tapping a cell pushes FragFavoritosDetails for the tapped item onto the back stack.
 */
package com.torderex.onapp.fragment.favourite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.adapters.AdapterAllFavourites;
import com.torderex.onapp.customview.CircleImageView;
import com.torderex.onapp.framework.getallfavourites.GetAllFavourites;
import com.torderex.onapp.framework.getallfavourites.GetAllFavouritesRequest;
import com.torderex.onapp.framework.getallfavourites.GetAllFavouritesResponse;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragAllFavourites extends Fragment {
    /**
     * Host activity, set in onAttach, which runs before onCreateView and onStart, so both can use
     * it.
     */
    private ActMain root;
    private AdapterAllFavourites adapterAllFavourites;
    /**
     * Backing list shared by reference with the adapter: the callback edits this list and then
     * calls notifyDataSetChanged, so the grid must keep reading this same instance. The list
     * survives across onStart calls, so a reshown screen first displays the previous load until
     * the new reply replaces it.
     */
    private ArrayList<GetAllFavourites> arrAllFav = new ArrayList<>();

    private CircleImageView imgFavorite;
    private TextView lblFavUser;
    private GridView gridFavorites;
    private LinearLayout loadingView;

    private Tracker mTracker;

    private void findViews() {
        // getView() returns the view built in onCreateView, so this works only after onCreateView
        // has returned, as it has by onStart.
        View view = getView();
        imgFavorite = (CircleImageView) view.findViewById(R.id.imgFavorite);
        lblFavUser = (TextView) view.findViewById(R.id.lblFavUser);
        gridFavorites = (GridView) view.findViewById(R.id.gridFavorites);
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        // Fetched here so that onStart, which always runs after onCreateView, can send a screen
        // view.
        mTracker = application.getDefaultTracker();

        return inflater.inflate(R.layout.frag_favoritos, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The host's bars are set up on each start, including a return from the detail screen,
        // which turned the menu icon off.
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showHideBottomMenu(false);
        root.showMenuButton(true);
        root.showMenuIcon(true);
        root.setLblMenuTitle(getString(R.string.favoritos));
        findViews();
        fillData();

        // A screen-view hit is sent on every onStart, so each return to this screen counts again.
        mTracker.setScreenName(root.getString(R.string.FavouritosTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast lets this fragment work only inside ActMain; any other host throws
        // ClassCastException here.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void fillData() {
        // setFavProfile writes only the first name; the lines below overwrite the label with both
        // names, so first_name "X" and last_name "Y" give "X Y".
        setFavProfile();
        LocalStorage localStorage = new LocalStorage(root);
        String first_name = localStorage.GetItem(LocalStorage.first_name);
        String last_name = localStorage.GetItem(LocalStorage.last_name);
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        lblFavUser.setText(first_name + " " + last_name);

        // Each onStart makes a new adapter, but it wraps the same arrAllFav list; it is set before
        // the request so the callback always has an adapter to notify.
        adapterAllFavourites = new AdapterAllFavourites(getActivity(), 0, arrAllFav);
        gridFavorites.setAdapter(adapterAllFavourites);

        GetAllFavouritesRequest getAllFavouritesRequest = new GetAllFavouritesRequest();
        getAllFavouritesRequest.setUserId(user_id);
        // The request is asynchronous; the list stays as it is until onResponse runs.
        callGetAllFavouritesAPI(getAllFavouritesRequest);

        gridFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter serving the GetAllFavourites elements of
                // arrAllFav.
                GetAllFavourites favourite = (GetAllFavourites) parent.getAdapter().getItem(position);
                gotoFavDetail(favourite);
            }
        });
    }

    private void callGetAllFavouritesAPI(GetAllFavouritesRequest getAllFavouritesRequest) {
        // The loading overlay is shown now and hidden on every outcome: success, a false flag, a
        // null body or a failure.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_all_favourites(getAllFavouritesRequest, new Callback<GetAllFavouritesResponse>() {
            @Override
            public void onResponse(Call<GetAllFavouritesResponse> call, Response<GetAllFavouritesResponse> response) {
                loadingView.setVisibility(View.GONE);
                GetAllFavouritesResponse allFavouritesResponse = response.body();
                // Retrofit leaves the body null for a non-2xx reply; that case goes to onFailure
                // wrapped in an HttpException, so it ends like a network failure.
                if (allFavouritesResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The flag is compared as the string "true"; any other value leaves the current
                // list untouched.
                if (allFavouritesResponse.getFlag().equals("true")) {
                    // Clearing first makes the reply replace the list rather than append to it, so
                    // repeated starts do not duplicate entries.
                    arrAllFav.clear();
                    arrAllFav.addAll(allFavouritesResponse.getData());
                    adapterAllFavourites.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<GetAllFavouritesResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    public void setFavProfile() {
        // Reads the stored name and picture URL; an empty URL skips loading, leaving the image
        // view as the layout set it.
        LocalStorage localStorage = new LocalStorage(root);
        String firstname = localStorage.GetItem(LocalStorage.first_name);
        lblFavUser.setText(firstname);

        String pic = localStorage.GetItem(LocalStorage.profile_pic);
        if (!pic.equals("")) {
            // The old bitmap is dropped before the new load starts.
            imgFavorite.setImageBitmap(null);
            // The image is cached in memory and on disk, so later starts can skip the download,
            // and the placeholder drawable stands in while loading, on failure and for an empty
            // URI. The listener callbacks do nothing.
            ImageLoader.getInstance().displayImage(pic, imgFavorite, new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageForEmptyUri(R.drawable.place_holder)
                            .showImageOnFail(R.drawable.place_holder)
                            .showImageOnLoading(R.drawable.place_holder)
                            .build(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
    }

    private void gotoFavDetail(GetAllFavourites getAllFavourites) {
        // Replaces this fragment in fragContainer with the detail screen, tags it with its class
        // name and pushes it on the back stack so Back returns here. The four animations are
        // enter, exit, pop enter and pop exit.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragFavoritosDetails fragFavoritosDetails = new FragFavoritosDetails();
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragFavoritosDetails.setGetAllFavourites(getAllFavourites);
        transaction.replace(R.id.fragContainer, fragFavoritosDetails, FragFavoritosDetails.class.getName());
        transaction.addToBackStack(FragFavoritosDetails.class.getName());
        transaction.commit();
        // The icon is hidden for the detail screen; onStart turns it back on when this fragment
        // returns.
        root.showMenuIcon(false);
    }
}
