// Stand-in for the app's REST server: the envelope the app parses as utils.Result.
package server;

import java.util.ArrayList;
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

    /** "200" if cond, else the given status. */
    public static Env ok(boolean cond, String otherwise) {
        return st(cond ? "200" : otherwise);
    }

    public static Env data(List<?> l) {
        return ok().list(l);
    }

    /** data = l; "200" if l has rows, else "500" (the app's "none" branch). */
    public static Env found(List<?> l) {
        return st(l.isEmpty() ? "500" : "200").list(l);
    }

    /** dataEntity = l (a Result<List<Map>>); "200" if l has rows, else "500". */
    public static Env foundDe(List<?> l) {
        return st(l.isEmpty() ? "500" : "200").de(l);
    }

    /** dataEntity = one object or a list. */
    public static Env entity(Object o) {
        return ok().de(o);
    }

    /** A count, in both entity and dataEntity; "500" (the app's empty view) when n is 0. */
    public static Env count(int n) {
        Env e = st(n > 0 ? "200" : "500").de(n);
        e.entity = n;
        return e;
    }

    public Env list(List<?> l) {
        data = l == null ? new ArrayList<>() : l;
        return this;
    }

    public Env de(Object o) {
        dataEntity = o;
        return this;
    }
}
