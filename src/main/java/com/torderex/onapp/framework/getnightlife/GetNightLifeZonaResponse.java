package com.torderex.onapp.framework.getnightlife;

import java.util.List;

/**
 * Answer of the web API call get_nightlife: flag "true"/"false" (type "2"), a message and the
 * zones.
 */
public class GetNightLifeZonaResponse {

    private List<GetNightLifeZona> data;
    private String flag;
    private String msg;

    public List<GetNightLifeZona> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
