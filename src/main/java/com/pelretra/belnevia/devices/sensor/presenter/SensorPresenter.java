/*
 * Hands each request to a SensorModel along with a ViewCallBack. Its onSuccess casts the data for
 * the right view method: the list goes to showRecord, and a Boolean goes to isSilent both when
 * silence is read and when it is set. Every delivery goes through view(), so replies for a
 * detached view, or for a view of another type, are dropped.
 */
package com.pelretra.belnevia.devices.sensor.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.sensor.contract.SensorContract;
import com.pelretra.belnevia.devices.sensor.model.SensorModel;

import java.util.ArrayList;

public class SensorPresenter extends BasePresenter implements SensorContract.Presenter {
    private SensorContract.Model model = new SensorModel();

    @Override
    public void getRecords(DeviceResult deviceResult) {
        model.getRecords(deviceResult, new ViewCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (view() != null) {
                    view().showRecord((ArrayList) data);
                }
            }
        });
    }

    @Override
    public void getDeviceParams(DeviceResult deviceResult) {
        model.getDeviceParams(deviceResult, new ViewCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (view() != null) {
                    view().isSilent((Boolean) data);
                }
            }
        });
    }

    @Override
    public void setDeviceParams(DeviceResult deviceResult, boolean silent) {
        model.setDeviceParams(deviceResult, silent, new ViewCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (view() != null) {
                    // After a successful set, the view gets the value that was sent, which the
                    // model hands back.
                    view().isSilent((Boolean) data);
                }
            }
        });
    }

    private SensorContract.View view() {
        // Returns null unless the attached view implements SensorContract.View.
        return isAttachView() && getView() instanceof SensorContract.View ? (SensorContract.View) getView() : null;
    }

    /**
     * Failures and errors both reach the view as showFail.
     */
    private abstract class ViewCallBack implements CallBackListener {
        @Override
        public void onFail(String fail) {
            if (view() != null) {
                view().showFail(fail);
            }
        }

        @Override
        public void onError(String error) {
            // Errors reuse onFail, so the view gets the model's error text as an ordinary failure.
            onFail(error);
        }

        @Override
        public void onComplete() {
        }
    }
}
