package com.torderex.onapp.framework.getallfavourites2;

/**
 * A favourite promotion in the answer of get_all_favourite_news2.
 */
public class Promotion {

    private String image;
    private String title;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
