package com.torderex.onapp.framework.getuserinterest;

/**
 * One interest, whether the user chose it, and the user's saved age, as get_user_interest lists
 * it.
 */
public class GetUserInterest {

    private String age;
    private String interestId;
    private String isMyInterest;
    private String title;

    public String getAge() {
        return age;
    }

    public String getInterestId() {
        return interestId;
    }

    public String getIsMyInterest() {
        return isMyInterest;
    }

    public void setIsMyInterest(String isMyInterest) {
        this.isMyInterest = isMyInterest;
    }

    public String getTitle() {
        return title;
    }
}
