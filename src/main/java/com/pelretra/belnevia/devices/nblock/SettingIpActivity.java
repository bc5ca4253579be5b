/*
 * Lets the user enter a server IP and port, writes them to the connected lock over Bluetooth, then
 * waits for the lock's answer. The submit handler validates the input, checks the Bluetooth link
 * to the device's MAC, shows a progress dialog, arms a 7-second timeout on the handler and writes
 * the packet. onNotify is registered on the BluetoothBinder in onCreate and cancels the timeout
 * when the matching answer arrives. onDestroy clears both the pending timeout and that
 * registration.
 */
package com.pelretra.belnevia.devices.nblock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.custom_view.MyToast;

import java.util.regex.Pattern;

/**
 * 通过蓝牙设置门锁连接的服务器 IP 和端口（指令 0x27，应答 0x17：第一个字节 1 为成功）
 */
public class SettingIpActivity extends BaseActivity implements BlueNotifyListener {
    private static final Pattern IP = Pattern.compile("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_ip)
    EditText edIp;
    @BindView(R.id.ed_port)
    EditText edPort;
    /**
     * Device from the extra_data extra; the screen closes at once without it.
     */
    private DeviceResult deviceResult;
    private BluetoothBinder bluetoothBinder;

    /**
     * 7 秒内没有应答则提示失败
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            hideDialog();
            MyToast.show(getApplicationContext(), "设置失败,请重试", false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_ip_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        if (deviceResult == null) {
            finish();
            return;
        }
        tvTitle.setText("设置IP地址");
        bluetoothBinder = BluetoothBinder.getInstance(getApplicationContext());
        bluetoothBinder.addNotifyListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // bluetoothBinder is still null when onCreate returned early for a missing device.
        if (bluetoothBinder != null) {
            bluetoothBinder.removeNotifyListener(this);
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
                String ip = edIp.getText().toString().trim();
                String port = edPort.getText().toString().trim();
                if (!IP.matcher(ip).matches()) {
                    MyToast.show(this, "请输入正确的IP地址", false);
                    return;
                }
                // The port must be all digits and at most 65535; 0 is accepted.
                if (TextUtils.isEmpty(port) || !TextUtils.isDigitsOnly(port) || Integer.parseInt(port) > 65535) {
                    MyToast.show(this, "请输入正确的端口", false);
                    return;
                }
                if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    MyToast.show(this, "未连接到该设备，无法进行后续操作！", false);
                    return;
                }
                showDialog();
                // Clearing first restarts the 7-second timer on a repeated submit instead of
                // stacking two timeouts.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, 7000);
                // The port travels as a short: 8080 stays 8080, while 65535 becomes -1 with the
                // same 16 bits.
                byte[] data = BlueDataUtils.settingIp(UserUtil.getUsername(), deviceResult.getBtpassword(), ip, (short) Integer.parseInt(port));
                // When the write itself fails no answer will come, so the timeout is cancelled and
                // the failure is shown at once.
                if (!bluetoothBinder.writeBluetoothData(data)) {
                    handler.removeCallbacksAndMessages(null);
                    hideDialog();
                    MyToast.show(this, "设置失败", false);
                }
                break;
        }
    }

    @Override
    public void onNotify(Message notify) {
        // Only parsed packets (what 7) carrying the IP-setting instruction are handled; all other
        // notifications are ignored.
        if (notify.what == 7 && notify.obj instanceof NBPackageResult) {
            NBPackageResult result = (NBPackageResult) notify.obj;
            if (result.getInstruct() == BlueDataUtils.P_INSTRUCT_SETTING_IP) {
                handler.removeCallbacksAndMessages(null);
                hideDialog();
                byte[] data = result.getData();
                // Success needs a non-empty payload whose first byte is 1; an empty or null
                // payload counts as failure.
                if (data != null && data.length > 0 && data[0] == 1) {
                    MyToast.show(getApplicationContext(), "设置成功", true);
                    finish();
                } else {
                    MyToast.show(getApplicationContext(), "设置失败", false);
                }
            }
        }
    }
}
