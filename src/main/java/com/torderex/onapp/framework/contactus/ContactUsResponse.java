package com.torderex.onapp.framework.contactus;

/**
 * Answer of the web API call contact_us: flag "true"/"false" and a message for the user.
 */
public class ContactUsResponse {

    private String flag;
    private String msg;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
