/*
 * Robolectric tests for browsing courses, organisations, teachers and activities. seed() runs
 * before each test and writes rows for two cities into server.store() through put() and its
 * wrappers. Most tests start from located(), switch tabs with the bottom bar, read the data lists
 * of RecyclerView adapters, and build the next screen from the intent the last click started. The
 * helpers find fragments by class (tab, panes), lay lists out so rows exist (layout, cell), and
 * wait for particular requests and their answers (answered).
 */
package com.torretec.yixin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torretec.yixin.activity.CourseInfoActivity;
import com.torretec.yixin.activity.MainActivity;
import com.torretec.yixin.activity.MainActivityInfoActivity;
import com.torretec.yixin.activity.OrganHomeActivity;
import com.torretec.yixin.activity.PoiSearchActivity;
import com.torretec.yixin.activity.SelectCityActivity;
import com.torretec.yixin.activity.SelectCourseMiddleActivity;
import com.torretec.yixin.activity.SelectCoursePrimaryActivity;
import com.torretec.yixin.activity.TeacherCourseActivity;
import com.torretec.yixin.activity.TeacherIntroduceActivity;
import com.torretec.yixin.fragment.ActivityFragment;
import com.torretec.yixin.fragment.HomeFragment;
import com.torretec.yixin.fragment.OneToOneFragment;
import com.torretec.yixin.fragment.fragchilds.MiddleFragment;
import com.torretec.yixin.fragment.fragchilds.PrimaryFragment;
import com.torretec.yixin.fragment.fragchilds.SubjectOrganFragment;
import com.torretec.yixin.model.Activities;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.utils.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.Store;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J14–J20: browsing courses, organisations, teachers and activities. */
public class BrowseJobsTest extends AppTest {
    /**
     * Address prefixes whose second word is the city: 梧州市 for the located city and 广州市 for the
     * other one.
     */
    static final String WZ = "广西壮族自治区 梧州市 万秀区 新兴二路 ", GZ = "广东省 广州市 天河区 天河路 ";

    /** Rows as the app's own screens write them (organ application, course, teacher, activity). */
    @Before
    public void seed() {
        // Three organisations in 梧州 and one in 广州. Their addressUid values are what J16 matches
        // nearby places against.
        organ("o1", "13911110001", "梧州启明教育培训中心", WZ + "12号", "poi-wz-002");
        organ("o2", "13911110002", "梧州少儿美术培训学校", WZ + "36号", "poi-wz-003");
        organ("o3", "13911110003", "梧州星辰音乐艺术中心", WZ + "20号", "poi-wz-005");
        organ("o4", "13911110004", "广州智慧树教育中心", GZ + "200号", "poi-gz-001");
        // Arguments are subjectStatus, level, name and the top flag. c1 and c2 are pinned in 梧州,
        // c3 is not pinned, and c4 is pinned in 广州.
        course("c1", "o1", "数学", 2, 1, "小学奥数", 1);
        course("c2", "o1", "英语", 3, 2, "初中英语提高", 1);
        // Uses the timeId tc2, the same key that course("c2", …) gave c2's time row, adding a
        // seckill start and a cheaper price. This gives the second Home card its 秒杀 text and 600.
        put("CourseTime", "timeId", "timeId", "tc2", "miaoBeginTime", "2030-06-01 09:30", "cheapPrice", "600");
        course("c3", "o2", "美术", 6, 1, "少儿美术", 0);
        course("c4", "o4", "编程", 10, 1, "少儿编程", 1);
        teacher("ta1", "o1", "王老师", WZ + "1号", "数学;英语");
        teacher("ta2", "o2", "李老师", WZ + "2号", "美术");
        teacher("ta3", "o4", "张老师", GZ + "3号", "编程");
        // Two course cards for teacher ta1, one per subject. J19 expects both.
        put("TeacherCourse", "bCourseId", "bCourseId", "tc1", "bCourseSubject", "数学", "bCourseIds", "2", "bCourseStatus", "1", "teacherApplyId", "ta1");
        put("TeacherCourse", "bCourseId", "bCourseId", "tc2", "bCourseSubject", "英语", "bCourseIds", "3", "bCourseStatus", "1", "teacherApplyId", "ta1");
        // One published activity per city; the city comes from the organisation's address.
        activity("a1", "o1", "梧州亲子运动会", 30);
        activity("a2", "o4", "广州科技夏令营", 20);
    }

