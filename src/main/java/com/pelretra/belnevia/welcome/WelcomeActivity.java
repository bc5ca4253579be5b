/*
 * The start screen. It first asks IPsModel to load the server addresses, then opens the screen
 * that fits the saved login and finishes itself. It waits for the request's onComplete, so it
 * moves on whether the lookup succeeded, failed or had no network.
 */
package com.pelretra.belnevia.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.login.LoginActivity;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.belnevia.welcome.contract.IPsContract;
import com.pelretra.belnevia.welcome.model.IPsModel;
import com.pelretra.lease.home.LandlordHomeActivity;
import com.pelretra.lease.home.LandlordNewHomeActivity;

/**
 * 启动页：取得服务器地址后，已登录时按用户类型进入首页，否则进入登录页
 */
public class WelcomeActivity extends BaseActivity {

    private final IPsContract.Model ipsModel = new IPsModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout_aty);
        // The success, failure and error callbacks do nothing here; only completion matters,
        // because that is what triggers navigation.
        ipsModel.getIps(new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFail(String fail) {
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onComplete() {
                next();
            }
        });
    }

    private void next() {
        Intent intent;
        // An empty login token means not logged in, so the login screen comes first no matter what
        // user type is saved.
        if (TextUtils.isEmpty(UserUtil.getLoginToken())) {
            intent = new Intent(this, LoginActivity.class);
        } else if ("2".equals(UserUtil.getUserType())) {
            intent = new Intent(this, LandlordNewHomeActivity.class);
        } else {
            intent = new Intent(this, LandlordHomeActivity.class);
        }
        // Extras given to the start screen, such as the Bundle from IntentUtils.goHome, are passed
        // on to the chosen screen.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing keeps the start screen out of the back stack.
        finish();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }
}
