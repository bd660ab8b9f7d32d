package com.torderex.onapp.framework.gettimeline2;

/**
 * Body of the web API call get_timeline2: the user asking for the timeline.
 */
public class GetTimeline2Request {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
