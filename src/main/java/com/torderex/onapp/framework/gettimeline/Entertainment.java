/*
 * Describes one entertainment place from the timeline: title, one description, location, contact,
 * social links, images, a PDF reference, rating and opening and closing times. All of these are
 * unchecked strings. Unlike the restaurant, night-life and tourism types, it has a single
 * description instead of short and full ones, and a plain image field. Only is_favorite_by_me has
 * a setter, so it is the one field a caller can change after receiving the object.
 */
package com.torderex.onapp.framework.gettimeline;

import java.util.ArrayList;

/**
 * One entertainment place of the timeline (get_timeline).
 */
public class Entertainment {

    private String address;
    private String close_time;
    private String contact;
    private String description;
    /**
     * The getter returns this list itself, not a copy, and the list may be null.
     */
    private ArrayList<String> detailImages;
    private String entertainmentId;
    private String entertainmentTitle;
    private String facebook;
    private String image;
    private String instagram;
    private String is_favorite_by_me;
    private String latitude;
    private String longitude;
    private String pdf;
    private String rate;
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

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getDetailImages() {
        return detailImages;
    }

    public String getEntertainmentId() {
        return entertainmentId;
    }

    public String getEntertainmentTitle() {
        return entertainmentTitle;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getImage() {
        return image;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getIs_favorite_by_me() {
        return is_favorite_by_me;
    }

    /**
     * This changes only this object; nothing here sends the new value on.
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

    public String getTime() {
        return time;
    }
}
