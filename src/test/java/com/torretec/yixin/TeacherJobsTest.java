/*
 * Drives the teacher screens end to end under Robolectric against the test server's store. Each
 * test seeds User, TeacherInfo, course and order rows keyed by its own uid, then walks the screens
 * by taps. Robolectric only records the intents an activity starts, so next() and subjects() build
 * each following activity from those intents, and receiveResult hands results back to the caller.
 * Every test checks both the UI text and the stored rows. The helpers share a convention: an
 * application id is "t" plus uid, which links the teacher, course and order rows together.
 */
package com.torretec.yixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torretec.yixin.activity.AddTeacherApplyActivity;
import com.torretec.yixin.activity.AllOrganListActivity;
import com.torretec.yixin.activity.EditTelActivity;
import com.torretec.yixin.activity.MainActivity;
import com.torretec.yixin.activity.SelectSubjectsActivity;
import com.torretec.yixin.activity.TAddCourseActivity;
import com.torretec.yixin.activity.TCourseEnrollInfoActivity;
import com.torretec.yixin.activity.TEditCourseActivity;
import com.torretec.yixin.activity.TMyCourseInfoActivity;
import com.torretec.yixin.activity.TRefundListActivity;
import com.torretec.yixin.activity.TeacherApplyInfoActivity;
import com.torretec.yixin.activity.TeacherCenterActivity;
import com.torretec.yixin.activity.TeacherEditActivity;
import com.torretec.yixin.activity.TeacherEditApplyActivity;
import com.torretec.yixin.activity.TeacherPersonalInfoActivity;
import com.torretec.yixin.activity.edit.EditTeacherAddressActivity;
import com.torretec.yixin.activity.edit.EditTeacherIntroduceActivity;
import com.torretec.yixin.activity.edit.EditTeacherNameActivity;
import com.torretec.yixin.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J42–J49: teachers. */
public class TeacherJobsTest extends AppTest {

    /** J42: Mine › teacher centre › organisations › apply with two subjects, a region, licence, head and two award images. */
    @Test
    public void applyToTeach() throws Exception {
        // Writes a User row and the userId preference, so the screens that follow treat this uid
        // as logged in.
        login("13900000042");
        // Adds an organisation with status 2. The test expects it at list position 1 and an
        // organisation it may apply to at position 0.
        server.store().table("OrganInfo").add(JsonParser.parseString("{organId:'42',userId:'13800000000',organName:'已注销机构',status:2}").getAsJsonObject());
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(m, R.id.rl_bottom_mine);
        // The Mine fragment's views exist only once that tab's fragment is attached, so the test
        // waits for the teacher entry before clicking it.
        await(() -> m.findViewById(R.id.ll_teacher) != null);
        click(m, R.id.ll_teacher);
        TeacherCenterActivity c = next(m, TeacherCenterActivity.class);
        click(c, R.id.ll_teacher_apply);
        AllOrganListActivity l = next(c, AllOrganListActivity.class);
        RecyclerView rv = l.findViewById(R.id.rv_organ_list);
        // Waits for the row and also for the activity's status field, which reads "noApply" once
        // this user's application check has answered. The tap is then judged against the loaded
        // status.
        await(() -> row(rv, 1) != null && "noApply".equals(ReflectionHelpers.getField(l, "status")));
        assertTrue(row(rv, 1).performClick());
        awaitToast("该机构已注销!");
        assertTrue(row(rv, 0).performClick());
        AddTeacherApplyActivity a = next(l, AddTeacherApplyActivity.class);
        type(a, R.id.et_name, "王老师");
        type(a, R.id.et_licence_id, "L2020001");
        type(a, R.id.et_detailed_location, "科技园8号");
        type(a, R.id.et_personal_introduce, "十年教龄");
        // Region, subjects and images are still empty here, so the submit must be refused.
        click(a, R.id.btn_submit);
        awaitToast("请输入完整信息！");

        // Opens the region popup; pickRegion takes the first entry at each of three levels.
        click(a, R.id.et_location);
        pickRegion();
        // P01 and P03 are checkbox ids in SelectSubjectsActivity, and the chosen names come back
        // joined with ';'.
        subjects(a, R.id.et_teach_subject, R.id.P01, R.id.P03);
        assertEquals("语文;英语", text(a, R.id.et_teach_subject));

        image(a, R.id.iv_teacher_licence_image, 0, "lic.jpg");
        // For the head image, the activity starts a crop intent after the picker returns. crop
        // fulfils it, and its output file name is what the store must hold as teacherImageId.
        String head = crop(a, image(a, R.id.im_teacher_personal, 0, "head.jpg"));
        image(a, R.id.iv_add_reward_images, 0, "award1.jpg");
        image(a, R.id.iv_add_reward_images, 0, "award2.jpg");
        RecyclerView awards = a.findViewById(R.id.rv_teacher_reward_images);
        // Waits until both award picks are in the adapter before submitting.
        await(() -> awards.getAdapter().getItemCount() == 2);
        click(a, R.id.btn_submit);
        awaitToast("申请已提交，请等待管理员审核，可以点击右上角的加号查看申请进度！");
        JsonObject t = server.store().find("TeacherInfo", "userId", "13900000042");
        assertEquals("王老师", Store.s(t, "teacherName"));
        // Award names are stored ';'-joined in pick order.
        assertEquals("award1.jpg;award2.jpg", Store.s(t, "teacherRewardImageId"));
        assertEquals(head, Store.s(t, "teacherImageId"));
        assertEquals("lic.jpg", Store.s(t, "teacherLicenceImageId"));
        assertEquals("语文;英语", Store.s(t, "teacherSubject"));
        // One TeacherInfoSubject row is expected per chosen subject: two here.
        assertEquals(2, server.store().where("TeacherInfoSubject", "teacherApplyId", Store.s(t, "teacherApplyId")).size());
        assertTrue(a.isFinishing());
    }

