package com.torderex.onapp.framework.getallfavourites2;

/**
 * Body of the web API call get_all_favourite_news2: the user whose favourites are listed.
 */
public class GetallFavouriteNews2Request {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
