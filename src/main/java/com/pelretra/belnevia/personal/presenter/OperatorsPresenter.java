/*
 * Queries the server about a device id asynchronously through Retrofit's enqueue. The request
 * carries the IPsUtil ip-port value, the token, the device id and UserUtil's GPS value. A
 * non-empty list is passed to the view with the device id, and anything else becomes a failure
 * message. Results are dropped when no OperatorsContract.View is attached.
 */
package com.pelretra.belnevia.personal.presenter;

import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.OperatorsResult;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.personal.contract.OperatorsContract;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 查询设备的入库编码和运营商限制（v1.1.0/devices/{id}）
 */
public class OperatorsPresenter extends BasePresenter implements OperatorsContract.Presenter {

    @Override
    public void getOperators(String deviceId) {
        NetworkRequest.getExtraInstance().checkNumber(IPsUtil.getIpPort(), UserUtil.getRCToken(), deviceId, UserUtil.getGps())
                .enqueue(new Callback<ArrayList<OperatorsResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<OperatorsResult>> call, Response<ArrayList<OperatorsResult>> response) {
                        // The attach check is done once up front, so both branches below use the
                        // same view.
                        if (!isAttachView() || !(getView() instanceof OperatorsContract.View)) {
                            return;
                        }
                        OperatorsContract.View view = (OperatorsContract.View) getView();
                        // Success needs all three: a 2xx status, a body, and at least one entry.
                        // Retrofit's errorBody() is null for a successful response, so a 200 with
                        // an empty list passes null to getErrorBody.
                        if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                            view.getOperatorsSuccess(response.body(), deviceId);
                        } else {
                            view.getOperatorsFail(NetWorkExceptionAPIs.getErrorBody(response.errorBody()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<OperatorsResult>> call, Throwable t) {
                        // Reached on network-level failures where no response arrived; the message
                        // comes from getErrorMsg.
                        LgUtil.e("OperatorsPresenter", "getOperators: " + t.getMessage());
                        if (isAttachView() && getView() instanceof OperatorsContract.View) {
                            ((OperatorsContract.View) getView()).getOperatorsFail(NetWorkExceptionAPIs.getErrorMsg(t));
                        }
                    }
                });
    }
}
