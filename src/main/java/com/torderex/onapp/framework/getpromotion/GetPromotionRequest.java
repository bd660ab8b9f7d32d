package com.torderex.onapp.framework.getpromotion;

/**
 * Body of the web API call get_promotion: position and type ("1" by place, "2" categories, "3"
 * entry).
 */
public class GetPromotionRequest {

    private String latitude;
    private String longitude;
    private String type;
    private String userId;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
