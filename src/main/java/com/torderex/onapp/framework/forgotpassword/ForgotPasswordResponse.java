package com.torderex.onapp.framework.forgotpassword;

/**
 * Answer of the web API call forgot_password: flag "true"/"false".
 */
public class ForgotPasswordResponse {

    private String flag;

    public String getFlag() {
        return flag;
    }
}
