/*
 * Scans for Bluetooth LE devices for five seconds at a time and lists those with a name. Tapping
 * one connects to it; when the binder then reports message 4, ScanningDeviceActivity opens with
 * the tapped MAC and name, a fixed model and a random six-digit password. The devices and macs
 * lists are shared by reference among this activity, BluetoothDevicesAdapter and MyScanCallback,
 * so clearing them here empties what the list view shows. A BroadcastReceiver follows the adapter
 * state: it starts a scan when Bluetooth turns on and stops and clears the list when it turns off.
 * The notify listener is registered only between onResume and onPause.
 */
package com.pelretra.belnevia.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.adapter.BluetoothDevicesAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.utils.DeviceUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 扫描蓝牙
 */
public class ScanBluetoothActivity extends BaseActivity implements AdapterView.OnItemClickListener, BlueNotifyListener {
    private static final String TAG = "ScanBluetoothActivity";
    @BindView(R.id.iv_bluetooth)
    ImageView ivBluetooth;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.lv_bluetooth)
    ListView lvBluetooth;
    @BindView(R.id.pb_hint)
    ProgressBar progressBar;
    /**
     * True from startScan until stopScan. It decides whether tapping the search view starts or
     * stops scanning.
     */
    private boolean isSearch;
    /**
     * These same list objects are handed to the adapter and the scan callback, so they must be
     * cleared in place and never replaced.
     */
    private ArrayList<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Holds the addresses already listed, in the same order as devices, so each device is added
     * only once per scan.
     */
    private ArrayList<String> macs = new ArrayList<>();
    private BluetoothDevicesAdapter bluetoothDevicesAdapter;
    private MyScanCallback myScanCallback;
    /**
     * Runs the delayed stop that ends each scan. Its pending work is cleared in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The tapped device's address and name are saved here because they are needed later, when
     * onNotify builds the parameters.
     */
    private String address;
    private String blname;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_bluetooth_layout_aty, true);
        ButterKnife.bind(this);
        IntentFilter intentFilter = makeFilters();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(receiver, intentFilter);
        bluetoothDevicesAdapter = new BluetoothDevicesAdapter(devices);
        lvBluetooth.setAdapter(bluetoothDevicesAdapter);
        lvBluetooth.setOnItemClickListener(this);
        myScanCallback = new MyScanCallback(macs, devices, bluetoothDevicesAdapter);
        // If Bluetooth is already on, scanning starts immediately. Otherwise it starts from the
        // STATE_ON broadcast once the user turns Bluetooth on.
        if (BluetoothBinder.getInstance(getApplicationContext()).isEnable()) {
            ivBluetooth.setImageResource(R.drawable.kaiguankai);
            startScan();
        } else {
            ivBluetooth.setImageResource(R.drawable.kaiguanbi);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        BluetoothBinder.getInstance(getApplicationContext()).addNotifyListener(this);
    }
    @Override
    protected void onPause() {
        //移除监听
        super.onPause();
        BluetoothBinder.getInstance(getApplicationContext()).removeNotifyListener(this);
    }
    @OnClick({R.id.ib_back, R.id.tv_search, R.id.iv_bluetooth})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_bluetooth:
                // This only toggles the adapter. The icon and the scan state change later, when
                // the receiver gets the state broadcast.
                if (BluetoothBinder.getInstance(getApplicationContext()).isEnable()) {
                    BluetoothBinder.getInstance(getApplicationContext()).enableBluetooth(false);

                } else {
                    BluetoothBinder.getInstance(getApplicationContext()).enableBluetooth(true);

                }
                break;
            case R.id.tv_search:
                // After asking to enable Bluetooth, the code returns. The scan then starts from
                // the STATE_ON broadcast rather than from this tap.
                if (!BluetoothBinder.getInstance(getApplicationContext()).isEnable()) {
                    BluetoothBinder.getInstance(getApplicationContext()).enableBluetooth(true);
                    return;
                }
                if (isSearch) {
                    stopScan();
                } else {
                    startScan();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops scanning whenever the activity is no longer visible.
        BluetoothBinder.getInstance(getApplicationContext()).stopScanner(myScanCallback);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Drops a pending five-second stop so it cannot run after the views are gone.
        handler.removeCallbacksAndMessages(null);
        myScanCallback = null;
        BluetoothBinder.getInstance(getApplicationContext()).onDestroy();
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // The default of 0 matches neither case below, so an intent without the extra
                    // is ignored.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_ON://已经打开
                            ivBluetooth.setImageResource(R.drawable.kaiguankai);
                            startScan();

                            break;
                        case BluetoothAdapter.STATE_OFF://已经关闭
                            ivBluetooth.setImageResource(R.drawable.kaiguanbi);
                            stopScan();
                            // Bluetooth is off, so the listed devices are cleared and none of them
                            // can be offered for connection.
                            devices.clear();
                            macs.clear();
                            bluetoothDevicesAdapter.notifyDataSetChanged();
                            break;
                    }
                    break;
            }
        }

    };

    private IntentFilter makeFilters() {
        IntentFilter intentFilter = new IntentFilter();
        // Four actions are registered, but onReceive acts only on ACTION_STATE_CHANGED. The others
        // are received and ignored.
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");//a2dp连接状态改变的时候发
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙打开状态发生改变发此广播
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        return intentFilter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        showDialog("连接蓝牙中,请稍后");
        // Scanning is stopped before connecting, and the tapped entry is read before anything can
        // change the list.
        stopScan();
        address = devices.get(position).getAddress();
        blname = devices.get(position).getName();
        // A false result is an immediate failure. Success is reported later through onNotify with
        // code 4.
        boolean b = BluetoothBinder.getInstance(getApplicationContext()).connectDevices(address);
        if (!b) {
            hideDialog();
            MyToast.show(getApplicationContext(),"此设备无法连接",false);
        }
    }

    /**
     * 开始扫描
     */
    void startScan() {
        progressBar.setVisibility(View.VISIBLE);
        devices.clear();
        macs.clear();
        bluetoothDevicesAdapter.notifyDataSetChanged();
        isSearch = true;
        tvSearch.setText("停止");
        tvSearch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.stop_icon, 0, 0);
        BluetoothBinder.getInstance(getApplicationContext()).startScanner(myScanCallback);
        // Ends this scan after 5000 ms. A scan started from the receiver or a tap is limited the
        // same way.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScan();
            }
        }, 5000);
    }

    /**
     * 停止扫描
     */
    void stopScan() {
        progressBar.setVisibility(View.GONE);
        tvSearch.setText("搜索");
        isSearch = false;
        tvSearch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search_icon, 0, 0);
        BluetoothBinder.getInstance(getApplicationContext()).stopScanner(myScanCallback);
    }

    @Override
    public void onNotify(Message notify) {
        // Hidden for every message, so any binder message also clears the connecting dialog.
        hideDialog();
        switch (notify.what) {
            case 4:
                hideDialog();
                StringBuilder newPassword = new StringBuilder();
                // Each nextInt(10) gives one digit from 0 to 9 and is appended as text, so leading
                // zeros are kept. For example, the draws 0,4,2,9,1,7 give "042917".
                Random random = new SecureRandom();
                for (int i = 0; i < 6; i++) {
                    newPassword.append(random.nextInt(10));
                }
                ScanDeviceParams params = new ScanDeviceParams();
                // The device type comes from DeviceUtil's NBLOCK entry, and the MAC and name come
                // from the tapped device.
                params.setDeviceType(DeviceUtil.DeviceType.NBLOCK.getName());
                params.setMac(address);
                params.setBtname(blname);
                params.setDevicemodel("RCNBG10");
                params.setNewpassword(newPassword.toString());
                Intent intent = new Intent(this, ScanningDeviceActivity.class);
                intent.putExtra("extra_data", params);
                startActivity(intent);
                break;
        }

    }

    /**
     * 蓝牙搜索回调
     */
    public static class MyScanCallback implements BluetoothAdapter.LeScanCallback {
        /**
         * These refer to the activity's own lists and adapter, so additions here show directly in
         * the list view.
         */
        private ArrayList<String> macs;
        private List<BluetoothDevice> devices;
        private BaseAdapter btDevicesAdapter;

        public MyScanCallback(ArrayList<String> macs, List<BluetoothDevice> devices, BaseAdapter btDevicesAdapter) {
            this.macs = macs;
            this.devices = devices;
            this.btDevicesAdapter = btDevicesAdapter;
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            // A device is skipped if its address is already listed or its name is null or empty. A
            // lock that advertises many times in one scan therefore appears only once.
            if (!macs.contains(device.getAddress()) && !TextUtils.isEmpty(device.getName())) {
                // Results that arrive while the adapter reports Bluetooth off are dropped, so the
                // list cleared on STATE_OFF stays empty.
                if(BluetoothBinder.getInstance(VApplication.getInstance()).isEnable()){
                    macs.add(device.getAddress());
                    devices.add(device);
                    btDevicesAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
