/*
 * Lists, deletes and retries the platform instructions queued for an NB lock through
 * NBInstructModel, forwarding each outcome to the attached view. Every call is independent. The
 * fail and error replies of a call go to the same view method, and onComplete does nothing.
 */
package com.pelretra.belnevia.devices.nblock.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.InstructResult;
import com.pelretra.belnevia.devices.nblock.contract.NBInstructContract;
import com.pelretra.belnevia.devices.nblock.model.NBInstructModel;

import java.util.List;

/**
 * NB门锁-平台指令队列
 */
public class NBInstructPresenter extends BasePresenter implements NBInstructContract.Presenter {

    private NBInstructContract.Model model = new NBInstructModel();

    @Override
    public void getNBInstructList(DeviceResult deviceResult) {
        // On success the model's list is passed on as is, with no sorting or filtering here.
        model.getNBInstructList(deviceResult, new CallBackListener<List<InstructResult>>() {
            @Override
            public void onSuccess(List<InstructResult> data) {
                if (view() != null) view().getNBInstructListSuccess(data);
            }

            @Override
            public void onFail(String fail) {
                if (view() != null) view().getNBInstructListFail(fail);
            }

            // A transport error's text is shown through the same fail method as a server failure.
            @Override
            public void onError(String error) {
                if (view() != null) view().getNBInstructListFail(error);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void deleteNBInstruct(DeviceResult deviceResult, InstructResult instructResult) {
        // Deleting or retrying takes the device and the chosen instruction; success passes no data
        // to the view, only the fact that it worked.
        model.deleteNBInstruct(deviceResult, instructResult, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                if (view() != null) view().deleteNBInstructSuccess();
            }

            @Override
            public void onFail(String fail) {
                if (view() != null) view().deleteNBInstructFail(fail);
            }

            @Override
            public void onError(String error) {
                if (view() != null) view().deleteNBInstructFail(error);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void retryNBInstruct(DeviceResult deviceResult, InstructResult instructResult) {
        model.retryNBInstruct(deviceResult, instructResult, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                if (view() != null) view().retryNBInstructSuccess();
            }

            @Override
            public void onFail(String fail) {
                if (view() != null) view().retryNBInstructFail(fail);
            }

            @Override
            public void onError(String error) {
                if (view() != null) view().retryNBInstructFail(error);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Returns null when no view is attached or the attached one is not an NBInstructContract.View.
     * Every callback checks for null first, so replies that arrive after detaching are dropped
     * instead of crashing.
     */
    private NBInstructContract.View view() {
        if (isAttachView() && getView() instanceof NBInstructContract.View) {
            return (NBInstructContract.View) getView();
        }
        return null;
    }
}
