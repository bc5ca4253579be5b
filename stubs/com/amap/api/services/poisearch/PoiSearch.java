/*
 * Stand-in for the AMap search SDK's PoiSearch (not served by any registry). Places come from the
 * stand-in's own place list (StandInPlace): every search answers, on the main thread, with code
 * 1000 (success) and the places of the query's types ("|"-separated) within the bound's radius of
 * its centre, each with its lines as the snippet.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiSearch {

    private static final int CODE_SUCCESS = 1000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * Only the type and the bound are matched: the query's keyword and city are ignored, while
     * AMap's search uses both.
     */
    public void searchPOIAsyn() {
        List<String> types = Arrays.asList(query.type.split("\\|"));
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (StandInPlace place : StandInPlace.all()) {
            if (types.contains(place.type) && (bound == null || place.distanceTo(bound.center) <= bound.radiusInMeters)) {
                pois.add(new PoiItem(place.name, place.lines));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(pois), CODE_SUCCESS);
            }
        });
    }
}
