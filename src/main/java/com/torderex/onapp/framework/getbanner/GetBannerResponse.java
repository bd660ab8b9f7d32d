package com.torderex.onapp.framework.getbanner;

import java.util.List;

/**
 * Answer of the web API call get_banner: flag "true"/"false" and the banners of the asked type.
 */
public class GetBannerResponse {

    private List<GetBanner> data;
    private String flag;

    public List<GetBanner> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }
}
