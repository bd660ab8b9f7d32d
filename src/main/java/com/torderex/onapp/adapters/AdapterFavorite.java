/*
 * Shows a list of mixed favourite items, each row holding a title and an image, where the items
 * can be any of six model classes. getView reuses row views through a tagged ViewHolder and asks
 * GetDataFrom to map the row object to a common Title and Image pair. A separate path builds a
 * share dialog for a GetNews item, with three actions. The share action goes through shareData.
 * The favourite action flips the item's flag locally and sends the change through
 * callFavouriteUnfavouriteNewsAPI. The location action opens ActMap through gotoLocation. The
 * object list is the one given to the ArrayAdapter superclass, and getView also indexes it
 * directly.
 */
package com.torderex.onapp.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsRequest;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsResponse;
import com.torderex.onapp.framework.getallfavourites2.Entertainment;
import com.torderex.onapp.framework.getallfavourites2.Event;
import com.torderex.onapp.framework.getallfavourites2.News;
import com.torderex.onapp.framework.getallfavourites2.Nightlife;
import com.torderex.onapp.framework.getallfavourites2.Promotion;
import com.torderex.onapp.framework.getallfavourites2.Restaurant;
import com.torderex.onapp.framework.getnews.GetNews;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.webapis.WebAPIClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterFavorite extends ArrayAdapter<Object> {

    private Context context;
    /**
     * Same instance as the superclass list, so positions handed to getView index it directly and
     * must stay in step with the adapter's count.
     */
    private List<Object> objects;

    public AdapterFavorite(Context context, int resource, List<Object> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;

        if (convertView == null) {
            vh = new ViewHolder();
            // Inflating with a null parent means the root's layout_ attributes are not applied
            // from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_favorites, null);

            vh.imgFavTit = (ImageView) convertView.findViewById(R.id.imgFavTit);
            vh.lblFavTit = (TextView) convertView.findViewById(R.id.lblFavTit);
            vh.imgFavShare = (ImageView) convertView.findViewById(R.id.imgFavShare);

            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Null for any object outside the six handled types, and in that case the label and image
        // are left untouched.
        GetData getData = GetDataFrom(objects.get(position));

        if (getData != null) {
            vh.lblFavTit.setText(getData.Title);

            // Clearing the old bitmap first keeps a recycled row from showing another item's image
            // while the new one loads.
            vh.imgFavTit.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(getData.Image, vh.imgFavTit,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(R.drawable.place_holder)
                            .showImageForEmptyUri(R.drawable.place_holder)
                            .showImageOnFail(R.drawable.place_holder)
                            .build()
            );
        }

        vh.imgFavShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    /**
     * Tests the runtime class in a fixed order: News, Event, Entertainment, Nightlife, Promotion,
     * Restaurant. Each type gives its title and image through its own getter names. A null
     * argument fails every instanceof test, so it returns null just like an unknown type.
     */
    public GetData GetDataFrom(Object favourite) {
        GetData getData = new GetData();

        if (favourite instanceof News) {
            getData.Title = ((News) favourite).getTitle();
            getData.Image = ((News) favourite).getImage();
        } else if (favourite instanceof Event) {
            getData.Title = ((Event) favourite).getEventTitle();
            getData.Image = ((Event) favourite).getImage();
        } else if (favourite instanceof Entertainment) {
            getData.Title = ((Entertainment) favourite).getEntertainmentTitle();
            getData.Image = ((Entertainment) favourite).getImage();
        } else if (favourite instanceof Nightlife) {
            getData.Title = ((Nightlife) favourite).getNightlifeTitle();
            getData.Image = ((Nightlife) favourite).getNightlifeImage();
        } else if (favourite instanceof Promotion) {
            getData.Title = ((Promotion) favourite).getTitle();
            getData.Image = ((Promotion) favourite).getImage();
        } else if (favourite instanceof Restaurant) {
            getData.Title = ((Restaurant) favourite).getRestaurantTitle();
            getData.Image = ((Restaurant) favourite).getRestaurantImage();
        } else {
            getData = null;
        }

        return getData;
    }

    /**
     * Common pair of row values. It is a non-static inner class, so each instance holds a
     * reference to its adapter.
     */
    public class GetData {
        public String Title;
        public String Image;
    }

    /**
     * The share starts only when ImageLoader finishes loading newsImg, so it runs after the image
     * arrives. A failed or cancelled load shares nothing, because those callbacks are empty.
     */
    private void shareData(final String newsImg, final String title, final String description) {
        ImageLoader.getInstance().loadImage(newsImg, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                try {
                    // With no bitmap, only text is sent: the title, a blank line, then the
                    // description, as text/plain.
                    if (bitmap == null){
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                        sendIntent.setType("text/plain");
                        context.startActivity(sendIntent);
                    }
                    else {
                        // insertImage stores a copy of the bitmap in the shared image collection
                        // and returns its content URI as a string. Any exception here or in the
                        // later steps is caught below and only printed.
                        String pathofBmp = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                bitmap, "OnAppShare", null);
                        Uri bmpUri = Uri.parse(pathofBmp);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                        shareIntent.setType("image/*");
                        // The chooser lets the user pick the target app for the image and text.
                        context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    /**
     * Builds a full-width dialog for one GetNews item with three actions: share, toggle favourite
     * and show location. Each action dismisses the dialog after it runs. The favourite label is
     * set from the item's current flag before the dialog is shown.
     */
    private void showShareDailog(final GetNews getNews) {
        final Dialog shareDialog = new Dialog(context, R.style.DialogTheme);

        View view = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        shareDialog.setContentView(view);
        TextView lblShareData = (TextView) view.findViewById(R.id.lblShareData);
        TextView lblFavData = (TextView) view.findViewById(R.id.lblFavData);
        TextView lblUbicacionData = (TextView) view.findViewById(R.id.lblUbicacionData);

        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareData(getNews.getImage(), getNews.getTitle(), getNews.getDescription());
                shareDialog.dismiss();
            }
        });

        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalStorage localStorage = new LocalStorage(context);
                // The stored user id is sent as read, with no check here.
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                // The flag is a string in which "1" means favourited and any other value means
                // not. The local flag and the label flip at once, before any server reply.
                // Example: for a flag of "1", the flag becomes "0", the label shows the favoritos
                // string, and an "unfavourite" request goes out.
                if (getNews.getIs_favorite_by_me().equals("1")) {
                    getNews.setIs_favorite_by_me("0");
                    lblFavData.setText(getContext().getString(R.string.favoritos));

                    FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                    favouriteUnfavouriteNewsRequest.setUserId(user_id);
                    favouriteUnfavouriteNewsRequest.setType("");
                    favouriteUnfavouriteNewsRequest.setId(getNews.getNewsId());
                    favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                    callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                } else {
                    getNews.setIs_favorite_by_me("1");
                    lblFavData.setText(getContext().getString(R.string.unfavoritos));

                    FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                    favouriteUnfavouriteNewsRequest.setUserId(user_id);
                    favouriteUnfavouriteNewsRequest.setType("");
                    favouriteUnfavouriteNewsRequest.setAction("favourite");
                    favouriteUnfavouriteNewsRequest.setId(getNews.getNewsId());
                    callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                }
                shareDialog.dismiss();
            }
        });

        // Starting label: it offers to unfavourite when the item is already favourited, and to
        // favourite otherwise, matching how the click handler swaps it.
        if (getNews.getIs_favorite_by_me().equals("1")) {
            lblFavData.setText(getContext().getString(R.string.unfavoritos));
        } else {
            lblFavData.setText(getContext().getString(R.string.favoritos));
        }

        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All values are passed through as strings with no parsing of the coordinates.
                gotoLocation(getNews.getLatitude(), getNews.getLongitude(), getNews.getTitle(), getNews.getDate(), "",getNews.getLogo());
                shareDialog.dismiss();
            }
        });

        shareDialog.setCancelable(true);
        // A transparent window background leaves only the inflated layout's own background visible.
        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full screen width, with height only as tall as the dialog content.
        shareDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareDialog.show();
    }

    /**
     * Starts ActMap with each value put as a string extra under the keys lat, longi, tit, time,
     * telephone and logo.
     */
    private void gotoLocation(String lat, String longi, String tit, String time, String telephone, String logo) {
        Intent i = new Intent(context, ActMap.class);
        i.putExtra("lat", lat);
        i.putExtra("longi", longi);
        i.putExtra("tit", tit);
        i.putExtra("time", time);
        i.putExtra("telephone", telephone);
        i.putExtra("logo", logo);
        context.startActivity(i);
    }

    private void callFavouriteUnfavouriteNewsAPI(FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest) {
        // The request is sent asynchronously through WebAPIClient, and the reply arrives in the
        // Retrofit callback.
        WebAPIClient.getInstance(context).favourite_unfavourite(favouriteUnfavouriteNewsRequest, new Callback<FavouriteUnfavouriteNewsResponse>() {
            @Override
            public void onResponse(Call<FavouriteUnfavouriteNewsResponse> call, Response<FavouriteUnfavouriteNewsResponse> response) {

                FavouriteUnfavouriteNewsResponse favouriteUnfavouriteNewsResponse = response.body();
                // Retrofit gives a null body for an unsuccessful HTTP response, so that case is
                // checked before reading the flag. Neither callback changes any state.
                if (favouriteUnfavouriteNewsResponse != null && favouriteUnfavouriteNewsResponse.getFlag().equals("true")) {

                }

            }

            @Override
            public void onFailure(Call<FavouriteUnfavouriteNewsResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Views of one row, found once when it is inflated and reused through the row's tag.
     */
    private class ViewHolder {
        ImageView imgFavTit;
        TextView lblFavTit;
        ImageView imgFavShare;
    }

}
