/*
 * Creates a house owned by the owner, then opens the invite screen in "house" mode with the house
 * id and the house converted to a PropertyListing. It types the tenant's phone and name and sends
 * the invitation. After the invitation, the house list screen must open. The server's house record
 * must list the tenant under "userlist", and the rented-houses fragment must show the house. The
 * tenant signs in first and the owner last, so both accounts exist and the app acts as the owner.
 */
package com.pelretra.belnevia.invite;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.lease.Lease;
import com.pelretra.lease.houserescource.house.HouseListAlreadyFragment;
import com.pelretra.lease.houserescource.house.HouseListNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An invitation's house mode: the invitee joins the house, then the house list opens by its action. */
@RunWith(RobolectricTestRunner.class)
public class InviteHouseTest {
    private static final String OWNER = "13800000001";
    private static final String TENANT = "13900000002";
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        // Signing in the tenant only creates the account; the later owner sign-in replaces the
        // app's token.
        People.signIn(host, TENANT);
        People.signIn(host, OWNER);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theInviteeJoinsTheHouseAndTheListShowsItRented() {
        JsonObject house = Lease.house(host, OWNER, "空房A", 1200);
        // The same JSON object supplies both the "houseid" string and, through Gson, the parcelled
        // "extra_data" listing.
        Intent intent = new Intent().putExtra("mode", "house").putExtra("houseid", house.get("_id").getAsString())
                .putExtra("extra_data", new Gson().fromJson(house, PropertyListing.class));
        InviteActivity invite = host.open(InviteActivity.class, intent);
        ((EditText) invite.findViewById(R.id.ed_phone)).setText(TENANT);
        ((EditText) invite.findViewById(R.id.ed_name)).setText("小李");
        host.settle();
        host.click(invite, R.id.btn_invite);

        HouseListNewActivity houses = host.waitForScreen(HouseListNewActivity.class);
        // On the server the house's userlist maps the tenant's phone to "0" once the invitation is
        // sent.
        assertEquals("0", Lease.find(host, "houses", "name", "空房A").getAsJsonObject("userlist").get(TENANT).getAsString());
        host.waitFor(() -> Lease.text(page(houses, HouseListAlreadyFragment.class)).contains("空房A"));
    }

    /**
     * Scans the fragments attached to the activity and returns the view of the first one of the
     * given type, or null when none is attached yet.
     */
    private static View page(HouseListNewActivity houses, Class<? extends Fragment> type) {
        for (Fragment fragment : houses.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }
}
