package com.pelretra.belnevia.bean.result;

/**
 * banner 列表 (v1/banners)
 */
public class BannerListResult {
    /**
     * 一张 banner，link 为 "<类型>:<小程序名>:w...hash=<路径>"
     */
    public static class BannerResult {
        private String link;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
