/*
 * Holds the openid string returned for points withdrawal; it is null until set.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 积分 openid
 */
public class WithdrawOpenIdResult {
    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
