/*
 * Drives adding an NFC card as a lock credential over Bluetooth, like the identity card flow but
 * without the ID match or permission step. A tap on the next button checks Bluetooth and the
 * device connection, then starts ParseNFCManager, whose listener callbacks update the hint and
 * button. A parsed card id goes to addNfCPassword with the intent's nickname and time values, and
 * operateResultSuccess hands the write to the manager. The screen then either opens
 * EnteringSuccessActivity or deletes the entry and finishes.
 */
package com.pelretra.belnevia.devices.nblock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.ParsedIDCardResult;
import com.pelretra.belnevia.devices.EnteringSuccessActivity;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.devices.nblock.model.ParseNFCManager;
import com.pelretra.belnevia.devices.nblock.model.ParseStatusListener;
import com.pelretra.log.LgUtil;

public class AddNFCActivity extends BaseActivity implements ParseStatusListener, PasswordPatchContract.View{

    public static final String TAG = "AddNFCActivity";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.id_next)
    TextView idNext;
    private DeviceResult deviceResult;
    private ParseNFCManager parseNFCManager;
    private BluetoothBinder bluetoothBinder;
    private String startTime, endTime;
    private String times;
    private String looper;
    /**
     * Hex card id set in onParseSuccess and reused by addPasswordFail, so deletion targets the id
     * that was added.
     */
    private  String cardId;
    private String nickName;

    private PasswordPatchContract.Presenter passwordPatchPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_nfc_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // initData must come before initView and initManager, because both read deviceResult and
        // initView dereferences its MAC.
        initData();
        initPresenter();
        initView();
        initManager();

    }

    private void initData() {
        deviceResult = getIntent().getParcelableExtra("extra_data");
        nickName = getIntent().getStringExtra("nickName");
        times = getIntent().getStringExtra("times");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        looper = getIntent().getStringExtra("looper");
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on initManager having run in onCreate, since the field is only assigned there.
        parseNFCManager.release();
    }

    private void initManager() {
        parseNFCManager = new ParseNFCManager(this, deviceResult, this);
    }

    private void initPresenter() {
        // The default presenter here is the PasswordPatchPresenter built in
        // createDefaultPresenter, which this cast expects.
        passwordPatchPresenter =  (PasswordPatchContract.Presenter) getDefaultPresenter();
    }

    private void initView() {
        tvTitle.setText(R.string.text_add_nfc_card);

        bluetoothBinder = BluetoothBinder.getInstance(getApplicationContext());

        // Sets only the first hint and button label; the real Bluetooth checks are repeated on
        // every tap.
        boolean connectDevice = bluetoothBinder.isConnectedDevice(deviceResult.getMac());
        if (connectDevice) {
            tvHint.setText("请点击开始");
            idNext.setText("开 始");
        } else {
            tvHint.setText("请连接到蓝牙设备");
            idNext.setText("连接蓝牙");
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PasswordPatchPresenter();
    }

    @OnClick({R.id.ib_back, R.id.id_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.id_next:
                if (deviceResult == null) {
                    return;
                }

                // Checks run in order: Bluetooth off is switched on with a toast; a device not
                // connected shows a connecting dialog, which bluetoothConnect and
                // bluetoothDisconnect both hide; only a connected device starts reading.
                if (!bluetoothBinder.isEnable()) {
                    bluetoothBinder.enableBluetooth(true);
                    MyToast.show(getApplicationContext(), "蓝牙未打开，请打开蓝牙", false);
                } else if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    showDialog("正在连接蓝牙");
                } else {
                    parseNFCManager.start();
                }
                break;
        }
    }

    @Override
    public void operateResultSuccess() {
        // The write step gets only the time values; the nickname is not passed here.
        parseNFCManager.writePassword(times, startTime, endTime, looper);
    }

    @Override
    public void operateResultFail(String msg) {
        idNext.setVisibility(View.VISIBLE);
        idNext.setText("重试");
        tvHint.setText("添加失败,请重试");
        hideDialog();
        MyToast.show(this, msg, false);
    }

    @Override
    public void bluetoothNotOpen() {
        bluetoothBinder.enableBluetooth(true);
    }

    @Override
    public void bluetoothDisconnect() {
        idNext.setVisibility(View.VISIBLE);
        idNext.setText("连接蓝牙");
        tvHint.setText("请连接到蓝牙设备");
        hideDialog();
    }

    @Override
    public void bluetoothConnect() {
        hideDialog();
        LgUtil.i(TAG, "onNotify:建立连接");
        idNext.setVisibility(View.VISIBLE);
        idNext.setText("开 始");
        tvHint.setText("请点击开始");
    }

    @Override
    public void onParseFail(String fail) {
        idNext.setText("重 试");
        tvHint.setText("读卡失败/超时,请重试");
        idNext.setVisibility(View.VISIBLE);
        hideDialog();
    }

    @Override
    public void onParseSuccess(ParsedIDCardResult result) {
        // A null or empty nickname is replaced in the field itself by a fixed default, so the add
        // and any later deletion use the same name.
        if (TextUtils.isEmpty(nickName)) {
            nickName = "本人磁卡";
        }
        // The hex string is used as bytesToHexString returns it, with no case change, and is
        // stored for a possible deletion.
        cardId = BlueDataUtils.bytesToHexString(result.getCardid());
        passwordPatchPresenter.addNfCPassword(deviceResult, cardId, nickName, times, startTime, endTime, looper);
    }

    @Override
    public void addPasswordSuccess() {
        Intent intent = new Intent(this, EnteringSuccessActivity.class);
        intent.putExtra("extra_data", deviceResult);
        intent.putExtra("extra_data2", getIntent().getStringExtra("passwordType"));
        startActivity(intent);
        finish();
    }

    @Override
    public void addPasswordFail(String fail) {
        MyToast.show(this, "添加失败", false);
        idNext.setVisibility(View.VISIBLE);
        idNext.setText("重试");
        tvHint.setText("添加失败,请重试");
        // Deletes by the same cardId and nickName sent to addNfCPassword, then closes the screen,
        // so the retry labels set just above are not shown for long.
        passwordPatchPresenter.deleteNFCPasswordDirect(deviceResult, cardId, nickName);
        finish();
    }

    @Override
    public void onParseDestroy() {

    }

    @Override
    public void onParseStart() {
        // Hides the button while a read is in progress; the fail, disconnect and connect callbacks
        // make it visible again.
        idNext.setVisibility(View.GONE);
        tvHint.setText("请将卡片放在读卡处\n确保网络通畅");
    }

    @Override
    public void onParseResume() {
        showDialog("请将磁卡靠近读卡区域");
    }

    @Override
    public void onParseTimeOut() {
    }
}
