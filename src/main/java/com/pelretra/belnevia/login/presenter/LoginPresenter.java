/*
 * Passes the login credentials to a LoginModel and relays its callback to the view, but only while
 * the view is still attached. onComplete does nothing.
 */
package com.pelretra.belnevia.login.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.login.contract.LoginContract;
import com.pelretra.belnevia.login.model.LoginModel;

/**
 * 登录
 */
public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    private final LoginContract.Model model = new LoginModel();

    @Override
    public void login(String username, String password) {
        model.login(username, password, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                if (isAttachView()) {
                    // The model's success data string is passed on as the message to show.
                    getView().showLoginSuccess(data);
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    getView().showLoginError(fail);
                }
            }

            @Override
            public void onError(String error) {
                // Errors and failures both end in showLoginError, so the view has a single error
                // path.
                if (isAttachView()) {
                    getView().showLoginError(error);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
