package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * Stand-in server endpoints for the other device types (bracelets and their fences, meters, gates,
 * Wi-Fi locks, door sensors, offline locks, sensors and smoke alarms).
 * <p>
 * Devices are the records of the "devices" table (kept by DeviceEndpoints), reached by their owner
 * and their users; these endpoints keep the devices' settings on them (alarm, price, phonenotice,
 * refusetime, silent). What the
 * devices themselves report is kept in tables that a device (or a test acting as one) appends to:
 * <ul>
 * <li>"devicelogs": {deviceid, type ("openlog", "warning", ...), warningtype, time (ms), userid,
 * open, alarm}, answered to operate "checklogs" in each device type's record format;</li>
 * <li>"tracelogs": a bracelet's fence events {deviceid, pointname, watchtype, active, time};</li>
 * <li>"voicedata": a gate's uploaded notice voices {deviceid, name, content}.</li>
 * </ul>
 * The server's own tables: "efences" (fences), "offlinepasswords" (offline lock passwords it
 * issued) and "sms" (the messages it sent).
 */
class OtherDeviceEndpoints {

    static final String DEVICES = "devices";

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("POST", "/v1/efence", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject body = r.json().getAsJsonObject();
                String pointname = string(body, "pointname");
                JsonArray devices = body.has("deviceList") && body.get("deviceList").isJsonArray() ? body.getAsJsonArray("deviceList") : new JsonArray();
                if (pointname == null || pointname.trim().isEmpty() || devices.size() == 0
                        || !isNumber(string(body, "latitude")) || !isNumber(string(body, "longitude"))) {
                    return Reply.json(400, AccountEndpoints.result("围栏参数错误"));
                }
                for (JsonElement id : devices) {
                    if (device(store, me, id.getAsString()) == null) {
                        return Reply.json(404, AccountEndpoints.result("设备不存在"));
                    }
                }
                JsonObject fence = body.deepCopy();
                fence.addProperty("id", store.newId());
                fence.addProperty("owner", string(me, "phonenumber"));
                store.table("efences").add(fence);
                return Reply.json(fence);
            }
        });

        server.route("GET", "/v1/efence", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                return Reply.json(list(store.findAll("efences", "owner", string(me, "phonenumber"))));
            }
        });

        server.route("GET", "/v1/tracelogs/{deviceid}", r -> {
            synchronized (store) {
                if (store.userOfToken(r.token()) == null) {
                    return Reply.status(401, "unauthorized");
                }
                return Reply.json(list(store.findAll("tracelogs", "deviceid", r.param("deviceid"))));
            }
        });

        server.route("GET", "/v1/voicedata/{deviceid}", r -> {
            synchronized (store) {
                if (store.userOfToken(r.token()) == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject voices = new JsonObject();
                for (JsonObject voice : store.findAll("voicedata", "deviceid", r.param("deviceid"))) {
                    voices.addProperty(string(voice, "name"), string(voice, "content"));
                }
                return Reply.json(voices);
            }
        });

        // The sensor platform's device parameters: whether the sensor is silenced.
        server.route("GET", "/openapi/v2/acquire_device_parameter", r -> {
            synchronized (store) {
                String auth = r.header("x-auth-token");
                JsonObject me = store.userOfToken(auth == null ? null : auth.substring(auth.lastIndexOf(' ') + 1));
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject device = device(store, me, r.query.get("device_id"));
                if (device == null) {
                    return Reply.json(404, AccountEndpoints.result("设备不存在"));
                }
                JsonObject params = new JsonObject();
                params.addProperty("silent", "1".equals(string(device, "silent")));
                return Reply.json(params);
            }
        });

        // Operations on these device types; others are left to the other areas' handlers.
        server.route("POST", "/v1/operate", r -> {
            JsonObject body = r.json().getAsJsonObject();
            String operate = string(body, "operate");
            String type = string(body, "type");
            if (!handles(operate, type)) {
                return null;
            }
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject device = device(store, me, string(body, "deviceid"));
                if (device == null) {
                    return Reply.json(404, AccountEndpoints.result("设备不存在"));
                }
                return operate(store, me, device, operate, body);
            }
        });
    }

    /**
     * The user's device: he owns it or is in one of its groups. Null for another's or an unknown
     * device.
     */
    private static JsonObject device(Store store, JsonObject me, String deviceid) {
        JsonObject device = deviceid == null ? null : store.find(DEVICES, "deviceid", deviceid.toLowerCase(Locale.ROOT));
        String phone = string(me, "phonenumber");
        if (device == null || phone.equals(string(device, "owner"))) {
            return device;
        }
        JsonObject groups = device.has("permissions") && device.get("permissions").isJsonObject() ? device.getAsJsonObject("permissions") : new JsonObject();
        for (Map.Entry<String, JsonElement> group : groups.entrySet()) {
            if (group.getValue().isJsonObject() && group.getValue().getAsJsonObject().has(phone)) {
                return device;
            }
        }
        return null;
    }

    private static boolean handles(String operate, String type) {
        if ("checklogs".equals(operate)) {
            switch (String.valueOf(type)) {
                case "bracelet":
                case "nbdoorsensor":
                case "gate":
                case "lock":
                case "nbgate":
                case "smoke":
                case "water":
                case "window":
                case "infrared":
                case "nbsmoke":
                    return true;
                default:
                    return false;
            }
        }
        switch (String.valueOf(operate)) {
            case "editalarm":
            case "editothers":
            case "addphonenotice":
            case "editrefusetime":
            case "getofflinelockpassword":
            case "sharepassword":
            case "silence":
                return true;
            default:
                return false;
        }
    }

    private static Reply operate(Store store, JsonObject me, JsonObject device, String operate, JsonObject body) throws Exception {
        String deviceid = string(device, "deviceid");
        switch (operate) {
            case "checklogs":
                return Reply.json(records(string(device, "devicetype"), deviceid,
                        page(store.findAll("devicelogs", "deviceid", deviceid), string(body, "offset"), string(body, "limit"))));
            case "editalarm": {
                String alarm = string(body, "alarm");
                if (!"0".equals(alarm) && !"1".equals(alarm)) {
                    return Reply.json(400, AccountEndpoints.result("参数错误"));
                }
                device.addProperty("alarm", alarm);
                return Reply.json(records(string(device, "devicetype"), deviceid,
                        page(store.findAll("devicelogs", "deviceid", deviceid), string(body, "offset"), string(body, "limit"))));
            }
            case "editothers": {
                JsonObject price = body.has("price") && body.get("price").isJsonObject() ? body.getAsJsonObject("price") : null;
                if (price == null || !isNumber(string(price, "ch1")) || (string(price, "ch2") != null && !isNumber(string(price, "ch2")))) {
                    return Reply.json(400, AccountEndpoints.result("单价错误"));
                }
                device.add("price", price.deepCopy());
                return Reply.json(AccountEndpoints.result("success"));
            }
            case "addphonenotice": {
                String phone = string(body, "phonenumber");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return Reply.json(400, AccountEndpoints.result("手机号错误"));
                }
                JsonArray phones = device.has("phonenotice") ? device.getAsJsonArray("phonenotice") : new JsonArray();
                if (!phones.contains(body.get("phonenumber"))) {
                    phones.add(phone);
                }
                device.add("phonenotice", phones);
                return Reply.json(AccountEndpoints.result("success"));
            }
            case "editrefusetime": {
                String time = string(body, "refusetime");
                if (time == null || !time.matches("\\d{1,6}")) {
                    return Reply.json(400, AccountEndpoints.result("时间错误"));
                }
                device.addProperty("refusetime", time);
                return Reply.json(AccountEndpoints.result("success"));
            }
            case "getofflinelockpassword": {
                JsonObject issued = new JsonObject();
                issued.addProperty("id", store.newId());
                issued.addProperty("deviceid", deviceid);
                issued.addProperty("user", string(me, "phonenumber"));
                issued.addProperty("crypttype", string(body, "crypttype"));
                issued.addProperty("hour", string(body, "hour"));
                issued.addProperty("times", string(body, "times"));
                issued.addProperty("createtime", System.currentTimeMillis());
                issued.addProperty("code", code(deviceid, issued));
                store.table("offlinepasswords").add(issued);
                JsonObject answer = new JsonObject();
                answer.addProperty("code", string(issued, "code"));
                return Reply.json(answer);
            }
            case "sharepassword": {
                String phone = string(body, "phonenumber");
                String password = string(body, "sharepassword");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return Reply.json(400, AccountEndpoints.result("手机号错误"));
                }
                boolean issued = false;
                for (JsonObject record : store.findAll("offlinepasswords", "deviceid", deviceid)) {
                    issued |= string(record, "code").equals(password);
                }
                if (!issued) {
                    return Reply.json(404, AccountEndpoints.result("密码不存在"));
                }
                JsonObject sms = new JsonObject();
                sms.addProperty("phonenumber", phone);
                sms.addProperty("deviceid", deviceid);
                sms.addProperty("text", "您的开锁密码：" + password);
                store.table("sms").add(sms);
                return Reply.json(AccountEndpoints.result("success"));
            }
            case "silence": {
                String on = string(body, "switch");
                if (!"0".equals(on) && !"1".equals(on)) {
                    return Reply.json(400, AccountEndpoints.result("参数错误"));
                }
                device.addProperty("silent", on);
                return Reply.json(AccountEndpoints.result("success"));
            }
            default:
                return null;
        }
    }

    /**
     * The slice of the logs that offset and limit ask for: a negative offset counts back from the
     * newest ("-20": the last 20).
     */
    private static List<JsonObject> page(List<JsonObject> logs, String offset, String limit) {
        int from = 0;
        try {
            int o = Integer.parseInt(offset);
            from = o < 0 ? Math.max(0, logs.size() + o) : Math.min(o, logs.size());
        } catch (Exception ignored) {
        }
        int to = logs.size();
        try {
            to = Math.min(to, from + Integer.parseInt(limit));
        } catch (Exception ignored) {
        }
        return new ArrayList<>(logs.subList(from, to));
    }

    /** The logs in the record format of the device type, oldest first. */
    private static JsonArray records(String devicetype, String deviceid, List<JsonObject> logs) {
        JsonArray answer = new JsonArray();
        switch (String.valueOf(devicetype)) {
            case "smoke":
            case "water":
            case "window":
            case "infrared":
            case "nbsmoke": {
                // One result holding the log entries.
                JsonArray loglist = new JsonArray();
                for (JsonObject log : logs) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("nbsmoke".equals(devicetype) ? "createtime" : "createdat", number(log, "time"));
                    entry.addProperty("warningtype", string(log, "warningtype"));
                    entry.addProperty("type", string(log, "type"));
                    entry.addProperty("deviceid", deviceid);
                    loglist.add(entry);
                }
                JsonObject result = new JsonObject();
                result.addProperty("_id", deviceid);
                result.addProperty("devicetype", devicetype);
                result.add("loglist", loglist);
                answer.add(result);
                return answer;
            }
            case "lock":
            case "nbgate":
                for (JsonObject log : logs) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("deviceid", deviceid);
                    entry.addProperty("type", string(log, "type"));
                    entry.addProperty("userid", string(log, "userid"));
                    entry.addProperty("warningtype", string(log, "warningtype"));
                    entry.addProperty("time", String.valueOf(number(log, "time")));
                    answer.add(entry);
                }
                return answer;
            default: {
                // Door sensors, gates and bracelets: one entry per log; the first also carries the
                // device's state reports (open, alarm) as its loglist.
                JsonArray loglist = new JsonArray();
                for (JsonObject log : logs) {
                    JsonObject state = new JsonObject();
                    state.addProperty("open", number(log, "open"));
                    state.addProperty("alarm", number(log, "alarm"));
                    state.addProperty("time", String.valueOf(number(log, "time")));
                    state.addProperty("devtime", String.valueOf(number(log, "time")));
                    state.addProperty("deviceid", deviceid);
                    loglist.add(state);
                }
                for (JsonObject log : logs) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("deviceid", deviceid);
                    entry.addProperty("devicetype", devicetype);
                    entry.addProperty("type", string(log, "type"));
                    entry.addProperty("warningtype", string(log, "warningtype"));
                    entry.addProperty("time", String.valueOf(number(log, "time")));
                    if (answer.size() == 0) {
                        entry.add("loglist", loglist);
                    }
                    answer.add(entry);
                }
                return answer;
            }
        }
    }

    /** A password code of 8 digits, from the device and the request, different each time. */
    private static String code(String deviceid, JsonObject issued) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] hash = sha.digest((deviceid + ":" + issued).getBytes(StandardCharsets.UTF_8));
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (hash[i] & 0xff);
        }
        return String.format("%08d", Math.floorMod(value, 100000000L));
    }

    private static JsonArray list(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record);
        }
        return array;
    }

    private static long number(JsonObject o, String field) {
        try {
            return Long.parseLong(string(o, field));
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String string(JsonObject o, String field) {
        return AccountEndpoints.string(o, field);
    }
}
