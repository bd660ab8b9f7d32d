package com.torderex.onapp.framework.logoutuser;

/**
 * Body of the web API call logout_user: the user and device type that log out.
 */
public class LogoutUserRequest {

    private String deviceType;
    private String userId;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
