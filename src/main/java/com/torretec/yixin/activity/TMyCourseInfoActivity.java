/*
 * Shows a teacher's course list, course count and enrollment count, with a badge when new
 * enrollments have arrived since the teacher last opened the enrollment screen. initData sends
 * three GET requests back to back (course list, enrollment count, subject list) without waiting
 * for any of them, so their callbacks can arrive in any order and each updates only its own views
 * and fields. The fields dataList, subjects and teacherApplyId hold the results between callbacks
 * and clicks. Pull-to-refresh, returning from another screen and a successful take-down all re-run
 * initData. Tapping a course opens the edit screen only when its subject is among the teacher's
 * subjects.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.TMyCourseInfoAdapter;
import com.torretec.yixin.adapter.item.GridItemDecoration;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Order;
import com.torretec.yixin.model.TeacherCourse;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 教师课程管理类
 */

public class TMyCourseInfoActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_add_course;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_course_info;
    private TMyCourseInfoAdapter tMyCourseInfoAdapter;
    /**
     * The adapter is built on this list, and the click handler reads rows from it by position;
     * initData clears and refills this same list object rather than replacing it.
     */
    List<TeacherCourse> dataList = new ArrayList<TeacherCourse>();
    private Button btn_top;
    /**
     * Filled from the returnId string array in initView; only element 7 is read, as the request
     * code for the add-course screen.
     */
    private String[] arrays;
    private TextView tv_course_num, tv_enroll_num;
    private LinearLayout ll_enroll_num, ll_fanHui;
    private TextView tv_message_bubble;
    /**
     * Null means the subjects are not loaded yet or were reset; the item click fetches them
     * instead of navigating while this is null.
     */
    String[] subjects;
    private View emptyView;

    /**
     * Taken from the first subject record and passed to the enrollment screen; stays null until
     * findTeacherSubject gets a 200 response with at least one record.
     */
    private String teacherApplyId;


    /**
     * Neither resultCode nor data is checked, so the list reloads for these two codes even when
     * the child screen was cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1007) {      //修改课程
            Log.i("sss", "--1007-MyCourseInfoActivity");
            initData();
        }
        if (requestCode == 1008) {
            Log.i("sss", "--1008-MyCourseInfoActivity");
            initData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_t_my_course_info);
        // initView must run before initData, because the request callbacks write to the views it
        // looks up.
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        arrays = getResources().getStringArray(R.array.returnId);

        btn_add_course = findViewById(R.id.btn_add_course);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        emptyView = findViewById(R.id.emptyView);
        refreshLayout = findViewById(R.id.refreshLayout);
        rv_course_info = findViewById(R.id.rv_course_info);
        btn_top = findViewById(R.id.btn_top);
        tv_course_num = findViewById(R.id.tv_course_num);
        tv_enroll_num = findViewById(R.id.tv_enroll_num);
        ll_enroll_num = findViewById(R.id.ll_enroll_num);
        tv_message_bubble = findViewById(R.id.tv_message_bubble);


        btn_add_course.setOnClickListener(this);
        ll_enroll_num.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);

        // A grid with a span count of 1 lays out one course per row, vertically.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1, LinearLayoutManager
                .VERTICAL, false);

        // Draws grey dividers between rows, with none after the last row.
        GridItemDecoration driver = new GridItemDecoration
                .Builder(getApplicationContext())
                .setHorizontalSpan(R.dimen.column1)
                .setVerticalSpan(R.dimen.raw1)
                .setColorResource(R.color.grey2)
                .setShowLastLine(false)
                .build();

        rv_course_info.addItemDecoration(driver);
        rv_course_info.setLayoutManager(manager);

    }

    /**
     * Besides the course list, this also triggers the enrollment count and subject requests below,
     * so calling it refreshes all three.
     */
    public void initData() {
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/teacherInfoApp/findAllCourseInfoList")
                .success(response -> {
                    Result<TeacherCourse> courseResult = new Result<>();
                    Type type = new TypeToken<Result<TeacherCourse>>() {
                    }.getType();
                    Result<TeacherCourse> result = new Gson().fromJson(response, type);
                    Log.i("请求数据：", result.toString());

                    // The list is cleared before the status check, so a non-200 response leaves it
                    // empty and the notify below shows no rows.
                    dataList.clear();
                    if (result.getStatus().equals("200")) {
                        // Copies thirteen fields of each parsed course into a fresh TeacherCourse;
                        // fields not listed here are not carried into dataList.
                        for (int i = 0; i < result.getData().size(); i++) {
                            TeacherCourse teacherCourse = new TeacherCourse();
                            teacherCourse.setbCourseId(result.getData().get(i).getbCourseId());
                            teacherCourse.setbCourseMember(result.getData().get(i).getbCourseMember());
                            teacherCourse.setbCourseWeek(result.getData().get(i).getbCourseWeek());
                            teacherCourse.setbCourseBeginTime(result.getData().get(i).getbCourseBeginTime());
                            teacherCourse.setbCourseEndTime(result.getData().get(i).getbCourseEndTime());
                            teacherCourse.setbCourseHour(result.getData().get(i).getbCourseHour());
                            teacherCourse.setbCoursePrice(result.getData().get(i).getbCoursePrice());
                            teacherCourse.setbCourseAddress(result.getData().get(i).getbCourseAddress());
                            teacherCourse.setbCourseIllustrate(result.getData().get(i).getbCourseIllustrate());
                            teacherCourse.setbCourseStatus(result.getData().get(i).getbCourseStatus());
                            teacherCourse.setbCourseSubject(result.getData().get(i).getbCourseSubject());
                            teacherCourse.setTeacherApplyId(result.getData().get(i).getTeacherApplyId());
                            teacherCourse.setTeacherInfo(result.getData().get(i).getTeacherInfo());

                            dataList.add(teacherCourse);
                        }
                        tv_course_num.setText(String.valueOf(result.getData().size()));
                        emptyView.setVisibility(View.INVISIBLE);
                        // A new adapter and item listener are created on every successful load,
                        // replacing the previous ones.
                        initAdapter();
                    } else {
                        tv_course_num.setText("0");
                        // The adapter is still null if no load has succeeded yet, so there is
                        // nothing to notify.
                        if (tMyCourseInfoAdapter != null) {
                            tMyCourseInfoAdapter.notifyDataSetChanged();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    }

                })
                .failure(() -> ToastUtils.showShort(this.getApplicationContext(), "获取课程信息发生异常！"))
                .build()
                .get();


        // These two requests start right away and do not wait for the course list response.
        getCourseEnrollNum();
        findTeacherSubject();
    }

    /**
     * Compares the server's enrollment count with the count saved when the teacher last opened the
     * enrollment screen. For example, with "3" saved and 5 records returned, 5 > 3 shows the
     * badge. Tapping the enrollment row then saves "5", so the next load gives 5 > 5, false, and
     * the badge is hidden.
     */
    public void getCourseEnrollNum() {
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/orderApp/getTCourseEnrollNum")
                .success(response -> {
                    Result<Order> orderLsitResult = new Result<>();
                    Type type = new TypeToken<Result<Order>>() {
                    }.getType();
                    Result<Order> result = new Gson().fromJson(response, type);
                    Log.i("请求数据 - 教师的课程 - 报名数量：", result.toString());

                    if (result.getStatus().equals("200")) {
                        //SharedPreferences里面的值为空时，初始化为0。
                        if (ShareUtils.getProperty(getApplicationContext(), getString(R.string.tCourseEnrollNum), "").isEmpty()) {
                            // Seeding "0" keeps Integer.valueOf below from receiving an empty
                            // string on first use.
                            ShareUtils.putProperty(getApplicationContext(), getString(R.string.tCourseEnrollNum), "0");
                        }

                        //判断消息队列里面的数量是否少于报名数量，如果少于，则显示小圆点，如果大于等于，则不显示。
                        System.out.println(ShareUtils.getProperty(getApplicationContext(), getString(R.string.tCourseEnrollNum), ""));
                        System.out.println(result.getData().size());
                        if (result.getData().size() > Integer.valueOf(ShareUtils.getProperty(getApplicationContext(), getString(R.string.tCourseEnrollNum), ""))) {
                            tv_message_bubble.setVisibility(View.VISIBLE);
                            // The flag is set false while enrollments are unseen; onClick sets it
                            // back to true when the enrollment screen is opened.
                            ShareUtils.putBoolean(getApplicationContext(), getString(R.string.tCourseEnrollFlag), false);
                        } else {
                            tv_message_bubble.setVisibility(View.INVISIBLE);
                        }
                        //显示报名数量。
                        tv_enroll_num.setText(String.valueOf(result.getData().size()));
                    } else {
                        // On a non-200 response the saved count is reset to "0", so any later
                        // nonzero count will show the badge.
                        ShareUtils.putProperty(getApplicationContext(), getString(R.string.tCourseEnrollNum), "0");
                        tv_message_bubble.setVisibility(View.INVISIBLE);
                        tv_enroll_num.setText("0");
                    }

                })
                .failure(() -> ToastUtils.showShort(this.getApplicationContext(), "获取课程数量发生异常！"))
                .build()
                .get();
    }

    /**
     * finishRefresh(500) closes the refresh indicator after 500 ms, whether or not the three
     * requests have completed.
     */
    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                refreshlayout.finishRefresh(500);
            }
        });
    }

    /**
     * Records arrive as raw maps read by the keys "teacher_apply_id" and "teacher_subject"; the
     * results fill teacherApplyId and subjects for the click handlers.
     */
    public void findTeacherSubject() {
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/teacherInfoApp/findTeacherAllSubject")
                .success(response -> {
                    Result<Map> resulSubject = new Result<Map>();
                    Type typeSubject = new TypeToken<Result<Map>>() {
                    }.getType();
                    Result<Map> result = new Gson().fromJson(response, typeSubject);

                    // Reset before the status check, so a non-200 response or a failure leaves
                    // subjects null and the next course tap asks again.
                    subjects = null;
                    if (result.getStatus().equals("200")) {
                        // The teacherApplyId passed to the enrollment screen comes from the first
                        // record only, when there is one.
                        if (result.getData().size() > 0) {
                            teacherApplyId = result.getData().get(0).get("teacher_apply_id").toString();
                        }
                        // Each record's ";"-separated subject list is added to subjects,
                        // e.g. "Math;English" becomes {"Math", "English"}.
                        List<String> subjectList = new ArrayList<>();
                        for (int i = 0; i < result.getData().size(); i++) {
                            subjectList.addAll(Arrays.asList(result.getData().get(i).get("teacher_subject").toString().split(";")));
                        }
                        // A 200 response with no records gives an empty array rather than null;
                        // the item click then finds no match and treats every course as out of
                        // range.
                        subjects = subjectList.toArray(new String[0]);
                    } else {
                        ToastUtils.showShort(getApplicationContext(), "请求失败！");
                    }

                })
                .failure(() -> ToastUtils.showShort(this.getApplicationContext(), "获取课程信息发生异常！"))
                .build()
                .get();
    }


    public void initAdapter() {
        tMyCourseInfoAdapter = new TMyCourseInfoAdapter(R.layout.t_my_course_info_item, dataList);
        // Binding ties the adapter to this RecyclerView so getViewByPosition in the click handler
        // can look up row views.
        tMyCourseInfoAdapter.bindToRecyclerView(rv_course_info);
        tMyCourseInfoAdapter.disableLoadMoreIfNotFullPage();
        rv_course_info.setAdapter(tMyCourseInfoAdapter);

        // One listener handles both child views of a row and tells them apart by view id.
        tMyCourseInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rl_teacher_course_item) {
                    /**
                     * 判断课程科目是否在教师申请的课程科目内
                     */
                    int j = 0;
                    // The tap only starts a fetch; the teacher must tap again after the response
                    // arrives to open the course.
                    if (subjects == null) {
                        findTeacherSubject();
                        return;
                    }
                    // j counts subjects that differ from the course subject and only reaches
                    // subjects.length when none match. With subjects {"Math", "English"} and
                    // course subject "Physics", j ends at 2 and the course is rejected. With
                    // "English", the match at i = 1 breaks the loop with j = 1.
                    for (int i = 0; i < subjects.length; i++) {
                        if (subjects[i].equals(dataList.get(position).getbCourseSubject())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("courseId", dataList.get(position).getbCourseId());
                            bundle.putString("teacherApplyId", dataList.get(position).getTeacherApplyId());
                            // Request code 1007 makes onActivityResult reload the list when the
                            // edit screen returns.
                            IntentUtils.getInstence().startActivityForResult(TMyCourseInfoActivity.this, TEditCourseActivity.class, 1007, bundle);
                            break;
                        } else {
                            j++;
                        }
                    }
                    if (j == subjects.length) {
                        // Shows the take-down button on that row so the teacher can take the
                        // out-of-range course down.
                        adapter.getViewByPosition(position, R.id.btn_down_t_course).setVisibility(View.VISIBLE);
                        ToastUtils.showLong(getApplicationContext(), "该课程已经不在您的任教范围之内，请重新添加其他课程！");
                    }
                } else if (view.getId() == R.id.btn_down_t_course) {
                    // Only a course whose status is "1" can be taken down; any other status shows
                    // the repeat-operation message.
                    if (dataList.get(position).getbCourseStatus().equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TMyCourseInfoActivity.this);// 弹出框
                        builder.setTitle("下架课程");
                        builder.setMessage("您确定要下架此课程吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the course id captured from the tapped position and asks
                                // the server to change that course's status.
                                RestClient.builder()
                                        .params("courseId", dataList.get(position).getbCourseId())
                                        .url(IpConfig.APP_ID + "/teacherInfoApp/editCourseStatus")
                                        .success(response -> {
                                            Result<TeacherCourse> courseResult = new Result<>();
                                            Type type = new TypeToken<Result<TeacherCourse>>() {
                                            }.getType();
                                            Result<TeacherCourse> result = new Gson().fromJson(response, type);

                                            // Clearing subjects makes the next course tap re-check
                                            // subjects against the server.
                                            subjects = null;
                                            if (result.getStatus().equals("200")) {
                                                // Reloading refreshes the list, the counts and the
                                                // subjects, so the row shows its new status.
                                                initData();
                                                ToastUtils.showShort(getApplicationContext(), "操作成功！");
                                            } else {
                                                ToastUtils.showShort(getApplicationContext(), "操作失败！");
                                            }

                                        })
                                        .failure(() -> ToastUtils.showShort(getApplicationContext(), "修改教师课程状态时发生异常！"))
                                        .build()
                                        .get();
                            }

                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastUtils.showShort(getApplicationContext(), "已取消");
                            }
                        });
                        //对话框
                        builder.create();
                        //显示对话框
                        builder.show();
                    } else {
                        ToastUtils.showLong(getApplicationContext(), "不可重复操作!");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_course:
                // The list reloads on return only if this code, read from the resource array, is
                // 1007 or 1008.
                IntentUtils.getInstence().startActivityForResult(TMyCourseInfoActivity.this, TAddCourseActivity.class, Integer.valueOf(arrays[7]));
                break;
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.ll_enroll_num:
                // Saving the displayed count as the seen baseline means getCourseEnrollNum shows
                // the badge again only when the server count goes above it.
                tv_message_bubble.setVisibility(View.INVISIBLE);
                //将此时的报名数量缓存到SharedPreferences里面
                ShareUtils.putProperty(getApplicationContext(), getString(R.string.tCourseEnrollNum), tv_enroll_num.getText().toString());
                //为教师报名信息进入的标志赋值为true
                ShareUtils.putBoolean(getApplicationContext(), getString(R.string.tCourseEnrollFlag), true);

                Bundle bundle = new Bundle();
                // This may still be null if the subject request has not returned, or returned no
                // records.
                bundle.putString("teacherApplyId", teacherApplyId);
                IntentUtils.getInstence().intent(this, TCourseEnrollInfoActivity.class, bundle);
                break;
        }
    }

}
