/*
 * Runs the help-video request on an RxJava IO thread and passes the result to the attached view on
 * the Android main thread. A non-2xx status becomes an error, so the view always gets either a
 * list or a message.
 */
package com.pelretra.belnevia.video;

import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.VideoResult;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.IPsUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 向服务器取帮助视频列表，结果在主线程交给视图
 */
public class VideoPresenter extends BasePresenter<VideoContract.View> {

    public void getVideoList() {
        // The saved server root from IPsUtil is passed to the request; when nothing is saved it is
        // "".
        Call<ArrayList<VideoResult>> call = NetworkRequest.getExtraInstance().getVideoList(IPsUtil.getIpPort());
        Observable.fromCallable(() -> {
            // A blocking execute is fine here because fromCallable runs on Schedulers.io(), not on
            // the main thread.
            Response<ArrayList<VideoResult>> response = call.execute();
            if (!response.isSuccessful()) {
                // Throwing HttpException sends a 404 or 500 down the same error path as a network
                // failure, where NetWorkExceptionAPIs turns it into text.
                throw new HttpException(response);
            }
            // An empty body counts as an empty list, not an error, so the screen shows its empty
            // hint.
            return response.body() == null ? new ArrayList<VideoResult>() : response.body();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videos -> {
                    // A result that arrives after the screen has detached is dropped.
                    if (isAttachView()) {
                        getView().getVideoListSuccess(videos);
                    }
                }, e -> {
                    if (isAttachView()) {
                        getView().getVideoListFail(NetWorkExceptionAPIs.getErrorMsg(e));
                    }
                });
    }
}
