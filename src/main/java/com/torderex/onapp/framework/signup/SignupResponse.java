package com.torderex.onapp.framework.signup;

/**
 * Answer of the web API call signup: flag "true"/"false", a message and the new user's profile.
 */
public class SignupResponse {

    private SignupData data;
    private String flag;
    private String msg;

    public SignupData getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
