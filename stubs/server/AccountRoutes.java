// Stand-in for the app's REST server: organisations' settlement records (/accountApp).
package server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class AccountRoutes {
    static void register(StubServer s) {
        Store db = s.store();
        s.on("/accountApp/addAccount", r -> {
            db.put("OrganAccount", "accountId", r.json().deepCopy());
            return Env.ok();
        });
        s.on("/accountApp/judgeHave", r -> Env.entity(first(list(db, a -> Store.eq(a, "organId", r.p("organId"))
                && Store.n(a, "status", 1) < 1))));
        s.on("/accountApp/getAlreadyAccount", r -> Env.data(list(db, a -> Store.eq(a, "organId", r.p("organId")) && Store.n(a, "status", 0) == 1)));
        s.on("/accountApp/getAccountApplyList", r -> Env.found(list(db, a -> Store.n(a, "status", -1) >= 0)));
        s.on("/accountApp/getAccountApplyListByOrganId", r -> Env.found(list(db, a -> Store.eq(a, "organId", r.p("organId")) && Store.n(a, "status", -1) >= 0)));
        s.on("/accountApp/findByAccountId", r -> Env.entity(first(list(db, a -> Store.eq(a, "accountId", r.p("accountId"))))));
        s.on("/accountApp/checkAccount", r -> Env.set(db.find("OrganAccount", "accountId", r.p("accountId")), "status", 1));
        s.on("/accountApp/sendSmsToOrgan", r -> OrganRoutes.sms(db, r));
    }

    private static JsonObject first(List<JsonObject> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    /** Records passing p, each a copy with its organInfo nested. */
    private static List<JsonObject> list(Store db, Predicate<JsonObject> p) {
        return db.filter("OrganAccount", p).stream().map(a -> {
            JsonObject c = a.deepCopy();
            c.add("organInfo", db.find("OrganInfo", "organId", Store.s(a, "organId")));
            return c;
        }).collect(Collectors.toList());
    }
}
