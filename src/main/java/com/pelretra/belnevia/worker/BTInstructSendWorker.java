/*
 * Relays server-issued instructions for one device to a Bluetooth lock over a worker thread, and
 * passes the lock's reports on for server sync. onPrepare registers a notify listener, asks the
 * lock for device info (skipped for RCWFT models), then loads pending instructions into the local
 * InstructResult table through one of two fetch flows. Each onWorking call writes the oldest
 * stored instruction for the device and waits; when the table is empty it sends heartbeats
 * instead. Packets arriving through the listener are handled in processData, which stores reports
 * in the BTSyncInstructResult table, wakes BTInstructSyncWorker and calls safeNotify to end waits.
 * The shared isGetOver flag, set by heartbeat and operation-user replies, makes the next onWorking
 * call fetch a fresh batch.
 */
package com.pelretra.belnevia.worker;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.pelretra.btlib.bean.btresult.NBLockInfoResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bean.btresult.NBopenDoorResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.bean.result.BTSyncInstructResult;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.InstructData;
import com.pelretra.belnevia.bean.result.InstructResult;
import com.pelretra.belnevia.bean.result.UDPInstructData;
import com.pelretra.belnevia.database.BTSyncInstructResultDao;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.InstructResultDao;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the sync-state listener so that syncData can register this worker with
 * BTInstructSyncWorker and onSuccess can wake the waiting loop once the report has been synced.
 */
public class BTInstructSendWorker extends AbstractWorker implements BTInstructSyncWorker.OnSyncStateListener{
    private static final String TAG = "BTInstructSendWorker";
    private BluetoothBinder bluetoothBinder;
    private DeviceResult deviceResult;
    /**
     * Compared in onWorking to stop the same message being written twice in a row while its row is
     * still in the table; it is never reset, so an identical later message is also skipped.
     */
    private String ishexBytes;//记录上轮的指令
    /**
     * Captured once at construction and used by getBtInstruct; getWaitingInstruct reads
     * IPsUtil.getIpPort() again on each call.
     */
    private String ip;
    /**
     * Written by processData and sendHeadBert and read in onWorking; volatile makes a write from
     * the notify callback visible to the worker loop.
     */
    private volatile boolean isGetOver = false;
    /**
     * Replaced on each 0x11 reply; only its mode is read, and only for logging.
     */
    private NBLockInfoResult infoResult;


    public boolean isGetOver() {
        return isGetOver;
    }

    /**
     * Optional; every use is guarded by a null check, so the worker runs the same without one.
     */
    private SendSyncCallback callback;

    public void setCallback(SendSyncCallback callback) {
        this.callback = callback;
    }



    public BTInstructSendWorker(Context context, DeviceResult deviceResult) {
        setDaemon(true);
        setName("InstructSendWorkerThread");
        this.deviceResult = deviceResult;
        bluetoothBinder = BluetoothBinder.getInstance(context);
        ip = IPsUtil.getIpPort();

    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        Log.d(TAG, "onPrepare: ");
        LgUtil.i(TAG, "onPrepare: 指令下发已经开始准备");
        if (null != callback) {
            callback.onWorkStart();
        }
        // Registered before the device-info write so the 0x11 reply reaches processData, whose
        // safeNotify ends the 3-second wait early.
        bluetoothBinder.addSyncNotifyListener(listener);
        //RCWFT 型号不获取设备信息
        if (!deviceResult.getDevicemodel().contains("RCWFT")){
            // 获取设备信息
            if (bluetoothBinder.writeBluetoothData(BlueDataUtils.getDeviceInfo())) {
                LgUtil.i(TAG, "onPrepare: 正在获取设备信息：等待结果 超时时间3S");
                safeWait(3 * 1000);
            }
        }
        // A stop requested during the device-info wait skips the instruction fetch entirely.
        if (isStop()) return;

        // 准备任务
        getInstructData();

    }

    /**
     * DeviceUtil.isNewFlow picks the path: the new flow queues only the server's pending
     * instruction, the old flow queues every instruction not yet finished.
     */
    private void getInstructData() {
        // 获取指令
        if (DeviceUtil.isNewFlow(deviceResult)) {
            getWaitingInstruct();
        } else {
            getBtInstruct();
        }
    }

