package com.torderex.onapp.framework.getallfavourites2;

/**
 * A favourite entertainment place in the answer of get_all_favourite_news2.
 */
public class Entertainment {

    private String entertainmentTitle;
    private String image;

    public String getEntertainmentTitle() {
        return entertainmentTitle;
    }

    public String getImage() {
        return image;
    }
}
