/*
 * Runs the firmware download through DownloadFirmwareModel. It reports either true with the
 * ordered packages, or false with null, to the attached view.
 */
package com.pelretra.belnevia.devices.nblock.upgrade.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.nblock.upgrade.contract.DownloadFirmwareContract;
import com.pelretra.belnevia.devices.nblock.upgrade.model.DownloadFirmwareModel;

import java.util.ArrayList;

/**
 * 下载固件并分包，结果交给升级页
 */
public class DownloadFirmwarePresenter extends BasePresenter implements DownloadFirmwareContract.Presenter {

    private DownloadFirmwareContract.Model model = new DownloadFirmwareModel();

    @Override
    public void downloadFirmware(DeviceResult deviceResult, String url, String remark, String fileName) {
        model.downloadFirmware(deviceResult, url, remark, fileName, new CallBackListener<ArrayList<byte[]>>() {
            @Override
            public void onSuccess(ArrayList<byte[]> data) {
                show(true, data);
            }

            @Override
            public void onFail(String fail) {
                // The failure text is discarded: an empty url, an empty file and a network error
                // all reach the view as the same false and null.
                show(false, null);
            }

            @Override
            public void onError(String error) {
                show(false, null);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Nothing is delivered when the view is detached or is not a DownloadFirmwareContract.View, so
     * a download that finishes after the page closes is dropped.
     */
    private void show(boolean state, ArrayList<byte[]> data) {
        if (isAttachView() && getView() instanceof DownloadFirmwareContract.View) {
            ((DownloadFirmwareContract.View) getView()).downLoadFirmwareState(state, data);
        }
    }
}
