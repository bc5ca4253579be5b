/*
 * Switches GATT notifications for one characteristic on or off in two steps: first the local flag,
 * then the remote descriptor write.
 */
package com.pelretra.btlib.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

public class BluetoothUtils {

    /**
     * 打开/关闭通知通道: sets the local notification and writes the 0x2902 descriptor, whose
     * onDescriptorWrite tells the binder that the link is ready.
     */
    public static boolean enableNotification(BluetoothGatt gatt, boolean enable, BluetoothGattCharacteristic characteristic) {
        // Returns false at the first step that fails; true only means the descriptor write was
        // queued, and its outcome arrives later through the GATT callback.
        if (gatt == null || characteristic == null) return false;
        if (!gatt.setCharacteristicNotification(characteristic, enable)) return false;
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(UUIDManager.descriptorUuid));
        if (descriptor == null) return false;
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }
}
