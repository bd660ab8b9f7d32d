package com.torderex.onapp.framework.gethotel;

import java.util.List;

/**
 * Answer of the web API call get_hotel: flag "true"/"false" and the hotels.
 */
public class GetHotelResponse {

    private List<GetHotel> data;
    private String flag;

    public List<GetHotel> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }
}
