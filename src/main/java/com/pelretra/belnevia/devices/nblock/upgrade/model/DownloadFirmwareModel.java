/*
 * Downloads a firmware file, writes it into the app's data cache under the given name, and splits
 * the bytes into fixed-size packages. Download, save and split run together on an IO thread. The
 * listener is called on the main thread, and every path ends with onComplete.
 */
package com.pelretra.belnevia.devices.nblock.upgrade.model;

import android.text.TextUtils;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.nblock.upgrade.contract.DownloadFirmwareContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.SDCardUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

/**
 * 下载固件文件到缓存目录，再按 PACKAGE_SIZE 分包
 */
public class DownloadFirmwareModel implements DownloadFirmwareContract.Model {
    private static final String TAG = "DownloadFirmwareModel";
    /**
     * 每包固件字节数
     */
    public static final int PACKAGE_SIZE = 128;

    @Override
    public void downloadFirmware(DeviceResult deviceResult, String url, String remark, String fileName, CallBackListener<ArrayList<byte[]>> listener) {
        // An empty or null url fails at once without a request, and onComplete still follows.
        if (TextUtils.isEmpty(url)) {
            listener.onFail("下载地址为空");
            listener.onComplete();
            return;
        }
        // Any exception from the download, the file write or the split ends up in onError below.
        NetworkRequest.getExtraInstance().downLoadFile(url)
                .map(body -> split(save(body, fileName)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<byte[]>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<byte[]> packages) {
                        // An empty file yields no packages and is reported as a failure, not as a
                        // success with an empty list.
                        if (packages.isEmpty()) {
                            listener.onFail("固件为空");
                        } else {
                            listener.onSuccess(packages);
                        }
                        listener.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LgUtil.e(TAG, "downloadFirmware " + e);
                        listener.onError(NetWorkExceptionAPIs.getErrorMsg(e));
                        listener.onComplete();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reads the whole body into memory, then writes it to the cache path joined directly to
     * fileName with no separator added; the bytes returned are the same ones written.
     */
    private static byte[] save(ResponseBody body, String fileName) throws Exception {
        byte[] bytes = body.bytes();
        File file = new File(SDCardUtil.getDataCachePath(VApplication.getInstance()) + fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return bytes;
    }

    /**
     * 文件为空时返回空列表
     */
    static ArrayList<byte[]> split(byte[] firmware) {
        ArrayList<byte[]> packages = new ArrayList<>();
        // With 300 bytes, offsets 0, 128 and 256 give packages of 128, 128 and 44 bytes; only the
        // last package can be shorter.
        for (int i = 0; i < firmware.length; i += PACKAGE_SIZE) {
            packages.add(Arrays.copyOfRange(firmware, i, Math.min(firmware.length, i + PACKAGE_SIZE)));
        }
        return packages;
    }
}
