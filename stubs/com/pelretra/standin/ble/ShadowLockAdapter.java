/*
 * Answers an LE scan with every BleLockStandIn, once each, 100 ms after it starts.
 */
package com.pelretra.standin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;

/**
 * Part of the BLE lock stand-in: Robolectric's BluetoothAdapter shadow whose LE scan hears every
 * BleLockStandIn in range, 100 ms after the scan starts, under the lock's name and MAC.
 */
@Implements(BluetoothAdapter.class)
public class ShadowLockAdapter extends ShadowBluetoothAdapter {
    @RealObject
    private BluetoothAdapter realAdapter;

    @Implementation
    @Override
    protected boolean startLeScan(UUID[] serviceUuids, final BluetoothAdapter.LeScanCallback callback) {
        if (!super.startLeScan(serviceUuids, callback)) return false;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for (BleLockStandIn lock : BleLockStandIn.all()) {
                if (!getLeScanCallbacks().contains(callback)) return;
                BluetoothDevice device = realAdapter.getRemoteDevice(lock.getMac());
                ((ShadowBluetoothDevice) Shadow.extract(device)).setName(lock.getName());
                // RSSI is always -50 here, unlike a radio scan.
                callback.onLeScan(device, -50, lock.scanRecord());
            }
        }, 100);
        return true;
    }
}
