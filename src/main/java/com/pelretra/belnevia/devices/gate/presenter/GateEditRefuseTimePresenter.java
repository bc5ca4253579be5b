/*
 * Forwards refuse-time edits to GateEditRefuseTimeModel and relays the outcome to the attached
 * view.
 */
package com.pelretra.belnevia.devices.gate.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.gate.contract.GateEditRefuseTimeContract;
import com.pelretra.belnevia.devices.gate.model.GateEditRefuseTimeModel;

public class GateEditRefuseTimePresenter extends BasePresenter implements GateEditRefuseTimeContract.Presenter {
    private GateEditRefuseTimeContract.Model model = new GateEditRefuseTimeModel();

    @Override
    public void editRefuseTime(DeviceResult deviceResult, String time) {
        model.editRefuseTime(deviceResult, time, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                // A result is delivered only while a view is attached and implements
                // GateEditRefuseTimeContract.View; otherwise it is dropped.
                if (isAttachView() && getView() instanceof GateEditRefuseTimeContract.View) {
                    ((GateEditRefuseTimeContract.View) getView()).editRefuseTimeSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView() && getView() instanceof GateEditRefuseTimeContract.View) {
                    ((GateEditRefuseTimeContract.View) getView()).editRefuseTimeFail(fail);
                }
            }

            @Override
            public void onError(String error) {
                // Network errors are folded into the fail path, so the view shows either "修改失败" or
                // "连接服务器失败" through editRefuseTimeFail.
                onFail(error);
            }

            // Nothing happens on completion; the success and fail calls are the only signals the
            // view gets.
            @Override
            public void onComplete() {
            }
        });
    }
}
