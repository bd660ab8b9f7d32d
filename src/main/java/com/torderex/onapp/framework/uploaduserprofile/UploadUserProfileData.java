package com.torderex.onapp.framework.uploaduserprofile;

/**
 * The uploaded picture's URL, as uploadUserProfile answers it.
 */
public class UploadUserProfileData {

    private String profilePic;

    public String getProfilePic() {
        return profilePic;
    }
}
