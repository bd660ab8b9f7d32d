package com.torderex.onapp.framework.favouriteunfavouritenews;

/**
 * Answer of the web API call favourite_unfavourite: flag "true"/"false".
 */
public class FavouriteUnfavouriteNewsResponse {

    private String flag;

    public String getFlag() {
        return flag;
    }
}
