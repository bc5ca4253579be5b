/*
 * Defines the view, presenter and model roles for setting an electricity meter's prices and
 * fetching enclosures, with the model reporting through CallBackListener and the presenter passing
 * outcomes to the view.
 */
package com.pelretra.belnevia.devices.electricitymeter.contract;

import com.pelretra.belnevia.CallBackListener;

public interface ElectricitymeterContract {
    interface View {
        void onSuccess();

        void onFail(String code);

        void updateHouseGroupUserSuccess();

        void updateHouseGroupUserFail(String code);
    }

    interface Presenter {
        void setPrice(String deviceid, String type, String ch1, String ch2);

        void getEfence();
    }
    interface Model {
        void setPrice(String deviceid, String type, String ch1, String ch2, CallBackListener callBackListener);

        void getEfence(CallBackListener callBackListener);
    }
}
