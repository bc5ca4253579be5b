/*
 * Shows the result screen after an offline-lock password has been shared, with two ways out: one
 * button opens the home screen and closes this one, the other only closes this screen.
 */
package com.pelretra.belnevia.devices.offlinelock;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.utils.IntentUtils;

public class SharePasswordSuccessActivity extends BaseActivity {

    /**
     * Returning null means this screen runs without a presenter.
     */
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offlinelock_sharekey_result_layout_aty,true);
        // Binding has to follow setContentView so that the two click targets exist in the inflated
        // layout when onViewClicked is wired to them.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_goback_home, R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_goback_home://回到主页面
                // finish after goHome closes this screen as well as opening home.
                IntentUtils.goHome(this);
                finish();
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