    /** J43: my application (turned down) › edit › new subjects and head image › resubmitted for review. */
    @Test
    public void resubmitApplication() throws Exception {
        String uid = "13900000043";
        login(uid);
        // Status -1 seeds a turned-down application with subjects P01 and P02 and a reason.
        teacher(uid, -1);
        TeacherCenterActivity c = center();
        click(c, R.id.ll_teacher_apply);
        AllOrganListActivity l = next(c, AllOrganListActivity.class);
        RecyclerView organs = l.findViewById(R.id.rv_organ_list);
        // The status field mirrors the seeded application status. With an application already
        // present, tapping an organisation only shows the one-application-per-person toast.
        await(() -> row(organs, 0) != null && "-1".equals(ReflectionHelpers.getField(l, "status")));
        assertTrue(row(organs, 0).performClick());
        awaitToast("一个人最多可以提交一个申请,点击右上角查看！");
        click(l, R.id.ll_apply_status);
        TeacherApplyInfoActivity i = next(l, TeacherApplyInfoActivity.class);
        RecyclerView rv = i.findViewById(R.id.rv_teacher_apply);
        // organName becomes non-null once the application details have loaded.
        await(() -> row(rv, 0) != null && ReflectionHelpers.getField(i, "organName") != null);
        assertEquals("审核未过", text(row(rv, 0), R.id.tv_status));
        assertTrue(row(rv, 0).performClick());
        TeacherEditActivity e = next(i, TeacherEditActivity.class);
        // selectedIds starts as "" and holds the loaded subject ids afterwards. The later pick
        // then adds to P01;P02 instead of replacing them.
        await(() -> !"".equals(ReflectionHelpers.getField(e, "selectedIds")));
        assertEquals("平台管理机构", text(e, R.id.tv_tittle));
        assertEquals("资料不全", text(e, R.id.tv_reason));
        // This licence number is 21 characters, one over the 20 the toast allows.
        type(e, R.id.et_licence_id, "L12345678901234567890");
        click(e, R.id.btn_submit);
        awaitToast("行业相关资格证书编号不得大于20位");
        type(e, R.id.et_licence_id, "L2021");

        // Adding P05 to the loaded P01 and P02 gives three names here and three TeacherInfoSubject
        // rows after resubmitting.
        subjects(e, R.id.et_teach_subject, R.id.P05);
        assertEquals("语文;数学;化学", text(e, R.id.et_teach_subject));
        String head = crop(e, image(e, R.id.im_teacher_personal, 0, "head43.jpg"));
        click(e, R.id.btn_submit);
        ok();  // 您确定要重新提交申请信息吗？
        awaitToast("已提交，管理员将在1-3个工作日进行审核");
        JsonObject t = server.store().find("TeacherInfo", "userId", uid);
        // Resubmitting resets status to "0". The award image, which the test did not touch, keeps
        // its seeded value.
        assertEquals("0", Store.s(t, "status"));
        assertEquals("L2021", Store.s(t, "teacherLicenceId"));
        assertEquals(head, Store.s(t, "teacherImageId"));
        assertEquals("award0001.jpg", Store.s(t, "teacherRewardImageId"));
        assertEquals(3, server.store().where("TeacherInfoSubject", "teacherApplyId", "t" + uid).size());
    }

