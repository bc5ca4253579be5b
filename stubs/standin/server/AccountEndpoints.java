package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * Stand-in server endpoints for accounts: the server address lookup, SMS codes, register, log in
 * (Basic auth against the stored password hash), user info, password reset, delete account.
 */
class AccountEndpoints {

    static void register(StandInServer server) {
        Store store = server.store;

        // The address lookup answers this server's own address.
        server.route("GET", "/v2/ips/{code}", r -> {
            JsonObject ips = new JsonObject();
            ips.addProperty("ip", "http://127.0.0.1:" + server.port() + "/");
            return Reply.json(ips);
        });

        // Registration code by SMS.
        server.route("POST", "/v2/applycode", r -> sendCode(store, string(r.json().getAsJsonObject(), "phonenumber")));

        server.route("POST", "/v2/users", r -> {
            JsonObject body = r.json().getAsJsonObject();
            String phone = string(body, "phonenumber");
            synchronized (store) {
                if (phone == null || !checkCode(store, phone, string(body, "code"))) {
                    return Reply.json(400, result("验证码错误"));
                }
                if (store.users.containsKey(phone)) {
                    return Reply.json(409, result("该手机号已注册"));
                }
                JsonObject user = new JsonObject();
                user.addProperty("id", store.newId());
                user.addProperty("phonenumber", phone);
                user.addProperty("type", "Bearer");
                user.addProperty("registeredid", string(body, "registeredid"));
                user.addProperty("notification", "1");
                user.addProperty("shortmessage", "1");
                user.addProperty("identitycode", "0");
                store.users.put(phone, user);
                store.passwords.put(phone, string(body, "password"));
                JsonObject registered = new JsonObject();
                registered.addProperty("id", user.get("id").getAsString());
                registered.addProperty("phonenumber", phone);
                return Reply.json(registered);
            }
        });

        server.route("GET", "/v1/tokens", r -> {
            String auth = r.header("Authorization");
            if (auth == null || !auth.startsWith("Basic ")) {
                return Reply.status(401, "unauthorized");
            }
            String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            String phone = colon < 0 ? pair : pair.substring(0, colon);
            String password = colon < 0 ? "" : pair.substring(colon + 1);
            synchronized (store) {
                JsonObject user = store.users.get(phone);
                if (user == null || !password.equals(store.passwords.get(phone))) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject answer = user.deepCopy();
                answer.addProperty("token", store.newToken(phone));
                return Reply.json(answer);
            }
        });

        server.route("GET", "/v1/users/{phone}", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject user = store.users.get(r.param("phone"));
                JsonObject remark = PeopleEndpoints.remarkOf(store, string(me, "phonenumber"), r.param("phone"));
                if (user != null && remark != null) {
                    user = user.deepCopy();
                    user.add("remarks", remark.get("remark"));
                }
                // An unregistered number answers a user without a phone number (OtherPersonalModel reads that).
                return Reply.json(user == null ? new JsonObject() : user);
            }
        });

        // The signed-in user's own info (nickname, gender, birthday, notification switches ...).
        // A request without a body is the real-name form (HomeEndpoints).
        server.route("PUT", "/v1/users", r -> {
            if (r.body.length == 0) {
                return null;
            }
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                for (Map.Entry<String, JsonElement> e : r.json().getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonNull() && !"id".equals(e.getKey()) && !"phonenumber".equals(e.getKey())
                            && !"token".equals(e.getKey()) && !"type".equals(e.getKey())) {
                        me.add(e.getKey(), e.getValue());
                    }
                }
                return Reply.json(me);
            }
        });

        // Cancels the account.
        server.route("DELETE", "/v1/users/{phone}", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                String phone = r.param("phone");
                if (!phone.equals(string(me, "phonenumber"))) {
                    return Reply.status(403, "forbidden");
                }
                JsonObject removed = store.users.remove(phone);
                store.passwords.remove(phone);
                store.tokens.values().removeIf(phone::equals);
                return Reply.json(removed);
            }
        });

        // Password reset: a code by SMS, then the new password with the code.
        server.route("GET", "/v1/resetpasswords/{phone}", r -> {
            if (!store.users.containsKey(r.param("phone"))) {
                return Reply.json(404, result("该手机号未注册"));
            }
            return sendCode(store, r.param("phone"));
        });

        server.route("POST", "/v1/resetpasswords", r -> {
            JsonObject body = r.json().getAsJsonObject();
            String phone = string(body, "phonenumber");
            synchronized (store) {
                if (phone == null || !store.users.containsKey(phone)) {
                    return Reply.json(404, result("该手机号未注册"));
                }
                if (!checkCode(store, phone, string(body, "code"))) {
                    return Reply.json(400, result("验证码错误"));
                }
                store.passwords.put(phone, string(body, "password"));
                store.tokens.values().removeIf(phone::equals);
                return Reply.json(result("success"));
            }
        });
    }

    /**
     * Only a fresh code is stored for the number. Unlike a real SMS service, this stub sends no
     * message, so the code can only be read from the store. Asking again replaces the earlier
     * code, and checkCode removes it once it matches.
     */
    private static Reply sendCode(Store store, String phone) {
        if (phone == null || phone.isEmpty()) {
            return Reply.json(400, result("手机号错误"));
        }
        synchronized (store) {
            store.smsCodes.put(phone, store.newSmsCode());
        }
        return Reply.json(result("success"));
    }

    /** A code is used once. */
    private static boolean checkCode(Store store, String phone, String code) {
        String sent = store.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        store.smsCodes.remove(phone);
        return true;
    }

    static JsonObject result(String text) {
        JsonObject result = new JsonObject();
        result.addProperty("result", text);
        return result;
    }

    static String string(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
