/*
 * Hosts two record lists for one lock device in a tabbed pager: open-door records on page 0 and
 * alarm records on page 1. The device from the "extra_data" extra is handed to both fragments in
 * their arguments, and the "extra_data2" extra chooses the page shown first. The back button is
 * the only action handled here directly.
 */
package com.pelretra.belnevia.devices.nblock;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;

import java.util.ArrayList;

public class NbLockLogsActivity extends BaseActivity {


    DeviceResult deviceResult;
    /**
     * Page to open first; defaults to 0 when the extra is absent.
     */
    private int showIndex;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tab_host)
    TabLayout tabHost;
    @BindView(R.id.vp_details)
    ViewPager vpDetails;


    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // No presenter: this screen only hosts fragments.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nblock_open_records_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        showIndex = getIntent().getIntExtra("extra_data2", 0);
        initView();

    }

    private void initView() {
        // The title text means "lock records".
        tvTitle.setText("门锁记录");
        tabHost.addTab(tabHost.newTab().setText("开门记录"), 0, true);
        tabHost.addTab(tabHost.newTab().setText("报警记录"), 1, false);
        // setupWithViewPager rebuilds the tab list from the pager's adapter. The tabs actually
        // shown therefore take their titles from getPageTitle once the adapter below is set, and
        // selecting a tab switches the page.
        tabHost.setupWithViewPager(vpDetails);

        Bundle bundle = new Bundle();
        // A single Bundle is shared by both fragments, so each reads the same device under
        // "extra_data".
        bundle.putParcelable("extra_data", deviceResult);
        NbLockOpenRecordFragment fragment = new NbLockOpenRecordFragment();
        fragment.setArguments(bundle);
        NbLockWarningRecordFragment fragment2 = new NbLockWarningRecordFragment();
        fragment2.setArguments(bundle);
        final ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(fragment);
        fragments.add(fragment2);

        vpDetails.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // Fixed count that matches the two entries in fragments. Adding a page means
                // changing this, the list and getPageTitle together.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Any position other than 0 gets the alarm-records title.
                if (position == 0)
                    return "开门记录";
                else
                    return "报警记录";
            }
        });
        // Applied after the adapter is set; for example, extra_data2 = 1 opens the alarm page.
        // ViewPager clamps an index outside 0..1 to the nearest page.
        vpDetails.setCurrentItem(showIndex);
    }


    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }
}
