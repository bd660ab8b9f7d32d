package com.torderex.onapp.framework.getalllikenews;

/**
 * Answer of the web API call get_all_like_news: flag "true"/"false".
 */
public class GetAllLikeNewsResponse {

    private String flag;

    public String getFlag() {
        return flag;
    }
}
