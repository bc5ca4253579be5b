/*
 * Loads, deletes and retries the queued instructions of an NB access device, choosing between two
 * server flows with DeviceUtil.isNewFlow. In the new flow the UDP endpoint returns instructions
 * grouped by state. getUDPInstruct flattens them into one list and tags each item with its group,
 * and deleteUDPInstruct later sends that tag back. The older flow gets a flat list from the
 * platform endpoint. Both list loads map and sort on an I/O thread and report on the main thread.
 * The delete and retry calls use plain Retrofit callbacks that report onSuccess, onFail or onError
 * but never onComplete.
 */
package com.pelretra.belnevia.devices.nblock.model;

import android.util.Log;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.DeleteNBInstructParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.InstructData;
import com.pelretra.belnevia.bean.result.InstructResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.bean.result.UDPInstructData;
import com.pelretra.belnevia.devices.nblock.contract.NBInstructContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 需使用token登录接口才可请求该接口
 * NB门禁设备-指令列表
 *
 */
public class NBInstructModel implements NBInstructContract.Model {
    private static final String TAG = "NBInstructModel";

    @Override
    public void getNBInstructList(DeviceResult mbSetings, CallBackListener callBackListener) {
        LgUtil.d(TAG, "DeviceUtil.isNewFlow()=" + DeviceUtil.isNewFlow(mbSetings));
        Log.d(TAG, "getNBInstructList: ");
        if (DeviceUtil.isNewFlow(mbSetings)) {//区分 coap指令  和 本地指令
            getUDPInstruct(mbSetings, callBackListener);
        } else {
            // In the old flow a null work mode loads the list and only mode "2" skips it. When it
            // is skipped no listener method is called at all, so a caller waiting for onComplete
            // hears nothing.
            if (mbSetings.getWorkmode() == null) {
                getNBInstruct(mbSetings, callBackListener);
            } else {
                if (mbSetings.getWorkmode().equals("2")) {
                    // 工作模式为2时不获取指令
                } else {
                    getNBInstruct(mbSetings, callBackListener);
                }
            }
        }
    }

    /**
     * 获取 UDP指令
     */

