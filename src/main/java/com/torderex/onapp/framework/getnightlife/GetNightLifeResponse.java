package com.torderex.onapp.framework.getnightlife;

import java.util.List;

/**
 * Answer of the web API call get_nightlife: flag "true"/"false" (types "1" and "3"), a message and
 * the night-life places.
 */
public class GetNightLifeResponse {

    private List<GetNightLife> data;
    private String flag;
    private String msg;

    public List<GetNightLife> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
