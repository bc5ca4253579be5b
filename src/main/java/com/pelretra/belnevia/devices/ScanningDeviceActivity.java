/*
 * Shows a searching screen while a ScanningDevicePresenter looks for the device described by the
 * intent's ScanDeviceParams, with a countdown view bounding how long the search may run. When the
 * scan reports a device id, the DeviceListPresenter fetches that device, and getDeviceSuccess
 * opens the nickname screen with the result and closes this one. A scan failure or the countdown
 * running out shows a non-cancelable dialog, and dismissing it finishes the activity. onCreate
 * must read the params before initView, initPresenter and startScan run, in that order, because
 * the view setup and the scan both read them.
 */
package com.pelretra.belnevia.devices;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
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
public class ScanningDeviceActivity extends BaseActivity implements ScanDeviceContract.View, DeviceListContract.View, CountDownTextView.OnCountDownListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cdtv_scan)
    CountDownTextView cdtvScan;
    @BindView(R.id.rippleSpreadView)
    ImageView rippleSpreadView;
    @BindView(R.id.sv_progress)
    ScrollView svProgress;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    private MaterialDialog errorDialog;    //搜索失败弹框
    private ScanDeviceParams scanDeviceParams;
    private AnimationDrawable animationDrawable;
    private ScanningDevicePresenter scanningDevicePresenter;
    private DeviceListPresenter deviceListPresenter;
    @BindView(R.id.twinkleTextView)
    TwinkleTextView twinkleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole search and countdown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.scan_device_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // A missing "extra_data" parcel ends the screen at once with a toast, and the return keeps
        // the later setup steps from running with null params.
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
        // The default presenter comes from createDefaultPresenter below, which is why this cast to
        // ScanningDevicePresenter holds.
        scanningDevicePresenter = (ScanningDevicePresenter) getDefaultPresenter();
        deviceListPresenter = (DeviceListPresenter) addPresenter(new DeviceListPresenter());
    }

    private void initView() {
        tvTitle.setText(R.string.text_add_device);
        // The ripple image's drawable must be an AnimationDrawable, or this cast throws a
        // ClassCastException.
        animationDrawable = (AnimationDrawable) rippleSpreadView.getDrawable();
        animationDrawable.start();
        // Only for the NBLOCK device type is the blinking hint replaced with a prompt to touch the
        // lock keypad and wake it.
        if (DeviceUtil.DeviceType.NBLOCK.getName().equals(scanDeviceParams.getDeviceType())) {
            twinkleTextView.setText("请触摸\"门锁键盘\"唤醒门锁");
        }
        cdtvScan.setOnCountDownListener(this);
        // The countdown length is set by the view itself, and when it runs out onTickFinish
        // reports the timeout.
        cdtvScan.startCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its finish callback cannot try to show the fail dialog after
        // the activity is gone.
        cdtvScan.cancelCountDown();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        // Dismissing here also fires the dialog's dismiss listener, which calls finish() again;
        // that second call has no effect on a destroyed activity.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // The unchecked cast returns whatever P the caller asks for; initPresenter casts the
        // result back to ScanningDevicePresenter.
        return (P) new ScanningDevicePresenter();
    }

    private void startScan() {
        // The activity is passed as the callback target, so scan results arrive through
        // showProgress, showScanSuccess and showScanFail.
        scanningDevicePresenter.scanDevice(scanDeviceParams, this);
    }

    @Override
    public void showProgress(String progress) {
        tvProgress.setText(progress);
        // The scroll is posted so it runs after the new text has been laid out, which keeps the
        // latest progress line in view.
        svProgress.post(new Runnable() {
            @Override
            public void run() {
                svProgress.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void getDeviceListSuccess(ArrayList data) {
    }

    @Override
    public void getDeviceListFail(String string) {
    }

    @Override
    public void getDeviceSuccess(DeviceResult result) {
        Intent intent = new Intent(this, UpdateDeviceNickNameActivity.class);
        intent.putExtra("extra_data", result);
        intent.putExtra("join", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void getDeviceFail(String msg) {
        // A failed device lookup closes the screen without a dialog or message.
        finish();
    }

    @Override
    public void showScanSuccess(String deviceId) {
        //调用设备列表接口，获取到设备信息，带着设备信息进入修改设备名称页
        deviceListPresenter.getDevice(deviceId, scanDeviceParams.getDeviceType());
    }

    @Override
    public void showScanFail(String msg) {
        // Ignores a scan result that arrives after the user has left, so no dialog is shown on a
        // closing window.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        cdtvScan.cancelCountDown();
        twinkleTextView.stopAnimator();
        animationDrawable.stop();
        showFailDialog(msg);
    }

    private void showFailDialog(String msg) {
        // An existing hidden dialog is shown again with the message it was built with, so a later
        // msg is ignored; if a dialog is already showing, the method does nothing.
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
                            // Every dismissal, including the one from the confirm button, closes
                            // the activity, so the dialog ends the flow.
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
            // Skips showing when the activity is already finishing, so the dialog does not open on
            // a window that is going away.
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
            // Stops the presenter's scan first, so no late result can arrive after the timeout has
            // been reported.
            scanningDevicePresenter.onStop();
        }
        // Unlike showScanFail, this path leaves the countdown, hint and ripple animations running
        // behind the dialog.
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
