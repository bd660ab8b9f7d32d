package com.torderex.onapp.framework.getallfavourites2;

/**
 * A favourite night-life place in the answer of get_all_favourite_news2.
 */
public class Nightlife {

    private String nightlifeImage;
    private String nightlifeTitle;

    public String getNightlifeImage() {
        return nightlifeImage;
    }

    public String getNightlifeTitle() {
        return nightlifeTitle;
    }
}
