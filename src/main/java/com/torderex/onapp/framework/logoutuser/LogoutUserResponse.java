package com.torderex.onapp.framework.logoutuser;

/**
 * Answer of the web API call logout_user: flag "true"/"false".
 */
public class LogoutUserResponse {

    private String flag;

    public String getFlag() {
        return flag;
    }
}
