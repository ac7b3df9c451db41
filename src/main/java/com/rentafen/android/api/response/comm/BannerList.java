/*
 * Wraps the list of Banner objects from a banner reply; the list stays null until it is set.
 */
package com.rentafen.android.api.response.comm;

import java.util.List;

/**
 * @Description: 广告列表
 */
public class BannerList {
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }
}
