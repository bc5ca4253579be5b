/*
 * Sends the house-listing requests to the main NetworkRequest instance, always using the current
 * RC token. Every request ends in the private subscribe method, which runs it on the io scheduler
 * and delivers the result on the Android main thread. Some requests return a Retrofit Call rather
 * than an Observable; the call helper wraps those. Listeners always get onSuccess or onError,
 * followed by exactly one onComplete.
 */
package com.pelretra.lease.houserescource.house.model;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.houserescource.house.contract.HousingResourceContract;
import com.pelretra.log.LgUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 房源的网络请求 (propertylistings、permissiongroups)，结果在主线程回调
 */
public class HousingResourceModel implements HousingResourceContract.Model {
    private static final String TAG = "HousingResourceModel";

    @Override
    public void getHousingResourceList(CallBackListener<ArrayList<PropertyListing>> listener) {
        // getHouseResourceList already returns an Observable, so it goes straight to subscribe
        // without the call wrapper.
        subscribe(NetworkRequest.getMainInstance().getHouseResourceList(UserUtil.getRCToken()), listener);
    }

    @Override
    public void getHousingResource(String id, final CallBackListener<PropertyListing> listener) {
        // 按 id 查询时结果是只有一个房源的列表
        subscribe(call(NetworkRequest.getMainInstance().getHouseResource(UserUtil.getRCToken(), id)).map(list -> {
            // The exception thrown here goes to subscribe's onError, so the listener gets onError
            // with the text from NetWorkExceptionAPIs, not onFail.
            if (list.isEmpty()) {
                throw new IllegalStateException("房源不存在");
            }
            return list.get(0);
        }), listener);
    }

    @Override
    public void addHousingResource(PropertyListing propertyListing, CallBackListener<PropertyListing> listener) {
        subscribe(NetworkRequest.getMainInstance().addHouseResource(UserUtil.getRCToken(), propertyListing), listener);
    }

    @Override
    public void deleteHousingResource(String id, final CallBackListener<String> listener) {
        // The server's reply is replaced by the id that was passed in, so the listener learns
        // which listing was deleted.
        subscribe(NetworkRequest.getMainInstance().deleteHouseResource(UserUtil.getRCToken(), id)
                .map(result -> id), listener);
    }

    /**
     * 房源的权限组：按 houseid 查询，取第一个；没有时为 null
     */
    @Override
    public void getHousePermissionGroup(String houseId, String houseName, CallBackListener<PermissionGroupResult> listener) {
        LgUtil.d(TAG, "getHousePermissionGroup:" + houseId + ":" + houseName);
        // An RxJava 2 Observable may not emit null, so an empty list becomes a new
        // PermissionGroupResult instead; the wrapper listener below turns that back into null.
        subscribe(NetworkRequest.getMainInstance().getHousePermissionGroup(UserUtil.getRCToken(), houseId)
                .map(groups -> groups.size() > 0 ? groups.get(0) : new PermissionGroupResult()), new CallBackListener<PermissionGroupResult>() {
            @Override
            public void onSuccess(PermissionGroupResult data) {
                // Any result whose get_id() is null is passed on as null, so callers test for null
                // instead of checking for an empty object.
                listener.onSuccess(data.get_id() == null ? null : data);
            }

            @Override
            public void onFail(String fail) {
                listener.onFail(fail);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }
        });
    }

    @Override
    public void searchHousingResource(Map<String, Object> queries, CallBackListener<ArrayList<PropertyListing>> listener) {
        subscribe(NetworkRequest.getMainInstance().searchHouseResourceListByCode(UserUtil.getRCToken(), queries), listener);
    }

    /**
     * A Retrofit call as an Observable: the call runs on the io scheduler and the answer arrives
     * on the main thread (through subscribe); a failed answer is an HttpException.
     */
    private static <T> Observable<T> call(Call<T> call) {
        // fromCallable defers call.execute() until subscription, so the blocking execute runs on
        // the io thread chosen in subscribe. A Retrofit Call can be executed only once, so each
        // request needs a fresh Call.
        return Observable.fromCallable(() -> {
            Response<T> response = call.execute();
            // A non-2xx status and a 2xx reply with no body both throw HttpException, so callers
            // never get a null body through onSuccess.
            if (!response.isSuccessful() || response.body() == null) {
                throw new HttpException(response);
            }
            return response.body();
        });
    }

    private static <T> void subscribe(Observable<T> observable, final CallBackListener<T> listener) {
        // Subscribing starts the request immediately; callers don't need to do anything else.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(T t) {
                        listener.onSuccess(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava never calls onComplete after onError. It is called here by hand
                        // so that every listener ends with one onComplete, whether the request
                        // succeeded or failed.
                        LgUtil.e(TAG, "onError:" + e);
                        listener.onError(NetWorkExceptionAPIs.getErrorMsg(e));
                        listener.onComplete();
                    }

                    @Override
                    public void onComplete() {
                        listener.onComplete();
                    }
                });
    }
}
