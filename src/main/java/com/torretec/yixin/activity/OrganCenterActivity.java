/*
 * Shows an organisation centre dashboard: it finds the signed-in user's organisation, shows or
 * hides the management rows by role, and fills each row with a count fetched from the server.
 * onCreate binds the views in initView, then runs initData, which starts the organisation lookup
 * and nine count requests and finally applies the stored bubble flags. Each request goes through
 * RestClient, and its success callback parses a Gson Result whose status "200" decides between a
 * real count and "0". The lookup sets organId and isHave, which onClick reads to allow or refuse
 * navigation. main_organ_id, compared with the stored userId, decides which rows and requests
 * apply. Returning from screens started with certain request codes re-runs initData to refresh
 * every count.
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
import com.torretec.yixin.model.Activities;
import com.torretec.yixin.model.OrganAccount;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.model.Subject;
import com.torretec.yixin.model.TeacherEdit;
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

/*机构中心*/
public class OrganCenterActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Row containers that act as click targets; initData's organisation lookup shows or hides them
     * by role, and onClick dispatches on their ids.
     */
    LinearLayout ll_my_organ,ll_course_manager,ll_fanHui,ll_activity,ll_organ_apply,ll_organ_check,ll_activity_check,ll_refund;
    LinearLayout ll_teacher_check,ll_teacher_edit_check,ll_teacher_refund,ll_account_center;
    /**
     * Count labels filled by the count methods; each is set to "0" when its response status is not
     * "200".
     */
    TextView tv_my_course_num,my_organ_num,my_activity,activity_check_num,my_organ_check_num,refund_num;
    TextView tv_teacher_check_num,tv_teacher_edit_num,tv_teacher_refund_num,tv_account_center_num;
    /**
     * Red-dot bubbles; initBubble sets them from stored flags, and several count callbacks hide
     * theirs again on a non-200 status.
     */
    TextView tv_organ_enroll_inform,tv_course_manage_bubble,tv_activity_center_bubble,tv_organ_refund_bubble,tv_teacher_refund_bubble;
    TextView tv_activity_check_bubble,tv_organ_check_bubble,tv_teacher_check_bubble,tv_teacher_edit_check_bubble;
    /**
     * Set only when the organisation lookup returns status "200", and null until then; onClick
     * passes it to the course manager screen as the "organId" extra.
     */
    private String organId;
    /**
     * True after a "200" lookup and false after any other status; a network failure leaves the
     * previous value. Four rows in onClick refuse to open while it is false.
     */
    private boolean isHave = false;
    /**
     * Notice block shown only when the user has no organisation, and hidden once the lookup
     * succeeds.
     */
    private View view_inform;
    /**
     * Compared with equals against the stored userId; only a matching user gets the review rows,
     * the account centre and the all-refund queries.
     */
    private String main_organ_id;//主机构id
    /**
     * Request codes stored as strings and parsed with Integer.valueOf wherever they are used;
     * indexes 5, 12, 13 and 16 are read, so the array needs at least 17 entries.
     */
    private String[] arrays;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1013){
            Log.i("sss","--1013-OrganCenterActivity");
            initData();
        }
        if (requestCode == 1014){
            Log.i("sss","--1014-OrganCenterActivity");
            initData();
        }
        if (requestCode == 1006){
            Log.i("sss","--1006-OrganCenterActivity");
            initData();
        }
        // arrays[16] is also the code used to open the activity centre, so coming back from that
        // screen always refreshes. This needs arrays, which initView loads during onCreate.
        if (requestCode == Integer.valueOf(arrays[16])){
            Log.i("sss","--1006-OrganCenterActivity");
            initData();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_organ_center);
        initView();
        initData();
        initEvent();
    }

    /**
     * Reads the main organisation id and the request-code array first, then binds every view and
     * registers this activity as the click listener of twelve rows.
     */
    public void initView(){
        // Must run before initData, which compares the stored userId with this value to choose
        // rows and requests.
        main_organ_id = (String) getResources().getText(R.string.main_organ_id);//主机构id
        arrays = getResources().getStringArray(R.array.returnId);
        ll_my_organ = (LinearLayout) findViewById(R.id.ll_my_organ);
        ll_course_manager = (LinearLayout) findViewById(R.id.ll_course_manager);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        tv_my_course_num = (TextView) findViewById(R.id.tv_my_course_num);
        my_organ_num = (TextView) findViewById(R.id.my_organ_num);
        ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
        my_activity = (TextView) findViewById(R.id.my_activity);
        ll_organ_apply = (LinearLayout) findViewById(R.id.ll_organ_apply);
        ll_organ_check = (LinearLayout) findViewById(R.id.ll_organ_check);
        ll_teacher_check = (LinearLayout) findViewById(R.id.ll_teacher_check);
        ll_activity_check = (LinearLayout) findViewById(R.id.ll_activity_check);
        my_organ_check_num = (TextView) findViewById(R.id.my_organ_check_num);
        activity_check_num = (TextView) findViewById(R.id.activity_check_num);
        ll_refund = (LinearLayout) findViewById(R.id.ll_refund);
        refund_num = (TextView) findViewById(R.id.refund_num);
        ll_teacher_edit_check = (LinearLayout) findViewById(R.id.ll_teacher_edit_check);
        tv_teacher_check_num = (TextView) findViewById(R.id.tv_teacher_check_num);
        tv_teacher_edit_num = (TextView) findViewById(R.id.tv_teacher_edit_num);
        ll_teacher_refund = (LinearLayout) findViewById(R.id.ll_teacher_refund);
        tv_teacher_refund_num = (TextView) findViewById(R.id.tv_teacher_refund_num);
        view_inform = (View) findViewById(R.id.view_inform);
        tv_organ_enroll_inform = (TextView) findViewById(R.id.tv_organ_enroll_inform);
        ll_account_center = (LinearLayout) findViewById(R.id.ll_account_center);
        tv_account_center_num = (TextView) findViewById(R.id.tv_account_center_num);

        tv_course_manage_bubble = (TextView) findViewById(R.id.tv_course_manage_bubble);
        tv_activity_center_bubble = (TextView) findViewById(R.id.tv_activity_center_bubble);
        tv_organ_refund_bubble = (TextView) findViewById(R.id.tv_organ_refund_bubble);
        tv_teacher_refund_bubble = (TextView) findViewById(R.id.tv_teacher_refund_bubble);
        tv_activity_check_bubble = (TextView) findViewById(R.id.tv_activity_check_bubble);
        tv_organ_check_bubble = (TextView) findViewById(R.id.tv_organ_check_bubble);
        tv_teacher_check_bubble = (TextView) findViewById(R.id.tv_teacher_check_bubble);
        tv_teacher_edit_check_bubble = (TextView) findViewById(R.id.tv_teacher_edit_check_bubble);
        // All twelve rows send clicks to onClick, which switches on the view id.
        ll_my_organ.setOnClickListener(this);
        ll_course_manager.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
        ll_activity.setOnClickListener(this);
        ll_organ_apply.setOnClickListener(this);
        ll_organ_check.setOnClickListener(this);
        ll_teacher_check.setOnClickListener(this);
        ll_activity_check.setOnClickListener(this);
        ll_refund.setOnClickListener(this);
        ll_teacher_edit_check.setOnClickListener(this);
        ll_teacher_refund.setOnClickListener(this);
        ll_account_center.setOnClickListener(this);
    }

    /*根据是否点击后的标志位判断气泡是否显示*/
    public void initBubble(){
        // Prints each flag to standard output; the same lookups are repeated below to set
        // visibility.
        System.out.println("courseEnrollFlag:"+ShareUtils.getBoolean(getApplicationContext(),getString(R.string.courseEnrollFlag),true));
        System.out.println("activityEnrollFlag:"+ShareUtils.getBoolean(getApplicationContext(),getString(R.string.activityEnrollFlag),true));
        System.out.println("activityCheckFlag:"+ShareUtils.getBoolean(getApplicationContext(),getString(R.string.activityCheckFlag),true));
        System.out.println("organCheckFlag:"+ShareUtils.getBoolean(getApplicationContext(),getString(R.string.organCheckFlag),true));
        System.out.println("teacherCheckFlag:"+ShareUtils.getBoolean(getApplicationContext(),getString(R.string.teacherCheckFlag),true));
        System.out.println("teacherEditCheckFlag:"+ShareUtils.getBoolean(getApplicationContext(),getString(R.string.teacherEditCheckFlag),true));
        System.out.println("refundRecordCheckFlag:"+ShareUtils.getBoolean(getApplicationContext(),getString(R.string.refundRecordCheckFlag),true));
        System.out.println("tRefundRecordFlag:"+ShareUtils.getBoolean(getApplicationContext(),getString(R.string.tRefundRecordFlag),true));
        if(ShareUtils.getBoolean(getApplicationContext(),getString(R.string.courseEnrollFlag),true)){
            // INVISIBLE rather than GONE keeps the bubble's space, so the row layout does not
            // shift when it toggles.
            tv_course_manage_bubble.setVisibility(View.INVISIBLE);
        }else{
            tv_course_manage_bubble.setVisibility(View.VISIBLE);
        }
        if(ShareUtils.getBoolean(getApplicationContext(),getString(R.string.activityEnrollFlag),true)){
            tv_activity_center_bubble.setVisibility(View.INVISIBLE);
        }else{
            tv_activity_center_bubble.setVisibility(View.VISIBLE);
        }
        if(ShareUtils.getBoolean(getApplicationContext(),getString(R.string.activityCheckFlag),true)){
            tv_activity_check_bubble.setVisibility(View.INVISIBLE);
        }else{
            tv_activity_check_bubble.setVisibility(View.VISIBLE);
        }
        if(ShareUtils.getBoolean(getApplicationContext(),getString(R.string.organCheckFlag),true)){
            tv_organ_check_bubble.setVisibility(View.INVISIBLE);
        }else{
            tv_organ_check_bubble.setVisibility(View.VISIBLE);
        }
        if(ShareUtils.getBoolean(getApplicationContext(),getString(R.string.teacherCheckFlag),true)){
            tv_teacher_check_bubble.setVisibility(View.INVISIBLE);
        }else{
            tv_teacher_check_bubble.setVisibility(View.VISIBLE);
        }
        if(ShareUtils.getBoolean(getApplicationContext(),getString(R.string.teacherEditCheckFlag),true)){
            tv_teacher_edit_check_bubble.setVisibility(View.INVISIBLE);
        }else{
            tv_teacher_edit_check_bubble.setVisibility(View.VISIBLE);
        }
        if(ShareUtils.getBoolean(getApplicationContext(),getString(R.string.refundRecordCheckFlag),true)){
            tv_organ_refund_bubble.setVisibility(View.INVISIBLE);
        }else{
            tv_organ_refund_bubble.setVisibility(View.VISIBLE);
        }
        if(ShareUtils.getBoolean(getApplicationContext(),getString(R.string.tRefundRecordFlag),true)){
            tv_teacher_refund_bubble.setVisibility(View.INVISIBLE);
        }else{
            tv_teacher_refund_bubble.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Starts the organisation lookup, sets the notice text, starts the nine count requests, then
     * applies the bubble flags. The count requests are issued right after the lookup request, not
     * from its callback, so none of them depends on organId or isHave.
     */
    public void initData(){
        //获取我的机构信息
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID+"/organInfoApp/findOrganByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The first Result is replaced by Gson's output. The TypeToken carries the
                        // generic type so the payload deserialises as OrganInfo rather than a
                        // plain map.
                        Result entity = new Result<>();
                        Type type = new TypeToken<Result<OrganInfo>>(){}.getType();
                        entity = new Gson().fromJson(response, type);
                        Log.i("请求数据：",entity.toString());
                        // Status is compared as the string "200"; every other status is treated as
                        // the user having no organisation.
                        if(entity.getStatus().equals("200")){
                            // This endpoint returns a single object in dataEntity, while the list
                            // endpoints below read getData.
                            organId = ((OrganInfo)entity.getDataEntity()).getOrganId();
                            isHave = true;
                            // One organisation out of a maximum of one.
                            my_organ_num.setText("1/1");
                            // The main organisation user gets all nine role rows. Any other user
                            // keeps the organisation, course, activity and refund rows, loses the
                            // two review rows and the account centre, and the two teacher review
                            // rows keep whatever visibility they already had.
                            if( ShareUtils.getUserId(getApplicationContext(),"userId","").equals(main_organ_id) ){
                                System.out.println("===11111");
                                ll_organ_check.setVisibility(View.VISIBLE);
                                ll_activity_check.setVisibility(View.VISIBLE);
                                ll_teacher_check.setVisibility(View.VISIBLE);
                                ll_teacher_edit_check.setVisibility(View.VISIBLE);
                                ll_my_organ.setVisibility(View.VISIBLE);
                                ll_course_manager.setVisibility(View.VISIBLE);
                                ll_activity.setVisibility(View.VISIBLE);
                                ll_refund.setVisibility(View.VISIBLE);
                                ll_account_center.setVisibility(View.VISIBLE);
                            }else{
                                System.out.println("===2222");
                                ll_organ_check.setVisibility(View.INVISIBLE);
                                ll_activity_check.setVisibility(View.INVISIBLE);
                                ll_my_organ.setVisibility(View.VISIBLE);
                                ll_course_manager.setVisibility(View.VISIBLE);
                                ll_activity.setVisibility(View.VISIBLE);
                                ll_refund.setVisibility(View.VISIBLE);
                                ll_account_center.setVisibility(View.INVISIBLE);
                            }
                            // The notice is only for users without an organisation, so it is
                            // hidden once one is found.
                            view_inform.setVisibility(View.INVISIBLE);
                        }else{
                            // Without an organisation every role row is hidden, the notice is
                            // shown and the label reads "0/1". isHave becomes false, so onClick
                            // refuses the gated rows.
                            ll_organ_check.setVisibility(View.INVISIBLE);
                            ll_activity_check.setVisibility(View.INVISIBLE);
                            ll_my_organ.setVisibility(View.INVISIBLE);
                            ll_course_manager.setVisibility(View.INVISIBLE);
                            ll_activity.setVisibility(View.INVISIBLE);
                            ll_teacher_check.setVisibility(View.INVISIBLE);
                            ll_teacher_edit_check.setVisibility(View.INVISIBLE);
                            ll_refund.setVisibility(View.INVISIBLE);
                            ll_account_center.setVisibility(View.INVISIBLE);
                            view_inform.setVisibility(View.VISIBLE);
                            my_organ_num.setText("0/1");
                            isHave = false;
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // Only prints; isHave, organId, the rows and the label keep their previous
                        // values.
                        System.out.println("服务器异常！");
                    }
                })
                .build()
                .get();

        // Html.fromHtml renders the markup inside the string resource so the notice can show
        // styled text.
        tv_organ_enroll_inform.setText(Html.fromHtml(getResources().getString(R.string.organ_enroll_inform)));
        // Each count method is independent, so this order only decides which request is issued
        // first.
        courseNum();
        activityNum();
        activityApplyNum();
        teacherRefundNum();
        organNum();
        refundNum();
        teacherCheckNum();//待审核老师数量
        teacherEditNum();//老师编辑数量
        accountCenterNum();//机构账户申请列表数量
        // Applied last; a count callback that later gets a non-200 status hides its bubble again
        // whatever the flag says.
        initBubble();
    }
    //课程数量
    public void courseNum(){
        // Passes this activity to loader and calls LatteLoader.stopLoading on both status branches
        // of the success callback. The count is the size of the list returned for the user's
        // courses.
        RestClient.builder()
                .loader(this)
                .url(IpConfig.APP_ID +"/subjectApp/findAllCourseInfo")
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .success(response -> {
                    Result entity = new Result<>();
                    Type type = new TypeToken<Result<Subject>>(){}.getType();
                    entity = new Gson().fromJson(response, type);
                    Log.i("请求数据为：",entity.toString());
                    if(entity.getStatus().equals("200")){
                        LatteLoader.stopLoading();
                        // getData is read as a list here; for example, three Subject entries show
                        // "3".
                        tv_my_course_num.setText(String.valueOf(entity.getData().size()));

                    }else{
                        LatteLoader.stopLoading();
                        tv_my_course_num.setText("0");
                        // With no courses there is nothing new to flag, so the bubble is hidden
                        // even if initBubble showed it.
                        tv_course_manage_bubble.setVisibility(View.INVISIBLE);
                    }
                })
                .failure(() -> {
                    ToastUtils.showShort(getApplicationContext(),"查询课程数量发生异常！");
                })
                .build()
                .get();
    }
    //获取机构数量
    public void organNum(){
        // Sends no userId. The size of the returned OrganInfo list goes into the organisation
        // review count.
        RestClient.builder()
                .url(IpConfig.APP_ID+"/organInfoApp/getOrganInfo")
                .success(response -> {
                    Result entity = new Result<>();
                    Type type = new TypeToken<Result<OrganInfo>>(){}.getType();
                    entity = new Gson().fromJson(response,type);
                    Log.i("请求数据为：",entity.toString());
                    if (entity.getStatus().equals("200")){
                        my_organ_check_num.setText(String.valueOf(entity.getData().size()));
                    }else{
                        my_organ_check_num.setText("0");
                        tv_organ_check_bubble.setVisibility(View.INVISIBLE);
                    }
            })
            .failure(() ->{
                ToastUtils.showShort(getApplicationContext(),"查询机构数量发生异常！");
            })
            .build()
            .get();
    }
    //获取机构发布的活动
    public void activityNum(){
        // Counts the activities returned for the stored userId into the activity centre label; a
        // non-200 status shows "0" and hides that bubble.
        RestClient.builder()
                .url(IpConfig.APP_ID +"/actiApp/findAllActivities")
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .success(response -> {
                    Result entity = new Result<>();
                    Type type = new TypeToken<Result<Activities>>(){}.getType();
                    entity = new Gson().fromJson(response,type);
                    Log.i("请求数据为：",entity.toString());
                    if (entity.getStatus().equals("200")){
                        my_activity.setText(String.valueOf(entity.getData().size()));
                    }else{
                        my_activity.setText("0");
                        tv_activity_center_bubble.setVisibility(View.INVISIBLE);
                    }
                })
                .failure(() ->{
                    ToastUtils.showShort(getApplicationContext(),"查询活动数量发生异常！");
                })
                .build()
                .get();
    }

    //获取需要审核的机构的活动
    public void activityApplyNum(){
        // Parses the payload as a list of raw maps with no model class; only the size of
        // dataEntity is used, as the number of activities waiting for review.
        RestClient.builder()
                .url(IpConfig.APP_ID +"/actiApp/findAllActiToCheck")
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .success(response -> {
                    Result<List<Map>> entity = new Result<>();
                    Type type = new TypeToken<Result<List<Map>>>(){}.getType();
                    entity = new Gson().fromJson(response,type);
                    Log.i("请求数据为：",entity.toString());
                    if (entity.getStatus().equals("200")){
                        activity_check_num.setText(String.valueOf(entity.getDataEntity().size()));
                    }else{
                        activity_check_num.setText("0");
                        tv_activity_check_bubble.setVisibility(View.INVISIBLE);
                    }
                })
                .failure(() ->{
                    ToastUtils.showShort(getApplicationContext(),"查询活动数量发生异常！");
                })
                .build()
                .get();
    }

    //教师退款记录数
    public void teacherRefundNum(){
        // Only the main organisation user sends this request; for anyone else the label keeps its
        // layout text. Unlike the other counts, a non-200 status here leaves the teacher refund
        // bubble alone, and a failure does nothing.
        if(ShareUtils.getUserId(getApplicationContext(),"userId","").equals(main_organ_id)){
            RestClient.builder()
                    .url(IpConfig.APP_ID +"/teacherInfoApp/findRefundList")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Result<List<Map>> entity = new Result<>();
                            Type type = new TypeToken<Result<List<Map>>>(){}.getType();
                            entity = new Gson().fromJson(response,type);
                            if (entity.getStatus().equals("200")){
                                tv_teacher_refund_num.setText(String.valueOf(entity.getDataEntity().size()));
                            }else{
                                tv_teacher_refund_num.setText("0");
                            }
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                        }
                    })
                    .build()
                    .get();
        }
    }

    /*退款记录数量*/
    public void refundNum(){
        // The main organisation user counts every refund record, while any other user sends userId
        // to the ById endpoint and counts only their own. Both branches parse and display the same
        // way.
        if( ShareUtils.getUserId(getApplicationContext(),"userId","").equals(main_organ_id) ){
            RestClient.builder()
                    .url(IpConfig.APP_ID +"/courseApp/findRefundList")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Result<List<Map>> entity = new Result<>();
                            Type type = new TypeToken<Result<List<Map>>>(){}.getType();
                            entity = new Gson().fromJson(response,type);
                            if (entity.getStatus().equals("200")){
                                refund_num.setText(String.valueOf(entity.getDataEntity().size()));
                            }else{
                                refund_num.setText("0");
                                tv_organ_refund_bubble.setVisibility(View.INVISIBLE);
                            }
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {

                        }
                    })
                    .build()
                    .get();
        }else{
            // Marker printed when the per-user branch is taken.
            System.out.println("_-------------2");
            RestClient.builder()
                    .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                    .url(IpConfig.APP_ID +"/courseApp/findRefundListById")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Result<List<Map>> entity = new Result<>();
                            Type type = new TypeToken<Result<List<Map>>>(){}.getType();
                            entity = new Gson().fromJson(response,type);
                            if (entity.getStatus().equals("200")){
                                refund_num.setText(String.valueOf(entity.getDataEntity().size()));
                            }else{
                                refund_num.setText("0");
                                tv_organ_refund_bubble.setVisibility(View.INVISIBLE);
                            }
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                        }
                    })
                    .build()
                    .get();
        }
    }

    //待审核老师数据
    public void teacherCheckNum(){
        // Reads userId through ShareUtils.getProperty rather than getUserId, with the same key and
        // empty default. The size of the TeacherInfo list is shown as teachers awaiting review.
        RestClient.builder()
                .params("userId",ShareUtils.getProperty(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID +"/teacherInfoApp/findAllCheckNum")
                .success(response -> {
                    Result entity = new Result<>();
                    Type type = new TypeToken<Result<TeacherInfo>>(){}.getType();
                    entity = new Gson().fromJson(response,type);
                    Log.i("请求数据为：",entity.toString());
                    if (entity.getStatus().equals("200")){
                        tv_teacher_check_num.setText(String.valueOf(entity.getData().size()));
                    }else{
                        tv_teacher_check_num.setText("0");
                        tv_teacher_check_bubble.setVisibility(View.INVISIBLE);
                    }
                })
                .failure(() -> {
                    ToastUtils.showShort(getApplicationContext(),"查询活动数量发生异常！");
                })
                .build()
                .get();
    }

    //老师信息修改审核数
    public void teacherEditNum(){
        // Counts teacher edit requests awaiting review, parsed as a TeacherEdit list; a non-200
        // status shows "0" and hides the edit review bubble.
        RestClient.builder()
                .params("userId",ShareUtils.getProperty(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID +"/teacherInfoApp/findAllEditNum")
                .success(response -> {
                    Result entity = new Result<>();
                    Type type = new TypeToken<Result<TeacherEdit>>(){}.getType();
                    entity = new Gson().fromJson(response,type);
                    Log.i("请求数据为：",entity.toString());
                    if (entity.getStatus().equals("200")){
                        tv_teacher_edit_num.setText(String.valueOf(entity.getData().size()));
                    }else{
                        tv_teacher_edit_num.setText("0");
                        tv_teacher_edit_check_bubble.setVisibility(View.INVISIBLE);
                    }
                })
                .failure(() -> {
                    ToastUtils.showShort(getApplicationContext(),"查询活动数量发生异常！");
                })
                .build()
                .get();

        // Runs right after the request is issued, not in its callback, so the teacher refund row
        // is shown or hidden for the main organisation user whether or not this count arrives.
        if(ShareUtils.getUserId(getApplicationContext(),"userId","").equals(main_organ_id)){
            ll_teacher_refund.setVisibility(View.VISIBLE);
        }else{
            ll_teacher_refund.setVisibility(View.INVISIBLE);
        }
    }

    //机构账户申请列表数量
    public void accountCenterNum(){
        // Sends no parameters and counts OrganAccount applications for the account centre. This
        // count has no bubble, and a failure shows a toast and prints an error.
        RestClient.builder()
                .url(IpConfig.APP_ID+"/accountApp/getAccountApplyList")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result entity = new Result<>();
                        Type type = new TypeToken<Result<OrganAccount>>(){}.getType();
                        entity = new Gson().fromJson(response,type);
                        Log.i("结算中心数量为：",entity.toString());
                        if(entity.getStatus().equals("200")){
                            tv_account_center_num.setText(String.valueOf(entity.getData().size()));
                        }else{
                            tv_account_center_num.setText("0");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(),"异常!");
                        System.out.println("错误2！");
                    }
                })
                .build()
                .get();
    }

    /**
     * Left empty; initView registers every click listener.
     */
    public void initEvent(){}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //我的机构
            case R.id.ll_my_organ:
                if(isHave){
                    // arrays[13] is shared by many destinations; coming back refreshes the page
                    // only if its parsed value equals one of the codes checked in
                    // onActivityResult.
                    IntentUtils.getInstence().startActivityForResult(this,MyOrganInfoActivity.class,Integer.valueOf(arrays[13]));
                }else{
                    ToastUtils.showLong(getApplicationContext(),"暂无权限，点击右上角图标申请！");
                }
                break;
            //课程管理
            case R.id.ll_course_manager:
                if(isHave){
                    Bundle bundle = new Bundle();
                    // organId comes from the last successful lookup, and isHave true means that
                    // lookup set it.
                    bundle.putString("organId",organId);
                    IntentUtils.getInstence().startActivityForResult(this, MyCourseInfoActivity.class,Integer.valueOf(arrays[12]),bundle);
                }else{
                    ToastUtils.showLong(getApplicationContext(),"暂无权限，点击右上角图标申请！");
                }
                break;
            //活动中心
            case R.id.ll_activity:
                if(isHave){
                    // Uses arrays[16], which onActivityResult checks, so returning from the
                    // activity centre always refreshes the counts.
                    IntentUtils.getInstence().startActivityForResult(this, ActivityCenterActivity.class,Integer.valueOf(arrays[16]));
                }else{
                    ToastUtils.showLong(getApplicationContext(),"暂无权限，点击右上角图标申请！");
                }
                break;
            //返回
            case R.id.ll_fanHui:
               finish();
                break;
            //机构申请
            case R.id.ll_organ_apply:
                // finishPersonalInfo defaults to true when never stored, so applying is allowed
                // unless the flag was saved as false.
                if( ShareUtils.getBoolean(this,"finishPersonalInfo",true) ){
                    IntentUtils.getInstence().startActivityForResult(this, OrganApplyInfoActivity.class,Integer.valueOf(arrays[5]));
                }else{
                    ToastUtils.showLong(getApplicationContext(),"请到个人中心完善个人信息！");
                }
                break;
            //我的机构审核
            case R.id.ll_organ_check:
                // No isHave check; this row can only be reached when initData made it visible for
                // the main organisation user.
                IntentUtils.getInstence().startActivityForResult(this, OrganCheckActivity.class,Integer.valueOf(arrays[13]));
                break;
            case R.id.ll_activity_check:
                IntentUtils.getInstence().startActivityForResult(this, ActiCheckActivity.class,Integer.valueOf(arrays[13]));
                break;
            //退款记录
            case R.id.ll_refund:
                if(isHave){
                    IntentUtils.getInstence().startActivityForResult(this,RefundListActivity.class,Integer.valueOf(arrays[13]));
                }else{
                    ToastUtils.showLong(getApplicationContext(),"暂无权限，点击右上角图标申请！");
                }
                break;

            //老师信息审核
            case R.id.ll_teacher_check:
                IntentUtils.getInstence().startActivityForResult(this, TeacherCheckActivity.class,Integer.valueOf(arrays[13]));
                break;
            //老师信息修改审核
            case R.id.ll_teacher_edit_check:
                IntentUtils.getInstence().startActivityForResult(this, TeacherEditCheckActivity.class,Integer.valueOf(arrays[13]));
                break;
            //老师退款
            case R.id.ll_teacher_refund:
                if(isHave){
                    IntentUtils.getInstence().startActivityForResult(this, TRefundListActivity.class,Integer.valueOf(arrays[13]));
                }else{
                    ToastUtils.showLong(getApplicationContext(),"暂无权限，点击右上角图标申请！");
                }
                break;

            //结算中心（机构账户审核）
            case R.id.ll_account_center:
                // Started without a request code, so returning from the account centre never
                // triggers onActivityResult or a refresh.
                IntentUtils.getInstence().intent(getApplicationContext(), AccountCenterActivity.class);
                break;
        }
    }
}
