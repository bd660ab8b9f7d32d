/*
 * Holds one event's text, date, time, place, contact links and images as strings, read through
 * getters. Only is_favorite_by_me has a setter; no other field has a setter or constructor, so
 * each is set by reflection or stays null.
 */
package com.torderex.onapp.framework.getevent;

import java.util.ArrayList;

/**
 * One event inside a GetEvent group.
 */
public class Option {

    private String address;
    private String contact;
    private String date;
    private ArrayList<String> detailImages;
    private String eventId;
    private String eventTitle;
    private String facebook;
    private String fullDescription;
    private String image;
    private String instagram;
    private String is_favorite_by_me;
    /**
     * Coordinates are strings, so callers must parse them and handle null or non-numeric text
     * before any map use.
     */
    private String latitude;
    private String longitude;
    private String shortDescription;
    private String time;

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns the stored list itself, not a copy; a caller's change to it shows in this object.
     */
    public ArrayList<String> getDetailImages() {
        return detailImages;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventTitle() {
        return eventTitle;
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

    public String getIs_favorite_by_me() {
        return is_favorite_by_me;
    }

    /**
     * Lets an existing event's favourite value change while all other values stay as received.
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

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTime() {
        return time;
    }
}
