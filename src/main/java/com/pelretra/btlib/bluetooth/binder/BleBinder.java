/*
 * Drives one Bluetooth LE link: it scans for a device by name or MAC, opens GATT, finds a fixed
 * service, negotiates the MTU and enables notifications, then splits outgoing data into chunks and
 * rebuilds incoming notifications into framed packets. Control passes through a chain of
 * asynchronous GATT callbacks (connection state, services discovered, MTU changed, descriptor
 * write). Most steps arm a main-looper Handler timer that the next callback cancels, so a stalled
 * step ends in disConnectDevice and a what 5 message to iBluetoothInterface. Outgoing writes share
 * writeBuffer and the isOver flag with onCharacteristicWrite, which sends the next chunk after
 * each acknowledged write. Incoming bytes collect in readBuffer until a whole packet starting 0x89
 * 0x89 is present, which is parsed and forwarded as a Message.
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
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BluetoothBinderInterface;
import com.pelretra.btlib.bluetooth.BluetoothUtils;
import com.pelretra.btlib.bluetooth.IBluetoothInterface;
import com.pelretra.btlib.bluetooth.UUIDManager;
import com.pelretra.btlib.utils.ByteConvert;
import com.pelretra.log.LgUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own GATT callback and LE scan callback, so results of connectGatt and
 * startScanner(this) come back to the overrides below. GATT callbacks may arrive on a binder
 * thread while the timers run on the main looper, which is why shared state is touched inside
 * synchronized blocks or through volatile fields.
 */
public class BleBinder extends BluetoothGattCallback implements BluetoothBinderInterface, BluetoothAdapter.LeScanCallback {

    private static final String TAG = "BleBinder";
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic;
    private BluetoothAdapter adapter;
    private BluetoothManager bluetoothManager;
    private BluetoothDevice connectedDevice;                      //已连接的蓝牙设备

    /**
     * True from a non-null connectGatt until the first connection-state callback; it decides
     * whether disConnectDevice closes the GATT object itself or leaves that to the disconnected
     * callback.
     */
    private volatile boolean isConnecting;                        //是否正在连接
    /**
     * Compared case-insensitively with both the name and the address of scanned devices in
     * onLeScan, and of system-connected devices in timer 8.
     */
    private String needConnectDevice;                             //需要连接的蓝牙名称或地址
    private volatile boolean isScaning;                           //是否正在扫描

    /**
     * If the MTU request succeeds, onMtuChanged sets splitCount to the granted mtu minus 3, so a
     * full 517 gives 514-byte chunks.
     */
    private static final int REQUEST_MTU = 517;

    /**
     * The default of 20 is the minimum ATT MTU of 23 minus the 3-byte ATT header; it changes only
     * on a successful onMtuChanged.
     */
    private int splitCount = 20;                                  //包长
    private ByteBuf writeBuffer = Unpooled.buffer();              //发送数据缓存区
    private ByteBuf readBuffer = Unpooled.buffer();               //接收数据缓存区
    /**
     * False while a chunk is in flight; writeBluetoothData then only queues into writeBuffer and
     * the onCharacteristicWrite chain sends the rest, which keeps chunk writes from overlapping.
     */
    private volatile boolean isOver = true;                       //是否发送完成一包数据

    /**
     * Overwritten by every payload passed to writeBluetoothData, so a resend request from the
     * device replays only the most recent call's bytes.
     */
    private byte[] tryAgainData;                                  //尝试重发的数据
    private Context context;
    private IBluetoothInterface iBluetoothInterface;


    /**
     * Resolves the adapter once from the system BluetoothManager; if either is unavailable,
     * adapter stays null and both isConnectedDevice and connectDevice return false.
     */
    public BleBinder(Context context, IBluetoothInterface iBluetoothInterface) {
        this.context = context;


        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }

        if (bluetoothManager != null) {
            adapter = bluetoothManager.getAdapter();
        }

