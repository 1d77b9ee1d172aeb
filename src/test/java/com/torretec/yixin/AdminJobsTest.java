/*
 * Robolectric tests that drive the administrator's screens against the in-process server store.
 * Each test seeds rows with seed, logs in by writing the preferences the app reads, opens screens
 * through next, and acts through clicks, typed text and dialog answers. It then checks both the UI
 * and the stored rows with db. A screen that finishes reports back through back, which replays the
 * result its list waits for. started carries the intent from next to back, so back must follow the
 * next call that opened the finishing screen.
 */
package com.torretec.yixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.torretec.yixin.activity.DesignCenterActivity;
import com.torretec.yixin.activity.MainActivity;
import com.torretec.yixin.activity.OrganCenterActivity;
import com.torretec.yixin.activity.OrganCheckInfoActivity;
import com.torretec.yixin.activity.TeacherApplyInfoActivity;
import com.torretec.yixin.fragment.MineFragment;
import com.torretec.yixin.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import java.time.Duration;

import jxl.Sheet;
import jxl.Workbook;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J50–J57: the administrator (the seeded account whose userId is R.string.main_organ_id); J31, the notices its reviews leave. */
public class AdminJobsTest extends AppTest {
    /**
     * Holds the intent of the screen most recently started through next; back hands it to
     * receiveResult, and tests read its extras.
     */
    private static Intent started;

    private static void seed(String table, String json) {
        // Gson parses the relaxed JSON used here (unquoted keys, single-quoted strings), so rows
        // can be written inline; the row is appended to the named table of the server store.
        server.store().table(table).add(JsonParser.parseString(json).getAsJsonObject());
    }

    private static String db(String table, String idField, String id, String field) {
        // Returns one field of the row whose idField equals id as text, which is why tests compare
        // statuses as strings such as "1" or "-1".
        return Store.s(server.store().find(table, idField, id), field);
    }

    /** Stores what LoginActivity stores when the administrator logs in. */
    private static void login() {
        // These are the same "config" preferences that ShareUtils reads, so any screen built
        // afterwards runs as this user and role.
        ShareUtils.putProperty(RuntimeEnvironment.getApplication(), "userId", "13800000000");
        ShareUtils.putProperty(RuntimeEnvironment.getApplication(), "roleName", "普通用户、机构管理人员");
    }

    /** The administrator's Organisation centre, once it shows the admin rows. */
    private static OrganCenterActivity center() {
        login();
        OrganCenterActivity c = Robolectric.buildActivity(OrganCenterActivity.class).setup().get();
        // Tests click the centre's rows only after this counter shows 1/1.
        await(() -> "1/1".equals(text(c, R.id.my_organ_num)));
        return c;
    }

    /** Builds the screen the activity just started, with the intent it started it with. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // one start; calling again without a new start fails the assertNotNull.
        started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", started);
        try {
            // The class is resolved by name from the intent's component, and setup() runs create,
            // start and resume, so the returned screen has already begun loading.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Returns to the list that started the last screen, as when that one finishes, and waits for the list to reload. */
    private static void back(Activity list, int id) {
        // The list counts as reloaded once its RecyclerView holds a different adapter object; a
        // reload that reused the same adapter would leave this waiting.
        RecyclerView.Adapter<?> before = ((RecyclerView) list.findViewById(id)).getAdapter();
        // Delivers RESULT_OK for the saved intent, as the finished screen would.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        await(() -> ((RecyclerView) list.findViewById(id)).getAdapter() != before);
    }

    /** Back on the reloaded list: filters 未审核, opens its only row and rejects it with the reason. */
    private static void rejectPending(Activity list, int titleId, String title, int reasonId, String reason) {
        back(list, R.id.rv_organization);
        click(list, R.id.btn_apply_no);
        // The row just approved no longer passes the pending filter, so exactly one row is
        // expected.
        await(() -> rows(list, R.id.rv_organization) == 1);
        item(list, R.id.rv_organization, 0).performClick();
        Activity info = next(list);
        await(() -> title.equals(text(info, titleId)));
        type(info, reasonId, reason);
        click(info, R.id.btn_back_edit);
        answer("您确定要驳回此条申请？", DialogInterface.BUTTON_POSITIVE);
        awaitToast("已驳回!");
    }

