/*
 * Uploads Bluetooth instructions queued in the local database one at a time and acts on the
 * server's reply. onWorking, driven by AbstractWorker, reads a single BTSyncInstructResult row: it
 * waits when the queue is empty and otherwise hands the row to syncInstruct. syncInstruct posts
 * the row synchronously and deletes it on success. Depending on the reply's data field, it then
 * clears or updates the matching InstructResult rows, or writes the reply to the Bluetooth binder.
 * An HTTP failure or an exception makes it wait before the row is read again; getInstance supplies
 * the single shared instance, and an optional OnSyncStateListener observes outcomes.
 */
package com.pelretra.belnevia.worker;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.bean.result.BTSyncInstructResult;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.InstructResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.InstructResultDao;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 蓝牙指令上报 线程工作类
 */
public class BTInstructSyncWorker extends AbstractWorker {
    private static final String TAG = "BTInstructSyncWorker";
    private static BTInstructSyncWorker INSTANCE;
    /**
     * Optional, because every call site checks it for null; leaving it unset only silences the
     * outcome callbacks.
     */
    private OnSyncStateListener onSyncStateListener;

    public void setOnSyncStateListener(OnSyncStateListener onSyncStateListener) {
        this.onSyncStateListener = onSyncStateListener;
    }

    private BTInstructSyncWorker() {

    }

    //同步懒汉模式
    public static BTInstructSyncWorker getInstance() {
        Log.d(TAG, "getInstance: ");
        Log.d(TAG, "======1======");
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer test from each creating a
        // worker.
        if (INSTANCE == null) {
            Log.d(TAG, "======if======");
            synchronized (BTInstructSyncWorker.class) {
                Log.d(TAG, "======2======");
                if (INSTANCE == null) {
                    Log.d(TAG, "======内层的if ======");
                    INSTANCE = new BTInstructSyncWorker();
                    Log.d(TAG, "====== getInstance 结束 ======");
                }
            }
        }
        Log.d(TAG, "INSTANCE = " + INSTANCE);

        return INSTANCE;
    }


    /**
     * Calls safeNotify, the counterpart of the safeWait that onWorking uses when the queue is
     * empty, so a newly queued row can be picked up.
     */
    public void notifySync() {
        LgUtil.i(TAG, "notifySync: 指令上报已被通知");
        safeNotify();
        Log.d(TAG, "notifySync  safeNotify()");


    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        LgUtil.i(TAG, "onPrepare: 指令上报已准备好");
    }

    @Override
    protected void onWorking() {
        LgUtil.i(TAG, "onWorking: 指令上报正在运行中");
        // limit(1) takes one row per pass, and that row stays in the table until the server
        // accepts it.
        List<BTSyncInstructResult> orders = DaoManager.getInstance().getDaoSession().getBTSyncInstructResultDao().queryBuilder()
                .limit(1).list();

        Log.d(TAG, "onWorking 获取orders " + new Gson().toJson(orders));

        if (orders.size() == 0) {
            LgUtil.i(TAG, "onWorking: 没有需要上报的指令, 进入等待状态");
            safeWait();
        } else {
            LgUtil.i(TAG, "onWorking: 有待上报的指令, 开始上报");
            BTSyncInstructResult btInstructResult = orders.get(0);
            syncInstruct(btInstructResult);
            LgUtil.i(TAG, "onWorking: 等待当前指令上报结束");
        }
    }

    /**
     * Two-character code taken from the decoded packet. It is written only when parsing succeeds
     * and is never cleared, so a failed parse leaves the previous instruction's value in place for
     * the check against "54" below.
     */
    private String instruct;


