/*
 * Shows the settings list for one device record and turns each tapped entry into one of four
 * things: a permission check, a Bluetooth command, a server call through a presenter, or the
 * launch of another screen that carries the record as "extra_data". The record comes from saved
 * state or from the launching intent. onResume reloads it through the device-list presenter,
 * getDeviceSuccess copies fresh fields into it and asks the settings presenter for the list, and
 * showSettingState binds that list to the ListView. Bluetooth replies arrive through onNotify and
 * are parsed in processBtData, while presenter results come back through the contract view
 * callbacks. Both unbind paths end by stopping Bluetooth work and returning home.
 */
package com.pelretra.belnevia.devices;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
import com.google.gson.Gson;
import com.pelretra.btlib.bean.btresult.NBIMEICodeResult;
import com.pelretra.btlib.bean.btresult.NBLockRcResult;
import com.pelretra.btlib.bean.btresult.NBLockRecoverResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bean.btresult.NBSimCodeResult;
import com.pelretra.btlib.bean.btresult.TYPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.AesActvity;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.DevicesSettingsAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SettingResult;
import com.pelretra.belnevia.devices.devcontract.DeviceListContract;
import com.pelretra.belnevia.devices.devcontract.DeviceSettingContract;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.devices.devcontract.UnbindDeviceContract;
import com.pelretra.belnevia.devices.devpresenter.DeviceListPresenter;
import com.pelretra.belnevia.devices.devpresenter.DeviceSettingPresenter;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.devices.devpresenter.UnbindDevicePresenter;
import com.pelretra.belnevia.devices.electricitymeter.RechargeActivity;
import com.pelretra.belnevia.devices.gate.GateEditRefuseTimeActivity;
import com.pelretra.belnevia.devices.gate.NoticeVoiceActivity;
import com.pelretra.belnevia.devices.gate.PhoneNoticeActivity;
import com.pelretra.belnevia.devices.lock.LockWarningActivity;
import com.pelretra.belnevia.devices.nblock.AddDigitPasswordActivity;
import com.pelretra.belnevia.devices.nblock.AddFaceActivity;
import com.pelretra.belnevia.devices.nblock.AddFingerprintActivity;
import com.pelretra.belnevia.devices.nblock.AddIDCardActivity;
import com.pelretra.belnevia.devices.nblock.AddNFCActivity;
import com.pelretra.belnevia.devices.nblock.DoorOpeningModeActivity;
import com.pelretra.belnevia.devices.nblock.DoorOpeningModeNewActivity;
import com.pelretra.belnevia.devices.nblock.LocalPasswordSyncActivity;
import com.pelretra.belnevia.devices.nblock.NBInstructListActivity;
import com.pelretra.belnevia.devices.nblock.NBLockInfoActivity;
import com.pelretra.belnevia.devices.nblock.PasswordListActivity;
import com.pelretra.belnevia.devices.nblock.PasswordManagementActivity;
import com.pelretra.belnevia.devices.nblock.RemoteAddDigitPasswordActivity;
import com.pelretra.belnevia.devices.nblock.SettingIpActivity;
import com.pelretra.belnevia.devices.nblock.WakeUp;
import com.pelretra.belnevia.devices.nblock.contract.EditWorkContract;
import com.pelretra.belnevia.devices.nblock.contract.NBOpenContract;
import com.pelretra.belnevia.devices.nblock.presenter.EditWorkPresenter;
import com.pelretra.belnevia.devices.nblock.presenter.NBOpenPresenter;
import com.pelretra.belnevia.devices.nblock.upgrade.UpgradeFirmwareActivity;
import com.pelretra.belnevia.devices.offlinelock.OfflineLockPasswordRecordActivity;
import com.pelretra.belnevia.devices.sensor.contract.SensorContract;
import com.pelretra.belnevia.devices.sensor.presenter.SensorPresenter;
import com.pelretra.belnevia.message.UnLockRequestRecordActivity;
import com.pelretra.belnevia.permission.PermissionUserListActivity;
import com.pelretra.belnevia.utils.BuryPoint;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.belnevia.worker.BTInstructWorkerManager;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.ClipboardUtil;
import com.pelretra.utils.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates DeviceSettingActivityPermissionsDispatcher from this annotation
 * and the camera-annotated methods below. The generated calls in operateItem and
 * onRequestPermissionsResult depend on the annotation staying on the class.
 */
