/*
 * Shows rent records in two tabs, unpaid and paid, each backed by a RentalListFragment. onCreate
 * builds one fragment per title and gives it the user type under extra_data and the tab index as a
 * status string under extra_data2. It then hands the fragments to the pager and links the tab bar
 * to it. The tab texts are set after setupWithViewPager, because that call rebuilds the tabs from
 * the pager.
 */
package com.pelretra.lease.houserescource.lease;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.lease.adapter.HouseListTabPagerAdapter;

import java.util.ArrayList;

/**
 * 租金管理：待缴和已缴两页。用户类型来自 extra_data2（默认 1，房东）
 */
public class RentalListActivity extends BaseActivity {
    TabLayout tabHost;
    ViewPager vpDetails;
    TextView tvTitle;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rental_list_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("租金管理");
        // Tab order matters because index i becomes status i: 待缴 maps to "0" and 已缴 maps to "1".
        String[] titles = {"待缴", "已缴"};
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            Bundle bundle = new Bundle();
            // The user type arrives under extra_data2 but is passed on to the fragment under
            // extra_data. Extra_data2 is then reused for the status.
            bundle.putInt("extra_data", getIntent().getIntExtra("extra_data2", 1));
            // 状态 "0" 为未缴，"1" 为已缴
            bundle.putString("extra_data2", String.valueOf(i));
            RentalListFragment fragment = new RentalListFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        vpDetails.setAdapter(new HouseListTabPagerAdapter(getSupportFragmentManager(), fragments));
        tabHost.setupWithViewPager(vpDetails);
        for (int i = 0; i < titles.length; i++) {
            tabHost.getTabAt(i).setText(titles[i]);
        }
    }

    void onViewClicked() {
        finish();
    }
}
