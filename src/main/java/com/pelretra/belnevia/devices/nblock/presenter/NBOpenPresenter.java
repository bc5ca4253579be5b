/*
 * Relays a remote-open request to NBOpenModel. The success path and both failure paths each check
 * again that an NBOpenContract.View is attached before calling it.
 */
package com.pelretra.belnevia.devices.nblock.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.nblock.contract.NBOpenContract;
import com.pelretra.belnevia.devices.nblock.model.NBOpenModel;

/**
 * NB锁 远程开门，结果交给已绑定的视图
 */
public class NBOpenPresenter extends BasePresenter implements NBOpenContract.Presenter {

    private NBOpenContract.Model model = new NBOpenModel();

    @Override
    public void remoteOpen(DeviceResult deviceResult) {
        // The listener is raw, so the success data arrives as Object and is ignored; only the fact
        // of success reaches the view.
        model.remoteOpen(deviceResult, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView() && getView() instanceof NBOpenContract.View) {
                    ((NBOpenContract.View) getView()).remoteOpenSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView() && getView() instanceof NBOpenContract.View) {
                    ((NBOpenContract.View) getView()).remoteOpenFail(fail);
                }
            }

            // A transport error's text goes to the same remoteOpenFail as a server refusal.
            @Override
            public void onError(String error) {
                if (isAttachView() && getView() instanceof NBOpenContract.View) {
                    ((NBOpenContract.View) getView()).remoteOpenFail(error);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
