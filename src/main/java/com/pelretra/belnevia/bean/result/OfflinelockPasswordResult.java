/*
 * Holds the code string returned when an offline lock password is requested; it is null until set.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 离线锁密码 (operate)
 */
public class OfflinelockPasswordResult {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
