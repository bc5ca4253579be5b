/*
 * Reports connectivity and Wi-Fi state from ConnectivityManager and WifiManager. Every lookup goes
 * through the application context and treats a missing service or missing info as not connected,
 * not enabled or an empty name. The band checks read the connection frequency in MHz.
 */
package com.pelretra.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络与 WIFI 状态
 */
public class NetUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetWorkEnable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network must be connected, not merely present, to count.
        return info != null && info.isConnected();
    }

    /**
     * WIFI 是否打开
     */
    public static boolean isWifiDataEnable(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /**
     * 当前是否连着 WIFI
     */
    public static boolean isWiFiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi2_4G(Context context) {
        WifiInfo info = wifiInfo(context);
        // Bounds are exclusive in MHz: 2412 counts as 2.4 GHz and 5180 as 5 GHz, while 2400 or
        // 2500 itself is in neither.
        return info != null && info.getFrequency() > 2400 && info.getFrequency() < 2500;
    }

    public static boolean isWifi5G(Context context) {
        WifiInfo info = wifiInfo(context);
        return info != null && info.getFrequency() > 4900 && info.getFrequency() < 5900;
    }

    /**
     * 当前连接的 WIFI 名称（不带引号），未连接返回空串
     */
    public static String getWifiConnectedSsid(Context context) {
        WifiInfo info = wifiInfo(context);
        // Android reports an unknown SSID as a fixed placeholder string, which is also mapped to
        // empty.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        // Android wraps SSIDs that decode as UTF-8 in double quotes, and these are stripped; the
        // length check keeps a lone quote character from being cut to an invalid range.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
