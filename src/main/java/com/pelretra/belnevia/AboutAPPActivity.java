/*
 * Shows a screen with a fixed title and the app's version name as read by AppUtil, and closes on
 * the back button. It uses no presenter, and ButterKnife binds the views after setContentView,
 * which must come first so the bound ids exist in the inflated layout.
 */
package com.pelretra.belnevia;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.utils.AppUtil;

/**
 * 关于：应用名与版本
 */
public class AboutAPPActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_version_name)
    TextView tvVersionName;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_app_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("关于");
        tvVersionName.setText("版本:" + AppUtil.getVersionName(this));
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }
}
