package com.torderex.onapp.framework.getallfavourites2;

/**
 * A favourite news item in the answer of get_all_favourite_news2.
 */
public class News {

    private String image;
    private String title;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
