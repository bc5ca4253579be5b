/*
 * Maps requests for invitations, permission groups, a lock's user operations, remarks, messages
 * and the digital ID flow onto JSON records in the shared Store, holding the store's monitor while
 * each handler checks and writes. Handlers first resolve the caller from the request token and
 * answer 401 when no user matches. Grants go into a device's permissions map through group and
 * grant, and agreeing also queues them for the lock. The digital ID routes need this order: apply,
 * then createCtidDownload, then genVerifyCode and fetchVerifyCode when no SMS check is recorded
 * yet, then applyQrcode and finally createQrcode.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

import static standin.server.AccountEndpoints.result;
import static standin.server.AccountEndpoints.string;

/**
 * Stand-in server endpoints for people: invitations (POST sends or agrees, GET lists mine, DELETE
 * refuses), a device's permission groups (permissions), multi-device groups (permissiongroups),
 * the user operations on a lock (operate remoteadduser, deleteuser, remoteaddidpassword; a user
 * joining or leaving an NB lock is queued for the lock too, LockEndpoints.queueUser), remarks
 * on other users, messages, and the digital ID (CTID) service.
 * <p>
 * Tables: "devices" (the device records, DeviceResult JSON: owner, and permissions as
 * {group: {phone: time}}, which is what makes a device show in a user's list), "permissions"
 * (DevicePermission JSON), "permissiongroups" ({_id, groupname, owner, houseid, userlist
 * {phone: time}, devicelist [deviceid]}), "invites", "remarks", "messages" ({owner, type,
 * content, time}), "ctid" (one digital ID session per phone).
 */
class PeopleEndpoints {

