/*
 * Lets the user change the LoRa key of the device passed in the "extra_data" intent extra and
 * sends it over Bluetooth. onCreate loads the DeviceResult, with saved state as a fallback. It
 * shows the device's LoRa id in a text view and its key in an editable field, then registers the
 * activity as a notify listener on the BluetoothBinder. The submit click checks the input and the
 * Bluetooth state, shows a progress dialog and writes a configLORA packet. The reply arrives later
 * through onNotify, which hides the dialog and closes the screen on success; onDestroy removes the
 * listener.
 */
package com.pelretra.belnevia.devices;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.custom_view.ClearEditText;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.log.LgUtil;

public class UpdateLORASettingActivity extends BaseActivity implements BlueNotifyListener {


    private static final String TAG = "UpdateLORASettingActivity";

    @BindView(R.id.ed_lorakey)
    ClearEditText edLoraKey;
    @BindView(R.id.tv_jump)
    TextView tvJump;
    @BindView(R.id.tv_loadid)
    TextView tvLoraId;
    /**
     * The device being configured; the screen finishes when it is null, and it is saved and
     * restored under "extra_data" when the activity is recreated.
     */
    DeviceResult deviceResult;
    BluetoothBinder bluetoothBinder;
    /**
     * Copied from deviceResult in onCreate; loraid is the id that gets sent, while the key that
     * gets sent is read from the edit field at submit time.
     */
    private String loraid;
    private String lorakey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_lora_layout_aty, true, ContextCompat.getColor(UpdateLORASettingActivity.this, R.color.color_title_bar));
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        // The intent extra comes first; saved state is used only when the activity is recreated
        // without that extra.
        if (deviceResult == null && savedInstanceState != null && savedInstanceState.getParcelable("extra_data") != null) {
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }
        if (deviceResult == null) {
            finish();
            // Returning here keeps the view setup and initBluetooth from running without a device,
            // so bluetoothBinder stays null in that case.
            return;
        }
        if (deviceResult.getLoraid() == null || deviceResult.getLorakey() == null) {
            finish();
        }
        tvJump.setVisibility(View.GONE);
        loraid = deviceResult.getLoraid();
        lorakey = deviceResult.getLorakey();
        tvLoraId.setText(loraid);
        edLoraKey.setText(lorakey);
        initBluetooth();
    }

    private void initBluetooth() {
        bluetoothBinder = BluetoothBinder.getInstance(UpdateLORASettingActivity.this);
        // Replies reach onNotify only while this registration lasts; onDestroy removes it.
        bluetoothBinder.addNotifyListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early return in onCreate, where initBluetooth never ran.
        if (bluetoothBinder != null) bluetoothBinder.removeNotifyListener(this);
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
                // The checks run in order: empty id, empty key, missing device, Bluetooth off,
                // device not connected. The first check that fails shows a toast or asks to enable
                // Bluetooth, then returns without writing anything.
                String name = tvLoraId.getText().toString();
                String key = edLoraKey.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    MyToast.show(this, "名称不能为空", false);
                    return;
                }
                if (TextUtils.isEmpty(key)) {
                    MyToast.show(this, "密码不能为空", false);
                    return;
                }
                if (deviceResult == null) {
                    MyToast.show(getApplicationContext(), "添加失败,请重试", false);
                    finish();
                    return;
                }
                // When Bluetooth is off, this only requests enabling it, so the user has to tap
                // submit again once it is on.
                if (!bluetoothBinder.isEnable()) {
                    bluetoothBinder.enableBluetooth(true);
                    return;
                }
                // The connection is checked against the device's MAC address.
                if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    MyToast.show(getApplicationContext(), "请连接蓝牙设备后重试!", false);
                    return;
                }
                // The dialog opens before the write and is closed either just below, when the
                // write returns false, or later in onNotify.
                showDialog();
                // The packet uses the loraid stored in onCreate rather than the displayed text,
                // together with the edited key and a trailing byte 0x01.
                byte[] data = BlueDataUtils.configLORA(loraid, key, (byte) 0x01);
                // the packet carries the LoRa key, so its content is not logged
                LgUtil.d(TAG, "nbLockWFConfigResult byte written");
                boolean state = bluetoothBinder.writeBluetoothData(data);
                if (!state) {
                    hideDialog();
                    MyToast.show(getApplicationContext(), "配置失败", false);
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate and onRestoreInstanceState read back.
        outState.putParcelable("extra_data", deviceResult);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The field is replaced only when the bundle really holds a device, so a missing entry
        // keeps the current one.
        if (savedInstanceState != null && savedInstanceState.getParcelable("extra_data") != null) {
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }
    }

    @Override
    public void onNotify(Message notify) {
        switch (notify.what) {
            case 7://收到数据返回
                NBPackageResult nbPackageResult = (NBPackageResult) notify.obj;
                // 0xC1: LoRa config result
                if (nbPackageResult.getInstruct() == -63) {
                    LgUtil.d(TAG, "nbLockWFConfigResult c1");
                    hideDialog();
                    String data = BlueDataUtils.bytesToHexString(nbPackageResult.getData());
                    // Only the last byte of the payload decides the result. For data {0x00, 0x01}
                    // the hex string is "0001", its last two characters are "01" and the setting
                    // succeeds. Any other value shows the failure toast and keeps the screen open.
                    String dataa = data.substring(data.length() - 2, data.length());
                    LgUtil.d(TAG, "nbLockWFConfigResult dataa==" + dataa);
                    if (dataa.equals("01")) {
                        MyToast.show(getApplicationContext(), "设置成功", true);
                        finish();

                    } else {
                        MyToast.show(getApplicationContext(), "设置失败", false);
                    }
                }
                break;
            // Codes 5 and 4 only dismiss the progress dialog.
            case 5:
                hideDialog();
                break;
            case 4:
                hideDialog();
                break;
        }
    }

}
