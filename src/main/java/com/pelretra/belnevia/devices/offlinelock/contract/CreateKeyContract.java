/*
 * Defines the three roles for requesting an offline lock password. The Presenter takes the user's
 * choices and passes them to a Model together with a CallBackListener. The View then gets
 * onSuccess with the resulting record, or onFail with no reason.
 */
package com.pelretra.belnevia.devices.offlinelock.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;

/**
 * Offline lock passwords asked of the server (operate "getofflinelockpassword") and kept in the
 * local history.
 */
public interface CreateKeyContract {
    interface View {
        void onSuccess(OfflineLockRecordResult record);

        void onFail();
    }

    interface Presenter {
        /**
         * A password of cryptType "1": times uses (0 = unlimited) for hours hours; type "0" when
         * the hours were chosen in days, "1" in hours.
         */
        void getPassword(String cryptType, String times, String hours, String type, DeviceResult deviceResult);

        /**
         * cryptType "0": a single-use password; any other: unlimited uses until strdate.
         */
        void getPassword(String cryptType, DeviceResult deviceResult, String strdate);
    }

    interface Model {
        /**
         * Takes the same values as the first Presenter overload: hours arrives as onceadaytime and
         * times as time, and the listener receives the outcome.
         */
        void getPassword(String cryptType, String time, String onceadaytime, String type, DeviceResult deviceResult, CallBackListener callBackListener);

        void getPassword(String cryptType, DeviceResult deviceResult, String strdate, CallBackListener callBackListener);
    }
}
