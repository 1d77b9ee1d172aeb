// Stand-in for the app's REST server: organisations' courses (/courseApp), their enrolments and refunds.
package server;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class CourseRoutes {
    static void register(StubServer s) {
        Store db = s.store();
        s.on("/courseApp/addCourse", r -> {
            db.put("Course", "courseId", r.json().deepCopy());
            return Env.ok();
        });
        s.on("/courseApp/deleteById", r -> {
            if (!db.remove("CourseTime", "timeId", r.p("timeId"))) {
                return Env.st("500");
            }
            if (db.where("CourseTime", "courseId", r.p("courseId")).isEmpty()) {
                db.remove("Course", "courseId", r.p("courseId"));
            }
            return Env.ok();
        });
        s.on("/courseApp/findByOrganId", r -> Env.entity(Store.page(enrolls(db, r), r)));
        s.on("/courseApp/getCourseEnrollNumSearch", r -> Env.count(enrolls(db, r).size()));
        s.on("/courseApp/findByTeacherApplyId", r -> Env.foundDe(TeacherRoutes.orders(db, o -> paid(o) && Store.eq(
                db.find("TeacherCourse", "bCourseId", Store.s(o, "timeId")), "teacherApplyId", r.p("teacherApplyId")))
                .stream().map(o -> TeacherRoutes.row(db, o)).collect(Collectors.toList())));
        s.on("/courseApp/findByTimeId", r -> {
            JsonObject t = db.find("CourseTime", "timeId", r.p("timeId"));
            return Env.entity(t == null ? null : Collections.singletonList(SubjectRoutes.row(db, t)));
        });
        s.on("/courseApp/findByUserId", r -> Env.foundDe(orders(db, o -> Store.eq(o, "userId", r.p("userId"))
                && Store.n(o, "orderStatus", 0) == 1).stream().map(o -> row(db, o)).collect(Collectors.toList())));
        s.on("/courseApp/findRefundList", r -> Env.foundDe(refunds(db)));
        s.on("/courseApp/findRefundListById", r -> Env.foundDe(refunds(db).stream()
                .filter(m -> Store.eq(m, "user_id", r.p("userId"))).collect(Collectors.toList())));
        for (String p : new String[]{"sendCommonSmsToP", "sendCommonSmsToOrgan", "sendCommonSmsToManager",
                "sendUniqueSmsToP", "sendUniqueSmsToOrgan", "sendUniqueSmsToManager"}) {
            s.on("/courseApp/" + p, r -> OrganRoutes.sms(db, r));
        }
    }

    private static boolean paid(JsonObject o) {
        int st = Store.n(o, "orderStatus", 0);
        return st >= 1 && st <= 4;
    }

    /** Organisation orders (their timeId is a CourseTime) passing p. */
    private static List<JsonObject> orders(Store db, Predicate<JsonObject> p) {
        return db.filter("Order", o -> db.find("CourseTime", "timeId", Store.s(o, "timeId")) != null && p.test(o));
    }

    /** The order's time-slot row (user_id is the organ owner's) with the order, parent and child added. */
    private static JsonObject row(Store db, JsonObject o) {
        JsonObject m = OrderRoutes.buyer(db, SubjectRoutes.row(db, db.find("CourseTime", "timeId", Store.s(o, "timeId"))), o);
        m.addProperty("child_id", Store.s(o, "childId"));
        m.addProperty("order_id", Store.s(o, "orderId"));
        m.addProperty("order_price", Store.s(o, "orderPrice"));
        return m;
    }

    /** The organ's paid enrolments, matching searchString; course_level as the string the list compares. */
    private static List<JsonObject> enrolls(Store db, Req r) {
        String q = r.s("searchString");
        return orders(db, CourseRoutes::paid).stream().map(o -> row(db, o))
                .filter(m -> Store.eq(m, "organ_id", r.p("organId")) && (Store.s(m, "course_name") + "\n" + Store.s(m, "subject_name")
                        + "\n" + Store.s(m, "fullname") + "\n" + Store.s(m, "child_name") + "\n" + Store.s(m, "tel")).contains(q))
                .peek(m -> m.addProperty("course_level", Store.s(m, "course_level"))).collect(Collectors.toList());
    }

    /** Refunds of organisation orders. */
    private static List<JsonObject> refunds(Store db) {
        return OrderRoutes.refunds(db, orders(db, o -> true), o -> row(db, o));
    }
}
