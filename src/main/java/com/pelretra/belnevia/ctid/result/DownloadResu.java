/*
 * Holds the data part of a ctid download reply: a Boolean success flag, an error description and
 * the retained auth result, each reached through a plain getter and setter.
 */
package com.pelretra.belnevia.ctid.result;

/**
 * ctid 下载返回的 data
 */
public class DownloadResu {
    private Boolean success;
    private String errorDesc;
    /**
     * This field is typed as Object, so its shape is not fixed here and callers must cast or
     * convert it themselves.
     */
    private Object authResultRetainData;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public Object getAuthResultRetainData() {
        return authResultRetainData;
    }

    public void setAuthResultRetainData(Object authResultRetainData) {
        this.authResultRetainData = authResultRetainData;
    }
}
