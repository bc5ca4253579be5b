/*
 * Collects the WIFI network name and password for a device being added and forwards them inside
 * ScanDeviceParams to ScanningDeviceActivity. The name field is refilled from the currently
 * connected network on every resume. Submit requires only a non-empty name, and the skip link
 * forwards the params as they came in. The params come from the intent extra, or from the saved
 * state when that extra is absent, and are saved again with the instance state.
 */
package com.pelretra.belnevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
import com.pelretra.utils.NetUtil;

/**
 * WIFI配置
 */
public class LockConfigWIFIActivity extends BaseActivity {
    @BindView(R.id.tv_ssid)
    EditText tvSsid;
    @BindView(R.id.ed_pwd)
    ClearEditText edPwd;
    ScanDeviceParams scanDeviceParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_wifi_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        scanDeviceParams = getIntent().getParcelableExtra("extra_data");
        if (scanDeviceParams == null && savedInstanceState != null && savedInstanceState.getParcelable("extra_data") != null) {
            scanDeviceParams = savedInstanceState.getParcelable("extra_data");
        }
        // Nothing follows in onCreate, so closing the screen here is enough; the click handler
        // re-checks the field for null before use.
        if (scanDeviceParams == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a name the user typed is replaced with the connected network's
        // name when the screen comes back to the front.
        tvSsid.setText(NetUtil.getWifiConnectedSsid(this));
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
                String ssid = tvSsid.getText().toString();
                // Only the name is required; an empty password is stored and forwarded as is.
                if (TextUtils.isEmpty(ssid)) {
                    MyToast.show(this, "wifi名称不能为空", false);
                    return;
                }
                String pwd = edPwd.getText().toString();
                // Params can still be null here if onCreate found none, so this check guards the
                // setters below.
                if (scanDeviceParams == null) {
                    MyToast.show(getApplicationContext(), "添加失败,请重试", false);
                    finish();
                    return;
                }
                // Both values are written into the shared params object before it is parcelled
                // into the next intent.
                scanDeviceParams.setApSsid(ssid);
                scanDeviceParams.setApPassword(pwd);
                Intent intent = new Intent(this, ScanningDeviceActivity.class);
                intent.putExtra("extra_data", scanDeviceParams);
                startActivity(intent);
                finish();
                break;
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
        // Saved even when null; onCreate and onRestoreInstanceState both ignore a null saved
        // value.
        outState.putParcelable("extra_data", scanDeviceParams);
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getParcelable("extra_data") != null) {
            scanDeviceParams = savedInstanceState.getParcelable("extra_data");
        }
    }

}
