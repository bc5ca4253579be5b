/*
 * Hosts the listing-management screen. It shows two tab pages, a HouseListWaitFragment and a
 * HouseListAlreadyFragment, in a ViewPager tied to a TabLayout, plus a header button that switches
 * between an edit mode and a normal mode. onCreate sets a transparent status bar, inflates the
 * layout, binds the views and runs initView. initView builds the fragments and the adapter, then
 * initTablayout styles each tab, then initClick attaches the listener that restyles tabs when the
 * selection changes. The header button's text is itself the mode state: onViewClicked reads it to
 * decide which of the two bottom bars to show.
 */
package com.pelretra.lease.houserescource.house;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.lease.adapter.HouseListTabPagerAdapter;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;

/**
 * @Description 房源列表
 */
public class HouseListNewActivity extends BaseActivity {

    @BindView(R.id.tab_host)
    TabLayout tabHost;
    @BindView(R.id.vp_details)
    ViewPager vpDetails;
    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lin_rm_device)
    LinearLayout lin_rm_device;
    @BindView(R.id.lin_add_device)
    LinearLayout lin_add_device;
    @BindView(R.id.bianji)
    Button bianji;


    /**
     * Created in initView; initTablayout loops over its count, so the adapter must be set before
     * the tabs are styled.
     */
    private HouseListTabPagerAdapter tabPagerAdapter;
    private String TAG = "HouseListNewActivity";


    /**
     * Returns null, so this screen runs without a presenter.
     */
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Layout-fullscreen together with layout-stable lets the content draw beneath the
            // status bar while keeping stable insets, so the transparent bar set below shows the
            // layout behind it.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.house_list_new_layout_aty);
        // Binding must follow setContentView because the bound views are looked up in the inflated
        // layout; initView then relies on them being non-null.
        ButterKnife.bind(this);
        initView();


    }

    private void initView() {
        tvTitle.setText("房源管理");
        bianji.setText("编辑");

        tabHost.setupWithViewPager(vpDetails);
        // The text was set to 编辑 just above, so on entry this check always takes the first branch
        // and the remove bar starts hidden.
        if (bianji.getText().equals("编辑")) {
            lin_rm_device.setVisibility(View.GONE);
        } else {
            lin_add_device.setVisibility(View.VISIBLE);
        }


        Bundle bundle = new Bundle();
        // Both pages get the same int, read from the launching intent under extra_data2 (default
        // 1) and stored as extra_data; the two bundles differ only in the string stored under
        // extra_data2.
        bundle.putInt("extra_data", getIntent().getIntExtra("extra_data2", 1));
        bundle.putString("extra_data2", "0");

        Bundle bundle2 = new Bundle();
        bundle2.putInt("extra_data", getIntent().getIntExtra("extra_data2", 1));
        bundle2.putString("extra_data2", "2");

        BaseFragment rentalWaitingFragment = new HouseListWaitFragment();
        BaseFragment rentalAlreadyFragment = new HouseListAlreadyFragment();
        rentalWaitingFragment.setArguments(bundle);
        rentalAlreadyFragment.setArguments(bundle2);

        ArrayList<Fragment> fragmentLists = new ArrayList<>();
        fragmentLists.add(rentalWaitingFragment);
        fragmentLists.add(rentalAlreadyFragment);


        // Order in the list fixes tab order: index 0 is the waiting page and index 1 the already
        // page, which the labels in initTablayout assume.
        tabPagerAdapter = new HouseListTabPagerAdapter(getSupportFragmentManager(), fragmentLists);
        vpDetails.setAdapter(tabPagerAdapter);
        initTablayout();

    }

    private void initTablayout() {
        // setupWithViewPager ran before the adapter was set; TabLayout repopulates its tabs when
        // the pager's adapter changes, so by now there is one tab per page and getTabAt returns a
        // tab for each i.
        for (int i = 0; i < tabPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabHost.getTabAt(i);
            tab.setCustomView(R.layout.house_tab_item);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
            // Tab 0 gets the selected look (selected state, 16sp, white) and every other tab the
            // unselected look (14sp, cancel colour), matching what the listener in initClick
            // applies on later changes.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                textView.setTextSize(16);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setText("待租");
            } else {
                tab.getCustomView().findViewById(R.id.tv_tab).setSelected(false);
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(R.color.btn_cancel_color));
                textView.setText("已租");
            }
        }
        initClick();
    }


    private void initClick() {
        // Selection changes swap the two text styles set in initTablayout; reselecting the current
        // tab changes nothing.
        tabHost.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选中了tab的逻辑
                LgUtil.d(TAG, ":onTabSelected=" + tab.getPosition());
                // setSelected lets any state-based drawable or colour on tv_tab react, while the
                // size and colour are also set directly.
                tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
                tv.setTextSize(16);
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.invalidate();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //未选中tab的逻辑
                LgUtil.d(TAG, ":onTabUnselected=" + tab.getPosition());
                tab.getCustomView().findViewById(R.id.tv_tab).setSelected(false);
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(R.color.btn_cancel_color));
                tv.invalidate();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * Handles both the back button and the edit toggle; the toggle flips the label between 编辑 and
     * 取消 and leaves exactly one of the add and remove bars visible.
     */
    @OnClick({R.id.bianji, R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.bianji:
                // The label is the only record of the mode, so changing either string literal here
                // or in initView breaks the toggle.
                if (bianji.getText().equals("编辑")) {
                    bianji.setText("取消");
                    lin_add_device.setVisibility(View.GONE);
                    lin_rm_device.setVisibility(View.VISIBLE);

                } else {
                    bianji.setText("编辑");
                    lin_add_device.setVisibility(View.VISIBLE);
                    lin_rm_device.setVisibility(View.GONE);
                }
                break;
        }
    }

}
