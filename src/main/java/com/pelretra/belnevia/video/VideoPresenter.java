package com.pelretra.belnevia.video;

import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.VideoResult;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.IPsUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 向服务器取帮助视频列表
 */
public class VideoPresenter extends BasePresenter<VideoContract.View> {

    public void getVideoList() {
        NetworkRequest.getExtraInstance().getVideoList(IPsUtil.getIpPort()).enqueue(new Callback<ArrayList<VideoResult>>() {
            @Override
            public void onResponse(Call<ArrayList<VideoResult>> call, Response<ArrayList<VideoResult>> response) {
                if (!isAttachView()) {
                    return;
                }
                if (response.isSuccessful()) {
                    getView().getVideoListSuccess(response.body() == null ? new ArrayList<>() : response.body());
                } else {
                    getView().getVideoListFail(NetWorkExceptionAPIs.getErrorBody(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<VideoResult>> call, Throwable t) {
                if (isAttachView()) {
                    getView().getVideoListFail(NetWorkExceptionAPIs.getErrorMsg(t));
                }
            }
        });
    }
}
