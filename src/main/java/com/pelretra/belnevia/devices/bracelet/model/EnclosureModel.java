/*
 * Performs the enclosure network calls with Retrofit through NetworkRequest.getMainInstance(),
 * sending the token from UserUtil.getRCToken() with each one and running it asynchronously via
 * enqueue. Every outcome ends with exactly one result callback followed by onComplete: onSuccess
 * for a successful HTTP response, onFail for any other HTTP status, and onError when the call
 * itself fails. Failure callbacks always carry an empty string, and the cause is written only to
 * the debug log through LgUtil.
 */
package com.pelretra.belnevia.devices.bracelet.model;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.EnclosureParams;
import com.pelretra.belnevia.bean.result.EnclosureResult;
import com.pelretra.belnevia.devices.bracelet.contract.EnclosureContract;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.permission.contract.OperateListContract;
import com.pelretra.belnevia.permission.model.OperateListModel;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnclosureModel implements EnclosureContract.Model {
    public static final String TAG = "EnclosureModel";
    private OperateListContract.Model model = new OperateListModel();

    @Override
    public void addEnclosure(String active, String pointname, String latitude, String longitude, ArrayList<String> deviceList, String watchtype, String radius, String starttime, String endtime, ArrayList<String> weekday, final CallBackListener callBackListener) {
        // Copies all ten arguments unchanged into one EnclosureParams object, which is passed to
        // efence and is also serialised with Gson for the debug line.
        EnclosureParams enclosureParams = new EnclosureParams();
        enclosureParams.setActive(active);
        enclosureParams.setPointname(pointname);
        enclosureParams.setLatitude(latitude);
        enclosureParams.setLongitude(longitude);
        enclosureParams.setDeviceList(deviceList);
        enclosureParams.setWatchtype(watchtype);
        enclosureParams.setRadius(radius);
        enclosureParams.setStarttime(starttime);
        enclosureParams.setEndtime(endtime);
        enclosureParams.setWeekday(weekday);
        LgUtil.d(TAG, "params ==" + new Gson().toJson(enclosureParams));
        // The token is read at this point, when the request is built, not when the response
        // arrives.
        NetworkRequest.getMainInstance().efence(UserUtil.getRCToken(), enclosureParams).enqueue(new Callback<EnclosureResult>() {
            @Override
            public void onResponse(Call<EnclosureResult> call, Response<EnclosureResult> response) {
                // isSuccessful covers HTTP 2xx codes; the returned EnclosureResult is only logged,
                // and onSuccess receives an empty string instead of the body.
                if (response.isSuccessful()) {
                    EnclosureResult body = response.body();
                    LgUtil.d(TAG, "addEnclosure body ==" + body);
                    callBackListener.onSuccess("");
                    callBackListener.onComplete();
                } else {
                    callBackListener.onFail("");
                    callBackListener.onComplete();

                }
            }

            @Override
            public void onFailure(Call<EnclosureResult> call, Throwable t) {
                LgUtil.d(TAG, ":" + t);
                callBackListener.onError("");
                callBackListener.onComplete();
            }
        });
    }

    @Override
    public void getEfence(final CallBackListener callBackListener) {
        // Sends only the token, with no other argument, and unlike addEnclosure it forwards the
        // parsed ArrayList body to onSuccess.
        NetworkRequest.getMainInstance().getEfence(UserUtil.getRCToken()).enqueue(new Callback<ArrayList<EnclosureResult>>() {
            @Override
            public void onResponse(Call<ArrayList<EnclosureResult>> call, Response<ArrayList<EnclosureResult>> response) {
                if (response.isSuccessful()){
                    // onSuccess runs before the body is logged and before onComplete, so the
                    // listener already holds the list when completion is signalled.
                    callBackListener.onSuccess(response.body());
                    LgUtil.d(TAG, "getEfence body ==" + new Gson().toJson(response.body()));
                    callBackListener.onComplete();
                }else {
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

    @Override
    public void getTracelogs(String deviceid, final CallBackListener callBackListener) {
        // Follows the same flow as getEfence, with deviceid added to the request and the same
        // ArrayList<EnclosureResult> body type.
        NetworkRequest.getMainInstance().getTracelogs(UserUtil.getRCToken(),deviceid).enqueue(new Callback<ArrayList<EnclosureResult>>() {
            @Override
            public void onResponse(Call<ArrayList<EnclosureResult>> call, Response<ArrayList<EnclosureResult>> response) {
                if (response.isSuccessful()){
                    callBackListener.onSuccess(response.body());
                    LgUtil.d(TAG, "getTracelogs body ==" + new Gson().toJson(response.body()));
                    callBackListener.onComplete();
                }else {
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
