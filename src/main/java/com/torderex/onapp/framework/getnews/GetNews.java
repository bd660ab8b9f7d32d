/*
 * Holds one news item's text, date, images, position, type and the user's like and favourite
 * values, and can be flattened into an Android Parcel and rebuilt from one. writeToParcel writes
 * the thirteen fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order. Like and favourite are the only values that can change after
 * creation.
 */
package com.torderex.onapp.framework.getnews;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * One news item, as get_news lists it. Parcelable: ActMain hands it to ActNoticiaDetails in an
 * Intent.
 */
public class GetNews implements Parcelable {

    private String date;
    private String description;
    private ArrayList<String> detailImages;
    private String image;
    private String is_favorite_by_me;
    private String is_like_by_me;
    private String latitude;
    private String logo;
    private String longitude;
    private String newsId;
    private String subtitle;
    private String title;
    private String type;

    /**
     * Parcelable requires this static field; the platform uses it to rebuild single items and
     * arrays of items.
     */
    public static final Creator<GetNews> CREATOR = new Creator<GetNews>() {
        @Override
        public GetNews createFromParcel(Parcel in) {
            return new GetNews(in);
        }

        @Override
        public GetNews[] newArray(int size) {
            // Returns an array of nulls of the given size for the platform to fill.
            return new GetNews[size];
        }
    };

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit default one.
     */
    public GetNews() {
    }

    /**
     * Reads must mirror writeToParcel one for one; swapping two lines or adding a field to one
     * side only shifts every later value into the wrong field.
     */
    protected GetNews(Parcel in) {
        date = in.readString();
        description = in.readString();
        // Pairs with writeStringList; a null list written there comes back as null, not an empty
        // list.
        detailImages = in.createStringArrayList();
        image = in.readString();
        is_favorite_by_me = in.readString();
        is_like_by_me = in.readString();
        latitude = in.readString();
        logo = in.readString();
        longitude = in.readString();
        newsId = in.readString();
        subtitle = in.readString();
        title = in.readString();
        type = in.readString();
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getDetailImages() {
        return detailImages;
    }

    public String getImage() {
        return image;
    }

    public String getIs_favorite_by_me() {
        return is_favorite_by_me;
    }

    public void setIs_favorite_by_me(String is_favorite_by_me) {
        this.is_favorite_by_me = is_favorite_by_me;
    }

    public String getIs_like_by_me() {
        return is_like_by_me;
    }

    public void setIs_like_by_me(String is_like_by_me) {
        this.is_like_by_me = is_like_by_me;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLogo() {
        return logo;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // Zero since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(description);
        dest.writeStringList(detailImages);
        dest.writeString(image);
        dest.writeString(is_favorite_by_me);
        dest.writeString(is_like_by_me);
        dest.writeString(latitude);
        dest.writeString(logo);
        dest.writeString(longitude);
        dest.writeString(newsId);
        dest.writeString(subtitle);
        dest.writeString(title);
        dest.writeString(type);
    }
}
