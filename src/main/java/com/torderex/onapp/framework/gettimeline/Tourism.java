/*
 * Describes one tourism place from the timeline: title, logo and main image, short and full
 * descriptions, location, contact, social links, gallery images, a PDF reference, rating and a
 * time, all as unchecked strings. Unlike Restaurant and Nightlife, it has no close_time. Unlike
 * GetTourism, it has a pdf but no close_time or service, so the two tourism types cannot be
 * swapped field for field. Only is_favorite_by_me has a setter.
 */
package com.torderex.onapp.framework.gettimeline;

import java.util.ArrayList;

/**
 * One tourism place of the timeline (get_timeline).
 */
public class Tourism {

    private String address;
    private String contact;
    /**
     * The getter returns this list itself rather than a copy; it may be null.
     */
    private ArrayList<String> detailImages;
    private String facebook;
    private String fullDescription;
    private String instagram;
    private String is_favorite_by_me;
    private String latitude;
    private String logo;
    private String longitude;
    private String pdf;
    private String rate;
    private String shortDescription;
    private String time;
    private String tourismId;
    private String tourismImage;
    private String tourismTitle;

    public String getAddress() {
        return address;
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
     * This changes only this object; nothing here reports the change anywhere.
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
