/*
 * Registers itself on the BluetoothBinder chosen for the device's model as soon as it is built,
 * and filters the lock's notifications for the credential list screen, calling
 * ParseStatusPasswordListListener back. There is no release method; unregistering happens lazily
 * in onNotify.
 */
package com.pelretra.belnevia.devices.nblock.model;

import android.app.Activity;
import android.os.Message;

import com.pelretra.btlib.bean.btresult.NBLockPasswordResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.log.LgUtil;

/**
 * Listens to the lock while a credential list is open: a confirmed credential write (0x33, 0x53
 * or 0x58 with result 1, e.g. the delete the instruction worker relayed from the server) is
 * reported as deleteSuccess, a heartbeat answer (0x12) as heardSuccess. It stops listening once
 * its screen is gone.
 */
public class DeletePasswordListManager implements BlueNotifyListener {

    private static final String TAG = "DeletePasswordListManager";
    private final Activity activity;
    private final ParseStatusPasswordListListener listener;
    private final BluetoothBinder bluetoothBinder;

    public DeletePasswordListManager(Activity activity, DeviceResult deviceResult, ParseStatusPasswordListListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The binder instance depends on the device model's Bluetooth mode, as given by
        // DeviceUtil.getDeviceBluetoothMode.
        bluetoothBinder = BluetoothBinder.getInstance(activity.getApplicationContext(), DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()));
        bluetoothBinder.addNotifyListener(this);
    }

    @Override
    public void onNotify(Message notify) {
        // The listener is removed only when a notification arrives after the activity is
        // destroyed; until then the binder keeps a reference to this manager and its activity.
        if (activity.isDestroyed()) {
            bluetoothBinder.removeNotifyListener(this);
            return;
        }
        if (notify.what != 7 || !(notify.obj instanceof NBPackageResult)) {
            return;
        }
        NBPackageResult packageResult = (NBPackageResult) notify.obj;
        byte instruct = packageResult.getInstruct();
        if (instruct == BlueDataUtils.P_INSTRUCT_PASSWORD_RESPONSE || instruct == BlueDataUtils.P_INSTRUCT_OPERATE_USER_PASSWORD
                || instruct == BlueDataUtils.P_INSTRUCT_OPERATE_FACES_PASSWORD) {
            // Answers with any other result are dropped, so a failed write produces no callback.
            if (new NBLockPasswordResult(packageResult.getData()).getResult() == 1) {
                LgUtil.d(TAG, "lock confirmed " + instruct);
                listener.deleteSuccess();
            }
        } else if (instruct == BlueDataUtils.P_HEART_BEAT) {
            // Heartbeat answers are passed on whatever their payload.
            listener.heardSuccess();
        }
    }
}
