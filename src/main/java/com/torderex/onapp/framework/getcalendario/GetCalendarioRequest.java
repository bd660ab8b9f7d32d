package com.torderex.onapp.framework.getcalendario;

/**
 * Body of the web API call get_calendario: the user asking for the calendar.
 */
public class GetCalendarioRequest {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
