/*
 * Contract BluetoothBinder uses to drive a link: connect by address or name, write frames,
 * disconnect and release.
 */
package com.pelretra.btlib.bluetooth;

/**
 * One link protocol (BLE, AES, TY, ...) as BluetoothBinder drives it.
 */
public interface BluetoothBinderInterface {
    /**
     * SPPBinder ignores the key.
     */
    void setKey(String key);

    boolean isConnectedDevice(String addressOrName);

    boolean connectDevice(String addressOrName);

    void onDestroy();

    void disConnectDevice();

    boolean writeBluetoothData(byte[] data);
}
