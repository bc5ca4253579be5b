/*
 * WIFI setup screen that draws under a transparent status bar and forwards to
 * ScanningNewDeviceActivity. It reads ScanDeviceParams from the intent or, failing that, the saved
 * state, and refills the network name from the connected network on each resume. On submit it
 * requires both a name and a password before copying them into the params. The skip link forwards
 * the params unchanged. The params are saved with the instance state so a recreated activity can
 * recover them.
 */
package com.pelretra.belnevia.devices;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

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
public class LockConfigWIFINewActivity extends BaseActivity{
    @BindView(R.id.tv_ssid)
    EditText tvSsid;
    @BindView(R.id.ed_pwd)
    ClearEditText edPwd;
    @BindView(R.id.tv_wifi)
    TextView tvWifi;
    ScanDeviceParams scanDeviceParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor and the system-bar background flag exist from API level 21, so older
        // devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            // Draw behind a transparent status bar
            Window window = getWindow();
            // The translucent flag is cleared so the bar colour set below takes effect. The layout
            // flags then let content extend beneath the bar while keeping stable insets.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.config_wifi_layout_new_aty,true);
        ButterKnife.bind(this);
        scanDeviceParams = getIntent().getParcelableExtra("extra_data");
        if (scanDeviceParams == null && savedInstanceState != null && savedInstanceState.getParcelable("extra_data") != null) {
            scanDeviceParams = savedInstanceState.getParcelable("extra_data");
        }
        if (scanDeviceParams == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilled on every resume, so a typed name is replaced by the connected network's name
        // whenever the screen returns to the front.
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
                if (TextUtils.isEmpty(ssid)) {
                    MyToast.show(this, "wifi名称不能为空", false);
                    return;
                }
                String pwd = edPwd.getText().toString();
                // Unlike LockConfigWIFIActivity, this screen rejects an empty password.
                if (TextUtils.isEmpty(pwd)) {
                    MyToast.show(this, "密码不能为空", false);
                    return;
                }
                if (scanDeviceParams == null) {
                    MyToast.show(getApplicationContext(), "添加失败,请重试", false);
                    finish();
                    return;
                }
                // The values go into the params' AP fields, which ScanningNewDeviceActivity
                // receives in the parcelled extra.
                scanDeviceParams.setApSsid(ssid);
                scanDeviceParams.setApPassword(pwd);
                Intent intent = new Intent(this, ScanningNewDeviceActivity.class);
                intent.putExtra("extra_data", scanDeviceParams);
                startActivity(intent);
                finish();
                break;
            // Skip bypasses the field checks and forwards the params without reading either view.
            case R.id.tv_jump:
                if (scanDeviceParams == null) {
                    MyToast.show(getApplicationContext(), "添加失败,请重试", false);
                    finish();
                    return;
                }
                Intent comeIntent = new Intent(this, ScanningNewDeviceActivity.class);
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
        // A null saved value is ignored, so params already read from the intent are kept.
        if (savedInstanceState != null && savedInstanceState.getParcelable("extra_data") != null) {
            scanDeviceParams = savedInstanceState.getParcelable("extra_data");
        }
    }

}
