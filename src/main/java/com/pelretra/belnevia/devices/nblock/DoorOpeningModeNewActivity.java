/*
 * Lets the user read and change a door lock's opening mode over Bluetooth. At creation it reads
 * the device from the intent and registers as a notify listener. It then writes a query command,
 * and the reply arrives in onNotify, whose function bit array preselects one of three radio
 * buttons. Radio taps record the choice in type, and the confirm button turns it into a 16-bit
 * pattern, converts it to hex and then bytes, and writes a set command. A successful set reply
 * closes the screen, and onDestroy must undo the listener registration.
 */
package com.pelretra.belnevia.devices.nblock;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelretra.btlib.bean.btresult.NBFunctionResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.DeviceFunction;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BlueNotifyListener so that onNotify receives the replies to the commands written by
 * getData and onViewClicked; the binder keeps this registration until onDestroy removes it.
 */
public class DoorOpeningModeNewActivity extends BaseActivity implements BlueNotifyListener {

    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    private DeviceResult deviceResult;
    private List<DeviceFunction> records = new ArrayList<>();

    private byte[] data;
    private BluetoothBinder bluetoothBinder;
    private String TAG = "DoorOpeningModeNewActivity";

    @BindView(R.id.btn_invite)
    Button btnInvite;

    @BindView(R.id.tv_name_title)
    TextView tvNameTitle;
    @BindView(R.id.rb_one)
    RadioButton rbOne;
    @BindView(R.id.rb_two)
    RadioButton rbTwo;
    @BindView(R.id.rb_three)
    RadioButton rbThree;
    @BindView(R.id.tv_time_type)
    RadioGroup rgTimeType;

    /**
     * Holds "1", "2" or "3"; initData sets it to "1" and only radio taps change it, because
     * operateData changes the checked button but not this field.
     */
    private String type;
    private String bytes16;

    /**
     * 返回设备功能指令接口数据的数组
     */
    private List<Integer> bitArray = new ArrayList<>();

    /**
     * 标记状态
     */
    private int status = -1;


