/*
 * Guides the user through enrolling a face on a Bluetooth lock and recording it on the server.
 * onCreate reads the device and schedule extras, then builds the presenter, the Bluetooth binder
 * and the ParseFacesManager, whose listener callbacks drive the screen. Pressing next starts the
 * manager once the lock is connected. onParseSuccess takes the card id, writes the face entry with
 * the schedule and arms a five-second timeout on the handler. addPasswordSuccess then either syncs
 * the entry through the presenter, cancelling the timeout and clearing the shared
 * NetworkRecordlist flag, or goes straight to the success screen.
 */
package com.pelretra.belnevia.devices.nblock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.utils.ByteConvert;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.ParsedIDCardResult;
import com.pelretra.belnevia.devices.EnteringSuccessActivity;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.devices.nblock.model.ParseFacesManager;
import com.pelretra.belnevia.devices.nblock.model.ParseStatusListener;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

public class AddFacesActivity extends BaseActivity implements PasswordPatchContract.View, ParseStatusListener {
    public static final String TAG = "AddFingerprintActivity";
    private PasswordPatchContract.Presenter passwordPatchPresenter;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Holds the ParseFacesManager built in initManager; clicks on next rely on it existing, and
     * onDestroy releases it.
     */
    private ParseFacesManager parseFingerprintManager;
    private DeviceResult deviceResult;
    private BluetoothBinder bluetoothBinder;
    @BindView(R.id.id_next)
    TextView idNext;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    /**
     * Schedule values taken unchanged from the intent and passed both to the lock write and to the
     * server sync, so both sides receive the same limits.
     */
    private String times;
    private String startTime;
    private String endTime;
    private String looper;
    private String nickName;
    private String passwordType;
    /**
     * Hex form of the card id set in onParseSuccess; it is the key for the server add in
     * addPasswordSuccess and for the delete in addPasswordFail.
     */
    private String cardId;
    // Message 0 fires when the face write gets no answer in time and shows the retry state
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onParseSuccess posts this 5 * 1000 = 5000 ms after the write, and addPasswordSuccess
            // removes it when the server sync starts. It shows the retry state only if that point
            // is not reached in time. Running on the main looper lets it touch the views directly.
            if (msg.what == 0) {
                hideDialog();
                idNext.setText("重 试");
                tvHint.setText("识别人脸失败/超时,请重试");
                idNext.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_faces_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // Order matters: initBluetooth and initView read deviceResult from initData, initView
        // needs bluetoothBinder, and initManager hands deviceResult to the manager.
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
        parseFingerprintManager = new ParseFacesManager(this, deviceResult, this);
        LgUtil.d(TAG, ":initManager()=" + BlueDataUtils.bytesToHexString(ByteConvert.intToBytes(10)));
    }

    private void initView() {
        tvTitle.setText(R.string.text_add_face);
        // The starting prompt and button label follow whether the lock's MAC is already connected;
        // the connect and disconnect callbacks later switch between the same two states.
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
        // The binder instance is chosen by the Bluetooth mode derived from the device model, so
        // deviceResult must carry that model.
        bluetoothBinder = BluetoothBinder.getInstance(this, DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()));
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
                // Three cases in order: Bluetooth off asks to enable it and stops; not connected
                // only shows a connecting dialog and waits for bluetoothConnect; connected starts
                // the face read.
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
        LgUtil.d(TAG, "onParseSuccess(),operateResultSuccess");
        LgUtil.d(TAG, ":operateResultSuccess()=" + passwordType);
        Intent intent = new Intent(AddFacesActivity.this, EnteringSuccessActivity.class);
        intent.putExtra("extra_data", deviceResult);
        intent.putExtra("extra_data2", getIntent().getStringExtra("passwordType"));
        startActivity(intent);
        finish();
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
        tvHint.setText("识别人脸失败/超时,请重试");
        idNext.setVisibility(View.VISIBLE);
    }

    @Override
    public void onParseSuccess(ParsedIDCardResult result) {
        // Falls back to a default nickname when the intent supplied none, so the server record
        // gets a name.
        if (TextUtils.isEmpty(nickName)) {
            nickName = "本人";
        }
        cardId = BlueDataUtils.bytesToHexString(result.getCardid());
        LgUtil.d(TAG, ":onParseSuccess()=" + passwordType);

        LgUtil.d(TAG, "onParseSuccess(),isSuccess()" + NetworkRecordlist.getInstance().isSuccess());
        showDialog("正在添加人脸");
        parseFingerprintManager.writeFacePassword(true, times, startTime, endTime, looper);
        LgUtil.d(TAG, "onParseSuccess(),先发68");
        // Example: if addPasswordSuccess has not removed message 0 within 5000 ms, the handler
        // turns the button into retry.
        handler.sendEmptyMessageDelayed(0, 5 * 1000);
    }

    @Override
    public void addPasswordSuccess() {
        // The NetworkRecordlist flag picks the path. When it is set, the entry goes to the server
        // and the flag is reset to false so the next add starts cleared. When it is not set, the
        // flow ends here with the success screen.
        if (NetworkRecordlist.getInstance().isSuccess()) {
            LgUtil.d(TAG, "onParseSuccess(),收到58");
            showDialog("正在同步服务器"); //同步服务器
            // The current user's nickname from UserUtil goes along with the entry's nickname;
            // "others" and the trailing true are passed as they stand.
            passwordPatchPresenter.addFacePassword(deviceResult, cardId, TextUtils.isEmpty(nickName) ? "本人" : nickName, UserUtil.getNickname(), "others", times, startTime, endTime, looper, true);
            LgUtil.d(TAG, "onParseSuccess(),同步服务器");
            handler.removeMessages(0);
            NetworkRecordlist.getInstance().setSuccess(false);
        } else {
            Intent intent = new Intent(AddFacesActivity.this, EnteringSuccessActivity.class);
            intent.putExtra("extra_data", deviceResult);
            intent.putExtra("extra_data2", getIntent().getStringExtra("passwordType"));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void addPasswordFail(String msg) {
        hideDialog();
        MyToast.show(this, "添加失败", false);
        idNext.setVisibility(View.VISIBLE);
        idNext.setText("重试");
        tvHint.setText("添加失败,请重试");
        // Asks the presenter to delete the entry by card id and nickname, then closes the screen,
        // so the retry text set above shows only until finish takes effect.
        passwordPatchPresenter.deleteFingerprinPasswordDirect(deviceResult, cardId, nickName);
        finish();
    }


    @Override
    public void onParseDestroy() {
        LgUtil.i(TAG, "onParseDestroy:释放资源");
    }

    @Override
    public void onParseStart() {
        // Hides the next button while the manager runs so it can't be pressed again; the fail,
        // connect and disconnect callbacks make it visible again.
        showDialog("正在准备中...");
        idNext.setVisibility(View.GONE);
    }

    @Override
    public void onParseTimeOut() {

    }

    @Override
    public void onParseResume() {
        showDialog("请靠近门锁，根据门锁语音提示进行操作");
    }
}
