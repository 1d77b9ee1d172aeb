// Stand-in for the app's REST server: sign-up, sign-in, SMS codes, users, children, uploads, feedback, news, versions.
package server;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

/**
 * Each path is registered on the StubServer as a Route lambda that reads parameters through Req
 * and keeps its state in the single shared Store, so a change made by one route is seen by every
 * later request. A verification code stays in db.codes from getCode until compareCode reads it,
 * and compareCode answers 201 while no code is stored for that phone. Phone lookups match the tel
 * field, not userId. Deleting a user also removes that user's roles, children and enrollments, and
 * it lowers each enrolled activity's count through ActiRoutes before the enrollments are dropped.
 */
final class UserRoutes {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Store db = s.store();
        s.on("/RegisterApp/phoneIsRegister", r -> Env.ok(byPhone(db, r.p("phone")) == null && db.find("User", "userId", r.p("phone")) == null));
        Route code = r -> {
            String c = String.format("%06d", RANDOM.nextInt(1000000));
            db.codes.put(r.p("phone"), c);
            System.out.println("SMS code for " + r.p("phone") + ": " + c);
            return Env.ok();
        };
        s.on("/RegisterApp/getCode", code);
        s.on("/editPwdApp/getCode", code);
        s.on("/RegisterApp/register/compareCode", r -> compare(db, r));
        s.on("/editPwdApp/editPwd/compareCode", r -> {
            Env e = compare(db, r);
            JsonObject u = byPhone(db, r.p("phone"));
            if (u != null && "200".equals(e.status)) {
                u.addProperty("pwd", r.p("newPwd"));
            }
            return u == null ? Env.st("500") : e;
        });
        s.on("/RegisterApp/addUser", r -> {
            JsonObject u = r.json().deepCopy();
            String id = Store.s(u, "userId");
            if (id.isEmpty() || db.find("User", "userId", id) != null) {
                return Env.st("500");
            }
            u.remove("tUserRoles");
            db.table("User").add(u);
            db.role(id, "普通用户", true);
            return Env.entity(db.user(id));
        });
        Route byId = r -> Env.entity(db.user(r.p("userId")));
        s.on("/RegisterApp/openidIsRegister", byId);
        s.on("/LoginApp/doLogin", r -> {
            JsonObject u = byPhone(db, r.p("phone"));
            if (u == null) {
                return Env.st("202");
            }
            if (!Store.eq(u, "pwd", r.p("pwd"))) {
                return Env.st("201");
            }
            if (Store.n(u, "status", 1) != 1) {
                return Env.st("500");
            }
            return Env.entity(db.user(Store.s(u, "userId")));
        });
        s.on("/aliLogin/ali/getAuthInfo", r -> "apiname=com.alipay.account.auth&app_id=stub&scope=kuaijie&target_id="
                + System.currentTimeMillis());
        s.on("/aliLogin/ali/getAccessToken", r -> "token" + r.p("code"));
        s.on("/aliLogin/ali/getUserMsg", r -> {
            JsonObject info = new JsonObject();
            info.addProperty("user_id", "2088" + Math.abs(String.valueOf(r.p("accessToken")).hashCode()));
            JsonObject o = new JsonObject();
            o.add("alipay_user_info_share_response", info);
            return o;
        });

        s.on("/userApp/findByUserId", byId);
        s.on("/userApp/editSex", r -> edit(db, r, "sex", r.p("sex")));
        s.on("/userApp/editAge", r -> edit(db, r, "age", r.i("age", 0)));
        s.on("/userApp/editFullName", r -> edit(db, r, "fullName", r.p("fullName")));
        s.on("/userApp/editHead", r -> edit(db, r, "imageId", r.p("headName")));
        s.on("/userApp/editTel", r -> edit(db, r, "tel", r.p("tel")));
        s.on("/userApp/deleteUserInfo", r -> {
            String id = r.p("userId");
            if (!db.remove("User", "userId", id)) {
                return Env.st("500");
            }
            db.remove("UserRole", "userId", id);
            db.remove("Child", "parentId", id);
            for (JsonObject e : db.where("ActivityEnroll", "userId", id)) {
                ActiRoutes.enrolled(db, Store.s(e, "activityId"), -1);
            }
            db.remove("ActivityEnroll", "userId", id);
            return Env.ok();
        });
        s.on("/userApp/findAllUserNum", r -> Env.data(db.table("User")));

        s.on("/childInfoApp/getChildCount", r -> Env.count(db.where("Child", "parentId", r.p("userId")).size()));
        s.on("/childInfoApp/getAllChildInfo", r -> Env.data(db.table("Child")));
        Route children = r -> Env.found(db.where("Child", "parentId", r.p("userId")));
        s.on("/childInfoApp/getChildInfo", children);
        s.on("/childInfoApp/getChildToCourse", children);
        s.on("/childInfoApp/addChild", r -> {
            db.put("Child", "childId", r.json().deepCopy());
            return Env.ok();
        });

        s.on("/ImageUploadApp/uploadData", r -> {
            StubServer.UPLOADS.mkdirs();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                Files.write(new File(StubServer.UPLOADS, new File(f.getKey()).getName()).toPath(), f.getValue());
            }
            return r.files.isEmpty() ? Env.st("500") : Env.entity(String.join(";", r.files.keySet()));
        });

        s.on("/feedBackApp/addFeedBack", r -> {
            JsonObject f = r.json().deepCopy();
            f.addProperty("status", 1);
            db.put("FeedBack", "opinionId", f);
            return Env.ok();
        });
        s.on("/feedBackApp/findAllOpinions", r -> Env.data(db.table("FeedBack").stream().map(f -> {
            JsonObject m = Store.fill(Store.snake(f), "opinion_id", "opinion_content", "time");
            m.addProperty("tel", Store.s(db.find("User", "userId", Store.s(f, "userId")), "tel"));
            return m;
        }).collect(Collectors.toList())));
        s.on("/feedBackApp/editStatus", r -> Env.set(db.find("FeedBack", "opinionId", r.p("opinionId")), "status", 2));

        s.on("/newsApp/findNewsById", r -> Env.found(db.where("News", "userId", r.p("userId"))));
        s.on("/appVersionApp/findVersionMessage", r -> {
            List<JsonObject> l = db.table("AppVersion");
            return Env.entity(l.isEmpty() ? null : l.get(l.size() - 1));
        });
        s.on("/appVersionApp/updateVersion", r -> {
            db.put("AppVersion", "appId", r.json().deepCopy());
            return Env.ok();
        });
        s.on("/messagePushApp/pushUnicast", r -> Env.ok());
    }

    /** The user whose current phone (tel) is phone. */
    private static JsonObject byPhone(Store db, String phone) {
        return db.find("User", "tel", phone);
    }

    private static Env compare(Store db, Req r) {
        String c = db.codes.get(r.p("phone"));
        if (c == null || r.p("vCode") == null || r.p("vCode").isEmpty()) {
            return Env.st("201");
        }
        return Env.ok(c.equals(r.p("vCode")));
    }

    /** Sets one field of the user named by the userId param. */
    private static Env edit(Store db, Req r, String field, Object value) {
        return Env.set(db.find("User", "userId", r.p("userId")), field, value);
    }
}
