/*
 * Holds one entry of the get_all_favourites list, for items of every type. Which type-specific id,
 * title and image fields apply depends on favouriteType. Every field is a String except the list
 * of detail image URLs. Fields the answer leaves out stay null.
 */
package com.torderex.onapp.framework.getallfavourites;

import java.util.ArrayList;

/**
 * One favourite of the user, of any type (favourite_type "1" event .. "8" hotel), as
 * get_all_favourites lists it.
 */
public class GetAllFavourites {

    private String date;
    private String description;
    /**
     * Image URLs for the item's details; null when the answer has none, so check before handing it
     * to a pager.
     */
    private ArrayList<String> detailImages;
    private String entertainmentId;
    private String entertainmentTitle;
    private String eventId;
    private String eventTitle;
    /**
     * Decides which of the type-specific fields below describe this entry; per the class comment
     * "1" is an event and "8" a hotel, so read it before choosing a title or image getter.
     */
    private String favouriteType;
    private String fullDescription;
    private String hotelId;
    private String image;
    /**
     * Only field with a setter; all others have no setters and stay as read from the answer.
     */
    private String isFavoriteByMe;
    /**
     * Coordinates arrive as text; Double.parseDouble throws on null or non-numeric text, so guard
     * before using them on a map.
     */
    private String latitude;
    private String longitude;
    private String modifiedAt;
    private String newsId;
    private String nightlifeId;
    private String nightlifeImage;
    private String nightlifeTitle;
    private String promotionId;
    private String restaurantId;
    private String restaurantImage;
    private String restaurantTitle;
    private String shortDescription;
    private String title;
    private String tourismId;
    private String tourismImage;
    private String tourismTitle;
    private String type;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this entry too.
     */
    public ArrayList<String> getDetailImages() {
        return detailImages;
    }

    public String getEntertainmentId() {
        return entertainmentId;
    }

    public String getEntertainmentTitle() {
        return entertainmentTitle;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getFavouriteType() {
        return favouriteType;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public String getHotelId() {
        return hotelId;
    }

    public String getImage() {
        return image;
    }

    public String getIsFavoriteByMe() {
        return isFavoriteByMe;
    }

    /**
     * Lets the caller change the favourite mark on this object without fetching the entry again.
     */
    public void setIsFavoriteByMe(String isFavoriteByMe) {
        this.isFavoriteByMe = isFavoriteByMe;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getNightlifeId() {
        return nightlifeId;
    }

    public String getNightlifeImage() {
        return nightlifeImage;
    }

    public String getNightlifeTitle() {
        return nightlifeTitle;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public String getRestaurantImage() {
        return restaurantImage;
    }

    public String getRestaurantTitle() {
        return restaurantTitle;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTitle() {
        return title;
    }

    public String getTourismId() {
        return tourismId;
    }

    public String getTourismImage() {
        return tourismImage;
    }

    public String getTourismTitle() {
        return tourismTitle;
    }

    public String getType() {
        return type;
    }
}
