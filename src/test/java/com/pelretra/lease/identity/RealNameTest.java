/*
 * Exercises real-name verification while the OCR engine reports an expired licence. The main test
 * goes from the home's control tab through a confirmation dialog, album photos for both card
 * sides, a hand-typed form and a face-liveness step. It then checks the server's idcards record
 * and that the personal tab's card entry opens the card screen. pickFromAlbum is the shared step:
 * write a small JPEG, tap the view, answer the picker intent with the file's URI, then settle. The
 * last test opens the new auth screen directly and expects the expired toast when the camera is
 * chosen.
 */
package com.pelretra.lease.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.home.HomeAccounts;
import com.pelretra.lease.home.LandlordHomeActivity;
import com.turui.liveness.motion.FaceMotionLivenessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Real-name verification, with the OCR engine's licence check in force. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void pickFromAlbum(Activity screen, int view, String name) throws Exception {
        // The name parameter gives each card side its own file in the screen's cache dir.
        File photo = new File(screen.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        host.click(screen, view);
        Intent pick = host.nextOutsideRequest();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Settling lets the screen finish handling the result before the caller reads toasts or
        // taps next.
        host.settle();
    }

    @Test
    public void typedCardDataReachesTheServerAndThePersonalTabOpensTheCard() throws Exception {
        HomeAccounts.signIn(host.server.store, "1");
        host.launch();
        LandlordHomeActivity home = host.waitForScreen(LandlordHomeActivity.class);
        host.click(home, R.id.rb_control);
        // Tapping the control tab with no verified card raises a dialog, and its positive button
        // leads to the auth screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RealNameAuthActivity auth = host.waitForScreen(RealNameAuthActivity.class);

        // The album photos are kept though the unlicensed engine reads nothing from them.
        pickFromAlbum(auth, R.id.iv_front, "front");
        assertEquals("引擎过期", AppHost.lastToast());
        pickFromAlbum(auth, R.id.iv_back, "back");
        host.click(auth, R.id.tv_next);
        RealNameSetAuthActivity form = host.waitForScreen(RealNameSetAuthActivity.class);

        // Each row pairs a view id, stored as a string to fit the array, with the text typed into
        // it. The loop parses the id back, and the name, number and address are read back from the
        // server below.
        String[][] typed = {{"" + R.id.tv_name, "张三"}, {"" + R.id.tv_number, "11010519491231002X"}, {"" + R.id.tv_sex, "男"},
                {"" + R.id.tv_clan, "汉"}, {"" + R.id.iv_birthday, "19491231"}, {"" + R.id.tv_address, "北京市朝阳区"},
                {"" + R.id.tv_issue, "北京市公安局朝阳分局"}, {"" + R.id.tv_period, "2010.01.01-2030.01.01"}};
        for (String[] field : typed) {
            ((EditText) form.findViewById(Integer.parseInt(field[0]))).setText(field[1]);
        }
        host.click(form, R.id.tv_next);
        StartCertificationActivity face = host.waitForScreen(StartCertificationActivity.class);

        host.click(face, R.id.btn_start);
        FaceMotionLivenessActivity liveness = host.waitForScreen(FaceMotionLivenessActivity.class);
        // The liveness screen's outgoing capture request is answered with a 6x6 bitmap under
        // "data". The face screen is then handed the liveness screen's OK result by hand.
        Intent capture = host.nextOutsideRequest();
        shadowOf(liveness).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888)));
        shadowOf(face).receiveResult(new Intent(face, FaceMotionLivenessActivity.class), Activity.RESULT_OK, null);

        IdentityActivity result = host.waitForScreen(IdentityActivity.class);
        JsonObject card = host.server.store.find("idcards", "phonenumber", HomeAccounts.PHONE);
        assertNotNull(card);
        assertEquals("张三", card.get("name").getAsString());
        assertEquals("11010519491231002X", card.get("idno").getAsString());
        assertEquals("北京市朝阳区", card.get("address").getAsString());
        // Exactly one idpositive entry is expected, though OCR filled nothing.
        assertEquals(1, card.getAsJsonArray("idpositive").size());

        // The personal tab's card entry only reaches IDCardShowActivity once the app sees the
        // account as verified, so the test waits for isAuth first.
        host.waitFor(UserUtil::isAuth);
        host.click(result, R.id.btn_continue);
        LandlordHomeActivity again = host.waitForScreen(LandlordHomeActivity.class);
        host.click(again, R.id.rb_personal);
        host.click(again, R.id.cl_id_auth);
        host.waitForScreen(IDCardShowActivity.class);
    }

    @Test
    public void theExpiredOcrEngineSaysSoWhenScanning() {
        // The camera permission is granted up front so that choosing the camera reaches the engine
        // instead of a permission request.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        HomeAccounts.signIn(host.server.store, "2");
        // Opened directly with an empty intent, skipping the home and its dialog.
        RealNameAuthNewActivity auth = host.open(RealNameAuthNewActivity.class, new Intent());

        host.click(auth, R.id.iv_hint);
        PopupWindow choose = shadowOf(AppHost.app()).getLatestPopupWindow();
        choose.getContentView().findViewById(R.id.tv_camera).performClick();
        host.settle();
        assertEquals("引擎过期", AppHost.lastToast());
        assertTrue(auth == host.current());
    }
}
