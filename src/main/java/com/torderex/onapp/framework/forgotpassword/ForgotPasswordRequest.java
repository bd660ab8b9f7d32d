package com.torderex.onapp.framework.forgotpassword;

/**
 * Body of the web API call forgot_password: the e-mail address of the account whose password is
 * forgotten.
 */
public class ForgotPasswordRequest {

    private String emailId;

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
}
