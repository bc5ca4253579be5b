/*
 * Fetches door sensor records through NBDoorSensorModel and passes either the list or the error
 * message to a SensorContract.View.
 */
package com.pelretra.belnevia.devices.nbdoorsensor.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.nbdoorsensor.contract.NBDoorSensorContract;
import com.pelretra.belnevia.devices.nbdoorsensor.model.NBDoorSensorModel;
import com.pelretra.belnevia.devices.sensor.contract.SensorContract;

import java.util.ArrayList;

public class NBDoorSensorPresenter extends BasePresenter implements NBDoorSensorContract.Presenter {
    private NBDoorSensorContract.Model model = new NBDoorSensorModel();

    @Override
    public void getRecords(DeviceResult deviceResult) {
        model.getRecords(deviceResult, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                // The view must be attached and be a SensorContract.View, and any other view gets
                // nothing. The data is cast to a raw ArrayList without a check, so the model must
                // deliver one.
                if (isAttachView() && getView() instanceof SensorContract.View) {
                    ((SensorContract.View) getView()).showRecord((ArrayList) data);
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView() && getView() instanceof SensorContract.View) {
                    ((SensorContract.View) getView()).showFail(fail);
                }
            }

            @Override
            public void onError(String error) {
                // Network errors reach the view through showFail, just as server failures do.
                onFail(error);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