    /** J14: Home lists the located city's pinned courses; another city reloads Home and the other tabs. */
    @Test
    public void homeCoursesOfCity() {
        MainActivity a = located();
        Fragment home = tab(a, HomeFragment.class);
        TextView location = home.getView().findViewById(R.id.tv_location);
        ((SmartRefreshLayout) home.getView().findViewById(R.id.refreshLayout_home)).autoRefresh();
        await(() -> courses(home).equals(Arrays.asList("小学奥数", "初中英语提高")));
        RecyclerView grid = rv(home, R.id.rv_list);
        // The two courses sit at adapter positions 1 and 2, after a leading row. The first shows
        // c1's price of 800.
        assertEquals("800", ((TextView) cell(grid, 1, R.id.tv_course_price)).getText().toString());
        assertEquals("06-01 09:30 开始秒杀", ((TextView) cell(grid, 2, R.id.tv_miao)).getText().toString());
        assertEquals("600", ((TextView) cell(grid, 2, R.id.tv_course_price)).getText().toString());
        click(a, R.id.rl_bottom_activity);
        // Only the 梧州 activity is listed.
        await(() -> tab(a, ActivityFragment.class) != null && activities(tab(a, ActivityFragment.class)).equals(Arrays.asList("梧州亲子运动会")));
        click(a, R.id.rl_bottom_oneToOne);
        await(() -> tab(a, OneToOneFragment.class) != null && teachers(rv(tab(a, OneToOneFragment.class), R.id.rv_teacher)).size() == 2);
        click(a, R.id.rl_bottom_course_selection);
        // 梧州 has two level-1 subjects, 数学 and 美术.
        await(() -> tab(a, PrimaryFragment.class) != null && subjects(a) == 2);

        click(a, R.id.rl_bottom_home);
        home.getView().findViewById(R.id.ll_select_city).performClick();
        // The city picker is opened with the current city in its "location" extra.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals("梧州市", pick.getStringExtra("location"));
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        ListView list = city.findViewById(R.id.lv_city);
        // Row 2 of the city list is expected to be 广州市, as the later checks show.
        list.performItemClick(null, 2, 2);
        // Only the result code is handed back, with no data intent.
        shadowOf(a).receiveResult(pick, shadowOf(city).getResultCode(), null);
        // Home reloads to the one pinned 广州 course. The other tabs follow in the waits below.
        await(() -> courses(home).equals(Arrays.asList("少儿编程")));
        assertEquals("广州市", location.getText().toString());
        await(() -> activities(tab(a, ActivityFragment.class)).equals(Arrays.asList("广州科技夏令营")));
        await(() -> teachers(rv(tab(a, OneToOneFragment.class), R.id.rv_teacher)).equals(Arrays.asList("张老师")));
        // 广州 has one level-1 subject, 编程.
        await(() -> subjects(a) == 1);
    }

    /** J15: typing on Home filters the courses; a word nothing matches shows the empty view; clearing reloads all. */
    @Test
    public void homeSearch() {
        MainActivity a = located();
        Fragment home = tab(a, HomeFragment.class);
        TextView search = home.getView().findViewById(R.id.et_search);
        // Typing filters without a click; 奥数 matches only 小学奥数.
        search.setText("奥数");
        await(() -> courses(home).equals(Arrays.asList("小学奥数")));
        search.setText("钢琴");
        // With no match, the adapter still counts one item, the empty view, while its data list is
        // empty.
        await(() -> rv(home, R.id.rv_list).getAdapter().getItemCount() == 1 && courses(home).isEmpty());
        search.setText("");
        await(() -> courses(home).size() == 2);
    }

