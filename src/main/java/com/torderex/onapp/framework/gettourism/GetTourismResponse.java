package com.torderex.onapp.framework.gettourism;

import java.util.List;

/**
 * Answer of the web API call get_tourism: flag "true"/"false", a message and the tourism places.
 */
public class GetTourismResponse {

    private List<GetTourism> data;
    private String flag;
    private String msg;

    public List<GetTourism> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
