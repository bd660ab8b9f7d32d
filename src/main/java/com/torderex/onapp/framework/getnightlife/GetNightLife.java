/*
 * Holds one night-life place's titles, descriptions and address in base and English variants, plus
 * hours, distance, contact, links, images, position and rating, all as strings or a string list.
 * Only the favourite value and the rate can be changed after creation; every other field lacks a
 * setter and constructor, so it is set by reflection or stays null.
 */
package com.torderex.onapp.framework.getnightlife;

import java.util.ArrayList;

/**
 * One night-life place, as get_nightlife (near me, directory) lists it.
 */
public class GetNightLife {

    private String address;
    private String close_time;
    private String contact;
    private ArrayList<String> detailImages;
    /**
     * Distance is text as received, not computed here; sorting or comparing by it needs parsing
     * and a null check.
     */
    private String distance;
    private String english_address;
    private String english_full_description;
    private String english_nightlife_title;
    private String english_short_description;
    private String facebook;
    private String fullDescription;
    private String instagram;
    private String is_favorite_by_me;
    /**
     * Latitude and longitude are strings too; parse them before use and expect null or non-numeric
     * text.
     */
    private String latitude;
    private String logo;
    private String longitude;
    private String nightlifeId;
    private String nightlifeImage;
    private String nightlifeTitle;
    private String rate;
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

    /**
     * Returns the list itself, not a copy, so a caller's change alters this object.
     */
    public ArrayList<String> getDetailImages() {
        return detailImages;
    }

    public String getDistance() {
        return distance;
    }

    public String getEnglish_address() {
        return english_address;
    }

    public String getEnglish_full_description() {
        return english_full_description;
    }

    public String getEnglish_nightlife_title() {
        return english_nightlife_title;
    }

    public String getEnglish_short_description() {
        return english_short_description;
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

    public String getNightlifeId() {
        return nightlifeId;
    }

    public String getNightlifeImage() {
        return nightlifeImage;
    }

    public String getNightlifeTitle() {
        return nightlifeTitle;
    }

    public String getRate() {
        return rate;
    }

    /**
     * Rate is stored as given; there is no check that it is numeric or within any range.
     */
    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTime() {
        return time;
    }
}
