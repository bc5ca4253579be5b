/*
 * Holds a ctid download request: the same appName, authMode and businessSerialNumber as CtidBean,
 * plus photoData, sfzName, sfzNumber and idcardAuthData. Every field is a plain string that its
 * setter stores as given, without trimming or validation.
 */
package com.pelretra.belnevia.bean.result;

/**
 * ctid 下载的请求体
 */
public class CtidDownloadBean {
    private String appName;
    private String authMode;
    private String businessSerialNumber;
    /**
     * photoData and idcardAuthData are strings, so any binary content must already be encoded as
     * text by the caller.
     */
    private String photoData;
    private String sfzName;
    private String sfzNumber;
    private String idcardAuthData;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAuthMode() {
        return authMode;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public String getBusinessSerialNumber() {
        return businessSerialNumber;
    }

    public void setBusinessSerialNumber(String businessSerialNumber) {
        this.businessSerialNumber = businessSerialNumber;
    }

    public String getPhotoData() {
        return photoData;
    }

    public void setPhotoData(String photoData) {
        this.photoData = photoData;
    }

    public String getSfzName() {
        return sfzName;
    }

    public void setSfzName(String sfzName) {
        this.sfzName = sfzName;
    }

    public String getSfzNumber() {
        return sfzNumber;
    }

    public void setSfzNumber(String sfzNumber) {
        this.sfzNumber = sfzNumber;
    }

    public String getIdcardAuthData() {
        return idcardAuthData;
    }

    public void setIdcardAuthData(String idcardAuthData) {
        this.idcardAuthData = idcardAuthData;
    }
}
