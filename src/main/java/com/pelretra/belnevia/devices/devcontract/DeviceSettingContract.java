/*
 * The presenter gets a device and its work mode; the view receives a state flag and the resulting
 * list of menu entries.
 */
package com.pelretra.belnevia.devices.devcontract;

import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SettingResult;

import java.util.ArrayList;

/**
 * 设备设置菜单的条目
 */
public interface DeviceSettingContract {

    interface View {

        void showSettingState(boolean state, ArrayList<SettingResult> list);
    }

    interface Presenter {

        void getSettings(DeviceResult deviceResult, String workmode);
    }
}
