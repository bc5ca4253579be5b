/*
 * Manages one BLE link at a time: it scans for a device by MAC address or name, connects over
 * GATT, discovers the service, negotiates MTU, enables notifications, then sends commands and
 * receives framed replies. Each step starts a 5 s or 10 s timeout on the main-looper handler, and
 * the next callback cancels it. If a timeout fires, the link is torn down and message 5 goes to
 * the listener. Outgoing commands can be AES-encrypted and wrapped in a device-id and length
 * header. They queue in writeBuffer and go out one chunk per write callback. Incoming
 * notifications are decrypted, reframed on a 0x89 0x89 header, parsed and forwarded through
 * iBluetoothInterface.traverseListener.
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

import com.google.gson.Gson;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BluetoothBinderInterface;
import com.pelretra.btlib.bluetooth.BluetoothUtils;
import com.pelretra.btlib.bluetooth.IBluetoothInterface;
import com.pelretra.btlib.bluetooth.UUIDManager;
import com.pelretra.btlib.utils.BluDeviceResult;
import com.pelretra.btlib.utils.ByteConvert;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.utils.ByteConvertUtil;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.CXAESUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * The same instance is the GATT callback passed to connectGatt and the scan callback passed to
 * startScanner/stopScanner, so all connection and scan events arrive here.
 */
public class BleAesBinder extends BluetoothGattCallback implements BluetoothBinderInterface, BluetoothAdapter.LeScanCallback {
    /**
     * Requested in onServicesDiscovered; when granted, onMtuChanged sets splitCount to the MTU
     * minus 3 header bytes, e.g. 517 gives 514.
     */
    private static final int REQUEST_MTU = 517;
    private static final String TAG = "BleAesBinder";
    /**
     * Runs on the main looper and handles internal timeout codes: 1 discovery, 2 MTU, 3 descriptor
     * write, 4 scan, 7 connect, and 8 the post-scan check. Every branch except 8 ends by sending
     * what 5 to the listeners.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 0 and 5 are not posted anywhere in this class; they disconnect like the
                // timeout cases.
                case 0:
                case 5:
                    disConnectDevice();
                    Message message = Message.obtain();//发送回调指令，断开连接
                    message.what = 5;
                    iBluetoothInterface.traverseListener(message);
                    break;

                case 1:
                    //发现服务延迟处理
                    LgUtil.e(TAG, "发现服务器未响应，断开连接");
                    disConnectDevice();
                    Message message1 = Message.obtain();//发送回调指令，断开连接
                    message1.what = 5;
                    iBluetoothInterface.traverseListener(message1);
                    break;
                // Armed by onServicesDiscovered after a successful requestMtu and cancelled by
                // onMtuChanged.
                case 2:
                    //请求mtu，回调延迟处理
                    LgUtil.e(TAG, "请求mtu未响应，断开连接");
                    disConnectDevice();
                    Message message2 = Message.obtain();//发送回调指令，断开连接
                    message2.what = 5;
                    iBluetoothInterface.traverseListener(message2);
                    break;
                // Armed by onMtuChanged and cancelled by onDescriptorWrite, so it covers the
                // notification-enable step.
                case 3:
                    LgUtil.e(TAG, "请求读写未响应，断开连接");
                    disConnectDevice();
                    Message message3 = Message.obtain();//发送回调指令，断开连接
                    message3.what = 5;
                    iBluetoothInterface.traverseListener(message3);
                    break;
                // Fires 10 s after scanDevice unless onLeScan matched first; it only stops the
                // scanner if isScaning is still set, but it reports failure either way.
                case 4:
                    //扫描超时，关闭扫描
                    if (isScaning) {
                        isScaning = false;
                        LgUtil.i(TAG, "handleMessage：扫描超时，关闭扫描");
                        iBluetoothInterface.stopScanner(BleAesBinder.this);
                    }
                    Message message4 = Message.obtain();//发送回调指令，扫描后未能够连接
                    message4.what = 5;
                    iBluetoothInterface.traverseListener(message4);
                    break;
                // Armed by macConnectDevice and cancelled at the top of onConnectionStateChange,
                // so any connection callback within 5 s prevents this disconnect.
                case 7:
                    //没有发生回调，断开连接
                    disConnectDevice();
                    Message message5 = Message.obtain();
                    message5.what = 5;
                    iBluetoothInterface.traverseListener(message5);
                    break;

                // Also fires 10 s after scanning starts. It reports code 12 when the system lists
                // a GATT-connected device matching needConnectDevice by address or name while this
                // binder holds no gatt. Each such match sends one message.
                case 8:
                    List<BluetoothDevice> list = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                    for (BluetoothDevice bluetoothDevice : list) {
                        if (!needConnectDevice.equalsIgnoreCase(bluetoothDevice.getAddress()) && !needConnectDevice.equalsIgnoreCase(bluetoothDevice.getName())) {
                            continue;
                        }
                        if (bluetoothGatt == null) {
                            LgUtil.e(TAG, "handleMessage:蓝牙发生错误");
                            Message message6 = Message.obtain();
                            message6.what = 12;
                            iBluetoothInterface.traverseListener(message6);
                        }
                    }
                    break;
            }
        }
    };
    private String needConnectDevice;//需要连接的设备，可以是mac，可以是name
    private BluetoothManager bluetoothManager;
    private IBluetoothInterface iBluetoothInterface;
    private BluetoothAdapter adapter;
    private BluetoothDevice connectedDevice;//已经连接的设备
    private Context context;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Chunk size used by splitBuffer only for command "47"; it starts at 20 and is replaced after
     * a successful MTU exchange.
     */
    private int splitCount = 20;//分包大小
    /**
     * Holds the whole pending outgoing payload; splitBuffer consumes it chunk by chunk, and new
     * writes append to it while a transfer is still running.
     */
    private ByteBuf writeBuffer = Unpooled.buffer();//发送分包的缓存数据
    /**
     * Accumulates notification bytes across callbacks until appendBuffer finds a complete 0x89
     * 0x89 frame.
     */
    private ByteBuf readBuffer = Unpooled.buffer();//接收分包的缓存数据
    private volatile boolean isConnecting;//是否正在连接
    private volatile boolean isScaning;//是否正在扫描
    /**
     * False while chunks are still being sent; writeBluetoothData only starts a GATT write when
     * this is true, otherwise it just queues.
     */
    private volatile boolean isOver = true;//是否读写完毕
    /**
     * Last command passed to writeBluetoothData, resent unchanged when a parsed reply has instruct
     * 56.
     */
    private byte[] tryAgainData;//重发数据

