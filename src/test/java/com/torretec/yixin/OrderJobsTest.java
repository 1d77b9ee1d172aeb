/*
 * Drives the parent-side order screens end to end against the shared StubServer. Each test seeds
 * the store's tables through helpers: parent logs a parent in with two children, course and slot
 * add bookable places, and pending and paid add orders. The test then builds each activity from
 * the Intent the previous screen started, waits for server answers with await or toast, and checks
 * the toasts, the screen texts and the store rows. PayTask's answer is static state, set per test
 * to make a payment succeed and cleared after every test. Row ids are derived from the phone
 * number p, so tests do not collide in the store shared by the class.
 */
package com.torretec.yixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torretec.yixin.activity.AddChildActivity;
import com.torretec.yixin.activity.ApplyRefundActivity;
import com.torretec.yixin.activity.ApplyRefundInfoActivity;
import com.torretec.yixin.activity.AwaitOrderActivity;
import com.torretec.yixin.activity.CourseChildActivity;
import com.torretec.yixin.activity.CourseInfoActivity;
import com.torretec.yixin.activity.EditChildActivity;
import com.torretec.yixin.activity.MyActiActivity;
import com.torretec.yixin.activity.MyActiInfoActivity;
import com.torretec.yixin.activity.MyChildActivity;
import com.torretec.yixin.activity.MyOrderActivity;
import com.torretec.yixin.activity.MyOrderInfoActivity;
import com.torretec.yixin.activity.OrderInfoActivity;
import com.torretec.yixin.activity.PaySuccessActivity;
import com.torretec.yixin.activity.TAwaitOrderActivity;
import com.torretec.yixin.activity.TCourseTimeActivity;
import com.torretec.yixin.activity.TMyOrderInfoActivity;
import com.torretec.yixin.activity.TOrderInfoActivity;
import com.torretec.yixin.activity.UserMyCourseListActivity;
import com.torretec.yixin.fragment.activitychilds.AfterSeverFragment;
import com.torretec.yixin.fragment.activitychilds.AllOrderFragment;
import com.torretec.yixin.utils.ShareUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J21–J30: enrolling, paying, orders, refunds, children, activities (J31, messages, is in AdminJobsTest). */
public class OrderJobsTest extends AppTest {

    @After
    public void unpaid() {
        // A paid answer left over from one test would otherwise make the next test's unpaid orders
        // succeed.
        PayTask.setAnswer(null);
    }

    /** J21: a full slot is refused; paid, the enrolment is recorded and listed; WeChat (not installed) and unpaid Alipay keep pending orders, which block the next. */
    @Test
    public void enrolInCourseAndPay() {
        String p = "13900000021";
        // Running parent first logs in p and creates organisation 21 and teacher ta21, which the
        // course, slot and order rows below refer to.
        parent(p);
        // Gives slot t21 with 3 seats and none taken; the extra t21b has 1 seat with 1 taken, so
        // it is full.
        course("21", 3, 0);
        add("CourseTime", "{timeId:'t21b',courseId:'c21',timeWeek:'周日',timeCourseBegin:'14:00',timeCourseEnd:'15:00',courseNumber:1,courseEnrolledNumber:1,courseHour:'8',coursePrice:'200',status:1}");
        // This organUserId is the organisation owner that parent() creates.
        Intent in = new Intent().putExtra("courseId", "c21").putExtra("organUserId", "13900000121");
        CourseInfoActivity c = Robolectric.buildActivity(CourseInfoActivity.class, in).setup().get();
        RecyclerView rv = c.findViewById(R.id.rv_course_time);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // Row 1 is the full slot, as the toast proves; row 0 is the free one, whose enrol click
        // starts the order screen.
        click(row(rv, 1), R.id.btn_enroll);
        toast("报名人数已满！");
        click(row(rv, 0), R.id.btn_enroll);
        // The same Intent is reused to build every later order screen in this test.
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());