    private static void idle(long ms) {
        // Advances the main looper by that much simulated time, running posted and delayed UI work
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The row at pos of the list, once it shows. */
    private static View item(Activity a, int id, int pos) {
        RecyclerView rv = a.findViewById(id);
        await(() -> {
            idle(20);
            // Each try first lets the main looper run; a row not yet loaded fails the try, so pos
            // 2 needs at least three rows.
            if (rows(a, id) <= pos) return false;
            // Scrolling makes the RecyclerView lay out and bind the row;
            // findViewHolderForAdapterPosition is null for rows that are not laid out.
            rv.scrollToPosition(pos);
            idle(20);
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static int rows(Activity a, int id) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(id)).getAdapter();
        // A list with no adapter yet counts as zero rows.
        return ad == null ? 0 : ad.getItemCount();
    }

    /** Presses a button of the dialog showing last. */
    private static void answer(String message, int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog must still be showing and carry the expected message before the click, so a
        // stale or different dialog fails here instead of quietly taking the click.
        assertTrue(d.isShowing());
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** J50: the admin filters pending organisation applications, approves one ("同意") and rejects the other with a reason. */
    @Test
    public void reviewOrganisationApplications() {
        // Seeds two applicants and two pending organisations (status 0) whose ids differ only in
        // the final digit i, 1 or 2.
        for (int i = 1; i <= 2; i++) {
            seed("User", "{userId:'1390000501" + i + "',tel:'1390000501" + i + "',fullName:'申请人" + i + "'}");
            seed("OrganInfo", "{organId:'o501" + i + "',userId:'1390000501" + i + "',organName:'机构" + i + "',licenceId:'12345678901234" + i
                    + "',organIntroduce:'简介',createTime:'2024-01-0" + i + " 10:00:00',reason:'待审核...',status:0,"
                    + "address:'广东省 深圳市 南山区 科技园 " + i + "号'}");
        }
        OrganCenterActivity c = center();
        click(c, R.id.ll_organ_check);
        Activity list = next(c);
        // Waits until at least three rows show so the filter acts on a loaded list; after
        // filtering, the two pending seeds remain.
        item(list, R.id.rv_organization, 2);
        click(list, R.id.btn_apply_no);
        await(() -> rows(list, R.id.rv_organization) == 2);
        item(list, R.id.rv_organization, 0).performClick();
        OrganCheckInfoActivity info = next(list);
        await(() -> "机构1".equals(text(info, R.id.tv_organ_name)));
        // The detailed location shows only the last two space-separated parts of the seeded
        // address.
        assertEquals("科技园 1号", text(info, R.id.tv_detailed_location));
        // An empty reason is refused with a toast and the screen stays open, so the same screen is
        // used for the second try.
        type(info, R.id.tv_reason, "");
        click(info, R.id.btn_submit);
        awaitToast("同意请填写 “同意” ,不同意请填写理由!");
        type(info, R.id.tv_reason, "同意");
        click(info, R.id.btn_submit);
        answer("您确定同意此机构创办？", DialogInterface.BUTTON_POSITIVE);
        awaitToast("审核成功!");
        assertTrue(info.isFinishing());
        // Approval sets the organisation's status to 1 and adds the organisation-manager role to
        // the applicant's user row.
        assertEquals("1", db("OrganInfo", "organId", "o5011", "status"));
        assertTrue(server.store().user("13900005011").toString().contains("机构管理人员"));

        // The rejected application gets status -1 and stores the typed reason in its reason field.
        rejectPending(list, R.id.tv_organ_name, "机构2", R.id.tv_reason, "办学许可证不清晰");
        assertEquals("-1", db("OrganInfo", "organId", "o5012", "status"));
        assertEquals("办学许可证不清晰", db("OrganInfo", "organId", "o5012", "reason"));
    }

    /** J31: once the admin approves an organisation, the applicant's 我的消息 (Mine › rl_news) shows that notice. */
    @Test
    public void myMessages() {
        seed("User", "{userId:'13900000031',tel:'13900000031',fullName:'申请人'}");
        seed("OrganInfo", "{organId:'o31',userId:'13900000031',organName:'启航培训',licenceId:'123456789012345',organIntroduce:'简介',"
                + "createTime:'2024-01-01 10:00:00',reason:'待审核...',status:0,address:'广东省 深圳市 南山区 科技园 3号'}");
        OrganCenterActivity c = center();
        click(c, R.id.ll_organ_check);
        Activity list = next(c);
        click(list, R.id.btn_apply_no);
        item(list, R.id.rv_organization, 0).performClick();
        OrganCheckInfoActivity info = next(list);
        await(() -> "启航培训".equals(text(info, R.id.tv_organ_name)));
        type(info, R.id.tv_reason, "同意");
        click(info, R.id.btn_submit);
        answer("您确定同意此机构创办？", DialogInterface.BUTTON_POSITIVE);
        awaitToast("审核成功!");

        // Switching the stored userId makes the MainActivity built next run as the applicant.
        ShareUtils.putProperty(RuntimeEnvironment.getApplication(), "userId", "13900000031");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(a, R.id.rl_bottom_mine);
        await(() -> BrowseJobsTest.tab(a, MineFragment.class) != null);
        BrowseJobsTest.tab(a, MineFragment.class).getView().findViewById(R.id.rl_news).performClick();
        Activity news = next(a);
        // MainActivity's own loads show LatteLoader dialogs; they must close here, or its static list carries them into the next test.
        await(() -> rows(news, R.id.rv_activity) == 1 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // The single message is the notice left by the approval above, naming the organisation.
        assertEquals("您的机构“启航培训”入驻申请已通过审核",
                ((TextView) item(news, R.id.rv_activity, 0).findViewById(R.id.tv_news_name)).getText().toString());
    }

    /** J51: the admin approves one pending activity and rejects another; an empty reason is refused first. */
    @Test
    public void reviewActivities() {
        // i = 0 is seeded as already approved (status 1 with a reason) and i = 1 and 2 as pending,
        // so the list first shows three rows and the pending filter shows two.
        for (int i = 0; i <= 2; i++) {
            seed("User", "{userId:'1390000502" + i + "',tel:'1390000502" + i + "',fullName:'发布人" + i + "'}");
            seed("Activities", "{activityId:'a502" + i + "',activityTittle:'活动" + i + "',activityEndTime:'2030-01-01 10:00',"
                    + "activityCreateAddress:'深圳市南山区',activityCroveImage:'c.jpg',activityDetailed:'详情',activityEnrolledNumber:0,"
                    + "activityNumber:30,activityAboutImages:'a1.jpg;a2.jpg',activityEnrollWay:'线上',organName:'机构',activitySlogan:'口号',"
                    + "activityOrganIntroduce:'简介',organAboutImages:'o1.jpg',userId:'1390000502" + i + "',organId:'1',activityStatus:"
                    + (i == 0 ? "1,reason:'同意'}" : "0}"));
        }
        OrganCenterActivity c = center();
        click(c, R.id.ll_activity_check);
        Activity list = next(c);
        item(list, R.id.rv_organization, 2);
        click(list, R.id.btn_apply_no);
        await(() -> rows(list, R.id.rv_organization) == 2);
        item(list, R.id.rv_organization, 0).performClick();
        Activity info = next(list);
        // The detail screen is given the publisher's phone as the tel extra; the first pending row
        // belongs to publisher 1.
        assertEquals("13900005021", started.getStringExtra("tel"));
        await(() -> "活动1".equals(text(info, R.id.tv_activity_tittle)));
        // Submitting before any reason is typed produces the refusal toast.
        click(info, R.id.btn_submit);
        awaitToast("同意请填写 “同意” ,不同意请填写理由!");
        type(info, R.id.et_reason, "同意");
        click(info, R.id.btn_submit);
        answer("您确定同意此活动的创办？", DialogInterface.BUTTON_POSITIVE);
        awaitToast("审核成功!");
        assertTrue(info.isFinishing());
        assertEquals("1", db("Activities", "activityId", "a5021", "activityStatus"));

        rejectPending(list, R.id.tv_activity_tittle, "活动2", R.id.et_reason, "活动时间不合适");
        assertEquals("-1", db("Activities", "activityId", "a5022", "activityStatus"));
        assertEquals("活动时间不合适", db("Activities", "activityId", "a5022", "reason"));
    }

    /** J52: the admin approves one teacher application and rejects the other with a typed reason, which the applicant then reads; an empty one is refused. */
    @Test
    public void reviewTeacherApplications() {
        for (int i = 1; i <= 2; i++) {
            seed("User", "{userId:'1390000503" + i + "',tel:'1390000503" + i + "',fullName:'老师" + i + "'}");
            seed("TeacherInfo", "{teacherApplyId:'t503" + i + "',teacherName:'老师" + i + "',teacherTel:'1390000503" + i + "',"
                    + "teacherApplyTime:'2024-01-01 10:00:00',teacherImageId:'h.jpg',userId:'1390000503" + i + "',organId:'1',"
                    + "teacherNowAddress:'广东省 深圳市 南山区 科技园',teacherTeachWay:0,teacherSubject:'语文',teacherRewardImageId:'award503.jpg',status:0}");
        }
        OrganCenterActivity c = center();
        // The expected badge counts every TeacherInfo whose status reads 0 in the store, not only
        // the two seeded here.
        String pending = String.valueOf(server.store().filter("TeacherInfo", t -> Store.n(t, "status", 0) == 0).size());
        await(() -> pending.equals(text(c, R.id.tv_teacher_check_num)));
        click(c, R.id.ll_teacher_check);
        Activity list = next(c);
        item(list, R.id.rv_organization, 0).performClick();
        // Teacher applications are reviewed in a dialog over the list; pressing positive with an
        // empty reason is refused, so the row is tapped again for a fresh dialog.
        answer("审核 老师1 的老师入驻申请", DialogInterface.BUTTON_POSITIVE);
        awaitToast("同意请填写 “同意” ,不同意请填写理由!");
        item(list, R.id.rv_organization, 0).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_reason)).setText("同意");
        // With the reason filled in, positive approves: status becomes 1 and the user gains the
        // teacher role.
        answer("审核 老师1 的老师入驻申请", DialogInterface.BUTTON_POSITIVE);
        awaitToast("审核成功!");
        assertEquals("1", db("TeacherInfo", "teacherApplyId", "t5031", "status"));
        assertTrue(server.store().user("13900005031").toString().contains("教师"));
        // Only the second application is still pending, so the list drops to one row.
        await(() -> rows(list, R.id.rv_organization) == 1);
        item(list, R.id.rv_organization, 0).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_reason)).setText("证书照片不清晰");
        // The negative button rejects using the reason typed in the dialog, and the user gets no
        // teacher role.
        answer("审核 老师2 的老师入驻申请", DialogInterface.BUTTON_NEGATIVE);
        await(() -> "-1".equals(db("TeacherInfo", "teacherApplyId", "t5032", "status")));
        assertTrue(!server.store().user("13900005032").toString().contains("教师"));

        ShareUtils.putProperty(RuntimeEnvironment.getApplication(), "userId", "13900005032");
        TeacherApplyInfoActivity mine = Robolectric.buildActivity(TeacherApplyInfoActivity.class).setup().get();
        View row = item(mine, R.id.rv_teacher_apply, 0);
        // Waits until the screen has filled its organName field before the row is tapped.
        await(() -> ReflectionHelpers.getField(mine, "organName") != null);
        row.performClick();
        Activity edit = next(mine);
        // The rejected applicant's edit screen shows the reason the admin typed.
        await(() -> "证书照片不清晰".equals(text(edit, R.id.tv_reason)));
    }

