package com.torderex.onapp.framework.favouriteunfavouritenews;

/**
 * Body of the web API call favourite_unfavourite: marks or unmarks one item of any type as the
 * user's favourite.
 */
public class FavouriteUnfavouriteNewsRequest {

    private String action;
    private String id;
    private String type;
    private String userId;

    public void setAction(String action) {
        this.action = action;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
