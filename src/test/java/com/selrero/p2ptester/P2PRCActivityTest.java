package com.selrero.p2ptester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.p2p.pppp_api.PPCS_APIs;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.DeviceTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The lock page's camera screen against a lock camera listening on this machine through the
 * loopback PPCS stand-in: frames on channel 0, its sound on channel 1, the app's talk on channel 2.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PRCActivityTest {
    private static final String CAMERA = "IOTSAFE-000202-NXMBX";
    private static final String INIT = "EBGDEJBJKAJJHJJJEMGPFNEKHLNBDENEHHBMAAGHAKNPKMPHCHFHGDPEDAPMJBPCBCIDPCGOLMIPAIGHICIIJKBCIPODBL";

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        DeviceTests.signIn(host.server.store, "2");
        PPCS_APIs.PPCS_Initialize(INIT);
    }

    @After
    public void tearDown() {
        host.stop();
        PPCS_APIs.PPCS_DeInitialize();
        ShadowAudioRecord.clearSource();
    }

    private P2PRCActivity open() throws Exception {
        BindSensor2RCParams params = new BindSensor2RCParams();
        params.setBtpassword("123456");
        params.setBtopenpassword("654321");
        DeviceResult lock = DeviceTests.bind("869000000000001", "nblock", "前门", params);
        Intent intent = new Intent().putExtra("extra_data", lock);
        return host.open(P2PRCActivity.class, intent);
    }

    private static String text(P2PRCActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** 101 small JPEG frames, each after "JPEG" and 2 bytes, with a last "JPEG" closing them. */
    private static byte[] frames() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int i = 0; i <= 101; i++) {
            out.write("JPEG".getBytes(StandardCharsets.US_ASCII), 0, 4);
            if (i == 101) {
                break;
            }
            out.write(0);
            out.write(i);
            frame.eraseColor(i % 2 == 0 ? Color.RED : Color.BLUE);
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return out.toByteArray();
    }

    private static int read(int session, int channel, byte[] buf, int timeoutMs) {
        int[] size = {buf.length};
        PPCS_APIs.PPCS_Read(session, (byte) channel, buf, size, timeoutMs);
        return size[0];
    }

    @Test
    public void showsTheCameraTalksToItAndOpensTheDoor() throws Exception {
        // The camera: frames, then 256 KiB of its sound, then it reads the app's command and talk.
        FutureTask<int[]> camera = new FutureTask<>(() -> {
            int s = PPCS_APIs.PPCS_Listen(CAMERA, 20, 0, (byte) 1, "ABCDEF");
            byte[] video = frames();
            PPCS_APIs.PPCS_Write(s, (byte) 0, video, video.length);
            byte[] sound = new byte[256 * 1024];
            PPCS_APIs.PPCS_Write(s, (byte) 1, sound, sound.length);
            byte[] command = new byte[4];
            int commandSize = read(s, 0, command, 10000);
            int talked = 0;
            byte[] talk = new byte[1024 * 1024];
            int n;
            while ((n = read(s, 2, talk, 3000)) > 0) {
                talked += n;
            }
            PPCS_APIs.PPCS_Close(s);
            return new int[]{commandSize, (command[0] & 0xff) | (command[1] & 0xff) << 8, talked};
        });
        new Thread(camera).start();
        host.waitFor(() -> PPCS_APIs.PPCS_Connect(CAMERA, (byte) 0x7F, 0) == 0);

        P2PRCActivity screen = open();
        ImageView video = screen.findViewById(R.id.buff_image);
        host.waitFor(() -> video.getDrawable() != null);
        assertEquals("当前状态：设备已连接", text(screen, R.id.connection_status));
        assertTrue(screen.findViewById(R.id.audio_button).isEnabled());

        // snapshot: the frame on screen in the preview
        screen.findViewById(R.id.screenshot_txt).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jietu_lin).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.buff_image_)).getDrawable());
        screen.findViewById(R.id.quxiao_checked).performClick();

        // talk: record from the microphone, then send it
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) {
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
        screen.findViewById(R.id.audio_button).performClick();
        File recording = new File(screen.getExternalCacheDir(), "audioREcorder.pcm");
        host.waitFor(() -> recording.length() > 40000);
        screen.findViewById(R.id.sub_audio_button).performClick();
        assertEquals("录音", text(screen, R.id.audio_button));

        // remote open through the lock server
        screen.findViewById(R.id.audio_start_button).performClick();
        host.waitFor(() -> "命令已发送,等待智能门锁执行".equals(AppHost.lastToast()));
        synchronized (host.server.store) {
            JsonObject log = host.server.store.find("devicelogs", "deviceid", "869000000000001");
            assertNotNull(log);
            assertEquals("remote", log.get("open").getAsString());
        }

        host.waitFor(camera::isDone);
        int[] seen = camera.get();
        assertEquals(4, seen[0]);
        assertEquals(265, seen[1]); // test 0 (the camera's sound), 1 channel, size 2, both ways
        assertEquals(recording.length(), seen[2]);
    }

    @Test
    public void showsWhenTheCameraIsOffline() throws Exception {
        P2PRCActivity screen = open();
        host.waitFor(() -> text(screen, R.id.content_text).equals("连接失败！"));
        assertEquals("当前状态：设备不在线", text(screen, R.id.connection_status));
    }
}
