// Stand-in for the app's REST server: orders and seats, refunds, and the payment providers (answered plainly, nothing is paid).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class OrderRoutes {
    static void register(StubServer s) {
        Store db = s.store();
        s.on("/orderApp/addAwaitOrder", r -> {
            JsonObject o = db.put("Order", "orderId", r.json().deepCopy());
            o.addProperty("orderStatus", 0);
            seat(db, o, true);
            return Env.ok();
        });
        s.on("/orderApp/designAwaitExpireTime", r -> Env.set(db.find("Order", "orderId", r.p("orderId")), "expireTime", Store.time(2)));
        s.on("/orderApp/isHaveAwaitOrder", r -> Env.ok(!db.filter("Order", o -> Store.eq(o, "userId", r.p("userId"))
                && Store.n(o, "orderStatus", 0) == 0 && (o.has("expireTime")
                ? Store.s(o, "expireTime").compareTo(Store.now()) > 0 : Store.s(o, "enrollTime").compareTo(Store.time(-2)) > 0)).isEmpty()));
        s.on("/orderApp/judgeOrderIsHave", r -> Env.ok(db.find("Order", "orderId", r.p("orderId")) != null));
        s.on("/orderApp/addEnrollNum", r -> {
            JsonObject o = db.find("Order", "orderId", r.p("orderId"));
            if (o == null) {
                return Env.st("500");
            }
            seat(db, o, true);
            return Env.ok();
        });
        s.on("/orderApp/reduceEnrollNum", r -> {
            JsonObject o = db.find("Order", "orderId", Store.s(r.json(), "orderId"));
            if (o != null) {
                seat(db, o, false);
            }
            return Env.ok();
        });
        s.on("/orderApp/addCourseEnroll", r -> {
            JsonObject o = db.put("Order", "orderId", r.json().deepCopy());
            o.addProperty("orderStatus", 1);
            o.addProperty("payTime", Store.now());
            o.remove("expireTime");
            seat(db, o, true);
            return Env.ok();
        });
        s.on("/orderApp/deleteOrder", r -> {
            JsonObject o = db.find("Order", "orderId", r.p("orderId"));
            if (o == null || Store.n(o, "orderStatus", 0) != 0) {
                return Env.st("500");
            }
            seat(db, o, false);
            db.table("Order").remove(o);
            return Env.ok();
        });
        s.on("/orderApp/getAllOrder", r -> list(db, o -> Store.eq(o, "userId", r.p("userId"))));
        s.on("/orderApp/getAllAwaitOrder", r -> list(db, o -> Store.eq(o, "userId", r.p("userId"))
                && Store.n(o, "orderStatus", 0) == 0));
        s.on("/orderApp/getRefundOrder", r -> list(db, o -> Store.eq(o, "userId", r.p("userId"))
                && Store.n(o, "orderStatus", 0) >= 2));
        s.on("/orderApp/getAllOrderNum", r -> list(db, o -> Store.n(o, "orderStatus", 0) != 0));
        s.on("/orderApp/getAllOrderPrice", r -> list(db, o -> Store.eq(o, "organId", r.p("organId"))
                && Store.n(o, "orderStatus", 0) == 1));
        s.on("/orderApp/getCourseEnrollNum", r -> list(db, o -> enrolled(o)
                && Store.eq(db.find("OrganInfo", "organId", Store.s(o, "organId")), "userId", r.p("userId"))));
        s.on("/orderApp/getTCourseEnrollNum", r -> list(db, o -> enrolled(o) && !Store.s(o, "orderId").contains("o")
                && Store.eq(db.find("TeacherInfo", "teacherApplyId", Store.s(o, "teacherApplyId")), "userId", r.p("userId"))));
        s.on("/orderApp/findByOrderId", r -> {
            JsonObject o = db.find("Order", "orderId", r.p("orderId"));
            if (o == null) {
                return Env.st("500");
            }
            JsonObject t = db.find("CourseTime", "timeId", Store.s(o, "timeId"));
            JsonObject m = t != null ? SubjectRoutes.row(db, t) : teacherRow(db, o);
            JsonObject organ = db.find("OrganInfo", "organId", Store.s(o, "organId"));
            JsonObject owner = db.find("User", "userId", Store.s(organ, "userId"));
            JsonObject child = db.find("Child", "childId", Store.s(o, "childId"));
            m.add("order_status", o.get("orderStatus"));
            m.addProperty("pay_type", Store.n(o, "payType", 0));
            m.addProperty("fullname", Store.s(owner, "fullName"));
            m.addProperty("tel", Store.s(owner, "tel"));
            m.addProperty("address", Store.s(organ, "address"));
            m.addProperty("organ_name", Store.s(organ, "organName"));
            m.addProperty("teacher_apply_id", Store.s(o, "teacherApplyId"));
            m.addProperty("course_name", Store.s(o, "courseName"));
            m.addProperty("child_name", Store.s(child, "childName"));
            m.addProperty("child_age", Store.n(child, "childAge", 0));
            m.addProperty("child_grade", Store.n(child, "childGrade", 0));
            m.addProperty("child_sex", Store.s(child, "childSex"));
            return Env.entity(Store.fill(m, "subject_name", "time_week", "time_course_begin", "time_course_end",
                    "course_hour", "course_price", "course_room"));
        });
        s.on("/orderApp/findRefundOrderId", r -> {
            JsonObject o = db.find("Order", "orderId", r.p("orderId"));
            JsonObject f = db.find("ReFund", "orderId", r.p("orderId"));
            if (o == null || f == null) {
                return Env.foundDe(Arrays.asList());
            }
            JsonObject m = Store.fill(Store.snake(f), "refund_price", "tel", "refund_reason", "refund_id");
            m.add("order_status", o.get("orderStatus"));
            return Env.foundDe(Arrays.asList(m));
        });

        s.on("/wxpay/addOrder", r -> {
            JsonObject m = new JsonObject();
            m.addProperty("prepayid", "wx" + r.p("orderno"));
            m.addProperty("package", "Sign=WXPay");
            m.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            m.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is a fixed string here. WeChat Pay's app payment expects a signature
            // computed over the other fields with the merchant key, so the WeChat client would not
            // accept these parameters as a real payment request.
            m.addProperty("sign", "stub");
            return Env.entity(m);
        });
        // Alipay's app payment takes an order string signed by the merchant, with sign and
        // sign_type and with the order fields inside biz_content. This string has no signature and
        // puts out_trade_no and total_amount at the top level.
        s.on("/aliPay/ali/pay/order/create", r -> "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + r.p("orderId")
                + "&total_amount=" + r.p("orderPrice"));
        s.on("/wxpay/pay/refund", r -> refund(db, r.p("orderId"), r.p("checkReason")) ? "SUCCESS" : "FAIL");
        s.on("/aliPay/ali/refund/order/create", r -> refund(db, r.p("out_trade_no"), r.p("checkReason")) ? "success" : "fail");

        s.on("/refundApp/isHaveRefund", r -> Env.entity(db.find("ReFund", "orderId", r.p("orderId"))));
        s.on("/refundApp/addRefund", r -> {
            JsonObject f = r.json().deepCopy();
            JsonObject o = db.find("Order", "orderId", Store.s(f, "orderId"));
            if (o == null) {
                return Env.st("500");
            }
            db.put("ReFund", "refundId", f).remove("checkReason");
            o.addProperty("orderStatus", 2);
            return Env.ok();
        });
        s.on("/refundApp/deleteById", r -> {
            JsonObject o = db.find("Order", "orderId", r.p("orderId"));
            if (!db.remove("ReFund", "refundId", r.p("refundId"))) {
                return Env.st("500");
            }
            if (o != null) {
                o.addProperty("orderStatus", 1);
            }
            return Env.ok();
        });
        s.on("/refundApp/editRefund", r -> {
            JsonObject o = db.find("Order", "orderId", r.p("orderId"));
            JsonObject f = db.find("ReFund", "refundId", r.p("refundId"));
            if (o == null || f == null) {
                return Env.st("500");
            }
            f.addProperty("checkReason", r.p("checkReason"));
            o.addProperty("orderStatus", 4);
            return Env.ok();
        });
        s.on("/refundApp/sendRefundSms", r -> OrganRoutes.sms(db, r));
        s.on("/refundApp/sendRefundSms2", r -> OrganRoutes.sms(db, r));
    }

    /** Adds the order's buyer (fullname, tel), child name, status and pay type to the row m. */
    static JsonObject buyer(Store db, JsonObject m, JsonObject o) {
        JsonObject u = db.find("User", "userId", Store.s(o, "userId"));
        if (u != null) {
            m.addProperty("fullname", Store.s(u, "fullName"));
            m.addProperty("tel", Store.s(u, "tel"));
        }
        m.addProperty("child_name", Store.s(db.find("Child", "childId", Store.s(o, "childId")), "childName"));
        m.addProperty("order_status", Store.n(o, "orderStatus", 0));
        m.addProperty("pay_type", Store.n(o, "payType", 0));
        return m;
    }

    /** Each refund of one of the orders, as the order's row with the refund's fields added. */
    static List<JsonObject> refunds(Store db, List<JsonObject> orders, Function<JsonObject, JsonObject> row) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : db.table("ReFund")) {
            orders.stream().filter(o -> Store.eq(o, "orderId", Store.s(f, "orderId"))).findFirst().ifPresent(o -> {
                JsonObject m = row.apply(o);
                m.addProperty("refund_id", Store.s(f, "refundId"));
                m.add("refund_price", f.get("refundPrice"));
                m.addProperty("refund_reason", Store.s(f, "refundReason"));
                m.addProperty("check_reason", Store.s(f, "checkReason"));
                l.add(m);
            });
        }
        return l;
    }

    private static boolean enrolled(JsonObject o) {
        int st = Store.n(o, "orderStatus", 0);
        return st == 1 || st == 2 || st == 4;
    }

    /** Orders passing p, each with its organInfo and teacherInfo (never null). */
    private static Env list(Store db, Predicate<JsonObject> p) {
        List<JsonObject> l = db.filter("Order", p).stream().map(o -> {
            JsonObject c = o.deepCopy();
            JsonObject organ = db.find("OrganInfo", "organId", Store.s(o, "organId"));
            JsonObject teacher = db.find("TeacherInfo", "teacherApplyId", Store.s(o, "teacherApplyId"));
            c.add("organInfo", organ == null ? new JsonObject() : organ);
            c.add("teacherInfo", teacher == null ? new JsonObject() : teacher);
            c.addProperty("payType", Store.n(o, "payType", 0));
            return c;
        }).collect(Collectors.toList());
        return Env.found(l);
    }

    /** Takes (take) or gives back the order's seat on its time slot or teacher course, once. */
    private static void seat(Store db, JsonObject o, boolean take) {
        if (o.has("seatHeld") == take) {
            return;
        }
        JsonObject t = db.find("CourseTime", "timeId", Store.s(o, "timeId"));
        String key = "courseEnrolledNumber";
        if (t == null) {
            t = db.find("TeacherCourse", "bCourseId", Store.s(o, "timeId"));
            key = "bCourseEnrolledMember";
        }
        if (t != null) {
            int n = Store.n(t, key, 0) + (take ? 1 : -1);
            if (t.get(key) != null && t.get(key).getAsJsonPrimitive().isString()) {
                t.addProperty(key, String.valueOf(Math.max(n, 0)));
            } else {
                t.addProperty(key, Math.max(n, 0));
            }
        }
        if (take) {
            o.addProperty("seatHeld", true);
        } else {
            o.remove("seatHeld");
        }
    }

    private static boolean refund(Store db, String orderId, String checkReason) {
        JsonObject o = db.find("Order", "orderId", orderId);
        JsonObject f = db.find("ReFund", "orderId", orderId);
        if (o == null || f == null) {
            return false;
        }
        o.addProperty("orderStatus", 3);
        seat(db, o, false);
        f.addProperty("checkReason", checkReason);
        f.addProperty("refundTime", Store.now());
        return true;
    }

    /** The course part of a teacher 1-to-1 order's details, from its teacher course. */
    private static JsonObject teacherRow(Store db, JsonObject o) {
        JsonObject c = db.find("TeacherCourse", "bCourseId", Store.s(o, "timeId"));
        JsonObject m = new JsonObject();
        m.addProperty("subject_name", Store.s(c, "bCourseSubject"));
        m.addProperty("time_week", Store.s(c, "bCourseWeek"));
        m.addProperty("time_course_begin", Store.s(c, "bCourseBeginTime"));
        m.addProperty("time_course_end", Store.s(c, "bCourseEndTime"));
        m.addProperty("course_hour", Store.s(c, "bCourseHour"));
        m.addProperty("course_price", Store.s(c, "bCoursePrice"));
        m.addProperty("course_room", Store.s(c, "bCourseAddress"));
        return m;
    }
}
