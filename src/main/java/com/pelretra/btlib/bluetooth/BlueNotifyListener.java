/*
 * Single callback through which listeners receive every Bluetooth event as a Message, with the
 * event code in what and any payload in obj.
 */
package com.pelretra.btlib.bluetooth;

import android.os.Message;

/**
 * Receives what the Bluetooth binders report. Message.what: 0 adapter off, 1 on, 2 turning on,
 * 3 turning off, 4 connected with notifications on, 5 disconnected or failed, 7 data (obj is an
 * NBPackageResult, a TYPackageResult or the raw byte[] of a read), 8 write done, 9 a frame failed
 * its check, 12 the system holds a GATT link that the binder lacks.
 */
public interface BlueNotifyListener {
    void onNotify(Message notify);
}
