/*
 * The view gets the operator list together with the device id it was queried for, or a failure
 * message; the presenter takes only the device id.
 */
package com.pelretra.belnevia.personal.contract;

import com.pelretra.belnevia.bean.result.OperatorsResult;

import java.util.ArrayList;

/**
 * 查询设备是否入库及允许绑定的运营商
 */
public interface OperatorsContract {

    interface View {

        void getOperatorsSuccess(ArrayList<OperatorsResult> response, String deviceId);

        void getOperatorsFail(String fail);
    }

    interface Presenter {

        void getOperators(String deviceId);
    }
}
