/*
 * Describes one restaurant from the timeline: title, logo and main image, short and full
 * descriptions, location, contact, social links, gallery images, a PDF reference, rating and
 * hours, all as unchecked strings. It shares its field set with Nightlife apart from the
 * restaurant prefix on id, title and image. Unlike GetRestaurantBySpeciality, it has logo and
 * social links but no english_ fields. Only is_favorite_by_me has a setter.
 */
package com.torderex.onapp.framework.gettimeline;

import java.util.ArrayList;

/**
 * One restaurant of the timeline (get_timeline).
 */
public class Restaurant {

    private String address;
    private String close_time;
    private String contact;
    /**
     * The getter hands out this list itself, not a copy, and it may be null.
     */
    private ArrayList<String> detailImages;
    private String facebook;
    private String fullDescription;
    private String instagram;
    private String is_favorite_by_me;
    private String latitude;
    /**
     * The logo and restaurantImage fields are independent; neither getter substitutes the other
     * when one is null.
     */
    private String logo;
    private String longitude;
    private String pdf;
    private String rate;
    private String restaurantId;
    private String restaurantImage;
    private String restaurantTitle;
    private String shortDescription;
    private String time;

    public String getAddress() {
        return address;
    }

    public String getClose_time() {
        return close_time;
    }

    public String getContact() {
        return contact;
    }

    public ArrayList<String> getDetailImages() {
        return detailImages;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getIs_favorite_by_me() {
        return is_favorite_by_me;
    }

    /**
     * This updates the local object only; nothing here sends the change on.
     */
    public void setIs_favorite_by_me(String is_favorite_by_me) {
        this.is_favorite_by_me = is_favorite_by_me;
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

    public String getPdf() {
        return pdf;
    }

    public String getRate() {
        return rate;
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

    public String getTime() {
        return time;
    }
}