        // The answer under which the next Alipay payment succeeds, as the 支付成功 toast checks.
        PayTask.setAnswer(Collections.singletonMap("resultStatus", "9000"));
        // Child index 1 is p+"2", which the childId assertion below confirms.
        OrderInfoActivity o = order(next, 1, true);
        click(o, R.id.btn_pay);
        toast("支付成功");
        JsonObject paid = server.store().find("Order", "userId", p);
        assertEquals(p + "2", Store.s(paid, "childId"));
        assertEquals(1, Store.n(paid, "orderStatus", 0));
        // t21 started with 0 taken, so the paid order raises it to exactly 1.
        assertEquals(1, Store.n(server.store().find("CourseTime", "timeId", "t21"), "courseEnrolledNumber", 0));
        PaySuccessActivity ok = Robolectric.buildActivity(PaySuccessActivity.class, shadowOf(o).getNextStartedActivity()).setup().get();
        // This button finishes the order screen and starts MyOrderActivity from the application
        // context, which is why the next Intent is read from the application.
        click(ok, R.id.brn_scan_order);
        assertTrue(o.isFinishing());
        MyOrderActivity m = Robolectric.buildActivity(MyOrderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView all = list(m, AllOrderFragment.class, R.id.rv_order);
        await(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 1);
        assertEquals("奥数21", ((TextView) row(all, 0).findViewById(R.id.tv_course_name)).getText().toString());

        // With no answer and ali false the WeChat path runs. The order must still be stored as
        // pending (status 0), but no screen may start, even after 2 s of looper time.
        PayTask.setAnswer(null);
        OrderInfoActivity w = order(next, 0, false);
        click(w, R.id.btn_pay);
        String wx = text(w, R.id.order_id);
        await(() -> Store.n(server.store().find("Order", "orderId", wx), "orderStatus", -1) == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(w).getNextStartedActivity());
        // Backdating this pending order puts it outside the 2-minute hold, so the Alipay attempt
        // below is not blocked by it and gets the "kept for 2 minutes" toast instead.
        server.store().find("Order", "orderId", wx).addProperty("enrollTime", "2020-01-01 00:00:00");

        o = order(next, 0, true);
        click(o, R.id.btn_pay);
        toast("已为您保留当前订单2分钟，请尽快支付，逾期后名额可能会被占用哦！！");
        String id = text(o, R.id.order_id);
        // Waits for the server to stamp expireTime, which marks the order as held but unpaid.
        await(() -> Store.s(server.store().find("Order", "orderId", id), "expireTime").length() > 0);
        assertEquals(0, Store.n(server.store().find("Order", "orderId", id), "orderStatus", -1));

        // A fourth attempt runs while the fresh pending order from the previous attempt is inside
        // its 2-minute hold, so it is refused.
        o = order(next, 0, true);
        click(o, R.id.btn_pay);
        toast("您有一个2分钟内未支付的订单，请尽快处理！");
    }

    /** J22: a full teacher slot is refused; a free one is booked: unpaid it is kept pending, paid it is enrolled. */
    @Test
    public void bookTeacherSlotAndPay() {
        String p = "13900000022";
        parent(p);
        // b22 has 2 seats and none taken; b22x has 1 seat with 1 taken, so it is full. Both get
        // bCourseIds "22", matching the subjectIds extra.
        slot("b22", 2, 0);
        slot("b22x", 1, 1);
        Intent in = new Intent().putExtra("subjectIds", "22").putExtra("teacherApplyId", "ta21").putExtra("organId", "21");
        TCourseTimeActivity t = Robolectric.buildActivity(TCourseTimeActivity.class, in).setup().get();
        RecyclerView rv = t.findViewById(R.id.rv_t_course_time);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        // Row 2 is the full slot, going by the toast; row 1 is b22, going by the teacherCourseId
        // extra checked below.
        click(row(rv, 2), R.id.rl_teacher_course_subject_item);
        toast("报名人数已满！");
        click(row(rv, 1), R.id.rl_teacher_course_subject_item);
        Intent next = shadowOf(t).getNextStartedActivity();
        assertEquals("b22", next.getStringExtra("teacherCourseId"));

        PayTask.setAnswer(Collections.singletonMap("resultStatus", "9000"));
        TOrderInfoActivity o = Robolectric.buildActivity(TOrderInfoActivity.class, next).setup().get();
        // rl_05 is the same control the order() helper uses to pick Alipay.
        click(o, R.id.rl_05);
        click(o, R.id.btn_pay);
        toast("支付成功");
        JsonObject paid = server.store().find("Order", "userId", p);
        assertEquals(1, Store.n(paid, "orderStatus", 0));
        assertEquals("ta21", Store.s(paid, "teacherApplyId"));
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());

