/*
 * Stand-in for Umeng share's WXCallbackActivity (com.umeng.socialize, not served by any registry),
 * on the real WeChat OpenSDK: it hands the intent WeChat opened it with to IWXAPI.handleIntent,
 * which calls onReq or onResp, and finishes when the intent holds no WeChat message. The app id
 * is the manifest meta-data "com.pelretra.wxkey" that the app's own WeChat calls read.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (!WXAPIFactory.createWXAPI(this, getAppId(), false).handleIntent(intent, this)) {
            finish();
        }
    }

    private String getAppId() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("com.pelretra.wxkey") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * This only finishes the screen and passes the response to no one; Umeng's own
     * WXCallbackActivity hands it to its WeChat handler, which reports the share or login result
     * to the app's listeners.
     */
    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
