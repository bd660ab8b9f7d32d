/*
 * Holds the user record that signup returns. Gson fills the fields by reflection from the
 * response's data object, so the class needs no setters, and any field the JSON leaves out stays
 * null. Under WebAPIClient's naming policy, emailId is read from email_id and createdAt from
 * created_at.
 */
package com.torderex.onapp.framework.signup;

/**
 * The profile of the user who signed up, as signup answers it.
 */
public class SignupData {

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
    /**
     * The name already has an underscore, so the naming policy keeps it as profile_pic, and its
     * getter is getProfile_pic.
     */
    private String profile_pic;
    private String status;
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

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }
}
