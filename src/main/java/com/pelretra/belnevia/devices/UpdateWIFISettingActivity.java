/*
 * Sends WiFi credentials to a device over Bluetooth. onCreate loads the DeviceResult from the
 * intent or saved state, and initBluetooth picks a BluetoothBinder by the device's Bluetooth mode,
 * shares it through DeviceUtil and registers for notifications. onResume fills the SSID field with
 * the phone's current WiFi name. Submit writes a configWifi packet and arms a 7-second timeout on
 * a main-thread handler. onNotify handles the reply and closes the screen whatever the outcome.
 * onPause and onDestroy remove the listener, clear pending handler messages and call the binder's
 * onDestroy.
 */
package com.pelretra.belnevia.devices;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.btlib.bean.btresult.NBLockWFConfigResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.custom_view.ClearEditText;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.NetUtil;

public class UpdateWIFISettingActivity extends BaseActivity implements BlueNotifyListener {

    @BindView(R.id.tv_ssid)
    EditText tvSsid;
    @BindView(R.id.ed_pwd)
    ClearEditText edPwd;
    @BindView(R.id.tv_jump)
    TextView tvJump;
    @BindView(R.id.btn_connect)
    ImageButton btnConnect;

    private static final String TAG = "UpdateWIFISettingActivity";

    DeviceResult deviceResult;
    /**
     * Created on the first initBluetooth call and reused on later calls.
     */
    BluetoothBinder bluetoothBinder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_wifi_layout_aty, true, ContextCompat.getColor(UpdateWIFISettingActivity.this, R.color.color_title_bar));
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        // The intent extra comes first; saved state is used only when it is missing.
        if (deviceResult == null && savedInstanceState != null && savedInstanceState.getParcelable("extra_data") != null) {
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }
        if (deviceResult == null) {
            finish();
            return;
        }
        tvJump.setVisibility(View.GONE);
        initBluetooth();
    }

    private void initBluetooth() {
        if (bluetoothBinder == null) {
            // Mode 4 gets a binder built from this activity and that mode; every other mode uses
            // the instance obtained from the application object.
            if (DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()) == 4) {
                bluetoothBinder = BluetoothBinder.getInstance(UpdateWIFISettingActivity.this, DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()));
            } else {
                bluetoothBinder = BluetoothBinder.getInstance(VApplication.getInstance());
            }

            DeviceUtil.setBluetoothBinder(bluetoothBinder);
        }
        // Registration runs on every call, including the second call from submit, not only when
        // the binder is created.
        bluetoothBinder.addNotifyListener(this);
        // The result is only logged, and this check uses the upper-cased device id, while submit
        // checks the MAC.
        boolean connectDevice = bluetoothBinder.isConnectedDevice(deviceResult.getDeviceid().toUpperCase());
        LgUtil.d(TAG, "initBluetooth connectDevice=" + connectDevice);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so anything typed into the field before the screen was left
        // is replaced by the current WiFi name.
        tvSsid.setText(NetUtil.getWifiConnectedSsid(this));
    }

    @Override
    protected void onDestroy() {
        LgUtil.d(TAG, "onDestroy");
        super.onDestroy();
        // Clearing the handler stops the pending timeout from showing a toast after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        if (bluetoothBinder != null) bluetoothBinder.removeNotifyListener(this);
        handler.removeCallbacksAndMessages(null);
        if (bluetoothBinder != null) bluetoothBinder.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        LgUtil.d(TAG, "onPause");
        // Leaving the screen removes the listener and any pending timeout, so a reply or timeout
        // that arrives while paused is not shown.
        if (bluetoothBinder != null) bluetoothBinder.removeNotifyListener(this);
        handler.removeCallbacksAndMessages(null);
        bluetoothBinder.onDestroy();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @OnClick({R.id.ib_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // The SSID must not be empty, but an empty password is accepted and sent as it is.
                String ssid = tvSsid.getText().toString();
                if (TextUtils.isEmpty(ssid)) {
                    MyToast.show(this, "wifi名称不能为空", false);
                    return;
                }
                String pwd = edPwd.getText().toString();
                if (deviceResult == null) {
                    MyToast.show(getApplicationContext(), "添加失败,请重试", false);
                    finish();
                    return;
                }
                if (!bluetoothBinder.isEnable()) {
                    bluetoothBinder.enableBluetooth(true);
                    return;
                }
                // When the device is not connected by MAC, initBluetooth runs again and the write
                // is still attempted.
                if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    initBluetooth();
                }
                showDialog();
                // timeout: report failure if no answer arrives in time
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 7000);
                // The packet carries the user name, the device's Bluetooth password, the SSID and
                // the WiFi password.
                byte[] data = BlueDataUtils.configWifi(UserUtil.getUsername(), deviceResult.getBtpassword(), ssid, pwd);
                boolean state = bluetoothBinder.writeBluetoothData(data);
                // When the write call reports failure, the dialog closes at once instead of
                // waiting for a reply.
                if (!state) {
                    hideDialog();
                    MyToast.show(getApplicationContext(), "配置失败", false);
                }
                break;
            case R.id.ib_back:
                finish();
                break;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_data", deviceResult);
    }

    /**
     * Handled on the main looper so it can touch the dialog and show toasts. Message 0 is the
     * timeout failure and message 1 only hides the dialog.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideDialog();
                    MyToast.show(getApplicationContext(), "配置失败,请重试", false);
                    break;
                case 1:
                    hideDialog();
                    break;
            }
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getParcelable("extra_data") != null) {
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }
    }

    @Override
    public void onNotify(Message notify) {
        switch (notify.what) {
            case 7://收到数据返回
                NBPackageResult nbPackageResult = (NBPackageResult) notify.obj;
                // 0x72: WiFi config result
                if (nbPackageResult.getInstruct() == 114) {
                    hideDialog();
                    NBLockWFConfigResult nbLockWFConfigResult = new NBLockWFConfigResult(nbPackageResult.getData());
                    // Any result other than 1 counts as a failure.
                    if (nbLockWFConfigResult.getResult() == 1) {
                        MyToast.show(getApplicationContext(), "设置成功", true);
                        handler.removeMessages(1);
                        // On success, message 1 is queued to hide the dialog 100 ms later.
                        handler.sendEmptyMessageDelayed(1, 100);
                    } else {
                        // Cancelling the timeout stops a second failure toast from appearing after
                        // this one.
                        handler.removeMessages(0);
                        MyToast.show(getApplicationContext(), "配置失败,请重试", false);
                    }
                    // The screen closes after either outcome, and onPause and onDestroy then clear
                    // any remaining handler messages.
                    finish();
                }
                break;
            case 5:
                // Codes 5 and 4 each set a different image on the connect button and dismiss the
                // dialog.
                btnConnect.setImageResource(R.drawable.lanya_guan_img);
                hideDialog();
                break;
            case 4:
                btnConnect.setImageResource(R.drawable.lanya_kai_img);
                hideDialog();
                break;
        }
    }

}
