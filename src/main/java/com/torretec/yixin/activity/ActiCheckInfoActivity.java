/*
 * Shows one submitted activity to a reviewer and records an approve or reject decision on the
 * server. onCreate binds the views, then loads the activity using the activityId from the
 * launching intent. A successful load fills the text views, the cover image and two image lists,
 * and only then builds the two image adapters. Both decision buttons go through onClick, which
 * needs a non-empty reason and a loaded, still-open status before asking for confirmation. A
 * confirmed decision sends the reason to the server; on success it starts an SMS request to the
 * tel number from the intent and closes the screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.GlideRoundTransform;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;
import com.king.image.imageviewer.ImageViewer;
import com.king.image.imageviewer.loader.GlideImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on the back area, the two decision buttons and the cover image are registered in initView
 * with this activity as listener, and onClick sorts them by view id.
 */
public class ActiCheckInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_activity_tittle;
    private TextView tv_activity_end_time;
    private TextView tv_activity_address;
    private TextView tv_activity_detailed;
    private TextView tv_activity_number;
    private TextView tv_activity_enroll_way;
    private TextView et_organ_name;
    private TextView tv_activity_slogan;
    private TextView tv_activity_organ_introduce;
    /**
     * Holds the review reason. The load prefills it with the stored reason, and both decisions
     * refuse to go ahead while it is empty and send its current text as the reason parameter.
     */
    private EditText et_reason;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private Button btn_back_edit;
    private Button btn_submit;
    private ImageView iv_activity_cover;
    private LinearLayout ll_fanHui;

    /**
     * Read from the intent extras in initData and sent with the load request and with both
     * decision requests.
     */
    private String activityId;
    /**
     * String form of the loaded activity status, null until a load answers with status 200.
     * onClick treats 1 as already approved, -1 as already rejected and any other value as still
     * open for a decision.
     */
    private String status;
    /**
     * Semicolon-separated image names as the server returns them, split in initData into the lists
     * below.
     */
    private String activityImages;
    private String organImages;
    /**
     * Full URL of the cover, built from the same prefix Glide loads, so the full-screen viewer
     * shows the same image as the thumbnail.
     */
    private String coverImage;
    /**
     * Adapter for activity images in recyclerView1; the second one serves organizer images in
     * recyclerView2. Both are created only in initAdapter.
     */
    private ActivityDetailsImageAdapter scanActivityImageAdapter;
    private ActivityDetailsImageAdapter scanActivityImageAdapter2;
    /**
     * Bare image names handed to the adapters, activity images here and organizer images in the
     * next list.
     */
    private List<String> imagesListAcit = new ArrayList<>();
    private List<String> imagesListOrgan = new ArrayList<>();
    /**
     * Full URLs of all images for the full-screen viewer, activity images first and organizer
     * images after them. Both adapters open the viewer over this one list, so this order decides
     * which index each tap must select.
     */
    private List<String> scanImages = new ArrayList<>();
    /**
     * Phone number from the intent extras, used only as the SMS recipient after a successful
     * decision.
     */
    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        // Keeps the soft keyboard closed on entry even though et_reason is an editable field on
        // the screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_acti_check_info);
        // initView must run before initData because the load callback writes into the bound view
        // fields and the click listeners must be in place from the start.
        initView();
        initData();

    }

    public void initView() {
        tv_activity_tittle = findViewById(R.id.tv_activity_tittle);
        tv_activity_end_time = findViewById(R.id.tv_activity_end_time);
        tv_activity_address = findViewById(R.id.tv_activity_address);
        tv_activity_detailed = findViewById(R.id.tv_activity_detailed);
        tv_activity_number = findViewById(R.id.tv_activity_number);
        tv_activity_enroll_way = findViewById(R.id.tv_activity_enroll_way);
        et_organ_name = findViewById(R.id.et_organ_name);
        tv_activity_slogan = findViewById(R.id.tv_activity_slogan);
        tv_activity_organ_introduce = findViewById(R.id.tv_activity_organ_introduce);
        et_reason = findViewById(R.id.et_reason);
        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        btn_back_edit = findViewById(R.id.btn_back_edit);
        btn_submit = findViewById(R.id.btn_submit);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        iv_activity_cover = findViewById(R.id.iv_activity_cover);
        // Tapping the cover opens it full screen through the iv_activity_cover branch of onClick.
        iv_activity_cover.setOnClickListener(this);

        btn_back_edit.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
    }

    public void initData() {
        // Expects the launching intent to carry extras with activityId and tel; both are kept in
        // fields for the later requests.
        Bundle bundle = this.getIntent().getExtras();
        activityId = bundle.getString("activityId");
        tel = bundle.getString("tel");
        // Fetches the activity by id. The response arrives in onSuccess, which parses and displays
        // it, while a failed request leaves the views unfilled and status null.
        RestClient.builder()
                .params("activityId", activityId)
                .url(IpConfig.APP_ID + "/actiApp/findByActivityId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Activities> result = new Result<>();
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // builds a Result whose data entity is an Activities object rather than a
                        // plain map.
                        Type type = new TypeToken<Result<Activities>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：", result.toString());
                        // The views, image lists and adapters are filled only when the server
                        // answers with status "200". On any other status, status stays null, so
                        // the check in onClick then only shows a hint if either button is pressed.
                        if (result.getStatus().equals("200")) {
                            // Loads the cover with rounded corners through GlideRoundTransform;
                            // the load is tied to the application's lifecycle, not to this
                            // activity.
                            Glide.with(getApplication()).load("http://cdn.campus-images.example/" + result.getDataEntity().getActivityCroveImage())
                                    .transform(new GlideRoundTransform(getApplicationContext(), 10))
                                    .into(iv_activity_cover);
                            coverImage = "http://cdn.campus-images.example/" + result.getDataEntity().getActivityCroveImage();
                            et_reason.setText(result.getDataEntity().getReason());
                            // Moves the cursor to the end of the prefilled reason so the reviewer
                            // can keep typing after it.
                            et_reason.setSelection(et_reason.getText().toString().length());
                            tv_activity_tittle.setText(result.getDataEntity().getActivityTittle());
                            tv_activity_end_time.setText(result.getDataEntity().getActivityEndTime());
                            tv_activity_address.setText(result.getDataEntity().getActivityCreateAddress());
                            tv_activity_detailed.setText(result.getDataEntity().getActivityDetailed());
                            tv_activity_number.setText(result.getDataEntity().getActivityNumber().toString());
                            tv_activity_enroll_way.setText(result.getDataEntity().getActivityEnrollWay());
                            et_organ_name.setText(result.getDataEntity().getOrganName());
                            tv_activity_slogan.setText(result.getDataEntity().getActivitySlogan());
                            tv_activity_organ_introduce.setText(result.getDataEntity().getActivityOrganIntroduce());
                            // Stored as a string so onClick can compare it with 1 and -1; this
                            // value is what unlocks the decision buttons.
                            status = result.getDataEntity().getActivityStatus().toString();
                            activityImages = result.getDataEntity().getActivityAboutImages();
                            organImages = result.getDataEntity().getOrganAboutImages();

                            // Each name becomes a full URL in scanImages and stays bare in
                            // imagesListAcit. For example "a.jpg;b.jpg" gives two entries in both
                            // lists; String.split drops trailing empty strings, so "a.jpg;b.jpg;"
                            // gives the same two.
                            String[] activityImage = activityImages.split(";");
                            for (int i = 0; i < activityImage.length; i++) {
                                scanImages.add("http://cdn.campus-images.example/" + activityImage[i]);
                                imagesListAcit.add(activityImage[i]);
                            }
                            // Organizer images are appended after all activity images, so in
                            // scanImages they start at index imagesListAcit.size().
                            String[] organImage = organImages.split(";");
                            for (int i = 0; i < organImage.length; i++) {
                                scanImages.add("http://cdn.campus-images.example/" + organImage[i]);
                                imagesListOrgan.add(organImage[i]);
                            }
                            // Adapters are created here, after both lists are complete, so they
                            // start out with the full data.
                            initAdapter();
                        }
                    }

                }).failure(new IFailure() {
            @Override
            public void onFailure() {

            }
        }).build().get();
    }

    /*适配器的初始化*/
    public void initAdapter() {
        // Activity images go in a vertical list. A tap on an item's photo view opens the viewer at
        // the same index, because activity images fill the front of scanImages.
        recyclerView1.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        scanActivityImageAdapter = new ActivityDetailsImageAdapter(R.layout.activity_add_activity_picture, imagesListAcit, this);
        recyclerView1.setAdapter(scanActivityImageAdapter);
        // Only clicks on the photo child view are handled; any other child id falls through the
        // switch and does nothing.
        scanActivityImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.main_gridView_item_photo:
                        // The viewer pages through every image of both lists, starting at the
                        // tapped one and showing a page indicator.
                        ImageViewer.load(scanImages)
                                .selection(position)
                                .indicator(true)
                                .imageLoader(new GlideImageLoader())
                                .theme(R.style.ImageViewerTheme)
                                .orientation(1)
                                .start(ActiCheckInfoActivity.this, view);
                        break;
                }
            }
        });
        // Organizer images use the same item layout and adapter class as the activity images but
        // their own list.
        recyclerView2.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        scanActivityImageAdapter2 = new ActivityDetailsImageAdapter(R.layout.activity_add_activity_picture, imagesListOrgan, this);
        recyclerView2.setAdapter(scanActivityImageAdapter2);
        scanActivityImageAdapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.main_gridView_item_photo:
                        // The tapped position is shifted by the number of activity images ahead of
                        // it in scanImages. With three activity images, tapping the organizer
                        // image at position 1 selects index 4.
                        ImageViewer.load(scanImages)
                                .selection(imagesListAcit.size() + position)
                                .indicator(true)
                                .imageLoader(new GlideImageLoader())
                                .theme(R.style.ImageViewerTheme)
                                .orientation(1)
                                .start(ActiCheckInfoActivity.this, view);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Sorts clicks by view id: the back area closes the screen, the two buttons carry the
        // reject and approve flows, and the cover opens the viewer.
        switch (view.getId()) {
            case R.id.ll_fanHui:
                finish();
                break;
            // Reject flow: the confirmation dialog appears only with a non-empty reason and a
            // loaded status that is neither 1 nor -1.
            case R.id.btn_back_edit:

                if (!et_reason.getText().toString().isEmpty()) {
                    // The checks run in this order so a null status is caught before equals is
                    // called on it; the toasts report not loaded, already approved and already
                    // rejected.
                    if (status == null) {
                        ToastUtils.showShort(getApplicationContext(), "活动详情未加载！");
                    } else if (status.equals("1")) {
                        ToastUtils.showShort(getApplicationContext(), "审核已通过不可操作！");
                    } else if (status.equals("-1")) {
                        ToastUtils.showShort(getApplicationContext(), "已驳回！");
                    } else {
                        // Only the positive button sends anything; the negative button just shows
                        // a cancelled toast and the dialog closes.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("您确定要驳回此条申请？");

                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends activityId and the reason text read at confirmation time,
                                // so edits made while the dialog was open are included.
                                RestClient.builder()
                                        .params("activityId", activityId)
                                        .params("reason", et_reason.getText().toString())
                                        .url(IpConfig.APP_ID + "/actiApp/checkNo")
                                        .success(new ISuccess() {
                                            @Override
                                            public void onSuccess(String response) {
                                                Result<Activities> result = new Result<>();
                                                Type t = new TypeToken<Result<Activities>>() {
                                                }.getType();
                                                result = new Gson().fromJson(response, t);
                                                Log.i("请求数据：", result.toString());
                                                // Only a status of 200 counts as rejected; any other
                                                // status shows an error toast and keeps the screen
                                                // open for another try.
                                                if (result.getStatus().equals("200")) {
                                                    ToastUtils.showLong(getApplication(), "已驳回!");

                                                    // Notifies the applicant by SMS through
                                                    // sendActivitySms2, passing the tel from the intent
                                                    // and the title shown on screen as the activity
                                                    // name. The outcome is only logged.
                                                    RestClient.builder()
                                                            .url(IpConfig.APP_ID + "/organInfoApp/sendActivitySms2")
                                                            .params("phone", tel)
                                                            .params("activityName", tv_activity_tittle.getText().toString())
                                                            .success(new ISuccess() {
                                                                @Override
                                                                public void onSuccess(String response) {
                                                                    Result<User> result = new Result<>();
                                                                    Type t = new TypeToken<Result<User>>() {
                                                                    }.getType();
                                                                    result = new Gson().fromJson(response, t);
                                                                    Log.i("请求数据：", result.toString());
                                                                    if (result.getStatus().equals("200")) {
                                                                        Log.i("error", "-----------短信发送成功！");
                                                                    } else {
                                                                        Log.i("error", "-----------短信发送失败！");
                                                                    }
                                                                }

                                                            }).failure(new IFailure() {
                                                        @Override
                                                        public void onFailure() {
                                                            System.out.println("发送短信时出错！");
                                                        }
                                                    }).build().get();//短信发送

                                                    // Closes the screen right after starting the SMS
                                                    // request without waiting for it; the SMS callbacks
                                                    // only log, so they touch no views.
                                                    finish();
                                                } else {
                                                    ToastUtils.showLong(getApplication(), "审核异常!");
                                                }
                                            }
                                        }).failure(new IFailure() {
                                    @Override
                                    public void onFailure() {
                                        // A network failure of the decision request itself keeps
                                        // the screen open and shows a short error toast.
                                        ToastUtils.showShort(getApplicationContext(), "审核异常1");
                                    }
                                }).build().get();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastUtils.showShort(getApplicationContext(), "已取消");
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                } else {
                    // Empty reason: the hint asks the reviewer to write agree to approve or a
                    // reason to reject, so both buttons share this rule.
                    ToastUtils.showLong(getApplicationContext(), "同意请填写 “同意” ,不同意请填写理由!");
                }
                break;
            // Approve flow: same guards, dialog and reason parameter as the reject flow, but it
            // calls checkApprove and then sendActivitySms instead of checkNo and sendActivitySms2.
            case R.id.btn_submit:
                if (!et_reason.getText().toString().isEmpty()) {
                    if (status == null) {
                        ToastUtils.showShort(getApplicationContext(), "活动详情未加载！");
                    } else if (status.equals("1")) {
                        ToastUtils.showShort(getApplicationContext(), "审核已通过不可操作！");
                    } else if (status.equals("-1")) {
                        ToastUtils.showShort(getApplicationContext(), "已驳回！");
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("您确定同意此活动的创办？");

                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RestClient.builder()
                                        .params("activityId", activityId)
                                        .params("reason", et_reason.getText().toString())
                                        .url(IpConfig.APP_ID + "/actiApp/checkApprove")
                                        .success(new ISuccess() {
                                            @Override
                                            public void onSuccess(String response) {
                                                Result<Activities> result = new Result<>();
                                                Type t = new TypeToken<Result<Activities>>() {
                                                }.getType();
                                                result = new Gson().fromJson(response, t);
                                                Log.i("请求数据：", result.toString());
                                                // Approval counts only on status 200; then a success
                                                // toast, the SMS request and finish follow in that
                                                // order.
                                                if (result.getStatus().equals("200")) {
                                                    ToastUtils.showLong(getApplication(), "审核成功!");

                                                    RestClient.builder()
                                                            .url(IpConfig.APP_ID + "/organInfoApp/sendActivitySms")
                                                            .params("phone", tel)
                                                            .params("activityName", tv_activity_tittle.getText().toString())
                                                            .success(new ISuccess() {
                                                                @Override
                                                                public void onSuccess(String response) {
                                                                    Result<User> result = new Result<>();
                                                                    Type t = new TypeToken<Result<User>>() {
                                                                    }.getType();
                                                                    result = new Gson().fromJson(response, t);
                                                                    Log.i("请求数据：", result.toString());
                                                                    if (result.getStatus().equals("200")) {
                                                                        Log.i("error", "-----------短信发送成功！");
                                                                    } else {
                                                                        Log.i("error", "-----------短信发送失败！");
                                                                    }
                                                                }

                                                            }).failure(new IFailure() {
                                                        @Override
                                                        public void onFailure() {
                                                            System.out.println("发送短信时出错！");
                                                        }
                                                    }).build().get();//短信发送

                                                    // As in the reject flow, finish does not wait for
                                                    // the SMS response.
                                                    finish();
                                                } else {
                                                    ToastUtils.showLong(getApplication(), "审核异常!");
                                                }
                                            }
                                        }).failure(new IFailure() {
                                    @Override
                                    public void onFailure() {
                                        ToastUtils.showShort(getApplicationContext(), "审核异常1");
                                    }
                                }).build().get();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastUtils.showShort(getApplicationContext(), "已取消");
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                } else {
                    ToastUtils.showLong(getApplicationContext(), "同意请填写 “同意” ,不同意请填写理由!");
                }
                break;
            case R.id.iv_activity_cover:
                // Opens the single cover URL full screen; coverImage is set only by a successful
                // load.
                ImageViewer.load(coverImage)
                        .indicator(true)
                        .imageLoader(new GlideImageLoader())
                        .theme(R.style.ImageViewerTheme)
                        .orientation(1)
                        .start(this, view);
                break;
        }
    }
}
