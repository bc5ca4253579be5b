/*
 * Works directly on the local device table through the DAO. One query lists devices whose show
 * flag is false, in ascending sequence order. The other sets that flag on one device and writes it
 * back, so the device drops out of the next listing. Both run synchronously on the caller's
 * thread.
 */
package com.pelretra.belnevia.devices.devpresenter;

import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DeviceResultDao;

import java.util.List;

/**
 * 首页快捷设备：列出未显示的本地设备，选中的设备改为显示
 */
public class AddShortcutDevicePresenter extends BasePresenter {

    public List<DeviceResult> getShortcutDevices() {
        return DaoManager.getInstance().getDaoSession().getDeviceResultDao().queryBuilder()
                .where(DeviceResultDao.Properties.IsShow.eq(false))
                .orderAsc(DeviceResultDao.Properties.Sequence).list();
    }

    public void add2ShowDevices(DeviceResult deviceResult) {
        deviceResult.setIsShow(true);
        DaoManager.getInstance().getDaoSession().getDeviceResultDao().update(deviceResult);
    }
}
