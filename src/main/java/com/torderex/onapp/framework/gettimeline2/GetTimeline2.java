/*
 * Holds one timeline item of any type in a single flat class. Alongside shared fields such as
 * address, contact, rate and images, it carries the prefixed id, title and image fields of all
 * five kinds at once. The timelineType field tells which kind the item is, and so which prefixed
 * fields a caller should read; the class itself does not check or enforce this. Unlike the
 * get_timeline classes, its names are camelCase (closeTime, isFavoriteByMe), and it adds a date
 * field. The favourite flag and the rate are the only fields with setters.
 */
package com.torderex.onapp.framework.gettimeline2;

import java.util.ArrayList;

/**
 * One timeline item of any type (timeline_type "1" event .. "5" tourism), as get_timeline2 lists
 * it.
 */
public class GetTimeline2 {

    private String address;
    private String closeTime;
    private String contact;
    /**
     * The date field appears only in this timeline class, and, like time and closeTime, it is kept
     * as unparsed text.
     */
    private String date;
    /**
     * The getter returns this list itself, not a copy; it may be null.
     */
    private ArrayList<String> detailImages;
    /**
     * Each id and title pair belongs to one kind. For an item typed as an event, eventId and
     * eventTitle are the pair to read, and the other pairs carry no meaning for it.
     */
    private String entertainmentId;
    private String entertainmentTitle;
    private String eventId;
    private String eventTitle;
    private String facebook;
    private String fullDescription;
    /**
     * The image field is the unprefixed image field, as in Event and Entertainment. Restaurant,
     * night-life and tourism items have their own prefixed image fields instead.
     */
    private String image;
    private String instagram;
    private String isFavoriteByMe;
    private String latitude;
    private String logo;
    private String longitude;
    private String nightlifeId;
    private String nightlifeImage;
    private String nightlifeTitle;
    private String pdf;
    private String rate;
    private String restaurantId;
    private String restaurantImage;
    private String restaurantTitle;
    private String shortDescription;
    private String time;
    /**
     * This type code is kept as text and compared as text; no value outside the five kinds is
     * rejected here.
     */
    private String timelineType;
    private String tourismId;
    private String tourismImage;
    private String tourismTitle;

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
     * This setter updates only this object; nothing here sends the change to the server.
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

    public String getNightlifeId() {
        return nightlifeId;
    }

    public String getNightlifeImage() {
        return nightlifeImage;
    }

    public String getNightlifeTitle() {
        return nightlifeTitle;
    }

    public String getPdf() {
        return pdf;
    }

    public String getRate() {
        return rate;
    }

    /**
     * Like the favourite setter, this changes the local copy only. The rate stays a string, so
     * arithmetic on it needs parsing first.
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

    public String getTimelineType() {
        return timelineType;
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
