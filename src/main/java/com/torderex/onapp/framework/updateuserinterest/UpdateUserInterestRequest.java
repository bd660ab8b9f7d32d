package com.torderex.onapp.framework.updateuserinterest;

/**
 * Body of the web API call update_user_interest: the interest ids the user chose (comma-separated)
 * and age.
 */
public class UpdateUserInterestRequest {

    private String age;
    private String interest;
    private String userId;

    public void setAge(String age) {
        this.age = age;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
