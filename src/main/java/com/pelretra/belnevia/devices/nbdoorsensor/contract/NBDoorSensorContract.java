/*
 * Only the presenter and model sides are declared here; the model answers through
 * CallBackListener, and the presenter forwards that answer to the view.
 */
package com.pelretra.belnevia.devices.nbdoorsensor.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;

/**
 * Door sensor records. The page is a SensorContract.View: results arrive in showRecord and
 * showFail.
 */
public interface NBDoorSensorContract {
    interface Presenter {
        void getRecords(DeviceResult deviceResult);
    }

    interface Model {
        void getRecords(DeviceResult deviceResult, CallBackListener listener);
    }
}
