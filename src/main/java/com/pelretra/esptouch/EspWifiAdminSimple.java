/*
 * Reads the SSID and BSSID of the current Wi-Fi connection. Both getters go through
 * getConnectionInfo, which returns null unless the Wi-Fi network is connected, and in that case
 * they return null too.
 */
package com.pelretra.esptouch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 当前连接的 Wi-Fi 的名称和 BSSID，没有连接 Wi-Fi 时为 null
 */
public class EspWifiAdminSimple {

    private final Context context;

    public EspWifiAdminSimple(Context context) {
        this.context = context;
    }

    public String getWifiConnectedSsid() {
        WifiInfo info = getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        // Strips the surrounding quotes, so a quoted name such as "Home" becomes Home; the length
        // check stops a lone quote character from giving an invalid substring range.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // The unknown marker is compared with the unstripped value, and null is returned in its
        // place.
        return WifiManager.UNKNOWN_SSID.equals(info.getSSID()) ? null : ssid;
    }

    public String getWifiConnectedBssid() {
        WifiInfo info = getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    private WifiInfo getConnectionInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Checked first, so connection info from the Wi-Fi manager is never returned while Wi-Fi
        // is not connected.
        if (network == null || !network.isConnected()) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }
}
