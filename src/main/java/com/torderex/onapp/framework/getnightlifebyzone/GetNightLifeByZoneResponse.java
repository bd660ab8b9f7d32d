package com.torderex.onapp.framework.getnightlifebyzone;

import java.util.List;

/**
 * Answer of the web API call get_nightlife_byzone: flag "true"/"false", a message and the places
 * of the zone.
 */
public class GetNightLifeByZoneResponse {

    private List<GetNightLifeByZone> data;
    private String flag;
    private String msg;

    public List<GetNightLifeByZone> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
