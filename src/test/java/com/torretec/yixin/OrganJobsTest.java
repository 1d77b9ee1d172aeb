/*
 * Robolectric tests that drive the organisation owner's screens end to end, from applying for an
 * organisation through editing it, managing courses, activities and settlement, to refund records.
 * Each test seeds rows into `server.store()` through the helpers (`organ`, `course`, `teacher`,
 * `enrol`) and logs a user in through shared properties. It then builds a screen, follows each
 * activity the screen starts with `next`, and answers image requests with `image`. Finally it
 * checks views, toasts and the stored rows. The helpers share the main looper and the shadows'
 * queues of started activities and dialogs, so order matters: an intent must be started before
 * `next` takes it, and `confirm` and `pickTime` act on whichever dialog was shown last.
 */
package com.torretec.yixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.torretec.yixin.activity.ActiEnrollInfoActivity;
import com.torretec.yixin.activity.ActivityCenterActivity;
import com.torretec.yixin.activity.AccountListActivity;
import com.torretec.yixin.activity.AddAccountActivity;
import com.torretec.yixin.activity.AddActiActivity;
import com.torretec.yixin.activity.AddCourseActivity;
import com.torretec.yixin.activity.DataOrganDetailedActivity;
import com.torretec.yixin.activity.EditActiActivity;
import com.torretec.yixin.activity.AddOrganApplyActivity;
import com.torretec.yixin.activity.AddOtherTimeActivity;
import com.torretec.yixin.activity.CourseEnrollInfoActivity;
import com.torretec.yixin.activity.EditCourseActivity;
import com.torretec.yixin.activity.EditOrganInfoActivity;
import com.torretec.yixin.activity.MyCourseInfoActivity;
import com.torretec.yixin.activity.MyOrganInfoActivity;
import com.torretec.yixin.activity.edit.EditAddressActivity;
import com.torretec.yixin.activity.edit.EditIntroduceActivity;
import com.torretec.yixin.activity.edit.EditLicenceActivity;
import com.torretec.yixin.activity.OrganApplyInfoActivity;
import com.torretec.yixin.activity.OrganCenterActivity;
import com.torretec.yixin.activity.OrganEditActivity;
import com.torretec.yixin.activity.RefundListActivity;
import com.torretec.yixin.activity.TeacherNameListActivity;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.time.Duration;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J32–J41: running an organisation. */
public class OrganJobsTest extends AppTest {

    /**
     * Stores the user id and a fixed role name as shared properties, which the screens read as the
     * logged-in user; a later call overwrites both.
     */
    private static void login(String userId) {
        ShareUtils.putProperty(RuntimeEnvironment.getApplication(), "userId", userId);
        ShareUtils.putProperty(RuntimeEnvironment.getApplication(), "roleName", "普通用户");
    }

