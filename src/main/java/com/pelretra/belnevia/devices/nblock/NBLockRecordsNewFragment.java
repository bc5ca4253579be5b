/*
 * Runs the screen for one lock device: its title, battery text, default-device switch, a grid of
 * shortcut functions, and a sensor image plus a draggable floating ball that both start a
 * Bluetooth door-open. onActivityCreated loads the device and, only when one is found, runs the
 * init chain that creates presenters, fetches records, sets up Bluetooth and registers a
 * foreground/background receiver. Lock events reach onNotify: a connect schedules a firmware
 * query, whose reply is reported to the server and checked for upgrades. The arrowOpen flag, the
 * handler timers and the lifecycle flags isPause and backstage together decide when an open may
 * start and when Bluetooth is released.
 */
package com.pelretra.belnevia.devices.nblock;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.utils.BluDeviceResult;
import com.pelretra.custom_view.DragView;
import com.pelretra.custom_view.MyGridView;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The generated NBLockRecordsNewFragmentPermissionsDispatcher routes the fine-location check to
 * the four annotated methods below. Every Bluetooth connect attempt from this screen goes through
 * that check.
 */
@RuntimePermissions
public class NBLockRecordsNewFragment extends BaseFragment implements LockRecordContract.View, SwipeRefreshLayout.OnRefreshListener, BlueNotifyListener, DeviceListContract.View, TempAuthContract.View, AdapterView.OnItemClickListener, UpgradeContract.View, DeviceListContract.ClassificationView, DeviceList2ActivityListener,DragView.OnClickListener {

