package com.torderex.onapp.framework.getpromotion;

/**
 * One promotion category, as get_promotion with type "2" lists it.
 */
public class GetPromotionUbicacion {

    private String image;
    private String promotionCategoryId;
    private String title;

    public String getImage() {
        return image;
    }

    public String getPromotionCategoryId() {
        return promotionCategoryId;
    }

    public String getTitle() {
        return title;
    }
}
