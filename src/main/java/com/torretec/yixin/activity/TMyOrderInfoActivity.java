/*
 * Shows a paid teacher-course order. Fields carried in the intent extras are shown at once. Three
 * independent GET requests then fill in the course, the teacher with their institution, and the
 * ordered child. The requests can answer in any order, and each writes only its own views.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.OrderChildListAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Child;
import com.torretec.yixin.model.TeacherCourse;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.CheckUtils;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 已支付的老师课程订单详情
 */
public class TMyOrderInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_t_my_order_info);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.t_my_order_info_title);
        findViewById(R.id.ll_fanHui).setOnClickListener(v -> finish());
        ((RecyclerView) findViewById(R.id.rv_child_info)).setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false));
        initData();
    }

    /**
     * Looks up the TextView by id and sets its text; used for every plain field below.
     */
    private void text(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public void initData() {
        Bundle bundle = getIntent().getExtras();
        String orderId = bundle.getString("orderId");
        // childId is used later only to pick the ordered child from the user's full child list.
        String childId = bundle.getString("childId");
        String enrollTime = bundle.getString("enrollTime");
        try {
            // Reformats the enroll time; on ParseException the extra is shown unchanged.
            enrollTime = DateTimeUtil.dealDateFormat(enrollTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        text(R.id.order_id, orderId);
        text(R.id.order_time, enrollTime);
        text(R.id.tv_teacher_id, bundle.getString("teacherApplyId"));
        // Indexed by orderStatus 0 to 3; any other value, such as 4 or -1, shows 退款失败.
        String[] status = {"待支付", "交易成功", "退款中...", "退款成功"};
        // parseInt throws NumberFormatException when the extra is missing or not an integer,
        // before any request is sent.
        int orderStatus = Integer.parseInt(bundle.getString("orderStatus"));
        text(R.id.tv_status, orderStatus >= 0 && orderStatus < 4 ? status[orderStatus] : "退款失败");
        // payType "0" hides the zhifubao icon and any other value hides the weixin icon; a missing
        // payType throws NullPointerException.
        findViewById(bundle.getString("payType").equals("0") ? R.id.pay_success_icon_zhifubao : R.id.pay_success_icon_weixin).setVisibility(View.INVISIBLE);
        //课程信息
        RestClient.builder()
                .params("orderId", orderId)
                .url(IpConfig.APP_ID + "/teacherInfoApp/findCourseByOrderId")
                .success(response -> {
                    // On a status other than "200" the course views keep their layout text.
                    Result<TeacherCourse> result = new Gson().fromJson(response, new TypeToken<Result<TeacherCourse>>(){}.getType());
                    if (result.getStatus().equals("200")) {
                        TeacherCourse course = result.getDataEntity();
                        // The price is converted with new BigDecimal(...).toString() and then
                        // passed to CheckUtils.subZeroAndDot before it is displayed.
                        String price = CheckUtils.subZeroAndDot(new BigDecimal(course.getbCoursePrice()).toString());
                        text(R.id.tv_course_subject, course.getbCourseSubject());
                        text(R.id.tv_week, course.getbCourseWeek());
                        text(R.id.tv_begin_end_time, course.getbCourseBeginTime() + "-" + course.getbCourseEndTime());
                        // Appends 课时; for example, 12 becomes "12课时".
                        text(R.id.tv_course_hour, course.getbCourseHour() + "课时");
                        text(R.id.tv_course_address, course.getbCourseAddress());
                        text(R.id.tv_illustrate, course.getbCourseIllustrate());
                        text(R.id.tv_price1, price);
                    }
                })
                .build()
                .get();
        //老师与机构
        RestClient.builder()
                .params("teacherApplyId", bundle.getString("teacherApplyId"))
                .url(IpConfig.APP_ID + "/teacherInfoApp/findByTeacherId")
                .success(response -> {
                    Result<TeacherInfo> result = new Gson().fromJson(response, new TypeToken<Result<TeacherInfo>>(){}.getType());
                    if (result.getStatus().equals("200")) {
                        text(R.id.tv_teacher_name, result.getDataEntity().getTeacherName());
                        // Reads the institution from the teacher record, so a teacher without
                        // organInfo throws NullPointerException.
                        text(R.id.tv_organ_name, result.getDataEntity().getOrganInfo().getOrganName());
                        // Glide is bound to the application, so the load is not tied to this
                        // screen's lifecycle.
                        Glide.with(getApplication())
                                .load("http://cdn.course-media.example/" + result.getDataEntity().getTeacherImageId())
                                .into((ImageView) findViewById(R.id.civ_teacher_head));
                    }
                })
                .build()
                .get();
        //下单的孩子
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/childInfoApp/getChildInfo")
                .success(response -> {
                    Result<Child> result = new Gson().fromJson(response, new TypeToken<Result<Child>>(){}.getType());
                    // Starts empty, so a failed status still installs an adapter with no rows.
                    List<Child> children = new ArrayList<>();
                    if (result.getStatus().equals("200")) {
                        // Keeps only the child whose id equals the childId extra; the adapter
                        // receives the filtered list.
                        for (Child child : result.getData()) {
                            if (child.getChildId().equals(childId)) {
                                children.add(child);
                            }
                        }
                    }
                    ((RecyclerView) findViewById(R.id.rv_child_info)).setAdapter(new OrderChildListAdapter(this, children));
                })
                .build()
                .get();
    }
}
