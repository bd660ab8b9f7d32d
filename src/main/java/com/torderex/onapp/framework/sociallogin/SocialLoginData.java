/*
 * Holds the user record that social_login returns, filled by Gson from the response's data object.
 * There are no setters, and any field the server leaves out reads as null. Unlike SignupData, it
 * names the picture profilePic, which WebAPIClient's naming policy still maps to profile_pic. It
 * also adds socialId and socialType, read from social_id and social_type, and LocalStorage has
 * keys with those same names.
 */
package com.torderex.onapp.framework.sociallogin;

/**
 * The profile of the user who logged in through Facebook, as social_login answers it.
 */
public class SocialLoginData {

    private String birthdate;
    private String code;
    private String contact;
    private String createdAt;
    private String emailId;
    private String firstName;
    private String gender;
    private String lastName;
    private String modifiedAt;
    private String origin;
    private String profilePic;
    private String socialId;
    private String socialType;
    private String userId;

    public String getBirthdate() {
        return birthdate;
    }

    public String getCode() {
        return code;
    }

    public String getContact() {
        return contact;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public String getOrigin() {
        return origin;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getSocialType() {
        return socialType;
    }

    public String getUserId() {
        return userId;
    }
}
