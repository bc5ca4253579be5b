/*
 * Drives a Bluetooth lock through reading an NFC card's id and then writing that id to the lock as
 * a credential. start() checks the adapter and the connection, sends the start command and arms a
 * ten-second failure timer. The lock's instruct-25 replies arriving in onNotify then step the
 * exchange: status 3 requests the id, status 2 stores ten id bytes and sends the completion
 * command, status 1 hands the stored id to the listener, and status 0 reports failure.
 * writePassword() later sends the stored id, and its result comes back through onNotify. release()
 * unregisters the instance and cancels the timer.
 */
package com.pelretra.belnevia.devices.nblock.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.pelretra.btlib.bean.btresult.NBLockIDCardResult;
import com.pelretra.btlib.bean.btresult.NBLockPasswordResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.utils.ByteConvert;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.ParsedIDCardResult;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

public class ParseNFCManager implements BlueNotifyListener {

    private static final String TAG = "ParseNFCManager";
    /**
     * Filled only by a status-2 reply; until then it stays ten zero bytes, which is what both the
     * status-1 result and writePassword would send.
     */
    private byte[] nfcCardId = new byte[10];
    private ParseStatusListener parseStatusListener;
    private DeviceResult deviceResult;
    private Context context;
    private BluetoothBinder bluetoothBinder;
    private byte[] startParams; //各控制命令共用的参数
    /**
     * The timeout path posts to the main looper, so a failure reported here arrives on the UI
     * thread, whatever the message content.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseStatusListener.onParseFail("添加失败");
        }
    };


    /**
     * All three arguments are required, and construction already registers for Bluetooth
     * notifications, so every instance must later be released.
     */
    public ParseNFCManager(Context context, DeviceResult deviceResult, ParseStatusListener parseStatusListener) {
        if (parseStatusListener == null || deviceResult == null || context == null) {
            throw new IllegalArgumentException("lack of necessary parameters");
        }
        this.deviceResult = deviceResult;
        this.context = context;
        this.parseStatusListener = parseStatusListener;
        initStartParams();
        initBluetooth();
    }

    private void initBluetooth() {
        bluetoothBinder = BluetoothBinder.getInstance(context.getApplicationContext());
        bluetoothBinder.addNotifyListener(this);
    }

    //给每个控制命令用到的参数对象做初始化
    private void initStartParams() {
        // The bytes set here are shared, unchanged, by the start, id-request and completion
        // commands, which differ only in the operation code passed alongside.
        if (startParams == null) {
            startParams = new byte[5];
            startParams[1] = 54;
            startParams[4] = 8;
        }
    }

