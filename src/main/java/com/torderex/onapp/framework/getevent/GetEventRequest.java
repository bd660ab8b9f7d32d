package com.torderex.onapp.framework.getevent;

/**
 * Body of the web API call get_event: the user asking for the events.
 */
public class GetEventRequest {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
