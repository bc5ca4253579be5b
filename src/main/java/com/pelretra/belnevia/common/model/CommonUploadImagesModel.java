/*
 * Uploads local image files to the file service as one multipart form and reports the returned
 * file list. uploadFile and uploadfg build the same body through body() and send it with the
 * current RC token, the type and isSave. uploadFile uses a Retrofit callback. uploadfg subscribes
 * to the Observable from uploadImages on an IO thread and delivers the results on the Android main
 * thread. Each path calls back.onComplete() after its success or failure callback.
 */
package com.pelretra.belnevia.common.model;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.FileResult;
import com.pelretra.belnevia.common.contract.CommonUploadImagesContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 图片上传 (POST v1/user/files/upload)：isSave 为是否公开保存，type 随 phone 参数发送
 */
public class CommonUploadImagesModel implements CommonUploadImagesContract.Model {

    /**
     * One base address shared by the callback path and the Rx path, so changing it moves both
     * uploads.
     */
    private static final String UPLOAD_URL = "http://upload.example:6090/";

    /**
     * Builds one form part per path, in list order. Only the File objects are kept here; OkHttp
     * reads their bytes when it writes the request, so a missing or unreadable file fails during
     * sending. An empty list leaves the builder with no parts, and OkHttp's build() then throws
     * IllegalStateException.
     */
    private static RequestBody body(ArrayList<String> images) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String path : images) {
            File file = new File(path);
            // Each part is named "image" plus the file name and carries that name as its filename:
            // a path ending in x.jpg gives part "imagex.jpg" with filename "x.jpg". Two paths with
            // the same file name give two parts with the same name.
            builder.addFormDataPart("image" + file.getName(), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return builder.build();
    }

    @Override
    public void uploadFile(ArrayList<String> imaegs, boolean isSave, String type, CallBackListener<ArrayList<FileResult>> back) {
        // The token is read from UserUtil on every call rather than cached, and the argument after
        // isSave is always passed as null.
        NetworkRequest.getExtraInstance().uploadFile(UPLOAD_URL, UserUtil.getRCToken(), type, isSave, null, body(imaegs))
                .enqueue(new Callback<ArrayList<FileResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<FileResult>> call, Response<ArrayList<FileResult>> response) {
                        // Success needs HTTP 2xx and a non-null, non-empty list. An empty list on
                        // HTTP 200 goes to onFail with "上传失败200", and so does any non-2xx status,
                        // with its own code.
                        if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                            back.onSuccess(response.body());
                        } else {
                            back.onFail("上传失败" + response.code());
                        }
                        // Runs after both branches, so onComplete follows every response.
                        back.onComplete();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<FileResult>> call, Throwable t) {
                        // Transport failures such as no connection, a timeout or an unreadable
                        // file reach onError, with the message from NetWorkExceptionAPIs, rather
                        // than onFail.
                        back.onError(NetWorkExceptionAPIs.getErrorMsg(t));
                        back.onComplete();
                    }
                });
    }

    @Override
    public void uploadfg(ArrayList<String> imaegs, boolean isSave, String type, CallBackListener<ArrayList<FileResult>> back) {
        // Each emitted list triggers onSuccess and then onComplete, and an error triggers onError
        // and then onComplete. Unlike uploadFile, this path passes an empty list to onSuccess
        // rather than onFail.
        uploadImages(imaegs, isSave, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    back.onSuccess(results);
                    back.onComplete();
                }, e -> {
                    back.onError(NetWorkExceptionAPIs.getErrorMsg(e));
                    back.onComplete();
                });
    }

    @Override
    public Observable<ArrayList<FileResult>> uploadImages(ArrayList<String> images, boolean isSave, String type) {
        // The body is built when this method is called, not when the Observable is subscribed, so
        // exceptions from body() reach the caller directly.
        return NetworkRequest.getExtraInstance().uploadFileRx(UPLOAD_URL, UserUtil.getRCToken(), type, isSave, null, body(images));
    }
}
