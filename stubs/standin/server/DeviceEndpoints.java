package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import standin.server.StandInServer.Reply;

import static standin.server.AccountEndpoints.result;
import static standin.server.AccountEndpoints.string;

/**
 * Stand-in server endpoints for devices: the devices in stock and their checks (v1.1.0/devices:
 * the operator check answers the company code the app gates binding on, activation answers the
 * type), binding, listing, reading and unbinding (deviceinfo), and the operations rename
 * (editname), remote unbind (remoteunbind) and remote open (opendoor).
 * <p>
 * Tables: "stock" (the devices the server knows: {deviceid, devicetype, devicemodel, code,
 * allowyidong, allowliantong, allowdianxin; loraid, lorakey for LoRa models, lockdid for a lock
 * with a camera}, filled here with {@link #STOCK}), "devices" (a bound device, DeviceResult JSON: owner, nickname
 * {phone: name}, permissions {group: {phone: time}}), "devicelogs" (a remote open is logged
 * {deviceid, type "openlog", open "remote", userid, time}) and "messages" (type "remoteunlock"
 * for a remote open, "system" for a bind).
 */
class DeviceEndpoints {

    /**
     * The devices in stock: id, type, model, company code. The company code of this app is
     * "abcd"; a device stocked for another company is refused by the app ("设备未入库").
     */
    static final String[][] STOCK = {
            {"869000000000001", "nblock", "RCNBG23", "abcd"},
            {"869000000000002", "nblock", "RCNBG23", "abcd"},
            {"869000000000003", "nblock", "RCNBG74", "abcd"},
            {"869000000000004", "nblock", "RCWFG11", "abcd"},
            {"869000000000005", "nblock", "RCLRG11", "abcd"},
            {"869000000000009", "nblock", "RCNBG20", "efgh"},
            {"6c01a2b3c4d5e6f7", "nblock", "RCWFT10", "abcd"},
            {"860000000000001", "nbgate", "RCNBG70", "abcd"},
            {"860000000000002", "nbsmoke", "RCYG10", "abcd"},
            {"860000000000003", "nbdoorsensor", "RCMC10", "abcd"},
            {"860000000000004", "electricitymeter", "RCDB10", "abcd"},
            {"860000000000005", "watermeter", "RCSB10", "abcd"},
            {"860000000000006", "offlinelock", "RCLX10", "abcd"},
            {"860000000000007", "lock", "RCWF10", "abcd"},
            {"860000000000009", "lock", "RC-RLB10", "abcd"},
            {"869000000000006", "nblock", "RCBC17", "abcd"},
            {"860000000000008", "gate", "RCMJ10", "abcd"},
            {"352000000000001", "bracelet", "RCSH10", "abcd"},
            {"sm000000000001", "smoke", "SD-10", "abcd"},
            {"sm000000000002", "water", "SD-20", "abcd"},
            {"sm000000000003", "window", "SD-30", "abcd"},
            {"sm000000000004", "infrared", "SD-40", "abcd"},
    };

