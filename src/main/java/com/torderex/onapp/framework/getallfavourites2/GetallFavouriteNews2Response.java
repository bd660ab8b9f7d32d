package com.torderex.onapp.framework.getallfavourites2;

/**
 * Answer of the web API call get_all_favourite_news2: flag "true"/"false" and the favourites
 * grouped by type.
 */
public class GetallFavouriteNews2Response {

    private GetallFavouriteNews2Data data;
    private String flag;

    public GetallFavouriteNews2Data getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }
}
