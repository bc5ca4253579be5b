/*
 * Drives the forgot-password screen by handing each request to a ForgetModel with an anonymous
 * callback that reports back to the attached view. A successful send goes to sendCodeSuccess and a
 * successful reset goes to resetSuccess. Both onFail and onError map to the same failure method,
 * so the view cannot tell a server rejection from a transport error. onComplete is left empty.
 */
package com.pelretra.belnevia.forget.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.forget.contract.ForgetContract;
import com.pelretra.belnevia.forget.model.ForgetModel;

/**
 * 忘记密码
 */
public class ForgetPresenter extends BasePresenter<ForgetContract.View> implements ForgetContract.Presenter {

    /**
     * Created with the presenter and reused for every request; the presenter keeps no other state
     * between calls.
     */
    private final ForgetContract.Model model = new ForgetModel();

    @Override
    public void sendVerificationCode(String phone) {
        model.sendVerificationCode(phone, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                // The view may detach before the model answers, so every callback checks
                // isAttachView before calling getView.
                if (isAttachView()) {
                    getView().sendCodeSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    getView().sendCodeFail(fail);
                }
            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    getView().sendCodeFail(error);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void resetPassword(String phone, String code, String password) {
        model.resetPassword(phone, code, password, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                if (isAttachView()) {
                    getView().resetSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    getView().resetFail(fail);
                }
            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    getView().resetFail(error);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
