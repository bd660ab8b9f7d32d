/*
 * Shows the stored user's name and profile picture above one grid that mixes favourites of six
 * categories (news, event, entertainment, nightlife, promotion and restaurant), all fetched in a
 * single request. onAttach captures the ActMain host, onCreateView inflates the frag_favoritos
 * layout, and onStart sets up the host's bars, binds the views and calls fillData. fillData
 * attaches an adapter to the shared arrGetAllNews list and starts the combined request. Its
 * callback clears that list, appends each category in a fixed order and asks the adapter to redraw
 * once.
 */
package com.torderex.onapp.fragment.favourite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.adapters.AdapterFavorite;
import com.torderex.onapp.customview.CircleImageView;
import com.torderex.onapp.framework.getallfavouritenews.GetallFavouriteNewsRequest;
import com.torderex.onapp.framework.getallfavouritenews.GetallFavouriteNewsResponse;
import com.torderex.onapp.framework.getallfavourites2.GetallFavouriteNews2Request;
import com.torderex.onapp.framework.getallfavourites2.GetallFavouriteNews2Response;
import com.torderex.onapp.framework.getalllikenews.GetAllLikeNewsRequest;
import com.torderex.onapp.framework.getalllikenews.GetAllLikeNewsResponse;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.webapis.WebAPIClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragFavoritos extends Fragment {
    /**
     * Host activity, set in onAttach before onStart uses it.
     */
    private ActMain root;
    private AdapterFavorite adapterFavorite;
    /**
     * Holds items of several unrelated category types, hence Object. It is shared by reference
     * with adapterFavorite, so edits followed by notifyDataSetChanged show in the grid.
     */
    private ArrayList<Object> arrGetAllNews = new ArrayList<>();

    /**
     * View references bound by findViews on each start; they stay null until onStart has run.
     */
    private CircleImageView imgFavorite;
    private TextView lblFavUser;
    private GridView gridFavorites;
    private LinearLayout loadingView;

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
        // This is the same layout FragAllFavourites inflates, so findViews relies on the same ids.
        return inflater.inflate(R.layout.frag_favoritos, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The host's bars are reset on every start, so they match this screen whenever it becomes
        // visible again.
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showHideBottomMenu(false);
        root.showMenuButton(true);
        root.showMenuIcon(true);
        root.setLblMenuTitle(getString(R.string.favoritos));

        findViews();
        fillData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than ActMain fails this cast with ClassCastException.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void fillData() {
        // setFavProfile sets only the first name; just below, the label is overwritten with the
        // first and last name joined by a space.
        setFavProfile();
        LocalStorage localStorage = new LocalStorage(root);
        String first_name = localStorage.GetItem(LocalStorage.first_name);
        String last_name = localStorage.GetItem(LocalStorage.last_name);
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        lblFavUser.setText(first_name + " " + last_name);

        // The adapter wraps the same list the callback fills; it is set before the request starts
        // so a reply always finds it.
        adapterFavorite = new AdapterFavorite(getActivity(), 0, arrGetAllNews);
        gridFavorites.setAdapter(adapterFavorite);

        GetallFavouriteNews2Request getallFavouriteNews2Request = new GetallFavouriteNews2Request();
        getallFavouriteNews2Request.setUserId(user_id);
        // Sends the combined request with the stored user id. The call is asynchronous, so the
        // grid keeps its current items until the reply arrives.
        callGetAllFavouriteNews2API(getallFavouriteNews2Request);

        gridFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parent.getAdapter().getItem(position);
            }
        });
    }

    private void callGetAllLikeNewsAPI(GetAllLikeNewsRequest getAllLikeNewsRequest) {
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_all_like_news(getAllLikeNewsRequest, new Callback<GetAllLikeNewsResponse>() {
            @Override
            public void onResponse(Call<GetAllLikeNewsResponse> call, Response<GetAllLikeNewsResponse> response) {
                loadingView.setVisibility(View.GONE);
                GetAllLikeNewsResponse allLikeNewsResponse = response.body();
                if (allLikeNewsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (allLikeNewsResponse.getFlag().equals("true")) {
                    arrGetAllNews.clear();
                    adapterFavorite.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<GetAllLikeNewsResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void callGetAllFavouriteNewsAPI(GetallFavouriteNewsRequest getallFavouriteNewsRequest) {
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_all_favourite_news(getallFavouriteNewsRequest, new Callback<GetallFavouriteNewsResponse>() {
            @Override
            public void onResponse(Call<GetallFavouriteNewsResponse> call, Response<GetallFavouriteNewsResponse> response) {
                loadingView.setVisibility(View.GONE);
                GetallFavouriteNewsResponse favouriteNewsResponse = response.body();
                if (favouriteNewsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (favouriteNewsResponse.getFlag().equals("true")) {
                    arrGetAllNews.clear();
                    adapterFavorite.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<GetallFavouriteNewsResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void callGetAllFavouriteNews2API(GetallFavouriteNews2Request getallFavouriteNews2Request) {
        // The loading overlay is shown now and hidden on every outcome of the call.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_all_favourite_news2(getallFavouriteNews2Request, new Callback<GetallFavouriteNews2Response>() {
            @Override
            public void onResponse(Call<GetallFavouriteNews2Response> call, Response<GetallFavouriteNews2Response> response) {
                loadingView.setVisibility(View.GONE);
                GetallFavouriteNews2Response getallFavouriteNews2Response = response.body();
                // A null body, which Retrofit gives for a non-2xx reply, is handed to onFailure as
                // an HttpException, so it ends like a network failure.
                if (getallFavouriteNews2Response == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only the string "true" counts as success; any other value keeps the current list
                // and just hides the overlay.
                if (getallFavouriteNews2Response.getFlag().equals("true")) {
                    // Clearing first keeps repeated starts from appending a second copy of every
                    // item.
                    arrGetAllNews.clear();

                    // Merge every favourite category into one list for the grid
                    for (int i = 0; i < getallFavouriteNews2Response.getData().getNews().size(); i++) {
                        arrGetAllNews.add(getallFavouriteNews2Response.getData().getNews().get(i));
                    }

                    for (int i = 0; i < getallFavouriteNews2Response.getData().getEvent().size(); i++) {
                        arrGetAllNews.add(getallFavouriteNews2Response.getData().getEvent().get(i));
                    }

                    for (int i = 0; i < getallFavouriteNews2Response.getData().getEntertainment().size(); i++) {
                        arrGetAllNews.add(getallFavouriteNews2Response.getData().getEntertainment().get(i));
                    }

                    for (int i = 0; i < getallFavouriteNews2Response.getData().getNightlife().size(); i++) {
                        arrGetAllNews.add(getallFavouriteNews2Response.getData().getNightlife().get(i));
                    }

                    for (int i = 0; i < getallFavouriteNews2Response.getData().getPromotion().size(); i++) {
                        arrGetAllNews.add(getallFavouriteNews2Response.getData().getPromotion().get(i));
                    }

                    for (int i = 0; i < getallFavouriteNews2Response.getData().getRestaurant().size(); i++) {
                        arrGetAllNews.add(getallFavouriteNews2Response.getData().getRestaurant().get(i));
                    }

                    // A single notify after all six loops, so the grid redraws once with the full
                    // merged list.
                    adapterFavorite.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<GetallFavouriteNews2Response> call, Throwable t) {
                // This is also reached from onResponse when the body is null, so the overlay is
                // hidden there too.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    public void setFavProfile() {
        // Reads the stored first name and picture URL; an empty URL skips loading, leaving the
        // image view as the layout set it.
        LocalStorage localStorage = new LocalStorage(root);
        String firstname = localStorage.GetItem(LocalStorage.first_name);
        lblFavUser.setText(firstname);

        String pic = localStorage.GetItem(LocalStorage.profile_pic);
        if (!pic.equals("")) {
            // Drops any previous bitmap before the new load starts.
            imgFavorite.setImageBitmap(null);
            // Loads the picture asynchronously, cached in memory and on disk, with the placeholder
            // drawable while loading, on failure and for an empty URI. The listener's four
            // callbacks are left empty.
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
}
