package com.pelretra.lease;

import android.app.Activity;
import android.content.Intent;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.lease.home.HomeAccounts;
import com.pelretra.lease.home.LandlordHomeActivity;
import com.pelretra.lease.home.LandlordNewHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void show(String what) {
        Activity a = host.current();
        System.out.println("=== " + what + ": " + a + "\n" + AppHost.screenText(a) + "toast=" + AppHost.lastToast());
    }

    private void tryClick(Activity a, int id, String what) {
        try {
            host.click(a, id);
            host.settle();
            show(what);
        } catch (Throwable t) {
            System.out.println("=== FAIL " + what);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void oldHome() {
        HomeAccounts.signIn(host.server.store, "1");
        host.launch();
        LandlordHomeActivity home = host.waitForScreen(LandlordHomeActivity.class);
        show("home");
        int[] tabs = {R.id.rb_message, R.id.rb_personal, R.id.rb_home};
        for (int t : tabs) {
            tryClick(home, t, "tab " + t);
        }
        host.click(home, R.id.rb_personal);
        int[] rows = {R.id.cl_info, R.id.cl_update_password, R.id.cl_suggest_ctid, R.id.cl_integral_record, R.id.cl_setting};
        for (int r : rows) {
            tryClick(home, r, "row " + r);
            Activity top = host.current();
            if (top != home) {
                top.finish();
                host.settle();
            }
        }
    }

    @Test
    public void newHome() {
        HomeAccounts.signIn(host.server.store, "2");
        host.launch();
        LandlordNewHomeActivity home = host.waitForScreen(LandlordNewHomeActivity.class);
        int[] rows = {R.id.lin_zhangdan, R.id.lin_zhanghu, R.id.lin_bangzhu, R.id.lin_shiming, R.id.lin_shezhi, R.id.lin_xiugaimima, R.id.lin_tuichu};
        for (int r : rows) {
            tryClick(home, r, "drawer " + r);
            Activity top = host.current();
            if (top != home && top != null) {
                top.finish();
                host.settle();
            }
        }
        tryClick(home, R.id.rb_message, "msg");
        tryClick(home, R.id.tv_invite_msg, "invite msg");
        host.current().finish();
        host.settle();
        tryClick(home, R.id.rb_home, "home");
        tryClick(home, R.id.iv_ruzhuzhinan, "guide");
        host.current().finish();
        host.settle();
        tryClick(home, R.id.tv_search, "search");
    }

    @Test
    public void others() {
        HomeAccounts.signIn(host.server.store, "1");
        for (Class<? extends Activity> c : new Class[]{com.pelretra.belnevia.AboutAPPActivity.class,
                com.pelretra.lease.houserescource.house.HouseListActivity.class,
                com.pelretra.lease.houserescource.house.QRCodeAddressShowActivity.class,
                com.pelretra.lease.houserescource.house.QrCodeAddressScanActivity.class,
                com.pelretra.lease.houserescource.house.SearchCommunityActivity.class,
                com.pelretra.lease.search.SearchHouseResourceActivity.class,
                com.pelretra.belnevia.integral.WithdrawRecordsActivity.class}) {
            try {
                host.open(c, new Intent());
                host.settle();
                show(c.getSimpleName());
            } catch (Throwable t) {
                System.out.println("=== FAIL " + c);
                t.printStackTrace(System.out);
            }
        }
    }
}
