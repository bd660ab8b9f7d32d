package com.torderex.onapp.framework.getevent;

import java.util.List;

/**
 * Answer of the web API call get_event: flag "true"/"false" and the event groups.
 */
public class GetEventResponse {

    private List<GetEvent> data;
    private String flag;
    private String msg;

    public List<GetEvent> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
