package com.torderex.onapp.framework.updateuserinterest;

/**
 * Answer of the web API call update_user_interest: flag "true"/"false".
 */
public class UpdateUserInterestResponse {

    private String flag;

    public String getFlag() {
        return flag;
    }
}
