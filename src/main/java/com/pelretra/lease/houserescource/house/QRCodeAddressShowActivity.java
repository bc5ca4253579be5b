/*
 * Shows the address a house QR scan resolved to. It takes the AddressData in extra_data, displays
 * its XZJDDM code, and looks that code up in the local city database. The matched area's name is
 * then built by walking up its parents. Without a code it shows the raw SCAN_RESULT text and skips
 * the lookup.
 */
package com.pelretra.lease.houserescource.house;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.AreaResult;
import com.pelretra.belnevia.bean.result.QRCodeAddressResult;
import com.pelretra.belnevia.database.AreaResultDao;
import com.pelretra.belnevia.database.DaoManager;

import java.util.List;

/**
 * 显示扫到的房屋二维码地址（extra_data）：街道代码及其在城市库中的地区名称
 */
public class QRCodeAddressShowActivity extends BaseActivity {
    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_address_code)
    TextView tvAddressCode;
    @BindView(R.id.tv_address_area)
    TextView tvAddressArea;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_address_show_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("房屋地址");
        QRCodeAddressResult.AddressData data = getIntent().getParcelableExtra("extra_data");
        // Missing extra data is treated the same as an empty code.
        String code = data == null ? null : data.getXZJDDM();
        // Falls back to the raw scanned text so the user still sees what was read.
        tvAddressCode.setText(TextUtils.isEmpty(code) ? getIntent().getStringExtra("SCAN_RESULT") : code);
        // With no code, the area label keeps whatever the layout gives it.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // limit(1) keeps only the first area whose Code matches.
        List<AreaResult> areas = DaoManager.getInstance().getCityDaoSession().getAreaResultDao()
                .queryBuilder().where(AreaResultDao.Properties.Code.eq(code)).limit(1).list();
        StringBuilder name = new StringBuilder();
        // Walks from the matched area up through its parents, putting each name in front. Example:
        // district 朝阳区, city 北京市, province 北京市 gives "北京市朝阳区". The province is skipped because the
        // text already starts with that name.
        for (AreaResult a = areas.isEmpty() ? null : areas.get(0); a != null; a = a.getParent()) {
            // 直辖市的省和市同名，只写一次
            if (name.indexOf(a.getName()) != 0) {
                name.insert(0, a.getName());
            }
        }
        // An empty name means no area matched the code.
        tvAddressArea.setText(name.length() > 0 ? name : "未知地区");
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }
}
