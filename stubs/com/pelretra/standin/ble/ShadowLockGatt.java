/*
 * Routes a GATT link to a BleLockStandIn: connection, discovery, MTU and descriptor writes succeed
 * on the main looper, and written bytes come back as notifications.
 */
package com.pelretra.standin.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Part of the BLE lock stand-in: Robolectric's BluetoothGatt shadow with a BleLockStandIn on the
 * other end. A GATT link to a lock's MAC connects, discovers the lock's services, takes the MTU and
 * the notification descriptor, each answered on the main looper as a radio would, and hands every
 * chunk written to the lock, whose replies come back as notifications on the written service's
 * notify characteristic. Register it with
 * {@code @Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})}.
 */
@Implements(BluetoothGatt.class)
public class ShadowLockGatt extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt realGatt;
    private BleLockStandIn lock;
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void setGattCallback(BluetoothGattCallback bluetoothGattCallback) {
        super.setGattCallback(bluetoothGattCallback);
        final String mac = realGatt.getDevice().getAddress();
        lock = BleLockStandIn.find(mac);
        if (lock == null || bluetoothGattCallback == null) return;
        for (BluetoothGattService service : lock.services()) {
            addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                allowCharacteristicNotification(characteristic);
            }
        }
        lock.connected();
        main.post(() -> {
            if (!isClosed()) notifyConnection(mac);
        });
    }

    @Implementation
    @Override
    protected boolean discoverServices() {
        if (lock == null || !isConnected()) return false;
        main.post(() -> {
            if (!isClosed()) ShadowLockGatt.super.discoverServices();
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean requestMtu(int mtu) {
        if (lock == null || !isConnected()) return false;
        main.post(() -> {
            if (!isClosed()) ShadowLockGatt.super.requestMtu(mtu);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (lock == null || !isConnected() || descriptor.getCharacteristic() == null || descriptor.getCharacteristic().getService() == null)
            return false;
        main.post(() -> {
            if (!isClosed()) ShadowLockGatt.super.writeDescriptor(descriptor);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        BluetoothGattService service = characteristic.getService();
        // Only PROPERTY_WRITE_NO_RESPONSE characteristics are accepted here, whereas Android's
        // BluetoothGatt also accepts PROPERTY_WRITE.
        if (lock == null || !isConnected() || service == null || characteristic.getValue() == null
                || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0)
            return false;
        final BluetoothGattCharacteristic notify = notifyOf(service);
        final BluetoothGattCallback callback = getGattCallback();
        main.post(() -> {
            // The write always reports GATT_SUCCESS in this stub.
            if (!isClosed()) callback.onCharacteristicWrite(realGatt, characteristic, BluetoothGatt.GATT_SUCCESS);
        });
        for (final byte[] reply : lock.receive(characteristic.getValue().clone())) {
            main.post(() -> {
                if (isClosed() || !isConnected()) return;
                notify.setValue(reply);
                callback.onCharacteristicChanged(realGatt, notify, reply);
            });
        }
        return true;
    }

    private static BluetoothGattCharacteristic notifyOf(BluetoothGattService service) {
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) return characteristic;
        }
        return null;
    }
}
