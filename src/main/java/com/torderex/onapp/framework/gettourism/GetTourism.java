/*
 * Describes one tourism place from the tourism listing: title, logo and main image, short and full
 * descriptions, location, contact, social links, gallery images, a service field, rating and
 * hours, all as unchecked strings. Compared with the timeline's Tourism, it adds close_time and
 * service and lacks pdf. Screens that accept both types must check which fields exist. The
 * favourite flag and the rate are the only fields with setters.
 */
package com.torderex.onapp.framework.gettourism;

import java.util.ArrayList;

/**
 * One tourism place, as get_tourism lists it.
 */
public class GetTourism {

    private String address;
    private String close_time;
    private String contact;
    /**
     * The getter hands out this list itself rather than a copy; it may be null.
     */
    private ArrayList<String> detailImages;
    private String facebook;
    private String fullDescription;
    private String instagram;
    private String is_favorite_by_me;
    private String latitude;
    private String logo;
    private String longitude;
    private String rate;
    /**
     * The service field is found only in this class among the place types and is read as plain
     * text.
     */
    private String service;
    private String shortDescription;
    private String time;
    private String tourismId;
    private String tourismImage;
    private String tourismTitle;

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
     * This changes only the local object; nothing here sends the new value anywhere.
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

    public String getRate() {
        return rate;
    }

    /**
     * This updates the local copy only, and the rating stays a string.
     */
    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getService() {
        return service;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTime() {
        return time;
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
}
