/*
 * Drives the new landlord home under Robolectric through AppHost, signing in account "2" before
 * each test and stopping the host after each. The first test marks the account verified, waits
 * until UserUtil reports it authenticated, then opens the drawer's real-name row and checks that
 * the card screen shows the name and a number with its middle masked. The second test leaves the
 * account unverified, so the same row opens the auth screen. There it feeds an album photo,
 * expects the engine-expired toast, and checks that next with no fields filled shows the
 * incomplete-info toast and leaves the screen in place.
 */
package com.pelretra.lease.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.home.HomeAccounts;
import com.pelretra.lease.home.LandlordNewHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Real-name verification on the new home: the drawer's real-name row, with and without a verified card. */
@RunWith(RobolectricTestRunner.class)
public class RealNameNewTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        // The sign-in must seed the server store before launch so the home starts with a signed-in
        // account.
        HomeAccounts.signIn(host.server.store, "2");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aVerifiedUserSeesTheCardWithTheNumberMasked() {
        HomeAccounts.verified(host.server.store);
        host.launch();
        LandlordNewHomeActivity home = host.waitForScreen(LandlordNewHomeActivity.class);
        // The row's target depends on the verified state, as the second test shows, so the click
        // waits until isAuth holds.
        host.waitFor(UserUtil::isAuth);

        host.click(home, R.id.lin_shiming);
        IDCardShowNewActivity card = host.waitForScreen(IDCardShowNewActivity.class);
        String shown = AppHost.screenText(card);
        assertTrue(shown, shown.contains("张三"));
        // The expected text keeps the first four and last four characters of an 18-character card
        // number. The screen text is the assertion message, so a failure shows what was displayed.
        assertTrue(shown, shown.contains("1101****002X"));
    }

    @Test
    public void anAlbumPhotoIsNotReadByTheUnlicensedEngine() throws Exception {
        host.launch();
        LandlordNewHomeActivity home = host.waitForScreen(LandlordNewHomeActivity.class);
        host.click(home, R.id.lin_shiming);
        RealNameAuthNewActivity auth = host.waitForScreen(RealNameAuthNewActivity.class);

        File photo = new File(auth.getCacheDir(), "front.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8x5 JPEG gives the picker a real, decodable file. Its pixels don't matter because
            // the engine reads nothing.
            Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        host.click(auth, R.id.iv_hint);
        PopupWindow choose = shadowOf(AppHost.app()).getLatestPopupWindow();
        choose.getContentView().findViewById(R.id.tv_album).performClick();
        // nextOutsideRequest yields the album intent the screen launched. receiveResult answers it
        // with the photo's file URI, as the picker would.
        Intent pick = host.nextOutsideRequest();
        shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.settle();
        assertEquals("引擎过期", AppHost.lastToast());

        host.click(auth, R.id.tv_next);
        assertEquals("请填写完整信息", AppHost.lastToast());
        // Reference equality with the current screen shows that no other activity was started.
        assertTrue(auth == host.current());
    }
}
