/*
 * Scans a device QR code from the camera or from an album image, parses the text into a device id
 * and, for Bluetooth-style codes, a MAC and name, then looks up the device's operators record.
 * getOperatorsSuccess checks the carrier flags against the logged-in user's number and whether the
 * device is already added, then asks the activate presenter to activate it. activateDeviceSuccess
 * starts a background thread with its own Looper that fetches device info and opens a setup screen
 * chosen by device type. The fields deviceId, mac and btName are written by handlerCode and read
 * later by the start methods, so parsing must come before activation. On most failures the
 * activity shows a toast and finishes.
 */
package com.pelretra.belnevia.devices;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureNewManager;
import com.journeyapps.barcodescanner.DecoratedNweBarcodeView;
import com.pelretra.btlib.utils.BluDeviceResult;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.bean.result.ActiviteDevicesResult;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.OperatorsResult;
import com.pelretra.belnevia.devices.devcontract.ActivateDeviceContract;
import com.pelretra.belnevia.devices.devcontract.ImageQRCodeContract;
import com.pelretra.belnevia.devices.devpresenter.ActivateDevicePresenter;
import com.pelretra.belnevia.devices.devpresenter.ImageQRCodePresenter;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.personal.contract.OperatorsContract;
import com.pelretra.belnevia.personal.presenter.OperatorsPresenter;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.OperatorJudgeUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

/**
 * The implemented interfaces supply the callbacks for each stage: scan results, torch state,
 * activation, album picking and its permission check, image decoding and operator lookup.
 */
