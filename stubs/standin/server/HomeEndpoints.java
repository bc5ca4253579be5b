/*
 * Registers HTTP handlers that read and write JSON rows of the shared Store. Each handler that
 * touches the store holds the store's monitor for its whole run, so reads and writes from
 * different requests never interleave. Most handlers first map the request token to a user row and
 * answer 401 when none matches; they then key their rows by that user's phonenumber. The ID check
 * saves each Base64 photo as an images row through keepImage and returns the new ids, which GET
 * /v1/images/{id} later decodes back into bytes. The integral endpoints find their account by the
 * x-openid header rather than by the token.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

import static standin.server.AccountEndpoints.result;
import static standin.server.AccountEndpoints.string;

/**
 * Stand-in server endpoints of the homes, the personal tab and real-name verification: banners,
 * location reports, the ID-card check (v2/idcard) and its record (v1/idcard), the real-name fields
 * of the account (PUT v1/users with a query), the images the check keeps, the integral account
 * (oauth/openid, v1/integral, user/info) and feedback (v2/reports).
 * <p>
 * Tables: "banners" (groups as the app's BannerListResult reads them: enable, banners[link, image]),
 * "locations", "idcards" (one per phone number), "images" (id, Base64 data), "integral" (one per
 * phone number, with its openid), "withdrawrecords" (by openid), "reports".
 */
class HomeEndpoints {

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("GET", "/v1/banners", r -> {
            JsonArray groups = new JsonArray();
            synchronized (store) {
                store.table("banners").forEach(groups::add);
            }
            return Reply.json(groups);
        });

