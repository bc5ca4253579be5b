/*
 * Sends the identity-card fields from the view to IdentityModel and routes the asynchronous result
 * back to the attached IdentityContract.View. The arguments are logged, then the model reports
 * through a CallBackListener: success reaches getIdentitySuccess, and both onFail and onError
 * reach getIdentityFail with their message.
 */
package com.pelretra.lease.identity.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.lease.identity.contract.IdentityContract;
import com.pelretra.lease.identity.model.IdentityModel;
import com.pelretra.log.LgUtil;

public class IdentityPresenter extends BasePresenter implements IdentityContract.Presenter {
    /**
     * One model per presenter instance; every getIdentity call goes through it.
     */
    private IdentityModel model = new IdentityModel();

    @Override
    public void getIdentity(String identitycode, String address, String nation, String birthday, String gender) {
        // Logs every argument in plain text under the IdentityPresenter tag before the request
        // starts.
        LgUtil.d("IdentityPresenter", "identitycode=" + identitycode + "：address：" + address +
                "：nation=" + nation + "：birthday=" + birthday + "：gender=" + gender);
        model.getIdentity(identitycode, address, nation, birthday, gender, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                // The callback can arrive after the screen is gone, so the view is called only
                // while attached and of the contract type; otherwise the result is dropped.
                if (isAttachView() && getView() instanceof IdentityContract.View) {
                    LgUtil.d("IdentityPresenter", "onSuccess()");
                    ((IdentityContract.View) getView()).getIdentitySuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView() && getView() instanceof IdentityContract.View) {
                    ((IdentityContract.View) getView()).getIdentityFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            // Errors go to the same view method as business failures, so the view shows both the
            // same way.
            @Override
            public void onError(String error) {
                if (isAttachView() && getView() instanceof IdentityContract.View) {
                    ((IdentityContract.View) getView()).getIdentityFail(error);
                }
            }
        });

    }
}
