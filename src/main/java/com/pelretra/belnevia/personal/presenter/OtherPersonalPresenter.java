/*
 * Looks up one user by phone number through OtherPersonalModel and passes the resulting
 * UserTimeResult to showUser when an OtherPersonalContract.View is attached. Failures and errors
 * are only logged at debug level, so the view gets no call and keeps whatever it showed before.
 */
package com.pelretra.belnevia.personal.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.UserTimeResult;
import com.pelretra.belnevia.personal.contract.OtherPersonalContract;
import com.pelretra.belnevia.personal.model.OtherPersonalModel;
import com.pelretra.log.LgUtil;

public class OtherPersonalPresenter extends BasePresenter implements OtherPersonalContract.Presenter {

    private OtherPersonalContract.Model model = new OtherPersonalModel();

    @Override
    public void getUserInfo(String phoneNum) {
        // The typed listener delivers a UserTimeResult to onSuccess without a cast.
        model.getUserInfo(phoneNum, new CallBackListener<UserTimeResult>() {
            @Override
            public void onSuccess(UserTimeResult data) {
                if (isAttachView() && getView() instanceof OtherPersonalContract.View) {
                    ((OtherPersonalContract.View) getView()).showUser(data);
                }
            }

            @Override
            public void onFail(String fail) {
                LgUtil.d("OtherPersonalPresenter", "getUserInfo fail:" + fail);
            }

            @Override
            public void onError(String error) {
                LgUtil.d("OtherPersonalPresenter", "getUserInfo error:" + error);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
