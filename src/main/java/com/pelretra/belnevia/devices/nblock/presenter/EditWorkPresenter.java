/*
 * Passes a work-mode change to EditWorkModel and reports the outcome to the attached view as text
 * plus a success flag. Failures and errors are reported the same way, and onComplete does nothing.
 */
package com.pelretra.belnevia.devices.nblock.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.nblock.contract.EditWorkContract;
import com.pelretra.belnevia.devices.nblock.model.EditWorkModel;

/**
 * 修改设备工作模式
 */
public class EditWorkPresenter extends BasePresenter implements EditWorkContract.Presenter {

    private EditWorkContract.Model model = new EditWorkModel();

    @Override
    public void editWorkMode(DeviceResult deviceResult, String workmode) {
        model.editWorkMode(deviceResult, workmode, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                // The success text is whatever string the model returns.
                show(data, true);
            }

            @Override
            public void onFail(String fail) {
                show(fail, false);
            }

            @Override
            public void onError(String error) {
                show(error, false);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Drops the result when no view is attached or the view is not an EditWorkContract.View, so a
     * reply that arrives after the screen is gone is lost.
     */
    private void show(String info, boolean isSuccess) {
        if (isAttachView() && getView() instanceof EditWorkContract.View) {
            ((EditWorkContract.View) getView()).showUpdate(info, isSuccess);
        }
    }
}
