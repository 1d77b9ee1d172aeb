/*
 * Shows one teacher's profile, looked up by the "teacherApplyId" extra, and lets the user open the
 * teacher's reward images full screen. onCreate binds the views in initView, then initData sends a
 * GET request whose success callback parses a Result<TeacherInfo>. When the status is "200", the
 * callback fills the text fields and head image and builds the reward-image adapter through
 * initAdapter. It then adds each image id to the adapter and its full URL to scanImages in the
 * same order, so a tapped row's position also indexes the viewer's list.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.CheckTeacherAdapter;
import com.torretec.yixin.adapter.TeacherCourseListAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.TeacherCourse;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.view.CircleImageView;
import com.king.image.imageviewer.ImageViewer;
import com.king.image.imageviewer.loader.GlideImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TeacherIntroduceActivity extends BaseActivity implements View.OnClickListener {
    /*
    * 资源相关的变量
    *
    * */
    private TextView tv_teacher_name,tv_teacher_id,tv_teacher_subject,tv_personal_introduce,tv_teacher_organ;
    private LinearLayout ll_fanHui;
    TeacherCourseListAdapter teacherCourseListAdapter;
    List<TeacherCourse> dataList = new ArrayList<>();
    private CircleImageView civ_teacher_head;
    private View emptyView;
    // 教师获奖图片相关的控件和适配器
    private CheckTeacherAdapter checkTeacherAdapter;
    private RecyclerView rv_teacher_reward_images;
    /**
     * Data list given to the reward-image adapter; addData appends the image ids into it.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Full image URLs, kept in the same order as the adapter's items so an item position can be
     * used directly as the viewer's start index.
     */
    private List<String> scanImages = new ArrayList<>();
    private String teacherApplyId, subjects;
    /**
     * Raw semicolon-separated image id string from the server, split into one entry per image.
     */
    String rewardUploadImages = "";
    private String[] subject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全局沉浸式
        immersive();
        setContentView(R.layout.activity_teacher_introduce);
        initView();
        initData();
    }
    public void initView(){
        tv_teacher_name = findViewById(R.id.tv_teacher_name);
        tv_teacher_id = findViewById(R.id.tv_teacher_id);
        tv_teacher_subject = findViewById(R.id.tv_teacher_subject);
        tv_personal_introduce = findViewById(R.id.tv_personal_introduce);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        civ_teacher_head = findViewById(R.id.civ_teacher_head);
        emptyView = findViewById(R.id.emptyView);
        rv_teacher_reward_images = findViewById(R.id.rv_teacher_reward_images);
        tv_teacher_organ = findViewById(R.id.tv_teacher_organ);
        ll_fanHui.setOnClickListener(this);
    }
    public void initData(){
        Bundle bundle = this.getIntent().getExtras();
        // getExtras is called with no null check, so the launching intent must carry extras that
        // include "teacherApplyId".
        teacherApplyId = bundle.getString("teacherApplyId");
        RestClient.builder()
                .params("teacherApplyId",teacherApplyId)
                .url(IpConfig.APP_ID + "/teacherInfoApp/findByApplyId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<TeacherInfo> result = new Result();
                        // A TypeToken keeps the generic argument that erasure would drop, so Gson
                        // fills getDataEntity with a TeacherInfo; the empty Result built on the
                        // line above is replaced by this parse.
                        Type type1 = new TypeToken<Result<TeacherInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        result = gson.fromJson(response, type1);
                        Log.i("请求数据：", result.toString());
                        // The status is compared as a string. Any other value only shows a toast,
                        // and the views keep their layout defaults.
                        if (result.getStatus().equals("200")) {
                            tv_teacher_name.setText(result.getDataEntity().getTeacherName());
                            tv_teacher_id.setText(result.getDataEntity().getTeacherApplyId());
                            tv_teacher_organ.setText(result.getDataEntity().getOrganInfo().getOrganName());
                            rewardUploadImages = result.getDataEntity().getTeacherRewardImageId();
                            // Example: "a.jpg;b.jpg" splits into two ids; Java's split drops
                            // trailing empty entries, so "a.jpg;" gives one.
                            String[] imageIds = rewardUploadImages.split(";");
                            // The adapter is created before the loop because addData is called on
                            // checkTeacherAdapter, which is null until initAdapter runs.
                            initAdapter();
                            for(int i = 0; i < imageIds.length; i ++){
                                checkTeacherAdapter.addData(imageIds[i]);
                                // Each id is prefixed with the same fixed CDN base used for the
                                // head image to form the URL the viewer loads.
                                scanImages.add("http://cdn.edu-app.example/"+imageIds[i]);
                            }
                            //教师学科
                            subjects = "";
                            subject = result.getDataEntity().getTeacherSubject().split(";");
                            // Joins the subjects with "、" between them and none after the last
                            // one, e.g. "A;B;C" becomes "A、B、C".
                            for (int i = 0; i < subject.length; i++) {
                                if(i == subject.length - 1){
                                    subjects += (subject[i]);
                                }else {
                                    subjects += (subject[i] + "、");
                                }
                            }
                            //填充教师头像、所属学科、简介信息
                            Glide.with(getApplication())
                                    .load("http://cdn.edu-app.example/"+result.getDataEntity().getTeacherImageId())
                                    .into(civ_teacher_head);
                            tv_teacher_subject.setText(subjects);
                            tv_personal_introduce.setText(result.getDataEntity().getTeacherIntroduce());
                        } else {
                            ToastUtils.showShort(getApplication(),"查找教师信息异常");
                        }
                    }
                })
                .failure(new IFailure() {
                    // A failed request does nothing, leaving every field as laid out.
                    @Override
                    public void onFailure() {
                    }
                })
                .build()
                .get();
    }

    public void initAdapter(){
        // Reward images are stacked in a single vertical list.
        rv_teacher_reward_images.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // 创建适配器
        checkTeacherAdapter = new CheckTeacherAdapter(R.layout.activity_add_activity_picture, list,this);
        rv_teacher_reward_images.setAdapter(checkTeacherAdapter);
        checkTeacherAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the photo child open the viewer; position indexes scanImages, which
                // matches the adapter's order.
                if(view.getId() == R.id.main_gridView_item_photo){
                    // The viewer opens on the tapped image with an indicator, loads the images
                    // through Glide, and is given the tapped view when started.
                    ImageViewer
                            .load(scanImages)       //大图集合
                            .selection(position)  //初始位置
                            .indicator(true)       //设置指示器
                            .imageLoader(new GlideImageLoader())    //设置图片加载器
                            .theme(R.style.ImageViewerTheme)
                            .orientation(1)
                            .start(TeacherIntroduceActivity.this, view);
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // The back row is the only view registered with this listener.
        switch (view.getId()){
            // 返回
            case R.id.ll_fanHui:
                finish();
                break;
        }
    }
}
