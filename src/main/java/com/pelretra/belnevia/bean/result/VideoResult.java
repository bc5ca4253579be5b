/*
 * Read-only help video entry with a title and a URL; both are null unless filled.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 帮助视频：title 标题，url 视频地址
 */
public class VideoResult {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
