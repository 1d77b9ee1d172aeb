/*
 * Shows one activity's details, identified by the "activityId" string in the starting intent's
 * extras, and lets the current user enroll in it, withdraw, view its images or open the
 * organizer's page. onCreate binds the views, then initData sends two GET requests: one for the
 * activity details and one asking whether the stored user already enrolled. The details response
 * fills the activities field, sets the enroll button, then calls initAssign, which fills the text
 * views and image lists and hands off to initAdapter. The two responses coordinate through the
 * activityEnded and userEnrolled flags. onClick handles cover preview, back, enroll (confirm then
 * POST, then initData again), withdraw (confirm then POST, then close) and opening the
 * organization home.
 */
package com.torretec.yixin.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.ActivityDetailsImageAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Activities;
import com.torretec.yixin.model.ActivityEnroll;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.GlideRoundTransform;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.view.RoundAngleRectangleView;
import com.king.image.imageviewer.ImageViewer;
import com.king.image.imageviewer.loader.GlideImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/*
 * 活动详情界面
 * */
public class MyActiInfoActivity extends BaseActivity implements View.OnClickListener {

    private RoundAngleRectangleView iv_activity_cover;//封面图片
    private TextView et_activity_tittle;//活动标题
    private TextView tv_activity_number;//活动人数
    private TextView tv_activity_end_time;//活动结束时间
    private TextView tv_organ_name;//组织名称
    private TextView tv_activity_organ_publicize;//标签
    private TextView tv_activity_detailed;//活动简介
    private TextView tv_activity_enroll_way;//报名途径
    private TextView tv_organ_introduce;//组织简介
    private RecyclerView recyclerView1;//活动图片
    private RecyclerView recyclerView2;//组织图片
    private TextView tv_activity_details;
    private ActivityDetailsImageAdapter scanActivityImageAdapter;
    private ActivityDetailsImageAdapter scanActivityImageAdapter2;
    private TextView tv_enrolled_number;//已报名人数
    private Button btn_enroll_activity;//报名
    private Button btn_delete_enroll;//撤销报名
    private Button btn_come_organ_main;//进入组织首页
    private LinearLayout ll_fanHui;//返回
    /**
     * True when enrolled count equals capacity or the end time is before now; set by the details
     * response and read by the enrollment-check response, so it stays false until details arrive.
     */
    private boolean activityEnded = false;
    /**
     * Set by the enrollment-check response and read by the details response; while false, the
     * details callback treats the user as not enrolled.
     */
    private boolean userEnrolled = false;

