package com.pelretra.belnevia.bean.result;

import java.io.Serializable;

/**
 * 城市网格列表 (GET pps)
 */
public class CityGridListResult {
    /**
     * 一个网格
     */
    public static class CityGridResult implements Serializable {
    }
}
