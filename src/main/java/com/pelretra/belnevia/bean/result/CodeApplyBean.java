/*
 * Holds the two strings of a ctid code application, the apply data and a version, each with a
 * plain getter and setter.
 */
package com.pelretra.belnevia.bean.result;

/**
 * ctid 二维码申请的请求体
 */
public class CodeApplyBean {
    private String applyData;
    private String version;

    public String getApplyData() {
        return applyData;
    }

    public void setApplyData(String applyData) {
        this.applyData = applyData;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