public class QrCodeNewAddDevicesActivity extends BaseActivity implements CaptureNewManager
        .OnScanResultCallBack,
        DecoratedNweBarcodeView.TorchListener, ActivateDeviceContract.View, TakePhoto
        .TakeResultListener, InvokeListener, ImageQRCodeContract.View,
        OperatorsContract.View {

    /**
     * Same text as the tag that getOperatorsFail passes directly, so both log under one tag.
     */
    private static final String TAG = "QrCodeAddDevicesActivity";
    /**
     * Set by handlerCode from the scanned text, replaced in getDeviceInfo with the server's id,
     * and read by the start methods when they build setup params.
     */
    private String deviceId;
    /**
     * Colon-separated MAC from createMac for codes with '&' fields; otherwise it keeps its earlier
     * value, null on the first scan. Passed to NB lock and gate setup.
     */
    private String mac;
    /**
     * Third '&'-separated field of a Bluetooth-style code, passed to NB lock and gate setup.
     */
    private String btName;

    private ActivateDevicePresenter activateDevicePresenter;
    private ImageQRCodePresenter imageQRCodePresenter;
    private OperatorsPresenter operatorsPresenter;
    /**
     * Looper of the device-info thread. It is volatile because that thread writes it, while
     * quitDeviceInfoLooper reads and clears it on the main thread, where the Observer callbacks
     * run.
     */
    private volatile Looper deviceInfoLooper;
    @BindView(R.id.zxing_barcode_scanner)
    DecoratedNweBarcodeView barcodeScannerView;
    @BindView(R.id.ib_light)
    ImageButton ibLight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_album)
    TextView tvAlbum;

    private CaptureNewManager capture;
    /**
     * Mirrors the state last reported to onTorchOn or onTorchOff, so the light button toggles from
     * what the scanner view reported rather than from counting clicks.
     */
    private boolean isTorchOn;
    private TakePhoto takePhoto;
    /**
     * Stored by invoke when the album permission check must wait, then handed back to
     * PermissionManager in onRequestPermissionsResult so the pick can go on.
     */
    private InvokeParam invokeParam;

    /**
     * Read only by initView, to decide whether the explanation dialog appears.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * When a code contains this prefix, every occurrence is removed and the rest, lower-cased,
     * becomes the device id.
     */
    private static final String SANDLACUS_PREFIX = "http://www.scan-portal.example/scan.html?did=";
    /**
     * Handled like the prefix above: it is stripped and the remainder is lower-cased as the device
     * id.
     */
    private static final String LABLEFIND = "http://www.cccf.com.cn/lableFind.jsp?lableCode=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up, content is laid out behind a transparent status bar so the camera
        // preview fills the screen.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.scan_qrcode_new_layout_aty, true);
        ButterKnife.bind(this);
        // initCapture needs the views bound by ButterKnife, so it runs after bind. A failure is
        // swallowed and may leave capture null, which is why every later capture call sits in its
        // own try.
        try {
            initCapture(savedInstanceState);
        } catch (Exception ignored) {
        }
        // The presenters must exist before any camera or album result reaches handlerCode.
        initPresenter();
        initView();
    }

    private void initView() {
        tvTitle.setText("扫一扫");
        tvAlbum.setVisibility(View.VISIBLE);
        // The dialog only explains the permissions; onRequestPermissionsResult dismisses it.
        if (lacksPermissions(QrCodeNewAddDevicesActivity.this, permissions)) {
            showTipsDialog("该权限将用于摄像头人脸识别/拍照/获取本地相册");
        }
    }

    private void initPresenter() {
        // createDefaultPresenter below builds an ActivateDevicePresenter, the type this field
        // holds.
        activateDevicePresenter = getDefaultPresenter();
        imageQRCodePresenter = addPresenter(new ImageQRCodePresenter());
        operatorsPresenter = addPresenter(new OperatorsPresenter());
    }

    //配置二维码扫描
    private void initCapture(Bundle savedInstanceState) {
        // The callback added here sends each decode to result, and the torch listener keeps
        // ibLight in step with the flash.
        capture = new CaptureNewManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.addOnScanResultCallBack(this);
        capture.shouldfinish(false);
        capture.decode();
        barcodeScannerView.setTorchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            capture.onResume();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            capture.onPause();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            capture.onDestroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Unchecked cast: the caller's type parameter is trusted to match ActivateDevicePresenter.
        return (P) new ActivateDevicePresenter();
    }

    /**
     * 回调
     * 保存二维码识别后的状态，可以不调用
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            capture.onSaveInstanceState(outState);
        } catch (Exception ignored) {
        }

    }

    /**
     * 回调
     * 重写上述方法实现权限回调
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限数组
     * @param grantResults 授权结果(有可能多个权限同时授权)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result goes to both the camera manager and the TakePhoto flow, since
        // either may have asked. Passing the invokeParam stored by invoke lets a waiting album
        // pick run once access is granted.
        try {
            dimmsTipsDialog();
            capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
            //以下为扫二维码相册添加
            PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult
                    (requestCode, permissions, grantResults);
            PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // The scanner view gets the first chance at a key press. If it throws, the key is
            // reported as not handled.
            return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            return false;
        }
    }

    @OnClick({R.id.ib_back, R.id.ib_light, R.id.tv_album})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.ib_back:
                    finish();
                    break;
                case R.id.ib_light:
                    // Toggles from the last reported state. The icon and flag change only when the
                    // view calls back onTorchOn or onTorchOff.
                    if (isTorchOn) {
                        barcodeScannerView.setTorchOff();
                    } else {
                        barcodeScannerView.setTorchOn();
                    }
                    break;
                case R.id.tv_album:
                    // Limits the album pick to one image. The result comes back through
                    // onActivityResult and then takeSuccess.
                    getTakePhoto().onPickMultiple(1);
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Created lazily and wrapped by TakePhotoInvocationHandler, so calls pass through invoke for
     * the permission check before they run.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl
                    (this, this));
        }
        return takePhoto;
    }

    @Override
    public void result(BarcodeResult result) {
        // A missing result, decoded result or text each gives the same retry toast and closes the
        // screen unless it is already finishing. Only non-null text reaches handlerCode.
        try {
            if (result != null) {
                if (result.getResult() != null) {
                    if (result.getResult().getText() != null) {
                        String code = result.getResult().getText();
                        if (code == null) {
                            if (!isFinishing()) {
                                MyToast.show(getApplicationContext(), "扫描失败,请重试", false);
                                finish();
                            }
                        } else {
                            handlerCode(code);
                        }
                    } else {
                        if (!isFinishing()) {
                            MyToast.show(getApplicationContext(), "扫描失败,请重试", false);
                            finish();
                        }
                    }
                } else {
                    if (!isFinishing()) {
                        MyToast.show(getApplicationContext(), "扫描失败,请重试", false);
                        finish();
                    }
                }
            } else {
                if (!isFinishing()) {
                    MyToast.show(getApplicationContext(), "扫描失败,请重试", false);
                    finish();
                }
            }
        } catch (Exception ignored) {

        }
    }

    @SuppressLint("LongLogTag")
    private void handlerCode(String code) {
        LgUtil.e(TAG, "handlerCode:" + code);
        if (code.contains(SANDLACUS_PREFIX)) {
            deviceId = code.replace(SANDLACUS_PREFIX, "").toLowerCase();
        } else if (code.contains(LABLEFIND)) {
            deviceId = code.replace(LABLEFIND, "").toLowerCase();
        } else if (code.contains("mac=")) {  //蓝牙设备
            // The split yields exactly two parts only when 'mac=' occurs once with text after it.
            // For 'xmac=' the trailing empty part is dropped, so the length is 1 and the code is
            // rejected.
            String[] contentSplit = code.split("mac=");
            if (contentSplit.length == 2) {
                String content = contentSplit[1];
                // If the text after 'mac=' has no '&', no field is set and the lookup still runs
                // with deviceId's earlier value.
                if (content.contains("&")) {
                    String[] split = content.split("&");
                    if (split.length == 4) {
                        deviceId = split[0].toUpperCase();
                        String MACAddress = split[1].toUpperCase();
                        mac = createMac(MACAddress);
                        btName = split[2];
                    } else {
                        MyToast.show(getApplicationContext(), "无法识别设备类型", false);
                        return;
                    }
                }
            } else {
                MyToast.show(getApplicationContext(), "无法识别设备类型", false);
                return;
            }

        } else if (code.contains("&")) {  //蓝牙设备
            // String.split drops trailing empty strings, so 'a&b&c&' gives three fields and is
            // rejected.
            String[] split = code.split("&");
            if (split.length == 4) {
                deviceId = split[0].toUpperCase();
                String MACAddress = split[1].toUpperCase();
                mac = createMac(MACAddress);
                btName = split[2];
            } else {
                MyToast.show(getApplicationContext(), "无法识别设备类型", false);
                return;
            }
        } else {
            // Plain codes are upper-cased here, but the operator checks and activation later use
            // the lower-cased form.
            deviceId = code.toUpperCase();
        }
        // The answer arrives in getOperatorsSuccess or getOperatorsFail.
        operatorsPresenter.getOperators(deviceId);
    }

    /**
     * Inserts colons from the highest offset down so the lower offsets stay valid: 'A1B2C3D4E5F6'
     * becomes 'A1:B2:C3:D4:E5:F6'. Null or fewer than 10 characters returns null. Exactly 10
     * characters give 'A1:B2:C3:D4:E5:', and characters past the twelfth stay joined to the last
     * pair.
     */
    public String createMac(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }

        if (address.length() < 10) {
            return null;
        }
        StringBuilder sb = new StringBuilder(address);
        sb.insert(10, ":");
        sb.insert(8, ":");
        sb.insert(6, ":");
        sb.insert(4, ":");
        sb.insert(2, ":");
        return sb.toString();
    }

    @Override
    public void onTorchOn() {
        // Called by the scanner view, not by the click handler, so the icon follows the real torch
        // state.
        ibLight.setImageResource(R.drawable.light_on);
        isTorchOn = true;
    }

    @Override
    public void onTorchOff() {
        ibLight.setImageResource(R.drawable.light_off);
        isTorchOn = false;
    }

    /**
     * 设备激活成功回调
     *
     * @param result
     */
    @Override
    public void activateDeviceSuccess(ActiviteDevicesResult result) {
        // The try covers only creating and starting the thread; exceptions inside run are not
        // caught here.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The background thread gets its own Looper, so the toasts and finish() calls
                    // in getDeviceInfo can run there. The looper quits when the request ends.
                    Looper.prepare();
                    // Stored before the request goes out so a terminal event can find this Looper
                    // and quit it.
                    deviceInfoLooper = Looper.myLooper();
                    getDeviceInfo(result);
                    // Blocks this thread until quitDeviceInfoLooper ends the loop from onComplete
                    // or onError.
                    Looper.loop();
                }
            }).start();
        } catch (Exception ignored) {
        }
    }

    /**
     * 根据type类型启动设备添加页面
     *
     * @param devicetype
     */
    private void startLock(String devicetype) {
        LgUtil.d(TAG, "startLock: ");
        // The device type is the only extra the WiFi setup screen receives.
        Intent intent2 = new Intent(this, ConfigWIFIActivity.class);
        intent2.putExtra("type", devicetype);
        startActivity(intent2);
    }

    private void startSensor(String devicetype) {
        try {
            // Starts a second scan, for the gateway's code, in QrCodeAddGatwayActivity, carrying
            // this sensor's id and type as extras. The caller in getDeviceInfo finishes this
            // screen right after.
            new IntentIntegrator(this)
                    .setCaptureActivity(QrCodeAddGatwayActivity.class)
                    .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                    .setPrompt("请将网关设备二维码对准扫描框")
                    .setCameraId(0)
                    .setOrientationLocked(true)
                    .setDesiredBarcodeFormats()
                    .setBeepEnabled(true)
                    .setBarcodeImageEnabled(false)
                    .addExtra("deviceid", deviceId)
                    .addExtra("devicetype", devicetype)
                    .initiateScan();
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds setup params with a new six-digit password, where each digit is 0 to 9 from
     * SecureRandom (for example '048213'), plus the scanned mac and btName. A model containing
     * 'RCWFG' opens the WiFi lock setup, and any other model opens ScanningNewDeviceActivity. An
     * empty model toasts and closes.
     */
    public void startNbLock(String deviceModel) {
        if (!TextUtils.isEmpty(deviceModel)) {
            StringBuilder newPassword = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 6; i++) {
                newPassword.append(random.nextInt(10));
            }
            ScanDeviceParams Params = new ScanDeviceParams();
            Params.setDeviceType(DeviceUtil.DeviceType.NBLOCK.getName());
            Params.setMac(mac);
            Params.setBtname(btName);
            Params.setDevicemodel(deviceModel);
            Params.setNewpassword(newPassword.toString());
            // The device id is passed only for RCWFT models, upper-cased, as in
            // QrCodeAddDevicesActivity.
            if (deviceModel.contains("RCWFT")) {
                Params.setDeviceId(deviceId.toUpperCase());
            }
            LgUtil.d(TAG, "startNbLock:" + deviceModel);
            if (deviceModel.contains("RCWFG")) {  //是wifi锁
                Intent intent = new Intent(this, LockConfigWIFINewActivity.class);
                intent.putExtra("extra_data", Params);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ScanningNewDeviceActivity.class);
                intent.putExtra("extra_data", Params);
                startActivity(intent);
            }
            // This method closes the screen itself, so getDeviceInfo does not call finish after
            // it.
            finish();
        } else {
            MyToast.show(getApplicationContext(), "设备型号找不到...", false);
            finish();
        }
    }

    /**
     * Uses the same random six-digit password as startNbLock, but always sends deviceId as stored
     * and always opens ScanningDeviceActivity. It finishes on both paths.
     */
    public void startNbGate(String devicemodel) {
        if (!TextUtils.isEmpty(devicemodel)) {
            StringBuilder newPassword = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 6; i++) {
                newPassword.append(random.nextInt(10));
            }
            ScanDeviceParams Params = new ScanDeviceParams();
            Params.setDeviceType(DeviceUtil.DeviceType.NBGATE.getName());
            Params.setMac(mac);
            Params.setDeviceId(deviceId);
            Params.setBtname(btName);
            Params.setDevicemodel(devicemodel);
            Params.setNewpassword(newPassword.toString());

            Intent intent = new Intent(this, ScanningDeviceActivity.class);
            intent.putExtra("extra_data", Params);
            startActivity(intent);
            finish();
        } else {
            MyToast.show(getApplicationContext(), "设备型号找不到...", false);
            finish();
        }

    }

    /**
     * Sends no password, MAC or Bluetooth name, only the id, type and model.
     */
    public void startNbDoorSensor(String deviceModel) {
        if (!TextUtils.isEmpty(deviceModel)) {
            ScanDeviceParams Params = new ScanDeviceParams();
            Params.setDeviceId(deviceId);
            Params.setDeviceType(DeviceUtil.DeviceType.NBDOORSENSOR.getName());
            Params.setDevicemodel(deviceModel);
            Intent intent = new Intent(this, ScanningDeviceActivity.class);
            intent.putExtra("extra_data", Params);
            startActivity(intent);
            finish();
        } else {
            MyToast.show(getApplicationContext(), "设备型号找不到...", false);
            finish();
        }
    }

    /**
     * Sends plain extras instead of ScanDeviceParams and does not finish; getDeviceInfo finishes
     * after calling it.
     */
    public void startOfflineLock() {
        Intent intent = new Intent(this, com.pelretra.belnevia.devices.offlinelock.OfflineLockCreateKeyActivity.class);
        intent.putExtra("deviceType", DeviceUtil.DeviceType.OFFLINELOCK.getName());
        intent.putExtra("deviceId", deviceId);
        startActivity(intent);
    }


    /**
     * Sends only the type and id. getDeviceInfo finishes after calling it.
     */
    public void startNBSmoke() {
        ScanDeviceParams mScanDeviceParams = new ScanDeviceParams();
        mScanDeviceParams.setDeviceType(DeviceUtil.DeviceType.NBSMOKE.getName());
        mScanDeviceParams.setDeviceId(deviceId);
        Intent intent = new Intent(this, ScanningDeviceActivity.class);
        intent.putExtra("extra_data", mScanDeviceParams);
        startActivity(intent);
    }

    @Override
    public void activateDeviceFail(String error) {
        // The presenter's error text is shown as it is before the screen closes.
        MyToast.show(getApplicationContext(), error, false);
        finish();
    }

    @Override
    public void takeSuccess(TResult result) {
        // 图片选择回调
        ArrayList<TImage> images = result.getImages();
        // Only the first picked image is decoded. A missing path does nothing and leaves the
        // loading dialog unshown.
        if (images != null && images.size() > 0) {
            TImage tImage = images.get(0);
            String originalPath = tImage.getOriginalPath();
            if (!TextUtils.isEmpty(originalPath)) {
                showDialog();
                imageQRCodePresenter.scanImageQrCode(originalPath);
            }
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    /**
     * 相册授权回调
     *
     * @param invokeParam
     * @return
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a runtime request is pending. Saving invokeParam lets
        // onRequestPermissionsResult replay the pick once it is answered.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of
                (this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded, so a cancelled pick never reaches TakePhoto from here.
        if (resultCode == RESULT_OK) {
            //相册扫描二维码
            try {
                getTakePhoto().onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getImageQRCodeSuccess(String code) {
        // Text decoded from an album image takes the same parsing path as a camera scan.
        handlerCode(code);
    }

    @Override
    public void getImageQRCodeFail(String error) {
        hideDialog();
        MyToast.show(getApplicationContext(), error, false);
        finish();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void getOperatorsSuccess(ArrayList<OperatorsResult> response, String deviceId) {
        // Only the first entry is used. A null list or a null first entry returns quietly and
        // leaves the screen open, while an empty list goes through getOperatorsFail.
        if (response == null) {
            return;
        }
        if (response.isEmpty()) {
            getOperatorsFail("empty operators");
            return;
        }
        if (response.get(0) == null) {
            return;
        }
        LgUtil.d(TAG, "getOperatorsSuccess:" + new Gson().toJson(response.get(0)));
        // Each flag replaces the stored OperatorJudgeUtil value only when present, so an absent
        // flag keeps the value from an earlier lookup.
        if (response.get(0).getAllowyidong() != null) {
            OperatorJudgeUtil.setAllowyidong(response.get(0).getAllowyidong());
        }
        if (response.get(0).getAllowliantong() != null) {
            OperatorJudgeUtil.setAllowliantong(response.get(0).getAllowliantong());
        }
        if (response.get(0).getAllowdianxin() != null) {
            OperatorJudgeUtil.setAllowdianxin(response.get(0).getAllowdianxin());
        }
        // Any other code shows the not-in-stock message and closes.
        if (response.get(0).getCode().equals("abcd")) {
            String number = UserUtil.getUsername();
            // A carrier blocks binding when its flag is 'false' and the user's number is
            // classified as that carrier. For example, allowyidong 'false' with checkOperator
            // returning 'mobile' stops here.
            if (!OperatorJudgeUtil.getAllowyidong().isEmpty() && OperatorJudgeUtil.getAllowyidong().equals("false") && OperatorJudgeUtil.checkOperator(number).equals("mobile")) {
                MyToast.show(getApplicationContext(), "移动" + getString(R.string.text_operator_reject_binding), false);
                if (!isFinishing()) {
                    finish();
                }
                return;
            }
            if (!OperatorJudgeUtil.getAllowliantong().isEmpty() && OperatorJudgeUtil.getAllowliantong().equals("false") && OperatorJudgeUtil.checkOperator(number).equals("unicom")) {
                MyToast.show(getApplicationContext(), "联通" + getString(R.string.text_operator_reject_binding), false);
                if (!isFinishing()) {
                    finish();
                }
                return;
            }
            if (!OperatorJudgeUtil.getAllowdianxin().isEmpty() && OperatorJudgeUtil.getAllowdianxin().equals("false") && OperatorJudgeUtil.checkOperator(number).equals("telecom")) {
                MyToast.show(getApplicationContext(), "电信" + getString(R.string.text_operator_reject_binding), false);
                if (!isFinishing()) {
                    finish();
                }
                return;
            }

            // The lower-cased id used for the duplicate check is the same form sent to
            // activateDevice.
            if (DeviceUtil.deviceIsExit(deviceId.toLowerCase())) {
                MyToast.show(getApplicationContext(), "您已添加过此设备，如需重新绑定，请解绑该设备。", false, 1);
                if (!isFinishing()) {
                    finish();
                }
                return;
            }
            // Success continues in activateDeviceSuccess, failure in activateDeviceFail.
            activateDevicePresenter.activateDevice(deviceId.toLowerCase(), UserUtil.getGps(), UserUtil.getLocationJson());
        } else {
            MyToast.show(getApplicationContext(), "设备未入库，请联系管理员", false);
            if (!isFinishing()) {
                finish();
            }
        }

    }


    @SuppressLint("LongLogTag")
    @Override
    public void getOperatorsFail(String fail) {
        // Also reached from getOperatorsSuccess when the list is empty.
        LgUtil.e("QrCodeAddDevicesActivity", "getOperatorsFail：=error=" + fail);
        MyToast.show(this, "无效设备", false);
        if (!isFinishing()) {
            finish();
        }
    }

    private void quitDeviceInfoLooper() {
        // Reads and clears the field before quitting, so a second terminal call finds null and
        // does nothing. The quit lets messages already due run before Looper.loop returns.
        Looper looper = deviceInfoLooper;
        deviceInfoLooper = null;
        if (looper != null) {
            looper.quitSafely();
        }
    }

    /**
     * 判断是否缺少任一权限
     *
     * @param permissions
     * @return
     */
    public boolean lacksPermissions(Context mContexts, String[] permissions) {
        // Returns true at the first denied permission. An empty array returns false.
        for (String permission : permissions) {
            if (lacksPermission(mContexts, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否缺少权限
     *
     * @param permission
     * @return
     */
    private boolean lacksPermission(Context mContexts, String permission) {
        return ContextCompat.checkSelfPermission(mContexts, permission) ==
                PackageManager.PERMISSION_DENIED;
    }


    /**
     * 根据设备类型deviceType获取设备详情
     */
    @SuppressLint("CheckResult")
    private void getDeviceInfo(ActiviteDevicesResult result) {
        // Runs on the thread started by activateDeviceSuccess. The first entry of the returned
        // list is taken; if the list is empty, get(0) throws and the error reaches onError.
        // doOnNext does the routing before observeOn, so it runs on the thread that emits the
        // response, and only the Observer callbacks run on the main thread.
        NetworkRequest.getMainInstance()
                .getDeviceInfo(UserUtil.getRCToken(), result.getDeviceid(), result.getDevicetype())
                .map(new Function<ArrayList<DeviceResult>, DeviceResult>() {
                    @Override
                    public DeviceResult apply(ArrayList<DeviceResult> results) throws Exception {
                        return results.get(0);
                    }
                })
                .doOnNext(new Consumer<DeviceResult>() {
                    @Override
                    public void accept(DeviceResult results) throws Exception {
                        LgUtil.d(TAG, "getDeviceInfo():" +
                                new Gson().toJson(results));
                        // The device is stored in BluDeviceResult before any setup screen is
                        // opened.
                        BluDeviceResult.setDeviceResult(results);
                        // A device with no owner is routed by type. NB lock, door sensor and gate
                        // finish inside their start methods, the other known types finish here,
                        // and an unknown type leaves the screen open.
                        if (results.getOwner() == null) {
                            // Replaces the scanned id with the server's, which the start methods
                            // then send on.
                            deviceId = results.getDeviceid();
                            String devicetype = results.getDevicetype();
                            DeviceUtil.DeviceType deviceType = DeviceUtil.getDeviceEnum
                                    (devicetype);
                            switch (deviceType) {
                                case SMOKE:
                                case WATER:
                                case WINDOW:
                                case INFRARED:
                                    startSensor(devicetype);
                                    finish();
                                    break;
                                case NBSMOKE:
                                    startNBSmoke();
                                    finish();
                                    break;
                                case LOCK:
                                    startLock(devicetype);
                                    finish();
                                    break;
                                case NBLOCK:
                                    startNbLock(results.getDevicemodel());
                                    break;
                                case NBDOORSENSOR:
                                    startNbDoorSensor(results.getDevicemodel());
                                    break;
                                case NBGATE:
                                    startNbGate(results.getDevicemodel());
                                    break;
                                case OFFLINELOCK:
                                    startOfflineLock();
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        } else if (results.getOwner() != null || !results.getOwner().equals("")) {
                            MyToast.show(QrCodeNewAddDevicesActivity.this, "已存在管理员,请恢复出厂设置后再重试!", false);
                            finish();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onNext(DeviceResult results) {
                        LgUtil.d(TAG, "getDeviceInfo()-onNext()--2:" +
                                new Gson().toJson(results));
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onError(Throwable e) {
                        // Shows the mapped error, closes the screen and releases the background
                        // Looper so its thread can end.
                        String errorMsg = NetWorkExceptionAPIs.getErrorMsg(e);
                        MyToast.show(QrCodeNewAddDevicesActivity.this, errorMsg, false);
                        LgUtil.d(TAG, "getDeviceInfo()-onError():" +
                                errorMsg);
                        finish();
                        quitDeviceInfoLooper();
                    }

                    @Override
                    public void onComplete() {
                        // Releases the background Looper so the thread started in
                        // activateDeviceSuccess can return.
                        quitDeviceInfoLooper();
                    }
                });
    }
}
