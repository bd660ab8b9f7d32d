package com.torderex.onapp.framework.gettourism;

/**
 * Body of the web API call get_tourism: the user asking for the tourism places.
 */
public class GetTourismRequest {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
