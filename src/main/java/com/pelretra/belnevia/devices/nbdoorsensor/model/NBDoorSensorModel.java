/*
 * Fetches a door sensor's check logs for one device and reports the outcome to a CallBackListener.
 * The request asks for up to 400 entries for the device's type and id. Each reply leads to exactly
 * one of onSuccess, onFail or onError, always followed by onComplete, and to nothing at all when
 * the listener is null. On success, the first result's log list is re-sorted so that its newest
 * entries come first.
 */
package com.pelretra.belnevia.devices.nbdoorsensor.model;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.NBDoorSensorRecordResult;
import com.pelretra.belnevia.devices.nbdoorsensor.contract.NBDoorSensorContract;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NBDoorSensorModel implements NBDoorSensorContract.Model {
    @Override
    public void getRecords(DeviceResult mDeviceResult, final CallBackListener listener) {
        OperateParams params = new OperateParams();
        params.setType(mDeviceResult.getDevicetype());
        params.setDeviceid(mDeviceResult.getDeviceid());
        params.setOperate("checklogs");
        params.setOffset("-" + 400);
        params.setLimit(400 + "");
        LgUtil.d("NBDoorSensorModel", "getNbDoorSensorChecklogs ");
        NetworkRequest.getMainInstance().getNbDoorSensorChecklogs(UserUtil.getRCToken(), params).enqueue(new Callback<ArrayList<NBDoorSensorRecordResult>>() {
            @Override
            public void onResponse(Call<ArrayList<NBDoorSensorRecordResult>> call, Response<ArrayList<NBDoorSensorRecordResult>> response) {
                // A null listener drops the reply silently; onFailure does the same.
                if (listener==null){
                    return;
                }
                if (!response.isSuccessful()) {
                    listener.onFail("请求失败");
                    listener.onComplete();
                    return;
                }
                ArrayList<NBDoorSensorRecordResult> responseData = response.body();
                LgUtil.d("NBDoorSensorModel", "getRecords=000=:" + new Gson().toJson(responseData));
                // An empty body is not treated as an error: the listener receives an empty list.
                if (responseData == null) {
                    listener.onSuccess(new ArrayList<NBDoorSensorRecordResult>());
                    listener.onComplete();
                } else {
                    ArrayList<NBDoorSensorRecordResult> list = new ArrayList<>();
                    ArrayList<NBDoorSensorRecordResult.LogRecord> tempList = new ArrayList<>();
                    // Results are forwarded only when the first element has a log list; if the
                    // reply is empty or that list is null, onSuccess receives an empty list even
                    // when the reply held other elements.
                    if (responseData.size() > 0) {
                        if (responseData.get(0).getLoglist() != null) {
                            // list holds the same result objects as responseData, so the sorted
                            // log list set on element 0 below is what the listener receives.
                            list.addAll(responseData);
                            LgUtil.d("NBDoorSensorModel", "getRecords==:" + new Gson().toJson(responseData.get(0)));
                            tempList.addAll(responseData.get(0).getLoglist());
                            Collections.sort(tempList, new Comparator<NBDoorSensorRecordResult.LogRecord>() {
                                @Override
                                public int compare(NBDoorSensorRecordResult.LogRecord log1, NBDoorSensorRecordResult.LogRecord log2) {
                                    if (log2.getCreateTime() > log1.getCreateTime())
                                        return 1;
                                    else if (log2.getCreateTime() == log1.getCreateTime())
                                        return 0;
                                    else
                                        return -1;
                                }
                            });
                            // The page reads the newest entry of the first result's loglist.
                            responseData.get(0).setLoglist(tempList);
                        }
                    }
                    listener.onSuccess(list);
                    listener.onComplete();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NBDoorSensorRecordResult>> call, Throwable t) {
                if (listener==null){
                    return;
                }
                // A transport failure goes to onError, while an HTTP error status goes to onFail,
                // so listeners can tell the two apart.
                listener.onError("连接服务器失败");
                listener.onComplete();
            }
        });
    }
}