    private void getUDPInstruct(DeviceResult s, CallBackListener<List<InstructResult>> callBackListener) {
        LgUtil.d("获取udp指令", "：NBInstructModel（）");
        // The list is built and sorted inside map on an io thread. The Observer then calls, on the
        // main thread, onSuccess followed by onComplete, or onError followed by onComplete.
        NetworkRequest.getExtraInstance().getDeviceUDPInstruct(IPsUtil.getIpPort(), UserUtil.getRCToken(), s.getDeviceid(), "1", null, null, null, null)
                .map(new Function<UDPInstructData, List<InstructResult>>() {
                    @Override
                    public List<InstructResult> apply(UDPInstructData nbInstructData) throws Exception {
                        List<InstructResult> tempList = new ArrayList<>();
                        UDPInstructData.UDPInstructBean data = nbInstructData.getData();
                        // A response with no data gives an empty list, which still reaches
                        // onSuccess.
                        if (data == null) {
                            return tempList;
                        }
                        // Groups are appended in a fixed order: pending, done, timeout, failed,
                        // waiting. Each item's setList tag records its group. The final sort
                        // reorders by time, so this order shows only among items with equal times.
                        InstructResult pending = data.getPending();//执行中
                        if (pending != null) {
                            pending.setList("pending");
                            tempList.add(pending);
                        }
                        List<InstructResult> done = data.getDone();//成功
                        if (done != null && done.size() > 0) {
                            for (InstructResult c : done) {
                                // A done entry with the same id as the pending one is dropped, so
                                // an instruction reported in both groups appears once, tagged
                                // pending.
                                if (pending != null && pending.getId().equals(c.getId())) {
                                    continue;
                                }
                                c.setList("done");
                                tempList.add(c);
                            }
                        }

                        List<InstructResult> timeout = data.getTimeout();// 超时
                        if (timeout != null && timeout.size() > 0) {
                            for (InstructResult c : timeout) {
                                c.setList("timeout");
                                tempList.add(c);
                            }
                        }

                        List<InstructResult> failed = data.getFailed();//失败
                        if (failed != null && failed.size() > 0) {
                            for (InstructResult c : failed) {
                                c.setList("failed");
                                tempList.add(c);
                            }
                        }
                        // 排队中
                        List<InstructResult> waiting = data.getWaiting();
                        // Only logs each waiting entry as JSON, before the pending item is added
                        // to that list.
                        for (int i = 0; waiting != null && i < waiting.size(); i++) {
                            LgUtil.d("NBInstructModel ", "waiting == " + new Gson().toJson(waiting.get(i)));
                        }
                        // The pending item is also appended to waiting, but the waiting loop skips
                        // it, so it keeps the "pending" tag and is listed only once.
                        if (pending != null && waiting != null) {
                            // This adds to the list held by the response object, not to tempList.
                            waiting.add(pending);
                        }
                        if (waiting != null) {
                            for (InstructResult c : waiting) {
                                // Identity, not id, is compared here, because the one entry to
                                // skip is the object added just above.
                                if (c == pending) {
                                    continue;
                                }
                                c.setList("waiting");
                                tempList.add(c);
                            }
                        }
                        // Newest first by initTime: times 5, 9, 7 come out as 9, 7, 5.
                        // Collections.sort is stable, so items with equal times keep their group
                        // order.
                        Collections.sort(tempList, new Comparator<InstructResult>() {//按时间降序

                            @Override
                            public int compare(InstructResult o1, InstructResult o2) {//倒叙
                                if (o1 != null && o2 != null) {
                                    if (o1.getInitTime() == o2.getInitTime()) {
                                        return 0;
                                    } else if (o1.getInitTime() > o2.getInitTime()) {
                                        return -1;
                                    } else if (o1.getInitTime() < o2.getInitTime()) {
                                        return 1;
                                    } else
                                        return 0;
                                } else
                                    return 0;
                            }
                        });
                        return tempList;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<InstructResult>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<InstructResult> nbInstructData) {
                if (callBackListener == null) {
                    return;
                }
                if (nbInstructData == null) {
                    callBackListener.onFail("数据为空");
                    return;
                }
                callBackListener.onSuccess(nbInstructData);
                callBackListener.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if (callBackListener == null) {
                    return;
                }
                // Both network failures and exceptions thrown inside map arrive here and are
                // turned into a message text before onComplete.
                callBackListener.onError(NetWorkExceptionAPIs.getErrorMsg(e));
                callBackListener.onComplete();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取本地-指令
     */

    private void getNBInstruct(DeviceResult s, CallBackListener<List<InstructResult>> callBackListener) {
        LgUtil.d("获取平台指令", "：getNBInstruct（）-获取平台指令");
        // The platform list is sorted in place with the same newest-first comparator and is
        // returned as the same list object. No state tags are set in this flow.
        NetworkRequest.getExtraInstance().getDeviceNBInstruct(IPsUtil.getIpPort(), UserUtil.getRCToken(), s.getDeviceid())
                .map(new Function<InstructData, List<InstructResult>>() {
                    @Override
                    public List<InstructResult> apply(InstructData instructData) throws Exception {
                        ArrayList<InstructResult> data = instructData.getData();
                        Collections.sort(data, new Comparator<InstructResult>() {//按时间降序

                            @Override
                            public int compare(InstructResult o1, InstructResult o2) {
                                if (o1 != null && o2 != null) {
                                    if (o1.getInitTime() == o2.getInitTime()) {
                                        return 0;
                                    } else if (o1.getInitTime() > o2.getInitTime()) {
                                        return -1;
                                    } else if (o1.getInitTime() < o2.getInitTime()) {
                                        return 1;
                                    } else
                                        return 0;
                                } else
                                    return 0;
                            }
                        });
                        return data;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<InstructResult>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<InstructResult> nbInstructData) {
                if (callBackListener == null) {
                    return;
                }
                if (nbInstructData == null) {
                    callBackListener.onFail("数据为空");
                    return;
                }
                callBackListener.onSuccess(nbInstructData);
                callBackListener.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if (callBackListener == null) {
                    return;
                }
                callBackListener.onError(NetWorkExceptionAPIs.getErrorMsg(e));
                callBackListener.onComplete();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Routes by the same isNewFlow test as the list load but without the work mode check, so the
     * item should come from that flow's list. The UDP route needs the tag set during loading.
     */
    @Override
    public void deleteNBInstruct(DeviceResult s, InstructResult temp, CallBackListener callBackListener) {
        if (DeviceUtil.isNewFlow(s)) {

            deleteUDPInstruct(s, temp, callBackListener);//删除UDP指令
        } else {
            deleteNBInstruct(temp, callBackListener);//删除本地指令
        }
    }

    @Override
    public void retryNBInstruct(DeviceResult bleSetting, InstructResult temp, CallBackListener callBackListener) {
        LgUtil.d("设置coap", "NBInstructModel()");
        // Always uses the UDP retry. A non-successful HTTP response reaches the listener as onFail,
        // and no path calls onComplete.
        NetworkRequest.getExtraInstance().retryUDPInstruct(IPsUtil.getIpPort(), UserUtil.getRCToken(), temp.getId()).enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                if (response.isSuccessful()) {
                    if (callBackListener != null) callBackListener.onSuccess("成功");
                } else {
                    if (callBackListener != null) callBackListener.onFail("失败");
                }
            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                if (callBackListener != null) callBackListener.onError(NetWorkExceptionAPIs.getErrorMsg(t));

            }
        });
    }

    /**
     * 删除 本地指令
     */
    private void deleteNBInstruct(InstructResult ny, CallBackListener callBackListener) {
        // As with retry, a non-successful response reaches the listener as onFail.
        NetworkRequest.getExtraInstance().deleteDeviceNBInstruct(IPsUtil.getIpPort(), UserUtil.getRCToken(), ny.getId(), new DeleteNBInstructParams()).enqueue(new Callback<SuccessResult>() {
            // The local delete identifies the instruction only by its id. The params object is
            // newly constructed, with no setters called.
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                if (response.isSuccessful()) {
                    if (callBackListener != null) callBackListener.onSuccess("成功");
                } else {
                    if (callBackListener != null) callBackListener.onFail("失败");
                }
            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                if (callBackListener != null) callBackListener.onError(NetWorkExceptionAPIs.getErrorMsg(t));
            }
        });
    }

    /**
     * 删除 UDP指令
     */
    private void deleteUDPInstruct(DeviceResult deviceid, InstructResult temp, CallBackListener callBackListener) {
        // Sends the device id, the instruction itself and the group name that setList gave it in
        // getUDPInstruct.
        NetworkRequest.getExtraInstance().deleteDeviceUDPInstruct(IPsUtil.getIpPort(), UserUtil.getRCToken(), deviceid.getDeviceid(), temp, temp.getList())
                .enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                // Success is judged only by the HTTP status; the SuccessResult body is not read.
                if (response.isSuccessful()) {
                    if (callBackListener != null) callBackListener.onSuccess("成功");
                } else {
                    if (callBackListener != null) callBackListener.onFail("失败");
                }
            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                if (callBackListener != null) callBackListener.onError(NetWorkExceptionAPIs.getErrorMsg(t));

            }
        });
    }
}
