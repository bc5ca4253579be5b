/*
 * Scans a QR code or barcode, either live from the camera or from one image picked from the album,
 * and turns its text into a device id (plus a MAC and Bluetooth name for some formats). The id is
 * first checked through the operators presenter: is the device registered, may the user's carrier
 * bind it, and is it already bound? Only then is it activated through the default presenter. On
 * activation success a worker thread with its own Looper fetches the device info and opens the
 * setup screen that matches the device type. The fields deviceId, mac, btName, loraid and lorakey
 * are shared: the parsing and device-info steps write them, and the start methods read them.
 */
package com.pelretra.belnevia.devices;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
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
import com.pelretra.belnevia.devices.offlinelock.OfflineLockCreateKeyActivity;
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
 * Implements the camera-scan, torch, photo-picker, permission and three presenter view callbacks,
 * so every asynchronous result in the flow comes back into this one activity.
 */
public class QrCodeAddDevicesActivity extends BaseActivity implements CaptureNewManager.OnScanResultCallBack, DecoratedBarcodeView.TorchListener, ActivateDeviceContract.View, TakePhoto.TakeResultListener, InvokeListener, ImageQRCodeContract.View, OperatorsContract.View {
    private static final String TAG = "QrCodeAddDevicesActivity";
    @BindView(R.id.zxing_barcode_scanner)
    DecoratedBarcodeView barcodeScannerView;
    @BindView(R.id.ib_light)
    ImageButton ibLight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_album)
    TextView tvAlbum;
    private CaptureNewManager capture;
    /**
     * Mirrors the real torch state reported by onTorchOn and onTorchOff, not button presses, and
     * picks the direction of the next toggle.
     */
    private boolean isTorchOn;
    private ActivateDevicePresenter activateDevicePresenter;
    /**
     * Set by handlerCode and overwritten by getDeviceInfo. mac and btName are only set by codes
     * that carry '&'-separated fields, and loraid and lorakey only come from the server.
     */
    private String deviceId, btName, mac, loraid, lorakey;
    private TakePhoto takePhoto;
    /**
     * Kept when the TakePhoto permission check answers WAIT, so onRequestPermissionsResult can
     * resume the pending album pick.
     */
    private InvokeParam invokeParam;
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ImageQRCodePresenter imageQRCodePresenter;
    private OperatorsPresenter operatorsPresenter;
    /**
     * Volatile because the worker thread in activateDeviceSuccess writes it and the main-thread
     * Observer callbacks read and clear it.
     */
    private volatile Looper deviceInfoLooper;

    /**
     * Scanned text containing one of these prefixes has it removed, and the remainder, lowercased,
     * becomes the device id.
     */
    private static final String SANDLACUS_PREFIX = "http://www.sandlacus.com/scan.html?did=";
    private static final String LABLEFIND = "http://www.cccf.com.cn/lableFind.jsp?lableCode=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_qrcode_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // Any exception from scanner setup is swallowed, which can leave capture null; each later
        // capture call sits in its own try block for that reason.
        try {
            initCapture(savedInstanceState);
        } catch (Exception e) {
        }
        // Sets up the three presenters that the scan, album and operator callbacks depend on.
        initPresenter();
        initView();
    }

    private void initView() {
        tvTitle.setText("二维码/条码");
        tvAlbum.setVisibility(View.VISIBLE);
        // The tips dialog is shown if either camera or storage permission is denied, and dismissed
        // in onRequestPermissionsResult.
        if (lacksPermissions(this, permissions)) {
            showTipsDialog("该权限将用于摄像头人脸识别/拍照/获取本地相册");
        }
    }

    private void initPresenter() {
        // The default presenter comes from createDefaultPresenter below, which is why this cast to
        // ActivateDevicePresenter holds.
        activateDevicePresenter = (ActivateDevicePresenter) getDefaultPresenter();
        imageQRCodePresenter = (ImageQRCodePresenter) addPresenter(new ImageQRCodePresenter());
        operatorsPresenter = (OperatorsPresenter) addPresenter(new OperatorsPresenter());
    }

    private void initCapture(Bundle savedInstanceState) {
        capture = new CaptureNewManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        // Decoded text arrives in result(BarcodeResult); the torch listener below drives onTorchOn
        // and onTorchOff.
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
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            capture.onPause();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            capture.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new ActivateDevicePresenter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            capture.onSaveInstanceState(outState);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            dimmsTipsDialog();
            capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // The scanner view gets each key first; super handles it only when the view does not
            // consume it.
            return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        } catch (Exception e) {
        }
        return false;
    }

    @OnClick({R.id.ib_back, R.id.ib_light, R.id.tv_album})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.ib_back:
                    finish();
                    break;
                case R.id.ib_light:
                    if (isTorchOn) {
                        barcodeScannerView.setTorchOff();
                    } else {
                        barcodeScannerView.setTorchOn();
                    }
                    break;
                case R.id.tv_album:
                    // A limit of one image means takeSuccess receives at most one picture.
                    getTakePhoto().onPickMultiple(1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Built lazily and wrapped by the invocation handler so that each TakePhoto call first
            // passes through invoke() for a permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void result(BarcodeResult bar) {
        try {
            // A missing result, inner Result or text all show the retry toast and close the
            // screen, unless it is already finishing.
            if (null == bar || null == bar.getResult() || null == bar.getResult().getText()) {
                if (!isFinishing()) {
                    MyToast.show(getApplicationContext(), "扫描失败,请重试", false);
                    finish();
                }
                return;
            }
            String content = bar.getResult().getText();
            if (null == content) {
                if (!isFinishing()) {
                    MyToast.show(getApplicationContext(), "扫描失败,请重试", false);
                    finish();
                }
                return;
            }

            handlerCode(content);
        } catch (Exception e) {
        }
    }

    /**
     * Branches are tested in order and the first match wins. Example: "ABC123&112233445566&RCBT&x"
     * has no prefix or "mac=", so it is split on '&' into four parts, giving deviceId "ABC123",
     * mac "11:22:33:44:55:66" and btName "RCBT". Each path ends in the operators lookup.
     */
    private void handlerCode(String content) {
        LgUtil.d(TAG, "handlerCode:" + content);
        LgUtil.d(TAG, "handlerCode length" + content.length());
        // contains() matches the prefix anywhere in the text, and replace() removes every
        // occurrence.
        if (content.contains(SANDLACUS_PREFIX)) {
            LgUtil.d(TAG, "======沙湖传感器======");
            deviceId = content.replace(SANDLACUS_PREFIX, "").toLowerCase();
        } else if (content.contains(LABLEFIND)) {
            LgUtil.d(TAG, "======烟感======");
            deviceId = content.replace(LABLEFIND, "").toLowerCase();
        } else if (content.contains("mac=")) {
            LgUtil.d(TAG, "======nb门锁-带说明书======");
            LgUtil.e(TAG, "======else if 2======");
            // Needs exactly one "mac=" with text after it, because split drops a trailing empty
            // piece and "xmac=" yields one element.
            String[] split1 = content.split("mac=");
            if (split1.length != 2) {
                MyToast.show(getApplicationContext(), "无法识别设备类型", false);
                return;
            }
            content = split1[1];
            // Without '&' after "mac=", deviceId, mac and btName keep whatever values they already
            // held.
            if (content.contains("&")) {
                String[] split2 = content.split("&");
                // Exactly four fields are required and the fourth is never read; trailing empty
                // fields are dropped by split, so "a&b&c&" counts as three.
                if (split2.length != 4) {
                    MyToast.show(getApplicationContext(), "无法识别设备类型", false);
                    return;
                }
                deviceId = split2[0].toUpperCase();
                String macAddress = split2[1].toUpperCase();
                mac = createMac(macAddress);
                btName = split2[2];
            }
        } else if (content.contains("&")) {
            LgUtil.e(TAG, "======else if 3======");
            LgUtil.d(TAG, "======nb门锁======");
            String[] split = content.split("&");
            if (split.length != 4) {
                MyToast.show(getApplicationContext(), "无法识别设备类型", false);
                return;
            }
            deviceId = split[0].toUpperCase();
            LgUtil.e(TAG, "deviceId ==" + deviceId);
            String macAddress = split[1].toUpperCase();
            LgUtil.e(TAG, "MACAddress ==" + macAddress);
            mac = createMac(macAddress);
            LgUtil.e(TAG, "mac ==" + mac);
            btName = split[2];
            LgUtil.e(TAG, "btName ==" + btName);
        } else if (!content.contains("&") && content.length() == 15) {
            LgUtil.d(TAG, "======手环======");
            deviceId = content.toUpperCase();
        } else if (content.contains("XYL") && content.length() == 14) {
            LgUtil.d(TAG, "====== RCBY10 ======");
            deviceId = content.toLowerCase();
        } else {
            LgUtil.e(TAG, "======else======");
            deviceId = content.toUpperCase();
        }
        LgUtil.e(TAG, "deviceId:" + deviceId);
        // The reply arrives in getOperatorsSuccess or getOperatorsFail.
        operatorsPresenter.getOperators(deviceId);
    }

    /**
     * Colons are inserted from the right so each insertion leaves the earlier indexes unchanged:
     * "112233445566" becomes "1122334455:66", then "11223344:55:66", and finally
     * "11:22:33:44:55:66". Input shorter than 10 characters returns null, and characters past the
     * twelfth stay after the last colon.
     */
    public String createMac(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (str.length() < 10) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str);
        sb.insert(10, ':');
        sb.insert(8, ':');
        sb.insert(6, ':');
        sb.insert(4, ':');
        sb.insert(2, ':');
        return sb.toString();
    }

    @Override
    public void onTorchOn() {
        // The scanner view calls this when the torch turns on; the icon and isTorchOn follow the
        // actual state.
        ibLight.setImageResource(R.drawable.light_on);
        isTorchOn = true;
    }

    @Override
    public void onTorchOff() {
        ibLight.setImageResource(R.drawable.light_off);
        isTorchOn = false;
    }

    @Override
    public void activateDeviceSuccess(final ActiviteDevicesResult result) {
        try {
            // Looper.prepare gives this thread a message queue, which Android needs for Toasts and
            // Handlers created on it. Looper.loop then blocks until quitDeviceInfoLooper stops it
            // from onError or onComplete.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // Stored so quitDeviceInfoLooper can end this thread's loop later.
                    deviceInfoLooper = Looper.myLooper();
                    getDeviceInfo(result);
                    Looper.loop();
                }
            }).start();
        } catch (Exception e) {

        }
    }

    private void startLock(String devicetype, String devicemodel) {
        LgUtil.d(TAG, "startLock: ");
        Intent intent;
        // Model RCLRG11, or any model containing "RC-RLB", opens the LoRa setup; every other lock
        // model opens the WiFi setup.
        if (devicemodel.equals("RCLRG11") || devicemodel.contains("RC-RLB")) {
            intent = new Intent(this, ConfigLORAActivity.class);
        } else {
            intent = new Intent(this, ConfigWIFIActivity.class);
        }
        intent.putExtra("type", devicetype);
        startActivity(intent);
    }

    private void startSensor(String devicetype) {
        try {
            // Starts a second scan for the gateway's code, passing this sensor's id and type as
            // extras to the gateway scan screen.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setCaptureActivity(QrCodeAddGatwayActivity.class)
                    .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                    .setPrompt("请将网关设备二维码对准扫描框")
                    .setCameraId(0)//前置或者后置摄像头
                    .setOrientationLocked(true)
                    .setDesiredBarcodeFormats()
                    .setBeepEnabled(true)
                    .setBarcodeImageEnabled(false)
                    .addExtra("deviceid", deviceId)
                    .addExtra("devicetype", devicetype)
                    .initiateScan();
        } catch (Exception e) {

        }
    }

    /**
     * An empty model shows a toast and closes the screen. Otherwise a six-digit password is built
     * from six SecureRandom digits in 0–9 (for example "042917"; leading zeros are kept because it
     * is a string) and sent with the ids to ScanningDeviceActivity.
     */
    public void startBracelet(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            MyToast.show(getApplicationContext(), "设备型号找不到...", false);
            finish();
            return;
        }
        StringBuilder newPassword = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            newPassword.append(random.nextInt(10));
        }
        ScanDeviceParams params = new ScanDeviceParams();
        params.setDeviceType(DeviceUtil.DeviceType.BRACELET.getName());
        params.setMac(mac);
        params.setDeviceId(deviceId);
        params.setBtname(btName);
        params.setDevicemodel(deviceModel);
        params.setNewpassword(newPassword.toString());

        Intent intent = new Intent(this, ScanningDeviceActivity.class);
        intent.putExtra("extra_data", params);
        startActivity(intent);
        finish();
    }

    /**
     * The device id is set only for models containing "RCWFT", uppercased. LoRa id and key are
     * attached for "RCLRG" models and for "RC-RLB" models except "RC-RLB8-": "RC-RLB5" gets them,
     * "RC-RLB8-A" does not. This method always finishes the screen itself.
     */
    public void startNbLock(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            MyToast.show(getApplicationContext(), "设备型号找不到...", false);
            finish();
            return;
        }
        StringBuilder newPassword = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            newPassword.append(random.nextInt(10));
        }
        ScanDeviceParams params = new ScanDeviceParams();
        params.setDeviceType(DeviceUtil.DeviceType.NBLOCK.getName());
        params.setMac(mac);
        params.setBtname(btName);
        params.setDevicemodel(deviceModel);
        params.setNewpassword(newPassword.toString());
        if (deviceModel.contains("RCWFT")) {
            LgUtil.d(TAG, "deviceId = " + deviceId);
            String str = deviceId.toUpperCase();
            LgUtil.i(TAG, "str =" + str);
            params.setDeviceId(str);
        }
        if (deviceModel.contains("RCLRG") || (deviceModel.contains("RC-RLB") && !deviceModel.contains("RC-RLB8-"))) {
            params.setLoraid(loraid);
            params.setLorakey(lorakey);
            LgUtil.d(TAG, "startNbLock:" + deviceModel);
        }
        Intent intent = new Intent(this, ScanningDeviceActivity.class);
        intent.putExtra("extra_data", params);
        startActivity(intent);
        finish();
    }

    /**
     * Same as startBracelet except the type is NBGATE; the caller relies on this method to close
     * the screen.
     */
    public void startNbGate(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            MyToast.show(getApplicationContext(), "设备型号找不到...", false);
            finish();
            return;
        }
        StringBuilder newPassword = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            newPassword.append(random.nextInt(10));
        }
        ScanDeviceParams params = new ScanDeviceParams();
        params.setDeviceType(DeviceUtil.DeviceType.NBGATE.getName());
        params.setMac(mac);
        params.setDeviceId(deviceId);
        params.setBtname(btName);
        params.setDevicemodel(deviceModel);
        params.setNewpassword(newPassword.toString());
        Intent intent = new Intent(this, ScanningDeviceActivity.class);
        intent.putExtra("extra_data", params);
        startActivity(intent);
        finish();

    }

    /**
     * Door sensors get no password, MAC or Bluetooth name, only id, type and model.
     */
    public void startNbDoorSensor(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            MyToast.show(getApplicationContext(), "设备型号找不到...", false);
            finish();
            return;
        }
        ScanDeviceParams params = new ScanDeviceParams();
        params.setDeviceId(deviceId);
        params.setDeviceType(DeviceUtil.DeviceType.NBDOORSENSOR.getName());
        params.setDevicemodel(deviceModel);
        Intent intent = new Intent(this, ScanningDeviceActivity.class);
        intent.putExtra("extra_data", params);
        startActivity(intent);
        finish();
    }

    /**
     * Sends plain extras rather than ScanDeviceParams, and does not finish; getDeviceInfo closes
     * the screen after calling it.
     */
    public void startOfflineLock() {
        Intent intent = new Intent(this, OfflineLockCreateKeyActivity.class);
        intent.putExtra("deviceType", DeviceUtil.DeviceType.OFFLINELOCK.getName());
        intent.putExtra("deviceId", deviceId);
        startActivity(intent);
    }

    /**
     * 跳转nb智能烟感
     */
    public void startNBSmoke() {
        // Carries only type and id and does not finish itself; the caller in getDeviceInfo does.
        ScanDeviceParams params = new ScanDeviceParams();
        params.setDeviceType(DeviceUtil.DeviceType.NBSMOKE.getName());
        params.setDeviceId(deviceId);
        Intent intent = new Intent(this, ScanningDeviceActivity.class);
        intent.putExtra("extra_data", params);
        startActivity(intent);
    }

    @Override
    public void activateDeviceFail(String error) {
        // Shows the presenter's error text and closes the screen, ending the flow before any
        // device info is fetched.
        MyToast.show(getApplicationContext(), error, false);
        finish();
    }

    @Override
    public void takeSuccess(TResult result) {
        // Only the first image is used. A non-empty original path shows the progress dialog and
        // hands the path to the image decoder, whose text comes back through
        // getImageQRCodeSuccess.
        ArrayList<TImage> images = result.getImages();
        if (null != images && images.size() > 0) {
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

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a permission request is in flight, so the parameters are kept for
        // onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded to TakePhoto.
        if (resultCode == Activity.RESULT_OK) {
            try {
                getTakePhoto().onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getImageQRCodeSuccess(String response) {
        // Text decoded from an album image goes through the same parsing as a camera scan.
        handlerCode(response);
    }

    @Override
    public void getImageQRCodeFail(String error) {
        hideDialog();
        MyToast.show(getApplicationContext(), error, false);
        finish();
    }

    @Override
    public void getOperatorsSuccess(ArrayList<OperatorsResult> response, String deviceId) {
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

        // Each allow flag is copied into OperatorJudgeUtil only when non-null; a null field leaves
        // whatever OperatorJudgeUtil already held.
        if (response.get(0).getAllowyidong() != null) {
            OperatorJudgeUtil.setAllowyidong(response.get(0).getAllowyidong());
        }
        if (response.get(0).getAllowliantong() != null) {
            OperatorJudgeUtil.setAllowliantong(response.get(0).getAllowliantong());
        }
        if (response.get(0).getAllowdianxin() != null) {
            OperatorJudgeUtil.setAllowdianxin(response.get(0).getAllowdianxin());
        }
        // Any code other than "abcd" is treated as a device not yet in stock: the user gets a
        // toast and the screen closes.
        if (!response.get(0).getCode().equals("abcd")) {
            MyToast.show(getApplicationContext(), "设备未入库，请联系管理员", false);
            if (!isFinishing()) {
                finish();
            }
            return;
        }

        // The account username is passed to checkOperator, whose answer ("mobile", "unicom" or
        // "telecom") is compared with each carrier flag below.
        String number = UserUtil.getUsername();
        // 如果不允许移动用户绑定，而且该用户号码为移动用户
        if (!OperatorJudgeUtil.getAllowyidong().isEmpty()
                && OperatorJudgeUtil.getAllowyidong().equals("false")
                && OperatorJudgeUtil.checkOperator(number).equals("mobile")) {
            // The toast prefixes the shared rejection string with the carrier's name.
            MyToast.show(getApplicationContext(), "移动" + getString(R.string.text_operator_reject_binding), false);
            if (!isFinishing()) {
                finish();
            }
            return;
        }
        // 如果不允许联通用户绑定，而且该用户号码为联通用户
        if (!OperatorJudgeUtil.getAllowliantong().isEmpty()
                && OperatorJudgeUtil.getAllowliantong().equals("false")
                && OperatorJudgeUtil.checkOperator(number).equals("unicom")) {
            MyToast.show(getApplicationContext(), "联通" + getString(R.string.text_operator_reject_binding), false);
            if (!isFinishing()) {
                finish();
            }
            return;
        }
        // 如果不允许电信用户绑定，而且该用户号码为电信用户
        if (!OperatorJudgeUtil.getAllowdianxin().isEmpty()
                && OperatorJudgeUtil.getAllowdianxin().equals("false")
                && OperatorJudgeUtil.checkOperator(number).equals("telecom")) {
            MyToast.show(getApplicationContext(), "电信" + getString(R.string.text_operator_reject_binding), false);
            if (!isFinishing()) {
                finish();
            }
            return;
        }
        // The id is lowercased here to match the form sent to activateDevice below.
        boolean deviceIsExit = DeviceUtil.deviceIsExit(deviceId.toLowerCase());
        if (deviceIsExit) {//再次绑定设备
            MyToast.show(getApplicationContext(), "您已添加过此设备，如需重新绑定，请解绑该设备。", false, 1);
            if (!isFinishing()) {
                finish();
            }
            return;
        }

        // Success leads to activateDeviceSuccess, failure to activateDeviceFail.
        activateDevicePresenter.activateDevice(deviceId.toLowerCase(), UserUtil.getGps(), UserUtil.getLocationJson());

    }

    @Override
    public void getOperatorsFail(String fail) {
        // Every operator failure, including an empty list passed from getOperatorsSuccess, shows
        // the same invalid-device toast.
        LgUtil.e(TAG, "getOperatorsFail：" + "=error=" + fail);
        MyToast.show(this, "无效设备", false);
        if (!isFinishing()) {
            finish();
        }
    }


    /**
     * The field is read and nulled first, so a second call finds null and does nothing. quitSafely
     * lets messages already due run, then loop() returns and the worker thread ends.
     */
    private void quitDeviceInfoLooper() {
        Looper looper = deviceInfoLooper;
        deviceInfoLooper = null;
        if (looper != null) {
            looper.quitSafely();
        }
    }

    /**
     * Returns true at the first denied permission, and false for an empty array.
     */
    public boolean lacksPermissions(Context mContexts, String[] permissions) {
        for (String permission : permissions) {
            if (lacksPermission(mContexts, permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private boolean lacksPermission(Context mContexts, String permission) {
        return ContextCompat.checkSelfPermission(mContexts, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * 获取设备信息
     */
    private void getDeviceInfo(final ActiviteDevicesResult result) {
        // Requests the device info with the user token and the id and type from activation. map
        // keeps only the first entry, and doOnNext routes on the upstream thread, before
        // observeOn. The main-thread Observer only logs and quits the worker Looper.
        LgUtil.d(TAG, "getDeviceInfo():");
        NetworkRequest.getMainInstance()
                .getDeviceInfo(UserUtil.getRCToken(), result.getDeviceid(), result.getDevicetype())
                .map(new Function<ArrayList<DeviceResult>, DeviceResult>() {
                    @Override
                    public DeviceResult apply(ArrayList<DeviceResult> deviceResults) throws Exception {
                        // An empty list makes get(0) throw; RxJava sends that to onError, which
                        // shows a toast, closes the screen and quits the Looper.
                        return deviceResults.get(0);
                    }
                }).doOnNext(new Consumer<DeviceResult>() {
            @Override
            public void accept(DeviceResult deviceResult) throws Exception {
                LgUtil.d(TAG, "getDeviceInfo():" + new Gson().toJson(deviceResult));
                // Stores the result through BluDeviceResult.setDeviceResult before any routing
                // happens.
                BluDeviceResult.setDeviceResult(deviceResult);
                // No owner means the device is unclaimed. The server's id, LoRa id and key
                // overwrite the scanned values, so the start methods send what the server
                // returned.
                if (deviceResult.getOwner() == null) {
                    deviceId = deviceResult.getDeviceid();
                    String devicetype = deviceResult.getDevicetype();
                    String devicemodel = deviceResult.getDevicemodel();
                    loraid = deviceResult.getLoraid();
                    lorakey = deviceResult.getLorakey();
                    LgUtil.d(TAG, "loraid == " + loraid);
                    LgUtil.d(TAG, "lorakey == " + (TextUtils.isEmpty(lorakey) ? "empty" : "***"));
                    LgUtil.d(TAG, "devicetype == " + devicetype);
                    // SMOKE, WATER, WINDOW, INFRARED, NBSMOKE, LOCK and OFFLINELOCK are finished
                    // here. NBDOORSENSOR, NBGATE and BRACELET close inside their start methods. An
                    // unknown type opens nothing and leaves the screen open.
                    switch (DeviceUtil.getDeviceEnum(devicetype)) {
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
                            startLock(devicetype, devicemodel);
                            finish();
                            break;
                        case NBLOCK:
                            startNbLock(deviceResult.getDevicemodel());
                            if (deviceResult.getDevicemodel().contains("RCWFT")) {
                                finish();
                            }
                            break;
                        case NBDOORSENSOR:
                            startNbDoorSensor(deviceResult.getDevicemodel());
                            break;
                        case NBGATE:
                            startNbGate(deviceResult.getDevicemodel());
                            break;
                        case OFFLINELOCK:
                            startOfflineLock();
                            finish();
                            break;
                        case BRACELET:
                            startBracelet(deviceResult.getDevicemodel());
                            break;
                        default:
                            break;
                    }
                } else if (deviceResult.getOwner() != null || !deviceResult.getOwner().equals("")) {
                    MyToast.show(QrCodeAddDevicesActivity.this, "已存在管理员,请恢复出厂设置后再重试!", false);
                    finish();
                    return;
                }
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DeviceResult deviceResult) {
                        LgUtil.d(TAG, "getDeviceInfo()-onNext()--2:" + new Gson().toJson(deviceResult));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // NetWorkExceptionAPIs turns the error into a message to show; the screen
                        // closes and the worker Looper is quit.
                        String msg = NetWorkExceptionAPIs.getErrorMsg(e);
                        MyToast.show(QrCodeAddDevicesActivity.this, msg, false);
                        LgUtil.d(TAG, "getDeviceInfo()-onError():" + msg);
                        finish();
                        quitDeviceInfoLooper();
                    }

                    @Override
                    public void onComplete() {
                        // A normal completion also ends the worker thread's Looper.
                        quitDeviceInfoLooper();
                    }
                });
    }
}
