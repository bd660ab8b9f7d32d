package com.torderex.onapp.framework.getrestaurantbyspeciality;

import java.util.List;

/**
 * Answer of the web API call get_restaurant_byspeciality: flag "true"/"false" and the restaurants.
 */
public class GetRestaurantbySpecialityResponse {

    private List<GetRestaurantBySpeciality> data;
    private String flag;

    public List<GetRestaurantBySpeciality> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }
}
