/*
 * Drives one Bluetooth Low Energy link. A connect request starts a scan, and a matching
 * advertisement starts a GATT connection. The connection callbacks then discover the service,
 * request a larger MTU and enable notifications, and report setup to the listener with what = 4.
 * Outgoing data is queued in writeBuffer and sent in splitCount-sized chunks, one per write
 * callback, with isOver marking whether a chain is in flight. Incoming notifications are appended
 * to readBuffer and cut into packets that start with 0x89 0x89, which are parsed and forwarded
 * with what = 7 or answered by resending the last write. Each step posts a timeout message to a
 * main-thread handler that the next callback removes, and a timeout or failed step tears the link
 * down and reports what = 5.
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
 * 低功耗蓝牙连接：扫描、连接、分包写入以及接收数据包解析
 */
public class BleYJBinder extends BluetoothGattCallback implements BluetoothBinderInterface, BluetoothAdapter.LeScanCallback {
    private static final String TAG = "BleYJBinder";

    // 蓝牙服务
    private BluetoothGatt bluetoothGatt;
    private Context context;
    // 是否正在扫描
    private volatile boolean isScaning;
    // 是否正在连接中
    private volatile boolean isConnecting;
    // 蓝牙适配器
    private BluetoothAdapter adapter;
    // 蓝牙管理器
    private BluetoothManager bluetoothManager;
    // 需要连接的设备名称或地址
    private String needConnectDevice;
    //当前连接的设备
    private BluetoothDevice connectedDevice;

    // 写特征
    private BluetoothGattCharacteristic writeCharacteristic;
    // 通知特征
    private BluetoothGattCharacteristic notifyCharacteristic;
    // 蓝牙接口
    private IBluetoothInterface iBluetoothInterface;
    // 分包大小
    private int splitCount = 20;

    /**
     * Holds queued outgoing bytes across calls; splitBuffer consumes it chunk by chunk and a
     * refused or failed write clears it entirely.
     */
    private ByteBuf writeBuffer = Unpooled.buffer();
    /**
     * Holds received bytes that do not yet form a whole packet, so a packet can span several
     * notifications.
     */
    private ByteBuf readBuffer = Unpooled.buffer();

    // 当前写入数据是否结束，结束的话表示下一包数据可以写入了
    private volatile boolean isOver = true;

    // 请求的 MTU 大小
    private static final int REQUEST_MTU = 517;
    // 设备请求重发时使用的上一次写入数据
    private byte[] tryAgainData;
    // 超时检测
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread. Codes 1, 2, 3, 4 and 7 are timeouts for service discovery, MTU,
        // notification setup, scanning and connecting, each removed by the callback that ends its
        // step; codes 0 and 5 get the same teardown. Every case except 8 ends by sending what = 5
        // to the listener.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                case 5:
                    disConnectDevice();

                    Message result = Message.obtain();
                    result.what = 5;
                    iBluetoothInterface.traverseListener(result);
                    break;
                //发现服务超时
                case 1:
                    LgUtil.e(TAG, "发现服务器未响应，断开连接");
                    disConnectDevice();

                    result = Message.obtain();
                    result.what = 5;
                    iBluetoothInterface.traverseListener(result);
                    break;
                //请求mtu超时
                case 2:
                    LgUtil.e(TAG, "请求mtu未响应，断开连接");
                    disConnectDevice();

                    result = Message.obtain();
                    result.what = 5;
                    iBluetoothInterface.traverseListener(result);
                    break;
                case 3:
                    //请求读写超时
                    LgUtil.e(TAG, "请求读写未响应，断开连接");
                    disConnectDevice();

                    result = Message.obtain();
                    result.what = 5;
                    iBluetoothInterface.traverseListener(result);
                    break;

                //扫描超时
                case 4:
                    // Unlike the other timeouts this one does not call disConnectDevice; it stops
                    // the scanner only if isScaning still holds, and still reports what = 5.
                    if (isScaning) {
                        isScaning = false;
                        LgUtil.i(TAG, "handleMessage：扫描超时，关闭扫描");
                        iBluetoothInterface.stopScanner(BleYJBinder.this);
                    }
                    result = Message.obtain();
                    result.what = 5;
                    iBluetoothInterface.traverseListener(result);
                    break;
                //连接超时
                case 7:
                    disConnectDevice();