    private byte[] key;
    private String resultdata;
    /**
     * Set by onCharacteristicChanged from the third byte of a notification; appendBuffer skips
     * decryption when it is "13" or "37".
     */
    private String shuju;

    private String baotoumark;
    private String zhiling;
    private String aeszhiling;
    private boolean blefacemark = false;
    /**
     * Set by markInstruction: false for commands whose first two bytes are hex "3030", true
     * otherwise.
     */
    private boolean instructmark;//当前指令是否需要加密

    /**
     * Resolves the BluetoothManager and adapter from the context; if the service is unavailable,
     * adapter stays null and the public entry points return false.
     */
    public BleAesBinder(Context context, IBluetoothInterface iBluetoothInterface) {
        this.context = context;
        if (bluetoothManager == null)
            bluetoothManager = (BluetoothManager)
                    context.getSystemService(Context.BLUETOOTH_SERVICE);//获取蓝牙管理
        if (bluetoothManager != null)
            adapter = bluetoothManager.getAdapter();//获取蓝牙适配器
        this.iBluetoothInterface = iBluetoothInterface;//遍历监听器
    }

    /**
     * A value accepted by checkBluetoothAddress is compared with the connected device's address,
     * anything else with its name; both comparisons ignore case. The result is false when there is
     * no adapter, no argument or no connected device.
     */
    @Override//是否已经连接当前mac或者ble名字的设备
    public synchronized boolean isConnectedDevice(String bluDeviceMac) {
        if (adapter == null)
            return false;
        if (bluDeviceMac == null) {
            return false;
        }
        if (connectedDevice == null) {//链接设备为空
            return false;
        }
        if (BluetoothAdapter.checkBluetoothAddress(bluDeviceMac)) {//是个mac
            return bluDeviceMac.equalsIgnoreCase(connectedDevice.getAddress());//判断是不是这个mac的设备
        }
        return bluDeviceMac.equalsIgnoreCase(connectedDevice.getName());//判断是不是这个name的设备
    }

    /**
     * Does not connect directly: it starts a scan, and the connection happens in onLeScan once a
     * device with this address or name is seen. Returns whether scanning started.
     */
    @Override//连接/扫描 指定设备
    public synchronized boolean connectDevice(String bluDeviceMac) {
        if (adapter == null)
            return false;
        if (TextUtils.isEmpty(bluDeviceMac))//mac为空
            return false;
        // Only strings containing ':' are upper-cased; later matching uses equalsIgnoreCase
        // anyway.
        if (bluDeviceMac.contains(":"))//如果是普通mac将小写变为大写
            bluDeviceMac = bluDeviceMac.toUpperCase();
        return scanDevice(bluDeviceMac);//进行扫描连接的操作
    }

