package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the lock cloud server (the Retrofit services in the app's netcore package: main,
 * extra and encrypt instances). It is not the real server: a plain HTTP/1.1 server on 127.0.0.1
 * that keeps what it is sent in memory ({@link Store}) and answers from it, in the JSON that the
 * app's converters read.
 * <p>
 * The app reaches it in two ways, both settings of the host, never a host named in the code: the
 * app's stored server address (what IPsUtil reads) points at {@link #url()}, and the JVM's proxy
 * setting ({@link #useAsProxy()}) sends the calls that the code makes to its other fixed servers
 * here too (plain requests in absolute form, https through CONNECT with a self-signed
 * certificate, which the app's SSLSocketClient accepts).
 * <p>
 * Each area of the app registers its endpoints in a file of its own (AccountEndpoints, ...).
 */
public class StandInServer {

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new Gson();

    public final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private ServerSocket serverSocket;
    private SSLContext sslContext;
    private volatile boolean running;

    public StandInServer() {
        AccountEndpoints.register(this);
        HomeEndpoints.register(this);
        HouseEndpoints.register(this);
        DeviceEndpoints.register(this);
        LockEndpoints.register(this);
        CredentialEndpoints.register(this);
        OtherDeviceEndpoints.register(this);
        PeopleEndpoints.register(this);
    }

    /**
     * Registers a handler. The path is matched against the request path without its query, e.g.
     * "/v1/users/{phone}"; each {name} becomes a path parameter.
     */
    public void route(String method, String path, Handler handler) {
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
        StringBuffer regex = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(regex, "(?<" + m.group(1) + ">[^/]+)");
        }
        m.appendTail(regex);
        routes.add(new Route(method, Pattern.compile(regex.toString()), handler));
    }

    public StandInServer start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        running = true;
        Thread acceptor = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread t = new Thread(() -> serve(socket), "standin-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (running) {
                        e.printStackTrace();
                    }
                }
            }
        }, "standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** The server's root address, e.g. http://127.0.0.1:41234/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Points this JVM's proxy setting at the server, so the code's other fixed servers reach it. */
    public void useAsProxy() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Request request = Request.read(in);
            if (request == null) {
                return;
            }
            if ("CONNECT".equals(request.method)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = request.target.split(":")[0];
                SSLSocket tls = (SSLSocket) sslContext().getSocketFactory().createSocket(s, host, s.getPort(), true);
                tls.setUseClientMode(false);
                try (SSLSocket t = tls) {
                    Request inner = Request.read(t.getInputStream());
                    if (inner != null) {
                        inner.host = host;
                        respond(inner, t.getOutputStream());
                    }
                }
                return;
            }
            respond(request, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void respond(Request request, OutputStream out) throws IOException {
        Reply reply;
        try {
            reply = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(reply.status).append(" ").append(reasonOf(reply.status)).append("\r\n");
        head.append("Content-Type: ").append(reply.contentType).append("\r\n");
        head.append("Content-Length: ").append(reply.body.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.US_ASCII));
        out.write(reply.body);
        out.flush();
    }

    Reply dispatch(Request request) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(request.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(request.method)) {
                continue;
            }
            request.pathParams.clear();
            Matcher names = Pattern.compile("\\(\\?<(\\w+)>").matcher(route.pattern.pattern());
            while (names.find()) {
                request.pathParams.put(names.group(1), m.group(names.group(1)));
            }
            Reply reply = route.handler.handle(request);
            if (reply != null) {
                return reply;
            }
        }
        return pathKnown ? Reply.status(405, "method not allowed") : Reply.status(404, "not found: " + request.path);
    }

    private synchronized SSLContext sslContext() throws Exception {
        if (sslContext == null) {
            // A throwaway self-signed certificate made by the JDK's keytool.
            File dir = new File(System.getProperty("java.io.tmpdir"), "standin-server");
            File keystore = new File(dir, "standin.p12");
            if (!keystore.exists()) {
                dir.mkdirs();
                String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                        "-keysize", "2048", "-validity", "3650", "-dname", "CN=standin", "-storetype", "PKCS12",
                        "-keystore", keystore.getPath(), "-storepass", "standin", "-keypass", "standin")
                        .redirectErrorStream(true).start();
                p.getInputStream().close();
                p.waitFor();
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream fis = new FileInputStream(keystore)) {
                ks.load(fis, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            sslContext = ctx;
        }
        return sslContext;
    }

    private static String reasonOf(int status) {
        switch (status) {
            case 200:
                return "OK";
            case 400:
                return "Bad Request";
            case 401:
                return "Unauthorized";
            case 403:
                return "Forbidden";
            case 404:
                return "Not Found";
            case 409:
                return "Conflict";
            default:
                return "Status";
        }
    }

    /** One HTTP request as the handlers see it. */
    public static class Request {
        public String method;
        /** The request target as sent: a path, an absolute URL (through the proxy) or host:port (CONNECT). */
        public String target;
        /** The host the request was meant for (through the proxy), else 127.0.0.1. */
        public String host = "127.0.0.1";
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> pathParams = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return null;
            }
            String[] parts = line.split(" ");
            Request r = new Request();
            r.method = parts[0];
            r.target = parts[1];
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    r.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
            }
            if ("CONNECT".equals(r.method)) {
                return r;
            }
            String rawPath = r.target;
            if (rawPath.startsWith("http://") || rawPath.startsWith("https://")) {
                URI uri = URI.create(rawPath);
                r.host = uri.getHost();
                rawPath = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            }
            int q = rawPath.indexOf('?');
            r.path = decode(q < 0 ? rawPath : rawPath.substring(0, q));
            if (q >= 0) {
                for (String pair : rawPath.substring(q + 1).split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    r.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            if (r.path.length() > 1 && r.path.endsWith("/")) {
                r.path = r.path.substring(0, r.path.length() - 1);
            }
            String length = r.headers.get("content-length");
            if (length != null) {
                r.body = readFully(in, Integer.parseInt(length));
            } else if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int size;
                while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                    body.write(readFully(in, size));
                    readLine(in);
                }
                readLine(in);
                r.body = body.toByteArray();
            }
            return r;
        }

        private static String decode(String s) {
            try {
                return java.net.URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    break;
                }
                if (c != '\r') {
                    line.write(c);
                }
            }
            if (c == -1 && line.size() == 0) {
                return null;
            }
            return new String(line.toByteArray(), StandardCharsets.UTF_8);
        }

        private static byte[] readFully(InputStream in, int n) throws IOException {
            byte[] data = new byte[n];
            int off = 0;
            while (off < n) {
                int read = in.read(data, off, n - off);
                if (read < 0) {
                    throw new IOException("body cut short");
                }
                off += read;
            }
            return data;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String param(String name) {
            return pathParams.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonElement json() {
            return GSON.fromJson(bodyText(), JsonElement.class);
        }

        /** The token of "Authorization: &lt;type&gt; &lt;token&gt;", or null. */
        public String token() {
            String auth = header("Authorization");
            if (auth == null) {
                return null;
            }
            auth = auth.trim();
            int space = auth.lastIndexOf(' ');
            return space < 0 ? auth : auth.substring(space + 1);
        }
    }

    /** One HTTP answer. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object value) {
            return json(200, value);
        }

        public static Reply json(int status, Object value) {
            String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int status, String message) {
            return new Reply(status, "text/plain; charset=utf-8", String.valueOf(message).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(byte[] body) {
            return new Reply(200, "application/octet-stream", body);
        }
    }
}
