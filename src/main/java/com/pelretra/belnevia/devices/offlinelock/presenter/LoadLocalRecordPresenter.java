/*
 * Queries the local OfflineLockRecordResult table on the calling thread and hands the list
 * straight to the view, with no model or callback in between.
 */
package com.pelretra.belnevia.devices.offlinelock.presenter;

import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.OfflineLockRecordResultDao;
import com.pelretra.belnevia.devices.offlinelock.contract.LoadLocalRecordContract;

import java.util.ArrayList;

/**
 * Reads the device's offline passwords from the local table, newest first.
 */
public class LoadLocalRecordPresenter extends BasePresenter implements LoadLocalRecordContract.Presenter {

    @Override
    public void loadLocalRecord(String deviceId) {
        // Rows are filtered by exact device id and sorted by descending Id, so an unknown id gives
        // an empty list; the query result is copied into an ArrayList because the view takes that
        // type.
        ArrayList<OfflineLockRecordResult> records = new ArrayList<>(DaoManager.getInstance().getDaoSession().getOfflineLockRecordResultDao()
                .queryBuilder().where(OfflineLockRecordResultDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(OfflineLockRecordResultDao.Properties.Id).list());
        if (isAttachView() && getView() instanceof LoadLocalRecordContract.View) {
            ((LoadLocalRecordContract.View) getView()).loadLocadRecord(records);
        }
    }
}
