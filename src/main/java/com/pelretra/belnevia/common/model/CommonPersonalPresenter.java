/*
 * Presenter for personal-info screens that passes work to a CommonPersonalModel and turns its
 * UserResult callbacks into String callbacks for the caller. Update and remark results reach the
 * caller's listener only while a view is attached; a null listener or a detached view drops the
 * event. Deletion results are only logged. Identity lookup and device cleanup return immediately,
 * and their effects appear later in UserUtil and the local database.
 */
package com.pelretra.belnevia.common.model;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.base.mvp.BaseView;
import com.pelretra.belnevia.bean.result.UserResult;
import com.pelretra.log.LgUtil;

public class CommonPersonalPresenter extends BasePresenter<BaseView> {

    /**
     * A model is created per presenter in the constructor and holds no state of its own, so each
     * call is independent.
     */
    private CommonPersonalModel commonPersonalModel;

    public CommonPersonalPresenter() {
        commonPersonalModel = new CommonPersonalModel();
    }


    public void updateUserInfo(UserResult userResult, final CallBackListener<String> listener) {
        commonPersonalModel.updateUserInfo(userResult, new CallBackListener<UserResult>() {
            @Override
            public void onSuccess(UserResult data) {
                // The server's UserResult is not passed on: the caller receives only the fixed
                // success text.
                if (listener == null)
                    return;
                // isAttachView from BasePresenter guards every callback, so a response arriving
                // after the screen detaches does nothing.
                if (isAttachView())
                    listener.onSuccess("成功");
            }

            @Override
            public void onFail(String fail) {
                if (listener == null)
                    return;
                if (isAttachView())
                    listener.onFail(fail);
            }

            @Override
            public void onComplete() {
                if (listener == null)
                    return;
                if (isAttachView())
                    listener.onComplete();
            }

            @Override
            public void onError(String error) {
                if (listener == null)
                    return;
                if (isAttachView())
                    listener.onError(error);

            }
        });

    }

    /*获取认证信息*/
    public void getIDAuth() {
        // Nothing is returned or reported; callers read the outcome from UserUtil once the request
        // finishes.
        commonPersonalModel.getIDAuth();
    }

    /*修改备注*/
    public void reMarkUser(String userPhone, UserResult userResult, final CallBackListener<String> listener) {
        LgUtil.d("CommonPersonalPresenter", ":reMarkUser="+userPhone+":result="+new Gson().toJson(userResult));
        // The same null-listener and attached-view guards apply to each of the four callbacks
        // here.
        commonPersonalModel.reMakeUserInfo(userPhone,userResult, new CallBackListener<UserResult>() {
            @Override
            public void onSuccess(UserResult data) {

                if (listener == null) {
                    LgUtil.d("CommonPersonalPresenter", ":00" );
                    return;
                }

                if (isAttachView()) {
                    LgUtil.d("CommonPersonalPresenter", ":11" );
                    listener.onSuccess("成功");
                }

                // The returned data is logged unless the listener is null, even when the view is
                // detached.
                LgUtil.d("CommonPersonalPresenter", ":1--1"+ new Gson().toJson(data) );
            }

            @Override
            public void onFail(String fail) {
                LgUtil.d("CommonPersonalPresenter", ":22" );
                if (listener == null)
                    return;
                if (isAttachView())
                    listener.onFail(fail);
            }

            @Override
            public void onComplete() {
                LgUtil.d("CommonPersonalPresenter", ":33" );
                if (listener == null)
                    return;
                if (isAttachView())
                    listener.onComplete();
            }

            @Override
            public void onError(String error) {
            LgUtil.d("CommonPersonalPresenter", ":44" );
                if (listener == null)
                    return;
                if (isAttachView())
                    listener.onError(error);

            }
        });
    }

    /*删除用户*/
    public void deleateUser(String loginId) {
        LgUtil.d("CommonPersonalPresenter", ":DeleateUser="+loginId+":result=");
        // The value is passed to the model as the user's phone, and every outcome is only logged,
        // so callers get no success or failure signal.
        commonPersonalModel.DeleateUserInfo(loginId, new CallBackListener<UserResult>() {
            @Override
            public void onSuccess(UserResult data) {
                LgUtil.d("CommonPersonalPresenter", ":1--1" + new Gson().toJson(data));
            }

            @Override
            public void onFail(String fail) {
                LgUtil.d("CommonPersonalPresenter", ":22");
            }

            @Override
            public void onComplete() {
                LgUtil.d("CommonPersonalPresenter", ":33");
            }

            @Override
            public void onError(String error) {
                LgUtil.d("CommonPersonalPresenter", ":44");
                LgUtil.d("CommonPersonalPresenter", ":error ==" + error);
            }
        });
    }


    /*清除不属于当前登录用户的设备信息*/
    public void clearDevice(){
        // Returns before the deletions happen, since the model runs them on an async greenDAO
        // session.
        commonPersonalModel.clearUserData();
    }

}
