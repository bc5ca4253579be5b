/*
 * Shows the LoRa id and key carried in a ScanDeviceParams extra, lets the user edit the key, and
 * passes the params on to ScanningDeviceActivity. Submit checks that both fields are non-empty and
 * copies them into the params' AP ssid and password before forwarding. The skip link forwards the
 * params unchanged. The params are also written to the saved instance state and read back from it
 * when the intent extra is absent.
 */
package com.pelretra.belnevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.ClearEditText;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;

public class LockConfigLORAActivity extends BaseActivity {
    @BindView(R.id.tv_loadid)
    TextView tvLoraId;
    @BindView(R.id.ed_lorakey)
    ClearEditText edLoraKey;
    /**
     * Shared by onCreate, the click handler and the saved-state methods; the intent extra is tried
     * first and the saved state is the fallback.
     */
    ScanDeviceParams scanDeviceParams;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_lora_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        scanDeviceParams = getIntent().getParcelableExtra("extra_data");
        if (scanDeviceParams == null && savedInstanceState != null && savedInstanceState.getParcelable("extra_data") != null) {
            scanDeviceParams = savedInstanceState.getParcelable("extra_data");
        }
        // With no params from either source there is nothing to configure, so the screen closes
        // and skips the view setup below.
        if (scanDeviceParams == null) {
            finish();
            return;
        }
        if (scanDeviceParams.getLoraid()==null || scanDeviceParams.getLorakey()==null){
            finish();
        }
        // The id goes into a TextView rather than an edit field, so the user cannot change it
        // here.
        tvLoraId.setText(scanDeviceParams.getLoraid());
        edLoraKey.setText(scanDeviceParams.getLorakey());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @OnClick({R.id.ib_back, R.id.btn_submit, R.id.tv_jump})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_submit:
                // The values are read back from the views rather than from the params, so an
                // edited key is what gets forwarded.
                String loraId = tvLoraId.getText().toString();
                String key = edLoraKey.getText().toString();
                if (TextUtils.isEmpty(loraId)) {
                    MyToast.show(this, "名称不能为空", false);
                    return;
                }
                if (TextUtils.isEmpty(key)) {
                    MyToast.show(this, "密码不能为空", false);
                    return;
                }
                if (scanDeviceParams == null) {
                    MyToast.show(getApplicationContext(), "添加失败,请重试", false);
                    finish();
                    return;
                }
                // The LoRa id and key are stored in the same ssid and password fields the WIFI
                // screens fill, so ScanningDeviceActivity receives one shape of params from both
                // flows.
                scanDeviceParams.setApSsid(loraId);
                scanDeviceParams.setApPassword(key);
                Intent intent = new Intent(this, ScanningDeviceActivity.class);
                intent.putExtra("extra_data", scanDeviceParams);
                startActivity(intent);
                finish();
                break;
            // Skip forwards whatever the params already hold, without the empty checks or copying
            // the view values.
            case R.id.tv_jump:
                if (scanDeviceParams == null) {
                    MyToast.show(getApplicationContext(), "添加失败,请重试", false);
                    finish();
                    return;
                }
                Intent comeIntent = new Intent(this, ScanningDeviceActivity.class);
                comeIntent.putExtra("extra_data", scanDeviceParams);
                startActivity(comeIntent);
                finish();
                break;

        }

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_data", scanDeviceParams);
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only a non-null saved value replaces the field, so a restored null never wipes params
        // obtained from the intent.
        if (savedInstanceState != null && savedInstanceState.getParcelable("extra_data") != null) {
            scanDeviceParams = savedInstanceState.getParcelable("extra_data");
        }
    }
}
