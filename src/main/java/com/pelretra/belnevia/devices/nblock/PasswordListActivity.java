/*
 * Lists the stored credentials of one lock device for one credential kind (card, fingerprint,
 * duress fingerprint, face, ID card or digital code) and lets the user add, edit or delete them.
 * onCreate reads the device and the kind from the intent, falling back to a global kind, fills the
 * list from the local database filtered by device, kind and current user, then asks the presenters
 * for pending lock instructions and a fresh device record. getDeviceSuccess re-queries the
 * database and refills the adapter's list in place, while getNBInstructListSuccess keeps pending
 * face-delete instructions that block repeat face deletes and are replayed over Bluetooth on
 * pull-to-refresh. Deletes go through the patch presenter, and for card and digital entries the
 * isDelete flag makes deleteSuccess follow up with a direct delete.
 */
package com.pelretra.belnevia.devices.nblock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
import com.google.gson.Gson;
import com.pelretra.btlib.bean.btresult.NBLockIDCardResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.PasswordListAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePasswordResult;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.InstructResult;
import com.pelretra.belnevia.bean.result.ParsedIDCardResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DevicePasswordResultDao;
import com.pelretra.belnevia.devices.devcontract.DeviceListContract;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.devices.devpresenter.DeviceListPresenter;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.devices.gate.RemoteAddNfcPasswordActivity;
import com.pelretra.belnevia.devices.nblock.contract.NBInstructContract;
import com.pelretra.belnevia.devices.nblock.model.DeletePasswordListManager;
import com.pelretra.belnevia.devices.nblock.model.ParseStatusPasswordListListener;
import com.pelretra.belnevia.devices.nblock.presenter.NBInstructPresenter;
import com.pelretra.belnevia.invite.InviteUserIdActivity;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.utils.BuryPoint;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.belnevia.worker.BTInstructWorkerManager;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;
import com.pelretra.ultimaterecyclerview.swipe.SwipeItemManagerInterface;

import java.util.ArrayList;
import java.util.List;

public class PasswordListActivity extends BaseActivity implements PasswordListAdapter.OnDeleteItem, PasswordPatchContract.View, DeviceListContract.View, SwipeRefreshLayout.OnRefreshListener, ParseStatusPasswordListListener, BlueNotifyListener, NBInstructContract.View {
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    @BindView(R.id.ib_add)
    ImageButton ib_add;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    private String TAG = "PasswordListActivity";
    /**
     * Rows shown by the adapter. This same list instance is handed to the adapter in initView, and
     * getDeviceSuccess later empties and refills it through the adapter, so it must never be
     * reassigned.
     */
    private List<DevicePasswordResult> records = new ArrayList<>();
    private DeletePasswordListManager deletePasswordListManager;
    private PasswordListAdapter adapter;
    /**
     * Only the duress kind sets this to false. The value is passed once to the adapter
     * constructor, so changing it later has no effect on the list.
     */
    private boolean adapterType = true;  //true为可编辑无 false为不可编辑
    /**
     * Kind used in the database query. The duress kind is stored as fingerprint rows, so it maps
     * to "fingerprint" and is then narrowed by the compel flag. Every other kind passes through
     * unchanged.
     */
    private String threatenPasswordType;
    private BluetoothBinder bluetoothBinder;
    /**
     * Entry picked in onDeleteItem. deleteSuccess reads it after the presenter answers to issue
     * the direct delete, so it must stay set until then.
     */
    private DevicePasswordResult result;
    /**
     * Set only for card and digital deletes and cleared again in onStop and onDestroy. While it is
     * false, deleteSuccess returns without doing anything.
     */
    private boolean isDelete = false;
    /**
     * Pending face-delete instructions kept by getNBInstructListSuccess. The adapter receives the
     * same list, and onDeleteItem and onRefresh both read it.
     */
    private List<InstructResult> coapRecords = new ArrayList<>();
    private NBInstructPresenter nbInstructPresenter;
    private boolean isAdd = false;
    /**
     * Built on the first call of showMyDialog and reused on later taps.
     */
    private MaterialDialog.Builder myDialog;//登记提示框
    private PasswordPatchPresenter passwordPatchPresenter;
    private DeviceListPresenter deviceListPresenter;
    private String passwordType;
    /**
     * Must arrive in the intent, because onCreate dereferences it at once. getDeviceSuccess later
     * replaces it with the freshly loaded record.
     */
    private DeviceResult deviceResult;

