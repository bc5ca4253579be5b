/*
 * Submits a CtidBean to the application endpoint with the current RC token and reports the outcome
 * to the attached view, either the returned data or an error message.
 */
package com.pelretra.belnevia.ctid.presenter;

import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.ApplyResultBean;
import com.pelretra.belnevia.bean.result.CtidBean;
import com.pelretra.belnevia.ctid.contract.CtidapplyContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网证申请：成功时把返回的 data 交给视图
 */
public class CtidApplyPresenter extends BasePresenter implements CtidapplyContract.Presenter {

    @Override
    public void idcard(CtidBean ctidBean) {
        // The endpoint address is fixed here, and the token is read from UserUtil at call time.
        NetworkRequest.getExtraInstanceT().applicationAuthority("https://api.example/4000/", UserUtil.getRCToken(), ctidBean)
                .enqueue(new Callback<ApplyResultBean>() {
                    @Override
                    public void onResponse(Call<ApplyResultBean> call, Response<ApplyResultBean> response) {
                        // A result that arrives after the view detached is dropped, so no callback
                        // reaches a screen that is gone.
                        if (!isAttachView()) {
                            return;
                        }
                        ApplyResultBean body = response.body();
                        // Success needs HTTP 2xx, a body, and a status string equal to "200"; an
                        // HTTP 200 whose body status is "500" or null still takes the error path
                        // with the fixed message. The view is cast without a type check, so the
                        // attached view must implement CtidapplyContract.View.
                        if (response.isSuccessful() && body != null && "200".equals(body.getStatus())) {
                            ((CtidapplyContract.View) getView()).isSuccess(body.getData());
                        } else {
                            ((CtidapplyContract.View) getView()).isCtidapplyError("网证申请失败！");
                        }
                    }

                    @Override
                    public void onFailure(Call<ApplyResultBean> call, Throwable t) {
                        // A network failure is reported only while a view is attached, using the
                        // text from NetWorkExceptionAPIs.
                        if (isAttachView()) {
                            ((CtidapplyContract.View) getView()).isCtidapplyError(NetWorkExceptionAPIs.getErrorMsg(t));
                        }
                    }
                });
    }
}
