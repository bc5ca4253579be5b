/*
 * Fills the settings list synchronously from DeviceUtil and pushes it to an attached view, with
 * the state flag always true.
 */
package com.pelretra.belnevia.devices.devpresenter;

import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SettingResult;
import com.pelretra.belnevia.devices.devcontract.DeviceSettingContract;
import com.pelretra.belnevia.utils.DeviceUtil;

import java.util.ArrayList;

/**
 * 设备设置菜单：条目来自 DeviceUtil.getSetting（按设备类型、型号、权限），条目的附加值为工作模式。
 * 始终交给视图同一个列表，视图的适配器建一次后只刷新。
 */
public class DeviceSettingPresenter extends BasePresenter implements DeviceSettingContract.Presenter {

    private final ArrayList<SettingResult> settings = new ArrayList<>();

    @Override
    public void getSettings(DeviceResult deviceResult, String workmode) {
        // Clearing first stops entries from an earlier device or work mode from piling up. A view
        // already holding this list sees the new contents even if no view is attached now.
        settings.clear();
        settings.addAll(DeviceUtil.getSetting(deviceResult, workmode));
        if (isAttachView() && getView() instanceof DeviceSettingContract.View) {
            ((DeviceSettingContract.View) getView()).showSettingState(true, settings);
        }
    }
}
