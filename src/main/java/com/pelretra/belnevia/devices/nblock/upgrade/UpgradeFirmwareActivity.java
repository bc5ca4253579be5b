/*
 * Lets the user check a Bluetooth lock's firmware against the server and start an upgrade.
 * getFirmwareVersion writes a version request through the shared BluetoothBinder. The reply comes
 * back through onNotify as a package that possessData parses. possessData reports the device's
 * version to the server and asks UpgradePresenter for the server version of the device's model, or
 * of a model typed into the manual dialog. The presenter answers through versionInfo, which sets
 * status and the button label. With status 1 the next tap opens the progress screen, and with
 * status 0 it checks again.
 */
package com.pelretra.belnevia.devices.nblock.upgrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelretra.btlib.bean.btresult.NBLockVersionResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.bean.result.VersionInfo;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.upgrade.contract.UpgradeContract;
import com.pelretra.belnevia.upgrade.presenter.UpgradePresenter;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpgradeFirmwareActivity extends BaseActivity implements BlueNotifyListener,
        UpgradeContract.View {
    private static final String TAG = "UpgradeFirmwareActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_device_info)
    TextView tvDeviceInfo;
    @BindView(R.id.tv_service_version)
    TextView tvServiceVersion;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.id_next)
    TextView idNext;
    /**
     * Taken from BluetoothBinder.getInstance in initBluetooth, so it is null until onCreate has
     * run that step.
     */
    private BluetoothBinder bluetoothBinder;
    private UpgradePresenter upgradePresenter;

    private VersionInfo versionInfo;
    /**
     * 0 means the next tap re-checks the version, and 1 means a newer server version was found and
     * the tap opens the upgrade screen.
     */
    private int status;

    private DeviceResult deviceResult;

    private String deviceid;
    /**
     * The version that the server version is compared with: the code read from the lock, or the id
     * typed in manual mode.
     */
    private int oldVersionCode;

    /**
     * initmodel and initcode hold the last model and code read from the lock, and they prefill the
     * manual dialog.
     */
    private String initmodel;
    private String initcode;
    /**
     * Once the dialog's OK sets this, nothing shown here clears it. Every later version reply then
     * takes the manual branch until the activity ends.
     */
    private boolean manual = false;
    private String manualVersionType;
    private int manualVersionId;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new UpgradePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_firmware_layout_aty, true,
                ContextCompat.getColor(this, R.color.color_title_bar));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        // Callers must put a DeviceResult under "extra_data". onResume and both click paths call
        // getMac() on it without a null check.
        deviceResult = this.getIntent().getParcelableExtra("extra_data");
        initView();
        initPresenter();
        // Must come before onResume, which uses bluetoothBinder right after onCreate.
        initBluetooth();
        // This extra button opens the manual dialog, where the user picks the model and version to
        // compare.
        Button button =(Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog(this);

            }
        });
    }

    /**
     * The dialog fields start from the last values read from the lock, and they stay empty if no
     * version reply has arrived yet.
     */
    private void showAddDialog(final View.OnClickListener view) {
        final View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        final EditText editVersionType=(EditText) textEntryView.findViewById(R.id.versiontype);
        final EditText editVersionId=(EditText) textEntryView.findViewById(R.id.versionid);

        editVersionType.setText(initmodel);
        editVersionId.setText(initcode);

        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle("手动升级:");
        ad1.setIcon(android.R.drawable.ic_dialog_info);
        ad1.setView(textEntryView);

        ad1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "点击了确定");
                manualVersionType= editVersionType.getText().toString();
                try {
                    // Text that is not a number is only logged. The field keeps its earlier value,
                    // which is 0 at first, and the check below rejects 0.
                    manualVersionId=Integer.parseInt(editVersionId.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                LgUtil.d(TAG, " version type == " + manualVersionType);
                LgUtil.d(TAG, " version id == " + manualVersionId);

                if (manualVersionType == null || manualVersionId == 0) {
                    Toast.makeText(UpgradeFirmwareActivity.this, "请重新输入固件版本" ,Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    manual = true;
                }
                // Same Bluetooth checks as the next button. If Bluetooth is off, the code only
                // asks to enable it, so the user must press OK again. manual is already true by
                // then.
                if (!bluetoothBinder.isEnable()) {
                    bluetoothBinder.enableBluetooth(true);
                    return;
                } else if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    MyToast.show(getApplicationContext(), "未连接到该设备，无法进行后续操作!", false);
                    return;
                }
                // The reply reaches possessData, which now takes the manual branch.
                getFirmwareVersion();

            }
        });

        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad1.show();

    }

    private void initView() {
        tvTitle.setText("固件升级");
        if (deviceResult != null) {
            StringBuffer strBuff = new StringBuffer();

            tvDeviceInfo.setText(strBuff);
        }
        // The dialog cannot be cancelled, so the user must dismiss it with its button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("在升级之前，请确保锁端电池盒内电量充足，避免升级完成后无法开锁");
        builder.setCancelable(false);
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void initBluetooth() {
        bluetoothBinder = BluetoothBinder.getInstance(this);
        bluetoothBinder.addNotifyListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Asks again on every resume, for example after coming back from the progress screen, so
        // the shown version is fresh.
        if (bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
            getFirmwareVersion();
        }
    }

    private void initPresenter() {
        upgradePresenter = (UpgradePresenter) getDefaultPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addNotifyListener in initBluetooth, so the shared binder stops calling into
        // this activity once it is destroyed.
        bluetoothBinder.removeNotifyListener(this);
    }

    @OnClick({R.id.ib_back, R.id.id_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.id_next:
                if (!bluetoothBinder.isEnable()) {
                    bluetoothBinder.enableBluetooth(true);
                    return;
                } else if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    MyToast.show(getApplicationContext(), "未连接到该设备，无法进行后续操作!", false);
                    return;
                }
                if (status == 0) {
                    // The waiting dialog is closed later by versionInfo, or by onNotify codes 4
                    // and 5.
                    showDialog("正在获取固件版本...", 5000, "该设备可能不支持固件升级");
                    getFirmwareVersion();

                } else if (status == 1) {
                    Intent intent = new Intent(this, UpgradeFirmwareProgressActivity.class);
                    intent.putExtra("extra_data", deviceResult);
                    intent.putExtra("extra_data2", versionInfo);
                    // versionInfo goes both into the intent and into the NetworkRecordlist
                    // singleton, so the progress screen can read it from either one.
                    NetworkRecordlist.getInstance().setVersionInfo(versionInfo);

                    startActivity(intent);
                }
                break;
        }
    }


    public void getFirmwareVersion() {
        LgUtil.d(TAG, "getFirmwareVersion: ");
        byte[] bytes =
                BlueDataUtils.getVersion();
        bluetoothBinder.writeBluetoothData(bytes);
    }

    @Override
    public void onNotify(Message msg) {
        // Only codes 4, 5 and 7 are handled. For code 7, msg.obj must be an NBPackageResult.
        switch (msg.what) {
            case 5:
                hideDialog();
                break;
            case 4:
                MyToast.show(this, "蓝牙已连接", true);
                hideDialog();
                break;
            case 7:
                NBPackageResult result = (NBPackageResult) msg.obj;
                possessData(result);
                break;
            default:
                break;
        }
    }

    private void possessData(NBPackageResult result) {
        // Packages with any other instruct value are ignored.
        switch (result.getInstruct()) {
            case 54:
                //获取版本编号
                NBLockVersionResult nbLockVersionResult = new NBLockVersionResult(result.getData());
                int versionCode = nbLockVersionResult.getVersionCode();
                Log.d(TAG, "possessData  versionCode == " + versionCode);
                String deviceModel = nbLockVersionResult.getDeviceModel();

                Log.d(TAG, "possessData  manual = " + manual);

                // The lock's own model and code are reported to the server even in manual mode.
                setDeviceVersionCode(nbLockVersionResult);
                initmodel=deviceModel;
                initcode=Integer.toString(versionCode);

                if (manual) {
                    Log.d(TAG, "手动升级，获取到输入的 versiontype == " + manualVersionType);
                    Log.d(TAG, "手动升级，获取到输入的 versionid == " + manualVersionId);
                    tvDeviceInfo.setText(String.format("手动升级：%s-%s",manualVersionType,manualVersionId));
                    // The typed id becomes the baseline. For example, if the user types 5 and the
                    // server returns version "7", then 7 > 5 and status becomes 1.
                    oldVersionCode = manualVersionId;
                    upgradePresenter.checkTerminalVersionWithName(manualVersionType);
                }
                else {
                    Log.d(TAG, "possessData  deviceModel == " + deviceModel);
                    Log.d(TAG, "possessData  nbLockVersionResult.getVersionName() == " + nbLockVersionResult.getVersionCode());
                    tvDeviceInfo.setText(String.format("当前：%s-%s", deviceModel, nbLockVersionResult.getVersionCode()));
                    // For example, if the lock reports 12 and the server returns "12", the version
                    // is not greater, so status stays 0.
                    oldVersionCode = versionCode;
                    // This dialog is closed by hideDialog at the start of versionInfo.
                    showDialog("正在对比服务器版本...");
                    LgUtil.d(TAG, ":deviceModel:" + deviceModel);
                    upgradePresenter.checkTerminalVersionWithName(deviceModel);
                }

                break;
        }


    }

    @Override
    public void versionInfo(VersionInfo info) {
        hideDialog();
        if (info != null) {
            versionInfo = info;
            LgUtil.d(TAG, "versionInfo =" + new Gson().toJson(versionInfo));
            NetworkRecordlist.getInstance().setRemark(versionInfo.getRemark());
            LgUtil.d(TAG, "versionInfo remark =" + new Gson().toJson(versionInfo.getRemark()));
            NetworkRecordlist.getInstance().setDownloadlink(versionInfo.getDownloadlink());
            LgUtil.d(TAG, "versionInfo downloadlink =" + new Gson().toJson(versionInfo.getDownloadlink()));
            String version = info.getVersion();
            long versionCode = 0;
            try {
                // The server version must be a whole number. Any other text, such as "1.2", throws
                // here. The method then clears versionInfo, hides both views and returns, leaving
                // status as it was.
                versionCode = Long.parseLong(version);
            } catch (Exception e) {
                LgUtil.e(TAG, "数字转换异常");
                versionInfo = null;
                tvServiceVersion.setVisibility(View.GONE);
                tvDescription.setVisibility(View.GONE);
                return;
            }
            LgUtil.d(TAG, "versionInfo" + "  versionCode:" + status + ":oldVersionCode:" + oldVersionCode);
            // oldVersionCode is widened to long for the comparison. Only a strictly greater server
            // version sets status to 1.
            if (versionCode > oldVersionCode) {
                tvServiceVersion.setText(String.format("最新：%s-%s", info.getName(), info.getFirmwarename()));
                tvServiceVersion.setVisibility(View.VISIBLE);
                tvDescription.setVisibility(View.VISIBLE);
                String description = versionInfo.getDescription();
                tvDescription.setText(description);

                status = 1;
                idNext.setText("固件升级");

            } else {
                status = 0;
                idNext.setText("检查更新");
                tvServiceVersion.setText("无最新固件升级");
                tvServiceVersion.setVisibility(View.VISIBLE);
                tvDescription.setVisibility(View.GONE);
            }
        } else {
            tvServiceVersion.setVisibility(View.VISIBLE);
            tvDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the version read from the lock to the server. The type comes from deviceResult and the
     * device id comes from the lock's reply.
     */
    private void setDeviceVersionCode(NBLockVersionResult nbLockVersionResult) {
        if (nbLockVersionResult == null) {
            return;
        }
        OperateParams anma = new OperateParams();
        anma.setType(deviceResult.getDevicetype());
        anma.setOperate("editfirmwareversion");
        anma.setDeviceid(nbLockVersionResult.getDeviceId());
        // Without a model, the request goes out without firmwareversion. Otherwise the value is
        // model, "-" and code, so model X at code 12 gives "X-12".
        if (nbLockVersionResult.getDeviceModel() != null) {
            anma.setFirmwareversion(nbLockVersionResult.getDeviceModel() + "-" + nbLockVersionResult.getVersionCode());
        }
        LgUtil.d(TAG, ":getDeviceInfoStatus()---onResponse():" + new Gson().toJson(anma));
        Call<SuccessResult> setDeviceUpdateOperate = NetworkRequest.getMainInstance().setDeviceUpdateOperate(UserUtil.getRCToken(), anma);
        // Runs asynchronously, and its result is only logged. The version check goes on without
        // waiting for it.
        setDeviceUpdateOperate.enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                if (response.isSuccessful()) {
                    SuccessResult body = response.body();
                    if (body != null) {
                        LgUtil.d(TAG, ":getDeviceInfoStatus()---isSuccessful():" + body.getResult());
                        if ("success".equals(body.getResult())) {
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
