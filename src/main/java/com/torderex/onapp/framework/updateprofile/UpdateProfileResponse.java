package com.torderex.onapp.framework.updateprofile;

/**
 * Answer of the web API call update_profile: flag "true"/"false", a message and the saved profile.
 */
public class UpdateProfileResponse {

    private UpdateProfileData data;
    private String flag;
    private String msg;

    public UpdateProfileData getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
