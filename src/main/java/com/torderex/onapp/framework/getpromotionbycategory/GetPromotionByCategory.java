/*
 * Holds one promotion of a category with the same fifteen fields as GetPromotion: title, service,
 * description, hours, address, contact, links, images, position and rating, all strings. Only the
 * favourite value and the rate have setters; the rest are set by reflection or stay null.
 */
package com.torderex.onapp.framework.getpromotionbycategory;

/**
 * One promotion of a category, as get_promotion_bycategory lists it.
 */
public class GetPromotionByCategory {

    private String address;
    private String contact;
    private String facebook;
    private String image;
    private String instagram;
    private String is_favorite_by_me;
    /**
     * Coordinates are strings; parse and null-check them before use.
     */
    private String latitude;
    private String logo;
    private String longitude;
    private String promotionId;
    private String rate;
    private String service;
    private String shortDescription;
    private String time;
    private String title;

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getImage() {
        return image;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getIs_favorite_by_me() {
        return is_favorite_by_me;
    }

    /**
     * Changes only the favourite value of an existing object.
     */
    public void setIs_favorite_by_me(String is_favorite_by_me) {
        this.is_favorite_by_me = is_favorite_by_me;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLogo() {
        return logo;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getRate() {
        return rate;
    }

    /**
     * Rate is kept as given, with no numeric or range check.
     */
    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getService() {
        return service;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
