/*
 * Runs a UDP echo server on its own thread. It binds every local interface at the given port,
 * waits for datagrams with a receive timeout, sends each one back to its sender and logs its text.
 * Another thread stops it by setting the volatile stopRun flag, which the loop re-reads after each
 * packet or timeout. A socket error also ends the loop, and the socket is closed on exit.
 */
package com.selrero.p2ptester.Model;

import com.selrero.p2ptester.Util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class UDPRecvEcho extends Thread {

    /**
     * Volatile so that a write from another thread is seen by the loop without locking.
     */
    public volatile boolean stopRun;

    /**
     * Receive buffer size; under DatagramSocket rules, a longer datagram is cut down to 1024
     * bytes.
     */
    public int packetSize;
    public int port;
    /**
     * Passed to setSoTimeout; a value of 0 would block receive indefinitely, so stopRun would only
     * be seen after the next packet arrives.
     */
    public int socketTimeout; //ms

    public UDPRecvEcho(int port, int socketTimeout) {
        stopRun = false;
        packetSize = 1024;
        this.socketTimeout = socketTimeout;
        this.port = port;
    }

    @Override
    public void run() {
        super.run();

        LogUtil.d("$$$ UDP_RECV_ECHO_THREAD(port=" + port + ") running.");
        stopRun = false;
        InetAddress localIP;
        try {
            localIP = InetAddress.getByName("0.0.0.0");
        } catch (UnknownHostException e) {
            LogUtil.e("$$$ UDP_PING_THREAD getByName errno: " + e.getMessage());
            return;
        }
        DatagramSocket socket;
        try {
            socket = new DatagramSocket(port, localIP);
            socket.setSoTimeout(socketTimeout);
            LogUtil.d("$$$ create socket success!");
        } catch(SocketException e) {
            LogUtil.e("$$$ UDP_RECV_ECHO_THREAD create socket exception: " + e.getMessage());
            return;
        }
        byte[] recvBuf = new byte[packetSize];
        // One packet object is reused. Each receive sets its length and sender address, so send
        // returns exactly the received bytes to that sender.
        DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
        while (!this.stopRun) {
            try {
                socket.receive(recvPacket);
                socket.send(recvPacket);
                LogUtil.d("$$$ UDP_RECV_ECHO_THREAD receive packet(size=" + recvPacket.getLength() + "):"
                        + new String(recvPacket.getData(), 0, getValidLength(recvPacket.getData())));
            } catch (SocketException e) {
                LogUtil.e("$$$ UDP_RECV_ECHO_THREAD SocketException: " + e.getMessage());
                break;
            } catch (IOException e) {
                String eStr = e.getMessage();
                // Receive timeouts only re-check stopRun. Any other I/O error ends the thread.
                if (e instanceof SocketTimeoutException) {
                    continue;
                }
                LogUtil.e("$$$ UDP_RECV_ECHO_THREAD IO Exception: " + eStr);
                break;
            }
        }
        LogUtil.d("$$$ UDP_RECV_ECHO_THREAD(port=" + port + ") exit, socket close.");
        socket.close();
    }

    /**
     * Counts the bytes before the first zero, so {65, 66, 0, 67} gives 2. A null or empty buffer
     * gives 0, and a buffer with no zero gives its full length.
     */
    int getValidLength(byte[] buf) {
        int index = 0;
        if(buf==null || buf.length==0) {
            return index;
        }
        while (index < buf.length && buf[index] != 0) {
            index++;
        }
        return index;
    }
}
