/*
 * Runs a Bluetooth fingerprint-enrolment exchange with a lock and then writes the captured id back
 * to it as a credential. start() checks the adapter and connection, sends an opening packet chosen
 * by device model and arms a 10-second timeout. onNotify moves the exchange on through status 3
 * (id request), status 2 (id delivered and confirmed) and status 1 (success), keeping the 10-byte
 * id in fingerprintId. writePassword sends that id, and release() stops notifications.
 */
package com.pelretra.belnevia.devices.nblock.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.pelretra.btlib.bean.btresult.NBLockIDCardResult;
import com.pelretra.btlib.bean.btresult.NBLockPasswordResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bean.btresult.TYPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.bluetooth.TYBlueDataUtils;
import com.pelretra.btlib.utils.ByteConvert;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.ParsedIDCardResult;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

public class ParseFingerprintManager implements BlueNotifyListener {

    private final static String TAG = "ParseFingerprintManager";

    private ParseStatusListener parseStatusListener;

    private DeviceResult deviceResult;
    private BluetoothBinder bluetoothBinder;
    private Context context;

    /**
     * Five-byte payload shared by the parsePassword commands; only indices 1 and 4 are set.
     */
    private byte[] startParams;

    /**
     * Filled from the first 10 bytes of a status-2 reply; it is all zeros until one arrives.
     */
    private byte[] fingerprintId = new byte[10];

    /**
     * Throws IllegalArgumentException on any null argument. The listener is registered only after
     * startParams and the handler exist.
     */
    public ParseFingerprintManager(Context context, DeviceResult deviceResult, ParseStatusListener parseStatusListener) {
        if (parseStatusListener == null || deviceResult == null || context == null)
            throw new IllegalArgumentException("lack of necessary parameters");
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

    private void initStartParams() {
        if (startParams == null) {
            startParams = new byte[5];
            startParams[1] = 0x36;
            startParams[4] = 0x08;
        }
    }

    /**
     * Returns false after a single listener callback if Bluetooth is off or the MAC is not
     * connected. Models whose name contains "RCWFT" send the TY authenticate packet, and all
     * others send step 0x03; either way the timeout is armed only when the write succeeds.
     */
    public boolean start() {
        if (!bluetoothBinder.isEnable()) {
            parseStatusListener.bluetoothNotOpen();
            return false;
        }
        if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
            parseStatusListener.bluetoothDisconnect();
            return false;
        }
        boolean isStart = false;
        if (deviceResult.getDevicemodel().contains("RCWFT")) {
            byte[] params = TYBlueDataUtils.getAuthenticatePassword();
            isStart = bluetoothBinder.writeBluetoothData(params);
        } else {
            isStart = startTheModule();
        }
        if (isStart) {
            parseStatusListener.onParseStart();
            handler.sendEmptyMessageDelayed(0, 10 * 1000);
        }
        return isStart;
    }

    private boolean startTheModule() {
        LgUtil.d(TAG, "startTheModule()=" + BlueDataUtils.bytesToHexString(startParams));
        // The last argument is 0x01 here, where the face manager passes 0x03.
        byte[] params = BlueDataUtils.parsePassword(deviceResult.getDeviceid(), startParams, (byte) 0x03, (byte) 0x01);
        return bluetoothBinder.writeBluetoothData(params);
    }

    private void getNFCId() {
        // Sent only after a status-3 reply.
        byte[] params = BlueDataUtils.parsePassword(deviceResult.getDeviceid(), startParams, (byte) 0x02, (byte) 0x01);
        bluetoothBinder.writeBluetoothData(params);
    }

    private void parseSuccess() {
        // Sent after every status-2 reply, with no check of the id bytes.
        byte[] params = BlueDataUtils.parsePassword(deviceResult.getDeviceid(), startParams, (byte) 0x01, (byte) 0x01);
        bluetoothBinder.writeBluetoothData(params);
    }

