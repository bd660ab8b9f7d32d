package com.torderex.onapp.framework.login;

/**
 * Answer of the web API call login: flag "true"/"false", a message and the user's profile.
 */
public class LoginResponse {

    private LoginData data;
    private String flag;
    private String msg;

    public LoginData getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
