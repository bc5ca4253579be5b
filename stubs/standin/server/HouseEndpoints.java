/*
 * Registers the house and renting handlers, which share the Store under its monitor, find the
 * caller from the request token and identify users by phone number. A house row carries its owner
 * and a userlist object that maps each tenant's phone number to a lease end. PUT with ?adduser
 * writes that entry and calls lease, which either moves an open lease's end or creates a lease row
 * plus a deposit row and a rent row. Both new rows start with status 0, and their amounts are the
 * house's monthly fee times 100 times a month count. PUT with ?deleteuser removes the entry and
 * marks the open lease ended with today's date. records filters the rents, deposits and leases
 * tables by the caller's role, reading owner and tenant from the row itself, from its embedded
 * lease or from the lease row. POST /v1/pay parses a URL-encoded form and creates one payorders
 * row per record on its first call, then returns that same row on later calls.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

import static standin.server.AccountEndpoints.result;
import static standin.server.AccountEndpoints.string;

/**
 * Stand-in server endpoints for houses and renting: the landlord's houses (propertylistings: list,
 * get, add, copy as an add, delete, tenants added and removed with ?adduser / ?deleteuser), the
 * search of houses to let (propertysearch), a city's grids (pps), the address of a house QR code
 * (ppc), and the rent, deposit and lease records (v1/feemanager, v1/depositmanager,
 * v1/leasemanage). Adding a tenant starts a lease with its deposit and first rent, unpaid.
 * v1/pay is a billing service and not rebuilt: it answers every order unpaid; only a test may
 * mark an order ("payorders": orderid, type = the record's table, status) and its record paid. Help videos (v1/helper), grids and QR addresses are
 * answered from their tables, which nothing in the app fills.
 * <p>
 * Tables: "houses", "leases", "rents", "deposits", "payorders", "pps", "ppc", "helpvideos".
 */
