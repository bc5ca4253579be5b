/*
 * Logs a user in over the network. The password is hashed unless it is already long, joined with
 * the username into an HTTP Basic authorization value, and sent through the main NetworkRequest
 * instance. On a successful response with a body, the username, password, id, token and type are
 * persisted through UserUtil, an analytics sign-in is recorded, and the personal model is asked to
 * load the user's info. Each outcome reported to the listener is one of onSuccess, onFail or
 * onError, followed by onComplete.
 */
package com.pelretra.belnevia.login.model;

import android.util.Log;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.UserResult;
import com.pelretra.belnevia.login.contract.LoginContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.personal.contract.PersonalContract;
import com.pelretra.belnevia.personal.model.PersonalModel;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.utils.MD5Util;
import com.umeng.analytics.MobclickAgent;

import okio.ByteString;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginModel implements LoginContract.Model {

    private PersonalContract.Model personalModel;

    public LoginModel(){
        personalModel = new PersonalModel();
    }

    @Override
    public void login(final String username, String pwd, final CallBackListener callBackListener) {
        Log.d("login", "username = " + username);
        // Short inputs are plain passwords; longer ones are treated as already hashed
        if(pwd.length() < 32){
            pwd = MD5Util.MD5(pwd);
        }
        // A final copy is needed because pwd is reassigned and the callback captures it. The
        // stored value is the one actually sent, so a saved value of 32 or more characters is sent
        // unchanged on the next login.
        final String savedPassword = pwd;
        String str = username + ":" + pwd;
        // The value is "username:pwd" as UTF-8, Base64-encoded behind "Basic "; for example "a:b"
        // becomes "Basic YTpi".
        String base64Str = "Basic " + ByteString.encodeUtf8(str).base64();
        NetworkRequest.getMainInstance().doLogin(base64Str)
                .enqueue(new Callback<UserResult>() {
                    @Override
                    public void onResponse(Call<UserResult> call, Response<UserResult> response) {
                        if (response.isSuccessful()) {
                            UserResult userResult = response.body();
                            // A 2xx reply without a parsable body counts as a failed login, and
                            // nothing is saved.
                            if (userResult == null) {
                                callBackListener.onFail("登录失败,数据错误");
                                callBackListener.onComplete();
                                return;
                            }
                            UserUtil.saveUsername(username);
                            UserUtil.savePassword(savedPassword);
                            UserUtil.saveLoginId(userResult.getId());
                            UserUtil.saveLoginToken(userResult.getToken());
                            UserUtil.saveLoginType(userResult.getType());
                            MobclickAgent.onProfileSignIn(username);
                            // A null listener is passed, so the user-info refresh runs without
                            // reporting back here.
                            personalModel.getLoginUserInfo(null);
                            // Credentials and session data are already saved at this point, so
                            // they persist even when no listener was given.
                            if (callBackListener == null) return;
                            callBackListener.onSuccess("登录成功");
                            callBackListener.onComplete();
                        } else {
                            // Only 401 is reported as wrong credentials; every other non-2xx
                            // status is shown with its numeric code.
                            if (response.code() == 401) {
                                callBackListener.onFail("登录失败,用户名或密码错误");
                                callBackListener.onComplete();
                            } else {
                                callBackListener.onFail("未知错误,code:" + response.code());
                                callBackListener.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResult> call, Throwable t) {
                        if (callBackListener == null) return;
                        // Transport failures such as no connection are turned into a readable
                        // message by NetWorkExceptionAPIs and reported through onError, not
                        // onFail.
                        String errorMsg = NetWorkExceptionAPIs.getErrorMsg(t);
                        callBackListener.onError(errorMsg);
                        callBackListener.onComplete();
                    }
                });
    }
}