        PayTask.setAnswer(null);
        o = Robolectric.buildActivity(TOrderInfoActivity.class, next).setup().get();
        click(o, R.id.rl_05);
        click(o, R.id.btn_pay);
        toast("已为您保留当前订单2分钟，请尽快支付，逾期后名额可能会被占用哦！！");
        String id = text(o, R.id.order_id);
        await(() -> Store.s(server.store().find("Order", "orderId", id), "expireTime").length() > 0);
        assertEquals(0, Store.n(server.store().find("Order", "orderId", id), "orderStatus", -1));
        // The paid order took one seat and the held pending order took another, so the count goes
        // from 0 to 2.
        assertEquals(2, Store.n(server.store().find("TeacherCourse", "bCourseId", "b22"), "bCourseEnrolledMember", 0));
    }

    /** J23: from 代付款, a pending teacher order is paid (TAwaitOrderActivity), an expired one is refused, an organisation one is paid (AwaitOrderActivity). */
    @Test
    public void payPendingOrders() {
        String p = "13900000023";
        parent(p);
        course("23", 5, 1);
        slot("b23", 2, 1);
        // A teacher order is one whose timeId is a TeacherCourse id (b23); o23 below uses the
        // course slot t23.
        pending(p, "t23", "b23");
        pending(p, "o23", "t23");
        PayTask.setAnswer(Collections.singletonMap("resultStatus", "9000"));
        // keys "2" opens the 代付款 list, which these tests read from rv_await_order.
        MyOrderActivity m = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("keys", "2")).setup().get();
        RecyclerView rv = m.findViewById(R.id.rv_await_order);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);

        click(row(rv, 0), R.id.rl_await_order_item);
        Intent in = shadowOf(m).getNextStartedActivity();
        TAwaitOrderActivity t = Robolectric.buildActivity(TAwaitOrderActivity.class, in).setup().get();
        // The price 500 comes from the slot's bCoursePrice, not from the order's 300.
        await(() -> text(t, R.id.tv_price3).equals("500") && text(t, R.id.tv_teacher_name).equals("张老师"));
        click(t, R.id.btn_pay);
        toast("支付成功");
        assertEquals(1, Store.n(server.store().find("Order", "orderId", "t23"), "orderStatus", 0));
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());

        click(row(rv, 1), R.id.rl_await_order_item);
        in = shadowOf(m).getNextStartedActivity();
        AwaitOrderActivity a = Robolectric.buildActivity(AwaitOrderActivity.class, in).setup().get();
        await(() -> text(a, R.id.tv_course_name).equals("奥数23") && text(a, R.id.tv_organ_name).length() > 0);
        JsonObject o = server.store().find("Order", "orderId", "o23");
        // Taking the row out of the store makes the server report the order as no longer valid.
        // The same object is re-added, so the retry sees the original order.
        server.store().table("Order").remove(o);
        click(a, R.id.btn_pay);
        toast("该订单已经失效！");
        server.store().table("Order").add(o);
        click(a, R.id.btn_pay);
        toast("支付成功");
        assertEquals(1, Store.n(server.store().find("Order", "orderId", "o23"), "orderStatus", 0));
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** J24: cancelling a pending order: 取消 keeps it, 确定 deletes it and gives its seat back. */
    @Test
    public void cancelPendingOrder() {
        String p = "13900000024";
        parent(p);
        course("24", 5, 1);
        pending(p, "o24", "t24");
        MyOrderActivity m = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("keys", "2")).setup().get();
        RecyclerView rv = m.findViewById(R.id.rv_await_order);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // Row 0 is the only pending order, o24.
        click(row(rv, 0), R.id.btn_cancel_order);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要取消此订单吗？", shadowOf(d).getMessage().toString());
        // The negative button must leave the order in place, so the confirmed cancel below still
        // has something to delete.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        toast("已取消");
        click(row(rv, 0), R.id.btn_cancel_order);
        confirm();
        await(() -> server.store().find("Order", "orderId", "o24") == null && rv.getAdapter().getItemCount() == 0);
        // The slot started with 1 taken, held by o24. Deleting the order brings it back to 0, and
        // the -1 default makes a missing field fail.
        assertEquals(0, Store.n(server.store().find("CourseTime", "timeId", "t24"), "courseEnrolledNumber", -1));
    }

    /** J25: 全部 lists every order, 退款/售后 only those in refund; a paid organisation and a paid teacher order show their details. */
    @Test
    public void myOrdersAndDetails() {
        String p = "13900000025";
        parent(p);
        // Only the slot rows matter here. The 5 seats and 2 taken are not checked.
        course("25", 5, 2);
        slot("b25", 2, 1);
        paid(p, "o25", "t25", 1);
        paid(p, "t25x", "b25", 1);
        // Status 2 also adds a ReFund row, so only this order belongs on the refund tab.
        paid(p, "o25r", "t25", 2);
        MyOrderActivity m = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("keys", "1")).setup().get();
        RecyclerView all = list(m, AllOrderFragment.class, R.id.rv_order);
        await(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 3);
        ((TabLayout) m.findViewById(R.id.order_tab)).getTabAt(2).select();
        RecyclerView refunds = list(m, AfterSeverFragment.class, R.id.rv_order);
        await(() -> refunds.getAdapter() != null && refunds.getAdapter().getItemCount() == 1);
        assertEquals(2, ((ViewPager) m.findViewById(R.id.order_viewpager)).getCurrentItem());

        click(row(all, 0), R.id.rl_order_item);
        MyOrderInfoActivity info = Robolectric.buildActivity(MyOrderInfoActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        // The name 课o25 comes from the courseName that pending() builds from the order id.
        await(() -> text(info, R.id.tv_course_name).equals("课o25"));
        assertEquals("交易成功", text(info, R.id.tv_status));
        assertEquals("星星机构", text(info, R.id.tv_organ_name));
        click(row(all, 1), R.id.rl_order_item);
        TMyOrderInfoActivity t = Robolectric.buildActivity(TMyOrderInfoActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        // A teacher order opens TMyOrderInfoActivity, which shows the slot's subject 英语 rather
        // than a course name.
        await(() -> text(t, R.id.tv_course_subject).equals("英语") && text(t, R.id.tv_teacher_name).equals("张老师"));
        assertEquals("交易成功", text(t, R.id.tv_status));
    }

    /** J26: a refund needs a reason; it is recorded and the order goes into refund; an order already in refund is refused. */
    @Test
    public void applyForRefund() {
        String p = "13900000026";
        parent(p);
        course("26", 5, 2);
        paid(p, "o26", "t26", 1);
        paid(p, "o26r", "t26", 2);
        MyOrderActivity m = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("keys", "1")).setup().get();
        RecyclerView all = list(m, AllOrderFragment.class, R.id.rv_order);
        await(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 2);
        // Row 1 is o26r, already in refund (status 2), so the app refuses a second application.
        click(row(all, 1), R.id.btn_apply_refund);
        toast("商家正在审核中...");
        click(row(all, 0), R.id.btn_apply_refund);
        ApplyRefundActivity a = Robolectric.buildActivity(ApplyRefundActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        await(() -> text(a, R.id.tv_tel).equals(p));
        click(a, R.id.btn_submit);
        toast("请填写退款原因!");
        type(a, R.id.et_reason, "时间冲突");
        click(a, R.id.btn_submit);
        await(a::isFinishing);
        assertEquals("申请成功!", ShadowToast.getTextOfLatestToast());
        JsonObject f = server.store().find("ReFund", "orderId", "o26");
        assertEquals("时间冲突", Store.s(f, "refundReason"));
        // The refund price 300 is the order's orderPrice from pending().
        assertEquals("300", Store.s(f, "refundPrice"));
        assertEquals(2, Store.n(server.store().find("Order", "orderId", "o26"), "orderStatus", 0));
    }

    /** J27: a refund already made cannot be withdrawn; a pending one is shown and withdrawn. */
    @Test
    public void seeAndWithdrawRefund() {
        String p = "13900000027";
        parent(p);
        course("27", 5, 2);
        paid(p, "o27", "t27", 2);
        paid(p, "o27d", "t27", 2);
        // Status 3 is set after paid() so this order still has its ReFund row but counts as
        // already refunded.
        server.store().find("Order", "orderId", "o27d").addProperty("orderStatus", 3);
        // keys "3" opens straight on the after-sales list.
        MyOrderActivity m = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("keys", "3")).setup().get();
        RecyclerView rv = list(m, AfterSeverFragment.class, R.id.rv_order);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        click(row(rv, 1), R.id.rl_order_item);
        ApplyRefundInfoActivity done = Robolectric.buildActivity(ApplyRefundInfoActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        // Both orders' refund reasons are the 搬家 written by paid().
        await(() -> text(done, R.id.tv_reason).equals("搬家"));
        click(done, R.id.btn_back_edit);
        toast("已退款，不可操作!");

        click(row(rv, 0), R.id.rl_order_item);
        ApplyRefundInfoActivity a = Robolectric.buildActivity(ApplyRefundInfoActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        await(() -> text(a, R.id.tv_reason).equals("搬家") && text(a, R.id.tv_orderId).equals("o27"));
        assertEquals("审核中...", text(a, R.id.tv_check));
        click(a, R.id.btn_back_edit);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要撤销退款申请吗？", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(a::isFinishing);
        assertEquals("已撤销!", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("ReFund", "orderId", "o27"));
        // Withdrawing deletes the ReFund row and returns the order from status 2 to 1.
        assertEquals(1, Store.n(server.store().find("Order", "orderId", "o27"), "orderStatus", 0));
    }

    /** J28: my two children are listed; a third is added (not with an empty field) and one is edited. */
    @Test
    public void manageChildren() {
        String p = "13900000028";
        parent(p);
        MyChildActivity m = Robolectric.buildActivity(MyChildActivity.class).setup().get();
        RecyclerView rv = m.findViewById(R.id.rv_child);
        // The two rows are the children parent() created, p+"1" and p+"2".
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        click(m, R.id.btn_add_child);
        Intent add = shadowOf(m).getNextStartedActivity();
        AddChildActivity a = Robolectric.buildActivity(AddChildActivity.class, add).setup().get();
        type(a, R.id.et_fullName, "小刚");
        type(a, R.id.et_age, "6");
        click(a, R.id.btn_save);
        // Grade is still empty, so saving is refused.
        toast("请填写并上传孩子的完整信息!");
        type(a, R.id.et_grade, "1");
        ((RadioButton) a.findViewById(R.id.radio1)).setChecked(true);
        click(a, R.id.btn_save);
        await(a::isFinishing);
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        JsonObject c = server.store().find("Child", "childName", "小刚");
        assertEquals(p, Store.s(c, "parentId"));
        assertEquals("女", Store.s(c, "childSex"));
        // Delivering RESULT_OK for the add Intent makes the list reload, so the new child shows up
        // as a third row.
        shadowOf(m).receiveResult(add, Activity.RESULT_OK, null);
        await(() -> rv.getAdapter().getItemCount() == 3);

        click(row(rv, 0), R.id.rl_child_item);
        EditChildActivity e = Robolectric.buildActivity(EditChildActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        assertEquals("小明", text(e, R.id.et_fullName));
        type(e, R.id.et_age, "9");
        type(e, R.id.et_grade, "3");
        click(e, R.id.btn_save);
        await(e::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        // Row 0 is p+"1" (小明), as the name check above shows. Age and grade change from 8 and 2 to
        // 9 and 3, while sex stays 男.
        c = server.store().find("Child", "childId", p + "1");
        assertEquals(9, Store.n(c, "childAge", 0));
        assertEquals(3, Store.n(c, "childGrade", 0));
        assertEquals("男", Store.s(c, "childSex"));
    }

    /** J29: a child's paid organisation and one-to-one courses are listed; the other child has none. */
    @Test
    public void childCourses() {
        String p = "13900000029";
        parent(p);
        course("29", 5, 1);
        slot("b29", 2, 1);
        paid(p, "o29", "t29", 1);
        paid(p, "t29x", "b29", 1);
        CourseChildActivity c = Robolectric.buildActivity(CourseChildActivity.class).setup().get();
        RecyclerView rv = c.findViewById(R.id.rv_child);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // Row 1 is p+"2", the child named on every order that pending() creates, so it owns both
        // paid orders.
        click(row(rv, 1), R.id.rl_child_item);
        UserMyCourseListActivity u = Robolectric.buildActivity(UserMyCourseListActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        RecyclerView courses = u.findViewById(R.id.rv_course);
        await(() -> courses.getAdapter() != null);
        assertEquals(2, courses.getAdapter().getItemCount());
        assertEquals("奥数29", ((TextView) row(courses, 0).findViewById(R.id.tv_course_name)).getText().toString());
        // The second course is the one-to-one slot b29, shown with the 个性化课程 level.
        assertEquals("个性化课程", ((TextView) row(courses, 1).findViewById(R.id.tv_level)).getText().toString());
        // Row 0 is p+"1", which has no orders.
        click(row(rv, 0), R.id.rl_child_item);
        UserMyCourseListActivity none = Robolectric.buildActivity(UserMyCourseListActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        RecyclerView noCourses = none.findViewById(R.id.rv_course);
        await(() -> noCourses.getAdapter() != null);
        assertEquals(0, noCourses.getAdapter().getItemCount());
    }

    /** J30: my two activities are listed; an ended one cannot be withdrawn; an open one is withdrawn (another parent's enrolment stays) and enrolled in again. */
    @Test
    public void myActivities() {
        String p = "13900000030";
        parent(p);
        // a30 ends in 2099 and is still open; a30x ended in 2020 and cannot be withdrawn from.
        add("Activities", "{activityId:'a30',activityTittle:'春游',activityEndTime:'2099-01-01 00:00:00',activityNumber:10,activityEnrolledNumber:2,organId:'21',organName:'星星机构',activityAboutImages:'a.jpg',organAboutImages:'b.jpg',activityStatus:1}");
        add("Activities", "{activityId:'a30x',activityTittle:'秋游',activityEndTime:'2020-01-01 00:00:00',activityNumber:10,activityEnrolledNumber:1,organId:'21',organName:'星星机构',activityAboutImages:'a.jpg',organAboutImages:'b.jpg',activityStatus:1}");
        add("ActivityEnroll", "{enrollId:'e30',activityId:'a30',userId:'" + p + "'}");
        add("ActivityEnroll", "{enrollId:'e30x',activityId:'a30x',userId:'" + p + "'}");
        // Another parent's enrolment in a30, which the withdrawal must leave in place.
        add("ActivityEnroll", "{enrollId:'e30o',activityId:'a30',userId:'13900000130'}");
        MyActiActivity m = Robolectric.buildActivity(MyActiActivity.class).setup().get();
        RecyclerView rv = m.findViewById(R.id.rv_activity);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        click(row(rv, 1), R.id.rl_activity_item);
        MyActiInfoActivity ended = Robolectric.buildActivity(MyActiInfoActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        await(() -> text(ended, R.id.et_activity_tittle).equals("秋游"));
        click(ended, R.id.btn_delete_enroll);
        toast("活动已结束，不可以撤销报名!");

        click(row(rv, 0), R.id.rl_activity_item);
        Intent in = shadowOf(m).getNextStartedActivity();
        MyActiInfoActivity a = Robolectric.buildActivity(MyActiInfoActivity.class, in).setup().get();
        await(() -> text(a, R.id.btn_enroll_activity).equals("已报名") && text(a, R.id.et_activity_tittle).equals("春游"));
        click(a, R.id.btn_delete_enroll);
        confirm();
        await(a::isFinishing);
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        // The count goes from 2 to 1: only p's enrolment is withdrawn.
        assertEquals(1, Store.n(server.store().find("Activities", "activityId", "a30"), "activityEnrolledNumber", -1));
        assertEquals(1, server.store().where("ActivityEnroll", "activityId", "a30").size());

        // Reopening from the same Intent shows a30 again, now without p's enrolment.
        MyActiInfoActivity again = Robolectric.buildActivity(MyActiInfoActivity.class, in).setup().get();
        await(() -> text(again, R.id.et_activity_tittle).equals("春游"));
        click(again, R.id.btn_enroll_activity);
        confirm();
        toast("报名成功");
        assertEquals("已报名", text(again, R.id.btn_enroll_activity));
        // Exactly one enrolment row for p in a30 proves the re-enrolment added one row and did not
        // bring back an old one.
        assertEquals(1, server.store().filter("ActivityEnroll", e -> Store.eq(e, "userId", p) && Store.eq(e, "activityId", "a30")).size());
    }

    /**
     * Returns the list inside the first attached fragment of the given class. The fragment's view
     * must already be created, and an AssertionError naming the class is thrown if no such
     * fragment is attached.
     */
    private static RecyclerView list(MyOrderActivity m, Class<?> fragment, int id) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) return f.getView().findViewById(id);
        }
        throw new AssertionError(fragment);
    }

    /** An Alipay order of parent p in the given status, with a refund when status is 2. */
    private static void paid(String p, String id, String timeId, int status) {
        // Creates the order as pending first, then overwrites its status. Status 2 also adds a 300
        // refund with reason 搬家 and the parent's phone number.
        pending(p, id, timeId);
        server.store().find("Order", "orderId", id).addProperty("orderStatus", status);
        if (status == 2) add("ReFund", "{refundId:'r" + id + "',orderId:'" + id + "',refundPrice:'300',refundReason:'搬家',tel:'" + p + "'}");
    }

    /** A pending Alipay order by parent p for its second child on slot timeId. */
    private static void pending(String p, String id, String timeId) {
        // enrollTime is the current server time, so a new order is inside its 2-minute hold.
        // seatHeld marks it as already holding its seat.
        add("Order", "{orderId:'" + id + "',userId:'" + p + "',childId:'" + p + "2',organId:'21',teacherApplyId:'ta21',timeId:'" + timeId
                + "',courseName:'课" + id + "',courseHour:10,orderPrice:'300',orderStatus:0,payType:1,enrollTime:'" + Store.now() + "',seatHeld:true}");
    }

    /** Teacher ta21's one-to-one slot (subjects: the test's number). */
    private static void slot(String id, int seats, int taken) {
        // Seat counts are stored as strings. bCourseIds is characters 1–2 of the id, so "b22" and
        // "b22x" both give "22", matching the subjectIds a test passes.
        add("TeacherCourse", "{bCourseId:'" + id + "',bCourseSubject:'英语',bCourseMember:'" + seats + "',bCourseEnrolledMember:'" + taken
                + "',bCourseWeek:'星期一',bCourseBeginTime:'18:00',bCourseEndTime:'19:00',bCourseHour:'10',bCoursePrice:'500',"
                + "bCourseAddress:'南山',bCourseIllustrate:'一对一',teacherApplyId:'ta21',bCourseStatus:'1',bCourseIds:'" + id.substring(1, 3) + "'}");
    }

    /** Builds OrderInfoActivity, waits for its data, picks child i and (ali) Alipay. */
    private OrderInfoActivity order(Intent in, int child, boolean ali) {
        // Before picking, waits until both children are listed and the course and organisation
        // names have loaded, so the clicks act on loaded data.
        OrderInfoActivity o = Robolectric.buildActivity(OrderInfoActivity.class, in).setup().get();
        RecyclerView kids = o.findViewById(R.id.rv_child_info);
        await(() -> kids.getAdapter() != null && kids.getAdapter().getItemCount() == 2
                && text(o, R.id.tv_course_name).length() > 0 && text(o, R.id.tv_organ_name).length() > 0);
        click(row(kids, child), R.id.rl_child_item);
        // Sends a lone touch-up event to rl_05 instead of calling performClick.
        if (ali) touchUp(o.findViewById(R.id.rl_05));
        return o;
    }

    /** Logs parent p in (children p+"1", p+"2"); organisation 21 and teacher ta21 exist. */
    private static void parent(String p) {
        // Storing userId under ShareUtils is what logs p in for the screens.
        ShareUtils.putProperty(RuntimeEnvironment.getApplication(), "userId", p);
        add("User", "{userId:'" + p + "',tel:'" + p + "',fullName:'王家长',sex:'女',age:35,status:1}");
        add("Child", "{childId:'" + p + "1',parentId:'" + p + "',childName:'小明',childAge:8,childGrade:2,childSex:'男'}");
        add("Child", "{childId:'" + p + "2',parentId:'" + p + "',childName:'小红',childAge:10,childGrade:4,childSex:'女'}");
        // The store lives as long as the class's server, so organisation 21, its owner and teacher
        // ta21 are added only once per server.
        if (server.store().find("OrganInfo", "organId", "21") != null) return;
        add("User", "{userId:'13900000121',tel:'13900000121',fullName:'李校长',status:1}");
        add("OrganInfo", "{organId:'21',userId:'13900000121',organName:'星星机构',address:'广东省 深圳市 南山区 1号',status:1}");
        add("TeacherInfo", "{teacherApplyId:'ta21',teacherName:'张老师',teacherTel:'13900000122',userId:'13900000122',organId:'21',status:1}");
    }

    /** Organisation course c{id} with time slot t{id} of the given size. */
    private void course(String id, int seats, int taken) {
        // Builds ids from the argument: course("24", 5, 1) gives subject s24, course c24 named
        // 奥数24, and slot t24 with 5 seats and 1 taken.
        add("Subject", "{subjectId:'s" + id + "',subjectName:'数学',subjectStatus:2,organId:'21',status:1}");
        add("Course", "{courseId:'c" + id + "',subjectId:'s" + id + "',courseName:'奥数" + id + "',courseIntroduce:'好',courseLevel:1,status:1}");
        add("CourseTime", "{timeId:'t" + id + "',courseId:'c" + id + "',teacherApplyId:'ta21',timeWeek:'星期六',timeCourseBegin:'09:00',"
                + "timeCourseEnd:'10:00',courseNumber:" + seats + ",courseEnrolledNumber:" + taken + ",courseHour:'10',coursePrice:'300',courseRoom:'',status:1}");
    }

    private static void add(String table, String json) {
        // Gson's JsonParser parses leniently, which is what lets the seed strings use single
        // quotes and unquoted names.
        server.store().table(table).add(JsonParser.parseString(json).getAsJsonObject());
    }

    private static void toast(String t) {
        try {
            // If no matching toast appears within the wait, the direct comparison below fails with
            // the expected and actual texts instead of just "timed out".
            awaitToast(t);
        } catch (AssertionError e) {
            assertEquals(t, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Confirms the latest dialog (framework or androidx). */
    private static void confirm() {
        // Screens may show either a framework or an androidx AlertDialog; any other dialog type
        // fails the cast.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE)).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The laid-out row view at pos. */
    private static View row(RecyclerView rv, int pos) {
        // Measures and lays out at a fixed, very tall size so rows below the first screen are
        // bound too. findViewHolderForAdapterPosition returns null for an unbound position, which
        // would throw here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void click(View parent, int id) {
        // Same check as AppTest.click, but for views inside a row, so it fails if the found view
        // has no click listener.
        assertTrue(parent.findViewById(id).performClick());
    }

    private static void touchUp(View v) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, at position (1,1) with no meta state, and no
        // ACTION_DOWN is sent first.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
