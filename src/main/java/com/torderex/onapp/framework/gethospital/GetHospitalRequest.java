package com.torderex.onapp.framework.gethospital;

/**
 * Body of the web API call get_hospital: section and type (hospital, taxi or airport) of the
 * places to list.
 */
public class GetHospitalRequest {

    private String section;
    private String type;
    private String userId;

    public void setSection(String section) {
        this.section = section;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
