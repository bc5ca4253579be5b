/*
 * Fetches a lock's log records from the network, sorts them newest first and splits them into two
 * lists: open-door entries and all other entries. Open-door entries get a display nickname, looked
 * up through OtherPersonalModel and cached per user id for the rest of the batch. The request,
 * sorting and splitting run on an RxJava io thread. The callback then receives the two-element
 * list on the Android main thread, followed by onComplete. A null device ends the call before any
 * request and without any callback.
 */
package com.pelretra.belnevia.devices.lock.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;
import com.pelretra.belnevia.bean.result.UserTimeResult;
import com.pelretra.belnevia.devices.lock.contract.LockRecordContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.personal.model.OtherPersonalModel;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.MatcherUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LockRecordModel implements LockRecordContract.Model {
    private static final String TAG = "LockRecordModel";

    @Override
    public void getRecords(final DeviceResult deviceResult, final String limit, final String offset, final CallBackListener callBackListener) {
        // Returning here means the caller's listener is never invoked, so a presenter waiting on
        // it gets neither success nor failure.
        if (deviceResult == null) {
            return;
        }
        OperateParams params = new OperateParams();
        params.setType(deviceResult.getDevicetype());
        params.setDeviceid(deviceResult.getDeviceid());
        if (deviceResult.getLogtype()!=null){
            params.setLogtype(deviceResult.getLogtype());
        }
        // Missing paging values fall back to a limit of "50" and an offset of "-50"; any non-null
        // value, even an empty string, is sent unchanged.
        if (limit == null) {
            params.setLimit("50");
        } else {
            params.setLimit(limit);
        }
        if (offset == null) {
            params.setOffset("-50");
        } else {
            params.setOffset(offset);
        }
        params.setOperate("checklogs");
        LgUtil.d(TAG," getRecords params"+new Gson().toJson(params));
        // Nothing runs until the subscribe call below; subscribeOn then moves the request, the
        // sort and the split onto an io thread.
        NetworkRequest.getMainInstance().getDeviceRecord(UserUtil.getRCToken(), params)
                .doOnNext(new Consumer<ArrayList<LockRecordResult>>() {
                    @Override
                    public void accept(ArrayList<LockRecordResult> lockRecordResults) throws Exception {
                        // Sorts the fetched list in place before map sees it, so both output lists
                        // keep newest-first order; times 100, 300, 200 end up as 300, 200, 100.
                        Collections.sort(lockRecordResults, new Comparator<LockRecordResult>() {
                            @Override
                            public int compare(LockRecordResult o1, LockRecordResult o2) {
                                // A pair with a null time compares as equal, so such records stay
                                // loosely placed rather than causing an exception.
                                if (o1.getLongTime() == null || o2.getLongTime() == null) {
                                    return 0;
                                }
                                return o2.getLongTime().compareTo(o1.getLongTime());
                            }
                        });
                    }
                }).map(new Function<ArrayList<LockRecordResult>, ArrayList<ArrayList<LockRecordResult>>>() {
            @Override
            public ArrayList<ArrayList<LockRecordResult>> apply(ArrayList<LockRecordResult> lockRecordResults) throws Exception {
                // The returned list always has exactly two entries, open-door records at index 0
                // and all other records at index 1, even when either is empty; the presenter reads
                // it by those positions.
                ArrayList<ArrayList<LockRecordResult>> newList = new ArrayList<>();
                ArrayList<LockRecordResult> oRecords = new ArrayList<>();
                ArrayList<LockRecordResult> wRecords = new ArrayList<>();
                OtherPersonalModel otherPersonalModel = null;
                String username=  UserUtil.getUsername();
                String owner=deviceResult.getOwner();
                // Caches nickname per user id for this batch only, so repeated ids reuse one
                // lookup result instead of querying again.
                final HashMap<String, String> user = new HashMap<>();

                for (final LockRecordResult lockRecordResult : lockRecordResults) {
                    // Only records typed "openlog" get nickname handling; every other type goes
                    // straight to the warning list.
                    if ("openlog".equals(lockRecordResult.getType())) {
                        oRecords.add(lockRecordResult);
                        final String userId = lockRecordResult.getUserid();
                        // Ids that are empty or fail the phone-number check get the fixed
                        // placeholder nickname and are cached under that id, so later records with
                        // the same id hit the cache.
                        if (TextUtils.isEmpty(userId) || !MatcherUtil.matcherPhoneNumber(userId)) {
                            lockRecordResult.setUserNickname("未知");
                            user.put(userId,"未知");
                            continue;
                        }
                        String nickName = user.get(userId);
                        if (nickName != null) {
                            lockRecordResult.setUserNickname(nickName);
                            continue;
                        }
                        // Records by the current user or the device owner keep whatever nickname
                        // they already carry; they are not cached, so each such record re-runs
                        // these checks.
                        if (username.equals(userId)||userId.equals(owner)) {
                            continue;
                        }
                        // The lookup model is created lazily, only when at least one id actually
                        // needs a remote lookup.
                        if (otherPersonalModel == null) {
                            otherPersonalModel = new OtherPersonalModel();
                        }
                        // Success stores the returned remark as the nickname; failure or error
                        // stores the placeholder. Either way the value is cached under the id so
                        // that later records with the same id reuse it.
                        otherPersonalModel.getUserInfoSync(userId, new CallBackListener<UserTimeResult>() {
                            @Override
                            public void onSuccess(UserTimeResult data) {
                                String nickName = data.getRemake();
                                lockRecordResult.setUserNickname(nickName);
                                user.put(userId, nickName);
                            }

                            @Override
                            public void onFail(String fail) {
                                lockRecordResult.setUserNickname("未知");
                                user.put(userId, "未知");
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(String error) {
                                lockRecordResult.setUserNickname("未知");
                                user.put(userId, "未知");
                            }
                        });
                    } else {
                        wRecords.add(lockRecordResult);
                    }
                }
                newList.add(oRecords);
                newList.add(wRecords);
                return newList;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<ArrayList<LockRecordResult>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<ArrayList<LockRecordResult>> lockRecordResults) {
                        // A null listener makes every terminal event a no-op, so the request still
                        // runs but its result is dropped.
                        if (callBackListener == null)
                            return;
                        ArrayList<ArrayList<LockRecordResult>> analysisResults = new ArrayList<>();
                        LgUtil.d(TAG,"lockRecordResults.size ="+lockRecordResults.size());
                        for (int i = 0; i <lockRecordResults.size() ; i++) {
                            LgUtil.d(TAG,"i ="+i+"JSON="+new Gson().toJson(lockRecordResults.get(i)));
                        }
                        // Runs on the main thread because of observeOn, so the listener may touch
                        // UI directly.
                        callBackListener.onSuccess(lockRecordResults);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBackListener == null)
                            return;
                        // Network errors are converted to a message string here, so listeners only
                        // ever see onFail from this model, never onError.
                        callBackListener.onFail(NetWorkExceptionAPIs.getErrorMsg(e));
                    }

                    @Override
                    public void onComplete() {
                        if (callBackListener == null)
                            return;
                        callBackListener.onComplete();
                    }
                });
    }
}
