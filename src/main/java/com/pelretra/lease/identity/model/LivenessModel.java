/*
 * Packs the person's card fields and the photos into LivingParams, posts them through idcard and
 * reports to a CallBackListener, with onComplete ending every outcome. Every photo file is read
 * and Base64-encoded on the calling thread before the request is queued, so the caller pays that
 * cost. encode turns a file path into the text the server receives. deleteIdCard is a separate
 * fire-and-forget call whose result is only logged.
 */
package com.pelretra.lease.identity.model;

import android.text.TextUtils;
import android.util.Base64;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.LivingParams;
import com.pelretra.belnevia.bean.result.LivingResullt;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.identity.contract.LivenessContract;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 活体照片与身份证两面照片（Base64）连同证件信息提交比对 (POST v2/idcard)
 */
public class LivenessModel implements LivenessContract.Model {

    @Override
    public void idcard(String name, String cid, ArrayList<String> images, String strPath, String strPath2,
                       String gender, String address, String validityperiod, String issuingauthority, String nation,
                       final CallBackListener listener) {
        LivingParams params = new LivingParams();
        params.setName(name);
        params.setCid(cid);
        params.setGender(gender);
        params.setAddress(address);
        params.setValidityperiod(validityperiod);
        params.setIssuingauthority(issuingauthority);
        params.setNation(nation);
        ArrayList<String> photos = new ArrayList<>();
        // The order of the images is kept. An empty path or an empty file gives a null entry
        // rather than being dropped, so positions stay aligned with the input list.
        for (String image : images) {
            photos.add(encode(image));
        }
        params.setImages(photos);
        params.setIdpositive(encode(strPath));
        params.setIdnegative(encode(strPath2));
        NetworkRequest.getExtraInstance().idcard(IPsUtil.getIpPort(), UserUtil.getRCToken(), params)
                .enqueue(new Callback<LivingResullt>() {
                    @Override
                    public void onResponse(Call<LivingResullt> call, Response<LivingResullt> response) {
                        // A success without a body counts as a failure here, so onSuccess never
                        // receives null.
                        if (response.isSuccessful() && response.body() != null) {
                            listener.onSuccess(response.body());
                        } else {
                            listener.onFail("认证失败" + response.code());
                        }
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(Call<LivingResullt> call, Throwable t) {
                        listener.onError(NetWorkExceptionAPIs.getErrorMsg(t));
                        listener.onComplete();
                    }
                });
    }

    /**
     * Returns null for an empty path or a file with no bytes, never an empty string. NO_WRAP keeps
     * the output on one line with no line breaks; for example, a 3-byte file becomes 4 characters.
     */
    private static String encode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        byte[] data = FileUtil.readFile(new File(path));
        return data.length == 0 ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    @Override
    public void deleteIdCard() {
        NetworkRequest.getExtraInstance().deleteIdCard(IPsUtil.getIpPort(), UserUtil.getRCToken())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        LgUtil.d("LivenessModel", "deleteIdCard:" + response.code());
                        // The body is closed so the underlying connection is released. Nothing
                        // reads it, and no listener is told the outcome.
                        if (response.body() != null) response.body().close();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LgUtil.d("LivenessModel", "deleteIdCard:" + t.getMessage());
                    }
                });
    }
}
