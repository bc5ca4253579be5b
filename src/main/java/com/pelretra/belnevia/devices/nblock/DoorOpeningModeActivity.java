/*
 * Reads and writes the lock's function bits over Bluetooth. onCreate registers as a notify
 * listener and sends a read request, and the 0x57 reply fills bitArray and checks the matching
 * radio button. The set button rebuilds the 16-bit value from bitArray with only the three chosen
 * bits changed and writes it back, and the reply to that write closes the screen. Both requests go
 * through write, which gives up when Bluetooth is off or the lock is not connected.
 */
package com.pelretra.belnevia.devices.nblock;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.btlib.bean.btresult.NBFunctionResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.utils.ByteConvert;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;

import java.util.List;

/**
 * 胁迫方式 (extra_data2 = "threaten")：选择用密码、指纹或人脸中的哪一种作胁迫开门。
 * 通过功能位 0x67/0x57 读写，位 10、11、12 分别是密码、指纹、人脸，其余位保持门锁原值。
 */
public class DoorOpeningModeActivity extends BaseActivity implements BlueNotifyListener {
    /**
     * Index order matches the radio buttons: 0 is rb_one, 1 is rb_two and 2 is rb_three.
     */
    private static final int[] BITS = {10, 11, 12};

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_name_title)
    TextView tvNameTitle;
    @BindView(R.id.tv_time_type)
    RadioGroup rgTimeType;
    @BindView(R.id.btn_invite)
    Button btnInvite;

    private DeviceResult deviceResult;
    private BluetoothBinder bluetoothBinder;
    /**
     * Null until a successful reply has arrived. The set button refuses to write before then,
     * because the untouched bits come from here.
     */
    private List<Integer> bitArray;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_opening_mode_new_layout_activity, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        // The extra only changes the titles; both modes read and write the same three bits.
        boolean threaten = "threaten".equals(getIntent().getStringExtra("extra_data2"));
        tvTitle.setText(threaten ? "胁迫方式" : "开门模式");
        tvNameTitle.setText(threaten ? "选择胁迫开门方式" : "选择开门方式");
        bluetoothBinder = BluetoothBinder.getInstance(this, DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()));
        bluetoothBinder.addNotifyListener(this);
        // Operate 0 with two zero bytes is the read request, and its reply arrives in onNotify.
        write(new byte[2], (byte) 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bluetoothBinder.removeNotifyListener(this);
    }

    private void write(byte[] bits, byte operate) {
        // With Bluetooth off the request is not sent and only the enable prompt is started;
        // nothing here sends the request again later.
        if (!bluetoothBinder.isEnable()) {
            bluetoothBinder.enableBluetooth(true);
            return;
        }
        if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
            MyToast.show(getApplicationContext(), "请连接蓝牙设备后刷新", true);
            return;
        }
        bluetoothBinder.writeBluetoothData(BlueDataUtils.operateFunction(UserUtil.getUsername(), deviceResult.getBtpassword(), bits, operate));
    }

    @OnClick({R.id.ib_back, R.id.btn_invite})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ib_back) {
            finish();
            return;
        }
        if (bitArray == null) {
            MyToast.show(getApplicationContext(), "请连接蓝牙设备后刷新", true);
            return;
        }
        int checked = rgTimeType.getCheckedRadioButtonId();
        // When no button is checked the id is -1, which counts as 0, the password choice.
        int selected = checked == R.id.rb_two ? 1 : checked == R.id.rb_three ? 2 : 0;
        int value = 0;
        // bitArray index 0 becomes the highest bit of the short and index 15 the lowest, so
        // bitArray needs at least 16 entries.
        for (int i = 0; i < 16; i++) {
            int bit = bitArray.get(i);
            for (int j = 0; j < BITS.length; j++) {
                // Exactly one of the three indexes is set to 1, and every other bit keeps the
                // value read from the lock.
                if (BITS[j] == i) bit = j == selected ? 1 : 0;
            }
            // Example: if every bit reads as 0 and face is chosen, index 12 becomes 1 and lands at
            // bit 3, so value is 8.
            value = (value << 1) | bit;
        }
        showDialog("正在设置,请保证门锁常亮，稍等...");
        // Operate 1 marks a write; a successful reply whose operate is 1 closes the screen.
        write(ByteConvert.shortToBytes((short) value), (byte) 1);
    }

    @Override
    public void onNotify(Message notify) {
        if (notify.what != 7 || !(notify.obj instanceof NBPackageResult)) {
            return;
        }
        NBPackageResult result = (NBPackageResult) notify.obj;
        if (result.getInstruct() != (byte) 0x57) {
            return;
        }
        // Any 0x57 reply hides the dialog, a failed one included, so the user can try again.
        hideDialog();
        NBFunctionResult functionResult = new NBFunctionResult(result.getData());
        if (functionResult.getResult() != 1) {
            MyToast.show(getApplicationContext(), "指令失败，请重试", false);
            return;
        }
        // Stored from every successful reply, so a later write starts from the lock's latest bits.
        bitArray = functionResult.getBitArray();
        if (functionResult.getOperate() == 1) {
            MyToast.show(getApplicationContext(), "设置成功", true);
            finish();
            return;
        }
        // Fingerprint is checked before face, so if both bits are set rb_two wins; with neither
        // bit set the password button is checked.
        int id = bitArray.get(BITS[1]) == 1 ? R.id.rb_two : bitArray.get(BITS[2]) == 1 ? R.id.rb_three : R.id.rb_one;
        rgTimeType.check(id);
    }
}
