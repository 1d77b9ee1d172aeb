/*
 * Shows one activity's details, chooses the state of its enroll button, and lets the user enroll
 * after a confirmation dialog. onCreate binds the views, then initData sends two GET requests: one
 * loads the activity by the id passed in the intent, and one loads the current user so that
 * parentPhone can be sent with the enrollment SMS. On a successful activity response, the button
 * state is set from the end time, then from the head count, then from isEnroll's server check.
 * initAssign then fills the text views and splits the image names into the lists that initAdapter
 * binds to two RecyclerViews. A confirmed enrollment posts a record, requests the SMS and calls
 * initData again to refresh the page.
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
import com.torretec.yixin.model.User;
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

//活动详情页面的展示
public class MainActivityInfoActivity extends BaseActivity implements View.OnClickListener {

    //返回
    private LinearLayout ll_fanHui;
    private RoundAngleRectangleView iv_activity_cover;
    private TextView et_activity_tittle, tv_activity_number, tv_activity_end_time;
    private TextView tv_organ_name, tv_activity_organ_publicize;
    private TextView tv_activity_detailed, tv_activity_enroll_way;
    private TextView tv_organ_introduce, tv_activity_details, tv_enrolled_number;
    private Button btn_enroll_activity, btn_come_organ_main;
    private RecyclerView recyclerView1, recyclerView2;
    /**
     * Both adapters are created together in initAdapter, so they stay null until the first
     * successful activity load. The first shows imagesListAcit and the second shows
     * imagesListOrgan.
     */
    private ActivityDetailsImageAdapter scanActivityImageAdapter, scanActivityImageAdapter2;

    //接收的数据
    String activityId, activityImages, organImages,parentPhone;
    /**
     * Cleared on every activity response and given one entry per successful load. It is not read
     * anywhere else in this class.
     */
    private List<Activities> dataList = new ArrayList<>();
    /**
     * Replaced with a fresh object on each successful load. onClick reads the organ id, activity
     * id and cover image from whatever load last succeeded.
     */
    private Activities activities = new Activities();
    /**
     * These two lists are the same instances handed to the adapters and are never reassigned.
     * Clearing and refilling them in place is what the adapters' notifyDataSetChanged calls rely
     * on.
     */
    private List<String> imagesListAcit = new ArrayList<>();
    private List<String> imagesListOrgan = new ArrayList<>();


    //大图预览用的图片List（活动图片在前，机构图片在后）
    private List<String> scanImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must bind every view before initData runs, because the
        // request callbacks, initAssign and initAdapter all write into those fields.
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_main_info);
        initView();
        initData();
    }

    //初始化控件
    public void initView(){
        // Each cast must match the view type in activity_main_info, or findViewById's result fails
        // the cast at runtime.
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        iv_activity_cover = (RoundAngleRectangleView) findViewById(R.id.iv_activity_cover);
        et_activity_tittle = (TextView) findViewById(R.id.et_activity_tittle);
        tv_activity_number = (TextView) findViewById(R.id.tv_activity_number);
        tv_activity_end_time = (TextView) findViewById(R.id.tv_activity_end_time);
        tv_organ_name = (TextView) findViewById(R.id.tv_organ_name);
        tv_activity_organ_publicize = (TextView) findViewById(R.id.tv_activity_organ_publicize);
        tv_activity_detailed = (TextView) findViewById(R.id.tv_activity_detailed);
        tv_activity_enroll_way = (TextView) findViewById(R.id.tv_activity_enroll_way);
        tv_organ_introduce = (TextView) findViewById(R.id.tv_organ_introduce);
        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        recyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);
        tv_activity_details = (TextView) findViewById(R.id.tv_activity_details);
        tv_enrolled_number = (TextView) findViewById(R.id.tv_enrolled_number);
        btn_enroll_activity = (Button) findViewById(R.id.btn_enroll_activity);
        btn_come_organ_main = (Button) findViewById(R.id.btn_come_organ_main);

        //点击事件
        ll_fanHui.setOnClickListener(this);
        // All four listeners point at this activity, and onClick tells them apart by view id.
        btn_enroll_activity.setOnClickListener(this);
        btn_come_organ_main.setOnClickListener(this);
        iv_activity_cover.setOnClickListener(this);
    }

    //初始化数据
    public void initData(){
        // getExtras() is null when the starting intent carries no extras, so callers must always
        // put an "activityId" string before starting this screen.
        activityId = getIntent().getExtras().getString("activityId");

        // The activity is looked up by id with a GET to findByActivityId under the IpConfig.APP_ID
        // base. The same call runs again after a successful enrollment to refresh the page.
        RestClient.builder()
                .params("activityId",activityId)
                .url(IpConfig.APP_ID + "/actiApp/findByActivityId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Activities> result = new Result<>();
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson can
                        // build dataEntity as an Activities rather than a map. The Result created
                        // just above is simply overwritten.
                        Type type = new TypeToken<Result<Activities>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);

                        Log.i("请求数据：", result.toString());

                        // The lists are cleared before the status is checked. Without this, the
                        // refresh after enrolling would append a second copy of every image, and
                        // the preview indices computed from imagesListAcit.size() would point at
                        // the wrong pictures.
                        dataList.clear();
                        imagesListAcit.clear();
                        imagesListOrgan.clear();
                        scanImages.clear();

                        // Status is compared as the string "200". Any other value skips initAssign
                        // and leaves the page showing the previous values.
                        if (result.getStatus().equals("200")) {
                            // Only the fields copied here are set on the new object, so any field
                            // the rest of the class needs must be added to this list.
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

                            dataList.add(activities);

                            //根据时间判断是否已经结束
                            if(activities.getActivityEndTime().compareTo(DateTimeUtil.getNow())<0){
                                System.out.println("--根据活动结束时间判断--已结束----");
                                btn_enroll_activity.setText("已结束");
                                // This background is a drawable resource, while the enrolled state
                                // in isEnroll and after enrolling uses a plain grey color.
                                btn_enroll_activity.setBackgroundResource(R.drawable.activity_over_btn_back);
                                btn_enroll_activity.setClickable(false);
                            }else{
                                //根据报名人数判断
                                if(Objects.equals(activities.getActivityEnrolledNumber(), activities.getActivityNumber())){
                                    System.out.println("--根据报名人数判断--已结束----");
                                    btn_enroll_activity.setText("已结束");
                                    btn_enroll_activity.setBackgroundResource(R.drawable.activity_over_btn_back);
                                    btn_enroll_activity.setClickable(false);
                                }else{
                                    //查出是否已报名
                                    isEnroll();
                                }
                            }
                            //给控件赋值
                            initAssign();
                        } else if (scanActivityImageAdapter != null) {
                            // A failed refresh has emptied the lists the two image adapters hold.
                            scanActivityImageAdapter.notifyDataSetChanged();
                            // The adapters are null until initAdapter has run, and both are made
                            // there together, so the single null check covers both. The notify
                            // calls let the emptied lists show as empty.
                            scanActivityImageAdapter2.notifyDataSetChanged();
                        }
                    }
                })
                .failure(new IFailure() {
                    // On a network failure nothing is cleared or redrawn, because the lists are
                    // only cleared inside the success callback.
                    @Override
                    public void onFailure() {

                    }
                })
                .build()
                .get();

        //根据userId获取用户信息->parentPhone用于发送短信作用
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID + "/userApp/findByUserId")
                .success(new ISuccess() {
                    // The user id comes from ShareUtils with an empty default, so the request is
                    // still sent when no id is stored.
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        Type type = new TypeToken<Result<User>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);

                        Log.i("请求数据为：", result.toString());

                        if (result.getStatus().equals("200")) {
                            // parentPhone stays null until this request succeeds. The SMS request
                            // after enrolling sends whatever value the field holds at that moment.
                            parentPhone = result.getDataEntity().getTel();

                        } else {
                            System.out.println("获取用户信息失败!");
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

    /**
     * Only called from the activity response when the activity has neither passed its end time nor
     * reached its capacity. A "200" status means this user has already enrolled, and any other
     * status leaves the button usable. Only the status of the response is read.
     */
    public void isEnroll(){
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .params("activityId",activityId)
                .url(IpConfig.APP_ID + "/actiEnrollApp/isEnrollTheActivity")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Activities> result = new Result<>();
                        Type type = new TypeToken<Result<Activities>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);

                        Log.i("请求数据-是否报名：", result.toString());

                        if (result.getStatus().equals("200")) {
                            System.out.println("----已报名----");
                            //该活动是否已经报名
                            btn_enroll_activity.setText("已报名");
                            // setBackgroundColor replaces the earlier background drawable with a
                            // plain grey color, matching the state set right after a successful
                            // enrollment.
                            btn_enroll_activity.setBackgroundColor(getResources().getColor(R.color.grey4));
                            btn_enroll_activity.setClickable(false);
                        } else {
                            // setClickable(true) makes the button usable again whenever the server
                            // reports no enrollment, including on a refresh.
                            btn_enroll_activity.setClickable(true);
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

    //初始化赋值
    public void initAssign(){
        //查看活动封面
        Glide.with(getApplicationContext())
                .load("http://cdn.media-host.example/" + activities.getActivityCroveImage())
                .transform(new GlideRoundTransform(getApplicationContext(),10))
                .into(iv_activity_cover);
        //活动标题
        et_activity_tittle.setText(activities.getActivityTittle());
        // The capacity and the enrolled count are shown through toString(), so both must be
        // non-null in the response.
        tv_activity_number.setText(activities.getActivityNumber().toString());
        tv_activity_end_time.setText(activities.getActivityEndTime());
        tv_organ_name.setText(activities.getOrganName());
        tv_activity_organ_publicize.setText(activities.getActivitySlogan());
        tv_activity_detailed.setText(activities.getActivityDetailed());
        tv_activity_enroll_way.setText(activities.getActivityEnrollWay());

        //机构介绍
        tv_organ_introduce.setText(activities.getActivityOrganIntroduce());

        //查看活动相关图片--放入显示图片List
        activityImages = activities.getActivityAboutImages();
        // String.split drops trailing empty pieces, so "a.jpg;b.jpg;" gives two names. scanImages
        // gets each name with the CDN prefix for the previewer, while imagesListAcit keeps the
        // bare names the adapter receives.
        String[] acti1 = activityImages.split(";");
        for (int i = 0; i < acti1.length; i++) {
            scanImages.add("http://cdn.media-host.example/" + acti1[i]);
            imagesListAcit.add(acti1[i]);
        }

        //查看机构图片--放入显示图片List
        organImages = activities.getOrganAboutImages();
        // Organ images are appended after the activity images in scanImages. For that reason, the
        // organ list's preview offsets its position by imagesListAcit.size().
        String[] acti2 = organImages.split(";");
        for (int i = 0; i < acti2.length; i++) {
            scanImages.add("http://cdn.media-host.example/" + acti2[i]);
            imagesListOrgan.add(acti2[i]);
        }

        //设置已报名人数
        tv_enrolled_number.setText(activities.getActivityEnrolledNumber().toString());

        // Runs after every successful load, so each refresh builds new adapters and click
        // listeners in place of the old ones.
        initAdapter();
    }



    public void initAdapter(){
        //活动图片设置
        recyclerView1.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter receives the shared list itself rather than a copy made here, so the clears
        // and refills in initData and initAssign change what it shows.
        scanActivityImageAdapter = new ActivityDetailsImageAdapter(R.layout.activity_add_activity_picture, imagesListAcit, this);
        recyclerView1.setAdapter(scanActivityImageAdapter);
        // A tapped position in the activity list equals its index in scanImages, because the
        // activity images come first there.
        scanActivityImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //大图预览
                switch (view.getId()) {
                    // Only taps on the photo child view open the preview, and the viewer pages
                    // through every activity and organ image.
                    case R.id.main_gridView_item_photo://这里对图片进行点击,然后进行大图预览
                        ImageViewer.load(scanImages)
                                .selection(position) // 起始位置
                                .indicator(true) // 是否显示Indicator
                                .imageLoader(new GlideImageLoader()) // 自定义加载方式
                                .theme(R.style.ImageViewerTheme) // 主题，亦可自定义属性，parent必须为Theme.ImageViewer
                                .orientation(1) // 设置ViewPager滑动方向
                                .start(MainActivityInfoActivity.this, view); // 开启预览
                        break;
                }

            }
        });



        //机构图片设置
        recyclerView2.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Same item layout as the activity list, but backed by imagesListOrgan.
        scanActivityImageAdapter2 = new ActivityDetailsImageAdapter(R.layout.activity_add_activity_picture, imagesListOrgan, this);
        recyclerView2.setAdapter(scanActivityImageAdapter2);

        scanActivityImageAdapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //大图预览
                switch (view.getId()) {
                    case R.id.main_gridView_item_photo://这里对图片进行点击,然后进行大图预览
                        ImageViewer.load(scanImages)
                                .selection(imagesListAcit.size()+position) // 起始位置
                                .indicator(true) // 是否显示Indicator
                                .imageLoader(new GlideImageLoader()) // 自定义加载方式
                                .theme(R.style.ImageViewerTheme) // 主题，亦可自定义属性，parent必须为Theme.ImageViewer
                                .orientation(1) // 设置ViewPager滑动方向
                                .start(MainActivityInfoActivity.this, view); // 开启预览
                        break;
                }
            }
        });
    }

    //点击事件
    @Override
    public void onClick(View view) {
        // Dispatches clicks for the four views registered in initView. Any other id falls to the
        // empty default.
        switch (view.getId()){
            case R.id.ll_fanHui:
                //返回
                finish();
                break;
            case R.id.btn_come_organ_main:
                //进入机构页面
                //使用活动信息中的organId
                Bundle bundle = new Bundle();
                // Uses the organ id from the last successful load. Before any load succeeds,
                // activities is the blank object made at field initialization.
                bundle.putString("organId",activities.getOrganId());
                IntentUtils.getInstence().intent(getApplicationContext(), OrganHomeActivity.class,bundle);
                break;
            case R.id.iv_activity_cover:
                //查看大图
                //大图预览
                ImageViewer.load("http://cdn.media-host.example/" + activities.getActivityCroveImage())
                        .indicator(true) // 是否显示Indicator
                        .imageLoader(new GlideImageLoader()) // 自定义加载方式
                        .theme(R.style.ImageViewerTheme) // 主题，亦可自定义属性，parent必须为Theme.ImageViewer
                        .orientation(1) // 设置ViewPager滑动方向
                        .start(MainActivityInfoActivity.this, view); // 开启预览
                    // The cover preview loads just the one cover URL, not the scanImages list.
                    break;
            case R.id.btn_enroll_activity:
                //报名活动提醒-跳出弹框
                //根据本地标记判断个人信息与孩子信息是否已经填写
                if(ShareUtils.getBoolean(getApplicationContext(),"finishPersonalInfo",true)&&ShareUtils.getBoolean(getApplicationContext(),"finishChildInfo",true)){
                    //进行报名操作，发送报名通知短信
                    //进行活动的报名
                    ActivityEnroll activityEnroll = new ActivityEnroll();
                    // The id and enrollment time are set when the button is tapped, before the
                    // dialog is shown, so the time is not updated if the user waits before
                    // confirming.
                    activityEnroll.setEnrollId(DateTimeUtil.getOrder());
                    activityEnroll.setEnrollTime(DateTimeUtil.getNow());
                    activityEnroll.setActivityId(activities.getActivityId());
                    activityEnroll.setUserId(ShareUtils.getUserId(getApplicationContext(), "userId", ""));
                    Gson gson = new Gson();
                    // The JSON is held in a final local so that the dialog's anonymous listener
                    // can capture it.
                    final String json_activity_enroll = gson.toJson(activityEnroll);
                    //---------------报名---------------------
                    //确认
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivityInfoActivity.this);
                    builder1.setMessage("您确定要报名此活动吗?");
                    // Only the positive button sends the POST. The record goes to the server as a
                    // JSON body rather than as query parameters.
                    builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //将活动报名信息存储到后台

                            RestClient.builder()
                                    .json(json_activity_enroll)
                                    .url(IpConfig.APP_ID + "/actiEnrollApp/addActivityEnroll")
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<ActivityEnroll> result = new Result<>();
                                            Type type = new TypeToken<Result<ActivityEnroll>>() {
                                            }.getType();
                                            result = new Gson().fromJson(response, type);

                                            Log.i("请求数据：", result.toString());

                                            // Only a "200" status changes the button and starts
                                            // the SMS. Other statuses and network failures leave
                                            // the page unchanged, with no message to the user.
                                            if (result.getStatus().equals("200")) {
                                                btn_enroll_activity.setText("已报名");
                                                btn_enroll_activity.setBackgroundColor(getResources().getColor(R.color.grey4));
                                                btn_enroll_activity.setClickable(false);

                                                // The button is disabled before the refresh, so a
                                                // second tap cannot send a duplicate enrollment
                                                // while the reload runs.
                                                ToastUtils.showShort(getApplication(),"报名成功");
                                                //短信通知
                                                RestClient.builder()
                                                        .url(IpConfig.APP_ID + "/actiApp/sendActivitySms")
                                                        .params("phone",parentPhone)
                                                        .params("organName",tv_organ_name.getText().toString())
                                                        .params("activityName",et_activity_tittle.getText().toString())
                                                        .success(new ISuccess() {
                                                            @Override
                                                            public void onSuccess(String response) {
                                                                // Only the status is read from the SMS response. It
                                                                // is logged and does not change anything on screen.
                                                                Result<User> result = new Result<>();
                                                                Type type = new TypeToken<Result<User>>() {}.getType();
                                                                result = new Gson().fromJson(response, type);
                                                                Log.i("请求数据：", result.toString());

                                                                if (result.getStatus().equals("200")) {
                                                                    Log.i("error", "-----------短信发送成功！");
                                                                } else {
                                                                    Log.i("error", "-----------短信发送失败！");
                                                                }
                                                            }
                                                        })
                                                        .failure(new IFailure() {
                                                            @Override
                                                            public void onFailure() {
                                                                System.out.println("发送短信时出错！");
                                                            }
                                                        }).build().get();

                                                // Stores false under the key given by
                                                // R.string.activityEnrollFlag. initData then
                                                // refetches the activity, which reloads the enrolled
                                                // count and reruns the button checks, where isEnroll
                                                // now reports the enrollment.
                                                ShareUtils.putBoolean(getApplicationContext(),getString(R.string.activityEnrollFlag),false);
                                                //重新获取数据，刷新页面
                                                initData();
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
                    builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancelling sends nothing, and the enrollment built before the dialog
                            // is discarded.
                            ToastUtils.showShort(getApplicationContext(),"已取消");
                        }
                    });
                    // The dialog returned by create() is not kept. show() builds and shows its own
                    // dialog from the builder.
                    builder1.create();
                    builder1.show();
                    //-------------报名结束---------------------
                }else{
                    // Shown when either stored flag is false, asking the user to fill in both the
                    // personal and the child information first.
                    ToastUtils.showShort(getApplicationContext(),"请完善个人信息与孩子信息！");
                }
                break;
            default:
                break;
        }
    }
}
