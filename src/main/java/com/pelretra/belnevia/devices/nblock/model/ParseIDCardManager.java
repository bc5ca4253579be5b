/*
 * Runs the lock's ID-card read as a three-step exchange driven by onNotify, and afterwards writes
 * the read card to the lock as a credential. start() checks Bluetooth and sends the first step.
 * Each reader answer cancels the 10-second timeout, and onNotify sends the next step while keeping
 * the parsed card in parsedIDCardResult for writePassword. Every outcome goes to
 * ParseStatusListener, and release() must be called to cancel the timer and leave the binder.
 */
package com.pelretra.belnevia.devices.nblock.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Drives the ID-card reading exchange with the lock's reader (0x28, answered 0x18), as
 * ParseNFCManager does for cards: status 3 to start, the reader answers 3; status 2 asks for the
 * card, the reader answers 2 with card id 8 | ID number 18 (ASCII) | name (UTF-8); status 1 ends
 * it, the reader answers 1 and the card is reported. Then writePassword stores the card id on the
 * lock (operation 0x0b), answered 0x33 / 0x53.
 */
public class ParseIDCardManager implements BlueNotifyListener {

    private static final String TAG = "ParseIDCardManager";
    private static final byte PWD_TYPE_IDCARD = 0x0b;
    private ParseStatusListener parseStatusListener;
    private DeviceResult deviceResult;
    private BluetoothBinder bluetoothBinder;
    /**
     * Card from the latest read; null until a status 2 answer is parsed, and reset by each
     * start().
     */
    private ParsedIDCardResult parsedIDCardResult;
    private final byte[] startParams = {0, 54, 0, 0, 8};
    /**
     * Fires onParseTimeOut when no reader answer arrives within 10 seconds of a step that armed
     * it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseStatusListener.onParseTimeOut();
        }
    };

    public ParseIDCardManager(Context context, DeviceResult deviceResult, ParseStatusListener parseStatusListener) {
        // All three arguments are required; a null one throws IllegalArgumentException before
        // anything registers.
        if (parseStatusListener == null || deviceResult == null || context == null) {
            throw new IllegalArgumentException("lack of necessary parameters");
        }
        this.deviceResult = deviceResult;
        this.parseStatusListener = parseStatusListener;
        bluetoothBinder = BluetoothBinder.getInstance(context.getApplicationContext());
        bluetoothBinder.addNotifyListener(this);
    }

    public boolean start() {
        if (!bluetoothBinder.isEnable()) {
            parseStatusListener.bluetoothNotOpen();
            return false;
        }
        if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
            parseStatusListener.bluetoothDisconnect();
            return false;
        }
        // Clearing the previous card keeps an old result from completing a new read or accepting
        // its credential answers.
        parsedIDCardResult = null;
        boolean isStart = write((byte) 3);
        // The timeout is armed only when the first write went out; a failed write just returns
        // false.
        if (isStart) {
            parseStatusListener.onParseStart();
            handler.sendEmptyMessageDelayed(0, 1000 * 10);
        }
        return isStart;
    }

    private boolean write(byte status) {
        return bluetoothBinder.writeBluetoothData(BlueDataUtils.parseIDCard(deviceResult.getDeviceid(), startParams, status));
    }

    public void release() {
        // Cancels any pending timeout and stops listening; without this call the manager stays
        // registered on the binder.
        handler.removeCallbacksAndMessages(null);
        bluetoothBinder.removeNotifyListener(this);
        parseStatusListener.onParseDestroy();
    }

    @Override
    public void onNotify(Message notify) {
        switch (notify.what) {
            case 7:
                if (!(notify.obj instanceof NBPackageResult)) {
                    return;
                }
                NBPackageResult packageResult = (NBPackageResult) notify.obj;
                byte instruct = packageResult.getInstruct();
                if (instruct == BlueDataUtils.P_INSTRUCT_PARSE_ID_CARD) {
                    // Any reader answer cancels the running timeout; only the status 3 step arms a
                    // new one.
                    handler.removeCallbacksAndMessages(null);
                    NBLockIDCardResult result = new NBLockIDCardResult(packageResult.getData(), false);
                    LgUtil.d(TAG, "status == " + result.getStatus());
                    if (result.getStatus() == 3) {
                        parseStatusListener.onParseResume();
                        write((byte) 2);
                        handler.sendEmptyMessageDelayed(0, 1000 * 10);
                    } else if (result.getStatus() == 2) {
                        byte[] data = result.getData();
                        // The 8-byte card id plus the 18-byte ID number need at least 26 bytes;
                        // for 32 bytes the name is the last 6 bytes, and exactly 26 gives an empty
                        // name.
                        if (data.length < 26) {
                            parseStatusListener.onParseFail("读取身份证失败");
                            return;
                        }
                        parsedIDCardResult = new ParsedIDCardResult();
                        parsedIDCardResult.setCardid(Arrays.copyOfRange(data, 0, 8));
                        parsedIDCardResult.setIdNum(new String(data, 8, 18, StandardCharsets.US_ASCII));
                        parsedIDCardResult.setName(new String(data, 26, data.length - 26, StandardCharsets.UTF_8));
                        write((byte) 1);
                    } else if (result.getStatus() == 1 && parsedIDCardResult != null) {
                        parseStatusListener.onParseSuccess(parsedIDCardResult);
                    } else {
                        parseStatusListener.onParseFail("读取身份证失败");
                    }
                } else if (parsedIDCardResult != null && (instruct == 51 || instruct == 83)) {
                    NBLockPasswordResult passwordResult = new NBLockPasswordResult(packageResult.getData());
                    if (passwordResult.getResult() == 1) {
                        parseStatusListener.addPasswordSuccess();
                    } else {
                        parseStatusListener.addPasswordFail("添加失败");
                    }
                }
                break;
            // Messages 4 and 5 report the Bluetooth link coming up and going down.
            case 4:
                parseStatusListener.bluetoothConnect();
                break;
            case 5:
                parseStatusListener.bluetoothDisconnect();
                break;
        }
    }

    /**
     * Stores the card read last on the lock; the nickname stays on the server only.
     */
    public void writePassword(String times, String startTime, String endTime, String looper, String nickname) {
        LgUtil.i(TAG, "writePassword " + nickname);
        // Needs a card from a finished read (parsedIDCardResult set), or it fails with a
        // NullPointerException; each numeric string throws NumberFormatException when it is not a
        // number.
        long start = Long.parseLong(startTime);
        long end = Long.parseLong(endTime);
        // times is narrowed to one byte, so 300 becomes 44; looper must fit a short and is sent as
        // two bytes.
        byte pwdTimes = (byte) Integer.parseInt(times);
        byte[] pwdLooper = ByteConvert.shortToBytes(Short.parseShort(looper));
        byte[] cardId = parsedIDCardResult.getCardid();
        byte[] params;
        // The newer protocol sends the user and lock password twice, the validity window twice,
        // then the card length and card id; older locks get the shorter responsePassword packet
        // built from the same values.
        if (DeviceUtil.isNewProtocol(deviceResult)) {
            params = BlueDataUtils.responseUserOrPassword(
                    UserUtil.getUsername(), deviceResult.getBtpassword(),
                    UserUtil.getUsername(), deviceResult.getBtpassword(),
                    start, end, new byte[4], (short) cardId.length, cardId,
                    start, end, pwdTimes, pwdLooper, PWD_TYPE_IDCARD);
        } else {
            params = BlueDataUtils.responsePassword(UserUtil.getUsername(), deviceResult.getBtpassword(),
                    cardId, start, end, pwdTimes, PWD_TYPE_IDCARD, pwdLooper);
        }
        // The write result is ignored; the lock's answer arrives through onNotify as
        // addPasswordSuccess or addPasswordFail, with no timeout armed.
        bluetoothBinder.writeBluetoothData(params);
    }
}
