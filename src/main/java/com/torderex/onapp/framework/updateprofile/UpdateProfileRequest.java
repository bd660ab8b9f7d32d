/*
 * Carries the edited profile to update_profile, identified by userId, which is sent as user_id.
 * Gson writes the body from the fields that the setters filled, and any field never set is left
 * out of the JSON. profilePic is a plain string here, while a picture file travels through
 * uploadUserProfile as a multipart part.
 */
package com.torderex.onapp.framework.updateprofile;

/**
 * Body of the web API call update_profile: the user's edited profile.
 */
public class UpdateProfileRequest {

    private String birthdate;
    private String contact;
    private String emailId;
    private String firstName;
    private String gender;
    private String lastName;
    private String origin;
    private String profilePic;
    private String userId;

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setContact(String contact) {
        this.contact = contact;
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

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
