/*
 * Drives one Bluetooth door-opening exchange with a lock. The device record comes from the
 * launching intent or from saved state, and without it the activity finishes at once.
 * initBluetooth picks a shared binder and registers this activity as its notify listener. A tap on
 * the sensor icon or the drag view sends an authentication packet, and onNotify answers the lock's
 * replies: it sends the open response and then reports the final status. Connection messages
 * update the status text and icon, and releaseBluetooth detaches the listener and shuts down the
 * binder and the instruction worker when the screen goes away.
 */
package com.pelretra.belnevia.devices.nblock;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.pelretra.custom_view.DragView;
import com.pelretra.custom_view.MyDialog;
import com.pelretra.custom_view.MyGridView;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.worker.BTInstructWorkerManager;
import com.pelretra.log.LgUtil;

/**
 * 蓝牙开门
 */
public class BleOpenDoorActivity extends BaseActivity implements BlueNotifyListener, DragView.OnClickListener {

    private static final String TAG = "BleOpenDoorActivity";

    @BindView(R.id.btn_connect)
    ImageButton btnConnect;
    @BindView(R.id.iv_sensor_status)
    ImageView ivSensorStatus;
    @BindView(R.id.gv_function)
    MyGridView gvFunction;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_battery)
    TextView btnBattery;
    @BindView(R.id.kaisuo_img)
    ImageView kaisuo_img;

    /**
     * Set in onCreate and kept across recreation through onSaveInstanceState. Its model selects
     * the binder and its id is used for the connection check.
     */
    DeviceResult deviceResult;
    /**
     * Stays null until initBluetooth runs, which only happens once onCreate has a device record.
     */
    BluetoothBinder bluetoothBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LgUtil.d(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ble_open_door_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);

        // 初始化数据
        deviceResult = getIntent().getParcelableExtra("extra_data");
        // The intent extra wins; the saved bundle is read only when the intent carries no record.
        if (deviceResult == null && savedInstanceState != null && savedInstanceState.getParcelable("extra_data") != null) {
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }
        // Nothing below can run without a device, so the activity ends before views or Bluetooth
        // are set up. onDestroy still calls releaseBluetooth afterward, which is why that method
        // checks the binder for null.
        if (deviceResult == null) {
            finish();
            return;
        }

        initView();

        //蓝牙连接
        initBluetooth();
    }

    private void initBluetooth() {
        LgUtil.d(TAG,"initBluetooth");
        if (bluetoothBinder == null) {
            // Mode 4 gets a binder built with this activity and the mode value; any other mode
            // uses the instance built from the application object. The chosen binder is also
            // stored in DeviceUtil.
            if (DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()) == 4) {
                bluetoothBinder = BluetoothBinder.getInstance(this, DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()));
            } else {
                bluetoothBinder = BluetoothBinder.getInstance(VApplication.getInstance());
            }

            DeviceUtil.setBluetoothBinder(bluetoothBinder);
        }
        // Registration sits outside the null check, so it happens on every call and onNotify
        // receives messages from this point on.
        bluetoothBinder.addNotifyListener(this);
        // The id is upper-cased before the lookup. The result is only logged and does not change
        // the screen.
        boolean b = bluetoothBinder.isConnectedDevice(deviceResult.getDeviceid().toUpperCase());
        LgUtil.d(TAG,"initBluetooth():"+b);
    }

    private void initView() {
        kaisuo_img = findViewById(R.id.kaisuo_img);
        btnBattery.setText("请唤醒门锁蓝牙未连接");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases only on a real exit, not when the activity is merely hidden, so coming back
        // from the background keeps the connection.
        if (isFinishing()) {
            releaseBluetooth(4);//退出清除数据
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This can run after a release has already happened from onPause or from the back button;
        // each run repeats removeNotifyListener and onDestroy on the binder.
        releaseBluetooth(1);
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @OnClick({R.id.ib_back, R.id.iv_sensor_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back://返回
                releaseBluetooth(1);
                finish();
                break;
            case R.id.iv_sensor_status://开门
                openDoor();
                break;
        }
    }

    /**
     * 开门
     */
    private void openDoor() {
        // Starts the exchange. The progress dialog stays up until onNotify gets a connect message,
        // a disconnect message or the final 0x08 reply.
        showDialog();
        byte[] buff = TYBlueDataUtils.getAuthenticatePassword();
        bluetoothBinder.writeBluetoothData(buff);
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
        // Message codes: 7 carries a parsed packet in obj, 4 reports a connection and 5 a
        // disconnection. Any other code is ignored.
        switch (notify.what) {
            case 7:
                // 接收到数据
                btnBattery.setText("开门中....");
                TYPackageResult result = (TYPackageResult) notify.obj;

                LgUtil.d(TAG, "ins =" + result.getIns());
                LgUtil.d(TAG, "data =" + BlueDataUtils.bytesToHexString(result.getData()));
                switch (result.getIns()) {
                    // Reply to the authentication packet. Status 0x00 means accepted, so mark2 is
                    // set to 1 and the open response is written. Any other status writes nothing
                    // and leaves the dialog showing.
                    case 0x0:
                        NetworkRecordlist.getInstance().setConfig(true);
                        if (result.getSta() == 0x00) {
                            byte[] data = TYBlueDataUtils.responseOpen();
                            LgUtil.d(TAG, "responseOpen data =" + BlueDataUtils.bytesToHexString(data));
                            NetworkRecordlist.getInstance().setMark2(1);
                            bluetoothBinder.writeBluetoothData(data);
                        }
                        break;
                    // Final result. For example, status 0x00 shows the success toast and 0x01
                    // shows the retry toast. Either way the dialog is hidden and the activity
                    // finishes, which in turn triggers the release in onPause.
                    case 0x08:
                        hideDialog();
                        LgUtil.d(TAG, "result.getSta() =" + result.getSta());
                        if (result.getSta() == 0x00) {
                            MyToast.show(getApplicationContext(), "蓝牙开门成功", true);
                        } else {
                            MyToast.show(getApplicationContext(), "蓝牙开门失败，请重试", false);
                        }
                        finish();
                        break;
                }
                break;
            case 4:
                hideDialog();
                btnBattery.setText("蓝牙已连，可开门");
                btnConnect.setImageResource(R.drawable.lanya_kai_img);

                break;
            case 5:
                btnBattery.setText("蓝牙已断开，请重试");
                btnConnect.setImageResource(R.drawable.lanya_guan_img);
                hideDialog();

                break;
        }
    }

    private MyDialog myDialog;

    @Override
    public void showDialog() {
        // Created lazily and then reused, so repeated taps show the same dialog instead of new
        // ones.
        if (myDialog == null)
            myDialog = new MyDialog(this);
        myDialog.showDialog();
    }

    @Override
    public void hideDialog() {
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    /**
     * 关闭蓝牙连接和回收资源
     */
    private void releaseBluetooth(int what) {
        // Stops messages to this activity before destroying the binder. The instruction worker is
        // stopped even when no binder was ever created.
        if (bluetoothBinder != null) {
            bluetoothBinder.removeNotifyListener(this);
            bluetoothBinder.onDestroy();
        }
        BTInstructWorkerManager.getInstance().stopWork();

    }

    @Override
    public void onDragViewClick() {
        LgUtil.d(TAG,"onDragViewClick():开门");
        openDoor();
    }
}
