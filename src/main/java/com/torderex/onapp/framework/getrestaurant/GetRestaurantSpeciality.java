/*
 * Carries one speciality as four read-only strings: an id, an image, a title and its English
 * counterpart. It implements Serializable, so instances can go through Java object serialization.
 */
package com.torderex.onapp.framework.getrestaurant;

import java.io.Serializable;

/**
 * One restaurant speciality, as get_restaurant with type "2" lists it.
 */
public class GetRestaurantSpeciality implements Serializable {

    private String english_title;
    private String image;
    private String specialtyId;
    private String title;

    public String getEnglish_title() {
        return english_title;
    }

    public String getImage() {
        return image;
    }

    /**
     * This field is spelled specialty, as in the request's setSpecialty, not speciality as in the
     * class name.
     */
    public String getSpecialtyId() {
        return specialtyId;
    }

    public String getTitle() {
        return title;
    }
}
