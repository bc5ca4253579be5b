/*
 * Shows one lock's detail screen and runs its Bluetooth session. It loads the DeviceResult from
 * saved state or arguments, builds the shortcut grid, battery and default-device views, fetches
 * records through presenters, and opens the door over Bluetooth. Models whose name contains
 * "RCWFT" use the TY command set, address the lock by its upper-cased device id, and are not
 * connected on start or resume; other models use the NB command set and connect by MAC.
 * BluetoothBinder events arrive in onNotify, which updates the UI, sends follow-up commands and
 * posts delayed work to the main-thread handler. The flags arrowOpen, isPause and backstage decide
 * when a door open may start and when the Bluetooth session is released.
 */
package com.pelretra.belnevia.devices.nblock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.common.design.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pelretra.btlib.bean.btresult.NBLockOpenResult;
import com.pelretra.btlib.bean.btresult.NBLockVersionResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bean.btresult.TYPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.bluetooth.IBluetoothInterface;
import com.pelretra.btlib.bluetooth.TYBlueDataUtils;
import com.pelretra.btlib.utils.BluDeviceResult;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.adapter.DeviceShortcutItemAdapter;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;
import com.pelretra.belnevia.bean.result.SettingResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.bean.result.VersionInfo;
import com.pelretra.belnevia.devices.DeviceCreateOfflinePwdActivity;
import com.pelretra.belnevia.devices.DeviceSettingActivity;
import com.pelretra.belnevia.devices.devcontract.DeviceListContract;
import com.pelretra.belnevia.devices.devcontract.TempAuthContract;
import com.pelretra.belnevia.devices.devpresenter.DeviceListPresenter;
import com.pelretra.belnevia.devices.lock.contract.LockRecordContract;
import com.pelretra.belnevia.devices.lock.presenter.LockRecordPresenter;
import com.pelretra.belnevia.devices.nblock.model.DeviceList2ActivityListener;
import com.pelretra.belnevia.devices.nblock.model.NBLockRecordsUtils;
import com.pelretra.belnevia.devices.nblock.upgrade.UpgradeFirmwareActivity;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.permission.PermissionUserListActivity;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;
import com.pelretra.belnevia.upgrade.contract.UpgradeContract;
import com.pelretra.belnevia.upgrade.presenter.UpgradePresenter;
import com.pelretra.belnevia.utils.BuryPoint;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.belnevia.worker.BTInstructSendWorker;
import com.pelretra.belnevia.worker.BTInstructWorkerManager;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.AppUtil;
import com.pelretra.utils.DateUtil;
import com.pelretra.utils.ScreenUtil;
import com.pelretra.utils.VibrateHelp;
import com.selrero.p2ptester.P2PRCActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import permissions.dispatcher.PermissionRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the view for several presenters at once (lock records, device list, temporary auth,
 * firmware upgrade and device classification) and as the Bluetooth notify listener, so results
 * from every source come back into this one instance and share its fields.
 */
