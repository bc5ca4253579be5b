/*
 * Connects to one lock over BLE and exchanges frames through a serial-style GATT service.
 * connectDevice starts a scan, and onLeScan opens GATT on the first match. The GATT callbacks then
 * chain discovery, the MTU request and notification enable; each step arms a handler timeout that
 * the next step removes, and a timeout that fires calls disConnectDevice. Writes queue in
 * writeBuffer and go out one MTU-sized chunk per onCharacteristicWrite. Received bytes gather in
 * readBuffer until whole frames can be parsed. GATT callbacks compare their gatt to bluetoothGatt,
 * so a closed link's late callbacks are ignored, and shared state is guarded by the object lock.
 */
package com.pelretra.btlib.bluetooth.binder;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.bluetooth.BluetoothBinderInterface;
import com.pelretra.btlib.bluetooth.BluetoothUtils;
import com.pelretra.btlib.bluetooth.UUIDManager;
import com.pelretra.btlib.utils.ByteConvert;
import com.pelretra.log.LgUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.UUID;

/**
 * 串口透传蓝牙(RCNBG1*): the lock's serial-port service (UUIDManager.serviceUuid3, write
 * writeUuid2, notify notifyUuid2) carrying the same 8989 frames as BleBinder. Scan by name or
 * MAC, connect, discover, MTU, notify, each step under a 5 s timeout that reports what 5 once.
 */
public class SPPBinder extends BluetoothGattCallback implements BluetoothBinderInterface, BluetoothAdapter.LeScanCallback {
    private static final String TAG = "SPPBinder";
    /**
     * Largest MTU requested; on success the chunk size becomes 514.
     */
    private static final int REQUEST_MTU = 517;

    private final Context context;
    private final BluetoothBinder bluetoothBinder;
    private BluetoothAdapter adapter;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic;
    /**
     * Set on connect and cleared on disconnect; isConnectedDevice matches against it.
     */
    private BluetoothDevice connectedDevice;
    /**
     * The scan target, either an upper-cased MAC or a name. It is non-null from connectDevice
     * until disConnectDevice, and its being set is what makes disConnectDevice report what 5.
     */
    private String needConnectDevice;
    private volatile boolean isScaning;

    /**
     * 20 bytes fits the default MTU of 23 minus the 3-byte ATT header, and stays the chunk size
     * until onMtuChanged succeeds.
     */
    private int splitCount = 20;
    /**
     * Bytes waiting to be sent; data written during a transfer is appended here and goes out in
     * order.
     */
    private final ByteBuf writeBuffer = Unpooled.buffer();
    /**
     * Received bytes that don't yet form a whole frame.
     */
    private final ByteBuf readBuffer = Unpooled.buffer();
    /**
     * True when no chunk write is in flight, meaning writeBluetoothData must start the chain
     * itself.
     */
    private volatile boolean isOver = true;
    /**
     * The last data passed to writeBluetoothData, written again when the lock answers with
     * instruct 0x38.
     */
    private byte[] tryAgainData;

    /**
     * 1 discovery, 2 MTU, 3 notify, 4 scan, 7 connect: each timeout ends the link, which reports
     * what 5 once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LgUtil.e(TAG, "超时 " + msg.what + "，断开连接");
            // Every timeout ends the same way, so the message code only matters for the log line.
            disConnectDevice();
        }
    };

    public SPPBinder(Context context, BluetoothBinder bluetoothBinder) {
        this.context = context;
        this.bluetoothBinder = bluetoothBinder;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a BluetoothManager the adapter stays null, and connectDevice and
        // isConnectedDevice then return false.
        if (bluetoothManager != null) adapter = bluetoothManager.getAdapter();
    }

    /**
     * Nothing in this binder uses a key, so it is dropped.
     */
    @Override
    public void setKey(String key) {
    }

    @Override
    public synchronized boolean isConnectedDevice(String addressOrName) {
        if (adapter == null || addressOrName == null || connectedDevice == null) return false;
        // Matches either the MAC or the name, ignoring case, as connectDevice accepts either.
        return addressOrName.equalsIgnoreCase(connectedDevice.getAddress()) || addressOrName.equalsIgnoreCase(connectedDevice.getName());
    }

    @Override
    public synchronized boolean connectDevice(String addressOrName) {
        if (adapter == null || TextUtils.isEmpty(addressOrName)) return false;
        // A value containing ":" is taken to be a MAC address.
        needConnectDevice = addressOrName.contains(":") ? addressOrName.toUpperCase() : addressOrName;
        isScaning = bluetoothBinder.startScanner(this);
        // The scan timeout is 10 s; message 4 then ends the attempt with what 5.
        if (isScaning) handler.sendEmptyMessageDelayed(4, 10 * 1000);
        LgUtil.i(TAG, "connectDevice: " + needConnectDevice + (isScaning ? " 开启扫描" : " 无法开启扫描"));
        return isScaning;
    }

