/*
 * Shows the lock page's fixed help layout under a coloured title bar, with no presenter;
 * ButterKnife binds the title view after the layout is set, the title text comes from code, and
 * the back button closes the screen.
 */
package com.pelretra.belnevia.devices.nblock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;

/**
 * 门锁页的使用帮助
 */
public class NBLockHelpActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // No presenter is created, since the screen only shows fixed content.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nblock_help_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("使用帮助");
    }

    @OnClick({R.id.ib_back})
    public void onViewClicked(View view) {
        finish();
    }
}
