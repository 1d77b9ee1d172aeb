/*
 * Shows a course with its subject, level, introduction, images and time slots, and lets the user
 * enroll in a slot. initData loads the subject, then calls initOrgan and initAdapter from its
 * success handler, so organId and times are set before they are read there. initOrgan is
 * asynchronous and can overwrite organUserId after the slot list is built. Enrolling opens the
 * order screen for a result, and a return with request code 1037 reloads the page to refresh
 * enrolled counts.
 */
package com.torretec.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.image.imageviewer.ImageViewer;
import com.king.image.imageviewer.loader.GlideImageLoader;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.CourseImageAdapter;
import com.torretec.yixin.adapter.CourseInfoAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.CourseTime;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.model.Subject;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程详情：课程介绍、图片和各时间段，报名进入OrderInfoActivity
 */
public class CourseInfoActivity extends BaseActivity {

    /**
     * organUserId starts from the intent extra and is replaced by the organ lookup; organId is
     * only known once initData succeeds.
     */
    private String courseId, organId, organUserId;
    private List<CourseTime> times;
    /**
     * Resource strings from R.array.returnId; the entry at index 36 is parsed into the enroll
     * request code.
     */
    private String[] array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_course_info);
        array = getResources().getStringArray(R.array.returnId);
        courseId = getIntent().getExtras().getString("courseId");
        organUserId = getIntent().getExtras().getString("organUserId");
        ((RecyclerView) findViewById(R.id.rv_course_image)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ((RecyclerView) findViewById(R.id.rv_course_time)).setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.ll_fanHui).setOnClickListener(v -> finish());
        // Tapping this before initData succeeds passes a null organId.
        findViewById(R.id.btn_come_organ_main).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("organId", organId);
            IntentUtils.getInstence().intent(getApplicationContext(), OrganHomeActivity.class, bundle);
        });
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compared with a literal, while enroll uses array[36] as its request code, so the reload
        // happens only when that entry parses to 1037.
        if (requestCode == 1037) {
            initData();//更新已报名人数
        }
    }

    public void initData() {
        RestClient.builder()
                .params("courseId", courseId)
                .url(IpConfig.APP_ID + "/subjectApp/findByCourseId")
                .success(response -> {
                    Result<Subject> result = new Gson().fromJson(response, new TypeToken<Result<Subject>>(){}.getType());
                    if (result.getStatus().equals("200")) {
                        Subject subject = result.getDataEntity();
                        ((TextView) findViewById(R.id.tv_title)).setText(subject.getCourse().getCourseName());
                        ((TextView) findViewById(R.id.tv_subject_name)).setText(subject.getSubjectName());
                        ((TextView) findViewById(R.id.tv_level)).setText(subject.getCourse().getCourseLevel() == 1 ? "基础班" : "提高班");
                        ((TextView) findViewById(R.id.tv_course_introduce)).setText(subject.getCourse().getCourseIntroduce());
                        // Parses the same body a second time as a raw map to read the organId key
                        // of the data entity; a non-string value there throws ClassCastException.
                        organId = (String) ((Result<Map>) new Gson().fromJson(response, new TypeToken<Result<Map>>(){}.getType())).getDataEntity().get("organId");
                        times = subject.getCourse().getCourseTime();
                        // Both calls follow the assignments above: initAdapter reads times, and
                        // enroll later reads organId.
                        initOrgan();
                        initAdapter(subject.getCourse().getCourseLevel());
                    } else {
                        ToastUtils.showShort(getApplicationContext(), "请求数据失败！");
                    }
                })
                .failure(() -> ToastUtils.showShort(getApplicationContext(), "服务器累了!"))
                .build()
                .get();
    }

    /**
     * 机构信息
     */
    public void initOrgan() {
        RestClient.builder()
                .params("organId", organId)
                .url(IpConfig.APP_ID + "/organInfoApp/findOrganId")
                .success(response -> {
                    Result<OrganInfo> result = new Gson().fromJson(response, new TypeToken<Result<OrganInfo>>(){}.getType());
                    if (result.getStatus().equals("200")) {
                        // Overwrites the organUserId taken from the intent; enroll then forwards
                        // this value.
                        organUserId = result.getDataEntity().getUserId();
                        ((TextView) findViewById(R.id.tv_organ_name)).setText(result.getDataEntity().getOrganName());
                    }
                })
                .build()
                .get();
    }

    /**
     * Flattens each CourseTime into a map for CourseInfoAdapter. The maps keep the order of times,
     * so a row position also indexes times in the enroll listener.
     */
    public void initAdapter(Integer courseLevel) {
        List<Map> slots = new ArrayList<>();
        for (CourseTime t : times) {
            Map<String, Object> map = new HashMap<>();
            map.put("courseId", courseId);
            map.put("timeId", t.getTimeId());
            map.put("timeCourseBegin", t.getTimeCourseBegin());
            map.put("timeCourseEnd", t.getTimeCourseEnd());
            map.put("coursePrice", t.getCoursePrice());
            map.put("timeWeek", t.getTimeWeek());
            map.put("courseHour", t.getCourseHour());
            // The level becomes text with ".0" appended; for example, 2 gives "2.0" and null gives
            // "null.0".
            map.put("courseLevel", courseLevel + ".0");
            map.put("courseNumber", t.getCourseNumber());
            map.put("courseEnrolledNumber", t.getCourseEnrolledNumber());
            // cheapPrice is left out of the map when it is null or empty, so the adapter sees the
            // key absent rather than blank.
            if (t.getCheapPrice() != null && !t.getCheapPrice().isEmpty()) {
                map.put("cheapPrice", t.getCheapPrice());
            }
            slots.add(map);
        }
        CourseInfoAdapter courseInfoAdapter = new CourseInfoAdapter(R.layout.course_info_item, slots, this);
        ((RecyclerView) findViewById(R.id.rv_course_time)).setAdapter(courseInfoAdapter);
        courseInfoAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btn_enroll) {
                enroll(times.get(position));
            }
        });
        List<String> images = new ArrayList<>();
        // Images come from the first slot only. Its ids are split on ';', so "a.jpg;b.jpg" gives
        // two entries. No slots, or no ids, leaves the list empty.
        if (!times.isEmpty() && times.get(0).getCourseImageId() != null && !times.get(0).getCourseImageId().isEmpty()) {
            images.addAll(Arrays.asList(times.get(0).getCourseImageId().split(";")));
        }
        List<String> scanImages = new ArrayList<>();
        for (String image : images) {
            // The viewer gets each id with a fixed URL prefix, while the thumbnail adapter
            // receives the bare ids.
            scanImages.add("http://cdn.example/" + image);
        }
        CourseImageAdapter courseImageAdapter = new CourseImageAdapter(R.layout.course_image_item, images, this);
        ((RecyclerView) findViewById(R.id.rv_course_image)).setAdapter(courseImageAdapter);
        // Opens the full-screen viewer at the tapped position over the prefixed list, which lines
        // up index for index with images.
        courseImageAdapter.setOnItemChildClickListener((adapter, view, position) -> ImageViewer.load(scanImages)
                .selection(position)
                .indicator(true)
                .imageLoader(new GlideImageLoader())
                .theme(R.style.ImageViewerTheme)
                .orientation(1)
                .start(CourseInfoActivity.this, view));
    }

    /**
     * 报名：资料完善且未满员时进入下单页
     */
    private void enroll(CourseTime time) {
        // A slot is full once the enrolled count reaches capacity, for example 20 of 20. The two
        // profile flags default to true when never stored, so a user with no saved flags passes
        // the check.
        if (time.getCourseEnrolledNumber() >= time.getCourseNumber()) {
            ToastUtils.showShort(getApplicationContext(), "报名人数已满！");
        } else if (ShareUtils.getBoolean(getApplicationContext(), "finishPersonalInfo", true) &&
                ShareUtils.getBoolean(getApplicationContext(), "finishChildInfo", true)) {
            Bundle bundle = new Bundle();
            bundle.putString("timeId", time.getTimeId());
            bundle.putString("courseId", courseId);
            bundle.putString("organUserId", organUserId);
            bundle.putString("teacherApplyId", time.getTeacherApplyId());
            bundle.putString("organId", organId);
            // The order screen receives the slot, course, organ and teacher ids. Its return
            // reloads this page only as described in onActivityResult.
            IntentUtils.getInstence().startActivityForResult(CourseInfoActivity.this, OrderInfoActivity.class, Integer.valueOf(array[36]), bundle);
        } else {
            ToastUtils.showShort(getApplicationContext(), "请完善个人信息与孩子信息！");
        }
    }
}