    /**
     * Called from onLeScan with the scanned device's address. On API 23 and later it forces the LE
     * transport, and autoConnect is false in both branches.
     */
    private void macConnectDevice(String bluDeviceMac) {
        BluetoothDevice device = adapter.getRemoteDevice(bluDeviceMac);//获取远程设备
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothGatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = device.connectGatt(context, false, this);
        }
        // The local shadows the field; it only records whether connectGatt returned a gatt object
        // before being copied to this.isConnecting.
        boolean isConnecting = false;//是否正在连接
        if (bluetoothGatt != null) {
            isConnecting = true;
        }
        LgUtil.i(TAG, "connectDevice 正在连接设备 MAC " + bluDeviceMac + "；" + (isConnecting ? "连接中..." : "连接失败"));//日志 连接中等
        this.isConnecting = isConnecting;
        // Armed even when connectGatt returned null, so the handler's code 7 still reports failure
        // after 5 s.
        handler.sendEmptyMessageDelayed(7, 5000);//连接超时
    }

    /**
     * needConnectDevice is stored before scanning so that onLeScan and handler code 8 can match
     * against it.
     */
    private boolean scanDevice(String bluDeviceMac) {
        // Both the scan timeout (4) and the post-scan check (8) fire 10 s later. A match in
        // onLeScan removes both 8 and 4.
        needConnectDevice = bluDeviceMac;
        isScaning = iBluetoothInterface.startScanner(this);//获取蓝牙扫描的接口
        if (isScaning) {
            handler.sendEmptyMessageDelayed(4, 10 * 1000);//10秒后扫描超时
            handler.sendEmptyMessageDelayed(8, 10 * 1000);
            LgUtil.i(TAG, "scanDevice:开启扫描");
        } else {
            LgUtil.e(TAG, "scanDevice:无法开启扫描");
        }
        return isScaning;
    }

    /**
     * Clears both buffers and sets isOver before disconnecting, so queued chunks are dropped.
     * removeCallbacksAndMessages also cancels every pending timeout and any delayed chunk write
     * posted by onCharacteristicWrite.
     */
    @Override//释放资源
    public synchronized void onDestroy() {
        isOver = true;
        writeBuffer.clear();//清除接收/发送的缓存
        readBuffer.clear();
        disConnectDevice();//断开连接
        refreshDeviceCache();
        // Must come after disConnectDevice and refreshDeviceCache; both can run while timeouts are
        // still queued.
        handler.removeCallbacksAndMessages(null);//清除handler的回调
        writeCharacteristic = null;
        notifyCharacteristic = null;
        connectedDevice = null;
    }

    /**
     * Looks up a public method named "refresh" on the gatt object by reflection and returns its
     * result. It returns false when there is no gatt or the lookup or call throws.
     */
    public boolean refreshDeviceCache() {
        if (bluetoothGatt != null) {
            try {
                BluetoothGatt localBluetoothGatt = bluetoothGatt;
                Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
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
     * Derives key bytes with BlueDataUtils.getAesKey and stores them in the key field;
     * writeBluetoothData and appendBuffer derive their AES key separately from BluDeviceResult.
     */
    @Override
    public void setKey(String key) {
        this.key = BlueDataUtils.getAesKey(key);
    }

    /**
     * Always asks the gatt to disconnect, but only closes and drops it while isConnecting is still
     * true. After a completed connection, closing is left to the STATE_DISCONNECTED branch of
     * onConnectionStateChange.
     */
    @Override
    public synchronized void disConnectDevice() {
        if (bluetoothGatt != null) {//读写不为空，断开连接
            bluetoothGatt.disconnect();
            if (isConnecting) {
                isConnecting = false;
                refreshDeviceCache();
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
        }
        // Stops a running scan too, so calling this during the scan phase ends the scan.
        if (iBluetoothInterface != null && isScaning) {
            LgUtil.i(TAG, "disConnectDevice：关闭扫描");
            iBluetoothInterface.stopScanner(BleAesBinder.this);
        }
        connectedDevice = null;
    }

    /**
     * Appends the command, encrypted or plain, to writeBuffer, then starts sending the first chunk
     * if no transfer is active. onCharacteristicWrite sends the remaining chunks. Returns false
     * for null data, no gatt or no write characteristic, and when the first write is refused.
     */
    @Override//写入蓝牙数据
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
        // Saved before encryption so that a resend request replays the plain command, which is
        // encrypted again on the way out.
        tryAgainData = data;//获取当前的缓存
        // Forces write-without-response for every chunk; the next chunk is still driven by
        // onCharacteristicWrite.
        if (writeCharacteristic.getWriteType() != BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE ) {
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        }
        //加密 后重新发送
        markInstruction(data);
        Log.d(TAG, "writeBluetoothData  指令需要加密 ");
        LgUtil.d(TAG, "device result =" + (BluDeviceResult.getDeviceResult() == null ? "null" : BluDeviceResult.getDeviceResult().getDeviceid()));
        Log.d(TAG, "Key ==" + (BluDeviceResult.getDeviceResult() == null || BluDeviceResult.getDeviceResult().getKey() == null ? "null" : "***"));
        Log.d(TAG, "加密  instructmark ==" + instructmark);
        // Data goes out plain when there is no device result or key, when markInstruction cleared
        // instructmark, or when the command byte is "23" or "47".
        if (BluDeviceResult.getDeviceResult() == null || BluDeviceResult.getDeviceResult().getKey() == null || !instructmark ||
                zhiling.equals("23")||zhiling.equals("47")){//判断是否为空，是否加密;
            writeBuffer.writeBytes(data);//否则走之前
            Log.d(TAG, "writeBluetoothData data == " + BlueDataUtils.bytesToHexString(data));
        } else {
            // The AES key is derived from the device key followed by btpassword; appendBuffer
            // derives the same key for replies.
            String btpassword = BluDeviceResult.getDeviceResult().getBtpassword();
            String key = BluDeviceResult.getDeviceResult().getKey();
            String btpaKey = key + btpassword;
            LgUtil.d(TAG, " aes加密 key =***");
            byte[] aesKey = BlueDataUtils.getAesKey(btpaKey);
            //加密
            String hexString = BlueDataUtils.bytesToHexString(CXAESUtil.Encrypt(data, aesKey));//加密后的十六进制数据
            // Only this second Encrypt result is sent; the hex string above serves just the log
            // line.
            byte[] aseDatas = CXAESUtil.Encrypt(data, aesKey);

            LgUtil.d(TAG, "hexString ==" + hexString);
            LgUtil.d(TAG, "aseDatas ==" + BlueDataUtils.bytesToHexString(aseDataBuff(aseDatas)));
            //加密后的数据 添加设备id 与 长度字段 组成 数据包
            writeBuffer.writeBytes(aseDataBuff(aseDatas));
        }
        // While a previous transfer is still running, the new bytes wait in writeBuffer behind the
        // old ones and are sent by the ongoing write chain.
        if (!isOver) {//没传输完
            LgUtil.e(TAG, "writeBluetoothData: 写入队列，等待执行 ");
            return true;
        }
        // Starts the chain: isOver turns false here and back to true when splitBuffer runs dry in
        // onCharacteristicWrite or a write fails.
        byte[] bytes = splitBuffer();//获取当前分包的数据
        Log.d(TAG, "bytes == " + BlueDataUtils.bytesToHexString(bytes));
        if (bytes != null) {
            isOver = false;
            writeCharacteristic.setValue(bytes);
        }
        // A refused write clears everything queued, including bytes appended by earlier calls.
        if (bluetoothGatt != null) {
            boolean isWrite = bluetoothGatt.writeCharacteristic(writeCharacteristic);//写指令
            if (!isWrite) {
                isOver = true;
                writeBuffer.clear();
            }
            return isWrite;
        }
        return false;
    }

    /**
     * Classifies a command by the hex string of its leading bytes; the resulting instructmark and
     * zhiling drive writeBluetoothData and splitBuffer.
     */
    private void markInstruction(byte[] data) {
        String datastr = BlueDataUtils.bytesToHexString(data);
        Log.d(TAG, "原始指令 data == " + datastr);
        // The first four hex characters are the first two bytes.
        aeszhiling = datastr.substring(0, 4);
        Log.d(TAG, "指令前四位aeszhiling == " + aeszhiling);
        // Also publishes false to NetworkRecordlist, which appendBuffer checks to store the raw
        // reply. Nothing in this class sets it back to true.
        if (aeszhiling.equals("3030")) {
            instructmark = false;//前缀为3030的指令不加密
            NetworkRecordlist.getInstance().setInstructmark(instructmark);
        } else {
            instructmark = true;
            // The third byte, as two hex characters; when the prefix is "3030", zhiling keeps its
            // previous value.
            zhiling = BlueDataUtils.bytesToHexString(data).substring(4, 6);
            Log.d(TAG, "zhiling (指令编号) == " + zhiling);
            if (zhiling.equals("68")) {
                blefacemark = true;
            }
        }
    }

    /**
     * Handles connect and disconnect on the binder thread; the state changes are done under the
     * instance lock shared with the synchronized public methods.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.d(TAG, "onConnectionStateChange");
        super.onConnectionStateChange(gatt, status, newState);
        // Any state callback counts as an answer to the connection attempt, so the 5 s connect
        // timeout is cancelled before looking at newState.
        handler.removeMessages(7);
        synchronized (this) {
            LgUtil.i(TAG, "onConnectionStateChange: newState:" + newState + "; status:" + status + "    " + (newState == 2 ? "连接成功" : "连接失败:"));
            // The callback's gatt replaces the field even when connectGatt had returned null.
            this.bluetoothGatt = gatt;
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED://连接成功
                    Log.d(TAG, "onConnectionStateChange 已连接");
                    isConnecting = false;
                    connectedDevice = gatt.getDevice();
                    // Service discovery gets its own 5 s timeout (handler code 1), cancelled in
                    // onServicesDiscovered.
                    boolean isDiscover = gatt.discoverServices();//开始发现服务
                    if (isDiscover) {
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
                // Status codes are only logged; every status takes the same cleanup path.
                case BluetoothProfile.STATE_DISCONNECTED://已断开
                    Log.d(TAG, "onConnectionStateChange 已断开");
                    isConnecting = false;
                    switch (status) {
                        case BluetoothGatt.GATT_SUCCESS:
                            LgUtil.e(TAG, "onConnectionStateChange: APP 主动断开");
                            break;
                        case 22:
                            LgUtil.e(TAG, "onConnectionStateChange:  gatt close ");
                            break;
                        case 8:
                            LgUtil.e(TAG, "onConnectionStateChange:  设备主动断开 ");
                            break;
                        case 133:
                            LgUtil.e(TAG, "onConnectionStateChange:  连接不到设备 ");
                            break;
                    }
                    // Closing and nulling here is what releases a connection that disConnectDevice
                    // only disconnected.
                    bluetoothGatt.close();//蓝牙关闭
                    refreshDeviceCache();//更新缓存
                    bluetoothGatt = null;
                    connectedDevice = null;
                    LgUtil.e(TAG, "onConnectionStateChange:  释放资源 ");
                    Message message = Message.obtain();
                    message.what = 5;
                    iBluetoothInterface.traverseListener(message);
                    break;
                default:
                    Log.d(TAG, "onConnectionStateChange default");
                    break;
            }
        }
    }

    /**
     * Looks up the fixed service and its write and notify characteristics, then either enables
     * notifications directly or first negotiates MTU. Failure at any point calls onDestroy and
     * reports code 5.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // Cancels the discovery timeout before the lock, so a late timeout cannot disconnect after
        // discovery answered.
        handler.removeMessages(1);
        synchronized (this) {
            Message message = Message.obtain();
            if (status == BluetoothGatt.GATT_SUCCESS) {//发现服务成功
                BluetoothGattService gattService = gatt.getService(UUID.fromString(UUIDManager.serviceUuid));//UUID 取值 发现服务

                if (gattService == null) {
                    onDestroy();
                    LgUtil.e(TAG, "onServicesDiscovered: 未发现服务");
                    message.what = 5;//断开连接
                    iBluetoothInterface.traverseListener(message);
                    return;
                }
                LgUtil.i(TAG, "onServicesDiscovered： 已发现相应服务");
                writeCharacteristic = gattService.getCharacteristic(UUID.fromString(UUIDManager.writeUuid));
                notifyCharacteristic = gattService.getCharacteristic(UUID.fromString(UUIDManager.notifyUuid));
                // Below API 21 requestMtu is unavailable, so notifications are enabled at once and
                // no descriptor-write timeout is armed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    BluetoothUtils.enableNotification(gatt, true, notifyCharacteristic);
                } else {//安卓版本5.0之后
                    // If the request cannot be sent, notifications are enabled with the default
                    // chunk size of 20 and no timeout is armed.
                    boolean requestMtu = gatt.requestMtu(REQUEST_MTU);
                    if (requestMtu) {
                        LgUtil.i(TAG, "onServicesDiscovered： 请求mtu中...");
                        handler.sendEmptyMessageDelayed(2, 5000);
                    } else {
                        BluetoothUtils.enableNotification(gatt, true, notifyCharacteristic);
                    }
                }
            } else {
                onDestroy();//资源回收
                message.what = 5;
                iBluetoothInterface.traverseListener(message);//断开连接
                LgUtil.e(TAG, "onServicesDiscovered: status:" + status);
            }
        }
    }

    /**
     * Records the third byte of frames that start with 0x89 0x89 in shuju, then hands the raw
     * bytes to appendBuffer. Other packets, such as encrypted ones that start with the device id,
     * get "1" and are decrypted.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        LgUtil.i(TAG, "接收数据:" + BlueDataUtils.bytesToHexString(characteristic.getValue()));//获取对应的value值
        String data = BlueDataUtils.bytesToHexString(characteristic.getValue());
        // The value needs at least two bytes for this substring, and three when it starts with
        // 8989.
        if (data.substring(0, 4).equals("8989")) {//开头识别
            shuju = data.substring(4, 6);
        } else {
            shuju = "1";
        }
        appendBuffer(characteristic.getValue());
    }

    /**
     * Drives chunked sending: each successful write callback takes the next chunk from writeBuffer
     * and schedules it.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // splitBuffer takes the instance lock, which this callback does not hold otherwise.
            final byte[] bytes = splitBuffer();
            if (bytes != null) {//分包指令发送
                // The next chunk is posted 200 ms later on the main thread rather than written
                // from the callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LgUtil.d(TAG, "onCharacteristicWrite  延迟 bytes == " + BlueDataUtils.bytesToHexString(bytes));
                        // The gatt may have been closed during the delay; in that case the
                        // transfer ends and the queue is dropped.
                        BluetoothGatt currentGatt = bluetoothGatt;
                        if (currentGatt == null) {
                            isOver = true;
                            writeBuffer.clear();
                            return;
                        }
                        isOver = false;
                        characteristic.setValue(bytes);
                        if (!currentGatt.writeCharacteristic(characteristic)) {
                            isOver = true;
                            writeBuffer.clear();
                        }
                    }
                }, 200);
            } else {
                isOver = true;
            }
            // Code 8 reaches the listener after every successful chunk, not just the last.
            Message message = Message.obtain();
            message.what = 8;
            Log.d(TAG, " BleAesBinder  onCharacteristicRead  延迟 message : " + message);
            iBluetoothInterface.traverseListener(message);
        } else if (status == BluetoothGatt.GATT_FAILURE) {
            LgUtil.e(TAG, "sendData: fail: " + BlueDataUtils.bytesToHexString(characteristic.getValue()));//发送数据失败
            synchronized (this) {
                isOver = true;
                writeBuffer.clear();
            }

        } else if (status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
            // The not-permitted status is only logged and leaves isOver and writeBuffer as they
            // are.
            LgUtil.e(TAG, "sendData: not permission: " + characteristic.getUuid().toString());//没有发送数据的权限
        }
    }

    /**
     * Forwards a read result under listener code 7, the same code used for parsed replies, but
     * with the raw byte array as obj.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        Message message = Message.obtain();
        Log.d(TAG, "onCharacteristicRead  回调时候的 message: " + message);
        message.what = 7;
        message.obj = characteristic.getValue();
        iBluetoothInterface.traverseListener(message);
    }

    /**
     * Takes the next chunk from writeBuffer. For example, with 300 queued bytes and a size of 128,
     * successive calls return 128, 128 and 44 bytes, then null. The null call also compacts the
     * buffer.
     */
    private synchronized byte[] splitBuffer() {
        LgUtil.d(TAG, ":writeBuffer.readableBytes()=" + writeBuffer.readableBytes() + ":splitCount=" + splitCount);
        // zhiling is the last command byte seen by markInstruction, so the size depends on the
        // most recent command, not on the one being drained.
        int num = "47".equals(zhiling) ? splitCount : 128;//指令47按mtu分包，其余按128字节分包
        LgUtil.d(TAG, "num == " + num);
        int num1 = num;
        if (writeBuffer.readableBytes() >= num1) {//判断当前的可读数据是否达到标准
            ByteBuf byteBuf = writeBuffer.readBytes(num1);
            byte[] bytes = byteBuf.array();//读取分割的数据到bytes中
            return bytes;
        } else if (writeBuffer.readableBytes() > 0 && writeBuffer.readableBytes() < num1) {//没达到
            ByteBuf byteBuf = writeBuffer.readBytes(writeBuffer.readableBytes());
            byte[] bytes = byteBuf.array();
            return bytes;
        } else {
            writeBuffer.discardReadBytes();
        }
        return null;
    }


    /**
     * First optionally decrypts one notification, then appends it to readBuffer and extracts every
     * complete frame. Each frame is parsed and sent to the listener; incomplete tails stay
     * buffered for the next notification.
     */
    private synchronized void appendBuffer(byte[] data) {
        resultdata = BlueDataUtils.bytesToHexString(data);
        Log.d(TAG, "appendBuffer 原始数据 == " + resultdata);//设备返回的，需要解密
        Log.d(TAG, "appendBuffer 原始数据的长度 == " + data.length);
        Log.d(TAG, "解密 instructmark ==" + instructmark);//是否执行加密的判断
        // When the shared flag is false, the raw, still-encrypted notification is also stored in
        // NetworkRecordlist.
        if (!NetworkRecordlist.getInstance().getInstructmark()) {
            Log.d(TAG, "instructmark 服务端数据");
            NetworkRecordlist.getInstance().setInstructmark(false);
            Log.d(TAG, "保存标识");
            NetworkRecordlist.getInstance().setData(data);
            Log.d(TAG, "保存指令");
        }

        baotoumark = BlueDataUtils.bytesToHexString(data).substring(0, 4);

        if (data == null || data.length <= 0) {
            return;
        }

        // Decryption applies whenever a device key exists, unless shuju marks the packet as "13"
        // or "37".
        if (BluDeviceResult.getDeviceResult() != null && BluDeviceResult.getDeviceResult().getKey() != null
                && !shuju.equals("13") && !shuju.equals("37")) {
            Log.d(TAG, "appendBuffer aes解密开始");
            //首先取设备id 20 byte
            String btpassword = BluDeviceResult.getDeviceResult().getBtpassword();
            Log.d(TAG, "appendBuffer btpassword == ***");
            String key = BluDeviceResult.getDeviceResult().getKey();
            Log.d(TAG, "appendBuffer key == ***");
            String tmp = key + btpassword;
            LgUtil.d(TAG, ":writeBuffer.appendBuffer()--3=***");
            byte[] aesKey = BlueDataUtils.getAesKey(tmp);

            // The encrypted layout is 20 bytes of device id, a 2-byte length, then the ciphertext;
            // 22 bytes is the minimum header.
            if (data.length < 22) {
                LgUtil.e(TAG, "appendBuffer:加密数据包长度不够22：" + data.length);
                return;
            }
            byte[] data1 = new byte[20];
            System.arraycopy(data, 0, data1, 0, 20);
            Log.d(TAG, "appendBuffer deviceid ===" + BlueDataUtils.bytesToHexString(data1));
            Log.d(TAG, "appendBuffer byteBuf2 截取长度后 === " + BlueDataUtils.bytesToHexString(data));

            byte[] data3 = new byte[2];
            System.arraycopy(data, 20, data3, 0, 2);
            Log.d(TAG, "appendBuffer 长度 array2.toString === " + BlueDataUtils.bytesToHexString(data3));
            Log.d(TAG, "appendBuffer 长度 array2 === " + ByteConvertUtil.bytesToUshort(data3));

            Log.d(TAG, "appendBuffer byteBuf2 截取长度后 === " + BlueDataUtils.bytesToHexString(data));
            //下面用 数据长度取 十进制
            int lenth = ByteConvertUtil.bytesToUshort(data3);
            Log.d(TAG, "appendBuffer  num == " + lenth);
            if (lenth > data.length - 22) {
                LgUtil.e(TAG, "appendBuffer:加密数据长度异常：" + lenth + "，实际：" + (data.length - 22));
                return;
            }
            byte[] data2 = new byte[lenth];
            System.arraycopy(data, 22, data2, 0, lenth);
            // The decrypted plain frame replaces data, so the framing below works the same for
            // both paths.
            data = CXAESUtil.newDecrypt(data2, aesKey);//主 解密 方法
            Log.d(TAG, "appendBuffer  data--6= " + BlueDataUtils.bytesToHexString(data));
        }
        //字节数组 分包添加
        readBuffer.discardReadBytes();//丢弃已读数据
        // Compaction before writing keeps readerIndex at 0, which the absolute offset 10 used
        // below relies on.
        readBuffer.writeBytes(data);
        // The outer loop extracts one frame per pass and keeps going while bytes remain, so a
        // notification holding several frames dispatches each of them.
        while (readBuffer.readable()) {
            Log.d(TAG, "appendBuffer ===============while 1 ");
            while (readBuffer.readable()) {
                Log.d(TAG, "appendBuffer ===============while 2 ");
                // -119 is the signed byte value of 0x89; bytes are skipped one at a time until a
                // 0x89 is found.
                if (readBuffer.getByte(readBuffer.readerIndex()) != -119) {
                    Log.d(TAG, "appendBuffer ===============if 1 ");
                    readBuffer.readerIndex(readBuffer.readerIndex() + 1);
                    LgUtil.w(TAG, "appendBuffer:第一位不是89;");
                    continue;
                }
                // A 0x89 not followed by a second 0x89 is skipped together with its successor. A
                // lone trailing 0x89 is kept, because the header check waits for the next byte.
                if (readBuffer.readableBytes() > 1 && readBuffer.getByte(readBuffer.readerIndex() + 1) != -119) {
                    Log.d(TAG, "appendBuffer ===============if 1 ");
                    readBuffer.readerIndex(readBuffer.readerIndex() + 2);
                    LgUtil.w(TAG, "appendBuffer:包头不是8989;");
                    continue;
                }
                Log.d(TAG, "appendBuffer ===============break");
                break;
            }
            Log.d(TAG, "appendBuffer ===============4 ");
            // Moves the found header to index 0 so the absolute reads below line up with it.
            readBuffer.discardReadBytes();
            Log.d(TAG, "appendBuffer ===============5 ");
            // Twelve bytes are needed to reach the 2-byte length at offsets 10 and 11.
            if (readBuffer.readableBytes() < 12) {
                LgUtil.w(TAG, "appendBuffer:数据包长度不够12");
                return;
            }
            byte[] lenArray = new byte[2];
            readBuffer.getBytes(10, lenArray, 0, 2);
            int len = ByteConvert.bytesToUshort(lenArray);
            Log.d(TAG, "appendBuffer lens ==" + len);
            // A length above 500 is treated as corrupt and the whole buffer is discarded,
            // including any following frames.
            if (len > 500) {
                readBuffer.clear();
                LgUtil.e(TAG, "appendBuffer:数据包可能异常：" + len);
                return;
            }
            // A full frame is the length plus 13 bytes; for example, length 20 needs 33 buffered
            // bytes.
            if (readBuffer.readableBytes() < len + 13) {
                LgUtil.w(TAG, "appendBuffer:数据包长度不够" + (len + 13) + ",继续等待下一包数据");
                return;
            }
            // Consumes exactly one frame, so bytes past it remain for the next outer pass.
            ByteBuf byteBuf = readBuffer.readBytes(len + 13);
            NBPackageResult result = null;
            try {
                result = BlueDataUtils.parseCode(byteBuf.array());//获取解析对象
                Log.d(TAG, "appendBuffer  result(if) ==" + new Gson().toJson(result));
                if (result != null)
                    LgUtil.i(TAG, "receData:明文 " + result.toString());
            } catch (Exception e) {
                LgUtil.e(TAG, "appendBuffer:解析异常" + e.getMessage());
                e.printStackTrace();
            }
            // A null result or a parse exception reports code 9 with a null obj, and the loop goes
            // on with the remaining bytes.
            if (result == null) {
                LgUtil.e(TAG, "appendBuffer:解析失败");
                Message message = Message.obtain();
                message.what = 9;
                message.obj = null;
                iBluetoothInterface.traverseListener(message);
            } else {
                // Instruct 56 resends tryAgainData through writeBluetoothData, which re-enters the
                // write path under the same lock, and the reply itself is not forwarded.
                if (result.getInstruct() == 56) {//设备要求重发
                    LgUtil.w(TAG, "appendBuffer:设备请求重发一次");
                    writeBluetoothData(tryAgainData);
                    continue;
                }
                Message message = Message.obtain();
                message.what = 7;
                message.obj = result;
                Log.d(TAG, "回调数据 message(if) =  " + message);
                // Replies with instruct 24 use the two-argument traverseListener overload with
                // true; all others use the single-argument form.
                if (result.getInstruct() == 24) {
                    iBluetoothInterface.traverseListener(message, true);
                } else {
                    iBluetoothInterface.traverseListener(message);
                }
            }
        }
    }

    /**
     * Reached only after requestMtu succeeded. On failure the old chunk size of 20 is kept, but
     * notification setup still continues.
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        LgUtil.d(TAG, "onMtuChanged");
        handler.removeMessages(2);
        LgUtil.i(TAG, "onMtuChanged：mtu=" + mtu + ",status=" + (status == BluetoothGatt.GATT_SUCCESS));
        if (status == BluetoothGatt.GATT_SUCCESS) {
            splitCount = mtu - 3;
        }
        // Arms the descriptor-write timeout before enabling notifications, so a lost
        // onDescriptorWrite leads to a disconnect after 5 s.
        handler.sendEmptyMessageDelayed(3, 5000);
        BluetoothUtils.enableNotification(gatt, true, notifyCharacteristic);
    }

    /**
     * The last setup step: it cancels the timeout and reports code 4 to the listener whatever the
     * status was.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        handler.removeMessages(3);
        LgUtil.i(TAG, "onDescriptorWrite:status:" + (status == BluetoothGatt.GATT_SUCCESS));
        Message message = Message.obtain();//发送回调到控制层，发送成功
        message.what = 4;
        iBluetoothInterface.traverseListener(message);
    }

    /**
     * Matches each scan result against needConnectDevice by name or by address, ignoring case. The
     * first match stops scanning and starts the GATT connection.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null)
            return;
        LgUtil.i(TAG, "需要连接 " + needConnectDevice + "，扫描到  name:" + device.getName() + " mac:" + device.getAddress());
        // Unmatched results leave both 10 s messages pending.
        if (!needConnectDevice.equalsIgnoreCase(device.getName()) && !device.getAddress().equalsIgnoreCase(needConnectDevice))
            return;
        // Only a matching scan result cancels the scan timeout.
        handler.removeMessages(4);
        handler.removeMessages(8);
        iBluetoothInterface.stopScanner(this);//停止扫描
        isScaning = false;
        LgUtil.i(TAG, "onLeScan 停止扫描");
        // The device's own address is used, so a name-based request still connects by MAC.
        macConnectDevice(device.getAddress());//扫描结束后，连接当前设备
    }

    /**
     * Only logs PHY changes; the superclass call does the rest.
     */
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


    /**
     * AES加密的数据头部添加设备ID与数据长度
     * */
    private byte[] aseDataBuff(byte[] data){//加密后 组成 二进制数据返回
        // Builds the packet that appendBuffer expects on receive: a 20-byte id from
        // BluDeviceResult, a 2-byte ciphertext length, then the ciphertext. For example, 32 bytes
        // of ciphertext give a 54-byte packet. A device result must exist, which the encrypted
        // branch of writeBluetoothData checks first.
        ByteBuf buf = Unpooled.buffer();
        //添加设备ID 20byte
        LgUtil.d(TAG,":开始拼接的Device="+ BluDeviceResult.getDeviceResult().getDeviceid());
        byte[] ids = BlueDataUtils.getDeviceId(BluDeviceResult.getDeviceResult().getDeviceid());//20byte
        //数据长度转为字节数组
        int lenth = data.length;
        // The length is written through ByteConvert.shortToByte, so only values that fit in two
        // bytes keep their meaning.
        byte[] len = ByteConvert.shortToByte(lenth);
        LgUtil.d(TAG,":开始拼接的Device="+ BlueDataUtils.bytesToHexString(len));
        LgUtil.d(TAG,":开始拼接的长度回砖="+ ByteConvertUtil.bytesToUshort(len)+"：未回转="+lenth);
        //组合数据包
        buf.writeBytes(ids);
        buf.writeBytes(len);
        buf.writeBytes(data);
        // Copies the readable bytes into a new buffer whose backing array is returned as the
        // packet.
        ByteBuf byteBuf = buf.readBytes(buf.readableBytes());//读取有效数据
        Log.d(TAG, "writeBluetoothData  byteBuf1.array() == " + BlueDataUtils.bytesToHexString(byteBuf.array()));
        return byteBuf.array();
    }
}
