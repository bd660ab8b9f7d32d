package com.torderex.onapp.framework.getnightlife;

/**
 * Body of the web API call get_nightlife: section, position and type ("1" near me, "2" zones, "3"
 * directory).
 */
public class GetNightLifeRequest {

    private String latitude;
    private String longitude;
    private String section;
    private String type;
    private String userId;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setSection(String section) {
        this.section = section;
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
