/*
 * Declares the roles for loading a lock's records: the presenter passes a device and paging values
 * to the model, and the view receives open-door records, warning records, a failure message or an
 * alert flag.
 */
package com.pelretra.belnevia.devices.lock.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;

import java.util.ArrayList;

public interface LockRecordContract {
    interface View {
        void getOpenDoorRecords(ArrayList<LockRecordResult> openDoorList);

        void getWarningRecords(ArrayList<LockRecordResult> openWarningList);

        void getRecordsFail(String errorMsg);

        void isAlert(boolean isAlert);
    }

    interface Presenter {
        void getRecords(DeviceResult deviceResult, String limit, String offset);
    }

    interface Model {
        void getRecords(DeviceResult deviceResult, String limit, String offset, CallBackListener callBackListener);
    }
}
