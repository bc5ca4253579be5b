package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyq.ndk.NDKUtils;
import com.pelretra.btlib.bluetooth.BlueDataUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

import static standin.server.AccountEndpoints.result;
import static standin.server.AccountEndpoints.string;

/**
 * Stand-in server endpoints for NB locks: their records (operate checklogs), the firmware version
 * and work mode they report (editfirmwareversion, editworkmode), the instruction queue per lock
 * (v1/coap: list, pop, retry, delete, and the lock's replies and records relayed by the app with
 * bt=2), the firmware versions and files (v1/versioninfos, v1/firmware/{id}) and the face photos
 * taken with an open (files/{id}, v1/resources/{id}).
 * <p>
 * Tables: "devices" (kept by DeviceEndpoints), "devicelogs" ({deviceid, type "openlog" or
 * "warning", warningtype, userid, time ms}, shared with the other device types), "instructs"
 * ({id "deviceid:nowtime", deviceid, nowtime, message (the 8989 frame, hex), status waiting,
 * pending, done or failed, operate, result}: what {@link #queueInstruction} puts there; a user's
 * change, {@link #queueUser}, also names the user and the group),
 * "versioninfos" and "firmwares" (what {@link #publishFirmware} puts there), "files" ({fileid,
 * deviceid, data (hex)}: the photos a lock uploaded).
 */
public class LockEndpoints {