    /** J44: profile › head image, an award added and one deleted, teaching way, address, introduction, name and phone. */
    @Test
    public void editTeacherProfile() throws Exception {
        String uid = "13900000044";
        login(uid);
        // Status 1 seeds an approved teacher. The returned row is the object held in the store, so
        // the later Store.s reads see the app's updates.
        JsonObject t = teacher(uid, 1);
        TeacherPersonalInfoActivity p = personal();
        // Dialog item 1 is the chooser entry used for the head image here. The change then needs
        // the confirm that ok() taps.
        String head = crop(p, image(p, R.id.rl_image_id, 1, "head44.jpg"));
        ok();  // 您确定要修改头像吗？
        awaitToast("修改成功");
        assertEquals(head, Store.s(t, "teacherImageId"));

        image(p, R.id.iv_add_reward_images, 0, "award0044.jpg");
        // Adding an award appends to the stored ';'-joined list at once, with no separate save.
        await(() -> "award0001.jpg;award0044.jpg".equals(Store.s(t, "teacherRewardImageId")));
        RecyclerView rv = p.findViewById(R.id.rv_teacher_reward_images);
        await(() -> row(rv, 1) != null);
        // Row 0 is the seeded award. Its delete box plus the confirm leaves only the new image.
        assertTrue(row(rv, 0).findViewById(R.id.cb_delete).performClick());
        ok();  // 您确定要删除这张图片吗？
        await(() -> "award0044.jpg".equals(Store.s(t, "teacherRewardImageId")));

        click(p, R.id.rl_teacher_teach_way);
        // Sets the first NumberPicker to 1 and confirms. The store gets "1" and the screen shows
        // the label for that value.
        wheels(1);
        await(() -> "联系管理员".equals(text(p, R.id.tv_teacher_teach_way)));
        assertEquals("1", Store.s(t, "teacherTeachWay"));

        click(p, R.id.rl_now_address);
        EditTeacherAddressActivity ad = next(p, EditTeacherAddressActivity.class);
        // The address screen is prefilled with the part of the seeded address after the three
        // region names.
        assertEquals("科技园", text(ad, R.id.et_detailed_location));
        // An empty detail must be refused before the region is even checked.
        type(ad, R.id.et_detailed_location, "");
        click(ad, R.id.btn_approve);
        awaitToast("请填写详细地址!");
        click(ad, R.id.et_location);
        pickRegion();
        type(ad, R.id.et_detailed_location, "创业路9号");
        click(ad, R.id.btn_approve);
        await(ad::isFinishing);
        // The finished child's result goes back to p, which then shows the new address.
        back(p, ad);
        // The picked region names come first, then a space and the detail, so only the end is
        // predictable.
        await(() -> text(p, R.id.tv_now_address).endsWith(" 创业路9号"));
        assertEquals(text(p, R.id.tv_now_address), Store.s(t, "teacherNowAddress"));
        // Confirms the earlier award deletion still holds after the profile reloads.
        assertEquals(1, rv.getAdapter().getItemCount());

        click(p, R.id.rl_teacher_introduce);
        EditTeacherIntroduceActivity in = next(p, EditTeacherIntroduceActivity.class);
        type(in, R.id.et_teacher_introduce, "擅长数学竞赛");
        click(in, R.id.btn_approve);
        await(in::isFinishing);
        back(p, in);
        await(() -> "擅长数学竞赛".equals(text(p, R.id.tv_teacher_introduce)));

        click(p, R.id.rl_teacher_name);
        EditTeacherNameActivity n = next(p, EditTeacherNameActivity.class);
        // Eleven characters, one over the 10-character limit the toast names.
        type(n, R.id.et_fullName, "一二三四五六七八九十一");
        click(n, R.id.btn_approve);
        awaitToast("教师姓名不可超过 10 个字符！");
        type(n, R.id.et_fullName, "王五");
        click(n, R.id.btn_approve);
        await(n::isFinishing);
        back(p, n);
        assertEquals("王五", text(p, R.id.tv_teacher_name));
        assertEquals("王五", Store.s(t, "teacherName"));

        click(p, R.id.rl_tel);
        EditTelActivity tel = next(p, EditTelActivity.class);
        String phone = "13900004444";
        type(tel, R.id.et_phone, phone);
        // Lets three seconds of main-looper time pass before the code request, so anything timed
        // after the typing has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(tel, R.id.btn_getVCode);
        await(() -> server.store().codes.get(phone) != null);
        // The code is read back from the store's codes map, keyed by phone, and typed in as a user
        // would.
        type(tel, R.id.et_VCode, server.store().codes.get(phone));
        click(tel, R.id.btn_edit_tel);
        await(() -> phone.equals(Store.s(t, "teacherTel")));
    }

