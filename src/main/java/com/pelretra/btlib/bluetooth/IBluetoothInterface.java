/*
 * Lets binders reach the owner's adapter, scanner and listener lists without depending on the
 * concrete class.
 */
package com.pelretra.btlib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Message;

/**
 * What the binders see of BluetoothBinder: the adapter, the scanner and the listener lists.
 */
public interface IBluetoothInterface {
    void onDestroy();

    <T extends BlueNotifyListener> void addNotifyListener(T notifyListener);

    <T extends BlueNotifyListener> void addSyncNotifyListener(T notifyListener);

    void removeNotifyListener(BlueNotifyListener notifyListener);

    /**
     * Pairs with addSyncNotifyListener; the two lists are separate, so a listener must be removed
     * from the one it was added to.
     */
    void removeSyncNotifyListener(BlueNotifyListener notifyListener);

    boolean isEnable();

    void enableBluetooth(boolean enable);

    /**
     * SPPBinder passes itself as the callback and stops the scan with the same object once its
     * device is found.
     */
    boolean startScanner(BluetoothAdapter.LeScanCallback leScanCallback);

    boolean stopScanner(BluetoothAdapter.LeScanCallback leScanCallback);

    boolean connectDevices(String address);

    void disConnectDevices();

    boolean writeBluetoothData(byte[] data);

    void traverseListener(Message notify);

    /**
     * SPPBinder passes true only for frames whose instruct is 0x18.
     */
    void traverseListener(Message notify, boolean promptly);
}
