/*
 * Groups the timeline into five lists, one per item type, and each getter returns its list itself.
 * Any list may be null if that group was never filled. Plain Timeline entries are not among these
 * groups.
 */
package com.torderex.onapp.framework.gettimeline;

import java.util.List;

/**
 * The timeline items grouped by type, as get_timeline answers them.
 */
public class GetTimelineData {

    private List<Entertainment> entertainment;
    private List<Event> event;
    private List<Nightlife> nightlife;
    private List<Restaurant> restaurant;
    private List<Tourism> tourism;

    public List<Entertainment> getEntertainment() {
        return entertainment;
    }

    public List<Event> getEvent() {
        return event;
    }

    public List<Nightlife> getNightlife() {
        return nightlife;
    }

    public List<Restaurant> getRestaurant() {
        return restaurant;
    }

    public List<Tourism> getTourism() {
        return tourism;
    }
}
