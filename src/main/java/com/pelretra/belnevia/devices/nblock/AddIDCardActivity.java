/*
 * Drives adding an identity card as a lock credential. A tap on the next button goes through the
 * READ_PHONE_STATE dispatcher, then checks network and Bluetooth, then starts ParseIDCardManager.
 * Its ParseStatusListener callbacks update the hint and button, and a parsed card is sent to
 * IDMatchPresenter. A positive match leads to PasswordPatchPresenter.addIdPassword, and
 * operateResultSuccess then asks the manager to write the password. Fields carry the intent
 * extras, the parsed card and the lowercase card id between these asynchronous steps. The screen
 * ends by opening EnteringSuccessActivity, or by finishing on failure.
 */
package com.pelretra.belnevia.devices.nblock;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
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
import com.pelretra.belnevia.devices.nblock.contract.IDMatchContract;
import com.pelretra.belnevia.devices.nblock.model.ParseIDCardManager;
import com.pelretra.belnevia.devices.nblock.model.ParseStatusListener;
import com.pelretra.belnevia.devices.nblock.presenter.IDMatchPresenter;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.NetUtil;

public class AddIDCardActivity extends BaseActivity implements ParseStatusListener, IDMatchContract.View, PasswordPatchContract.View {

    public static final String TAG = "AddIDCardActivity";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.id_next)
    TextView idNext;
    private DeviceResult deviceResult;
    private ParseIDCardManager parseIDCardManager;
    private BluetoothBinder bluetoothBinder;
    /**
     * Set in onParseSuccess and read later by matchID and addPasswordFail, so both of those rely
     * on a successful parse having come first.
     */
    private ParsedIDCardResult parsedIDCardResult;
    private IDMatchPresenter idMatchPresenter;
    private PasswordPatchContract.Presenter passwordPatchPresenter;
    /**
     * Time and repeat values copied from the launching intent and passed on unchanged to both
     * addIdPassword and writePassword; each is null when its extra is absent.
     */
    private String startTime, endTime;
    private String times;
    private String looper;
    /**
     * Lowercase hex card id, set only once matchID accepts a card; addPasswordFail calls
     * deleteIdPasswordDirect only when this is non-null.
     */
    private String cardIdStr;
    private String nickname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*顶层窗口添加FLAG_KEEP_SCREEN_ON,保持常亮*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.add_idcard_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // initData must run before initView and initIDCardManager, because both read deviceResult
        // and initView dereferences its MAC.
        initData();
        initPresenter();
        initView();
        initIDCardManager();
    }

    /**
     * 初始化intent来的数据
     */
    private void initData() {
        // The launching intent must supply this device; initView calls getMac on it without a null
        // check.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        times = getIntent().getStringExtra("times");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        looper = getIntent().getStringExtra("looper");
        nickname = getIntent().getStringExtra("nickName");
    }

    private void initIDCardManager() {
        parseIDCardManager = new ParseIDCardManager(this, deviceResult, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having reached initIDCardManager, since the field is only assigned
        // there.
        parseIDCardManager.release();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        tvTitle.setText("添加身份证");

        // The 2.4 GHz conflict notice appears only when Wi-Fi data is enabled, Wi-Fi is connected
        // and the band is 2.4 GHz, all three together.
        if (NetUtil.isWifiDataEnable(this) && NetUtil.isWiFiConnected(this) && NetUtil.isWifi2_4G(this) ) {
            showWIFIDialog();
        }

        bluetoothBinder = BluetoothBinder.getInstance(getApplicationContext());
        // Looks up the connection by the uppercased MAC, the same form arrawReadPhoneState checks,
        // so the first label agrees with the later check.
        boolean connectDevice = bluetoothBinder.isConnectedDevice(deviceResult.getMac().toUpperCase());
        if (connectDevice) {
            tvHint.setText(R.string.text_click_start);
            idNext.setText(R.string.text_start);
        } else {
            tvHint.setText(R.string.text_please_connect_bt);
            idNext.setText(R.string.text_connect_bt);
        }
    }



    private void showWIFIDialog() {
        new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(false)
                .setMessage(getString(R.string.text_2_4g_wifi_conflict))
                .setCancelable(false)
                .setPositiveButton(R.string.text_got_it, (dialog, which) -> {
                    dialog.dismiss();
                    return false;
                })
                .show();
    }

    private void showSettingDialog() {
        new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(false)
                .setMessage(getString(R.string.text_add_identity_card_network))
                .setCancelable(false)
                .setPositiveButton(R.string.text_go_setting, (dialog, which) -> {
                    // Opens the general system settings screen rather than a network-specific
                    // page, then closes the dialog.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                    return false;
                })
                .setNegativeButton(R.string.text_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    return false;
                })
                .show();
    }

    @Override
    public void bluetoothNotOpen() {
        // Only asks the binder to switch Bluetooth on; the hint and button are left as they are.
        bluetoothBinder.enableBluetooth(true);
    }

    @Override
    public void bluetoothDisconnect() {
        hideDialog();
        idNext.setVisibility(View.VISIBLE);
        tvHint.setText(R.string.text_please_connect_bt);
        idNext.setText(R.string.text_connect_bt);
    }

    @Override
    public void bluetoothConnect() {
        hideDialog();
        idNext.setVisibility(View.VISIBLE);
        idNext.setText(R.string.text_start);
        tvHint.setText(R.string.text_click_start);
    }

    @Override
    public void onParseFail(String fail) {
        tvHint.setText(R.string.text_read_idcard_error);
        idNext.setText(R.string.text_go_try);
        idNext.setVisibility(View.VISIBLE);
        hideDialog();
    }

    @Override
    public void onParseSuccess(ParsedIDCardResult result) {
        parsedIDCardResult = result;
        // The result is stored before the request because matchID reads it. The request sends the
        // ID number and the hex card id, and the answer comes back through matchID(boolean).
        idMatchPresenter.matchID(result.getIdNum(), BlueDataUtils.bytesToHexString(result.getCardid()));
    }

    @Override
    public void addPasswordSuccess() {
        hideDialog();
        Intent intent = new Intent(this, EnteringSuccessActivity.class);
        intent.putExtra("extra_data", deviceResult);
        intent.putExtra("extra_data2", getIntent().getStringExtra("passwordType"));
        startActivity(intent);
        finish();
    }

    @Override
    public void addPasswordFail(String str) {
        hideDialog();
        MyToast.show(getApplicationContext(), str, false);
        // Deletion is attempted only if matchID got as far as building cardIdStr; the activity
        // finishes in either case.
        if (cardIdStr != null) {
            passwordPatchPresenter.deleteIdPasswordDirect(deviceResult, cardIdStr, parsedIDCardResult.getName());
        }
        finish();
    }

    @Override
    public void onParseDestroy() {
        LgUtil.i(TAG, "onParseDestroy");
    }

    /**
     * 开始读卡，隐藏按钮
     */
    @Override
    public void onParseStart() {
        tvHint.setText(R.string.text_put_idcard_hint);
        idNext.setVisibility(View.GONE);
    }

    /**
     * 开始读卡，dialog显示
     */
    @Override
    public void onParseResume() {
        showDialog(getString(R.string.text_idcard_loading));
    }

    /**
     * 读卡超时
     */
    @Override
    public void onParseTimeOut() {
        MyToast.show(this, "添加超时，请重试。", false);
        idNext.setVisibility(View.VISIBLE);
        idNext.setText("重试");
        tvHint.setText("添加超时,请重新放置卡片");
    }

    private void initPresenter() {
        // createDefaultPresenter below builds an IDMatchPresenter, which this cast expects; the
        // password presenter is registered separately through addPresenter.
        idMatchPresenter = (IDMatchPresenter) getDefaultPresenter();
        passwordPatchPresenter = (PasswordPatchContract.Presenter) addPresenter(new PasswordPatchPresenter());
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new IDMatchPresenter();
    }

    @OnClick({R.id.ib_back, R.id.id_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.id_next:
                // Without a device there is no MAC to check, so the tap does nothing.
                if (deviceResult == null) {
                    return;
                }
                // The dispatcher calls arrawReadPhoneState at once when READ_PHONE_STATE is
                // already granted, or later after the user grants it.
                AddIDCardActivityPermissionsDispatcher.arrawReadPhoneStateWithCheck(this);
                break;
        }
    }

    @Override
    public void matchID(boolean isMaybe) {
        // A failed match stops here with the match error and a retry button, and nothing is added.
        if (!isMaybe) {
            hideDialog();
            idNext.setVisibility(View.VISIBLE);
            idNext.setText(R.string.text_go_try);
            tvHint.setText(R.string.text_idcard_match_error);
            MyToast.show(getApplicationContext(), R.string.text_idcard_match_error, false);
            return;
        }
        byte[] cardid = parsedIDCardResult.getCardid();
        if (cardid != null) {
            String s = BlueDataUtils.bytesToHexString(cardid);

            if (s != null) {
                // Lowercased so addIdPassword and a later deleteIdPasswordDirect get the same
                // string; for example, a hex string 0A1B becomes 0a1b.
                cardIdStr = s.toLowerCase();
                Log.d(TAG,"nickname == " +nickname);
                Log.d(TAG,"ID name == " +parsedIDCardResult.getName());
                // 有昵称用昵称，否则用身份证上的姓名
                String nickname_ = null;
                // Example: a nickname of null or "" selects the name parsed from the card, while a
                // nickname of Home is used as is.
                if(nickname != null && !nickname.equals("")){
                    nickname_ = this.nickname;
                }else {
                    nickname_ = parsedIDCardResult.getName();
                }
                Log.d(TAG,"name == " +nickname_);
                passwordPatchPresenter.addIdPassword(deviceResult, cardIdStr, nickname_, times, startTime, endTime, looper);
            }
        }
    }

    @Override
    public void operateResultSuccess() {
        // Passes the stored time values and the nickname extra as received, not the fallback name
        // chosen in matchID.
        parseIDCardManager.writePassword(times, startTime, endTime, looper, nickname);
    }

    @Override
    public void operateResultFail(String msg) {
        hideDialog();
        idNext.setVisibility(View.VISIBLE);
        idNext.setText(R.string.text_go_try);
        tvHint.setText(R.string.text_add_error_try);
        MyToast.show(this, msg, false);
    }

    /**
     * 读取识别码权限成功
     */
    void arrawReadPhoneState() {
        // Checks run in order: no network opens the settings prompt and stops; Bluetooth off is
        // switched on; a device not connected gets a toast. Reading starts only when all three
        // pass.
        if (!NetUtil.isNetWorkEnable(this)) {
            showSettingDialog();
            MyToast.show(getApplicationContext(), R.string.text_add_identity_card_network, false);
            return;
        }
        if (!bluetoothBinder.isEnable()) {
            MyToast.show(getApplicationContext(), R.string.text_please_open_bt, false);
            bluetoothBinder.enableBluetooth(true);
        } else if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac().toUpperCase())) {
            MyToast.show(getApplicationContext(), R.string.text_please_connect_bt, false);
        } else {
            parseIDCardManager.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // NOTE: delegate the permission handling to the dispatcher
        AddIDCardActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 读取识别码权限失败
     */
    void disArrawReadPhoneState() {
        MyToast.show(getApplicationContext(), "请打开读取设备识别码权限", false);
    }

    /**
     * 读取识别码权限永久拒绝
     */
    void disArrawReadPhoneStateNeverAsk() {
        // Shows the same toast as the plain denial; the dispatcher picks this variant when the
        // system will no longer show a rationale.
        MyToast.show(getApplicationContext(), "请打开读取设备识别码权限", false);
    }

}
