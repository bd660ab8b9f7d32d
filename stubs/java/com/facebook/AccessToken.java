// Stand-in for the Facebook SDK's AccessToken: the token the sign-in service issued, and the user
// it was issued for.
package com.facebook;

/**
 * A signed-in user's access token.
 */
public final class AccessToken {

    private final String token;

    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
