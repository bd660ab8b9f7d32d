package com.torderex.onapp.framework.gettimeline2;

import java.util.List;

/**
 * Answer of the web API call get_timeline2: flag "true"/"false" and the timeline items.
 */
public class GetTimeline2Response {

    private List<GetTimeline2> data;
    private String flag;

    public List<GetTimeline2> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }
}
