/*
 * Shows a teacher's dashboard: whether the user is a registered teacher, how many courses they
 * have and how many refunds apply to them, plus two reminder bubbles driven by locally stored
 * flags. initView binds the views and click handlers, then initData fires three asynchronous GET
 * requests whose callbacks write straight into those views. The same refresh reruns whenever a
 * screen launched with request code 1003 returns. The refund request picks its endpoint by
 * comparing the stored user id with the main_organ_id string resource. That makes initData the
 * place that must set main_organ_id before refundNum runs.
 */
package com.torretec.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.model.TeacherCourse;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class TeacherCenterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_teacher_apply, ll_course_manager, ll_my_personal, ll_fanHui, ll_refund, ll_02;
    private TextView my_teacher_num, tv_my_course_num, refund_num, tv_course_manage_bubble, tv_refund_record_bubble;
    private View view_inform;
    /**
     * Filled from a string resource at the start of each initData call and read only by refundNum
     * to choose between the organisation-wide and per-user refund lists.
     */
    private String main_organ_id;
    private TextView tv_teacher_enroll_inform;
    //Intent反馈
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Course management and personal info are both launched with 1003, so returning from
        // either reloads all counts and bubbles. resultCode and data are ignored, so even a
        // cancelled return triggers the reload.
        if (requestCode==1003){
            Log.i("sss","--1003-TeacherCenterActivity");
            initData();
            initBubble();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_teacher_center);
        initView();
        // initView must come first because the request callbacks started here write into the bound
        // views; initData also calls initBubble, so onCreate needs no separate bubble call.
        initData();
    }
    /**
     *根据本地标记显示或隐藏气泡提示
     */
    public void initBubble(){
        System.out.println("tCourseEnrollFlag:"+ShareUtils.getBoolean(getApplicationContext(),getString(R.string.tCourseEnrollFlag),true)+"");
        System.out.println("tRefundRecordFlag:"+ShareUtils.getBoolean(getApplicationContext(),getString(R.string.tRefundRecordFlag),true)+"");

        // A missing flag defaults to true, which hides the bubble; it appears only once the flag
        // has been stored as false. INVISIBLE keeps the bubble's layout space, so the row does not
        // shift.
        if (ShareUtils.getBoolean(getApplicationContext(),getString(R.string.tCourseEnrollFlag),true)){
            tv_course_manage_bubble.setVisibility(View.INVISIBLE);
        }else{
            tv_course_manage_bubble.setVisibility(View.VISIBLE);
        }
        if (ShareUtils.getBoolean(getApplicationContext(),getString(R.string.tRefundRecordFlag),true)){
            tv_refund_record_bubble.setVisibility(View.INVISIBLE);
        }else{
            tv_refund_record_bubble.setVisibility(View.VISIBLE);
        }
    }
    public void initView() {
        tv_teacher_enroll_inform= findViewById(R.id.tv_teacher_enroll_inform);
        ll_teacher_apply = findViewById(R.id.ll_teacher_apply);
        my_teacher_num = findViewById(R.id.my_teacher_num);
        ll_course_manager = findViewById(R.id.ll_course_manager);
        ll_my_personal = findViewById(R.id.ll_my_personal);
        view_inform = findViewById(R.id.view_inform);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        tv_my_course_num = findViewById(R.id.tv_my_course_num);
        ll_refund = findViewById(R.id.ll_refund);
        refund_num=findViewById(R.id.refund_num);
        ll_02= findViewById(R.id.ll_02);
        tv_course_manage_bubble=findViewById(R.id.tv_course_manage_bubble);
        tv_refund_record_bubble=findViewById(R.id.tv_refund_record_bubble);
        // Only these five containers get the click listener, matching the cases handled in
        // onClick.
        ll_teacher_apply.setOnClickListener(this);
        ll_course_manager.setOnClickListener(this);
        ll_my_personal.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
        ll_refund.setOnClickListener(this);

    }

    public void initData() {
        main_organ_id = (String) this.getResources().getText(R.string.main_organ_id);
        //查询当前人员是否创办机构
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/teacherInfoApp/findTeacherByUserId").success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                Result<TeacherInfo> result = new Result<>();
                Type type1 = new TypeToken<Result<TeacherInfo>>() {
                }.getType();
                result = new Gson().fromJson(response, type1);
                Log.i("请求数据：", result.toString());
                // Status is compared as the string "200". A found teacher record shows "1/1" and
                // reveals the course and personal entries, while any other status shows "0/1" and
                // the notice view instead.
                if (result.getStatus().equals("200")) {
                    my_teacher_num.setText("1/1");
                    ll_course_manager.setVisibility(View.VISIBLE);
                    ll_my_personal.setVisibility(View.VISIBLE);
                    view_inform.setVisibility(View.INVISIBLE);
                } else {
                    my_teacher_num.setText("0/1");
                    ll_course_manager.setVisibility(View.INVISIBLE);
                    ll_my_personal.setVisibility(View.INVISIBLE);
                    view_inform.setVisibility(View.VISIBLE);
                    // The refund entry is only changed in this branch; the success branch leaves
                    // its visibility as it already was.
                    ll_refund.setVisibility(View.INVISIBLE);
                }
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                System.out.println("查询当前机构人员是否创办机构出现异常！");
            }
        }).build().get();
        tv_teacher_enroll_inform.setText(Html.fromHtml(this.getResources().getString(R.string.teacher_enroll_inform)));
        courseNum();
        refundNum();
        initBubble();
    }

    public void courseNum() {
        //获取我的课程数量
        RestClient.builder()
                .url(IpConfig.APP_ID + "/teacherInfoApp/findCourseNum")
                .loader(this)
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .success((String response) -> {
                    Type type = new TypeToken<Result<TeacherCourse>>() {
                    }.getType();
                    Result<TeacherCourse> result = new Result<>();
                    result = new Gson().fromJson(response, type);
                    Log.i("请求数据为：", result.toString());
                    if (result.getStatus().equals("200")) {
                        LatteLoader.stopLoading();
                        // The count is the length of the returned list; for example, three course
                        // entries set the text to "3".
                        tv_my_course_num.setText(String.valueOf(result.getData().size()));
                    } else {
                        LatteLoader.stopLoading();
                        tv_my_course_num.setText("0");
                    }
                })
                .failure(() -> {
                    // The failure path only shows a toast, so the course count keeps whatever text
                    // it had before.
                    ToastUtils.showShort(getApplicationContext(), "查询课程数量发生异常！");
                })
                .build()
                .get();
    }

    public void refundNum() {
        // When no user id is stored, the lookup returns "", which compares against the resource
        // value like any other id. A match requests the full refund list without a userId
        // parameter; any other id falls through to the per-user request.
        if (ShareUtils.getUserId(getApplicationContext(), "userId", "").equals(main_organ_id)) {
            RestClient.builder().url(IpConfig.APP_ID + "/teacherInfoApp/findRefundList").success(new ISuccess() {
                @Override
                public void onSuccess(String response) {
                    Result<List<Map>> result = new Result<>();
                    Type type = new TypeToken<Result<List<Map>>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type);
                    if (result.getStatus().equals("200")) {
                        // Unlike the course count, the refund count is read from getDataEntity,
                        // and its size becomes the displayed number.
                        refund_num.setText(String.valueOf(result.getDataEntity().size()));
                    } else {
                        refund_num.setText("0");
                    }
                }
            }).failure(new IFailure() {
                // An empty failure handler leaves refund_num unchanged, so a network error shows
                // the previous count rather than "0".
                @Override
                public void onFailure() {
                }
            }).build().get();

        } else {
            System.out.println("_-------------2");
            // Same parsing as the branch above, but this endpoint is filtered by the stored
            // userId.
            RestClient.builder().params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", "")).url(IpConfig.APP_ID + "/teacherInfoApp/findRefundListById").success(new ISuccess() {
                @Override
                public void onSuccess(String response) {
                    Result<List<Map>> result = new Result<>();
                    Type type = new TypeToken<Result<List<Map>>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type);
                    if (result.getStatus().equals("200")) {
                        refund_num.setText(String.valueOf(result.getDataEntity().size()));
                    } else {
                        refund_num.setText("0");
                    }
                }
            }).failure(new IFailure() {
                @Override
                public void onFailure() {
                }
            }).build().get();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_teacher_apply:
                // The flag defaults to true, so a user with no stored value may still open the
                // organisation list; only an explicit false shows the reminder toast.
                if (ShareUtils.getBoolean(this,"finishPersonalInfo",true)){
                    IntentUtils.getInstence().intent(this, AllOrganListActivity.class);
                }else{
                    ToastUtils.showLong(getApplicationContext(),"请到个人中心完善个人信息！");
                }
                break;
            case R.id.ll_course_manager:
                // Launched for result with 1003 so that coming back refreshes the dashboard
                // through onActivityResult.
                IntentUtils.getInstence().startActivityForResult(this, TMyCourseInfoActivity.class,1003);
                break;
            case R.id.ll_my_personal:
                IntentUtils.getInstence().startActivityForResult(this, TeacherPersonalInfoActivity.class,1003);
                break;
            case R.id.ll_fanHui:
                // Closes the screen without setting a result.
                finish();
                break;
            case R.id.ll_refund:
                // Started with a plain intent rather than for result, so returning from the refund
                // list does not refresh the counts.
                IntentUtils.getInstence().intent(this, TRefundListActivity.class);
                break;
        }
    }
}
