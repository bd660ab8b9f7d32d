package com.torderex.onapp.framework.getallfavourites;

import java.util.List;

/**
 * Answer of the web API call get_all_favourites: flag "true"/"false" and the user's favourites of
 * every type.
 */
public class GetAllFavouritesResponse {

    private List<GetAllFavourites> data;
    private String flag;

    public List<GetAllFavourites> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }
}
