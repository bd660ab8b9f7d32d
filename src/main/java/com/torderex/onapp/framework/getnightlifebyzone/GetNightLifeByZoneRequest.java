package com.torderex.onapp.framework.getnightlifebyzone;

/**
 * Body of the web API call get_nightlife_byzone: section and zone whose places are listed.
 */
public class GetNightLifeByZoneRequest {

    private String section;
    private String userId;
    private String zone;

    public void setSection(String section) {
        this.section = section;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