    /**
     * Runs a blocking Retrofit call on the worker thread. Only a successful response replaces the
     * device's rows; a failed response or any exception leaves the table as it was, apart from
     * changes already made before an exception.
     */
    private void getBtInstruct() {
        LgUtil.e(TAG, "getBtInstruct() ");
        try {
            Call<InstructData> call = NetworkRequest
                    .getExtraInstance()
                    .getDeviceInstruct(ip, UserUtil.getRCToken(), deviceResult.getDeviceid());
            Response<InstructData> dataResponse = call.execute();
            if (dataResponse.isSuccessful()) {
                List<InstructResult> list = DaoManager.getInstance().getDaoSession().getInstructResultDao()
                        .queryBuilder()
                        .where(InstructResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid()))
                        .list();
                Log.d(TAG, "list:" + list);
                for (int i = 0; i < list.size(); i++) {
                    LgUtil.d(TAG, "getBtInstruct list(" + i + ")" + new Gson().toJson(list.get(i)));
                }
                // 无论如何，都要删除一次
                DaoManager.getInstance().getDaoSession().getInstructResultDao().deleteInTx(list);

                InstructData body = dataResponse.body();
                if (body == null) {
                    LgUtil.e(TAG, "onPrepare: 没有任务可以执行");
                } else {
                    ArrayList<InstructResult> instructResults = new ArrayList<>();
                    ArrayList<InstructResult> instructs = body.getData();
                    for (InstructResult i : instructs) {
                        // Any status other than done, failed or expired, including null, counts as
                        // still to run.
                        if (!"done".equals(i.getStatus()) &&
                                !"failed".equals(i.getStatus()) &&
                                !"expired".equals(i.getStatus())) {

                            // An id such as "dev01:5f3a" gives deviceid "dev01" and nowtime
                            // "5f3a"; an id with no colon or several colons keeps whatever nowtime
                            // it arrived with.
                            String[] split = i.getId().split(":");
                            if (split.length == 2) {
                                i.setDeviceid(split[0]);
                                i.setNowtime(split[1]);

                            }

                            // 已在同步队列中的指令不再执行
                            long count = DaoManager.getInstance().getDaoSession().getBTSyncInstructResultDao()
                                    .queryBuilder()
                                    .where(BTSyncInstructResultDao.Properties.InstructId.eq(i.getNowtime().toLowerCase()))
                                    .count();
                            if (count == 0) {
                                instructResults.add(i);
                            } else {
                                LgUtil.e(TAG, "指令已经完成，可能正在同步到服务器，不需要再次执行");
                            }
                        }


                    }
                    DaoManager.getInstance().getDaoSession().getInstructResultDao().insertInTx(instructResults);
                }
            } else {
                LgUtil.e(TAG, "onPrepare: 任务请求失败");
            }
        } catch (Exception e) {
            LgUtil.e(TAG, "onPrepare " + e.getLocalizedMessage());
        }
    }


    /**
     * Does nothing unless the lock's MAC is currently connected. blockingFirst(null) blocks until
     * the first emission and gives null if the stream completes empty; request errors are only
     * logged.
     */
    private void getWaitingInstruct() {
        LgUtil.d(TAG, "：getWaitingInstruct（）");
        if (bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
            // 已经连接蓝牙设备，先去获取waiting list
            UDPInstructData udpInstructData;
            try {
                udpInstructData = NetworkRequest.getExtraInstance().getDeviceUDPInstruct(
                        IPsUtil.getIpPort(), UserUtil.getRCToken(), deviceResult.getDeviceid(),
                        "1", "1",
                        "1", "1",
                        null).blockingFirst(null);
            } catch (Exception e) {
                LgUtil.e(TAG, "getWaitingInstruct " + e.getLocalizedMessage());
                return;
            }
            Log.d(TAG, "udpInstructData :" + udpInstructData);
            if (null == udpInstructData) {
                return;
            }
            Log.d(TAG, "udpInstructData.getData():" + udpInstructData.getData());
            if (udpInstructData.getData() == null)
                return;

            // 每次都清理该设备的历史指令
            List<InstructResult> list = DaoManager.getInstance().getDaoSession().getInstructResultDao()
                    .queryBuilder()
                    .where(InstructResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid()))
                    .list();
            Log.d(TAG, "list:" + list);
            for (int i = 0; i < list.size(); i++) {
                LgUtil.d(TAG, "：getWaitingInstruct（-1）=" + new Gson().toJson(list.get(i)));
            }
            // The device's old rows are cleared only after a non-null data object arrives, so a
            // failed or empty request keeps the previous queue.
            DaoManager.getInstance().getDaoSession().getInstructResultDao().deleteInTx(list);
            List<InstructResult> waiting = udpInstructData.getData().getWaiting();
            Log.d(TAG, "waiting:" + waiting);
            InstructResult pending = udpInstructData.getData().getPending();
            LgUtil.d(TAG, "：pending"+ new Gson().toJson(pending));
            // When waiting is present but pending is null, the rows were already deleted and
            // nothing is inserted, so the queue ends up empty.
            if (pending == null && waiting == null) {//pending 和 waiting 都为空时直接返回
                return;
            }

            ArrayList<InstructResult> instructResults = new ArrayList<>();

            // 只有pending加入任务列表
            ArrayList<InstructResult> tasklist = new ArrayList<>();
            if (pending != null) {
                tasklist.add(pending);
            }

            Log.d(TAG, "tasklist == " + new Gson().toJson(tasklist));

            for (InstructResult i : tasklist) {
                String[] split = i.getId().split(":");
                if (split.length == 2) {
                    i.setDeviceid(split[0]);
                    i.setNowtime(split[1]);
                }

                // 已在同步队列中的指令不再执行
                long count = DaoManager.getInstance().getDaoSession().getBTSyncInstructResultDao()
                        .queryBuilder()
                        .where(BTSyncInstructResultDao.Properties.InstructId.eq(i.getNowtime().toLowerCase()))
                        .count();
                if (count == 0) {
                    instructResults.add(i);
                } else {
                    LgUtil.e(TAG, "指令已经完成，可能正在同步到服务器，不需要再次执行");
                }
            }

            Log.d(TAG, "instructResults == " + new Gson().toJson(instructResults));
            DaoManager.getInstance().getDaoSession().getInstructResultDao().insertInTx(instructResults);
        }
    }

    /**
     * isGetOver marks that the previous round ended with a heartbeat reply, an operation-user
     * report or two unanswered heartbeats; clearing it first makes exactly one refetch per such
     * round.
     */
    @Override
    protected void onWorking() {
        if (isGetOver) {
            isGetOver = false;
            // 其中一轮执行完成，继续获取下一轮
            getInstructData();
        }

        // 每轮开始，都要去重新查库，避免新增原始数据需要补充执行
        List<InstructResult> list = DaoManager.getInstance().getDaoSession().getInstructResultDao()
                .queryBuilder()
                .where(InstructResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid()))
                .orderAsc(InstructResultDao.Properties.Nowtime)
                .list();
        // onServiceFinish fires on every call that finds the table empty, not only the first.
        if (list.size() == 0) {
            if (null != callback) {
                callback.onServiceFinish();
            }
            //没有指令时发送心跳
            sendHeadBert();
            return;
        }

        // 执行第一条指令
        InstructResult instructResult = list.get(0);
        String message = instructResult.getMessage();
        if (message == null) return;
        // A null or repeated message returns without deleting the row, so later calls keep
        // stopping here until a refetch replaces the table.
        if (message.equals(ishexBytes)) return;
        byte[] hexBytes = BlueDataUtils.HexStringToBytes(message);
        LgUtil.d(TAG,"hexBytes.length =" + hexBytes.length );
        // Oversized messages are removed from the table before returning, so later rows can run.
        if(hexBytes.length > 200){
            LgUtil.d(TAG,"指令长度超过200,不进行透传");
            DaoManager.getInstance().getDaoSession().getInstructResultDao().delete(instructResult);
            return;
        }else {
            LgUtil.d(TAG,"指令长度正常,透传");
        }
        // Recorded before the write, so a failed write is not retried with the same message.
        ishexBytes = message;
        if (bluetoothBinder.writeBluetoothData(hexBytes)) {
            LgUtil.d(TAG, "send working 蓝牙写入成功");
            // 指令较大时等待更久
            if (hexBytes.length > 10000) {
                // Wakes early when a reply calls safeNotify, such as 0x59, or when onSuccess fires
                // after a report is synced.
                safeWait(2 * 60 * 1000);
            } else {
                safeWait(5000);
            }
        }
    }

    /**
     * Skipped for RCWFT models, which then return from onWorking straight away on an empty table.
     */
    private void sendHeadBert() {
        if(deviceResult.getDevicemodel().contains("RCWFT")){
            return;
        }
        // 主动发送心跳，最多2次，等待设备响应
        int i = 2;
        int sleep = 2 * 1000;
        while (!isGetOver && !isStop() && i > 0) {
            if (bluetoothBinder.writeBluetoothData(BlueDataUtils.getHeartbeat())) {
                i--;

                LgUtil.i(TAG, "sendHeadBert：发送心跳，等待3秒，第" + (2-i) + "次");
                safeWait(sleep);
            } else {
                safeWait(sleep);
            }
        }

        // Two sent heartbeats with no reply count the same as an answered one: isGetOver is set so
        // the next onWorking call refetches, then safeWait is called without a timeout until
        // something notifies.
        if (!isGetOver && i == 0) {
            isGetOver = true;

            LgUtil.e(TAG, "sendHeadBert：心跳2次无响应，进入等待");
            safeWait();
        } else if (isGetOver) {
            LgUtil.e(TAG, "sendHeadBert：已响应心跳，进入等待");
            safeWait();
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        Log.d(TAG, "onFinish");
        Log.d(TAG, "worker id ==" + Thread.currentThread().getId());
        Log.d(TAG, "worker name==" + Thread.currentThread().getName());
        BluetoothBinder.getInstance(VApplication.getInstance()).removeSyncNotifyListener(listener);
        LgUtil.i(TAG, "onTickFinish: 结束蓝牙指令同步");
        if (null != callback) {
            callback.onWorkFinish();
        }
        BTInstructSyncWorker.getInstance().setOnSyncStateListener(null);
    }

    /**
     * Message code 7 carries a parsed packet and code 5 stops the worker; all other codes are
     * ignored.
     */
    private BlueNotifyListener listener = new BlueNotifyListener() {
        @Override
        public void onNotify(Message notify) {
            Log.d(TAG, "onNotify: " + notify);
            switch (notify.what) {
                case 7://推送指令
                    Log.d(TAG, "case 2 断开连接:");
                    // only NB packets are relayed; a TY lock's (TYPackageResult) are not
                    if (notify.obj instanceof NBPackageResult) processData((NBPackageResult) notify.obj);
                    break;
                case 5:
                    Log.d(TAG, "case 1 断开连接: ");
                    stopWork();
                    break;
            }
        }
    };


    ///////////////////////////////////////////////直连////////////////////////////////////////////


    private void processData(NBPackageResult result) {
        // Dispatches on the packet's instruction byte. Replies to requests this worker sent end
        // the current wait, and lock reports are handed to syncData; anything not listed falls to
        // the default branch.
        LgUtil.d(TAG, "processData: 处理发送过来的数据="+result.getInstruct());
        switch (result.getInstruct()) {
            case 0x11://设备信息反馈
                infoResult = new NBLockInfoResult(result.getData());
                // Mode 0x02 is logged as Bluetooth-only; every other mode is logged as NB plus
                // Bluetooth.
                if (infoResult.getMode() == 0x02) {
                    LgUtil.d(TAG, "processData: 已响应设备信息，蓝牙模式");
                } else {
                    LgUtil.d(TAG, "processData: 已响应设备信息，NB+蓝牙模式");
                }
                safeNotify();
                break;
            case 0x12://心跳包
                LgUtil.i(TAG, "processData: 收到心跳包(没有记录上报了)");
                LgUtil.d(TAG, "result.getData() =" + BlueDataUtils.bytesToHexString(result.getData()));
                byte[] signal = new byte[1];
                // Copies the last data byte as the NB signal value; an empty data array would give
                // a source index of -1 and arraycopy would throw.
                System.arraycopy(result.getData(), result.getData().length - 1, signal, 0, 1);
                LgUtil.d(TAG, "NB信号 =" + BlueDataUtils.bytesToHexString(signal));
                NetworkRecordlist.getInstance().setSignal(signal);
                // Ends the heartbeat loop and makes the next onWorking call fetch a new batch.
                isGetOver = true;
                safeNotify();
                break;
            case 0x32://操作用户
                LgUtil.i(TAG, "processData: 收到操作用户");
                // Set before syncData, which then wakes the worker through its 0x32 branch.
                isGetOver = true;
                syncData(result);
                break;
            case 0x39://收到升级结果 发送回复升级结果
                LgUtil.i(TAG, "processData: 收到升级结果");
                // Acknowledges the upgrade result with status byte 1 and the device id; nothing is
                // stored or synced.
                byte[] data1 = BlueDataUtils.upgradeFirmwareResult((byte) 1, deviceResult.getDeviceid());
                bluetoothBinder.writeBluetoothData(data1);
                break;
            case 0x54://门锁记录(第二版协议)
                LgUtil.i(TAG, "processData: 收到门锁记录(第二版协议)，同步到服务器");
                syncData(result);
                break;
            case 0x59:
                // Only ends the current wait, letting onWorking move on sooner.
                safeNotify();
                break;
            case 0x36:
            case 0x37:
                break;
            case 0x14://门锁记录
                LgUtil.i(TAG, "processData: 收到门锁记录，同步到服务器");
                syncData(result);
                break;
            case 0x15://报警记录
                LgUtil.i(TAG, "processData: 收到报警记录，同步到服务器");
                syncData(result);
                break;
            case 0x16://出厂结果
                LgUtil.i(TAG, "processData: 收到回复出厂结果");
                break;
            // Any other instruction byte is treated as the lock's reply to a sent instruction and
            // synced; the two table queries below only feed the logs.
            default:
                //不需要判断范围 除去预定义的协议 都走这一步默认的处理就行了
                byte[] times = result.getTimes();
                String instructId = BlueDataUtils.bytesToHexString(times);
                // Without a times field there is no id to match against the queue, so nothing is
                // synced.
                if (TextUtils.isEmpty(instructId)) {
                    LgUtil.e(TAG, "processData：指令ID为空，取消同步到服务器");
                    return;
                }
                instructId = instructId.toLowerCase();
                LgUtil.w(TAG, "processData：instructId=1==：" + instructId + ":get()=" + deviceResult.getDeviceid());
                List<InstructResult> list2 = DaoManager.getInstance().getDaoSession().getInstructResultDao().queryBuilder()
                        .list();
                LgUtil.w(TAG, "processData：instructId=4==：" + list2.size());
                for (int i = 0; i < list2.size(); i++) {
                    LgUtil.w(TAG, "processData：instructId=2==：" + list2.get(i).getNowtime() + ":get()=" + list2.get(i).getDeviceid());
                }
                List<InstructResult> list = DaoManager.getInstance().getDaoSession().getInstructResultDao().queryBuilder()
                        .where(InstructResultDao.Properties.Nowtime.eq(instructId), InstructResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid()))
                        .list();

                LgUtil.w(TAG, "processData：instructId=3==：" + list.size());
                LgUtil.w(TAG, "processData：上报的指令=" + result.getInstruct());
                syncData(result);
                break;
        }
    }

    /**
     * 同步服务器数据 这里仅仅是接收数据 抽象层往服务器同步 这里同步到抽象层
     *
     * @param result 设备上报的数据包
     */
    private void syncData(NBPackageResult result) {
        Log.d(TAG, "syncData  result : " + result);
        // NO_WRAP keeps the Base64 text of the whole raw packet free of line breaks.
        String syncInstruct = Base64.encodeToString(result.getOriginPackage(), Base64.NO_WRAP);
        Log.d(TAG, "========1========");
        Log.d(TAG, "syncData  syncInstruct : " + new Gson().toJson(syncInstruct));
        Log.d(TAG, "syncData  syncInstruct : " + syncInstruct);
        // Lower-case hex of the packet's times field, the same form the fetch paths compare
        // nowtime against before queueing.
        String instructId = BlueDataUtils.bytesToHexString(result.getTimes()).toLowerCase();
        Log.d(TAG, "========2========");
        Log.d(TAG, "syncData  instructId : " + instructId);
        BTSyncInstructResult btSyncInstructResult = new BTSyncInstructResult(null, syncInstruct, instructId);
        Log.d(TAG, "========3========");
        Log.d(TAG, "syncData  btSyncInstructResult : " + new Gson().toJson(btSyncInstructResult));
        DaoManager.getInstance().getDaoSession().getBTSyncInstructResultDao().insert(btSyncInstructResult);
        Log.d(TAG, "========4========");
        // The BTInstructSyncWorker reads the stored row and uploads it, so this worker only stores
        // and signals.
        BTInstructSyncWorker.getInstance().notifySync();
        Log.d(TAG, "========5========");

        if (0x54 == result.getInstruct()) {
            Log.d(TAG, "========6========");
            NBopenDoorResult temp = new NBopenDoorResult(result.getData());
            Log.d("writeBluetoothData:", "P_SUPER_INSTRUCT_OPEN==" + result.toString());
            Log.d("writeBluetoothData:", "P_SUPER_INSTRUCT_OPEN=JSON=" + new Gson().toJson(temp)
                    + ":=" + deviceResult.getDevicemodel());
            Log.d(TAG, "========7========");
            // Only RCNBG33 locks get the follow-up advanced unlock built from the 0x54 record.
            if (deviceResult.getDevicemodel().equals("RCNBG33")) {
                Log.d(TAG, "========7.1========");
                setNBopenDoorResult(result.getData(), result.getTimes());
            } else {
                Log.d(TAG, "========7.2========");
            }
        }

        if (0x15 == result.getInstruct()) {
            Log.d(TAG, "========8========");
            // Warning logs are acknowledged to the lock with the packet's times field.
            byte[] data1 = BlueDataUtils.responsWarningLogs(result.getTimes());
            Log.d("writeBluetoothData:", "instruct=9==");
            bluetoothBinder.writeBluetoothData(data1);
        }

        if (0x12 == result.getInstruct()) {
            Log.d(TAG, "========9========");
            return;
        }

        // Operation-user reports wake the worker at once instead of waiting for the sync result.
        if (0x32 == result.getInstruct()) {//操作用户后
            Log.d(TAG, "========10========");
            safeNotify();
            return;
        }

        Log.d(TAG, "========11========");
        // For the remaining reports the worker stays waiting until BTInstructSyncWorker calls
        // onSuccess.
        BTInstructSyncWorker.getInstance().setOnSyncStateListener(this);
        Log.d(TAG, "========12========");
    }

    private void setNBopenDoorResult(byte[] data, byte[] time) {
        //数据不足48字节时不处理
        if (data == null || data.length < 48) return;
        ByteBuf buf = Unpooled.buffer();
        buf.writeBytes(data);
        buf.readBytes(11).array();//设备ID
        buf.readByte();
        // Bytes 12 to 15 hold the unlock time and byte 16 the unlock type; the cipher is bytes 38
        // to 47.
        byte[] time_temp = buf.readBytes(4).array();//开门时间
        byte unlockType = buf.readByte();//开门类型
        buf.readByte();
        buf.readBytes(20).array();
        byte[] ciper = buf.readBytes(10).array();//开门密码
        //执行高级开门
        byte[] data1 = BlueDataUtils.advancedUnlocking2(unlockType, ciper, time_temp, time);

        // BigInteger reads the bytes as signed two's complement, so a leading byte of 0x80 or more
        // logs a negative value; these numbers are only logged.
        BigInteger bigInteger = new BigInteger(time_temp);
        BigInteger bigInteger1 = new BigInteger(time);
        long sss = bigInteger.longValue();
        long ccc = bigInteger1.longValue();
        Log.d("writeBluetoothData:", "P_SUPER_INSTRUCT_OPEN=发送指令sss=" + sss);
        Log.d("writeBluetoothData:", "P_SUPER_INSTRUCT_OPEN=发送指令ccc=" + ccc);
        Log.d("writeBluetoothData:", "P_SUPER_INSTRUCT_OPEN=发送指令=" + BlueDataUtils.bytesToHexString(data1));
        bluetoothBinder.writeBluetoothData(data1);
    }

    @Override
    public void onSuccess(String id) {
        // 操作成功
        if (!isStop()) safeNotify();
        BTInstructSyncWorker.getInstance().setOnSyncStateListener(null);
    }

    @Override
    public void onFail() {
        // 继续等待
    }

    @Override
    public void onError() {
        // 忽略，继续等待
    }

    /**
     * Lets an owner follow the worker: start after preparation begins, finish when the thread
     * ends, and service-finish each time the queue is found empty.
     */
    public interface SendSyncCallback {
        void onWorkStart();

        void onWorkFinish();

        void onServiceFinish();
    }
}
