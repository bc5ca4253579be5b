/*
 * Runs a Bluetooth face-enrolment exchange with a lock and then writes the captured face id back
 * to it as a credential. start() checks the adapter and connection, sends the opening command and
 * arms a 10-second timeout. Replies arrive in onNotify, which moves the exchange on: a status-3
 * reply asks for the id, a status-2 reply carries the id, and a status-1 reply reports success.
 * The 10-byte id is kept in fingerprintId between those replies, and writeFacePassword or
 * writePassword later sends it. release() must be called to stop receiving notifications.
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
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

/**
 * @Description 蓝牙添加人脸
 */
public class ParseFacesManager implements BlueNotifyListener {

    private final static String TAG = "ParseFacesManager";

    private ParseStatusListener parseStatusListener;

    private DeviceResult deviceResult;
    private BluetoothBinder bluetoothBinder;
    private Context context;

    /**
     * Five-byte payload shared by all four parsePassword commands; only indices 1 and 4 are set
     * and the rest stay zero.
     */
    private byte[] startParams;

    /**
     * Holds the first 10 bytes of the status-2 reply; it stays all zeros until such a reply
     * arrives, and each later status-2 reply overwrites it.
     */
    private byte[] fingerprintId = new byte[10];

    /**
     * Throws IllegalArgumentException if any argument is null. The listener is registered last, so
     * startParams and the handler (a field initializer, which runs before this body) already exist
     * when notifications start arriving.
     */
    public ParseFacesManager(Context context, DeviceResult deviceResult, ParseStatusListener parseStatusListener) {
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
        // The null check makes a repeat call a no-op, so the payload is built only once.
        if (startParams == null) {
            startParams = new byte[5];
            startParams[1] = 0x36;
            startParams[4] = 0x08;
        }
    }

