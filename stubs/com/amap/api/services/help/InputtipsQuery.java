/*
 * Stand-in for the AMap search SDK's InputtipsQuery (not served by any registry): the typed text
 * and the city to suggest places in.
 */
package com.amap.api.services.help;

public class InputtipsQuery {

    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
