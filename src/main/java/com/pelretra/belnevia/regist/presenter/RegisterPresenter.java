/*
 * Connects the registration screens to RegisterModel. Each model callback is turned into a call on
 * the attached view, but only if that view has the matching contract type. A screen can therefore
 * implement only View or only SendCodeView and use just the calls it supports. onComplete does
 * nothing here.
 */
package com.pelretra.belnevia.regist.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.regist.contract.RegisterContract;
import com.pelretra.belnevia.regist.model.RegisterModel;

/**
 * 注册
 */
public class RegisterPresenter extends BasePresenter implements RegisterContract.Presenter {

    /**
     * One model for the whole life of the presenter; it holds no state, so concurrent requests do
     * not interfere.
     */
    private final RegisterContract.Model model = new RegisterModel();

    @Override
    public void sendVerificationCode(String phone) {
        model.sendVerificationCode(phone, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                // A callback can arrive after the screen is gone. The attach check stops a call on
                // a detached view, and the instanceof check skips views that do not implement
                // SendCodeView.
                if (isAttachView() && getView() instanceof RegisterContract.SendCodeView) {
                    ((RegisterContract.SendCodeView) getView()).sendCodeSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                // The server's failure text is dropped; the view learns only that sending failed.
                if (isAttachView() && getView() instanceof RegisterContract.SendCodeView) {
                    ((RegisterContract.SendCodeView) getView()).sendCodeFail();
                }
            }

            @Override
            public void onError(String error) {
                if (isAttachView() && getView() instanceof RegisterContract.SendCodeView) {
                    ((RegisterContract.SendCodeView) getView()).sendCodeError();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void doRegister(String phone, String code, String password, String registrationId) {
        model.doRegister(phone, code, password, registrationId, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                if (isAttachView() && getView() instanceof RegisterContract.View) {
                    ((RegisterContract.View) getView()).registerSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView() && getView() instanceof RegisterContract.View) {
                    ((RegisterContract.View) getView()).registerFail(fail);
                }
            }

            @Override
            public void onError(String error) {
                // A network error and a rejection from the server both reach the view as
                // registerFail. Only the message text tells them apart.
                if (isAttachView() && getView() instanceof RegisterContract.View) {
                    ((RegisterContract.View) getView()).registerFail(error);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
