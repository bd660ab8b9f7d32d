package com.torderex.onapp.framework.getpromotionbycategory;

import java.util.List;

/**
 * Answer of the web API call get_promotion_bycategory: flag "true"/"false", a message and the
 * promotions.
 */
public class GetPromotionByCategoryResponse {

    private List<GetPromotionByCategory> data;
    private String flag;
    private String msg;

    public List<GetPromotionByCategory> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
