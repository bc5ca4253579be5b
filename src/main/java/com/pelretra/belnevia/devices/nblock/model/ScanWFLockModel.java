/*
 * Binds a Wi-Fi door lock over Bluetooth and then registers it with the server, reporting each
 * step as cumulative progress text. scanDevice stores the request fields, registers this object
 * with the Bluetooth binder, arms a 60 s timeout and then turns Bluetooth on, connects, or asks
 * for device info, depending on the current link state. From there the flow runs on events in
 * onNotify and on reply packets in processingData: the device-info reply leads to the admin write,
 * the admin result leads to the password write, and a successful password write starts the server
 * bind, the Wi-Fi setup and, for some models, a camera version query. The fields hold the state
 * shared across these asynchronous steps, and retryCount also serves as a flag that the info reply
 * has already been handled. Failures go to the listener, and some of them also send a
 * factory-reset command to the lock.
 */
package com.pelretra.belnevia.devices.nblock.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pelretra.btlib.bean.btresult.NBLockFeatureVersionResult;
import com.pelretra.btlib.bean.btresult.NBLockInfoResult;
import com.pelretra.btlib.bean.btresult.NBLockPasswordResult;
import com.pelretra.btlib.bean.btresult.NBLockRegistResult;
import com.pelretra.btlib.bean.btresult.NBLockWFConfigResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bean.btresult.NBSimCodeResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.utils.BluDeviceResult;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.devices.devcontract.BindDeviceContract;
import com.pelretra.belnevia.devices.devcontract.ScanDeviceContract;
import com.pelretra.belnevia.devices.devmodel.BindDeviceModel;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WIFI智能门锁蓝牙绑定流程
 */
public class ScanWFLockModel implements ScanDeviceContract.Model, BlueNotifyListener {
    private static final String TAG = "ScanNBSmokeModel";
    /**
     * Timeout in milliseconds (60 s), used by both arming points: scanDevice and the connected
     * event in onNotify.
     */
    private static final int COUNT_DOWN = 60000;
    /**
     * IOT/Lora
     */
    private String loraid;
    private String lorakey;
    /**
     * WIFI名称及密码
     */
    private String ssid, ssidPwd;
    /**
     * newPassword is the Bluetooth password from the scan parameters. It is reused for the admin
     * write, the password write, the Wi-Fi setup, the server bind and the reset command.
     */
    private String mac, btname, newPassword;
    private CallBackListener listener;
    /**
     * Defaults to 1 until the device-info reply overwrites it. It is sent to the server as a
     * string.
     */
    private int workMode = 1;//工作模式
    /**
     * deviceid stays null until the first accepted device-info reply sets it, and no other shown
     * code assigns it.
     */
    private String deviceid, deviceType, deviceModel, instructmark;
    /**
     * Both buffers are filled once in the constructor. The same values are written to the lock and
     * sent to the server in bind2RC, so the two sides agree.
     */
    private StringBuffer offlineKeyBuff, btOpenPwdBuff;//离线密码、开锁默认密码
    /**
     * Counts down from 5 on disconnects, which allows four reconnect attempts. It is set to -1
     * once device info is accepted or a reset is sent, and that value makes later info replies be
     * ignored.
     */
    private int retryCount = 5;//蓝牙连接重试次数
    private ScanDeviceContract.OnProgressListener onProgressListener;
    /**
     * Collects every progress line for the whole bind, so each listener update carries the full
     * history, not only the newest step.
     */
    private StringBuffer progressBuf = new StringBuffer();

    private BluetoothBinder bluetoothBinder;
    private long startScanTime;
    private BindDeviceContract.Model bindDeviceModel;

