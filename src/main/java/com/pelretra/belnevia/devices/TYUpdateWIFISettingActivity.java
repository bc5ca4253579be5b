/*
 * Lets the user send Wi-Fi credentials to a lock over Bluetooth. onCreate loads the DeviceResult
 * from the intent or from saved state and registers this activity as a notify listener on a
 * BluetoothBinder. onResume pre-fills the network name from the phone's current Wi-Fi. A submit
 * writes an authentication packet and sets isWifi; when onNotify later gets a successful
 * authentication reply, it writes the Wi-Fi configuration packet built from ssid and pwd, and the
 * configuration reply closes the screen. ssid, pwd and isWifi are the state the click handler and
 * the notification callback share.
 */
package com.pelretra.belnevia.devices;

import android.graphics.Color;
import android.os.Bundle;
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

import com.pelretra.btlib.bean.btresult.TYPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.bluetooth.TYBlueDataUtils;
import com.pelretra.custom_view.ClearEditText;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.NetUtil;

public class TYUpdateWIFISettingActivity extends BaseActivity implements BlueNotifyListener {
    private static final String TAG = "TYUpdateWIFISettingActivity";
    @BindView(R.id.tv_wifi)
    TextView tvWifi;
    @BindView(R.id.tv_ssid)
    EditText tvSsid;
    @BindView(R.id.ed_pwd)
    ClearEditText edPwd;
    @BindView(R.id.btn_connect)
    ImageButton btnConnect;
    @BindView(R.id.tv_bt)
    TextView tvBt;
    @BindView(R.id.tv_jump)
    TextView tvJump;
    DeviceResult deviceResult;
    private String ssid;
    private String pwd;
    BluetoothBinder bluetoothBinder;
    /**
     * A submit sets this and sending the configuration packet clears it, so each submit leads to
     * at most one configuration write. An authentication reply that arrives with no pending submit
     * sends nothing.
     */
    private boolean isWifi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LgUtil.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ty_config_wifi_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // The saved-state bundle is read only when the intent carries no device. With neither
        // source the screen closes before any view or Bluetooth work.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        if (deviceResult == null && savedInstanceState != null && savedInstanceState.getParcelable("extra_data") != null) {
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }
        if (deviceResult == null) {
            finish();
            return;
        }
        tvJump.setVisibility(View.GONE);
        // These are static setup notes. The submit handler enforces none of them and only checks
        // that the name is non-empty.
        String str = "注意：\n 1.填写好wifi名和密码后，先唤醒门锁再点确定\n 2.wifi名不能是中文 \n 3.请配置2.4G" + "wifi(名称后面不能带5G)";
        tvWifi.setText(str);
        initBluetooth();
    }

    private void initBluetooth() {
        // The binder is created once per activity instance. Mode 4 from DeviceUtil gets an
        // instance tied to this activity, and any other mode gets one tied to the application;
        // either way the result is also handed to DeviceUtil.
        if (bluetoothBinder == null) {
            if (DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()) == 4) {
                bluetoothBinder = BluetoothBinder.getInstance(this, DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()));
            } else {
                bluetoothBinder = BluetoothBinder.getInstance(VApplication.getInstance());
            }
            DeviceUtil.setBluetoothBinder(bluetoothBinder);
        }
        // This registration is what routes connection changes and lock replies into onNotify.
        bluetoothBinder.addNotifyListener(this);
        // The connection state is only logged here; no connection attempt is started.
        boolean connectDevice = bluetoothBinder.isConnectedDevice(deviceResult.getDeviceid().toUpperCase());
        LgUtil.d(TAG, "initBluetooth connectDevice=" + connectDevice);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so a name the user typed is replaced by the phone's current
        // network each time the screen comes back to the foreground.
        tvSsid.setText(NetUtil.getWifiConnectedSsid(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bluetoothBinder != null) {
            bluetoothBinder.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the activity is finishing, the binder is released here, before onDestroy runs.
        if (isFinishing() && bluetoothBinder != null) {
            bluetoothBinder.onDestroy();
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @OnClick({R.id.ib_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_submit:
                ssid = tvSsid.getText().toString();
                if (TextUtils.isEmpty(ssid)) {
                    MyToast.show(this, "wifi名称不能为空", false);
                    return;
                }
                pwd = edPwd.getText().toString();
                if (deviceResult == null) {
                    MyToast.show(getApplicationContext(), "添加失败,请重试", false);
                    finish();
                    return;
                }
                // If Bluetooth is off, this click only asks to enable it and sends nothing. The
                // authentication write happens only on a click made while the adapter reports
                // enabled.
                if (!bluetoothBinder.isEnable()) {
                    bluetoothBinder.enableBluetooth(true);
                } else {
                    // The progress dialog stays up until a connection change or the configuration
                    // reply hides it.
                    showDialog();
                    byte[] authenticatePassword = TYBlueDataUtils.getAuthenticatePassword();
                    bluetoothBinder.writeBluetoothData(authenticatePassword);
                    isWifi = true;
                }
                break;
        }
    }




    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_data", deviceResult);
    }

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
            case 4: // bluetooth connected
                btnConnect.setImageResource(R.drawable.lanya_kai_img);
                tvBt.setText("蓝牙连接成功");
                tvBt.setTextColor(Color.GREEN);
                hideDialog();
                break;
            case 5: // bluetooth disconnected
                tvBt.setTextColor(Color.GREEN);
                btnConnect.setImageResource(R.drawable.lanya_guan_img);
                tvBt.setText("蓝牙断开");
                tvBt.setTextColor(Color.RED);
                hideDialog();
                break;
            case 7: // data returned from the lock
                // The cast relies on message 7 always carrying a TYPackageResult in obj.
                TYPackageResult packageResult = (TYPackageResult) notify.obj;
                LgUtil.d(TAG, "ins =" + packageResult.getIns());
                LgUtil.d(TAG, "data =" + BlueDataUtils.bytesToHexString(packageResult.getData()));
                switch (packageResult.getIns()) {
                    case 0: // authentication result
                        // Only a zero status counts as success. Any other status leaves the dialog
                        // showing and sends nothing further.
                        if (packageResult.getSta() == 0) {
                            LgUtil.d(TAG, "ssid =" + ssid);
                            // TextUtils.isEmpty also treats the still-null ssid of a screen that
                            // has never been submitted as empty, so such a reply is ignored.
                            if (TextUtils.isEmpty(ssid)) {
                                return;
                            }
                            // The password never reaches the log; only whether one was entered is
                            // recorded.
                            LgUtil.d(TAG, "pwd =" + (TextUtils.isEmpty(pwd) ? "" : "******"));
                            if (isWifi) {
                                // An empty password is passed through unchanged, since only the
                                // name is required.
                                byte[] configWifi = TYBlueDataUtils.configWifi(ssid, pwd);
                                NetworkRecordlist.getInstance().setMark2(1);
                                LgUtil.d(TAG, "configWifi length =" + (configWifi == null ? 0 : configWifi.length));
                                bluetoothBinder.writeBluetoothData(configWifi);
                                // Clearing the flag stops a repeated authentication reply from
                                // resending the credentials.
                                isWifi = false;
                            }
                        }
                        break;
                    case 16: // wifi configuration result
                        hideDialog();
                        // Both outcomes close the screen, so a failed attempt cannot be retried
                        // without opening this screen again.
                        if (packageResult.getSta() == 0) {
                            MyToast.show(getApplicationContext(), "设置成功", true);
                        } else {
                            MyToast.show(getApplicationContext(), "设置失败", false);
                        }
                        finish();
                        break;
                }
                break;
        }
    }


}
