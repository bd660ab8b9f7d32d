package com.torderex.onapp.framework.getuserinterest;

import java.util.List;

/**
 * Answer of the web API call get_user_interest: flag "true"/"false" and every interest with the
 * user's choice.
 */
public class GetUserInterestResponse {

    private List<GetUserInterest> data;
    private String flag;

    public List<GetUserInterest> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }
}
