/*
 * Debug screen that encrypts or decrypts a hex string with the key BlueDataUtils.getAesKey derives
 * from the typed text, and shows the result as hex. Back and both action buttons share one
 * handler. Back closes the screen; otherwise key and data are read fresh on each press and the
 * chosen operation runs. A null result shows an error message in place of hex.
 */
package com.pelretra.belnevia;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.utils.CXAESUtil;

/**
 * 关于AES（调试）：用蓝牙数据的 AES 密钥（由设备ID补齐 16 字节）加密或解密一段十六进制数据
 */
public class AesActvity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_key)
    EditText edKey;
    @BindView(R.id.ed_data)
    EditText edData;
    @BindView(R.id.tv_result)
    TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aes_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("关于AES");
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @OnClick({R.id.ib_back, R.id.btn_encrypt, R.id.btn_decrypt})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ib_back) {
            finish();
            return;
        }
        byte[] key = BlueDataUtils.getAesKey(edKey.getText().toString());
        // Surrounding whitespace is trimmed from the data but not from the key text.
        byte[] data = BlueDataUtils.HexStringToBytes(edData.getText().toString().trim());
        // Any button other than encrypt decrypts, through newDecrypt.
        byte[] result = view.getId() == R.id.btn_encrypt ? CXAESUtil.Encrypt(data, key) : CXAESUtil.newDecrypt(data, key);
        tvResult.setText(result == null ? "数据错误" : BlueDataUtils.bytesToHexString(result));
    }
}
