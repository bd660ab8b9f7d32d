/*
 * Holds one get_all_favourite_news2 answer's favourites in one list per type, each using that
 * type's own item class. A type the answer omits leaves its list null rather than empty, so check
 * each getter before iterating.
 */
package com.torderex.onapp.framework.getallfavourites2;

import java.util.List;

/**
 * The user's favourites grouped by type, as get_all_favourite_news2 answers them.
 */
public class GetallFavouriteNews2Data {

    private List<Entertainment> entertainment;
    private List<Event> event;
    private List<News> news;
    private List<Nightlife> nightlife;
    private List<Promotion> promotion;
    private List<Restaurant> restaurant;

    public List<Entertainment> getEntertainment() {
        return entertainment;
    }

    public List<Event> getEvent() {
        return event;
    }

    public List<News> getNews() {
        return news;
    }

    public List<Nightlife> getNightlife() {
        return nightlife;
    }

    public List<Promotion> getPromotion() {
        return promotion;
    }

    public List<Restaurant> getRestaurant() {
        return restaurant;
    }
}
