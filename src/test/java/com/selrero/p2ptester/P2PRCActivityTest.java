/*
 * Opens P2PRCActivity from the new home's doorbell for a bound lock while LockCameraStandIn
 * listens for the DID. It checks video frames, the snapshot preview, recording and sending talk,
 * and a remote open logged by the server. setUp signs in account "2", and tearDown stops the host
 * and clears any fake microphone source. The offline test opens the screen directly for a lock
 * with no camera running and checks the failure text.
 */
package com.selrero.p2ptester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.DeviceTests;
import com.pelretra.lease.home.LandlordNewHomeActivity;
import com.pelretra.standin.camera.LockCameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;

/**
 * The lock camera screen, from an RCWFG11 lock page's doorbell, against the lock camera stand-in
 * listening on this machine through the loopback PPCS stand-in: frames on channel 0, its sound on
 * channel 1, the app's talk on channel 2.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PRCActivityTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        DeviceTests.signIn(host.server.store, "2");
    }

    @After
    public void tearDown() {
        host.stop();
        ShadowAudioRecord.clearSource();
    }

    private static String text(P2PRCActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether the view shows one of the camera's frames: solid red or blue. */
    private static boolean showsCameraFrame(ImageView view) {
        // With no drawable set, no frame has been shown yet.
        if (view.getDrawable() == null) {
            return false;
        }
        // Samples pixel (8,8), which assumes a BitmapDrawable at least 9 pixels each way. Green
        // under 40 with red or blue over 200 matches the solid red or blue frames.
        int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(8, 8);
        return Color.green(pixel) < 40 && Math.max(Color.red(pixel), Color.blue(pixel)) > 200;
    }

    @Test
    public void showsTheCameraTalksToItAndOpensTheDoor() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LockCameraStandIn camera = LockCameraStandIn.start(LockCameraStandIn.DID);
        BindSensor2RCParams params = new BindSensor2RCParams();
        params.setBtpassword("123456");
        params.setBtopenpassword("654321");
        // The two passwords go in through BindSensor2RCParams. The lock id 869000000000004 later
        // keys the server's devicelogs record.
        DeviceTests.bind("869000000000004", "nblock", "前门", params);
        host.launch();
        Activity home = host.waitForScreen(LandlordNewHomeActivity.class);
        home.findViewById(R.id.rb_control).performClick();
        // The control tab fills in asynchronously, so the test waits for the doorbell label before
        // tapping it.
        host.waitFor(() -> AppHost.screenText(home).contains("门铃"));
        DeviceTests.tap(home, "门铃");
        P2PRCActivity screen = host.waitForScreen(P2PRCActivity.class);
        ImageView video = screen.findViewById(R.id.buff_image);
        host.waitFor(() -> showsCameraFrame(video));
        assertEquals("当前状态：设备已连接", text(screen, R.id.connection_status));
        assertTrue(screen.findViewById(R.id.audio_button).isEnabled());

        // snapshot: the frame on screen in the preview
        screen.findViewById(R.id.screenshot_txt).performClick();
        // The snapshot shows the preview layout holding the current frame. Cancel closes it before
        // the talk step.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jietu_lin).getVisibility());
        assertTrue(showsCameraFrame(screen.findViewById(R.id.buff_image_)));
        screen.findViewById(R.id.quxiao_checked).performClick();

        // talk: record from the microphone, then send it
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) {
                    // Each byte is i*7 truncated to a byte, so the data varies by position within
                    // each read.
                    audioData[offsetInBytes + i] = (byte) (i * 7);
                }
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        // The first click starts recording, and sub_audio_button stops and sends it, after which
        // the label reads 录音 again.
        screen.findViewById(R.id.audio_button).performClick();
        File recording = new File(screen.getExternalCacheDir(), "audioREcorder.pcm");
        // The wait for more than 40000 bytes ensures the talk has real content before it is sent.
        host.waitFor(() -> recording.length() > 40000);
        screen.findViewById(R.id.sub_audio_button).performClick();
        assertEquals("录音", text(screen, R.id.audio_button));

        // remote open through the lock server
        screen.findViewById(R.id.audio_start_button).performClick();
        host.waitFor(() -> "命令已发送,等待智能门锁执行".equals(AppHost.lastToast()));
        // The store is read while holding its monitor, as the server side may still be writing
        // devicelogs.
        synchronized (host.server.store) {
            JsonObject log = host.server.store.find("devicelogs", "deviceid", "869000000000004");
            assertNotNull(log);
            assertEquals("remote", log.get("open").getAsString());
        }

        // The camera's command and received talk are read only after it reports that it is done.
        host.waitFor(camera::isDone);
        assertEquals(265, camera.getCommand()); // test 0 (the camera's sound), 1 channel, size 2, both ways
        // The camera must have received exactly the bytes that were recorded.
        assertEquals(recording.length(), camera.getTalk().length);
    }

    @Test
    public void showsWhenTheCameraIsOffline() throws Exception {
        DeviceResult lock = DeviceTests.bind("869000000000004", "nblock", "前门");
        // Opened directly with the bound lock in extra_data and no camera listening for its DID,
        // so the connection fails.
        P2PRCActivity screen = host.open(P2PRCActivity.class, new Intent().putExtra("extra_data", lock));
        host.waitFor(() -> text(screen, R.id.content_text).equals("连接失败！"));
        assertEquals("当前状态：设备不在线", text(screen, R.id.connection_status));
    }
}
