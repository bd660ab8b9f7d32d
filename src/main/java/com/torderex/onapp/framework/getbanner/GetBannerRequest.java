package com.torderex.onapp.framework.getbanner;

/**
 * Body of the web API call get_banner: the banner type ("A" or "B") to show.
 */
public class GetBannerRequest {

    private String bannerType;
    private String userId;

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
