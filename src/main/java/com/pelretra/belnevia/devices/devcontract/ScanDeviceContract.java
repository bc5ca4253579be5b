/*
 * Declares device scanning and binding. The presenter hands parameters and a Context to a per-type
 * model, which reports progress text through OnProgressListener and the outcome through a
 * CallBackListener. The view gets progress, the bound device id, or a failure message.
 */
package com.pelretra.belnevia.devices.devcontract;

import android.content.Context;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;

/**
 * 搜索并绑定设备：各类设备的扫描模型报告进度，成功时回传绑定的设备id
 */
public interface ScanDeviceContract {

    interface View {

        void showProgress(String progress);

        void showScanSuccess(String deviceId);

        void showScanFail(String msg);
    }

    interface Presenter {

        void scanDevice(ScanDeviceParams params, Context context);
    }

    interface OnProgressListener {

        void onProgress(String progress);
    }

    interface Model {

        void setOnProgressListener(OnProgressListener listener);

        void scanDevice(ScanDeviceParams params, Context context, CallBackListener listener);

        void stopScan();
    }
}
