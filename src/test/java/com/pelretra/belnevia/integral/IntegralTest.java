/*
 * Seeds the server store with a points account and two withdraw-record rows for the signed-in
 * user, opens the points screen, and follows its withdraw-records entry to the records list. The
 * account and the record rows share the openid "o-points", which is the only field tying them
 * together. Every write to the store is made while holding the store's monitor, as the other tests
 * here do whenever they touch it. The expected texts are money values in units of one hundredth,
 * shown with two decimals.
 */
package com.pelretra.belnevia.integral;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.lease.Lease;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The points screen and its income and withdrawal records, from the integral account. */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest {
    private static final String USER = "13800000001";
    private AppHost host;

    @Before
    public void setUp() {
        host = Lease.start();
        Lease.signIn(host, USER, "王房东");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void pointsAndRecordsShowTheAccount() {
        JsonObject account = new JsonObject();
        account.addProperty("phonenumber", USER);
        account.addProperty("openid", "o-points");
        // The screen is expected to show "42", the two point fields added together: 30 + 12.
        account.addProperty("bindintegral", 30);
        account.addProperty("virtualintegral", 12);
        // 250 is expected to show as "2.50", that is 250 / 100.
        account.addProperty("virtualamount", 250);
        JsonObject income = new JsonObject();
        income.addProperty("openid", "o-points");
        income.addProperty("operateType", "income");
        income.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
        income.addProperty("amount", 100);
        income.addProperty("remark", "邀请奖励");
        // The copy keeps the openid and createtime of the income row, so the income object already
        // built is left unchanged for its own add.
        JsonObject withdrawal = income.deepCopy();
        withdrawal.addProperty("operateType", "withdraw");
        // This amount of 50 is expected as "-0.50" and the income's 100 as "+1.00", with the sign
        // taken from operateType.
        withdrawal.addProperty("amount", 50);
        withdrawal.addProperty("remark", "提现到微信");
        synchronized (host.server.store) {
            host.server.store.table("integral").add(account);
            host.server.store.table("withdrawrecords").add(income);
            host.server.store.table("withdrawrecords").add(withdrawal);
        }

        MyIntegralInfoActivity points = host.open(MyIntegralInfoActivity.class, new Intent());
        // The points load asynchronously, so the test waits for the total before it checks the
        // amount on the same screen.
        host.waitFor(() -> AppHost.screenText(points).contains("42"));
        assertTrue(AppHost.screenText(points).contains("2.50"));

        points.findViewById(R.id.cl_withdraw_records).performClick();
        WithdrawRecordsActivity records = host.waitForScreen(WithdrawRecordsActivity.class);
        // The test waits for the income's remark to appear before it checks both signed amounts.
        host.waitFor(() -> AppHost.screenText(records).contains("邀请奖励"));
        assertTrue(AppHost.screenText(records).contains("+1.00"));
        assertTrue(AppHost.screenText(records).contains("-0.50"));
    }
}
