package com.torderex.onapp.framework.getentertainment;

import java.util.List;

/**
 * Answer of the web API call get_entertainment: flag "true"/"false" and the entertainment groups.
 */
public class GetEntertainmentResponse {

    private List<GetEntertainment> data;
    private String flag;
    private String msg;

    public List<GetEntertainment> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
