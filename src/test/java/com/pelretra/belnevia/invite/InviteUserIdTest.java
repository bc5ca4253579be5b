/*
 * Tests registering an ID card on a Wi-Fi model lock. Before each test, setUp signs in the owner,
 * puts an "RCWFT13" lock on the server and opens the ID card screen for it. The typed path goes
 * through the number-entry screen. Success must open EnteringSuccessActivity and add an entry
 * under the lock's "idpassword" object on the server. A 17-digit number must be refused and leave
 * no "idpassword". The scan path grants the camera permission, picks the camera option from the
 * popup, and expects the engine toast.
 */
package com.pelretra.belnevia.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.EnteringSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering a person's ID card on a Wi-Fi lock. */
@RunWith(RobolectricTestRunner.class)
public class InviteUserIdTest {
    private static final String OWNER = "13800000001";
    private AppHost host;
    private InviteUserIdActivity card;

    @Before
    public void setUp() {
        host = AppHost.start();
        People.signIn(host, OWNER);
        DeviceResult lock = People.lock(host, OWNER, "869000000000102", "RCWFT13");
        card = host.open(InviteUserIdActivity.class, new Intent().putExtra("extra_data", lock));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void typedIdCardIsRegisteredOnTheLock() {
        // The 18-character number is accepted and stored unchanged as the password.
        InviteUserIdNumberActivity number = typeNumber("110101199003078515");
        host.waitForScreen(EnteringSuccessActivity.class);
        assertTrue(number.isFinishing());
        synchronized (host.server.store) {
            JsonObject passwords = host.server.store.find("devices", "deviceid", "869000000000102").getAsJsonObject("idpassword");
            // Only one card is registered, so the first entry of "idpassword" is the one just
            // added, whatever its key.
            JsonObject password = passwords.entrySet().iterator().next().getValue().getAsJsonObject();
            assertEquals("110101199003078515", password.get("password").getAsString());
            assertEquals("张三", password.get("nickname").getAsString());
            assertEquals("idcard", password.get("type").getAsString());
        }
    }

    @Test
    public void idNumberShorterThan18IsRefused() {
        // Seventeen characters, one short of the 18 that the toast asks for.
        typeNumber("11010119900307851");
        assertEquals("请输入18位身份证号码", AppHost.lastToast());
        synchronized (host.server.store) {
            // A refused number must not create the "idpassword" object at all.
            assertTrue(!host.server.store.find("devices", "deviceid", "869000000000102").has("idpassword"));
        }
    }

    @Test
    public void scanningNeedsALicensedOcrEngine() {
        // With the camera permission granted, the camera option proceeds to the engine instead of
        // asking for the permission.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        card.findViewById(R.id.iv_front).performClick();
        // The front-side image opens a popup, and Robolectric keeps the latest popup shown.
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_camera).performClick();
        host.settle();
        assertEquals("引擎过期", AppHost.lastToast());
    }

    /**
     * Opens number entry, types the fixed name and the given number, submits, and returns the
     * entry screen so the caller can check that it finished.
     */
    private InviteUserIdNumberActivity typeNumber(String id) {
        card.findViewById(R.id.bt_qt).performClick();
        InviteUserIdNumberActivity number = host.waitForScreen(InviteUserIdNumberActivity.class);
        ((EditText) number.findViewById(R.id.ed_name)).setText("张三");
        ((EditText) number.findViewById(R.id.ed_id)).setText(id);
        number.findViewById(R.id.tv_next).performClick();
        host.settle();
        return number;
    }
}
