/*
 * Runs two GET requests with the current RC token and delivers the results to a CallBackListener
 * on the Android main thread. For a city, the Call from getPps runs on the io thread and the grids
 * of all its results are joined into one list. For a QR code, the Observable from getQRCodeAddress
 * is used and the address data of its first result is kept. An error always ends with onError
 * followed by onComplete.
 */
package com.pelretra.lease.houserescource.house.model;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.CityGridListResult;
import com.pelretra.belnevia.bean.result.QRCodeAddressResult;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.houserescource.house.contract.PpsContract;
import com.pelretra.lease.houserescource.house.contract.QRCodeAddressContract;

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
 * 城市网格 (GET pps) 与房屋二维码地址 (GET ppc) 的请求
 */
public class PpsModel implements PpsContract.Model, QRCodeAddressContract.Model {

    /**
     * 一个城市的所有网格合成一个列表
     */
    @Override
    public void getGriddingList(String cityCode, final CallBackListener<ArrayList<CityGridListResult.CityGridResult>> listener) {
        // The Call is created on the caller's thread but only executed inside fromCallable on the
        // io thread; the third query argument is left null.
        Call<ArrayList<CityGridListResult>> call = NetworkRequest.getMainInstance().getPps(UserUtil.getRCToken(), cityCode, null);
        Observable.fromCallable(() -> {
            Response<ArrayList<CityGridListResult>> response = call.execute();
            // Only a non-2xx status is an error here. A 2xx reply with a null body gives an empty
            // list, which is different from HousingResourceModel.call.
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            ArrayList<CityGridListResult.CityGridResult> grids = new ArrayList<>();
            if (response.body() != null) {
                // Example: two results with 3 and 2 grids give a list of 5 in server order; a
                // result whose getGrids() is null adds nothing.
                for (CityGridListResult result : response.body()) {
                    if (result.getGrids() != null) {
                        grids.addAll(result.getGrids());
                    }
                }
            }
            return grids;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onSuccess, e -> {
                    listener.onError(NetWorkExceptionAPIs.getErrorMsg(e));
                    listener.onComplete();
                }, listener::onComplete);
    }

    @Override
    public void getQRCodeAddress(String systemId, final CallBackListener<QRCodeAddressResult.AddressData> listener) {
        // This request is already an Observable, so no Call wrapping is needed; the "address"
        // argument is sent along with the system id.
        NetworkRequest.getMainInstance().getQRCodeAddress(UserUtil.getRCToken(), systemId, "address")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<QRCodeAddressResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<QRCodeAddressResult> results) {
                        // Only the first result counts. An empty list or missing data becomes
                        // onFail, which is different from onError for transport failures, and
                        // Observable completion still follows with onComplete.
                        if (results.size() > 0 && results.get(0).getData() != null) {
                            listener.onSuccess(results.get(0).getData());
                        } else {
                            listener.onFail("未找到该二维码的地址");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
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