    private String TAG = "NBLockRecordsNewFragment";

    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_connect)
    ImageButton btnConnect;
    @BindView(R.id.tv_battery)
    TextView btnBattery;
    @BindView(R.id.gv_function)
    MyGridView gvFunction;
    @BindView(R.id.iv_default)
    ImageView ivDefault;
    @BindView(R.id.iv_sensor_status)
    ImageView ivSensorStatus;
    @BindView(R.id.kaisuo_img)
    ImageView kaisuo_img;
    private VersionInfo versionInfo;
    /**
     * ButterKnife binding created in onCreateView and released in onDestroyView.
     */
    Unbinder bind;
    private LockRecordContract.Presenter lockRecordPresenter;
    /**
     * Created lazily in initBluetooth and also handed to DeviceUtil. It is torn down by
     * releaseBluetooth, while the field itself keeps the same reference.
     */
    private BluetoothBinder bluetoothBinder;
    /**
     * Current device. Loaded in onActivityCreated and later replaced by getDeviceSuccess,
     * OnListener and OnTenantListener. Every open, permission and menu action reads from it.
     */
    private DeviceResult deviceResult;

    private DeviceShortcutItemAdapter recordAdapter;//门锁的功能Adapter

    /**
     * Gate for door opening: true means a new open may start. openDoor clears it after a
     * successful write. It is set back to true by ARROW_CHANGE, by a failed open result, or by a
     * disconnect (notify code 5).
     */
    private boolean arrowOpen = true;//箭头显示

    /**
     * "what" codes for the handler below. ARROW_CHANGE ends an open cycle, BLUE_OPEN re-enables
     * the adapter, and DEVICE_CONNECTED asks a connected lock for its firmware version.
     */
    private static final int ARROW_CHANGE = 0;//箭头动画
    private static final int BLUE_OPEN = 1;//打开蓝牙
    private static final int DEVICE_CONNECTED = 3; //已连接设备

    private DeviceListContract.Presenter deviceListPresenter;

    /**
     * Set through the isAlert callback. While it is true, the next open attempt opens the log
     * screen instead of the door and then clears it. onStop also clears it.
     */
    private boolean isAlert = false;
    /**
     * backstage follows the foreground broadcast, and isPause follows onResume (true) and onPause
     * (false). A freshly connected lock is dropped when backstage is true and isPause is false.
     */
    private boolean backstage = false;  //标记切换后台
    private boolean isPause = true; //true:回到应用或者打开 false:切换到后台

    /*新接口*/
    private ArrayList<SettingResult> settingShortCut;
    /**
     * Separate instance from deviceListPresenter. It is used only to request the locally stored
     * classified device list in initPresenter.
     */
    private DeviceListContract.Presenter mDeviceListPresenter;//我的设备列表

    /**
     * Built once by showBluetoothError and reused. It is closed again on a successful connect and
     * in onDestroyView.
     */
    private MaterialDialog connectErrorDialog;

    private UpgradeContract.Presenter upgradePresenter;//升级
    /**
     * Version code the lock reported with instruct 54. It is set before the server check starts,
     * so versionInfo compares the server's version against it.
     */
    private int oldVersionCode;//旧的固件版本号
    /**
     * Created on the first upgrade prompt and then reused. Once it is non-null, later version
     * packets from the lock are ignored in onNotify.
     */
    private UpgradeFirmwarePopupWindow upgradeFirmwarePopupWindow;

    private DragView mDragView;
    private ImageView zhiying;
    private Animation animation;
    private boolean bounce;
    private boolean welt;
    /**
     * Passed to the upgrade popup. showUpgradeFirmwareDialog sets it to true for the two
     * device-model strings it checks.
     */
    private boolean must=false;

    /**
     * Built on the first rationale and shown again on later ones instead of building a new dialog.
     */
    private MaterialDialog.Builder locationDialogBuild;

    private PermissionGroupContract.Presenter mPermissionGroupPresenter;

    /**
     * Runs once fine location is granted, either directly from the dispatcher check or after the
     * system prompt. It connects only when the lock's MAC is not already connected, so repeated
     * checks do not start a second connection.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION})
    void arrowLocation(){
        dimmsTipsDialog();
        if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
            Log.d("NBLockRecordsFragment","arrowLocation()："+deviceResult.getMac());
            bluetoothBinder.connectDevices(deviceResult.getMac());
        }
    }

    /**
     * The tips dialog is dismissed first. The generated dispatcher then calls arrowLocation,
     * deniedLocation or neverLocation depending on the grant result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dimmsTipsDialog();
        NBLockRecordsNewFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void deniedLocation() {
        dimmsTipsDialog();
        // The toast needs the activity's application context, so nothing is shown once the
        // activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        MyToast.show(getActivity().getApplicationContext(),"您已拒绝访问位置权限，可能无法连接到蓝牙设备！",false,1);
    }

    /**
     * Shows the tips dialog. Above API 21 it then asks through the app's own dialog, where the
     * user chooses proceed or cancel. On older versions the request goes on to the system prompt
     * directly.
     */
    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    void arrowLocationDialog(PermissionRequest request) {
        showTipsDialog("当前服务需要访问您的位置信息，以便为您提供更准确的周边服务，和天气提示服务，以及蓝牙连接");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            showLocationPermission(request);
        } else {
            request.proceed();
        }
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void neverLocation() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The Snackbar action opens this app's system details page, built from its package name.
        // NEW_TASK is added to the intent.
        Snackbar.make(tvTitle, "您已拒绝访问位置权限，可能无法连接到蓝牙设备！", Snackbar.LENGTH_LONG)
                .setAction("去开启", v -> {
                    Intent mIntent = new Intent();
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    mIntent.setData(Uri.fromParts("package", AppUtil.getPackageName(getActivity()), null));
                    startActivity(mIntent);
                }).show();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // This LockRecordPresenter is the instance that initPresenter later reads back through
        // getDefaultPresenter and casts.
        return (P) new LockRecordPresenter();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. On API 19 and above the root is padded at the top by the
        // status bar height.
        View view = inflater.inflate(R.layout.nblock_records_layout_new_aty, null);
        bind = ButterKnife.bind(this, view);
        if (Build.VERSION.SDK_INT >= 19) {
            view.setPadding(0, ScreenUtil.getStatusHeight(getActivity()), 0, 0);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views used here are looked up on the activity, not on this fragment's root view, so
        // they must exist in the activity's current layout.
        gvFunction = getActivity().findViewById(R.id.gv_function);
        // Saved state takes priority over the arguments. Both carry the device under "extra_data".
        if (savedInstanceState != null) {
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }
        if (deviceResult == null && getArguments() != null) {
            deviceResult = getArguments().getParcelable("extra_data");
        }
        if (deviceResult == null) {
            // Without a device nothing else is set up, so bluetoothBinder, the presenters and the
            // receiver stay unset.
            return ;
        }

        mDragView =  getActivity().findViewById(R.id.drag);
        zhiying   =  getActivity().findViewById(R.id.zhiying);
        kaisuo_img =  getActivity().findViewById(R.id.kaisuo_img);
        setFlickerAnimation(zhiying);
        welt = mDragView.getWelt();
        bounce = mDragView.getBounce();
        // Each flag is set to the opposite of what the drag view currently reports.
        welt = !welt;
        mDragView.setWelt(welt);
        bounce = !bounce;
        mDragView.setBounce(bounce);
        //悬浮开门
        mDragView.setDragViewClickListener(this);
        BluDeviceResult.setDeviceResult(deviceResult);
        initData();
    }


    /**
     * Order matters. initCheckLogs uses lockRecordPresenter from initPresenter, and initBluetooth
     * may start a connect before the receiver is registered.
     */
    private void initData() {
        initView();
        initPresenter();
        initCheckLogs();
        initBluetooth();
        initBroadcast();
    }

    private void initView() {
        if (getArguments() != null) {
            // showBack defaults to true, and with no arguments at all the back button is shown as
            // well.
            boolean showBack = getArguments().getBoolean("showBack", true);
            if (showBack) {
                ibBack.setVisibility(View.VISIBLE);
            } else {
                ibBack.setVisibility(View.INVISIBLE);
            }
        } else {
            ibBack.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(deviceResult.getNickname());
        settingShortCut = DeviceUtil.getNewSettingShortCut(deviceResult); //获取功能列表
        // Registers this fragment so that OnListener and OnTenantListener receive room and
        // shared-device data.
        NBLockRecordsUtils.setDeviceList2ActivityListener(this);
        recordAdapter = new DeviceShortcutItemAdapter(getActivity(), settingShortCut, false);
        System.out.print(recordAdapter);
        gvFunction.setAdapter(recordAdapter);
        gvFunction.setOnItemClickListener(this);
        String defaultDeviceId = UserUtil.getDefaultDeviceId();
        // The switch icon reflects whether this device's id matches the stored default device id.
        if (deviceResult.getDeviceid().equals(defaultDeviceId)) {
            ivDefault.setImageResource(R.drawable.kaiguan_kai);
        } else {
            ivDefault.setImageResource(R.drawable.kaiguan_guan);
        }
        initBattery();


    }

    /**
     * The presenters are added to the base fragment before the classified-list request is sent.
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
     * An empty battery string shows "unknown" in the primary color. Otherwise the string is parsed
     * as an int, and values under 20 switch to the warning color. For example, "15" shows "电量: 15
     * %" in the warning color, while "85" uses the primary color; the %% renders a literal percent
     * sign.
     */
    private void initBattery() {
        if (deviceResult == null) {
            return;
        }
        String battery = deviceResult.getBattery();
        if (TextUtils.isEmpty(battery)) {
            btnBattery.setText("电量:未知");
            btnBattery.setTextColor(ContextCompat.getColor(VApplication.getInstance(), R.color.colorPrimary));
        } else {
            btnBattery.setText(String.format("电量: %s %%", battery));
            if (Integer.parseInt(battery) < 20) {
                btnBattery.setTextColor(Color.parseColor("#FF3464"));
            } else {
                btnBattery.setTextColor(ContextCompat.getColor(VApplication.getInstance(), R.color.colorPrimary));
            }
        }
    }

    /**
     * Records are fetched only with the "checklogs" permission. The presenter reports back through
     * the record and alert View callbacks below.
     */
    private void initCheckLogs() {
        Log.d(TAG,":initCheckLogs()："+ DeviceUtil.havePermission(deviceResult, "checklogs"));
        if (DeviceUtil.havePermission(deviceResult, "checklogs")) {
            LgUtil.d(TAG,"onRefresh");
            LgUtil.d(TAG,"===================1===============");
            lockRecordPresenter.getRecords(deviceResult, null, null);
        }
    }

    /**
     * The receiver is registered on LocalBroadcastManager, so it only hears this app's in-process
     * broadcasts. onDestroyView unregisters it.
     */
    private void initBroadcast() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity)
                    .registerReceiver(isFrontReceive, makeIsFrontFilters());
        }
    }

    /**
     * The binder is chosen once. Bluetooth mode 4 gets an activity-context instance for that mode,
     * and every other mode gets the application-context instance. Each call adds this fragment as
     * a notify listener. If the lock is not connected, the icon shows disconnected and a
     * permission-checked connect starts.
     */
    private void initBluetooth() {

        /*
         * 获取BluetoothBinder
         * */
        if (bluetoothBinder == null) {
            //判断当前设备型号的蓝牙类型
            if (DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()) == 4) {
                bluetoothBinder = BluetoothBinder.getInstance(getActivity(), DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()));
            } else {
                bluetoothBinder = BluetoothBinder.getInstance(VApplication.getInstance());
            }
            DeviceUtil.setBluetoothBinder(bluetoothBinder);
        }
        bluetoothBinder.addNotifyListener(this);
        boolean isConnected = bluetoothBinder.isConnectedDevice(deviceResult.getMac());
        LgUtil.d(TAG,"initBluetooth():"+isConnected);

        if (isConnected) {
            btnConnect.setImageResource(R.drawable.lanya_kai_img);
        } else {
            btnConnect.setImageResource(R.drawable.lanya_guan_img);
            connect();
        }
    }

    /**
     * 改变动画资源
     *
     * @param id 资源Id
     */
    private void changeAnimationSrc(int id,boolean kai) {
        LgUtil.d(TAG,"changeAnimationSrc()=="+kai);
        if (ivSensorStatus == null) {
            return;
        }
        ivSensorStatus.setImageResource(id);
        if (kai){
            kaisuo_img.setBackgroundResource(R.drawable.kaisuo);
        }else {
            kaisuo_img.setBackgroundResource(R.drawable.guansuo_img);
        }

    }

    /**
     * 获取固件版本
     */
    private void getFirmwareVersion() {
        // The version request is written first and the heartbeat second. The lock's reply arrives
        // in onNotify as a code-7 packet with instruct 54.
        byte[] versionData = BlueDataUtils.getVersion();
        bluetoothBinder.writeBluetoothData(versionData);
        bluetoothBinder.writeBluetoothData(BlueDataUtils.getHeartbeat());        //发送心跳包
    }

    /**
     * Every connect goes through the generated permission check. A granted permission calls
     * arrowLocation at once; otherwise the rationale or the system prompt comes first.
     */
    private void connect(){
        //检查位置权限
        NBLockRecordsNewFragmentPermissionsDispatcher.arrowLocationWithCheck(NBLockRecordsNewFragment.this);
    }

    @OnClick({R.id.ib_back, R.id.btn_connect, R.id.iv_sensor_status, R.id.iv_default, R.id.ib_setting})
    public void onViewClicked(View view) {
        // Exceptions from any branch are caught here and ignored.
        try {
            switch (view.getId()) {
                case R.id.ib_back:
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                case R.id.btn_connect:
                    // When the adapter is off, only an enable is requested. Notify code 1 later
                    // calls connect. When the adapter is on but the lock is not connected, only a
                    // toast is shown.
                    if (!bluetoothBinder.isEnable()) {
                        bluetoothBinder.enableBluetooth(true);
                    } else {
                        if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                            MyToast.show(this, "若蓝牙扫描到设备，将会会自动连接！", false);
                        }
                    }
                    break;
                case R.id.ib_setting:
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
                    intent.putExtra("extra_data", deviceResult);
                    startActivity(intent);
                    break;
                case R.id.iv_default:
                    String defaultDeviceId = UserUtil.getDefaultDeviceId();
                    // Tapping toggles whether this device is the stored default device and updates
                    // the icon to match.
                    if (deviceResult.getDeviceid().equals(defaultDeviceId)) {
                        UserUtil.deleteDefaultDeviceId();
                        ivDefault.setImageResource(R.drawable.kaiguan_guan);
                    } else {
                        UserUtil.saveDefaultDeviceId(deviceResult);
                        ivDefault.setImageResource(R.drawable.kaiguan_kai);
                    }
                    break;
                case R.id.iv_sensor_status: {//正在开门
                    // An expired device never reaches checkOpen.
                    if (deviceResult.getIsOverdue()) {
                        MyToast.show(VApplication.getInstance(), "设备已过期，请联系管理员续期", true);
                        return;
                    }
                    if (checkOpen()) {
                        openDoor();
                    }

                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * The checks run in this order: a pending alert, an open already in flight, permissions, then
     * the Bluetooth open password. A pending alert is used up here: it opens NbLockLogsActivity
     * with extra_data2 set to 1, clears isAlert and returns false.
     */
    private boolean checkOpen() {//检查开锁条件
        if (isAlert) {
            if (getActivity() == null) {
                return false;
            }
            Intent intent = new Intent(getActivity(), NbLockLogsActivity.class);
            intent.putExtra("extra_data", deviceResult);
            intent.putExtra("extra_data2", 1);
            startActivity(intent);
            isAlert = false;
            return false;
        }
        LgUtil.d(TAG,"checkOpen()=-arrowOpen:"+arrowOpen);
        if (!arrowOpen) {
            return false;
        }
        //增加开门权限
        if (DeviceUtil.isNewProtocol(deviceResult)) {//如果是新协议
            if (!DeviceUtil.havePermission(deviceResult, "opendoor") ||
                    !DeviceUtil.havePermission(deviceResult, "btopen")) {
                MyToast.show(VApplication.getInstance(), "您无开门权限", false);
                return false;
            }
        }
        LgUtil.d(TAG,"checkOpen()=5="+DeviceUtil.havePermission(deviceResult, "opendoor"));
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
     * With the adapter off, this only requests an enable and does not open. When connected, the
     * packet is built from the username, the Bluetooth password, the open password and the byte
     * value 2. Only a successful write starts the open cycle.
     */
    private void openDoor() {
        if (!bluetoothBinder.isEnable()) {
            bluetoothBinder.enableBluetooth(true);
        } else {
            //获取连接状态
            boolean connected = bluetoothBinder.isConnectedDevice(deviceResult.getMac());
            if (connected) {
                //连接，执行开门的操作
                LgUtil.d(TAG,"openDoor()==开门");
                byte[] bytes = BlueDataUtils.responseOpen(UserUtil.getUsername(), deviceResult.getBtpassword(), deviceResult.getBtopenpassword(), (byte) 2);
                boolean result = bluetoothBinder.writeBluetoothData(bytes);
                if (result) {
                    //开门埋点
                    openDoorBuriedPoint();
                    // The dialog reports a timeout after 7000 ms. ARROW_CHANGE fires at 5500 ms
                    // and reopens the gate even if the lock never answers.
                    showDialog("正在开门,请稍等...", 7000, "抱歉，开门超时...");
                    arrowOpen = false;//等待返回结果后标记为true

                    // Removing any pending ARROW_CHANGE first keeps a single timer for the current
                    // open.
                    handler.removeMessages(ARROW_CHANGE);
                    handler.sendEmptyMessageDelayed(ARROW_CHANGE, 5500);
                }

            } else {
                //未连接，恢复悬浮球并提示
                recoveryBall();
                MyToast.show(this, "请等待连接蓝牙设备后重试!", false);
            }
        }
    }

    /**
        开门埋点事件
     * */
    private void openDoorBuriedPoint() {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("user", UserUtil.getUsername());
        eventValue.put("device_type",deviceResult.getDevicetype());
        eventValue.put("device_model",TextUtils.isEmpty(deviceResult.getDevicemodel())? "未知" : deviceResult.getDevicemodel());
        eventValue.put("date",DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_DAY));
        eventValue.put("time",DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_TIME));
        eventValue.put("time_quantum",DateUtil.dateToString(new Date(),DateUtil.DatePattern.ONLY_CURRENT_HOUR)+"-"+
                DateUtil.dateToString(new Date(System.currentTimeMillis()+1000*60*60),DateUtil.DatePattern.ONLY_CURRENT_HOUR));
        MobclickAgent.onEventObject(getContext(),"open_door",eventValue);
    }

    /**
     * On return to the foreground, Bluetooth is re-initialised only when the fragment is resumed
     * (isPause true). On going to the background, it is released only when the fragment is already
     * paused. Either way, backstage records the state for notify code 4.
     */
    private BroadcastReceiver isFrontReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LgUtil.d("ACTION_IS_FRONT:","getAction():"+intent.getAction());
            if ("com.pelretra.belnevia.ACTION_IS_FRONT".equals(intent.getAction())) {
                // A missing extra counts as foreground.
                boolean isFront = intent.getBooleanExtra("isFront", true); //true:回到应用或者打开 false:切换到后台
                LgUtil.d("ACTION_IS_FRONT:","getAction()--:com.pelretra.belnevia.ACTION_IS_FRONT:isFront="+isFront);
                if (isFront) {

                    backstage = false;
                    if (isPause) {
                        initBluetooth();
                    }
                } else {
                    backstage = true;
                    if (!isPause) {
                        releaseBluetooth(3);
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
     * Fades from fully visible to invisible over 750 ms and reverses forever, so one blink cycle
     * lasts 1500 ms.
     */
    private void setFlickerAnimation(ImageView iv_chat_head) {
        animation = new AlphaAnimation(1.0f, (float) 0.0);
        animation.setDuration(750);//闪烁时间间隔
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setRepeatCount(Animation.INFINITE);//闪烁次数
        animation.setRepeatMode(Animation.REVERSE);
        iv_chat_head.setAnimation(animation);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("NBLockRecordsFragment", "onResume()");
        // isPause becomes true here and false in onPause.
        isPause = true; //true:回到应用或者打开 false:切换到后台
        // The normal lock image and battery text are restored only when no alert is pending.
        if (!isAlert) {
            btnBattery.setVisibility(View.VISIBLE);
            changeAnimationSrc(R.drawable.locked_module,false);
        }
        // Only super administrators get a firmware check on resume. After 2000 ms,
        // DEVICE_CONNECTED queries the version if the lock is connected by then.
        if (deviceResult != null && deviceResult.isSuperAdministrator()) {
            handler.removeMessages(DEVICE_CONNECTED);
            handler.sendEmptyMessageDelayed(DEVICE_CONNECTED, 2000);  //延迟一段时间再查询固件版本并发送心跳包；
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the alert here stops a stale alert from sending the next open tap to the log
        // screen after returning.
        isAlert = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = false; //true:回到应用或者打开 false:切换到后台
        LgUtil.d(TAG," onPause()");

        if (getActivity() == null) {
            return;
        }
        //检查是否关闭
        if (getActivity().isFinishing()) {
            //断开蓝牙
            releaseBluetooth(4);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LgUtil.e("NBLockRecordsFragment", "onDestroyView");
        bind.unbind();

        if (connectErrorDialog != null && connectErrorDialog.isShowing()) {
            connectErrorDialog.dismiss();
        }
        changeAnimationSrc(0,false);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(isFrontReceive);
        }
        // All pending handler messages are dropped so no delayed open-cycle or version message
        // runs after the views are unbound.
        handler.removeCallbacksAndMessages(null);
        if (bluetoothBinder != null) {
            bluetoothBinder.removeNotifyListener(this);
        }
        if(animation !=null) {
            animation.cancel();
        }
        // The binder is torn down every time the view is destroyed, even when the activity stays.
        releaseBluetooth(1);  //1:断开蓝牙
    }

    /**
     * 断开蓝牙并停止后台指令发送任务
     *
     * @param type 调用来源，仅用于日志
     */
    private void releaseBluetooth(int type) {
        LgUtil.d(TAG,"releaseBluetooth()--断开:"+type);
        if (bluetoothBinder != null) {
            bluetoothBinder.onDestroy();
        }
        BTInstructWorkerManager.getInstance().stopWork();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's type string picks the action in operateItem.
        SettingResult model = (SettingResult) recordAdapter.getItem(position);
        operateItem(model.getType());
    }

    @Override
    public void onRefresh() {
        // Reloads the device, which lands in getDeviceSuccess. Records are also reloaded only with
        // "checklogs"; otherwise a no-permission toast is shown.
        deviceListPresenter.getDevice(deviceResult);
        if (DeviceUtil.havePermission(deviceResult, "checklogs")) {
            LgUtil.d(TAG,"onRefresh");
            LgUtil.d(TAG,"===================1===============");
            lockRecordPresenter.getRecords(deviceResult, null, null);
        } else {
            MyToast.show(VApplication.getInstance(), "您无查看记录权限", false);
        }
    }

    @Override
    public void getDeviceListSuccess(ArrayList data) {

    }

    @Override
    public void getDeviceListFail(String str) {

    }

    /**
     * Replaces the device and refreshes the title and battery text. The shortcut grid is not
     * rebuilt here.
     */
    @Override
    public void getDeviceSuccess(DeviceResult device) {
        hideDialog();
        deviceResult = device;
        tvTitle.setText(deviceResult.getNickname());
        initBattery();

    }

    @Override
    public void getDeviceFail(String device) {

    }

    @Override
    public void getDeviceListClassifySuccess(LinkedHashMap<String, ArrayList<DeviceResult>> datas) {

    }

    @Override
    public void getDeviceListClassifyFail(String str) {
        MyToast.show(this, str, false);
    }

    @Override
    public void tempAuthState(boolean openDoor) {
        hideDialog();
        // A granted temporary authorisation goes straight to openDoor and does not run checkOpen.
        if (openDoor) {
            openDoor();
        } else {
            MyToast.show(VApplication.getInstance(), "此门锁已绑定房源,请联系租户授权", false);
        }
    }

    @Override
    public void tempAuthtoLandlord(boolean openDoor) {

    }

    @Override
    public void getRecordsFail(String message) {
        hideDialog();
        MyToast.show(VApplication.getInstance(), message, false);
    }

    @Override
    public void getOpenDoorRecords(ArrayList<LockRecordResult> datas) {
        hideDialog();
    }

    @Override
    public void getWarningRecords(ArrayList<LockRecordResult> datas) {
        hideDialog();
    }

    @Override
    public void isAlert(boolean isAlert) {
        Log.d("NBLockRecordsFragment:","isAlert==="+isAlert);
        // The alarm image replaces the battery text only when no open is in progress. The flag is
        // stored in every case.
        if (isAlert && arrowOpen) {
            changeAnimationSrc(R.drawable.locked_module_baojing,false);
            btnBattery.setVisibility(View.GONE);
        }
        this.isAlert = isAlert;
    }

    /**
     * Bound to the main looper, so every branch below may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ARROW_CHANGE:
                    // Ends an open cycle: the gate reopens, the closed-lock image returns and the
                    // ball goes back to its resting place.
                    arrowOpen = true;
                    changeAnimationSrc(R.drawable.locked_module,false);
                    recoveryBall();
                    break;
                case BLUE_OPEN:
                    if (bluetoothBinder != null) {
                        bluetoothBinder.enableBluetooth(true);
                    }
                    break;
                case DEVICE_CONNECTED: //查询锁信息
                    // The version query is sent only if the lock is still connected when the delay
                    // ends.
                    if (bluetoothBinder != null && bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                        getFirmwareVersion();
                    }
                    break;
            }
        }
    };

    /**
     * Copies the groups, then scans every group for an entry with this device's id. If several
     * match, the last one wins. A non-null but empty permission list shows a progress dialog,
     * refetches with true and returns without rebuilding the grid. A non-empty list refetches with
     * false and continues, and a null list skips the fetch.
     */
    @Override
    public void OnListener(LinkedHashMap<String, ArrayList<DeviceResult>> data) {//获取房间和设备数据
        if (data.size() > 0) {
            LinkedHashMap<String, ArrayList<DeviceResult>> deviceResultArrayList = new LinkedHashMap<>();
            deviceResultArrayList.putAll(data);
            Set<String> strings = deviceResultArrayList.keySet();
            String[] string = new String[strings.size()];
            strings.toArray(string);
            for (int i = 0; i < string.length; i++) {
                String s = string[i];
                ArrayList<DeviceResult> deviceResults = deviceResultArrayList.get(s);
                for (int j = 0; j < deviceResults.size(); j++) {
                    if (deviceResults.get(j).getDeviceid().equals(deviceResult.getDeviceid())) {  //查表获取设备信息。
                        deviceResult = deviceResults.get(j);
                    }
                }
            }
            if (deviceResult == null) {
                return;
            }
            if (deviceResult.getPermissionList() != null) {
                if (deviceResult.getPermissionList().size() == 0) { //数据库没有权限列表，去重新获取
                    showDialog();
                    mPermissionGroupPresenter.getDevicePermissionList(deviceResult, true);
                    return;
                }
                mPermissionGroupPresenter.getDevicePermissionList(deviceResult, false);
            }
            // The shortcut grid is rebuilt from the possibly replaced device, but it is attached
            // only while gvFunction still exists.
            settingShortCut = DeviceUtil.getNewSettingShortCut(deviceResult); //获取功能列表
            recordAdapter = new DeviceShortcutItemAdapter(getActivity(), settingShortCut, false);
            System.out.print(recordAdapter);
            if (gvFunction == null) {
                return;
            }
            gvFunction.setAdapter(recordAdapter);

        }

    }

    /**
     * Same flow as OnListener, but for a flat list of shared devices: find the matching id, handle
     * the permission list, then rebuild the grid.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void OnTenantListener(ArrayList<DeviceResult> data) {//获取共享设备数据
        if (data.size() > 0) {
            for (int j = 0; j < data.size(); j++) {
                if (data.get(j).getDeviceid().equals(deviceResult.getDeviceid())) {  //查表获取设备信息。
                    deviceResult = data.get(j);
                }
            }
            if (deviceResult == null) {
                return;
            }
            if (deviceResult.getPermissionList() != null) {
                if (deviceResult.getPermissionList().size() == 0) { //数据库没有权限列表，去重新获取
                    showDialog();
                    mPermissionGroupPresenter.getDevicePermissionList(deviceResult, true);
                    return;
                }
                mPermissionGroupPresenter.getDevicePermissionList(deviceResult, false);
            }
            settingShortCut = DeviceUtil.getNewSettingShortCut(deviceResult); //获取功能列表
            recordAdapter = new DeviceShortcutItemAdapter(getActivity(), settingShortCut, false);
            System.out.print(recordAdapter);
            if (gvFunction == null) {
                return;
            }
            gvFunction.setAdapter(recordAdapter);

        }

    }

    /**
     * The server version must parse as a long; otherwise the method logs and stops. An upgrade is
     * offered only when it is strictly greater than the lock's oldVersionCode. For example, with
     * the lock at 105, a server "106" prompts and "105" does not.
     */
    @Override
    public void versionInfo(VersionInfo info) {
        if(info != null) {
            Log.d(TAG, "versionCode：info！=null");
            versionInfo = info;
            String version = info.getVersion();
            long versionCode = 0;
            try {
                versionCode = Long.parseLong(version);
            } catch (Exception e) {
                LgUtil.e(TAG,"数字转换异常");
                return;
            }
            LgUtil.d(TAG,"versionCode："+versionCode+":oldVersionCode:"+oldVersionCode);
            if (versionCode > oldVersionCode) {
                String description = info.getDescription();
                showUpgradeFirmwareDialog(String.format("发现新固件版本%s", info.getFirmwarename()), description);
            }
        } else {
            Log.d(TAG, "versionCode：info==null");
        }
    }

    /**
     * 是否提醒升级固件
     *
     * @param version     版本
     * @param description 升级描述
     */
    private void showUpgradeFirmwareDialog(String version, String description) {
        if (upgradeFirmwarePopupWindow == null) {
            Log.d(TAG,":getDevicemodel()："+deviceResult.getDevicemodel());

            must = deviceResult.getDevicemodel().equals("RCNBG26")||deviceResult.getDevicemodel().equals("RCNBG28") ;

            upgradeFirmwarePopupWindow = new UpgradeFirmwarePopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, version, description,must);
            upgradeFirmwarePopupWindow.addOperateListener(new UpgradeFirmwarePopupWindow.OperateListener() {
                @Override
                public void upgrade() {
                    // The upgrade choice opens UpgradeFirmwareActivity for the current device.
                    Intent intent = new Intent(getActivity(), UpgradeFirmwareActivity.class);
                    intent.putExtra("extra_data", deviceResult);
                    startActivity(intent);
                }

                @Override
                public void cancel() {

                }
            });
        }
        upgradeFirmwarePopupWindow.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Not cancelable by back or outside touch, so the user must pick a button. Confirm calls
     * proceed, which leads to the system prompt, and cancel calls cancel, which the dispatcher
     * reports through deniedLocation.
     */
    private void showLocationPermission(PermissionRequest request) {
        if (locationDialogBuild != null) {
            locationDialogBuild.show();
            return;
        }
        locationDialogBuild = new MaterialDialog.Builder(getActivity())
                .setTitle(R.string.text_dialog_hint)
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
     * Static listener of NBLockRecordsFragment's type. It is read only by getDeviceList.
     */
    private static NBLockRecordsFragment.NBLockRecordsListener nbLockRecordsListener;

    /**
     * After 3000 ms, calls setDatas if a listener is set at that time.
     */
    private void getDeviceList() {//连接蓝牙3秒后刷新设备锁
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (nbLockRecordsListener != null) {
                    nbLockRecordsListener.setDatas();
                }
            }
        }, 3000);
    }

    /**
     * Codes 0 to 6 follow adapter and connection state, and 7 carries a data packet from the lock.
     * 9 only hides the dialog, and 12 shows the restart dialog.
     */
    @Override
    public void onNotify(Message msg) {
        Log.d("NBLockRecordsFragment:", "onNotify==" + msg.what);
        switch (msg.what) {
            case 0:
                LgUtil.i(TAG,"蓝牙已关闭");
                break;
            case 1:
                hideDialog();
                LgUtil.i(TAG,"蓝牙已打开");
                // Once the adapter is on, the connect goes through the permission check again.
                connect();
                break;
            case 2:
                LgUtil.i(TAG,"正在打开蓝牙");
                showDialog("正在打开蓝牙...");
                break;
            case 3:
                LgUtil.i(TAG,"正在关闭蓝牙");
                break;
            case 4:
                LgUtil.i(TAG,"蓝牙已连接");
                // A lock that connects while the app is in the background and this fragment is
                // paused is released at once.
                if(backstage && !isPause){
                    releaseBluetooth(2);
                    return;
                }
                btnConnect.setImageResource(R.drawable.lanya_kai_img);
                getDeviceList();
                hideDialog();

                // The worker for sending instructions and the record uploader are pointed at this
                // device on each connect.
                BTInstructWorkerManager.getInstance().setWorker(new BTInstructSendWorker(VApplication.getInstance(),deviceResult));
                NetworkRecordlist.getInstance().setDeviceResult(deviceResult);

                if (connectErrorDialog != null && connectErrorDialog.isShowing()) {
                    connectErrorDialog.dismiss();
                }
                handler.removeMessages(DEVICE_CONNECTED);
                // Removing any pending message first leaves one query 2000 ms after the latest
                // connect.
                handler.sendEmptyMessageDelayed(DEVICE_CONNECTED, 2000);  //连接蓝牙后，延迟一段时间再发送心跳包；
                break;
            case 5:
                // On disconnect, the pending version query is cancelled and the open gate reopens.
                // A reconnect starts only if the adapter is on, the app is in the foreground and
                // the activity is alive.
                handler.removeMessages(DEVICE_CONNECTED);
                arrowOpen = true;
                hideDialog();
                btnConnect.setImageResource(R.drawable.lanya_guan_img);
                if (bluetoothBinder.isEnable()) {
                    if (VApplication.isForeground() && getActivity() != null && !getActivity().isFinishing()) {
                        connect();
                    }
                }
                break;
            case 6:
                LgUtil.i(TAG,"蓝牙已连接后的断开连接");
                break;
            case 9:
                hideDialog();
                break;
            case 12: //蓝牙故障
                showBluetoothError();
                break;
            case 7:
                hideDialog();
                // A TY lock's packets (TYPackageResult) are not this page's: left to their screens.
                if (!(msg.obj instanceof NBPackageResult)) break;
                NBPackageResult nbPackageResult = (NBPackageResult) msg.obj;
                byte instruct = nbPackageResult.getInstruct();
                Log.d("NBLockRecordsFragment:", "instruct===" + instruct);
                switch (instruct) {
                    case 49: //开门结果
                        // The lock's reply to an open command.
                        this.getOpenDoorResult(nbPackageResult.getData());
                        break;
                    case 54: //固件版本
                        // After the first upgrade prompt, later version packets return without
                        // reporting or checking.
                        if (upgradeFirmwarePopupWindow != null) {
                            return;
                        }
                        NBLockVersionResult nbLockVersionResult = new NBLockVersionResult(nbPackageResult.getData());
                        int versionCode = nbLockVersionResult.getVersionCode();
                        String deviceModel = nbLockVersionResult.getDeviceModel();
                        // The lock's model and version are reported to the server before the
                        // upgrade check. oldVersionCode is set before the check so versionInfo
                        // compares against this lock's value.
                        setDeviceVersionCode(nbLockVersionResult);
                        oldVersionCode = versionCode;
                        upgradePresenter.checkTerminalVersionWithName(deviceModel);//检查是否有可用的固件版本。
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps shortcut type strings to screens. Types 9, 10, 11, 30, 12 and 24 all open
     * PasswordNewListActivity, and extra_data2 names the credential kind. "12" falls through to
     * "24", so both open the digital list. Only types 5 and 8 send an analytics event.
     */
    private void operateItem(String type) {
        switch (type) {
            case "5"://查看日志
                BuryPoint.functionBuriedPoint(getContext(),deviceResult,"look_record");
                Intent intent = new Intent(getActivity(), NbLockLogsNewActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "8"://授权人员
                BuryPoint.functionBuriedPoint(getContext(),deviceResult,"user_manager");
                intent = new Intent(getActivity(), PermissionUserListActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "9"://身份证管理
                intent = new Intent(getActivity(), PasswordNewListActivity.class);
                intent.putExtra("extra_data", deviceResult);
                intent.putExtra("extra_data2","idcard");
                startActivity(intent);
                break;
            case "10"://IC卡管理
                intent = new Intent(getActivity(), PasswordNewListActivity.class);
                intent.putExtra("extra_data", deviceResult);
                intent.putExtra("extra_data2","nfc");
                startActivity(intent);
                break;
            case "11"://指纹管理
                intent = new Intent(getActivity(), PasswordNewListActivity.class);
                intent.putExtra("extra_data", deviceResult);
                intent.putExtra("extra_data2","fingerprint");
                startActivity(intent);
                break;
            case "30"://RC人脸
                intent = new Intent(getActivity(), PasswordNewListActivity.class);
                intent.putExtra("extra_data", deviceResult);
                intent.putExtra("extra_data2","face");
                startActivity(intent);
                break;
            case "12":
                //数字密码
            case "24": //管理数字密码
                intent = new Intent(getActivity(), PasswordNewListActivity.class);
                intent.putExtra("extra_data", deviceResult);
                intent.putExtra("extra_data2","digital");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Built once and reused, and an already visible dialog is not shown twice.
     */
    private void showBluetoothError() {
        if (connectErrorDialog != null) {
            if (!connectErrorDialog.isShowing()) {
                connectErrorDialog.show();
            }
            return;
        }
        connectErrorDialog = new MaterialDialog.Builder(getActivity())
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_bluetooth_error_hint))
                .setCancelable(false)
                .setPositiveButton("重启蓝牙", (dialog, which) -> {
                    // The restart turns the adapter off now and schedules BLUE_OPEN 1000 ms later
                    // to turn it back on. Any earlier pending restart is replaced.
                    bluetoothBinder.enableBluetooth(false);
                    handler.removeMessages(BLUE_OPEN);
                    handler.sendEmptyMessageDelayed(BLUE_OPEN, 1000);
                    return false;
                }).setNegativeButton(R.string.text_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    return false;
                }).create();
        connectErrorDialog.show();

    }

    /**
     * 获取开关门的结果
     */
    private void getOpenDoorResult(byte[] data) {
        final NBLockOpenResult lockOpenResult = new NBLockOpenResult(data);
        final int result = lockOpenResult.getResult();
        if (result == 0) {
            arrowOpen = true;
            MyToast.show(this, "开门失败", false);
            recoveryBall();
        } else {
            VibrateHelp.vSimple(VApplication.getInstance(),200);//振动
            changeAnimationSrc(R.drawable.bainzhu_img,true);
            recoveryBall();
            handler.removeMessages(ARROW_CHANGE);
            handler.sendEmptyMessageDelayed(ARROW_CHANGE, 5500);
        }
    }

    /**
     * A running frame animation is stopped and restarted from its first frame. Otherwise
     * open_lock_anim is loaded and cast to AnimationDrawable before starting.
     */
    private void doOpenAnimation() {
        Drawable drawable = ivSensorStatus.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            if (((AnimationDrawable) drawable).isRunning()) {
                ((AnimationDrawable) drawable).stop();
            }
            ((AnimationDrawable) drawable).start();
        } else {
            ivSensorStatus.setImageResource(R.drawable.open_lock_anim);
            drawable = ivSensorStatus.getDrawable();
            ((AnimationDrawable) drawable).start();
        }
    }

    /**
     * 存储设备的版本信息
     *
     * @param nbLockVersionResult 版本结果
     */
    private void setDeviceVersionCode(NBLockVersionResult nbLockVersionResult) {
        if (nbLockVersionResult == null) {
            return;
        }
        final OperateParams anma = new OperateParams();
        anma.setType(deviceResult.getDevicetype());
        anma.setOperate("editfirmwareversion");
        anma.setDeviceid(nbLockVersionResult.getDeviceId());
        if (nbLockVersionResult.getDeviceModel() != null) {
            anma.setFirmwareversion(nbLockVersionResult.getDeviceModel() + "-" + nbLockVersionResult.getVersionCode());

        }
        LgUtil.d(TAG,":getDeviceInfoStatus()---onResponse():" + new Gson().toJson(anma));
        NetworkRequest.getMainInstance().setDeviceUpdateOperate(UserUtil.getRCToken(), anma).enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                if (response.isSuccessful()) {
                    final SuccessResult body = response.body();
                    if (body != null) {
                        LgUtil.d(TAG,":getDeviceInfoStatus()---isSuccessful():" + body.getResult());
                        if ("success".equals(body.getResult())) {
                        }
                    }
                } else {
                    LgUtil.d(TAG,":getDeviceInfoStatus()---isSuccessful()");
                }

            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                LgUtil.d(TAG,":getDeviceInfoStatus()---onFailure():" + t.toString());

            }

        });
    }

    /**
     * Lets the parent intercept touches again first. An expired device restores the ball at once;
     * otherwise the open runs through the same checkOpen and openDoor path as the sensor image.
     */
    @Override
    public void onDragViewClick() {
        LgUtil.d(TAG,"onDragViewClick():开门");
        mDragViewTouchEvent(false);
        if (deviceResult.getIsOverdue()) {
            recoveryBall();
            MyToast.show(VApplication.getInstance(), "设备已过期，请联系管理员续期", true);
        } else {
            if (checkOpen()) {
                openDoor(); //开门
            }
        }
    }

    /**
     * The flag goes straight to the parent's requestDisallowInterceptTouchEvent: true blocks
     * parent interception, and false allows it.
     */
    private void mDragViewTouchEvent(boolean touchEcent){
        mDragView.getParent().requestDisallowInterceptTouchEvent(touchEcent);
    }

    /**
     * The null check covers a fragment whose onActivityCreated returned before mDragView was
     * found. Parent interception is blocked before setmovbe is called.
     */
    private void recoveryBall() {     //恢复球到默认的位置

        if (mDragView != null) {
            mDragViewTouchEvent(true);
            mDragView.setmovbe();
        }
    }

}
