package com.torderex.onapp.framework.getpromotion;

import java.util.List;

/**
 * Answer of the web API call get_promotion: flag "true"/"false" (types "1" and "3"), a message and
 * the promotions.
 */
public class GetPromotionResponse {

    private List<GetPromotion> data;
    private String flag;
    private String msg;

    public List<GetPromotion> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
