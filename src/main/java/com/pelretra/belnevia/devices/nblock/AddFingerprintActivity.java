/*
 * Guides the user through enrolling a fingerprint on a Bluetooth lock, sending it to the presenter
 * before writing it to the lock. onCreate reads the device and schedule extras, then builds the
 * presenter, the binder and a ParseFingerprintManager that reports through the listener callbacks.
 * Pressing next starts the manager once the lock is connected. onParseSuccess passes the card id
 * to the presenter with a flag chosen from passwordType. operateResultSuccess then writes the
 * entry to the lock with the matching duress flag, and addPasswordSuccess opens the success
 * screen.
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
import com.pelretra.belnevia.devices.nblock.model.ParseFingerprintManager;
import com.pelretra.belnevia.devices.nblock.model.ParseStatusListener;
import com.pelretra.log.LgUtil;

public class AddFingerprintActivity extends BaseActivity implements PasswordPatchContract.View, ParseStatusListener {
    public static final String TAG = "AddFingerprintActivity";
    private PasswordPatchContract.Presenter passwordPatchPresenter;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Built in initManager and released in onDestroy; clicks on next rely on it existing.
     */
    private ParseFingerprintManager parseFingerprintManager;
    private DeviceResult deviceResult;
    private BluetoothBinder bluetoothBinder;
    @BindView(R.id.id_next)
    TextView idNext;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    private String times;
    private String startTime;
    private String endTime;
    private String looper;
    private String nickName;
    /**
     * Compared with "threaten" in onParseSuccess and operateResultSuccess; both comparisons call
     * equals on it, so the intent has to supply it.
     */
    private String passwordType;
    /**
     * Hex card id set in onParseSuccess and reused as the key when addPasswordFail deletes the
     * entry.
     */
    private String cardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_fingerprint_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // initData must run first, because initView and initManager both read deviceResult.
        initData();
        initPresenter();
        initBluetooth();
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
        passwordType = getIntent().getStringExtra("passwordType");
    }

    private void initManager() {
        parseFingerprintManager = new ParseFingerprintManager(this, deviceResult, this);
    }

    private void initView() {
        tvTitle.setText(R.string.text_add_fingerprint);
        // Label and hint mirror the connection state, matching what bluetoothConnect and
        // bluetoothDisconnect set later.
        boolean b = bluetoothBinder.isConnectedDevice(deviceResult.getMac());
        if (b) {
            tvHint.setText("请点击开始");
            idNext.setText("开 始");
        } else {
            tvHint.setText("请连接到蓝牙设备");
            idNext.setText("连接蓝牙");
        }
    }

    private void initBluetooth() {
        // The binder is obtained from the application context alone, with no Bluetooth mode
        // argument.
        bluetoothBinder = BluetoothBinder.getInstance(getApplicationContext());
    }

    private void initPresenter() {
        passwordPatchPresenter = (PasswordPatchContract.Presenter) getDefaultPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        parseFingerprintManager.release();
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
                // Bluetooth off prompts the user to enable it and stops; not connected shows a
                // dialog and waits for bluetoothConnect; only a connected lock starts reading.
                if (!bluetoothBinder.isEnable()) {
                    bluetoothBinder.enableBluetooth(true);
                    MyToast.show(getApplicationContext(), "蓝牙未打开，请打开蓝牙", false);
                    break;
                }
                if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
                    showDialog("正在连接蓝牙");
                } else {
                    parseFingerprintManager.start();
                }
                break;
        }
    }

    @Override
    public void operateResultSuccess() {
        LgUtil.d(TAG, ":operateResultSuccess()=" + passwordType);
        // Example: "threaten" writes with true and any other value with false, matching the "1" or
        // "0" flag sent to the presenter in onParseSuccess.
        if (passwordType.equals("threaten")) { //胁迫密码
            parseFingerprintManager.writePassword(true, times, startTime, endTime, looper);
        } else { //普通密码
            parseFingerprintManager.writePassword(false, times, startTime, endTime, looper);
        }
    }

    @Override
    public void operateResultFail(String msg) {
        idNext.setVisibility(View.VISIBLE);
        idNext.setText("重试");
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
        hideDialog();
        idNext.setText("重 试");
        tvHint.setText("读取指纹失败/超时,请重试");
        idNext.setVisibility(View.VISIBLE);
    }

    @Override
    public void onParseSuccess(ParsedIDCardResult result) {
        if (TextUtils.isEmpty(nickName)) {
            // Default nickname when none was passed, so the server record is named.
            nickName = "本人指纹";
        }
        cardId = BlueDataUtils.bytesToHexString(result.getCardid());
        LgUtil.d(TAG, ":onParseSuccess()=" + passwordType);

        // The presenter receives "1" for a duress fingerprint and "0" for a normal one; for
        // example, passwordType "threaten" sends "1".
        if (passwordType.equals("threaten")) { //胁迫密码
            passwordPatchPresenter.addFingerprintPassword(deviceResult, cardId, nickName, times, startTime, endTime, looper, "1");
        } else { //普通密码
            passwordPatchPresenter.addFingerprintPassword(deviceResult, cardId, nickName, times, startTime, endTime, looper, "0");
        }
    }

    @Override
    public void addPasswordSuccess() {
        // Forwards the original passwordType extra so the success screen knows which kind of entry
        // was added.
        Intent intent = new Intent(AddFingerprintActivity.this, EnteringSuccessActivity.class);
        intent.putExtra("extra_data", deviceResult);
        intent.putExtra("extra_data2", getIntent().getStringExtra("passwordType"));
        startActivity(intent);
        finish();
    }

    @Override
    public void addPasswordFail(String msg) {
        hideDialog();
        MyToast.show(this, "添加失败", false);
        idNext.setVisibility(View.VISIBLE);
        idNext.setText("重试");
        tvHint.setText("添加失败,请重试");
        // Removes the entry keyed by cardId and nickName through the presenter, then closes the
        // screen, so the retry text above shows only briefly.
        passwordPatchPresenter.deleteFingerprinPasswordDirect(deviceResult, cardId, nickName);
        finish();
    }


    @Override
    public void onParseDestroy() {
        LgUtil.i(TAG, "onParseDestroy:释放资源");
    }

    @Override
    public void onParseStart() {
        showDialog("正在准备中...");
        // Hidden while the manager runs so start can't be pressed twice; the fail, connect and
        // disconnect callbacks show it again.
        idNext.setVisibility(View.GONE);
    }

    @Override
    public void onParseTimeOut() {

    }

    @Override
    public void onParseResume() {
        // Shown when the manager resumes, prompting the user to place a finger and follow the
        // lock's voice guidance.
        showDialog("请放上手指，根据门锁语音提示进行操作");
    }
}
