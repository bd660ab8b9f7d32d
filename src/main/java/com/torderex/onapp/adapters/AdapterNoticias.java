/*
 * Binds a list of GetNews items into list rows showing title, a reformatted date, subtitle, type
 * and a remotely loaded picture, and handles two taps per row. Tapping the like icon flips the
 * item's is_like_by_me flag between "1" and "0" in the shared list, swaps the icon at once, and
 * sends a like or unlike request through WebAPIClient. Tapping the share icon opens a dialog
 * offering share, a favourite toggle handled the same way, and a map screen. Both taps read the
 * stored user id first and show a login alert when it equals the guest id.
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
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.customview.AspectRatioImageView;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsRequest;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsResponse;
import com.torderex.onapp.framework.getnews.GetNews;
import com.torderex.onapp.framework.likeunlikenews.LikeUnlikeNewsRequest;
import com.torderex.onapp.framework.likeunlikenews.LikeUnlikeNewsResponse;
import com.torderex.onapp.helper.Const;
import com.torderex.onapp.helper.EmojiHandler;
import com.torderex.onapp.helper.IRoidAppHelper;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.webapis.WebAPIClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterNoticias extends ArrayAdapter<GetNews> {

    private int lastPosition = -1;
    /**
     * objects is the same list given to the superclass, so flag changes the tap handlers make on
     * its items are what later getView calls read back.
     */
    private Context context;
    private List<GetNews> objects;

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; one holder is
     * stored as each row's tag.
     */
    private class ViewHolder {

        ImageView imgNoticiasLogo;
        TextView lblNoticiasTitle;
        AspectRatioImageView imgNoticias;
        TextView lblNoticiaDes;
        TextView lblSocial;
        ImageView imgDot;
        TextView lblNoticiaDate;
        ImageView imgLike, imgShareNoticia;

    }

    public AdapterNoticias(Context context, int resource, List<GetNews> objects) {
        super(context, resource, objects);

        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a cell_noticias row is
        // inflated and its views are looked up once; otherwise the holder saved in the tag is
        // reused.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.cell_noticias, null);

            holder.imgNoticiasLogo = (ImageView) convertView.findViewById(R.id.imgNoticiasLogo);
            holder.lblNoticiasTitle = (TextView) convertView.findViewById(R.id.lblNoticiasTitle);
            holder.imgNoticias = (AspectRatioImageView) convertView.findViewById(R.id.imgNoticias);
            holder.lblNoticiaDes = (TextView) convertView.findViewById(R.id.lblNoticiaDes);
            holder.lblSocial = (TextView) convertView.findViewById(R.id.lblSocial);
            holder.imgDot = (ImageView) convertView.findViewById(R.id.imgDot);
            holder.lblNoticiaDate = (TextView) convertView.findViewById(R.id.lblNoticiaDate);
            holder.imgLike = (ImageView) convertView.findViewById(R.id.imgLike);
            holder.imgShareNoticia = (ImageView) convertView.findViewById(R.id.imgShareNoticia);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.lblNoticiasTitle.setText(objects.get(position).getTitle());
        String time=objects.get(position).getDate();

        // convertTime turns a yyyy-MM-dd hh:mm:ss value into day/month/year; a value that fails to
        // parse is shown unchanged after the prefix.
        holder.lblNoticiaDate.setText("Guatemala " + convertTime(time));
        holder.lblNoticiaDes.setText(objects.get(position).getSubtitle());

        holder.lblSocial.setText(objects.get(position).getType());

        // Clearing the bitmap first keeps a recycled row from showing the previous item's picture;
        // the placeholder then covers loading, an empty URL and failure.
        holder.imgNoticias.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(objects.get(position).getImage(), holder.imgNoticias, new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).build());

        // The anonymous click listeners can only capture final locals, so holder is copied here;
        // position is final for the same reason.
        final ViewHolder finalHolder = holder;

        holder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read on each tap, not at bind time, so the guest check uses
                // whatever is stored when the user taps.
                LocalStorage localStorage=new LocalStorage(context);
                String user_id=localStorage.GetItem(LocalStorage.user_id);
                if(!user_id.equals(Const.GUEST_USER_ID)) {
                    // The item flag and icon change before the request is sent, so the screen
                    // shows the new state at once; callIsLikeByMeAPI does not change either
                    // afterwards.
                    if (objects.get(position).getIs_like_by_me().equals("1")) {
                        finalHolder.imgLike.setImageResource(R.drawable.unlike_icon);
                        objects.get(position).setIs_like_by_me("0");

                        LikeUnlikeNewsRequest likeUnlikeNewsRequest=new LikeUnlikeNewsRequest();
                        likeUnlikeNewsRequest.setUserId(user_id);
                        likeUnlikeNewsRequest.setAction("unlike");
                        likeUnlikeNewsRequest.setNewsId(objects.get(position).getNewsId());

                        callIsLikeByMeAPI(likeUnlikeNewsRequest);


                    } else {
                        finalHolder.imgLike.setImageResource(R.drawable.like_icon);
                        objects.get(position).setIs_like_by_me("1");

                        LikeUnlikeNewsRequest likeUnlikeNewsRequest=new LikeUnlikeNewsRequest();
                        likeUnlikeNewsRequest.setUserId(user_id);
                        likeUnlikeNewsRequest.setAction("like");
                        likeUnlikeNewsRequest.setNewsId(objects.get(position).getNewsId());

                        callIsLikeByMeAPI(likeUnlikeNewsRequest);

                    }
                }else{
                    IRoidAppHelper.showAlert(context,context.getString(R.string.alert_login_first));
                }


            }
        });
        // The icon is set from the item's flag on every bind, because a recycled row may still
        // carry the icon of the item it showed before.
        if (objects.get(position).getIs_like_by_me().equals("1")) {
            finalHolder.imgLike.setImageResource(R.drawable.like_icon);
        } else {
            holder.imgLike.setImageResource(R.drawable.unlike_icon);
        }

        // Guests get the login alert; any other user gets the share dialog for this row's item.
        holder.imgShareNoticia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalStorage localStorage=new LocalStorage(context);
                String user_id=localStorage.GetItem(LocalStorage.user_id);
                if(user_id.equals(Const.GUEST_USER_ID)){
                    IRoidAppHelper.showAlert(context,context.getString(R.string.alert_login_first));
                }else{
                    showShareDailog(objects.get(position));
                }

            }
        });


        return convertView;
    }

    /**
     * Parses with the device's default locale and prints as dd/MM/yyyy; on a ParseException the
     * raw string is returned so the label still shows something readable.
     */
    private String convertTime(String time) {

        String date_str="";
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        DateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        try {
            date = originalFormat.parse(time);
            date_str = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            date_str=time;
        }

        return date_str;

    }

    /**
     * Enqueues the request on the shared WebAPIClient with a Retrofit callback; the body is
     * checked for a "true" flag, but neither that branch nor onFailure alters the item or the icon
     * set by the caller.
     */
    private void callIsLikeByMeAPI(LikeUnlikeNewsRequest likeUnlikeNewsRequest){
        WebAPIClient.getInstance(context).like_unlike_news(likeUnlikeNewsRequest, new Callback<LikeUnlikeNewsResponse>() {
            @Override
            public void onResponse(Call<LikeUnlikeNewsResponse> call, Response<LikeUnlikeNewsResponse> response) {
                LikeUnlikeNewsResponse likeUnlikeNewsResponse=response.body();
                if(likeUnlikeNewsResponse != null && likeUnlikeNewsResponse.getFlag().equals("true")){

                }
            }

            @Override
            public void onFailure(Call<LikeUnlikeNewsResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Same pattern as callIsLikeByMeAPI, for the favourite toggle in the share dialog; the reply
     * does not touch the item's favourite flag.
     */
    private void callFavouriteUnfavouriteNewsAPI(FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest){
        WebAPIClient.getInstance(context).favourite_unfavourite(favouriteUnfavouriteNewsRequest, new Callback<FavouriteUnfavouriteNewsResponse>() {
            @Override
            public void onResponse(Call<FavouriteUnfavouriteNewsResponse> call, Response<FavouriteUnfavouriteNewsResponse> response) {
                FavouriteUnfavouriteNewsResponse favouriteUnfavouriteNewsResponse=response.body();
                if(favouriteUnfavouriteNewsResponse != null && favouriteUnfavouriteNewsResponse.getFlag().equals("true")){

                }

            }

            @Override
            public void onFailure(Call<FavouriteUnfavouriteNewsResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the image through ImageLoader, which may serve it from its cache, and starts the share
     * only from the completion callback; failure and cancellation start nothing.
     */
    private void shareData(String imageUrl,final String title,final String description) {

        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {

                try {
                    // Without a bitmap, only the title and description are sent as plain text.
                    if (loadedImage == null) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                        sendIntent.setType("text/plain");
                        context.startActivity(sendIntent);
                    } else {
                        // Writing the bitmap into the device image store yields a content URI that
                        // another app can read; that URI goes in EXTRA_STREAM alongside the same
                        // text.
                        String pathofBmp = MediaStore.Images.Media.insertImage(context.getContentResolver(), loadedImage, "OnAppShare", null);
                        Uri bmpUri = Uri.parse(pathofBmp);
                        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                        shareIntent.setType("image/*");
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
     * Builds a dialog from pop_share whose three labels each act on the given item and then
     * dismiss it; the favourite label text is set from the flag before the dialog is shown.
     */
    private void showShareDailog(final GetNews getNews) {

        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View v = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        dialog.setContentView(v);

        TextView lblShareData = (TextView) v.findViewById(R.id.lblShareData);
        final TextView lblFavData = (TextView) v.findViewById(R.id.lblFavData);
        TextView lblUbicacionData = (TextView) v.findViewById(R.id.lblUbicacionData);
        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The description goes through EmojiHandler.base64Decode before sharing, while the
                // title is passed as is.
                shareData(getNews.getImage(),getNews.getTitle(),EmojiHandler.base64Decode(getNews.getDescription()));
                dialog.dismiss();
            }
        });

        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No guest check here because the dialog only opens after the share tap has
                // already rejected the guest id.
                LocalStorage localStorage=new LocalStorage(context);
                String user_id=localStorage.GetItem(LocalStorage.user_id);

                // Mirrors the like toggle: flip the item's flag, swap the label text, then send
                // favourite or unfavourite with the type taken from R.string.news.
                if (getNews.getIs_favorite_by_me().equals("1")) {
                    getNews.setIs_favorite_by_me("0");
                    lblFavData.setText(getContext().getString(R.string.favoritos));

                    FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest=new FavouriteUnfavouriteNewsRequest();
                    favouriteUnfavouriteNewsRequest.setUserId(user_id);
                    favouriteUnfavouriteNewsRequest.setType(context.getString(R.string.news));
                    favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                    favouriteUnfavouriteNewsRequest.setId(getNews.getNewsId());

                    callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);

                } else {
                    getNews.setIs_favorite_by_me("1");
                    lblFavData.setText(getContext().getString(R.string.unfavoritos));
                    FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest=new FavouriteUnfavouriteNewsRequest();
                    favouriteUnfavouriteNewsRequest.setUserId(user_id);
                    favouriteUnfavouriteNewsRequest.setType(context.getString(R.string.news));
                    favouriteUnfavouriteNewsRequest.setAction("favourite");
                    favouriteUnfavouriteNewsRequest.setId(getNews.getNewsId());

                    callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                }
                dialog.dismiss();
            }
        });

        // Initial label follows the current flag, matching the text the toggle sets after a tap,
        // so reopening the dialog stays consistent.
        if (getNews.getIs_favorite_by_me().equals("1")) {
            lblFavData.setText(getContext().getString(R.string.unfavoritos));
        } else {
            lblFavData.setText(getContext().getString(R.string.favoritos));
        }


        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This screen passes an empty telephone; latitude, longitude, title, date and logo
                // come from the item.
                gotoLocation(getNews.getLatitude(),getNews.getLongitude(),getNews.getTitle(),getNews.getDate(),"",getNews.getLogo());
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        // A transparent window background and a full-width layout let the pop_share content draw
        // its own shape across the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    /**
     * Starts ActMap with the values as string extras under the keys lat, longi, tit, time,
     * telephone and logo; the receiving screen must read the same keys.
     */
    private void gotoLocation(String lat,String longi,String tit,String time,String telephone,String logo) {

        Intent i = new Intent(context, ActMap.class);
        i.putExtra("lat",lat);
        i.putExtra("longi",longi);
        i.putExtra("tit", tit);
        i.putExtra("time",time);
        i.putExtra("telephone",telephone);
        i.putExtra("logo",logo);
        context.startActivity(i);

    }
}
