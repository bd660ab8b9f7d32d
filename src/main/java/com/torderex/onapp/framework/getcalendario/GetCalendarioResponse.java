package com.torderex.onapp.framework.getcalendario;

import java.util.List;

/**
 * Answer of the web API call get_calendario: flag "true"/"false" and the calendar entries.
 */
public class GetCalendarioResponse {

    private List<GetCalendario> data;
    private String flag;

    public List<GetCalendario> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }
}
