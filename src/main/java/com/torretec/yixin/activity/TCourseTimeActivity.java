/*
 * Lists the time slots a teacher offers for the subjects passed in the intent, under a header
 * naming the subject, and lets the user open TOrderInfoActivity to enroll in a slot. initData
 * reads teacherApplyId, subjectIds and organId from the extras and requests the slots. Its
 * callback copies each slot into a new TeacherCourse in dataList, then initAdapter rebuilds the
 * adapter, layout manager and header. A slot tap passes two checks, seats left and both profile
 * flags set, before the order screen starts for a result. A result for request code 1037 reruns
 * initData so the enrolled counts shown are current.
 */
package com.torretec.yixin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.TeacherCourseTimeListAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.TeacherCourse;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The request callback and the order screen's result both end up refilling the same dataList,
 * which the adapter, header and slot taps all read.
 */
public class TCourseTimeActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_t_course_time;
    private LinearLayout ll_fanHui;
    /**
     * Taken from the extras on each initData; subjectIds and teacherApplyId go to the request,
     * while organId is only forwarded to the order screen.
     */
    private String teacherApplyId, subjectIds, organId;
    /**
     * Package-private and shared with the request callback; cleared and refilled on each load.
     */
    List<TeacherCourse> dataList = new ArrayList<>();
    /**
     * String resource array whose entry at index 36 is parsed as the request code for the order
     * screen.
     */
    private String[] array;
    private TeacherCourseTimeListAdapter teacherCourseTimeListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_t_course_time);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1037 triggers a reload and resultCode is not checked, so the list
        // refreshes however the order screen was left.
        if (requestCode == 1037) {
            System.out.println("TCourseTimeActivity   已更新 ！");
            initData();//  要更新一下  查询已报名人数的 字段
        }

    }

    public void initView() {
        rv_t_course_time = (RecyclerView) findViewById(R.id.rv_t_course_time);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        // Offsets are raw pixels, so 20 means a 20 px gap.
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getApplicationContext(), 20);//初始化分割线距离
        rv_t_course_time.addItemDecoration(itemOffsetDecoration);
        ll_fanHui.setOnClickListener(this);
    }

    public void initData() {
        // The array is reloaded from resources on every call, including reloads after a result.
        array = getBaseContext().getResources().getStringArray(R.array.returnId);
        // The extras bundle must be present; a null bundle makes the next line throw.
        Bundle bundle = getIntent().getExtras();
        subjectIds = bundle.getString("subjectIds");
        teacherApplyId = bundle.getString("teacherApplyId");
        organId = bundle.getString("organId");
        RestClient.builder()
                .params("teacherApplyId", teacherApplyId)
                .params("subjectIds", subjectIds)
                .url(IpConfig.APP_ID + "/teacherInfoApp/findTeacherCourseTime")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The TypeToken keeps the generic Result<TeacherCourse> type so Gson can
                        // build TeacherCourse objects for getData().
                        Result<TeacherCourse> result = new Result();
                        Type type = new TypeToken<Result<TeacherCourse>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：", result.toString());
                        // Cleared before the status check, so a non-200 reply empties the list and
                        // the old adapter, if any, is notified of the change.
                        dataList.clear();
                        if (result.getStatus().equals("200")) {
                            // Each parsed slot is copied field by field into a new TeacherCourse;
                            // any field not set here keeps its default value.
                            for (int i = 0; i < result.getData().size(); i++) {
                                TeacherCourse teacherCourse = new TeacherCourse();
                                teacherCourse.setbCourseSubject(result.getData().get(i).getbCourseSubject());
                                teacherCourse.setbCourseId(result.getData().get(i).getbCourseId());
                                teacherCourse.setbCourseIds(result.getData().get(i).getbCourseIds());
                                teacherCourse.setbCourseWeek(result.getData().get(i).getbCourseWeek());
                                teacherCourse.setbCourseBeginTime(result.getData().get(i).getbCourseBeginTime());
                                teacherCourse.setbCourseMember(result.getData().get(i).getbCourseMember());
                                teacherCourse.setbCourseEnrolledMember(result.getData().get(i).getbCourseEnrolledMember());
                                teacherCourse.setbCourseEndTime(result.getData().get(i).getbCourseEndTime());
                                teacherCourse.setbCourseHour(result.getData().get(i).getbCourseHour());
                                teacherCourse.setbCoursePrice(result.getData().get(i).getbCoursePrice());
                                teacherCourse.setbCourseAddress(result.getData().get(i).getbCourseAddress());
                                teacherCourse.setTeacherApplyId(result.getData().get(i).getTeacherApplyId());
                                teacherCourse.setbCourseIllustrate(result.getData().get(i).getbCourseIllustrate());
                                teacherCourse.setTeacherInfo(result.getData().get(i).getTeacherInfo());
                                dataList.add(teacherCourse);
                            }
                            // Rebuilds the whole adapter and header after each load rather than
                            // updating the existing one.
                            initAdapter();
                        } else {
                            ToastUtils.showShort(getApplication(), "异常");
                            if (teacherCourseTimeListAdapter != null) {
                                teacherCourseTimeListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                })
                .failure(new IFailure() {
                    // A failed request leaves dataList and the adapter as they were, with no
                    // message.
                    @Override
                    public void onFailure() {
                    }
                })
                .build()
                .get();
    }

    public void initAdapter() {
        // A new adapter per load; the previous one and its header are replaced.
        teacherCourseTimeListAdapter = new TeacherCourseTimeListAdapter(R.layout.teacher_course_time_list_item, dataList);
        //Orientation (int): 排列方向
        //参数1. StaggeredGridLayoutManager.VERTICAL: 垂直方向排列
        //参数2. StaggeredGridLayoutManager.HORIZONTAL: 水平方向排列
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        // Stops the layout manager from moving items between spans to fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv_t_course_time.setAdapter(teacherCourseTimeListAdapter);
        rv_t_course_time.setLayoutManager(layoutManager);

        // The header is inflated after dataList is filled so initHead can read the first slot's
        // subject.
        View headView = View.inflate(getApplicationContext(), R.layout.t_course_time_head, null);
        initHead(headView);
        teacherCourseTimeListAdapter.addHeaderView(headView);

        teacherCourseTimeListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_teacher_course_subject_item:
                        // Seats remain when the enrolled count is below capacity, both parsed from
                        // strings: enrolled "8" with capacity "10" continues, while "10" with "10"
                        // shows the full message.
                        if (Integer.valueOf(dataList.get(position).getbCourseEnrolledMember()) < Integer.valueOf(dataList.get(position).getbCourseMember())) {//已报名人数 是否小于课程人数
                            // Both the finishPersonalInfo and finishChildInfo flags must read true
                            // to continue; otherwise the user is asked to complete both profiles.
                            if (ShareUtils.getBoolean(getApplicationContext(), "finishPersonalInfo", true) &&
                                    ShareUtils.getBoolean(getApplicationContext(), "finishChildInfo", true)) {//查看是否完善过资料  个人资料加孩子资料
                                // The bundle carries the slot's details, the teacher's name and
                                // the organId from the intent to the order screen.
                                Bundle bundle = new Bundle();
                                bundle.putString("courseSubject", dataList.get(position).getbCourseSubject());
                                bundle.putString("courseWeek", dataList.get(position).getbCourseWeek());
                                bundle.putString("coursePrice", dataList.get(position).getbCoursePrice());
                                bundle.putString("courseHour", dataList.get(position).getbCourseHour());
                                bundle.putString("courseBeginTime", dataList.get(position).getbCourseBeginTime());
                                bundle.putString("courseEndTime", dataList.get(position).getbCourseEndTime());
                                bundle.putString("teacherApplyId", dataList.get(position).getTeacherApplyId());
                                bundle.putString("courseTeacher", dataList.get(position).getTeacherInfo().getTeacherName());
                                bundle.putString("teacherAddress", dataList.get(position).getbCourseAddress());
                                bundle.putString("teacherCourseId", dataList.get(position).getbCourseId());
                                bundle.putString("illustrate", dataList.get(position).getbCourseIllustrate());
                                bundle.putString("organId", organId);
                                // Started for a result with the request code parsed from array
                                // index 36, so onActivityResult receives that code when the order
                                // screen closes.
                                IntentUtils.getInstence().startActivityForResult(TCourseTimeActivity.this, TOrderInfoActivity.class, Integer.valueOf(array[36]), bundle);
                            } else {
                                ToastUtils.showShort(getApplicationContext(), "请完善个人信息与孩子信息！");
                            }
                        } else {
                            ToastUtils.showShort(getApplicationContext(), "报名人数已满！");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Fills the header title with the first slot's subject; with no slots the title keeps the text
     * from its layout.
     */
    public void initHead(View inflate) {
        TextView tv_subject_head = (TextView) inflate.findViewById(R.id.tv_subject_head);
        if (!dataList.isEmpty()) {
            tv_subject_head.setText(dataList.get(0).getbCourseSubject());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fanHui:
                // A back tap closes the screen.
                TCourseTimeActivity.this.finish();
                break;
        }
    }

    //自定义分割线样式
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        /**
         * Pixel offset used for the bottom gap and, on odd spans, the left gap.
         */
        private int space;
        private Context context;

        public ItemOffsetDecoration(Context context, int space) {
            this.context = context;
            this.space = space;
        }

        /**
         * Even span indexes get no left gap and odd ones get space, with space below every item;
         * with the single span used here the span index is always 0, so only the 20 px bottom gap
         * applies.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Assumes the RecyclerView uses a StaggeredGridLayoutManager, whose layout params
            // carry the span index; other layout params would fail this cast.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = params.getSpanIndex();
            if (spanIndex % 2 == 0) {
                outRect.left = 0;
            } else {
                outRect.left = space;
            }
            outRect.bottom = space;
        }
    }

    /**
     * Has no body; onCreate still calls it after initData, and the back button is wired in
     * initView instead.
     */
    public void initEvent() {

    }
}
