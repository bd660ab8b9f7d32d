package com.torderex.onapp.framework.getallfavouritenews;

/**
 * Answer of the web API call get_all_favourite_news: flag "true"/"false".
 */
public class GetallFavouriteNewsResponse {

    private String flag;

    public String getFlag() {
        return flag;
    }
}
