package com.torderex.onapp.framework.getevent;

import java.util.List;

/**
 * One group of events (an event type with its options), as get_event lists it.
 */
public class GetEvent {

    private String eventType;
    private List<Option> option;

    public String getEventType() {
        return eventType;
    }

    public List<Option> getOption() {
        return option;
    }
}
