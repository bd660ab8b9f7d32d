package com.torderex.onapp.framework.getbanner;

/**
 * One banner image, as get_banner lists it.
 */
public class GetBanner {

    private String image;

    public String getImage() {
        return image;
    }
}
