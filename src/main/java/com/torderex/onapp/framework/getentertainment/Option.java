/*
 * Holds one entertainment place of a GetEntertainment group. The title and both descriptions come
 * in a default form and a separate English form, and nothing here falls back from one to the
 * other. Every field is a String apart from the detail image URL list, and isFavoriteByMe is the
 * only field with a setter. Fields the answer omits stay null.
 */
package com.torderex.onapp.framework.getentertainment;

import java.util.ArrayList;

/**
 * One entertainment place inside a GetEntertainment group.
 */
public class Option {

    private String address;
    private String closeTime;
    private String contact;
    private String date;
    /**
     * Image URLs for the details screen; null when absent, so check before building a pager from
     * it.
     */
    private ArrayList<String> detailImages;
    private String englishEntertainmentTitle;
    private String englishFullDescription;
    private String englishShortDescription;
    private String entertainmentId;
    private String entertainmentTitle;
    private String facebook;
    private String fullDescription;
    private String image;
    private String instagram;
    private String isFavoriteByMe;
    /**
     * Position kept as text; parse it before use, since Double.parseDouble throws on null or
     * non-numeric values.
     */
    private String latitude;
    private String logo;
    private String longitude;
    private String pdf;
    private String shortDescription;
    private String time;

    public String getAddress() {
        return address;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getContact() {
        return contact;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns the stored list itself, not a copy; edits by the caller show up in this option.
     */
    public ArrayList<String> getDetailImages() {
        return detailImages;
    }

    public String getEnglishEntertainmentTitle() {
        return englishEntertainmentTitle;
    }

    public String getEnglishFullDescription() {
        return englishFullDescription;
    }

    public String getEnglishShortDescription() {
        return englishShortDescription;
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

    public String getFullDescription() {
        return fullDescription;
    }

    public String getImage() {
        return image;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getIsFavoriteByMe() {
        return isFavoriteByMe;
    }

    /**
     * Lets the caller update the favourite mark on this object without reloading the whole group.
     */
    public void setIsFavoriteByMe(String isFavoriteByMe) {
        this.isFavoriteByMe = isFavoriteByMe;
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

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTime() {
        return time;
    }
}
