/*
 * Declares the device list contract. A presenter call starts a fetch, the model does the work and
 * reports through a CallBackListener, and the result goes either to View or to ClassificationView.
 * View receives the flat list or one device. ClassificationView receives a map from group key to
 * devices, held in a LinkedHashMap so insertion order is kept. The presenter's getDevice overloads
 * take either a whole DeviceResult or an id and type pair.
 */
package com.pelretra.belnevia.devices.devcontract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 设备列表：服务器列表、单个设备、本地分类列表
 */
public interface DeviceListContract {

    interface View {

        void getDeviceListSuccess(ArrayList<DeviceResult> data);

        void getDeviceListFail(String msg);

        void getDeviceSuccess(DeviceResult data);

        void getDeviceFail(String msg);
    }

    /**
     * 按设备类型分组的列表
     */
    interface ClassificationView {

        void getDeviceListClassifySuccess(LinkedHashMap<String, ArrayList<DeviceResult>> datas);

        void getDeviceListClassifyFail(String msg);
    }

    interface Presenter {

        void getDeviceList();

        void getDeviceListClassify();

        void getLocalDeviceListClassify();

        void getLocalDeviceListClassifyByName(String name);

        void getDevice(DeviceResult result);

        void getDevice(String deviceId, String deviceType);

        /**
         * Unlike the other presenter calls, this one returns its answer synchronously instead of
         * through a view callback.
         */
        DeviceResult onlyOneDevice();
    }

    interface Model {

        void getDeviceList(CallBackListener listener);

        void getLocalDeviceList(CallBackListener listener);

        void getLocalDeviceListClassify(CallBackListener listener);

        void getLocalDeviceListClassifyByName(String name, CallBackListener listener);

        void getLocalDeviceListByNickName(String nickName, CallBackListener listener);

        void getDevice(DeviceResult result, CallBackListener listener);

        void getDevice(String deviceId, String deviceType, CallBackListener listener);

        void getDeviceListClassify(CallBackListener listener);

        void getOwnerDeviceListClassify(HashMap<String, String> deviceIds, CallBackListener listener);

        DeviceResult onlyOneDevice();

        /**
         * Also returns synchronously; it takes type, model and a filtration set instead of a
         * listener.
         */
        ArrayList<DeviceResult> getLocalDeviceFromProperty(String deviceType, String deviceModel, Set<String> filtration);
    }
}
