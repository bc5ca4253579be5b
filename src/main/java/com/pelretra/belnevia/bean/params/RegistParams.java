/*
 * Carries the registration body of phone number, code, password and registeredid. It has only
 * setters, so the values are read out by whatever serializes the object, never through getters
 * here.
 */
package com.pelretra.belnevia.bean.params;

/**
 * 注册的请求体 (POST v2/users)
 */
public class RegistParams {
    private String phonenumber;
    private String code;
    private String password;
    private String registeredid;

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRegisteredid(String registeredid) {
        this.registeredid = registeredid;
    }
}
