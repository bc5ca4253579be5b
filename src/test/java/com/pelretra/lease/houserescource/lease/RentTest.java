/*
 * Checks the rent, deposit and lease lists for one house let to a tenant. Each test starts from a
 * store where the landlord has a 1200-a-month house and the tenant is linked to it. The list
 * screens take extra_data2 as an int, while each tab fragment holds its status as a String
 * argument under the same key, which page uses to pick a tab. Payment is simulated by editing the
 * store's payorder and rent rows by hand between two presses of the pay button.
 */
package com.pelretra.lease.houserescource.lease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.lease.Lease;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rent, deposit and lease lists of a house let to a tenant (monthly fee 1200, deposit one month,
 * paid three months at a time), and paying a rent through the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RentTest {
    private static final String LANDLORD = "13800000001";
    private static final String TENANT = "13900000002";
    private AppHost host;

    @Before
    public void setUp() {
        host = Lease.start();
        Lease.signIn(host, TENANT, "小李");
        // signIn returns the landlord value that addTenant needs.
        String landlord = Lease.signIn(host, LANDLORD, "王房东");
        JsonObject house = Lease.house(host, LANDLORD, "空房A", 1200);
        Lease.addTenant(host, landlord, house.get("_id").getAsString(), TENANT);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void rentStaysUnpaidUntilTheBillingServiceReportsIt() {
        // The tenant signs in again so the lists are read as the tenant.
        Lease.signIn(host, TENANT, "小李");
        RentalListActivity rents = host.open(RentalListActivity.class, new Intent().putExtra("extra_data2", 0));
        View unpaid = page(rents, "0");
        host.waitFor(() -> Lease.text(unpaid).contains("空房A"));
        // Three months at 1200 gives ¥ 3600.00.
        assertTrue(Lease.text(unpaid).contains("¥ 3600.00"));
        assertTrue(Lease.text(unpaid).contains("房东：王房东"));

        Lease.findIn(unpaid, R.id.button2, "缴纳租金").performClick();
        CostPayInfoActivity pay = host.waitForScreen(CostPayInfoActivity.class);
        pay.findViewById(R.id.btn_pay).performClick();
        // With the order still unpaid in the store, paying ends on this toast and the rent stays
        // 未缴.
        host.waitFor(() -> "支付未完成".equals(AppHost.lastToast()));
        assertTrue(AppHost.screenText(pay).contains("未缴"));
        JsonObject rent = Lease.find(host, "rents", "tenantid", TENANT);
        // The payorder is looked up by the rent's _id, which it holds as orderid.
        JsonObject order = Lease.find(host, "payorders", "orderid", rent.get("_id").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(0, rent.get("status").getAsInt());

        // What the payment service would report after a real payment.
        synchronized (host.server.store) {
            order.addProperty("status", "paid");
            rent.addProperty("status", 1);
        }
        // The second press finds the order paid and reports success.
        pay.findViewById(R.id.btn_pay).performClick();
        host.waitFor(() -> "缴费成功".equals(AppHost.lastToast()));
        assertTrue(AppHost.screenText(pay).contains("已缴"));

        Lease.signIn(host, LANDLORD, "王房东");
        RentalListActivity landlordRents = host.open(RentalListActivity.class, new Intent().putExtra("extra_data2", 1));
        // The landlord's tab with status "1" now holds the paid rent, naming the tenant and
        // offering details.
        host.waitFor(() -> Lease.text(page(landlordRents, "1")).contains("租客：小李"));
        assertTrue(Lease.text(page(landlordRents, "1")).contains("查看详情"));
    }

    @Test
    public void depositAndLeaseListsShowWhatTheServerHolds() {
        Lease.signIn(host, TENANT, "小李");
        DepositListActivity deposits = host.open(DepositListActivity.class, new Intent().putExtra("extra_data2", 0));
        host.waitFor(() -> AppHost.screenText(deposits).contains("空房A"));
        // The deposit is one month's fee, ¥ 1200.00.
        assertTrue(AppHost.screenText(deposits).contains("¥ 1200.00"));
        assertTrue(AppHost.screenText(deposits).contains("缴纳押金"));

        Lease.signIn(host, LANDLORD, "王房东");
        LeaseListActivity leases = host.open(LeaseListActivity.class, new Intent().putExtra("extra_data2", 1));
        host.waitFor(() -> AppHost.screenText(leases).contains("空房A"));
        assertTrue(AppHost.screenText(leases).contains("租客：小李"));
        assertTrue(AppHost.screenText(leases).contains("押金 ¥ 1200.00"));
    }

    @Test
    public void landlordSeesNoPayButtonOnAnUnpaidRent() {
        RentalListActivity rents = host.open(RentalListActivity.class, new Intent().putExtra("extra_data2", 1));
        View unpaid = page(rents, "0");
        host.waitFor(() -> Lease.text(unpaid).contains("租客：小李"));
        // findIn returns null here, so the landlord's unpaid tab has no pay button.
        assertTrue(Lease.findIn(unpaid, R.id.button2, "") == null);
    }

    /** The page of the tab whose fragment asks for the status given. */
    private static View page(RentalListActivity rents, String status) {
        for (Fragment fragment : rents.getSupportFragmentManager().getFragments()) {
            // getArguments is read without a null check, so every fragment in the manager must
            // carry arguments.
            if (status.equals(fragment.getArguments().getString("extra_data2"))) {
                return fragment.getView();
            }
        }
        return null;
    }
}