    private void syncInstruct(BTSyncInstructResult btSyncInstructResult) {

        Log.d(TAG, "syncInstruct: 上报指令: " + btSyncInstructResult);

        //解密
        String message = btSyncInstructResult.getData();
        Log.d(TAG, "syncInstruct: 获取到的指令 message :" + message);

        /**
         * 透传
         */
        byte[] keyBytes = Base64.decode(message, Base64.NO_WRAP);
        Log.d(TAG, "syncInstruct keyBytes =" + BlueDataUtils.bytesToHexString(keyBytes));
        try {
            NBPackageResult result = BlueDataUtils.parseCode(keyBytes);
            if (result != null) {
                LgUtil.i(TAG, "透传 result :明文 " + result.toString());
                String data = result.toString();
                LgUtil.i(TAG, "jingjing data =  " + result.toString());
                // Characters at indices 5 and 6 of the result's toString form. A string shorter
                // than 7 characters throws, the catch below handles it, and instruct keeps its
                // previous value.
                instruct = data.substring(5, 7);
                LgUtil.i(TAG, "jingjing instruct =  " + instruct);
            }


        } catch (Exception e) {
            LgUtil.e(TAG, "透传:解析异常" + e.getMessage());
            e.printStackTrace();
        }

        String url = IPsUtil.getIpPort();
        boolean instructmark = NetworkRecordlist.getInstance().getInstructmark();
        // When the mark is false, the payload is replaced by the bytes NetworkRecordlist holds.
        // Base64 flag 2 is NO_WRAP, which matches the decode used on this field. If this step
        // fails, the original payload is kept.
        if (!instructmark) {
            Log.d(TAG, "判断是 3030，修改请求data");
            try {
                byte[] data = NetworkRecordlist.getInstance().getData();
                Log.d(TAG, "data ==" + BlueDataUtils.bytesToHexString(data));

                String s = Base64.encodeToString(data, 2);
                btSyncInstructResult.setData(s);
                Log.d(TAG, "修改后的 data == " + btSyncInstructResult.getData());
            } catch (Exception e) {
                LgUtil.i(TAG, "data 数据异常");
            }

        }
        Log.d(TAG, "btSyncInstructResult ==" + btSyncInstructResult);

        byte[] lastData = Base64.decode(btSyncInstructResult.getData(), Base64.NO_WRAP);
        LgUtil.d(TAG, "lastData =" + BlueDataUtils.bytesToHexString(lastData));


        try {
            Call<ResponseBody> call = NetworkRequest.getExtraInstance()
                    .syncDeviceInstruct(url, UserUtil.getRCToken(), btSyncInstructResult);
            // execute is synchronous, so the outcome is settled before onWorking returns.
            Response<ResponseBody> response = call.execute();


            // 如果response.isSuccessful()就成功了。

            if (response.isSuccessful()) {
                // The queued row is removed as soon as the HTTP status is successful, before the
                // body is read, so a later exception in this branch does not resend it.
                DaoManager.getInstance().getDaoSession().getBTSyncInstructResultDao().delete(btSyncInstructResult);

                deviceResult = NetworkRecordlist.getInstance().getDeviceResult();
                Log.d(TAG, "syncInstruct  deviceResult : ");


                // Rows for the device recorded in NetworkRecordlist; the reply decides whether
                // they are deleted, updated or left alone.
                List<InstructResult> list = DaoManager.getInstance().getDaoSession().getInstructResultDao().queryBuilder()
                        .where(InstructResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid()))
                        .list();
                Log.d(TAG, "list " + new Gson().toJson(list));

                ResponseBody responseBody = response.body();
                String responseDatamessage = responseBody.string();
                Log.d(TAG, "bt = 2，responseData == " + responseDatamessage);


                // This return, and the one below for an empty data field, skip the listener's
                // onSuccess and the safeNotify at the end.
                if (responseDatamessage.equals("ok")) {
                    Log.d(TAG, "ok 对数据库进行删除操作");
                    DaoManager.getInstance().getDaoSession().getInstructResultDao().
                            deleteInTx(list);
                    return;
                }

                String data = ChangeJson.getString(responseDatamessage, "data");
                Log.d(TAG, " Data == " + data);

                if (data.equals("")) {
                    Log.d(TAG, "获取到data为空");
                    DaoManager.getInstance().getDaoSession().getInstructResultDao().
                            deleteInTx(list);
                    return;
                }


                String str;

                if (responseDatamessage.length() != 0) {
                    if (data.equals("000000")) {
                        Log.d(TAG, "000000 对数据库进行删除操作");
                        DaoManager.getInstance().getDaoSession().getInstructResultDao().
                                deleteInTx(list);
                    } else if (data.equals("ok")) {
                        Log.d(TAG, "ok 对数据库进行删除操作");
                        DaoManager.getInstance().getDaoSession().getInstructResultDao().
                                deleteInTx(list);
                    } else {

                        // Needs at least six characters in data. A shorter value throws
                        // StringIndexOutOfBoundsException, which the outer catch treats like a
                        // network error: it calls onError and waits.
                        str = data.substring(0, 6);
                        Log.d(TAG, " 截取前六位 : " + str);

                        // Either condition sends the hex reply straight to the Bluetooth device
                        // and returns without onSuccess or safeNotify; the InstructResult rows are
                        // kept.
                        if (str.equals("898964") || "54".equals(instruct)) {

                            byte[] bytes = BlueDataUtils.HexStringToBytes(data);
                            Log.d(TAG, "bytes ==" + BlueDataUtils.bytesToHexString(bytes));
                            Log.d(TAG, "bytes,length==" + bytes.length);
                            Log.d(TAG, "898964直接写入蓝牙");
                            bluetoothBinder.writeBluetoothData(bytes);
                            return;

                        }


                        // Only the first matching row gets the reply as its message, and with no
                        // rows the reply is dropped.
                        if (list.size() != 0) {
                            InstructResult pending = list.get(0);
                            pending.setMessage(data);
                            Log.d(TAG, "修改后的 pending == " + new Gson().toJson(pending));

                            DaoManager.getInstance().getDaoSession().getInstructResultDao().update(pending);
                        }

                    }
                } else { Log.d(TAG, "response Datamessage 长度为 0 ");

                }


                LgUtil.i(TAG, "syncInstruct: 上报指令成功: 并删除本地指令 " + btSyncInstructResult);
                if (onSyncStateListener != null) {
                    Log.d(TAG, "onSyncStateListener == " + onSyncStateListener);
                    onSyncStateListener.onSuccess(btSyncInstructResult.getInstructId());
                }
                safeNotify();
            } else {
                LgUtil.i(TAG, "syncInstruct: 上报指令失败: ,等待5S后再重试" + btSyncInstructResult);
                if (onSyncStateListener != null) {

                    onSyncStateListener.onFail();

                }

                // 5 * 1000 = 5,000 ms is passed to safeWait before the same row is read again.
                safeWait(5 * 1000);
            }
        } catch (Exception e) {
            String errorMsg = NetWorkExceptionAPIs.getErrorMsg(e);
            LgUtil.w(TAG, errorMsg);
            LgUtil.i(TAG, "syncInstruct: 上报指令异常: ,等待30S后再重试" + btSyncInstructResult);
            if (onSyncStateListener != null) {

                onSyncStateListener.onError();

            }
            // 30 * 60 * 1000 = 1,800,000 ms is passed to safeWait, a far longer pause than after
            // an HTTP error.
            safeWait(30 * 60 * 1000);
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        LgUtil.e(TAG, "onTickFinish: 上报指令任务结束");
        Log.d(TAG, "onFinish ");
        Log.d(TAG, "worker id ==" + Thread.currentThread().getId());
        Log.d(TAG, "worker name==" + Thread.currentThread().getName());

    }

    /**
     * Obtained when the singleton is constructed, from the application instance available at that
     * moment.
     */
    private BluetoothBinder bluetoothBinder = BluetoothBinder.getInstance(VApplication.getInstance());

    /**
     * Reassigned from NetworkRecordlist on each accepted upload and used only to select
     * InstructResult rows by device id.
     */
    private DeviceResult deviceResult;

    public interface OnSyncStateListener {
        /**
         * 上报指令成功
         *
         * @param instructId 已上报的指令ID
         */
        void onSuccess(String instructId);

        /**
         * 上报指令失败
         */
        void onFail();

        /**
         * Called when the upload or the handling of its reply throws; onFail covers a
         * non-successful HTTP status.
         */
        void onError();
    }
}
