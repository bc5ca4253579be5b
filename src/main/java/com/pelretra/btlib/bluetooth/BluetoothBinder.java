/*
 * Holds the single process-wide Bluetooth entry point: it owns the system adapter, keeps one
 * active binder that does the device-specific connect and write work, and fans Message
 * notifications out to two listener lists. getInstance builds the instance once, then swaps the
 * active binder when a mode is asked for whose binder class differs from the current one. The swap
 * destroys the old binder first. Adapter state broadcasts become Messages that go through the same
 * fan-out. The listener lists and the connection check share the instance lock, while writes made
 * off the main thread are queued on one background thread.
 */
package com.pelretra.btlib.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pelretra.btlib.bluetooth.binder.BleAesBinder;
import com.pelretra.btlib.bluetooth.binder.BleBinder;
import com.pelretra.btlib.bluetooth.binder.BleTYBinder;
import com.pelretra.btlib.bluetooth.binder.CMBinder;
import com.pelretra.btlib.bluetooth.binder.SPPBinder;
import com.pelretra.btlib.utils.BluDeviceResult;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registered as a broadcast receiver for adapter state changes, and passed to every binder it
 * creates so binders can reach the shared adapter and listeners.
 */
public class BluetoothBinder extends BroadcastReceiver implements IBluetoothInterface {
    public static final String TAG = "BluetoothBinder";

    /**
     * Mode codes accepted by getInstance and BluetoothFactory.newBinder. UNKNOW_MODE keeps
     * whatever binder is active. Any code without a factory case gets a BleBinder.
     */
    public static final int UNKNOW_MODE = 0;
    public static final int BLE_MODE = 2;
    public static final int SPP_MODE = 1;
    public static final int CM_MODE = 3;
    public static final int AES_MODE = 4;
    public static final int TY_MODE = 5;

    public static final int YJ_MODE = 6;

    /**
     * Replacing a binder runs onDestroy first, which cancels any running discovery and destroys
     * the old binder. Passing null leaves no binder, so the delegating methods that check for null
     * return false or do nothing.
     */
    public void setBluetoothBinderInterface(BluetoothBinderInterface bluetoothBinderInterface) {
        if (this.bluetoothBinderInterface != null) onDestroy();
        this.bluetoothBinderInterface = bluetoothBinderInterface;
    }

    private BluetoothBinderInterface getBluetoothBinderInterface() {
        return bluetoothBinderInterface;
    }
    /**
     * The active binder. Connect, disconnect, key and write calls are all delegated to it, and it
     * starts as a BleBinder.
     */
    private BluetoothBinderInterface bluetoothBinderInterface;
    private BluetoothAdapter adapter;
    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile BluetoothBinder mInstance = null;
    /**
     * Both lists are guarded by the instance lock. Listeners here are reached through HandleUtils,
     * while notifySyncList listeners are called on the notifying thread.
     */
    private List<BlueNotifyListener> notifyList;
    private List<BlueNotifyListener> notifySyncList;
    private ExecutorService executorService; //异步写数据

    /**
     * The "android.bluetooth.adapter.action.STATE_CHANGED" string is the value of
     * BluetoothAdapter.ACTION_STATE_CHANGED. That is the only action onReceive acts on.
     */
    private IntentFilter makeBluetoothFilters() {
        IntentFilter blueFilter = new IntentFilter();
        blueFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        blueFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        blueFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        blueFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        return blueFilter;
    }

    /**
     * Gives true only for a non-empty address, an existing binder, an enabled adapter and the
     * binder's own answer. It holds the same lock as the listener lists.
     */
    public synchronized boolean isConnectedDevice(String address) {

        LgUtil.d(TAG, "================== isConnectedDevice  address = " + address);

        if (TextUtils.isEmpty(address)) return false;
        if (bluetoothBinderInterface == null) {
            LgUtil.d(TAG, "================== bluetoothBinderInterface  == null ======================");
            return false;
        }

        LgUtil.d(TAG, "================== isEnable() =" + isEnable());
        LgUtil.d(TAG, "==================  bluetoothBinderInterface.isConnectedDevice(address) =" + bluetoothBinderInterface.isConnectedDevice(address));
        return isEnable() && bluetoothBinderInterface.isConnectedDevice(address);
    }

