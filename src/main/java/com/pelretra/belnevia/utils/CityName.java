/*
 * Holds one region choice as plain mutable fields; nothing here checks or links them.
 */
package com.pelretra.belnevia.utils;

import com.pelretra.belnevia.bean.result.AreaResult;

/**
 * 添加房源时选中的地区：省名、市、区县代码和区县名
 */
public class CityName {
    private String province;
    /**
     * The city is the whole AreaResult object, while the province and county are strings.
     */
    private AreaResult city;
    private String county;
    /**
     * A string despite its name, not an AreaResult.
     */
    private String selectAreaResult;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public AreaResult getCity() {
        return city;
    }

    public void setCity(AreaResult city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getSelectAreaResult() {
        return selectAreaResult;
    }

    public void setSelectAreaResult(String selectAreaResult) {
        this.selectAreaResult = selectAreaResult;
    }
}
