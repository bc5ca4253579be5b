/*
 * Declares the sensor page's three roles. The View gets the record reply as an untyped ArrayList,
 * failure text, and online and silence state. The Presenter and Model mirror each other, and the
 * Model reports through a CallBackListener.
 */
package com.pelretra.belnevia.devices.sensor.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;

import java.util.ArrayList;

/**
 * Sensors (smoke, water, window, infrared): their alarm records and their silence setting.
 */
public interface SensorContract {
    interface View {
        /**
         * The list holds the raw reply elements, not flattened log records; the fragment flattens
         * them.
         */
        void showRecord(ArrayList data);

        void showFail(String msg);

        void isOnline(boolean online);

        void isSilent(boolean silent);
    }

    interface Presenter {
        void getRecords(DeviceResult deviceResult);

        void getDeviceParams(DeviceResult deviceResult);

        void setDeviceParams(DeviceResult deviceResult, boolean silent);
    }

    interface Model {
        void getRecords(DeviceResult deviceResult, CallBackListener callBackListener);

        void getDeviceParams(DeviceResult deviceResult, CallBackListener callBackListener);

        void setDeviceParams(DeviceResult deviceResult, boolean silent, CallBackListener callBackListener);
    }
}
