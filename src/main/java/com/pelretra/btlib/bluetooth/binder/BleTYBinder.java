/*
 * Connects to one BLE device and exchanges framed, XOR-masked packets with it. connectDevice or
 * isConnectedDevice starts a scan. onLeScan picks the target and connects. The GATT callbacks then
 * run in order: discover the service, request the MTU, enable notifications and report readiness.
 * Each stage posts a timeout to the main-looper handler, and the callback that finishes the stage
 * cancels it; any failure reports what=5 to iBluetoothInterface. Outgoing bytes queue in
 * writeBuffer, and splitBuffer drains them one packet per onCharacteristicWrite, with isOver
 * marking whether a write is in flight. State is shared through the NetworkRecordlist singleton.
 * While its ims is 0, the first notification carries a key that appendBuffer decrypts and stores,
 * and it then sets ims to 1; from then on both directions mask bytes with that key.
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

import com.pelretra.btlib.bean.btresult.TYPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BluetoothBinderInterface;
import com.pelretra.btlib.bluetooth.BluetoothUtils;
import com.pelretra.btlib.bluetooth.IBluetoothInterface;
import com.pelretra.btlib.bluetooth.TYBlueDataUtils;
import com.pelretra.btlib.bluetooth.UUIDManager;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.CXAESUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Serves both as the GATT callback for its own connection and as the legacy LE scan callback
 * passed to iBluetoothInterface.startScanner, so scan results and GATT events land on the same
 * instance and share its fields.
 */
public class BleTYBinder extends BluetoothGattCallback implements BluetoothBinderInterface, BluetoothAdapter.LeScanCallback {

    private static final String TAG = "BleTYBinder";
    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter adapter;
    private BluetoothGatt bluetoothGatt;
    private BluetoothDevice connectedDevice;
    /**
     * Receives every status report as a Message through traverseListener and owns starting and
     * stopping the scanner; never null-checked except in disConnectDevice, so it must be supplied.
     */
    private IBluetoothInterface iBluetoothInterface;
    /**
     * Target set by scanDevice and compared case-insensitively in onLeScan and in the 10 s check,
     * so it must be non-null before any scan result or message 8 arrives.
     */
    private String needConnectDevice;
    /**
     * Both characteristics are looked up by the same UUID in onServicesDiscovered and cleared in
     * onDestroy; writeBluetoothData refuses to send while writeCharacteristic is null.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    //蓝牙连接状态,true:正在连接
    private volatile boolean isConnecting;
    //蓝牙扫描状态,true:正在扫描
    private volatile boolean isScaning;
    /**
     * Requested after service discovery on API 21 and later; if granted, onMtuChanged sets
     * splitCount to the MTU minus 3, e.g. 517 gives 514.
     */
    private static final int REQUEST_MTU = 517;