public class NBLockRecordsFragment extends BaseFragment implements LockRecordContract.View, SwipeRefreshLayout.OnRefreshListener, BlueNotifyListener, DeviceListContract.View, TempAuthContract.View, AdapterView.OnItemClickListener, UpgradeContract.View, DeviceListContract.ClassificationView, DeviceList2ActivityListener {
    private static final String TAG = "NBLockRecordsFragment";
    /**
     * ButterKnife binding created in onCreateView; onDestroyView releases it before any other
     * cleanup.
     */
    Unbinder bind;


    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_blue_state)
    TextView tvBlueState;
    @BindView(R.id.iv_sensor_status)
    ImageView ivSensorStatus;
    @BindView(R.id.device_name)
    TextView deviceName;
    @BindView(R.id.tv_battery)
    TextView btnBattery;
    @BindView(R.id.iv_battery)
    ImageView ivBattery;
    @BindView(R.id.iv_battery_alert)
    ImageView ivBatteryAlert;
    @BindView(R.id.iv_default)
    ImageView ivDefault;
    @BindView(R.id.btn_connect)
    ImageButton btnConnect;
    @BindView(R.id.gv_function)
    GridView gvFunction;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;

    /**
     * Set in showUpgradeFirmwareDialog to true only for the models "RCNBG26" and "RCNBG28", and
     * passed as the last argument to the upgrade popup.
     */
    private boolean must = false;
    /**
     * Built on the first location-permission explanation and re-shown on later ones instead of
     * being rebuilt.
     */
    private MaterialDialog.Builder locationDialogBuild;
    private LockRecordContract.Presenter lockRecordPresenter;
    private DeviceListContract.Presenter deviceListPresenter;
    private IBluetoothInterface iBluetoothInterface;
    private UpgradeContract.Presenter upgradePresenter;
    /**
     * Static, so a single listener is shared by every instance of this fragment and the last one
     * set wins; getDeviceList notifies it three seconds after an NB connection.
     */
    private static NBLockRecordsListener nbLockRecordsListener;
    /**
     * Created once by showUpgradeFirmwareDialog; while it exists, firmware-version packets
     * (instruct 54) in onNotify are ignored, so the version is uploaded and checked at most once
     * per popup.
     */
    private UpgradeFirmwarePopupWindow upgradeFirmwarePopupWindow;
    private Timer timer;
    /**
     * Gate for starting a door open: cleared when an open command is written, set back by handler
     * message 0 about 5.5 s later, on a failed open result, or on Bluetooth event 5.
     */
    private boolean arrowOpen = true;
    /**
     * Mirrors the presenter's alert state. While it is true, a tap on the sensor image opens the
     * warning log instead of the door. onStop clears it, and so does checkOpen after redirecting.
     */
    private boolean isAlert = false;
    /**
     * Set by openTYDoor so that the next successful authentication reply (TY ins 0x00) sends the
     * open command once, after which it is cleared.
     */
    private boolean isOpen = false;
    private DeviceShortcutItemAdapter recordAdapter;
    /**
     * True after the foreground broadcast reports that the app went to the background; together
     * with isPause it makes a late connection event release Bluetooth.
     */
    private boolean backstage = false;
    /**
     * Despite the name, onResume sets it to true and onPause sets it to false, so true means the
     * fragment is currently resumed.
     */
    private boolean isPause = true;

    /**
     * Shortcut items shown in the function grid. They are rebuilt from the device each time device
     * data is refreshed through the list listeners.
     */
    private ArrayList<SettingResult> settingShortCut;
    private DeviceListContract.Presenter mDeviceListPresenter;

    /**
     * The lock on screen. getDeviceSuccess replaces it, and so do the list listeners whenever an
     * entry with the same device id arrives.
     */
    private DeviceResult deviceResult;

    /**
     * Created lazily in initBluetooth and published through DeviceUtil; releaseBluetooth destroys
     * the session but keeps this reference, so a later initBluetooth reuses it and re-adds the
     * listener.
     */
    private BluetoothBinder bluetoothBinder;
    /**
     * Version code the lock last reported in its instruct 54 packet; versionInfo compares the
     * server's version against it.
     */
    private int oldVersionCode;
    private VersionInfo versionInfo;
    private PermissionGroupContract.Presenter mPermissionGroupPresenter;

    /**
     * Runs once the location permission check passes. For NB models it starts a MAC connection
     * only when that MAC is not already connected, and otherwise just shows the connected icon.
     * RCWFT models always start a connection, addressed by the upper-cased device id.
     */
    void arrowLocation() {
        dimmsTipsDialog();
        LgUtil.d(TAG, "=============== isConnectedDevice 1=================================");
        if (!deviceResult.getDevicemodel().contains("RCWFT")) {
            if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                LgUtil.d(TAG, "arrowLocation()：" + deviceResult.getMac());
                isBlu = true;
                bluetoothBinder.connectDevices(deviceResult.getMac());
            } else {
                btnConnect.setImageResource(R.drawable.bt_connect_new);
            }
        } else {
            bluetoothBinder.connectDevices(deviceResult.getDeviceid().toUpperCase());
        }

    }


    /**
     * Dismisses the rationale tips dialog, then hands the result to the generated dispatcher,
     * which calls arrowLocation, deniedLocation or neverLocation depending on the grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dimmsTipsDialog();
        NBLockRecordsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Handles a permission refused with "don't ask again". The snackbar's action opens this app's
     * system details settings so the user can grant location by hand; nothing is shown if the
     * activity is gone or finishing.
     */
    void neverLocation() {

        if (getActivity() != null && !getActivity().isFinishing()) {
            Snackbar.make(clParent, "您已拒绝访问位置权限，可能无法连接到蓝牙设备！", Snackbar.LENGTH_LONG).setAction("去开启", v -> {
                Intent mIntent = new Intent();
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The settings screen picks the app through a "package:" URI built from this app's
                // package name.
                mIntent.setData(Uri.fromParts("package", AppUtil.getPackageName(getActivity()), null));
                startActivity(mIntent);
            }).show();
        }
    }

    /**
     * Handles a plain refusal: closes the rationale dialog and shows a toast warning that
     * Bluetooth devices may not connect.
     */
    void deniedLocation() {
        dimmsTipsDialog();
        if (getActivity() != null && !getActivity().isFinishing()) {
            MyToast.show(getActivity().getApplicationContext(), "您已拒绝访问位置权限，可能无法连接到蓝牙设备！", false, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nblock_records_layout_aty, null);
        bind = ButterKnife.bind(this, view);

        // Pads the root view down by the status bar height so the header starts below the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setPadding(0, ScreenUtil.getStatusHeight(getActivity()), 0, 0);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LgUtil.d(TAG, "onActivityCreated: ");
        super.onActivityCreated(savedInstanceState);
        // Re-reads the grid from the activity's view hierarchy, replacing the reference that
        // ButterKnife bound from this fragment's view.
        gvFunction = getActivity().findViewById(R.id.gv_function);
        // Saved state takes precedence over the fragment arguments; both use the "extra_data" key.
        if (savedInstanceState != null) {
            LgUtil.d(TAG, "if  savedInstanceState != null ");
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }
        if (deviceResult == null && getArguments() != null) {
            LgUtil.d(TAG, "if  deviceResult == null && this.getArguments() != null ");
            deviceResult = getArguments().getParcelable("extra_data");
        }

        // Without a device nothing is initialised: no views, presenters, Bluetooth or broadcast
        // receiver. onResume also returns early in that case.
        if (deviceResult == null) {
            LgUtil.d(TAG, "if  deviceResult == null ");
            return;
        }
        // Publishes the current device to the Bluetooth library's shared holder before any
        // connection is made.
        BluDeviceResult.setDeviceResult(deviceResult);
        LgUtil.d(TAG, "onActivityCreated deviceResult ==" + new Gson().toJson(deviceResult));
        initData();
    }

    /**
     * Order matters: initView fills views from deviceResult, and initPresenter must run before
     * initCheckLogs, which calls lockRecordPresenter. NB models start Bluetooth here, while RCWFT
     * models wait for a tap on the sensor image.
     */
    private void initData() {
        initView();
        initPresenter();
        initCheckLogs();
        if (!deviceResult.getDevicemodel().contains("RCWFT")) {
            LgUtil.d(TAG, "================================= initData initBluetooth 1==========================");
            initBluetooth();
        }

        initBroadcast();
    }

    /**
     * Listens for the app-wide foreground or background broadcast; onDestroyView unregisters the
     * receiver.
     */
    private void initBroadcast() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(isFrontReceive, makeIsFrontFilters());
        }
    }

    /**
     * Marks the fragment resumed, restores the battery views and idle lock image unless an alert
     * is showing, and, for super administrators, schedules handler message 3 two seconds later to
     * request the firmware version.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPause = true;
        if (!isAlert) {
            btnBattery.setVisibility(View.VISIBLE);
            ivBattery.setVisibility(View.VISIBLE);
            changeAnimationSrc(R.drawable.dk_01);
        }

        if (deviceResult == null) return;
        if (deviceResult.isSuperAdministrator()) {
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 2000);
        }
        // NB models reconnect on every resume if their MAC is not connected, so returning from
        // another screen restores the link.
        if (!deviceResult.getDevicemodel().contains("RCWFT")) {
            if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                btnConnect.setImageResource(R.drawable.bt_disconnect);
                initBluetooth();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isAlert = false;
    }

    /**
     * Tears down in order: unbinds views, closes the Bluetooth error dialog for NB models,
     * unregisters the foreground receiver, drops pending handler work, detaches the notify
     * listener and releases the Bluetooth session.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bind.unbind();

        if (deviceResult != null && !deviceResult.getDevicemodel().contains("RCWFT")) {
            if (connectErrorDialog != null && connectErrorDialog.isShowing()) {
                LgUtil.d(TAG, "onDestroyView   ====其他=====");
                connectErrorDialog.dismiss();
            }
        }

        changeAnimationSrc(0);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(isFrontReceive);
        }
        handler.removeCallbacksAndMessages(null);
        if (bluetoothBinder == null) {
            LgUtil.i(TAG, "bluetoothBinder == null");
        } else {
            bluetoothBinder.removeNotifyListener(this);
        }
        releaseBluetooth(1);
    }

    /**
     * type   1 onDestroyView()、返回、设置页面
     * type   2 在后台时蓝牙已连接
     * type   3 切换到后台
     * type   4 onPause()时页面结束
     * 释放蓝牙
     *
     * @param type
     */
    private void releaseBluetooth(int type) {
        LgUtil.d(TAG, "============= type ==============" + type);
        handler.removeCallbacksAndMessages(null);
        if (bluetoothBinder != null) {
            bluetoothBinder.removeNotifyListener(this);
            LgUtil.d(TAG, "============= releaseBluetooth ==============");
            bluetoothBinder.onDestroy();
        }
        // Only NB models use the background instruction worker, so it is stopped only for them.
        if (deviceResult != null && !deviceResult.getDevicemodel().contains("RCWFT")) {
            BTInstructWorkerManager.getInstance().stopWork();
        }
    }

    /**
     * On a foreground report it clears backstage and, if resumed and not RCWFT, sets Bluetooth up
     * again. On a background report while paused it releases Bluetooth.
     */
    private BroadcastReceiver isFrontReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LgUtil.d("ACTION_IS_FRONT:", "getAction():" + intent.getAction());
            if ("com.pelretra.belnevia.ACTION_IS_FRONT".equals(intent.getAction())) {
                // A missing "isFront" extra counts as foreground.
                boolean isFront = intent.getBooleanExtra("isFront", true);
                LgUtil.d("ACTION_IS_FRONT:", "getAction()--:com.pelretra.belnevia.ACTION_IS_FRONT:isFront=" + isFront);
                if (isFront) {
                    backstage = false;
                    if (isPause && !deviceResult.getDevicemodel().contains("RCWFT")) {
                        LgUtil.d(TAG, "================================= BroadcastReceiver initBluetooth 3==========================");
                        initBluetooth();
                    }
                } else {
                    backstage = true;
                    if (!isPause) {
                        // releaseBluetooth clears every handler message, so it checks first
                        // whether the 5.5 s arrowOpen reset was pending and, if so, posts it again
                        // with a full delay; without this, door opening would stay blocked after
                        // returning.
                        boolean pendingReset = handler.hasMessages(0);
                        releaseBluetooth(3);
                        if (pendingReset) {
                            handler.sendEmptyMessageDelayed(0, 5500);
                        }
                    }
                }
            }
        }
    };

    private IntentFilter makeIsFrontFilters() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelretra.belnevia.ACTION_IS_FRONT");
        return intentFilter;
    }

    /**
     * The default presenter comes from createDefaultPresenter; the others are attached with
     * addPresenter. The classification request answers through getDeviceListClassifySuccess or
     * getDeviceListClassifyFail.
     */
    private void initPresenter() {
        lockRecordPresenter = (LockRecordContract.Presenter) getDefaultPresenter();
        deviceListPresenter = addPresenter(new DeviceListPresenter());
        upgradePresenter = addPresenter(new UpgradePresenter());
        mPermissionGroupPresenter = addPresenter(new PermissionGroupPresenter());
        mDeviceListPresenter = addPresenter(new DeviceListPresenter());
        mDeviceListPresenter.getLocalDeviceListClassify();
    }

    /**
     * The back button is hidden only when the arguments carry showBack = false; missing arguments
     * or a missing key leave it visible.
     */
    private void initView() {
        if (getArguments() != null) {
            boolean showBack = getArguments().getBoolean("showBack", true);
            if (!showBack) {
                ibBack.setVisibility(View.GONE);
            } else {
                ibBack.setVisibility(View.VISIBLE);
            }
        } else {
            ibBack.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(deviceResult.getNickname());
        deviceName.setText(DeviceUtil.getDeviceNameByType(deviceResult.getDevicetype()));

        // Shortcut items depend on the device and its permissions; grid taps go to onItemClick,
        // which reads the item type.
        settingShortCut = DeviceUtil.getSettingShortCut(deviceResult);
        // Registers this fragment to receive refreshed device lists through OnListener and
        // OnTenantListener.
        NBLockRecordsUtils.setDeviceList2ActivityListener(this);
        recordAdapter = new DeviceShortcutItemAdapter(getActivity(), settingShortCut, true);
        System.out.print(recordAdapter);
        gvFunction.setAdapter(recordAdapter);
        gvFunction.setOnItemClickListener(this);

        // The switch image shows whether this device is the user's saved default; iv_default taps
        // toggle the same state.
        String defaultDeviceId = UserUtil.getDefaultDeviceId();
        if (deviceResult.getDeviceid().equals(defaultDeviceId)) {
            ivDefault.setImageResource(R.drawable.kaiguankai);
        } else {
            ivDefault.setImageResource(R.drawable.kaiguanbi);
        }

        // 初始化电池电量显示
        initBattery();
    }

    /**
     * 初始化电量
     */
    private void initBattery() {
        // An empty battery value shows the "unknown" text in the primary colour. Otherwise the
        // value is parsed as an integer: "15" shows the low icon, alert badge and red text, while
        // "20" and above show the high icon. A non-numeric value makes Integer.parseInt throw.
        if (deviceResult == null) return;
        String battery = deviceResult.getBattery();
        if (TextUtils.isEmpty(battery)) {
            btnBattery.setText("电量:未知");
            btnBattery.setTextColor(ContextCompat.getColor(VApplication.getInstance(), R.color.colorPrimary));
            return;
        }

        btnBattery.setText(String.format("电量: %s %%", battery));
        if (Integer.parseInt(battery) < 20) {
            ivBatteryAlert.setVisibility(View.VISIBLE);
            ivBattery.setImageResource(R.drawable.power_low);
            btnBattery.setTextColor(Color.parseColor("#FF3464"));
        } else {
            ivBatteryAlert.setVisibility(View.GONE);
            ivBattery.setImageResource(R.drawable.power_high);
            btnBattery.setTextColor(ContextCompat.getColor(VApplication.getInstance(), R.color.colorPrimary));
        }
    }

    /**
     * Records are requested only when the user holds the "checklogs" permission; the two null
     * arguments are passed through to getRecords unchanged.
     */
    private void initCheckLogs() {
        Log.d(TAG, ":initCheckLogs()：" + DeviceUtil.havePermission(deviceResult, "checklogs"));
        if (DeviceUtil.havePermission(deviceResult, "checklogs")) {
            LgUtil.d(TAG, "initCheckLogs");
            LgUtil.d(TAG, "========getRecords  7===============");
            lockRecordPresenter.getRecords(deviceResult, null, null);
        }
    }

    /**
     * Creates the binder on first use: devices whose Bluetooth mode is 4 get an activity-based
     * instance with that mode, all others an application-context instance. When the adapter is off
     * it shows a hint and stops, and Bluetooth event 1 connects later.
     */
    private void initBluetooth() {
        LgUtil.d(TAG, "========================  initBluetooth ============================");

        if (bluetoothBinder == null) {
            if (DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()) == 4) {
                bluetoothBinder = BluetoothBinder.getInstance(getActivity(), DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()));
            } else {
                bluetoothBinder = BluetoothBinder.getInstance(VApplication.getInstance());
            }
            DeviceUtil.setBluetoothBinder(bluetoothBinder);
        }

        // Called again on each resume and each foreground return, after releaseBluetooth has
        // removed the listener, so events reach onNotify again.
        bluetoothBinder.addNotifyListener(this);
        if (!bluetoothBinder.isEnable()) {
            tvBlueState.setText("请至设置中打开蓝牙功能");
            tvBlueState.setVisibility(View.VISIBLE);
            return;
        }

        // RCWFT locks are addressed by their upper-cased device id and NB locks by their MAC, the
        // same choice arrowLocation makes.
        String mac;
        if (deviceResult.getDevicemodel().contains("RCWFT")) {
            mac = deviceResult.getDeviceid().toUpperCase();
        } else {
            mac = deviceResult.getMac();
        }
        LgUtil.d(TAG, "=============== isConnectedDevice 3=================================");
        boolean connectedDevice = bluetoothBinder.isConnectedDevice(mac);
        if (connectedDevice) {
            isBlu = false;
        } else {
            // When not connected it shows the disconnected icon and connects through the location
            // permission check rather than directly.
            btnConnect.setImageResource(R.drawable.bt_disconnect);
            connect();
        }
    }

    /**
     * Stops a running frame animation before swapping images so it does not keep running. Nothing
     * changes when the view is unbound or currently has no drawable; a resId of 0 clears the
     * image.
     */
    private void changeAnimationSrc(int resId) {
        if (ivSensorStatus == null) return;
        Drawable currentDrawable = ivSensorStatus.getDrawable();
        if (currentDrawable == null) return;
        if (currentDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) currentDrawable).stop();
            ivSensorStatus.clearAnimation();
        }
        ivSensorStatus.setImageResource(resId);
    }

    /**
     * Supplies LockRecordPresenter as the default presenter that initPresenter casts to
     * LockRecordContract.Presenter.
     */
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new LockRecordPresenter();
    }

    /**
     * Routes every header and lock-area tap. The connect button only enables the adapter or tells
     * the user a scan will connect automatically; it does not start a connection itself.
     */
    @OnClick({R.id.ib_back, R.id.iv_help, R.id.iv_sensor_status, R.id.iv_default, R.id.ib_setting, R.id.btn_connect})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_connect:
                    if (!bluetoothBinder.isEnable()) {
                        bluetoothBinder.enableBluetooth(true);
                        return;
                    }

                    LgUtil.d(TAG, "=============== isConnectedDevice 4=================================");
                    boolean connectedDevice = bluetoothBinder.isConnectedDevice(deviceResult.getMac());
                    if (!connectedDevice) {
                        MyToast.show(this, "若蓝牙扫描到设备，将会会自动连接！", false);
                    }
                    break;
                case R.id.ib_setting:
                    if (getActivity() == null) return;
                    // RCWFT sessions are released before leaving for settings, because their
                    // connection exists only for a single open.
                    if (deviceResult.getDevicemodel().contains("RCWFT")) {
                        releaseBluetooth(1);
                    }
                    Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
                    intent.putExtra("extra_data", deviceResult);
                    startActivity(intent);
                    break;
                case R.id.iv_sensor_status:
                    // For RCWFT locks a tap starts the connection under an 8 s waiting dialog; the
                    // open command follows from Bluetooth event 4 in onNotify, not from this
                    // branch.
                    if (deviceResult.getDevicemodel().contains("RCWFT")) {
                        showDialog("正在连接蓝牙,请唤醒门锁...", 8000, "抱歉，开门超时...");
                        LgUtil.d(TAG, "================================= R.id.iv_sensor_status initBluetooth 2==========================");
                        initBluetooth();
                        return;
                    }
                    if (deviceResult.getIsOverdue()) {
                        MyToast.show(VApplication.getInstance(), "设备已过期，请联系管理员续期", true);
                        return;
                    }
                    // NB open path: overdue devices are refused first, then checkOpen applies the
                    // alert, in-flight and permission gates.
                    if (checkOpen()) {
                        openDoor();
                    }
                    break;
                case R.id.iv_help:
                    Intent helpIntent = new Intent(getActivity(), NBLockHelpActivity.class);
                    startActivity(helpIntent);
                    break;
                case R.id.iv_default:
                    String defaultDeviceId = UserUtil.getDefaultDeviceId();
                    // Toggles the default device: the current default is cleared, and any other
                    // device replaces it.
                    if (deviceResult.getDeviceid().equals(defaultDeviceId)) {
                        UserUtil.deleteDefaultDeviceId();
                        ivDefault.setImageResource(R.drawable.kaiguanbi);
                    } else {
                        UserUtil.saveDefaultDeviceId(deviceResult);
                        ivDefault.setImageResource(R.drawable.kaiguankai);
                    }
                    break;
                case R.id.ib_back:
                    // For RCWFT the session is released before the activity finishes.
                    if (deviceResult.getDevicemodel().contains("RCWFT")) {
                        releaseBluetooth(1);
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // 点击处理中的异常被忽略
        }
    }

    /**
     * Returns true only when a new NB open may be sent. An active alert redirects to the warning
     * log (extra_data2 = 1) and clears the alert. An open already in flight returns false
     * silently. New-protocol devices need both "opendoor" and "btopen", every device needs
     * "opendoor", and the open password must be present.
     */
    private boolean checkOpen() {
        if (isAlert) {
            if (getActivity() == null) return false;
            Intent intent = new Intent(getActivity(), NbLockLogsActivity.class);
            intent.putExtra("extra_data", deviceResult);
            intent.putExtra("extra_data2", 1);
            startActivity(intent);
            isAlert = false;
            return false;
        }
        LgUtil.d(TAG, "checkOpen()=-arrowOpen:" + arrowOpen);
        if (!arrowOpen) return false;
        if (DeviceUtil.isNewProtocol(deviceResult)) {
            if (!(DeviceUtil.havePermission(deviceResult, "opendoor") && DeviceUtil.havePermission(deviceResult, "btopen"))) {
                MyToast.show(VApplication.getInstance(), "您无开门权限", false);
                return false;
            }
        }
        LgUtil.d(TAG, "checkOpen()=5=" + DeviceUtil.havePermission(deviceResult, "opendoor"));
        if (!DeviceUtil.havePermission(deviceResult, "opendoor")) {
            MyToast.show(VApplication.getInstance(), "您无开门权限", false);
            return false;
        }
        if (TextUtils.isEmpty(deviceResult.getBtopenpassword())) {
            MyToast.show(VApplication.getInstance(), "蓝牙密码未获取，请稍后再试", false);
            return false;
        }
        return true;
    }

    /**
     * Turns the adapter on and stops if it is off. When the MAC is connected it writes the NB open
     * frame built from the username, both device passwords and flag 0x02. The lock's answer
     * arrives as Bluetooth event 7, instruct 49.
     */
    private void openDoor() {
        if (!bluetoothBinder.isEnable()) {
            bluetoothBinder.enableBluetooth(true);
            return;
        }
        LgUtil.d(TAG, "=============== isConnectedDevice 5=================================");
        boolean connectedDevice = bluetoothBinder.isConnectedDevice(deviceResult.getMac());
        if (connectedDevice) {
            LgUtil.d(TAG, "openDoor()==开门");
            byte[] bytes = BlueDataUtils.responseOpen(UserUtil.getUsername(), deviceResult.getBtpassword(), deviceResult.getBtopenpassword(), (byte) 0x02);
            LgUtil.d(TAG, "openDoor bytes ==" + BlueDataUtils.bytesToHexString(bytes));
            boolean sendStatus = bluetoothBinder.writeBluetoothData(bytes);
            LgUtil.d(TAG, "openDoor sendStatus ==" + sendStatus);
            // Only a successful write shows the 7 s dialog, blocks further opens and schedules
            // handler message 0 to lift the block after 5.5 s if no result resets it first.
            if (sendStatus) {
                openDoorBuriedPoint();
                showDialog("正在开门,请稍等...", 7000, "抱歉，开门超时...");
                arrowOpen = false;
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 5500);
            }
        } else {
            // Not connected: shows the disconnected icon and asks the user to retry, without
            // starting a connection.
            btnConnect.setImageResource(R.drawable.bt_disconnect);
            MyToast.show(this, "请等待连接蓝牙设备后重试!", false);
        }
    }

    /**
     * First step of the two-step TY open: it sends the authentication frame, and the ins 0x00
     * reply handler sends the actual open. isOpen is set before the write, so it stays set even
     * when the write fails.
     */
    private void openTYDoor() {
        if (!bluetoothBinder.isEnable()) {
            bluetoothBinder.enableBluetooth(true);
            return;
        }
        byte[] bytes = TYBlueDataUtils.getAuthenticatePassword();
        LgUtil.d(TAG, "openTYDoor bytes ==" + TYBlueDataUtils.bytesToHexString(bytes));
        isOpen = true;
        boolean sendStatus = bluetoothBinder.writeBluetoothData(bytes);
        if (sendStatus) {
            openDoorBuriedPoint();
            arrowOpen = false;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5500);
        }
    }

    /**
     * 友盟事件
     */
    private void openDoorBuriedPoint() {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("user", UserUtil.getUsername());
        eventValue.put("device_type", deviceResult.getDevicetype());
        eventValue.put("device_model", TextUtils.isEmpty(deviceResult.getDevicemodel()) ? "未知" : deviceResult.getDevicemodel());
        eventValue.put("date", DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_DAY));//开门日期
        eventValue.put("time", DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_TIME));//开门时间
        eventValue.put("time_quantum", DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_CURRENT_HOUR) + "-" + DateUtil.dateToString(new Date(System.currentTimeMillis() + 60 * 60 * 1000), DateUtil.DatePattern.ONLY_CURRENT_HOUR));//开门时间区间 09:00-10:00
        MobclickAgent.onEventObject(getContext(), "open_door", eventValue);
    }

    /**
     * Closes any loading dialog and shows the presenter's failure text as a toast.
     */
    @Override
    public void getRecordsFail(String str) {
        hideDialog();
        MyToast.show(VApplication.getInstance(), str, false);
    }

    @Override
    public void getOpenDoorRecords(ArrayList<LockRecordResult> result) {
        hideDialog();
    }

    @Override
    public void getWarningRecords(ArrayList<LockRecordResult> result) {
        hideDialog();
    }

    /**
     * The alert image replaces the lock and hides the battery only when no open is in flight, but
     * the flag is stored either way, so checkOpen redirects to the log even if the image was not
     * changed.
     */
    @Override
    public void isAlert(boolean isAlert) {
        Log.d(TAG + ":", "isAlert===" + isAlert);
        if (isAlert && arrowOpen) {
            changeAnimationSrc(R.drawable.door_alert);
            ivBattery.setVisibility(View.GONE);
            btnBattery.setVisibility(View.GONE);
        }
        this.isAlert = isAlert;
    }

    /**
     * Pull-to-refresh reloads the device, which lands in getDeviceSuccess, and reloads records
     * only with "checklogs"; without it a toast explains the missing permission.
     */
    @Override
    public void onRefresh() {
        deviceListPresenter.getDevice(deviceResult);
        if (DeviceUtil.havePermission(deviceResult, "checklogs")) {
            Log.d(TAG, "onRefresh: ");
            LgUtil.d(TAG, "========getRecords  8===============");
            lockRecordPresenter.getRecords(deviceResult, null, null);
        } else {
            MyToast.show(VApplication.getInstance(), "您无查看记录权限", false);
        }
    }

    /**
     * Dispatches BluetoothBinder events by code: 0 adapter off, 1 adapter on (connect), 2 turning
     * on (dialog), 4 connected, 5 failure, 6 disconnected, 7 data packet, 9 open failure, 12
     * connection timeout. Other codes, including 3, change nothing on screen.
     */
    @Override
    public void onNotify(Message notify) {
        Log.d(TAG + ":", "onNotify==" + notify.what);
        switch (notify.what) {
            case 0:
                LgUtil.i(TAG, "蓝牙已关闭");
                tvBlueState.setText("请至设置中打开蓝牙功能");
                tvBlueState.setVisibility(View.VISIBLE);
                break;
            case 1:
                hideDialog();
                LgUtil.i(TAG, "蓝牙已打开");
                connect();
                tvBlueState.setVisibility(View.GONE);
                break;
            case 2:
                LgUtil.i(TAG, "正在打开蓝牙");
                showDialog("正在打开蓝牙...");
                break;
            case 3:
                LgUtil.i(TAG, "正在关闭蓝牙");
                break;
            case 4:
                LgUtil.i(TAG, "蓝牙已连接");
                // A connection that finishes while the app is in the background and the fragment
                // is paused is released immediately instead of being used.
                if (backstage && !isPause) {
                    releaseBluetooth(2);
                    break;
                }
                // An RCWFT connection exists only to open the door, so the TY open sequence starts
                // right away.
                if (deviceResult.getDevicemodel().contains("RCWFT")) {
                    hideDialog();
                    MyToast.show(this, "蓝牙连接成功！", true);
                    //开门
                    openTYDoor();
                    return;
                }
                btnConnect.setImageResource(R.drawable.bt_connect_new);
                isBlu = false;
                // NB connection setup: tells the shared listener to refresh in 3 s, gives the
                // instruction worker and NetworkRecordlist this device, closes the error dialog,
                // and schedules the firmware-version request two seconds later through handler
                // message 3.
                getDeviceList();
                hideDialog();

                BTInstructWorkerManager.getInstance().setWorker(new BTInstructSendWorker(VApplication.getInstance(), deviceResult));
                NetworkRecordlist.getInstance().setDeviceResult(deviceResult);
                Log.d(TAG, "===VApplication.getInstance(): " + VApplication.getInstance());
                NetworkRecordlist.getInstance().setDeviceResult(deviceResult);
                Log.d(TAG, "===deviceResult: " + deviceResult);
                if (connectErrorDialog != null && connectErrorDialog.isShowing()) {
                    connectErrorDialog.dismiss();
                }
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 2000);
                break;
            case 5:
                // Cancels a pending firmware check and lifts the open block. For RCWFT, the user
                // is told the connection failed and openTYDoor is still attempted.
                handler.removeMessages(3);
                arrowOpen = true;
                hideDialog();
                if (deviceResult.getDevicemodel().contains("RCWFT")) {
                    MyToast.show(this, "蓝牙连接失败，请点击按钮重试", true);
                    //开门
                    openTYDoor();
                    return;
                }
                // NB models retry the connection only while the adapter is on, the app is in the
                // foreground and the activity is alive, so a background failure does not start
                // reconnect loops.
                if (bluetoothBinder.isEnable() && VApplication.isForeground() && getActivity() != null && !getActivity().isFinishing()) {
                    connect();
                }
                break;
            case 6:
                LgUtil.i(TAG, "蓝牙已连接后的断开连接");
                btnConnect.setImageResource(R.drawable.bt_disconnect);
                break;
            case 7:
                hideDialog();
                if (deviceResult.getDevicemodel().contains("RCWFT")) {
                    // For RCWFT the payload is a TYPackageResult; other models deliver an
                    // NBPackageResult, so the cast depends on the model check.
                    TYPackageResult tyPackageResult = (TYPackageResult) notify.obj;
                    LgUtil.d(TAG, "ins =" + tyPackageResult.getIns());
                    LgUtil.d(TAG, "data =" + BlueDataUtils.bytesToHexString(tyPackageResult.getData()));
                    switch (tyPackageResult.getIns()) {
                        case 0x00:
                            // An ins 0x00 reply is the answer to the authentication frame; only
                            // status 0x00 with isOpen set sends the open frame, and clearing
                            // isOpen keeps later replies from sending it again.
                            NetworkRecordlist.getInstance().setConfig(true);
                            if (tyPackageResult.getSta() == 0x00) {
                                LgUtil.d(TAG, "=========== 0x00  成功========");
                                LgUtil.d(TAG, "=========== isOpen =" + isOpen);
                                if (isOpen) {
                                    //开门
                                    byte[] bytes = TYBlueDataUtils.responseOpen();
                                    LgUtil.d(TAG, "responseOpen data =" + BlueDataUtils.bytesToHexString(bytes));
                                    bluetoothBinder.writeBluetoothData(bytes);
                                    isOpen = false;
                                }
                            }
                            break;
                        case 0x08://开门
                            hideDialog();
                            LgUtil.d(TAG, "result.getSta() =" + tyPackageResult.getSta());
                            // A successful TY open vibrates, animates, ends the Bluetooth session
                            // and schedules the 5.5 s reset. On failure arrowOpen is restored at
                            // once so the user can retry.
                            if (tyPackageResult.getSta() == 0x00) {
                                VibrateHelp.vSimple(VApplication.getInstance(), 200);
                                doOpenAnimation();
                                releaseBluetooth(1);
                                handler.removeMessages(0);
                                handler.sendEmptyMessageDelayed(0, 5500);
                            } else {
                                arrowOpen = true;
                                MyToast.show(this, "开门失败", false);
                            }
                            break;
                    }
                } else {
                    NBPackageResult nbPackageResult = (NBPackageResult) notify.obj;
                    switch (nbPackageResult.getInstruct()) {
                        case 49: //开门结果
                            getOpenDoorResult(nbPackageResult.getData());
                            break;
                        case 54: //固件版本
                            // Skipped once the upgrade popup exists, so a repeated version packet
                            // neither re-uploads nor re-checks.
                            if (upgradeFirmwarePopupWindow != null) break;
                            NBLockVersionResult nbLockVersionResult = new NBLockVersionResult(nbPackageResult.getData());
                            Log.d(TAG, "nbLockVersionResult ==" + new Gson().toJson(nbLockVersionResult));
                            int versionCode = nbLockVersionResult.getVersionCode();
                            Log.d(TAG, "versionCode ==" + versionCode);
                            String deviceModel = nbLockVersionResult.getDeviceModel();
                            Log.d(TAG, "deviceModel ==" + deviceModel);
                            Log.d(TAG, "===setDeviceVersionCode");
                            // Uploads "model-code" to the server, keeps the code for comparison,
                            // then asks the server for the latest firmware of this model; the
                            // answer arrives in versionInfo.
                            setDeviceVersionCode(nbLockVersionResult);
                            oldVersionCode = versionCode;
                            Log.d(TAG, "this.oldVersionCode===" + oldVersionCode);
                            Log.d(TAG, "===checkTerminalVersionWithName");
                            upgradePresenter.checkTerminalVersionWithName(deviceModel);
                            Log.d(TAG, "结束");
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 9:  //蓝牙开门失败
                hideDialog();
                break;
            case 12: //蓝牙连接超时、请重试
                // Shows the error dialog, whose button restarts the adapter.
                showBluetoothError();
                break;
            default:
                break;
        }
    }

    /**
     * All connection attempts go through the generated permission check, which runs arrowLocation
     * when location is granted or shows the rationale first.
     */
    private void connect() {
        NBLockRecordsFragmentPermissionsDispatcher.arrowLocationWithCheck(this);
    }

    /**
     * A result byte of 0 is a failure and lifts the open block at once. Any other value counts as
     * success: the block stays until handler message 0 fires 5.5 s later and restores the idle
     * image.
     */
    private void getOpenDoorResult(byte[] data) {
        NBLockOpenResult nbLockOpenResult = new NBLockOpenResult(data);
        if (nbLockOpenResult.getResult() == 0) {
            arrowOpen = true;
            MyToast.show(this, "开门失败", false);
        } else {
            VibrateHelp.vSimple(VApplication.getInstance(), 200);
            doOpenAnimation();
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5500);
        }
    }

    /**
     * Restarts an animation already on the view from its first frame; otherwise it loads
     * open_lock_anim and starts it, which relies on that resource inflating to an
     * AnimationDrawable.
     */
    private void doOpenAnimation() {
        Drawable currentDrawable = ivSensorStatus.getDrawable();
        if (currentDrawable instanceof AnimationDrawable) {
            if (((AnimationDrawable) currentDrawable).isRunning()) {
                ((AnimationDrawable) currentDrawable).stop();
            }
            ((AnimationDrawable) currentDrawable).start();
        } else {
            ivSensorStatus.setImageResource(R.drawable.open_lock_anim);
            currentDrawable = ivSensorStatus.getDrawable();
            ((AnimationDrawable) currentDrawable).start();
        }
    }

    /**
     * Runs on the main looper, so the delayed tasks can touch views. Message 0 lifts the open
     * block and restores the idle image, 1 turns the adapter back on, and 3 requests the firmware
     * version when the NB lock is still connected.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    arrowOpen = true;
                    changeAnimationSrc(R.drawable.dk_01);
                    break;
                case 1:
                    if (bluetoothBinder != null) {
                        // Second half of the "restart Bluetooth" action: the dialog turns the
                        // adapter off, and this turns it on one second later.
                        bluetoothBinder.enableBluetooth(true);
                    }
                    break;
                case 3:
                    // If the NB lock is no longer connected when the two-second delay ends, only
                    // the icon is updated and no version request is sent.
                    if (!deviceResult.getDevicemodel().contains("RCWFT")) {
                        LgUtil.d(TAG, "=============== isConnectedDevice 2=================================");
                        if (bluetoothBinder != null && bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                            getFirmwareVersion();
                        } else {
                            btnConnect.setImageResource(R.drawable.bt_disconnect);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void getDeviceListSuccess(ArrayList<DeviceResult> results) {
    }

    @Override
    public void getDeviceListFail(String error) {
    }

    /**
     * Adopts the refreshed device from the server, so later permission checks and opens use its
     * new data, and redraws the title and battery.
     */
    @Override
    public void getDeviceSuccess(DeviceResult deviceResult) {
        hideDialog();
        this.deviceResult = deviceResult;
        tvTitle.setText(deviceResult.getNickname());
        initBattery();
    }

    @Override
    public void getDeviceFail(String error) {
        hideDialog();
    }

    /**
     * When temporary authorization is granted, the open starts on the path that matches the model;
     * otherwise a toast says the lock is bound to a property and the tenant must authorize.
     */
    @Override
    public void tempAuthState(boolean auth) {
        hideDialog();
        if (auth) {
            if (deviceResult.getDevicemodel().contains("RCWFT")) {
                //开门
                openTYDoor();
            } else {
                openDoor();
            }
        } else {
            MyToast.show(VApplication.getInstance(), "此门锁已绑定房源,请联系租户授权", false);
        }
    }

    @Override
    public void tempAuthtoLandlord(boolean auth) {
    }

    /**
     * The adapter item's type string decides which screen opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingResult item = (SettingResult) recordAdapter.getItem(position);
        operateItem(item.getType());
    }

    //设置item操作
    private void operateItem(String type) {
        LgUtil.d(TAG + " operateItem", "type==" + type);
        switch (type) {
            case "5":
                BuryPoint.functionBuriedPoint(getContext(), deviceResult, "look_record");
                //门锁记录
                Intent intent = new Intent(getActivity(), NbLockLogsActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;

            case "8":
                BuryPoint.functionBuriedPoint(getContext(), deviceResult, "user_manager");
                //成员
                Intent memberIntent = new Intent(getActivity(), PermissionUserListActivity.class);
                memberIntent.putExtra("extra_data", deviceResult);
                startActivity(memberIntent);
                break;
            case "9":
                //身份证
                Intent passwordIntent2 = new Intent(getActivity(), PasswordListActivity.class);
                passwordIntent2.putExtra("extra_data", deviceResult);
                passwordIntent2.putExtra("extra_data2", "idcard");
                NetworkRecordlist.getInstance().setPasswordType("idcard");
                startActivity(passwordIntent2);
                break;
            case "10":
                //卡片
                Intent passwordIntent3 = new Intent(getActivity(), PasswordListActivity.class);
                passwordIntent3.putExtra("extra_data", deviceResult);
                passwordIntent3.putExtra("extra_data2", "nfc");
                NetworkRecordlist.getInstance().setPasswordType("nfc");
                startActivity(passwordIntent3);
                break;
            case "11":
                //指纹密码
                Intent passwordIntent4 = new Intent(getActivity(), PasswordListActivity.class);
                passwordIntent4.putExtra("extra_data", deviceResult);
                passwordIntent4.putExtra("extra_data2", "fingerprint");
                NetworkRecordlist.getInstance().setPasswordType("fingerprint");
                startActivity(passwordIntent4);
                break;
            case "12":
                //数字密码
            case "24":
                //数字密码
                Intent passwordIntent5 = new Intent(getActivity(), PasswordListActivity.class);
                passwordIntent5.putExtra("extra_data", deviceResult);
                passwordIntent5.putExtra("extra_data2", "digital");
                NetworkRecordlist.getInstance().setPasswordType("digital");
                startActivity(passwordIntent5);
                break;

            case "20":
                //人脸密码
            case "30":
                //人脸密码
                Intent passwordIntent = new Intent(getActivity(), PasswordListActivity.class);
                passwordIntent.putExtra("extra_data", deviceResult);
                passwordIntent.putExtra("extra_data2", "face");
                NetworkRecordlist.getInstance().setPasswordType("face");
                startActivity(passwordIntent);
                break;

            case "31":
                Intent proxyIntent = new Intent(getActivity(), P2PRCActivity.class);
                proxyIntent.putExtra("extra_data", deviceResult);
                startActivity(proxyIntent);
                break;
            case "38":
                //贵州离线密码
                LgUtil.d(TAG, "贵州离线密码");
                Intent createOfflinePwdIntent = new Intent(getActivity(), DeviceCreateOfflinePwdActivity.class);
                createOfflinePwdIntent.putExtra("extra_data", deviceResult);
                startActivity(createOfflinePwdIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Marks the fragment paused; the Bluetooth session is released here only when the activity is
     * finishing, and otherwise stays for the background logic in isFrontReceive.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPause = false;
        LgUtil.d(TAG, " === onPause()");
        if (getActivity() == null) {
            LgUtil.d(TAG, " === returen ===");
            return;
        }
        if (getActivity().isFinishing()) {
            releaseBluetooth(4);
        }
    }

    /**
     * Created once by showBluetoothError and reused; dismissed on NB connection and in
     * onDestroyView.
     */
    private MaterialDialog connectErrorDialog;
    private boolean isBlu;

    /**
     * Re-shows the existing dialog if hidden instead of building another. The positive button
     * turns Bluetooth off and posts handler message 1 to turn it back on after one second.
     */
    private void showBluetoothError() {
        if (connectErrorDialog != null) {
            if (!connectErrorDialog.isShowing()) {
                connectErrorDialog.show();
            }
            return;
        }
        connectErrorDialog = new MaterialDialog.Builder(getActivity()).setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_bluetooth_error_hint))
                .setCancelable(false)
                .setPositiveButton("重启蓝牙", (dialog, which) -> {
                    bluetoothBinder.enableBluetooth(false);
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000);
                    return false;
                }).setNegativeButton(R.string.text_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    return false;
                }).create();
        connectErrorDialog.show();
    }


    /**
     * 获取固件版本
     */
    private void getFirmwareVersion() {
        byte[] data = BlueDataUtils.getVersion();
        bluetoothBinder.writeBluetoothData(data);
    }

    @Override
    public void versionInfo(VersionInfo info) {
        if (info != null) {
            Log.d(TAG, "versionCode：" + "info！=" + "null");
            versionInfo = info;
            String version = info.getVersion();
            long versionCode;
            try {
                versionCode = Long.parseLong(version);
            } catch (Exception e) {
                LgUtil.e(TAG, "数字转换异常");
                return;
            }
            LgUtil.d(TAG, "versionCode：" + versionCode + ":oldVersionCode:" + oldVersionCode);
            if (versionCode > oldVersionCode) {
                String description = info.getDescription();
                showUpgradeFirmwareDialog(String.format("发现新固件版本%s", info.getFirmwarename()), description);
            }
        } else {
            Log.d(TAG, "versionCode：" + "info==" + "null");
        }
    }

    /**
     * 显示固件升级弹框
     *
     * @param title 标题
     * @param msg   内容
     */
    private void showUpgradeFirmwareDialog(String title, String msg) {
        if (upgradeFirmwarePopupWindow == null) {
            Log.d(TAG, ":getDevicemodel()：" + deviceResult.getDevicemodel());
            must = deviceResult.getDevicemodel().equals("RCNBG26") ||
                    deviceResult.getDevicemodel().equals("RCNBG28");
            upgradeFirmwarePopupWindow = new UpgradeFirmwarePopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, title, msg, must);
            upgradeFirmwarePopupWindow.addOperateListener(new UpgradeFirmwarePopupWindow.OperateListener() {
                @Override
                public void cancel() {
                }

                @Override
                public void upgrade() {
                    Intent intent = new Intent(getActivity(), UpgradeFirmwareActivity.class);
                    intent.putExtra("extra_data", deviceResult);
                    startActivity(intent);
                }
            });
        }
        upgradeFirmwarePopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Permission rationale: shows the tips dialog and, above API 21, an explanation dialog whose
     * buttons proceed with or cancel the request; older systems proceed at once. The tips dialog
     * is closed in arrowLocation, deniedLocation and onRequestPermissionsResult.
     */
    void arrowLocationDialog(PermissionRequest request) {
        showTipsDialog("当前服务需要访问您的位置信息，以便为您提供更准确的周边服务，和天气提示服务，以及蓝牙连接");
        if (Build.VERSION.SDK_INT > 21) {
            showLocationPermission(request);
        } else {
            request.proceed();
        }
    }

    /**
     * The builder and its button handlers are created on the first call and shown again on later
     * calls without rebuilding.
     */
    private void showLocationPermission(final PermissionRequest request) {
        if (locationDialogBuild != null) {
            locationDialogBuild.show();
            return;
        }
        locationDialogBuild = new MaterialDialog.Builder(getActivity()).setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(false)
                .setMessage("自安卓6.0及以上系统要求，扫描蓝牙设备需要开启定位权限，否者将无法连接蓝牙设备！")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    request.proceed();
                    return false;
                }).setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    request.cancel();
                    return false;
                });
        locationDialogBuild.show();
    }

    /**
     * 延时通知监听者刷新设备数据
     */
    private void getDeviceList() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nbLockRecordsListener != null) {
                    nbLockRecordsListener.setDatas();
                }
            }
        }, 3000);
    }

    @Override
    public void getDeviceListClassifySuccess(LinkedHashMap<String, ArrayList<DeviceResult>> results) {
    }

    @Override
    public void getDeviceListClassifyFail(String error) {
        MyToast.show(this, error, false);
    }


    /**
     * Callback for whichever screen holds the device list, asked to reload after this fragment
     * connects.
     */
    public interface NBLockRecordsListener {
        void setDatas();
    }

    /**
     * Replaces the single static listener for all instances; passing null stops the refresh
     * notices.
     */
    public static void setNBLockRecordsInterface(NBLockRecordsListener itemOnClickInterface) {
        nbLockRecordsListener = itemOnClickInterface;
    }

    /**
     * Copies the classified map and scans every group for an entry with this device id; the last
     * match replaces deviceResult. An empty permission list triggers a loading dialog and a
     * permission fetch with true, then returns before the grid is rebuilt. A non-empty list
     * fetches with false and rebuilds the grid; a null list skips the fetch.
     */
    @Override
    public void OnListener(LinkedHashMap<String, ArrayList<DeviceResult>> linkedHashMap) {
        if (linkedHashMap.size() > 0) {
            LinkedHashMap<String, ArrayList<DeviceResult>> likedHashMap = new LinkedHashMap<>();
            likedHashMap.putAll(linkedHashMap);
            Set<String> mapKey = likedHashMap.keySet();  //将map中的所有key存入集合
            String[] keys = new String[mapKey.size()];
            mapKey.toArray(keys);
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                ArrayList<DeviceResult> list = likedHashMap.get(key);
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getDeviceid().equals(deviceResult.getDeviceid())) {
                        deviceResult = list.get(j);
                    }
                }
            }
            if (deviceResult == null) {
                return;
            }
            if (deviceResult.getPermissionList() != null) {
                if (deviceResult.getPermissionList().size() == 0) {
                    showDialog();
                    mPermissionGroupPresenter.getDevicePermissionList(deviceResult, true);
                    return;
                }
                mPermissionGroupPresenter.getDevicePermissionList(deviceResult, false);
            }
            settingShortCut = DeviceUtil.getSettingShortCut(deviceResult);
            recordAdapter = new DeviceShortcutItemAdapter(getActivity(), settingShortCut, true);
            System.out.print(recordAdapter);
            if (gvFunction == null) {
                return;
            }
            gvFunction.setAdapter(recordAdapter);
        }
    }

    @Override
    public void OnTenantListener(ArrayList<DeviceResult> deviceResultArrayList) {
        if (deviceResultArrayList.size() > 0) {
            for (int j = 0; j < deviceResultArrayList.size(); j++) {
                if (deviceResultArrayList.get(j).getDeviceid().equals(deviceResult.getDeviceid())) {
                    deviceResult = deviceResultArrayList.get(j);
                }
            }
            if (deviceResult == null) {
                return;
            }
            if (deviceResult.getPermissionList() != null) {
                if (deviceResult.getPermissionList().size() == 0) {
                    showDialog();
                    mPermissionGroupPresenter.getDevicePermissionList(deviceResult, true);
                    return;
                }
                mPermissionGroupPresenter.getDevicePermissionList(deviceResult, false);
            }
            settingShortCut = DeviceUtil.getSettingShortCut(deviceResult);
            recordAdapter = new DeviceShortcutItemAdapter(getActivity(), settingShortCut, true);
            System.out.print(recordAdapter);
            if (gvFunction == null) {
                return;
            }
            gvFunction.setAdapter(recordAdapter);
        }
    }

    /**
     * 上传固件版本号
     */
    private void setDeviceVersionCode(NBLockVersionResult nbLockVersionResult) {
        if (nbLockVersionResult == null) return;
        OperateParams anma = new OperateParams();

        anma.setType(deviceResult.getDevicetype());
        anma.setOperate("editfirmwareversion");
        anma.setDeviceid(nbLockVersionResult.getDeviceId());
        if (nbLockVersionResult.getDeviceModel() != null) {
            anma.setFirmwareversion(nbLockVersionResult.getDeviceModel() + "-" + nbLockVersionResult.getVersionCode());
        }

        LgUtil.d(TAG, ":getDeviceInfoStatus()---onResponse():" + new Gson().toJson(anma));
        NetworkRequest.getMainInstance().setDeviceUpdateOperate(UserUtil.getRCToken(), anma).enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                if (response.isSuccessful()) {
                    SuccessResult result = response.body();
                    if (result != null) {
                        LgUtil.d(TAG, ":getDeviceInfoStatus()---isSuccessful():" + result.getResult());
                        if ("success".equals(result.getResult())) {

                        }
                    }
                } else {
                    LgUtil.d(TAG, ":getDeviceInfoStatus()---isSuccessful()");
                }
            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                LgUtil.d(TAG, ":getDeviceInfoStatus()---onFailure():" + t.toString());
            }
        });
    }

}