    /**
     * Returns false after exactly one listener callback if Bluetooth is off or the device's MAC is
     * not connected, and writes nothing in that case.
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
        boolean isStart = startTheModule();
        if (isStart) {
            parseStatusListener.onParseStart();
            // The timeout is cancelled by any instruct-25 reply or by release(); otherwise the
            // handler reports a failure after 10 seconds.
            handler.sendEmptyMessageDelayed(0, 10 * 1000);
        }
        return isStart;
    }

    private boolean startTheModule() {
        LgUtil.d(TAG, "startTheModule():" + startParams);
        // Step code 0x03 opens the exchange; the last argument is 0x03 here, where the fingerprint
        // manager passes 0x01. The method returns whether the write succeeded.
        byte[] params = BlueDataUtils.parsePassword(deviceResult.getDeviceid(), startParams, (byte) 0x03, (byte) 0x03);
        Log.d(TAG, "startTheModule 03 == " + BlueDataUtils.bytesToHexString(params));
        return bluetoothBinder.writeBluetoothData(params);
    }

    private void getNFCId() {
        // Step 0x02 is sent only after the device answers with status 3.
        byte[] params = BlueDataUtils.parsePassword(deviceResult.getDeviceid(), startParams, (byte) 0x02, (byte) 0x03);
        Log.d(TAG, "startTheModule 02 == " + BlueDataUtils.bytesToHexString(params));
        bluetoothBinder.writeBluetoothData(params);
    }

    private void parseSuccess() {
        // Step 0x01 is sent when the status-2 id holds at least one byte other than 0xFF.
        byte[] params = BlueDataUtils.parsePassword(deviceResult.getDeviceid(), startParams, (byte) 0x01, (byte) 0x03);
        Log.d(TAG, "startTheModule 01 == " + BlueDataUtils.bytesToHexString(params));
        bluetoothBinder.writeBluetoothData(params);
    }

    private void parsefail() {
        // Step 0x00 is sent when every byte of the status-2 data is 0xFF.
        byte[] params = BlueDataUtils.parsePassword(deviceResult.getDeviceid(), startParams, (byte) 0x00, (byte) 0x03);
        Log.d(TAG, "startTheModule 00 == " + BlueDataUtils.bytesToHexString(params));
        bluetoothBinder.writeBluetoothData(params);
    }

    /**
     * Cancels the pending timeout first, so no late onParseFail can follow. It then stops
     * notifications and always ends with onParseDestroy.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        bluetoothBinder.removeNotifyListener(this);
        parseStatusListener.onParseDestroy();
    }

    /**
     * Bound to the main looper, so the timeout callback runs on the UI thread. It treats any
     * message as the timeout and does not check msg.what.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseStatusListener.onParseFail("添加人脸失败");
        }
    };

    @Override
    public void onNotify(Message notify) {
        LgUtil.d(TAG, "onNotify=111=" + notify.what);
        // Handles only what codes 4 (connected), 5 (disconnected) and 7 (packet); every other code
        // is ignored.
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
                // For what 7 the payload must be an NBPackageResult, or this cast throws
                // ClassCastException.
                NBPackageResult result = (NBPackageResult) notify.obj;
                switch (result.getInstruct()) {
                    //0x19 人脸解析 1：人脸解析
                    case 25:
                        Log.d(TAG, " P_INSTRUCT_PARSE_NFC (0x19)");
                        // Removes the timeout on every instruct-25 reply, whatever its status.
                        // Nothing re-arms it, so the later steps run without a timeout.
                        handler.removeCallbacksAndMessages(null);
                        NBLockIDCardResult nbLockIDCardResult = new NBLockIDCardResult(result.getData(), false);
                        Log.d(TAG, "nbLockIDCardResult ==" + new Gson().toJson(nbLockIDCardResult));
                        // Status 3 leads to an id request and status 2 delivers the id to be
                        // confirmed or rejected. Status 1 is final success and status 0 is
                        // failure. Any other status is ignored.
                        if (nbLockIDCardResult.getStatus() == 3) {
                            Log.d(TAG, " ========3========");
                            LgUtil.e(TAG, "蓝牙返回可以开始");
                            parseStatusListener.onParseResume();
                            getNFCId();
                        } else if (nbLockIDCardResult.getStatus() == 0) {
                            Log.d(TAG, " ========0========");
                            LgUtil.e(TAG, "蓝牙返回解析失败/超时");
                            parseStatusListener.onParseFail("添加失败");
                        } else if (nbLockIDCardResult.getStatus() == 1) {
                            Log.d(TAG, " ========1========");
                            ParsedIDCardResult parsedIDCardResult = new ParsedIDCardResult();
                            parsedIDCardResult.setCardid(fingerprintId);
                            parseStatusListener.onParseSuccess(parsedIDCardResult);
                        } else if (nbLockIDCardResult.getStatus() == 2) {
                            Log.d(TAG, " ========2========");
                            byte[] data = nbLockIDCardResult.getData();
                            // The reply data must hold at least 10 bytes, or System.arraycopy
                            // throws IndexOutOfBoundsException.
                            System.arraycopy(data, 0, fingerprintId, 0, fingerprintId.length);
                            int dataleng = 0;
                            // Counts over the whole data array, not just the 10 copied bytes; -1
                            // is 0xFF. Example: 12 bytes that are all 0xFF except one give
                            // dataleng 1 and lead to parseSuccess(), while all 0xFF gives 0 and
                            // leads to parsefail().
                            for (int i = 0, length = data.length; i < length; i++) {
                                if (data[i] != -1) {
                                    dataleng++;
                                }
                            }
                            LgUtil.d(TAG, "getStringFromByte:长度=" + dataleng);
                            if (dataleng > 0) {
                                parseSuccess();
                            } else {
                                parsefail();
                            }
                        }
                        break;
                    // Instructs 51 and 83 carry a write result: 1 means success, and any other
                    // value goes to onParseFail.
                    case 51:
                    case 83:
                        Log.d(TAG, "case 1,2,3");
                        NBLockPasswordResult passwordResult = new NBLockPasswordResult(result.getData());
                        if (passwordResult.getResult() == 1) {
                            parseStatusListener.addPasswordSuccess();
                        } else {
                            parseStatusListener.onParseFail("添加失败");
                        }
                        break;
                    case 88:
                        NBLockPasswordResult passwordResult1 = new NBLockPasswordResult(result.getData());
                        if (passwordResult1.getResult() == 1) {
                            LgUtil.d(TAG, "onParseSuccess(),58成功去请求operate");
                            // Only instruct 88 sets the shared NetworkRecordlist success flag, and
                            // it does so before the listener is told.
                            NetworkRecordlist.getInstance().setSuccess(true);
                            parseStatusListener.addPasswordSuccess();
                            LgUtil.d(TAG, "");
                        } else {
                            LgUtil.d(TAG, "onParseSuccess(),58失败");
                            parseStatusListener.onParseFail("添加失败");
                        }
                        break;
                }
                break;
        }
    }

    /**
     * The string arguments must be numeric, or NumberFormatException is thrown. times is narrowed
     * to a byte ("300" becomes 44), and looper must fit in a short. isStress is not read.
     */
    public void writeFacePassword(boolean isStress, String times
            , String startTime, String endTime, String looper) {
        long periodBeginTime = Long.parseLong(startTime);
        long periodEndTime = Long.parseLong(endTime);
        byte timesSingleDay = (byte) Integer.parseInt(times);
        short effectiveCycle = Short.parseShort(looper);

        byte type = 31;
        byte pwdType = 2;

        LgUtil.d(TAG, ":ParseFingerprintManager() fingerprintId=" + BlueDataUtils.bytesToHexString(fingerprintId));
        LgUtil.d(TAG, ":ParseFingerprintManager() fingerprintId last=" + BlueDataUtils.bytesToHexString(fingerprintId));
        LgUtil.d(TAG, ":ParseFingerprintManager()=" + type);
        byte[] params = null;
        // The username and Bluetooth password are each passed twice, alongside two zeros and an
        // empty 4-byte array. The id length is always 10 because fingerprintId has a fixed size.
        params = BlueDataUtils.responseFaceOrPassword(UserUtil.getUsername(), deviceResult.getBtpassword(), UserUtil.getUsername(), deviceResult.getBtpassword(),
                0, 0, new byte[4], (short) fingerprintId.length, fingerprintId,
                periodBeginTime, periodEndTime, timesSingleDay, ByteConvert.shortToBytes(effectiveCycle), type, pwdType);
        LgUtil.d(TAG, ":ParseFingerprintManager()=" + params);
        bluetoothBinder.writeBluetoothData(params);
    }

