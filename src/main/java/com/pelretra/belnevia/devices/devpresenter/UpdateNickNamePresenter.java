/*
 * Passes the new name to UpdateNickNameModel and turns each outcome into one view call. Success
 * sends the success data as the message with true; a failure or error sends its text with false.
 */
package com.pelretra.belnevia.devices.devpresenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.devcontract.UpdateNickNameContract;
import com.pelretra.belnevia.devices.devmodel.UpdateNickNameModel;

/**
 * 修改设备备注名
 */
public class UpdateNickNamePresenter extends BasePresenter implements UpdateNickNameContract.Presenter {

    private UpdateNickNameContract.Model model = new UpdateNickNameModel();

    @Override
    public void UpdateLockNickName(DeviceResult deviceResult, String newName) {
        model.updateNickName(deviceResult, newName, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                // The model's success string is shown unchanged as the message.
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

    private void show(String info, boolean isSuccess) {
        // Does nothing when no view is attached or the view does not implement the contract's
        // View, so a result arriving after the screen is gone is dropped.
        if (isAttachView() && getView() instanceof UpdateNickNameContract.View) {
            ((UpdateNickNameContract.View) getView()).showUpdate(info, isSuccess);
        }
    }
}
