/*
 * Sends the user's identity details (code, address, nation, birthday, gender) through setRealName,
 * along with the current server address and token, and reports the result to a CallBackListener.
 * The call is queued asynchronously. Exactly one of onSuccess, onFail or onError fires, and
 * onComplete always follows it.
 */
package com.pelretra.lease.identity.model;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置实名信息 (PUT v1/users)
 */
public class IdentityModel {

    public void getIdentity(String identitycode, String address, String nation, String birthday, String gender,
                            final CallBackListener listener) {
        NetworkRequest.getExtraInstance().setRealName(IPsUtil.getIpPort(), UserUtil.getRCToken(),
                identitycode, address, nation, birthday, gender)
                .enqueue(new Callback<SuccessResult>() {
                    @Override
                    public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                        LgUtil.d("IdentityModel", "response:" + response.code());
                        if (response.isSuccessful()) {
                            // The flag is stored before onSuccess, so a listener that reads it
                            // inside onSuccess already sees "true". The body handed on may be null
                            // when a successful response has no content.
                            UserUtil.setIdentitycode("true");
                            listener.onSuccess(response.body());
                        } else {
                            // A non-2xx code is appended to the message, so 400 gives "提交失败400".
                            listener.onFail("提交失败" + response.code());
                        }
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(Call<SuccessResult> call, Throwable t) {
                        listener.onError(NetWorkExceptionAPIs.getErrorMsg(t));
                        listener.onComplete();
                    }
                });
    }
}
