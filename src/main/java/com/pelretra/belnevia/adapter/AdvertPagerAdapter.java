/*
 * Holds only a static helper that cuts out the text between two markers.
 */
package com.pelretra.belnevia.adapter;

/**
 * 首页广告（banner）的链接解析
 */
public class AdvertPagerAdapter {

    /**
     * 截取 str 中 start 与其后第一个 end 之间的部分，缺少任一标记时为 ""
     */
    public static String setSubString(String str, String start, String end) {
        int from = str.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        // The search starts after the start marker: for "k=v;" with "k=" and ";" the result is
        // "v".
        int to = str.indexOf(end, from);
        if (to < 0) {
            return "";
        }
        return str.substring(from, to);
    }
}
