/*
 * Declares the login contract: the presenter's login goes to the model with a callback, and the
 * outcome reaches the BaseView-based view as a message.
 */
package com.pelretra.belnevia.login.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BaseView;

/**
 * 登录
 */
public interface LoginContract {

    interface View extends BaseView {
        void showLoginSuccess(String msg);

        void showLoginError(String msg);
    }

    interface Presenter {
        void login(String username, String password);
    }

    interface Model {
        void login(String username, String pwd, CallBackListener callBackListener);
    }
}
