/*
 * Implemented by a lock page to receive the grouped device map, kept in insertion order, and the
 * list of devices shared to the user.
 */
package com.pelretra.belnevia.devices.nblock.model;

import com.pelretra.belnevia.bean.result.DeviceResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 设备列表更新后通知门锁页：按类型分组的设备，和共享给我的设备
 */
public interface DeviceList2ActivityListener {

    void OnListener(LinkedHashMap<String, ArrayList<DeviceResult>> linkedHashMap);

    void OnTenantListener(ArrayList<DeviceResult> deviceResultArrayList);
}
