package com.torderex.onapp.framework.getphone;

/**
 * Body of the web API call get_phone: the user asking for the emergency numbers.
 */
public class GetPhoneRequest {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
