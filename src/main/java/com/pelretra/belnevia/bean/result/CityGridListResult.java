/*
 * Holds one city name with its list of grids; there are no setters, so fields are filled only by
 * deserialization and grids may be null.
 */
package com.pelretra.belnevia.bean.result;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市网格列表 (GET pps)：一个城市的网格
 */
public class CityGridListResult {
    private String city;
    private ArrayList<CityGridResult> grids;

    public String getCity() {
        return city;
    }

    public ArrayList<CityGridResult> getGrids() {
        return grids;
    }

    /**
     * 一个网格
     */
    public static class CityGridResult implements Serializable {
        /**
         * CityGridResult is Serializable, so a single grid can be put into a Bundle or Intent
         * extra, while the outer list class can't.
         */
        private String _id;
        private String name;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }
    }
}
