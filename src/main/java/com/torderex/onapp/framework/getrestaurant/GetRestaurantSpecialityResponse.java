package com.torderex.onapp.framework.getrestaurant;

import java.util.List;

/**
 * Answer of the web API call get_restaurant: flag "true"/"false" (type "2"), a message and the
 * specialities.
 */
public class GetRestaurantSpecialityResponse {

    private List<GetRestaurantSpeciality> data;
    private String flag;
    private String msg;

    public List<GetRestaurantSpeciality> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
