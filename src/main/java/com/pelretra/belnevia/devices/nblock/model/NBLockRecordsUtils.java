/*
 * Holds one static listener and forwards each refreshed device map to it; a later set replaces the
 * earlier page.
 */
package com.pelretra.belnevia.devices.nblock.model;

import com.pelretra.belnevia.bean.result.DeviceResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 设备列表刷新后，把分组的设备交给当前门锁页
 */
public class NBLockRecordsUtils {

    /**
     * Kept until it is replaced or set to null; only OnListener is ever called from this class.
     */
    private static DeviceList2ActivityListener deviceList2ActivityListener;

    public static void setDeviceList2ActivityListener(DeviceList2ActivityListener listener) {
        deviceList2ActivityListener = listener;
    }

    public static void doDeviceResult(LinkedHashMap<String, ArrayList<DeviceResult>> deviceList) {
        if (deviceList2ActivityListener != null) {
            deviceList2ActivityListener.OnListener(deviceList);
        }
    }
}