    //前置检查
    public boolean start() {
        // Each failed precondition is reported through its own listener callback, and returns
        // false without writing anything or arming the timer.
        if (!bluetoothBinder.isEnable()) {
            parseStatusListener.bluetoothNotOpen();
            return false;
        }
        if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
            parseStatusListener.bluetoothDisconnect();
            return false;
        }
        boolean isStart = startTheModule();
        if (isStart) {
            if (parseStatusListener != null) {
                parseStatusListener.onParseStart();
                // Ten seconds without an instruct-25 reply makes the handler report failure; the
                // timer is armed only if the start write succeeded.
                handler.sendEmptyMessageDelayed(0, 1000 * 10);
            }
        }
        return isStart;
    }

    //开启解卡模块
    private boolean startTheModule() {
        byte[] params = BlueDataUtils.parsePassword(deviceResult.getDeviceid(), startParams, (byte) 3, (byte) 2);
        //第三个参数为操作码，第四个是应用码
        return bluetoothBinder.writeBluetoothData(params);
    }

    //发送命令获取 NFCId
    private void getNFCId() {
        byte[] params = BlueDataUtils.parsePassword(deviceResult.getDeviceid(), startParams, (byte) 2, (byte) 2);
        //第三个参数是操作码，第四个是应用码
        bluetoothBinder.writeBluetoothData(params);
    }

    //解析成功
    private void parseSuccess() {
        byte[] params = BlueDataUtils.parsePassword(deviceResult.getDeviceid(), startParams, (byte) 1, (byte) 2);
        //第三个参数是操作码，第四个是应用码
        bluetoothBinder.writeBluetoothData(params);
    }

    //释放资源
    public void release() {
        // Cancels any pending timeout before unregistering, so no failure callback can fire after
        // onParseDestroy.
        handler.removeCallbacksAndMessages(null);
        bluetoothBinder.removeNotifyListener(this);
        parseStatusListener.onParseDestroy();
    }


    @Override
    public void onNotify(Message notify) {
        // Message codes 7, 4 and 5 are handled; any other code is ignored.
        switch (notify.what) {
            case 7:
                //蓝牙数据更新
                NBPackageResult packageResult = (NBPackageResult) notify.obj;
                byte instruct = packageResult.getInstruct();
                if (instruct == 25) {
                    Log.d("ParseNFCManager", " P_INSTRUCT_PARSE_NFC (0x19)");
                    // Any instruct-25 reply cancels the timeout, including status values not
                    // handled below, and nothing here re-arms it.
                    handler.removeCallbacksAndMessages(null);
                    //解析NFC卡信息时的返回状态：3 可以开始，2 NFC Id返回，1 解码完成，0 解码失败或超时
                    NBLockIDCardResult nbLockIDCardResult = new NBLockIDCardResult(packageResult.getData(), false);
                    Log.d("ParseNFCManager", "nbLockIDCardResult ==" + new Gson().toJson(nbLockIDCardResult));
                    if (nbLockIDCardResult.getStatus() == 3) {
                        Log.d("ParseNFCManager", "===========3===========");
                        //可以开始
                        LgUtil.e(TAG, "蓝牙返回可以开始");
                        parseStatusListener.onParseResume();
                        // Requests the card id with operation code 2; the answer is expected as a
                        // status-2 reply.
                        getNFCId();
                    } else if (nbLockIDCardResult.getStatus() == 0) {
                        Log.d("ParseNFCManager", "===========0===========");
                        //失败
                        LgUtil.e(TAG, "蓝牙返回解析失败/超时");
                        parseStatusListener.onParseFail("添加失败");
                    } else if (nbLockIDCardResult.getStatus() == 1) {
                        Log.d("ParseNFCManager", "===========1===========");
                        //完成
                        ParsedIDCardResult parsedIDCardResult = new ParsedIDCardResult();
                        parsedIDCardResult.setCardid(nfcCardId);
                        Log.d("ParseNFCManager", "nfcCardId == " + nfcCardId);
                        parseStatusListener.onParseSuccess(parsedIDCardResult);
                    } else if (nbLockIDCardResult.getStatus() == 2) {
                        Log.d("ParseNFCManager", "===========2===========");
                        //NFC Id返回
                        byte[] data = nbLockIDCardResult.getData();
                        // The reply data must hold at least ten bytes or arraycopy throws; bytes
                        // beyond the tenth are dropped.
                        System.arraycopy(data, 0, nfcCardId, 0, 10);
                        // Sends the completion command with operation code 1, which is expected to
                        // produce the status-1 reply that delivers the id.
                        parseSuccess();
                        //NFC Id 已存入，继续发送解码成功
                    }
                } else if (instruct == 51 || instruct == 83 || instruct == 88) {
                    //写入密码的结果
                    Log.d("ParseNFCManager", "case 1,2,3");
                    // A result of 1 counts as success, and any other value is reported as failure.
                    NBLockPasswordResult passwordResult = new NBLockPasswordResult(packageResult.getData());
                    if (passwordResult.getResult() == 1) {
                        parseStatusListener.addPasswordSuccess();
                    } else {
                        parseStatusListener.addPasswordFail("添加失败");
                    }
                }
                break;
            case 4:
                //蓝牙连接成功
                parseStatusListener.bluetoothConnect();
                break;
            case 5:
                //蓝牙断开连接
                parseStatusListener.bluetoothDisconnect();
                break;
        }
    }

    /**
     * Must follow a status-2 reply so nfcCardId holds the card id; all four strings are parsed
     * here, and non-numeric input throws NumberFormatException.
     */
    public void writePassword(String times, String startTime, String endTime, String looper) {
        LgUtil.i(TAG, "writePassword");
        LgUtil.i(TAG, "startTime ==" + startTime);
        LgUtil.i(TAG, "endTime == " + endTime);
        long l_startTime = Long.parseLong(startTime);
        long l_endTime = Long.parseLong(endTime);
        // Only the low eight bits survive the cast, so "300" becomes 300 & 0xFF = 44, and "200"
        // becomes the signed byte -56.
        byte pwdTimes = (byte) Integer.parseInt(times);
        short pwdLooper = Short.parseShort(looper);
        byte pwdType = 0x0a;
        byte[] params;
        // The newer builder takes the user name and Bluetooth password twice, the validity window
        // twice, and the id length (always 10 here); the older one takes each only once.
        if (DeviceUtil.isNewProtocol(deviceResult)) {
            params = BlueDataUtils.responseUserOrPassword(
                    UserUtil.getUsername(), deviceResult.getBtpassword(),
                    UserUtil.getUsername(), deviceResult.getBtpassword(),
                    l_startTime, l_endTime, new byte[4], (short) nfcCardId.length, nfcCardId,
                    l_startTime, l_endTime, pwdTimes, ByteConvert.shortToBytes(pwdLooper), pwdType);
        } else {
            params = BlueDataUtils.responsePassword(
                    UserUtil.getUsername(), deviceResult.getBtpassword(),
                    nfcCardId, l_startTime, l_endTime, pwdTimes, pwdType,
                    ByteConvert.shortToBytes(pwdLooper));
        }
        Log.d("writeBluetoothData:", "instruct=30==");
        bluetoothBinder.writeBluetoothData(params);
    }
}
