/*
 * Scans a QR code with a CaptureNewManager bound to the decorated barcode view. Once a code is
 * decoded, it opens ConfigWIFIActivity with that code plus the device id and type received from
 * the caller. The capture manager is created in onCreate, and the lifecycle, state-saving and
 * permission callbacks are forwarded to it, so it must exist before any of them run. The torch
 * button toggles the flash based on a flag that only the torch listener callbacks update.
 */
package com.pelretra.belnevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureNewManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.log.LgUtil;

/**
 * 扫描设备二维码
 */
public class QrCodeAddGatwayActivity extends BaseActivity implements CaptureNewManager.OnScanResultCallBack, DecoratedBarcodeView.TorchListener {
    private static final String TAG = "QrCodeAddGatwayActivity";
    @BindView(R.id.ib_light)
    ImageButton ibLight;

    @BindView(R.id.zxing_barcode_scanner)
    DecoratedBarcodeView barcodeScannerView;

    /**
     * Set only in onTorchOn and onTorchOff, not in the click handler, so the flag and the button
     * icon change only after the view reports the switch.
     */
    private boolean isTorchOn;
    private CaptureNewManager capture;
    private String deviceId;
    private String deviceType;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_qrcode_layout_aty, true);
        ButterKnife.bind(this);
        initCapture(savedInstanceState);
        barcodeScannerView.setTorchListener(this);
        // These extras are only forwarded, so missing ones reach ConfigWIFIActivity as null.
        deviceId = getIntent().getStringExtra("deviceid");
        deviceType = getIntent().getStringExtra("devicetype");
    }


    private void initCapture(Bundle savedInstanceState) {
        capture = new CaptureNewManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.addOnScanResultCallBack(this);
        capture.shouldfinish(false);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    /**
     * Permission results go straight to the capture manager; the superclass is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first, and only keys it does not handle reach the default
        // handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.ib_back, R.id.ib_light})
    public void onViewClicked(View view) {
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
        }
    }

    @Override
    public void result(BarcodeResult result) {
        // A missing result, result object or text counts as a failed scan. The toast and finish
        // are skipped when the activity is already finishing, so repeated callbacks close it only
        // once.
        if (result == null || result.getResult() == null || result.getResult().getText() == null) {
            if (!isFinishing()){
                MyToast.show(getApplicationContext(),"扫描失败,请重试",false);
                finish();
            }
            return;
        }
        // The decoded text goes to the next screen as "gatewayCode", and the two caller extras are
        // passed on under the keys "sensor" and "type".
        String code = result.getResult().getText();
        LgUtil.d(TAG, "startLock: ");
        Intent intent = new Intent(this, ConfigWIFIActivity.class);
        intent.putExtra("gatewayCode", code);
        intent.putExtra("sensor", deviceId);
        intent.putExtra("type", deviceType);
        startActivity(intent);
        // Closing after starting the next screen keeps back navigation from returning to the
        // scanner.
        finish();
    }

    @Override
    public void onTorchOn() {
        ibLight.setImageResource(R.drawable.light_on);
        isTorchOn = true;
    }

    @Override
    public void onTorchOff() {
        ibLight.setImageResource(R.drawable.light_off);
        isTorchOn = false;
    }


}
