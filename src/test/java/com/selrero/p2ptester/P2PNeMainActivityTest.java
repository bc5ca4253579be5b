/*
 * Runs both ends of a P2P session inside one P2PNeMainActivity over the loopback PPCS layer. The
 * Listen tab acts as the device while the Connection or ReadWrite tab connects to it. The helpers
 * switch tabs by clicking and idling the main looper, fill fields, read each tab's log text, and
 * poll conditions with the looper idled on every pass. The tests treat PPCS_DeInitialize in a log
 * as the end of that side's run, then check the logged counts. The last test replaces the Listen
 * tab with a device thread and fake microphone data, and compares the bytes received on the talk
 * channel with the recording's size.
 */
package com.selrero.p2ptester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.p2p.pppp_api.PPCS_APIs;
import com.pelretra.belnevia.R;
import com.selrero.p2ptester.Base.BaseFragment;
import com.selrero.p2ptester.Model.DIDModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** The P2P tester's tabs, both ends in this one screen, over the loopback PPCS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class P2PNeMainActivityTest {

    /**
     * Polls every 20 ms for up to 30 s, idling the main looper before each check so posted UI work
     * such as log updates can run. On timeout the assertion fails with the description, and
     * exceptions from the condition propagate.
     */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    static View tab(P2PNeMainActivity activity, int tabId, String tag) {
        activity.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must match the fragment the tab click installed; otherwise findFragmentByTag
        // returns null and getView throws.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String log(View screen) {
        return ((TextView) screen.findViewById(R.id.log_text)).getText().toString();
    }

    /** The Listen tab listening for the DID, as the device. */
    static View listen(P2PNeMainActivity activity, String did, String repeat) throws Exception {
        View device = tab(activity, R.id.ct_lt, "LISTEN");
        type(device, R.id.edit_did, did);
        type(device, R.id.edit_license, "abcdef");
        type(device, R.id.edit_crckey, "");
        type(device, R.id.edit_repeat, repeat);
        device.findViewById(R.id.start_button).performClick();
        // The device counts as listening once a connect attempt to its DID returns 0.
        await("the device to listen", () -> PPCS_APIs.PPCS_Connect(did, (byte) 0x7F, 0) == 0);
        return device;
    }

    @Test
    public void connectionTabCompletesItsRoundsWithTheListenTab() throws Exception {
        String did = "PTEST-000011-ROUND";
        P2PNeMainActivity activity = Robolectric.buildActivity(P2PNeMainActivity.class).setup().get();
        View device = listen(activity, did, "3");

        View client = tab(activity, R.id.ct_ct, "CONNECTION");
        // The device listens on the upper-case DID, so connecting with the lower-case form and
        // still succeeding shows that matching ignores case.
        type(client, R.id.edit_did, did.toLowerCase());
        type(client, R.id.edit_repeat, "3");
        type(client, R.id.edit_delay_sec, "1");
        client.findViewById(R.id.start_button).performClick();

        // Both logs must show PPCS_DeInitialize, so neither side is checked mid-run.
        await("the rounds", () -> log(client).contains("PPCS_DeInitialize") && log(device).contains("PPCS_DeInitialize"));
        // Three rounds with three successes gives 100.00%, and the LAN count shows all three went
        // over the local path.
        assertTrue(log(client), log(client).contains("Total Connection times: 3, Success: 3(100.00%"));
        assertTrue(log(client), log(client).contains("LAN: 3 (100.00%)"));
        // The device logs one numbered Session line per accepted round, 01 to 03.
        for (String round : new String[]{"01-Session=", "02-Session=", "03-Session="}) {
            assertTrue(log(device), log(device).contains(round));
        }
        assertFalse(log(device), log(device).contains("Listen failed"));
    }

    @Test
    public void readWriteTabSendsItsCommandAndReadsTheDeviceData() throws Exception {
        String did = "PTEST-000012-RWTAB";
        P2PNeMainActivity activity = Robolectric.buildActivity(P2PNeMainActivity.class).setup().get();
        View device = listen(activity, did, "1");

        View client = tab(activity, R.id.ct_rwt, "READWRITE");
        type(client, R.id.edit_did, did);
        type(client, R.id.edit_init_string, activity.getString(R.string.ppcs_init));
        ((Spinner) client.findViewById(R.id.spinner_mode)).setSelection(1);        // read/write test
        ((Spinner) client.findViewById(R.id.spinner_size_option)).setSelection(1); // 11 x 1028096 bytes
        ((Spinner) client.findViewById(R.id.direction_mode)).setSelection(1);      // device -> tab
        client.findViewById(R.id.start_button).performClick();

        // The device starts its test on the tab's command; its writer ends only once the tab has
        // read all but the last window of what it wrote.
        await("the device's test", () -> log(device).contains("PPCS_DeInitialize") && log(client).contains("PPCS_DeInitialize"));
        assertTrue(log(device), log(device).contains("ReadWriteTester done."));
        assertTrue(log(device), log(device).contains("Write Channel 0 RemoteAddr=127.0.0.1"));
        // 11 x 1028096 = 11309056, the full size chosen by the second size option.
        assertTrue(log(device), log(device).contains("TotalSize: 11309056 Byte"));
    }

    @Test
    public void connectionTabReportsAnOfflineDeviceAndRefusesABadDid() throws Exception {
        P2PNeMainActivity activity = Robolectric.buildActivity(P2PNeMainActivity.class).setup().get();
        View client = tab(activity, R.id.ct_ct, "CONNECTION");
        type(client, R.id.edit_did, "PTEST-000013-NOONE");
        ((Spinner) client.findViewById(R.id.spinner_mode)).setSelection(4); // online check
        client.findViewById(R.id.start_button).performClick();
        await("the online check", () -> log(client).contains("PPCS_DeInitialize"));
        // No one listens on this DID, so the online check reports the device offline.
        assertTrue(log(client), log(client).contains("The device is offline."));

        type(client, R.id.edit_did, "not a did");
        client.findViewById(R.id.start_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen rejects a malformed DID with a toast before any tester starts, so one idle is
        // enough to see it.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Invalid DID"));

        // a DID the SDK refuses, handed to the tab's tester past the screen's check
        DIDModel model = new DIDModel("NOT-A-DID", activity.getString(R.string.ppcs_init));
        // Building the model by hand and calling startTester directly gets past the screen's DID
        // check, so the SDK's own rejection is what gets logged.
        model.mode = 4;
        model.repeat = 1;
        ((BaseFragment) activity.getSupportFragmentManager().findFragmentByTag("CONNECTION")).mTester.startTester(model);
        await("the bad DID", () -> log(client).contains("Something wrong with DID!"));
    }

    @Test
    public void readWriteTabTalksToTheDevice() throws Exception {
        String did = "PTEST-000014-TALKS";
        PPCS_APIs.PPCS_Initialize("device");
        // a device that greets the tab, then takes what comes on the talk channel (2)
        FutureTask<Integer> device = new FutureTask<>(() -> {
            // Listens for the DID, sends one byte on channel 0 as the greeting, then drains
            // channel 2 with a 3 s read timeout.
            int s = PPCS_APIs.PPCS_Listen(did, 20, 0, (byte) 1, "ABCDEF");
            PPCS_APIs.PPCS_Write(s, (byte) 0, new byte[]{4}, 1);
            byte[] buf = new byte[1024 * 1024];
            int total = 0;
            int[] size = {buf.length};
            // PPCS_Read writes the received byte count into size[0], so the loop adds it and
            // resets it to the buffer length before the next read. The loop ends on a read that
            // fails with nothing received, and total is then the number of bytes the tab sent.
            while (PPCS_APIs.PPCS_Read(s, (byte) 2, buf, size, 3000) == 0 || size[0] > 0) {
                total += size[0];
                size[0] = buf.length;
            }
            PPCS_APIs.PPCS_Close(s);
            return total;
        });
        new Thread(device).start();
        // This is the same readiness probe as in listen, and it must succeed before the tab
        // connects.
        await("the device to listen", () -> PPCS_APIs.PPCS_Connect(did, (byte) 0x7F, 0) == 0);

        P2PNeMainActivity activity = Robolectric.buildActivity(P2PNeMainActivity.class).setup().get();
        View client = tab(activity, R.id.ct_rwt, "READWRITE");
        type(client, R.id.edit_did, did);
        type(client, R.id.edit_init_string, activity.getString(R.string.ppcs_init));
        client.findViewById(R.id.start_button).performClick();
        await("the connection", () -> log(client).contains("Session="));

        // Every AudioRecord read fills its span with 3s and sleeps 2 ms, so the recording file
        // grows steadily while the button is held.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 3);
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        View talk = client.findViewById(R.id.audio_button);
        // The tab records to this file, and its final length is what the device must receive.
        File recording = new File(activity.getExternalCacheDir(), "audioREcorder.pcm");
        try {
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // More than 40000 bytes must be recorded before the button is released, so the talk
            // has real content to send.
            await("a recording", () -> recording.length() > 40000);
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            await("the talk to reach the device", () -> {
                // Advancing the main looper 100 ms per pass runs the delayed posts that carry the
                // send forward.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return device.isDone();
            });
        } finally {
            // Clearing the audio source and deinitializing PPCS in finally resets both even when a
            // wait or assertion fails.
            ShadowAudioRecord.clearSource();
            PPCS_APIs.PPCS_DeInitialize();
        }
        // Every recorded byte must arrive on channel 2, and no more.
        assertEquals(recording.length(), (long) device.get());
    }
}