                    result = Message.obtain();
                    result.what = 5;
                    iBluetoothInterface.traverseListener(result);
                    break;
                case 8:
                    //目标设备已被系统连接，但本地没有建立 GATT 时报错
                    List<BluetoothDevice> connectionDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                    for (BluetoothDevice bluetoothDevice : connectionDevices) {
                        if ((needConnectDevice.equalsIgnoreCase(bluetoothDevice.getAddress()) || needConnectDevice.equalsIgnoreCase(bluetoothDevice.getName())) && bluetoothGatt == null) {
                            LgUtil.e(TAG, "handleMessage:蓝牙发生错误");
                            Message internalResult = Message.obtain();
                            internalResult.what = 12;
                            iBluetoothInterface.traverseListener(internalResult);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The adapter stays null when the system returns no BluetoothManager; connectDevice and
     * isConnectedDevice then return false.
     */
    public BleYJBinder(Context context, IBluetoothInterface iBluetoothInterface) {
        this.context = context;
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (bluetoothManager != null) {
            adapter = bluetoothManager.getAdapter();
        }
        this.iBluetoothInterface = iBluetoothInterface;
    }

    /**
     * Compares only with the device recorded in the STATE_CONNECTED callback, so it is false until
     * that callback has run and again after any disconnect or onDestroy.
     */
    @Override
    public synchronized boolean isConnectedDevice(String addressOrName) {
        if (adapter == null)
            return false;
        if (addressOrName == null)
            return false;
        if (connectedDevice == null) {
            return false;
        } else {
            // checkBluetoothAddress accepts only upper-case colon-separated addresses, so any
            // other string, including a lower-case address, is compared with the device name
            // instead.
            if (BluetoothAdapter.checkBluetoothAddress(addressOrName)) {
                return addressOrName.equalsIgnoreCase(connectedDevice.getAddress());
            } else {
                return addressOrName.equalsIgnoreCase(connectedDevice.getName());
            }
        }
    }

    /**
     * Returns whether the scan could start, not whether a connection exists; the connection itself
     * is made later from onLeScan.
     */
    @Override
    public synchronized boolean connectDevice(String addressOrName) {
        LgUtil.d(TAG, "==================  connectDevice ========================");
        LgUtil.d(TAG, "addressOrName ==" + addressOrName);
        if (adapter == null)
            return false;
        if (TextUtils.isEmpty(addressOrName))
            return false;
        // A value containing a colon is upper-cased so the stored target has the same form as the
        // addresses getAddress reports.
        if (addressOrName.contains(":"))
            addressOrName = addressOrName.toUpperCase();
        return scanDevice(addressOrName);
    }

    // 连接蓝牙设备
    private void macConnectDevice(String mac) {
        // Called only from onLeScan with the address of the matched device. autoConnect is false,
        // so this is a direct attempt; from API 23 the LE transport is forced so dual-mode devices
        // are not reached over classic Bluetooth.
        BluetoothDevice remoteDevice = adapter.getRemoteDevice(mac);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothGatt = remoteDevice.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = remoteDevice.connectGatt(context, false, this);
        }
        boolean isSuccess = bluetoothGatt != null;
        LgUtil.i(TAG, "connectDevice 正在连接设备 MAC " + mac + "；" + (isSuccess ? "连接中..." : "连接失败"));
        // isConnecting stays true until a state callback arrives; disConnectDevice uses it to
        // decide whether it must close the GATT itself.
        isConnecting = isSuccess;
        // Timeout 7 is removed at the start of onConnectionStateChange. It is posted even when
        // connectGatt returned null, so a failed start is still reported as what = 5 after 5 s.
        handler.sendEmptyMessageDelayed(7, 5 * 1000);
    }

    // 开始扫描，扫描到匹配的设备后进行连接
    private boolean scanDevice(String btName) {
        // The target is stored before the scan starts because onLeScan compares every
        // advertisement with it.
        needConnectDevice = btName;
        boolean isScan = iBluetoothInterface.startScanner(this);
        isScaning = isScan;
        if (isScan) {
            // Both 10 s messages are removed together in onLeScan on a match; otherwise 4 stops
            // the scan and 8 checks for a system-level connection to the target.
            handler.sendEmptyMessageDelayed(4, 10 * 1000);
            handler.sendEmptyMessageDelayed(8, 10 * 1000);
            LgUtil.i(TAG, "scanDevice:开启扫描");
        } else {
            LgUtil.e(TAG, "scanDevice:无法开启扫描");
        }
        return isScan;
    }

    /**
     * The key is ignored by this binder.
     */
    @Override
    public void setKey(String key) {

    }

    /**
     * Full reset, used by the owner and by the callbacks after a failed setup step. isOver is
     * reset so the next writeBluetoothData starts a new chain at once.
     */
    @Override
    public synchronized void onDestroy() {
        isOver = true;
        writeBuffer.clear();
        readBuffer.clear();
        disConnectDevice();
        refreshDeviceCache();
        // Removing every handler message cancels all pending timeouts, so a reset done inside a
        // callback does not later fire a second what = 5.
        handler.removeCallbacksAndMessages(null);
        writeCharacteristic = null;
        notifyCharacteristic = null;
        connectedDevice = null;
    }

    /**
     * Clears the internal cache and forces a refresh of the services from the remote device.
     */
    public boolean refreshDeviceCache() {
        // Calls the hidden BluetoothGatt.refresh method by reflection to drop the cached service
        // table. Returns its result, or false when there is no GATT or the call throws, for
        // example because the method does not exist.
        BluetoothGatt localBluetoothGatt = bluetoothGatt;
        if (localBluetoothGatt != null) {
            try {
                BluetoothGatt gatt = localBluetoothGatt;
                Method localMethod = gatt.getClass().getMethod("refresh");
                if (localMethod != null) {
                    boolean bool = ((Boolean) localMethod.invoke(bluetoothGatt)).booleanValue();
                    return bool;
                }
            } catch (Exception localException) {
                LgUtil.i(TAG, "An exception occured while refreshing device");
            }
        }
        return false;
    }

    /**
     * Only a connect that has not yet produced a state callback is closed here. A connected GATT
     * is just asked to disconnect and stays set; the STATE_DISCONNECTED callback then closes it,
     * clears the field and reports what = 5.
     */
    @Override
    public synchronized void disConnectDevice() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            if (isConnecting) {
                isConnecting = false;
                refreshDeviceCache();
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
        }
        // Also ends a scan still in progress, since a disconnect request can come before any
        // device was found.
        if (iBluetoothInterface != null && isScaning) {
            LgUtil.i(TAG, "disConnectDevice：关闭扫描");
            iBluetoothInterface.stopScanner(this);
        }
        connectedDevice = null;
    }

