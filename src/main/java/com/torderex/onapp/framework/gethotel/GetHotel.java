/*
 * Holds one hotel's titles, descriptions and address in base and English variants, plus hours,
 * contact, links, images, position and rating, all as strings or a string list. Being
 * Serializable, it can travel whole through Java serialization. The favourite value and the rate
 * are the only fields that can be changed after creation; the rest are set by reflection or left
 * null.
 */
package com.torderex.onapp.framework.gethotel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One hotel, as get_hotel lists it.
 */
public class GetHotel implements Serializable {

    /**
     * With no serialVersionUID declared, the runtime derives the class's serial id from its shape,
     * so adding, removing or retyping a field changes it, and data serialized under the old shape
     * will not read back.
     */
    private String address;
    private String close_time;
    private String contact;
    private ArrayList<String> detailImages;
    private String english_address;
    private String english_full_description;
    private String english_short_description;
    private String english_title;
    private String facebook;
    private String full_description;
    private String hotelId;
    private String image;
    private String instagram;
    private String is_favorite_by_me;
    private String latitude;
    private String logo;
    private String longitude;
    private String rate;
    private String short_description;
    private String time;
    private String title;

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
     * Returns the list itself, not a copy, so a caller's edits change this hotel.
     */
    public ArrayList<String> getDetailImages() {
        return detailImages;
    }

    public String getEnglish_address() {
        return english_address;
    }

    public String getEnglish_full_description() {
        return english_full_description;
    }

    public String getEnglish_short_description() {
        return english_short_description;
    }

    public String getEnglish_title() {
        return english_title;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getFull_description() {
        return full_description;
    }

    public String getHotelId() {
        return hotelId;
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
     * Rate is a string; any numeric use needs parsing and a fallback for null.
     */
    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getShort_description() {
        return short_description;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
