/*
 * Pairs a presenter that is given a device id with a view that receives that device's stored
 * records as one list.
 */
package com.pelretra.belnevia.devices.offlinelock.contract;

import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;

import java.util.ArrayList;

/**
 * The offline passwords kept in the local database for one device.
 */
public interface LoadLocalRecordContract {
    interface View {
        void loadLocadRecord(ArrayList<OfflineLockRecordResult> records);
    }

    interface Presenter {
        void loadLocalRecord(String deviceId);
    }
}
