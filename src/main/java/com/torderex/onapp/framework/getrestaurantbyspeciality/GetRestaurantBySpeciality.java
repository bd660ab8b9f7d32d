/*
 * Describes one restaurant listed for a speciality: location, contact, descriptions and title in
 * two languages, images, a PDF reference, rating and hours. Every value is a string that is
 * neither parsed nor checked, so coordinates, rate and times stay as text, and any of them may be
 * null. Only the favourite flag and the rate have setters, so these are the two fields a caller
 * can change on a received object.
 */
package com.torderex.onapp.framework.getrestaurantbyspeciality;

import java.util.ArrayList;

/**
 * One restaurant of a speciality, as get_restaurant_byspeciality lists it.
 */
public class GetRestaurantBySpeciality {

    private String address;
    private String close_time;
    private String contact;
    /**
     * The getter hands out this list itself, not a copy, so a caller's changes to it show here; it
     * may be null.
     */
    private ArrayList<String> detailImages;
    /**
     * Each english_ field pairs with address, fullDescription, restaurantTitle or
     * shortDescription. No getter chooses between the two languages; the caller picks which to
     * show.
     */
    private String english_address;
    private String english_full_description;
    private String english_restaurant_title;
    private String english_short_description;
    private String fullDescription;
    /**
     * This flag is kept as text, and no set of allowed values is checked here.
     */
    private String is_favorite_by_me;
    private String latitude;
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

    public String getEnglish_address() {
        return english_address;
    }

    public String getEnglish_full_description() {
        return english_full_description;
    }

    public String getEnglish_restaurant_title() {
        return english_restaurant_title;
    }

    public String getEnglish_short_description() {
        return english_short_description;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public String getIs_favorite_by_me() {
        return is_favorite_by_me;
    }

    /**
     * This setter changes only this object; nothing in the class sends the change anywhere.
     */
    public void setIs_favorite_by_me(String is_favorite_by_me) {
        this.is_favorite_by_me = is_favorite_by_me;
    }

    public String getLatitude() {
        return latitude;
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

    /**
     * Like the favourite setter, this updates the local copy only. The value stays a string, so
     * any arithmetic on ratings must parse it first.
     */
    public void setRate(String rate) {
        this.rate = rate;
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
