package com.torderex.onapp.framework.sociallogin;

/**
 * Answer of the web API call social_login: flag "true"/"false" and the user's profile.
 */
public class SocialLoginResponse {

    private SocialLoginData data;
    private String flag;

    public SocialLoginData getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }
}