    /**
     * Runs on the main looper and treats any message it receives as the bind timeout. Only the
     * delayed message armed in scanDevice and onNotify reaches it, and every Bluetooth event
     * cancels it first.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showProgress("绑定设备超时!");
            listener.onFail("绑定设备超时!");
            listener.onComplete();
        }
    };


    public ScanWFLockModel() {
        bindDeviceModel = new BindDeviceModel();
        offlineKeyBuff = new StringBuffer();
        btOpenPwdBuff = new StringBuffer();
        //设置默认离线密码
        Random random = new SecureRandom();
        // Each digit comes from SecureRandom.nextInt(10), so the key is always exactly 10 decimal
        // digits.
        for (int i = 0; i < 10; i++) {
            offlineKeyBuff.append(random.nextInt(10));
        }
        //设置默认蓝牙开锁密码
        for (int i = 0; i < 20; i++) {
            // The 20-character string holds only the characters 0–9, which are also valid hex
            // digits, so writePasswordInLock can pass it to HexStringToBytes.
            btOpenPwdBuff.append(random.nextInt(10));
        }
    }

    @Override
    public void setOnProgressListener(ScanDeviceContract.OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public void scanDevice(ScanDeviceParams params, Context context, CallBackListener listener) {
        mac = params.getMac();
        newPassword = params.getNewpassword();
        btname = params.getBtname();
        deviceType = params.getDeviceType();
        this.listener = listener;
        deviceModel = params.getDevicemodel();
        ssid = params.getApSsid();
        ssidPwd = params.getApPassword();
        lorakey = params.getLorakey();
        loraid = params.getLoraid();

        // The binder is fetched per call with a Bluetooth mode that depends on the device model.
        // The listener is added before any command is sent, so the first events are not missed.
        bluetoothBinder = BluetoothBinder.getInstance(context, DeviceUtil.getDeviceBluetoothMode(deviceModel));
        bluetoothBinder.addNotifyListener(this);
        // Clears any timeout left from an earlier call before arming a new one, so only one
        // countdown is ever pending.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1, COUNT_DOWN);
        // Only one branch runs. Enabling Bluetooth leads to event 1, connecting leads to event 4,
        // and both of those continue in onNotify. Only an already connected lock gets the info
        // request directly.
        if (!bluetoothBinder.isEnable()) {//蓝牙未打开
            bluetoothBinder.enableBluetooth(true);
        } else if (!bluetoothBinder.isConnectedDevice(mac)) {//进行蓝牙连接
            bluetoothBinder.connectDevices(mac);
        } else {//蓝牙已连接，获取设备信息
            LgUtil.d(TAG, "获取设备信息");
            getDeviceInfo();//1.获取门锁信息
        }
    }

    /**
     * 获取门锁信息
     */
    private void getDeviceInfo() {
        LgUtil.i(TAG, "getDeviceInfo：获取设备信息");
        byte[] bytes = BlueDataUtils.getDeviceInfo();
        showProgress("正在获取设备信息...");
        // A rejected write cancels the timeout and ends the bind at once, since no reply can
        // arrive to move the flow forward.
        if (!bluetoothBinder.writeBluetoothData(bytes)) {
            handler.removeCallbacksAndMessages(null);
            showProgress("获取设备信息失败!");
            listener.onFail("绑定失败，未获取到设备信息!");
            listener.onComplete();
        }
    }

    @Override
    public void stopScan() {
        // Cancels the pending timeout so it cannot report a failure after the caller has stopped.
        // The null check covers a stop before scanDevice ever ran.
        handler.removeCallbacksAndMessages(null);
        if (bluetoothBinder != null) {
            bluetoothBinder.removeNotifyListener(this);
            bluetoothBinder.onDestroy();
        }
    }

