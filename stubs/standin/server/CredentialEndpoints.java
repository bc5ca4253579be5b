package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelretra.btlib.bluetooth.BlueDataUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

import static standin.server.AccountEndpoints.result;
import static standin.server.AccountEndpoints.string;

/**
 * Stand-in server endpoints for a lock's credentials (PINs, cards, ID cards, fingerprints, faces):
 * the credential operations on POST operate, the ID-card check (v1/idinfos) and file uploads
 * (v1/user/files/upload).
 * <p>
 * A credential lives in its device's record ("devices", kept by DeviceEndpoints) under the map of
 * its type (digitalpassword, nfcpassword, idpassword, fingerprintpassword, facepassword), keyed
 * by its password as sent: {nickname, starttime, endtime, looptime, times, compel, passwordid,
 * tempstarttime while a PIN is frozen}, which is what GET deviceinfo shows. add&lt;type&gt;password
 * records (or, for one the server holds, as a sync of the phone's passwords sends it, updates)
 * what the app itself wrote to the lock over BLE; remoteadd&lt;type&gt;password records (or
 * edits) it and, for a credential the lock keeps by a short id, queues the lock's frame (0x43) in
 * the lock's instruction queue (LockEndpoints); delete&lt;type&gt;password queues the frame that
 * deletes it (use count 0), and the record goes once the lock has done it
 * ({@link #instructionDone}) or the app deletes it directly (delete&lt;type&gt;passworddirect).
 * remoteaddidpassword and deleteuser are PeopleEndpoints'.
 * <p>
 * Tables: "idinfos" ({idno, code}: an ID number and the code of the card that carries it; a number
 * seen the first time is taken with its card), "files" ({fileid, phone, name, data (hex)}, shared
 * with LockEndpoints, which serves them again).
 */
class CredentialEndpoints {

