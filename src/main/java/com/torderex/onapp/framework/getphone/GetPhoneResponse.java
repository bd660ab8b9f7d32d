package com.torderex.onapp.framework.getphone;

/**
 * Answer of the web API call get_phone: flag "true"/"false" and the emergency numbers.
 */
public class GetPhoneResponse {

    private GetPhoneData data;
    private String flag;

    public GetPhoneData getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }
}