    /**
     * The order matters here. The kind fallback must run before initView, because a switch on a
     * null String throws. The presenters must exist before initData uses them. The Bluetooth
     * binder is obtained last, with a mode derived from the device model, and every add and
     * refresh path depends on it.
     */
    @Override
      protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_management_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);

        deviceResult = getIntent().getParcelableExtra("extra_data");
        LgUtil.d(TAG, "deviceResult =" + new Gson().toJson(deviceResult));
        passwordType = getIntent().getStringExtra("extra_data2");
        LgUtil.d(TAG, "passwordType = " + passwordType);
        initPresenter();
        // With no kind in the intent, the kind stored globally in NetworkRecordlist is used
        // instead.
        if (passwordType == null) {
            passwordType = NetworkRecordlist.getInstance().getPasswordType();
            LgUtil.d(TAG, "全局  passwordType ==== " + passwordType);
        }

        initView();
        initData();
        // Models whose name contains "RCWFT" get no delete-list manager. For other models the
        // manager receives this activity twice, once as context and once as its callback.
        if (!deviceResult.getDevicemodel().contains("RCWFT")) {
            initManager();
        }
            bluetoothBinder = BluetoothBinder.getInstance(this, DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()));
    }

    /**
     * The base class builds this as the default presenter. initPresenter casts getDefaultPresenter
     * back to PasswordPatchPresenter, so the two must stay in agreement.
     */
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PasswordPatchPresenter();
    }

    /**
     * The device-list and instruction presenters are registered as extra presenters alongside the
     * default one.
     */
    public void initPresenter() {
        passwordPatchPresenter = (PasswordPatchPresenter) getDefaultPresenter();
        deviceListPresenter = addPresenter(new DeviceListPresenter());
        nbInstructPresenter = addPresenter(new NBInstructPresenter());
    }

    private void initManager() {
        deletePasswordListManager = new DeletePasswordListManager(PasswordListActivity.this, deviceResult, PasswordListActivity.this);
    }

    /**
     * Sets the title and edit mode from the kind. A kind that matches no case keeps the default
     * title and an editable adapter. For the "idcard" kind, the RCWFT13 model gets the face title
     * instead of the ID card title.
     */
    public void initView() {
        switch (passwordType) {
            case "nfc":
                adapterType = true;
                tvTitle.setText("磁卡");
                break;
            case "fingerprint":
                adapterType = true;
                tvTitle.setText("指纹");
                break;
            case "face":
                adapterType = true;
                tvTitle.setText("人脸");
                break;
            case "idcard":
                adapterType = true;
                if (deviceResult.getDevicemodel().equals("RCWFT13")) {
                    tvTitle.setText("人脸");
                } else {
                    tvTitle.setText("身份证");
                }
                break;
            case "threaten":
                adapterType = false;
                tvTitle.setText("胁迫指纹");
                break;
            case "digital":
                adapterType = true;
                tvTitle.setText("数字密码");
                break;
        }
        ScrollSmoothLineaerLayoutManager mLayoutManager = new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 500);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setDefaultOnRefreshListener(this);

        // For example, the kind "threaten" queries fingerprint rows, while "nfc" queries nfc rows.
        if (passwordType.equals("threaten")) {
            threatenPasswordType = "fingerprint";
        } else {
            threatenPasswordType = passwordType;
        }
        // Loads the rows whose device id, kind and username match the current device and logged-in
        // user. Nothing here is fetched from the network.
        List<DevicePasswordResult> list = DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().
                queryBuilder().where(DevicePasswordResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid()),
                DevicePasswordResultDao.Properties.Type.eq(threatenPasswordType), DevicePasswordResultDao.Properties.Username.eq(UserUtil.getUsername()))
                .list();
        // Among fingerprint rows, only those whose compel value equals "1" are duress entries. A
        // null compel value is skipped.
        if (passwordType.equals("threaten")) {
            for (int i = 0; i < list.size(); i++) {
                LgUtil.d(TAG, "List<DevicePasswordResult> list :" + new Gson().toJson(list.get(i)));
                if (list.get(i).getCompel() != null && list.get(i).getCompel().equals("1")) {
                    records.add(list.get(i));
                }
            }
        } else {
            records.addAll(list);
        }
        // Records the device model globally before the adapter is built.
        NetworkRecordlist.getInstance().setPwdMode(deviceResult.getDevicemodel());
        // The adapter shares records and coapRecords by reference. Its single swipe mode keeps
        // only one row swiped open at a time.
        adapter = new PasswordListAdapter(records, coapRecords, adapterType);
        adapter.setMode(SwipeItemManagerInterface.Mode.Single);
        adapter.setOnDeleteItem(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both calls are asynchronous. Their results arrive later in getNBInstructListSuccess and
     * getDeviceSuccess (or getDeviceFail). This method also runs on refresh, on a new intent and
     * from the result dialog.
     */
    private void initData() {
        nbInstructPresenter.getNBInstructList(deviceResult);
        deviceListPresenter.getDevice(deviceResult);
    }

    @OnClick({R.id.ib_back, R.id.ib_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_add:
                Intent intent;
                // Each kind checks permissions and, for local adds, that Bluetooth is enabled and
                // the lock's MAC is connected, before it opens an add screen.
                switch (passwordType) {
                    case "nfc":
                        BuryPoint.functionBuriedPoint(getApplicationContext(), deviceResult, "add_nfc_card");
                        // NBGATE devices add cards remotely and need the remote permission. All
                        // other devices need the local permission plus a live Bluetooth
                        // connection.
                        if (DeviceUtil.DeviceType.NBGATE.getName().equals(deviceResult.getDevicetype())) {
                            if (!DeviceUtil.havePermission(deviceResult, "remoteaddnfcpassword")) {
                                MyToast.show(getApplicationContext(), "您无添加磁卡密码权限", false);
                                return;
                            }
                            intent = new Intent(this, RemoteAddNfcPasswordActivity.class);
                            intent.putExtra("extra_data", deviceResult);
                            startActivity(intent);
                        } else {
                            if (!DeviceUtil.havePermission(deviceResult, "addnfcpassword")) {
                                MyToast.show(getApplicationContext(), "您无添加磁卡密码权限", false);
                                return;
                            }
                            // The binder is asked to turn Bluetooth on and the tap ends there, so
                            // the user has to tap add again once Bluetooth is up.
                            if (!bluetoothBinder.isEnable()) {
                                bluetoothBinder.enableBluetooth(true);
                                MyToast.show(PasswordListActivity.this, "请至手机系统的设置中打开蓝牙功能", false);
                                return;
                            }
                            // The stored MAC is upper-cased before the connection check.
                            if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac().toUpperCase())) {
                                MyToast.show(PasswordListActivity.this, "未连接到该设备，无法进行后续操作！", false);
                                return;
                            }
                            intent = new Intent(this, AddOtherPasswordActivity.class);
                            intent.putExtra("extra_data", deviceResult);
                            intent.putExtra("extra_data2", passwordType);
                            startActivity(intent);
                        }
                        break;
                    // Fingerprint and duress kinds share one path. RCWFT models open the TY
                    // fingerprint screen with no permission or Bluetooth checks.
                    case "fingerprint":
                    case "threaten":
                        BuryPoint.functionBuriedPoint(getApplicationContext(), deviceResult, "add_fingerprint");
                        if (deviceResult.getDevicemodel().contains("RCWFT")) {
                            intent = new Intent(this, TYAddFingerprintActivity.class);
                        } else {
                            //蓝牙连接
                            if (!bluetoothBinder.isEnable()) {
                                bluetoothBinder.enableBluetooth(true);
                                MyToast.show(PasswordListActivity.this, "请至手机系统的设置中打开蓝牙功能", false);
                                return;
                            }
                            if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac().toUpperCase())) {
                                MyToast.show(PasswordListActivity.this, "未连接到该设备，无法进行后续操作！", false);
                                return;
                            }
                            intent = new Intent(this, AddOtherPasswordActivity.class);
                        }
                        intent.putExtra("extra_data", deviceResult);
                        intent.putExtra("extra_data2", passwordType);
                        startActivity(intent);
                        break;
                    // RCWFT models go straight to the remote screen. The others choose by the
                    // local and remote permissions. With neither, a toast is shown. With both, a
                    // chooser opens. With only the local one, Bluetooth is checked first. With
                    // only the remote one, the remote screen opens.
                    case "digital":
                        BuryPoint.functionBuriedPoint(getApplicationContext(), deviceResult, "add_digital");
                        if (deviceResult.getDevicemodel().contains("RCWFT")) {
                            intent = new Intent(this, RemoteAddDigitPasswordActivity.class);
                            intent.putExtra("extra_data", deviceResult);
                            startActivity(intent);
                            return;
                        }
                        if (!DeviceUtil.havePermission(deviceResult, "adddigitalpassword") &&
                                !DeviceUtil.havePermission(deviceResult, "remoteadddigitalpassword")) {
                            MyToast.show(getApplicationContext(), "您无添加数字密码权限", false);
                            return;
                        }
                        if (DeviceUtil.havePermission(deviceResult, "adddigitalpassword") &&
                                DeviceUtil.havePermission(deviceResult, "remoteadddigitalpassword")) {
                            showAddType();
                            return;
                        }
                        if (DeviceUtil.havePermission(deviceResult, "adddigitalpassword") &&
                                !DeviceUtil.havePermission(deviceResult, "remoteadddigitalpassword")) {
                            if (!bluetoothBinder.isEnable()) {
                                bluetoothBinder.enableBluetooth(true);
                                MyToast.show(PasswordListActivity.this, "请至手机系统的设置中打开蓝牙功能", false);
                                return;
                            }
                            if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac().toUpperCase())) {
                                MyToast.show(PasswordListActivity.this, "未连接到该设备，无法进行后续操作！", false);
                                return;
                            }
                            intent = new Intent(this, AddDigitPasswordActivity.class);
                            intent.putExtra("extra_data", deviceResult);
                            startActivity(intent);
                            return;
                        }
                        if (!DeviceUtil.havePermission(deviceResult, "adddigitalpassword") &&
                                DeviceUtil.havePermission(deviceResult, "remoteadddigitalpassword")) {
                            intent = new Intent(this, RemoteAddDigitPasswordActivity.class);
                            intent.putExtra("extra_data", deviceResult);
                            startActivity(intent);
                            return;
                        }
                        break;
                    // The intent is preset for the local add screen and replaced on the RCWFT
                    // path. RCWFT13 asks for confirmation in showMyDialog, while other RCWFT
                    // models open the invite screen in "single" mode at once.
                    case "idcard":
                        BuryPoint.functionBuriedPoint(getApplicationContext(), deviceResult, "add_id_card");
                        intent = new Intent(this, AddOtherPasswordActivity.class);
                        if (deviceResult.getDevicemodel().contains("RCWFT")) {
                            if (deviceResult.getDevicemodel().equals("RCWFT13")) {
                                showMyDialog();
                            } else {
                                intent = new Intent(this, InviteUserIdActivity.class);
                                LgUtil.d(TAG, "deviceResult=" + new Gson().toJson(deviceResult));
                                intent.putExtra("extra_data", deviceResult);
                                intent.putExtra("mode", "single");
                                startActivity(intent);
                            }
                        } else {
                            if (!DeviceUtil.havePermission(deviceResult, "addidpassword")) {
                                MyToast.show(getApplicationContext(), "您无添加身份证密码权限", false);
                                return;
                            }
                            if (!bluetoothBinder.isEnable()) {
                                bluetoothBinder.enableBluetooth(true);
                                MyToast.show(PasswordListActivity.this, "请至手机系统的设置中打开蓝牙功能", false);
                                return;
                            }
                            if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac().toUpperCase())) {
                                MyToast.show(PasswordListActivity.this, "未连接到该设备，无法进行后续操作！", false);
                                return;
                            }
                            intent.putExtra("extra_data", deviceResult);
                            intent.putExtra("extra_data2", passwordType);
                            startActivity(intent);
                        }
                        break;
                    // Uses the same four permission cases as the digital kind. The local-only
                    // branch has no return, but the remote-only test after it is then false, so
                    // only one screen opens.
                    case "face":
                        BuryPoint.functionBuriedPoint(getApplicationContext(), deviceResult, "add_face");
                        if (!DeviceUtil.havePermission(deviceResult, "addfacepassword") && !DeviceUtil.havePermission(deviceResult, "remoteaddfacepassword")) {
                            MyToast.show(getApplicationContext(), "您无添加人脸密码权限", false);
                            return;
                        }
                        if (DeviceUtil.havePermission(deviceResult, "addfacepassword") && DeviceUtil.havePermission(deviceResult, "remoteaddfacepassword")) {
                            showAddFaceType();
                            return;
                        }
                        if (DeviceUtil.havePermission(deviceResult, "addfacepassword") && !DeviceUtil.havePermission(deviceResult, "remoteaddfacepassword")) {
                            if (!bluetoothBinder.isEnable()) {
                                bluetoothBinder.enableBluetooth(true);
                                MyToast.show(PasswordListActivity.this, "请至手机系统的设置中打开蓝牙功能", false);
                                return;
                            }
                            if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac().toUpperCase())) {
                                MyToast.show(PasswordListActivity.this, "未连接到该设备，无法进行后续操作！", false);
                                return;
                            }
                            intent = new Intent(this, AddOtherPasswordActivity.class);
                            intent.putExtra("extra_data", deviceResult);
                            intent.putExtra("extra_data2", passwordType);
                            startActivity(intent);
                        }
                        if (!DeviceUtil.havePermission(deviceResult, "addfacepassword") && DeviceUtil.havePermission(deviceResult, "remoteaddfacepassword")) {
                            intent = new Intent(this, RemoteAddFacePasswordNewActivity.class);
                            intent.putExtra("extra_data", deviceResult);
                            startActivity(intent);
                            return;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * The dialog can only be closed with its buttons. The positive button opens the invite screen
     * in "single" mode with the current device.
     */
    private void showMyDialog() {
        if (myDialog != null) {
            myDialog.show();
            return;
        }
        myDialog = new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(false)
                .setMessage("使用该功能需先准备身份证原件，登记以确认您本人录入！")
                .setCancelable(false)
                .setPositiveButton("去登记", new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(PasswordListActivity.this, InviteUserIdActivity.class);
                        LgUtil.d(TAG, "deviceResult=" + new Gson().toJson(deviceResult));
                        intent.putExtra("extra_data", deviceResult);
                        intent.putExtra("mode", "single");
                        startActivity(intent);
                        dialog.dismiss();
                        return false;
                    }
                }).setNegativeButton("取消", new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return false;
                    }
                });
        myDialog.show();
    }


    /**
     * Starts deleting the swiped row. A progress dialog is shown first, so every path after it
     * must end in operateResultSuccess or operateResultFail, or hide the dialog itself, as the
     * face early exits do.
     */
    @Override
    public void onDeleteItem(int pos) {
        result = records.get(pos);
        // For a super administrator on RCBC20 or RCBC21, entries whose password starts with "00"
        // are refused here and never sent to the presenter. The toast asks for a factory reset at
        // the lock instead.
        if (deviceResult != null && deviceResult.isSuperAdministrator() && "RCBC20".equals(deviceResult.getDevicemodel())) {
            if (!TextUtils.isEmpty(result.getPassword()) && result.getPassword().startsWith("00")) {
                //删除admin
                MyToast.show(getApplicationContext(), "管理员指纹删除，请锁端恢复出厂设置！", true);
                return;
            }
        }
        if (deviceResult != null && deviceResult.isSuperAdministrator() && "RCBC21".equals(deviceResult.getDevicemodel())) {
            if (!TextUtils.isEmpty(result.getPassword()) && result.getPassword().startsWith("00")) {
                //删除admin
                MyToast.show(getApplicationContext(), "管理员指纹删除，请锁端恢复出厂设置！", true);
                return;
            }
        }
        // The switch uses the entry's own stored type, not the screen kind. Duress entries are
        // stored as fingerprint rows, so they take the fingerprint case.
        final String type = result.getType();
        showDialog("正在发送删除指令...");
        LgUtil.d(TAG, ":000正在发送删除指令" + "-Json()=" + new Gson().toJson(deviceResult));
        LgUtil.d(TAG, ":result.getPassword=" + result.getPassword());
        LgUtil.d(TAG, ":result.getNickname()=" + result.getNickname());
        switch (type) {
            case "nfc"://磁卡密码
                BuryPoint.functionBuriedPoint(getApplicationContext(), deviceResult, "delete_nfc_card");
                // Only card and digital deletes set the flag, so only they get the direct
                // follow-up delete in deleteSuccess.
                isDelete = true;
                passwordPatchPresenter.deleteNfcPassword(deviceResult, result.getPassword(), result.getNickname());

                break;
            case "digital":
                BuryPoint.functionBuriedPoint(getApplicationContext(), deviceResult, "delete_digital");
                isDelete = true;
                passwordPatchPresenter.deleteDigitalPassword(deviceResult, result.getPassword(), result.getNickname());
                break;
            case "fingerprint":
            case "threaten":
                LgUtil.d(TAG, ":111正在发送删除指令");
                BuryPoint.functionBuriedPoint(getApplicationContext(), deviceResult, "delete_fingerprint");
                passwordPatchPresenter.deleteFingerprintPassword(deviceResult, result.getPassword(), result.getNickname());
                break;
            case "idcard":
                BuryPoint.functionBuriedPoint(getApplicationContext(), deviceResult, "delete_id_card");
                passwordPatchPresenter.deleteIdPassword(deviceResult, result.getPassword(), result.getNickname());
                break;
            // A second delete is refused while a pending instruction's password matches the
            // entry's password or its password id. The delete sends the password id when it
            // exists, and otherwise the password.
            case "face":
                BuryPoint.functionBuriedPoint(getApplicationContext(), deviceResult, "delete_face");
                LgUtil.d("face", ":coapRecords.size()=" + coapRecords.size());
                if (coapRecords.size() > 0) {
                    for (int i = 0; i < coapRecords.size(); i++) {
                        LgUtil.d("face", ":coapRecords.size()-for=" + new Gson().toJson(coapRecords.get(i)));
                        if (result.getPassword().equals(coapRecords.get(i).getPassword())
                                || (result.getPasswordid() != null && result.getPasswordid().equals(coapRecords.get(i).getPassword()))) {
                            hideDialog();
                            MyToast.show(this, "当前指令已下发，等待锁内反馈", false);
                            return;
                        }
                    }
                }
                if (!DeviceUtil.havePermission(deviceResult, "deletefacepassword")) {
                    hideDialog();
                    MyToast.show(getApplicationContext(), "您无删除人脸密码权限", false);
                    return;
                }
                String password;
                if (result.getPasswordid() == null) {
                    password = result.getPassword();
                } else {
                    password = result.getPasswordid();
                }
                passwordPatchPresenter.deleteFacePassword(deviceResult, password, result.getNickname());
                break;
        }
    }

    /**
     * Opens the update screen, which is the TY variant for RCWFT models. Face entries pass their
     * password id when it is non-null, the same choice deleteFacePassword uses. All other kinds
     * pass the password.
     */
    @Override
    public void onEdit(int pos) {
        Intent intent;
        if (deviceResult.getDevicemodel().contains("RCWFT")) {
            intent = new Intent(this, TYUpdatePasswordActivity.class);
        } else {
            intent = new Intent(this, UpdatePasswordActivity.class);
        }
        intent.putExtra("extra_data", deviceResult);
        intent.putExtra("extra_data2", passwordType);
        String password;
        if (records.get(pos).getType().equals("face")) {
            if (records.get(pos).getPasswordid() == null) {
                password = records.get(pos).getPassword();
            } else {
                password = records.get(pos).getPasswordid();
            }
        } else {
            password = records.get(pos).getPassword();
        }
        LgUtil.d(TAG, "onEdit password ==" + password);
        intent.putExtra("password", password);
        intent.putExtra("nickName", records.get(pos).getNickname());
        intent.putExtra("tempstarttime", records.get(pos).getTempstarttime());
        startActivity(intent);
    }

    /**
     * Hides the progress dialog, resumes the Bluetooth instruction worker queue and tells the user
     * to wait for the lock. For the RCWFG23 model, WakeUp is also called with the device id.
     */
    @Override
    public void operateResultSuccess() {
        hideDialog();
        BTInstructWorkerManager.getInstance().continueWork();
        showOperateResultDialog();
        if (deviceResult.getDevicemodel().equals("RCWFG23")) {
            WakeUp.getWakeUp(deviceResult.getDeviceid());
        }
    }

    @Override
    public void operateResultFail(String msg) {
        hideDialog();
        MyToast.show(this, msg, false);
    }

    /**
     * Device-list results are not used on this screen; only the single-device callbacks below act.
     */
    @Override
    public void getDeviceListSuccess(ArrayList data) {

    }

    @Override
    public void getDeviceListFail(String msg) {

    }

    /**
     * Here result is the method parameter, the freshly loaded device, not the field that holds the
     * entry being deleted. The refresh spinner is stopped, the device is replaced, and the same
     * query as initView is run again.
     */
    @Override
    public void getDeviceSuccess(DeviceResult result) {

        LgUtil.d(TAG, "getDeviceSuccess()");
        recyclerView.setRefreshing(false);
        this.deviceResult = result;
        List<DevicePasswordResult> list2 = new ArrayList<>();
        if (passwordType.equals("threaten")) {
            threatenPasswordType = "fingerprint";
        } else {
            threatenPasswordType = passwordType;
        }
        list2.clear();
        LgUtil.d(TAG, "List<DevicePasswordResult> list :" + threatenPasswordType);
        List<DevicePasswordResult> list = DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().
                queryBuilder().where(DevicePasswordResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid()),
                DevicePasswordResultDao.Properties.Type.eq(threatenPasswordType), DevicePasswordResultDao.Properties.Username.eq(UserUtil.getUsername()))
                .list();
        if (passwordType.equals("threaten")) {
            for (int i = 0; i < list.size(); i++) {
                LgUtil.d(TAG, "List<DevicePasswordResult> list :" + new Gson().toJson(list.get(i)));
                if (list.get(i).getCompel() != null && list.get(i).getCompel().equals("1")) {
                    list2.add(list.get(i));
                }
            }
        } else {
            list2.addAll(list);
        }

        // Publishes the filtered list globally before the adapter contents are swapped.
        NetworkRecordlist.getInstance().setList(list2);

        for (int i = 0; i < list2.size(); i++) {
            LgUtil.d(TAG, "List<DevicePasswordResult> list-JSON()= :" + new Gson().toJson(list2.get(i)));
        }
        // Rows are removed from and inserted into the shared records list through the adapter, so
        // the adapter keeps its reference to that list.
        adapter.removeAllInternal(records);
        adapter.insertInternal(list2, records);
        String fingerprintpasswordlimit = deviceResult.getFingerprintpasswordlimit();
        LgUtil.d(TAG, "fingerprintpasswordlimit ==" + fingerprintpasswordlimit);
        // A missing or empty limit becomes "999", which lets parseInt succeed. A value that is not
        // numeric would still throw NumberFormatException. The renter value is only logged.
        if (fingerprintpasswordlimit == null || fingerprintpasswordlimit.equals("")) {
            fingerprintpasswordlimit = "999";
        }
        boolean renter = DeviceUtil.isRenter(deviceResult);
        int limit = Integer.parseInt(fingerprintpasswordlimit);
        LgUtil.d(TAG, "renter ==" + renter);
        LgUtil.d(TAG, "limit ==" + limit);
        // Users who are not the owner lose the add button once the row count reaches the limit.
        // For example, with a limit of 5 and 5 rows the button is hidden, and with 4 rows it is
        // shown. The owner always sees it.
        if (!result.getOwner().equals(UserUtil.getUsername())) {
            if (records.size() >= limit) {
                ib_add.setVisibility(View.GONE);
            } else {
                ib_add.setVisibility(View.VISIBLE);
            }
        } else {

            ib_add.setVisibility(View.VISIBLE);
        }

        // The empty view follows the refilled list, for example on a first load that returns no
        // rows.
        if (records.size() == 0) {
            recyclerView.showEmptyView();
        } else {
            recyclerView.hideEmptyView();
        }
    }


    @Override
    public void getDeviceFail(String msg) {
        recyclerView.setRefreshing(false);
        MyToast.show(getApplicationContext(), msg, false);
    }

    /**
     * Requests fresh data, then writes every pending face-delete message to the lock as bytes
     * decoded from hex. Because initData is asynchronous, the loop replays the instructions from
     * the previous fetch.
     */
    @Override
    public void onRefresh() {
        initData();
        if (coapRecords.size() > 0) {
            for (int i = 0; i < coapRecords.size(); i++) {
                byte[] hexBytes = BlueDataUtils.HexStringToBytes(coapRecords.get(i).getMessage());
                bluetoothBinder.writeBluetoothData(hexBytes);
            }
        }
    }


    /**
     * The chooser opens at the bottom of the screen. On the Bluetooth choice, a failed check
     * returns before dismiss, so the popup stays open for another try.
     */
    public void showAddType() {
        AddDigitalTypePopupWindow payTypePopupWindow = new AddDigitalTypePopupWindow(this, -1, ViewGroup.LayoutParams.WRAP_CONTENT);
        payTypePopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        payTypePopupWindow.addOnTypeSelectedListener(str -> {
            Intent intent;
            switch (str) {
                case "bluetooth":
                    if (!bluetoothBinder.isEnable()) {
                        bluetoothBinder.enableBluetooth(true);
                        MyToast.show(getApplicationContext(), "请至手机系统的设置中打开蓝牙功能", false);
                        return;
                    }
                    if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac().toUpperCase())) {
                        MyToast.show(getApplicationContext(), "未连接到该设备，无法进行后续操作！", false);
                        return;
                    }
                    intent = new Intent(getApplicationContext(), AddDigitPasswordActivity.class);
                    intent.putExtra("extra_data", deviceResult);
                    startActivity(intent);
                    payTypePopupWindow.dismiss();
                    break;
                case "remote":
                    intent = new Intent(this, RemoteAddDigitPasswordActivity.class);
                    intent.putExtra("extra_data", deviceResult);
                    startActivity(intent);
                    payTypePopupWindow.dismiss();
                    break;
            }
        });
    }

    /**
     * Works like showAddType but for face entries. The Bluetooth choice also records the add event
     * and passes the kind to the add screen.
     */
    public void showAddFaceType() {
        AddFaceTypePopupWindow payTypePopupWindow = new AddFaceTypePopupWindow(this, -1, ViewGroup.LayoutParams.WRAP_CONTENT);
        payTypePopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        payTypePopupWindow.addOnTypeSelectedListener(str -> {
            Intent intent;
            switch (str) {
                case "bluetooth":
                    if (!bluetoothBinder.isEnable()) {
                        bluetoothBinder.enableBluetooth(true);
                        MyToast.show(getApplicationContext(), "请至手机系统的设置中打开蓝牙功能", false);
                        return;
                    }
                    if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac().toUpperCase())) {
                        MyToast.show(getApplicationContext(), "未连接到该设备，无法进行后续操作！", false);
                        return;
                    }
                    BuryPoint.functionBuriedPoint(getApplicationContext(), deviceResult, "add_face");
                    intent = new Intent(this, AddOtherPasswordActivity.class);
                    intent.putExtra("extra_data", deviceResult);
                    intent.putExtra("extra_data2", passwordType);
                    startActivity(intent);
                    payTypePopupWindow.dismiss();
                    break;
                case "remote":
                    intent = new Intent(this, RemoteAddFacePasswordNewActivity.class);
                    intent.putExtra("extra_data", deviceResult);
                    startActivity(intent);
                    payTypePopupWindow.dismiss();
                    break;
            }
        });
    }

    /**
     * Reloads both the instructions and the device when the activity is brought back with a new
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    /**
     * Confirming reloads the data and then closes this screen, so the user returns to the previous
     * one.
     */
    private void showOperateResultDialog() {
        new MaterialDialog.Builder(this).setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage("指令发送成功，请等待智能门锁执行后\n再刷新此页面")
                .setCancelable(false).setPositiveButton(R.string.text_yes, (dialog, which) -> {
            dialog.dismiss();
            initData();
            finish();
            return false;
        }).show();
    }

    /**
     * Runs only when an entry was chosen and the delete was of card or digital type. It then asks
     * the presenter for the direct card or digital delete. Every other type does nothing.
     */
    @Override
    public void deleteSuccess() {
        if (result == null) {
            return;
        }
        if (!isDelete) {
            return;
        }
        final String type = result.getType();
        LgUtil.d(TAG, ":deleteSuccess() -Json()=" + new Gson().toJson(deviceResult));
        LgUtil.d(TAG, ":deleteSuccess() =" + result.getPassword() + ":type=" + type);
        LgUtil.d(TAG, ":deleteSuccess() .getNickname()=" + result.getNickname());
        switch (type) {
            case "nfc"://磁卡密码
                passwordPatchPresenter.deleteNFCPasswordDirect(deviceResult, result.getPassword(), result.getNickname());
                break;
            case "digital":
                passwordPatchPresenter.deleteDigitalPasswordDirect(deviceResult, result.getPassword(), result.getNickname());
                break;
        }
    }

    @Override
    public void heardSuccess() {

    }


    /**
     * Clearing the flag means a delete success that arrives after the screen is left causes no
     * direct delete.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isDelete = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDelete = false;
    }

    /**
     * Only message type 7 with instruction 25 is handled. The payload is parsed into an
     * NBLockIDCardResult, and statuses 3 and 0 are only logged.
     */
    @Override
    public void onNotify(Message message) {
        // 7: Bluetooth response data
        if (message.what == 7) {
            NBPackageResult result = (NBPackageResult) message.obj;
            LgUtil.d(TAG, "onNotify=" + (int) result.getInstruct());
            // 25: ID card / face callback instruction
            if (result.getInstruct() == 25) {
                NBLockIDCardResult nbLockIDCardResult = new NBLockIDCardResult(result.getData(), false);
                if (nbLockIDCardResult.getStatus() == 3) {
                    LgUtil.e(TAG, "蓝牙返回可以开始");
                } else if (nbLockIDCardResult.getStatus() == 0) {
                    LgUtil.e(TAG, "蓝牙返回解析失败/超时");
                } else if (nbLockIDCardResult.getStatus() == 1) {
                    ParsedIDCardResult parsedIDCardResult = new ParsedIDCardResult();

                } else if (nbLockIDCardResult.getStatus() == 2) {
                    byte[] base64 = nbLockIDCardResult.getData();
                }
            }
        }
    }

    /**
     * The list is cleared before filtering, so a fetch with no matches empties it. The list kept
     * here holds only face-kind delete instructions whose status is waiting, pending or sent.
     * Items with a null password type are skipped.
     */
    @Override
    public void getNBInstructListSuccess(List<InstructResult> datas) {
        coapRecords.clear();
        if (datas.size() != 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getPasswordtype() != null) {
                    if (datas.get(i).getPasswordtype().equals("face") && datas.get(i).getPasswordcontroltype().equals("delete") &&
                            (datas.get(i).getStatus().equals("waiting")
                                    || datas.get(i).getStatus().equals("pending")
                                    || datas.get(i).getStatus().equals("sent"))) {
                        coapRecords.add(datas.get(i));
                    }
                }
            }
        }
    }

    @Override
    public void getNBInstructListFail(String error) {

    }

    @Override
    public void deleteNBInstructSuccess() {

    }

    @Override
    public void deleteNBInstructFail(String str) {

    }

    @Override
    public void retryNBInstructSuccess() {

    }

    @Override
    public void retryNBInstructFail(String str) {

    }
}