    @Override
    public synchronized void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // isScaning is cleared on the first match, so later scan results and results after a stop
        // are dropped.
        if (device == null || !isScaning) return;
        // Either the address or the name may match; a null device name makes equalsIgnoreCase
        // return false.
        if (!needConnectDevice.equalsIgnoreCase(device.getAddress()) && !needConnectDevice.equalsIgnoreCase(device.getName()))
            return;
        // Removes the scan timeout and stops the scan before connecting, so neither can end the
        // new link.
        handler.removeMessages(4);
        isScaning = false;
        bluetoothBinder.stopScanner(this);
        // autoConnect false makes the attempt fail rather than wait indefinitely; the 5 s timeout
        // (message 7) bounds it.
        bluetoothGatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        handler.sendEmptyMessageDelayed(7, 5000);
    }

    @Override
    public void onDestroy() {
        disConnectDevice();
    }

    /**
     * Ends the scan or the link that connectDevice started and reports what 5, once per
     * connectDevice.
     */
    @Override
    public synchronized void disConnectDevice() {
        // The field is cleared before disconnecting, so any callbacks the old gatt still delivers
        // fail the gatt == bluetoothGatt check.
        BluetoothGatt gatt = bluetoothGatt;
        bluetoothGatt = null;
        connectedDevice = null;
        writeCharacteristic = null;
        notifyCharacteristic = null;
        // Resets the write chain so the next link starts with an empty queue.
        isOver = true;
        writeBuffer.clear();
        readBuffer.clear();
        // Drops all pending timeouts so none of them fires on a later link.
        handler.removeCallbacksAndMessages(null);
        if (gatt != null) {
            // disconnect followed by close releases the GATT client.
            gatt.disconnect();
            gatt.close();
        }
        if (isScaning) {
            isScaning = false;
            bluetoothBinder.stopScanner(this);
        }
        // needConnectDevice is cleared here, so a second call, such as a timeout arriving after a
        // manual disconnect, reports nothing.
        if (needConnectDevice != null) {
            needConnectDevice = null;
            notifyListeners(5, null);
        }
    }

    @Override
    public synchronized boolean writeBluetoothData(byte[] data) {
        // Fails while not connected, or before discovery found the write characteristic.
        if (data == null || bluetoothGatt == null || writeCharacteristic == null) {
            LgUtil.e(TAG, "writeBluetoothData: 未连接");
            return false;
        }
        // Overwritten on every call, including the resend itself.
        tryAgainData = data;
        writeBuffer.writeBytes(data);
        // A transfer is in flight: the data waits in the buffer and onCharacteristicWrite sends
        // it, so true here means queued, not written.
        if (!isOver) return true;
        byte[] chunk = splitBuffer();
        if (chunk == null) return false;
        isOver = false;
        // No-response writes still produce onCharacteristicWrite per chunk, and that callback
        // drives the next chunk.
        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        writeCharacteristic.setValue(chunk);
        boolean started = bluetoothGatt.writeCharacteristic(writeCharacteristic);
        // If the first write can't start, the whole queue is dropped so that the next call starts
        // afresh.
        if (!started) {
            writeBuffer.clear();
            isOver = true;
        }
        return started;
    }

    @Override
    public synchronized void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        LgUtil.i(TAG, "onConnectionStateChange: newState:" + newState + "; status:" + status);
        // Ignores callbacks from a gatt that disConnectDevice already closed.
        if (gatt != bluetoothGatt) return;
        handler.removeMessages(7);
        // On connect, service discovery starts under a 5 s timeout (message 1).
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            connectedDevice = gatt.getDevice();
            if (gatt.discoverServices()) {
                handler.sendEmptyMessageDelayed(1, 5000);
                return;
            }
        }
        // Disconnected, or discovery could not start: the link is ended and what 5 reported;
        // STATE_CONNECTING is left alone.
        if (newState != BluetoothProfile.STATE_CONNECTING) disConnectDevice();
    }

    @Override
    public synchronized void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (gatt != bluetoothGatt) return;
        handler.removeMessages(1);
        // A failed discovery is treated like a missing service.
        BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? gatt.getService(UUID.fromString(UUIDManager.serviceUuid3)) : null;
        if (service != null) {
            writeCharacteristic = service.getCharacteristic(UUID.fromString(UUIDManager.writeUuid2));
            notifyCharacteristic = service.getCharacteristic(UUID.fromString(UUIDManager.notifyUuid2));
        }
        // Both characteristics are required; without either, the link is ended.
        if (writeCharacteristic == null || notifyCharacteristic == null) {
            LgUtil.e(TAG, "onServicesDiscovered: 未发现服务, status:" + status);
            disConnectDevice();
        } else if (gatt.requestMtu(REQUEST_MTU)) {
            handler.sendEmptyMessageDelayed(2, 5000);
        } else {
            // If requestMtu can't start, it proceeds as a failure at the default 23, which keeps
            // splitCount and still enables notifications.
            onMtuChanged(gatt, 23, BluetoothGatt.GATT_FAILURE);
        }
    }

    @Override
    public synchronized void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (gatt != bluetoothGatt) return;
        handler.removeMessages(2);
        // e.g. an MTU of 185 gives 182-byte chunks; a failure keeps the previous size.
        if (status == BluetoothGatt.GATT_SUCCESS) splitCount = mtu - 3;
        // The timeout is armed before the descriptor write; if enableNotification returns false,
        // only this timeout ends the link, after 5 s.
        handler.sendEmptyMessageDelayed(3, 5000);
        BluetoothUtils.enableNotification(gatt, true, notifyCharacteristic);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (gatt != bluetoothGatt) return;
        handler.removeMessages(3);
        // what 4 tells listeners the link is ready for writes.
        notifyListeners(4, null);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A failed chunk drops the rest of the queue and reports no completion.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            LgUtil.e(TAG, "onCharacteristicWrite: status " + status);
            synchronized (this) {
                writeBuffer.clear();
                isOver = true;
            }
            return;
        }
        synchronized (this) {
            // Sends the next chunk of the same queue with the characteristic whose write type was
            // already set.
            byte[] chunk = splitBuffer();
            if (chunk != null && bluetoothGatt != null) {
                characteristic.setValue(chunk);
                // Another chunk is on its way; its callback continues the chain.
                if (bluetoothGatt.writeCharacteristic(characteristic)) return;
                // The chunk could not start, so the rest of the queue is dropped.
                writeBuffer.clear();
            }
            isOver = true;
        }
        // Reported outside the lock, once per drained or abandoned queue.
        notifyListeners(8, null);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        LgUtil.i(TAG, "接收数据:" + BlueDataUtils.bytesToHexString(characteristic.getValue()));
        // Notifications may split or join frames; appendBuffer reassembles them.
        appendBuffer(characteristic.getValue());
    }

    /**
     * 取下一包(至多 splitCount 字节), null when all is sent.
     */
    private synchronized byte[] splitBuffer() {
        // e.g. 50 queued bytes with splitCount 20 come out as 20, 20 and 10, then null.
        int size = Math.min(splitCount, writeBuffer.readableBytes());
        if (size > 0) return writeBuffer.readBytes(size).array();
        // Once the buffer is empty, the consumed space is reclaimed so the buffer doesn't grow
        // across transfers.
        writeBuffer.discardReadBytes();
        return null;
    }

    /**
     * 收包: skips to the 8989 head, waits for length + 13 bytes, parses each whole frame.
     */
    private synchronized void appendBuffer(byte[] data) {
        if (data == null || data.length == 0) return;
        readBuffer.writeBytes(data);
        while (true) {
            // Drops bytes until 89 89 leads; a lone trailing byte is kept because it may be the
            // first half of a head.
            while (readBuffer.readableBytes() > 1 && (readBuffer.getByte(readBuffer.readerIndex()) != (byte) 0x89
                    || readBuffer.getByte(readBuffer.readerIndex() + 1) != (byte) 0x89)) {
                readBuffer.skipBytes(1);
            }
            // Moves readerIndex back to 0, which the absolute getByte(10) and getByte(11) below
            // depend on.
            readBuffer.discardReadBytes();
            // Bytes 10 and 11 hold the body length, so at least 12 bytes are needed to read it.
            if (readBuffer.readableBytes() < 12) return;
            int lens = ByteConvert.bytesToUshort(new byte[]{readBuffer.getByte(10), readBuffer.getByte(11)});
            // A length over 500 is taken as garbage, and everything buffered is dropped.
            if (lens > 500) {
                readBuffer.clear();
                return;
            }
            // A frame is length + 13 bytes in all, e.g. length 4 needs 17 bytes; until then the
            // loop waits for more data.
            if (readBuffer.readableBytes() < lens + 13) return;
            NBPackageResult result = BlueDataUtils.parseCode(readBuffer.readBytes(lens + 13).array());
            // parseCode returns null for a frame that fails its check, reported as what 9.
            if (result == null) {
                notifyListeners(9, null);
            } else if (result.getInstruct() == 0x38) {
                writeBluetoothData(tryAgainData);
            } else {
                Message message = Message.obtain();
                message.what = 7;
                message.obj = result;
                // Frames with instruct 0x18 go through with promptly set; the loop then tries the
                // next frame already in the buffer.
                bluetoothBinder.traverseListener(message, result.getInstruct() == 0x18);
            }
        }
    }

    /**
     * Sends events with the default, non-prompt delivery.
     */
    private void notifyListeners(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        bluetoothBinder.traverseListener(message);
    }
}