    static void register(StandInServer server) {
        Store store = server.store;

        // Invites a user to a device's group; the invitee agrees by posting it back as invitee.
        server.route("POST", "/v1/invite", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                String phone = string(me, "phonenumber");
                JsonObject body = r.json().getAsJsonObject();
                if (phone.equals(string(body, "invitee"))) {
                    return agree(store, phone, body);
                }
                Reply refused = checkGrant(store, me, string(body, "deviceid"), string(body, "pgroup"), string(body, "invitee"));
                if (refused != null) {
                    return refused;
                }
                JsonObject invite = new JsonObject();
                invite.addProperty("_id", store.newId());
                invite.addProperty("inviter", phone);
                invite.addProperty("invitee", string(body, "invitee"));
                invite.addProperty("pgroup", string(body, "pgroup"));
                invite.addProperty("deviceid", string(body, "deviceid"));
                invite.addProperty("type", string(body, "type"));
                invite.addProperty("timelimit", timelimit(string(body, "timelimit")));
                invite.addProperty("status", "waiting");
                invite.addProperty("time", String.valueOf(System.currentTimeMillis()));
                store.table("invites").add(invite);
                return Reply.json(invite);
            }
        });

        server.route("GET", "/v1/invite", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                return Reply.json(array(store.findAll("invites", "invitee", string(me, "phonenumber"))));
            }
        });

        // Refuses an invitation: it stays in the list as refused.
        server.route("DELETE", "/v1/invite/{id}", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject invite = store.find("invites", "_id", r.param("id"));
                if (invite == null || !string(me, "phonenumber").equals(string(invite, "invitee"))) {
                    return Reply.json(404, result("邀请不存在"));
                }
                if (!"waiting".equals(string(invite, "status"))) {
                    return Reply.json(409, result("邀请已处理"));
                }
                invite.addProperty("status", "refuse");
                message(store, string(invite, "inviter"), string(invite, "invitee") + "拒绝了你的邀请");
                return Reply.json(invite);
            }
        });

        // The user operations of this area; any other operate is left to the other areas.
        server.route("POST", "/v1/operate", r -> {
            JsonObject body = r.json().getAsJsonObject();
            String operate = string(body, "operate");
            if (!"remoteadduser".equals(operate) && !"deleteuser".equals(operate) && !"remoteaddidpassword".equals(operate)) {
                return null;
            }
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                String deviceid = string(body, "deviceid");
                JsonObject device = store.find("devices", "deviceid", deviceid);
                switch (operate) {
                    case "remoteadduser": {
                        // A Wi-Fi lock adds the user at once: no invitation to agree to.
                        String invitee = string(body, "invitee");
                        Reply refused = checkGrant(store, me, deviceid, string(body, "pgroup"), invitee);
                        if (refused != null) {
                            return refused;
                        }
                        group(device, string(body, "pgroup")).addProperty(invitee, timelimit(string(body, "timelimit")));
                        return Reply.json(result("success"));
                    }
                    case "deleteuser": {
                        if (device == null) {
                            return Reply.json(404, result("设备不存在"));
                        }
                        if (!store.allowed(device, string(me, "phonenumber"), "adduser")) {
                            return Reply.json(403, result("没有权限"));
                        }
                        if (!member(device, string(body, "pgroup"), string(body, "phonenumber"))) {
                            return Reply.json(404, result("该用户不在此权限组"));
                        }
                        // A lock that keeps its users drops the user once it has run the instruction.
                        if (LockEndpoints.queueUser(store, device, "deleteuser", string(body, "pgroup"), string(body, "phonenumber")) == null) {
                            group(device, string(body, "pgroup")).remove(string(body, "phonenumber"));
                        }
                        return Reply.json(result("success"));
                    }
                    default: {
                        if (device == null) {
                            return Reply.json(404, result("设备不存在"));
                        }
                        if (!store.allowed(device, string(me, "phonenumber"), "remoteaddidpassword")) {
                            return Reply.json(403, result("没有权限"));
                        }
                        String number = string(body, "password");
                        if (number == null || number.trim().isEmpty() || string(body, "nickname") == null) {
                            return Reply.json(400, result("请输入姓名和身份证号"));
                        }
                        JsonObject passwords = Store.object(device, "idpassword");
                        // An ID card the lock has (named by its key, passwordid or number) is edited.
                        String key = null;
                        for (Map.Entry<String, JsonElement> old : passwords.entrySet()) {
                            JsonObject record = old.getValue().getAsJsonObject();
                            if (old.getKey().equals(number) || number.equals(string(record, "passwordid")) || number.equals(string(record, "password"))) {
                                key = old.getKey();
                            }
                        }
                        JsonObject password = key == null ? new JsonObject() : passwords.getAsJsonObject(key);
                        String passwordid = key == null ? store.newId() : string(password, "passwordid");
                        password.addProperty("deviceid", deviceid);
                        password.addProperty("username", string(me, "phonenumber"));
                        password.addProperty("type", "idcard");
                        if (!password.has("password")) {
                            password.addProperty("password", number);
                        }
                        password.addProperty("passwordid", passwordid);
                        for (String field : new String[]{"nickname", "starttime", "endtime", "looptime", "times"}) {
                            password.addProperty(field, string(body, field));
                        }
                        passwords.add(key == null ? passwordid : key, password);
                        return Reply.json(result("success"));
                    }
                }
            }
        });

        // The permission groups of one device; the default group "superuser" always stands.
        server.route("GET", "/v1/permissions", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject device = store.find("devices", "deviceid", r.query.get("deviceid"));
                if (device == null) {
                    return Reply.json(404, result("设备不存在"));
                }
                if (!Store.visible(device, string(me, "phonenumber"))) {
                    return Reply.json(403, result("没有权限"));
                }
                superuser(store, device);
                JsonArray answer = new JsonArray();
                for (JsonObject permission : store.findAll("permissions", "deviceid", string(device, "deviceid"))) {
                    if (matches(permission, "groupname", r.query.get("groupname")) && matches(permission, "groupid", r.query.get("groupid"))) {
                        answer.add(permission);
                    }
                }
                return Reply.json(answer);
            }
        });

        server.route("POST", "/v1/permissions", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonArray added = new JsonArray();
                for (JsonElement e : r.json().getAsJsonArray()) {
                    JsonObject permission = e.getAsJsonObject().deepCopy();
                    JsonObject device = store.find("devices", "deviceid", string(permission, "deviceid"));
                    String groupname = string(permission, "groupname");
                    if (device == null) {
                        return Reply.json(404, result("设备不存在"));
                    }
                    if (!store.allowed(device, string(me, "phonenumber"), "adduser")) {
                        return Reply.json(403, result("没有权限"));
                    }
                    if (groupname == null || groupname.trim().isEmpty()) {
                        return Reply.json(400, result("请输入权限组名称"));
                    }
                    superuser(store, device);
                    if (permission(store, string(device, "deviceid"), groupname) != null) {
                        return Reply.json(409, result("权限组已存在"));
                    }
                    permission.addProperty("id", store.newId());
                    store.table("permissions").add(permission);
                    added.add(permission);
                }
                return Reply.json(added);
            }
        });

        server.route("PUT", "/v1/permissions/{id}", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject permission = store.find("permissions", "id", r.param("id"));
                if (permission == null) {
                    return Reply.json(404, result("权限组不存在"));
                }
                JsonObject device = store.find("devices", "deviceid", string(permission, "deviceid"));
                if (device == null || !store.allowed(device, string(me, "phonenumber"), "adduser")) {
                    return Reply.json(403, result("没有权限"));
                }
                for (Map.Entry<String, JsonElement> e : r.json().getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive() && !"id".equals(e.getKey()) && !"deviceid".equals(e.getKey())
                            && !"groupname".equals(e.getKey())) {
                        permission.add(e.getKey(), e.getValue());
                    }
                }
                return Reply.json(permission);
            }
        });

        // Deletes a device's group and takes the device from its users.
        server.route("DELETE", "/v1/permissions/{id}", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject permission = store.find("permissions", "id", r.param("id"));
                if (permission == null) {
                    return Reply.json(404, result("权限组不存在"));
                }
                JsonObject device = store.find("devices", "deviceid", string(permission, "deviceid"));
                if (device == null || !store.allowed(device, string(me, "phonenumber"), "adduser")) {
                    return Reply.json(403, result("没有权限"));
                }
                if ("superuser".equals(string(permission, "groupname"))) {
                    return Reply.json(400, result("默认用户不能删除"));
                }
                store.table("permissions").remove(permission);
                Store.object(device, "permissions").remove(string(permission, "groupname"));
                return Reply.json(result("success"));
            }
        });

        // Multi-device groups: mine, or those of a house.
        server.route("GET", "/v1/permissiongroups", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                String houseid = r.query.get("houseid");
                JsonArray answer = new JsonArray();
                for (JsonObject group : store.table("permissiongroups")) {
                    if (houseid != null ? houseid.equals(string(group, "houseid")) : string(me, "phonenumber").equals(string(group, "owner"))) {
                        answer.add(group);
                    }
                }
                return Reply.json(answer);
            }
        });

        server.route("POST", "/v1/permissiongroups", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject body = r.json().getAsJsonObject();
                String groupname = string(body, "groupname");
                if (groupname == null || groupname.trim().isEmpty()) {
                    return Reply.json(400, result("请输入权限组名称"));
                }
                for (JsonObject group : store.findAll("permissiongroups", "owner", string(me, "phonenumber"))) {
                    if (groupname.equals(string(group, "groupname"))) {
                        return Reply.json(409, result("权限组已存在"));
                    }
                }
                List<String> deviceids = keys(body.get("devicelist"));
                if (deviceids.isEmpty()) {
                    return Reply.json(400, result("请选择设备"));
                }
                for (String deviceid : deviceids) {
                    JsonObject device = store.find("devices", "deviceid", deviceid);
                    if (device == null || !store.allowed(device, string(me, "phonenumber"), "adduser")) {
                        return Reply.json(403, result("没有权限"));
                    }
                }
                JsonObject group = body.deepCopy();
                group.addProperty("_id", store.newId());
                group.addProperty("owner", string(me, "phonenumber"));
                Store.object(group, "userlist");
                store.table("permissiongroups").add(group);
                return Reply.json(group);
            }
        });

        // Invites users (/userlist add, {phone: time}: an invitation each, as a device's invite
        // leaves) or removes them, and adds or removes devices (/devicelist, ids); the users of a
        // group, once they agreed, hold its devices under the group's name.
        server.route("PATCH", "/v1/permissiongroups/{id}", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject group = store.find("permissiongroups", "_id", r.param("id"));
                if (group == null) {
                    return Reply.json(404, result("权限组不存在"));
                }
                if (!string(me, "phonenumber").equals(string(group, "owner"))) {
                    return Reply.json(403, result("没有权限"));
                }
                JsonArray patches = r.json().getAsJsonArray();
                for (JsonElement e : patches) {
                    JsonObject patch = e.getAsJsonObject();
                    if ("/userlist".equals(string(patch, "path")) && "add".equals(string(patch, "op"))) {
                        for (String phone : keys(patch.get("value"))) {
                            if (!store.users.containsKey(phone)) {
                                return Reply.json(404, result("该手机号未注册"));
                            }
                        }
                    }
                }
                for (JsonElement e : patches) {
                    JsonObject patch = e.getAsJsonObject();
                    boolean add = "add".equals(string(patch, "op"));
                    JsonElement value = patch.get("value");
                    if ("/userlist".equals(string(patch, "path"))) {
                        for (String phone : keys(value)) {
                            String time = value.isJsonObject() ? timelimit(string(value.getAsJsonObject(), phone)) : "0";
                            if (add) {
                                JsonObject invite = new JsonObject();
                                invite.addProperty("_id", store.newId());
                                invite.addProperty("inviter", string(me, "phonenumber"));
                                invite.addProperty("invitee", phone);
                                invite.addProperty("pgroup", string(group, "groupname"));
                                invite.addProperty("groupid", string(group, "_id"));
                                invite.addProperty("timelimit", time);
                                invite.addProperty("status", "waiting");
                                invite.addProperty("time", String.valueOf(System.currentTimeMillis()));
                                store.table("invites").add(invite);
                                continue;
                            }
                            Store.object(group, "userlist").remove(phone);
                            for (JsonElement deviceid : group.getAsJsonArray("devicelist")) {
                                grant(store, deviceid.getAsString(), string(group, "groupname"), phone, null);
                            }
                        }
                    } else if ("/devicelist".equals(string(patch, "path"))) {
                        for (String deviceid : keys(value)) {
                            JsonArray devices = group.getAsJsonArray("devicelist");
                            devices.remove(new JsonPrimitive(deviceid));
                            if (add) {
                                devices.add(deviceid);
                            }
                            for (Map.Entry<String, JsonElement> user : Store.object(group, "userlist").entrySet()) {
                                grant(store, deviceid, string(group, "groupname"), user.getKey(), add ? user.getValue().getAsString() : null);
                            }
                        }
                    }
                }
                return Reply.json(result("success"));
            }
        });

        server.route("DELETE", "/v1/permissiongroups/{id}", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject group = store.find("permissiongroups", "_id", r.param("id"));
                if (group == null) {
                    return Reply.json(404, result("权限组不存在"));
                }
                if (!string(me, "phonenumber").equals(string(group, "owner"))) {
                    return Reply.json(403, result("没有权限"));
                }
                for (JsonElement deviceid : group.getAsJsonArray("devicelist")) {
                    JsonObject device = store.find("devices", "deviceid", deviceid.getAsString());
                    if (device != null) {
                        Store.object(device, "permissions").remove(string(group, "groupname"));
                    }
                }
                store.table("permissiongroups").remove(group);
                return Reply.json(result("success"));
            }
        });

        // My remark on another user; GET users/{phone} answers it as "remarks".
        server.route("PUT", "/v1/users/{phone}", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject user = store.users.get(r.param("phone"));
                if (user == null) {
                    return Reply.json(404, result("该手机号未注册"));
                }
                String remark = string(r.json().getAsJsonObject(), "nickname");
                JsonObject record = remarkOf(store, string(me, "phonenumber"), r.param("phone"));
                if (record == null) {
                    record = new JsonObject();
                    record.addProperty("owner", string(me, "phonenumber"));
                    record.addProperty("phone", r.param("phone"));
                    store.table("remarks").add(record);
                }
                record.addProperty("remark", remark);
                JsonObject answer = user.deepCopy();
                answer.addProperty("remarks", remark);
                return Reply.json(answer);
            }
        });

        server.route("GET", "/v1/messages", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonArray answer = new JsonArray();
                for (JsonObject message : store.findAll("messages", "owner", string(me, "phonenumber"))) {
                    if (matches(message, "type", r.query.get("type"))) {
                        answer.add(message);
                    }
                }
                return Reply.json(answer);
            }
        });

        ctid(server);
    }

    /** The version of the CTID SDK's packed data (JSON text) that the service reads. */
    private static final String CTID_VERSION = "1.0";

    /**
     * The digital ID (CTID) service, a plain stand-in for the identity service: a session per
     * serial number; a download needs the SDK's card data with the session's random number and
     * the ID number of the user's checked card, and the first one of a phone an SMS check; the
     * credential is issued for that card, and the QR code it answers is the text the SDK draws.
     */
    private static void ctid(StandInServer server) {
        Store store = server.store;
        String base = "/4000/server/v1/ctid/";

        server.route("POST", base + "apply", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject session = new JsonObject();
                session.addProperty("phone", string(me, "phonenumber"));
                session.addProperty("businessSerialNumber", store.newId());
                session.addProperty("randomNumber", store.newSmsCode());
                store.table("ctid").add(session);
                JsonObject data = new JsonObject();
                data.addProperty("success", "true");
                data.addProperty("errorDesc", "");
                data.addProperty("businessSerialNumber", string(session, "businessSerialNumber"));
                data.addProperty("randomNumber", string(session, "randomNumber"));
                return ctidReply(data);
            }
        });

        server.route("POST", base + "createCtidDownload", r -> {
            synchronized (store) {
                JsonObject session = ctidSession(store, r, string(r.json().getAsJsonObject(), "businessSerialNumber"));
                if (session == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject body = r.json().getAsJsonObject();
                JsonObject auth = unpack(string(body, "idcardAuthData"));
                JsonObject card = store.find("idcards", "phonenumber", string(session, "phone"));
                String idno = string(body, "sfzNumber");
                if (auth == null || !string(session, "randomNumber").equals(string(auth, "randomNumber")) || string(body, "photoData") == null
                        || card == null || !HomeEndpoints.validIdNumber(idno) || !idno.equals(string(card, "idno"))) {
                    return ctidReply(download(false, "身份证认证数据无效", "1", null));
                }
                session.addProperty("idno", idno);
                if (store.find("ctidverified", "phone", string(session, "phone")) == null) {
                    return ctidReply(download(false, "请进行短信验证", "23", null));
                }
                return ctidReply(download(true, "", "0", ctidInfo(store, session)));
            }
        });

        // Seconds until another code may be sent: 0 now.
        server.route("GET", base + "genVerifyCode", r -> {
            synchronized (store) {
                if (store.userOfToken(r.token()) == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject code = store.find("ctidcodes", "phone", r.query.get("phoneNumber"));
                long left = code == null ? 0 : 60 - (System.currentTimeMillis() - code.get("time").getAsLong()) / 1000;
                JsonObject time = new JsonObject();
                time.addProperty("time", Math.max(left, 0));
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "200");
                answer.addProperty("data", time.toString());
                return Reply.json(answer);
            }
        });

        server.route("POST", base + "genVerifyCode", r -> {
            synchronized (store) {
                JsonObject session = ctidSession(store, r, string(r.json().getAsJsonObject(), "businessSerialNumber"));
                if (session == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject code = store.find("ctidcodes", "phone", string(session, "phone"));
                if (code == null) {
                    code = new JsonObject();
                    code.addProperty("phone", string(session, "phone"));
                    store.table("ctidcodes").add(code);
                }
                code.addProperty("code", store.newSmsCode());
                code.addProperty("time", System.currentTimeMillis());
                store.smsCodes.put(string(session, "phone"), string(code, "code"));
                return ctidReply(result("success"));
            }
        });

        server.route("POST", base + "fetchVerifyCode", r -> {
            synchronized (store) {
                JsonObject session = ctidSession(store, r, string(r.json().getAsJsonObject(), "businessSerialNumber"));
                if (session == null) {
                    return Reply.status(401, "unauthorized");
                }
                if (!session.has("idno")) {
                    return ctidReply(download(false, "身份证认证数据无效", "1", null));
                }
                JsonObject code = store.find("ctidcodes", "phone", string(session, "phone"));
                if (code == null || !string(code, "code").equals(string(r.json().getAsJsonObject(), "vcode"))) {
                    return ctidReply(download(false, "短信验证码错误", "2", null));
                }
                store.table("ctidcodes").remove(code);
                JsonObject verified = new JsonObject();
                verified.addProperty("phone", string(session, "phone"));
                store.table("ctidverified").add(verified);
                return ctidReply(download(true, "", "0", ctidInfo(store, session)));
            }
        });

        server.route("POST", base + "applyQrcode", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject data = new JsonObject();
                JsonObject session = null;
                for (JsonObject s : store.findAll("ctid", "phone", string(me, "phonenumber"))) {
                    if (s.has("ctidInfo")) {
                        session = s;
                    }
                }
                JsonObject body = r.json().getAsJsonObject();
                if (session == null || unpack(string(body, "applyData")) == null || !CTID_VERSION.equals(string(body, "version"))) {
                    data.addProperty("success", false);
                    data.addProperty("errorDesc", "二维码申请数据无效");
                    return ctidReply(data);
                }
                session.addProperty("bizSerialNum", store.newId());
                session.addProperty("qrRandomNumber", store.newSmsCode());
                data.addProperty("success", true);
                data.addProperty("bizSerialNum", string(session, "bizSerialNum"));
                data.addProperty("randomNumber", string(session, "qrRandomNumber"));
                return ctidReply(data);
            }
        });

        // The QR code's text: the serial number, the credential and when it expires (60 s).
        server.route("POST", base + "createQrcode", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject body = r.json().getAsJsonObject();
                JsonObject session = store.find("ctid", "bizSerialNum", string(body, "bizSerialNum"));
                JsonObject check = unpack(string(body, "checkData"));
                JsonObject data = new JsonObject();
                if (session == null || !string(me, "phonenumber").equals(string(session, "phone")) || check == null
                        || !CTID_VERSION.equals(string(body, "version")) || !string(session, "qrRandomNumber").equals(string(check, "randomNumber"))
                        || !string(session, "ctidInfo").equals(string(check, "ctidInfo"))) {
                    data.addProperty("success", false);
                    data.addProperty("errorDesc", "二维码生成失败");
                    return ctidReply(data);
                }
                data.addProperty("success", true);
                data.addProperty("imgStream", "CTID:" + string(session, "bizSerialNum") + ":" + string(session, "ctidInfo")
                        + ":" + (System.currentTimeMillis() + 60000));
                return ctidReply(data);
            }
        });
    }

    private static JsonObject ctidSession(Store store, Request r, String serial) {
        JsonObject me = store.userOfToken(r.token());
        JsonObject session = serial == null ? null : store.find("ctid", "businessSerialNumber", serial);
        return me == null || session == null || !string(me, "phonenumber").equals(string(session, "phone")) ? null : session;
    }

    /** The credential of a session: issued once, for the ID number of the card it was checked with. */
    private static String ctidInfo(Store store, JsonObject session) {
        if (!session.has("ctidInfo")) {
            session.addProperty("ctidInfo", string(session, "idno") + ":" + Long.toHexString(Double.doubleToLongBits(Math.random())) + store.newId());
        }
        return string(session, "ctidInfo");
    }

    /** The SDK's packed data, or null when it is not a JSON object of the version read here. */
    private static JsonObject unpack(String data) {
        try {
            JsonObject packed = JsonParser.parseString(data).getAsJsonObject();
            return CTID_VERSION.equals(string(packed, "version")) ? packed : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject download(boolean success, String errorDesc, String result, String ctidInfo) {
        JsonObject retain = new JsonObject();
        retain.addProperty("result", result);
        if (ctidInfo != null) {
            retain.addProperty("ctidInfo", ctidInfo);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", success);
        data.addProperty("errorDesc", errorDesc);
        data.add("authResultRetainData", retain);
        return data;
    }

    private static Reply ctidReply(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "200");
        answer.add("data", data);
        return Reply.json(answer);
    }

    /** Agreeing: the waiting invitations to me from that inviter for that group (a device's or a multi-device one). */
    private static Reply agree(Store store, String phone, JsonObject body) {
        JsonObject agreed = null;
        for (JsonObject invite : store.findAll("invites", "invitee", phone)) {
            if ("waiting".equals(string(invite, "status")) && matches(invite, "inviter", string(body, "inviter"))
                    && matches(invite, "pgroup", string(body, "pgroup"))) {
                JsonObject device = store.find("devices", "deviceid", string(invite, "deviceid"));
                JsonObject multi = store.find("permissiongroups", "_id", string(invite, "groupid"));
                if (device == null && multi == null) {
                    invite.addProperty("status", "refuse");
                    continue;
                }
                if (multi == null) {
                    group(device, string(invite, "pgroup")).addProperty(phone, string(invite, "timelimit"));
                    LockEndpoints.queueUser(store, device, "adduser", string(invite, "pgroup"), phone);
                } else {
                    // a multi-device group: its users hold all its devices under its name
                    Store.object(multi, "userlist").addProperty(phone, string(invite, "timelimit"));
                    for (JsonElement deviceid : multi.getAsJsonArray("devicelist")) {
                        grant(store, deviceid.getAsString(), string(multi, "groupname"), phone, string(invite, "timelimit"));
                        JsonObject member = store.find("devices", "deviceid", deviceid.getAsString());
                        if (member != null) {
                            LockEndpoints.queueUser(store, member, "adduser", string(multi, "groupname"), phone);
                        }
                    }
                }
                invite.addProperty("status", "agree");
                message(store, string(invite, "inviter"), phone + "接受了你的邀请");
                agreed = invite;
            }
        }
        return agreed == null ? Reply.json(404, result("邀请不存在")) : Reply.json(agreed);
    }

    /** Why the requester may not give the invitee that group of the device, or null when he may. */
    private static Reply checkGrant(Store store, JsonObject me, String deviceid, String groupname, String invitee) {
        if (invitee == null || !store.users.containsKey(invitee)) {
            return Reply.json(404, result("该手机号未注册"));
        }
        JsonObject device = deviceid == null ? null : store.find("devices", "deviceid", deviceid);
        if (device == null) {
            return Reply.json(404, result("设备不存在"));
        }
        if (!store.allowed(device, string(me, "phonenumber"), "adduser")) {
            return Reply.json(403, result("没有权限"));
        }
        if (invitee.equals(string(device, "owner"))) {
            return Reply.json(400, result("无法添加管理员"));
        }
        if (groupname == null || (!"superuser".equals(groupname) && permission(store, deviceid, groupname) == null)) {
            return Reply.json(400, result("权限组不存在"));
        }
        if (member(device, groupname, invitee)) {
            return Reply.json(409, result("该用户已在此权限组"));
        }
        return null;
    }

    /** Gives (time) or takes (null) the device's group from a user. */
    private static void grant(Store store, String deviceid, String groupname, String phone, String time) {
        JsonObject device = store.find("devices", "deviceid", deviceid);
        if (device == null) {
            return;
        }
        if (time == null) {
            group(device, groupname).remove(phone);
        } else {
            group(device, groupname).addProperty(phone, time);
        }
    }

    /** The default group of a device: every permission. */
    private static void superuser(Store store, JsonObject device) {
        String deviceid = string(device, "deviceid");
        if (permission(store, deviceid, "superuser") != null) {
            return;
        }
        JsonObject permission = new JsonObject();
        permission.addProperty("id", store.newId());
        permission.addProperty("deviceid", deviceid);
        permission.addProperty("groupname", "superuser");
        for (String flag : new String[]{"adddigitalpassword", "addfacepassword", "addfingerprintpassword", "addidpassword",
                "addnfcpassword", "deletedigitalpassword", "deletefacepassword", "deletefingerprintpassword", "deleteidpassword",
                "deletenfcpassword", "remoteadddigitalpassword", "remoteaddfacepassword", "remoteaddfingerprintpassword",
                "remoteaddidpassword", "remoteaddnfcpassword", "adduser", "btopen", "checklogs", "doorbell", "editname",
                "editworkmode", "faceopen", "getofflinelockpassword", "opendoor", "remoteopen", "remoteunlock", "sharepassword",
                "silence", "synclocalpasswod"}) {
            permission.addProperty(flag, true);
        }
        store.table("permissions").add(permission);
    }

    private static JsonObject permission(Store store, String deviceid, String groupname) {
        for (JsonObject permission : store.findAll("permissions", "deviceid", deviceid)) {
            if (groupname.equals(string(permission, "groupname"))) {
                return permission;
            }
        }
        return null;
    }

    static JsonObject remarkOf(Store store, String owner, String phone) {
        for (JsonObject record : store.findAll("remarks", "owner", owner)) {
            if (phone.equals(string(record, "phone"))) {
                return record;
            }
        }
        return null;
    }

    private static boolean member(JsonObject device, String groupname, String phone) {
        JsonElement group = Store.object(device, "permissions").get(String.valueOf(groupname));
        return phone != null && group != null && group.isJsonObject() && group.getAsJsonObject().has(phone);
    }

    /** The users of a device's group, {phone: time}, made when missing. */
    private static JsonObject group(JsonObject device, String groupname) {
        return Store.object(Store.object(device, "permissions"), groupname);
    }

    static void message(Store store, String owner, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("owner", owner);
        message.addProperty("type", "system");
        message.addProperty("content", content);
        message.addProperty("time", System.currentTimeMillis());
        store.table("messages").add(message);
    }

    /** "0" (no limit) for an empty time limit. */
    private static String timelimit(String time) {
        return time == null || time.isEmpty() ? "0" : time;
    }

    /** The keys of {key: value}, the items of [..], or the one string. */
    private static List<String> keys(JsonElement value) {
        List<String> keys = new ArrayList<>();
        if (value == null || value.isJsonNull()) {
            return keys;
        }
        if (value.isJsonObject()) {
            keys.addAll(value.getAsJsonObject().keySet());
        } else if (value.isJsonArray()) {
            for (JsonElement e : value.getAsJsonArray()) {
                keys.add(e.getAsString());
            }
        } else {
            keys.add(value.getAsString());
        }
        return keys;
    }

    private static boolean matches(JsonObject record, String field, String wanted) {
        return wanted == null || wanted.equals(string(record, field));
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record);
        }
        return array;
    }
}
