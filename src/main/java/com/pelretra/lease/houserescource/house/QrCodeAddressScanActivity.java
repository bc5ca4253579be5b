/*
 * Scans a house QR code and sends the decoded text to QRCodeAddressPresenter to look up an
 * address. decodeSingle takes one result, shows the progress dialog and asks the presenter. On
 * success the address goes back to the caller and the screen finishes; on failure a toast shows
 * and scanning starts again. The camera view is paused and resumed along with the activity.
 */
package com.pelretra.lease.houserescource.house;

import android.content.Intent;
import android.os.Bundle;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.QRCodeAddressResult;
import com.pelretra.custom_view.MyToast;
import com.pelretra.lease.houserescource.house.contract.QRCodeAddressContract;
import com.pelretra.lease.houserescource.house.presenter.QRCodeAddressPresenter;

/**
 * 扫描房屋二维码：识别出的内容向服务器查询地址，查到后以结果码 10002 交回地址（extra_data）
 */
public class QrCodeAddressScanActivity extends BaseActivity implements QRCodeAddressContract.View {
    /**
     * Callers must check for this code, not RESULT_OK, to read the returned address.
     */
    public static final int RESULT_CODE = 10002;

    private DecoratedBarcodeView barcodeView;
    private QRCodeAddressPresenter presenter;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new QRCodeAddressPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_address_scan_layout_aty);
        presenter = getDefaultPresenter();
        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        // The prompt text comes from the caller under PROMPT_MESSAGE.
        barcodeView.setStatusText(getIntent().getStringExtra("PROMPT_MESSAGE"));
        decode();
    }

    private void decode() {
        // decodeSingle delivers one result and then stops, so scanning only continues when decode
        // is called again.
        barcodeView.decodeSingle(result -> {
            showDialog();
            presenter.getQRCodeAddress(result.getText());
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera preview starts and stops with the activity, so it is released while the screen is
        // in the background.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void getQRCodeAddressSuccess(QRCodeAddressResult.AddressData data) {
        hideDialog();
        Intent intent = new Intent();
        intent.putExtra("extra_data", data);
        // The returned AddressData is the same extra_data QRCodeAddressShowActivity reads.
        setResult(RESULT_CODE, intent);
        finish();
    }

    @Override
    public void getQRCodeAddressFail(String fail) {
        hideDialog();
        MyToast.show(getApplicationContext(), fail, false);
        // Re-arms the single-shot scan so the user can try another code.
        decode();
    }
}
