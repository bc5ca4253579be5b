/*
 * Plain holder pairing a device id with a token, both strings; each stays null until set.
 */
package com.pelretra.belnevia.bean;

/**
 * socket 认证时发送的设备号和 token
 */
public class RCSocketBean {
    private String deviceid;
    private String token;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