    /**
     * Uses the same parsing rules as writeFacePassword but with type 16. DeviceUtil.isNewProtocol
     * picks the packet builder.
     */
    public void writePassword(boolean isStress, String times
            , String startTime, String endTime, String looper) {
        long periodBeginTime = Long.parseLong(startTime);
        long periodEndTime = Long.parseLong(endTime);
        byte timesSingleDay = (byte) Integer.parseInt(times);
        short effectiveCycle = Short.parseShort(looper);

        byte type = 16;
        LgUtil.d(TAG, ":ParseFingerprintManager()=" + type);

        //密码
        byte[] params = null;
        if (DeviceUtil.isNewProtocol(deviceResult)) {
            // The newer builder takes the id length explicitly, while the older one below takes
            // only the array.
            params = BlueDataUtils.responseUserOrPassword(UserUtil.getUsername(), deviceResult.getBtpassword(), UserUtil.getUsername(), deviceResult.getBtpassword(),
                    0, 0, new byte[4], (short) fingerprintId.length, fingerprintId,
                    periodBeginTime, periodEndTime, timesSingleDay, ByteConvert.shortToBytes(effectiveCycle), type);
        } else {
            params = BlueDataUtils.responsePassword(UserUtil.getUsername(), deviceResult.getBtpassword(), fingerprintId,
                    periodBeginTime, periodEndTime, timesSingleDay, type, ByteConvert.shortToBytes(effectiveCycle));
        }
        bluetoothBinder.writeBluetoothData(params);
    }
}
