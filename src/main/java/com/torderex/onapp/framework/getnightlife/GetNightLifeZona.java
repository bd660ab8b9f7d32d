package com.torderex.onapp.framework.getnightlife;

/**
 * One night-life zone, as get_nightlife with type "2" lists it.
 */
public class GetNightLifeZona {

    private String image;
    private String title;
    private String zoneId;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getZoneId() {
        return zoneId;
    }
}
