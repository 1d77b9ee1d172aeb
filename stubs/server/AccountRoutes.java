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
        s.on("/accountApp/judgeHave", r -> {
            List<JsonObject> l = list(db, a -> Store.eq(a, "organId", r.p("organId")) && Store.n(a, "status", 1) < 1);
            return l.isEmpty() ? Env.st("500") : Env.entity(l.get(0));
        });
        s.on("/accountApp/submitAccount", r -> {
            List<JsonObject> l = db.filter("OrganAccount", a -> Store.eq(a, "organId", r.p("organId")) && Store.n(a, "status", 0) == -1);
            l.forEach(a -> a.addProperty("status", 0));
            return Env.ok(!l.isEmpty(), "500");
        });
        s.on("/accountApp/getAlreadyAccount", r -> Env.data(list(db, a -> Store.eq(a, "organId", r.p("organId")) && Store.n(a, "status", 0) == 1)));
        s.on("/accountApp/getAccountApplyList", r -> Env.found(list(db, a -> Store.n(a, "status", -1) >= 0)));
        s.on("/accountApp/getAccountApplyListByOrganId", r -> Env.found(list(db, a -> Store.eq(a, "organId", r.p("organId")) && Store.n(a, "status", -1) >= 0)));
        s.on("/accountApp/findByAccountId", r -> {
            List<JsonObject> l = list(db, a -> Store.eq(a, "accountId", r.p("accountId")));
            return l.isEmpty() ? Env.st("500") : Env.entity(l.get(0));
        });
        s.on("/accountApp/checkAccount", r -> {
            JsonObject a = db.find("OrganAccount", "accountId", r.p("accountId"));
            if (a == null) {
                return Env.st("500");
            }
            a.addProperty("status", 1);
            return Env.ok();
        });
        s.on("/accountApp/sendSmsToOrgan", OrganRoutes::sms);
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
