package com.torderex.onapp.framework.uploaduserprofile;

/**
 * Answer of the web API call uploadUserProfile: flag "true"/"false" and the picture's new URL.
 */
public class UploadUserProfileResponse {

    private UploadUserProfileData data;
    private String flag;

    public UploadUserProfileData getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }
}
