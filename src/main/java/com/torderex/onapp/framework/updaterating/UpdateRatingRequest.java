package com.torderex.onapp.framework.updaterating;

/**
 * Body of the web API call update_rating: the user's rating ("1".."5") of one place.
 */
public class UpdateRatingRequest {

    private String id;
    private String rate;
    private String type;
    private String userId;

    public void setId(String id) {
        this.id = id;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
