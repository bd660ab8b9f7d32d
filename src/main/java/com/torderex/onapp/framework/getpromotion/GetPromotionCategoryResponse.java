package com.torderex.onapp.framework.getpromotion;

import java.util.List;

/**
 * Answer of the web API call get_promotion: flag "true"/"false" (type "2"), a message and the
 * promotion categories.
 */
public class GetPromotionCategoryResponse {

    private List<GetPromotionUbicacion> data;
    private String flag;
    private String msg;

    public List<GetPromotionUbicacion> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