class HouseEndpoints {

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("GET", "/v1/propertylistings", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonArray answer = new JsonArray();
                store.findAll("houses", "owner", string(me, "phonenumber")).forEach(answer::add);
                return Reply.json(answer);
            }
        });

        // The owner and the house's tenants may read it.
        server.route("GET", "/v1/propertylistings/{id}", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject house = store.find("houses", "_id", r.param("id"));
                String phone = string(me, "phonenumber");
                if (house == null || !(phone.equals(string(house, "owner")) || house.getAsJsonObject("userlist").has(phone))) {
                    return Reply.json(404, result("房源不存在"));
                }
                JsonArray answer = new JsonArray();
                answer.add(house);
                return Reply.json(answer);
            }
        });

        // A new house, or a copy of one (the app sends the copy as a new house).
        server.route("POST", "/v1/propertylistings", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject house = r.json().getAsJsonObject().deepCopy();
                String name = string(house, "name");
                if (name == null || name.trim().isEmpty()) {
                    return Reply.json(400, result("请输入房源名称"));
                }
                house.addProperty("_id", store.newId());
                house.addProperty("owner", string(me, "phonenumber"));
                house.add("userlist", new JsonObject());
                if (!house.has("photos") || !house.get("photos").isJsonArray()) {
                    house.add("photos", new JsonArray());
                }
                // Area names are the app's to fill from its city database.
                house.remove("allAreaName");
                store.table("houses").add(house);
                return Reply.json(house);
            }
        });

        server.route("PUT", "/v1/propertylistings/{id}", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject house = store.find("houses", "_id", r.param("id"));
                if (house == null) {
                    return Reply.json(404, result("房源不存在"));
                }
                if (!string(me, "phonenumber").equals(string(house, "owner"))) {
                    return Reply.json(403, result("没有权限"));
                }
                JsonObject body = r.body.length == 0 ? new JsonObject() : r.json().getAsJsonObject();
                String adduser = r.query.get("adduser");
                String deleteuser = r.query.get("deleteuser");
                if (adduser != null && !store.users.containsKey(adduser)) {
                    return Reply.json(404, result("该手机号未注册"));
                }
                if (adduser != null && adduser.equals(string(house, "owner"))) {
                    return Reply.json(400, result("不能添加房东本人"));
                }
                for (String field : new String[]{"name", "monthlyfee", "housetype", "beds", "livings", "deposit", "pay", "locationlevelF", "photos"}) {
                    JsonElement value = body.get(field);
                    if (value != null && !value.isJsonNull() && !("name".equals(field) && value.getAsString().trim().isEmpty())) {
                        house.add(field, value);
                    }
                }
                JsonObject userlist = house.getAsJsonObject("userlist");
                if (adduser != null) {
                    JsonObject sent = body.has("userlist") && body.get("userlist").isJsonObject() ? body.getAsJsonObject("userlist") : new JsonObject();
                    String end = string(sent, adduser);
                    end = end == null || end.isEmpty() ? "0" : end;
                    userlist.addProperty(adduser, end);
                    lease(store, house, adduser, end);
                }
                if (deleteuser != null && userlist.has(deleteuser)) {
                    userlist.remove(deleteuser);
                    JsonObject lease = activeLease(store, house, deleteuser);
                    if (lease != null) {
                        lease.addProperty("end", day(System.currentTimeMillis()));
                        lease.addProperty("ended", true);
                    }
                }
                return Reply.json(house);
            }
        });

        server.route("DELETE", "/v1/propertylistings/{id}", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonObject house = store.find("houses", "_id", r.param("id"));
                if (house == null) {
                    return Reply.json(404, result("房源不存在"));
                }
                if (!string(me, "phonenumber").equals(string(house, "owner"))) {
                    return Reply.json(403, result("没有权限"));
                }
                store.table("houses").remove(house);
                return Reply.json(result("success"));
            }
        });

        // Houses to let (no tenant yet) in an area, by name and monthly fee.
        server.route("GET", "/v1/propertysearch", r -> {
            synchronized (store) {
                if (store.userOfToken(r.token()) == null) {
                    return Reply.status(401, "unauthorized");
                }
                String area = r.query.get("area");
                String name = r.query.get("name");
                int min = number(r.query.get("pricemin"), Integer.MIN_VALUE);
                int max = number(r.query.get("pricemax"), Integer.MAX_VALUE);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject house : store.table("houses")) {
                    int fee = house.has("monthlyfee") ? house.get("monthlyfee").getAsInt() : 0;
                    boolean inArea = area == null || area.isEmpty() || area.equals(string(house, "locationlevelA"))
                            || area.equals(string(house, "locationlevelB")) || area.equals(string(house, "locationlevelC"));
                    boolean named = name == null || name.isEmpty() || String.valueOf(string(house, "name")).contains(name);
                    if (house.getAsJsonObject("userlist").size() == 0 && inArea && named && fee >= min && fee <= max) {
                        JsonObject shown = house.deepCopy();
                        shown.remove("userlist");
                        found.add(shown);
                    }
                }
                if ("monthlyfee".equals(r.query.get("sort"))) {
                    found.sort((a, b) -> Integer.compare(a.get("monthlyfee").getAsInt(), b.get("monthlyfee").getAsInt())
                            * ("desc".equals(r.query.get("order")) ? -1 : 1));
                }
                int offset = Math.max(0, number(r.query.get("offset"), 0));
                int range = number(r.query.get("range"), found.size());
                JsonArray answer = new JsonArray();
                for (int i = offset; i < found.size() && i < offset + range; i++) {
                    answer.add(found.get(i));
                }
                return Reply.json(answer);
            }
        });

        server.route("GET", "/v1/pps", r -> {
            synchronized (store) {
                if (store.userOfToken(r.token()) == null) {
                    return Reply.status(401, "unauthorized");
                }
                String officeid = r.query.get("officeid");
                JsonArray answer = new JsonArray();
                for (JsonObject grids : store.findAll("pps", "city", String.valueOf(r.query.get("city")))) {
                    if (officeid == null || officeid.equals(string(grids, "officeid"))) {
                        answer.add(grids);
                    }
                }
                return Reply.json(answer);
            }
        });

        server.route("GET", "/v1/ppc", r -> {
            synchronized (store) {
                if (store.userOfToken(r.token()) == null) {
                    return Reply.status(401, "unauthorized");
                }
                JsonArray answer = new JsonArray();
                store.findAll("ppc", "systemid", String.valueOf(r.query.get("systemid"))).forEach(answer::add);
                return Reply.json(answer);
            }
        });

        // owner=1: as the landlord of the records, else as their tenant.
        server.route("GET", "/v1/feemanager", r -> records(store, r, "rents"));
        server.route("GET", "/v1/depositmanager", r -> records(store, r, "deposits"));
        server.route("GET", "/v1/leasemanage", r -> records(store, r, "leases"));

        // Billing: an order for a rent or a deposit, answered with its state.
        server.route("POST", "/v1/pay", r -> {
            synchronized (store) {
                JsonObject me = store.userOfToken(r.token());
                if (me == null) {
                    return Reply.status(401, "unauthorized");
                }
                Map<String, String> form = form(r.bodyText());
                String table = "deposit".equals(form.get("type")) ? "deposits" : "rents";
                JsonObject record = store.find(table, "_id", String.valueOf(form.get("orderid")));
                if (record == null || !string(me, "phonenumber").equals(tenantOf(store, table, record))) {
                    return Reply.json(404, result("订单不存在"));
                }
                JsonObject order = store.find("payorders", "orderid", string(record, "_id"));
                if (order == null) {
                    order = new JsonObject();
                    order.addProperty("orderid", string(record, "_id"));
                    order.addProperty("type", table);
                    order.addProperty("platform", form.get("platform"));
                    order.addProperty("status", "unpaid");
                    store.table("payorders").add(order);
                }
                return Reply.json(order);
            }
        });

        server.route("GET", "/v1/helper", r -> {
            synchronized (store) {
                JsonArray answer = new JsonArray();
                store.table("helpvideos").forEach(answer::add);
                return Reply.json(answer);
            }
        });
    }

    private static Reply records(Store store, Request r, String table) {
        synchronized (store) {
            JsonObject me = store.userOfToken(r.token());
            if (me == null) {
                return Reply.status(401, "unauthorized");
            }
            String phone = string(me, "phonenumber");
            boolean asOwner = "1".equals(r.query.get("owner"));
            JsonArray answer = new JsonArray();
            for (JsonObject record : store.table(table)) {
                JsonObject lease = "rents".equals(table) ? null : "leases".equals(table) ? record : record.getAsJsonObject("lease");
                String owner = lease == null ? string(record, "ownerid") : string(lease, "ownerid");
                String tenant = lease == null ? string(record, "tenantid") : string(lease, "tenantid");
                String leaseid = lease == null ? string(record, "leaseid") : string(lease, "_id");
                if (!phone.equals(asOwner ? owner : tenant)
                        || !matches(r.query.get("leaseid"), leaseid)
                        || !matches(r.query.get("status"), string(record, "status"))
                        || !matches(r.query.get("propertylistingid"), string(record, "propertylistingid"))) {
                    continue;
                }
                answer.add(record);
            }
            return Reply.json(answer);
        }
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static String tenantOf(Store store, String table, JsonObject record) {
        return "rents".equals(table) ? string(record, "tenantid") : string(record.getAsJsonObject("lease"), "tenantid");
    }

    private static JsonObject activeLease(Store store, JsonObject house, String tenant) {
        for (JsonObject lease : store.findAll("leases", "propertylistingid", string(house, "_id"))) {
            if (tenant.equals(string(lease, "tenantid")) && !lease.has("ended")) {
                return lease;
            }
        }
        return null;
    }

    /**
     * A new tenant's lease, with its deposit (deposit months × monthly fee) and first rent (pay
     * months × monthly fee), both unpaid, in fen. A tenant who already has a lease here only gets
     * the new end.
     */
    private static void lease(Store store, JsonObject house, String tenant, String endTime) {
        long now = System.currentTimeMillis();
        String end = "0".equals(endTime) ? "长期" : day(number(endTime));
        JsonObject lease = activeLease(store, house, tenant);
        if (lease != null) {
            lease.addProperty("end", end);
            return;
        }
        int monthlyfee = intOf(house, "monthlyfee");
        String owner = string(house, "owner");
        JsonObject info = house.deepCopy();
        info.remove("userlist");
        lease = new JsonObject();
        lease.addProperty("_id", store.newId());
        lease.addProperty("propertylistingid", string(house, "_id"));
        lease.add("propertylistinginfo", info);
        lease.addProperty("ownerid", owner);
        lease.add("ownerinfo", userinfo(store, owner));
        lease.addProperty("tenantid", tenant);
        lease.add("tenantinfo", userinfo(store, tenant));
        lease.addProperty("start", day(now));
        lease.addProperty("end", end);
        lease.addProperty("deposit", intOf(house, "deposit") * monthlyfee * 100);
        store.table("leases").add(lease);

        JsonObject deposit = new JsonObject();
        deposit.addProperty("_id", store.newId());
        deposit.addProperty("time", String.valueOf(now));
        deposit.addProperty("status", 0);
        deposit.add("lease", lease);
        store.table("deposits").add(deposit);

        JsonArray photos = house.has("photos") && house.get("photos").isJsonArray() ? house.getAsJsonArray("photos") : new JsonArray();
        JsonObject rent = new JsonObject();
        rent.addProperty("_id", store.newId());
        rent.addProperty("leaseid", string(lease, "_id"));
        rent.addProperty("time", String.valueOf(now));
        rent.addProperty("fee", Math.max(1, intOf(house, "pay")) * monthlyfee * 100);
        rent.addProperty("status", 0);
        rent.addProperty("propertylistingname", string(house, "name"));
        rent.addProperty("photo", photos.size() > 0 ? photos.get(0).getAsString() : null);
        rent.addProperty("ownerid", owner);
        rent.addProperty("ownername", string(lease.getAsJsonObject("ownerinfo"), "name"));
        rent.addProperty("tenantid", tenant);
        rent.addProperty("tenantname", string(lease.getAsJsonObject("tenantinfo"), "name"));
        rent.addProperty("start", string(lease, "start"));
        rent.addProperty("end", end);
        store.table("rents").add(rent);
    }

    private static JsonObject userinfo(Store store, String phone) {
        JsonObject info = new JsonObject();
        info.addProperty("name", string(store.users.get(phone), "nickname"));
        return info;
    }

    private static int intOf(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