    /**
     * When the system returns no BluetoothManager the adapter stays null, and both connect entry
     * points then return false at once.
     */
    public BleTYBinder(Context context, IBluetoothInterface iBluetoothInterface) {
        this.context = context;
        if (this.bluetoothManager == null)
            this.bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) adapter = bluetoothManager.getAdapter();
        this.iBluetoothInterface = iBluetoothInterface;
    }

    @Override
    public synchronized boolean isConnectedDevice(String addressOrName) {
        if (adapter == null) return false;
        if (TextUtils.isEmpty(addressOrName)) return false;
        // Input containing a colon is treated as a MAC and upper-cased; later comparisons ignore
        // case anyway, and onLeScan also searches the raw scan record for this text.
        if (addressOrName.contains(":")) addressOrName = addressOrName.toUpperCase();
        LgUtil.d(TAG, "================== return   addressOrName ==" + addressOrName);
        return scanDevice(addressOrName);
    }

    @Override
    public void setKey(String key) {
    }


    @Override
    public synchronized boolean connectDevice(String addressOrName) {
        LgUtil.d(TAG, "==================  connectDevice ========================");
        LgUtil.d(TAG, "addressOrName ==" + addressOrName);
        if (adapter == null) return false;
        if (TextUtils.isEmpty(addressOrName)) return false;
        if (addressOrName.contains(":")) addressOrName = addressOrName.toUpperCase();
        LgUtil.d(TAG, "================== return   addressOrName ==" + addressOrName);
        return scanDevice(addressOrName);
    }

    /**
     * Called from onLeScan once the target is seen. autoConnect false makes a single direct
     * attempt, and on M and later TRANSPORT_LE forces the LE transport. isConnecting records
     * whether a gatt handle came back, which decides whether disConnectDevice closes it. Message 7
     * disconnects after 5 s unless onConnectionStateChange removes it first.
     */
    private void macConnectDevice(String address) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothGatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = device.connectGatt(context, false, this);
        }
        boolean flag = bluetoothGatt != null;
        LgUtil.i(TAG, "connectDevice " + "正在连接设备 MAC " + address + "；" + (flag ? "连接中..." : "连接失败"));
        isConnecting = flag;
        handler.sendEmptyMessageDelayed(7, 5000);
    }

    /**
     * 开启蓝牙扫描，在4s后没有扫描到设备就主动停止
     *
     * @param btName 需要连接的蓝牙名称或mac地址
     */
    private boolean scanDevice(String btName) {
        // Stored before the scan starts because onLeScan and message 8 both read it.
        needConnectDevice = btName;
        boolean flag = iBluetoothInterface.startScanner(this);
        isScaning = flag;

        if (flag) {
            // Message 4 ends the scan after 4 s and reports what=5; message 8 at 10 s checks
            // whether the target is already connected at system level without a gatt here.
            // onLeScan removes both when it finds the target.
            handler.sendEmptyMessageDelayed(4, 4000);
            //10s后检查蓝牙连接状态
            handler.sendEmptyMessageDelayed(8, 10000);
            LgUtil.i(TAG, "scanDevice:开启扫描");
        } else {
            LgUtil.e(TAG, "scanDevice:无法开启扫描");
            // A scan that cannot start tears down everything, including any earlier gatt and
            // pending timeouts.
            onDestroy();
        }

        return flag;
    }

    @Override
    public synchronized void onDestroy() {
        //擦除蓝牙下发
        isOver = true;
        writeBuffer.clear();
        readBuffer.clear();
        disConnectDevice();
        // Has an effect only when disConnectDevice left bluetoothGatt set, that is when
        // isConnecting was already false.
        refreshDeviceCache();
        handler.removeCallbacksAndMessages(null);
        writeCharacteristic = null;
        notifyCharacteristic = null;
        connectedDevice = null;
    }

    /**
     * 利用反射清除设备缓存
     */
    public boolean refreshDeviceCache() {
        if (bluetoothGatt != null) {
            try {
                // getMethod throws rather than returning null when the method is absent, so that
                // case lands in the catch and the result is false.
                Method localMethod = bluetoothGatt.getClass().getMethod("refresh");
                if (localMethod != null) {
                    return (Boolean) localMethod.invoke(bluetoothGatt);
                }
            } catch (Exception localException) {
                LgUtil.i(TAG, "An exception occured while refreshing device");
            }
        }
        return false;
    }

    /**
     * Runs on the main looper. Each stage timeout is posted here and removed by the GATT callback
     * that completes the stage; whichever stage times out, the listener gets what=5.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 0 and 5 are handled like the stage timeouts; nothing in this class posts them.
                case 0:
                case 5:
                {
                    disConnectDevice();
                    Message message = Message.obtain();
                    message.what = 5;
                    iBluetoothInterface.traverseListener(message);
                }
                break;
                case 1: //发现服务超时
                {
                    LgUtil.e(TAG, "发现服务未响应，断开连接");
                    disConnectDevice();
                    Message message = Message.obtain();
                    message.what = 5;
                    iBluetoothInterface.traverseListener(message);
                }
                break;
                case 2: //mtu请求超时
                {
                    LgUtil.e(TAG, "请求mtu未响应，断开连接");
                    disConnectDevice();
                    Message message = Message.obtain();
                    message.what = 5;
                    iBluetoothInterface.traverseListener(message);
                }
                break;
                case 3: //请求读写超时
                {
                    LgUtil.e(TAG, "请求读写未响应，断开连接");
                    disConnectDevice();
                    Message message = Message.obtain();
                    message.what = 5;
                    iBluetoothInterface.traverseListener(message);
                }
                break;
                // Reached 4 s after a scan started if onLeScan never matched; what=5 is reported
                // even when the scan had already been stopped elsewhere.
                case 4://最长时间扫描限制
                {
                    if (isScaning) {
                        isScaning = false;
                        LgUtil.i(TAG, "handleMessage：扫描超时，关闭扫描");
                        iBluetoothInterface.stopScanner(BleTYBinder.this);
                    }
                    Message message = Message.obtain();
                    message.what = 5;
                    iBluetoothInterface.traverseListener(message);
                }
                break;
                case 7: //连接没有有效的响应 超时
                {
                    disConnectDevice();
                    Message message = Message.obtain();
                    message.what = 5;
                    iBluetoothInterface.traverseListener(message);
                }
                break;
                case 8://检查蓝牙是否连接成功
                {
                    // Looks for the target among devices the manager reports as connected for
                    // profile 7, matching either address or name; a match while this binder holds
                    // no gatt reports what=12 instead of connecting.
                    List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(7);
                    for (BluetoothDevice device : connectedDevices) {
                        if (needConnectDevice.equalsIgnoreCase(device.getAddress()) || needConnectDevice.equalsIgnoreCase(device.getName())) {
                            if (bluetoothGatt == null) {
                                LgUtil.e(TAG, "handleMessage:蓝牙发生错误");
                                Message message = Message.obtain();
                                message.what = 12;
                                iBluetoothInterface.traverseListener(message);
                            }
                        }
                    }
                }
                break;
            }
        }
    };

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
        if (iBluetoothInterface != null) {
            if (isScaning) {
                LgUtil.i(TAG, "disConnectDevice：关闭扫描");
                iBluetoothInterface.stopScanner(this);
            }
        }
        connectedDevice = null;
    }

    /**
     * True when no characteristic write is in flight. writeBluetoothData starts sending only while
     * it is true; otherwise the data waits in writeBuffer for onCharacteristicWrite to drain it.
     * Every failure path sets it back to true.
     */
    private volatile boolean isOver = true;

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

        tryAgainData = data;
        // Forced to write-without-response on every call, so the stack does not wait for an
        // acknowledgement from the device.
        if (writeCharacteristic.getWriteType() != BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        LgUtil.d(TAG, " writeBytes data=" + BlueDataUtils.bytesToHexString(data));
        writeBuffer.writeBytes(data);
        if (!isOver) {
            LgUtil.e(TAG, "writeBluetoothData: 写入队列，等待执行 ");
            return true;
        }
        byte[] bytes1 = splitBuffer();
        LgUtil.d(TAG, "bytes1 ==" + BlueDataUtils.bytesToHexString(bytes1));
        if (bytes1 != null) writeCharacteristic.setValue(bytes1);
        if (bluetoothGatt != null) {
            // writeCharacteristic returning false means the stack rejected the request; isOver
            // goes back to true and the queued bytes are dropped so the next call starts fresh.
            isOver = !bluetoothGatt.writeCharacteristic(writeCharacteristic);
            if (isOver) writeBuffer.clear();
            return !isOver;
        }
        return false;
    }


    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        // Cancels the 5 s connect timeout before anything else, whatever the new state is.
        handler.removeMessages(7);
        synchronized (this) {
            LgUtil.i(TAG, "onConnectionStateChange: " + "newState:" +
                    newState + "; " + "status:" + status + "    " + ((newState == BluetoothProfile.STATE_CONNECTED) ? "连接成功" : "连接失败" + ":"));


            // Adopts the callback's gatt, so later writes and closes use the object the stack
            // reported.
            bluetoothGatt = gatt;
            Message message = null;
            switch (newState) {
                case BluetoothProfile.STATE_DISCONNECTED: {
                    isConnecting = false;
                    // The status only selects a log line; every disconnect closes the gatt, clears
                    // the connection and reports what=5.
                    switch (status) {
                        case 0:
                            LgUtil.e(TAG, "onConnectionStateChange: " + "APP 主动断开");
                            break;
                        case 8:
                            LgUtil.e(TAG, "onConnectionStateChange: " + " 设备主动断开 ");
                            break;
                        case 22:
                            LgUtil.e(TAG, "onConnectionStateChange: " + " gatt close ");
                            break;
                        case 133:
                            LgUtil.e(TAG, "onConnectionStateChange: " + " 连接不到设备 ");
                            break;
                        default:
                            break;
                    }

                    bluetoothGatt.close();
                    refreshDeviceCache();
                    bluetoothGatt = null;
                    connectedDevice = null;
                    LgUtil.e(TAG, "onConnectionStateChange: " + " 释放资源 ");
                    message = Message.obtain();
                    message.what = 5;
                    iBluetoothInterface.traverseListener(message);
                }
                break;
                case BluetoothProfile.STATE_CONNECTED:
                    isConnecting = false;
                    connectedDevice = gatt.getDevice();
                    // Service discovery gets a 5 s timeout (message 1), which onServicesDiscovered
                    // removes.
                    if (gatt.discoverServices()) {
                        LgUtil.i(TAG, "onConnectionStateChange: " + "开始发现服务...");
                        handler.sendEmptyMessageDelayed(1, 5 * 1000);
                    } else {
                        LgUtil.e(TAG, "onConnectionStateChange: " + "发现服务失败");
                        onDestroy();
                        message = Message.obtain();
                        message.what = 5;
                        iBluetoothInterface.traverseListener(message);
                        LgUtil.i(TAG, "onConnectionStateChange message=" + message);
                    }
                    break;
            }
        }

    }


    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        handler.removeMessages(1);
        Message message;

        synchronized (this) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                onDestroy();
                message = Message.obtain();
                message.what = 5;
                iBluetoothInterface.traverseListener(message);
                LgUtil.e(TAG, "onServicesDiscovered: " + "status:" + status);
                return;
            }
            LgUtil.d(TAG, "UUIDManager.currencyUuid ==" + UUIDManager.serviceUuid2);
            final BluetoothGattService service = gatt.getService(UUID.fromString(UUIDManager.serviceUuid2));
            if (service == null) {
                onDestroy();
                LgUtil.e(TAG, "onServicesDiscovered: 未发现服务");
                message = Message.obtain();
                message.what = 5;
                iBluetoothInterface.traverseListener(message);
                return;
            }

            LgUtil.i(TAG, "onServicesDiscovered： 已发现相应服务");
            // Write and notify share one characteristic UUID, currencyUuid.
            writeCharacteristic = service.getCharacteristic(UUID.fromString(UUIDManager.currencyUuid));
            notifyCharacteristic = service.getCharacteristic(UUID.fromString(UUIDManager.currencyUuid));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                BluetoothUtils.enableNotification(gatt, true, notifyCharacteristic);
            } else {
                boolean b = gatt.requestMtu(REQUEST_MTU);
                if (b) {
                    LgUtil.i(TAG, "onServicesDiscovered： 请求mtu中...");
                    // Message 2 disconnects if onMtuChanged does not arrive within 5 s.
                    handler.sendEmptyMessageDelayed(2, 5000);
                } else {
                    BluetoothUtils.enableNotification(gatt, true, notifyCharacteristic);
                }
            }
        }
    }

    @Override
    @Deprecated
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        LgUtil.i(TAG, "接收数据:" + BlueDataUtils.bytesToHexString(characteristic.getValue()));
        LgUtil.i(TAG, "接收数据的长度:" + characteristic.getValue().length);
        appendBuffer(characteristic.getValue());


    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            LgUtil.d(TAG, "==========================onCharacteristicWrite=============================");
            byte[] bytes2 = splitBuffer();
            LgUtil.d(TAG, "bytes2 ==" + BlueDataUtils.bytesToHexString(bytes2));

            if (bytes2 != null) {
                isOver = false;
                characteristic.setValue(bytes2);
                // Uses the field bluetoothGatt rather than the gatt argument; a rejected write
                // ends the queue and drops pending bytes.
                if (!bluetoothGatt.writeCharacteristic(characteristic)) {
                    isOver = true;
                    writeBuffer.clear();
                }
            } else {
                isOver = true;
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
        // Any non-success status, including ones not logged above, stops the queue and discards
        // pending bytes.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            isOver = true;
            writeBuffer.clear();
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

        Message message = Message.obtain();
        message.what = 7;
        message.obj = characteristic.getValue();
        Log.d(TAG, "onCharacteristicRead  message : " + message);
        iBluetoothInterface.traverseListener(message);
    }


    //默认蓝牙分包长度
    private int splitCount = 17;
    //写的数据
    private ByteBuf writeBuffer;
    /**
     * Written by appendBuffer with datas after each notification and emptied by onDestroy.
     */
    private ByteBuf readBuffer;
    //重发的数据
    private byte[] tryAgainData;

    {
        // Set in an instance initializer, so both buffers exist before the constructor body runs;
        // Unpooled.buffer grows as bytes are written.
        writeBuffer = Unpooled.buffer();
        readBuffer = Unpooled.buffer();
    }


    /**
     * Chooses the framing in splitBuffer: set true when the key arrived as two 17-byte
     * notifications, false when it arrived in one.
     */
    private boolean isSplit;

    /**
     * Builds at most one outgoing packet per call from writeBuffer. When the buffer is empty it
     * compacts it and returns null, which onCharacteristicWrite treats as the end of the queue.
     * While ims is 0, a buffer holding 17 or more bytes is sent whole and unmasked; otherwise each
     * packet is a header byte followed by masked payload.
     */
    private synchronized byte[] splitBuffer() {
        LgUtil.d(TAG, ":writeBuffer.readableBytes()=" + writeBuffer.readableBytes() + ":splitCount=" + splitCount);
        if (isSplit) {
            // Checks that ims is 0 before masking, because getXor returns null until a key is
            // stored.
            if (NetworkRecordlist.getInstance().getIms() == 0 && writeBuffer.readableBytes() >= 17) {
                ByteBuf byteBuf = writeBuffer.readBytes(writeBuffer.readableBytes());
                LgUtil.d(TAG, "splitBuffer byteBuf.array =" + BlueDataUtils.bytesToHexString(byteBuf.array()));
                return byteBuf.array();
            } else {
                // A full block in split mode gets header byte 0x90 and then 16 masked bytes, 17 in
                // total.
                if (writeBuffer.readableBytes() >= 16) {
                    ByteBuf byteBuf = writeBuffer.readBytes(16);
                    byte[] data = byteBuf.array();
                    ByteBuf byteBuf1 = Unpooled.buffer(17);
                    byte[] ins = BlueDataUtils.HexStringToBytes("90");
                    byteBuf1.writeBytes(ins);
                    byteBuf1.writeBytes(getXor(data));

                    ByteBuf byteData = byteBuf1.readBytes(byteBuf1.readableBytes());
                    LgUtil.d(TAG, " splitBuffer byteData.array =" + BlueDataUtils.bytesToHexString(byteData.array()));

                    return byteData.array();
                }
                //剩余字节小于16且不为0，代表最后一包数据
                else if (writeBuffer.readableBytes() > 0 && writeBuffer.readableBytes() < 16) {
                    ByteBuf byteBuf = writeBuffer.readBytes(writeBuffer.readableBytes());
                    byte[] data = byteBuf.array();
                    // The last block in split mode uses its length as the header, e.g. 5 bytes
                    // left gives header 5, then 5 masked bytes and 11 random bytes, 17 in total.
                    byte len = (byte) data.length;//长度
                    ByteBuf byteBuf1 = Unpooled.buffer(17);
                    byteBuf1.writeByte(len);
                    byteBuf1.writeBytes(getXor(data));
                    byteBuf1.writeBytes(addRandom(data));

                    ByteBuf byteData = byteBuf1.readBytes(byteBuf1.readableBytes());

                    LgUtil.d(TAG, "splitBuffer byteData.array() =" + BlueDataUtils.bytesToHexString(byteData.array()));
                    LgUtil.d(TAG, "splitBuffer byteData.array().length =" + byteData.array().length);
                    return byteData.array();
                }

                LgUtil.d(TAG, "splitBuffer discardReadBytes");
                // Compaction reclaims the space of bytes already read, so writeBuffer does not
                // keep growing across many writes.
                writeBuffer.discardReadBytes();
                return null;


            }
        } else {
            //应用没有密钥时为 0，直接给锁，不需要加密
            if (NetworkRecordlist.getInstance().getIms() == 0 && writeBuffer.readableBytes() >= 17) {
                LgUtil.d(TAG, "========================== 0x00 直接给锁 ====================================");
                ByteBuf byteBuf = writeBuffer.readBytes(writeBuffer.readableBytes());
                LgUtil.d(TAG, "splitBuffer byteBuf.array =" + BlueDataUtils.bytesToHexString(byteBuf.array()));
                return byteBuf.array();
            }
            //剩余字节多余splitCount-1 正常取splitCount-1个
            else if (writeBuffer.readableBytes() >= splitCount - 1) {
                ByteBuf byteBuf = writeBuffer.readBytes(splitCount - 1);
                // With the default splitCount of 17 this takes 16 bytes, and getdata emits length
                // byte 16 plus 16 masked bytes with no padding.
                return getdata(byteBuf.array(), splitCount);
            }
            //剩余字节小于splitCount且不为0，代表除去了len的最后一包数据
            else if (writeBuffer.readableBytes() > 0 && writeBuffer.readableBytes() < splitCount) {
                ByteBuf byteBuf = writeBuffer.readBytes(writeBuffer.readableBytes());
                return getdata(byteBuf.array(), writeBuffer.readableBytes() + 1);
            }
            LgUtil.d(TAG, "========================== 0x00 直接给锁 ====================================");

            writeBuffer.discardReadBytes();

            return null;
        }

    }


    /**
     * Frames one packet as a length byte, the masked data, then random fill when the data is
     * shorter than 16 bytes. The length argument is only the initial capacity, because the buffer
     * grows. E.g. 3 bytes give [3][3 masked][13 random], 17 bytes in total.
     */
    public static byte[] getdata(byte[] data, int length) {
        ByteBuf byteBuf1 = Unpooled.buffer(length);
        // The cast keeps the low 8 bits, so data over 127 bytes produces a negative header byte.
        byte len = (byte) data.length;//长度
        byteBuf1.writeByte(len);
        byteBuf1.writeBytes(getXor(data));
        if (data.length < 16) byteBuf1.writeBytes(addRandom(data));

        ByteBuf byteData = byteBuf1.readBytes(byteBuf1.readableBytes());

        LgUtil.d(TAG, "splitBuffer byteData.array() =" + BlueDataUtils.bytesToHexString(byteData.array()));
        LgUtil.d(TAG, "splitBuffer byteData.array().length =" + byteData.array().length);
        return byteData.array();
    }

    /**
     * Returns 16 - data.length random bytes, or null when no padding is needed. Callers in this
     * class only call it with fewer than 16 bytes, e.g. 10 bytes give 6 random bytes.
     */
    public static byte[] addRandom(byte[] data) {
        byte[] randombyte;
        if (data == null) {
            LgUtil.i(TAG, "addRandom  data== null");
            return null;
        } else if (data.length >= 16) {
            LgUtil.i(TAG, "addRandom  data.length =" + data.length + ",不需要 addrandom");
            return null;

        }

        int num = 16 - data.length;
        LgUtil.d(TAG, "addRandom ==" + num);
        randombyte = new byte[num];
        // A new java.util.Random per call; the padding only fills space and is never read back
        // here.
        Random random = new Random();
        random.nextBytes(randombyte);

        return randombyte;

    }


    /**
     * XORs data with the key stored in NetworkRecordlist. Data no longer than the key uses the key
     * prefix. Longer data is cut into key-length slices, each masked from key[0] again. Returns
     * null when no key is stored. XOR is its own inverse, so appendBuffer uses the same method to
     * unmask incoming bytes.
     */
    public static byte[] getXor(byte[] data) {
        byte[] key = NetworkRecordlist.getInstance().getAeskey();
        if (key == null) {
            LgUtil.i(TAG, "getXor,检查异或加密的key");
            return null;
        }
        LgUtil.i(TAG, "getXor,key.length =" + key.length);

        LgUtil.i(TAG, "getXor,data =" + BlueDataUtils.bytesToHexString(data));
        LgUtil.i(TAG, "getXor,data.length =" + data.length);


        byte[] datai;
        byte[] xordatai;
        byte[] result = new byte[data.length];

        if (data.length > key.length) {
            byte[][] resultdata = splitBytes(data, key.length);
            for (int i = 0; i < resultdata.length; i++) {
                LgUtil.d(TAG, "resultdata, i=" + BlueDataUtils.bytesToHexString(resultdata[i]));
                datai = resultdata[i];
                xordatai = new byte[resultdata[i].length];
                for (int j = 0; j < xordatai.length; j++) {
                    xordatai[j] = (byte) (key[j] ^ datai[j]);
                }
                LgUtil.d(TAG, "xordatai =" + BlueDataUtils.bytesToHexString(xordatai));

                // Each masked slice is copied to result at offset i * 16.
                System.arraycopy(xordatai, 0, result, i * 16, resultdata[i].length);
            }
        } else {
            for (int i = 0; i < data.length; i++) {
                result[i] = (byte) (key[i] ^ data[i]);
            }

        }


        LgUtil.i(TAG, "getXor,result =" + BlueDataUtils.bytesToHexString(result));
        LgUtil.i(TAG, "getXor,result.length =" + result.length);
        return result;
    }

    // 按指定长度拆分字节数组，最后一段可能不足指定长度
    public static byte[][] splitBytes(byte[] bytes, int splitLength) {
        int length = bytes.length;
        // Ceiling division: 20 bytes cut at 16 gives (20 + 15) / 16 = 2 slices, of 16 and 4 bytes.
        int arrayLength = (length + splitLength - 1) / splitLength;  // 计算拆分得到的byte数组长度
        byte[][] result = new byte[arrayLength][];  // 创建存放拆分后的byte数组的二维数组

        for (int i = 0, index = 0; i < length; i += splitLength) {  // 遍历byte数组，按照指定长度拆分
            int currentLength = (length - i) > splitLength ? splitLength : (length - i);
            byte[] currentBytes = new byte[currentLength];  // 创建当前的byte数组
            System.arraycopy(bytes, i, currentBytes, 0, currentLength); // 复制当前的数据到currentBytes中
            result[index++] = currentBytes; // 将currentBytes存放到结果数组中
        }

        return result;
    }

    /**
     * Holds the first of two 17-byte key notifications until the second one arrives.
     */
    private byte[] dataAes1 = new byte[17];
    /**
     * Counts 17-byte notifications while ims is 0: 1 stores the first half, 2 combines both halves
     * and resets the count to 0.
     */
    private int mark;
    private byte ins;

    /**
     * Decodes one notification and reports it as what=7 with a TYPackageResult. While ims is 0 the
     * message carries the key: it is parsed, its payload is AES-CBC decrypted with a key built
     * from the scan's random bytes, stored through setAeskey, and ims is set to 1. After that, the
     * first byte is a length pcb and the next pcb bytes are XOR-unmasked before parsing.
     */
    private synchronized void appendBuffer(byte[] data) {
        LgUtil.d(TAG, "appendBuffer: ");


        LgUtil.d(TAG, "data.length == " + data.length);
        // The first byte read as two hex characters gives pcb, e.g. a value starting 0x0a gives
        // 10.
        String pcbstr = BlueDataUtils.bytesToHexString(data).substring(0, 2);

        LgUtil.d(TAG, " String pcbstr =" + pcbstr);

        int pcb = Integer.parseInt(pcbstr, 16);
        LgUtil.d(TAG, " int pcb =" + pcb);

        // Characters 14 to 15 are the eighth byte, so a notification shorter than 8 bytes throws
        // here.
        String insstr = BlueDataUtils.bytesToHexString(data).substring(14, 16);
        LgUtil.d(TAG, " String insstr =" + insstr);


        byte[] realdata;
        byte[] bytes1;
        byte[] aeskey = new byte[16];
        byte[] datas = new byte[17];
        byte[] iv = BlueDataUtils.HexStringToBytes("00000000000000000000000000000000");

        TYPackageResult tyResult = null;
        // A 17-byte notification before the key exists is one half of a split key; any other
        // length is taken as a complete key message.
        if (data != null && data.length == 17) {
            LgUtil.d(TAG, "======================================== data.length ==17  ============================");


            if (NetworkRecordlist.getInstance().getIms() == 0) {
                LgUtil.d(TAG, "======================================== if 1  ============================");
                mark = ++mark;
                if (mark != 0 && mark < 3) {
                    LgUtil.d(TAG, "======================================== if 2  ============================");
                    LgUtil.d(TAG, "ismark =" + mark);

                    //密钥分两包下发，先保存第一包
                    if (mark == 1) {
                        LgUtil.d(TAG, "======================================== if 3  ============================");

                        dataAes1 = data;

                        LgUtil.d(TAG, "dataAes1==" + BlueDataUtils.bytesToHexString(dataAes1));
                        return;
                    }
                    LgUtil.d(TAG, "======================================== if 4 ============================");
                    byte[] dataAes2 = data;
                    LgUtil.d(TAG, "mark =2,dataAes2 ==" + BlueDataUtils.bytesToHexString(dataAes2));

                    byte[] data3 = new byte[8];
                    // The combined 25-byte message is all 17 bytes of the first half followed by
                    // bytes 1 to 8 of the second, dropping the second half's first byte.
                    System.arraycopy(dataAes2, 1, data3, 0, 8);
                    LgUtil.d(TAG, "mark =2,拼接data ==" + BlueDataUtils.bytesToHexString(data3));

                    byte[] realdata2 = new byte[25];
                    System.arraycopy(dataAes1, 0, realdata2, 0, 17);
                    LgUtil.d(TAG, "mark =2,前16位 ==" + BlueDataUtils.bytesToHexString(realdata2));

                    System.arraycopy(data3, 0, realdata2, 17, 8);
                    LgUtil.d(TAG, "mark =2,realdata ==" + BlueDataUtils.bytesToHexString(realdata2));

                    try {
                        tyResult = TYBlueDataUtils.parseCode(realdata2);
                        if (tyResult != null) LgUtil.d(TAG, "receData:明文 " + tyResult.toString());
                        LgUtil.d(TAG, "receData: " + TYBlueDataUtils.bytesToHexString(tyResult.getData()));
                        LgUtil.d(TAG, "receData length: " + tyResult.getData().length);
                    } catch (Exception e) {
                        LgUtil.e(TAG, "appendBuffer:解析异常" + e.getMessage());
                        e.printStackTrace();
                    }


                    // The four bytes saved by onLeScan fill offsets 12 to 15 of the 16-byte AES
                    // key array.
                    System.arraycopy(NetworkRecordlist.getInstance().getRandomNumber(), 0, aeskey, 12, 4);

                    LgUtil.d(TAG, "AES 解密前 dataDecrypt =" + BlueDataUtils.bytesToHexString(tyResult.getData()));

                    datas = CXAESUtil.DecryptAES_CBC(tyResult.getData(), aeskey, iv);
                    NetworkRecordlist.getInstance().setAeskey(datas);
                    NetworkRecordlist.getInstance().setIms(1);
                    mark = 0;
                    // The key came in two notifications, so later writes use the split framing.
                    isSplit = true;
                }
            } else {
                LgUtil.d(TAG, "======================================== else  ============================");

                bytes1 = new byte[pcb];
                // pcb must not exceed data.length - 1, or arraycopy throws.
                System.arraycopy(data, 1, bytes1, 0, pcb);

                bytes1 = getXor(bytes1);
                realdata = new byte[pcb + 1];
                // The header byte is kept unchanged and the unmasked payload follows it, e.g. pcb
                // 10 gives an 11-byte buffer for parseCode.
                System.arraycopy(data, 0, realdata, 0, 1);
                System.arraycopy(bytes1, 0, realdata, 1, pcb);
                LgUtil.d(TAG, "realdata: " + TYBlueDataUtils.bytesToHexString(realdata));


                tyResult = TYBlueDataUtils.parseCode(realdata);

                if (tyResult != null) LgUtil.d(TAG, "receData:明文 " + tyResult.toString());
                LgUtil.d(TAG, "receData: " + TYBlueDataUtils.bytesToHexString(tyResult.getData()));
                LgUtil.d(TAG, "receData length: " + tyResult.getData().length);
            }

        } else {
            LgUtil.d(TAG, "======================================== else 2 ============================");

            if (NetworkRecordlist.getInstance().getIms() == 0) {
                LgUtil.d(TAG, "======================================== else 2  if ============================");

                try {
                    tyResult = TYBlueDataUtils.parseCode(data);

                    if (tyResult != null) LgUtil.d(TAG, "receData:明文 " + tyResult.toString());
                    LgUtil.d(TAG, "receData: " + TYBlueDataUtils.bytesToHexString(tyResult.getData()));
                    LgUtil.d(TAG, "receData length: " + tyResult.getData().length);
                } catch (Exception e) {
                    LgUtil.e(TAG, "appendBuffer:解析异常" + e.getMessage());
                    e.printStackTrace();
                }

                System.arraycopy(NetworkRecordlist.getInstance().getRandomNumber(), 0, aeskey, 12, 4);

                LgUtil.d(TAG, "AES 解密前 dataDecrypt =" + BlueDataUtils.bytesToHexString(tyResult.getData()));

                datas = CXAESUtil.DecryptAES_CBC(tyResult.getData(), aeskey, iv);
                NetworkRecordlist.getInstance().setAeskey(datas);
                NetworkRecordlist.getInstance().setIms(1);
                mark = 0;
                // The key came in one notification, so later writes use the splitCount framing.
                isSplit = false;
            } else {
                LgUtil.d(TAG, "======================================== else 2  else============================");

                bytes1 = new byte[pcb];
                System.arraycopy(data, 1, bytes1, 0, pcb);

                bytes1 = getXor(bytes1);
                realdata = new byte[pcb + 1];
                System.arraycopy(data, 0, realdata, 0, 1);
                System.arraycopy(bytes1, 0, realdata, 1, pcb);
                LgUtil.d(TAG, "realdata: " + TYBlueDataUtils.bytesToHexString(realdata));


                tyResult = TYBlueDataUtils.parseCode(realdata);

                if (tyResult != null) LgUtil.d(TAG, "receData:明文 " + tyResult.toString());
                LgUtil.d(TAG, "receData: " + TYBlueDataUtils.bytesToHexString(tyResult.getData()));
                LgUtil.d(TAG, "receData length: " + tyResult.getData().length);
            }
        }


        // datas holds the key just decrypted, or the fresh 17-byte array created above when this
        // notification carried ordinary data.
        readBuffer.discardReadBytes();
        readBuffer.writeBytes(datas);
        Message message = Message.obtain();
        message.what = 7;
        message.obj = tyResult;
        Log.d(TAG, "回调数据 message =  " + message);
        iBluetoothInterface.traverseListener(message);

    }

    //请求mtu的值
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // Cancels the MTU timeout and arms message 3 for the descriptor write. Notifications are
        // enabled even if the MTU request failed, in which case splitCount keeps its previous
        // value.
        handler.removeMessages(2);
        LgUtil.i(TAG, "onMtuChanged：" + "mtu=" + mtu + "," + "status=" + (status == BluetoothGatt.GATT_SUCCESS));
        //mtu中有3个字节为协议头占用
        if (status == BluetoothGatt.GATT_SUCCESS) splitCount = mtu - 3;
        handler.sendEmptyMessageDelayed(3, 5000);

        BluetoothUtils.enableNotification(gatt, true, notifyCharacteristic);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        handler.removeMessages(3);

        LgUtil.i(TAG, "onDescriptorWrite:" + "status:" + (status == BluetoothGatt.GATT_SUCCESS));

        Message message = Message.obtain();
        message.what = 4;
        iBluetoothInterface.traverseListener(message);
    }


    //扫描返回
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null) {
            return;
        }

        LgUtil.d(TAG, "需要连接 " + needConnectDevice + "，扫描到  name:" + device.getName() + " mac:" + device.getAddress());

        String strManufacturer = "05126400c8000fffffff";
        String strName = "20a030303ff";
        String scanRecordstr = BlueDataUtils.bytesToHexString(scanRecord);

        // needConnectDevice is dereferenced here, so a scan result arriving before scanDevice set
        // it throws.
        if (!scanRecordstr.contains(strManufacturer) || !scanRecordstr.contains(strName) || (!needConnectDevice.equalsIgnoreCase(device.getAddress()) && !scanRecordstr.contains(needConnectDevice.toUpperCase()) && !scanRecordstr.contains(needConnectDevice.toLowerCase())))
            return;

        LgUtil.d(TAG, "scanRecord =" + BlueDataUtils.bytesToHexString(scanRecord));
        // Splits on the marker run and takes hex characters 16 to 23 of what follows, that is four
        // bytes; a record with too little data after the marker throws here.
        String randomNumberstr = scanRecordstr.split("fffffff")[1].substring(16, 24);
        LgUtil.d(TAG, "randomNumberstr =" + randomNumberstr);
        NetworkRecordlist.getInstance().setRandomNumber(BlueDataUtils.HexStringToBytes(randomNumberstr));

        //扫描到目标设备后停止扫描
        handler.removeMessages(4);
        handler.removeMessages(8);
        iBluetoothInterface.stopScanner(this);
        isScaning = false;
        LgUtil.i(TAG, "onLeScan 停止扫描");
        macConnectDevice(device.getAddress());
    }

    //调试用，输出 PHY 变化
    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        LgUtil.i(TAG, "onPhyUpdate  txPhy:" + txPhy + "rxPhy:" + rxPhy + "status:" + status);
        super.onPhyUpdate(gatt, txPhy, rxPhy, status);
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        LgUtil.i(TAG, "onPhyRead    txPhy:" + txPhy + "rxPhy:" + rxPhy + "status:" + status);
        super.onPhyRead(gatt, txPhy, rxPhy, status);
    }
}
