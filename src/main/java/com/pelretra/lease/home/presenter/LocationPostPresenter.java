/*
 * Uploads a location with the user's RC token and reports the result to the attached view. The
 * request is enqueued, so the callbacks run later, when the view may already be gone. Both
 * callbacks check attachment and view type before calling the view.
 */
package com.pelretra.lease.home.presenter;

import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.LocationParams;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.home.contract.LocationPostContract;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationPostPresenter extends BasePresenter implements LocationPostContract.Presenter {

    @Override
    public void postLocation(String gps, String address) {
        LocationParams params = new LocationParams();
        params.setLocation(gps);
        params.setAddress(address);
        NetworkRequest.getMainInstance().postGPS(UserUtil.getRCToken(), params)
                .enqueue(new Callback<SuccessResult>() {
                    @Override
                    public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                        // Drops the result if the view has detached or is not a
                        // LocationPostContract.View; otherwise the cast below would fail.
                        if (!isAttachView() || !(getView() instanceof LocationPostContract.View)) return;
                        // Any non-2xx response counts as a failure and carries the HTTP code; for
                        // example, 500 gives "上报坐标失败500".
                        if (response.isSuccessful()) {
                            ((LocationPostContract.View) getView()).postLocationSuccess();
                        } else {
                            ((LocationPostContract.View) getView()).postLocationFail("上报坐标失败" + response.code());
                        }
                    }

                    // Network and conversion errors are turned into readable text by
                    // NetWorkExceptionAPIs.getErrorMsg.
                    @Override
                    public void onFailure(Call<SuccessResult> call, Throwable t) {
                        if (isAttachView() && getView() instanceof LocationPostContract.View) {
                            ((LocationPostContract.View) getView()).postLocationFail(NetWorkExceptionAPIs.getErrorMsg(t));
                        }
                    }
                });
    }
}
