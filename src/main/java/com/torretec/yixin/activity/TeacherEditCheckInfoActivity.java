/*
 * Shows one teacher-profile edit to an administrator, who can approve or reject it. initData reads
 * the teacher's ids, name and phone from the launching intent and fetches the edit record. It
 * fills the form, keeps the ids the decision requests need, and stores the status that onClick
 * checks. Each review button passes a status guard and a reason guard, then asks for confirmation
 * and posts the decision with the reason text. On a "200" reply it fires a follow-up request
 * carrying the phone and name, whose reply is only logged, and closes the screen. Both images
 * share one URL list and open the same viewer at different indexes.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.TeacherEdit;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.view.CircleImageView;
import com.torretec.yixin.view.ScaleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives clicks for its own four views: two images and two decision buttons. State set by the
 * load callback in initData is read later by onClick, so decisions rely on that request having
 * succeeded.
 */
public class TeacherEditCheckInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_teacher_licence_image; //教师资格证
    private CircleImageView im_teacher_personal; //教师个人图像
    private EditText tv_reason; //理由
    private TextView et_licence_id; //教师资格证id
    private TextView et_name; //教师姓名
    private TextView et_location; //教学地点
    private RadioGroup radioGroup1; //教学模式
    private RadioButton radio0,radio1; //线上或线下
    private TextView et_detailed_location; //详细地址
    private TextView et_teach_subject; //教学科目
    private TextView et_personal_introduce; //教学介绍
    private Button btn_back_edit; //返回并审核
    private Button btn_submit; //同意审核
    private TextView tv_tittle;

    /**
     * Starts as the intent extra so the load request can name the edit, then is overwritten with
     * the server's value when the load succeeds.
     */
    private String teacherEditId;
    private String userId;
    /**
     * fullName and tel come only from the intent and are sent with the follow-up request after a
     * decision.
     */
    private String fullName;
    private String tel;
    /**
     * Set only by a successful load response and sent only with the approval request.
     */
    private String teacherApplyId;
    /**
     * Set only from the loaded edit record and sent with the approval request, together with
     * selectedId, the edit's subject id.
     */
    private String teacherLicenceImageId;
    private String selectedId;

    /**
     * Set only when the load request succeeds. Until then it is null, and the status checks in
     * onClick treat null as not yet approved.
     */
    private Integer status;  //用于状态判断

    /**
     * Index 0 holds the licence image URL and index 1 the personal image URL. onClick opens the
     * viewer at these fixed indexes, so the two adds in the load callback must keep this order.
     */
    private List<String> imageListScan=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // immersive() and the soft-input mode run before the layout is set. initView must run
        // before initData, because the asynchronous load callback writes into the view fields it
        // assigns.
        super.onCreate(savedInstanceState);
        /* 沉浸式*/
        immersive();
        // Keeps the keyboard closed on entry even though the reason box is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_teacher_edit_check_info);

        initView();
        initData();
        initEvent();
    }

    /**
     * Binds every view field and registers this activity as click listener for exactly the four
     * views that onClick switches on.
     */
    public void initView() {
        iv_teacher_licence_image=findViewById(R.id.iv_teacher_licence_image);
        im_teacher_personal=findViewById(R.id.im_teacher_personal);
        tv_reason=findViewById(R.id.tv_reason);
        et_licence_id=findViewById(R.id.et_licence_id);
        et_name=findViewById(R.id.et_name);
        et_location=findViewById(R.id.et_location);
        radioGroup1=findViewById(R.id.radioGroup1);
        radio0=findViewById(R.id.radio0);
        radio1=findViewById(R.id.radio1);
        et_detailed_location=findViewById(R.id.et_detailed_location);
        et_teach_subject=findViewById(R.id.et_teach_subject);
        et_personal_introduce=findViewById(R.id.et_personal_introduce);
        btn_back_edit=findViewById(R.id.btn_back_edit);
        btn_submit=findViewById(R.id.btn_submit);
        tv_tittle=findViewById(R.id.tv_tittle);

        iv_teacher_licence_image.setOnClickListener(this);
        btn_back_edit.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        im_teacher_personal.setOnClickListener(this);
    }

    /**
     * Expects the launcher to put userId, fullName, tel and teacherEditId as string extras. The
     * load is asynchronous, so fields below stay unset until onSuccess runs.
     */
    public void initData() {
        Bundle bundle=getIntent().getExtras();
        userId=bundle.getString("userId");
        fullName=bundle.getString("fullName");
        tel=bundle.getString("tel");
        teacherEditId=bundle.getString("teacherEditId");

        //请求网络数据
        RestClient.builder()
                .params("teacherEditId",teacherEditId)
                .loader(this)
                .url(IpConfig.APP_ID+"/teacherInfoApp/findByEditId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Gson needs the TypeToken to keep the generic argument, because a plain
                        // class literal cannot express Result<TeacherInfo>. The empty Result made
                        // first is replaced by the parsed one.
                        Result<TeacherInfo> result=new Result<TeacherInfo>();
                        Type type=new TypeToken<Result<TeacherInfo>>(){}.getType();
                        result =new Gson().fromJson(response,type);
                        Log.i("请求数据：",result.toString());
                        // Only the string "200" counts as success. Any other status shows a toast
                        // and leaves every id, the image list and status unset.
                        if (result.getStatus().equals("200")){
                            teacherEditId=result.getDataEntity().getTeacherEdit().getTeacherEditId();
                            teacherApplyId=result.getDataEntity().getTeacherEdit().getTeacherApplyId();

                            tv_tittle.setText(result.getDataEntity().getOrganInfo().getOrganName());
                            // Images are loaded with the application context, by appending each
                            // stored image id to a fixed media base URL.
                            Glide.with(getApplication())
                                    .load("http://cdn.media-host.example/"+result.getDataEntity().getTeacherEdit().getTeacherLicenceImageId())
                                    .into(iv_teacher_licence_image);
                            Glide.with(getApplication())
                                    .load("http://cdn.media-host.example/"+result.getDataEntity().getTeacherImageId())
                                    .into(im_teacher_personal);
                            selectedId=result.getDataEntity().getTeacherEdit().getTeacherSubjectId();
                            teacherLicenceImageId=result.getDataEntity().getTeacherEdit().getTeacherLicenceImageId();
                            imageListScan.add("http://cdn.media-host.example/"+result.getDataEntity().getTeacherEdit().getTeacherLicenceImageId());
                            imageListScan.add("http://cdn.media-host.example/"+result.getDataEntity().getTeacherImageId());

                            // The saved address must hold at least four space-separated parts. For
                            // "A B C D", the location view shows "A B C" and the detailed view
                            // shows "D". Any parts after the fourth are not displayed.
                            String[] address =result.getDataEntity().getTeacherNowAddress().split(" ");
                            et_location.setText(address[0]+" "+address[1]+" "+address[2]);
                            et_detailed_location.setText(address[3]);
                            et_licence_id.setText(result.getDataEntity().getTeacherEdit().getTeacherLicenceId());
                            et_name.setText(result.getDataEntity().getTeacherEdit().getTeacherName());
                            // A teach way of 0 checks the first radio button; every other value
                            // checks the second.
                            if(result.getDataEntity().getTeacherTeachWay() == 0){
                                radioGroup1.check(R.id.radio0);
                            }else {
                                radioGroup1.check(R.id.radio1);
                            }
                            et_teach_subject.setText(result.getDataEntity().getTeacherEdit().getTeacherSubject());
                            et_personal_introduce.setText(result.getDataEntity().getTeacherIntroduce());

                            // A null reason leaves whatever text the layout already holds in the
                            // box.
                            if(result.getDataEntity().getTeacherEdit().getReason() != null ){
                                tv_reason.setText(result.getDataEntity().getTeacherEdit().getReason());
                            }
                            // Puts the cursor after the existing text, so the reviewer types at
                            // the end.
                            tv_reason.setSelection(tv_reason.getText().toString().length());

                            // Stored last. onClick reads 1 as already approved and blocks both
                            // decisions.
                            status=result.getDataEntity().getTeacherEdit().getStatus();
                        }else {
                            ToastUtils.showLong(getApplication(),"查询异常!");
                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // On failure nothing is stored. status stays null, so the buttons still
                        // pass their status guard, but the ids and image list stay empty.
                        ToastUtils.showShort(getApplicationContext(),"查询异常1");
                    }
                })
                .build()
                .get();

    }

    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Both decision branches run the same two guards before asking for
        // confirmation.
        switch (v.getId()){
            case R.id.btn_back_edit: //返回并审核
                // The null check must come first: comparing a null Integer with 1 would unbox it
                // and throw NullPointerException.
                if(status != null && status == 1){
                    ToastUtils.showShort(getApplicationContext(),"审核已通过");
                }else {
                    // The reason must differ from the default submission notice. The match is
                    // exact, so any edit, even one extra character, passes. The toast tells the
                    // reviewer to write "已审核" to approve, or a reason to reject.
                    if(tv_reason.getText().toString().equals("已提交，管理员将在1-3个工作日进行审核")){
                        ToastUtils.showLong(getApplicationContext(),"同意请填写 “已审核” ,不同意请填写理由!");
                    }else {
                        // The reject request is sent only from the positive button. Cancelling
                        // just shows a toast and leaves the screen as it is.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("您确定要驳回此条申请？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rejection sends only the edit id and the reason as it reads when
                                // the dialog is confirmed, not when the button was pressed.
                                RestClient.builder()
                                        .params("teacherEditId",teacherEditId)
                                        .params("reason",tv_reason.getText().toString())
                                        .url(IpConfig.APP_ID +"/teacherInfoApp/editCheckNo")
                                        .success(new ISuccess() {
                                            @Override
                                            public void onSuccess(String response) {
                                                Result<TeacherEdit> result=new Result<TeacherEdit>();
                                                Type type=new TypeToken<Result<TeacherEdit>>(){}.getType();
                                                result =new Gson().fromJson(response,type);
                                                Log.i("请求数据：",result.toString());

                                                // On "200" the follow-up request is started and the
                                                // activity finishes right away, without waiting for
                                                // its reply. Any other status keeps the screen open
                                                // so the reviewer can retry.
                                                if (result.getStatus().equals("200")){
                                                    ToastUtils.showLong(getApplication(),"已驳回!");

                                                    // The rejection follow-up uses the endpoint ending
                                                    // in "2"; approval uses the one without it. Both
                                                    // send the phone and name from the intent.
                                                    RestClient.builder()
                                                            .url(IpConfig.APP_ID + "/teacherInfoApp/sendTeacherEditSms2")
                                                            .params("phone", tel)
                                                            .params("fullName",fullName)
                                                            .success(new ISuccess() {
                                                                @Override
                                                                public void onSuccess(String response) {
                                                                    Result<User> result= new Result<User>();
                                                                    Type type=new TypeToken<Result<User>>(){}.getType();
                                                                    result=new Gson().fromJson(response,type);
                                                                    Log.i("请求数据：",result.toString());
                                                                    // The follow-up result only goes to the log; the
                                                                    // reviewer sees nothing either way.
                                                                    if(result.getStatus().equals("200")){
                                                                        Log.i("error","-----------短信发送成功！");
                                                                    }else {
                                                                        Log.i("error","-----------短信发送失败！");
                                                                    }
                                                                }
                                                            })
                                                            .failure(new IFailure() {
                                                                @Override
                                                                public void onFailure() {
                                                                    System.out.println("发送短信时出错！");
                                                                }
                                                            })
                                                            .build()
                                                            .get();

                                                    // Called inside the "200" branch only, after the
                                                    // follow-up request has been queued.
                                                    finish();

                                                }else {
                                                    ToastUtils.showLong(getApplication(),"审核异常!");
                                                }

                                            }
                                        })
                                        .failure(new IFailure() {
                                            @Override
                                            public void onFailure() {
                                                ToastUtils.showShort(getApplicationContext(),"审核异常1");
                                            }
                                        })
                                        .build()
                                        .get();

                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastUtils.showShort(getApplicationContext(),"已取消");
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                }
                break;
            case R.id.btn_submit: //同意审核
                // Same guards as the reject branch, so an approved edit cannot be approved again
                // from this screen.
                if(status!=null && status==1){
                    ToastUtils.showShort(getApplicationContext(),"审核已通过");
                }else {
                    if(tv_reason.getText().toString().equals("已提交，管理员将在1-3个工作日进行审核")){
                        ToastUtils.showLong(getApplicationContext(),"同意请填写 “已审核” ,不同意请填写理由!");
                    }else {
                        // Like rejection, approval goes through a confirmation dialog before any
                        // request is sent.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("您确定执行此同意操作？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Approval sends the apply id, subject id and licence image id
                                // stored by the load response. It also sends the current text of
                                // the licence id, name and subject views, and the reason text.
                                RestClient.builder()
                                        .params("teacherApplyId",teacherApplyId)
                                        .params("teacherEditId",teacherEditId)
                                        .params("reason",tv_reason.getText().toString())
                                        .params("selectedId",selectedId)
                                        .params("etLicenceId",et_licence_id.getText().toString())
                                        .params("etName",et_name.getText().toString())
                                        .params("teachSubject",et_teach_subject.getText().toString())
                                        .params("teacherLicenceImageId",teacherLicenceImageId)
                                        .url(IpConfig.APP_ID +"/teacherInfoApp/editCheckApprove")
                                        .success(new ISuccess() {
                                            @Override
                                            public void onSuccess(String response) {
                                                Result<TeacherEdit> result=new Result<TeacherEdit>();
                                                Type type=new TypeToken<Result<TeacherEdit>>(){}.getType();
                                                result =new Gson().fromJson(response,type);
                                                Log.i("请求数据：",result.toString());

                                                // The same "200" rule applies. On success the
                                                // approval follow-up is started and the screen
                                                // closes; on failure the screen stays.
                                                if (result.getStatus().equals("200")){
                                                    ToastUtils.showLong(getApplication(),"审核成功!");

                                                    // Same phone and name as the rejection follow-up,
                                                    // posted to the approval endpoint instead.
                                                    RestClient.builder()
                                                            .url(IpConfig.APP_ID + "/teacherInfoApp/sendTeacherEditSms")
                                                            .params("phone", tel)
                                                            .params("fullName",fullName)
                                                            .success(new ISuccess() {
                                                                @Override
                                                                public void onSuccess(String response) {
                                                                    Result<User> result= new Result<User>();
                                                                    Type type=new TypeToken<Result<User>>(){}.getType();
                                                                    result=new Gson().fromJson(response,type);
                                                                    Log.i("请求数据：",result.toString());
                                                                    if(result.getStatus().equals("200")){
                                                                        Log.i("error","-----------短信发送成功！");
                                                                    }else {
                                                                        Log.i("error","-----------短信发送失败！");
                                                                    }
                                                                }
                                                            })
                                                            .failure(new IFailure() {
                                                                @Override
                                                                public void onFailure() {
                                                                    System.out.println("发送短信时出错！");
                                                                }
                                                            })
                                                            .build()
                                                            .get();

                                                    finish();

                                                }else {
                                                    ToastUtils.showLong(getApplication(),"审核失败!");
                                                }
                                            }
                                        })
                                        .failure(new IFailure() {
                                            @Override
                                            public void onFailure() {
                                                // Only a transport failure reaches here; a reply
                                                // with a non-"200" status goes to the else branch
                                                // above.
                                                ToastUtils.showShort(getApplicationContext(),"审核异常");
                                            }
                                        })
                                        .build()
                                        .get();

                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastUtils.showShort(getApplicationContext(),"已取消");
                            }
                        });
                        builder.create();
                        builder.show();
                    }

            }
                break;
            // Opens the shared list at index 0, the licence image. If the load never succeeded,
            // the list is still empty when the viewer is given it.
            case R.id.iv_teacher_licence_image:
                ScaleImageView scale1=new ScaleImageView(TeacherEditCheckInfoActivity.this);
                scale1.setUrls(imageListScan,0);
                scale1.create();
                break;
            // Opens the same list at index 1, the personal image, so the viewer can page between
            // both images.
            case R.id.im_teacher_personal:
                ScaleImageView scale2=new ScaleImageView(TeacherEditCheckInfoActivity.this);
                scale2.setUrls(imageListScan,1);
                scale2.create();
                break;
        }

    }
}
