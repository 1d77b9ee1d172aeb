// Stand-in for the app's REST server: subjects, courses and their time slots, and the course lists built from them.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class SubjectRoutes {
    static void register(StubServer s) {
        Store db = s.store();
        s.on("/subjectApp/findAllSubjects", r -> Env.found(db.table("TSubject")));
        s.on("/subjectApp/addSubject", r -> {
            db.put("Subject", "subjectId", r.json().deepCopy());
            return Env.ok();
        });
        s.on("/subjectApp/updateSubject", r -> {
            JsonObject sub = r.json().deepCopy();
            JsonElement c = sub.remove("course");
            if (db.find("Subject", "subjectId", Store.s(sub, "subjectId")) == null) {
                return Env.st("500");
            }
            db.put("Subject", "subjectId", sub);
            if (c != null && c.isJsonObject()) {
                db.put("Course", "courseId", c.getAsJsonObject());
            }
            return Env.ok();
        });
        s.on("/subjectApp/updateTime", r -> {
            JsonObject t = r.json().deepCopy();
            if (db.find("CourseTime", "timeId", Store.s(t, "timeId")) == null) {
                return Env.st("500");
            }
            JsonObject old = db.put("CourseTime", "timeId", t);
            for (String k : new String[]{"miaoBeginTime", "cheapPrice"}) {
                if (Store.s(old, k).isEmpty()) {
                    old.remove(k);
                }
            }
            return Env.ok();
        });
        s.on("/subjectApp/findByCourseId", r -> {
            JsonObject c = db.find("Course", "courseId", r.p("courseId"));
            JsonObject sub = c == null ? null : db.find("Subject", "subjectId", Store.s(c, "subjectId"));
            if (sub == null) {
                return Env.st("500");
            }
            JsonObject o = sub.deepCopy();
            o.add("course", c.deepCopy());
            o.getAsJsonObject("course").add("courseTime", new Gson().toJsonTree(db.where("CourseTime", "courseId", r.p("courseId"))));
            return Env.entity(o);
        });
        s.on("/subjectApp/findAllCourseInfo", r -> Env.found(mine(db, r)));
        Route mineNum = r -> Env.count(mine(db, r).size());
        s.on("/subjectApp/findAllCourseNum", mineNum);
        s.on("/subjectApp/findAllCourseNumSearch", mineNum);
        s.on("/subjectApp/findAllCourseInfoList", r -> Env.entity(Store.page(mine(db, r), r).stream().map(m -> {
            JsonObject o = m.deepCopy();
            o.add("courseRoom", o.get("course_room"));
            return o;
        }).collect(Collectors.toList())));
        Route homeNum = r -> Env.count(home(db, r).size());
        s.on("/subjectApp/findByIsTopNum", homeNum);
        s.on("/subjectApp/searchInfoNum", homeNum);
        s.on("/subjectApp/findByIsTop", r -> Env.entity(Store.page(home(db, r), r)));
        Route bases = r -> {
            Map<String, JsonObject> subjects = new LinkedHashMap<>();
            for (JsonObject m : rows(db, m -> Store.n(m, "course_level", 0) == (r.path.endsWith("Base") ? 1 : 2)
                    && Store.s(m, "address").contains(r.s("locations")))) {
                JsonObject o = new JsonObject();
                o.addProperty("subjectName", Store.s(m, "subject_name"));
                o.add("subjectStatus", m.get("subject_status"));
                subjects.putIfAbsent(Store.s(m, "subject_status"), o);
            }
            return Env.found(subjects.values().stream().sorted(Comparator.comparingInt(o -> Store.n(o, "subjectStatus", 0)))
                    .collect(Collectors.toList()));
        };
        s.on("/subjectApp/findAllSubjectBase", bases);
        s.on("/subjectApp/findAllSubjectHigh", bases);
        s.on("/subjectApp/findCourseNum", r -> Env.count(organ(db, r).size()));
        s.on("/subjectApp/findByUserIdAndStatus", r -> Env.entity(Store.page(organ(db, r), r)));

        s.on("/courseTimeApp/addCourseTime", r -> {
            db.put("CourseTime", "timeId", r.json().deepCopy());
            return Env.ok();
        });
        s.on("/courseTimeApp/findByCourseTimeId", r -> Env.entity(db.find("CourseTime", "timeId", r.p("courseTimeId"))));
        s.on("/courseTimeApp/editTop", r -> Env.set(db.find("CourseTime", "timeId", r.p("timeId")), "isTop", 1));
        s.on("/courseTimeApp/editNotTop", r -> Env.set(db.find("CourseTime", "timeId", r.p("timeId")), "isTop", 0));
    }

    /** The list row of one time slot: the slot joined with its course, subject, organisation (owner user_id) and teacher, in snake_case. */
    static JsonObject row(Store db, JsonObject t) {
        JsonObject c = db.find("Course", "courseId", Store.s(t, "courseId"));
        JsonObject sub = db.find("Subject", "subjectId", Store.s(c, "subjectId"));
        JsonObject organ = db.find("OrganInfo", "organId", Store.s(sub, "organId"));
        JsonObject m = Store.merge(Store.snake(sub), Store.snake(c), Store.snake(t));
        String teacher = Store.s(db.find("TeacherInfo", "teacherApplyId", Store.s(t, "teacherApplyId")), "teacherName");
        m.addProperty("teacher_name", teacher);
        m.addProperty("course_tec_name", teacher);
        m.addProperty("organ_name", Store.s(organ, "organName"));
        m.addProperty("address", Store.s(organ, "address"));
        m.addProperty("user_id", Store.s(organ, "userId"));
        for (String k : new String[]{"miao_begin_time", "cheap_price"}) {
            if (Store.s(m, k).isEmpty()) {
                m.remove(k);
            }
        }
        for (String k : new String[]{"course_level", "is_top", "course_number", "course_enrolled_number"}) {
            m.addProperty(k, Store.n(m, k, 0));
        }
        return Store.fill(m, "course_id", "time_id", "subject_name", "course_name", "course_hour", "course_room",
                "course_price", "time_course_begin", "time_course_end", "time_week", "course_introduce", "course_image_id",
                "teacher_apply_id", "organ_id");
    }

    /** Rows of every live time slot whose course exists, passing p, top ones first. */
    static List<JsonObject> rows(Store db, Predicate<JsonObject> p) {
        return db.filter("CourseTime", t -> {
                    JsonObject c = db.find("Course", "courseId", Store.s(t, "courseId"));
                    return Store.n(t, "status", 1) == 1 && c != null && Store.n(c, "status", 1) == 1;
                }).stream()
                .map(t -> row(db, t)).filter(p)
                .sorted(Comparator.comparingInt(m -> -Store.n(m, "is_top", 0))).collect(Collectors.toList());
    }

    /** Rows of the subjectStatus param and, when sent, of the levelStatus param ("primary" is level 1, 基础班, anything else 2). */
    static Predicate<JsonObject> ofSubject(Req r) {
        String level = r.p("levelStatus");
        return m -> Store.eq(m, "subject_status", r.p("subjectStatus"))
                && (level == null || Store.n(m, "course_level", 0) == ("primary".equals(level) ? 1 : 2));
    }

    /** Whether the searchString param is in the row's course, subject, teacher or organ name. */
    private static boolean matches(JsonObject m, Req r) {
        return (Store.s(m, "course_name") + Store.s(m, "subject_name") + Store.s(m, "teacher_name")
                + Store.s(m, "organ_name")).contains(r.s("searchString"));
    }

    private static List<JsonObject> mine(Store db, Req r) {
        return rows(db, m -> Store.eq(m, "user_id", r.p("userId")) && matches(m, r));
    }

    /** Pinned (is_top 1) rows of the city, the Home list. */
    private static List<JsonObject> home(Store db, Req r) {
        return rows(db, m -> Store.n(m, "is_top", 0) == 1 && Store.s(m, "address").contains(r.s("locations")) && matches(m, r));
    }

    private static List<JsonObject> organ(Store db, Req r) {
        return rows(db, ofSubject(r).and(m -> Store.eq(m, "user_id", r.p("userId"))));
    }
}
