/*
 * Holds the profile that update_profile returns, filled by Gson from the data object; a field the
 * server leaves out reads as null. Unlike SignupData, it has no picture, code, status or createdAt
 * field, so after an update only these nine values can be read back, including modifiedAt from
 * modified_at.
 */
package com.torderex.onapp.framework.updateprofile;

/**
 * The saved profile, as update_profile answers it.
 */
public class UpdateProfileData {

    private String birthdate;
    private String contact;
    private String emailId;
    private String firstName;
    private String gender;
    private String lastName;
    private String modifiedAt;
    private String origin;
    private String userId;

    public String getBirthdate() {
        return birthdate;
    }

    public String getContact() {
        return contact;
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

    public String getUserId() {
        return userId;
    }
}
