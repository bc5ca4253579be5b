/*
 * Hosts the device detail fragment chosen for a device record. The record is read from saved state
 * first and from the launching intent otherwise. A missing record, or a device with no matching
 * fragment, shows an error toast and closes the screen. Otherwise the fragment's existing
 * arguments get a showBack flag before the fragment is added to the container.
 */
package com.pelretra.belnevia.devices.nblock;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.utils.DeviceUtil;

public class DeviceNewDetailsActivity extends BaseActivity {

    private DeviceResult deviceResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_details_layout_new_aty, true, ContextCompat.getColor(this, R.color.subject_bg));
        ButterKnife.bind(this);

        setStatistics(false);

        // 初始化数据
        if (savedInstanceState != null) {
            // Saved state is checked before the intent here, the reverse of the order in
            // BleOpenDoorActivity, so a recreated screen keeps the record it last saved.
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }

        if (deviceResult == null) {
            deviceResult = getIntent().getParcelableExtra("extra_data");
        }

        if (deviceResult == null) {
            MyToast.show(getApplicationContext(), "参数错误", false);
            finish();
            return;
        }

        BaseFragment fragment = DeviceUtil.goToDeviceNewFragment(deviceResult);
        if (fragment == null) {
            MyToast.show(getApplicationContext(), "参数错误", false);
            finish();
            return;
        }
        if (fragment != null) {
            Bundle bundle = fragment.getArguments();
            // The flag is added only when the fragment already has an arguments bundle; a fragment
            // without one gets no back flag.
            if (bundle != null) {
                bundle.putBoolean("showBack", true);
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_fragment, fragment);
        // commitAllowingStateLoss does not throw when the activity's state has already been saved,
        // but such a change may not survive recreation. No back stack entry is added, so pressing
        // back leaves the activity instead of removing the fragment.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_data", deviceResult);
    }
}