    /** J45: ask the administrator for a new licence (number and image) and three subjects; a second request is refused while it waits. */
    @Test
    public void requestLicenceAndSubjectChange() throws Exception {
        String uid = "13900000045";
        login(uid);
        teacher(uid, 1);
        TeacherPersonalInfoActivity p = personal();
        click(p, R.id.ll_teacher_edit);
        TeacherEditApplyActivity e = next(p, TeacherEditApplyActivity.class);
        // Waits until the edit screen holds the seeded subject ids, so P06 is added to them.
        await(() -> "P01;P02".equals(ReflectionHelpers.getField(e, "selectedIds")));
        // Clearing the licence number must make the submit be refused.
        type(e, R.id.et_licence_id, "");
        click(e, R.id.btn_submit);
        awaitToast("请输入完整信息！");
        type(e, R.id.et_licence_id, "L4545");
        image(e, R.id.iv_teacher_licence_image, 0, "lic45.jpg");
        subjects(e, R.id.et_teach_subject, R.id.P06);
        assertEquals("语文;数学;美术", text(e, R.id.et_teach_subject));
        click(e, R.id.btn_submit);
        ok();  // 您确定要重新提交申请信息吗？
        awaitToast("申请已提交，请等待管理员审核，可以点击右上角的加号查看申请进度！");
        // A change request is stored as a separate TeacherEdit row keyed by the application id,
        // with status "0" while it waits.
        JsonObject edit = server.store().find("TeacherEdit", "teacherApplyId", "t" + uid);
        // Subject ids are stored ';'-joined: the two seeded ids plus P06.
        assertEquals("P01;P02;P06", Store.s(edit, "teacherSubjectId"));
        assertEquals("L4545", Store.s(edit, "teacherLicenceId"));
        assertEquals("lic45.jpg", Store.s(edit, "teacherLicenceImageId"));
        assertEquals("0", Store.s(edit, "status"));

        click(p, R.id.rl_teach_subject);
        TeacherEditApplyActivity again = next(p, TeacherEditApplyActivity.class);
        // Reopening from the subject row shows the pending request's subjects rather than the
        // approved ones.
        await(() -> "语文;数学;美术".equals(text(again, R.id.et_teach_subject)));
        click(again, R.id.btn_submit);
        // With a request still at status "0", a second submit is refused.
        awaitToast("审核已提交，不可重复提交！");
    }