    /** J53: the admin approves one teacher change request (name and subjects change) and rejects another; the unchanged submitted note is refused. */
    @Test
    public void reviewTeacherChangeRequests() {
        // Pending change requests are seeded with this note as their reason; submitting while the
        // reason field still holds it is refused.
        String note = "已提交，管理员将在1-3个工作日进行审核";
        for (int i = 1; i <= 2; i++) {
            seed("User", "{userId:'1390000504" + i + "',tel:'1390000504" + i + "',fullName:'老师" + i + "'}");
            seed("TeacherInfo", "{teacherApplyId:'t504" + i + "',teacherName:'老师" + i + "',teacherLicenceId:'L1',teacherTel:'1390000504" + i
                    + "',teacherImageId:'h.jpg',userId:'1390000504" + i + "',organId:'1',teacherIntroduce:'介绍',"
                    + "teacherNowAddress:'广东省 深圳市 南山区 科技园',teacherTeachWay:0,teacherSubject:'语文',status:1}");
        }
        // e5040 is an already-approved edit for teacher 1, so the list shows three rows before
        // filtering and two pending after.
        seed("TeacherEdit", "{teacherEditId:'e5040',teacherApplyId:'t5041',teacherName:'老师1',teacherSubjectId:'1',teacherSubject:'语文',"
                + "teacherLicenceId:'L1',teacherLicenceImageId:'l.jpg',teacherEditTime:'2024-01-01 10:00:00',status:1,reason:'已审核'}");
        for (int i = 1; i <= 2; i++) {
            // Each pending edit renames teacher i and replaces the single subject with two, ids 2
            // and 3.
            seed("TeacherEdit", "{teacherEditId:'e504" + i + "',teacherApplyId:'t504" + i + "',teacherName:'新名" + i + "',teacherSubjectId:'2;3',"
                    + "teacherSubject:'数学;英语',teacherLicenceId:'L2',teacherLicenceImageId:'l2.jpg',teacherEditTime:'2024-02-01 10:00:00',"
                    + "status:0,reason:'" + note + "'}");
        }
        OrganCenterActivity c = center();
        click(c, R.id.ll_teacher_edit_check);
        Activity list = next(c);
        item(list, R.id.rv_organization, 2);
        click(list, R.id.btn_apply_no);
        await(() -> rows(list, R.id.rv_organization) == 2);
        item(list, R.id.rv_organization, 0).performClick();
        Activity info = next(list);
        await(() -> "新名1".equals(text(info, R.id.et_name)));
        assertEquals("数学;英语", text(info, R.id.et_teach_subject));
        click(info, R.id.btn_submit);
        awaitToast("同意请填写 “已审核” ,不同意请填写理由!");
        type(info, R.id.tv_reason, "已审核");
        click(info, R.id.btn_submit);
        answer("您确定执行此同意操作？", DialogInterface.BUTTON_POSITIVE);
        awaitToast("审核成功!");
        assertTrue(info.isFinishing());
        assertEquals("1", db("TeacherEdit", "teacherEditId", "e5041", "status"));
        // Approval copies the new name into TeacherInfo and stores one TeacherInfoSubject row per
        // subject id, two for "2;3".
        assertEquals("新名1", db("TeacherInfo", "teacherApplyId", "t5041", "teacherName"));
        assertEquals(2, server.store().where("TeacherInfoSubject", "teacherApplyId", "t5041").size());

        rejectPending(list, R.id.et_name, "新名2", R.id.tv_reason, "证书照片不清晰");
        assertEquals("-1", db("TeacherEdit", "teacherEditId", "e5042", "status"));
        // Rejection leaves the teacher's name as seeded.
        assertEquals("老师2", db("TeacherInfo", "teacherApplyId", "t5042", "teacherName"));
    }