    @Override
    public void onNotify(Message msg) {
        // Any Bluetooth event cancels the 60 s timeout; only a successful connection re-arms it,
        // to limit the wait for the info reply.
        handler.removeCallbacksAndMessages(null);
        switch (msg.what) {
            case 0://蓝牙已关闭
                LgUtil.i(TAG, "onNotify:蓝牙已关闭");
                listener.onFail("蓝牙已关闭,请打开蓝牙后重试!");
                listener.onComplete();
                break;
            case 1://蓝牙已打开，进行连接
                LgUtil.i(TAG, "onNotify:蓝牙已打开");
                if (!bluetoothBinder.isConnectedDevice(mac)) {
                    bluetoothBinder.connectDevices(mac);
                }
                break;
            case 4://连接成功，获取信息
                LgUtil.i(TAG, "onNotify:建立连接");
                // Re-arms the 60 s window only once the link is up, so that window covers the info
                // request and the replies that follow.
                handler.sendEmptyMessageDelayed(1, COUNT_DOWN);
                getDeviceInfo();
                break;
            case 5://设备连接断开，尝试重新连接
                // retryCount is 5 only on the first disconnect, so the start time marks the first
                // drop and not each retry.
                if (retryCount == 5) {//开始计时
                    startScanTime = System.currentTimeMillis();
                }
                // Trace: the disconnects take the count through 4, 3, 2 and 1, each time with a
                // reconnect. The fifth disconnect reaches 0 and reports failure. With retryCount
                // at -1 after info is accepted, any later disconnect falls straight into the
                // failure branch.
                if (--retryCount > 0) {
                    LgUtil.e(TAG, "onNotify:蓝牙未连接,重试:" + retryCount);
                    bluetoothBinder.connectDevices(mac);
                } else {
                    //计算时间差
                    long l = System.currentTimeMillis() - startScanTime;
                    // Elapsed time picks the message. For example, five drops within 8 000 ms give
                    // the restart-Bluetooth hint, while drops spread over 25 000 ms give the
                    // wake-the-lock hint.
                    if (l < 20000) {
                        listener.onFail("连接蓝牙可能发生错误，请重启蓝牙！");
                    } else {
                        listener.onFail("蓝牙未连接，请触摸键盘唤醒门锁后重试！");
                    }
                    listener.onComplete();
                }
                break;
            case 7://解析数据
                // Event 7 carries an already parsed packet in msg.obj. processingData dispatches
                // on its instruct byte.
                processingData((NBPackageResult) msg.obj);
                break;
            case 9://解析失败/包丢失
                LgUtil.e(TAG, "onNotify:解析失败/包丢失");
                listener.onFail("绑定设备失败，请重试");
                listener.onComplete();
                break;
        }
    }

