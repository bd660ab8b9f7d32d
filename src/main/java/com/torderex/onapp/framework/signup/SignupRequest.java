/*
 * Collects the profile and password that are sent to signup. The setters only store values, and
 * Gson reads the private fields directly when it writes the body. A field never set stays null
 * and, by Gson's default, is left out of the JSON rather than sent as null. emailId goes out as
 * email_id, and profile_pic keeps its name.
 */
package com.torderex.onapp.framework.signup;

/**
 * Body of the web API call signup (the JSON part "data" of the multipart request): the new user's
 * profile and password.
 */
public class SignupRequest {

    private String birthdate;
    private String contact;
    private String emailId;
    private String firstName;
    private String gender;
    private String lastName;
    private String origin;
    private String password;
    private String profile_pic;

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

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }
}