    /** J54: the admin refunds a WeChat order, rejects an Alipay one (after an empty note is refused), is stopped on the refunded one, and refunds a one-to-one order. */
    @Test
    public void approveOrRejectRefunds() {
        seed("User", "{userId:'13900005050',tel:'13900005050',fullName:'家长'}");
        seed("Subject", "{subjectId:'s505',organId:'1',subjectName:'数学'}");
        seed("Course", "{courseId:'c505',subjectId:'s505',courseName:'奥数',courseHour:16}");
        seed("CourseTime", "{timeId:'ct505',courseId:'c505',courseEnrolledNumber:2}");
        seed("TeacherInfo", "{teacherApplyId:'t5053',teacherName:'王老师',teacherTel:'13900005053',userId:'13900005053',organId:'1',status:1}");
        seed("TeacherCourse", "{bCourseId:'b5053',teacherApplyId:'t5053',bCourseSubject:'英语',bCourseGrade:'三年级',bCourseStatus:'1'}");
        // Orders 1 and 2 use course time ct505, while order 3 uses the one-to-one teacher course
        // b5053 and so is reviewed from the teacher refund list.
        String[] time = {"ct505", "ct505", "b5053"};
        for (int i = 1; i <= 3; i++) {
            // Order i costs i00, has status 2 and holds a seat; only order 1 has payType 0, which
            // the detail screen labels differently from payType 1.
            seed("Order", "{orderId:'o505" + i + "',userId:'13900005050',organId:'1',timeId:'" + time[i - 1] + "',orderPrice:'" + i
                    + "00',orderStatus:2,payType:" + (i == 1 ? 0 : 1) + ",seatHeld:true}");
            seed("ReFund", "{refundId:'f505" + i + "',orderId:'o505" + i + "',userId:'13900005050',refundPrice:" + i + "00,refundReason:'时间冲突'}");
        }
        OrganCenterActivity c = center();
        click(c, R.id.ll_refund);
        Activity list = next(c);
        item(list, R.id.rv_course_enroll_info, 0).performClick();
        Activity info = next(list);
        assertEquals("微信支付", text(info, R.id.tv_pay_type));
        type(info, R.id.tv_check, "同意退款");
        click(info, R.id.btn_submit);
        // The confirmation shows the refund price as a decimal, so 100 appears as 100.0.
        answer("您确定要从你的账户中扣除100.0元？", DialogInterface.BUTTON_POSITIVE);
        awaitToast("退款成功!");
        assertTrue(info.isFinishing());
        assertEquals("3", db("Order", "orderId", "o5051", "orderStatus"));
        assertEquals("同意退款", db("ReFund", "refundId", "f5051", "checkReason"));
        // A refund sets orderStatus to 3, stores the check text, and releases the held seat: the
        // course time's enrolled count drops from 2 to 1.
        assertEquals("1", db("CourseTime", "timeId", "ct505", "courseEnrolledNumber"));

        back(list, R.id.rv_course_enroll_info);
        item(list, R.id.rv_course_enroll_info, 1).performClick();
        Activity info2 = next(list);
        assertEquals("支付宝支付", text(info2, R.id.tv_pay_type));
        // Rejecting with no text is refused first; the rejection that follows sets orderStatus to
        // 4.
        click(info2, R.id.btn_back_edit);
        awaitToast("请填写同意或者其他原因!");
        type(info2, R.id.tv_check, "课程已开课");
        click(info2, R.id.btn_back_edit);
        awaitToast("已驳回!");
        assertEquals("4", db("Order", "orderId", "o5052", "orderStatus"));

        back(list, R.id.rv_course_enroll_info);
        // Row 0 is again the order just refunded, and its detail screen refuses to act on it.
        item(list, R.id.rv_course_enroll_info, 0).performClick();
        Activity again = next(list);
        click(again, R.id.btn_submit);
        awaitToast("已退款，不可操作!");

        click(c, R.id.ll_teacher_refund);
        Activity tlist = next(c);
        item(tlist, R.id.rv_course_enroll_info, 0).performClick();
        Activity tinfo = next(tlist);
        type(tinfo, R.id.tv_check, "同意");
        click(tinfo, R.id.btn_submit);
        // Order 3's price of 300 appears as 300.0 in the teacher refund confirmation.
        answer("您确定要从你的账户中扣除300.0元？", DialogInterface.BUTTON_POSITIVE);
        awaitToast("退款成功!");
        assertEquals("3", db("Order", "orderId", "o5053", "orderStatus"));
    }

