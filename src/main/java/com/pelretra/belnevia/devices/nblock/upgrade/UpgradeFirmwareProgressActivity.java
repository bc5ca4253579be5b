/*
 * Downloads a firmware image for the device passed in the intent, sends its packages to the device
 * one at a time over Bluetooth, and then opens UpgradeFirmwareResultActivity with a success or
 * failure code. The presenter reports the download through downLoadFirmwareState, which stores the
 * packages and sends the first one with upgrade(). After that, device replies arrive through
 * onNotify and possessData, which advance, resend, abort or finish according to the reported
 * state. packageIndex, dataPackages and shouldReboot are shared by all of these callbacks. A
 * main-thread handler turns a missing reply into a timeout failure.
 */
package com.pelretra.belnevia.devices.nblock.upgrade;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
import com.pelretra.btlib.bean.btresult.NBLockUpgradeCourse;
import com.pelretra.btlib.bean.btresult.NBLockUpgradeResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.custom_view.CircleProgressView;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.VersionInfo;
import com.pelretra.belnevia.devices.nblock.upgrade.contract.DownloadFirmwareContract;
import com.pelretra.belnevia.devices.nblock.upgrade.presenter.DownloadFirmwarePresenter;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.log.LgUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class UpgradeFirmwareProgressActivity extends BaseActivity implements BlueNotifyListener, DownloadFirmwareContract.View {
    private DeviceResult deviceResult;
    private static final String TAG = "UpgradeFirmwareProgressActivity";
    private DownloadFirmwarePresenter downloadFirmwarePresenter;
    @BindView(R.id.cpv_upgrade)
    CircleProgressView cpvUpgrade;
    @BindView(R.id.tb_progress)
    TextView tbProgress;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    private BluetoothBinder bluetoothBinder;
    /**
     * Index into dataPackages of the package being sent; it is reset to 0 on connect, failure and
     * success.
     */
    private int packageIndex = 0;
    /**
     * While false, back navigation asks for confirmation first and a disconnect counts as failure;
     * while true, a disconnect is treated as the device rebooting.
     */
    private boolean shouldReboot;
    /**
     * Replaced by the presenter's list once the download succeeds; it stays empty until then.
     */
    private ArrayList<byte[]> dataPackages = new ArrayList<>();
    /**
     * Formats the percentage with at least two integer digits and no decimals, so 5.0 becomes
     * "05".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("00");
    /**
     * Last percentage text shown, kept so the progress label is only rewritten when the rounded
     * value changes.
     */
    private String strProgress;
    private MaterialDialog.Builder upgradeBackHintDialog;
    private VersionInfo versionInfo;
    /**
     * Milliseconds the device has to answer a sent package before message 2 reports a timeout
     * failure.
     */
    private final int TIME_OUT = 5000;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new DownloadFirmwarePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initPresenter, because the download request passes
        // deviceResult.
        setContentView(R.layout.upgrade_firmware_progress_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        ButterKnife.bind(this);
        initData();
        initView();
        initPresenter();
        initBluetooth();
    }

    private void initData() {
        deviceResult = getIntent().getParcelableExtra("extra_data");
    }

    private void initView() {
        tvTitle.setText("固件升级");
        tvStatus.setText("下载中...");
    }

    private void initBluetooth() {
        bluetoothBinder = BluetoothBinder.getInstance(this);
        bluetoothBinder.addNotifyListener(this);
    }

    private void initPresenter() {
        downloadFirmwarePresenter = (DownloadFirmwarePresenter) getDefaultPresenter();
        // The download link and remark are read from the NetworkRecordlist singleton, so they must
        // already be stored there before this activity starts.
        String downloadlink = NetworkRecordlist.getInstance().getDownloadlink();
        String remark = NetworkRecordlist.getInstance().getRemark();
        LgUtil.d(TAG,"initPresenter downloadlink ="+downloadlink);
        LgUtil.d(TAG,"initPresenter remark ="+remark);
        downloadFirmwarePresenter.downloadFirmware(deviceResult, downloadlink, remark, "upgrade.bin");
    }

    @Override
    protected void onDestroy() {
        // Removing the listener and every pending handler message stops Bluetooth callbacks and
        // delayed timeouts from reaching an activity that is already finished.
        super.onDestroy();
        bluetoothBinder.removeNotifyListener(this);
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.ib_back})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ib_back) {
            // Before the device enters its reboot phase, leaving goes through the confirmation
            // dialog, which can send a cancel instruction.
            if (!shouldReboot) {
                goBackHint();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the dialog only while shouldReboot is false; otherwise
        // the default handling applies.
        if (!shouldReboot && keyCode == KeyEvent.KEYCODE_BACK) {
            goBackHint();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bound to the main looper, so the timeout branches can touch views directly. Message 1 is the
     * 120000 ms reboot wait and message 2 is the per-package reply timeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LgUtil.d(TAG, "msg ==" + msg.what);
            switch (msg.what) {
                case 1://等待重启超时
                    hideDialog();
                    break;
                case 2://升级指令超时
                    LgUtil.d(TAG, "handleMessage case 2");
                    tvStatus.setText("升级失败...");
                    goResult(0, "固件升级超时1，请重试!");
                    finish();
                    break;
            }
        }
    };

    /**
     * Builds the instruction for dataPackages[packageIndex], writes it, and then updates the
     * progress ring and label. The flag is 0x01 for index 0, 0x03 for the last index and 0x02
     * otherwise. With a single package, index 0 takes the first branch and sends 0x01.
     */
    public void upgrade() {
        try {
            byte[] instruct;
            // Each send cancels the previous timeout and arms a new 5000 ms one, so message 2
            // fires only if the device stays silent that long after the latest package.
            handler.removeMessages(2);
            if (packageIndex == 0) {
                LgUtil.d(TAG, "====202===");
                instruct = BlueDataUtils.upgradeFirmware(dataPackages.get(packageIndex), (byte) 0x01);
                handler.sendEmptyMessageDelayed(2, TIME_OUT);
            } else if (packageIndex == dataPackages.size() - 1) {
                LgUtil.d(TAG, "====206===");
                instruct = BlueDataUtils.upgradeFirmware(dataPackages.get(packageIndex), (byte) 0x03);
                handler.sendEmptyMessageDelayed(2, TIME_OUT);
            } else {
                LgUtil.d(TAG, "====209===");
                instruct = BlueDataUtils.upgradeFirmware(dataPackages.get(packageIndex), (byte) 0x02);
                handler.sendEmptyMessageDelayed(2, TIME_OUT);
            }
            LgUtil.d(TAG, "instruct=36==");
            LgUtil.d(TAG, "蓝牙写入指令，data ==" + BlueDataUtils.bytesToHexString(instruct));
            bluetoothBinder.writeBluetoothData(instruct);
            // Progress counts the package just sent. For example, 3 packages at index 0 give 1/3,
            // about 0.333, which becomes 33.3 and is formatted as "33"; the last index gives 1.0
            // and "100".
            float percent = (float) (packageIndex + 1) / dataPackages.size();
            cpvUpgrade.setPercent(percent);
            String strPro = decimalFormat.format(100 * percent);
            if (!strPro.equals(strProgress)) {
                strProgress = strPro;
                tbProgress.setText(String.format("%s%%", strProgress));
            }
            LgUtil.i(TAG, "upgrade: 当前发送第" + (packageIndex + 1) + "包,总" + dataPackages.size() + "包");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotify(Message notify) {
        switch (notify.what) {
            // On a (re)connect, numbering restarts at package 0. If a reboot was pending, the flag
            // is cleared and a waiting dialog is shown instead of being hidden.
            case 4://蓝牙已连接
                packageIndex = 0;
                MyToast.show(UpgradeFirmwareProgressActivity.this, "蓝牙已连接", true);
                if (!shouldReboot) {
                    hideDialog();
                } else {
                    shouldReboot = false;
                    showDialog("正在等待升级结果");
                }
                break;
            case 5://蓝牙断开连接
                // Outside the reboot phase, a disconnect ends the upgrade as a failure; during it,
                // the disconnect is expected and only the status text and dialog change.
                if (!shouldReboot) {
                    hideDialog();
                    goResult(0, "蓝牙断开连接,请连接蓝牙后重试！");
                    finish();
                } else {
                    tvStatus.setText("正在重启设备...");
                    showDialog("正在重启设备,2分钟之内完成，请勿其他操作...");
                }
                break;

            case 7://收到设备数据
                NBPackageResult nBPackageResult = (NBPackageResult) notify.obj;
                possessData(nBPackageResult);
                break;
        }
    }

    private void possessData(NBPackageResult nBPackageResult) {
        // Instruction 55 carries the device's per-package upgrade state and 57 carries the final
        // result; other instructions are ignored.
        switch (nBPackageResult.getInstruct()) {
            case 55://升级过程状态
                NBLockUpgradeCourse nBLockUpgradeCourse = new NBLockUpgradeCourse(nBPackageResult.getData());
                int state = nBLockUpgradeCourse.getResult();
                LgUtil.d(TAG, "state ==+" + state);
                if (state == 0) {//升级失败
                    hideDialog();
                    packageIndex = 0;
                    shouldReboot = false;
                    handler.removeMessages(2);
                    goResult(0, "升级失败，请重试!");
                    finish();
                } else if (state == 1) {//发送下一包
                    packageIndex += 1;
                    upgrade();
                } else if (state == 2) {//重发当前包
                    upgrade();
                } else if (state == 3) {//发送完毕
                    // After the last package is accepted, the reply timeout is cancelled so
                    // message 2 cannot report a failure while the device finishes.
                    handler.removeMessages(2);
                    showDialog("已发送完毕,请勿其他操作!");
                } else if (state == 4) {//重新启动
                    showDialog("设备即将重启，重启完毕后则完成固件升级，请耐心等待...");
                    tvStatus.setText("设备即将重启...");
                    shouldReboot = true;
                    handler.sendEmptyMessageDelayed(1, 120000);
                    packageIndex = 0;
                    shouldReboot = false;
                    dataPackages.clear();
                    goResult(1, "固件升级成功...");
                    finish();
                }
                break;
            case 57://升级结果
                // A final result cancels the reboot wait, and either outcome resets the shared
                // state before the result screen opens.
                hideDialog();
                handler.removeMessages(1);
                NBLockUpgradeResult nBLockUpgradeResult = new NBLockUpgradeResult(nBPackageResult.getData());
                int result = nBLockUpgradeResult.getResult();
                if (result == 1) {//升级成功
                    packageIndex = 0;
                    shouldReboot = false;
                    dataPackages.clear();
                    goResult(1, "固件升级成功...");
                    finish();
                } else {//升级失败
                    packageIndex = 0;
                    shouldReboot = false;
                    dataPackages.clear();
                    goResult(0, "固件升级失败，请重试!");
                    finish();
                }
                break;
        }
    }

    @Override
    public void downLoadFirmwareState(boolean state, ArrayList<byte[]> data) {
        if (state) {
            dataPackages = data;
            tvStatus.setText("升级中...");
            upgrade();
        } else {
            goResult(0, "下载固件包失败,请重试！");
            finish();
        }
    }

    /**
     * resultCode 1 means success and 0 failure. The device is passed along so the result screen
     * can reopen its settings.
     */
    private void goResult(int resultCode, String resultStr) {
        Intent intent = new Intent(this, UpgradeFirmwareResultActivity.class);
        intent.putExtra("resultCode", resultCode);
        intent.putExtra("resultStr", resultStr);
        intent.putExtra("extra_data", deviceResult);
        startActivity(intent);
    }

    private void goBackHint() {
        // The builder is created once and shown again on later back presses, so its listeners keep
        // referring to this activity's current state.
        if (upgradeBackHintDialog != null) {
            upgradeBackHintDialog.show();
            return;
        }
        upgradeBackHintDialog = new MaterialDialog.Builder(this);
        upgradeBackHintDialog.setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(false)
                .setMessage(getString(R.string.text_upgrade_progress_back_hint)).setCancelable(false)
                .setPositiveButton(R.string.text_cancel_upgrade, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        byte[] instruct;
                        try {
                            // Cancelling sends the current package with flag 0x0. The activity
                            // finishes only if building and writing the instruction do not throw;
                            // otherwise the exception is printed and the activity stays open.
                            instruct = BlueDataUtils.upgradeFirmware(dataPackages.get(packageIndex), (byte) 0x0);
                            Log.d("writeBluetoothData:", "instruct=3==");
                            LgUtil.d(TAG, "====364===");
                            bluetoothBinder.writeBluetoothData(instruct);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                }).setNegativeButton(R.string.text_cancel, new MaterialDialog.OnClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                return false;
            }
        }).show();
    }
}
