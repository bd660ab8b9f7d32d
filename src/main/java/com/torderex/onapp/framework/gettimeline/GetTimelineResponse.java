package com.torderex.onapp.framework.gettimeline;

/**
 * Answer of the web API call get_timeline: flag "true"/"false", a message and the timeline grouped
 * by type.
 */
public class GetTimelineResponse {

    private GetTimelineData data;
    private String flag;
    private String msg;

    public GetTimelineData getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
