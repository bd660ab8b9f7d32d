package com.torderex.onapp.framework.login;

/**
 * Body of the web API call login: e-mail address and password.
 */
public class LoginRequest {

    private String emailId;
    private String password;

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