    /**
     * Cancels the timeout before unregistering, so no failure is reported after release;
     * onParseDestroy always follows.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        bluetoothBinder.removeNotifyListener(this);
        parseStatusListener.onParseDestroy();
    }

    /**
     * Main-looper handler that treats any message as the 10-second timeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseStatusListener.onParseFail("添加指纹失败");
        }
    };

    @Override
    public void onNotify(Message notify) {
        switch (notify.what) {
            // connected
            case 4:
                parseStatusListener.bluetoothConnect();
                break;
            // disconnected
            case 5:
                parseStatusListener.bluetoothDisconnect();
                break;
            // data package received
            case 7:
                // For "RCWFT" models the payload is cast to TYPackageResult and no listener method
                // is called. That leaves a pending timeout running.
                if (deviceResult.getDevicemodel().contains("RCWFT")) {
                    TYPackageResult tyPackageResult = (TYPackageResult) notify.obj;
                    tyPackageResult.getIns();
                } else {
                    NBPackageResult result = (NBPackageResult) notify.obj;
                    switch (result.getInstruct()) {
                        //0x19 指纹解析 1：指纹解析
                        case 25:
                            // Any instruct-25 reply cancels the timeout, and nothing re-arms it
                            // for later steps.
                            handler.removeCallbacksAndMessages(null);
                            NBLockIDCardResult nbLockIDCardResult = new NBLockIDCardResult(result.getData(), false);
                            LgUtil.d(TAG, "onNotify==" + new Gson().toJson(nbLockIDCardResult));
                            // Status 3 requests the id, status 2 stores and confirms it, status 1
                            // reports success and status 0 reports failure. Other statuses are
                            // ignored.
                            if (nbLockIDCardResult.getStatus() == 3) {
                                LgUtil.e(TAG, "蓝牙返回可以开始");
                                parseStatusListener.onParseResume();
                                getNFCId();
                            } else if (nbLockIDCardResult.getStatus() == 0) {
                                LgUtil.e(TAG, "蓝牙返回解析失败/超时");
                                parseStatusListener.onParseFail("添加失败");
                            } else if (nbLockIDCardResult.getStatus() == 1) {
                                ParsedIDCardResult parsedIDCardResult = new ParsedIDCardResult();
                                parsedIDCardResult.setCardid(fingerprintId);
                                parseStatusListener.onParseSuccess(parsedIDCardResult);
                            } else if (nbLockIDCardResult.getStatus() == 2) {
                                byte[] data = nbLockIDCardResult.getData();
                                // Needs at least 10 bytes of data, or System.arraycopy throws
                                // IndexOutOfBoundsException.
                                System.arraycopy(data, 0, fingerprintId, 0, fingerprintId.length);
                                parseSuccess();
                            }
                            break;
                        // Instructs 51, 83 and 88 are handled alike: result 1 calls
                        // addPasswordSuccess, and anything else calls addPasswordFail rather than
                        // onParseFail.
                        case 51:
                        case 83:
                        case 88:
                            NBLockPasswordResult passwordResult = new NBLockPasswordResult(result.getData());
                            if (passwordResult.getResult() == 1) {
                                parseStatusListener.addPasswordSuccess();
                            } else {
                                parseStatusListener.addPasswordFail("添加失败");
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Non-numeric strings throw NumberFormatException. times is narrowed to a byte ("300" becomes
     * 44), and looper must fit a short. The id sent is whatever the last status-2 reply stored.
     */
    public void writePassword(boolean isStress, String times
            , String startTime, String endTime, String looper) {
        long periodBeginTime = Long.parseLong(startTime);
        long periodEndTime = Long.parseLong(endTime);
        byte timesSingleDay = (byte) Integer.parseInt(times);
        short effectiveCycle = Short.parseShort(looper);

        byte type = 16;

        byte[] params = null;
        LgUtil.d(TAG, ":ParseFingerprintManager()" +
                "===fingerprintId.length==" + fingerprintId.length);
        // DeviceUtil.isNewProtocol picks the builder. The newer one also takes the username and
        // password twice and an explicit id length of 10.
        if (DeviceUtil.isNewProtocol(deviceResult)) {
            params = BlueDataUtils.responseUserOrPassword(UserUtil.getUsername(), deviceResult.getBtpassword(), UserUtil.getUsername(), deviceResult.getBtpassword(),
                    0, 0, new byte[4], (short) fingerprintId.length, fingerprintId,
                    periodBeginTime, periodEndTime, timesSingleDay, ByteConvert.shortToBytes(effectiveCycle), type);
        } else {
            params = BlueDataUtils.responsePassword(UserUtil.getUsername(), deviceResult.getBtpassword(), fingerprintId,
                    periodBeginTime, periodEndTime, timesSingleDay, type, ByteConvert.shortToBytes(effectiveCycle));
        }
        LgUtil.d(TAG, "params ==" + BlueDataUtils.bytesToHexString(params));
        bluetoothBinder.writeBluetoothData(params);
    }
}
