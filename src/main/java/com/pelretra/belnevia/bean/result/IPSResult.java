/*
 * Holds one server address string and returns it as is, with no parsing or checks.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 服务器地址 (v2/ips/{code})
 */
public class IPSResult {
    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
