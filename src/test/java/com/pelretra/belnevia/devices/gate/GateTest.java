/*
 * Covers two gate types, each bound inside its test, since setUp only starts the host and signs
 * in. A plain gate's page must show its opening and warning logs in tabs. NB gate tests reach the
 * settings screen through nbGateSettings, which binds the gate, seeds an opening log and walks
 * there from the device page. They then open settings rows by their text, save, and read the
 * result back from the device record or from the voice list.
 */
package com.pelretra.belnevia.devices.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.DeviceSettingActivity;
import com.pelretra.belnevia.devices.DeviceTests;
import com.pelretra.belnevia.devices.OtherDevices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Gates: the records tabs of a gate, an NB gate's page and its own settings (phone notice, notice
 * voices, refuse time).
 */
@RunWith(RobolectricTestRunner.class)
public class GateTest {
    private static final String GATE = "860000000000008";
    private static final String NBGATE = "860000000000001";
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        DeviceTests.signIn(host.server.store, "2");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aGatesTabsShowItsOpeningsAndStrangers() throws Exception {
        DeviceResult gate = OtherDevices.bind(host.server.store, GATE, "gate", "小区大门");
        // The opening log takes null for its value; the warning carries code 21, which the page
        // shows in its alarm tab label.
        OtherDevices.log(host.server.store, GATE, "openlog", null, System.currentTimeMillis());
        OtherDevices.log(host.server.store, GATE, "warning", "21", System.currentTimeMillis());

        Activity page = OtherDevices.open(host, gate);
        // Logs load after the page opens, so the text is awaited before it is checked.
        host.waitFor(() -> AppHost.screenText(page).contains("报警 (21)"));
        String text = AppHost.screenText(page);
        assertTrue(text, text.contains("开门记录") && text.contains("陌生人") && text.contains("开门"));
    }

    private DeviceSettingActivity nbGateSettings() throws Exception {
        DeviceResult gate = OtherDevices.bind(host.server.store, NBGATE, "nbgate", "单元门禁", "battery", "66");
        OtherDevices.log(host.server.store, NBGATE, "openlog", null, System.currentTimeMillis());
        // The table is empty in a fresh host, so get(0) is the opening log just added; its userid
        // is set to the signed-in phone before the page reads it.
        JsonObject log = host.server.store.table("devicelogs").get(0);
        log.addProperty("userid", DeviceTests.PHONE);

        Activity page = OtherDevices.open(host, gate);
        host.waitFor(() -> AppHost.screenText(page).contains("开门"));
        assertTrue(AppHost.screenText(page).contains("电量:66%"));
        host.click(page, R.id.ib_setting);
        DeviceSettingActivity settings = host.waitForScreen(DeviceSettingActivity.class);
        // Waiting for the refuse-time row shows that the settings screen has loaded the NB gate's
        // own rows.
        host.waitFor(() -> AppHost.screenText(settings).contains("拒开时间"));
        return settings;
    }

    @Test
    public void anNbGateTakesItsSettings() throws Exception {
        DeviceSettingActivity settings = nbGateSettings();

        OtherDevices.tap(settings, "拒开时间");
        GateEditRefuseTimeActivity refuse = host.waitForScreen(GateEditRefuseTimeActivity.class);
        ((EditText) refuse.findViewById(R.id.cet_lock_name)).setText("30");
        host.click(refuse, R.id.tv_save);
        // The screen finishes once the save is done, and only then is the server value read.
        host.waitFor(refuse::isFinishing);
        assertEquals("30", OtherDevices.onServer(host.server.store, NBGATE).get("refusetime").getAsString());

        OtherDevices.tap(settings, "电话通知");
        PhoneNoticeActivity notice = host.waitForScreen(PhoneNoticeActivity.class);
        ((EditText) notice.findViewById(R.id.ed_phone)).setText("1390000");
        host.click(notice, R.id.btn_add);
        assertEquals("请输入正确的手机号", AppHost.lastToast());
        ((EditText) notice.findViewById(R.id.ed_phone)).setText("13900000009");
        host.click(notice, R.id.btn_add);
        host.waitFor(notice::isFinishing);
        // phonenotice is stored as a JSON array, here holding the one number.
        assertEquals("[\"13900000009\"]", OtherDevices.onServer(host.server.store, NBGATE).get("phonenotice").toString());
    }

    @Test
    public void anNbGateListsItsNoticeVoices() throws Exception {
        // The voice row goes into voicedata before the settings walk so the voice screen finds it;
        // each voice is listed as name, colon, content.
        JsonObject voice = new JsonObject();
        voice.addProperty("deviceid", NBGATE);
        voice.addProperty("name", "welcome");
        voice.addProperty("content", "欢迎回家");
        host.server.store.table("voicedata").add(voice);

        DeviceSettingActivity settings = nbGateSettings();
        OtherDevices.tap(settings, "通知语音");
        NoticeVoiceActivity voices = host.waitForScreen(NoticeVoiceActivity.class);
        host.waitFor(() -> AppHost.screenText(voices).contains("welcome: 欢迎回家"));
    }
}
