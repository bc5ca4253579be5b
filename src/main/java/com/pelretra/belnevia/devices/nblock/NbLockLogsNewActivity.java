/*
 * Shows a lock's record screen with a title, a two-tab TabLayout and a ViewPager whose pages are
 * an open-record fragment and a warning-record fragment. onCreate makes the status bar transparent
 * with the layout drawn behind it, inflates the layout and binds the views. It then reads the
 * DeviceResult from "extra_data" and the starting page from "extra_data2" before initView builds
 * the pager. Both fragments receive the same DeviceResult through one shared argument Bundle, and
 * the back button closes the activity.
 */
package com.pelretra.belnevia.devices.nblock;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class NbLockLogsNewActivity extends BaseActivity {

    @BindView(R.id.tab_host)
    TabLayout tabHost;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.vp_details)
    ViewPager vpDetails;
    /**
     * Page shown first: 0, the default when the extra is missing, selects the open-record page and
     * 1 selects the warning-record page.
     */
    private int showIndex;
    DeviceResult deviceResult;
    /**
     * No presenter is created, because this activity only hosts the two fragments.
     */
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window changes are applied only on API 21 and above, where setStatusBarColor is
        // available.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.nblock_open_records_layout_new_aty,true, ContextCompat.getColor(this,R.color.subject_bg_ed));
        ButterKnife.bind(this);
        // The DeviceResult must be read before initView, because initView puts it into the
        // fragments' argument Bundle.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        showIndex=getIntent().getIntExtra("extra_data2",0);
        initView();
    }

    private void initView() {
        tvTitle.setText("门锁记录");
        tabHost.addTab(tabHost.newTab().setText("开门记录"), 0, true);
        tabHost.addTab(tabHost.newTab().setText("报警记录"), 1, false);
        tabHost.setupWithViewPager(vpDetails);
        // One Bundle instance is given to both fragments, so each reads the same "extra_data"
        // device.
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data", deviceResult);
        NbLockOpenRecordNewFragment nbLockOpenRecordFragment=new NbLockOpenRecordNewFragment();
        nbLockOpenRecordFragment.setArguments(bundle);
        NbLockWarningRecordNewFragment nbLockWarningRecordFragment=new NbLockWarningRecordNewFragment();
        nbLockWarningRecordFragment.setArguments(bundle);
        ArrayList<BaseFragment> list=new ArrayList<>();
        list.add(nbLockOpenRecordFragment);
        list.add(nbLockWarningRecordFragment);
        // The adapter returns fragments from list by position, and getCount is fixed at 2 to match
        // the two entries added above.
        vpDetails.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return 2;
            }
            @Override
            public CharSequence getPageTitle(int position) {
                // Returns the same titles as the tabs added above, so the labels stay the same
                // when TabLayout fills its tabs from the adapter.
                return position == 0 ? "开门记录" : "报警记录";
            }
        });

        // The item is selected only after the adapter is set, because the pager has no pages to
        // select before that.
        vpDetails.setCurrentItem(showIndex);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
