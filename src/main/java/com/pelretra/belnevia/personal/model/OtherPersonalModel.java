/*
 * Looks up user profiles by phone number and turns each into a UserTimeResult carrying gender,
 * avatar, remark, phone and a time value. The two list methods take a map from phone to time,
 * issue one user-info request per key and collect the results into a single list. The two
 * single-user methods fetch one profile, one as an RxJava chain delivered on the main thread and
 * one as a blocking Retrofit call. All four share the same remark rule: a string remark is copied
 * and any other non-null remark falls back to the nickname held by UserUtil.
 */
package com.pelretra.belnevia.personal.model;

import android.util.Log;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.UserResult;
import com.pelretra.belnevia.bean.result.UserTimeResult;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.personal.contract.OtherPersonalContract;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import retrofit2.Response;

public class OtherPersonalModel implements OtherPersonalContract.Model {
    @Override
    public void getUserListInfo(HashMap<String,String> userList, final CallBackListener listener) {
        // A null map returns an empty list followed by onComplete, on the calling thread and
        // without any request.
        if (userList == null) {
            if (listener != null) {
                listener.onSuccess(new ArrayList<String>());
                listener.onComplete();
            }
            return;
        }
        // The map's keys are the phone numbers to fetch. Its values are the times copied into each
        // result by phone at the end.
        Set<String> strings = userList.keySet();
        ArrayList<String> list = new ArrayList<>(strings);
        // A one-element array lets the lambdas below share and update the current phone, because
        // captured locals must be effectively final.
        final String[] currentPhone = new String[1];
        LgUtil.d("OtherPersonalModel",":doOnNext()="+ currentPhone[0]);
        // concatMap subscribes to the per-user requests one after another, so results are emitted
        // in the keys' iteration order.
        Observable.fromIterable(list)
                .doOnNext(s -> {
                    currentPhone[0] = s;
                })
                .concatMap(new Function<String, ObservableSource<UserResult>>() {
                    @Override
                    public ObservableSource<UserResult> apply(String s) throws Exception {
                        LgUtil.d("CommonPersonalModel", "------PersonalModel-2-json=  1024" + s);
                        // Each key becomes one user-info request authorised with the stored token.
                        return NetworkRequest.getMainInstance().getUserInfo(s, UserUtil.getRCToken());
                    }
                }).doOnNext(new Consumer<UserResult>() {
            @Override
            public void accept(UserResult userResult) throws Exception {
                LgUtil.d("OtherPersonalModel",":doOnNext()="+ new Gson().toJson(userResult));
                // A response without a phone number gets the value currently held in currentPhone,
                // so the time lookup below has a key to use.
                if(userResult.getPhonenumber() == null) {
                    userResult.setPhonenumber(currentPhone[0]);
                }
            }
        })
                .map(new Function<UserResult, UserTimeResult>() {
            @Override
            public UserTimeResult apply(UserResult userResult) throws Exception {
                UserTimeResult result = new UserTimeResult();
                // Gender, avatar and remark are copied only when remarks is non-null; otherwise
                // those fields keep their defaults.
                if(userResult != null && userResult.getRemarks() != null) {
                    result.setGender(userResult.getGender());
                    result.setAvatar(userResult.getAvatar());
                    Object remark = userResult.getRemarks();
                    if(remark instanceof String) {
                        result.setRemake((String) remark);
                    } else {
                        result.setRemake(UserUtil.getNickname());
                    }
                }
                // The time is looked up by the response's phone. A phone that is not a key in the
                // map gives a null time.
                result.setUserPhone(userResult.getPhonenumber());
                result.setTime(userList.get(userResult.getPhonenumber()));
                return result;
            }
        }).toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<UserTimeResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // toList emits once, after every request has finished, so the listener gets
                    // all results together on the main thread. An error in any request ends the
                    // chain with onError and no onComplete.
                    @Override
                    public void onSuccess(List<UserTimeResult> userTimeResults) {
                        listener.onSuccess(userTimeResults);
                        listener.onComplete();
                    }


                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e.getLocalizedMessage());
                    }
                });
    }
    /**
     * Uses the same mapping as getUserListInfo, with three differences. flatMap merges the
     * requests, so the result order can differ from key order. No phone is filled in for responses
     * that lack one. No schedulers are set, so threading is left to the Observable returned by the
     * network layer.
     */
    @Override
    public void getUserListInfoSync(HashMap<String,String> userids, final CallBackListener listener) {
        if (userids == null) {
            if (listener != null) {
                listener.onSuccess(new ArrayList<String>());
                listener.onComplete();
            }
            return;
        }
        List<String> list = new ArrayList<>(userids.keySet());
        Observable.fromIterable(list)
                .flatMap(new Function<String, ObservableSource<UserResult>>() {
                    @Override
                    public ObservableSource<UserResult> apply(String s) throws Exception {
                        LgUtil.d("CommonPersonalModel", "------PersonalModel-3-json=  1024" + s);
                        return NetworkRequest.getMainInstance().getUserInfo(s, UserUtil.getRCToken());
                    }
                }).map(new Function<UserResult, UserTimeResult>() {
            @Override
            public UserTimeResult apply(UserResult userResult) throws Exception {
                UserTimeResult result = new UserTimeResult();
                if(userResult != null && userResult.getRemarks() != null) {
                    result.setGender(userResult.getGender());
                    result.setAvatar(userResult.getAvatar());
                    Object remark = userResult.getRemarks();
                    if(remark instanceof String) {
                        result.setRemake((String) remark);
                    } else {
                        result.setRemake(UserUtil.getNickname());
                    }
                }
                result.setUserPhone(userResult.getPhonenumber());
                // Times are matched by the phone returned by the server, so a response without a
                // phone gets a null time.
                result.setTime(userids.get(userResult.getPhonenumber()));
                return result;
            }
        }).toList().subscribe(new SingleObserver<List<UserTimeResult>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<UserTimeResult> userTimeResults) {
                listener.onSuccess(userTimeResults);
                listener.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Fetches one user and reports onSuccess, then onComplete, on the main thread. The phone
     * passed in becomes userPhone, whatever the server returns, and time is always empty.
     */
    @Override
    public void getUserInfo(String phoneNum, final CallBackListener cb) {
        NetworkRequest.getMainInstance().getUserInfo(phoneNum, UserUtil.getRCToken())
                .map(new Function<UserResult, UserTimeResult>() {
                    @Override
                    public UserTimeResult apply(UserResult userResult) throws Exception {
                        UserTimeResult result = new UserTimeResult();

                        LgUtil.d("CommonPersonalModel", "------PersonalModel-4-json= 1024" + new Gson().toJson(userResult));
                        // A null or empty phone in the response sets the isregister flag on the
                        // shared NetworkRecordlist instance before mapping continues.
                        if (userResult.getPhonenumber() == null || userResult.getPhonenumber().equals("")) {
                            LgUtil.d("CommonPersonalModel", "用户未注册");
                            NetworkRecordlist.getInstance().setIsregister(true);
                        }

                        if (userResult != null && userResult.getRemarks() != null) {
                            result.setGender(userResult.getGender());
                            result.setAvatar(userResult.getAvatar());
                            Object remark = userResult.getRemarks();
                            if (remark instanceof String) {
                                result.setRemake((String) remark);
                            } else {
                                result.setRemake(UserUtil.getNickname());
                            }
                        }

                        // Only a null phone clears regist. An empty phone sets the flag above but
                        // leaves regist at UserTimeResult's default.
                        if (userResult.getPhonenumber() == null) {
                            result.setRegist(false);
                        }

                        result.setUserPhone(phoneNum);
                        result.setTime("");
                        return result;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserTimeResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserTimeResult userTimeResult) {
                        cb.onSuccess(userTimeResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        cb.onError(e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                        cb.onComplete();
                    }
                });
    }

    /**
     * execute() runs the request on the calling thread, so on Android this must not run on the
     * main thread. Results go straight to cb without any thread switch.
     */
    @Override
    public void getUserInfoSync(String phoneNum, final CallBackListener cb) {
        Log.d("OtherPersonalModel", "getUserInfoSync: ");
        try {
            Response<UserResult> response = NetworkRequest.getMainInstance().getUserInfoCall(phoneNum, UserUtil.getRCToken()).execute();
            // A successful response builds the same UserTimeResult as getUserInfo but leaves the
            // NetworkRecordlist flag untouched.
            if(response.isSuccessful()) {
                UserResult s = response.body();
                UserResult userResult = s;
                UserTimeResult result = new UserTimeResult();

                if (userResult != null && userResult.getRemarks() != null) {
                    result.setGender(userResult.getGender());
                    result.setAvatar(userResult.getAvatar());
                    Object remark = userResult.getRemarks();
                    if (remark instanceof String) {
                        result.setRemake((String) remark);
                    } else {
                        result.setRemake(UserUtil.getNickname());
                    }
                }

                if (userResult.getPhonenumber() == null) {
                    result.setRegist(false);
                }

                result.setUserPhone(phoneNum);
                result.setTime("");
                if(cb != null) {
                    cb.onSuccess(result);
                    cb.onComplete();
                }
            } else if(response.code() == 401) {
                // HTTP 401 gets its own message. Like the other non-success statuses it calls
                // onFail without onComplete.
                if(cb != null) {
                    cb.onFail("数据过期请重新登录");
                }
            } else {
                if(cb != null) {
                    cb.onFail("获取失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the request, including I/O errors, is turned into a message by
            // NetWorkExceptionAPIs and reported through onError.
            if(cb != null) {
                cb.onError(NetWorkExceptionAPIs.getErrorMsg(e));
            }
        }
    }
}
