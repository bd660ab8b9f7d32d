/*
 * Holds one listed place's titles and descriptions in a base and an English variant, plus contact,
 * links, logo, images and position, all as strings. No field has a setter or constructor, so
 * values arrive only by reflection and are null otherwise; other code can only read them.
 */
package com.torderex.onapp.framework.gethospital;

/**
 * One hospital, taxi or airport entry, as get_hospital lists it.
 */
public class GetHospital {

    private String contact;
    private String description;
    /**
     * One string rather than a list, so any split into several pictures falls to whoever reads it.
     */
    private String detail_images;
    private String english_description;
    private String english_title;
    private String facebook;
    private String image;
    private String latitude;
    private String logo;
    private String longitude;
    private String title;
    private String website_link;

    public String getContact() {
        return contact;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail_images() {
        return detail_images;
    }

    public String getEnglish_description() {
        return english_description;
    }

    public String getEnglish_title() {
        return english_title;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getImage() {
        return image;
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

    public String getTitle() {
        return title;
    }

    public String getWebsite_link() {
        return website_link;
    }
}
