package com.torderex.onapp.framework.gettimeline;

/**
 * Body of the web API call get_timeline: the user asking for the timeline.
 */
public class GetTimelineRequest {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