    static void register(StandInServer server) {
        Store store = server.store;
        for (String[] device : STOCK) {
            JsonObject record = new JsonObject();
            record.addProperty("deviceid", device[0]);
            record.addProperty("devicetype", device[1]);
            record.addProperty("devicemodel", device[2]);
            record.addProperty("code", device[3]);
            record.addProperty("allowyidong", "true");
            record.addProperty("allowliantong", "true");
            record.addProperty("allowdianxin", "true");
            if (device[2].startsWith("RCLRG") || device[2].startsWith("RC-RLB")) {
                // a LoRa device comes with its LoRa id and key
                record.addProperty("loraid", "0" + device[0]);
                record.addProperty("lorakey", UUID.nameUUIDFromBytes(device[0].getBytes()).toString().replace("-", ""));
            }
            if (device[2].equals("RCWFG11")) {
                // a lock with a door camera comes with the camera's P2P id
                record.addProperty("lockdid", "RCPP-" + device[0].substring(9) + "-LOCKC");
            }
            store.table("stock").add(record);
        }

        // Operator check (no location): the company code and the carriers allowed to bind. With a
        // location it is the activation: the device is marked activated where it is.
        server.route("GET", "/v1.1.0/devices/{id}", r -> {
            synchronized (store) {
                JsonObject stock = store.find("stock", "deviceid", lower(r.param("id")));
                if (!r.query.containsKey("location")) {
                    if (store.userOfToken(r.token()) == null) {
                        return Reply.status(401, "unauthorized");
                    }
                    if (stock == null) {
                        return Reply.json(404, result("无效设备"));
                    }
                    JsonObject operators = new JsonObject();
                    for (String field : new String[]{"deviceid", "code", "allowyidong", "allowliantong", "allowdianxin"}) {
                        operators.add(field, stock.get(field));
                    }
                    return Reply.json(array(operators));
                }
                if (stock == null) {
                    return Reply.json(404, result("设备未入库"));
                }
                stock.addProperty("activated", true);
                stock.addProperty("gps", r.query.get("gps"));
                stock.addProperty("location", r.query.get("location"));
                JsonObject activated = new JsonObject();
                activated.add("deviceid", stock.get("deviceid"));
                activated.add("devicetype", stock.get("devicetype"));
                return Reply.json(array(activated));
            }
        });

        // Binds a device in stock to the caller, who becomes its owner (and its default user).
        server.route("POST", "/v1/deviceinfo", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                String phone = string(me, "phonenumber");
                JsonObject body = r.json().getAsJsonObject();
                String deviceid = lower(string(body, "deviceid"));
                JsonObject stock = store.find("stock", "deviceid", deviceid);
                if (stock == null) {
                    return Reply.json(404, result("设备未入库"));
                }
                if (store.find("devices", "deviceid", deviceid) != null) {
                    return Reply.json(400, result("该设备已被其他用户绑定"));
                }
                JsonObject device = new JsonObject();
                device.addProperty("deviceid", deviceid);
                device.add("devicetype", stock.get("devicetype"));
                device.add("devicemodel", stock.get("devicemodel"));
                device.addProperty("owner", phone);
                device.addProperty("status", "1");
                device.addProperty("battery", "100");
                device.addProperty("firmwareversion", "1");
                device.addProperty("workmode", body.has("nblockmode") ? string(body, "nblockmode") : "1");
                for (String field : new String[]{"mac", "btname", "btpassword", "btopenpassword", "key", "loraid", "lorakey"}) {
                    if (string(body, field) != null) {
                        device.addProperty(field, "mac".equals(field) ? string(body, field).toUpperCase(Locale.ROOT) : string(body, field));
                    }
                }
                for (String field : new String[]{"loraid", "lorakey", "lockdid"}) {
                    if (!device.has(field) && stock.has(field)) {
                        device.add(field, stock.get(field));
                    }
                }
                device.add("nickname", new JsonObject());
                JsonObject superuser = new JsonObject();
                superuser.addProperty(phone, "0");
                JsonObject permissions = new JsonObject();
                permissions.add("superuser", superuser);
                device.add("permissions", permissions);
                store.table("devices").add(device);
                PeopleEndpoints.message(store, phone, "您已绑定设备" + deviceid);
                return Reply.json(result("success"));
            }
        });

        // The devices I own or am a user of.
        server.route("GET", "/v1/deviceinfo", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonArray answer = new JsonArray();
                for (JsonObject device : store.table("devices")) {
                    if (Store.visible(device, string(me, "phonenumber"))) {
                        answer.add(device);
                    }
                }
                return Reply.json(answer);
            }
        });

        // One device: whole for its users; its type, model and owner for anyone else (the add
        // flow routes on the type and refuses a device that has an owner).
        server.route("GET", "/v1/deviceinfo/{id}", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                String deviceid = lower(r.param("id"));
                JsonObject device = store.find("devices", "deviceid", deviceid);
                if (device != null && Store.visible(device, string(me, "phonenumber"))) {
                    return Reply.json(array(device));
                }
                JsonObject known = device != null ? device : store.find("stock", "deviceid", deviceid);
                if (known == null) {
                    return Reply.json(404, result("设备不存在"));
                }
                JsonObject brief = new JsonObject();
                for (String field : new String[]{"deviceid", "devicetype", "devicemodel", "owner", "loraid", "lorakey", "lockdid"}) {
                    if (known.has(field)) {
                        brief.add(field, known.get(field));
                    }
                }
                return Reply.json(array(brief));
            }
        });

        // The owner unbinds (the device goes back to stock); a user leaves the device.
        server.route("DELETE", "/v1/deviceinfo/{id}", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                String phone = string(me, "phonenumber");
                JsonObject device = store.find("devices", "deviceid", lower(r.param("id")));
                if (device == null || !Store.visible(device, phone)) {
                    return Reply.json(404, result("设备不存在"));
                }
                if (phone.equals(string(device, "owner"))) {
                    unbind(store, device);
                } else {
                    for (Map.Entry<String, JsonElement> group : Store.object(device, "permissions").entrySet()) {
                        if (group.getValue().isJsonObject()) {
                            group.getValue().getAsJsonObject().remove(phone);
                        }
                    }
                }
                return Reply.json(result("success"));
            }
        });

        server.route("POST", "/v1/operate", r -> {
            JsonObject body = r.json().getAsJsonObject();
            String operate = string(body, "operate");
            if (!"editname".equals(operate) && !"remoteunbind".equals(operate) && !"opendoor".equals(operate)) {
                return null;
            }
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                return operate(store, string(me, "phonenumber"), operate, body);
            }
        });
    }

    private static Reply operate(Store store, String phone, String operate, JsonObject body) {
        JsonObject device = store.find("devices", "deviceid", lower(string(body, "deviceid")));
        if (device == null || !Store.visible(device, phone)) {
            return Reply.json(404, result("设备不存在"));
        }
        switch (operate) {
            case "editname": {
                String name = string(body, "nickname");
                if (!store.allowed(device, phone, "editname")) {
                    return Reply.json(403, result("没有权限"));
                }
                if (name == null || name.trim().isEmpty()) {
                    return Reply.json(400, result("名称不能为空"));
                }
                Store.object(device, "nickname").addProperty(phone, name);
                return Reply.json(result("success"));
            }
            case "remoteunbind":
                if (!phone.equals(string(device, "owner"))) {
                    return Reply.json(403, result("没有权限"));
                }
                unbind(store, device);
                return Reply.json(result("success"));
            default: {
                if (!store.allowed(device, phone, "remoteopen")) {
                    return Reply.json(403, result("没有权限"));
                }
                if (!same(string(body, "password"), string(device, "btpassword"))
                        || !same(string(body, "openpassword"), string(device, "btopenpassword"))) {
                    return Reply.json(400, result("开门密码错误"));
                }
                // Here a remote open only writes the open log and the owner's "remoteunlock"
                // message. Unlike a server that reaches the lock, this stub queues no frame for
                // the lock, so the door itself is never told to open.
                long now = System.currentTimeMillis();
                JsonObject log = new JsonObject();
                log.addProperty("deviceid", string(device, "deviceid"));
                log.addProperty("type", "openlog");
                log.addProperty("open", "remote");
                log.addProperty("userid", phone);
                log.addProperty("time", now);
                store.table("devicelogs").add(log);
                JsonObject message = new JsonObject();
                message.addProperty("owner", string(device, "owner"));
                message.addProperty("type", "remoteunlock");
                message.addProperty("deviceid", string(device, "deviceid"));
                message.addProperty("content", phone + " 远程开门：" + name(device, phone));
                message.addProperty("time", now);
                store.table("messages").add(message);
                return Reply.json(result("success"));
            }
        }
    }

    /** The device leaves its owner and users, with its groups. */
    private static void unbind(Store store, JsonObject device) {
        store.table("devices").remove(device);
        store.table("permissions").removeIf(p -> string(device, "deviceid").equals(string(p, "deviceid")));
    }

    /** The name the user gave the device, else the owner's, else its id. */
    private static String name(JsonObject device, String phone) {
        JsonObject nickname = Store.object(device, "nickname");
        String name = string(nickname, phone);
        if (name == null) {
            name = string(nickname, string(device, "owner"));
        }
        return name == null ? string(device, "deviceid") : name;
    }

    private static JsonArray array(JsonObject element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static boolean same(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }
}
