/*
 * Stand-in for the PPCS P2P SDK's Java API (com.p2p.pppp_api.PPCS_APIs), a device vendor's
 * native library that no registry serves. Plain Java over loopback, no vendor server:
 * PPCS_Listen registers its DID with a port on 127.0.0.1 in a file under java.io.tmpdir
 * (ppcs-loopback/<DID>), PPCS_Connect looks the DID up there, so both ends may sit in one process
 * or in two on this machine. A session is one TCP socket carrying 8 ordered byte channels with a
 * per-channel send window, plus 1024-byte packets for PktSend/PktRecv. Handles are the lowest
 * free slot from 0. Return codes are those the callers check (see ERROR_*).
 */
package com.p2p.pppp_api;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class PPCS_APIs {
    public static final int ERROR_PPCS_SUCCESSFUL = 0;
    public static final int ERROR_PPCS_NOT_INITIALIZED = -1;
    public static final int ERROR_PPCS_TIME_OUT = -3;
    public static final int ERROR_PPCS_INVALID_ID = -4;
    public static final int ERROR_PPCS_INVALID_PARAMETER = -5;
    public static final int ERROR_PPCS_DEVICE_NOT_ONLINE = -6;
    public static final int ERROR_PPCS_INVALID_SESSION_HANDLE = -11;
    public static final int ERROR_PPCS_SESSION_CLOSED_REMOTE = -12;
    public static final int ERROR_PPCS_USER_LISTEN_BREAK = -16;
    public static final int ERROR_PPCS_MAX_SESSION = -17;
    public static final int ERROR_PPCS_USER_CONNECT_BREAK = -19;
    public static final int ERROR_PPCS_INVALID_APILICENSE = -21;

    /** Flag byte of PPCS_Connect that only asks whether the device is online. */
    static final byte FLAG_ONLINE_CHECK = 0x7F;
    static final int CHANNELS = 8;
    static final int MAX_SESSIONS = 64;
    /** Bytes a side may send on one channel before the reader has taken them. */
    static final int WINDOW = 1024 * 1024;
    static final int FRAME_DATA = 1, FRAME_CREDIT = 2, FRAME_PKT = 3, FRAME_CLOSE = 4;
    static final int HELLO_CONNECT = 1, HELLO_CHECK = 2;

    static final Pattern DID = Pattern.compile("[A-Z]{1,8}-[0-9]{6}-[A-Z]{5}(:.*)?");
    static final File REGISTRY = new File(System.getProperty("java.io.tmpdir"), "ppcs-loopback");
    static final Session[] SESSIONS = new Session[MAX_SESSIONS];
    static final AtomicInteger LISTEN_BREAKS = new AtomicInteger();
    static final AtomicInteger CONNECT_BREAKS = new AtomicInteger();
    static int initCount;

    /** What PPCS_Check tells about a session. */
    public static class SessionInfo {
        public int skt;
        public String remoteIp;
        public int remotePort;
        public boolean isDevice;
    }

    public static synchronized int PPCS_Initialize(String initString) {
        if (initString == null || initString.isEmpty()) return ERROR_PPCS_INVALID_PARAMETER;
        initCount++;
        return ERROR_PPCS_SUCCESSFUL;
    }

    /** Really de-initializes (closing what is left open) when the last user leaves. */
    public static int PPCS_DeInitialize() {
        synchronized (PPCS_APIs.class) {
            if (initCount == 0) return ERROR_PPCS_NOT_INITIALIZED;
            if (--initCount > 0) return ERROR_PPCS_SUCCESSFUL;
        }
        for (int i = 0; i < MAX_SESSIONS; i++) PPCS_ForceClose(i);
        PPCS_Listen_Break();
        PPCS_Connect_Break();
        return ERROR_PPCS_SUCCESSFUL;
    }

    static synchronized boolean initialized() {
        return initCount > 0;
    }

    public static String PPCS_GetAPIInformation() {
        // no login server here: the local registry answers at once
        return "{\"Version\":\"loopback\",\"LastLoginAck\":0}";
    }

    public static int PPCS_LoginStatus_Check(byte[] res) {
        if (!initialized()) return ERROR_PPCS_NOT_INITIALIZED;
        // This stub always reports 1 (logged in) once initialized, whereas the real SDK reports
        // whether this device has actually logged in to a P2P server.
        res[0] = 1;
        return ERROR_PPCS_SUCCESSFUL;
    }

    public static int PPCS_Listen(String did, int timeoutSec, int udpPort, byte enableInternet, String license) {
        if (!initialized()) return ERROR_PPCS_NOT_INITIALIZED;
        if (did == null || !DID.matcher(did).matches()) return ERROR_PPCS_INVALID_ID;
        if (license == null || license.split(":")[0].length() != 6) return ERROR_PPCS_INVALID_APILICENSE;
        int breaks = LISTEN_BREAKS.get();
        long deadline = System.currentTimeMillis() + timeoutSec * 1000L;
        File entry = new File(REGISTRY, key(did));
        try (ServerSocket server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(100);
            register(entry, server.getLocalPort());
            try {
                while (System.currentTimeMillis() < deadline) {
                    if (LISTEN_BREAKS.get() != breaks) return ERROR_PPCS_USER_LISTEN_BREAK;
                    Socket socket;
                    try {
                        socket = server.accept();
                    } catch (SocketTimeoutException e) {
                        continue;
                    }
                    int handle = answer(socket, key(did));
                    if (handle != ERROR_PPCS_TIME_OUT) return handle;
                }
                return ERROR_PPCS_TIME_OUT;
            } finally {
                entry.delete();
            }
        } catch (IOException e) {
            return ERROR_PPCS_INVALID_PARAMETER;
        }
    }

    /** Reads a connector's hello: an online check is answered and dropped, a connect becomes a session. */
    private static int answer(Socket socket, String did) {
        try {
            socket.setSoTimeout(2000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            int kind = in.readByte();
            boolean same = did.equals(in.readUTF());
            if (kind != HELLO_CONNECT || !same) {
                out.writeByte(same ? 0 : ERROR_PPCS_DEVICE_NOT_ONLINE);
                socket.close();
                return ERROR_PPCS_TIME_OUT;
            }
            int handle = open(socket, true);
            out.writeByte(handle < 0 ? handle : 0);
            if (handle < 0) socket.close();
            else session(handle).start();
            return handle;
        } catch (IOException e) {
            close(socket);
            return ERROR_PPCS_TIME_OUT;
        }
    }

    public static int PPCS_Connect(String did, byte flags, int udpPort) {
        if (!initialized()) return ERROR_PPCS_NOT_INITIALIZED;
        if (did == null || !DID.matcher(did).matches()) return ERROR_PPCS_INVALID_ID;
        int breaks = CONNECT_BREAKS.get();
        int port;
        try {
            port = Integer.parseInt(new String(Files.readAllBytes(new File(REGISTRY, key(did)).toPath()),
                    StandardCharsets.US_ASCII).trim());
        } catch (IOException | NumberFormatException e) {
            return ERROR_PPCS_DEVICE_NOT_ONLINE;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 2000);
            socket.setSoTimeout(3000);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeByte(flags == FLAG_ONLINE_CHECK ? HELLO_CHECK : HELLO_CONNECT);
            out.writeUTF(key(did));
            int answer = socket.getInputStream().read();
            if (answer != 0) {
                socket.close();
                return answer < 0 ? ERROR_PPCS_DEVICE_NOT_ONLINE : (byte) answer;
            }
            if (CONNECT_BREAKS.get() != breaks) {
                socket.close();
                return ERROR_PPCS_USER_CONNECT_BREAK;
            }
            if (flags == FLAG_ONLINE_CHECK) {
                socket.close();
                return ERROR_PPCS_SUCCESSFUL;
            }
            int handle = open(socket, false);
            if (handle < 0) socket.close();
            else session(handle).start();
            return handle;
        } catch (IOException e) {
            close(socket);
            return ERROR_PPCS_DEVICE_NOT_ONLINE;
        }
    }

    /** No server list to try here: connects as PPCS_Connect does. */
    public static int PPCS_ConnectByServer(String did, byte flags, int udpPort, String serverString) {
        return PPCS_Connect(did, flags, udpPort);
    }

    public static int PPCS_Connect_Break() {
        CONNECT_BREAKS.incrementAndGet();
        return ERROR_PPCS_SUCCESSFUL;
    }

    public static int PPCS_Listen_Break() {
        LISTEN_BREAKS.incrementAndGet();
        return ERROR_PPCS_SUCCESSFUL;
    }

    public static int PPCS_Check(int session, SessionInfo info) {
        Session s = session(session);
        if (s == null) return ERROR_PPCS_INVALID_SESSION_HANDLE;
        info.skt = s.socket.getLocalPort();
        info.remoteIp = s.socket.getInetAddress().getHostAddress();
        info.remotePort = s.socket.getPort();
        info.isDevice = s.isDevice;
        return ERROR_PPCS_SUCCESSFUL;
    }

    public static int PPCS_Write(int session, byte channel, byte[] data, int size) {
        Session s = session(session);
        if (s == null) return ERROR_PPCS_INVALID_SESSION_HANDLE;
        if (channel < 0 || channel >= CHANNELS || size < 0 || size > data.length) return ERROR_PPCS_INVALID_PARAMETER;
        synchronized (s) {
            if (s.remoteClosed) return ERROR_PPCS_SESSION_CLOSED_REMOTE;
            s.unsent[channel].put(data, 0, size);
            s.notifyAll();
        }
        return size;
    }

    /** writeSize[0]: bytes written on the channel and not sent yet; readSize[0]: bytes ready to read. */
    public static int PPCS_Check_Buffer(int session, byte channel, int[] writeSize, int[] readSize) {
        Session s = session(session);
        if (s == null) return ERROR_PPCS_INVALID_SESSION_HANDLE;
        if (channel < 0 || channel >= CHANNELS) return ERROR_PPCS_INVALID_PARAMETER;
        synchronized (s) {
            if (s.remoteClosed) return ERROR_PPCS_SESSION_CLOSED_REMOTE;
            if (writeSize != null) writeSize[0] = s.unsent[channel].size;
            if (readSize != null) readSize[0] = s.received[channel].size;
        }
        return ERROR_PPCS_SUCCESSFUL;
    }

    /**
     * Waits until size[0] bytes are there (0), the timeout passes (-3) or the remote has closed
     * (-12), and hands back what came in size[0] in every case. A timeout below 0 waits forever.
     */
    public static int PPCS_Read(int session, byte channel, byte[] buf, int[] size, int timeoutMs) {
        Session s = session(session);
        int want = size[0];
        size[0] = 0;
        if (s == null) return ERROR_PPCS_INVALID_SESSION_HANDLE;
        if (channel < 0 || channel >= CHANNELS || want < 0 || want > buf.length) return ERROR_PPCS_INVALID_PARAMETER;
        long deadline = System.currentTimeMillis() + timeoutMs;
        int n;
        int ret;
        synchronized (s) {
            Pipe in = s.received[channel];
            while (in.size < want && !s.remoteClosed && !s.closing) {
                long left = timeoutMs < 0 ? 0 : deadline - System.currentTimeMillis();
                if (timeoutMs >= 0 && left <= 0) break;
                try {
                    s.wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (s.closing) return ERROR_PPCS_INVALID_SESSION_HANDLE;
            n = in.take(buf, want);
            ret = n == want ? ERROR_PPCS_SUCCESSFUL
                    : s.remoteClosed ? ERROR_PPCS_SESSION_CLOSED_REMOTE : ERROR_PPCS_TIME_OUT;
        }
        size[0] = n;
        if (n > 0) s.send(FRAME_CREDIT, channel, null, n);
        return ret;
    }

    public static int PPCS_PktSend(int session, byte channel, byte[] pkt, int size) {
        Session s = session(session);
        if (s == null) return ERROR_PPCS_INVALID_SESSION_HANDLE;
        if (channel < 0 || channel >= CHANNELS || size < 0 || size > pkt.length || size > 1024) return ERROR_PPCS_INVALID_PARAMETER;
        if (s.remoteClosed) return ERROR_PPCS_SESSION_CLOSED_REMOTE;
        s.send(FRAME_PKT, channel, pkt, size);
        return size;
    }

    public static int PPCS_PktRecv(int session, byte channel, byte[] pkt, int[] size, int timeoutMs) {
        Session s = session(session);
        int room = size[0];
        size[0] = 0;
        if (s == null) return ERROR_PPCS_INVALID_SESSION_HANDLE;
        if (channel < 0 || channel >= CHANNELS) return ERROR_PPCS_INVALID_PARAMETER;
        long deadline = timeoutMs < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + timeoutMs;
        try {
            while (true) {
                byte[] p = s.packets[channel].poll(100, TimeUnit.MILLISECONDS);
                if (p != null) {
                    size[0] = Math.min(room, p.length);
                    System.arraycopy(p, 0, pkt, 0, size[0]);
                    return ERROR_PPCS_SUCCESSFUL;
                }
                if (s.closing) return ERROR_PPCS_INVALID_SESSION_HANDLE;
                if (s.remoteClosed) return ERROR_PPCS_SESSION_CLOSED_REMOTE;
                if (System.currentTimeMillis() >= deadline) return ERROR_PPCS_TIME_OUT;
            }
        } catch (InterruptedException e) {
            return ERROR_PPCS_TIME_OUT;
        }
    }

    /** Frees the handle at once; what was written is still sent, then the remote reads -12. */
    public static int PPCS_Close(int session) {
        Session s = release(session);
        if (s == null) return ERROR_PPCS_INVALID_SESSION_HANDLE;
        boolean gone;
        synchronized (s) {
            s.closing = true;
            gone = s.remoteClosed;
            s.notifyAll();
        }
        if (gone) s.shut();
        return ERROR_PPCS_SUCCESSFUL;
    }

    /** Frees the handle and drops the connection with whatever was not sent yet. */
    public static int PPCS_ForceClose(int session) {
        Session s = release(session);
        if (s == null) return ERROR_PPCS_INVALID_SESSION_HANDLE;
        s.shut();
        return ERROR_PPCS_SUCCESSFUL;
    }

    static String key(String did) {
        return did.split(":")[0];
    }

    private static void register(File entry, int port) throws IOException {
        REGISTRY.mkdirs();
        File tmp = File.createTempFile("listen", ".tmp", REGISTRY);
        Files.write(tmp.toPath(), String.valueOf(port).getBytes(StandardCharsets.US_ASCII));
        Files.move(tmp.toPath(), entry.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private static synchronized int open(Socket socket, boolean isDevice) throws IOException {
        for (int i = 0; i < MAX_SESSIONS; i++) {
            if (SESSIONS[i] == null) {
                SESSIONS[i] = new Session(socket, isDevice);
                return i;
            }
        }
        return ERROR_PPCS_MAX_SESSION;
    }

    private static synchronized Session session(int handle) {
        return handle < 0 || handle >= MAX_SESSIONS ? null : SESSIONS[handle];
    }

    private static synchronized Session release(int handle) {
        Session s = session(handle);
        if (s != null) SESSIONS[handle] = null;
        return s;
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** A byte queue in chunks. */
    static class Pipe {
        private final ArrayDeque<byte[]> chunks = new ArrayDeque<>();
        private int head;
        int size;

        void put(byte[] data, int off, int len) {
            if (len == 0) return;
            byte[] copy = new byte[len];
            System.arraycopy(data, off, copy, 0, len);
            chunks.add(copy);
            size += len;
        }

        int take(byte[] dst, int max) {
            int n = 0;
            while (n < max && !chunks.isEmpty()) {
                byte[] c = chunks.peek();
                int k = Math.min(max - n, c.length - head);
                System.arraycopy(c, head, dst, n, k);
                n += k;
                head += k;
                if (head == c.length) {
                    chunks.poll();
                    head = 0;
                }
            }
            size -= n;
            return n;
        }
    }

    /** One connection: a sender thread for the channels' data, a reader thread for all frames. */
    static class Session {
        final Socket socket;
        final boolean isDevice;
        final DataOutputStream out;
        final Pipe[] unsent = new Pipe[CHANNELS];
        final Pipe[] received = new Pipe[CHANNELS];
        final int[] credit = new int[CHANNELS];
        @SuppressWarnings("unchecked")
        final LinkedBlockingQueue<byte[]>[] packets = new LinkedBlockingQueue[CHANNELS];
        /** The remote end closed or the connection dropped. */
        boolean remoteClosed;
        /** The handle was closed here (PPCS_Close or PPCS_ForceClose). */
        boolean closing;

        Session(Socket socket, boolean isDevice) throws IOException {
            this.socket = socket;
            this.isDevice = isDevice;
            socket.setSoTimeout(0);
            socket.setTcpNoDelay(true);
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), 65536));
            for (int i = 0; i < CHANNELS; i++) {
                unsent[i] = new Pipe();
                received[i] = new Pipe();
                credit[i] = WINDOW;
                packets[i] = new LinkedBlockingQueue<>();
            }
        }

        void start() {
            Thread reader = new Thread(this::readLoop, "ppcs-read-" + socket.getLocalPort());
            Thread sender = new Thread(this::sendLoop, "ppcs-send-" + socket.getLocalPort());
            reader.setDaemon(true);
            sender.setDaemon(true);
            reader.start();
            sender.start();
        }

        void send(int type, int channel, byte[] data, int len) {
            try {
                synchronized (out) {
                    out.writeByte(type);
                    out.writeByte(channel);
                    out.writeInt(len);
                    if (data != null) out.write(data, 0, len);
                    out.flush();
                }
            } catch (IOException e) {
                lost();
            }
        }

        private void sendLoop() {
            byte[] chunk = new byte[65536];
            int next = 0;
            while (true) {
                int channel = -1;
                int n = 0;
                synchronized (this) {
                    while (channel < 0) {
                        if (remoteClosed) return;
                        for (int k = 0; k < CHANNELS && channel < 0; k++) {
                            int c = (next + k) % CHANNELS;
                            if (unsent[c].size > 0 && credit[c] > 0) channel = c;
                        }
                        if (channel >= 0) break;
                        if (closing && allSent()) {
                            send(FRAME_CLOSE, 0, null, 0);
                            try {
                                socket.shutdownOutput();
                            } catch (IOException ignored) {
                            }
                            return;
                        }
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    n = unsent[channel].take(chunk, Math.min(chunk.length, credit[channel]));
                    credit[channel] -= n;
                    next = channel + 1;
                }
                send(FRAME_DATA, channel, chunk, n);
            }
        }

        private boolean allSent() {
            for (Pipe p : unsent) if (p.size > 0) return false;
            return true;
        }

        private void readLoop() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), 65536));
                byte[] buf = new byte[65536];
                while (true) {
                    int type = in.readByte();
                    int channel = in.readByte();
                    int len = in.readInt();
                    if (type == FRAME_CLOSE) break;
                    if (type == FRAME_CREDIT) {
                        synchronized (this) {
                            credit[channel] += len;
                            notifyAll();
                        }
                        continue;
                    }
                    byte[] data = len <= buf.length ? buf : new byte[len];
                    in.readFully(data, 0, len);
                    if (type == FRAME_PKT) {
                        byte[] p = new byte[len];
                        System.arraycopy(data, 0, p, 0, len);
                        packets[channel].add(p);
                        continue;
                    }
                    synchronized (this) {
                        received[channel].put(data, 0, len);
                        notifyAll();
                    }
                }
            } catch (IOException e) {
                // the connection dropped: same as a remote close
            }
            if (lost()) shut();
        }

        /** The remote end is gone: reads drain what came, writes fail. True when closed here too. */
        synchronized boolean lost() {
            remoteClosed = true;
            notifyAll();
            return closing;
        }

        void shut() {
            synchronized (this) {
                closing = true;
                remoteClosed = true;
                notifyAll();
            }
            PPCS_APIs.close(socket);
        }
    }
}
