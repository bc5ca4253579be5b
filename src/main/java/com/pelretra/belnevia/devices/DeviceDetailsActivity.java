/*
 * Hosts the detail fragment for one device, chosen from a DeviceResult. onCreate looks for that
 * result first in the NetworkRecordlist singleton and the saved state, then in the launching
 * intent and the singleton. If it finds none, or DeviceUtil has no fragment for it, it shows an
 * error toast and finishes. Otherwise the fragment is told through its arguments to show a back
 * button and is added to fl_fragment. onSaveInstanceState writes the result under extra_data so a
 * recreated activity can recover it.
 */
package com.pelretra.belnevia.devices;

import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.utils.DeviceUtil;

public class DeviceDetailsActivity extends BaseActivity {

    private String TAG = "DeviceDetailsActivity";
    private DeviceResult deviceResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_details_layout_aty, false, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        setStatistics(false);

        // 取出数据
        if (null != savedInstanceState) {
            Log.d(TAG, "if savedInstanceState != null ");
            deviceResult = NetworkRecordlist.getInstance().getResult();
            if (null == deviceResult) {
                deviceResult = savedInstanceState.getParcelable("extra_data");
            }
        }
        if (null == deviceResult) {
            Log.d(TAG, "if deviceResult == null 111111 ");
            deviceResult = getIntent().getParcelableExtra("extra_data");
            deviceResult = NetworkRecordlist.getInstance().getResult();
        }

        // Both lookups can still leave it null; the activity then closes instead of showing an
        // empty screen.
        if (deviceResult == null) {
            Log.d(TAG, "if deviceResult == null 22222 ");
            MyToast.show(getApplicationContext(), "参数错误", false);
            finish();
            return;
        }
        Log.d(TAG, "onCreate  deviceResult" + new Gson().toJson(deviceResult));
        // 根据设备获取对应的 Fragment
        BaseFragment baseFragment = DeviceUtil.goToDeviceFragment(deviceResult);
        // A device that DeviceUtil maps to no fragment is handled the same way as missing data.
        if (baseFragment == null) {
            MyToast.show(getApplicationContext(), "参数错误", false);
            finish();
            return;
        }

        if (null != baseFragment) {
            Bundle bundle = baseFragment.getArguments();
            // The showBack flag is set only when the fragment already has arguments; a fragment
            // without a bundle gets no flag.
            if (null != bundle) {
                bundle.putBoolean("showBack", true);
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_fragment, baseFragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost that the transaction may not be restored.
        transaction.commitAllowingStateLoss();

    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Supplies no presenter; this screen only hosts the fragment.
        return null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the intent extra, so both sources are read under one name.
        outState.putParcelable("extra_data", deviceResult);
    }
}
