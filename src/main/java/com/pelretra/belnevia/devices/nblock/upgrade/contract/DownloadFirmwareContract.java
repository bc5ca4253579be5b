/*
 * View, presenter and model for fetching a firmware file. The presenter calls the model with the
 * device, url, remark and file name, and the view gets a flag plus the packages.
 */
package com.pelretra.belnevia.devices.nblock.upgrade.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;

import java.util.ArrayList;

/**
 * 下载固件并分包
 */
public interface DownloadFirmwareContract {

    interface View {
        //state 为 true 时 data 是按顺序发送的固件包
        void downLoadFirmwareState(boolean state, ArrayList<byte[]> data);
    }

    interface Presenter {
        void downloadFirmware(DeviceResult deviceResult, String url, String remark, String fileName);
    }

    interface Model {
        void downloadFirmware(DeviceResult deviceResult, String url, String remark, String fileName, CallBackListener<ArrayList<byte[]>> listener);
    }
}
