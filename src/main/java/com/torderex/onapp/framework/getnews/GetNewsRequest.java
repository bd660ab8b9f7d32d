package com.torderex.onapp.framework.getnews;

/**
 * Body of the web API call get_news: the user asking for the news.
 */
public class GetNewsRequest {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
