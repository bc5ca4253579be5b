/*
 * Request body for a password reset holding the phone number, code and new password. These can be
 * set but have no getters, so they cannot be read back through methods.
 */
package com.pelretra.belnevia.bean.params;

/**
 * 忘记密码的请求体 (POST resetpasswords)
 */
public class ForgetParams {
    private String phonenumber;
    private String code;
    private String password;

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
