/*
 * Sends local or remote unbinding to DeviceUnbindModel with the same listener shape. The view's
 * success callback is chosen from the value the model returns.
 */
package com.pelretra.belnevia.devices.devpresenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.devcontract.UnbindDeviceContract;
import com.pelretra.belnevia.devices.devmodel.DeviceUnbindModel;

/**
 * 解绑设备。模型成功时回传 "remoteunbind" 表示远程解绑，否则为本地解绑。
 */
public class UnbindDevicePresenter extends BasePresenter implements UnbindDeviceContract.Presenter {

    private UnbindDeviceContract.Model model = new DeviceUnbindModel();

    @Override
    public void unbindDevice(DeviceResult deviceResult) {
        model.unbindDevice(deviceResult, listener());
    }

    @Override
    public void remoteUnbindDevice(DeviceResult deviceResult) {
        model.remoteUnbindDevice(deviceResult, listener());
    }

    /**
     * Creates a new listener per call, which checks the view only when the result arrives, so a
     * view detached in the meantime gets nothing.
     */
    private CallBackListener listener() {
        return new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView() && getView() instanceof UnbindDeviceContract.View) {
                    // Any other success value, including null, counts as a local unbind.
                    if ("remoteunbind".equals(data)) {
                        ((UnbindDeviceContract.View) getView()).showUnbindDSuccess();
                    } else {
                        ((UnbindDeviceContract.View) getView()).showUnbindDeviceSuccess();
                    }
                }
            }

            @Override
            public void onFail(String fail) {
                // The failure text is dropped, because the view's failure callback takes no
                // argument.
                if (isAttachView() && getView() instanceof UnbindDeviceContract.View) {
                    ((UnbindDeviceContract.View) getView()).showUnbindDeviceFail();
                }
            }

            @Override
            public void onError(String error) {
                // Errors take the same path as failures.
                onFail(error);
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
