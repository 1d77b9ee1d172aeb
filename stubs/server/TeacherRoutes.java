// Stand-in for the app's REST server: teachers (/teacherInfoApp), their change requests, one-to-one courses and refunds.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class TeacherRoutes {
    static void register(StubServer s) {
        Store db = s.store();
        s.on("/teacherInfoApp/addTeacherInfo", r -> {
            JsonObject t = r.json().deepCopy();
            JsonElement subjects = t.remove("teacherInfoSubjectList");
            t.remove("organInfo");
            t.remove("teacherEdit");
            t.addProperty("status", 0);
            db.put("TeacherInfo", "teacherApplyId", t).remove("reason");
            if (subjects != null && subjects.isJsonArray()) {
                List<String> ids = new ArrayList<>();
                subjects.getAsJsonArray().forEach(e -> ids.add(Store.s(e.getAsJsonObject(), "subjectId")));
                subjects(db, Store.s(t, "teacherApplyId"), ids);
            }
            return Env.ok();
        });
        for (String p : new String[]{"sendApplySmsToManager", "sendEditSmsToManager", "sendTeacherEditSms", "sendTeacherEditSms2"}) {
            s.on("/teacherInfoApp/" + p, r -> OrganRoutes.sms(db, r));
        }
        s.on("/teacherInfoApp/findTeacherApply", r -> one(db, mine(db, r.p("userId"))));
        s.on("/teacherInfoApp/findTeacherByUserId", r -> one(db, approved(db, r.p("userId"))));
        Route byApply = r -> one(db, db.find("TeacherInfo", "teacherApplyId", r.p("teacherApplyId")));
        s.on("/teacherInfoApp/findByApplyId", byApply);
        s.on("/teacherInfoApp/findByTeacherId", byApply);
        s.on("/teacherInfoApp/findByEditId", r -> {
            JsonObject e = db.find("TeacherEdit", "teacherEditId", r.p("teacherEditId"));
            JsonObject t = e == null ? null : db.find("TeacherInfo", "teacherApplyId", Store.s(e, "teacherApplyId"));
            if (t == null) {
                return Env.st("500");
            }
            JsonObject o = teacher(db, t);
            o.add("teacherEdit", e);
            return Env.entity(o);
        });
        s.on("/teacherInfoApp/findTeachSubject", r -> Env.entity(db.where("TeacherInfoSubject", "teacherApplyId", r.p("teacherApplyId"))
                .stream().map(Store::snake).collect(Collectors.toList())));
        s.on("/teacherInfoApp/findTeacherAllSubject", r -> {
            JsonObject t = approved(db, r.p("userId"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject ts : t == null ? new ArrayList<JsonObject>() : db.where("TeacherInfoSubject", "teacherApplyId", Store.s(t, "teacherApplyId"))) {
                JsonObject m = new JsonObject();
                for (String k : new String[]{"teacherSubject", "teacherNowAddress", "teacherApplyId", "teacherName"}) {
                    m.addProperty(k, Store.s(t, k));
                }
                m = Store.snake(m);
                m.addProperty("subject_id", Store.s(ts, "subjectId"));
                l.add(m);
            }
            return Env.found(l);
        });
        s.on("/teacherInfoApp/findSubjectToTeacher", r -> {
            String name = Store.s(db.find("TSubject", "subjectId", r.p("subjectId")), "subjectName");
            return Env.found(teachers(db, t -> Store.eq(t, "organId", r.p("organId"))
                    && (db.filter("TeacherInfoSubject", ts -> Store.eq(ts, "teacherApplyId", Store.s(t, "teacherApplyId"))
                    && Store.eq(ts, "subjectId", r.p("subjectId"))).size() > 0
                    || Arrays.asList(Store.s(t, "teacherSubject").split(";")).contains(name))));
        });
        s.on("/teacherInfoApp/findByOrganId", r -> Env.found(teachers(db, t -> Store.eq(t, "organId", r.p("organId")))));
        Route num = r -> Env.count(local(db, r).size());
        s.on("/teacherInfoApp/findTeacherListNum", num);
        s.on("/teacherInfoApp/searchInfoNum", num);
        s.on("/teacherInfoApp/findTeacherList", r -> Env.found(Store.page(local(db, r), r)));
        Route courses = r -> {
            JsonObject t = mine(db, r.p("userId"));
            return Env.found(t == null ? new ArrayList<>() : db.where("TeacherCourse", "teacherApplyId", Store.s(t, "teacherApplyId"))
                    .stream().map(c -> course(db, c)).collect(Collectors.toList()));
        };
        s.on("/teacherInfoApp/findCourseNum", courses);
        s.on("/teacherInfoApp/findAllCourseInfoList", courses);
        s.on("/teacherInfoApp/editCourseStatus", r -> Env.set(db.find("TeacherCourse", "bCourseId", r.p("courseId")), "bCourseStatus", "0"));
        s.on("/teacherInfoApp/findByCourseId", r -> {
            JsonObject c = db.find("TeacherCourse", "bCourseId", r.p("courseId"));
            return c == null ? Env.st("500") : Env.entity(course(db, c));
        });
        s.on("/teacherInfoApp/deleteById", r -> Env.ok(db.remove("TeacherCourse", "bCourseId", r.p("courseId"))));
        s.on("/teacherInfoApp/addCourse", r -> {
            db.put("TeacherCourse", "bCourseId", r.json().deepCopy());
            return Env.ok();
        });
        s.on("/teacherInfoApp/findSubjectByTeacherApplyId", r -> {
            Map<String, JsonObject> m = new LinkedHashMap<>();
            for (JsonObject c : listed(db, r.p("teacherApplyId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("bCourseSubject", Store.s(c, "bCourseSubject"));
                o.addProperty("bCourseIds", Store.s(c, "bCourseIds"));
                m.putIfAbsent(Store.s(c, "bCourseIds") + ";" + Store.s(c, "bCourseSubject"), o);
            }
            return Env.found(new ArrayList<>(m.values()));
        });
        s.on("/teacherInfoApp/findTeacherCourseTime", r -> Env.found(listed(db, r.p("teacherApplyId")).stream()
                .filter(c -> Store.eq(c, "bCourseIds", r.p("subjectIds"))).map(c -> course(db, c)).collect(Collectors.toList())));
        s.on("/teacherInfoApp/findCourseByOrderId", r -> Env.entity(db.find("TeacherCourse", "bCourseId",
                Store.s(db.find("Order", "orderId", r.p("orderId")), "timeId"))));
        s.on("/teacherInfoApp/findByUserId", r -> Env.foundDe(orders(db, o -> Store.eq(o, "userId", r.p("userId"))
                && Store.n(o, "orderStatus", 0) == 1).stream().map(o -> row(db, o)).collect(Collectors.toList())));
        s.on("/teacherInfoApp/findRefundList", r -> Env.foundDe(refunds(db, t -> t != null)));
        s.on("/teacherInfoApp/findRefundListById", r -> Env.foundDe(refunds(db, t -> Store.eq(t, "userId", r.p("userId")))));
        s.on("/teacherInfoApp/findAllCheckNum", r -> Env.found(db.filter("TeacherInfo", t -> Store.n(t, "status", 0) == 0)));
        s.on("/teacherInfoApp/findAllEditNum", r -> Env.found(db.filter("TeacherEdit", e -> Store.n(e, "status", 0) == 0)));
        s.on("/teacherInfoApp/getTeacherEditApply", r -> Env.foundDe(db.table("TeacherEdit").stream().map(e -> {
            JsonObject t = db.find("TeacherInfo", "teacherApplyId", Store.s(e, "teacherApplyId"));
            JsonObject m = Store.fill(Store.snake(e), "teacher_edit_id", "teacher_name", "teacher_edit_time");
            m.addProperty("user_id", Store.s(t, "userId"));
            m.addProperty("tel", Store.s(db.find("User", "userId", Store.s(t, "userId")), "tel"));
            m.addProperty("teacher_image_id", Store.s(t, "teacherImageId"));
            m.addProperty("status", Store.n(e, "status", 0));
            return m;
        }).collect(Collectors.toList())));
        s.on("/teacherInfoApp/checkApprove", r -> check(db, r, 1));
        s.on("/teacherInfoApp/checkNo", r -> check(db, r, -1));
        s.on("/teacherInfoApp/editCheckNo", r -> Env.set(db.find("TeacherEdit", "teacherEditId", r.p("teacherEditId")),
                "status", -1, "reason", r.p("reason")));
        s.on("/teacherInfoApp/editCheckApprove", r -> {
            JsonObject e = db.find("TeacherEdit", "teacherEditId", r.p("teacherEditId"));
            JsonObject t = db.find("TeacherInfo", "teacherApplyId", r.p("teacherApplyId"));
            if (e == null || t == null) {
                return Env.st("500");
            }
            e.addProperty("status", 1);
            e.addProperty("reason", r.p("reason"));
            t.addProperty("teacherName", r.p("etName"));
            t.addProperty("teacherLicenceId", r.p("etLicenceId"));
            t.addProperty("teacherSubject", r.p("teachSubject"));
            t.addProperty("teacherLicenceImageId", r.p("teacherLicenceImageId"));
            subjects(db, r.p("teacherApplyId"), Arrays.asList(r.p("selectedId").split(";")));
            return Env.ok();
        });
        s.on("/teacherInfoApp/addTeacherEdit", r -> {
            db.put("TeacherEdit", "teacherEditId", r.json().deepCopy());
            return Env.ok();
        });
        s.on("/teacherInfoApp/editFullName", r -> edit(db, r, "teacherName", r.p("fullName")));
        s.on("/teacherInfoApp/editIntroduce", r -> edit(db, r, "teacherIntroduce", r.p("introduce")));
        s.on("/teacherInfoApp/editAddress", r -> edit(db, r, "teacherNowAddress", r.p("location") + " " + r.p("detailLocation")));
        s.on("/teacherInfoApp/editTel", r -> mine(db, r.p("userId")) == null ? Env.ok() : edit(db, r, "teacherTel", r.p("tel")));
        s.on("/teacherInfoApp/editTeachWay", r -> edit(db, r, "teacherTeachWay", "居家".equals(r.p("teachWay")) ? 0 : 1));
        s.on("/teacherInfoApp/editHeadImage", r -> edit(db, r, "teacherImageId", r.p("headName")));
        s.on("/teacherInfoApp/editLicenceImage", r -> edit(db, r, "teacherLicenceImageId", r.p("licenceName")));
        s.on("/teacherInfoApp/addAward", r -> award(db, r, true));
        s.on("/teacherInfoApp/deleteAward", r -> award(db, r, false));
        s.on("/teacherInfoApp/deleteTeacher", r -> {
            JsonObject t = db.find("TeacherInfo", "teacherApplyId", r.p("teacherApplyId"));
            if (t == null) {
                return Env.st("500");
            }
            t.addProperty("status", 2);
            db.where("TeacherEdit", "teacherApplyId", r.p("teacherApplyId")).forEach(e -> e.addProperty("status", 2));
            db.where("TeacherCourse", "teacherApplyId", r.p("teacherApplyId")).forEach(c -> c.addProperty("bCourseStatus", "0"));
            db.role(Store.s(t, "userId"), "教师", false);
            return Env.ok();
        });
    }

    /** The user's teacher row that is not deregistered (the latest); null if none. */
    private static JsonObject mine(Store db, String userId) {
        List<JsonObject> l = db.filter("TeacherInfo", t -> Store.eq(t, "userId", userId) && Store.n(t, "status", 0) != 2);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private static JsonObject approved(Store db, String userId) {
        JsonObject t = mine(db, userId);
        return t != null && Store.n(t, "status", 0) == 1 ? t : null;
    }

    /** A copy of the teacher row with organInfo (and its user) and the latest teacherEdit nested. */
    private static JsonObject teacher(Store db, JsonObject t) {
        JsonObject o = t.deepCopy();
        o.add("organInfo", OrganRoutes.organ(db, Store.s(t, "organId")));
        List<JsonObject> edits = db.where("TeacherEdit", "teacherApplyId", Store.s(t, "teacherApplyId"));
        if (!edits.isEmpty()) {
            o.add("teacherEdit", edits.get(edits.size() - 1));
        }
        return o;
    }

    private static Env one(Store db, JsonObject t) {
        return t == null ? Env.st("500") : Env.entity(teacher(db, t));
    }

    /** Approved teachers passing p, with organInfo nested. */
    private static List<JsonObject> teachers(Store db, Predicate<JsonObject> p) {
        return db.filter("TeacherInfo", t -> Store.n(t, "status", 0) == 1 && p.test(t)).stream()
                .map(t -> teacher(db, t)).collect(Collectors.toList());
    }

    /** Approved teachers in the city "locations", matching "searchString" on name, subjects or organ. */
    private static List<JsonObject> local(Store db, Req r) {
        String loc = r.s("locations");
        String q = r.s("searchString");
        return teachers(db, t -> Store.s(t, "teacherNowAddress").contains(loc)).stream()
                .filter(t -> (Store.s(t, "teacherName") + Store.s(t, "teacherSubject")
                        + Store.s(t.getAsJsonObject("organInfo"), "organName")).contains(q)).collect(Collectors.toList());
    }

    private static void subjects(Store db, String applyId, List<String> ids) {
        db.remove("TeacherInfoSubject", "teacherApplyId", applyId);
        for (String id : ids) {
            JsonObject ts = new JsonObject();
            ts.addProperty("id", db.table("TeacherInfoSubject").size() + 1);
            ts.addProperty("teacherApplyId", applyId);
            ts.addProperty("subjectId", id);
            db.table("TeacherInfoSubject").add(ts);
        }
    }

    /** A copy of the one-to-one course with teacherInfo{teacherName,...} nested. */
    private static JsonObject course(Store db, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.add("teacherInfo", db.find("TeacherInfo", "teacherApplyId", Store.s(c, "teacherApplyId")));
        return o;
    }

    /** The teacher's listed (status "1") courses. */
    private static List<JsonObject> listed(Store db, String applyId) {
        return db.filter("TeacherCourse", c -> Store.eq(c, "teacherApplyId", applyId) && Store.eq(c, "bCourseStatus", "1"));
    }

    /** One-to-one orders (their timeId is a TeacherCourse) passing p. */
    static List<JsonObject> orders(Store db, Predicate<JsonObject> p) {
        return db.filter("Order", o -> db.find("TeacherCourse", "bCourseId", Store.s(o, "timeId")) != null && p.test(o));
    }

    /** An order joined with its course, teacher, organ, user and child, in snake_case. */
    static JsonObject row(Store db, JsonObject o) {
        JsonObject c = db.find("TeacherCourse", "bCourseId", Store.s(o, "timeId"));
        JsonObject t = db.find("TeacherInfo", "teacherApplyId", Store.s(c, "teacherApplyId"));
        JsonObject m = OrderRoutes.buyer(db, Store.merge(Store.snake(c), Store.snake(o)), o);
        m.addProperty("teacher_name", Store.s(t, "teacherName"));
        m.addProperty("teacher_tel", Store.s(t, "teacherTel"));
        m.addProperty("organ_name", Store.s(db.find("OrganInfo", "organId", Store.s(t, "organId")), "organName"));
        return Store.fill(m, "b_course_grade", "b_course_subject", "b_course_hour", "b_course_price", "b_course_address",
                "b_course_week", "b_course_begin_time", "b_course_end_time", "order_price");
    }

    /** Refunds of one-to-one orders whose teacher (null if none) passes p. */
    private static List<JsonObject> refunds(Store db, Predicate<JsonObject> p) {
        return OrderRoutes.refunds(db, orders(db, o -> p.test(db.find("TeacherInfo", "teacherApplyId",
                Store.s(db.find("TeacherCourse", "bCourseId", Store.s(o, "timeId")), "teacherApplyId")))), o -> row(db, o));
    }

    private static Env check(Store db, Req r, int status) {
        JsonObject t = db.find("TeacherInfo", "teacherApplyId", r.p("teacherApplyId"));
        Env e = Env.set(t, "status", status, "reason", r.p("reason"));
        if (t != null) {
            db.role(Store.s(t, "userId"), "教师", status == 1);
        }
        return e;
    }

    /** Sets one field of the user's teacher row. */
    private static Env edit(Store db, Req r, String k, Object v) {
        return Env.set(mine(db, r.p("userId")), k, v);
    }

    private static Env award(Store db, Req r, boolean add) {
        JsonObject t = db.find("TeacherInfo", "teacherApplyId", r.p("teacherApplyId"));
        return Env.set(t, "teacherRewardImageId", OrganRoutes.list(Store.s(t, "teacherRewardImageId"), r.p("awardImageName"), add));
    }
}
