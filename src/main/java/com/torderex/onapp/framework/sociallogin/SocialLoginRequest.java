/*
 * Carries the social account's id, type and profile fields to social_login, with no password,
 * contact or origin field. The setters store values, and Gson writes the body from the fields, so
 * any field never set is left out of the JSON. socialId and socialType go out as social_id and
 * social_type.
 */
package com.torderex.onapp.framework.sociallogin;

/**
 * Body of the web API call social_login: the Facebook account's id and profile.
 */
public class SocialLoginRequest {

    private String birthdate;
    private String emailId;
    private String firstName;
    private String gender;
    private String lastName;
    private String profile_pic;
    private String socialId;
    private String socialType;

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }
}
