/*
 * Shows a list of favourite items of mixed kinds and lets the user share, favourite or locate each
 * one through a pop-up. Each item's type code, "1" to "8", decides which title, image and id
 * getters are read. getView binds a row and gives its share icon a listener that opens
 * showShareDailog with that kind's image and title. The dialog then leads to shareData, to
 * favByMe, which posts through callFavouriteUnfavouriteNewsAPI, or to gotoLocation, which opens
 * ActMap. The favourite flag is stored on the GetAllFavourites object itself, so a toggle in
 * favByMe decides which label the next dialog for that item shows.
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
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsRequest;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsResponse;
import com.torderex.onapp.framework.getallfavourites.GetAllFavourites;
import com.torderex.onapp.helper.EmojiHandler;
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

/**
 * Row adapter over GetAllFavourites items; rows are built only by the overridden getView, which
 * never calls the superclass version.
 */
public class AdapterAllFavourites extends ArrayAdapter<GetAllFavourites>
{
    /**
     * Used to inflate layouts, start activities, read LocalStorage, reach WebAPIClient and look up
     * string resources.
     */
    private Context context;
    /**
     * getView, the share-icon listener and the dialog all read items from this list by position.
     */
    private List<GetAllFavourites> objects;
    /**
     * The resource id goes only to the superclass; rows come from R.layout.cell_favorites in
     * getView, not from this id.
     */
    public AdapterAllFavourites(Context context, int resource, List<GetAllFavourites> objects)
    {
        super(context, resource, objects);
        this.context=context;
        this.objects=objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        // The first bind inflates the row and caches its child views in a holder. Later binds take
        // the holder from the tag, so findViewById runs once per row view.
        if(convertView==null)
        {
            vh=new ViewHolder();
            // With a null root the row is not attached here; the list attaches the returned view
            // itself.
            convertView= LayoutInflater.from(context).inflate(R.layout.cell_favorites,null);


            vh.imgFavTit=(ImageView)convertView.findViewById(R.id.imgFavTit);
            vh.lblFavTit=(TextView)convertView.findViewById(R.id.lblFavTit);
            vh.imgFavShare=(ImageView)convertView.findViewById(R.id.imgFavShare);

            // The holder is stored on the view so the else branch can take it back when this view
            // is recycled.
            convertView.setTag(vh);
        }
        else
        {
            vh=(AdapterAllFavourites.ViewHolder) convertView.getTag();
        }

        // Codes are compared as strings, so an item with type code "01" would match no branch.
        if(objects.get(position).getFavouriteType().equals("1"))
        {
            vh.lblFavTit.setText(objects.get(position).getEventTitle());

            // Clears any picture left on a recycled row before the loader shows its placeholder
            // and then the new image.
            vh.imgFavTit.setImageBitmap(null);
            // Images are cached in memory and on disk, and the placeholder appears while loading,
            // for an empty URI and on failure; every branch builds the same options.
            ImageLoader.getInstance().displayImage(objects.get(position).getImage(),vh.imgFavTit,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());
        }
        else if(objects.get(position).getFavouriteType().equals("2"))
        {
            vh.lblFavTit.setText(objects.get(position).getEntertainmentTitle());

            vh.imgFavTit.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(objects.get(position).getImage(),vh.imgFavTit,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());
        }
        else if(objects.get(position).getFavouriteType().equals("3"))
        {
            vh.lblFavTit.setText(objects.get(position).getRestaurantTitle());

            vh.imgFavTit.setImageBitmap(null);
            // Restaurants use their own image getter, unlike the event and entertainment branches,
            // which read getImage.
            ImageLoader.getInstance().displayImage(objects.get(position).getRestaurantImage(),vh.imgFavTit,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());
        }
        else if(objects.get(position).getFavouriteType().equals("4"))
        {
            vh.lblFavTit.setText(objects.get(position).getNightlifeTitle());

            vh.imgFavTit.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(objects.get(position).getNightlifeImage(),vh.imgFavTit,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());
        }
        else if(objects.get(position).getFavouriteType().equals("5"))
        {
            vh.lblFavTit.setText(objects.get(position).getTourismTitle());

            vh.imgFavTit.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(objects.get(position).getTourismImage(),vh.imgFavTit,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());
        }
        else if(objects.get(position).getFavouriteType().equals("6"))
        {
            // Codes "6", "7" and "8" share the generic getTitle and getImage getters.
            vh.lblFavTit.setText(objects.get(position).getTitle());

            vh.imgFavTit.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(objects.get(position).getImage(),vh.imgFavTit,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());
        }
        else if(objects.get(position).getFavouriteType().equals("7"))
        {
            vh.lblFavTit.setText(objects.get(position).getTitle());

            vh.imgFavTit.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(objects.get(position).getImage(),vh.imgFavTit,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());
        }
        else if(objects.get(position).getFavouriteType().equals("8"))
        {
            vh.lblFavTit.setText(objects.get(position).getTitle());

            vh.imgFavTit.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(objects.get(position).getImage(),vh.imgFavTit,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());
        }



        // The listener is set again on every bind, so a recycled row's icon captures the current
        // position rather than the one it was first built for.
        vh.imgFavShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same code-to-getter mapping as the row itself, plus getShortDescription
                // and coordinates, which every kind reads the same way. The whole item is passed
                // so the dialog can read and flip its favourite flag.
                if(objects.get(position).getFavouriteType().equals("1"))
                {
                    showShareDailog(objects.get(position).getImage(),objects.get(position).getEventTitle(),objects.get(position).getShortDescription(),objects.get(position).getLatitude(),objects.get(position).getLongitude(),objects.get(position));
                }
                else if(objects.get(position).getFavouriteType().equals("2"))
                {
                    showShareDailog(objects.get(position).getImage(),objects.get(position).getEntertainmentTitle(),objects.get(position).getShortDescription(),objects.get(position).getLatitude(),objects.get(position).getLongitude(),objects.get(position));
                }
                else if(objects.get(position).getFavouriteType().equals("3"))
                {
                    showShareDailog(objects.get(position).getRestaurantImage(),objects.get(position).getRestaurantTitle(),objects.get(position).getShortDescription(),objects.get(position).getLatitude(),objects.get(position).getLongitude(),objects.get(position));
                }
                else if(objects.get(position).getFavouriteType().equals("4"))
                {
                    showShareDailog(objects.get(position).getNightlifeImage(),objects.get(position).getNightlifeTitle(),objects.get(position).getShortDescription(),objects.get(position).getLatitude(),objects.get(position).getLongitude(),objects.get(position));
                }
                else if(objects.get(position).getFavouriteType().equals("5"))
                {
                    showShareDailog(objects.get(position).getTourismImage(),objects.get(position).getTourismTitle(),objects.get(position).getShortDescription(),objects.get(position).getLatitude(),objects.get(position).getLongitude(),objects.get(position));
                }
                else if(objects.get(position).getFavouriteType().equals("6"))
                {
                    showShareDailog(objects.get(position).getImage(),objects.get(position).getTitle(),objects.get(position).getShortDescription(),objects.get(position).getLatitude(),objects.get(position).getLongitude(),objects.get(position));
                }
                else if(objects.get(position).getFavouriteType().equals("7"))
                {
                    showShareDailog(objects.get(position).getImage(),objects.get(position).getTitle(),objects.get(position).getShortDescription(),objects.get(position).getLatitude(),objects.get(position).getLongitude(),objects.get(position));
                }
                else if(objects.get(position).getFavouriteType().equals("8"))
                {
                    showShareDailog(objects.get(position).getImage(),objects.get(position).getTitle(),objects.get(position).getShortDescription(),objects.get(position).getLatitude(),objects.get(position).getLongitude(),objects.get(position));
                }

            }
        });


        // Either a freshly inflated row or the recycled one, now holding this position's data.
        return convertView;
    }

    /**
     * Caches the row's image, share icon and title views so a recycled row needs no lookups.
     */
    private class ViewHolder
    {
        ImageView imgFavTit,imgFavShare;
        TextView lblFavTit;
    }

    /**
     * Loads the image asynchronously and starts a share only from onLoadingComplete, so a failed
     * or cancelled load starts no intent. The text is the title, a blank line, then the
     * description: title "Fiesta" and description "Centro" give "Fiesta\n\nCentro".
     */
    private void shareData(String newsImg, final String title, final String description) {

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

                    // Without a bitmap only the text is shared, as text/plain, with no chooser.
                    if (bitmap == null) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, title+"\n\n"+description);
                        sendIntent.setType("text/plain");
                        context.startActivity(sendIntent);
                    } else {
                        // Writes the bitmap into the MediaStore under the title "OnAppShare" and
                        // gets back a content URI string, which becomes the stream extra. Each
                        // image share adds a new entry there.
                        String pathofBmp = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "OnAppShare", null);
                        Uri bmpUri = Uri.parse(pathofBmp);
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, title+"\n\n"+description);
                        // The intent carries both the image stream and the same text as the
                        // text-only path, so receivers that accept text can show a caption.
                        shareIntent.setType("image/*");
                        // Wrapped in a chooser titled "Share Image", so the user picks the target
                        // app.
                        context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    }

                }
                catch (Exception error)
                {
                    // Any exception, such as one from the MediaStore insert or from having no app
                    // to handle the intent, is only printed. By then the dialog has already
                    // closed.
                    error.printStackTrace();
                }

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    /**
     * Opens ActMap, passing every value as a string extra under the keys lat, longi, tit, time,
     * telephone and logo. The only caller in this adapter passes empty time and telephone and the
     * item's image URL as the logo.
     */
    private void gotoLocation(String lat,String longi,String tit,String time,String telephone,String logo) {

        Intent i=new Intent(context,ActMap.class);
        i.putExtra("lat",lat);
        i.putExtra("longi",longi);
        i.putExtra("tit",tit);
        i.putExtra("time",time);
        i.putExtra("telephone",telephone);
        i.putExtra("logo",logo);
        context.startActivity(i);

    }

    /**
     * Sends the toggle request asynchronously through Retrofit. favByMe has already flipped the
     * item's flag and the label before this call, so the UI does not wait for the server.
     */
    private void callFavouriteUnfavouriteNewsAPI(FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest) {

        WebAPIClient.getInstance(context).favourite_unfavourite(favouriteUnfavouriteNewsRequest, new Callback<FavouriteUnfavouriteNewsResponse>() {
            @Override
            public void onResponse(Call<FavouriteUnfavouriteNewsResponse> call, Response<FavouriteUnfavouriteNewsResponse> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, hence the null check
                // before reading the flag.
                FavouriteUnfavouriteNewsResponse favouriteUnfavouriteNewsResponse =response.body();
                if (favouriteUnfavouriteNewsResponse != null && favouriteUnfavouriteNewsResponse.getFlag().equals("true")) {

                }
            }

            @Override
            public void onFailure(Call<FavouriteUnfavouriteNewsResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Builds the pop_share dialog with three actions: share, favourite toggle and location.
     * Parameters are final because the click listeners capture them. The favourite label reads
     * unfavoritos when isFavoriteByMe is "1" and favoritos otherwise. For a type code outside "1"
     * to "8" the label keeps the layout's own text.
     */
    private void showShareDailog(final String image, final String title, final String description, final String latitude, final String longitude, final GetAllFavourites getAllFavourites) {


        // Styled by R.style.DialogTheme, with the layout set as the whole content view.
        final Dialog shareDialog=new Dialog(context,R.style.DialogTheme);

        View view= LayoutInflater.from(context).inflate(R.layout.pop_share,null);
        shareDialog.setContentView(view);

        TextView lblShareData=(TextView)view.findViewById(R.id.lblShareData);
        // Final so the favourite listener can hand this label to favByMe, which rewrites its text.
        final TextView lblFavData=(TextView)view.findViewById(R.id.lblFavData);
        TextView lblUbicacionData=(TextView)view.findViewById(R.id.lblUbicacionData);


        // All eight branches apply the same flag-to-label rule; isFavoriteByMe must be non-null,
        // since equals is called on it.
        if(getAllFavourites.getFavouriteType().equals("1"))
        {
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }
            else
            {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }
        else if(getAllFavourites.getFavouriteType().equals("2"))
        {
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }
            else
            {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }
        else if(getAllFavourites.getFavouriteType().equals("3"))
        {
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }
            else
            {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }

        }
        else if(getAllFavourites.getFavouriteType().equals("4"))
        {
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }
            else
            {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }
        else if(getAllFavourites.getFavouriteType().equals("5"))
        {
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }
            else
            {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }
        else if(getAllFavourites.getFavouriteType().equals("6"))
        {
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }
            else
            {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }
        else if(getAllFavourites.getFavouriteType().equals("7"))
        {
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }
            else
            {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }
        else if(getAllFavourites.getFavouriteType().equals("8"))
        {
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }
            else
            {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }


        // Only the description goes through EmojiHandler.base64Decode before sharing; the title is
        // sent as stored.
        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareData(image, title, EmojiHandler.base64Decode(description));
                // The dialog closes at once, while the share starts later, once the image has
                // finished loading.
                shareDialog.dismiss();
            }
        });

        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // favByMe also rewrites this label, but the dialog closes straight away. The
                // lasting effect is the flipped flag on the item, which the next dialog for it
                // reads.
                favByMe(lblFavData,getAllFavourites);
                shareDialog.dismiss();
            }
        });

        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the dialog's title and image for the map screen and leaves time and
                // telephone empty.
                gotoLocation(latitude,longitude,title,"","",image);
                shareDialog.dismiss();
            }
        });

        // Lets the back key cancel the dialog without choosing an action.
        shareDialog.setCancelable(true);

        // A transparent background lets only the layout's own background show instead
        // of the default dialog window frame.
        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The window spans the full width, and its height wraps the pop-up's content.
        shareDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        shareDialog.show();
    }

    /**
     * Toggles the favourite state of one item for the stored user and sends it to the server. Each
     * type code picks its own id getter and type string: for example, "3" sends getRestaurantId()
     * with R.string.restaurant. For a code outside "1" to "8", nothing changes and no request is
     * sent.
     */
    private void favByMe(TextView lblFavData,GetAllFavourites getAllFavourites) {


        // The user id is read from local storage on every toggle and attached to the request.
        LocalStorage localStorage=new LocalStorage(context);
        String user_id=localStorage.GetItem(LocalStorage.user_id);

        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest=new FavouriteUnfavouriteNewsRequest();
        favouriteUnfavouriteNewsRequest.setUserId(user_id);

        // Every branch flips the flag the same way. "1" becomes "0" with the favoritos label and
        // the action "unfavourite"; anything else becomes "1" with the unfavoritos label and the
        // action "favourite". The type string sent comes from a string resource, so it depends on
        // the app's resource values.
        if(getAllFavourites.getFavouriteType().equals("1"))
        {
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getEventId());
            favouriteUnfavouriteNewsRequest.setType(context.getString(R.string.event));
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }
            else
            {
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }

            // Sent only after the item's flag and label have been updated, so the request's action
            // matches the new local state.
            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
        }
        else if(getAllFavourites.getFavouriteType().equals("2"))
        {
            // Entertainment items send getEntertainmentId with R.string.entertainment.
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getEntertainmentId());
            favouriteUnfavouriteNewsRequest.setType(context.getString(R.string.entertainment));
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }
            else
            {
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }

            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
        }
        else if(getAllFavourites.getFavouriteType().equals("3"))
        {
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getRestaurantId());
            favouriteUnfavouriteNewsRequest.setType(context.getString(R.string.restaurant));
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }
            else
            {
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }

            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
        }
        else if(getAllFavourites.getFavouriteType().equals("4"))
        {
            // Nightlife items send getNightlifeId with R.string.nightlife.
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getNightlifeId());
            favouriteUnfavouriteNewsRequest.setType(context.getString(R.string.nightlife));
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }
            else
            {
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }

            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);

        }
        else if(getAllFavourites.getFavouriteType().equals("5"))
        {
            // Tourism items send getTourismId with R.string.tourism.
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getTourismId());
            favouriteUnfavouriteNewsRequest.setType(context.getString(R.string.tourism));
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }
            else
            {
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }

            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);

        }
        else if(getAllFavourites.getFavouriteType().equals("6"))
        {
            // Code "6" sends getNewsId with R.string.news. For example, an item with flag "1" gets
            // the action "unfavourite" and its flag becomes "0".
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getNewsId());
            favouriteUnfavouriteNewsRequest.setType(context.getString(R.string.news));
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }
            else
            {
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }

            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);

        }
        else if(getAllFavourites.getFavouriteType().equals("7"))
        {
            // Code "7" sends getPromotionId with R.string.promotion, though its row reads the
            // generic getTitle and getImage.
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getPromotionId());
            favouriteUnfavouriteNewsRequest.setType(context.getString(R.string.promotion));
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }
            else
            {
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }

            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
        }
        else if(getAllFavourites.getFavouriteType().equals("8"))
        {
            // Code "8" sends getHotelId with R.string.hotel; it toggles the same way as every
            // other branch.
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getHotelId());
            favouriteUnfavouriteNewsRequest.setType(context.getString(R.string.hotel));
            if(getAllFavourites.getIsFavoriteByMe().equals("1"))
            {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }
            else
            {
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }

            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);

        }

    }

}