    /**
     * 处理蓝牙发送的信息
     *
     * @param nbPackageResult
     */
    private void processingData(NBPackageResult nbPackageResult) {
        LgUtil.d(TAG, "BluPerss:" + nbPackageResult.getInstruct());

        byte instruct = nbPackageResult.getInstruct();
        switch (instruct) {
            case 0x13://写入管理员结果
                // A result of 1 means the admin was written. Any other value is reported as an
                // existing admin that needs a factory reset on the lock.
                NBLockRegistResult nbLockRegistResult = new NBLockRegistResult(nbPackageResult.getData());
                if (nbLockRegistResult.getResult() == 1) {
                    showProgress("管理员写入成功。");
                    LgUtil.i(TAG, "processingData:管理员写入成功");
                    //2.写入管理员后，写入设备密码
                    writePasswordInLock();
                } else {
                    showProgress("已存在管理员,请恢复出厂设置后再重试!");
                    listener.onFail("该设备已存在管理员,请在门锁上恢复出厂设置后重新绑定设备！");
                    listener.onComplete();
                }
                break;
            // The lock can ask for the admin itself with this instruct, and the same admin write
            // used after device info is then sent again.
            case (byte) 0xA3://写入管理员
                writeAdminInLock();
                break;
            // The server bind and the face-version query start only after a successful write. A
            // failed write sends the factory reset.
            case 0x53:
            case 0x33://密码写入门锁后的返回
                NBLockPasswordResult nbLockPasswordResult = new NBLockPasswordResult(nbPackageResult.getData());
                if (nbLockPasswordResult.getResult() == 1) {
                    //进行服务器绑定
                    bind2RC();
                    //获取人脸固件版本
                    if (deviceModel.equals("RCWFG13")||deviceModel.equals("RCWFG22")||deviceModel.equals("RCWFG23")) {
                        writeFeatureVersion();
                    }
                    showProgress("配置设备成功。");
                    LgUtil.i(TAG, "processingData:写入密码成功");
                    configWifi();
                } else {
                    showProgress("配置设备失败!");
                    listener.onFail("蓝牙密码写入失败!");
                    listener.onComplete();
                    // The factory reset is sent after the listener has already received onFail and
                    // onComplete.
                    resetLock();
                }
                break;
            case 0x72://配置wifi
                NBLockWFConfigResult nbLockWFConfigResult = new NBLockWFConfigResult(nbPackageResult.getData());
                // The Wi-Fi result only changes the progress text. A failed Wi-Fi setup does not
                // fail the bind or call the listener.
                if (nbLockWFConfigResult.getResult() == 1) {
                    showProgress("wifi配置成功。");
                    LgUtil.i(TAG, "processingData:配置wifi成功");
                } else {
                    showProgress("wifi配置失败。");
                }

                break;

            case 0x34://获取sim卡号
                NBSimCodeResult nbSimCodeResult = new NBSimCodeResult(nbPackageResult.getData());
                // The SIM number is only logged and is not stored or sent anywhere.
                LgUtil.e(TAG, nbSimCodeResult.getSimCode());
                break;
            case 0x11://获取设备信息，包括 设备id IOT的id等信息
                // A negative count means an info reply was already handled or a reset was sent, so
                // repeated or late 0x11 packets are ignored. Setting -1 right after the check
                // makes the handling happen only once.
                if (retryCount < 0) {
                    return;
                }
                retryCount = -1;
                NBLockInfoResult nbLockInfoResult = new NBLockInfoResult(nbPackageResult.getData());

                // Lowercased before comparing with deviceid and before the duplicate check, so the
                // comparison does not depend on case.
                String lockId = nbLockInfoResult.getDeviceId().toLowerCase();
                if (TextUtils.isEmpty(lockId)) {
                    showProgress("未获取设备信息,绑定设备失败!");
                    listener.onFail("未获取设备信息,绑定设备失败!");
                    listener.onComplete();
                    return;
                }
                // The first reply is accepted because deviceid is still empty. A later reply must
                // match it, or it is reported as a QR-code mismatch that shows the lock's ID.
                if (TextUtils.isEmpty(deviceid) || deviceid.equals(lockId)) {
                    // Stops before any write if the device is already in the user's list, so
                    // nothing on the lock changes.
                    if (DeviceUtil.deviceIsExit(lockId)) {
                        showProgress("您已添加该设备,请勿重复添加!");
                        listener.onFail("您已添加该设备,请勿重复添加!");
                        listener.onComplete();
                        return;
                    }
                    deviceid = lockId;
                    workMode = nbLockInfoResult.getMode();
                    showProgress("获取设备信息成功。");
                    LgUtil.i(TAG, "processingData:获取设备信息成功, 设备ID:" + deviceid + ", 工作模式:" + workMode);
                    // RCWFG11 first fetches the server record and writes the admin from its
                    // lockdid through writeAdminInLockB3. All other models write the admin
                    // straight away.
                    if (deviceModel.equals("RCWFG11")) {
                        //从服务器获取设备信息后写入猫眼管理员
                        getDeviceInfo(1);
                    } else {
                        //写入管理员
                        writeAdminInLock();
                    }
                } else {
                    showProgress("二维码和设备ID(" + lockId + ")不匹配,请联系客服!");
                    listener.onFail("二维码和设备ID(" + lockId + ")不匹配,请联系客服!");
                    listener.onComplete();
                }

                break;
            case (byte) 0xC3:
                NBLockFeatureVersionResult nbLockFeatureVersionResult = new NBLockFeatureVersionResult(nbPackageResult.getData());
                LgUtil.d(TAG, "WFLockModel nbLockFeatureVersionResult =" + new Gson().toJson(nbLockFeatureVersionResult));
                // The progress line shows whether both camera versions arrived, but the upload
                // below runs either way and sends whichever fields are present.
                if (nbLockFeatureVersionResult.getCameraalgorithmversion() == null || nbLockFeatureVersionResult.getCamerafirmwareversion() == null) {
                    showProgress("摄像头参数获取失败");
                } else {
                    showProgress("摄像头参数获取成功");
                }
                //存储本次添加设备的Feature Version Code
                setDeviceFeatureVersionCode(nbLockFeatureVersionResult);
        }
    }