    /** Builds the screen the activity just started, with the intent it started it with. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) {
        // Peeks first so that a missing start fails with a clear message; the later
        // `getNextStartedActivity` removes that intent from the queue, so the next call sees the
        // following start.
        Intent i = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started", i);
        shadowOf(from).getNextStartedActivity();
        try {
            // Builds the activity class named in the intent's component and passes the same
            // intent, so the new screen gets the same extras; `setup()` runs it to the resumed
            // state. An intent without a component would fail here, so only explicit starts can be
            // followed.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the gallery (and the cropper) the screen opened with a small JPEG. */
    private static void image(Activity a) throws Exception {
        // If a chooser dialog is showing, its first item is clicked to pick the image source;
        // without a showing dialog the screen is assumed to have started its picker directly.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing()) {
            shadowOf(d).clickOnItem(0);
        }
        ShadowActivity s = shadowOf(a);
        // The queue is read again after each answer, so a request started while a result is
        // handled, such as a crop after a pick, is answered in the same call; the loop stops only
        // when no request is left.
        for (ShadowActivity.IntentForResult r; (r = s.getNextStartedActivityForResult()) != null; ) {
            // Requests with an explicit component target the app's own screens and are left
            // unanswered; only implicit ones such as the gallery or the cropper get an image.
            if (r.intent.getComponent() != null) continue;
            Uri out = r.intent.getParcelableExtra("output");
            // When the request names an "output" Uri, the JPEG is written to that path so the
            // screen finds it where it asked; otherwise a new temp file is used.
            File f = out != null ? new File(out.getPath()) : File.createTempFile("pick", ".jpg");
            f.getParentFile().mkdirs();
            // Writes an 8×8 RGB image as JPEG, so the screen receives a real, decodable image file
            // with a `file:` Uri as its result data.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
            s.receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        }
    }

    private static void pickItem(ListView l, String text) {
        // Waits until the list has at least one entry, since suggestion and region lists fill only
        // after an answer arrives.
        await(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Matches by substring of each item's `toString()`, so the first item containing the
            // text wins; no match throws an `AssertionError` naming the text.
            if (l.getAdapter().getItem(i).toString().contains(text)) {
                // The view argument is null, so the list's click listener must rely only on
                // position and id.
                l.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static void pickRegion(Activity a, String... names) {
        // Clicking the location field opens a popup; the latest popup of the application is taken
        // as that popup.
        click(a, R.id.et_location);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView l = p.getContentView().findViewById(R.id.jdcity_list);
        // The same list is reused level by level: each pick replaces its items with the next
        // level, so the names must go province, city, district, in that order.
        for (String n : names) pickItem(l, n);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by `ms` and runs every task that falls due, so posted
        // and delayed work such as countdowns and debounces can complete; `idle(0)` runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The row at pos of the list, once it shows. */
    private static View row(Activity a, int id, int pos) {
        RecyclerView rv = a.findViewById(id);
        // Each try scrolls to the position and lets layout run for 20 ms, because a `RecyclerView`
        // only has a holder for a row that is laid out; the wait ends once the row exists.
        await(() -> {
            rv.scrollToPosition(pos);
            idle(20);
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        // Returns the item view of that row, so callers can find and click its child views.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Logs in as user, who owns the approved organisation organId. */
    private static JsonObject organ(String user, String organId) {
        // The organisation row is added after login, and its status of 1 marks it as approved for
        // the screens that check it.
        login(user);
        JsonObject o = new JsonObject();
        o.addProperty("organId", organId);
        o.addProperty("userId", user);
        o.addProperty("organName", "启明教育");
        o.addProperty("organIntroduce", "少儿培训");
        o.addProperty("address", "广西壮族自治区 梧州市 万秀区 新兴二路88号");
        o.addProperty("licenceId", "123456789012345");
        // Two environment images joined by `;`, which the edit test expects to grow to three and
        // then lose the first.
        o.addProperty("organEnvironment", "1700000000001.jpg;1700000000002.jpg");
        o.addProperty("createTime", "2024-01-01 00:00:00");
        o.addProperty("status", 1);
        server.store().table("OrganInfo").add(o);
        return o;
    }

    /** A course of organId with one time slot id (a row of each table the app's add-course job fills). */
    private static JsonObject course(String organId, String id, String name, int subject) {
        // Writes one row each of Subject, Course and CourseTime, linked as subject "s"+id ← course
        // id ← slot "t"+id; for course "c381" the slot id is "tc381", which is the id `enrol` must
        // be given.
        JsonObject sub = new JsonObject(), c = new JsonObject(), t = new JsonObject();
        sub.addProperty("subjectId", "s" + id);
        // The subject name is copied from the TSubject row whose id equals `subject`, so the given
        // number must match a seeded subject.
        sub.addProperty("subjectName", Store.s(server.store().find("TSubject", "subjectId", "" + subject), "subjectName"));
        sub.addProperty("subjectStatus", subject);
        sub.addProperty("organId", organId);
        sub.addProperty("status", 1);
        c.addProperty("courseId", id);
        c.addProperty("subjectId", "s" + id);
        c.addProperty("courseName", name);
        c.addProperty("courseIntroduce", "小班教学");
        c.addProperty("courseLevel", 1);
        c.addProperty("status", 1);
        t.addProperty("timeId", "t" + id);
        t.addProperty("courseId", id);
        // The slot starts with no teacher; a test that needs one sets `teacherApplyId` on the
        // returned slot.
        t.addProperty("teacherApplyId", "");
        t.addProperty("timeWeek", "星期六");
        t.addProperty("timeCourseBegin", "09:00");
        t.addProperty("timeCourseEnd", "10:00");
        t.addProperty("courseNumber", 20);
        t.addProperty("courseEnrolledNumber", 0);
        t.addProperty("courseHour", "10");
        t.addProperty("coursePrice", "800");
        t.addProperty("courseRoom", "101");
        t.addProperty("courseImageId", "1700000000001.jpg");
        t.addProperty("isTop", 0);
        t.addProperty("status", 1);
        server.store().table("Subject").add(sub);
        server.store().table("Course").add(c);
        server.store().table("CourseTime").add(t);
        // Returns the slot row rather than the course, because most assertions read the slot's
        // fields.
        return t;
    }

    private static int count(Activity a, int id) {
        // The cast assumes the list uses a `BaseQuickAdapter`; −1 means no adapter is set yet,
        // which differs from an empty list (0), so `await` on a count never passes early.
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(id)).getAdapter();
        return ad == null ? -1 : ((BaseQuickAdapter<?, ?>) ad).getData().size();
    }

    /** Opens a row of the organisation centre once the centre knows the user's organisation. */
    private static <T extends Activity> T fromCentre(int row) {
        OrganCenterActivity c = Robolectric.buildActivity(OrganCenterActivity.class).setup().get();
        // "1/1" on the centre means it has loaded the user's one organisation; clicking a row
        // before that would act without an organisation id.
        await(() -> text(c, R.id.my_organ_num).equals("1/1"));
        click(c, row);
        return next(c);
    }

    /** Hands the child's result back to the screen that started it. */
    private static void back(Activity from, Activity child) {
        // Passes the child's original intent with its result code and data to the parent, standing
        // in for the framework delivering `onActivityResult`; the child must already have set its
        // result.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void confirm() {
        // `button1` is the dialog's positive button; the dialog used is the one shown most
        // recently, and `idle(0)` runs the work its click posts.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle(0);
    }

    /** Sets the hour wheel of the time picker the view opens and confirms it. */
    private static void pickTime(Activity a, int id, int hour) {
        click(a, id);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The first `NumberPicker` found in the dialog's views is taken as the hour wheel, and the
        // hour is set on it before confirming.
        NumberPicker h = wheel(d.getWindow().getDecorView());
        h.setValue(hour);
        confirm();
    }

    private static NumberPicker wheel(View v) {
        // Depth-first search: a view that is a picker is returned, otherwise each child is
        // searched in order and the first picker found wins; null when the tree holds none.
        if (v instanceof NumberPicker) return (NumberPicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker p = wheel(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }

    /** A parent (with a child) who paid for the time slot of organId. */
    private static void enrol(String organId, String timeId, String parent, String name, String child) {
        // Writes a User row with the phone number as both id and tel, a Child row with id
        // "k"+parent, and a paid Order linking them to the slot.
        JsonObject u = new JsonObject(), c = new JsonObject(), o = new JsonObject();
        u.addProperty("userId", parent);
        u.addProperty("tel", parent);
        u.addProperty("fullName", name);
        c.addProperty("childId", "k" + parent);
        c.addProperty("childName", child);
        c.addProperty("parentId", parent);
        // The order id is "2024" followed by the parent's number, e.g. parent 13700000386 gives
        // "202413700000386", the id the enrolment test later looks up to mark as refunded.
        o.addProperty("orderId", "2024" + parent);
        o.addProperty("userId", parent);
        o.addProperty("childId", "k" + parent);
        o.addProperty("organId", organId);
        o.addProperty("timeId", timeId);
        o.addProperty("orderPrice", "800");
        // Order status 1 is the paid state these tests seed; other tests change it to 2 or 3 to
        // show refund states.
        o.addProperty("orderStatus", 1);
        o.addProperty("enrollTime", "2024-03-01 10:00:00");
        server.store().table("User").add(u);
        server.store().table("Child").add(c);
        server.store().table("Order").add(o);
    }

    /** Picks the first teacher of the list tv_tec_name opens (a subject chosen on the screen clears the teacher). */
    private static void pickTeacher(Activity a) {
        // Lets pending work from earlier subject selection run first, because a subject chosen on
        // the screen clears the teacher and would otherwise undo this pick.
        idle(100);
        click(a, R.id.tv_tec_name);
        TeacherNameListActivity teachers = next(a);
        // Clicks the first teacher row of the list screen, then hands its result back so the
        // calling screen shows the chosen teacher.
        row(teachers, R.id.rv_teacher_list, 0).findViewById(R.id.rl_teacher_name).performClick();
        back(a, teachers);
    }

    private static JsonObject teacher(String organId, String id, String name, int subject) {
        // Writes the teacher application and its subject link; the user id is "1390000"+id, and
        // the subject name is copied from the TSubject row.
        JsonObject t = new JsonObject(), ts = new JsonObject();
        t.addProperty("teacherApplyId", id);
        t.addProperty("organId", organId);
        t.addProperty("userId", "1390000" + id);
        t.addProperty("teacherName", name);
        t.addProperty("teacherSubject", Store.s(server.store().find("TSubject", "subjectId", "" + subject), "subjectName"));
        t.addProperty("status", 1);
        ts.addProperty("teacherApplyId", id);
        ts.addProperty("subjectId", "" + subject);
        server.store().table("TeacherInfo").add(t);
        server.store().table("TeacherInfoSubject").add(ts);
        return t;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** J32: a user applies for an organisation (region, suggested address, licence, cover, logo); then edits the pending application. */
    @Test
    public void applyForOrganisationAndEditIt() throws Exception {
        // This user owns no organisation yet, so the apply list first shows its empty view.
        String user = "13900000321";
        login(user);
        OrganCenterActivity center = Robolectric.buildActivity(OrganCenterActivity.class).setup().get();
        click(center, R.id.ll_organ_apply);
        OrganApplyInfoActivity info = next(center);
        await(() -> info.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        click(info, R.id.btn_add_organ_apply);
        AddOrganApplyActivity add = next(info);

        // Tapping the detailed-address field before a region is chosen must be refused with a
        // toast asking for the region.
        click(add, R.id.et_detailed_location);
        awaitToast("请先选择地区");
        pickRegion(add, "广西壮族自治区", "梧州市", "万秀区");
        assertEquals("广西壮族自治区 梧州市 万秀区", text(add, R.id.et_location));
        // Typing into the detailed-address field fetches suggestions into `sug_list`; picking one
        // fills the organisation name from it.
        type(add, R.id.et_detailed_location, "教育");
        pickItem(add.findViewById(R.id.sug_list), "示例教育机构");
        assertEquals("示例教育机构", text(add, R.id.et_organ_name));
        // A licence number shorter than 15 digits must be refused on submit.
        type(add, R.id.et_licence, "12345");
        idle(1000);
        click(add, R.id.btn_submit);
        awaitToast("请输入15位办学许可证号!");
        type(add, R.id.et_licence, "123456789012345");
        idle(1000);
        type(add, R.id.et_organ_introduce, "少儿培训");
        // Cover and logo are each picked through `image`, so both uploads finish before the final
        // submit.
        click(add, R.id.organ_image);
        image(add);
        click(add, R.id.im_icon_organ);
        image(add);
        click(add, R.id.btn_submit);
        awaitToast("申请已提交，请等待管理员审核...");
        assertTrue(add.isFinishing());
        JsonObject o = server.store().find("OrganInfo", "userId", user);
        assertEquals("示例教育机构", Store.s(o, "organName"));
        // The address uid and the full address come from the picked suggestion, so the stored
        // address joins the region, the suggestion's street and its name.
        assertEquals("poi-wz-001", Store.s(o, "addressUid"));
        assertEquals("广西壮族自治区 梧州市 万秀区 新兴二路88号 示例教育机构", Store.s(o, "address"));
        // A new application is stored with status "0", which the apply list treats as pending.
        assertEquals("0", Store.s(o, "status"));
        // The logo upload is expected as a file named by `iconImageId` under `yixin-uploads` in
        // the temp directory.
        assertTrue(new File(System.getProperty("java.io.tmpdir"), "yixin-uploads/" + Store.s(o, "iconImageId")).isFile());


        // A fresh list screen is built so it loads the stored application; `row` waits for that
        // row before clicking add, so the one-application limit is checked against loaded data.
        OrganApplyInfoActivity again = Robolectric.buildActivity(OrganApplyInfoActivity.class).setup().get();
        row(again, R.id.rv_organ_apply, 0);
        click(again, R.id.btn_add_organ_apply);
        awaitToast("一个人最多可以提交一个申请！");
        row(again, R.id.rv_organ_apply, 0).performClick();
        OrganEditActivity edit = next(again);
        await(() -> text(edit, R.id.et_licence).length() == 15);
        // Clearing the name must make submit fail with the incomplete-information toast before a
        // valid edit goes through.
        type(edit, R.id.et_organ_name, "");
        click(edit, R.id.btn_submit);
        awaitToast("请填写完整信息");
        type(edit, R.id.et_organ_name, "梧州示例教育");
        click(edit, R.id.organ_image);
        image(edit);
        click(edit, R.id.btn_submit);
        await(edit::isFinishing);
        o = server.store().find("OrganInfo", "userId", user);
        assertEquals("梧州示例教育", Store.s(o, "organName"));
        // Editing must update the pending application in place; a second OrganInfo row for the
        // user would fail this count.
        assertEquals(1, server.store().where("OrganInfo", "userId", user).size());
    }

    /** J33: the owner sees the organisation and edits logo, cover, images, address, licence and introduction. */
    @Test
    public void editMyOrganisation() throws Exception {
        // `o` is the row in the store, so reading it after each step shows what the screens have
        // saved.
        JsonObject o = organ("13900000331", "o33");
        MyOrganInfoActivity my = fromCentre(R.id.ll_my_organ);
        await(() -> text(my, R.id.tv_organ_name).equals("启明教育"));
        assertEquals("123456789012345", text(my, R.id.tv_licence_id));
        click(my, R.id.tv_edit);
        EditOrganInfoActivity edit = next(my);

        click(edit, R.id.rl_iv_icon_organ);
        image(edit);
        // After an image is picked, a dialog must be confirmed before the screen saves it, so the
        // id field is checked only after `confirm`.
        confirm();
        await(() -> !Store.s(o, "iconImageId").isEmpty());
        click(edit, R.id.rl_cover_image);
        image(edit);
        confirm();
        await(() -> !Store.s(o, "coverImageId").isEmpty());
        click(edit, R.id.iv_add_reward_images);
        image(edit);
        // Two seeded images plus the new one make three `;`-separated ids.
        await(() -> Store.s(o, "organEnvironment").split(";").length == 3);
        // Deleting row 0 removes the first seeded image, so the remaining list must begin with the
        // second one.
        row(edit, R.id.rv_teacher_reward_images, 0).findViewById(R.id.cb_delete).performClick();
        confirm();
        await(() -> !Store.s(o, "organEnvironment").startsWith("1700000000001"));
        assertTrue(Store.s(o, "organEnvironment").startsWith("1700000000002.jpg;"));

        click(edit, R.id.rl_address);
        EditAddressActivity address = next(edit);
        // An empty detailed address must be refused before a suggestion is picked.
        type(address, R.id.et_detailed_location, "");
        click(address, R.id.btn_approve);
        // The edit screen's own answers may still bring a toast, so this asks for the message among all shown.
        await(() -> ShadowToast.showedToast("请填写详细地址!"));
        type(address, R.id.et_detailed_location, "西江");
        pickItem(address.findViewById(R.id.sug_list), "梧州启明教育培训中心");
        click(address, R.id.btn_approve);
        await(address::isFinishing);
        // The saved address keeps the organisation's region and appends the picked suggestion's
        // street and name, replacing the seeded street.
        assertEquals("广西壮族自治区 梧州市 万秀区 西江四路12号 梧州启明教育培训中心", Store.s(o, "address"));
        assertEquals("poi-wz-002", Store.s(o, "addressUid"));
        // Handing the address result back makes the edit screen show the new address without
        // reloading.
        back(edit, address);
        assertEquals(Store.s(o, "address"), text(edit, R.id.tv_address));

        click(edit, R.id.rl_licence_id);
        EditLicenceActivity licence = next(edit);
        // A licence of four digits is refused; only a 15-digit number is saved.
        type(licence, R.id.et_licence, "4501");
        click(licence, R.id.btn_approve);
        awaitToast("请填写15位办学许可证编号！");
        type(licence, R.id.et_licence, "450100000000001");
        click(licence, R.id.btn_approve);
        await(licence::isFinishing);
        assertEquals("450100000000001", Store.s(o, "licenceId"));

        click(edit, R.id.rl_organ_introduce);
        EditIntroduceActivity intro = next(edit);
        type(intro, R.id.et_organ_introduce, "美术与书法");
        click(intro, R.id.btn_approve);
        await(intro::isFinishing);
        assertEquals("美术与书法", Store.s(o, "organIntroduce"));
    }

    /** J34: the owner deregisters the organisation after the countdown; the profile closes and the centre hides its rows. */
    @Test
    public void deregisterMyOrganisation() {
        JsonObject o = organ("13900000341", "o34");
        MyOrganInfoActivity my = fromCentre(R.id.ll_my_organ);
        await(() -> text(my, R.id.tv_organ_name).equals("启明教育"));
        click(my, R.id.tv_edit);
        EditOrganInfoActivity edit = next(my);
        click(edit, R.id.rl_delete_organ);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button starts disabled, and 10 seconds of idle time let the countdown
        // enable it before `confirm` clicks it.
        assertTrue(!d.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        idle(10000);
        confirm();
        awaitToast("注销成功!");
        assertTrue(edit.isFinishing());
        // Deregistering sets the organisation's status to "2", which the centre no longer counts
        // as the user's organisation.
        assertEquals("2", Store.s(o, "status"));
        // Passing the edit screen's result to the profile makes the profile close as well.
        back(my, edit);
        assertTrue(my.isFinishing());
        OrganCenterActivity c = Robolectric.buildActivity(OrganCenterActivity.class).setup().get();
        // The centre now reports "0/1", and opening the profile row is refused with a toast.
        await(() -> text(c, R.id.my_organ_num).equals("0/1"));
        click(c, R.id.ll_my_organ);
        awaitToast("暂无权限，点击右上角图标申请！");
    }

    /** J35: the owner lists the courses, pins one to Home and unpins it, and searches them. */
    @Test
    public void manageCourses() {
        organ("13900000351", "o35");
        course("o35", "c351", "美术基础", 6);
        JsonObject t = course("o35", "c352", "书法入门", 9);
        // The course list must receive the organisation id in its intent, taken from what the
        // centre loaded.
        MyCourseInfoActivity m = fromCentre(R.id.ll_course_manager);
        assertEquals("o35", m.getIntent().getStringExtra("organId"));
        await(() -> text(m, R.id.tv_course_num).equals("2") && count(m, R.id.rv_course_info) == 2);
        // Before pinning, the second seeded course sits in row 1.
        assertEquals("书法入门", ((TextView) row(m, R.id.rv_course_info, 1).findViewById(R.id.tv_course_name)).getText().toString());
        row(m, R.id.rv_course_info, 1).findViewById(R.id.btn_top).performClick();
        // Pinning must set `isTop` to 1 on the slot, and the list then moves that course to row 0
        // with its button showing the unpin label.
        await(() -> Store.n(t, "isTop", 0) == 1);
        await(() -> ((TextView) row(m, R.id.rv_course_info, 0).findViewById(R.id.btn_top)).getText().toString().equals("取消置顶"));
        assertEquals("书法入门", ((TextView) row(m, R.id.rv_course_info, 0).findViewById(R.id.tv_course_name)).getText().toString());
        row(m, R.id.rv_course_info, 0).findViewById(R.id.btn_top).performClick();
        // Unpinning returns the first seeded course to row 0 and clears `isTop` on the slot.
        await(() -> ((TextView) row(m, R.id.rv_course_info, 0).findViewById(R.id.tv_course_name)).getText().toString().equals("美术基础"));
        assertEquals(0, Store.n(t, "isTop", 1));
        // A search term must narrow the list to the one matching course.
        type(m, R.id.et_search, "美术");
        await(() -> count(m, R.id.rv_course_info) == 1);
        assertEquals("美术基础", ((TextView) row(m, R.id.rv_course_info, 0).findViewById(R.id.tv_course_name)).getText().toString());
    }

    /** J36: the owner adds a course with subject, week, level, times, its teacher and two images. */
    @Test
    public void addCourse() throws Exception {
        organ("13900000361", "o36");
        teacher("o36", "ta361", "王老师", 6);
        MyCourseInfoActivity m = fromCentre(R.id.ll_course_manager);
        click(m, R.id.btn_add_course);
        AddCourseActivity add = next(m);
        Spinner subjects = add.findViewById(R.id.spinner2);
        // The subject spinner must load ten entries before a selection is made, otherwise
        // `setSelection(5)` would hit an empty adapter.
        await(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 10);
        subjects.setSelection(5);
        ((Spinner) add.findViewById(R.id.spinner3)).setSelection(5);
        // Lets the selections' handlers run before the times are picked and the teacher is chosen.
        idle(100);
        // Begin 9 and end 11 on the hour wheel become "09:00" and "11:00" in the saved slot.
        pickTime(add, R.id.et_begin, 9);
        pickTime(add, R.id.et_end, 11);
        type(add, R.id.et_course_name, "美术基础");
        type(add, R.id.et_course_hour, "10");
        type(add, R.id.et_course_number, "20");
        type(add, R.id.et_course_room, "101");
        type(add, R.id.et_course_introduce, "小班教学");
        type(add, R.id.tv_total_price, "800");
        // Chooses the only seeded teacher, "ta361", which the saved slot must name.
        pickTeacher(add);
        assertEquals("王老师", text(add, R.id.tv_tec_name));
        click(add, R.id.btn_submit);
        // Submitting with every field but no images must be refused.
        awaitToast("请填写完整信息！");
        for (int i = 1; i <= 2; i++) {
            click(add, R.id.iv_add_course_images);
            image(add);
            // `n` copies the loop counter because the lambda needs an effectively final value;
            // each round waits until the image list holds that many images before adding the next.
            int n = i;
            await(() -> count(add, R.id.rv_course_images) == n);
        }
        click(add, R.id.btn_submit);
        awaitToast("添加成功!");
        assertTrue(add.isFinishing());
        // The new course is found by name, and its subject and slot are found through the ids it
        // links to.
        JsonObject c = server.store().find("Course", "courseName", "美术基础");
        JsonObject sub = server.store().find("Subject", "subjectId", Store.s(c, "subjectId"));
        assertEquals("o36", Store.s(sub, "organId"));
        assertEquals("美术", Store.s(sub, "subjectName"));
        JsonObject t = server.store().find("CourseTime", "courseId", Store.s(c, "courseId"));
        assertEquals("ta361", Store.s(t, "teacherApplyId"));
        assertEquals("09:00", Store.s(t, "timeCourseBegin"));
        assertEquals("11:00", Store.s(t, "timeCourseEnd"));
        // Two images picked make two `;`-separated ids in the slot's image field.
        assertEquals(2, Store.s(t, "courseImageId").split(";").length);
    }

    /** J37: the owner sets a flash sale (a too-high price refused), cancels it, adds another slot (the same slot refused) and deletes a slot. */
    @Test
    public void editCourseTimeSlot() {
        organ("13900000371", "o37");
        teacher("o37", "ta371", "李老师", 2);
        JsonObject t = course("o37", "c371", "奥数提高", 2);
        // The seeded slot gets the teacher here, because `course` stores it without one.
        t.addProperty("teacherApplyId", "ta371");
        MyCourseInfoActivity m = fromCentre(R.id.ll_course_manager);
        row(m, R.id.rv_course_info, 0).findViewById(R.id.rl_course_item).performClick();
        // The intent is kept before `next` takes it, so two more edit screens can be built later
        // with the same extras.
        Intent i = shadowOf(m).peekNextStartedActivity();
        EditCourseActivity edit = next(m);
        await(() -> text(edit, R.id.et_course_name).equals("奥数提高") && text(edit, R.id.et_begin).equals("09:00"));
        idle(100);
        pickTeacher(edit);
        assertEquals("李老师", text(edit, R.id.tv_tec_name));
        // Opens the sale start picker and accepts its default value.
        click(edit, R.id.et_miao_begin_time);
        confirm();
        // 900 is above the slot's price of 800, so the sale price must be refused; 600 is
        // accepted.
        type(edit, R.id.tv_cheap_price, "900");
        click(edit, R.id.btn_submit);
        awaitToast("优惠价格不得超过总费用！");
        type(edit, R.id.tv_cheap_price, "600");
        click(edit, R.id.btn_submit);
        await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("600", Store.s(t, "cheapPrice"));
        assertTrue(Store.s(t, "miaoBeginTime").startsWith("2021-12-08"));

        // A second screen on the same slot loads the saved sale price, so cancelling the sale can
        // be checked.
        EditCourseActivity again = Robolectric.buildActivity(EditCourseActivity.class, i).setup().get();
        await(() -> text(again, R.id.tv_cheap_price).equals("600"));
        pickTeacher(again);
        click(again, R.id.btn_cancel_miao);
        awaitToast("已取消!");
        click(again, R.id.btn_submit);
        await(again::isFinishing);
        // Cancelling the sale and saving must clear both the sale start time and the sale price.
        assertTrue(Store.s(t, "miaoBeginTime").isEmpty() && Store.s(t, "cheapPrice").isEmpty());

        EditCourseActivity third = Robolectric.buildActivity(EditCourseActivity.class, i).setup().get();
        await(() -> text(third, R.id.et_begin).equals("09:00"));
        click(third, R.id.add_other_time);
        // The add-slot screen opens with the course's current begin time and name already filled.
        AddOtherTimeActivity other = next(third);
        await(() -> text(other, R.id.et_begin).equals("09:00") && text(other, R.id.et_course_name).equals("奥数提高"));
        idle(100);
        click(other, R.id.btn_submit);
        // Submitting the unchanged 09:00 slot must be refused as the same time period.
        awaitToast("不可以添加同一时间段！");
        pickTime(other, R.id.et_begin, 14);
        pickTime(other, R.id.et_end, 16);
        // The seat count is kept so it can be restored after an empty seat count has been refused.
        String seats = text(other, R.id.et_course_number);
        type(other, R.id.et_course_number, "");
        click(other, R.id.btn_submit);
        awaitToast("请输入招生人数");
        type(other, R.id.et_course_number, seats);
        click(other, R.id.btn_submit);
        await(other::isFinishing);
        // The new slot is written asynchronously, so the test waits until the course has two
        // slots.
        await(() -> server.store().where("CourseTime", "courseId", "c371").size() == 2);
        JsonObject added = server.store().find("CourseTime", "timeCourseBegin", "14:00");
        // The added slot copies the teacher and the week day of the slot it was added from.
        assertEquals("ta371", Store.s(added, "teacherApplyId"));
        assertEquals("星期六", Store.s(added, "timeWeek"));

        // `third` is still open after the add screen closed, so its delete acts on the original
        // slot, leaving one slot for the course.
        click(third, R.id.btn_delete);
        confirm();
        awaitToast("删除成功！");
        assertTrue(third.isFinishing());
        assertEquals(1, server.store().where("CourseTime", "courseId", "c371").size());
    }

    /** J38: the owner sees who enrolled, searches by child, and dials a parent. */
    @Test
    public void seeCourseEnrolments() {
        organ("13900000381", "o38");
        course("o38", "c381", "钢琴启蒙", 7);
        // Both parents are enrolled on slot "tc381", the slot `course` made for "c381", so the
        // course list counts two enrolments.
        enrol("o38", "tc381", "13700000381", "张家长", "张小明");
        enrol("o38", "tc381", "13700000382", "李家长", "李小红");
        MyCourseInfoActivity m = fromCentre(R.id.ll_course_manager);
        await(() -> text(m, R.id.tv_enroll_num).equals("2"));
        click(m, R.id.ll_enroll_num);
        CourseEnrollInfoActivity e = next(m);
        await(() -> count(e, R.id.rv_course_enroll_info) == 2);
        // Searching by a child's name must leave only that child's row.
        type(e, R.id.et_search, "李小红");
        await(() -> count(e, R.id.rv_course_enroll_info) == 1);
        View r = row(e, R.id.rv_course_enroll_info, 0);
        assertEquals("李家长", ((TextView) r.findViewById(R.id.tv_parent_name)).getText().toString());
        assertEquals("李小红", ((TextView) r.findViewById(R.id.tv_child_name)).getText().toString());
        r.findViewById(R.id.tv_tel).performClick();
        // Tapping the phone must start a dial intent with the parent's number as a `tel:` Uri.
        Intent dial = shadowOf(e).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000382", dial.getDataString());

        // Six enrolments, one refunded: the list pages on to all six.
        for (int n = 383; n <= 386; n++) enrol("o38", "tc381", "13700000" + n, "王家长", "王小" + n);
        // Marks the last of the four new orders as refunded.
        server.store().find("Order", "orderId", "202413700000386").addProperty("orderStatus", 3);
        type(e, R.id.et_search, "");
        // After the search is cleared, the first load is expected to show five rows.
        await(() -> count(e, R.id.rv_course_enroll_info) == 5);
        // Scrolling to position 5, the end of the loaded rows, makes the list load more; the wait
        // then idles until the sixth row has arrived.
        row(e, R.id.rv_course_enroll_info, 5);
        await(() -> {
            idle(100);
            return count(e, R.id.rv_course_enroll_info) == 6;
        });
    }

    /** J39: the owner publishes an activity (three kinds of images), edits it, is refused once approved, withdraws it and sees its enrolments. */
    @Test
    public void publishEditWithdrawActivity() throws Exception {
        String user = "13900000391";
        organ(user, "o39");
        // The owner has no activities yet, so the activity centre first shows its empty view.
        ActivityCenterActivity centre = fromCentre(R.id.ll_activity);
        await(() -> centre.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        click(centre, R.id.tv_add_activity);
        AddActiActivity add = next(centre);
        await(() -> text(add, R.id.et_organ_name).equals("启明教育"));
        // Saving an empty form must be refused.
        click(add, R.id.tv_save);
        awaitToast("请输入完整信息！");
        type(add, R.id.et_activity_tittle, "春季写生");
        type(add, R.id.et_activity_detailed, "公园写生");
        type(add, R.id.et_activity_number, "30");
        ((RadioButton) add.findViewById(R.id.radio1)).setChecked(true);
        type(add, R.id.et_activity_enroll_way, "电话报名");
        type(add, R.id.et_activity_slogan, "画春天");
        click(add, R.id.et_activity_end_time);
        // The first picker in the end-time dialog is the year wheel; moving it one year ahead puts
        // the end time in the future.
        NumberPicker year = wheel(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        year.setValue(year.getValue() + 1);
        confirm();
        assertTrue(text(add, R.id.et_activity_end_time).startsWith(String.valueOf(year.getValue())));
        // Cover once, first gallery twice and second gallery once, so `recyclerView1` holds two
        // images and `recyclerView2` one; the cover is not in either list.
        for (int id : new int[]{R.id.ll_add_cover, R.id.ll_add_pictures1, R.id.ll_add_pictures1, R.id.ll_add_pictures2}) {
            click(add, id);
            image(add);
            idle(100);
        }
        await(() -> count(add, R.id.recyclerView1) == 2 && count(add, R.id.recyclerView2) == 1);
        click(add, R.id.tv_save);
        awaitToast("添加成功，请等待审核...");
        assertTrue(add.isFinishing());
        // The saved activity must be pending (status "0") and hold the edited title, the two
        // first-gallery images and an uploaded cover file.
        JsonObject a = server.store().find("Activities", "userId", user);
        assertEquals("春季写生", Store.s(a, "activityTittle"));
        assertEquals("0", Store.s(a, "activityStatus"));
        assertEquals("10000", Store.s(a, "activityNumber"));
        assertEquals(2, Store.s(a, "activityAboutImages").split(";").length);
        assertTrue(new File(System.getProperty("java.io.tmpdir"), "yixin-uploads/" + Store.s(a, "activityCroveImage")).isFile());

        // Passing the add screen's result back makes the centre reload and show the new activity
        // in row 0.
        back(centre, add);
        row(centre, R.id.rv_activity, 0).findViewById(R.id.rl_activity_item).performClick();
        // The intent is kept so the approved case can be rebuilt with a changed "status" extra.
        Intent i = shadowOf(centre).peekNextStartedActivity();
        EditActiActivity edit = next(centre);
        // Waits for both the title and the address, so editing starts only after the screen has
        // loaded the activity.
        await(() -> text(edit, R.id.et_activity_tittle).equals("春季写生") && !text(edit, R.id.et_activity_address).isEmpty());
        type(edit, R.id.et_activity_tittle, "春季写生营");
        ((RadioButton) edit.findViewById(R.id.radio1)).setChecked(true);
        click(edit, R.id.btn_edit);
        awaitToast("修改成功");
        assertEquals("春季写生营", Store.s(a, "activityTittle"));

        // Marking the activity approved in the store and in the intent makes the next edit screen
        // refuse changes.
        a.addProperty("activityStatus", 1);
        i.putExtra("status", "1");
        EditActiActivity approved = Robolectric.buildActivity(EditActiActivity.class, i).setup().get();
        await(() -> text(approved, R.id.et_activity_tittle).equals("春季写生营"));
        click(approved, R.id.btn_edit);
        awaitToast("审核已通过不可修改!");
        click(approved, R.id.btn_delete_activity);
        confirm();
        awaitToast("撤销成功");
        // Withdrawing must set the activity's status to "2".
        assertEquals("2", Store.s(a, "activityStatus"));

        // The enrolment adds the parent's User row, so the activity enrolment list can show the
        // parent's phone; the empty slot id leaves the order off every course slot.
        enrol("o39", "", "13700000391", "王家长", "王小明");
        JsonObject e = new JsonObject();
        e.addProperty("enrollId", "e391");
        e.addProperty("activityId", Store.s(a, "activityId"));
        e.addProperty("userId", "13700000391");
        server.store().table("ActivityEnroll").add(e);
        click(centre, R.id.ll_enroll_info);
        ActiEnrollInfoActivity enrols = next(centre);
        View r = row(enrols, R.id.rv_acti_enroll_info, 0);
        r.findViewById(R.id.tv_tel).performClick();
        assertEquals("tel:13700000391", shadowOf(enrols).getNextStartedActivity().getDataString());
    }

    /** J40: the owner sees the finances and applies for settlement (refused except on the 15th; then refused while one is pending). */
    @Test
    public void financesAndSettlement() {
        String user = "13900000401";
        organ(user, "o40");
        // A User row for the owner supplies the tel that the new settlement account must carry.
        JsonObject u = new JsonObject();
        u.addProperty("userId", user);
        u.addProperty("tel", user);
        server.store().table("User").add(u);
        // An account already settled for 600 with status 1, which must be subtracted from what is
        // still owed.
        JsonObject settled = new JsonObject();
        settled.addProperty("accountId", "a400");
        settled.addProperty("organId", "o40");
        settled.addProperty("orderAwaitPrice", "600");
        settled.addProperty("applyTime", "2024-11-15 10:00:00");
        settled.addProperty("status", 1);
        server.store().table("OrganAccount").add(settled);
        teacher("o40", "ta401", "赵老师", 1);
        course("o40", "c401", "作文提高", 1);
        // Two paid orders of 800 make 1600 in all; minus the 600 already settled, 1000 is expected
        // to await settlement.
        enrol("o40", "tc401", "13700000401", "周家长", "周小雨");
        enrol("o40", "tc401", "13700000402", "吴家长", "吴小天");
        MyOrganInfoActivity my = fromCentre(R.id.ll_my_organ);
        await(() -> text(my, R.id.tv_await_price).equals("1000"));
        click(my, R.id.rl_02);
        DataOrganDetailedActivity d = next(my);
        assertEquals("o40", d.getIntent().getStringExtra("organId"));
        await(() -> text(d, R.id.tv_await_price).equals("1000"));
        assertEquals("1", text(d, R.id.tv_teacher_num));
        assertEquals("2", text(d, R.id.tv_order_num));
        assertEquals("1600", text(d, R.id.tv_all_price));
        // The chart's page URL is decoded so its data can be searched for the teacher and order
        // counts as JSON pairs.
        String chart = Uri.decode(shadowOf((WebView) d.findViewById(R.id.AAChartView)).getLastLoadedUrl());
        assertTrue(chart, chart.contains("[\"教师数\",1]") && chart.contains("[\"订单数\",2]"));
        click(d, R.id.btn_jiesuan);
        // On any day but the 15th the button is refused with no screen started, so the test calls
        // `judgeHave()` itself to continue past the date check.
        if (DateTimeUtil.getNowDay() != 15) {
            awaitToast("每月的15号为结算日！");
            assertNull(shadowOf(d).peekNextStartedActivity());
            d.judgeHave();
        }
        await(() -> shadowOf(d).peekNextStartedActivity() != null);
        // The check writes a draft account with status "-1", carrying the computed final price and
        // the owner's phone.
        JsonObject acc = server.store().find("OrganAccount", "status", "-1");
        assertEquals("-1", Store.s(acc, "status"));
        assertEquals("800.0", Store.s(acc, "finalPrice"));
        assertEquals(user, Store.s(acc, "tel"));
        AddAccountActivity add = next(d);
        // The settlement screen is started with the number of orders, two here.
        assertEquals(2, add.getIntent().getIntExtra("count", 0));
        await(() -> text(add, R.id.tv_await_price).equals("1000"));
        click(add, R.id.btn_submit);
        awaitToast("申请成功，请等待审核");
        // Submitting the draft moves its status to "0"; a later check is then refused because an
        // application is pending.
        assertEquals("0", Store.s(acc, "status"));
        d.judgeHave();
        awaitToast("您已有一个未处理的申请，请点击右上角查看");
        click(d, R.id.ll_apply_list);
        AccountListActivity list = next(d);
        // The account list shows both accounts, the settled one and the pending one.
        await(() -> count(list, R.id.rv_account_list) == 2);
    }

    /** J41: the owner sees the organisation's refund records and dials the parent; approving is the administrator's. */
    @Test
    public void refundRecords() {
        organ("13900000411", "o41");
        course("o41", "c411", "街舞入门", 8);
        enrol("o41", "tc411", "13700000411", "陈家长", "陈小乐");
        JsonObject o = server.store().find("Order", "userId", "13700000411");
        // Order status 2 together with a ReFund row makes the refund list show the order as a
        // refund in progress.
        o.addProperty("orderStatus", 2);
        JsonObject f = new JsonObject();
        f.addProperty("refundId", "r411");
        f.addProperty("orderId", Store.s(o, "orderId"));
        f.addProperty("refundPrice", "800");
        f.addProperty("refundReason", "时间冲突");
        server.store().table("ReFund").add(f);
        RefundListActivity r = fromCentre(R.id.ll_refund);
        View row = row(r, R.id.rv_course_enroll_info, 0);
        assertEquals("退款中...", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("陈家长", ((TextView) row.findViewById(R.id.tv_parent_name)).getText().toString());
        assertEquals("800", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        // Approving belongs to the administrator, so tapping the row only shows a toast with the
        // administrator's contact.
        row.findViewById(R.id.rl_refund_item).performClick();
        awaitToast("暂无权限，请联系 13800000000 管理员进行审核!");
        // Tapping the phone must dial the parent who asked for the refund.
        row.findViewById(R.id.tv_tel).performClick();
        assertEquals("tel:13700000411", shadowOf(r).getNextStartedActivity().getDataString());
    }
}