    /** operate suffix (also the device's map of that type), the lock's operation byte, the app's type. */
    private static final String[][] TYPES = {
            {"digitalpassword", "digitalpassword", "7", "digital"},
            {"nfcpassword", "nfcpassword", "10", "nfc"},
            {"idpassword", "idpassword", "11", "idcard"},
            {"fingerprintpassword", "fingerprintpassword", "16", "fingerprint"},
            {"facepassword", "facepassword", "31", "face"},
    };

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("POST", "/v1/operate", r -> {
            JsonObject body = r.json().getAsJsonObject();
            String operate = string(body, "operate");
            String[] type = type(operate);
            if (type == null || "remoteaddidpassword".equals(operate)) {
                return null;
            }
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                String phone = string(me, "phonenumber");
                JsonObject device = store.find("devices", "deviceid", lower(string(body, "deviceid")));
                if (device == null || !Store.visible(device, phone)) {
                    return Reply.json(404, result("设备不存在"));
                }
                String flag = operate.replace("direct", "");
                if (!store.allowed(device, phone, flag)) {
                    return Reply.json(403, result("没有权限"));
                }
                String password = string(body, "password");
                if (password == null || password.trim().isEmpty()) {
                    return Reply.json(400, result("密码不能为空"));
                }
                JsonObject passwords = Store.object(device, type[1]);
                String key = key(passwords, password);
                if (operate.startsWith("delete")) {
                    if (key == null) {
                        return Reply.json(404, result("密码不存在"));
                    }
                    if (operate.endsWith("direct")) {
                        passwords.remove(key);
                    } else {
                        JsonObject instruct = queue(store, device, operate, type, key, password, 0, "0", "0", "0");
                        if (instruct != null) {
                            instruct.addProperty("deletes", type[1] + ":" + key);
                        } else {
                            passwords.remove(key);
                        }
                    }
                    return Reply.json(result("success"));
                }
                boolean remote = operate.startsWith("remote");
                JsonObject record = key == null ? new JsonObject() : passwords.getAsJsonObject(key);
                if (key == null) {
                    key = password;
                    record.addProperty("passwordid", store.newId());
                    passwords.add(key, record);
                }
                record.addProperty("nickname", string(body, "nickname"));
                for (String field : new String[]{"starttime", "endtime", "looptime", "times", "compel"}) {
                    if (string(body, field) != null) {
                        record.addProperty(field, string(body, field));
                    }
                }
                if ("1".equals(string(body, "freeze"))) {
                    record.addProperty("tempstarttime", string(record, "starttime"));
                } else if ("2".equals(string(body, "freeze"))) {
                    record.remove("tempstarttime");
                }
                if (remote) {
                    queue(store, device, operate, type, key, password, "1".equals(string(body, "freeze")) ? 0 : (int) number(string(record, "times"), 255),
                            string(record, "starttime"), string(record, "endtime"), string(record, "looptime"));
                }
                return Reply.json(result("success"));
            }
        });

        // An ID number with the code of the card read: the match, or nothing when another card
        // carries that number.
        server.route("GET", "/v1/idinfos", r -> {
            synchronized (store) {
                if (store.userOfToken(r.token()) == null) {
                    return Reply.status(401, "unauthorized");
                }
                String idno = r.query.get("idno");
                String code = lower(r.query.get("code"));
                if (idno == null || code == null || !idno.matches("\\d{17}[\\dXx]")) {
                    return Reply.json(400, result("身份证号错误"));
                }
                JsonObject info = store.find("idinfos", "idno", idno.toUpperCase(Locale.ROOT));
                if (info == null) {
                    info = new JsonObject();
                    info.addProperty("idno", idno.toUpperCase(Locale.ROOT));
                    info.addProperty("code", code);
                    store.table("idinfos").add(info);
                }
                JsonArray answer = new JsonArray();
                if (code.equals(string(info, "code"))) {
                    answer.add(info);
                }
                return Reply.json(answer);
            }
        });

        // Multipart upload: each file is kept under a new uuid and answered as {uuid}.
        server.route("POST", "/v1/user/files/upload", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonArray answer = new JsonArray();
                for (byte[][] part : parts(r)) {
                    String uuid = UUID.randomUUID().toString().replace("-", "");
                    JsonObject file = new JsonObject();
                    file.addProperty("fileid", uuid);
                    file.addProperty("phone", string(me, "phonenumber"));
                    file.addProperty("name", new String(part[0], StandardCharsets.UTF_8));
                    file.addProperty("data", BlueDataUtils.bytesToHexString(part[1]));
                    store.table("files").add(file);
                    JsonObject uploaded = new JsonObject();
                    uploaded.addProperty("uuid", uuid);
                    answer.add(uploaded);
                }
                if (answer.size() == 0) {
                    return Reply.json(400, result("没有文件"));
                }
                return Reply.json(answer);
            }
        });
    }

    /**
     * The lock has answered an instruction (LockEndpoints marks it done; command is its reply,
     * decoded): a credential it deleted (reply flag 1) leaves its device's record.
     */
    static void instructionDone(Store store, JsonObject instruct, byte[] command) {
        String deletes = string(instruct, "deletes");
        if (deletes == null || command.length < 2 || command[1] != 1) {
            return;
        }
        JsonObject device = store.find("devices", "deviceid", string(instruct, "deviceid"));
        if (device != null) {
            int colon = deletes.indexOf(':');
            Store.object(device, deletes.substring(0, colon)).remove(deletes.substring(colon + 1));
        }
    }

    /**
     * Queues the 0x43 frame that writes (times &gt; 0) or deletes (times 0) the credential on the
     * lock, signed with the owner's phone and the lock's app password; null when the lock keeps no
     * such credential (a photo, a fingerprint template).
     */
    private static JsonObject queue(Store store, JsonObject device, String operate, String[] type, String key, String sent,
                                    int times, String start, String end, String loop) {
        String hex = key.toLowerCase(Locale.ROOT);
        if (hex.length() > 20 || !hex.matches("[0-9a-f]*") || hex.length() % 2 != 0 || string(device, "btpassword") == null) {
            return null;
        }
        byte[] frame = BlueDataUtils.responsePassword(string(device, "owner"), string(device, "btpassword"),
                BlueDataUtils.HexStringToBytes(hex), number(start, 0), number(end, 0), (byte) times,
                (byte) Integer.parseInt(type[2]), new byte[]{(byte) (number(loop, 0) >> 8), (byte) number(loop, 0)});
        JsonObject instruct = LockEndpoints.queueInstruction(store, string(device, "deviceid"), operate, frame);
        instruct.addProperty("passwordtype", type[3]);
        instruct.addProperty("passwordcontroltype", times == 0 ? "delete" : "add");
        instruct.addProperty("password", sent);
        return instruct;
    }

    private static String[] type(String operate) {
        if (operate == null) {
            return null;
        }
        for (String[] type : TYPES) {
            String rest = operate.replace("direct", "");
            if (rest.equals("add" + type[0]) || rest.equals("remoteadd" + type[0]) || rest.equals("delete" + type[0])) {
                return type;
            }
        }
        return null;
    }

    /**
     * The key of a credential named by its password or by its passwordid, as such or padded with
     * "f" to 20 characters as the app sends them (a TY lock's fingerprint by its passwordid).
     */
    private static String key(JsonObject passwords, String password) {
        if (passwords.has(password)) {
            return password;
        }
        for (Map.Entry<String, JsonElement> entry : passwords.entrySet()) {
            String passwordid = entry.getValue().isJsonObject() ? string(entry.getValue().getAsJsonObject(), "passwordid") : null;
            if (names(password, entry.getKey()) || passwordid != null && names(password, passwordid)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static boolean names(String sent, String name) {
        return sent.equals(name) || name.length() < 20 && sent.equalsIgnoreCase(name + "ffffffffffffffffffff".substring(name.length()));
    }

    /** The name and content of each file part of a multipart/form-data body. */
    private static List<byte[][]> parts(Request r) {
        List<byte[][]> parts = new ArrayList<>();
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.US_ASCII);
        byte[] body = r.body;
        int from = indexOf(body, boundary, 0);
        while (from >= 0) {
            int headStart = from + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int name = head.indexOf("filename=\"");
            if (name >= 0) {
                String fileName = head.substring(name + 10, head.indexOf('"', name + 10));
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                content.write(body, headEnd + 4, next - 2 - (headEnd + 4));
                parts.add(new byte[][]{fileName.getBytes(StandardCharsets.UTF_8), content.toByteArray()});
            }
            from = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static long number(String value, long otherwise) {
        try {
            return value == null ? otherwise : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }
}
