/*
 * Holds, for one device id, a result code and whether each of three carriers is allowed, as
 * returned by the device endpoint.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 设备允许的运营商 (v1.1.0/devices/{id})：值为 "false" 时不允许
 */
public class OperatorsResult {
    private String deviceid;
    private String code;
    /**
     * The allow flags are strings, not booleans, and a missing flag stays null, which is not the
     * same as "false", so callers must decide how to treat it.
     */
    private String allowyidong;
    private String allowliantong;
    private String allowdianxin;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAllowyidong() {
        return allowyidong;
    }

    public void setAllowyidong(String allowyidong) {
        this.allowyidong = allowyidong;
    }

    public String getAllowliantong() {
        return allowliantong;
    }

    public void setAllowliantong(String allowliantong) {
        this.allowliantong = allowliantong;
    }

    public String getAllowdianxin() {
        return allowdianxin;
    }

    public void setAllowdianxin(String allowdianxin) {
        this.allowdianxin = allowdianxin;
    }
}