        this.iBluetoothInterface = iBluetoothInterface;
    }

    @Override
    public void setKey(String bytes) {
        //暂不处理
    }

    /**
     * 是否连接了指定设备
     */
    @Override
    public synchronized boolean isConnectedDevice(String mac) {
        if (adapter == null) {
            return false;
        }

        if (mac == null) {
            return false;
        }

        if (connectedDevice == null) {
            return false;
        }

        // checkBluetoothAddress accepts only the uppercase colon-separated form, so a lowercase
        // MAC fails it here and is compared against the device name instead; connectDevice
        // uppercases any argument containing a colon before use.
        if (BluetoothAdapter.checkBluetoothAddress(mac)) {
            return mac.equalsIgnoreCase(connectedDevice.getAddress());
        } else {
            //如果不是有效的mac 地址,则比较名字
            return mac.equalsIgnoreCase(connectedDevice.getName());
        }
    }

    /**
     * 连接到目标设备
     */
    @Override
    public synchronized boolean connectDevice(String addressOrName) {

        // Does not connect directly: it stores the target and starts a scan, and GATT is opened
        // from onLeScan only once a device with that name or address is seen. The return value
        // reports only whether the scan started.
        LgUtil.d(TAG, "==================  connectDevice ========================");
        LgUtil.d(TAG,"addressOrName ==" +addressOrName);

        if (adapter == null) {
            return false;
        }

        if (TextUtils.isEmpty(addressOrName)) {
            return false;
        }

        // Any string containing a colon is treated as a MAC and uppercased; names without a colon
        // keep their case, since every later match ignores case anyway.
        if (addressOrName.contains(":")) {
            addressOrName = addressOrName.toUpperCase();
        }

        return scanDevice(addressOrName);
    }

    /**
     * autoConnect is false, so the stack makes one direct attempt, and from M onward the LE
     * transport is forced. getRemoteDevice is given the address reported by the scan.
     */
    private void macConnectDevice(String mac) {
        BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(mac);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothGatt = bluetoothDevice.connectGatt(context, false, BleBinder.this, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = bluetoothDevice.connectGatt(context, false, BleBinder.this);
        }

        boolean isSuccess = bluetoothGatt != null;
        LgUtil.i(TAG, "connectDevice " + "正在连接设备" + " MAC " + mac + "；" + (isSuccess ? "连接中..." : "连接失败"));

        // isConnecting mirrors whether connectGatt returned an object, yet the 5-second timer 7 is
        // armed in both cases and calls disConnectDevice and reports what 5 unless
        // onConnectionStateChange removes it first.
        isConnecting = isSuccess;

        //启动连接超时计时器
        handler.sendEmptyMessageDelayed(7, 5000);
    }

    /**
     * After a successful start, timers 4 and 8 both fire 10 seconds later unless onLeScan matches
     * first: 4 stops the scan and reports what 5, and 8 checks whether the system already holds a
     * GATT link to the target.
     */
    private boolean scanDevice(String device) {
        boolean isScan = false;
        needConnectDevice = device;

        isScan = iBluetoothInterface.startScanner(this);
        isScaning = isScan;
        if (isScan) {
            handler.sendEmptyMessageDelayed(4, 10 * 1000);
            handler.sendEmptyMessageDelayed(8, 10 * 1000);
            LgUtil.i(TAG, "scanDevice:开启扫描");
        } else {
            LgUtil.e(TAG, "scanDevice:无法开启扫描");
        }
        return isScan;
    }


    @Override
    public synchronized void onDestroy() {
        isOver = true;
        writeBuffer.clear();
        readBuffer.clear();
        disConnectDevice();
        refreshDeviceCache();
        handler.removeCallbacksAndMessages(null);
        writeCharacteristic = null;
        notifyCharacteristic = null;
        connectedDevice = null;
    }

    /**
     * 刷新缓存
     */
    public boolean refreshDeviceCache() {
        // Reflection looks up a public no-argument refresh method on the runtime GATT object; any
        // failure to find or invoke it is logged and yields false.
        if (bluetoothGatt != null) {
            try {
                Method refresh = bluetoothGatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    boolean success = (Boolean) refresh.invoke(bluetoothGatt);
                    return success;
                }
            } catch (Exception e) {
                LgUtil.i(TAG, "An exception occured while refreshing device");
            }
        }
        return false;
    }


    /**
     * 断开设备连接,仅在正在连接时关闭并释放bluetoothGatt对象
     */
    @Override
    public synchronized void disConnectDevice() {
        // When no connection attempt is pending, only disconnect() is issued here; the GATT object
        // is then closed, refreshed and nulled in the disconnected branch of
        // onConnectionStateChange.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();

            if (isConnecting) {
                isConnecting = false;
                refreshDeviceCache();
                bluetoothGatt.close();
                bluetoothGatt = null;
            }

        }
        if (iBluetoothInterface != null) {
            if (isScaning) {
                LgUtil.i(TAG, "disConnectDevice：关闭扫描");
                iBluetoothInterface.stopScanner(this);

            }
        }

        connectedDevice = null;
    }

    @Override
    public synchronized boolean writeBluetoothData(byte[] bytes) {
        if (bytes == null) {
            LgUtil.e(TAG, "writeBluetoothData:data is null");
            return false;
        }

        if (bluetoothGatt == null) {
            LgUtil.e(TAG, "writeBluetoothData: bluetoothGatt is null");
            return false;
        }

        if (writeCharacteristic == null) {
            LgUtil.e(TAG, "writeBluetoothData: writeCharacteristic is null");
            return false;
        }

        tryAgainData = bytes;

        // Chunks are always sent without response; pacing still relies on onCharacteristicWrite,
        // which the stack calls for each write.
        if (writeCharacteristic.getWriteType() != BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        }
        // The payload is queued before the isOver check, so when a chunk is already in flight the
        // call returns true and the running onCharacteristicWrite chain sends these bytes after
        // the earlier ones.
        writeBuffer.writeBytes(bytes);        //数据入数据包缓存区
        if (!isOver) {
            LgUtil.e(TAG, "writeBluetoothData: 写入队列，等待执行 ");
            return true;
        }

        // Example with splitCount 20 and a 45-byte payload: bytes 0 to 19 go out now,
        // onCharacteristicWrite sends 20 to 39 and then 40 to 44, and the next success finds the
        // queue empty and reports what 8.
        byte[] btData = splitBuffer();
        if (btData != null) {
            isOver = false;         //未发送完一包数据
            writeCharacteristic.setValue(btData);
        }

        if (bluetoothGatt != null) {
            boolean isWrite = bluetoothGatt.writeCharacteristic(writeCharacteristic);
            // A refused write drops the whole queue, including bytes queued by earlier calls, and
            // reopens the gate for the next call.
            if (!isWrite) {
                isOver = true;
                writeBuffer.clear();
            }
            return isWrite;
        }

        return false;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // Any state change, success or failure, cancels timer 7 so the connect timeout cannot also
        // tear the link down.
        handler.removeMessages(7);  //连接操作已经响应,重置计时器
        synchronized (this) {
            LgUtil.i(TAG, "onConnectionStateChange: newState:" + newState + "; status:" + status + "    " + (newState == 2 ? "连接成功" : "连接失败:"));

            bluetoothGatt = gatt;

            switch (newState) {
                // newState 0 is the disconnected state. The status cases only choose a log line;
                // for every status the GATT object is closed and refreshed, the device is dropped
                // and what 5 is reported.
                case 00:
                    isConnecting = false;
                    switch (status) {
                        case 8:
                            LgUtil.e(TAG, "onConnectionStateChange:  设备主动断开 ");
                            break;

                        case 22:
                            LgUtil.e(TAG, "onConnectionStateChange:  gatt close ");
                            break;

                        case 0:
                            LgUtil.e(TAG, "onConnectionStateChange: APP 主动断开");
                            break;
                        case 133:
                            LgUtil.e(TAG, "onConnectionStateChange:  连接不到设备 ");
                            break;
                    }

                    bluetoothGatt.close();

                    refreshDeviceCache();
                    bluetoothGatt = null;
                    connectedDevice = null;

                    LgUtil.e(TAG, "onConnectionStateChange:  释放资源 ");
                    Message message1 = Message.obtain();
                    message1.what = 5;
                    iBluetoothInterface.traverseListener(message1);
                    break;

                // Service discovery is started under the 5-second timer 1; if discoverServices
                // refuses, the link is torn down at once through onDestroy and what 5 is reported.
                case BluetoothGatt.STATE_CONNECTED:
                    isConnecting = false;
                    connectedDevice = gatt.getDevice();
                    if (gatt.discoverServices()) {
                        LgUtil.i(TAG, "onConnectionStateChange: 开始发现服务...");
                        handler.sendEmptyMessageDelayed(1, 5000);
                    } else {
                        LgUtil.e(TAG, "onConnectionStateChange: 发现服务失败");
                        onDestroy();
                        Message message = Message.obtain();
                        message.what = 5;
                        iBluetoothInterface.traverseListener(message);
                    }

                    break;
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        // Cancelling timer 1 first means a failed status is handled in this method rather than by
        // the timeout.
        handler.removeMessages(1);   //进入回调，服务已经响应
        synchronized (this) {

            Message message = Message.obtain();
            if (status == BluetoothGatt.GATT_SUCCESS) {     //成功找到服务

                LgUtil.d(TAG,"UUIDManager.serviceUuid ==" + UUIDManager.serviceUuid );

                // UUID.fromString throws on malformed text, so UUIDManager must hold valid UUID
                // strings by the time discovery completes.
                BluetoothGattService bluetoothGattService = gatt.getService(UUID.fromString(UUIDManager.serviceUuid));
                if (bluetoothGattService == null) {
                    onDestroy();
                    LgUtil.e(TAG, "onServicesDiscovered: 未发现服务");
                    message.what = 5;
                    iBluetoothInterface.traverseListener(message);
                    return;
                }


                LgUtil.i(TAG, "onServicesDiscovered： 已发现相应服务");

                // Either lookup yields null if the service lacks that characteristic; a null
                // writeCharacteristic makes writeBluetoothData return false.
                writeCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(UUIDManager.writeUuid));
                notifyCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(UUIDManager.notifyUuid));

                // Only a successful requestMtu arms timer 2; on the pre-L path and when requestMtu
                // is refused, notifications are enabled directly and timer 3 is not armed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {   //系统版本小于L,则直接打开监听通道;否则请求mtu长度
                    BluetoothUtils.enableNotification(gatt, true, notifyCharacteristic);
                } else {
                    boolean isMtu = gatt.requestMtu(REQUEST_MTU);
                    if (isMtu) {
                        LgUtil.i(TAG, "onServicesDiscovered： 请求mtu中...");
                        handler.sendEmptyMessageDelayed(2, 5000);
                    } else { //发送mtu失败,则打开监听通道
                        BluetoothUtils.enableNotification(gatt, true, notifyCharacteristic);
                    }
                }

                return;
            }
            // Any status other than success reaches this point and tears the link down.
            onDestroy();
            message.what = 5;
            iBluetoothInterface.traverseListener(message);
            LgUtil.e(TAG, "onServicesDiscovered: status:" + status);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Every notification is passed to appendBuffer, which can hold a partial packet across
        // calls until later notifications complete it.
        LgUtil.i(TAG, "接收数据:" + BlueDataUtils.bytesToHexString(characteristic.getValue()));
        //收包
        appendBuffer(characteristic.getValue());
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Each successful write pulls the next chunk. When the queue is empty, isOver returns to
        // true and what 8 is reported. On any other status, isOver returns to true, the rest of the
        // queue is dropped and nothing is resent.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            LgUtil.d(TAG, "==========================onCharacteristicWrite=============================");
            byte[] bytes = splitBuffer();
            if (bytes != null) {
                isOver = false;         //未发送完一包数据
                characteristic.setValue(bytes);
                if (!bluetoothGatt.writeCharacteristic(characteristic)) {
                    isOver = true;
                    writeBuffer.clear();
                }
            } else {
                isOver = true;           //发送完一包数据
                Message message = Message.obtain();
                message.what = 8;
                iBluetoothInterface.traverseListener(message);
                Log.d(TAG, "onCharacteristicWrite: message " + message);
            }

        } else if (status == BluetoothGatt.GATT_FAILURE) {
            LgUtil.e(TAG, "sendData: fail: " + BlueDataUtils.bytesToHexString(characteristic.getValue()));
        } else if (status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
            LgUtil.e(TAG, "sendData: not permission: " + characteristic.getUuid().toString());
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            isOver = true;
            writeBuffer.clear();
        }
    }


    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        // Raw read values go out under what 7, the same code appendBuffer uses for parsed packets,
        // but here obj is the byte array and not an NBPackageResult, so the type of obj depends on
        // which path sent it.
        Message message = Message.obtain();
        message.what = 7;
        message.obj = characteristic.getValue();
        Log.d(TAG, " BleBinder1  onCharacteristicRead  message : " + message);
        iBluetoothInterface.traverseListener(message);
    }


    /**
     * 拆分数据包 将数据包缓存区拆分(一次最多发送splitCount字节,并移除已经获取的字节)
     */
    private synchronized byte[] splitBuffer() {
        LgUtil.d(TAG, ":writeBuffer.readableBytes()=" + writeBuffer.readableBytes() + ":splitCount=" + splitCount);
        ByteBuf byteBuf = null;
        // Example with splitCount 20: 45 readable bytes give chunks of 20, 20 and 5 on three
        // calls; a fourth call finds nothing readable, compacts the buffer and returns null, which
        // both callers treat as an empty queue.
        if (writeBuffer.readableBytes() >= splitCount) {
            byteBuf = writeBuffer.readBytes(splitCount);
            // readBytes copies the chunk into a new buffer and advances the reader index, so each
            // byte is handed out once.
            return byteBuf.array();
        } else if (writeBuffer.readableBytes() > 0 && writeBuffer.readableBytes() < splitCount) {
            byteBuf = writeBuffer.readBytes(writeBuffer.readableBytes());
            return byteBuf.array();
        } else {
            writeBuffer.discardReadBytes();
            return null;
        }
    }


    /**
     * 附加数据到buff
     */
    private synchronized void appendBuffer(final byte[] data) {
        Log.d(TAG, "appendBuffer: ");
        // Null or empty notifications are ignored; compacting before appending drops the bytes
        // earlier packets consumed, so the buffer does not keep growing.
        if (data != null && data.length > 0) {
            readBuffer.discardReadBytes();

            readBuffer.writeBytes(data);
            Log.d(TAG, "readBuffer.readable(): " + readBuffer.readable());


            Log.d(TAG, "while  1 ");
            // The outer loop parses as many complete packets as the buffer holds and leaves by
            // return when the remaining data is too short or its length is out of range.
            while (readBuffer.readable()) {


                while (readBuffer.readable()) {
                    Log.d(TAG, "while  2 ");
                    // Bytes before a 0x89 are skipped one at a time; for example 01 89 89 loses
                    // the 01 and stops at the header.
                    if (readBuffer.getByte(readBuffer.readerIndex()) != (byte) 0x89) {//第一位不是89时
                        Log.d(TAG, "if 1");
                        readBuffer.readerIndex(readBuffer.readerIndex() + 1);
                        LgUtil.w(TAG, "appendBuffer:第一位不是89;");
                        continue;
                    }
                    if (readBuffer.readableBytes() > 1) {
                        // A 0x89 followed by any other byte is skipped as a pair, so 89 05 89 89
                        // advances two bytes to the real header. If only one 0x89 is buffered, the
                        // loop stops and keeps it for the next notification.
                        if (readBuffer.getByte(readBuffer.readerIndex() + 1) != (byte) 0x89) {//验证第二位是否也是89,不是则丢弃,前进两位继续验证
                            Log.d(TAG, "if 2");
                            readBuffer.readerIndex(readBuffer.readerIndex() + 2);
                            LgUtil.w(TAG, "appendBuffer:包头不是8989;");
                            continue;
                        }
                    }
                    break;//走到这里是两位都是89
                }


                // After compaction the header starts at index 0, which the absolute getBytes(10,
                // ...) below relies on; if every byte was skipped the buffer is now empty and the
                // length check returns.
                readBuffer.discardReadBytes();
                // Twelve bytes are the least needed to read the length field at offsets 10 and 11.
                if (readBuffer.readableBytes() < 12) {//小于12个字节，显然不是完整的数据包
                    LgUtil.w(TAG, "appendBuffer:数据包长度不够12");
                    return;
                }
                //取出数据包中的总长度(第10、11字节)
                byte[] bd = new byte[2];
                readBuffer.getBytes(10, bd, 0, 2);
                int lens = ByteConvert.bytesToUshort(bd);

                // A length above 500 discards everything buffered, including any packets after
                // this one, instead of searching for the next header.
                if (lens > 500) {//异常保护
                    readBuffer.clear();
                    LgUtil.e(TAG, "appendBuffer:数据包可能异常：" + lens);
                    return;
                }
                if (readBuffer.readableBytes() < (lens + 13)) {//这里的13是包头2个字节，命令1个字节，明文校验位2个字节，包长2个字节，密文校验位2个字节，引索位置2个字节，数据包校验2个字节；
                    LgUtil.w(TAG, "appendBuffer:数据包长度不够" + (lens + 13) + ",继续等待下一包数据");
                    // Returning leaves the partial packet at index 0 so the next notification can
                    // complete it.
                    return;
                }


                // Example: lens 7 takes 20 bytes; anything after them stays buffered and the outer
                // loop searches it for the next header.
                ByteBuf dd = readBuffer.readBytes(lens + 13);
                NBPackageResult nbPackageResult = null;
                try {
                    // Parse exceptions are caught, so a bad packet is reported as what 9 with a
                    // null obj and the loop moves on to any following bytes.
                    nbPackageResult = BlueDataUtils.parseCode(dd.array());
                    if (nbPackageResult != null) {
                        LgUtil.i(TAG, "receData:明文 " + nbPackageResult.toString());
                    }
                } catch (Exception e) {
                    LgUtil.e(TAG, "appendBuffer:解析异常" + e.getMessage());
                    e.printStackTrace();
                }

                if (nbPackageResult == null) {
                    LgUtil.e(TAG, "appendBuffer:解析失败");
                    Message message = Message.obtain();
                    message.what = 9;
                    message.obj = null;
                    iBluetoothInterface.traverseListener(message);
                    Log.d(TAG, "BleBinder  appendBuffer message " + message);
                } else {
                    // Instruct 0x38 never reaches listeners: the last payload is queued again
                    // through writeBluetoothData and passes the same isOver gate. Java monitors
                    // are reentrant, so calling that synchronized method from here does not block.
                    if (nbPackageResult.getInstruct() == 0x38) {
                        LgUtil.w(TAG, "appendBuffer:设备请求重发一次");
                        writeBluetoothData(tryAgainData);
                    } else {
                        Message message = Message.obtain();
                        message.what = 7;
                        message.obj = nbPackageResult;
                        // Instruct 0x18 uses the two-argument traverseListener with true; every
                        // other parsed packet uses the one-argument form.
                        if (nbPackageResult.getInstruct() == 0x18) {
                            iBluetoothInterface.traverseListener(message, true);
                        } else {
                            Log.d(TAG, "回调数据 message =  " + message);
                            iBluetoothInterface.traverseListener(message);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        handler.removeMessages(2);
        LgUtil.i(TAG, "onMtuChanged：mtu=" + mtu + ",status=" + (status == BluetoothGatt.GATT_SUCCESS));
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Example: a granted mtu of 247 gives 244-byte chunks; a failed status leaves
            // splitCount as it was, and notifications are enabled either way under timer 3.
            splitCount = mtu - 3;
        }
        handler.sendEmptyMessageDelayed(3, 5000);  // 开启notify监听通道超时计时器
        BluetoothUtils.enableNotification(gatt, true, notifyCharacteristic);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        // Any descriptor-write result, success or failure, cancels timer 3 and reports what 4, the
        // last step of the connect chain.
        handler.removeMessages(3);
        LgUtil.i(TAG, "onDescriptorWrite:status:" + (status == BluetoothGatt.GATT_SUCCESS));
        Message message = Message.obtain();
        message.what = 4;
        iBluetoothInterface.traverseListener(message);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null) {
            return;
        }
        LgUtil.i(TAG, "需要连接 " + needConnectDevice + "，扫描到  name:" + device.getName() + " mac:" + device.getAddress());

        // needConnectDevice is set by scanDevice before the scan starts. A match on name or
        // address cancels both scan timers, stops scanning and opens GATT by the device's own
        // address, even when the target was given as a name.
        if (needConnectDevice.equalsIgnoreCase(device.getName()) || device.getAddress().equalsIgnoreCase(needConnectDevice)) {
            handler.removeMessages(4);
            handler.removeMessages(8);
            iBluetoothInterface.stopScanner(this);
            isScaning = false;
            LgUtil.i(TAG, "onLeScan 停止扫描");
            macConnectDevice(device.getAddress());
        }
    }

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        // Only logs the PHY values; nothing here depends on them.
        LgUtil.i(TAG, "onPhyUpdate  txPhy:" + txPhy + "rxPhy:" + rxPhy + "status:" + status);
        super.onPhyUpdate(gatt, txPhy, rxPhy, status);
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        LgUtil.i(TAG, "onPhyRead    txPhy:" + txPhy + "rxPhy:" + rxPhy + "status:" + status);
        super.onPhyRead(gatt, txPhy, rxPhy, status);
    }

    /**
     * Built on the main looper during field initialisation, before the constructor body runs, so
     * every timer is handled on the main thread whichever thread armed it. The what values used as
     * timeouts are 1 for discovery, 2 for MTU, 3 for enabling notifications, 7 for connecting, and
     * 4 and 8 for scanning.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                case 5:
                    disConnectDevice();

                    Message messages = Message.obtain();
                    messages.what = 5;
                    iBluetoothInterface.traverseListener(messages);
                    break;
                default:
                    break;
                case 1:
                    LgUtil.e(TAG, "发现服务未响应，断开连接");
                    disConnectDevice();
                    Message message1 = Message.obtain();
                    message1.what = 5;
                    iBluetoothInterface.traverseListener(message1);
                    break;
                case 2:
                    LgUtil.e(TAG, "请求mtu未响应，断开连接");
                    disConnectDevice();
                    Message message2 = Message.obtain();
                    message2.what = 5;
                    iBluetoothInterface.traverseListener(message2);
                    break;
                case 3:
                    LgUtil.e(TAG, "请求读写未响应，断开连接");
                    disConnectDevice();
                    Message message3 = Message.obtain();
                    message3.what = 5;
                    iBluetoothInterface.traverseListener(message3);
                    break;
                case 4:
                    // what 5 is reported even when the scan had already stopped, so the caller
                    // learns in this branch that the attempt ended.
                    if (isScaning) {
                        isScaning = false;
                        LgUtil.i(TAG, "handleMessage：扫描超时，关闭扫描");
                        iBluetoothInterface.stopScanner(BleBinder.this);
                    }
                    Message message4 = Message.obtain();
                    message4.what = 5;
                    iBluetoothInterface.traverseListener(message4);
                    break;
                case 7:
                    disConnectDevice();
                    Message message5 = Message.obtain();
                    message5.what = 5;
                    iBluetoothInterface.traverseListener(message5);
                    break;
                case 8:
                    //延迟查询系统连接的蓝牙
                    List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);

                    for (BluetoothDevice device : connectedDevices) {
                        if (needConnectDevice.equalsIgnoreCase(device.getAddress()) || needConnectDevice.equalsIgnoreCase(device.getName())) {
                            if (bluetoothGatt == null) {
                                LgUtil.e(TAG, "handleMessage:蓝牙发生错误");
                                Message message6 = Message.obtain();
                                message6.what = 12;//蓝牙发生错误
                                iBluetoothInterface.traverseListener(message6);
                            }
                        }
                    }


                    break;
            }
        }
    };

}
