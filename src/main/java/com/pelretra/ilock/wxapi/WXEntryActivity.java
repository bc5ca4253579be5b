/*
 * Receives WeChat SDK responses through the Umeng callback activity. A response with type code 19
 * has its error code and message logged and shown as a toast, and every response closes the
 * screen.
 */
package com.pelretra.ilock.wxapi;

import com.pelretra.custom_view.MyToast;
import com.pelretra.log.LgUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == 19) {
            LgUtil.i("WXEntryActivity", resp.errCode + "," + resp.errStr);
            MyToast.show(getApplicationContext(), resp.errStr + "," + resp.errCode, false);
        }
        finish();
    }
}
