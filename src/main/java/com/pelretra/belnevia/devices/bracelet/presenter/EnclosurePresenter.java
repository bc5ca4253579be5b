/*
 * Connects an attached EnclosureContract.View to EnclosureModel: each public method forwards its
 * arguments to the model together with an anonymous CallBackListener that turns model outcomes
 * into View calls. Success goes to View.onSuccess, while both onFail and onError become
 * View.onFail, so the view sees an HTTP error and a transport failure the same way. Before every
 * View call the listener checks isAttachView() and that getView() is an EnclosureContract.View;
 * otherwise the result is silently dropped.
 */
package com.pelretra.belnevia.devices.bracelet.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.EnclosureResult;
import com.pelretra.belnevia.devices.bracelet.contract.EnclosureContract;
import com.pelretra.belnevia.devices.bracelet.model.EnclosureModel;

import java.util.ArrayList;

public class EnclosurePresenter extends BasePresenter implements EnclosureContract.Presenter {

    /**
     * Assigned only in the constructor, so each presenter instance keeps its own EnclosureModel.
     */
    private EnclosureContract.Model model;

    public EnclosurePresenter() {
        model = new EnclosureModel();
    }



    @Override
    public void addEnclosure(String active, String pointname, String latitude, String longitude, ArrayList<String> deviceList, String watchtype, String radius, String starttime, String endtime, ArrayList<String> weekday) {
        model.addEnclosure(active,pointname,latitude,longitude,deviceList,watchtype,radius,starttime,endtime,weekday,new CallBackListener(){
            @Override
            public void onSuccess(Object data ) {
                // The guard is repeated in every callback because the request finishes after this
                // method has returned and the view may have detached. The model passes "" here,
                // which is not an ArrayList, so the view gets a new empty list.
                if (isAttachView() && getView() instanceof EnclosureContract.View) {
                    // the model reports success here without a list
                    ((EnclosureContract.View) getView()).onSuccess(data instanceof ArrayList ? (ArrayList<EnclosureResult>) data : new ArrayList<EnclosureResult>());
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView() && getView() instanceof EnclosureContract.View) {
                    ((EnclosureContract.View) getView()).onFail(fail);
                }
            }

            // Left empty, so the completion signal the model sends after every outcome has no
            // effect on the view.
            @Override
            public void onComplete() {

            }

            // Transport failures reach the same View.onFail as HTTP errors; in both cases the
            // model supplies an empty string.
            @Override
            public void onError(String error) {
                if (isAttachView() && getView() instanceof EnclosureContract.View) {
                    ((EnclosureContract.View) getView()).onFail(error);
                }
            }
        });
    }

    @Override
    public void getEfence() {
        model.getEfence(new CallBackListener() {
            @Override
            public void onSuccess(Object data ) {
                // The data is cast unchecked to ArrayList<EnclosureResult>, since the model passes
                // response.body() here; a null body passes through the cast as null.
                if (isAttachView() && getView() instanceof EnclosureContract.View) {
                    ((EnclosureContract.View) getView()).onSuccess((ArrayList<EnclosureResult>) data);
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView() && getView() instanceof EnclosureContract.View) {
                    ((EnclosureContract.View) getView()).onFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView() && getView() instanceof EnclosureContract.View) {
                    ((EnclosureContract.View) getView()).onFail(error);
                }
            }
        });
    }

    @Override
    public void getTracelogs(String deviceid) {
        model.getTracelogs(deviceid, new CallBackListener() {
            @Override
            public void onSuccess(Object data ) {
                // Trace logs arrive through the same View.onSuccess as the enclosure list, so the
                // view gets both kinds of result through one method.
                if (isAttachView() && getView() instanceof EnclosureContract.View) {
                    ((EnclosureContract.View) getView()).onSuccess((ArrayList<EnclosureResult>) data);
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView() && getView() instanceof EnclosureContract.View) {
                    ((EnclosureContract.View) getView()).onFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView() && getView() instanceof EnclosureContract.View) {
                    ((EnclosureContract.View) getView()).onFail(error);
                }
            }
        });
    }
}
