/*
 * Shows the upgrade outcome passed in the intent extras. resultCode 1 gives the success icon,
 * green text and a return label; any other value gives the failure icon, red text and a retry
 * label. Both the back button and the next button close the screen, and only on success do they
 * first open DeviceSettingActivity for the same device.
 */
package com.pelretra.belnevia.devices.nblock.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.DeviceSettingActivity;

public class UpgradeFirmwareResultActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.id_next)
    TextView idNext;
    @BindView(R.id.tv_status)
    TextView tvStatus;

    DeviceResult deviceResult;
    String resultStr;
    int resultCode;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_firmware_result_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initView() {
        tvTitle.setText("固件升级");
        tvStatus.setText(resultStr);
        if (resultCode == 1) {
            ivState.setImageResource(R.drawable.upgrade_success_icon);
            idNext.setText("返回");
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.color_green));
        } else {
            ivState.setImageResource(R.drawable.upgrade_fail_icon);
            idNext.setText("重试");
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.color_red));
        }
    }

    private void initData() {
        deviceResult = getIntent().getParcelableExtra("extra_data");
        resultStr = getIntent().getStringExtra("resultStr");
        // A missing resultCode defaults to 1, so an intent without it is shown as a success.
        resultCode = getIntent().getIntExtra("resultCode", 1);
    }

    @OnClick({R.id.ib_back, R.id.id_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both ids share one branch, so back and next behave identically.
            case R.id.ib_back:
            case R.id.id_next:
                // Only success opens DeviceSettingActivity with the device; failure only finishes
                // this activity.
                if (resultCode == 1) {
                    Intent intent = new Intent(this, DeviceSettingActivity.class);
                    intent.putExtra("extra_data", deviceResult);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }
}
