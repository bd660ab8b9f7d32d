package com.torderex.onapp.framework.getrestaurant;

import java.util.List;

/**
 * Answer of the web API call get_restaurant: flag "true"/"false" (types "1" and "3"), a message
 * and the restaurants.
 */
public class GetRestaurantResponse {

    private List<GetRestaurant> data;
    private String flag;
    private String msg;

    public List<GetRestaurant> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
