package com.torderex.onapp.framework.updaterating;

/**
 * Answer of the web API call update_rating: flag "true"/"false".
 */
public class UpdateRatingResponse {

    private String flag;

    public String getFlag() {
        return flag;
    }
}
