/*
 * Keeps accounts, password hashes and SMS codes by phone number, phone numbers by session token,
 * and per-table JSON record lists in memory, each list created on first access. find and findAll
 * match a field's string form. visible and allowed first check the device's owner, then group
 * membership under its permissions object, adding an empty one if it is missing. allowed then
 * grants a superuser group, or a group whose permissions-table record for that device sets the
 * flag true.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in server's memory: accounts, sessions, the SMS codes it "sent", and one list of JSON
 * records per table, which each area's endpoints fill and read. Nothing is kept after the server stops.
 */
public class Store {

    /** Accounts by phone number, in the JSON the app's UserResult reads. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** MD5 password hashes by phone number. */
    public final Map<String, String> passwords = new LinkedHashMap<>();
    /** Phone number by session token. */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** The last SMS code sent to each phone number (what the user would read on the phone). */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();

    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(name, table);
        }
        return table;
    }

    /** The first record of a table whose field equals the value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject record : table(table)) {
            JsonElement e = record.get(field);
            if (e != null && !e.isJsonNull() && e.getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> findAll(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : table(table)) {
            JsonElement e = record.get(field);
            if (e != null && !e.isJsonNull() && e.getAsString().equals(value)) {
                found.add(record);
            }
        }
        return found;
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized String newToken(String phone) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, phone);
        return token;
    }

    public String newSmsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** A JSON object field of a record, added empty when it is missing. */
    public static JsonObject object(JsonObject parent, String field) {
        JsonElement e = parent.get(field);
        if (e == null || !e.isJsonObject()) {
            JsonObject created = new JsonObject();
            parent.add(field, created);
            return created;
        }
        return e.getAsJsonObject();
    }

    /** Whether a device record is the user's own or one of its groups holds the user. */
    public static boolean visible(JsonObject device, String phone) {
        if (phone.equals(AccountEndpoints.string(device, "owner"))) {
            return true;
        }
        for (Map.Entry<String, JsonElement> group : object(device, "permissions").entrySet()) {
            if (group.getValue().isJsonObject() && group.getValue().getAsJsonObject().has(phone)) {
                return true;
            }
        }
        return false;
    }

    /** The owner, a default user, or a member of a group whose permission has the flag. */
    public synchronized boolean allowed(JsonObject device, String phone, String flag) {
        if (phone.equals(AccountEndpoints.string(device, "owner"))) {
            return true;
        }
        for (Map.Entry<String, JsonElement> group : object(device, "permissions").entrySet()) {
            if (!group.getValue().isJsonObject() || !group.getValue().getAsJsonObject().has(phone)) {
                continue;
            }
            if ("superuser".equals(group.getKey())) {
                return true;
            }
            for (JsonObject permission : findAll("permissions", "deviceid", AccountEndpoints.string(device, "deviceid"))) {
                if (group.getKey().equals(AccountEndpoints.string(permission, "groupname")) && permission.has(flag)
                        && permission.get(flag).getAsBoolean()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The account of a session token, or null. */
    public synchronized JsonObject userOfToken(String token) {
        String phone = token == null ? null : tokens.get(token);
        return phone == null ? null : users.get(phone);
    }
}
