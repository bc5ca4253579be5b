package com.selrero.p2ptester;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.p2p.pppp_api.PPCS_APIs;
import com.selrero.p2ptester.ConnectionTester.ConnectionTester;
import com.selrero.p2ptester.ListenTester.ListenTester;
import com.selrero.p2ptester.Model.DIDModel;
import com.selrero.p2ptester.ReadWriteTester.ReadWriteTester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Both ends of the P2P tester in this JVM, over the loopback PPCS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class P2PTesterTest {
    private static final String INIT = "EBGDEJBJKAJJHJJJEMGPFNEKHLNBDENEHHBMAAGHAKNPKMPHCHFHGDPEDAPMJBPCBCIDPCGOLMIPAIGHICIIJKBCIPODBL";

    /** What a tester sends its screen: the log, the toasts, and whether it has ended. */
    static class Screen extends Handler {
        final StringBuilder log = new StringBuilder();
        final StringBuilder info = new StringBuilder();
        boolean done;

        Screen() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) log.append(msg.obj);
            if (msg.what == 1) info.append(msg.obj);
            if (msg.what == 2) done = true;
        }
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ListenTester listen(Screen screen, String did, int repeat) throws Exception {
        ListenTester device = new ListenTester(RuntimeEnvironment.getApplication(), screen);
        DIDModel model = new DIDModel(did, INIT);
        model.license = "ABCDEF";
        model.repeat = repeat;
        assertTrue(device.checkDID(model));
        device.startTester(model);
        await("the device to listen", () -> PPCS_APIs.PPCS_Connect(did, (byte) 0x7F, 0) == 0);
        return device;
    }

    static DIDModel client(String did, int mode) {
        DIDModel model = new DIDModel(did, INIT);
        model.mode = mode;
        model.repeat = 1;
        model.delaySec = 1;
        return model;
    }

    @Test
    public void connectionRoundsCompleteAgainstAListeningDevice() throws Exception {
        String did = "PTEST-000001-ROUND";
        Screen deviceScreen = new Screen();
        listen(deviceScreen, did, 3);

        Screen clientScreen = new Screen();
        ConnectionTester client = new ConnectionTester(RuntimeEnvironment.getApplication(), clientScreen);
        DIDModel model = client(did, 0);
        model.repeat = 3;
        assertTrue(client.checkDID(model));
        client.startTester(model);

        await("both testers to end", () -> clientScreen.done && deviceScreen.done);
        String log = clientScreen.log.toString();
        assertTrue(log, log.contains("Total Connection times: 3, Success: 3(100.00%"));
        assertTrue(log, log.contains("LAN: 3 (100.00%)"));
        String deviceLog = deviceScreen.log.toString();
        for (String round : new String[]{"01-Session=", "02-Session=", "03-Session="}) {
            assertTrue(deviceLog, deviceLog.contains(round));
        }
        assertTrue(deviceLog, deviceLog.contains("Mode=LAN"));
        assertFalse(deviceLog, deviceLog.contains("Listen failed"));
    }

    @Test
    public void connectReportsAnOfflineDeviceAndABadDid() throws Exception {
        Screen screen = new Screen();
        ConnectionTester client = new ConnectionTester(RuntimeEnvironment.getApplication(), screen);
        client.startTester(client("PTEST-000002-NOONE", 4));
        await("the online check", () -> screen.done);
        assertTrue(screen.log.toString(), screen.log.toString().contains("The device is offline."));

        Screen connect = new Screen();
        client = new ConnectionTester(RuntimeEnvironment.getApplication(), connect);
        client.startTester(client("PTEST-000002-NOONE", 0));
        await("the connect", () -> connect.done);
        assertTrue(connect.log.toString(), connect.log.toString().contains("ret=-6[Device not online]"));

        Screen bad = new Screen();
        client = new ConnectionTester(RuntimeEnvironment.getApplication(), bad);
        client.startTester(client("NOT-A-DID", 4));
        await("the bad DID", () -> bad.done);
        assertTrue(bad.log.toString(), bad.log.toString().contains("Something wrong with DID!"));

        DIDModel typed = client("not a did", 0);
        assertFalse(client.checkDID(typed));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bad.info.toString(), bad.info.toString().contains("Invalid DID"));
    }

    @Test
    public void readWriteTabSendsItsCommandAndReadsTheDeviceData() throws Exception {
        String did = "PTEST-000003-RWTAB";
        Screen deviceScreen = new Screen();
        listen(deviceScreen, did, 1);

        Screen clientScreen = new Screen();
        ReadWriteTester client = new ReadWriteTester(RuntimeEnvironment.getApplication(), clientScreen);
        DIDModel model = new DIDModel(did, INIT);
        model.mode = 1;        // read/write test
        model.threadNum = 1;
        model.sizeOption = 1;  // 11 x 1028096 bytes
        model.direction = 1;   // the device writes, the tab reads
        assertTrue(client.checkDID(model));
        client.startTester(model);

        // the device starts its test on the tab's command, and its writer ends only once the
        // tab has read all but the last window of what it wrote
        await("the device's test", () -> deviceScreen.done && clientScreen.done);
        String deviceLog = deviceScreen.log.toString();
        assertTrue(deviceLog, deviceLog.contains("ReadWriteTester done."));
        assertTrue(deviceLog, deviceLog.contains("Write Channel 0 RemoteAddr=127.0.0.1"));
        assertTrue(deviceLog, deviceLog.contains("TotalSize: 11309056 Byte"));
    }
}
