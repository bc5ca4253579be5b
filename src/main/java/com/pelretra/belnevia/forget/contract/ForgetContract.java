/*
 * The View extends BaseView, with success and failure callbacks for sending a code and for
 * resetting. The Model's listeners are typed with String and carry a message either way.
 */
package com.pelretra.belnevia.forget.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BaseView;

/**
 * 忘记密码
 */
public interface ForgetContract {

    interface View extends BaseView {
        void sendCodeSuccess();

        void sendCodeFail(String fail);

        void resetSuccess();

        void resetFail(String fail);
    }

    interface Presenter {
        void sendVerificationCode(String phone);

        void resetPassword(String phone, String code, String password);
    }

    interface Model {
        void sendVerificationCode(String phone, CallBackListener<String> listener);

        void resetPassword(String phone, String code, String password, CallBackListener<String> listener);
    }
}
