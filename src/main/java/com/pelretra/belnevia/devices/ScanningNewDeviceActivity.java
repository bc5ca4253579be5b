/*
 * Runs the same scan-then-fetch flow as the older searching screen, on a different layout, and
 * hands the fetched device to UpdateDeviceNickNameNewActivity. ScanningDevicePresenter scans with
 * the intent's ScanDeviceParams, showScanSuccess asks DeviceListPresenter for the device by id,
 * and getDeviceSuccess forwards it and finishes. A scan failure or the countdown expiring shows a
 * non-cancelable dialog whose dismissal finishes the activity. Progress text is not shown here,
 * and no ripple animation is started.
 */
package com.pelretra.belnevia.devices;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
import com.pelretra.custom_view.CountDownTextView;
import com.pelretra.custom_view.MyToast;
import com.pelretra.custom_view.TwinkleTextView;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.devcontract.DeviceListContract;
import com.pelretra.belnevia.devices.devcontract.ScanDeviceContract;
import com.pelretra.belnevia.devices.devpresenter.DeviceListPresenter;
import com.pelretra.belnevia.devices.devpresenter.ScanningDevicePresenter;
import com.pelretra.belnevia.utils.DeviceUtil;

import java.util.ArrayList;

/**
 * 扫描设备-正在搜索设备-页
 */
public class ScanningNewDeviceActivity extends BaseActivity implements ScanDeviceContract.View, DeviceListContract.View, CountDownTextView.OnCountDownListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cdtv_scan)
    CountDownTextView cdtvScan;
    @BindView(R.id.twinkleTextView)
    TwinkleTextView twinkleTextView;
    private MaterialDialog errorDialog;    //搜索失败弹框
    private ScanDeviceParams scanDeviceParams;
    /**
     * Nothing in this class assigns this field, so it stays null and the null checks before stop()
     * skip the call.
     */
    private AnimationDrawable animationDrawable;
    private ScanningDevicePresenter scanningDevicePresenter;
    private DeviceListPresenter deviceListPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the search and countdown run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.scan_device_layout_new_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // Without the "extra_data" parcel the screen shows a toast, finishes and returns before
        // any setup that would read the params.
        scanDeviceParams = getIntent().getParcelableExtra("extra_data");
        if (scanDeviceParams == null) {
            MyToast.show(getApplicationContext(), "数据异常", false);
            finish();
            return;
        }
        initView();
        initPresenter();
        startScan();
    }

    private void initPresenter() {
        // Works because createDefaultPresenter below builds a ScanningDevicePresenter.
        scanningDevicePresenter = (ScanningDevicePresenter) getDefaultPresenter();
        deviceListPresenter = (DeviceListPresenter) addPresenter(new DeviceListPresenter());
    }

    private void initView() {
        tvTitle.setText(R.string.text_add_device);
        // Only the NBLOCK device type gets the prompt to touch the lock keypad to wake it.
        if (DeviceUtil.DeviceType.NBLOCK.getName().equals(scanDeviceParams.getDeviceType())) {
            twinkleTextView.setText("请触摸“门锁键盘”唤醒门锁");
        }
        cdtvScan.setOnCountDownListener(this);
        // When the countdown runs out, onTickFinish treats the search as timed out.
        cdtvScan.startCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its finish callback does not try to open the fail dialog after
        // destruction.
        cdtvScan.cancelCountDown();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        // Dismissing here triggers the dismiss listener's finish(), which does nothing on an
        // activity already being destroyed.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // The unchecked generic cast lets the base class store this presenter, and initPresenter
        // casts it back.
        return (P) new ScanningDevicePresenter();
    }

    private void startScan() {
        // This activity receives the scan callbacks, so results come back through showScanSuccess
        // and showScanFail.
        scanningDevicePresenter.scanDevice(scanDeviceParams, this);
    }

    @Override
    public void showProgress(String progress) {
    }

    @Override
    public void getDeviceListSuccess(ArrayList data) {
    }

    @Override
    public void getDeviceListFail(String string) {
    }

    @Override
    public void getDeviceSuccess(DeviceResult result) {
        // The fetched device goes to the new nickname screen with "join" set to 1, and this screen
        // finishes so Back skips it.
        Intent intent = new Intent(this, UpdateDeviceNickNameNewActivity.class);
        intent.putExtra("extra_data", result);
        intent.putExtra("join", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void getDeviceFail(String msg) {
        // A failed lookup ends the flow silently, with no dialog.
        finish();
    }

    @Override
    public void showScanSuccess(String deviceId) {
        //调用设备列表接口，获取到设备信息，带着设备信息进入修改设备名称页
        deviceListPresenter.getDevice(deviceId, scanDeviceParams.getDeviceType());
    }

    @Override
    public void showScanFail(String msg) {
        // A result arriving after the user has left is ignored, so no dialog opens on a closing
        // window.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        cdtvScan.cancelCountDown();
        twinkleTextView.stopAnimator();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        showFailDialog(msg);
    }

    private void showFailDialog(String msg) {
        // A hidden existing dialog is shown again with its first message, so a later msg is
        // ignored; an already showing dialog is left as is.
        if (errorDialog != null && !errorDialog.isShowing()) {
            errorDialog.show();
            return;
        }
        if (errorDialog == null) {
            errorDialog = new MaterialDialog.Builder(this)
                    .setMessage(msg)
                    .setTitle(R.string.text_dialog_hint)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Any dismissal, including from the confirm button, finishes the
                            // activity.
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.text_yes, new MaterialDialog.OnClickListener() {
                        @Override
                        public boolean onClick(DialogInterface dialog, int which) {
                            errorDialog.dismiss();        //关闭
                            return false;
                        }
                    })
                    .create();
            // Skips showing when the activity is already finishing.
            if (!isFinishing())
                errorDialog.show();
        }
    }

    @Override
    public void onTickStart() {
    }

    @Override
    public void onTick(long scounds) {
    }

    @Override
    public void onTickFinish() {
        if (scanningDevicePresenter != null) {
            // Stops the presenter's scan before reporting the timeout, so no late scan result
            // follows the dialog.
            scanningDevicePresenter.onStop();
        }
        // Unlike showScanFail, this path leaves the countdown and hint animation running behind
        // the dialog.
        showFailDialog("未发现设备，请靠近设备后重试！");
    }

    @Override
    public void onTickCancel() {
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
