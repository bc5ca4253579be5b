/*
 * Maps BluetoothBinder mode codes to binder implementations, each built with the context and the
 * owning BluetoothBinder. newBinder is the switch that getInstance uses. The single-type methods
 * serve it, and newBLEBinder also serves the BluetoothBinder constructor. Every call builds a new
 * object, and the caller must destroy the binder it replaces.
 */
package com.pelretra.btlib.bluetooth;

import android.content.Context;

import com.pelretra.btlib.bluetooth.binder.BleAesBinder;
import com.pelretra.btlib.bluetooth.binder.BleBinder;
import com.pelretra.btlib.bluetooth.binder.BleTYBinder;
import com.pelretra.btlib.bluetooth.binder.BleYJBinder;
import com.pelretra.btlib.bluetooth.binder.CMBinder;
import com.pelretra.btlib.bluetooth.binder.SPPBinder;

public class BluetoothFactory {
    public static BluetoothBinderInterface newBLEBinder(Context context, BluetoothBinder bluetoothBinder) {
        return new BleBinder(context, bluetoothBinder);
    }

    public static BluetoothBinderInterface newSPPBinder(Context context, BluetoothBinder bluetoothBinder) {
        return new SPPBinder(context, bluetoothBinder);
    }


    public static BluetoothBinderInterface newCMBinder(Context context, BluetoothBinder bluetoothBinder) {
        return new CMBinder(context, bluetoothBinder);
    }

    public static BluetoothBinderInterface newBleAesBinder(Context context, BluetoothBinder bluetoothBinder) {
        return new BleAesBinder(context, bluetoothBinder);
    }


    public static BluetoothBinderInterface newBleTYBinder(Context context, BluetoothBinder bluetoothBinder) {
        return new BleTYBinder(context, bluetoothBinder);
    }

    public static BluetoothBinderInterface newBleYJBinder(Context context, BluetoothBinder bluetoothBinder) {
        return new BleYJBinder(context, bluetoothBinder);
    }


    /**
     * Unlisted codes fall to BleBinder. For example, mode 0 (UNKNOW_MODE) or 7 both return a new
     * BleBinder. getInstance never passes UNKNOW_MODE here, because it returns early for that
     * mode.
     */
    public static BluetoothBinderInterface newBinder(Context context, BluetoothBinder bluetoothBinder, int mode) {
        switch (mode) {
            case BluetoothBinder.BLE_MODE:
                return newBLEBinder(context, bluetoothBinder);
            case BluetoothBinder.SPP_MODE:
                return newSPPBinder(context,bluetoothBinder);
            case BluetoothBinder.CM_MODE:
                return newCMBinder(context,bluetoothBinder);
            case BluetoothBinder.AES_MODE:
                return newBleAesBinder(context,bluetoothBinder);

            case BluetoothBinder.TY_MODE:
                return newBleTYBinder(context,bluetoothBinder);


            case BluetoothBinder.YJ_MODE:
                return newBleYJBinder(context,bluetoothBinder);
            default:
                return newBLEBinder(context,bluetoothBinder);
        }
    }
}
