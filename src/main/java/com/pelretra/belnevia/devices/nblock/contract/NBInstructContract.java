/*
 * Declares the view, presenter and model roles for a lock's pending platform instruction list: the
 * presenter forwards each request to the model with a CallBackListener and turns its outcome into
 * the matching success or fail call on the view.
 */
package com.pelretra.belnevia.devices.nblock.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.InstructResult;

import java.util.List;

/**
 * NB门锁-平台指令队列：查询、删除、重试
 */
public interface NBInstructContract {

    interface View {
        void getNBInstructListSuccess(List<InstructResult> datas);

        void getNBInstructListFail(String error);

        void deleteNBInstructSuccess();

        void deleteNBInstructFail(String msg);

        void retryNBInstructSuccess();

        void retryNBInstructFail(String msg);
    }

    interface Presenter {
        void getNBInstructList(DeviceResult deviceResult);

        void deleteNBInstruct(DeviceResult deviceResult, InstructResult instructResult);

        void retryNBInstruct(DeviceResult deviceResult, InstructResult instructResult);
    }

    interface Model {
        /**
         * The callbacks are raw CallBackListener types, so the result type is not checked at
         * compile time and each implementation decides what it passes.
         */
        void getNBInstructList(DeviceResult deviceResult, CallBackListener callBackListener);

        void deleteNBInstruct(DeviceResult deviceResult, InstructResult instructResult, CallBackListener callBackListener);

        void retryNBInstruct(DeviceResult deviceResult, InstructResult instructResult, CallBackListener callBackListener);
    }
}
