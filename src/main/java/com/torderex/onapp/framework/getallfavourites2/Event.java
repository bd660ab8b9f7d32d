package com.torderex.onapp.framework.getallfavourites2;

/**
 * A favourite event in the answer of get_all_favourite_news2.
 */
public class Event {

    private String eventTitle;
    private String image;

    public String getEventTitle() {
        return eventTitle;
    }

    public String getImage() {
        return image;
    }
}