    /**
     * 写入管理员至门锁
     */
    private void writeAdminInLock() {
        showProgress("正在写入管理员...");
        LgUtil.i(TAG, "写入管理员");
        // The MAC without colons gives the first six hex characters. For example,
        // AA:BB:CC:DD:EE:FF gives AABBCC, which is passed as the old-password argument of
        // registerDevice.
        String old = mac.replace(":", "").substring(0, 6);
        // The offline key goes to the lock here and to the server in bind2RC, so the lock must be
        // written with the same buffer the server later receives.
        byte[] bytes = BlueDataUtils.registerDevice(deviceid, UserUtil.getUsername(), old, newPassword, offlineKeyBuff.toString());
        bluetoothBinder.writeBluetoothData(bytes);
        instructmark = "23";
    }

    /**
     * 写入管理员至猫眼
     */
    private void writeAdminInLockB3(String did) {
        if (did.length() < 0) {
            return;
        }
        byte[] ids = new byte[did.length()];
        String id = "";
        // Spaces are removed before splitting on "-". Every segment except the last is kept, each
        // followed by "-". For example, "ab-cd-ef" gives id "ab-cd-".
        List<String> scannerList = Arrays.asList(did.replace(" ", "").split("-"));
        for (int i = 0; i < scannerList.size(); i++) {
            LgUtil.d(TAG, "猫眼：" + scannerList.get(i));
            if (i < scannerList.size() - 1) {
                if (i == scannerList.size() - 1) {
                    id = id + scannerList.get(i);
                } else {
                    id = id + scannerList.get(i) + "-";
                }
            }
        }
        // With did "ab-cd-ef" (8 characters), length is 7 and id.length() is 6. Both are cast to
        // short, and the full did is still sent as the payload.
        int length = did.length() - 1;
        LgUtil.d(TAG, "猫眼--：" + id);


        showProgress("正在写入猫眼管理员...");
        byte[] bytes = BlueDataUtils.registerDeviceB3((short) length, (short) id.length(), did);
        bluetoothBinder.writeBluetoothData(bytes);
    }

    /**
     * 向指定设备写入密码
     */
    private void writePasswordInLock() {
        showProgress("正在配置设备...");
        LgUtil.i(TAG, "writePasswordInLock: 写入蓝牙密码");
        // The random 20-digit open password is converted to bytes, and its byte length is also
        // passed on its own to responseUserOrPassword.
        byte[] openPassword = BlueDataUtils.HexStringToBytes(btOpenPwdBuff.toString());
        byte[] password = null;
        // RCBC10 and RCNBG10 get the shorter responsePassword frame. Every other model gets
        // responseUserOrPassword, with the username and password each passed twice.
        if (!deviceModel.equals("RCBC10") && !deviceModel.equals("RCNBG10")) {
            Log.d(TAG, "writePasswordInLock 开始组63");
            password = BlueDataUtils.responseUserOrPassword(UserUtil.getUsername(), newPassword,
                    UserUtil.getUsername(), newPassword,
                    0x00,
                    0x00,
                    new byte[4],
                    (short) openPassword.length,
                    openPassword,
                    0x00,
                    0x00,
                    (byte) -1,
                    new byte[2],
                    (byte) 0x04);
        } else {
            Log.d(TAG, "writePasswordInLock  开始组43");
            password = BlueDataUtils.responsePassword(UserUtil.getUsername(), newPassword,
                    openPassword,
                    0x00,
                    0x00,
                    (byte) -1,
                    (byte) 0x04,
                    new byte[2]);
        }
        // The reply arrives as instruct 0x33 or 0x53, and processingData decides the next step
        // from it.
        bluetoothBinder.writeBluetoothData(password);
    }

    /**
     * 获取摄像头参数
     */
    private void writeFeatureVersion() {
        showProgress("获取人脸固件...");
        LgUtil.d(TAG, "获取人脸固件");
        byte[] bytes = BlueDataUtils.getFeatureVersion();
        bluetoothBinder.writeBluetoothData(bytes);
    }

