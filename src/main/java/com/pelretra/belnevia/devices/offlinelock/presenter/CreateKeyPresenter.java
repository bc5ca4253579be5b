/*
 * Forwards both password requests to a CreateKeyModel and relays the answer. Each call gets a
 * fresh ViewCallBack, which casts the success data to OfflineLockRecordResult. It reaches the view
 * only while one is attached and implements CreateKeyContract.View.
 */
package com.pelretra.belnevia.devices.offlinelock.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;
import com.pelretra.belnevia.devices.offlinelock.contract.CreateKeyContract;
import com.pelretra.belnevia.devices.offlinelock.model.CreateKeyModel;

public class CreateKeyPresenter extends BasePresenter implements CreateKeyContract.Presenter {
    private CreateKeyContract.Model model = new CreateKeyModel();

    @Override
    public void getPassword(String cryptType, String times, String hours, String type, DeviceResult deviceResult) {
        model.getPassword(cryptType, times, hours, type, deviceResult, new ViewCallBack());
    }

    @Override
    public void getPassword(String cryptType, DeviceResult deviceResult, String strdate) {
        model.getPassword(cryptType, deviceResult, strdate, new ViewCallBack());
    }

    /**
     * Errors are handled as failures, and the failure text is dropped because the view's onFail
     * takes no argument; onComplete does nothing.
     */
    private class ViewCallBack implements CallBackListener {
        @Override
        public void onSuccess(Object data) {
            // With no view attached, or a view of another type, the result is simply dropped, so a
            // reply that arrives after the screen has gone touches nothing.
            if (isAttachView() && getView() instanceof CreateKeyContract.View) {
                ((CreateKeyContract.View) getView()).onSuccess((OfflineLockRecordResult) data);
            }
        }

        @Override
        public void onFail(String fail) {
            if (isAttachView() && getView() instanceof CreateKeyContract.View) {
                ((CreateKeyContract.View) getView()).onFail();
            }
        }

        @Override
        public void onError(String error) {
            onFail(error);
        }

        @Override
        public void onComplete() {
        }
    }
}
