// Stand-in for the Facebook SDK's LoginResult: what a successful sign-in hands to
// FacebookCallback.onSuccess.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * A successful sign-in.
 */
public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
