/*
 * Shows a gate's records as two tabs backed by a ViewPager, with back and settings buttons. The
 * DeviceResult is read from saved state first and otherwise from the fragment arguments under
 * "extra_data"; without one, no tabs are built. initView creates the tabs, gives both child
 * fragments one bundle holding the device type and id, and links the TabLayout to the pager. The
 * refresh, device-list and tab-listener callbacks have empty bodies, so the fragment reacts only
 * to its two buttons.
 */
package com.pelretra.belnevia.devices.gate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.DeviceSettingActivity;
import com.pelretra.belnevia.devices.devcontract.DeviceListContract;
import com.pelretra.belnevia.devices.nbdoorsensor.OpenlogListFragment;
import com.pelretra.belnevia.devices.nbdoorsensor.WaitingListFragment;
import com.pelretra.lease.adapter.DoorTabPagerAdapter;

import java.util.ArrayList;

public class GateRecordsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DeviceListContract.View, TabLayout.BaseOnTabSelectedListener {


    @BindView(R.id.tab_host)
    TabLayout tabHost;
    @BindView(R.id.vp_details)
    ViewPager vpDetails;
    private Unbinder bind;
    private DeviceResult deviceResult;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // This fragment works without a presenter.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.gate_records_layout_aty, null);
        // The Unbinder is kept so the bindings can be released in onDestroyView.
        bind = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state takes precedence, and the arguments are read only when it yields no device.
        if (savedInstanceState != null) {
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }

        if (deviceResult == null) {
            if (getArguments() != null) {

                deviceResult = getArguments().getParcelable("extra_data");
            }
            // Returning here leaves the pager without an adapter and the tab bar empty.
            if (deviceResult == null) {
                return;
            }
        }
        initView();
    }

    private void initView() {
        TabLayout.Tab tabOne = tabHost.newTab().setText("开门记录");
        // The first tab is added at position 0 and selected; the second follows unselected.
        tabHost.addTab(tabOne, 0, true);

        TabLayout.Tab tabTwo = tabHost.newTab().setText("陌生人");
        tabHost.addTab(tabTwo, 1, false);
        // A single Bundle instance is shared by both child fragments, so both see the same device
        // type and id.
        Bundle bundle = new Bundle();
        bundle.putString("Devicetype", deviceResult.getDevicetype());
        bundle.putString("Deviceid", deviceResult.getDeviceid());
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Page order follows this list: WaitingListFragment is page 0 and OpenlogListFragment is
        // page 1, matched to the two tab titles passed to the adapter below.
        fragments.add(new WaitingListFragment());
        fragments.add(new OpenlogListFragment());
        for (Fragment fragment : fragments) {
            fragment.setArguments(bundle);
        }
        vpDetails.setAdapter(new DoorTabPagerAdapter(getChildFragmentManager(), fragments, tabOne.getText().toString(), tabTwo.getText().toString()));
        // setupWithViewPager replaces the manually added tabs with tabs built from the adapter's
        // page titles.
        tabHost.setupWithViewPager(vpDetails);

        // The listener is registered after setup and removed again in onDestroyView.
        tabHost.addOnTabSelectedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed before unbinding, while tabHost is still bound.
        tabHost.removeOnTabSelectedListener(this);
        bind.unbind();
    }

    @Override
    public void onRefresh() {


    }


    @Override
    public void getDeviceListSuccess(ArrayList data) {
    }

    @Override
    public void getDeviceListFail(String code) {
    }

    @Override
    public void getDeviceSuccess(DeviceResult device) {
    }

    @Override
    public void getDeviceFail(String code) {
    }

    @OnClick({R.id.ib_back, R.id.ib_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.ib_setting:
                Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
                // The settings screen receives the same device under the same "extra_data" key.
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
