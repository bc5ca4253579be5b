/*
 * Forwards each device list request to DeviceListModel with a callback that casts the model's
 * Object result and passes it to the view. This happens only if a view is attached and implements
 * the matching interface. A view implementing only one of the two interfaces silently gets nothing
 * from requests of the other kind. Errors are handled like failures, and onComplete is ignored.
 */
package com.pelretra.belnevia.devices.devpresenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.devcontract.DeviceListContract;
import com.pelretra.belnevia.devices.devmodel.DeviceListModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 设备列表。结果交给视图实现的接口：View 收列表和单个设备，ClassificationView 收分类列表。
 */
public class DeviceListPresenter extends BasePresenter implements DeviceListContract.Presenter {

    private DeviceListContract.Model model = new DeviceListModel();

    /**
     * Returns null when no view is attached or the view does not implement View, so every caller
     * checks for null first.
     */
    private DeviceListContract.View view() {
        if (isAttachView() && getView() instanceof DeviceListContract.View) {
            return (DeviceListContract.View) getView();
        }
        return null;
    }

    private DeviceListContract.ClassificationView classificationView() {
        if (isAttachView() && getView() instanceof DeviceListContract.ClassificationView) {
            return (DeviceListContract.ClassificationView) getView();
        }
        return null;
    }

    @Override
    public void getDeviceList() {
        model.getDeviceList(new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                DeviceListContract.View view = view();
                if (view != null) {
                    // The unchecked cast throws if data is not an ArrayList; element types are not
                    // checked at this point.
                    view.getDeviceListSuccess((ArrayList<DeviceResult>) data);
                }
            }

            @Override
            public void onFail(String fail) {
                DeviceListContract.View view = view();
                if (view != null) {
                    view.getDeviceListFail(fail);
                }
            }

            @Override
            public void onError(String error) {
                // Error and failure end in the same view call, so the view cannot tell them apart.
                onFail(error);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void getDeviceListClassify() {
        // The remote fetch and both local classified fetches share this listener shape, so all
        // three deliver to getDeviceListClassifySuccess or getDeviceListClassifyFail.
        model.getDeviceListClassify(classifyListener());
    }

    @Override
    public void getLocalDeviceListClassify() {
        model.getLocalDeviceListClassify(classifyListener());
    }

    @Override
    public void getLocalDeviceListClassifyByName(String name) {
        model.getLocalDeviceListClassifyByName(name, classifyListener());
    }

    /**
     * Builds a new listener per request. It looks up the view only when a result arrives, so a
     * view detached in between is skipped.
     */
    private CallBackListener classifyListener() {
        return new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                DeviceListContract.ClassificationView view = classificationView();
                if (view != null) {
                    // The cast needs a LinkedHashMap, so the groups arrive in the order the model
                    // inserted them.
                    view.getDeviceListClassifySuccess((LinkedHashMap<String, ArrayList<DeviceResult>>) data);
                }
            }

            @Override
            public void onFail(String fail) {
                DeviceListContract.ClassificationView view = classificationView();
                if (view != null) {
                    view.getDeviceListClassifyFail(fail);
                }
            }

            @Override
            public void onError(String error) {
                onFail(error);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    @Override
    public void getDevice(DeviceResult result) {
        model.getDevice(result, deviceListener());
    }

    @Override
    public void getDevice(String deviceId, String deviceType) {
        model.getDevice(deviceId, deviceType, deviceListener());
    }

    /**
     * Both getDevice overloads report through this listener to getDeviceSuccess or getDeviceFail
     * on View.
     */
    private CallBackListener deviceListener() {
        return new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                DeviceListContract.View view = view();
                if (view != null) {
                    view.getDeviceSuccess((DeviceResult) data);
                }
            }

            @Override
            public void onFail(String fail) {
                DeviceListContract.View view = view();
                if (view != null) {
                    view.getDeviceFail(fail);
                }
            }

            @Override
            public void onError(String error) {
                onFail(error);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    @Override
    public DeviceResult onlyOneDevice() {
        // Passed straight through from the model and returned synchronously; no view is involved.
        return model.onlyOneDevice();
    }
}
