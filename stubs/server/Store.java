// Stand-in for the app's REST server: in-memory tables of JSON rows (model camelCase names), seeded from /server/seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Last SMS code sent to each phone. */
    public final Map<String, String> codes = new HashMap<>();

    Store() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Entry<String, JsonElement> t : seed.entrySet()) {
            for (JsonElement e : t.getValue().getAsJsonArray()) {
                table(t.getKey()).add(e.getAsJsonObject());
            }
        }
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public List<JsonObject> filter(String table, Predicate<JsonObject> p) {
        return table(table).stream().filter(p).collect(Collectors.toList());
    }

    /** Rows whose field equals value (compared as strings). */
    public List<JsonObject> where(String table, String field, String value) {
        return filter(table, o -> eq(o, field, value));
    }

    public JsonObject find(String table, String field, String value) {
        for (JsonObject o : table(table)) {
            if (eq(o, field, value)) {
                return o;
            }
        }
        return null;
    }

    /** Inserts row, or merges its fields into the row with the same idField. */
    public JsonObject put(String table, String idField, JsonObject row) {
        JsonObject old = find(table, idField, s(row, idField));
        if (old == null) {
            table(table).add(row);
            return row;
        }
        for (Entry<String, JsonElement> e : row.entrySet()) {
            old.add(e.getKey(), e.getValue());
        }
        return old;
    }

    public boolean remove(String table, String field, String value) {
        return table(table).removeIf(o -> eq(o, field, value));
    }

    /** The User row with userId, as a copy carrying tUserRoles [{tRole:{roleName}}]; null if none. */
    public JsonObject user(String userId) {
        JsonObject u = find("User", "userId", userId);
        if (u == null) {
            return null;
        }
        JsonArray roles = new JsonArray();
        for (JsonObject ur : where("UserRole", "userId", userId)) {
            JsonObject role = new JsonObject();
            role.add("tRole", find("Role", "roleId", s(ur, "roleId")));
            roles.add(role);
        }
        JsonObject c = u.deepCopy();
        c.add("tUserRoles", roles);
        return c;
    }

    /** Gives (or with grant false, takes away) the role named roleName. */
    public void role(String userId, String roleName, boolean grant) {
        String id = s(find("Role", "roleName", roleName), "roleId");
        table("UserRole").removeIf(o -> eq(o, "userId", userId) && eq(o, "roleId", id));
        if (grant) {
            JsonObject ur = new JsonObject();
            ur.addProperty("userId", userId);
            ur.addProperty("roleId", id);
            table("UserRole").add(ur);
        }
    }

    public static boolean eq(JsonObject o, String field, String value) {
        JsonElement e = o == null ? null : o.get(field);
        return value != null && e != null && !e.isJsonNull() && value.equals(str(e));
    }

    /** Field as a string, "" if missing; whole numbers without ".0". */
    public static String s(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : str(e);
    }

    /** Field as an int, def if missing or not a number. */
    public static int n(JsonObject o, String field, int def) {
        try {
            return (int) Double.parseDouble(s(o, field));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String str(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Rows beginPage..endPage (1-based, inclusive) when the request sends them, else all. */
    public static <T> List<T> page(List<T> l, Req r) {
        int b = Math.max(r.i("beginPage", 1), 1);
        int e = Math.min(r.i("endPage", l.size()), l.size());
        return b > e ? new ArrayList<>() : new ArrayList<>(l.subList(b - 1, e));
    }

    /** A copy with camelCase keys turned into snake_case (top level only). */
    public static JsonObject snake(JsonObject o) {
        JsonObject m = new JsonObject();
        for (Entry<String, JsonElement> e : o == null ? m.entrySet() : o.entrySet()) {
            m.add(e.getKey().replaceAll("([A-Z])", "_$1").toLowerCase(), e.getValue());
        }
        return m;
    }

    /** Sets each missing or null key of m to "". */
    public static JsonObject fill(JsonObject m, String... keys) {
        for (String k : keys) {
            if (!m.has(k) || m.get(k).isJsonNull()) {
                m.addProperty(k, "");
            }
        }
        return m;
    }

    /** One new object with the fields of all os (later ones win). */
    public static JsonObject merge(JsonObject... os) {
        JsonObject m = new JsonObject();
        for (JsonObject o : os) {
            for (Entry<String, JsonElement> e : o.entrySet()) {
                m.add(e.getKey(), e.getValue());
            }
        }
        return m;
    }

    public static String now() {
        return time(0);
    }

    /** "yyyy-MM-dd HH:mm:ss", minutes from now. */
    static String time(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }
}