    /**
     * Cleared before each add in the details callback, so it holds at most one entry after a
     * successful response.
     */
    private List<Activities> dataList = new ArrayList<>();
    /**
     * Replaced by a new instance on each successful details response; click handlers read it, so
     * before that they see the initial empty Activities object.
     */
    private Activities activities = new Activities();
    /**
     * Full image URLs for the shared viewer, built in initAssign with all activity images appended
     * before any organization image; both adapters' click handlers index into it on that order.
     */
    private List<String> scanImages = new ArrayList<>();
    /**
     * Bare activity image names from the semicolon-separated field, given to the first adapter and
     * cleared in the details callback before refilling.
     */
    private List<String> imagesListAcit = new ArrayList<>();
    private List<String> imagesListOrgan = new ArrayList<>();
    /**
     * Raw semicolon-separated name strings kept from the last initAssign call.
     */
    String activityImages;
    String organImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        // The layout must be set before initView, whose findViewById calls look up views in it,
        // and initView must precede initData because the response callbacks write into those
        // views.
        setContentView(R.layout.activity_my_acti_info);
        initView();
        initData();
    }
    //初始化控件
    public void initView(){
        // Every view whose click is handled here gets this activity as listener below, and onClick
        // tells them apart by view id.
        ll_fanHui=(LinearLayout)findViewById(R.id.ll_fanHui);
        iv_activity_cover=(RoundAngleRectangleView)findViewById(R.id.iv_activity_cover);
        et_activity_tittle=(TextView)findViewById(R.id.et_activity_tittle);
        tv_activity_number=(TextView)findViewById(R.id.tv_activity_number);
        tv_activity_end_time=(TextView)findViewById(R.id.tv_activity_end_time);
        tv_organ_name=(TextView)findViewById(R.id.tv_organ_name);
        tv_activity_organ_publicize=(TextView)findViewById(R.id.tv_activity_organ_publicize);
        tv_activity_detailed=(TextView)findViewById(R.id.tv_activity_detailed);
        tv_activity_enroll_way=(TextView)findViewById(R.id.tv_activity_enroll_way);
        tv_organ_introduce=(TextView)findViewById(R.id.tv_organ_introduce);
        recyclerView1=(RecyclerView)findViewById(R.id.recyclerView1);
        recyclerView2=(RecyclerView)findViewById(R.id.recyclerView2);
        tv_activity_details=(TextView)findViewById(R.id.tv_activity_details);
        tv_enrolled_number=(TextView)findViewById(R.id.tv_enrolled_number);
        btn_enroll_activity=(Button)findViewById(R.id.btn_enroll_activity);
        btn_delete_enroll=(Button)findViewById(R.id.btn_delete_enroll);
        btn_come_organ_main=(Button)findViewById(R.id.btn_come_organ_main);
        //添加监听事件
        ll_fanHui.setOnClickListener(this);
        btn_enroll_activity.setOnClickListener(this);
        btn_delete_enroll.setOnClickListener(this);
        btn_come_organ_main.setOnClickListener(this);
        iv_activity_cover.setOnClickListener(this);
    }

    //请求活动详情数据
    public void initData() {
        // getExtras() gives null when the intent carries no extras, so the starter must put a
        // bundle holding "activityId"; the same id is sent by both requests below.
        String activityId=getIntent().getExtras().getString("activityId");
        // The details request and the enrollment check run independently. Whichever response
        // arrives later is the last one to set the enroll button's text; clickability uses both results.
        RestClient.builder()
                .params("activityId",activityId)
                .url(IpConfig.APP_ID + "/actiApp/findByActivityId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                            Result<Activities> result = new Result<Activities>();
                            Type type1 = new TypeToken<Result<Activities>>() {
                            }.getType();
                            // The TypeToken subclass keeps the generic argument Activities at
                            // runtime, so Gson builds the entity as Activities instead of a
                            // generic map.
                            result = new Gson().fromJson(response, type1);
                            Log.i("请求数据：", result.toString());
                            // The lists are emptied even when the status is not 200; dataList and
                            // the image lists are filled again only after a successful reply.
                            dataList.clear();
                            imagesListAcit.clear();
                            imagesListOrgan.clear();
                            //200：成功
                            if (result.getStatus().equals("200")) {
                                //获取服务器返回的数据
                                activities = new Activities();
                                activities.setOrganId(result.getDataEntity().getOrganId());
                                activities.setActivityId(result.getDataEntity().getActivityId());
                                activities.setActivityTittle(result.getDataEntity().getActivityTittle());
                                activities.setActivityEndTime(result.getDataEntity().getActivityEndTime());
                                activities.setActivityCreateAddress(result.getDataEntity().getActivityCreateAddress());
                                activities.setActivityCroveImage(result.getDataEntity().getActivityCroveImage());
                                activities.setActivityDetailed(result.getDataEntity().getActivityDetailed());
                                activities.setActivityEnrolledNumber(result.getDataEntity().getActivityEnrolledNumber());
                                activities.setActivityNumber(result.getDataEntity().getActivityNumber());
                                activities.setActivityAboutImages(result.getDataEntity().getActivityAboutImages());
                                activities.setActivityEnrollWay(result.getDataEntity().getActivityEnrollWay());
                                activities.setOrganName(result.getDataEntity().getOrganName());
                                activities.setActivitySlogan(result.getDataEntity().getActivitySlogan());
                                activities.setActivityOrganIntroduce(result.getDataEntity().getActivityOrganIntroduce());
                                activities.setOrganAboutImages(result.getDataEntity().getOrganAboutImages());
                                activities.setActivityStatus(result.getDataEntity().getActivityStatus());
                                activities.setUserId(result.getDataEntity().getUserId());
                                //将数据添加至列表
                                dataList.add(activities);
                                // Objects.equals compares the boxed values by equals and accepts
                                // nulls. Example: enrolled 30 of capacity 30 gives true; enrolled
                                // 12 of 30 with an end time whose compareTo against
                                // DateTimeUtil.getNow() is negative also gives true.
                                activityEnded = Objects.equals(activities.getActivityEnrolledNumber(), activities.getActivityNumber())
                                        || activities.getActivityEndTime().compareTo(DateTimeUtil.getNow())<0;
                                //活动人数满时，按钮显示为已结束；活动时间截止时，按钮显示为已结束
                                if (Objects.equals(activities.getActivityEnrolledNumber(), activities.getActivityNumber())){
                                    btn_enroll_activity.setText("已结束");
                                    btn_enroll_activity.setBackgroundResource(R.drawable.activity_over_btn_back);
                                    btn_enroll_activity.setClickable(false);
                                }else {
                                    // If the enrollment check has not answered yet, userEnrolled
                                    // is still false here; that callback later sets clickability
                                    // itself.
                                    btn_enroll_activity.setClickable(!activityEnded && !userEnrolled);
                                }
                                //活动结束时间与当前时间比较，如果小于当前时间，按钮显示为已结束
                                if (activities.getActivityEndTime().compareTo(DateTimeUtil.getNow())<0){
                                    btn_enroll_activity.setText("已结束");
                                    btn_enroll_activity.setBackgroundResource(R.drawable.activity_over_btn_back);
                                    btn_enroll_activity.setClickable(false);
                                }else {
                                    btn_enroll_activity.setClickable(!activityEnded && !userEnrolled);
                                }
                                // Only the withdraw button's background changes here; its click
                                // handler tests the end time again before allowing a withdrawal.
                                if (activities.getActivityEndTime().compareTo(DateTimeUtil.getNow())<0){
                                    btn_delete_enroll.setBackgroundResource(R.drawable.activity_cancel_enroll);
                                }
                                //将数据添配至活动详情界面
                                initAssign();
                            }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {

            }
        })
                .build().get();
        //请求判断是否报名该活动数据
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .params("activityId",activityId)
                .url(IpConfig.APP_ID + "/actiEnrollApp/isEnrollTheActivity")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Activities> result = new Result<Activities>();
                        Type type1 = new TypeToken<Result<Activities>>() {
                        }.getType();
                        // Parsed with the same Result<Activities> type as the details call, but
                        // only the status is read.
                        result = new Gson().fromJson(response, type1);
                        Log.i("请求数据：", result.toString());
                        //200：已报名
                        if (result.getStatus().equals("200")) {
                            userEnrolled = true;
                            btn_enroll_activity.setText("已报名");
                            btn_enroll_activity.setBackgroundColor(MyActiInfoActivity.this.getResources().getColor(R.color.grey4));
                            btn_enroll_activity.setClickable(false);
                        }else {
                            userEnrolled = false;
                            // This branch changes only clickability, leaving text and background
                            // as the details callback left them; activityEnded is still false if
                            // details have not arrived, and the details callback then applies both
                            // flags.
                            btn_enroll_activity.setClickable(!activityEnded);
                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {

            }
        }).build().get();
    }

    //添配数据至界面
    public void initAssign(){
        System.out.println(dataList.size()+"---1");
        System.out.println(activities.getActivityCroveImage()+"---2");
        System.out.println(activities.toString()+"----3");
        // The cover image name is appended to a fixed CDN prefix, the same prefix used for every
        // image URL in this class, and loaded with rounded corners of radius 10.
        Glide.with(getApplicationContext()).load("http://cdn.app.example/"+activities.getActivityCroveImage())
                .transform(new GlideRoundTransform(getApplicationContext(), 10)).into(iv_activity_cover);//封面
        et_activity_tittle.setText(activities.getActivityTittle());//活动标题
        // Calling toString keeps setText on its CharSequence overload; a number passed directly
        // would go to setText(int), which reads it as a string resource id.
        tv_activity_number.setText(activities.getActivityNumber().toString());//活动人数
        tv_activity_end_time.setText(activities.getActivityEndTime());//活动结束时间
        tv_organ_name.setText(activities.getOrganName());//组织名称
        tv_activity_organ_publicize.setText(activities.getActivitySlogan());//标签
        tv_activity_detailed.setText(activities.getActivityDetailed());//活动简介
        tv_activity_enroll_way.setText(activities.getActivityEnrollWay());//报名途径
        tv_organ_introduce.setText(activities.getActivityOrganIntroduce());//组织简介
        //获取活动图片
        activityImages=activities.getActivityAboutImages();
        // String.split drops trailing empty pieces, so "a.jpg;b.jpg;" yields two names; each name
        // is stored bare for the adapter and as a full URL for the viewer.
        String[] acti1 = activityImages.split(";");
        for (int i=0;i<acti1.length;i++) {
            scanImages.add("http://cdn.app.example/"+acti1[i]);
            imagesListAcit.add(acti1[i]);
        }
        for (int i=0;i<imagesListAcit.size();i++){
            System.out.println(imagesListAcit.get(i)+"---活动的图片");
        }
        //获取组织图片
        organImages=activities.getOrganAboutImages();
        // Organization images are appended to scanImages after the activity ones, so with 3
        // activity images the first organization image sits at index 3.
        String[] acti2 = organImages.split(";");
        for (int i=0;i<acti2.length;i++) {
            scanImages.add("http://cdn.app.example/"+acti2[i]);
            imagesListOrgan.add(acti2[i]);
        }
        for (int i=0;i<imagesListOrgan.size();i++){
            System.out.println(imagesListOrgan.get(i)+"---机构的图片");
        }
        tv_enrolled_number.setText(activities.getActivityEnrolledNumber().toString());//已报名人数
        // Adapters are built only after both lists are filled, and new adapters replace the old
        // ones on each successful details response.
        initAdapter();
    }

    //初始化适配器
    public void initAdapter() {
        //显示活动图片
        recyclerView1.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter receives the list object itself, so the items it shows are the entries in
        // imagesListAcit.
        scanActivityImageAdapter = new ActivityDetailsImageAdapter(R.layout.activity_add_activity_picture,imagesListAcit,this);
        recyclerView1.setAdapter(scanActivityImageAdapter);
        // Only taps on the child view with id main_gridView_item_photo open the viewer; other
        // child clicks fall through the switch.
        scanActivityImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.main_gridView_item_photo:
                        // Activity images occupy the first positions of scanImages, so the adapter
                        // position is the viewer index unchanged.
                        ImageViewer.load(scanImages)
                                .selection(position)
                                .indicator(true)
                                .imageLoader(new GlideImageLoader())
                                .theme(R.style.ImageViewerTheme)
                                .orientation(1)
                                .start(MyActiInfoActivity.this,view);
                        break;
                }
            }
        });
        //显示组织图片
        recyclerView2.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        scanActivityImageAdapter2 = new ActivityDetailsImageAdapter(R.layout.activity_add_activity_picture,imagesListOrgan,this);
        recyclerView2.setAdapter(scanActivityImageAdapter2);
        scanActivityImageAdapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The viewer index is offset by the number of activity images; with 3 activity
                // images, tapping organization position 1 opens scanImages index 4.
                switch (view.getId()) {
                    case R.id.main_gridView_item_photo:
                        //组织图片排在活动图片之后
                        ImageViewer.load(scanImages)
                                .selection(imagesListAcit.size()+position)
                                .indicator(true)
                                .imageLoader(new GlideImageLoader())
                                .theme(R.style.ImageViewerTheme)
                                .orientation(1)
                                .start(MyActiInfoActivity.this,view);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_activity_cover:
                // The cover opens alone in the viewer, built from the same prefix plus the cover
                // name held in activities.
                ImageViewer.load("http://cdn.app.example/"+activities.getActivityCroveImage())
                        .indicator(true)
                        .imageLoader(new GlideImageLoader())
                        .theme(R.style.ImageViewerTheme)
                        .orientation(1)
                        .start(MyActiInfoActivity.this,view);
                break;
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.btn_enroll_activity:
                // The enrollment record is built and serialized when the button is clicked, before
                // the dialog, so its time and id are those of the click, not of the confirmation.
                final ActivityEnroll activityEnroll=new ActivityEnroll();
                // Both the enrollment id and time come from DateTimeUtil on the device rather than
                // from the server.
                activityEnroll.setEnrollId(DateTimeUtil.getOrder());//报名ID
                activityEnroll.setEnrollTime(DateTimeUtil.getNow());//报名时间
                activityEnroll.setActivityId(activities.getActivityId());//活动ID
                activityEnroll.setUserId(ShareUtils.getUserId(getApplicationContext(),"userId",""));//用户ID
                //将数据转成json
                Gson gson = new Gson();
                // This local is never reassigned, so the dialog's anonymous listener can capture
                // it.
                String json_activity_enroll = gson.toJson(activityEnroll);
                AlertDialog.Builder  builder =  new AlertDialog.Builder(this);
                builder.setMessage("您确定要报名此活动吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //确定按钮处理的业务
                        RestClient.builder()
                                .json(json_activity_enroll)
                                .url(IpConfig.APP_ID+"/actiEnrollApp/addActivityEnroll")
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Result<ActivityEnroll> result=new Result<ActivityEnroll>();
                                        Type type=new TypeToken<Result<ActivityEnroll>>(){}.getType();
                                        result=new Gson().fromJson(response,type);
                                        Log.i("请求数据：",result.toString());
                                        // On "200" the button is locked and marked enrolled, then
                                        // initData re-sends both requests so the counts and button
                                        // state come from the server again.
                                        if (result.getStatus().equals("200")){
                                            btn_enroll_activity.setText("已报名");
                                            btn_enroll_activity.setBackgroundColor(MyActiInfoActivity.this.getResources().getColor(R.color.grey4));
                                            btn_enroll_activity.setClickable(false);
                                            ToastUtils.showShort(getApplication(),"报名成功");
                                            initData();//刷新页面
                                        }
                                    }
                                })
                                .failure(new IFailure() {
                                    @Override
                                    public void onFailure() {

                                    }
                                })
                                .build()
                                .post();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //取消按钮处理的业务
                        ToastUtils.showShort(getApplicationContext(),"已取消");
                    }
                });
                builder.create();
                builder.show();
                break;
            case R.id.btn_delete_enroll:
                //判断活动是否结束，未结束时可以撤销报名
                if (activities.getActivityEndTime().compareTo(DateTimeUtil.getNow())<0){
                    ToastUtils.showLong(getApplicationContext(),"活动已结束，不可以撤销报名!");
                }else {
                    AlertDialog.Builder  builder2 =  new AlertDialog.Builder(this);
                    builder2.setTitle("注意");
                    builder2.setMessage("您确定要撤销此活动吗?");
                    builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //确定按钮处理的业务
                            RestClient.builder()
                                    .params("activityId",activities.getActivityId())
                                    .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId",""))
                                    .url(IpConfig.APP_ID + "/actiEnrollApp/deleteEnroll")
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<ActivityEnroll> result=new Result<ActivityEnroll>();
                                            Type type=new TypeToken<Result<ActivityEnroll>>(){}.getType();
                                            result=new Gson().fromJson(response,type);
                                            Log.i("请求数据：",result.toString());
                                            // After a successful withdrawal the screen closes
                                            // instead of reloading, so it never shows the old
                                            // enrolled state.
                                            if (result.getStatus().equals("200")){
                                                ToastUtils.showLong(getApplication(),"撤销成功");
                                                finish();
                                            }
                                        }
                                    })
                                    .failure(new IFailure() {
                                        @Override
                                        public void onFailure() {

                                        }
                                    })
                                    .build()
                                    .post();
                        }
                    });
                    builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //取消按钮处理的业务
                            ToastUtils.showShort(getApplicationContext(),"已取消");
                        }
                    });
                    builder2.create();
                    builder2.show();
                }
                break;
            case R.id.btn_come_organ_main:
                // Only organId is passed on, in a new Bundle for OrganHomeActivity; it is null if
                // the details response has not arrived yet.
                Bundle bundle = new Bundle();
                bundle.putString("organId",activities.getOrganId());
                IntentUtils.getInstence().intent(getApplicationContext(), OrganHomeActivity.class,bundle);
                break;
        }
    }
}
