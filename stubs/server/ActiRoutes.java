// Stand-in for the app's REST server: activities and their enrolments.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

final class ActiRoutes {
    static void register(StubServer s) {
        Store db = s.store();
        s.on("/actiApp/addActivity", r -> {
            JsonObject a = r.json().deepCopy();
            JsonObject old = db.find("Activities", "activityId", Store.s(a, "activityId"));
            if (old != null) {
                a.add("activityEnrolledNumber", old.get("activityEnrolledNumber"));
            }
            db.put("Activities", "activityId", a);
            return Env.ok();
        });
        s.on("/actiApp/findByActivityId", r -> Env.entity(activity(db, r)));
        s.on("/actiApp/findById", r -> Env.found(db.filter("Activities", a ->
                !enrolls(db, Store.s(a, "activityId"), r.p("userId")).isEmpty())));
        s.on("/actiApp/findAllActivities", r -> Env.found(db.where("Activities", "userId", r.p("userId"))));
        s.on("/actiApp/findAllActiToCheck", r -> Env.foundDe(db.table("Activities").stream().map(a -> {
            JsonObject u = db.find("User", "userId", Store.s(a, "userId"));
            JsonObject m = Store.fill(Store.snake(a), "activity_id", "activity_tittle", "organ_name");
            m.addProperty("tel", Store.s(u, "tel"));
            m.addProperty("fullname", Store.s(u, "fullName"));
            return m;
        }).collect(Collectors.toList())));
        s.on("/actiApp/checkApprove", r -> Env.set(activity(db, r), "activityStatus", 1, "reason", r.p("reason")));
        s.on("/actiApp/checkNo", r -> Env.set(activity(db, r), "activityStatus", -1, "reason", r.p("reason")));
        s.on("/actiApp/deleteById", r -> Env.set(activity(db, r), "activityStatus", 2));
        s.on("/actiApp/sendActivitySms", r -> OrganRoutes.sms(db, r));
        s.on("/actiApp/findActivityListNum", r -> Env.count(open(db, r).size()));
        s.on("/actiApp/findActivityList", r -> Env.found(Store.page(open(db, r), r)));

        s.on("/actiEnrollApp/isEnrollTheActivity", r -> Env.ok(!enrolls(db, r.p("activityId"), r.p("userId")).isEmpty()));
        s.on("/actiEnrollApp/addActivityEnroll", r -> {
            JsonObject e = r.json().deepCopy();
            String id = Store.s(e, "activityId");
            JsonObject a = db.find("Activities", "activityId", id);
            if (a == null || !enrolls(db, id, Store.s(e, "userId")).isEmpty()
                    || Store.n(a, "activityEnrolledNumber", 0) >= Store.n(a, "activityNumber", 0)) {
                return Env.st("500");
            }
            db.table("ActivityEnroll").add(e);
            enrolled(db, id, 1);
            return Env.ok();
        });
        s.on("/actiEnrollApp/deleteEnroll", r -> {
            List<JsonObject> l = enrolls(db, r.p("activityId"), r.p("userId"));
            db.table("ActivityEnroll").removeAll(l);
            enrolled(db, r.p("activityId"), -l.size());
            return Env.ok(!l.isEmpty());
        });
        s.on("/actiEnrollApp/findEnrollInfo", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : db.table("ActivityEnroll")) {
                JsonObject a = db.find("Activities", "activityId", Store.s(e, "activityId"));
                if (Store.eq(a, "userId", r.p("userId"))) {
                    JsonObject u = db.find("User", "userId", Store.s(e, "userId"));
                    JsonObject m = new JsonObject();
                    m.addProperty("fullname", Store.s(u, "fullName"));
                    m.addProperty("tel", Store.s(u, "tel"));
                    m.addProperty("activity_tittle", Store.s(a, "activityTittle"));
                    m.addProperty("activity_number", Store.n(a, "activityNumber", 0));
                    m.addProperty("activity_enrolled_number", Store.n(a, "activityEnrolledNumber", 0));
                    l.add(m);
                }
            }
            return Env.foundDe(l);
        });
    }

    /** Adds d to the activity's enrolled count. */
    static void enrolled(Store db, String activityId, int d) {
        JsonObject a = db.find("Activities", "activityId", activityId);
        if (a != null) {
            a.addProperty("activityEnrolledNumber", Math.max(0, Store.n(a, "activityEnrolledNumber", 0) + d));
        }
    }

    private static List<JsonObject> enrolls(Store db, String activityId, String userId) {
        return db.filter("ActivityEnroll", e -> Store.eq(e, "activityId", activityId) && Store.eq(e, "userId", userId));
    }

    /** The activity named by the activityId param; null if none. */
    private static JsonObject activity(Store db, Req r) {
        return db.find("Activities", "activityId", r.p("activityId"));
    }

    /** Approved activities in the city "locations" (by their address or their organisation's), matching searchString. */
    private static List<JsonObject> open(Store db, Req r) {
        String city = r.s("locations");
        String q = r.s("searchString");
        return db.filter("Activities", a -> Store.n(a, "activityStatus", 0) == 1
                && (Store.s(a, "activityCreateAddress").contains(city)
                || Store.s(db.find("OrganInfo", "organId", Store.s(a, "organId")), "address").contains(city))
                && (Store.s(a, "activityTittle") + Store.s(a, "organName") + Store.s(a, "activitySlogan")).contains(q));
    }
}
