package com.torderex.onapp.framework.uploaduserprofile;

/**
 * Body of the web API call uploadUserProfile (the JSON part "data" of the multipart request): the
 * user whose picture is uploaded.
 */
public class UploadUserProfileRequest {

    private String profilePic;
    private String userId;

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