    /**
     * Picks a mode from the model of the stored device result, but only AES_MODE and TY_MODE lead
     * to a binder switch. For example, "RCWFG18A" maps to AES_MODE and asks for a BleAesBinder.
     * "RCNBG1X" maps to SPP_MODE, falls to UNKNOW_MODE and keeps the current binder.
     */
    public static BluetoothBinder getInstance(Context context) {

        if (BluDeviceResult.getDeviceResult() != null) {
            LgUtil.d(TAG, "================== BluDeviceResult.getDeviceResult() != null ========================");
            int mode = getDeviceBluetoothMode(BluDeviceResult.getDeviceResult().getDevicemodel());

            LgUtil.d(TAG, "================== mode =" + mode);
            if (mode == AES_MODE) return getInstance(context, BluetoothBinder.AES_MODE);
            if (mode == TY_MODE) {
                LgUtil.d(TAG, "================== RETURN TY_MODE ========================");
                return getInstance(context, BluetoothBinder.TY_MODE);
            }
            return getInstance(context, BluetoothBinder.UNKNOW_MODE);
        } else {
            LgUtil.d(TAG, "================== RETURN UNKNOW_MODE ========================");
            return getInstance(context, BluetoothBinder.UNKNOW_MODE);
        }
    }

    /**
     * Prefix checks run in order and the first match wins. null gives BLE_MODE. "RCWFT11X" gives
     * TY_MODE, and "RC-RLB8-RCBY10A" gives YJ_MODE. Any model matching no prefix gives BLE_MODE.
     */
    public static int getDeviceBluetoothMode(String deviceModel) {

        LgUtil.d(TAG, "================== getDeviceBluetoothMode ========================");
        LgUtil.d(TAG, "deviceModel ==" + deviceModel);
        if (deviceModel == null) return BLE_MODE;
        if (deviceModel.startsWith("RCNBG1"))
            return SPP_MODE;

        if (deviceModel.startsWith("RCNBG43")
                || deviceModel.startsWith("RCWFG13")
                || deviceModel.startsWith("RCWFG18")
                || deviceModel.startsWith("RCWFG20")
                || deviceModel.startsWith("RCWFG22")
                || deviceModel.startsWith("RCWFG23")
                || deviceModel.startsWith("RCNBG74")
                || deviceModel.startsWith("RCNBG75")
        )
            return AES_MODE;


        if (deviceModel.startsWith("RCWFT10")
                || deviceModel.startsWith("RCWFT11")
                || deviceModel.startsWith("RCWFT12")
                || deviceModel.startsWith("RCWFT13"))
            return TY_MODE;


        if (deviceModel.startsWith("RC-RLB8-RCBY10"))
            return YJ_MODE;

        return BLE_MODE;
    }

    /**
     * Builds the instance once from the application context. After that, the mode decides whether
     * the active binder stays or is replaced through the factory.
     */
    public static BluetoothBinder getInstance(Context context, int mode) {
        if (mInstance == null) {
            synchronized (BluetoothBinder.class) {
                if (mInstance == null) {
                    mInstance = new BluetoothBinder(context.getApplicationContext());
                }
            }
        }
        if (mode == UNKNOW_MODE) {
            LgUtil.d(TAG, "================== bluetoothBinderInterface mode == UNKNOW_MODE ========================");
            return mInstance;
        }

        // If the binder was cleared earlier, any mode other than UNKNOW_MODE creates a fresh one
        // without destroying anything.
        BluetoothBinderInterface bluetoothBinderInterface = mInstance.getBluetoothBinderInterface();
        if (bluetoothBinderInterface == null) {
            LgUtil.d(TAG, "================== bluetoothBinderInterface == null ========================");
            mInstance.setBluetoothBinderInterface(BluetoothFactory.newBinder(context, mInstance, mode));
            return mInstance;
        }

        if (bluetoothBinderInterface instanceof BleBinder && mode == BLE_MODE) {
            LgUtil.d(TAG, "================== bluetoothBinderInterface == BLE_MODE ========================");
            return mInstance;
        }

        if (bluetoothBinderInterface instanceof SPPBinder && mode == SPP_MODE) {
            LgUtil.d(TAG, "================== bluetoothBinderInterface == SPP_MODE ========================");
            return mInstance;
        }

        if (bluetoothBinderInterface instanceof CMBinder && mode == CM_MODE) {
            LgUtil.d(TAG, "================== bluetoothBinderInterface == CM_MODE ========================");
            return mInstance;
        }


        if (bluetoothBinderInterface instanceof BleAesBinder && mode == AES_MODE) {
            LgUtil.d(TAG, "================== bluetoothBinderInterface == AES_MODE ========================");
            return mInstance;
        }


        if(bluetoothBinderInterface instanceof BleTYBinder && mode == TY_MODE){
            LgUtil.d(TAG, "================== bluetoothBinderInterface == TY_MODE ========================");
            return mInstance;
        }

        // A YJ_MODE request is also met by a current BleTYBinder, so no new binder is built in
        // that case.
        if(bluetoothBinderInterface instanceof BleTYBinder && mode == YJ_MODE){
            LgUtil.d(TAG, "================== bluetoothBinderInterface == YJ_MODE ========================");
            return mInstance;
        }


        // No class matched the requested mode, so a new binder is built. The setter destroys the
        // old binder before storing the new one.
        mInstance.setBluetoothBinderInterface(BluetoothFactory.newBinder(context, mInstance, mode));
        return mInstance;
    }

