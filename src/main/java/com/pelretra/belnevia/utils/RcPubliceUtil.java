/*
 * Keeps app-wide shared data in public static fields: the global device list, a CityName, a
 * selected DeviceResult, door-sensor records and enclosure results. Each field has a plain getter
 * and setter, but the fields are public as well, so code may read or replace them directly; the
 * setters swap the reference instead of copying the list.
 */
package com.pelretra.belnevia.utils;

import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.EnclosureResult;
import com.pelretra.belnevia.bean.result.NBDoorSensorRecordResult;

import java.util.ArrayList;

public class RcPubliceUtil {
    public static ArrayList<DeviceResult> listNewDevice = new ArrayList<>();//全局设备列表
    public static  CityName cityName = new CityName();
    public static ArrayList<NBDoorSensorRecordResult> getData() {
        return data;
    }

    public static DeviceResult getDeviceResult() {
        return deviceResult;
    }

    public static void setDeviceResult(DeviceResult deviceResult) {
        RcPubliceUtil.deviceResult = deviceResult;
    }

    /**
     * deviceResult starts null until setDeviceResult is called, unlike the lists and cityName,
     * which start as empty objects.
     */
    public static DeviceResult deviceResult;

    public static void setData(ArrayList<NBDoorSensorRecordResult> data) {
        RcPubliceUtil.data = data;
    }

    public static ArrayList<NBDoorSensorRecordResult> data = new ArrayList<>();

    public static ArrayList<EnclosureResult> enclosuredata = new ArrayList<>();
    public static ArrayList<EnclosureResult> getEnclosuredata() {
        return enclosuredata;
    }

    public static void setEnclosuredata(ArrayList<EnclosureResult> enclosuredata) {
        RcPubliceUtil.enclosuredata = enclosuredata;
    }
    public static ArrayList<DeviceResult> getListNewDevice() {
        return listNewDevice;
    }

    public static void setListNewDevice(ArrayList<DeviceResult> listNewDevice) {
        RcPubliceUtil.listNewDevice = listNewDevice;
    }

    public static CityName getCityName() {
        return cityName;
    }

    public static void setCityName(CityName cityName) {
        RcPubliceUtil.cityName = cityName;
    }
}