    /** J55: export is refused with nothing chosen; the admin settles one record, then exports the pending one and the settled one to a spreadsheet. */
    @Test
    public void settleAccountsAndExport() throws Exception {
        for (int i = 1; i <= 2; i++) {
            // Account i awaits i00 with discount 0.8 and a final price of i * 80, giving 80 and
            // 160; both start unsettled (status 0).
            seed("OrganAccount", "{accountId:'a506" + i + "',organId:'1',tel:'13800000000',applyTime:'2024-0" + i + "-15 10:00:00',"
                    + "orderAwaitPrice:'" + i + "00',discount:'0.8',finalPrice:'" + i * 80 + "',status:0}");
        }
        OrganCenterActivity c = center();
        click(c, R.id.ll_account_center);
        Activity acc = next(c);
        // Waits for both rows before pressing export, which is refused while nothing is selected.
        item(acc, R.id.rv_account_center_list, 1);
        click(acc, R.id.btn_export);
        awaitToast("请选择你想要导出的选项");
        // Settling row 0 sets account a5061 to status 1 and relabels that row.
        item(acc, R.id.rv_account_center_list, 0).findViewById(R.id.btn_already_account).performClick();
        answer("您确定要结算此条记录吗？", DialogInterface.BUTTON_POSITIVE);
        awaitToast("结算成功！");
        assertEquals("1", db("OrganAccount", "accountId", "a5061", "status"));
        await(() -> "已结算".equals(((TextView) item(acc, R.id.rv_account_center_list, 0).findViewById(R.id.tv_status)).getText().toString()));
        item(acc, R.id.rv_account_center_list, 0).performClick();
        Activity info = next(acc);
        await(() -> "已结算".equals(text(info, R.id.tv_status)));
        assertEquals("80", text(info, R.id.tv_final_price));

        // As the sheet check below shows, two records end up chosen: the pending one through
        // cb_await_apply and the settled one through row 0's own checkbox.
        click(acc, R.id.cb_await_apply);
        item(acc, R.id.rv_account_center_list, 0).findViewById(R.id.cb_select).performClick();
        click(acc, R.id.btn_export);
        answer("您确定要导出当前所选列表？", DialogInterface.BUTTON_POSITIVE);
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("excel已导出至：/sdcard/AndroidExcelDemo/"));
        String toast = ShadowToast.getTextOfLatestToast();
        // The file path is the toast text from its first slash onward.
        File f = new File(toast.substring(toast.indexOf('/')));
        try {
            Sheet sheet = Workbook.getWorkbook(f).getSheet(0);
            // The sheet has three rows: the header from initExcel plus one per exported account.
            // Column 1 is apply time and column 4 is final price, so row 1 is the pending second
            // account and row 2 is the settled first one with 80.
            assertEquals(3, sheet.getRows());
            assertEquals("机构名称", sheet.getCell(0, 0).getContents());
            assertEquals("平台管理机构", sheet.getCell(0, 1).getContents());
            assertEquals("2024-02-15 10:00:00", sheet.getCell(1, 1).getContents());
            assertEquals("80", sheet.getCell(4, 2).getContents());
        } finally {
            // Deletes the file, then its folder, then that folder's parent; File.delete removes a
            // directory only when it is empty.
            f.delete();
            f.getParentFile().delete();
            f.getParentFile().getParentFile().delete();
        }
    }

    /** J56: the dashboard counts users, organisations and orders and charts them; the user list; one organisation's finances. */
    @Test
    public void dataDashboard() {
        seed("Order", "{orderId:'o5071',userId:'13800000000',organId:'1',orderPrice:'100',orderStatus:1,payType:1}");
        seed("Order", "{orderId:'o5072',userId:'13800000000',organId:'1',orderPrice:'50.5',orderStatus:1,payType:0}");
        login();
        Store db = server.store();
        // The expected figures are read from the store just before the screen loads: all users,
        // organisations with status 1, orders whose status is not 0, and organisation 1's approved
        // teachers.
        String users = String.valueOf(db.table("User").size());
        String organs = String.valueOf(db.filter("OrganInfo", o -> Store.n(o, "status", 0) == 1).size());
        String orders = String.valueOf(db.filter("Order", o -> Store.n(o, "orderStatus", 0) != 0).size());
        String teachers = String.valueOf(db.filter("TeacherInfo", t -> Store.eq(t, "organId", "1") && Store.n(t, "status", 0) == 1).size());
        Activity design = Robolectric.buildActivity(DesignCenterActivity.class).setup().get();
        assertEquals(View.VISIBLE, design.findViewById(R.id.ll_04).getVisibility());
        click(design, R.id.ll_04);
        Activity scan = next(design);
        WebView chart = scan.findViewById(R.id.AAChartView);
        await(() -> shadowOf(chart).getLastLoadedUrl() != null);
        assertEquals(users, text(scan, R.id.tv_user_num));
        assertEquals(organs, text(scan, R.id.tv_organ_num));
        assertEquals(orders, text(scan, R.id.tv_order_num));
        // The chart gets its data through the WebView's loaded URL; once decoded, the URL holds
        // the order count as a labelled pair.
        assertTrue(Uri.decode(shadowOf(chart).getLastLoadedUrl()).contains("[\"订单数\"," + orders + "]"));

        click(scan, R.id.rl_user_num);
        Activity userList = next(scan);
        // The user list shows every user in the store, with the administrator in row 0.
        await(() -> rows(userList, R.id.rv_user) == Integer.parseInt(users));
        assertEquals("管理员", ((TextView) item(userList, R.id.rv_user, 0).findViewById(R.id.tv_user_name)).getText().toString());

        click(scan, R.id.rl_organ_num);
        Activity all = next(scan);
        item(all, R.id.rv_organ_list, 0).performClick();
        Activity detail = next(all);
        // The first organisation's detail sums the two seeded orders, 100 + 50.5 = 150.5, over 2
        // orders.
        await(() -> "150.5".equals(text(detail, R.id.tv_all_price)));
        assertEquals("2", text(detail, R.id.tv_order_num));
        assertEquals(teachers, text(detail, R.id.tv_teacher_num));
    }

    /** J57: from Mine the admin opens the feedback list, marks one as viewed, and reads it with its pictures. */
    @Test
    public void readFeedbackAndMarkViewed() {
        for (int i = 1; i <= 2; i++) {
            seed("User", "{userId:'1390000508" + i + "',tel:'1390000508" + i + "',fullName:'用户" + i + "'}");
            // Both feedbacks start in status 1; only the first carries images, two names separated
            // by ';'.
            seed("FeedBack", "{opinionId:'fb508" + i + "',opinionContent:'意见" + i + "',userId:'1390000508" + i + "',"
                    + "time:'2024-04-0" + i + " 09:30:00',images:'" + (i == 1 ? "p1.jpg;p2.jpg" : "") + "',status:1}");
        }
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rl_bottom_mine);
        // The feedback entry is clicked only once the Mine tab shows it.
        await(() -> main.findViewById(R.id.ll_feedback) != null && main.findViewById(R.id.ll_feedback).isShown());
        click(main, R.id.ll_feedback);
        Activity list = next(main);
        // Waits for both rows; row 0 is feedback 1.
        item(list, R.id.rv_opinions, 1);
        item(list, R.id.rv_opinions, 0).findViewById(R.id.btn_scan).performClick();
        awaitToast("已查看");
        assertEquals("2", db("FeedBack", "opinionId", "fb5081", "status"));
        // Marking a feedback as viewed sets its status to 2, so its row shows 是 while the other
        // row stays 否.
        await(() -> "是".equals(((TextView) item(list, R.id.rv_opinions, 0).findViewById(R.id.tv_status)).getText().toString()));
        assertEquals("否", ((TextView) item(list, R.id.rv_opinions, 1).findViewById(R.id.tv_status)).getText().toString());

        item(list, R.id.rv_opinions, 0).performClick();
        Activity info = next(list);
        assertEquals("意见1", text(info, R.id.tv_feedback_content));
        assertEquals("13900005081", text(info, R.id.tv_tel));
        assertEquals("是", text(info, R.id.tv_is_scan));
        // The two image names in the seed become two rows of the image list.
        await(() -> rows(info, R.id.rv_images) == 2);
    }
}
