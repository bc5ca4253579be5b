/*
 * Loads the logged-in user's profile and syncs it into local storage and back to the server.
 * getLoginUserInfo fetches the profile for the stored username on an IO thread and handles it on
 * the main thread. It caches the profile fields in UserUtil, starts an ID-authentication request,
 * notifies the callback, then posts the profile back through CommonPersonalPresenter with the
 * local registration ID. The callback's onComplete comes from the Observer's own onComplete, after
 * onNext has finished.
 */
package com.pelretra.belnevia.personal.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.UserResult;
import com.pelretra.belnevia.common.model.CommonPersonalPresenter;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.personal.contract.PersonalContract;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PersonalModel implements PersonalContract.Model {

   /**
    * Helper used after each successful fetch to request ID authentication and upload the updated
    * profile.
    */
   private CommonPersonalPresenter commonPersonalPresenter = new CommonPersonalPresenter();
    @Override
    public void getLoginUserInfo(final CallBackListener back) {
        LgUtil.d("PersonalModel ","1024  30");
        NetworkRequest.getMainInstance()
                .getUserInfo(UserUtil.getUsername(),UserUtil.getRCToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserResult userResult) {
                        // A null user is reported as a failure before any local state is written.
                        if(userResult == null) {
                            if(back != null) {
                                back.onFail("获取失败");
                                back.onComplete();
                            }
                            return;
                        }
                        // Nickname, gender and avatar are cached unconditionally, but nation is
                        // overwritten only when the server sends one.
                        UserUtil.saveNickname(userResult.getNickname());
                        UserUtil.saveGender(userResult.getGender());

                        if(userResult.getNation() != null) {
                            UserUtil.setNation(userResult.getNation());
                        }

                        UserUtil.saveAvatar(userResult.getAvatar());

                        /* 通知设置 **/
                        String usernotify = userResult.getNotification();
                        String shortmessage = userResult.getShortmessage();
                        // The notification and short-message settings are saved as received, even
                        // when empty.
                        UserUtil.saveUserNotify(usernotify);
                        UserUtil.saveUserMessage(shortmessage);
                        commonPersonalPresenter.getIDAuth();

                        // onSuccess fires before the identity flag is stored and before the
                        // profile upload, so code in the callback sees the old identity flag.
                        if(back != null) {
                            back.onSuccess(userResult);
                        }

                        UserResult updateUser = new UserResult();
                        if (TextUtils.isEmpty(usernotify)) {

                            updateUser.setNotification("1");

                        }

                        if (TextUtils.isEmpty(shortmessage)) {

                            updateUser.setShortmessage("1");
                        }

                        // The identity flag is stored as a string. Null or "false" becomes
                        // "false", and any other value becomes "true".
                        if(userResult.getIdentitycode() == null) {
                            UserUtil.setIdentitycode("false");
                        } else if(userResult.getIdentitycode().equals("false")) {
                            UserUtil.setIdentitycode("false");
                        } else {
                            UserUtil.setIdentitycode("true");
                        }

                        LgUtil.d("CommonPersonalModel", "------PersonalModel-1-json=" + new Gson().toJson(userResult));

                        // When the server's registration ID differs from the locally stored one,
                        // the local one wins. The whole profile is then sent back with no
                        // callback.
                        if (!TextUtils.equals(userResult.getRegisteredid(), UserUtil.getRegistrationID())) {
                            userResult.setRegisteredid(UserUtil.getRegistrationID());
                        }

                        commonPersonalPresenter.updateUserInfo(userResult,null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LgUtil.d("PersonalModel ","onError");
                        LgUtil.d("PersonalModel ","e ="+e);
                        // With a null callback, both errors and completion pass silently.
                        if(back == null) {return;}
                        // NetWorkExceptionAPIs converts the throwable into a user-facing message
                        // before it is passed to onError.
                        String errorMsg = NetWorkExceptionAPIs.getErrorMsg(e);
                        LgUtil.d("PersonalModel ","errorMsg =="+errorMsg);
                        back.onError(errorMsg);
                    }

                    @Override
                    public void onComplete() {
                        if(back == null) {return;}
                        back.onComplete();
                    }
                });
    }
}