        // A position report: "longitude,latitude" and the address the phone resolved.
        server.route("POST", "/v1/records", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject body = r.json().getAsJsonObject();
                JsonObject record = new JsonObject();
                record.addProperty("phonenumber", string(me, "phonenumber"));
                record.addProperty("location", string(body, "location"));
                record.addProperty("address", string(body, "address"));
                record.addProperty("time", System.currentTimeMillis());
                store.table("locations").add(record);
                return Reply.json(result("success"));
            }
        });

        // The face and card check: complete data and a well-formed ID number pass. The photos are
        // kept and answered by id.
        server.route("POST", "/v2/idcard", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject body = r.json().getAsJsonObject();
                JsonArray faces = body.has("images") && body.get("images").isJsonArray() ? body.getAsJsonArray("images") : new JsonArray();
                String front = string(body, "idpositive");
                String back = string(body, "idnegative");
                boolean pass = faces.size() > 0 && front != null && back != null && !empty(string(body, "name"))
                        && validIdNumber(string(body, "cid"));
                JsonObject answer = new JsonObject();
                answer.addProperty("ispass", pass);
                if (!pass) {
                    return Reply.json(answer);
                }
                JsonArray photos = new JsonArray();
                for (JsonElement face : faces) {
                    photos.add(keepImage(store, face.getAsString()));
                }
                JsonArray positive = new JsonArray();
                positive.add(keepImage(store, front));
                JsonArray negative = new JsonArray();
                negative.add(keepImage(store, back));
                String phone = string(me, "phonenumber");
                store.table("idcards").removeIf(c -> phone.equals(string(c, "phonenumber")));
                JsonObject card = new JsonObject();
                card.addProperty("phonenumber", phone);
                card.addProperty("name", string(body, "name"));
                card.addProperty("idno", string(body, "cid"));
                card.addProperty("address", string(body, "address"));
                card.addProperty("gender", string(body, "gender"));
                card.addProperty("nation", string(body, "nation"));
                card.addProperty("validityperiod", string(body, "validityperiod"));
                card.addProperty("issuingauthority", string(body, "issuingauthority"));
                card.add("photos", photos);
                card.add("idpositive", positive);
                card.add("idnegative", negative);
                store.table("idcards").add(card);
                answer.add("photos", photos);
                answer.add("idpositive", positive);
                answer.add("idnegative", negative);
                return Reply.json(answer);
            }
        });

        server.route("GET", "/v1/idcard", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject card = store.find("idcards", "phonenumber", string(me, "phonenumber"));
                JsonObject answer = new JsonObject();
                answer.addProperty("success", card == null ? 0 : 1);
                JsonArray data = new JsonArray();
                if (card != null) {
                    data.add(card);
                }
                answer.add("data", data);
                return Reply.json(answer);
            }
        });

        server.route("DELETE", "/v1/idcard", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                String phone = string(me, "phonenumber");
                store.table("idcards").removeIf(c -> phone.equals(string(c, "phonenumber")));
                return Reply.json(result("success"));
            }
        });

        // The real-name fields of the account, sent as a query (the profile PUT with a body is
        // AccountEndpoints').
        server.route("PUT", "/v1/users", r -> {
            if (r.body.length > 0 || !r.query.containsKey("identitycode")) {
                return null;
            }
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                for (String field : new String[]{"identitycode", "address", "nation", "birthday", "gender"}) {
                    if (r.query.get(field) != null) {
                        me.addProperty(field, r.query.get(field));
                    }
                }
                return Reply.json(result("success"));
            }
        });

        server.route("GET", "/v1/images/{id}", r -> {
            synchronized (store) {
                if (store.userOfToken(r.token()) == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject image = store.find("images", "id", r.param("id"));
                return image == null ? Reply.status(404, "no such image") : Reply.bytes(Base64.getDecoder().decode(string(image, "data")));
            }
        });

        // The integral account of the signed-in user, made on first use.
        server.route("GET", "/oauth/openid", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject account = store.find("integral", "phonenumber", string(me, "phonenumber"));
                if (account == null) {
                    account = new JsonObject();
                    account.addProperty("phonenumber", string(me, "phonenumber"));
                    account.addProperty("openid", "o" + store.newId());
                    account.addProperty("bindintegral", 0);
                    account.addProperty("virtualintegral", 0);
                    account.addProperty("virtualamount", 0);
                    store.table("integral").add(account);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("openid", string(account, "openid"));
                return Reply.json(answer);
            }
        });

        // An unknown openid is answered 404, not 401: it is not the login session.
        server.route("GET", "/v1/integral", r -> {
            synchronized (store) {
                JsonObject account = integralAccount(store, r);
                if (account == null) {
                    return Reply.status(404, "no such integral account");
                }
                JsonArray answer = new JsonArray();
                answer.add(account);
                return Reply.json(answer);
            }
        });

        server.route("GET", "/user/info", r -> {
            synchronized (store) {
                JsonObject account = integralAccount(store, r);
                if (account == null) {
                    return Reply.status(404, "no such integral account");
                }
                JsonArray answer = new JsonArray();
                store.findAll("withdrawrecords", "openid", string(account, "openid")).forEach(answer::add);
                return Reply.json(answer);
            }
        });

        // Feedback; the password the app sends along is not kept.
        server.route("POST", "/v2/reports", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject body = r.json().getAsJsonObject();
                JsonObject report = new JsonObject();
                report.addProperty("phonenumber", string(me, "phonenumber"));
                report.addProperty("detail", string(body, "detail"));
                report.addProperty("type", string(body, "type"));
                report.addProperty("ccode", string(body, "ccode"));
                report.addProperty("time", System.currentTimeMillis());
                store.table("reports").add(report);
                return Reply.json(result("success"));
            }
        });
    }

    private static JsonObject integralAccount(Store store, Request r) {
        String openId = r.header("x-openid");
        return openId == null ? null : store.find("integral", "openid", openId);
    }

    private static String keepImage(Store store, String base64) {
        JsonObject image = new JsonObject();
        String id = store.newId();
        image.addProperty("id", id);
        image.addProperty("data", base64);
        store.table("images").add(image);
        return id;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** 18 characters: 17 digits and the ISO 7064 MOD 11-2 check character (0-9 or X). */
    static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