    private boolean isChicket = false;
    private boolean guan = false;
    private OperateParams result = new OperateParams();

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_opening_mode_new_layout_activity, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // The extra is required: initData calls getDevicemodel on it straight away.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        initData();
    }

    private void initData() {
        tvTitle.setText("开门模式");
        // The binder instance is chosen by the Bluetooth mode for this device model, and the
        // listener is added before getData writes the query so the reply reaches onNotify.
        bluetoothBinder = BluetoothBinder.getInstance(this, DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()));
        bluetoothBinder.addNotifyListener(this);
        getData();
        // Defaults to the first mode so the confirm button has a pattern to send even if the user
        // taps no radio button.
        type = "1";

        //兼容处理
        if (deviceResult.getDevicemodel().equals("RC-RLB8")) {
            // Options are hidden by removing the button drawable and label: RC-RLB8 keeps modes
            // one and two, the five listed models keep modes one and three, and every other model
            // keeps only mode one.
            rbThree.setButtonDrawable(null);
            rbThree.setText("");
        } else if ( deviceResult.getDevicemodel().equals("RCWFG23") ||
                    deviceResult.getDevicemodel().equals("RCWFG22") ||
                    deviceResult.getDevicemodel().equals("RCWFG13") ||
                    deviceResult.getDevicemodel().equals("RCNBG74") ||
                    deviceResult.getDevicemodel().equals("RCNBG75")) {
            rbTwo.setButtonDrawable(null);
            rbTwo.setText("");
        } else {
            rbTwo.setButtonDrawable(null);
            rbTwo.setText("");
            rbThree.setButtonDrawable(null);
            rbThree.setText("");
        }
    }

    private void getData() {
        //1.打开蓝牙
        if (!bluetoothBinder.isEnable()) {
            // With Bluetooth off it only requests enabling and returns, so no query is sent on
            // this visit.
            bluetoothBinder.enableBluetooth(true);
            return;
        }
        //2.验证设备连接
        boolean connectedDevice = bluetoothBinder.isConnectedDevice(deviceResult.getMac());
        if (!connectedDevice) {
            MyToast.show(getApplicationContext(), "请连接蓝牙设备后刷新", true);
            return;
        }

        // Query command with two zero data bytes and operate flag 0; the reply carries operate 0,
        // which onNotify treats as a read rather than a set.
        byte[] bytes = BlueDataUtils.operateFunction(UserUtil.getUsername(), deviceResult.getBtpassword(), new byte[2], (byte) 0);
        // 发送数据
        bluetoothBinder.writeBluetoothData(bytes);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @OnClick({R.id.ib_back, R.id.btn_invite,R.id.rb_one,R.id.rb_two,R.id.rb_three})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_invite:
                // The progress dialog stays up until onNotify receives a message with code 7 and
                // hides it.
                showDialog("正在设置,请保证门锁常亮，稍等...");
                //设置开门模式
                String s = "";
                // type is never null after initData, so one of the three patterns is always
                // chosen; they share the first eight bits 11101000 and differ only in the second
                // byte: 00000000, 01000000 or 10000000.
                if (type == null) {
                    MyToast.show(getApplicationContext(), "请选择开门模式", false);
                } else if (type.equals("1")) {
                    s = "1110100000000000";
                } else if (type.equals("2")) {
                    s = "1110100001000000";
                } else if (type.equals("3")) {
                    s = "1110100010000000";
                }
                // Example: "1110100001000000" parses to 59456 and becomes hex "e840"; the leading
                // 1 bit keeps every pattern four hex digits long, which matters because
                // Integer.toHexString drops leading zeros.
                byte[] dataBytes = BlueDataUtils.HexStringToBytes(toHexString(s));

                LgUtil.d(TAG, "dataBytes ==" + BlueDataUtils.bytesToHexString(dataBytes));
                // Same command as the query but with operate flag 1, which is how onNotify tells a
                // set reply from a query reply.
                byte[] bytes = BlueDataUtils.operateFunction(UserUtil.getUsername(), deviceResult.getBtpassword(), dataBytes, (byte) 1);
                bluetoothBinder.writeBluetoothData(bytes);
                break;
            // Radio taps only record the choice; nothing is sent until the confirm button is
            // pressed.
            case R.id.rb_one:
                type = "1";
                break;
            case R.id.rb_two:
                type = "2";
                break;
            case R.id.rb_three:
                type = "3";
                break;
        }
    }


    @Override
    public void onNotify(Message notify) {
        //蓝牙数据有数据返回
        if (notify.what == 7) {
            LgUtil.i(TAG, "onNotify:接收到数据:" + notify.obj.toString());
            hideDialog();
            NBPackageResult result = (NBPackageResult) notify.obj;
            NBFunctionResult nbFunctionResult = null;
            byte instruct = result.getInstruct();
            // Instruction 0x57 is the function reply; its data is parsed into NBFunctionResult,
            // whose result, operate value and bit array drive the branches below.
            if (instruct == (byte) 0x57) {
                nbFunctionResult = new NBFunctionResult(result.getData());
                LgUtil.d(TAG, "nbFunctionResult ==" + new Gson().toJson(nbFunctionResult));
                if (nbFunctionResult.getResult() == 1) {
                    //成功返回数据
                    bitArray = nbFunctionResult.getBitArray();
                    // The radio selection is refreshed from the returned bits for both query
                    // replies and set replies.
                    operateData();
                    // Operate 0 marks the reply to the query from getData; any other value is the
                    // reply to the set command, which ends the screen.
                    if (nbFunctionResult.getOperate() == 0) {
                        LgUtil.d(TAG, "查询67 bitArray ==" + new Gson().toJson(bitArray));

                    } else {
                        hideDialog();
                        MyToast.show(getApplicationContext(), "设置成功", true);
                        finish();
                    }

                } else {
                    // Any result other than 1 closes the screen, whether the failed command was a
                    // query or a set.
                    MyToast.show(getApplicationContext(), "指令失败，请重试", false);
                    finish();
                }

                boolean ble = false;
                if (status == 0) {
                    int oftenStatus = bitArray.get(5);
                    if (oftenStatus == 1) {
                        ble = true;
                    }

                    if (!ble) {
                        status = 5;
                        isChicket = true;
                    }
                }
            } else if (instruct == (byte) 0x76) {
                // Reply 0x76 sets status to 4 and raises isChicket without touching the radio
                // selection.
                LgUtil.d(TAG, ":onNotify()---暗码模式:" + instruct);
                if (bitArray != null && bitArray.size() > 5) {
                    bitArray.get(5).intValue();
                }
                status = 4;
                isChicket = true;
            }
        }
    }
    /**
     * 根据功能位选中对应的开门模式
     */

    private void operateData() {
        // Null guard only; a non-null list must hold at least ten entries because indexes 8 and 9
        // are read.
        if (bitArray == null) {
            return;
        }

        int isFp = bitArray.get(9);
        int isFace = bitArray.get(8);
        LgUtil.d(TAG, "operateData ");
        LgUtil.d(TAG, "isFp ==" + isFp);
        LgUtil.d(TAG, "isFace == " + isFace);
        // Index 9 takes priority, so when both bits are 1 mode two is checked. Example: bit 9 = 0
        // and bit 8 = 1 checks mode three, and both 0 fall back to mode one.
        if (isFp == 1) {
            rgTimeType.clearCheck();
            rgTimeType.check(R.id.rb_two);
        } else if (isFace == 1) {
            rgTimeType.clearCheck();
            rgTimeType.check(R.id.rb_three);
        } else {
            rgTimeType.clearCheck();
            rgTimeType.check(R.id.rb_one);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the flag that onNotify raises, each time the screen leaves the foreground.
        isChicket = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addNotifyListener call from initData so the binder stops delivering replies
        // to this finished activity.
        bluetoothBinder.removeNotifyListener(this);
    }

    /**
     * 将十六进制的字符串转换成二进制的字符串
     */
    private String toBinaryString(String setting) {
        String binaryString = "";
        if (setting.length() < 0) {
            return binaryString;
        }
        // Parses base 16 and prints the value without leading zeros, e.g. "0a" gives "1010".
        int ten = Integer.parseInt(setting, 16);
        binaryString = Integer.toBinaryString(ten);
        return binaryString;
    }

    /**
     * 将二进制的字符串转换成十六进制的字符串
     */
    private String toHexString(String two) {
        String HexString = "";
        if (two.length() < 0) {
            return HexString;
        }
        // Accepts only the characters 0 and 1 and at most 31 significant bits; anything else,
        // including an empty string, makes parseInt throw NumberFormatException.
        int tens = Integer.parseInt(two, 2);
        LgUtil.d(TAG, "toHexString  tens =" + Integer.toHexString(tens));
        HexString = Integer.toHexString(tens);
        return HexString;

    }

    /**
     * Keeps the low eight bits of each integer, e.g. 300 becomes 44, and writes them in list
     * order.
     */
    private byte[] toBytes(List<Integer> data) {
        ByteBuf byteBuf = Unpooled.buffer();
        for (int i = 0; i < data.size(); i++) {
            byte bytes = (byte) (data.get(i) & 0xFF);
            byteBuf.writeByte(bytes);
        }
        ByteBuf slice = byteBuf.readBytes(byteBuf.readableBytes());
        return slice.array();
    }
}
