package com.torderex.onapp.framework.getuserinterest;

/**
 * Body of the web API call get_user_interest: the user whose interests are listed.
 */
public class GetUserInterestRequest {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
