/*
 * Holds the banner response: an enable flag and a list of banners, each an image plus a link
 * string.
 */
package com.pelretra.belnevia.bean.result;

import java.util.ArrayList;

/**
 * banner 列表 (v1/banners)
 */
public class BannerListResult {
    /**
     * enable is a primitive, so it reads false when the response leaves it out.
     */
    private boolean enable;
    private ArrayList<BannerResult> banners;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * banners may be null if the response has none; nothing here replaces it with an empty list.
     */
    public ArrayList<BannerResult> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<BannerResult> banners) {
        this.banners = banners;
    }

    /**
     * 一张 banner，link 为 "<类型>:<小程序名>:w...hash=<路径>"
     */
    public static class BannerResult {
        private String link;
        private String image;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
