/*
 * Sends the rental requests through NetworkRequest's extra instance, always with the saved server
 * address and the user's token. Results are delivered on the main thread. The three list calls
 * pass their Observable straight to subscribe, while payOrder first wraps a Retrofit Call with
 * call so that it runs the same way. subscribe maps data to onSuccess and an error to a readable
 * message through onError followed by onComplete. A normal end maps to onComplete.
 */
package com.pelretra.lease.houserescource.lease.model;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DepositResult;
import com.pelretra.belnevia.bean.result.LeaseResult;
import com.pelretra.belnevia.bean.result.PayOrderResult;
import com.pelretra.belnevia.bean.result.RentalResult;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.houserescource.lease.contract.RentalContract;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 租赁服务的请求，地址为保存的服务器地址
 */
public class RentalModel implements RentalContract.Model {

    @Override
    public void getRentalList(int owner, String leaseId, String status, CallBackListener<ArrayList<RentalResult>> listener) {
        subscribe(NetworkRequest.getExtraInstance().getRentalList(IPsUtil.getIpPort(), UserUtil.getRCToken(), owner, leaseId, status), listener);
    }

    @Override
    public void getDepositList(int owner, String leaseId, String status, CallBackListener<ArrayList<DepositResult>> listener) {
        subscribe(NetworkRequest.getExtraInstance().getDepositList(IPsUtil.getIpPort(), UserUtil.getRCToken(), owner, leaseId, status), listener);
    }

    @Override
    public void getLeaseList(int owner, String propertyListingId, CallBackListener<ArrayList<LeaseResult>> listener) {
        subscribe(NetworkRequest.getExtraInstance().getLeaseList(IPsUtil.getIpPort(), UserUtil.getRCToken(), owner, propertyListingId), listener);
    }

    /**
     * 为一笔费用下支付订单，支付平台为微信
     */
    @Override
    public void payOrder(String type, String orderId, final CallBackListener<PayOrderResult> listener) {
        // The pay channel is fixed to "wechat", and the last request argument is passed as null.
        subscribe(call(NetworkRequest.getExtraInstance().getPayOrderId(IPsUtil.getIpPort(), UserUtil.getRCToken(), "wechat", type, orderId, null)), listener);
    }

    /**
     * A Retrofit call as an Observable: the call runs on the io scheduler and the answer arrives
     * on the main thread (through subscribe); a failed answer is an HttpException.
     */
    private static <T> Observable<T> call(Call<T> call) {
        // fromCallable delays the blocking execute until subscription. Combined with subscribeOn,
        // this puts the network call on an io thread instead of the caller's thread.
        return Observable.fromCallable(() -> {
            Response<T> response = call.execute();
            // A non-success status and an empty body both become an HttpException, so they reach
            // onError. RxJava's fromCallable could not emit a null body anyway.
            if (!response.isSuccessful() || response.body() == null) {
                throw new HttpException(response);
            }
            return response.body();
        });
    }

    private static <T> void subscribe(Observable<T> observable, final CallBackListener<T> listener) {
        // Subscription work runs on io and callbacks run on the main thread, so listeners may
        // touch views directly.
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
                        // onError ends the stream without onComplete, so onComplete is called here
                        // too. This way the listener sees one completion on both paths.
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
