/*
 * Starts UDPRecvEcho on a free loopback port with 50 as its second argument and leaves it idle for
 * 300 ms, through several receive timeouts. It then checks that a datagram sent from a separate
 * socket still comes back byte for byte. The finally block ends the thread through its stopRun
 * flag and joins it.
 */
package com.selrero.p2ptester.Model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UDPRecvEchoTest {

    @Test
    public void echoesAfterIdleReceiveTimeouts() throws Exception {
        int port;
        // Binding port 0 and closing the probe lets the OS name a free loopback port, which
        // UDPRecvEcho then binds.
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        UDPRecvEcho echo = new UDPRecvEcho(port, 50);
        echo.start();
        Thread.sleep(300); // several receive timeouts pass with nobody sending
        try (DatagramSocket peer = new DatagramSocket()) {
            // A 2 s timeout turns a missing echo into a failed receive instead of a hung test.
            peer.setSoTimeout(2000);
            byte[] ping = "index=0,Tick_mSec=1&".getBytes(StandardCharsets.US_ASCII);
            peer.send(new DatagramPacket(ping, ping.length, InetAddress.getLoopbackAddress(), port));
            DatagramPacket reply = new DatagramPacket(new byte[1024], 1024);
            peer.receive(reply);
            assertEquals("index=0,Tick_mSec=1&", new String(reply.getData(), 0, reply.getLength(), StandardCharsets.US_ASCII));
        } finally {
            // Setting stopRun and joining in finally stops the thread even when the send, receive
            // or assertion fails.
            echo.stopRun = true;
            echo.join(2000);
        }
    }
}
