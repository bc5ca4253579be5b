/*
 * Adds no behaviour of its own: connection, framing and writes are all inherited from BleBinder.
 */
package com.pelretra.btlib.bluetooth.binder;

import android.content.Context;

import com.pelretra.btlib.bluetooth.BluetoothBinder;

/**
 * CM_MODE binder: the lock speaks BleBinder's 8989 frames over the same GATT service.
 */
public class CMBinder extends BleBinder {

    public CMBinder(Context context, BluetoothBinder bluetoothBinder) {
        super(context, bluetoothBinder);
    }
}