    static final String INSTRUCTS = "instructs";

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("POST", "/v1/operate", r -> {
            JsonObject body = r.json().getAsJsonObject();
            String operate = string(body, "operate");
            boolean logs = "checklogs".equals(operate) && "nblock".equals(string(body, "type"));
            if (!logs && !"editfirmwareversion".equals(operate) && !"editworkmode".equals(operate)) {
                return null;
            }
            synchronized (store) {
                String phone = phone(store, r);
                if (phone == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject device = device(store, string(body, "deviceid"), phone);
                if (device == null) {
                    return Reply.json(404, result("设备不存在"));
                }
                if (logs) {
                    return Reply.json(page(store.findAll("devicelogs", "deviceid", string(device, "deviceid")),
                            string(body, "limit"), string(body, "offset")));
                }
                if ("editworkmode".equals(operate)) {
                    if (!phone.equals(string(device, "owner"))) {
                        return Reply.json(403, result("没有权限"));
                    }
                    device.addProperty("workmode", string(body, "workmode"));
                } else {
                    device.addProperty("firmwareversion", string(body, "firmwareversion"));
                }
                return Reply.json(result("success"));
            }
        });

        // The queue of one lock: the whole list (nb=1 or none), or, with mission, the list by
        // state; pop=1 makes the oldest waiting instruction the pending one.
        server.route("GET", "/v1/coap/{id}", r -> {
            synchronized (store) {
                String phone = phone(store, r);
                if (phone == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject device = device(store, r.param("id"), phone);
                if (device == null) {
                    return Reply.json(404, result("设备不存在"));
                }
                List<JsonObject> queue = store.findAll(INSTRUCTS, "deviceid", string(device, "deviceid"));
                JsonObject answer = new JsonObject();
                if (r.query.get("mission") == null) {
                    answer.add("data", array(queue));
                    return Reply.json(answer);
                }
                JsonObject pending = first(queue, "pending");
                if (pending == null && "1".equals(r.query.get("pop"))) {
                    pending = first(queue, "waiting");
                    if (pending != null) {
                        pending.addProperty("status", "pending");
                    }
                }
                JsonObject data = new JsonObject();
                if (pending != null) {
                    data.add("pending", pending);
                }
                for (String state : new String[]{"waiting", "done", "failed", "timeout"}) {
                    JsonArray list = new JsonArray();
                    for (JsonObject instruct : queue) {
                        if (state.equals(string(instruct, "status"))) {
                            list.add(instruct);
                        }
                    }
                    data.add(state, list);
                }
                answer.add("data", data);
                return Reply.json(answer);
            }
        });

        server.route("PUT", "/v1/coap/{id}", r -> {
            synchronized (store) {
                JsonObject instruct = instruct(store, r);
                if (instruct == null) {
                    return Reply.json(404, result("指令不存在"));
                }
                instruct.addProperty("status", "waiting");
                instruct.remove("result");
                return Reply.json(result("success"));
            }
        });

        server.route("DELETE", "/v1/coap/{id}", r -> {
            synchronized (store) {
                JsonObject instruct = instruct(store, r);
                if (instruct == null) {
                    return Reply.json(404, result("指令不存在"));
                }
                store.table(INSTRUCTS).remove(instruct);
                return Reply.json(result("success"));
            }
        });

        // What a lock sent, relayed by the app: the reply to a queued instruction completes it; an
        // open record (0x54) or an alarm (0x15) is logged.
        server.route("POST", "/v1/coap", r -> {
            if (!"2".equals(r.query.get("bt"))) {
                return null;
            }
            synchronized (store) {
                String phone = phone(store, r);
                if (phone == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject body = r.json().getAsJsonObject();
                byte[] frame;
                try {
                    frame = Base64.getDecoder().decode(string(body, "data"));
                } catch (RuntimeException e) {
                    frame = null;
                }
                byte[] command = frame == null ? null : decode(frame);
                if (command == null) {
                    return Reply.json(400, result("数据错误"));
                }
                String nowtime = hex(frame, 4, 6);
                for (JsonObject instruct : store.findAll(INSTRUCTS, "nowtime", nowtime)) {
                    if (device(store, string(instruct, "deviceid"), phone) != null && !"done".equals(string(instruct, "status"))) {
                        instruct.addProperty("status", "done");
                        instruct.addProperty("result", hex(frame, 0, frame.length));
                        CredentialEndpoints.instructionDone(store, instruct, command);
                        userDone(store, instruct, command);
                    }
                }
                if (command[0] == 0x54 && command.length >= 49) {
                    // phone 11 | password 1 | time 4 | power state | power | device id 20 | open password 10
                    JsonObject device = device(store, text(command, 19, 20), phone);
                    if (device != null) {
                        log(store, string(device, "deviceid"), "openlog", null, text(command, 1, 11), seconds(command, 13) * 1000);
                    }
                } else if (command[0] == 0x15 && command.length >= 28) {
                    // alarm | time 4 | device id 20 | power state | power
                    JsonObject device = device(store, text(command, 6, 20), phone);
                    if (device != null) {
                        log(store, string(device, "deviceid"), "warning", String.format("%02x", command[1]), null, seconds(command, 2) * 1000);
                    }
                }
                return Reply.status(200, "ok");
            }
        });

        server.route("GET", "/v1/versioninfos", r -> {
            synchronized (store) {
                String name = r.query.get("name");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject info : store.table("versioninfos")) {
                    if (name == null || name.equalsIgnoreCase(string(info, "name"))) {
                        found.add(info);
                    }
                }
                found.sort(Comparator.comparingLong((JsonObject info) -> Long.parseLong(string(info, "version"))).reversed());
                return Reply.json(array(found));
            }
        });

        server.route("GET", "/v1/firmware/{id}", r -> {
            synchronized (store) {
                JsonObject firmware = store.find("firmwares", "id", r.param("id"));
                return firmware == null ? Reply.status(404, "not found")
                        : Reply.bytes(Base64.getDecoder().decode(string(firmware, "content")));
            }
        });

        // A photo: as JSON {data: hex} (main service) or as the hex text itself (resources).
        server.route("GET", "/v1/files/{id}", r -> {
            synchronized (store) {
                JsonObject file = store.find("files", "fileid", r.param("id"));
                if (file == null) {
                    return null;
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("data", string(file, "data"));
                return Reply.json(answer);
            }
        });

        server.route("GET", "/v1/resources/{id}", r -> {
            synchronized (store) {
                JsonObject file = store.find("files", "fileid", r.param("id"));
                return file == null ? Reply.status(404, "not found")
                        : new Reply(200, "text/plain; charset=utf-8", string(file, "data").getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /**
     * Queues an 8989 frame for a lock, as the server does for an operation the lock must carry
     * out; the frame's id (bytes 4-9, hex) is the instruction's nowtime, which the lock's reply
     * echoes.
     */
    public static JsonObject queueInstruction(Store store, String deviceid, String operate, byte[] frame) {
        synchronized (store) {
            String nowtime = hex(frame, 4, 6);
            JsonObject instruct = new JsonObject();
            instruct.addProperty("id", deviceid + ":" + nowtime);
            instruct.addProperty("deviceid", deviceid);
            instruct.addProperty("nowtime", nowtime);
            instruct.addProperty("message", hex(frame, 0, frame.length).toUpperCase(Locale.ROOT));
            instruct.addProperty("status", "waiting");
            instruct.addProperty("operate", operate);
            instruct.addProperty("type", "nblock");
            long now = System.currentTimeMillis();
            instruct.addProperty("createtime", now);
            instruct.addProperty("initTime", now);
            store.table(INSTRUCTS).add(instruct);
            return instruct;
        }
    }

    /**
     * Queues the 0x63 frame that gives (adduser) or takes (deleteuser) a user's opening on an NB
     * lock whose passwords the server holds, signed by its owner; null for any other device. The
     * instruction names the user (invitee or phonenumber) and the group (pgroup).
     */
    static JsonObject queueUser(Store store, JsonObject device, String operate, String groupname, String phone) {
        String owner = string(device, "owner"), password = string(device, "btpassword"), open = string(device, "btopenpassword");
        if (!"nblock".equals(string(device, "devicetype")) || owner == null || password == null || open == null || !open.matches("[0-9a-fA-F]{20}") || phone == null) {
            return null;
        }
        boolean add = "adduser".equals(operate);
        byte[] frame = BlueDataUtils.responseUserOrPassword(owner, password, phone, password, 0, 0, new byte[4], (short) 10,
                BlueDataUtils.HexStringToBytes(open), 0, 0, (byte) (add ? 0xFF : 0), new byte[2], (byte) 4);
        JsonObject instruct = queueInstruction(store, string(device, "deviceid"), operate, frame);
        instruct.addProperty(add ? "invitee" : "phonenumber", phone);
        instruct.addProperty("pgroup", groupname);
        return instruct;
    }

    /** The lock has run a user's removal (reply flag 1): the user leaves the group. */
    private static void userDone(Store store, JsonObject instruct, byte[] command) {
        JsonObject device = store.find("devices", "deviceid", string(instruct, "deviceid"));
        if ("deleteuser".equals(string(instruct, "operate")) && command.length > 1 && command[1] == 1 && device != null) {
            Store.object(Store.object(device, "permissions"), string(instruct, "pgroup")).remove(string(instruct, "phonenumber"));
        }
    }

    /**
     * Publishes a firmware version for a model (what the maker's release does): its version
     * number, name and notes, and the file, served at v1/firmware/{id}.
     */
    public static JsonObject publishFirmware(Store store, String host, String model, long version, String name, String description, byte[] content) {
        synchronized (store) {
            String id = store.newId();
            JsonObject firmware = new JsonObject();
            firmware.addProperty("id", id);
            firmware.addProperty("content", Base64.getEncoder().encodeToString(content));
            store.table("firmwares").add(firmware);
            JsonObject info = new JsonObject();
            info.addProperty("name", model);
            info.addProperty("version", String.valueOf(version));
            info.addProperty("firmwarename", name);
            info.addProperty("description", description);
            info.addProperty("downloadlink", host + "v1/firmware/" + id);
            info.addProperty("remark", "");
            store.table("versioninfos").add(info);
            return info;
        }
    }

    /** The 8989 frame's instruct and body, or null when it is cut short or its XOR is wrong. */
    static byte[] decode(byte[] frame) {
        if (frame.length < 13 || frame[0] != (byte) 0x89 || frame[1] != (byte) 0x89) {
            return null;
        }
        int length = ((frame[10] & 0xff) << 8) | (frame[11] & 0xff);
        if (frame.length < length + 13 || length < 1) {
            return null;
        }
        byte xor = 0;
        for (int i = 2; i < 12 + length; i++) {
            xor ^= frame[i];
        }
        if (xor != frame[12 + length]) {
            return null;
        }
        byte[] encoded = new byte[length];
        System.arraycopy(frame, 12, encoded, 0, length);
        return NDKUtils.getInstance().bluetoothDecode(encoded, frame[3]);
    }

    private static void log(Store store, String deviceid, String type, String warningtype, String userid, long time) {
        JsonObject log = new JsonObject();
        log.addProperty("deviceid", deviceid);
        log.addProperty("type", type);
        if (warningtype != null) {
            log.addProperty("warningtype", warningtype);
        }
        if (userid != null) {
            log.addProperty("userid", userid);
        }
        log.addProperty("time", time);
        store.table("devicelogs").add(log);
    }

    /**
     * Records oldest first, paged from the end for a negative offset: limit 20 and offset -20 are
     * the newest twenty, offset -40 the twenty before them.
     */
    private static JsonArray page(List<JsonObject> records, String limit, String offset) {
        records.sort(Comparator.comparingLong(record -> record.get("time").getAsLong()));
        int n = records.size();
        int count = limit == null ? 50 : Integer.parseInt(limit);
        int skip = offset == null ? -50 : Integer.parseInt(offset);
        int from = skip < 0 ? Math.max(0, n + skip) : Math.min(n, skip);
        int to = skip < 0 ? Math.max(from, Math.min(n, n + skip + count)) : Math.min(n, from + count);
        return array(records.subList(from, to));
    }

    private static JsonObject instruct(Store store, Request r) {
        String phone = phone(store, r);
        JsonObject instruct = phone == null ? null : store.find(INSTRUCTS, "id", r.param("id"));
        return instruct == null || device(store, string(instruct, "deviceid"), phone) == null ? null : instruct;
    }

    private static JsonObject first(List<JsonObject> queue, String status) {
        for (JsonObject instruct : queue) {
            if (status.equals(string(instruct, "status"))) {
                return instruct;
            }
        }
        return null;
    }

    private static String phone(Store store, Request r) {
        JsonObject me = store.userOfToken(r.token());
        return me == null ? null : string(me, "phonenumber");
    }

    /** The bound device of that id that the user owns or is a user of, else null. */
    private static JsonObject device(Store store, String deviceid, String phone) {
        if (deviceid == null) {
            return null;
        }
        JsonObject device = store.find("devices", "deviceid", deviceid.trim().toLowerCase(Locale.ROOT));
        if (device == null) {
            return null;
        }
        if (phone.equals(string(device, "owner"))) {
            return device;
        }
        JsonElement groups = device.get("permissions");
        if (groups != null && groups.isJsonObject()) {
            for (Map.Entry<String, JsonElement> group : groups.getAsJsonObject().entrySet()) {
                if (group.getValue().isJsonObject() && group.getValue().getAsJsonObject().has(phone)) {
                    return device;
                }
            }
        }
        return null;
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record);
        }
        return array;
    }

    private static String hex(byte[] bytes, int from, int count) {
        StringBuilder hex = new StringBuilder();
        for (int i = from; i < from + count && i < bytes.length; i++) {
            hex.append(String.format("%02x", bytes[i]));
        }
        return hex.toString();
    }

    /** ASCII, up to the 0xFF padding. */
    private static String text(byte[] bytes, int from, int count) {
        int end = from;
        while (end < from + count && end < bytes.length && bytes[end] != (byte) 0xff && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, from, end - from, StandardCharsets.US_ASCII);
    }

    private static long seconds(byte[] bytes, int from) {
        long value = 0;
        for (int i = from; i < from + 4; i++) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }
}
