/*
 * Simulates WeChat sending back the answer to a mini-program launch. The test builds a
 * WXLaunchMiniProgram.Resp with a cancel code, adds the message extras the SDK reads, and opens
 * the app's exported WXEntryActivity alias with them. It expects a toast of the error text and
 * code joined by a comma, with no screen left open.
 */
package com.pelretra.ilock.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.pelretra.belnevia.AppHost;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat answering a mini-program launch: the answer is shown and the callback screen closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void miniProgramAnswerIsShownAndTheScreenCloses() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = -2;
        resp.errStr = "用户取消";
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras. The message keys added below go
        // into the same bundle.
        resp.toBundle(extras);
        // What WeChat puts around an answer it sends back to the app.
        String content = "weixin://sendresp?appid=wx";
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", 0x27000D00);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        // The content, version number and package put into the extras above are the same values
        // passed to the call whose result fills the checksum extra.
        extras.putByteArray("_mmessage_checksum", b.a(content, 0x27000D00, "com.tencent.mm"));
        // The command type tells the entry screen which kind of answer the bundle holds.
        extras.putInt("_wxapi_command_type", ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM);

        // WeChat answers at <package>.wxapi.WXEntryActivity: an exported alias of this screen.
        ComponentName alias = new ComponentName(AppHost.app(), "com.pelretra.belnevia.wxapi.WXEntryActivity");
        // The alias must resolve and be exported, because it is started from outside the app.
        assertTrue(AppHost.app().getPackageManager().resolveActivity(new Intent().setComponent(alias), 0).activityInfo.exported);
        host.open(new Intent().setComponent(alias).putExtras(extras));

        // The toast joins errStr and errCode with a comma, for example "用户取消" and -2 give
        // "用户取消,-2".
        assertEquals("用户取消,-2", AppHost.lastToast());
        // current() is null once the callback screen has finished itself.
        assertNull(host.current());
    }
}
