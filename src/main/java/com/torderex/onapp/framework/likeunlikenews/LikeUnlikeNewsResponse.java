package com.torderex.onapp.framework.likeunlikenews;

/**
 * Answer of the web API call like_unlike_news: flag "true"/"false".
 */
public class LikeUnlikeNewsResponse {

    private String flag;

    public String getFlag() {
        return flag;
    }
}