@RuntimePermissions
public class DeviceSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        SensorContract.View,
        BlueNotifyListener,
        NBOpenContract.View, UnbindDeviceContract.View, EditWorkContract.View, DeviceListContract.View, DeviceSettingContract.View {
    public static final String TAG = "DeviceSettingActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_setting)
    ListView lvSetting;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    private DevicesSettingsAdapter adapter;
    /**
     * Device record used by every presenter call and handed to every launched screen. It stays the
     * same instance for the life of the screen and is updated in place by getDeviceSuccess.
     */
    private DeviceResult deviceResult;
    /**
     * Last silence state reported by isSilent. It starts false, so the first silence tap in
     * operateItem asks for true.
     */
    private boolean status;
    private SensorContract.Presenter sensorPresenter;
    /**
     * Taken from a singleton in initBluetooth. It stays null when onCreate finishes early because
     * there is no record.
     */
    private BluetoothBinder bluetoothBinder;
    private UnbindDeviceContract.Presenter unbindDevicePresenter;
    private DeviceListContract.Presenter deviceListPresenter;
    private NBOpenContract.Presenter nbOpenPresenter;
    /**
     * Default presenter built by createDefaultPresenter and fetched in initPresenter. It supplies
     * the settings list that showSettingState displays.
     */
    private DeviceSettingContract.Presenter deviceSettingPresenter;
    private PasswordPatchContract.Presenter passwordPatchPresenter;
    private EditWorkContract.Presenter editWorkPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_setting_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // Saved state is read before the intent, so a recreated screen keeps the record it had,
        // including fields refreshed in place by getDeviceSuccess, instead of the copy it was
        // started with.
        if (savedInstanceState != null)
            deviceResult = savedInstanceState.getParcelable("extra_data");
        if (deviceResult == null)
            deviceResult = getIntent().getParcelableExtra("extra_data");
        // With no record there is nothing to show. Returning right after finish keeps the init
        // steps below from reading a null record.
        if (deviceResult == null) {
            finish();
            return;
        }
        // initPresenter must run before initData, because initData calls two of the presenters it
        // creates; initView only needs the views bound by ButterKnife.
        initBluetooth();
        initPresenter();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the record each time the screen comes back to the front, so values changed on
        // the launched screens, such as the nickname or work mode, reach the title and the list
        // through getDeviceSuccess.
        deviceListPresenter.getDevice(deviceResult);
        BTInstructWorkerManager.getInstance().continueWork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because a start without a record finishes before initBluetooth
        // runs. Otherwise this undoes the listener registration made there.
        if (bluetoothBinder != null)
            bluetoothBinder.removeNotifyListener(this);
    }

    private void initBluetooth() {
        bluetoothBinder = BluetoothBinder.getInstance(getApplicationContext());
        // Registers this screen for onNotify callbacks; the matching removal is in onDestroy.
        bluetoothBinder.addNotifyListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the intent extra, so onCreate reads both sources with one name.
        outState.putParcelable("extra_data", deviceResult);
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Unchecked cast; the caller decides P. initPresenter reads the result back as
        // DeviceSettingContract.Presenter, so the object returned here must implement that
        // contract.
        return (P) new DeviceSettingPresenter();
    }

    private void initPresenter() {
        deviceSettingPresenter = (DeviceSettingContract.Presenter) getDefaultPresenter();
        // Extra presenters registered through addPresenter, each typed to a contract whose view
        // callbacks this class implements.
        sensorPresenter = addPresenter(new SensorPresenter());
        deviceListPresenter = addPresenter(new DeviceListPresenter());
        unbindDevicePresenter = addPresenter(new UnbindDevicePresenter());
        nbOpenPresenter = addPresenter(new NBOpenPresenter());
        passwordPatchPresenter = addPresenter(new PasswordPatchPresenter());
        editWorkPresenter = addPresenter(new EditWorkPresenter());
    }

    private void initView() {
        tvTitle.setText(deviceResult.getNickname());
        lvSetting.setOnItemClickListener(this);
    }

    private void initData() {
        // The first list request uses the work mode stored in the record; getDeviceSuccess and
        // isSilent repeat this call later with newer values.
        deviceSettingPresenter.getSettings(deviceResult, deviceResult.getWorkmode());
        // Only infrared and window devices fetch sensor parameters, whose reply reaches isSilent
        // and sets the silence state; other device types keep status at false.
        if (deviceResult.getDevicetype().equals(DeviceUtil.DeviceType.INFRARED.getName())) {
            sensorPresenter.getDeviceParams(deviceResult);
        } else if (deviceResult.getDevicetype().equals(DeviceUtil.DeviceType.WINDOW.getName())) {
            sensorPresenter.getDeviceParams(deviceResult);
        }
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps made before showSettingState has built the adapter are ignored.
        if (adapter != null) {
            // Adapter items are string ids, and operateItem maps each id to an action; for
            // example, item "7" opens password management.
            String type = (String) adapter.getItem(position);
            operateItem(type);
        }
    }

    /**
     * Each case follows the same steps where they apply. It records an analytics point, checks the
     * named right with DeviceUtil.havePermission, and requires Bluetooth to be on. Commands that
     * talk to the lock also require a live connection to the record's MAC. It then starts a screen
     * with the record as "extra_data". A failed check shows a toast and returns without acting,
     * and an id with no case falls through the switch and does nothing.
     */
    private void operateItem(String type) {
        LgUtil.d(TAG, "operateItem");
        LgUtil.d(TAG, "type ==" + type);
        Intent intent;
        switch (type) {
            case "1":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "remoteunlock");
                // The analytics point is recorded before the permission check, so refused taps are
                // counted too.
                if (!DeviceUtil.havePermission(deviceResult, "remoteunlock")) {
                    MyToast.show(this, "您无此权限...", false);
                    return;
                }
                intent = new Intent(this, UnLockRequestRecordActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);

                break;
            case "2":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "look_record");
                if (!DeviceUtil.havePermission(deviceResult, "checklogs")) {
                    MyToast.show(this, "您无此权限...", false);
                    return;
                }
                intent = new Intent(this, OfflineLockPasswordRecordActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "3":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "unbind_device");
                intent = new Intent(this, DeviceUnbindActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "4":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "silence_device");
                if (!DeviceUtil.havePermission(deviceResult, "silence")) {
                    MyToast.show(this, "您无此权限...", false);
                    return;
                }
                showDialog("正在设置中，请稍后...");
                // Requests the opposite of the last reported state. With status false it sends
                // true, and the reply in isSilent then sets status to true and reloads the list
                // with "1".
                sensorPresenter.setDeviceParams(deviceResult, !status);
                break;
            case "5":// 警告记录
                // Uses the same analytics key and the same "checklogs" right as case 2, but opens
                // the warning log instead of the password record.
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "look_record");
                if (!DeviceUtil.havePermission(deviceResult, "checklogs")) {
                    MyToast.show(this, "您无此权限...", false);
                    return;
                }
                intent = new Intent(this, LockWarningActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "6":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "edit_name");
                if (!DeviceUtil.havePermission(deviceResult, "editname")) {
                    MyToast.show(this, "您无此权限...", false);
                    return;
                }
                intent = new Intent(this, UpdateDeviceNickNameActivity.class);
                intent.putExtra("extra_data", deviceResult);
                // This is the only launch in the switch that adds FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;// 设备名称

            case "7":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "password_manager");
                intent = new Intent(this, PasswordManagementActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "8":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "user_manager");
                intent = new Intent(this, PermissionUserListActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "9":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "add_id_card");
                if (!DeviceUtil.havePermission(deviceResult, "addidpassword")) {
                    MyToast.show(this, "您无此权限...", false);
                    return;
                }
                // When Bluetooth is off, this asks the binder to enable it and returns. Nothing
                // resumes the action afterwards, so the user has to tap the item again once
                // Bluetooth is on.
                if (!bluetoothBinder.isEnable()) {
                    bluetoothBinder.enableBluetooth(true);
                    MyToast.show(this, "请至手机系统的设置中打开蓝牙功能", false);
                    return;
                }
                intent = new Intent(this, AddIDCardActivity.class);
                intent.putExtra("extra_data", deviceResult);
                // The card enrolment extras are fixed: times "255", startTime and endTime "0",
                // looper "0", and a passwordType naming the card kind. The NFC and fingerprint
                // cases below pass the same values with their own type.
                intent.putExtra("times", "255").putExtra("startTime", "0").putExtra("endTime", "0").putExtra("looper", "0").putExtra("passwordType", "idcard");
                startActivity(intent);
                break;
            case "10":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "add_nfc_card");
                if (!DeviceUtil.havePermission(deviceResult, "addnfcpassword")) {
                    MyToast.show(this, "您无此权限...", false);
                    return;
                }
                if (!bluetoothBinder.isEnable()) {
                    bluetoothBinder.enableBluetooth(true);
                    MyToast.show(this, "请至手机系统的设置中打开蓝牙功能", false);
                    return;
                }
                intent = new Intent(this, AddNFCActivity.class);
                intent.putExtra("extra_data", deviceResult);
                intent.putExtra("times", "255").putExtra("startTime", "0").putExtra("endTime", "0").putExtra("looper", "0").putExtra("passwordType", "nfc");
                startActivity(intent);
                break;
            case "11":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "add_fingerprint");
                if (!DeviceUtil.havePermission(deviceResult, "addfingerprintpassword")) {
                    MyToast.show(this, "您无此权限...", false);
                    return;
                }
                if (!bluetoothBinder.isEnable()) {
                    bluetoothBinder.enableBluetooth(true);
                    MyToast.show(this, "请至手机系统的设置中打开蓝牙功能", false);
                    return;
                }
                intent = new Intent(this, AddFingerprintActivity.class);
                intent.putExtra("extra_data", deviceResult);
                intent.putExtra("times", "255").putExtra("startTime", "0").putExtra("endTime", "0").putExtra("looper", "0").putExtra("passwordType", "fingerprint");
                startActivity(intent);
                break;

            case "12":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "add_digital");
                if (!DeviceUtil.havePermission(deviceResult, "remoteadddigitalpassword")) {
                    MyToast.show(this, "您无此权限...", false);
                    return;
                }
                intent = new Intent(this, RemoteAddDigitPasswordActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "13":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "unbind_device");
                // Only model RCBC17 needs Bluetooth here, because its confirm path in
                // showRecoverDialog writes a recover command to the lock instead of calling the
                // server.
                if (deviceResult.getDevicemodel().equals("RCBC17")) {
                    if (!bluetoothBinder.isEnable()) {
                        MyToast.show(this, "请至手机系统的设置中打开蓝牙功能", false);
                        bluetoothBinder.enableBluetooth(true);
                        return;
                    }
                }
                this.showRecoverDialog();
                break;
            case "17":
                Log.d(TAG, "operateItem: 远程开锁入口");
                if (!DeviceUtil.havePermission(deviceResult, "remoteopen")) {
                    MyToast.show(this, "您无此权限...", false);
                    return;
                }
                // This checks the open password field, while the confirm handler in
                // showRemoteOpenDialog checks the Bluetooth password. Both must be set before the
                // open request is sent.
                if (deviceResult.getBtopenpassword() == null) {
                    MyToast.show(this, "暂时无法远程开门，请稍后再试", false);
                    return;
                }
                showRemoteOpenDialog();
                break;
            case "20":
                //添加卡
                showRemoteAddCardDialog();
                break;
            case "22":
                showRemoteRecoverDialog();
                break;
            case "23":
                showCheckWorkModeDialog();
                break;
            case "18":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "look_sim_code");
                if (!bluetoothBinder.isEnable()) {
                    MyToast.show(this, "请至手机系统的设置中打开蓝牙功能", false);
                    bluetoothBinder.enableBluetooth(true);
                    return;
                }
                // The query is written over the binder's current connection and its reply is
                // handled in processBtData, so the connection must be to this record's MAC.
                if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    MyToast.show(this, "未连接到该设备，无法进行后续操作！", false);
                    return;
                }
                getSimCode();
                break;
            case "19":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "look_device_info");
                intent = new Intent(this, NBLockInfoActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "16":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "offline_create");
                if (!DeviceUtil.havePermission(deviceResult, "getofflinelockpassword")) {
                    MyToast.show(this, "您无此权限...", false);
                    LgUtil.d(TAG, "无此权限");
                    return;
                }
                intent = new Intent(this, DeviceCreateOfflinePwdActivity.class);
                LgUtil.d(TAG, "跳转");
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "25":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "look_imei");
                if (!bluetoothBinder.isEnable()) {
                    MyToast.show(this, "请至手机系统的设置中打开蓝牙功能", false);
                    bluetoothBinder.enableBluetooth(true);
                    return;
                }
                if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    MyToast.show(this, "未连接到该设备，无法进行后续操作！", false);
                    return;
                }
                getIMEICode();
                break;
            case "26":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "look_instruct");
                intent = new Intent(this, NBInstructListActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "30":
                // Goes through the generated dispatcher, which reaches allowCamera only once
                // CAMERA is granted and otherwise calls the rationale or denied handler.
                DeviceSettingActivityPermissionsDispatcher.allowCameraWithCheck(this);
                break;
            case "15":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "upgrade_firmware");
                if (!bluetoothBinder.isEnable()) {
                    MyToast.show(this, "请至手机系统的设置中打开蓝牙功能", false);
                    bluetoothBinder.enableBluetooth(true);
                    return;
                }
                if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    MyToast.show(this, "未连接到该设备，无法进行后续操作！", false);
                    return;
                }
                intent = new Intent(this, UpgradeFirmwareActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "14":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "setting_ip");
                // Models whose name contains RCWFT are turned away with a toast before any
                // Bluetooth check.
                if (deviceResult.getDevicemodel().contains("RCWFT")) {
                    MyToast.show(this, "该功能正在开发中", false);
                    LgUtil.d(TAG, "RCWFT10 无此权限");
                    return;
                }
                if (!bluetoothBinder.isEnable()) {
                    MyToast.show(this, "请至手机系统的设置中打开蓝牙功能", false);
                    bluetoothBinder.enableBluetooth(true);
                    return;
                }
                if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    MyToast.show(this, "未连接到该设备，无法进行后续操作！", false);
                    return;
                }
                intent = new Intent(this, SettingIpActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "24":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "add_digital");
                if (!bluetoothBinder.isEnable()) {
                    bluetoothBinder.enableBluetooth(true);
                    MyToast.show(this,
                            "请至手机系统的设置中打开蓝牙功能",
                            false);
                    return;
                }
                if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    MyToast.show(this, "未连接到该设备，无法进行后续操作！", false);
                    return;
                }
                intent = new Intent(this, AddDigitPasswordActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "21":
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "sync_local_password");
                if (!bluetoothBinder.isEnable()) {
                    MyToast.show(this, "请至手机系统的设置中打开蓝牙功能", false);
                    bluetoothBinder.enableBluetooth(true);
                    return;
                }
                if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    MyToast.show(this, "未连接到该设备，无法进行后续操作！", false);
                    return;
                }
                intent = new Intent(this, LocalPasswordSyncActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "32": // module 配网
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "config_wifi");
                // Only checks that Bluetooth is on, not that the device is connected. The model
                // then picks the network setup screen: RCWFT models get the TY variant and all
                // others the default one.
                if (!bluetoothBinder.isEnable()) {
                    MyToast.show(this, "请至手机系统的设置中打开蓝牙功能", false);
                    bluetoothBinder.enableBluetooth(true);
                    return;
                }
                if (deviceResult.getDevicemodel().contains("RCWFT")) {
                    intent = new Intent(this, TYUpdateWIFISettingActivity.class);
                } else {
                    intent = new Intent(this, UpdateWIFISettingActivity.class);
                }
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "31": // Nb 开门方式
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "edit_function");
                if (!bluetoothBinder.isEnable()) {
                    MyToast.show(this, "请至手机系统的设置中打开蓝牙功能", false);
                    bluetoothBinder.enableBluetooth(true);
                    return;
                }
                if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    MyToast.show(this, "未连接到该设备，无法进行后续操作！", false);
                    return;
                }
                intent = new Intent(this, DoorOpeningModeNewActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "33": // 电话通知
                intent = new Intent(this, PhoneNoticeActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "34": // 通知语音
                intent = new Intent(this, NoticeVoiceActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "35":
                intent = new Intent(this, GateEditRefuseTimeActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "36": // 胁迫密码
                intent = new Intent(this, PasswordListActivity.class);
                intent.putExtra("extra_data", deviceResult);
                // The second extra "threaten" marks this entry as the duress-password list; case
                // 37 passes the same marker to the opening-mode screen.
                intent.putExtra("extra_data2", "threaten"); // 标记点 胁迫密码
                startActivity(intent);
                break;
            case "37": // 胁迫方式
                BuryPoint.functionBuriedPoint(this.getApplicationContext(), deviceResult, "edit_function");
                if (!bluetoothBinder.isEnable()) {
                    MyToast.show(this, "请至手机系统的设置中打开蓝牙功能", false);
                    bluetoothBinder.enableBluetooth(true);
                    return;
                }
                if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    MyToast.show(this, "未连接到该设备，无法进行后续操作！", false);
                    return;
                }
                intent = new Intent(this, DoorOpeningModeActivity.class);
                intent.putExtra("extra_data", deviceResult);
                intent.putExtra("extra_data2", "threaten");
                startActivity(intent);
                break;
            case "39":
                intent = new Intent(this, RechargeActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "40": // 权限管理
                intent = new Intent(this, PermissionUserListActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "41":
                if (!bluetoothBinder.isEnable()) {
                    MyToast.show(this, "请至手机系统的设置中打开蓝牙功能", false);
                    bluetoothBinder.enableBluetooth(true);
                    return;
                }
                if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    MyToast.show(this, "未连接到该设备，无法进行后续操作！", false);
                    return;
                }
                intent = new Intent(this, UpdateLORASettingActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case "110":
                // The last two ids open screens without passing the record.
                intent = new Intent(this, AesActvity.class);
                startActivity(intent);
                break;
            case "111":
                intent = new Intent(this, ScanBluetoothActivity.class);
                startActivity(intent);
                break;
        }
    }

    // 获取SIM卡
    private void getSimCode() {
        // Gives the progress dialog a 3000 ms limit and a timeout message. onNotify hides the
        // dialog when a packet arrives, and processBtData shows the SIM number for instruct 52.
        showDialog("正在获取SIM卡号中...", 3000, "抱歉,获取SIM卡号超时");
        byte[] bytes = BlueDataUtils.getSimCode();
        bluetoothBinder.writeBluetoothData(bytes);
    }

    // 获取IMEI
    private void getIMEICode() {
        // Same flow as getSimCode, with the reply shown by processBtData under instruct 53.
        showDialog("正在获取IMEI编号...", 3000, "抱歉,获取IMEI号超时");
        byte[] bytes = BlueDataUtils.getIMEICode();
        bluetoothBinder.writeBluetoothData(bytes);
    }

    /**
     * Confirmation popup for unbinding. What confirm does depends on the model, and every path
     * through the listener dismisses the popup.
     */
    private void showRecoverDialog() {
        UnBindLockPopWindow unBindLockPopWindow = new UnBindLockPopWindow(this,
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        unBindLockPopWindow.showAtLocation(clParent, Gravity.CENTER, 0, 0);
        unBindLockPopWindow.setOnOperateListener(new UnBindLockPopWindow.OnOperateListener() {
            @Override
            public void onCancel() {
                unBindLockPopWindow.dismiss();
            }

            @Override
            public void onUnbind() {
                LgUtil.d(TAG, "onUnbind()=" + deviceResult.getDevicemodel());
                // Devices other than RCBC17 are removed on the server directly, and the result
                // returns through the unbind view callbacks.
                if (!deviceResult.getDevicemodel().equals("RCBC17")) {
                    unbindDevicePresenter.unbindDevice(deviceResult);
                    unBindLockPopWindow.dismiss();
                } else {
                    LgUtil.d(TAG, "onUnbind()=BlueDataUtils.responseRemoteRecover==" + deviceResult.getDevicemodel());
                    // An RCBC17 lock is first reset over Bluetooth, using the current username and
                    // the record's Bluetooth password. The lock's reply lands in processBtData
                    // case 22, which only then removes the device on the server.
                    byte[] recover = BlueDataUtils.responseRemoteRecover(UserUtil.getUsername(), deviceResult.getBtpassword());
                    bluetoothBinder.writeBluetoothData(recover);
                    LgUtil.d(TAG, "params ==" + BlueDataUtils.bytesToHexString(recover));
                    unBindLockPopWindow.dismiss();
                }
            }
        });
    }

    private void showRemoteRecoverDialog() {
        // Same popup class as in showRecoverDialog, built with an extra false argument. Confirm
        // here always goes to the presenter's remote unbind, with a progress dialog shown first.
        UnBindLockPopWindow unBindLockPopWindow = new UnBindLockPopWindow(this,
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, false);
        unBindLockPopWindow.showAtLocation(clParent, Gravity.CENTER, 0, 0);
        unBindLockPopWindow.setOnOperateListener(new UnBindLockPopWindow.OnOperateListener() {
            @Override
            public void onCancel() {
                unBindLockPopWindow.dismiss();
            }

            @Override
            public void onUnbind() {
                showDialog("正在远程解绑...,请稍后");
                unbindDevicePresenter.remoteUnbindDevice(deviceResult);
                unBindLockPopWindow.dismiss();
            }
        });
    }

    /**
     * Confirming asks EditWorkPresenter to set work mode "2". The outcome comes back through
     * showUpdate, which reloads the record and, through getDeviceSuccess, the list.
     */
    private void showCheckWorkModeDialog() {
        new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                //设置对话框是否可以取消
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_change_work_mode))
                .setCancelable(false)
                .setPositiveButton(R.string.text_yes, (dialog, which) -> {
                    showDialog("正在设置,请稍后...");
                    editWorkPresenter.editWorkMode(deviceResult, "2");
                    dialog.dismiss();
                    return false;
                })
                .setNegativeButton(R.string.text_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    return false;
                })
                .show();
    }

    void showRemoteOpenDialog() {
        // The popup's onUnbind callback serves as its confirm action. Confirm validates the
        // Bluetooth password, shows a progress dialog and sends the open request through
        // NBOpenPresenter; remoteOpenSuccess or remoteOpenFail later hides that dialog.
        RemoteUnlockPopWindow remoteUnlockPopWindow = new RemoteUnlockPopWindow(this,
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        remoteUnlockPopWindow.showAtLocation(clParent, Gravity.CENTER, 0, 0);
        remoteUnlockPopWindow.setOnOperateListener(new RemoteUnlockPopWindow.OnOperateListener() {
            @Override
            public void onCancel() {
                remoteUnlockPopWindow.dismiss();
            }

            @Override
            public void onUnbind() {
                Log.d(TAG, "点击确定");
                if (deviceResult == null || TextUtils.isEmpty(deviceResult.getBtpassword())) {
                    MyToast.show(DeviceSettingActivity.this, "密码异常", false);
                    return;
                }
                showDialog("正在发送开门指令，请稍后");
                nbOpenPresenter.remoteOpen(deviceResult);
                Log.d(TAG, "deviceResult " + deviceResult);
                // The analytics event is sent as soon as the request goes out, before the server
                // answers.
                buriedPoint();
                remoteUnlockPopWindow.dismiss();
            }
        });
    }

    /**
     * Builds the remote-open analytics event from the username, device type, device model (or a
     * placeholder label when the model is empty), the current day, the current time and an hour
     * range.
     */
    private void buriedPoint() {
        LgUtil.d(TAG, "buriedPoint():");
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("user", UserUtil.getUsername());
        eventValue.put("device_type", deviceResult.getDevicetype());
        eventValue.put("device_model", TextUtils.isEmpty(deviceResult.getDevicemodel()) ? "未知" : deviceResult.getDevicemodel());
        eventValue.put("date", DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_DAY));
        eventValue.put("time", DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_TIME));
        // The range joins the current hour to the hour 3,600,000 ms (60 * 60 * 1000) later. If the
        // pattern renders hour 14 now, the value reads 14-15; in the last hour before midnight,
        // the second part is the next day's first hour.
        eventValue.put("time_quantum", DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_CURRENT_HOUR) + "-" + DateUtil.dateToString(new Date(System.currentTimeMillis() + 60 * 60 * 1000), DateUtil.DatePattern.ONLY_CURRENT_HOUR));
        Log.d(TAG, "eventValue " + eventValue);
        MobclickAgent.onEventObject(this, "remote_open_door", eventValue);
    }

    @Override
    public void showRecord(ArrayList data) {
        LgUtil.d(TAG, "buriedPoint():1");
    }

    @Override
    public void showFail(String fail) {
        // Hides any progress dialog before showing the failure message.
        hideDialog();
        MyToast.show(this, fail, false);
    }

    @Override
    public void isOnline(boolean online) {
        LgUtil.d(TAG, "buriedPoint():2");
    }

    /**
     * Reply to sensor parameter requests. The settings list is reloaded with "1" or "0" in place
     * of the work mode, and status keeps the state for the next toggle in operateItem.
     */
    @Override
    public void isSilent(boolean isSilent) {
        hideDialog();
        if (isSilent) {
            deviceSettingPresenter.getSettings(deviceResult, "1");
            status = true;
        } else {
            deviceSettingPresenter.getSettings(deviceResult, "0");
            status = false;
        }
    }

    @Override
    public void onNotify(Message notify) {
        // The what codes come from the Bluetooth binder. Code 7 carries a parsed packet in obj,
        // and both 7 and 9 hide the progress dialog started by the SIM, IMEI or other Bluetooth
        // requests.
        switch (notify.what) {
            case 4:
                Toast.makeText(getApplicationContext(), "已经连接蓝牙", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(getApplicationContext(), "蓝牙未连接", Toast.LENGTH_SHORT).show();
                break;
            case 7:
                hideDialog();
                // The packet class in obj depends on the model: RCWFT models deliver a
                // TYPackageResult and others an NBPackageResult. Only the NBPackageResult branch
                // calls processBtData.
                if (deviceResult.getDevicemodel().contains("RCWFT")) {
                    LgUtil.d("processBtData:", "onNotify==" + notify.what);
                    TYPackageResult result = (TYPackageResult) notify.obj;
                } else {
                    LgUtil.d("processBtData:", "onNotify==" + notify.what);
                    NBPackageResult result = (NBPackageResult) notify.obj;
                    processBtData(result);
                }
                break;
            case 9:
                hideDialog();
                break;
        }
    }

    /**
     * Dispatches on the packet's instruct byte and builds the matching result type from its
     * payload. The types are SIM number (52), IMEI (53), factory-reset reply (22) and a status
     * reply (85) whose value decides removal; any other instruct is only logged.
     */
    public void processBtData(NBPackageResult result) {
        byte instruct = result.getInstruct();
        LgUtil.d("processBtData", "instruct ==" + instruct);
        LgUtil.d("processBtData", "P_INSTRUCT_SIM_CODE ==52");
        // Logs the whole packet as JSON and its payload as hex before dispatching.
        LgUtil.d("processBtData", "showUnbindDSuccess()-recoverResult.getResult()" + new Gson().toJson(result));
        LgUtil.d("processBtData", "showUnbindDSuccess()--recoverResult.getResult()" + BlueDataUtils.bytesToHexString(result.getData()));
        switch (instruct) {
            case 52:
                LgUtil.d("processBtData", "P_INSTRUCT_SIM_CODE");
                NBSimCodeResult simCodeResult = new NBSimCodeResult(result.getData());

                showSimOrImeiCode(simCodeResult.getSimCode(), "SIM卡号");
                LgUtil.d("processBtData", "simCodeResult.getSimCode()" + simCodeResult.getSimCode());
                break;
            case 53:
                NBIMEICodeResult nbimeiCodeResult = new NBIMEICodeResult(result.getData());
                showSimOrImeiCode(nbimeiCodeResult.getImeiCode(), "设备IMEI");
                break;
            case 22:
                NBLockRecoverResult recoverResult;
                recoverResult = new NBLockRecoverResult(result.getData());
                LgUtil.d(TAG, "showUnbindDSuccess()--recoverResult.getResult()-解绑" + recoverResult.getResult());
                // Only result 1 goes on to return home, start the server-side removal and show a
                // progress dialog; any other value shows the reset-failed toast and keeps the
                // device.
                if (recoverResult.getResult() == 1) {
                    IntentUtils.goHome(this);
                    unbindDevicePresenter.unbindDevice(deviceResult);
                    showDialog("正在删除设备,请稍后");
                } else {
                    MyToast.show(this, "恢复出厂设置失败", false);
                }
                break;
            case 85:
                NBLockRcResult nbLockdResult = new NBLockRcResult(result.getData(), false);
                // Only status 1 starts the server-side unbind; any other value shows a failure
                // toast.
                if (nbLockdResult.getStatus() == 1) {
                    unbindDevicePresenter.unbindDevice(deviceResult);
                } else {
                    MyToast.show(this, "操作失败", false);
                }
                break;

            default:
                LgUtil.d("processBtData", "default");
                break;
        }
    }

    @Override
    public void remoteOpenSuccess() {
        hideDialog();
        MyToast.show(this, "命令已发送,等待智能门锁执行", true);
        // For model RCWFG23, an extra wake-up is triggered with the device id once the server
        // accepts the command.
        if (deviceResult.getDevicemodel().equals("RCWFG23")) {
            WakeUp.getWakeUp(deviceResult.getDeviceid());
        }
    }

    @Override
    public void remoteOpenFail(String msg) {
        hideDialog();
        MyToast.show(this, msg, false);
    }

    private void showSimOrImeiCode(String code, String type) {

        // Shows code as the message. The positive button dismisses the dialog, while the copy
        // button puts code on the clipboard and confirms with a toast.
        MaterialDialog.Builder simOrImeiDialog = new MaterialDialog.Builder(this)
                .setTitle(type)
                .setCanceledOnTouchOutside(true)
                .setMessage(code)
                .setCancelable(true)
                .setPositiveButton(R.string.text_yes, (dialog, which) -> {
                    dialog.dismiss();
                    return false;
                })
                .setNegativeButton(R.string.text_copy, (dialog, which) -> {
                    ClipboardUtil.copyText(getApplicationContext(), code);
                    MyToast.show(getApplicationContext(), "已复制到粘贴板", true);
                    return false;
                });
        simOrImeiDialog.show();
    }

    @Override
    public void showUnbindDeviceSuccess() {
        // Stops the shared binder and the queued Bluetooth work before going home and finishing.
        // The activity's onDestroy still removes this listener from the same binder afterwards.
        hideDialog();
        if (bluetoothBinder != null) {
            bluetoothBinder.onDestroy();
            BTInstructWorkerManager.getInstance().stopWork();
        }
        MyToast.show(this, "解绑成功...", true);
        IntentUtils.goHome(this);
        finish();
    }

    @Override
    public void showUnbindDSuccess() {
        // Performs the same teardown as showUnbindDeviceSuccess; both callbacks are overrides, so
        // either may report a finished unbind.
        LgUtil.d(TAG, "showUnbindDSuccess()---解绑");
        Log.d("NBLockRecordsFragment:", "showUnbindDSuccess()==" + "---解绑");
        hideDialog();
        if (bluetoothBinder != null) {
            bluetoothBinder.onDestroy();
            BTInstructWorkerManager.getInstance().stopWork();
        }
        MyToast.show(this, "解绑成功...", true);
        IntentUtils.goHome(this);
        finish();
    }

    @Override
    public void showUnbindDeviceFail() {
        // Leaves the screen open so the user can retry after the failure toast.
        hideDialog();
        MyToast.show(this, "设备删除失败", false);
    }

    @Override
    public void showUpdate(String info, boolean isSuccess) {
        // Reply to the work-mode edit. Success reloads the record, which refreshes the list
        // through getDeviceSuccess; failure only shows a toast.
        hideDialog();
        if (isSuccess) {
            deviceListPresenter.getDevice(deviceResult);
        } else {
            MyToast.show(getApplicationContext(), "设置失败，请重试...", false);
        }
    }

    @Override
    public void getDeviceListSuccess(ArrayList data) {

    }

    @Override
    public void getDeviceListFail(String string) {

    }

    private void showRemoteAddCardDialog() {
        // Builds the remote card dialog from an inflated layout. A checked IC radio button sends
        // an NFC card request, otherwise an ID-card request goes out.
        View inflate = View.inflate(this, R.layout.setting_remote_add_card_aty, null);
        EditText edNumber = inflate.findViewById(R.id.ed_number);
        EditText edName = inflate.findViewById(R.id.ed_name);
        RadioButton rbIC = inflate.findViewById(R.id.rb_ic);
        new MaterialDialog.Builder(this)
                .setContentView(inflate)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    String number = edNumber.getText().toString();
                    // An empty number shows a toast and is the only branch of this handler that
                    // returns true to the dialog.
                    if (TextUtils.isEmpty(number)) {
                        MyToast.show(getApplicationContext(), "请输入卡号", false);
                        return true;
                    }
                    String name = edName.getText().toString();
                    if (rbIC.isChecked()) {
                        // The start value is the current Unix time in seconds; for example,
                        // 1,700,000,000,123 ms becomes "1700000000". The next three values are
                        // passed as fixed strings, and an empty name falls back to a default card
                        // label.
                        passwordPatchPresenter.addRemoteNfCPassword(deviceResult,
                                number,
                                TextUtils.isEmpty(name) ? "磁卡" : name,
                                (System.currentTimeMillis() / 1000) + "",
                                "1099511627775",
                                "0",
                                "255");
                        // Echoes the entered number in a toast; the trailing 1 is passed to
                        // MyToast as it stands.
                        MyToast.show(getApplicationContext(), number, true, 1);
                    } else {
                        passwordPatchPresenter.addRemoteIDPassword(deviceResult,
                                number,
                                TextUtils.isEmpty(name) ? "身份证" : name,
                                (System.currentTimeMillis() / 1000) + "",
                                "1099511627775",
                                "0",
                                "255");
                        MyToast.show(getApplicationContext(), number, true, 1);
                    }
                    return false;
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> false)
                .show();
    }

    @Override
    public void getDeviceSuccess(DeviceResult data) {
        // Copies five fields into the existing record rather than replacing it. Extras given to
        // later screens therefore carry the refreshed Bluetooth passwords, battery, work mode and
        // nickname, while all other fields keep the values from the intent. The list is then
        // reloaded with the new work mode.
        deviceResult.setBtpassword(data.getBtpassword());
        deviceResult.setBtopenpassword(data.getBtopenpassword());
        deviceResult.setBattery(data.getBattery());
        deviceResult.setWorkmode(data.getWorkmode());
        deviceResult.setNickname(data.getNickname());
        deviceSettingPresenter.getSettings(deviceResult, deviceResult.getWorkmode());
        tvTitle.setText(data.getNickname());
    }

    @Override
    public void getDeviceFail(String msg) {
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void allowCamera() {
        // Reached only through the generated dispatcher after CAMERA is granted; opens face
        // enrolment with the record.
        Intent intent = new Intent(this, AddFaceActivity.class);
        intent.putExtra("extra_data", deviceResult);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the generated dispatcher, so a grant requested from case 30
        // reaches allowCamera.
        DeviceSettingActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void disallowCamera() {
        // The rationale and denial handlers both show the same prompt asking for camera access.
        MyToast.show(getApplicationContext(), "请允许摄像头权限", false);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void disallowCameraAsk() {
        MyToast.show(getApplicationContext(), "请允许摄像头权限", false);
    }

    @Override
    public void showSettingState(boolean state, ArrayList<SettingResult> list) {
        // A false state leaves the list untouched. The first success builds the adapter from this
        // list; later calls do not hand the new list to the adapter and only call
        // notifyDataSetChanged on the existing one.
        if (state) {
            if (adapter == null) {
                adapter = new DevicesSettingsAdapter(list);
                lvSetting.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
