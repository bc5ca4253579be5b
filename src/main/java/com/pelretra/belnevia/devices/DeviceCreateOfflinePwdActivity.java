/*
 * Forwards the DeviceResult from its own "extra_data" extra to a new
 * OfflineLockCreatePasswordFragment, together with showBack true and isHome false, and adds that
 * fragment to fl_content on first creation only.
 */
package com.pelretra.belnevia.devices;

import android.os.Bundle;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.offlinelock.OfflineLockCreatePasswordFragment;

/**
 * Hosts the offline password page for the device in "extra_data" (settings row "16", the NB lock
 * shortcut "38"), with its back button and records button.
 */
public class DeviceCreateOfflinePwdActivity extends BaseActivity {

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_create_offline_pwd_layout_aty, true);
        if (savedInstanceState != null) {
            // After recreation the fragment manager restores the existing fragment, so adding
            // another here would stack a second copy.
            return;
        }
        DeviceResult deviceResult = getIntent().getParcelableExtra("extra_data");
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data", deviceResult);
        bundle.putBoolean("showBack", true);
        bundle.putBoolean("isHome", false);
        OfflineLockCreatePasswordFragment fragment = new OfflineLockCreatePasswordFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
    }
}
