/*
 * Shows CtidFragment in the fl_content container of its layout; the screen has no presenter of its
 * own.
 */
package com.pelretra.belnevia.ctid;

import android.os.Bundle;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.message.CtidFragment;

/**
 * 数字身份证：在个人页打开的网证二维码页面
 */
public class CtidApplyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctid_apply_layout_aty);
        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores the existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new CtidFragment()).commit();
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // No presenter is created for this screen.
        return null;
    }
}