    /**
     * The write characteristic is set only in onServicesDiscovered, so writes fail before setup.
     * Data is always appended to writeBuffer, and if a chain is in flight it is sent later by
     * onCharacteristicWrite while true is returned at once. Example with splitCount 20 and 45
     * bytes: this call writes 20, then the write callbacks send 20 and 5.
     */
    @Override
    public synchronized boolean writeBluetoothData(byte[] data) {
        if (data == null) {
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
        // Kept so that a packet with instruction 0x38 in appendBuffer can resend it; it is the
        // whole array passed in, not the last chunk.
        tryAgainData = data;
        //这里属性错误会造成写入队列异常！！！！
        if (writeCharacteristic.getWriteType() != BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
            // Every chunk goes out as a write without response; the chain still advances one chunk
            // per onCharacteristicWrite callback.
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        }
        writeBuffer.writeBytes(data);
        if (!isOver) {
            LgUtil.e(TAG, "writeBluetoothData: 写入队列，等待执行 ");
            return true;
        }
        byte[] val;
        if ((val = splitBuffer()) != null) {
            writeCharacteristic.setValue(val);
        }
        if (bluetoothGatt != null) {
            // isOver is cleared before the write so that any writeBluetoothData call made before
            // the callback only queues its data. A refused write clears the whole queue, including
            // bytes queued by earlier calls, and returns false.
            isOver = false;
            boolean isWrite = bluetoothGatt.writeCharacteristic(writeCharacteristic);
            if (!isWrite) {
                isOver = true;
                writeBuffer.clear();
            }
            return isWrite;
        }
        return false;
    }

    /**
     * GATT 连接状态改变时的回调。
     *
     * @param gatt     返回被连接的GATT服务，用于调用后续的API。
     * @param status   如果没错返回GATT_SUCCESS。
     * @param newState 返回一个合理的 GATT_* 等级。
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // The connect timeout is removed before taking the lock. Callbacks may run off the main
        // thread, so the state changes below share the monitor of the synchronized methods.
        super.onConnectionStateChange(gatt, status, newState);
        //移除连接超时检测
        handler.removeMessages(7);

        synchronized (this) {
            LgUtil.i(TAG, "onConnectionStateChange: newState:" + newState + "; status:" + status + "    " + ((newState == BluetoothProfile.STATE_CONNECTED) ? "连接成功" : ("连接失败:")));
            // The field takes the callback's GATT, so the close below acts on the instance that
            // reported the change.
            bluetoothGatt = gatt;
            switch (newState) {
                //连接断开时
                case BluetoothProfile.STATE_DISCONNECTED:
                    isConnecting = false;
                    // The status branches only log; every disconnect, whatever its status,
                    // releases the GATT and reports what = 5 below.
                    switch (status) {
                        case 0:
                            //APP 主动断开
                            LgUtil.e(TAG, "onConnectionStateChange: APP 主动断开");

                            break;
                        case 8:
                            //设备主动断开
                            LgUtil.e(TAG, "onConnectionStateChange:  设备主动断开 ");

                            break;
                        case 22:
                            LgUtil.e(TAG, "onConnectionStateChange:  gatt close ");

                            break;
                        case 133:
                            LgUtil.e(TAG, "onConnectionStateChange:  连接不到设备 ");

                            break;
                        default:
                            break;
                    }

                    // Closing here releases the GATT for both remote and local disconnects;
                    // disConnectDevice relies on this for a link that was already connected.
                    bluetoothGatt.close();
                    refreshDeviceCache();
                    bluetoothGatt = null;
                    connectedDevice = null;

                    LgUtil.e(TAG, "onConnectionStateChange:  释放资源 ");
                    Message message = Message.obtain();
                    message.what = 5;
                    iBluetoothInterface.traverseListener(message);
                    break;
                //连接成功时
                case BluetoothProfile.STATE_CONNECTED:
                    //连接状态
                    isConnecting = false;
                    //获取设备
                    connectedDevice = gatt.getDevice();
                    //开始发现服务
                    boolean isSuccess = gatt.discoverServices();
                    if (isSuccess) {
                        LgUtil.i(TAG, "onConnectionStateChange: 开始发现服务...");
                        // Timeout 1 is removed in onServicesDiscovered.
                        handler.sendEmptyMessageDelayed(1, 5 * 1000);
                    }
                    //发现服务失败
                    else {
                        // onDestroy below calls disConnectDevice with isConnecting already false,
                        // so the GATT is only disconnected and is closed by the disconnect
                        // callback that follows.
                        LgUtil.e(TAG, "onConnectionStateChange: 发现服务失败");
                        //失败则掐断服务重连
                        onDestroy();
                        Message message1 = Message.obtain();
                        message1.what = 5;
                        iBluetoothInterface.traverseListener(message1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // Removes timeout 1 first; both failure branches below reset everything with onDestroy and
        // report what = 5.
        handler.removeMessages(1);
        synchronized (this) {
            Message message = Message.obtain();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LgUtil.d(TAG,"UUIDManager.serviceUuid =="+UUIDManager.serviceUuid);
                // The service and characteristic UUIDs come from static strings in UUIDManager,
                // and UUID.fromString throws on a malformed string. A characteristic missing from
                // the service leaves its field null.
                BluetoothGattService service = gatt.getService(UUID.fromString(UUIDManager.serviceUuid));
                if (service != null) {
                    LgUtil.i(TAG, "onServicesDiscovered： 已发现相应服务");
                    writeCharacteristic = service.getCharacteristic(UUID.fromString(UUIDManager.writeUuid));
                    notifyCharacteristic = service.getCharacteristic(UUID.fromString(UUIDManager.notifyUuid));
                    // Below API 21 requestMtu does not exist, so notifications are enabled at once
                    // and splitCount keeps its default of 20.
                    if (Build.VERSION.SDK_INT < 21) {
                        BluetoothUtils.enableNotification(gatt, true, notifyCharacteristic);
                    } else {
                        // The device may grant less than 517; onMtuChanged receives the agreed
                        // value, removes timeout 2 and then enables notifications.
                        boolean isRequestMtuSuccess = gatt.requestMtu(REQUEST_MTU);
                        if (isRequestMtuSuccess) {
                            LgUtil.i(TAG, "onServicesDiscovered： 请求mtu中...");
                            handler.sendEmptyMessageDelayed(2, 5 * 1000);
                        } else {
                            // If the request cannot be sent, chunks stay at the current
                            // splitCount. No timeout 3 is posted on this path or on the one below
                            // API 21.
                            BluetoothUtils.enableNotification(gatt, true, notifyCharacteristic);
                        }
                    }
                } else {
                    //失败则掐断服务重连
                    onDestroy();
                    LgUtil.e(TAG, "onServicesDiscovered: 未发现服务");
                    message.what = 5;
                    iBluetoothInterface.traverseListener(message);
                }
            } else {
                //失败则掐断服务重连
                onDestroy();
                message.what = 5;
                iBluetoothInterface.traverseListener(message);
                LgUtil.e(TAG, "onServicesDiscovered: status:" + status);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Every notification goes to appendBuffer, whichever characteristic sent it; packet
        // framing is done there.
        LgUtil.i(TAG, "接收数据:" + BlueDataUtils.bytesToHexString(characteristic.getValue()));
        /*****************************接收逻辑**************************************/
        appendBuffer(characteristic.getValue());
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // 返回写入请求的结果。
        if (status == BluetoothGatt.GATT_SUCCESS) {
            LgUtil.d(TAG, "==========================onCharacteristicWrite=============================");
            byte[] val;
            // Drains writeBuffer one chunk per successful write. Only an empty buffer marks the
            // write as over and notifies the listener with what = 8. A failed write stops the
            // chain, drops the rest of the queue and marks the write as over. A denied write stops the chain without resetting
            // isOver.
            if ((val = splitBuffer()) != null) {
                isOver = false;
                characteristic.setValue(val);
                if (!bluetoothGatt.writeCharacteristic(characteristic)) {
                    isOver = true;
                    writeBuffer.clear();
                }
            } else {
                // One what = 8 covers everything queued since the chain began, so several
                // writeBluetoothData calls made during one chain give a single completion message.
                isOver = true;
                //全部分包写完，通知上层
                Message message = Message.obtain();
                message.what = 8;
                iBluetoothInterface.traverseListener(message);
                Log.d(TAG, "onCharacteristicWrite: message " + message);
            }
        } else if (status == BluetoothGatt.GATT_FAILURE) {
            //Characteristic 写失败
            isOver = true;
            writeBuffer.clear();
            LgUtil.e(TAG, "sendData: fail: " + BlueDataUtils.bytesToHexString(characteristic.getValue()));
        } else if (status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
            LgUtil.e(TAG, "sendData: not permission: " + characteristic.getUuid().toString());
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        Message message = Message.obtain();
        // Read results reuse code 7 but carry the raw byte array instead of a parsed
        // NBPackageResult, and are sent whatever the status, so listeners must check the type of
        // obj.
        message.what = 7;
        message.obj = characteristic.getValue();
        Log.d(TAG, " BleBinder1  onCharacteristicRead  message : " + message);
        iBluetoothInterface.traverseListener(message);
    }

    /**
     * 按分包大小取出下一包待写入数据
     *
     * @return 下一包数据，没有待写入数据时返回 null
     */
    private synchronized byte[] splitBuffer() {
        // Shared by the first write and by each write callback; reading moves writeBuffer's reader
        // index past the returned chunk.
        LgUtil.d(TAG, ":writeBuffer.readableBytes()=" + writeBuffer.readableBytes() + ":splitCount=" + splitCount);
        ByteBuf byteBuf;
        // Example with splitCount 20 and 45 readable bytes: successive calls return 20, 20 and 5
        // bytes, then null.
        if (writeBuffer.readableBytes() >= splitCount) {
            byteBuf = writeBuffer.readBytes(splitCount);
            return byteBuf.array();
        } else if (writeBuffer.readableBytes() > 0 && writeBuffer.readableBytes() < splitCount) {
            byteBuf = writeBuffer.readBytes(writeBuffer.readableBytes());
            return byteBuf.array();
        } else {
            // With nothing left, discardReadBytes drops the consumed bytes so the buffer does not
            // keep growing across chains.
            writeBuffer.discardReadBytes();
        }
        return null;
    }

    /**
     * 拼接接收到的数据，并按包头 8989 解析出完整的数据包
     *
     * @param val 接收到的数据
     */
    private synchronized void appendBuffer(byte[] val) {
        Log.d(TAG, "appendBuffer: ");
        // Null or empty notifications are ignored.
        if (val == null || val.length <= 0) {
            return;
        }

        // Consumed bytes are dropped before appending so the buffer holds only unparsed data.
        readBuffer.discardReadBytes();
        readBuffer.writeBytes(val);

        Log.d(TAG, "readBuffer.readable(): " + readBuffer.readable());

        Log.d(TAG, "while  1 ");
        // Loops until the buffer is empty or a packet is incomplete, so one notification can yield
        // several packets.
        while ((readBuffer.readable())) {
            //检测是否包含头89 89
            while (readBuffer.readable()) {
                Log.d(TAG, "while  2 ");
                // Searches for the header: a byte other than 0x89 is skipped alone, and a 0x89
                // followed by anything else is skipped with its follower. A lone trailing 0x89 is
                // kept, since its partner may come in the next notification.
                if (readBuffer.getByte(readBuffer.readerIndex()) != (byte) 0x89) {

                    Log.d(TAG, "if 1");
                    readBuffer.readerIndex(readBuffer.readerIndex() + 1);
                    LgUtil.w(TAG, "appendBuffer:第一位不是89;");
                    continue;
                }
                if (readBuffer.readableBytes() > 1 && readBuffer.getByte(readBuffer.readerIndex() + 1) != (byte) 0x89) {
                    Log.d(TAG, "if 2");
                    readBuffer.readerIndex(readBuffer.readerIndex() + 2);
                    LgUtil.w(TAG, "appendBuffer:包头不是8989;");
                    continue;
                }
                break;
            }
            // Compacting puts the header at index 0, which the absolute getBytes(10, ...) below
            // relies on.
            readBuffer.discardReadBytes();
            // At least 12 bytes are needed because the length field is the 2 bytes at offsets 10
            // and 11.
            if (readBuffer.readableBytes() < 12) {
                LgUtil.w(TAG, "appendBuffer:数据包长度不够12");
                return;
            }
            byte[] lenBt = new byte[2];
            readBuffer.getBytes(10, lenBt, 0, 2);
            int len = ByteConvert.bytesToUshort(lenBt);
            // A length above 500 is treated as corrupt: the whole buffer, including any later
            // bytes, is discarded rather than searched for the next header.
            if (len > 500) {
                readBuffer.clear();
                LgUtil.e(TAG, "appendBuffer:数据包可能异常：" + len);
                return;
            }
            // A full packet is len + 13 bytes: the 12 bytes through the length field, len further
            // bytes and one more. Example: len 20 needs 33 bytes; with 25 buffered the method
            // waits, and with 40 it takes 33 and loops on the remaining 7.
            if (readBuffer.readableBytes() < len + 13) {
                LgUtil.w(TAG, "appendBuffer:数据包长度不够" + (len + 13) + ",继续等待下一包数据");
                return;
            }
            ByteBuf byteBuf = readBuffer.readBytes(len + 13);
            NBPackageResult nbPackageResult = null;
            try {
                // A null result and an exception both count as a failed parse; the packet's bytes
                // are already consumed, so the loop goes on with what follows.
                nbPackageResult = BlueDataUtils.parseCode(byteBuf.array());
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
                // Parse failures are reported as what = 9 with a null obj.
                message.what = 9;
                message.obj = null;
                iBluetoothInterface.traverseListener(message);
                Log.d(TAG, "BleBinder  appendBuffer message " + message);
                continue;
            }

            //设备请求重发上一次的数据
            if (nbPackageResult.getInstruct() == 0x38) {
                LgUtil.w(TAG, "appendBuffer:设备请求重发一次");
                // writeBluetoothData takes the same monitor, which this thread already holds. It
                // queues tryAgainData again, or returns false if nothing has been written yet or
                // there is no GATT.
                writeBluetoothData(tryAgainData);
            } else {

                Message message = Message.obtain();
                message.what = 7;
                message.obj = nbPackageResult;
                // Instruction 0x18 goes through the two-argument traverseListener with true; all
                // other parsed packets use the one-argument form.
                if (nbPackageResult.getInstruct() == 0x18) {
                    iBluetoothInterface.traverseListener(message,true);
                } else {
                    Log.d(TAG, "回调数据 message =  " + message);
                    iBluetoothInterface.traverseListener(message);
                }

            }
        }
    }

    /**
     * 分包尺寸响应
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        handler.removeMessages(2);
        LgUtil.i(TAG, "onMtuChanged：mtu=" + mtu + ",status=" + (status == BluetoothGatt.GATT_SUCCESS));
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Each ATT write spends 3 bytes on opcode and handle, so 517 gives chunks of 514 and
            // the default 23 gives 20. On failure the previous size stays.
            splitCount = mtu - 3;
        }
        // Timeout 3 is posted before the descriptor write and removed in onDescriptorWrite.
        handler.sendEmptyMessageDelayed(3, 5 * 1000);
        BluetoothUtils.enableNotification(gatt, true, notifyCharacteristic);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        // Sends what = 4 once the descriptor write completes, whatever its status.
        handler.removeMessages(3);
        LgUtil.i(TAG, "onDescriptorWrite:status:" + (status == BluetoothGatt.GATT_SUCCESS));

        Message message = Message.obtain();
        message.what = 4;
        iBluetoothInterface.traverseListener(message);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null)
            return;
        // Only a matching advertisement cancels the scan timeout. Message 4 therefore fires
        // if the target is not seen within 10 s.

        LgUtil.i(TAG, "需要连接 " + needConnectDevice + "，扫描到  name:" + device.getName() + " mac:" + device.getAddress());
        // Matches the target against both the advertised name and the address, ignoring case; a
        // device without a name can match only by address.
        if (this.needConnectDevice.equalsIgnoreCase(device.getName()) || device.getAddress().equalsIgnoreCase(this.needConnectDevice)) {
            // The first match cancels both scan messages and stops scanning before connecting to
            // the reported address.
            handler.removeMessages(4);
            handler.removeMessages(8);
            iBluetoothInterface.stopScanner(this);
            isScaning = false;
            LgUtil.i(TAG, "onLeScan 停止扫描");

            //连接蓝牙
            macConnectDevice(device.getAddress());
        }
    }

    /**
     * Logging only; PHY changes do not affect chunk size or connection state.
     */
    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        LgUtil.i(TAG, "onPhyUpdate  txPhy:" + txPhy + "rxPhy:" + rxPhy + "status:" + status);
        super.onPhyUpdate(gatt, txPhy, rxPhy, status);
    }


    /**
     * Logging only, like onPhyUpdate.
     */
    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        LgUtil.i(TAG, "onPhyRead    txPhy:" + txPhy + "rxPhy:" + rxPhy + "status:" + status);
        super.onPhyRead(gatt, txPhy, rxPhy, status);
    }
}
