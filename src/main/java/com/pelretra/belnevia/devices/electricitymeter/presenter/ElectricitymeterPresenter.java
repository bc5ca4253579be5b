/*
 * Relays the two meter requests from the view to ElectricitymeterModel and turns each model
 * callback into a view call. Every callback first checks that a view is still attached and
 * implements ElectricitymeterContract.View, so results that arrive after the view detaches are
 * dropped. Model failures and transport errors both reach the view as onFail, and onComplete does
 * nothing.
 */
package com.pelretra.belnevia.devices.electricitymeter.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.devices.electricitymeter.contract.ElectricitymeterContract;
import com.pelretra.belnevia.devices.electricitymeter.model.ElectricitymeterModel;

public class ElectricitymeterPresenter extends BasePresenter implements ElectricitymeterContract.Presenter {
    private ElectricitymeterContract.Model model;

    /**
     * Each presenter owns its own model instance.
     */
    public ElectricitymeterPresenter() {
        model = new ElectricitymeterModel();
    }

    @Override
    public void setPrice(String deviceid, String type, String ch1, String ch2) {
        model.setPrice(deviceid, type, ch1, ch2, new CallBackListener() {
            @Override
            public void onSuccess(Object obj) {
                // The model's result object is ignored; the view only learns that the request
                // succeeded.
                if (isAttachView() && getView() instanceof ElectricitymeterContract.View) {
                    ((ElectricitymeterContract.View) getView()).onSuccess();
                }
            }

            @Override
            public void onFail(String code) {
                if (isAttachView() && getView() instanceof ElectricitymeterContract.View) {
                    ((ElectricitymeterContract.View) getView()).onFail(code);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String code) {
                // Transport errors go to the same onFail as HTTP failures, so the view cannot tell
                // them apart.
                if (isAttachView() && getView() instanceof ElectricitymeterContract.View) {
                    ((ElectricitymeterContract.View) getView()).onFail(code);
                }
            }
        });


    }

    @Override
    public void getEfence() {


        model.getEfence(new CallBackListener() {
            @Override
            public void onSuccess(Object obj) {
                // This calls the same onSuccess as setPrice, and the enclosure list in obj is not
                // passed on, so the view cannot tell which request finished.
                if (isAttachView() && getView() instanceof ElectricitymeterContract.View) {
                    ((ElectricitymeterContract.View) getView()).onSuccess();
                }
            }

            @Override
            public void onFail(String code) {
                if (isAttachView() && getView() instanceof ElectricitymeterContract.View) {
                    ((ElectricitymeterContract.View) getView()).onFail(code);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String code) {

                if (isAttachView() && getView() instanceof ElectricitymeterContract.View) {
                    ((ElectricitymeterContract.View) getView()).onFail(code);
                }
            }
        });

    }

}