    /** J16: the places within 5 km whose uid is an organisation's addressUid are listed; a row opens that organisation. */
    @Test
    public void nearbyOrgans() {
        MainActivity a = located();
        tab(a, HomeFragment.class).getView().findViewById(R.id.ll_01).performClick();
        Intent poi = shadowOf(a).getNextStartedActivity();
        // The nearby search is opened with the located city.
        assertEquals("梧州市", poi.getStringExtra("city"));
        PoiSearchActivity p = Robolectric.buildActivity(PoiSearchActivity.class, poi).setup().get();
        RecyclerView list = p.findViewById(R.id.rv_organ_info);
        await(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter) list.getAdapter()).getData()) names.add(((PoiInfo) o).name);
        // Only o1 and o2 are listed: o3's uid is not among the returned places, and o4 is in
        // another city.
        assertEquals(Arrays.asList("梧州启明教育培训中心", "梧州少儿美术培训学校"), names);
        assertEquals("您所在位置5公里内", ((TextView) p.findViewById(R.id.tv_city)).getText().toString());
        // Row 1 is o2, and its organId travels in the extra.
        clickRow(list, 1, R.id.rl_poi_search_item);
        Intent organ = shadowOf(p).getNextStartedActivity();
        assertEquals(OrganHomeActivity.class.getName(), organ.getComponent().getClassName());
        assertEquals("o2", organ.getStringExtra("organId"));
    }

    /** J17: an organisation's home page shows its details and environment images; the licence query has no browser here. */
    @Test
    public void organHome() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrganHomeActivity.class).putExtra("organId", "o1");
        OrganHomeActivity o = Robolectric.buildActivity(OrganHomeActivity.class, i).setup().get();
        TextView name = o.findViewById(R.id.tv_organ_name);
        await(() -> "梧州启明教育培训中心".equals(name.getText().toString()));
        assertEquals(WZ + "12号", text(o, R.id.tv_address));
        assertEquals("13911110001", text(o, R.id.tv_tel));
        // organ() builds the manager's name from characters 2–3 of the organisation name: 启明 plus
        // 校长.
        assertEquals("启明校长", text(o, R.id.tv_organ_user_name));
        assertEquals("Lo1", text(o, R.id.tv_licence_id));
        RecyclerView env = o.findViewById(R.id.rv_teacher_reward_images);
        // organEnvironment is split on ';' into the two image names.
        assertEquals(Arrays.asList("env_0001.jpg", "env_0002.jpg"), ((BaseQuickAdapter) env.getAdapter()).getData());
        clickRow(env, 1, R.id.main_gridView_item_photo);
        // Tapping an environment image opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(o, R.id.iv_scan_id);
        awaitToast("查询系统暂时关闭!");
    }

    /** J18: course selection by level, subject (each level's panes in its own page, one at a time) and organisation down to the course's details with its time slot. */
    @Test
    public void courseSelection() {
        MainActivity a = located();
        click(a, R.id.rl_bottom_course_selection);
        await(() -> tab(a, PrimaryFragment.class) != null && tab(a, MiddleFragment.class) != null);
        await(() -> subjects(a) == 2);
        RecyclerView subjects = tab(a, PrimaryFragment.class).getView().findViewById(R.id.rv_subject);
        RecyclerView middle = tab(a, MiddleFragment.class).getView().findViewById(R.id.rv_subject2);
        // The middle level has one subject, 英语 from c2.
        await(() -> middle.getAdapter() != null && middle.getAdapter().getItemCount() == 1);
        await(() -> organs(a, MiddleFragment.class).contains("梧州启明教育培训中心"));
        // The first primary subject, 数学, is offered only by o1.
        await(() -> organs(a, PrimaryFragment.class).equals(Arrays.asList("梧州启明教育培训中心")));
        // Row 1 is 美术, offered only by o2.
        clickRow(subjects, 1, R.id.rl_subject);
        await(() -> organs(a, PrimaryFragment.class).equals(Arrays.asList("梧州少儿美术培训学校")));
        // The first pane of the primary page, the one now filtered to 美术, is clicked.
        clickRow(rv(panes(a, PrimaryFragment.class).get(0), R.id.rv_organ), 0, R.id.rl_organ);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectCoursePrimaryActivity.class.getName(), i.getComponent().getClassName());
        SelectCoursePrimaryActivity s = Robolectric.buildActivity(SelectCoursePrimaryActivity.class, i).setup().get();
        RecyclerView grid = s.findViewById(R.id.rv_organ);
        await(() -> ((BaseQuickAdapter) grid.getAdapter()).getData().size() == 1);
        // Grid items are maps keyed by field name.
        assertEquals("少儿美术", ((Map) ((BaseQuickAdapter) grid.getAdapter()).getData().get(0)).get("courseName"));
        clickRow(grid, 0, R.id.rl_grade_course_item);
        // This start is read from the application's queue, not from the activity's.
        i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("c3", i.getStringExtra("courseId"));
        assertEquals("13911110002", i.getStringExtra("organUserId"));
        CourseInfoActivity c = Robolectric.buildActivity(CourseInfoActivity.class, i).setup().get();
        await(() -> "梧州少儿美术培训学校".equals(text(c, R.id.tv_organ_name)));
        assertEquals("少儿美术", text(c, R.id.tv_title));
        assertEquals("美术", text(c, R.id.tv_subject_name));
        // Level 1 is shown as 基础班.
        assertEquals("基础班", text(c, R.id.tv_level));
        RecyclerView slots = c.findViewById(R.id.rv_course_time);
        assertEquals(1, slots.getAdapter().getItemCount());
        // Slot text comes from the time row course() writes: 周六, 9:00–11:00, 10 hours.
        assertEquals("9:00-11:00", ((TextView) cell(slots, 0, R.id.tv_begin_end_time)).getText().toString());
        assertEquals("(周六-10课时)", ((TextView) cell(slots, 0, R.id.tv_grade_week)).getText().toString());

        // Rotated: the level pages and their panes come back with their filters.
        ActivityController<MainActivity> r = Robolectric.buildActivity(MainActivity.class).setup();
        // A second MainActivity is set up so that its rebuild does not disturb the first one.
        click(r.get(), R.id.rl_bottom_course_selection);
        await(() -> tab(r.get(), MiddleFragment.class) != null && organs(r.get(), PrimaryFragment.class).contains("梧州启明教育培训中心"));
        // recreate() rebuilds the activity as a configuration change would.
        r.recreate();
        await(() -> organs(r.get(), PrimaryFragment.class).contains("梧州启明教育培训中心")
                && organs(r.get(), MiddleFragment.class).contains("梧州启明教育培训中心"));
    }

    /** J19: the city's one-to-one teachers, a search, a teacher's page with subject cards, and the teacher's introduction. */
    @Test
    public void oneToOneTeachers() {
        MainActivity a = located();
        tab(a, HomeFragment.class).getView().findViewById(R.id.ll_03).performClick();
        await(() -> tab(a, OneToOneFragment.class) != null && rv(tab(a, OneToOneFragment.class), R.id.rv_teacher).getAdapter() != null);
        Fragment f = tab(a, OneToOneFragment.class);
        RecyclerView list = rv(f, R.id.rv_teacher);
        // The two 梧州 teachers, in seed order.
        await(() -> teachers(list).equals(Arrays.asList("王老师", "李老师")));
        TextView search = f.getView().findViewById(R.id.et_search);
        // 美术 matches 李老师's subject.
        search.setText("美术");
        await(() -> teachers(list).equals(Arrays.asList("李老师")));
        search.setText("钢琴");
        // The same empty-view rule as the Home search applies.
        await(() -> list.getAdapter().getItemCount() == 1 && teachers(list).isEmpty());
        search.setText("");
        await(() -> teachers(list).size() == 2);
        clickRow(list, 0, R.id.rl_teacher_item);
        Intent i = shadowOf(a).getNextStartedActivity();
        // The teacher's organisation name travels in the extra.
        assertEquals("梧州启明教育培训中心", i.getStringExtra("organName"));
        TeacherCourseActivity t = Robolectric.buildActivity(TeacherCourseActivity.class, i).setup().get();
        // The stored 数学;英语 is shown joined with 、.
        await(() -> "数学、英语".equals(text(t, R.id.tv_teacher_subject)));
        assertEquals("王老师", text(t, R.id.tv_teacher_name));
        assertEquals("梧州启明教育培训中心", text(t, R.id.tv_organ_name));
        RecyclerView cards = t.findViewById(R.id.rv_teacher_course_list);
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        // The header row on the teacher page opens the introduction.
        click(t, R.id.rl_teacher_item);
        i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TeacherIntroduceActivity n = Robolectric.buildActivity(TeacherIntroduceActivity.class, i).setup().get();
        await(() -> "梧州启明教育培训中心".equals(text(n, R.id.tv_teacher_organ)));
        assertEquals("数学、英语", text(n, R.id.tv_teacher_subject));
        // teacherRewardImageId holds two names separated by ';'.
        assertEquals(2, ((RecyclerView) n.findViewById(R.id.rv_teacher_reward_images)).getAdapter().getItemCount());
    }

    /** J20: the Activity tab lists the city's published activities; enrolling is refused without a child, then recorded. */
    @Test
    public void activityEnroll() throws InterruptedException {
        String parent = "13922220001";
        // A parent with a full profile but no child row.
        put("User", "userId", "userId", parent, "tel", parent, "pwd", "123456", "fullName", "陈家长", "sex", "男", "age", 35,
                "registerTime", "2021-01-01 00:00:00", "status", 1);
        ShareUtils.putProperty(RuntimeEnvironment.getApplication(), "userId", parent);
        MainActivity a = located();
        // Waits until MainActivity has stored finishChildInfo as false for this parent.
        await(() -> !ShareUtils.getBoolean(a, "finishChildInfo", true));
        click(a, R.id.rl_bottom_activity);
        await(() -> tab(a, ActivityFragment.class) != null && activities(tab(a, ActivityFragment.class)).equals(Arrays.asList("梧州亲子运动会")));
        clickRow(rv(tab(a, ActivityFragment.class), R.id.rv_activity), 0, R.id.rl_activity_item);
        Intent i = shadowOf(a).getNextStartedActivity();
        MainActivityInfoActivity m = Robolectric.buildActivity(MainActivityInfoActivity.class, i).setup().get();
        await(() -> "梧州亲子运动会".equals(text(m, R.id.et_activity_tittle)));
        click(m, R.id.btn_enroll_activity);
        awaitToast("请完善个人信息与孩子信息！");

        // After the child row is added, a new MainActivity must run again to set the flag to true.
        put("Child", "childId", "childId", "ch1", "parentId", parent, "childName", "陈小明", "childAge", 8, "childGrade", 2,
                "childSex", "男", "childEnrollTime", "2021-01-01 00:00:00", "status", 1);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShareUtils.getBoolean(again, "finishChildInfo", false));
        // The same intent is reused, so each page opens on activity a1.
        MainActivityInfoActivity m2 = Robolectric.buildActivity(MainActivityInfoActivity.class, i).setup().get();
        // The enrolled count goes from 0 to 1 after confirming.
        await(() -> "0".equals(text(m2, R.id.tv_enrolled_number)));
        click(m2, R.id.btn_enroll_activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("报名成功");
        await(() -> "1".equals(text(m2, R.id.tv_enrolled_number)));
        assertEquals("已报名", text(m2, R.id.btn_enroll_activity));
        // Exactly one enrolment row for this parent and activity, so confirming once does not
        // record twice.
        assertEquals(1, server.store().filter("ActivityEnroll", e -> Store.eq(e, "userId", parent) && Store.eq(e, "activityId", "a1")).size());

        // Withdrawn meanwhile: the page opens empty.
        server.store().remove("Activities", "activityId", "a1");
        // Remembers the log size, so answered() counts only requests made by the new page.
        int sent = server.requests.size();
        MainActivityInfoActivity m3 = Robolectric.buildActivity(MainActivityInfoActivity.class, i).setup().get();
        answered(sent, "/actiApp/findByActivityId", 1);
        // The title stays empty when the activity no longer exists.
        assertEquals("", text(m3, R.id.et_activity_tittle));
    }

    /** J18 rule: a level's course grid pages on to the organisation's count (6, then the rest). */
    @Test
    public void middleCoursesPage() throws InterruptedException {
        // An organisation in a third city, so it is untouched by the seed data.
        organ("o5", "13911110005", "南宁博学教育培训中心", "广西壮族自治区 南宁市 青秀区 民族大道 100号", "poi-nn-001");
        // Eight middle-level 英语 courses: a first page of 6 leaves 2 for the next page.
        for (int n = 1; n <= 8; n++) course("m" + n, "o5", "英语", 3, 2, "英语提高" + n, 0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectCourseMiddleActivity.class)
                .putExtra("subjectStatus", 3).putExtra("organUserId", "13911110005").putExtra("levelStatus", "middle");
        // Remembers the log size, so the two loads below are counted from here.
        int sent = server.requests.size();
        SelectCourseMiddleActivity s = Robolectric.buildActivity(SelectCourseMiddleActivity.class, i).setup().get();
        RecyclerView grid = s.findViewById(R.id.rv_organ);
        // The first page loads twice, once more after the count; paging starts after both.
        answered(sent, "/subjectApp/findByUserIdAndStatus", 2);
        await(() -> ((BaseQuickAdapter) grid.getAdapter()).getData().size() == 6);
        // Each round lays the grid out and advances 1 s, so scrolling to the end can load the next
        // page, until all 8 are present.
        await(() -> {
            layout(grid);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ((BaseQuickAdapter) grid.getAdapter()).getData().size() == 8;
        });
    }

    // ---- helpers ----

    /** Waits until the app has sent n requests to path since the server's log held since entries, then lets their answers arrive. */
    static void answered(int since, String path, int n) throws InterruptedException {
        // Counts new requests whose text starts with path. Then 25 rounds of a 20 ms sleep plus
        // idle, about 0.5 s, let answers from other threads be posted and run.
        await(() -> server.requests.subList(since, server.requests.size()).stream().filter(q -> q.startsWith(path)).count() >= n);
        for (int k = 0; k < 25; k++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** MainActivity once the location stand-in's city is shown and Home's first load is in. */
    static MainActivity located() {
        // Location and storage permissions are granted before MainActivity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION,
                READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView location = tab(a, HomeFragment.class).getView().findViewById(R.id.tv_location);
        // Waits for both the city name and a non-empty course list before returning.
        await(() -> "梧州市".equals(location.getText().toString()) && !courses(tab(a, HomeFragment.class)).isEmpty());
        return a;
    }

    /** The shown organisation list of the primary level's chosen subject. */
    /** The organisation panes showing inside the level page's own view. */
    static List<Fragment> panes(MainActivity a, Class<? extends Fragment> page) {
        // A pane counts only if the page's root view is among its view's ancestors. This separates
        // the primary page's panes from the middle page's, which share a fragment manager.
        View root = tab(a, page).getView();
        List<Fragment> l = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Hidden panes and panes without a view are skipped, so only the pane in use is read.
            if (!(f instanceof SubjectOrganFragment) || f.isHidden() || f.getView() == null) continue;
            for (Object v = f.getView(); v instanceof View; v = ((View) v).getParent()) {
                if (v == root) l.add(f);
            }
        }
        return l;
    }

    /** The organisations of every pane showing in the page. */
    static List<String> organs(MainActivity a, Class<? extends Fragment> page) {
        List<String> l = new ArrayList<>();
        for (Fragment f : panes(a, page)) {
            // A pane whose list has no adapter yet contributes nothing rather than failing.
            if (rv(f, R.id.rv_organ).getAdapter() == null) continue;
            for (Object o : ((BaseQuickAdapter) rv(f, R.id.rv_organ).getAdapter()).getData()) l.add(((OrganInfo) o).getOrganName());
        }
        return l;
    }

    static int subjects(MainActivity a) {
        RecyclerView rv = tab(a, PrimaryFragment.class).getView().findViewById(R.id.rv_subject);
        // Returns 0 until the subject list has an adapter, so waits can poll it early.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static List<String> teachers(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter) rv.getAdapter()).getData()) l.add(((TeacherInfo) o).getTeacherName());
        return l;
    }

    static Fragment tab(MainActivity a, Class<? extends Fragment> c) {
        // Searches the top-level fragments and one level of their children only. It returns null
        // if none matches, which is why the waits test for null first.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return f;
            for (Fragment g : f.getChildFragmentManager().getFragments()) if (c.isInstance(g)) return g;
        }
        return null;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays the list out and taps view id in the row at adapter position pos. */
    static void clickRow(RecyclerView rv, int pos, int id) {
        cell(rv, pos, id).performClick();
    }

    static View cell(RecyclerView rv, int pos, int id) {
        // Scrolls, then lays out at a fixed size, so the holder at pos exists. The row view itself
        // is returned when its id is the one asked for.
        rv.scrollToPosition(pos);
        layout(rv);
        View v = rv.findViewHolderForAdapterPosition(pos).itemView;
        return v.getId() == id ? v : v.findViewById(id);
    }

    static void layout(RecyclerView rv) {
        // A fixed 1080×4000 px measure and layout binds the rows that fit in that height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
    }

    static RecyclerView rv(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    static List<String> courses(Fragment home) {
        List<String> l = new ArrayList<>();
        // Home rows are maps; courseName is read with toString().
        for (Object m : ((BaseQuickAdapter) rv(home, R.id.rv_list).getAdapter()).getData()) l.add(((Map) m).get("courseName").toString());
        return l;
    }

    static List<String> activities(Fragment f) {
        List<String> l = new ArrayList<>();
        for (Object m : ((BaseQuickAdapter) rv(f, R.id.rv_activity).getAdapter()).getData()) l.add(((Activities) m).getActivityTittle());
        return l;
    }

    /**
     * kv alternates key and value. Number values are stored as numbers and all other values are
     * cast to String. id names the key field handed to the store's put.
     */
    static JsonObject put(String table, String id, Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], (String) kv[i + 1]);
        }
        return server.store().put(table, id, o);
    }

    static void organ(String id, String userId, String name, String address, String uid) {
        // The manager's name is characters 2–3 of the organisation name plus 校长; for example,
        // 梧州启明教育培训中心 gives 启明校长.
        put("User", "userId", "userId", userId, "tel", userId, "pwd", "123456", "fullName", name.substring(2, 4) + "校长",
                "sex", "女", "age", 40, "registerTime", "2021-01-01 00:00:00", "status", 1);
        put("OrganInfo", "organId", "organId", id, "userId", userId, "organName", name, "organIntroduce", name + "简介",
                "address", address, "addressUid", uid, "licenceId", "L" + id, "coverImageId", "cover_0001.jpg", "iconImageId", "icon_0001.jpg",
                "organEnvironment", "env_0001.jpg;env_0002.jpg", "createTime", "2021-01-01 00:00:00", "reason", "同意", "status", 1);
    }

    static void course(String id, String organ, String subject, int subjectStatus, int level, String name, int top) {
        // Each course gets its own subject row, "s" plus its id. o5's eight courses therefore
        // create eight 英语 subject rows.
        put("Subject", "subjectId", "subjectId", "s" + id, "status", 1, "subjectName", subject, "organId", organ, "subjectStatus", subjectStatus);
        put("Course", "courseId", "courseId", id, "courseName", name, "courseIntroduce", name + "介绍", "createTime", "2021-01-01 00:00:00",
                "subjectId", "s" + id, "status", 1, "courseLevel", level);
        // Each course gets one time row, "t" plus its id: 周六 9:00–11:00, 10 hours, price 800, with
        // isTop set from top.
        put("CourseTime", "timeId", "timeId", "t" + id, "timeWeek", "周六", "timeCourseBegin", "9:00", "timeCourseEnd", "11:00",
                "courseEnrolledNumber", 0, "courseNumber", 20, "courseId", id, "courseHour", "10", "coursePrice", "800",
                "isTop", top, "teacherApplyId", "", "courseImageId", "course_" + id + ".jpg", "status", 1, "courseRoom", "301");
    }

    static void teacher(String id, String organ, String name, String address, String subjects) {
        // The phone number is 1390000 followed by the id, for example 1390000ta1.
        put("TeacherInfo", "teacherApplyId", "teacherApplyId", id, "teacherName", name, "teacherLicenceId", "T" + id,
                "teacherNowAddress", address, "teacherTel", "1390000" + id, "teacherTeachWay", 1, "teacherIntroduce", name + "简介",
                "teacherSubject", subjects, "teacherApplyTime", "2021-01-01 00:00:00", "organId", organ, "userId", "u" + id, "status", 1,
                "teacherLicenceImageId", "licence_0001.jpg", "teacherImageId", "head_0001.jpg", "teacherRewardImageId", "award_0001.jpg;award_0002.jpg");
    }

    static void activity(String id, String organ, String title, int number) {
        // Copies the address, name and userId from the organisation row, so organ() must run first
        // for the same id. The activity's city follows the organisation's address.
        JsonObject o = server.store().find("OrganInfo", "organId", organ);
        put("Activities", "activityId", "activityId", id, "activityTittle", title, "activityEndTime", "2099-12-31 00:00:00",
                "activityCreateAddress", Store.s(o, "address"), "activityCroveImage", "cover_0001.jpg", "activityDetailed", title + "详情",
                "activityEnrolledNumber", 0, "activityNumber", number, "activityAboutImages", "acti_0001.jpg;acti_0002.jpg", "activityEnrollWay", "线上报名",
                "organName", Store.s(o, "organName"), "activitySlogan", "快乐成长", "activityOrganIntroduce", "机构介绍",
                "organAboutImages", "organ_0001.jpg", "userId", Store.s(o, "userId"), "activityStatus", 1, "organId", organ, "reason", "同意");
    }
}
