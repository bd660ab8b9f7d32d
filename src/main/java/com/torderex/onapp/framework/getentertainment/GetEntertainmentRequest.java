package com.torderex.onapp.framework.getentertainment;

/**
 * Body of the web API call get_entertainment: the section ("1" main, "2" Antigua, "3" Panajachel)
 * to list.
 */
public class GetEntertainmentRequest {

    private String section;
    private String userId;

    public void setSection(String section) {
        this.section = section;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
