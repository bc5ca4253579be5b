/*
 * Declares the three-layer contract for enclosures: the View receives a list of EnclosureResult or
 * a failure string, the Presenter starts add, fetch and trace-log requests without returning
 * anything, and the Model performs those same requests and reports through a CallBackListener.
 */
package com.pelretra.belnevia.devices.bracelet.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.EnclosureResult;

import java.util.ArrayList;

public interface EnclosureContract {

    interface View {

        /**
         * Also called after a successful add, with an empty list, because EnclosurePresenter
         * substitutes one for the model's non-list result.
         */
        void onSuccess(ArrayList<EnclosureResult> list);

        void onFail(String fail);

        void updateHouseGroupUserSuccess();

        void updateHouseGroupUserFail(String error);
    }

    interface Presenter {

        void addEnclosure(String active, String pointname, String latitude, String longitude, ArrayList<String> deviceList,
                          String watchtype, String radius, String starttime, String endtime, ArrayList<String> weekday);

        void getEfence();

        void getTracelogs(String deviceid);
    }

    interface Model {


        void addEnclosure(String active, String pointname, String latitude, String longitude, ArrayList<String> deviceList, String watchtype,
                          String radius, String starttime, String endtime, ArrayList<String> weekday, CallBackListener callBackListener);

        void getEfence(CallBackListener callBackListener);

        void getTracelogs(String deviceid, CallBackListener callBackListener);
    }
}
