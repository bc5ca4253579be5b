/*
 * Request body for a meter operation: the device id, type and operation name as strings, plus a
 * nested ElectricitymeterPrice for the per-channel prices.
 */
package com.pelretra.belnevia.bean.params;

/**
 * 电表操作的请求体 (POST operate)
 */
public class ElectricitymeterParams {
    private String deviceid;
    private String type;
    private String operate;
    /**
     * Held by reference and left null when no price is set.
     */
    private ElectricitymeterPrice price;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public ElectricitymeterPrice getPrice() {
        return price;
    }

    public void setPrice(ElectricitymeterPrice price) {
        this.price = price;
    }
}
