/*
 * Activates a scanned device on the server and reports the first returned record to the attached
 * view. The request is sent asynchronously with Retrofit's enqueue. Each callback therefore first
 * checks that a view implementing ActivateDeviceContract.View is still attached, and returns
 * silently if not.
 */
package com.pelretra.belnevia.devices.devpresenter;

import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.ActiviteDevicesResult;
import com.pelretra.belnevia.devices.devcontract.ActivateDeviceContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 激活设备：GET v1.1.0/devices/{id}?gps&location，返回设备id和服务器登记的设备类型
 */
public class ActivateDevicePresenter extends BasePresenter implements ActivateDeviceContract.Presenter {

    @Override
    public void activateDevice(String deviceId, String gps, String location) {
        NetworkRequest.getExtraInstance().activateDevice(IPsUtil.getIpPort(), deviceId, gps, location)
                .enqueue(new Callback<ArrayList<ActiviteDevicesResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ActiviteDevicesResult>> call, Response<ArrayList<ActiviteDevicesResult>> response) {
                        if (!isAttachView() || !(getView() instanceof ActivateDeviceContract.View)) {
                            return;
                        }
                        ActivateDeviceContract.View view = (ActivateDeviceContract.View) getView();
                        ArrayList<ActiviteDevicesResult> body = response.body();
                        // Success needs an HTTP success, a non-empty body and a device type on the
                        // first element. Only element 0 is used, so in a body of three records the
                        // other two are ignored.
                        if (response.isSuccessful() && body != null && body.size() > 0 && body.get(0).getDevicetype() != null) {
                            view.activateDeviceSuccess(body.get(0));
                        } else if (response.isSuccessful()) {
                            view.activateDeviceFail("设备未入库，请联系管理员");
                        } else {
                            // For an HTTP error status, the message comes from the error body.
                            view.activateDeviceFail(NetWorkExceptionAPIs.getErrorBody(response.errorBody()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ActiviteDevicesResult>> call, Throwable t) {
                        // Transport failures are logged, turned into a message by getErrorMsg, and
                        // reported only if the view is still attached.
                        LgUtil.e("ActivateDevicePresenter", "activateDevice: " + t.getMessage());
                        if (isAttachView() && getView() instanceof ActivateDeviceContract.View) {
                            ((ActivateDeviceContract.View) getView()).activateDeviceFail(NetWorkExceptionAPIs.getErrorMsg(t));
                        }
                    }
                });
    }
}