    /**
     * Only the binder active now gets the key. A binder created later by getInstance is not handed
     * a key here.
     */
    public void setKey(String key) {
        if (bluetoothBinderInterface != null) bluetoothBinderInterface.setKey(key);
    }

    /**
     * The adapter stays null when no BluetoothManager is available. Then isEnable is false and
     * scanning calls return false. The receiver is registered on the application context so it
     * does not hold an Activity.
     */
    private BluetoothBinder(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            this.adapter = bluetoothManager.getAdapter();
        }
        notifyList = new ArrayList<>();
        notifySyncList = new ArrayList<>();
        bluetoothBinderInterface = BluetoothFactory.newBLEBinder(context, this);
        // One thread: background writes reach the device one after another, in the order made.
        this.executorService = Executors.newSingleThreadExecutor();
        context.getApplicationContext().registerReceiver(this, makeBluetoothFilters());
    }

    /**
     * The binder is destroyed but its reference is kept, so later delegated calls still go to it.
     */
    @Override
    public void onDestroy() {

        LgUtil.d(TAG, "adapter.isDiscovering()=" + (adapter != null && adapter.isDiscovering()));
        if (null != adapter && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        if (bluetoothBinderInterface != null) {
            bluetoothBinderInterface.onDestroy();
        } else LgUtil.d(TAG, "bluetoothBinderInterface==null");
    }


    /**
     * @param notifyListener 异步监听
     */
    @Override
    public <T extends BlueNotifyListener> void addNotifyListener(T notifyListener) {
        // Duplicates are found with contains, so a listener equal to one already added is not
        // added again. null is ignored.
        if (notifyListener != null) {
            synchronized (this) {
                if (!notifyList.contains(notifyListener))
                    notifyList.add(notifyListener);
            }
        }
    }


    /**
     * 用立马通讯,不走任何线程
     */
    @Override
    public <T extends BlueNotifyListener> void addSyncNotifyListener(T notifyListener) {
        if (notifyListener != null) {
            synchronized (this) {
                if (!notifySyncList.contains(notifyListener))
                    notifySyncList.add(notifyListener);
            }
        }
    }


    @Override
    public void removeNotifyListener(BlueNotifyListener notifyListener) {
        if (notifyListener != null) {
            synchronized (this) {
                notifyList.remove(notifyListener);
            }
        }
    }

    @Override
    public void removeSyncNotifyListener(BlueNotifyListener notifyListener) {
        if (notifyListener != null) {
            synchronized (this) {
                notifySyncList.remove(notifyListener);
            }
        }
    }

    /**
     * Used as a gate by connectDevices and isConnectedDevice, so both fail while Bluetooth is off.
     */
    @Override
    public boolean isEnable() {
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public void enableBluetooth(boolean enable) {
        if (adapter == null) return;
        if (enable) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    /**
     * Returns the adapter's own result from startLeScan. The result is false only when there is no
     * adapter.
     */
    @Override
    public boolean startScanner(BluetoothAdapter.LeScanCallback leScanCallback) {
        LgUtil.d(TAG, "startScanner:adapter");
        if (adapter == null) {
            LgUtil.d(TAG, "startScanner:adapter==null");
            return false;
        }
        boolean b = adapter.startLeScan(leScanCallback);
        return b;

    }

    /**
     * Returns true whenever an adapter exists, without checking whether the callback was scanning.
     */
    @Override
    public boolean stopScanner(BluetoothAdapter.LeScanCallback leScanCallback) {
        if (adapter == null) return false;
        adapter.stopLeScan(leScanCallback);
        return true;
    }

    /**
     * Because of the short-circuit, the binder is not asked to connect while Bluetooth is
     * disabled.
     */
    @Override
    public boolean connectDevices(String address) {
        if (TextUtils.isEmpty(address)) {
            LgUtil.e(TAG, "connectDevice:address is null");
            return false;
        }
        if (bluetoothBinderInterface == null) {
            LgUtil.e(TAG, "connectDevice:bluetoothBinderInterface is null");
            return false;
        }
        LgUtil.d(TAG, "connectDevice:address=" + address);
        return isEnable() && bluetoothBinderInterface.connectDevice(address);
    }


    @Override
    public void disConnectDevices() {
        if (bluetoothBinderInterface == null) return;
        bluetoothBinderInterface.disConnectDevice();
    }


    /**
     * true means the data was handed on, not that the device got it. Calls off the main thread are
     * queued in submission order on the single-thread executor. Calls on the main thread write
     * directly on that thread.
     */
    @Override
    public boolean writeBluetoothData(final byte[] data) {
        if (executorService == null || executorService.isShutdown() || executorService.isTerminated())
            return false;
        if (Looper.getMainLooper() != Looper.myLooper()) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    bluetoothBinderInterface.writeBluetoothData(data);
                }
            });
        } else {
            bluetoothBinderInterface.writeBluetoothData(data);
        }
        return true;
    }


    @Override
    public void traverseListener(Message notify) {
        // Async listeners get the message through a runnable posted to HandleUtils. The list
        // itself is handed over, not a snapshot.
        NotifyRunnable notifyRunnable = new NotifyRunnable();
        notifyRunnable.setListeners(notifyList);
        notifyRunnable.setNotify(notify);
        HandleUtils.getInstance().post(notifyRunnable);


        // Sync listeners run on the calling thread right after the post, so they may see the
        // message before the posted runnable runs.
        traverseSyncListener(notify);

    }

    /**
     * @param notify 迅速通讯,不走任何线程
     */
    private void traverseSyncListener(Message notify) {
        // Null entries are pruned during iteration, under the lock that add and remove take. An
        // exception from a listener ends delivery of this message to the remaining sync listeners.
        try {
            synchronized (this) {
                Iterator<BlueNotifyListener> iterator = notifySyncList.iterator();
                while (iterator.hasNext()) {
                    BlueNotifyListener next = iterator.next();
                    if (next == null) {
                        iterator.remove();
                        continue;
                    }
                    next.onNotify(notify);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * With promptly set, the runnable jumps to the front of the HandleUtils queue, and sync
     * listeners are not called on this path.
     */
    @Override
    public void traverseListener(Message notify, boolean promptly) {
        if (!promptly) {
            traverseListener(notify);
            return;
        }

        NotifyRunnable notifyRunnable = new NotifyRunnable();
        notifyRunnable.setListeners(notifyList);
        notifyRunnable.setNotify(notify);
        HandleUtils.getInstance().postAtFrontOfQueue(notifyRunnable);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action == null) return;

        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // The default 0 is not one of the adapter state constants, so an intent without
                // the extra sends nothing.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

                // Adapter states map to what codes like this: STATE_ON becomes 1, STATE_OFF
                // becomes 0, STATE_TURNING_ON becomes 2 and STATE_TURNING_OFF becomes 3.
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON:
                        Message message = Message.obtain();
                        message.what = 1;
                        traverseListener(message);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Message message2 = Message.obtain();
                        message2.what = 0;
                        traverseListener(message2);
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Message message3 = Message.obtain();
                        message3.what = 2;
                        traverseListener(message3);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Message message4 = Message.obtain();
                        message4.what = 3;
                        traverseListener(message4);
                        break;
                }
                break;
        }
    }
}
