/*
 * Stand-in for the AMap search SDK's PoiItem (not served by any registry): a place found by a
 * search.
 */
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final String snippet;

    public PoiItem(String title, String snippet) {
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
