/*
 * Holds the five strings of a ctid application or verification code request: auth mode, app name,
 * business serial number, phone number and vcode, copied by setters without checks.
 */
package com.pelretra.belnevia.bean.result;

/**
 * ctid 申请/验证码的请求体
 */
public class CtidBean {
    private String authMode;
    private String appName;
    /**
     * CtidDownloadBean has a field of the same name and type.
     */
    private String businessSerialNumber;
    private String phoneNumber;
    private String vcode;

    public String getAuthMode() {
        return authMode;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBusinessSerialNumber() {
        return businessSerialNumber;
    }

    public void setBusinessSerialNumber(String businessSerialNumber) {
        this.businessSerialNumber = businessSerialNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
