/*
 * Stores one server root address in preferences and builds the "v1/" service address from it.
 * ipFilter chooses the address from a server reply, saveIpPort always stores it in normalized
 * form, and the getters read it back.
 */
package com.pelretra.belnevia.utils;

import android.text.TextUtils;

/**
 * 服务器地址：保存的地址为服务器根地址，如 http://host:port/
 */
public class IPsUtil {

    private static final String KEY_IP_PORT = "ipPort";
    private static final String VERSION = "v1/";

    /**
     * 保存的服务器根地址，没有时为空字符串
     */
    public static String getIpPort() {
        // The "" default makes the returned value never null, and it also tells
        // getIpPortWithVersion that nothing is saved yet.
        return (String) SPUtil.getInstance().get(KEY_IP_PORT, "");
    }

    public static void saveIpPort(String ipPort) {
        SPUtil.getInstance().put(KEY_IP_PORT, normalize(ipPort));
    }

    /**
     * 带版本号的主服务地址，没有保存地址时为空字符串
     */
    public static String getIpPortWithVersion() {
        String ipPort = getIpPort();
        return TextUtils.isEmpty(ipPort) ? "" : ipPort + VERSION;
    }

    /**
     * 从服务器返回的地址中取出本公司的地址并保存，返回带版本号的主服务地址。
     * 返回的地址可以是一个地址，也可以是多个 "公司码=地址" 用逗号分开。
     */
    public static String ipFilter(String code, String ip) {
        String address = null;
        // Example: code "A" with ip "x, B=h1, A=h2" picks "h2". The bare "x" is only a fallback:
        // it is used when no "code=" entry matches, and only the first bare entry counts.
        for (String entry : ip.split(",")) {
            entry = entry.trim();
            int eq = entry.indexOf('=');
            if (eq < 0) {
                if (address == null) {
                    address = entry;
                }
            } else if (entry.substring(0, eq).trim().equals(code)) {
                address = entry.substring(eq + 1).trim();
                break;
            }
        }
        // When nothing usable is found, the saved address stays as it is and the old one is
        // returned, or "" if none was ever saved.
        if (TextUtils.isEmpty(address)) {
            return getIpPortWithVersion();
        }
        saveIpPort(address);
        return getIpPortWithVersion();
    }

    private static String normalize(String address) {
        address = address.trim();
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            address = "http://" + address;
        }
        // Stripping here keeps getIpPortWithVersion from producing ".../v1/v1/". Only the form
        // ending in "v1/" is removed; "…/v1" without a slash is left as is.
        if (address.endsWith(VERSION)) {
            address = address.substring(0, address.length() - VERSION.length());
        }
        return address.endsWith("/") ? address : address + "/";
    }
}
