/*
 * Asks PersonalModel for the logged-in user's info and, on success, calls showUserInfoSucc on the
 * attached PersonalContract.View without passing any data. Failures and errors are only logged at
 * debug level, so the view is never told about them, and nothing here calls the view's rent
 * callbacks.
 */
package com.pelretra.belnevia.personal.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.personal.contract.PersonalContract;
import com.pelretra.belnevia.personal.model.PersonalModel;
import com.pelretra.log.LgUtil;

public class PersonalPresenter extends BasePresenter implements PersonalContract.Presenter {

    private PersonalContract.Model model = new PersonalModel();

    @Override
    public void getLoginUserInfo() {
        model.getLoginUserInfo(new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                // The model has already stored the user info in UserUtil; the view redraws from it.
                if (isAttachView() && getView() instanceof PersonalContract.View) {
                    ((PersonalContract.View) getView()).showUserInfoSucc();
                }
            }

            @Override
            public void onFail(String fail) {
                LgUtil.d("PersonalPresenter", "getLoginUserInfo fail:" + fail);
            }

            @Override
            public void onError(String error) {
                LgUtil.d("PersonalPresenter", "getLoginUserInfo error:" + error);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