    /** J46: deregister after the ten-second countdown: the teacher row, role and courses go; the centre shows no teacher. */
    @Test
    public void deregisterTeacher() {
        String uid = "13900000046";
        login(uid);
        JsonObject t = teacher(uid, 1);
        // Gives the user the teacher role, so the test can check that deregistering removes it.
        server.store().role(uid, "教师", true);
        JsonObject course = course(uid, "tc46", "数学");
        TeacherCenterActivity c = center();
        click(c, R.id.ll_my_personal);
        // Peeks the intent before next() consumes it, so p's result can be routed back to c later.
        Intent open = shadowOf(c).peekNextStartedActivity();
        TeacherPersonalInfoActivity p = next(c, TeacherPersonalInfoActivity.class);
        await(() -> ReflectionHelpers.getField(p, "teacherApplyId") != null);
        click(p, R.id.rl_delete_teacher);  // the first commit keeps this row INVISIBLE; its listener is still set
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(d.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // The positive button starts disabled. Ten one-second idles let each countdown tick run
        // until it is enabled.
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(d.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertTrue(d.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        awaitToast("注销成功!");
        assertTrue(p.isFinishing());
        // Deregistering marks the application 2, takes the course down to "0" and removes every
        // UserRole row of the user.
        assertEquals("2", Store.s(t, "status"));
        assertEquals("0", Store.s(course, "bCourseStatus"));
        assertTrue(server.store().where("UserRole", "userId", uid).isEmpty());
        // Hands p's result to the centre, which then counts no active teacher and hides the
        // personal entry.
        shadowOf(c).receiveResult(open, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        await(() -> "0/1".equals(text(c, R.id.my_teacher_num)));
        assertEquals(View.INVISIBLE, c.findViewById(R.id.ll_my_personal).getVisibility());
    }

    /** J47: add a course (after a headcount over 200), edit its price, delete it, and take down one whose subject is no longer taught. */
    @Test
    public void manageOneToOneCourses() {
        String uid = "13900000047";
        login(uid);
        teacher(uid, 1);
        // The seeded course's subject is outside the teacher's P01/P02 subjects, which is what the
        // later take-down relies on.
        JsonObject old = course(uid, "tc47old", "美术");
        TMyCourseInfoActivity m = courses(center());
        RecyclerView rv = m.findViewById(R.id.rv_course_info);
        // The subjects field must be loaded before tapping, because it decides whether a course is
        // still within the teacher's subjects.
        await(() -> row(rv, 0) != null && ReflectionHelpers.getField(m, "subjects") != null);

        click(m, R.id.btn_add_course);
        // Keeps the add intent so a result can be handed back for it after the form finishes.
        Intent add = shadowOf(m).peekNextStartedActivity();
        TAddCourseActivity a = next(m, TAddCourseActivity.class);
        // The form is prefilled with the name from the seeded teacher row.
        await(() -> "李老师".equals(text(a, R.id.et_tec_name)));
        type(a, R.id.et_course_number, "300");
        click(a, R.id.btn_submit);
        // 300 is over the 200 limit the toast names.
        awaitToast("招生人数上限为200人");
        type(a, R.id.et_course_number, "30");
        click(a, R.id.et_begin);
        // Hour 8 and minute 0 on the two wheels give "08:00"; the end time below gives "10:30".
        wheels(8, 0);
        click(a, R.id.et_end);
        wheels(10, 30);
        type(a, R.id.et_course_hour, "2");
        type(a, R.id.tv_total_price, "200");
        type(a, R.id.et_course_illustrate, "一对一辅导");
        ((Spinner) a.findViewById(R.id.spinner2)).setSelection(1);
        ((Spinner) a.findViewById(R.id.spinner3)).setSelection(2);
        // Idles the main looper so the spinners' selection listeners run before submitting.
        shadowOf(Looper.getMainLooper()).idle();
        click(a, R.id.btn_submit);
        awaitToast("添加成功");
        // The new course is the teacher's only TeacherCourse row other than the seeded one.
        JsonObject c = server.store().filter("TeacherCourse", x -> Store.eq(x, "teacherApplyId", "t" + uid) && !x.equals(old)).get(0);
        // The price is the total typed in, and the address is the teacher's seeded address, not a
        // field of this form.
        assertEquals("数学 P02 星期三 08:00 10:30 200 广东省 深圳市 南山区 科技园", String.join(" ", Store.s(c, "bCourseSubject"), Store.s(c, "bCourseIds"),
                Store.s(c, "bCourseWeek"), Store.s(c, "bCourseBeginTime"), Store.s(c, "bCourseEndTime"), Store.s(c, "bCoursePrice"), Store.s(c, "bCourseAddress")));
        // Handing back even a cancelled result makes the list reload, after which the new course
        // shows as row 1.
        shadowOf(m).receiveResult(add, Activity.RESULT_CANCELED, null);
        await(() -> row(rv, 1) != null);

        assertTrue(row(rv, 1).performClick());
        Intent edit = shadowOf(m).peekNextStartedActivity();
        TEditCourseActivity e = next(m, TEditCourseActivity.class);
        await(() -> "200".equals(text(e, R.id.tv_total_price)));
        type(e, R.id.tv_total_price, "260");
        click(e, R.id.btn_submit);
        awaitToast("修改成功");
        assertEquals("260", Store.s(c, "bCoursePrice"));
        shadowOf(m).receiveResult(edit, Activity.RESULT_CANCELED, null);
        // The row shows the price with a yuan suffix, so 260 appears as "260元".
        await(() -> row(rv, 1) != null && "260元".equals(text(row(rv, 1), R.id.tv_course_price)));

        assertTrue(row(rv, 1).performClick());
        TEditCourseActivity d = next(m, TEditCourseActivity.class);
        await(() -> "260".equals(text(d, R.id.tv_total_price)));
        click(d, R.id.btn_delete);
        ok();  // 确定将会删除此课程的所有信息？
        awaitToast("删除成功！");
        // After the delete, only the seeded course is left for this teacher.
        assertEquals(1, server.store().where("TeacherCourse", "teacherApplyId", "t" + uid).size());

        View down = row(rv, 0).findViewById(R.id.btn_down_t_course);
        // The take-down button starts hidden and is shown only after tapping a course outside the
        // teacher's subjects.
        assertEquals(View.INVISIBLE, down.getVisibility());
        assertTrue(row(rv, 0).performClick());
        awaitToast("该课程已经不在您的任教范围之内，请重新添加其他课程！");
        assertEquals(View.VISIBLE, down.getVisibility());
        assertTrue(down.performClick());
        ok();  // 您确定要下架此课程吗？
        awaitToast("操作成功！");
        // Taking down sets bCourseStatus to "0", and the row's status text follows.
        assertEquals("0", Store.s(old, "bCourseStatus"));
        await(() -> "已下架".equals(text(row(rv, 0), R.id.tv_course_status)));
        assertTrue(row(rv, 0).findViewById(R.id.btn_down_t_course).performClick());
        // Tapping take-down again on a course already taken down is refused.
        awaitToast("不可重复操作!");
    }

    /** J48: two parents booked; the list shows both, the search narrows to one child, and the parent's number is dialled. */
    @Test
    public void seeBookingsAndCallParent() {
        String uid = "13900000048";
        login(uid);
        teacher(uid, 1);
        course(uid, "tc48", "数学");
        // Two status-1 orders of the same course by different parents give the enrolment count of
        // 2.
        order("T48a", "13900004801", "小明", "tc48", uid, 1);
        order("T48b", "13900004802", "小红", "tc48", uid, 1);
        TMyCourseInfoActivity m = courses(center());
        await(() -> "2".equals(text(m, R.id.tv_enroll_num)));
        // The bookings screen is opened with the application id that a request of its own brings in.
        await(() -> ReflectionHelpers.getField(m, "teacherApplyId") != null);
        // The bubble is visible because there are bookings.
        assertEquals(View.VISIBLE, m.findViewById(R.id.tv_message_bubble).getVisibility());
        click(m, R.id.ll_enroll_num);
        TCourseEnrollInfoActivity e = next(m, TCourseEnrollInfoActivity.class);
        RecyclerView rv = e.findViewById(R.id.rv_course_enroll_info);
        await(() -> row(rv, 1) != null);
        // The search matches child names: one name picks out one row.
        type(e, R.id.et_search, "小红");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        View r = row(rv, 0);
        assertEquals("家长13900004802", text(r, R.id.tv_parent_name));
        assertTrue(r.findViewById(R.id.tv_tel).performClick());
        // getNextStartedActivity consumes the dial intent, which carries a tel: URI of the
        // parent's number.
        Intent dial = shadowOf(e).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900004802", dial.getDataString());
        // A shared first character matches both children again.
        type(e, R.id.et_search, "小");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    /** J49: the teacher sees the refund of their own course only, and may not review it. */
    @Test
    public void viewOwnRefunds() {
        String uid = "13900000049";
        login(uid);
        teacher(uid, 1);
        // A second teacher with their own course and refunded order checks that the list is
        // filtered by teacher.
        teacher("13900000050", 1);
        course(uid, "tc49", "数学");
        course("13900000050", "tc50", "语文");
        order("T49", "13900004901", "小明", "tc49", uid, 2);
        order("T50", "13900005001", "小刚", "tc50", "13900000050", 2);
        for (String o : new String[]{"T49", "T50"}) {
            // One ReFund row per order, each linked to its order by orderId.
            server.store().table("ReFund").add(JsonParser.parseString("{refundId:'r" + o + "',orderId:'" + o + "',refundPrice:200,refundReason:'时间冲突'}").getAsJsonObject());
        }
        TeacherCenterActivity c = center();
        // The badge counts only this teacher's refund.
        await(() -> "1".equals(text(c, R.id.refund_num)));
        click(c, R.id.ll_refund);
        TRefundListActivity l = next(c, TRefundListActivity.class);
        RecyclerView rv = l.findViewById(R.id.rv_course_enroll_info);
        await(() -> row(rv, 0) != null);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("退款中...", text(row(rv, 0), R.id.tv_status));
        assertEquals("小明", text(row(rv, 0), R.id.tv_child_name));
        assertTrue(row(rv, 0).performClick());
        // Tapping a refund shows a no-permission toast and no review screen.
        awaitToast("暂无权限，请联系 13800000000 管理员进行审核!");
    }

    // ---- helpers ----

    private static TeacherCenterActivity center() {
        TeacherCenterActivity c = Robolectric.buildActivity(TeacherCenterActivity.class).setup().get();
        // Either count means the centre has finished loading, whether or not the user is an active
        // teacher.
        await(() -> "1/1".equals(text(c, R.id.my_teacher_num)) || "0/1".equals(text(c, R.id.my_teacher_num)));
        return c;
    }

    /** Teacher centre › 个人信息, loaded. */
    private static TeacherPersonalInfoActivity personal() {
        TeacherCenterActivity c = center();
        click(c, R.id.ll_my_personal);
        TeacherPersonalInfoActivity p = next(c, TeacherPersonalInfoActivity.class);
        // selectedIds stays "" until the teacher's subject ids load.
        await(() -> !"".equals(ReflectionHelpers.getField(p, "selectedIds")));
        return p;
    }

    private static TMyCourseInfoActivity courses(TeacherCenterActivity c) {
        click(c, R.id.ll_course_manager);
        return next(c, TMyCourseInfoActivity.class);
    }

    /** A listed one-to-one course of uid's teacher row. */
    private static JsonObject course(String uid, String id, String subject) {
        // Every seeded course uses subject id P02 and status '1' (listed), and is linked to the
        // teacher row by "t" plus uid.
        JsonObject c = JsonParser.parseString("{bCourseId:'" + id + "',bCourseSubject:'" + subject + "',bCourseIds:'P02',bCourseMember:'30',"
                + "bCourseEnrolledMember:'0',bCourseWeek:'星期一',bCourseBeginTime:'08:00',bCourseEndTime:'10:00',bCourseHour:'2',bCoursePrice:'200',"
                + "bCourseAddress:'深圳',bCourseIllustrate:'说明',bCourseStatus:'1',teacherApplyId:'t" + uid + "'}").getAsJsonObject();
        server.store().table("TeacherCourse").add(c);
        return c;
    }

    /** A parent (full name 家长+tel) with a child, and their order of the course with status. */
    private static void order(String id, String parent, String child, String course, String teacher, int status) {
        Store db = server.store();
        // The parent's full name is "家长" plus the phone number, which the bookings test reads
        // back.
        db.table("User").add(JsonParser.parseString("{userId:'" + parent + "',tel:'" + parent + "',fullName:'家长" + parent + "',status:1}").getAsJsonObject());
        db.table("Child").add(JsonParser.parseString("{childId:'c" + id + "',parentId:'" + parent + "',childName:'" + child + "'}").getAsJsonObject());
        // timeId holds the course id and teacherApplyId links to the teacher row. status becomes
        // orderStatus, where the tests use 1 for booked and 2 for refunding.
        db.table("Order").add(JsonParser.parseString("{orderId:'" + id + "',userId:'" + parent + "',childId:'c" + id + "',timeId:'" + course
                + "',teacherApplyId:'t" + teacher + "',orderStatus:" + status + ",orderPrice:'200',payType:1}").getAsJsonObject());
    }

    /** The latest dialog's positive button. */
    private static boolean ok() {
        // Idles first so a dialog posted by the last tap exists before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Turns the latest picker dialog's wheels to values and confirms. */
    private static void wheels(int... values) {
        List<NumberPicker> l = new ArrayList<>();
        // Collects the dialog's pickers depth-first, so values[i] goes to the i-th picker in
        // layout order. More values than pickers throws IndexOutOfBoundsException.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), l);
        for (int i = 0; i < values.length; i++) l.get(i).setValue(values[i]);
        ok();
    }

    private static void find(View v, List<NumberPicker> out) {
        // Recurses into every child of a ViewGroup; any other view is ignored.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), out);
    }

    private static void pickRegion() {
        ListView cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.jdcity_list);
        // Clicks position 0 of the same list view three times, once per region level the popup
        // steps through.
        for (int i = 0; i < 3; i++) cities.performItemClick(null, 0, 0);
    }

    /** Checks the boxes in SelectSubjectsActivity opened by tapping id, and hands its result back. */
    private static void subjects(Activity a, int id, int... boxes) {
        click(a, id);
        // Takes the pick intent the tap started and builds SelectSubjectsActivity with it, so the
        // screen sees the same extras.
        Intent pick = shadowOf(a).getNextStartedActivity();
        SelectSubjectsActivity s = Robolectric.buildActivity(SelectSubjectsActivity.class, pick).setup().get();
        for (int b : boxes) ((CheckBox) s.findViewById(b)).setChecked(true);
        click(s, R.id.btn_ok);
        // Hands the picker's result code and data back to the caller as if the user had returned.
        shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /** Hands the finished child's result back to the activity that started it. */
    private static void back(Activity parent, Activity child) {
        // The child's own intent is the request passed back, matching the intent that started it.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A teacher application of uid at organisation 1 with status, subjects P01 and P02 and one award image. */
    private static JsonObject teacher(String uid, int status) {
        // The application id is "t" plus uid, which course() and order() use. The seeded address
        // has the three region names before the detail, which the address test depends on.
        JsonObject t = JsonParser.parseString("{teacherApplyId:'t" + uid + "',userId:'" + uid + "',organId:'1',teacherName:'李老师',"
                + "teacherLicenceId:'L1',teacherNowAddress:'广东省 深圳市 南山区 科技园',teacherTel:'" + uid + "',teacherTeachWay:0,"
                + "teacherIntroduce:'简介',teacherSubject:'语文;数学',teacherApplyTime:'2020-01-01 00:00:00',reason:'资料不全',"
                + "teacherLicenceImageId:'lic0.jpg',teacherImageId:'head0.jpg',teacherRewardImageId:'award0001.jpg',status:" + status + "}").getAsJsonObject();
        server.store().table("TeacherInfo").add(t);
        // Links subjects P01 and P02 to the application, which the screens load into selectedIds.
        for (String id : new String[]{"P01", "P02"}) {
            server.store().table("TeacherInfoSubject").add(JsonParser.parseString("{teacherApplyId:'t" + uid + "',subjectId:'" + id + "'}").getAsJsonObject());
        }
        return t;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Plays the crop app: writes the picture where the crop intent asks and returns to a; gives the file name. */
    private static String crop(Activity a, Intent crop) throws Exception {
        // The crop intent's "output" extra is a file Uri, and the picture is written straight to
        // its path.
        File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        png(out);
        // Answers RESULT_OK with an empty intent, because the image is already on disk.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        return out.getName();
    }

    private static void png(File f) throws Exception {
        // Writes a 4×4 PNG with the JDK's ImageIO, which is available because Robolectric tests
        // run on the JVM.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
    }

    /** A user row on the server and the preferences LoginActivity stores for it. */
    private static void login(String uid) {
        server.store().table("User").add(JsonParser.parseString("{userId:'" + uid + "',tel:'" + uid
                + "',pwd:'123456',fullName:'张三',sex:'男',age:30,status:1}").getAsJsonObject());
        // Stores userId in the app preferences under the same key the app reads.
        ShareUtils.putProperty(RuntimeEnvironment.getApplication(), "userId", uid);
    }

    /** Builds the activity that from last started, with the intent it passed. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Consumes the next started intent of from, so two calls in a row get different intents.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static View row(RecyclerView rv, int pos) {
        // A detached RecyclerView has no size and binds no rows. Measuring with spec 0
        // (UNSPECIFIED) and laying out at 1000×2000 binds the visible holders. The method returns
        // null if the position is not bound yet, which the awaits treat as not ready.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? null : h.itemView;
    }

    /** Taps the image view, picks item ("相册") and answers the picker with a new file; returns the next started intent (or null). */
    private static Intent image(Activity a, int id, int item, String name) throws Exception {
        click(a, id);
        // The image view opens a chooser dialog, and item selects the entry to tap.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent pick = shadowOf(a).getNextStartedActivity();
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        png(f);
        // Answers the picker with a Uri to the new file in the app cache dir.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        shadowOf(Looper.getMainLooper()).idle();
        // Idles so the result is handled, then returns whatever the activity started next, such as
        // a crop intent, or null.
        return shadowOf(a).getNextStartedActivity();
    }
}