    /**
     * 蓝牙配置完成，绑定门锁到服务器
     */
    private void bind2RC() {
        LgUtil.i(TAG, "bind2RC：绑定到服务器");
        showProgress("正在绑定设备到服务器...");
        final BindSensor2RCParams bindSensor2RCParams = new BindSensor2RCParams();
        bindSensor2RCParams.setDeviceid(deviceid);
        bindSensor2RCParams.setType(deviceType);
        bindSensor2RCParams.setBtname(btname);
        bindSensor2RCParams.setMac(mac);
        // workMode is whatever the device-info reply reported, or 1 if that reply was never
        // accepted.
        bindSensor2RCParams.setNblockmode(String.valueOf(workMode));
        bindSensor2RCParams.setBtpassword(newPassword);
        bindSensor2RCParams.setKey(offlineKeyBuff.toString());
        bindSensor2RCParams.setBtopenpassword(btOpenPwdBuff.toString());
        bindSensor2RCParams.setTest("1");
        // The listener's onSuccess, onFail and onError are called only from this callback, so the
        // caller learns the final result from the server bind and not from the Bluetooth writes.
        bindDeviceModel.bindDevice(bindSensor2RCParams, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                showProgress("绑定到服务器成功。");
                LgUtil.i(TAG, "bind2RC：服务器绑定成功");
                // After a successful bind, the server record is fetched with mode 0, which only
                // stores it. The caller's onSuccess is called right after, without waiting for
                // that fetch.
                getDeviceInfo(0);
                listener.onSuccess(data);
            }

            @Override
            public void onFail(String fail) {
                // The failure string "404" is mapped to a device-not-in-stock message. Any other
                // string is passed through as it is.
                if ("404".equals(fail)) {//设备未在服务器库存在
                    showProgress("设备未入库，请联系客服!");
                    listener.onFail("设备未入库，请联系客服!");
                } else {
                    showProgress("绑定到服务器失败!");
                    listener.onFail(fail);
                }
                // Both the failure and the error path send the factory reset, so a bind the server
                // refused is also undone on the lock.
                resetLock();
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onError(String string) {
                listener.onError(string);
                resetLock();
            }
        });
    }

    /**
     * 存储对应设备新增固件版本号到服务器
     *
     * @param nbLockFeatureVersionResult
     */
    private void setDeviceFeatureVersionCode(NBLockFeatureVersionResult nbLockFeatureVersionResult) {
        // Camera versions are optional. A missing one is logged and left unset in the request, not
        // treated as a failure.
        if (nbLockFeatureVersionResult == null) {
            return;
        }
        OperateParams operateParams = new OperateParams();
        operateParams.setType(deviceType);
        operateParams.setOperate("editothers");
        operateParams.setDeviceid(deviceid);
        //1.判断返回参数完整性（有可能为空）
        if (nbLockFeatureVersionResult.getCameraalgorithmversion() == null) {
            LgUtil.e(TAG, "setDeviceFeatureVersionCode cameraalgorithmversion == null");
        } else {
            operateParams.setCameraalgorithmversion(nbLockFeatureVersionResult.getCameraalgorithmversion());
        }
        if (nbLockFeatureVersionResult.getCamerafirmwareversion() == null) {
            LgUtil.e(TAG, "setDeviceFeatureVersionCode camerafirmwareversion == null");
        } else {
            //去除空格
            String cameraFirmwareVersion = nbLockFeatureVersionResult.getCamerafirmwareversion().replaceAll(" ", "");
            operateParams.setCamerafirmwareversion(cameraFirmwareVersion);
        }
        LgUtil.d(TAG, "setDeviceFeatureVersionCode()---OperateParams:" + new Gson().toJson(operateParams));
        // The update's outcome is only logged. Nothing here calls the bind listener, so it cannot
        // change the bind result.
        Call<SuccessResult> call = NetworkRequest.getMainInstance().setDeviceUpdateOperate(UserUtil.getRCToken(), operateParams);
        call.enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                if (response.isSuccessful()) {
                    SuccessResult body = response.body();
                    if (body != null) {
                        LgUtil.d(TAG, ":setDeviceFeatureVersionCode()---isSuccessful():" + body.getResult());
                        if ("success".equals(body.getResult())) {
                        } else {
                        }
                    }
                } else {
                    LgUtil.d(TAG, ":setDeviceFeatureVersionCode()---isSuccessful()");
                }
            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                LgUtil.d(TAG, ":setDeviceFeatureVersionCode()---onFailure():" + t.toString());
            }
        });
    }

    /**
     * 指令错误，恢复出厂设置
     */
    private void resetLock() {
        showProgress("绑定过程错误,初始化设备！");
        // The recover command is signed with the username and the new Bluetooth password, so it
        // must come after that password was chosen in scanDevice.
        byte[] bytes = BlueDataUtils.recoverDevice(UserUtil.getUsername(), newPassword);
        bluetoothBinder.writeBluetoothData(bytes);
        // Setting -1 makes any later device-info reply be ignored and makes a later disconnect
        // report failure instead of retrying.
        retryCount = -1;
    }

    /**
     * 配置WiFi
     */
    private void configWifi() {
        LgUtil.d(TAG, "configWifi()");
        LgUtil.d(TAG, "ssid ==" + ssid);
        // The Wi-Fi password is masked in the log, which shows only whether it is empty.
        LgUtil.d(TAG, "ssidPwd ==" + (TextUtils.isEmpty(ssidPwd) ? "" : "***"));

        // The Wi-Fi write is skipped unless both the SSID and the password are non-empty, and no
        // reply then arrives for instruct 0x72.
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(ssidPwd)) {
            showProgress("配置WIFI中...");

            byte[] bytes = BlueDataUtils.configWifi(UserUtil.getUsername(), newPassword, ssid, ssidPwd);
            LgUtil.d(TAG, "byte ==" + (bytes == null ? 0 : bytes.length));
            bluetoothBinder.writeBluetoothData(bytes);
        } else {
            LgUtil.d(TAG, "configWifi  if =======");
        }
    }

    private void showProgress(String string) {
        // Each call appends one line and a newline, then sends the whole buffer. After two calls,
        // the listener gets both lines.
        progressBuf.append(string).append("\n");
        if (onProgressListener != null) {
            onProgressListener.onProgress(progressBuf.toString());
        }
    }

    /**
     * 获取指定设备信息
     */
    private void getDeviceInfo(final int result) {

        LgUtil.d(TAG, "getDeviceInfos():");

        // Looks up the device by the deviceid and type set during the bind. Only the first list
        // entry is used.
        Call<ArrayList<DeviceResult>> call = NetworkRequest.getMainInstance().getDeviceInfos(UserUtil.getRCToken(), deviceid, deviceType);
        call.enqueue(new Callback<ArrayList<DeviceResult>>() {
            @Override
            public void onResponse(Call<ArrayList<DeviceResult>> call, Response<ArrayList<DeviceResult>> response) {
                if (response.isSuccessful()) {
                    ArrayList<DeviceResult> body = response.body();
                    if (body != null && !body.isEmpty()) {
                        LgUtil.d(TAG, "getDeviceInfo()--获取当前设备:" + new Gson().toJson(body.get(0)));
                        if (body.get(0) != null) {
                            DeviceResult deviceResult1 = body.get(0);
                            // The record is stored through BluDeviceResult in both modes. Mode 1
                            // also writes its lockdid to the lock as the next bind step.
                            BluDeviceResult.setDeviceResult(deviceResult1);
                            if (result == 0) {
                                Log.d(TAG, "onResponse   result == 0");
                            } else {
                                if (deviceResult1.getLockdid() != null) {
                                    writeAdminInLockB3(deviceResult1.getLockdid());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DeviceResult>> call, Throwable t) {
                // A network failure is only logged, so in mode 1 the admin write for that model is
                // not sent.
                LgUtil.d(TAG, "getDeviceInfo():" + t.toString());
            }
        });

    }
}
