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

    /** The account of a session token, or null. */
    public synchronized JsonObject userOfToken(String token) {
        String phone = token == null ? null : tokens.get(token);
        return phone == null ? null : users.get(phone);
    }
}
