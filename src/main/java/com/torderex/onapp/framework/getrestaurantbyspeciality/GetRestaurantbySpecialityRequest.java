package com.torderex.onapp.framework.getrestaurantbyspeciality;

/**
 * Body of the web API call get_restaurant_byspeciality: section and speciality whose restaurants
 * are listed.
 */
public class GetRestaurantbySpecialityRequest {

    private String section;
    private String specialty;
    private String userId;

    public void setSection(String section) {
        this.section = section;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
