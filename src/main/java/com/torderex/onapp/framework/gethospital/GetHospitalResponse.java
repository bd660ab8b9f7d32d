package com.torderex.onapp.framework.gethospital;

import java.util.List;

/**
 * Answer of the web API call get_hospital: flag "true"/"false", a message and the places.
 */
public class GetHospitalResponse {

    private List<GetHospital> data;
    private String flag;
    private String msg;

    public List<GetHospital> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
