package com.torderex.onapp.framework.getpromotionbycategory;

/**
 * Body of the web API call get_promotion_bycategory: the category whose promotions are listed.
 */
public class GetPromotionByCategoryRequest {

    private String category;
    private String userId;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
