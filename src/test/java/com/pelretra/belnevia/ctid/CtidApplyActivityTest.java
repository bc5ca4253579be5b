/*
 * Drives the digital ID page under Robolectric against the server that AppHost starts, whose store
 * the tests read and edit directly. Each test starts a host and signs in a user of type "0", and
 * stops the host afterwards. The first test opens the page without real-name data and expects the
 * failure text and a toast. The second reaches the page from the home screen's personal tab,
 * passes the first-time SMS check with the code the server stored, and finds the card's ID number
 * in the drawn QR image. The third corrupts the stored card and expects the invalid-data text.
 */
package com.pelretra.belnevia.ctid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.lease.home.HomeAccounts;
import com.pelretra.lease.home.LandlordHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tenant's digital ID page: the CTID service draws a QR code from the user's checked card. */
@RunWith(RobolectricTestRunner.class)
public class CtidApplyActivityTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        // The second test relies on this sign-in: after it, host.launch() must land on
        // LandlordHomeActivity.
        HomeAccounts.signIn(host.server.store, "0");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void withoutRealNameTheCodeIsNotIssued() {
        CtidApplyActivity page = host.open(CtidApplyActivity.class, new Intent());
        // The status text is polled until it reads the failure text, and only then is the toast
        // checked.
        host.waitFor(() -> "获取失败".equals(((TextView) page.findViewById(R.id.cdid_txt)).getText().toString()));
        assertEquals("请确认是否实名认证", AppHost.lastToast());
    }

    @Test
    public void theCodeIsDrawnFromTheUsersOwnCard() throws Exception {
        // Gives the signed-in user verified real-name and card records; without them the first
        // test's failure path is taken.
        HomeAccounts.verified(host.server.store);
        host.launch();
        LandlordHomeActivity home = host.waitForScreen(LandlordHomeActivity.class);
        // The personal tab is checked first because the end of the test asserts it is still
        // checked after coming back.
        host.click(home, R.id.rb_personal);
        host.click(home, R.id.cl_ctid);
        CtidApplyActivity page = host.waitForScreen(CtidApplyActivity.class);

        // The phone's first digital ID needs the code sent to it.
        View sms = page.findViewById(R.id.verification_code_lin);
        // The SMS row appears only once the page has decided this phone needs a code, so the test
        // waits for it before tapping.
        host.waitFor(() -> sms.getVisibility() == View.VISIBLE);
        host.click(page, R.id.verification_code_get);
        // The server keeps each code it sends under the phone number; typing that same code passes
        // the check without a real SMS.
        host.waitFor(() -> host.server.store.smsCodes.containsKey(HomeAccounts.PHONE));
        ((EditText) page.findViewById(R.id.verification_code_ed)).setText(host.server.store.smsCodes.get(HomeAccounts.PHONE));
        host.click(page, R.id.verification_code_sub);

        ImageView code = page.findViewById(R.id.cdid_image);
        host.waitFor(() -> code.getVisibility() == View.VISIBLE);
        // qrText decodes the drawn image, and the ID number stored on the user's card must be
        // inside it.
        assertTrue(AppHost.qrText(code).contains("11010519491231002X"));

        host.click(page, R.id.ib_back);
        // Back must return to the same home instance, not a new one, and keep its tab choice.
        assertSame(home, host.current());
        assertTrue(((RadioButton) home.findViewById(R.id.rb_personal)).isChecked());
    }

    @Test
    public void aCardThatDoesNotMatchIsRefused() {
        HomeAccounts.verified(host.server.store);
        // Its ID number does not match its check character.
        host.server.store.find("idcards", "phonenumber", HomeAccounts.PHONE).addProperty("idno", "110105194912310021");

        // Opened directly, the page must show the invalid-card text, so the number is validated
        // before any code is drawn.
        CtidApplyActivity page = host.open(CtidApplyActivity.class, new Intent());
        host.waitFor(() -> "身份证认证数据无效".equals(((TextView) page.findViewById(R.id.cdid_txt)).getText().toString()));
    }
}
