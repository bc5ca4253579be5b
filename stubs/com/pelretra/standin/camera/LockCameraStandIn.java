/*
 * Stand-in for a lock's door camera (a device, not rebuilt): it listens on its DID through the
 * loopback PPCS stand-in (com.p2p.pppp_api.PPCS_APIs), where the lock camera screen
 * (P2PRCActivity) dials it, and serves one session in the form that screen reads. On channel 0 it
 * sends 101 frames, each "JPEG" | 2 bytes | a small solid-colour JPEG drawn at run time (red and
 * blue by turns), closed by a last "JPEG"; on channel 1, 256 KiB of its sound. Then it reads the
 * app's 4-byte command on channel 0 and the talk on channel 2 until the app has been quiet for 3 s,
 * keeps both for a caller to see, and closes the session.
 */
package com.pelretra.standin.camera;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.p2p.pppp_api.PPCS_APIs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class LockCameraStandIn {
    /** The DID that P2PRCActivity dials, and the P2P server string it initializes with. */
    public static final String DID = "IOTSAFE-000202-NXMBX";
    private static final String INIT = "EBGDEJBJKAJJHJJJEMGPFNEKHLNBDENEHHBMAAGHAKNPKMPHCHFHGDPEDAPMJBPCBCIDPCGOLMIPAIGHICIIJKBCIPODBL";
    /** PPCS_Connect's flag that only asks whether the device is online. */
    private static final byte ONLINE_CHECK = 0x7F;

    private int command = -1;
    private final ByteArrayOutputStream talk = new ByteArrayOutputStream();
    private volatile boolean done;

    private LockCameraStandIn() {
    }

    /** Starts a camera listening on the DID (for up to a minute); returns once it is online. */
    public static LockCameraStandIn start(String did) {
        LockCameraStandIn camera = new LockCameraStandIn();
        PPCS_APIs.PPCS_Initialize(INIT);
        Thread thread = new Thread(() -> camera.serve(did), "lock camera " + did);
        thread.setDaemon(true);
        thread.start();
        long deadline = System.currentTimeMillis() + 5000;
        while (PPCS_APIs.PPCS_Connect(did, ONLINE_CHECK, 0) != PPCS_APIs.ERROR_PPCS_SUCCESSFUL
                && System.currentTimeMillis() < deadline) {
            pause(20);
        }
        return camera;
    }

    private void serve(String did) {
        int session = PPCS_APIs.PPCS_Listen(did, 60, 0, (byte) 1, "ABCDEF");
        if (session >= 0) {
            byte[] video = frames();
            PPCS_APIs.PPCS_Write(session, (byte) 0, video, video.length);
            // The sound is 256 KiB of zero bytes, written in one go; a real lock camera sends what
            // its microphone picks up.
            byte[] sound = new byte[256 * 1024];
            PPCS_APIs.PPCS_Write(session, (byte) 1, sound, sound.length);
            byte[] bytes = new byte[4];
            if (read(session, 0, bytes, 10000) == 4) {
                synchronized (this) {
                    command = (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
                }
            }
            byte[] buffer = new byte[1024 * 1024];
            int n;
            while ((n = read(session, 2, buffer, 3000)) > 0) {
                synchronized (this) {
                    talk.write(buffer, 0, n);
                }
            }
            PPCS_APIs.PPCS_Close(session);
        }
        PPCS_APIs.PPCS_DeInitialize();
        done = true;
    }

    /** 101 frames, each after "JPEG" and 2 bytes (0, its number), with a last "JPEG" closing them. */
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

    private static int read(int session, int channel, byte[] buffer, int timeoutMs) {
        int[] size = {buffer.length};
        PPCS_APIs.PPCS_Read(session, (byte) channel, buffer, size, timeoutMs);
        return size[0];
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The session is over (or no app came within the minute). */
    public boolean isDone() {
        return done;
    }

    /** The app's command (4 bytes, low byte first), or -1 when none came. */
    public synchronized int getCommand() {
        return command;
    }

    /** The talk the app sent. */
    public synchronized byte[] getTalk() {
        return talk.toByteArray();
    }
}
