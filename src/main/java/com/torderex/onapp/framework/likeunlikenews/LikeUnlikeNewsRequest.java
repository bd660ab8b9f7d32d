package com.torderex.onapp.framework.likeunlikenews;

/**
 * Body of the web API call like_unlike_news: likes or unlikes one news item.
 */
public class LikeUnlikeNewsRequest {

    private String action;
    private String newsId;
    private String userId;

    public void setAction(String action) {
        this.action = action;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
