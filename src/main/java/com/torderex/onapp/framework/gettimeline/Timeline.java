package com.torderex.onapp.framework.gettimeline;

/**
 * One plain timeline entry of the timeline (get_timeline).
 */
public class Timeline {

    private String timelineImage;
    private String timelineTitle;

    public String getTimelineImage() {
        return timelineImage;
    }

    public String getTimelineTitle() {
        return timelineTitle;
    }
}
