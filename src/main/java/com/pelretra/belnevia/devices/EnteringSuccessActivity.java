/*
 * Confirmation screen shown after an entry succeeds. It sets the title, then forwards the device
 * and the string extra "extra_data2" to PasswordListActivity and closes itself. The same forward
 * happens whether the user taps next, the back button or the hardware back key. No presenter is
 * used, so createDefaultPresenter returns null.
 */
package com.pelretra.belnevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.nblock.PasswordListActivity;

/**
 * 录入完成,成功
 */
public class EnteringSuccessActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_status)
    TextView tvStatus;

    private DeviceResult deviceResult;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entering_success_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // Kept only to pass on; this screen never reads its fields, so a null value is simply
        // forwarded.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        initView();
    }

    private void initView() {
        tvTitle.setText("录入成功");
    }

    @OnClick({R.id.id_next, R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both buttons fall through to the same forward step, so back never returns to the
            // previous screen.
            case R.id.id_next:
            case R.id.ib_back:
                next();
                break;
        }
    }

    private void next() {
        Intent intent = new Intent(this, PasswordListActivity.class);
        intent.putExtra("extra_data", deviceResult);
        intent.putExtra("extra_data2", getIntent().getStringExtra("extra_data2"));
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Hardware back is consumed by returning true, so the default finish-only behaviour
            // never runs; other keys go to the superclass.
            case KeyEvent.KEYCODE_BACK:
                next();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
