/*
 * Drives fingerprint enrollment on a door lock over Bluetooth, then uploads the captured
 * fingerprint data and registers it with the backend. A tap on the next button sends an
 * authenticate packet. Each reply arrives in onNotify as a TYPackageResult and triggers the next
 * command: start reading, poll progress every 500 ms, read the data length, then fetch the data
 * packet by packet. The packets are collected as hex in fgPwd, written to a file and uploaded as
 * multipart; the returned uuid goes to PasswordPatchPresenter, whose contract callbacks end the
 * flow. fplength, lastbao, fpnumber and fgPwd carry state between replies and are reset at the
 * data-info step.
 */
package com.pelretra.belnevia.devices.nblock;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
import com.pelretra.btlib.bean.btresult.TYPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.bluetooth.TYBlueDataUtils;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.FileResult;
import com.pelretra.belnevia.common.contract.CommonUploadImagesContract;
import com.pelretra.belnevia.common.presenter.CommonUploadImagesPresenter;
import com.pelretra.belnevia.devices.EnteringSuccessActivity;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.FileUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation makes PermissionsDispatcher generate
 * TYEnterFingerprintActivityPermissionsDispatcher, which routes the storage permission results
 * into the annotated methods below.
 */
@RuntimePermissions
public class TYEnterFingerprintActivity extends BaseActivity implements BlueNotifyListener, PasswordPatchContract.View, CommonUploadImagesContract.View {
    private BluetoothBinder bluetoothBinder;
    public static final String TAG = "TYEnterFingerprintActivity";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.id_next)
    TextView idNext;

    private String cardId;

    /**
     * Index of the data packet last requested. It is reset to 0 at the data-info step, increases
     * once per non-final packet and is sent as four hex digits in the next request.
     */
    private int fpnumber = 0;
    private ByteBuf byteBuf = Unpooled.buffer();
    /**
     * Fingerprint data as hex text, two characters per byte, built up across the 0404 replies. It
     * is cleared at the 0403 step so that a second enrollment does not append to the first.
     */
    private StringBuffer fgPwd = new StringBuffer();

    private int fplength;// 指纹长度
    /**
     * Two lowercase hex digits giving the index of the final packet; each 0404 reply's frame field
     * is compared with it to detect the end.
     */
    private String lastbao;// 最后一包的序号
    private MaterialDialog.Builder permissionSettingDialog;
    private String filePath;
    private PasswordPatchPresenter passwordPatchPresenter;
    private CommonUploadImagesPresenter commonUploadImagesPresenter;
    private DeviceResult deviceResult;
    private String nickName;
    private String times;
    private String startTime;
    private String endTime;
    private String looper;
    private String passwordType;
    /**
     * Storage permissions checked in initView; a missing one triggers the tips dialog.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Runs on the main thread so that the delayed progress polls can touch views. release clears
     * its queue so that no poll runs after destroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * initData must run first because initBluetooth and initView read deviceResult, and
     * initBluetooth must precede initView, which calls bluetoothBinder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_fingerprint_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        initData();

        initBluetooth();
        initPresenter();
        initView();
    }

    private void initData() {
        // There is no null check here. If the "extra_data" extra is missing, initBluetooth fails
        // on deviceResult.getDevicemodel().
        deviceResult = getIntent().getParcelableExtra("extra_data");
        nickName = getIntent().getStringExtra("nickName");
        times = getIntent().getStringExtra("times");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        looper = getIntent().getStringExtra("looper");
        passwordType = getIntent().getStringExtra("passwordType");
    }

    private void initView() {
        tvTitle.setText(R.string.text_add_fingerprint);

        // Same upper-cased device id check as initBluetooth; it picks the hint text and button
        // label for the connected or unconnected state.
        boolean connectDevice = bluetoothBinder.isConnectedDevice(deviceResult.getDeviceid().toUpperCase());
        if (connectDevice) {
            tvHint.setText("蓝牙已连接，请点击开始");
            idNext.setText("开 始");
        } else {
            tvHint.setText("请唤醒门锁，需要连接到蓝牙");
            idNext.setText("连接蓝牙");
        }

        if (lacksPermissions(this,permissions)){
            showTipsDialog("该权限将用于保存指纹数据");
        }
    }

    /**
     * Returns true at the first permission that is denied; an empty array returns false.
     */
    public boolean lacksPermissions(Context mContexts, String[] permissions) {
        for (String permission : permissions) {
            if (lacksPermission(mContexts, permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean lacksPermission(Context mContexts, String permission) {
        return ContextCompat.checkSelfPermission(mContexts, permission) == PackageManager.PERMISSION_DENIED;
    }

    //初始化P
    private void initPresenter() {
        // createDefaultPresenter below builds a PasswordPatchPresenter, and this cast relies on
        // that.
        passwordPatchPresenter = (PasswordPatchPresenter) getDefaultPresenter();
        commonUploadImagesPresenter = (CommonUploadImagesPresenter) addPresenter(new CommonUploadImagesPresenter());
    }

    /**
     * A binder is only created when none exists. It is then stored in DeviceUtil and this activity
     * is registered for notifications, so onNotify receives connection changes and packet replies.
     */
    private void initBluetooth() {
        if (bluetoothBinder == null) {
            // Bluetooth mode 4 gets a binder built from this activity with the mode passed in;
            // every other mode uses the application-wide instance.
            if (DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()) == 4) {
                bluetoothBinder = BluetoothBinder.getInstance(this, DeviceUtil.getDeviceBluetoothMode(deviceResult.getDevicemodel()));
            } else {
                bluetoothBinder = BluetoothBinder.getInstance(VApplication.getInstance());
            }

            DeviceUtil.setBluetoothBinder(bluetoothBinder);
        }
        bluetoothBinder.addNotifyListener(this);
        boolean connectDevice = bluetoothBinder.isConnectedDevice(deviceResult.getDeviceid().toUpperCase());
        LgUtil.d(TAG, "initBluetooth connectDevice=" + connectDevice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Cancels pending progress polls and unregisters the listener so that replies no longer reach
     * a destroyed activity.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        bluetoothBinder.removeNotifyListener(this);
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PasswordPatchPresenter();
    }

    /**
     * Called by the generated dispatcher once both storage permissions are granted; it only closes
     * the tips dialog.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,})
    void arrowStorage() {
        dimmsTipsDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the generated dispatcher, which calls arrowStorage, deniedStorage
        // or neverStorage.
        TYEnterFingerprintActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void deniedStorage() {
        dimmsTipsDialog();
        showPermissionSettingDialog();
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void neverStorage() {
        dimmsTipsDialog();
        showPermissionSettingDialog();
    }

    //显示跳转手动授权的提示框
    private void showPermissionSettingDialog() {
        // The builder is created once and reused, so repeated denials show the same dialog without
        // rebuilding it.
        if (permissionSettingDialog != null) {
            permissionSettingDialog.show();
            return;
        }
        permissionSettingDialog = new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(false)
                .setMessage(getString(R.string.text_config_try_permission))
                .setCancelable(false)
                .setPositiveButton(R.string.text_go_setting, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        // Opens this app's system details screen so that the user can grant
                        // storage access by hand.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        dialog.dismiss();
                        return false;
                    }
                })
                .setNegativeButton(R.string.text_exit_app, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return false;
                    }
                });
        permissionSettingDialog.show();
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

                // With Bluetooth off, the binder is asked to enable it and the tap ends; the user
                // must tap again once it is on.
                if (!bluetoothBinder.isEnable()) {
                    bluetoothBinder.enableBluetooth(true);
                    MyToast.show(getApplicationContext(), "蓝牙未打开，请打开蓝牙", false);
                    return;
                }

                // First step of the chain: the authenticate packet. Its reply comes back through
                // onNotify with ins 0x00.
                byte[] params = TYBlueDataUtils.getAuthenticatePassword();
                bluetoothBinder.writeBluetoothData(params);
                handler.sendEmptyMessageDelayed(0, 10000);
                break;
        }
    }

    /**
     * Callback from the binder. Codes 4 and 5 only swap the connected and unconnected texts. Code
     * 7 carries a TYPackageResult whose ins and sta pick the next command to send.
     */
    @Override
    public void onNotify(Message notify) {
        switch (notify.what) {
            case 4:
                tvHint.setText("蓝牙已连接，请点击开始");
                idNext.setText("开 始");
                break;
            case 5:
                tvHint.setText("请唤醒门锁，需要连接到蓝牙");
                idNext.setText("连接蓝牙");
                // Losing the connection hides any progress dialog, so an enrollment that is under
                // way stops showing progress.
                hideDialog();
                break;

            case 7:

                Object o = notify.obj;

                // Code 7 is assumed to always carry a TYPackageResult; any other object type would
                // throw ClassCastException here.
                TYPackageResult blePackageResult = (TYPackageResult) o;

                switch (blePackageResult.getIns()) {

                    case 0x00://认证密码：成功

                        // Only a zero status moves on; any other status ends the chain silently.
                        if (blePackageResult.getSta() == 0x00) {
                            byte[] data = TYBlueDataUtils.parsePassword(BlueDataUtils.HexStringToBytes("02000401"));
                            LgUtil.d(TAG, "data ==" + TYBlueDataUtils.bytesToHexString(data));

                            // 第一步： 发送读指纹指令
                            bluetoothBinder.writeBluetoothData(data);
                        }
                        break;

                    // For these replies the data starts with the two-byte sub-command being
                    // answered, then a status byte, then fields that depend on the command. All
                    // are read as hex text, two characters per byte.
                    case 0x08://查询状态：成功

                        if (blePackageResult.getSta() == 0x00) {
                            String datastr = TYBlueDataUtils.bytesToHexString(blePackageResult.getData());
                            LgUtil.d(TAG, "datastr ==" + datastr);

                            // Characters 0–4 are the sub-command and 4–6 its status, so the fields
                            // that follow start at character 6.
                            String ins = datastr.substring(0, 4);
                            LgUtil.d(TAG, "ins ==" + ins);

                            String sta = datastr.substring(4, 6);
                            LgUtil.d(TAG, "sta ==" + sta);

                            if (ins.equals("0401")) {// 读指纹

                                LgUtil.d(TAG, "========================================== 0401 ==========================================");

                                // 弹窗：请在门锁上录入指纹...
                                showDialog("请在门锁上录入指纹...");

                                // 第二步：发送读指纹进度指令
                                byte[] data = TYBlueDataUtils.parsePassword(BlueDataUtils.HexStringToBytes("02000402"));
                                LgUtil.d(TAG, "data ==" + TYBlueDataUtils.bytesToHexString(data));

                                bluetoothBinder.writeBluetoothData(data);

                            } else if (ins.equals("0402")) {// 读指纹进度

                                LgUtil.d(TAG, "========================================== 0402 ==========================================");

                                if (sta.equals("00")) {// 成功

                                    // For a progress reply, byte 3 is the enrollment state and
                                    // byte 4 the progress; the raw two-digit hex text of the
                                    // progress goes straight into the dialog.
                                    String fpRegSta = datastr.substring(6, 8);
                                    String percent = datastr.substring(8, 10);
                                    LgUtil.d(TAG, "fpRegSta ==" + fpRegSta);
                                    LgUtil.d(TAG, "percent ==" + percent);

                                    showDialog("请根据语音提示操作，读取进度：" + percent + "%");

                                    // States 05, 04, 03 and 02 end enrollment: the dialog closes
                                    // and no further command is sent, so the user has to tap the
                                    // button again.
                                    if (fpRegSta.equals("05")) {//指纹已满，无法录入

                                        hideDialog();
                                        MyToast.show(getApplicationContext(), "指纹已满，无法录入！", false);

                                    } else if (fpRegSta.equals("04")) {//指纹已存在，无法录入

                                        hideDialog();
                                        MyToast.show(getApplicationContext(), "指纹已存在，无法录入！", false);

                                    } else if (fpRegSta.equals("03")) {//录入超时，请重试

                                        hideDialog();
                                        MyToast.show(getApplicationContext(), "录入超时，请重试！", false);

                                    } else if (fpRegSta.equals("02")) {//录入指纹出错，请重试

                                        hideDialog();
                                        MyToast.show(getApplicationContext(), "录入指纹出错，请重试！", false);

                                    } else if (fpRegSta.equals("01")) {//录入完成

                                        // 第四步：发送获取指纹数据信息指令
                                        byte[] data = TYBlueDataUtils.parsePassword(BlueDataUtils.HexStringToBytes("02000403FFFF"));

                                        bluetoothBinder.writeBluetoothData(data);

                                    } else {//指纹读取进度

                                        // Any other state counts as in progress: the progress
                                        // command is sent again after 500 ms, and the loop goes on
                                        // until a final state arrives or release clears the
                                        // handler.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 第二步：发送读指纹进度指令
                                                byte[] data = TYBlueDataUtils.parsePassword(BlueDataUtils.HexStringToBytes("02000402"));
                                                LgUtil.d(TAG, "data ==" + TYBlueDataUtils.bytesToHexString(data));

                                                bluetoothBinder.writeBluetoothData(data);
                                            }
                                        }, 500);
                                    }

                                }

                            } else if (ins.equals("0403")) {// 获取指纹数据信息

                                LgUtil.d(TAG, "========================================== 0403 ==========================================");

                                LgUtil.d(TAG, "str ==" + datastr.substring(6, 10));

                                if (sta.equals("00")) {// 成功

                                    // 关闭弹窗：请在门锁上录入指纹...
                                    hideDialog();

                                    // 指纹数据长度，十六进制
                                    fplength = Integer.parseInt(datastr.substring(6, 10), 16);
                                    LgUtil.d(TAG, "fplength =" + fplength);
                                    fgPwd.setLength(0);

                                    // With 128 bytes per packet, the last index is (length − 1) /
                                    // 128. For 300 this is 299 / 128 = 2, so lastbao is "02". A
                                    // length of 128 gives "00", so a single packet is already the
                                    // last one.
                                    lastbao = String.format("%02x", (fplength - 1) / 128);
                                    LgUtil.d(TAG, "lastbao =" + lastbao);

                                    showDialog("读取成功，正在添加.......");

                                    // 第五步：发送获取指纹数据指令
                                    byte[] data = TYBlueDataUtils.parsePassword(BlueDataUtils.HexStringToBytes("02000404"));
                                    LgUtil.d(TAG, "data ==" + TYBlueDataUtils.bytesToHexString(data));

                                    bluetoothBinder.writeBluetoothData(data);

                                    // fpnumber is reset only after the write; the reply comes back
                                    // through onNotify, so the packet counting starts from 0.
                                    fpnumber = 0;
                                }

                            } else if (ins.equals("0404")) {// 获取指纹数据

                                LgUtil.d(TAG, "========================================== 0404 ==========================================");

                                if (sta.equals("00")) {// 成功

                                    LgUtil.d(TAG, "datastr ==" + datastr);

                                    // Byte 4 is the frame number of this packet and the data
                                    // follows from character 10.
                                    String frm = datastr.substring(8, 10);
                                    LgUtil.d(TAG, "frm ==" + datastr.substring(8, 10));

                                    String bytesstr = datastr.substring(10).toUpperCase();
                                    LgUtil.d(TAG, "bytesstr ==" + bytesstr);

                                    // Frames are matched on the two hex digits of lastbao, so the
                                    // end is detected by index and not by the amount of data
                                    // received.
                                    if (frm.equals(lastbao)) {

                                        LgUtil.d(TAG, "============================== 第" + fpnumber + "包=============================");

                                        // Only the bytes that are still missing are used from the
                                        // last packet. For 300 bytes and fpnumber 2, this is 300 −
                                        // 256 = 44 bytes, which is characters 10 to 98.
                                        int length = fplength - fpnumber * 128;
                                        LgUtil.d(TAG, "============ 有效长度 == " + length);

                                        String lastStr = datastr.substring(10, length * 2 + 10).toUpperCase();
                                        LgUtil.d(TAG, "lastStr =" + lastStr);

                                        LgUtil.d(TAG, "lastStr.length =" + lastStr.length());

                                        LgUtil.d(TAG, "============================== 结束 ========================================");

                                        // 上传指纹数据  获取uuid
                                        fgPwd.append(lastStr);
                                        LgUtil.d(TAG, "fgPwd.length =" + fgPwd.length());

                                        // This comparison only logs; the upload below goes ahead
                                        // either way.
                                        if (fgPwd.length() / 2 == fplength) {
                                            LgUtil.d(TAG, "指纹数据长度一致");
                                        }

                                        showDialog("读取成功，正在添加指纹...");
                                        getUuid(BlueDataUtils.HexStringToBytes(fgPwd.toString()));

                                    } else {

                                        // A non-final packet is appended whole, so each one is
                                        // taken to hold exactly 128 bytes; otherwise the trimming
                                        // of the last packet would be off.
                                        fgPwd.append(bytesstr);
                                        LgUtil.d(TAG, "============================== 第" + fpnumber + "包=============================");
                                        LgUtil.d(TAG, "fgStr =" + bytesstr);
                                        LgUtil.d(TAG, "============================== 结束 ========================================");

                                        // 第五步：发送获取指纹数据指令
                                        fpnumber++;
                                        // The next index is sent as four hex digits; for example
                                        // fpnumber 1 gives "020004040001".
                                        String insstr = "02000404" + String.format("%04x", fpnumber);
                                        LgUtil.d(TAG, "insstr ==" + insstr);

                                        byte[] data = TYBlueDataUtils.parsePassword(BlueDataUtils.HexStringToBytes(insstr));
                                        LgUtil.d(TAG, "data ==" + TYBlueDataUtils.bytesToHexString(data));

                                        bluetoothBinder.writeBluetoothData(data);
                                    }

                                }

                            } else {
                                LgUtil.d(TAG, "========================================== else ==========================================");
                            }

                        }

                        break;
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the activity is finishing, the binder is torn down here, before onDestroy calls
        // release.
        if (isFinishing()) {
            bluetoothBinder.onDestroy();
        }
    }

    /**
     * Writes the bytes to a file and uploads it. getFile always returns the fixed path, so the
     * upload path is always taken.
     */
    public void getUuid(byte[] byteData) {

        filePath = getFile(byteData);

        LgUtil.d(TAG, "getUuid,filePath ==" + filePath);

        if (filePath.isEmpty()) return;

        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(filePath);

        postUuid(pathList);
    }

    /**
     * Builds one multipart part per path, named "image" plus the file name, with an octet-stream
     * body read from the file.
     */
    public void postUuid(ArrayList<String> files) {

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (String str : files) {
            File file = new File(str);
            LgUtil.e("file", file.length() + "");
            builder.addFormDataPart("image" + file.getName(),
                    file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        MultipartBody body = builder.build();

        // The upload runs on the io scheduler and its results come back on the main thread, where
        // the dialog and toasts are handled.
        NetworkRequest.getExtraInstance()
                .uploadFileRx("http://upload.example:6090/", UserUtil.getRCToken(), "1", true, null, body)
                .doOnNext(new Consumer<ArrayList<FileResult>>() {
                    @Override
                    public void accept(ArrayList<FileResult> imageListResult) throws Exception {
                        LgUtil.d(TAG, "postUuid,accept ==");

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<FileResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<FileResult> imageListResult) {

                        // Only the first result is used. An empty list would throw
                        // IndexOutOfBoundsException here, which RxJava routes to onError.
                        LgUtil.d(TAG, "postUuid,onNext ==" + imageListResult.get(0).getUuid());

                        // The uploaded file's uuid registers the fingerprint. The presenter
                        // reports back through operateResultSuccess or operateResultFail.
                        passwordPatchPresenter.addRemoteFingerprintPassword(deviceResult, imageListResult.get(0).getUuid(), nickName, startTime, endTime, looper, "255");

                    }


                    @Override
                    public void onError(Throwable e) {
                        LgUtil.d(TAG, "postUuid,onError ==");
                        // A failed upload closes the progress dialog and shows a toast; the flow
                        // has to be started again from the button.
                        hideDialog();
                        MyToast.show(getApplicationContext(), "上传失败，请重试！", false);
                    }

                    @Override
                    public void onComplete() {
                        LgUtil.d(TAG, "postUuid,onComplete ==");
                    }
                });

    }

    public String getFile(byte[] byteData) {

        // The path is fixed, so each enrollment overwrites the previous file. The parent
        // directories are created when the file does not exist yet.
        String filePath = getFilesDir().getPath() + "/sensetime/interactive_liveness/zhiwen.bin";

        File file = new File(filePath);
        if (!file.exists()) {
            LgUtil.d(TAG, "=========================================getFile else ====================================");
            file.getParentFile().mkdirs();// 创建文件夹
        }

        FileUtil.saveDataToFile(byteData, filePath);

        return filePath;

    }

    @Override
    public void postImageSuccess(ArrayList<FileResult> arrayList) {

        LgUtil.d(TAG, "postImageSuccess,uuid ==" + arrayList.get(0).getUuid());

        String uuid = "77186d60a31e11eeb0c57ddb8ad54d08";

        passwordPatchPresenter.addRemoteFingerprintPassword(deviceResult, uuid, nickName, startTime, endTime, looper, "255");
    }

    @Override
    public void postImageFail(String err) {
        // Only closes the progress dialog; nothing is shown to the user.
        hideDialog();
    }

    /**
     * Passes the device and the password type from the launching intent to
     * EnteringSuccessActivity, then finishes this screen.
     */
    @Override
    public void operateResultSuccess() {
        hideDialog();
        Intent intent = new Intent(this, EnteringSuccessActivity.class);
        intent.putExtra("extra_data", deviceResult);
        intent.putExtra("extra_data2", getIntent().getStringExtra("passwordType"));
        startActivity(intent);
        finish();
    }

    @Override
    public void operateResultFail(String err) {
        // The next button becomes a retry that starts the whole chain again from the authenticate
        // packet.
        idNext.setVisibility(View.VISIBLE);
        idNext.setText("重试");
        hideDialog();
        MyToast.show(this, err, false);
    }

    /**
     * An empty or null list, or a platform before Android M, counts as granted. Otherwise the
     * method returns false at the first permission not granted.
     */
    protected boolean checkPermission(String... permissions) {
        if (permissions == null || permissions.length < 1) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String p : permissions) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
