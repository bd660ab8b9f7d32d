package com.torderex.onapp.framework.getallfavourites;

/**
 * Body of the web API call get_all_favourites: the user whose favourites are listed.
 */
public class GetAllFavouritesRequest {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
