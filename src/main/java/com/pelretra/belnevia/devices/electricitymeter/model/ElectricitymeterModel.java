/*
 * Sends the meter price update and the enclosure list request through NetworkRequest's main
 * Retrofit instance, each authorized with the token from UserUtil. Both calls run asynchronously
 * via enqueue, and each outcome maps onto the caller's CallBackListener. A successful HTTP
 * response (code 200–299) calls onSuccess, an unsuccessful one calls onFail, and a transport
 * failure calls onError. Every path then ends with onComplete.
 */
package com.pelretra.belnevia.devices.electricitymeter.model;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.ElectricitymeterParams;
import com.pelretra.belnevia.bean.params.ElectricitymeterPrice;
import com.pelretra.belnevia.bean.result.EnclosureResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.devices.electricitymeter.contract.ElectricitymeterContract;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.permission.contract.OperateListContract;
import com.pelretra.belnevia.permission.model.OperateListModel;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ElectricitymeterModel implements ElectricitymeterContract.Model {
    public static final String TAG = "ElectricitymeterModel";
    private OperateListContract.Model model = new OperateListModel();


    @Override
    public void setPrice(String deviceid, String type, String ch1, String ch2, CallBackListener callBackListener) {

        // The request body nests a price object holding ch1 and ch2 inside the params object,
        // which also carries the device id, type and operate.
        ElectricitymeterParams electricitymeterParams = new ElectricitymeterParams();
        ElectricitymeterPrice electricitymeterPrice = new ElectricitymeterPrice();
        electricitymeterParams.setDeviceid(deviceid);
        electricitymeterParams.setType(type);

        // Every price request goes out with this fixed operate value; callers cannot choose
        // another.
        electricitymeterParams.setOperate("editothers");

        electricitymeterPrice.setCh1(ch1);
        electricitymeterPrice.setCh2(ch2);

        electricitymeterParams.setPrice(electricitymeterPrice);
        // Logs the exact JSON the request will send.
        LgUtil.d(TAG, "params ==" + new Gson().toJson(electricitymeterParams));

        NetworkRequest
                .getMainInstance()
                .setprice(UserUtil.getRCToken(), electricitymeterParams)
                .enqueue(new Callback<SuccessResult>() {
                    @Override
                    public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                        if (response.isSuccessful()) {
                            LgUtil.d(TAG, "setPrice body ==" + response.body());
                            // The SuccessResult body is only logged, and the listener receives an
                            // empty string instead of it.
                            callBackListener.onSuccess("");
                            callBackListener.onComplete();
                        } else {
                            // No server code or message is extracted, so the view's onFail always
                            // gets an empty string here.
                            callBackListener.onFail("");
                            callBackListener.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(Call<SuccessResult> call, Throwable t) {
                        LgUtil.d(TAG, ":" + t);
                        // The Throwable is only logged; the listener gets an empty code, as with
                        // an HTTP failure.
                        callBackListener.onError("");
                        callBackListener.onComplete();
                    }
                });
    }

    @Override
    public void getEfence(CallBackListener callBackListener) {
        NetworkRequest
                .getMainInstance()
                .getEfence(UserUtil.getRCToken())
                .enqueue(new Callback<ArrayList<EnclosureResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<EnclosureResult>> call, Response<ArrayList<EnclosureResult>> response) {
                        if (response.isSuccessful()) {
                            // The list itself is handed over, and the listener runs before the
                            // body is logged below.
                            callBackListener.onSuccess(response.body());
                            LgUtil.d(TAG, "getEfence body ==" + new Gson().toJson(response.body()));
                            callBackListener.onComplete();
                        } else {
                            callBackListener.onFail("");
                            callBackListener.onComplete();
                        }

                    }

                    @Override
                    public void onFailure(Call<ArrayList<EnclosureResult>> call, Throwable t) {
                        LgUtil.d(TAG, ":" + t);
                        callBackListener.onError("");
                        callBackListener.onComplete();
                    }
                });
    }

}
