// Stand-in for the app's REST server: organisations (/organInfoApp), their review and edits.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class OrganRoutes {
    static void register(StubServer s) {
        Store db = s.store();
        s.on("/organInfoApp/addOrganInfo", r -> {
            db.put("OrganInfo", "organId", r.json().deepCopy());
            return Env.ok();
        });
        for (String p : new String[]{"sendApplySmsToManager", "sendOrganSms", "sendOrganSms2", "sendActivitySms", "sendActivitySms2"}) {
            s.on("/organInfoApp/" + p, r -> OrganRoutes.sms(db, r));
        }
        s.on("/organInfoApp/findOrganApply", r -> {
            List<JsonObject> l = db.filter("OrganInfo", o -> Store.eq(o, "userId", r.p("userId")) && Store.n(o, "status", 0) != 2);
            l.sort(Comparator.comparing(o -> Store.s(o, "createTime")));
            return Env.entity(l.isEmpty() ? null : l.get(l.size() - 1));
        });
        s.on("/organInfoApp/getOrganId", r -> Env.found(withUsers(db, db.table("OrganInfo"))));
        Route byId = r -> Env.entity(organ(db, r.p("organId")));
        s.on("/organInfoApp/findByOrganId", byId);
        s.on("/organInfoApp/findOrganId", byId);
        s.on("/organInfoApp/findOrganByOrganId", byId);
        s.on("/organInfoApp/checkNo", r -> set(db, r, "reason", r.p("reason"), "status", -1));
        s.on("/organInfoApp/checkApprove", r -> {
            Env e = set(db, r, "reason", r.p("reason"), "status", 1);
            if ("200".equals(e.status)) {
                db.role(Store.s(db.find("OrganInfo", "organId", r.p("organId")), "userId"), "机构管理人员", true);
            }
            return e;
        });
        s.on("/organInfoApp/getOrganInfoToPoi", r -> Env.found(db.filter("OrganInfo", o -> Store.n(o, "status", 0) == 1)));
        s.on("/organInfoApp/findAllOrgans", r -> {
            Set<String> owners = SubjectRoutes.rows(db, SubjectRoutes.ofSubject(r)).stream().map(m -> Store.s(m, "user_id")).collect(Collectors.toSet());
            return Env.found(db.filter("OrganInfo", o -> Store.n(o, "status", 0) == 1 && owners.contains(Store.s(o, "userId"))));
        });
        s.on("/organInfoApp/findOrganByUserId", r -> Env.entity(db.filter("OrganInfo", o -> Store.eq(o, "userId", r.p("userId"))
                && Store.n(o, "status", 0) == 1).stream().findFirst().orElse(null)));
        s.on("/organInfoApp/getOrganInfo", r -> Env.found(withUsers(db, db.filter("OrganInfo", o -> {
            int st = Store.n(o, "status", 0);
            return st == 1 || st == 2;
        }))));
        s.on("/organInfoApp/editLicence", r -> set(db, r, "licenceId", r.p("licence")));
        s.on("/organInfoApp/editIntroduce", r -> set(db, r, "organIntroduce", r.p("introduce")));
        s.on("/organInfoApp/editAddress", r -> {
            String uid = r.p("addressUid");
            Env e = set(db, r, "address", r.p("location") + " " + r.p("detailLocation"));
            if ("200".equals(e.status) && uid != null && !uid.isEmpty() && !uid.equals("null")) {
                set(db, r, "addressUid", uid);
            }
            return e;
        });
        s.on("/organInfoApp/editLogo", r -> set(db, r, "iconImageId", r.p("logoName")));
        s.on("/organInfoApp/editCover", r -> set(db, r, "coverImageId", r.p("coverName")));
        s.on("/organInfoApp/addImages", r -> award(db, r, true));
        s.on("/organInfoApp/deleteAward", r -> award(db, r, false));
        s.on("/organInfoApp/deleteOrgan", r -> {
            Env e = set(db, r, "status", 2);
            if ("200".equals(e.status)) {
                db.role(r.p("userId"), "机构管理人员", false);
            }
            return e;
        });
    }

    /** What each notice tells its receiver, with {param} standing for the call's param. */
    private static final Map<String, String> NEWS = new HashMap<>();

    static {
        NEWS.put("/organInfoApp/sendOrganSms", "您的机构“{organName}”入驻申请已通过审核");
        NEWS.put("/organInfoApp/sendOrganSms2", "您的机构“{organName}”入驻申请已被驳回");
        NEWS.put("/organInfoApp/sendActivitySms", "您的活动“{activityName}”已通过审核");
        NEWS.put("/organInfoApp/sendActivitySms2", "您的活动“{activityName}”已被驳回");
        NEWS.put("/actiApp/sendActivitySms", "您已成功报名{organName}的活动“{activityName}”");
        NEWS.put("/teacherInfoApp/sendTeacherEditSms", "{fullName}老师，您的信息修改申请已通过审核");
        NEWS.put("/teacherInfoApp/sendTeacherEditSms2", "{fullName}老师，您的信息修改申请已被驳回");
        NEWS.put("/refundApp/sendRefundSms", "您在{organName}的课程“{courseName}”已退款");
        NEWS.put("/refundApp/sendRefundSms2", "您在{organName}的课程“{courseName}”退款申请已被驳回");
        NEWS.put("/accountApp/sendSmsToOrgan", "您{applyTime}提交的结算申请已结算");
        for (String p : new String[]{"Common", "Unique"}) {
            NEWS.put("/courseApp/send" + p + "SmsToP", "{childName}已成功报名{organName}的课程“{courseName}”");
            for (String to : new String[]{"Organ", "Manager"}) {
                NEWS.put("/courseApp/send" + p + "SmsTo" + to, "{childName}已报名{organName}的课程“{courseName}”，教师{teacherName}，家长电话{parentPhone}");
            }
        }
    }

    /** Every SMS notice route: logged, never sent; a notice in NEWS is also kept as a News row of the user whose tel it goes to. */
    static Env sms(Store db, Req r) {
        System.out.println("SMS " + r.path + " " + r.params);
        String text = NEWS.get(r.path);
        String to = !r.s("phone").isEmpty() ? r.s("phone") : !r.s("tel").isEmpty() ? r.s("tel") : r.s("organTel");
        JsonObject u = db.find("User", "tel", to);
        if (text != null && u != null) {
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                text = text.replace("{" + p.getKey() + "}", p.getValue());
            }
            JsonObject n = new JsonObject();
            n.addProperty("newsId", String.valueOf(db.table("News").size() + 1));
            n.addProperty("userId", Store.s(u, "userId"));
            n.addProperty("newsName", text);
            n.addProperty("newsPublishTime", Store.now());
            n.addProperty("status", 1);
            db.table("News").add(n);
        }
        return Env.ok();
    }

    /** The organ with its owner nested as user; null if none. */
    static JsonObject organ(Store db, String organId) {
        JsonObject o = db.find("OrganInfo", "organId", organId);
        return o == null ? null : withUser(db, o);
    }

    private static JsonObject withUser(Store db, JsonObject o) {
        JsonObject c = o.deepCopy();
        c.add("user", db.find("User", "userId", Store.s(o, "userId")));
        return c;
    }

    private static List<JsonObject> withUsers(Store db, List<JsonObject> l) {
        return l.stream().map(o -> withUser(db, o)).collect(Collectors.toList());
    }

    /** A ";"-joined list with item added (or removed). */
    static String list(String l, String item, boolean add) {
        List<String> out = new ArrayList<>();
        for (String x : l.split(";")) {
            if (!x.isEmpty() && !x.equals(item)) {
                out.add(x);
            }
        }
        if (add) {
            out.add(item);
        }
        return String.join(";", out);
    }

    /** Sets field/value pairs on the organ named by the organId param. */
    private static Env set(Store db, Req r, Object... kv) {
        return Env.set(db.find("OrganInfo", "organId", r.p("organId")), kv);
    }

    /** Adds (or removes) the awardImageName param to the organ's environment images. */
    private static Env award(Store db, Req r, boolean add) {
        JsonObject o = db.find("OrganInfo", "organId", r.p("organId"));
        return Env.set(o, "organEnvironment", list(Store.s(o, "organEnvironment"), r.p("awardImageName"), add));
    }
}
