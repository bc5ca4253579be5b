/*
 * Declares the registration roles: the presenter passes the phone, code, password and registration
 * id to the model, and the model's CallBackListener results become calls on View for registering
 * or on SendCodeView for the verification code.
 */
package com.pelretra.belnevia.regist.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BaseView;

/**
 * 注册
 */
public interface RegisterContract {

    interface View extends BaseView {
        void registerSuccess();

        void registerFail(String fail);
    }

    //发送验证码
    interface SendCodeView extends BaseView {
        void sendCodeSuccess();

        /**
         * The presenter calls this when the server answers with an error status; sendCodeError is
         * for a request that got no answer at all.
         */
        void sendCodeFail();

        void sendCodeError();
    }

    interface Presenter {
        void sendVerificationCode(String phone);

        void doRegister(String phone, String code, String password, String registrationId);
    }

    interface Model {
        void sendVerificationCode(String phone, CallBackListener<String> listener);

        void doRegister(String phone, String code, String password, String registrationId, CallBackListener<String> listener);
    }
}
