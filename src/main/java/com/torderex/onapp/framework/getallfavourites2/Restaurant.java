package com.torderex.onapp.framework.getallfavourites2;

/**
 * A favourite restaurant in the answer of get_all_favourite_news2.
 */
public class Restaurant {

    private String restaurantImage;
    private String restaurantTitle;

    public String getRestaurantImage() {
        return restaurantImage;
    }

    public String getRestaurantTitle() {
        return restaurantTitle;
    }
}
