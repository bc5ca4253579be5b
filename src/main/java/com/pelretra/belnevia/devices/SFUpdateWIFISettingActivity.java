/*
 * Sends Wi-Fi credentials to a lock over Bluetooth and waits for the lock's reply. onCreate takes
 * a DeviceResult from the intent, or else from saved state, and finishes when neither holds one.
 * It then picks a BluetoothBinder by the device's Bluetooth mode and registers itself as that
 * binder's notify listener. Submitting builds a configuration packet from the user name, the
 * device's Bluetooth password, the SSID and the password, writes it, and shows a progress dialog.
 * onNotify updates the status views for link messages. For a packet reply with instruct 0x72, it
 * closes the screen if the result byte is 0x01 and otherwise reports failure.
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

/**
 * 配置wifi
 */
public class SFUpdateWIFISettingActivity extends BaseActivity implements BlueNotifyListener {
    private static final String TAG = "SFUpdateWIFISettingActivity";
    @BindView(R.id.ed_pwd)
    ClearEditText edPwd;
    @BindView(R.id.btn_connect)
    ImageButton btnConnect;
    @BindView(R.id.tv_bt)
    TextView tvBt;
    @BindView(R.id.tv_wifi)
    TextView tvWifi;
    @BindView(R.id.tv_jump)
    TextView tvJump;
    @BindView(R.id.tv_ssid)
    EditText tvSsid;
    /**
     * The device being configured. Its model, MAC and Bluetooth password are all read from here,
     * so the screen cannot work without it.
     */
    DeviceResult deviceResult;
    BluetoothBinder bluetoothBinder;
    private String ssid;
    private String pwd;
    /**
     * Set to true once a configuration packet has been written.
     */
    private boolean isWifi=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LgUtil.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ty_config_wifi_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        if (deviceResult == null) {
            // Covers a recreated activity whose intent no longer carries the extra but whose saved
            // state does, as stored in onSaveInstanceState.
            if (savedInstanceState != null && savedInstanceState.getParcelable("extra_data") != null) {
                deviceResult = savedInstanceState.getParcelable("extra_data");
            }
        }
        // Without a device there is no MAC or Bluetooth password to use, so the screen closes at
        // once.
        if (deviceResult == null) {
            this.finish();
            return;
        }
        tvJump.setVisibility(View.GONE);
        tvWifi.setText("注意：\n 1."+"填写好wifi名和密码后，先唤醒门锁再点确定\n 2.wifi名不能是中文 \n 3."+"请配置2.4Gwifi(名称后面不能带5G)");
        initBluetooth();
    }

    private void initBluetooth() {
        // The binder is created only once. Later calls only register the listener again and log
        // the connection state.
        if (bluetoothBinder == null) {
            // Mode 4 gets a binder built with this activity and that mode. Every other mode uses
            // the instance tied to the application context.
            if (DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()) == 4) {
                bluetoothBinder = BluetoothBinder.getInstance(this, DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()));
            } else {
                bluetoothBinder = BluetoothBinder.getInstance(VApplication.getInstance());
            }
            DeviceUtil.setBluetoothBinder(bluetoothBinder);
        }
        // Registration is what routes binder messages to onNotify below.
        bluetoothBinder.addNotifyListener(this);
        // The result is only logged. No connection is started here.
        boolean connectDevice = bluetoothBinder.isConnectedDevice(deviceResult.getMac());
        LgUtil.d(TAG, "initBluetooth connectDevice=" + connectDevice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilled on every resume with the phone's current SSID, so returning from system
        // settings picks up a new network and replaces whatever the user had typed.
        tvSsid.setText(NetUtil.getWifiConnectedSsid(SFUpdateWIFISettingActivity.this));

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
        //activity回收时。关闭蓝牙连接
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
                // Only the SSID is checked. An empty password is sent as it stands.
                ssid = tvSsid.getText().toString();
                if (TextUtils.isEmpty(ssid)){
                    MyToast.show(this,"wifi名称不能为空",false);
                    return;
                }
                pwd = edPwd.getText().toString();
                if (deviceResult == null) {
                    MyToast.show(getApplicationContext(), "添加失败,请重试", false);
                    finish();
                    return;
                }
                // When Bluetooth is off, the code only asks to turn it on. The user must tap
                // submit again after it is enabled.
                if (!bluetoothBinder.isEnable()) {
                    bluetoothBinder.enableBluetooth(true);
                    return;
                }
                // The dialog is hidden only from onNotify. If no message arrives, it stays up.
                showDialog();
                // The packet combines the logged-in user name, the device's stored Bluetooth
                // password and both entered values.
                byte[] configWifi = BlueDataUtils.configWifi(UserUtil.getUsername(), deviceResult.getBtpassword(), ssid, pwd);
                bluetoothBinder.writeBluetoothData(configWifi);
                isWifi=true;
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
        // Messages are told apart by their what code. Codes other than 4, 5 and 7 are ignored.
        switch(notify.what){
            case 4:
                btnConnect.setImageResource(R.drawable.lanya_kai_img);
                tvBt.setText("蓝牙连接成功");
                tvBt.setTextColor(Color.GREEN);
                hideDialog();
                break;
            case 5:
                tvBt.setTextColor(Color.GREEN);
                btnConnect.setImageResource(R.drawable.lanya_guan_img);
                tvBt.setText("蓝牙断开");
                tvBt.setTextColor(Color.RED);
                hideDialog();
                break;
            case 7:
                NBPackageResult message = (NBPackageResult) notify.obj;
                // Packets with any other instruct are ignored and leave the dialog showing.
                if(message.getInstruct()==0x72){
                    hideDialog();
                    NBLockWFConfigResult result =new NBLockWFConfigResult(message.getData());
                    // Any result byte other than 0x01 shows a failure and keeps the screen open,
                    // so the user can submit again.
                    if(result.getResult()==0x01){
                        MyToast.show(getApplicationContext(),"设置成功",true);
                        finish();
                    }else{
                        MyToast.show(getApplicationContext(),"设置失败",false);
                    }
                }
                break;

        }
    }
}
