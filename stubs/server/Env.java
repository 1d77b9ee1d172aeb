// Stand-in for the app's REST server: the envelope the app parses as utils.Result.
package server;

import com.google.gson.JsonObject;

import java.util.List;

public class Env {
    String status;
    List<?> data;
    Object dataEntity;
    Object entity;

    public static Env st(String status) {
        Env e = new Env();
        e.status = status;
        return e;
    }

    public static Env ok() {
        return st("200");
    }

    /** "200" if cond, else "500". */
    public static Env ok(boolean cond) {
        return st(cond ? "200" : "500");
    }

    public static Env data(List<?> l) {
        Env e = ok();
        e.data = l;
        return e;
    }

    /** data = l; "200" if l has rows, else "500" (the app's "none" branch). */
    public static Env found(List<?> l) {
        Env e = ok(!l.isEmpty());
        e.data = l;
        return e;
    }

    /** dataEntity = l (a Result<List<Map>>); "200" if l has rows, else "500". */
    public static Env foundDe(List<?> l) {
        Env e = ok(!l.isEmpty());
        e.dataEntity = l;
        return e;
    }

    /** dataEntity = one object or a list; "500" when o is null. */
    public static Env entity(Object o) {
        Env e = ok(o != null);
        e.dataEntity = o;
        return e;
    }

    /** A count, in both entity and dataEntity; "500" (the app's empty view) when n is 0. */
    public static Env count(int n) {
        Env e = ok(n > 0);
        e.dataEntity = n;
        e.entity = n;
        return e;
    }

    /** Sets the field/value pairs kv on row o; "500" when o is null. */
    public static Env set(JsonObject o, Object... kv) {
        if (o == null) {
            return st("500");
        }
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) {
                o.addProperty((String) kv[i], (Number) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], (String) kv[i + 1]);
            }
        }
        return ok();
    }
}
