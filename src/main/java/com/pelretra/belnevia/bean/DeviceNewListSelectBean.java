/*
 * Holds a list of DeviceResult entries together with one selection flag that applies to the list
 * as a whole; the list starts null and the flag false until their setters are called.
 */
package com.pelretra.belnevia.bean;

import com.pelretra.belnevia.bean.result.DeviceResult;

import java.util.ArrayList;

public class DeviceNewListSelectBean {
    private ArrayList<DeviceResult> devices;
    private boolean isSelect;

    public ArrayList<DeviceResult> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<DeviceResult> devices) {
        this.devices = devices;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
