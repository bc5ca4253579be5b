/*
 * Request body for feedback: the detail text, ccode, phone number, type and password, all strings
 * set and read through plain accessors. Unset fields stay null.
 */
package com.pelretra.belnevia.bean.params;

/**
 * 意见反馈的请求体 (POST v2/reports)
 */
public class FeedbackParams {
    private String detail;
    private String ccode;
    private String phonenumber;
    private String type;
    private String password;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
