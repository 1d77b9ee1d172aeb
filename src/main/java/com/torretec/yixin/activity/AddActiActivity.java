/*
 * Runs a form screen for submitting a new activity, prefilled with the user's organization data.
 * The user types the text fields, picks an end time, and attaches up to three activity pictures,
 * up to three organization pictures and one cover, from the gallery or the camera. Picked pictures
 * are compressed with Luban: their display strings go into the adapters' lists, the compressed
 * files collect in imageFileList, and their names go into the two upload lists. Saving runs a
 * fixed chain: validation in onClick builds the semicolon-joined name strings, UploadThread
 * uploads every compressed picture, the last successful upload calls uploadCover, and uploadCover
 * calls addActivityRecord, which posts the activity as JSON and closes the screen on status 200.
 * The type field records which picture slot the next camera or gallery result belongs to, so it
 * must be set before changeHeadIcon opens the picker.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.picker.DateTimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.AddActivityImageAdapter;
import com.torretec.yixin.adapter.AddOrganImageAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.loader.LoaderStyle;
import com.torretec.yixin.model.Activities;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.RestCreator;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.net.progress.ProgressRequestBody;
import com.torretec.yixin.net.progress.ProgressRequestListener;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.FileUtil;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * One onClick switch serves every view registered in initView, because the activity itself is the
 * listener.
 */
public class AddActiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tap targets that open the picture source dialog, for activity pictures, organization
     * pictures and the cover.
     */
    private LinearLayout ll_add_pictures1, ll_add_pictures2, ll_add_cover;
    private ImageView iv_activity_cover;
    /**
     * recyclerView1 lists the activity pictures and recyclerView2 the organization pictures, each
     * row with its own delete control.
     */
    private RecyclerView recyclerView1, recyclerView2;
    private LinearLayout ll_fanHui;
    /**
     * End time, address and organ name are held as TextView. In the shown code the end time is set
     * only through the date picker in onClick, and address and organ name are filled by initData.
     */
    private TextView tv_save, tv_scan, et_activity_end_time, et_activity_address, et_organ_name;
    /**
     * Free-text inputs checked for emptiness and length in the tv_save branch; et_activity_number
     * also receives the text written by the radio group listener.
     */
    private EditText et_activity_tittle, et_activity_detailed, et_activity_number, et_activity_enroll_way,
            et_activity_slogan, et_activity_organ_introduce;
    private RadioButton radio0, radio1;
    private RadioGroup radioGroup1;

    /**
     * Organization id taken from initData's response. It stays null if that request fails or
     * returns another status, and it is copied into the record as it is.
     */
    private String organId;
    /**
     * The adapters are built over list1 and list2 directly, so their addData and remove calls
     * change those lists, which the save check and the preview then read.
     */
    private AddActivityImageAdapter addActivityImageAdapter;
    private AddOrganImageAdapter addOrganImageAdapter;
    private final static int PHOTO_REQUEST_CAMERA = 1;  //调用相机的请求码
    private final static int PHOTO_REQUEST_GALLERY = 2;  //相册选择照片的请求码

    /**
     * Target file for the latest camera capture, recreated by createFileName before every pick;
     * onActivityResult reads it for camera results.
     */
    private File currentImageFile = null;

    /**
     * Only 0 and 1 are tested elsewhere. Any other value, such as the 3 set for the cover, falls
     * to the cover branch in onActivityResult.
     */
    private Integer type = 0;//区分字段 0 -- 活动图片   1 -- 机构图片   3 -- 封面
    /**
     * Number of pictures in each list. Each count is raised on compression success and lowered on
     * delete, and onClick refuses new picks once a count equals 3.
     */
    private Integer activityCount = 0;
    private Integer organCount = 0;

    /**
     * Semicolon-joined file names, built just before upload and sent with the record, e.g.
     * "a.jpeg;b.jpeg".
     */
    String activityImages = "", organImages = "";
    /**
     * Display strings shown by the adapters: a gallery content URI string or a camera file path.
     */
    private List<String> list1 = new ArrayList<>(), list2 = new ArrayList<>();//原生
    /**
     * Compressed picture entries, in the same order as list1 and list2: a bare file name for
     * gallery picks and a full path for camera picks. Only the part after the last slash is sent.
     */
    private List<String> actiImageUpload = new ArrayList<>(), organImageUpload = new ArrayList<>();//加工之后的
    /**
     * activityCover starts as the default cover name and becomes a path after a pick;
     * activityCoverData holds the path passed to the preview.
     */
    private String activityEndTime, activityCover = "lun_picture1.jpg", activityCoverData;

    /**
     * Every compressed activity and organization picture waiting to upload. Delete removes entries
     * by file name, and UploadThread sends each one.
     */
    private List<File> imageFileList = new ArrayList<>();//存所有待存储的文件
    /**
     * Cover to upload before the record is posted; null means the default cover is kept and no
     * cover upload happens.
     */
    private File coverImageFile = null;
    /**
     * Successful picture uploads in the current save attempt, compared against
     * imageFileList.size() to know when to move on to the cover.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_add_acti);
        // Views must be bound first, because initData's response handler, initAdapter and
        // initEvent all use them.
        initView();
        initData();
        initAdapter();
        initEvent();
    }

    /**
     * Binds every view and routes all taps to this activity's onClick.
     */
    public void initView() {
        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        ll_add_pictures1 = findViewById(R.id.ll_add_pictures1);
        ll_add_pictures2 = findViewById(R.id.ll_add_pictures2);
        ll_add_cover = findViewById(R.id.ll_add_cover);
        iv_activity_cover = findViewById(R.id.iv_activity_cover);
        radio0 = findViewById(R.id.radio0);
        radio1 = findViewById(R.id.radio1);
        radioGroup1 = findViewById(R.id.radioGroup1);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        et_activity_tittle = findViewById(R.id.et_activity_tittle);
        et_activity_detailed = findViewById(R.id.et_activity_detailed);
        et_activity_number = findViewById(R.id.et_activity_number);
        et_activity_enroll_way = findViewById(R.id.et_activity_enroll_way);
        et_activity_slogan = findViewById(R.id.et_activity_slogan);
        et_activity_organ_introduce = findViewById(R.id.et_activity_organ_introduce);
        et_activity_end_time = findViewById(R.id.et_activity_end_time);
        et_activity_address = findViewById(R.id.et_activity_address);
        et_organ_name = findViewById(R.id.et_organ_name);
        tv_save = findViewById(R.id.tv_save);
        tv_scan = findViewById(R.id.tv_scan);
        // Places the cursor after any text the title field already holds.
        et_activity_tittle.setSelection(et_activity_tittle.getText().toString().length());

        ll_add_cover.setOnClickListener(this);
        ll_add_pictures1.setOnClickListener(this);
        ll_add_pictures2.setOnClickListener(this);
        et_activity_end_time.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_scan.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
        iv_activity_cover.setOnClickListener(this);
    }

    /**
     * Each list uses its own adapter over list1 or list2 with the same row layout. The delete
     * listeners keep the count, the upload list, imageFileList and the shown list in step.
     */
    public void initAdapter() {
        recyclerView1.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        addActivityImageAdapter = new com.torretec.yixin.adapter.AddActivityImageAdapter(R.layout.activity_add_activity_picture, list1);
        recyclerView1.setAdapter(addActivityImageAdapter);

        addActivityImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.cb_delete:
                        // All structures are updated by the same position, which relies on list1
                        // and actiImageUpload having been appended together in onActivityResult.
                        // The file is matched by name before the entry naming it is removed.
                        activityCount--;
                        removeImageFile(actiImageUpload.get(position));
                        actiImageUpload.remove(position);

                        adapter.remove(position);
                        break;
                }
            }
        });

        recyclerView2.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        addOrganImageAdapter = new com.torretec.yixin.adapter.AddOrganImageAdapter(R.layout.activity_add_activity_picture, list2);
        recyclerView2.setAdapter(addOrganImageAdapter);

        addOrganImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.cb_delete:
                        // Same bookkeeping as the activity list, applied to organCount,
                        // organImageUpload and list2.
                        organCount--;
                        removeImageFile(organImageUpload.get(position));
                        organImageUpload.remove(position);

                        adapter.remove(position);
                        break;
                }
            }
        });
    }

    /**
     * Strips any directory part so that both a bare name and a full path match, e.g.
     * "/sdcard/pictures/a.jpeg" becomes "a.jpeg". Only the first File with that name is removed,
     * and nothing happens when none matches.
     */
    private void removeImageFile(String uploadName) {
        String name = uploadName.substring(uploadName.lastIndexOf("/") + 1);
        for (int i = 0; i < imageFileList.size(); i++) {
            if (imageFileList.get(i).getName().equals(name)) {
                imageFileList.remove(i);
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isDestroyed();
    }

    /**
     * Third step of saving. With a cover chosen, it is uploaded first and addActivityRecord runs
     * only after a non-empty response; with no cover, the method goes straight to
     * addActivityRecord.
     */
    public void uploadCover() {
        if (coverImageFile != null) {
            RestClient.builder()
                    .loader(AddActiActivity.this)
                    .file(coverImageFile)
                    .url(IpConfig.APP_ID + "/ImageUploadApp/uploadData/")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // An empty response body is treated as a failed upload, and the record
                            // is not posted.
                            if (!response.isEmpty()) {
                                Log.i("success", "图片上传成功-封面");
                                LatteLoader.stopLoading();
                                addActivityRecord();
                            } else {
                                ToastUtils.showLong(getApplicationContext(), "图片上传失败！");
                            }
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            ToastUtils.showLong(getApplicationContext(), "图片上传失败，请重新提交(封面)!");
                        }
                    })
                    .build()
                    .upload();
        } else {
            addActivityRecord();
        }
    }

    /**
     * Last step of saving: assembles the Activities record from the form and the joined name
     * strings and posts it as JSON. On status 200 it clears the activityCheckFlag preference,
     * tells the user the activity awaits review, and closes the screen.
     */
    public void addActivityRecord() {

        Activities activities = new Activities();
        activities.setActivityId(DateTimeUtil.getOrder());
        activities.setActivityTittle(et_activity_tittle.getText().toString());
        activities.setActivityEndTime(et_activity_end_time.getText().toString());
        activities.setActivityCreateAddress(et_activity_address.getText().toString());
        // Only the name after the last slash is stored. The default "lun_picture1.jpg" has no
        // slash, so lastIndexOf gives -1, the substring starts at 0 and the whole name is kept;
        // "/sdcard/pictures/123.jpeg" becomes "123.jpeg".
        activities.setActivityCroveImage(activityCover.substring(activityCover.lastIndexOf("/") + 1));
        activities.setActivityDetailed(et_activity_detailed.getText().toString());
        // New activities start with no enrollments and with status 0.
        activities.setActivityEnrolledNumber(0);
        // The "不限制" text set by the unlimited radio option is stored as 10000, the largest
        // capacity the form accepts.
        activities.setActivityNumber(et_activity_number.getText().toString().equals("不限制") ? 10000
                : Integer.valueOf(et_activity_number.getText().toString()));
        activities.setActivityAboutImages(activityImages);
        activities.setActivityEnrollWay(et_activity_enroll_way.getText().toString());
        activities.setOrganName(et_organ_name.getText().toString());
        activities.setActivitySlogan(et_activity_slogan.getText().toString());
        activities.setActivityOrganIntroduce(et_activity_organ_introduce.getText().toString());
        activities.setOrganAboutImages(organImages);
        // The user id comes from stored preferences, with an empty string when it is absent.
        activities.setUserId(ShareUtils.getUserId(getApplicationContext(), "userId", ""));
        activities.setActivityStatus(0);
        activities.setOrganId(organId);

        System.out.println(activities.toString());
        Gson gson = new Gson();
        String jsonActi = gson.toJson(activities);
        RestClient.builder()
                .json(jsonActi)
                .url(IpConfig.APP_ID + "/actiApp/addActivity")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Activities> result = new Result<>();
                        Type type = new TypeToken<Result<Activities>>() {
                        }.getType();
                       // Parses into Result<Activities> through a TypeToken so that Gson keeps the
                       // generic type. Any status other than "200" leaves the screen open with no
                       // message.
                       result =  new Gson().fromJson(response, type);
                        Log.i("请求数据：", result.toString());

                        if (result.getStatus().equals("200")) {
                            ShareUtils.putBoolean(getApplicationContext(), getString(R.string.activityCheckFlag), false);
                            ToastUtils.showShort(getApplication(), "添加成功，请等待审核...");
                            finish();
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        System.out.println("添加活动过程中发生异常！");
                    }
                })
                .build()
                .post();
    }

    /**
     * Handles every registered tap: end-time picking, picture slot selection, back, save with
     * validation, and preview.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_activity_end_time:
                // The picker offers dates from January 1 of the current year up to month 11, day
                // 11 ten years later, and times from 00:00 to 23:59, opening on today at 09:10.
                DateTimePicker picker = new DateTimePicker(this, 3);
                picker.setActionButtonTop(false);
                picker.setDateRangeStart(DateTimeUtil.getNowYear(), 1, 1);/**设置日期起始范围*/
                picker.setDateRangeEnd(DateTimeUtil.getNowYear() + 10, 11, 11);/**设置日期结束范围*/
                picker.setTimeRangeStart(0, 0);/**设置时间开始范围*/
                picker.setTimeRangeEnd(23, 59);/**设置时间结束范围*/
                picker.setSelectedItem(DateTimeUtil.getNowYear(), DateTimeUtil.getNowMonth(), DateTimeUtil.getNowDay(), 9, 10);
                picker.setGravity(Gravity.BOTTOM);
                picker.setCanLinkage(false);

                picker.setTitleText("请选择");
                picker.setWeightEnable(true);
                LineConfig config = new LineConfig();
                config.setColor(Color.BLUE);
                config.setAlpha(120);
                config.setVisible(true);
                picker.setLineConfig(config);
                picker.setOuterLabelEnable(true);
                picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
                    @Override
                    public void onDateTimePicked(String year, String month, String day, String hour, String minute) {

                        // Builds the chosen value as year-month-day hour:minute from the picker's
                        // strings.
                        activityEndTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;

                        System.out.println(DateTimeUtil.judge(DateTimeUtil.getNow2(), activityEndTime));

                        // The value is accepted only when DateTimeUtil.judge(now, picked) is
                        // negative. Any other result clears the field, and the empty field then
                        // fails the save check.
                        if (DateTimeUtil.judge(DateTimeUtil.getNow2(), activityEndTime) < 0) {
                            et_activity_end_time.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                        } else {
                            ToastUtils.showShort(getApplicationContext(), "活动时间必须大于当当前时间");
                            et_activity_end_time.setText("");
                        }
                    }
                });
                picker.show();
                break;
            case R.id.ll_add_pictures1:
                // The limit is checked before the dialog opens. A count is raised only after
                // compression succeeds, so a pick still in progress isn't counted yet.
                if (activityCount == 3) {
                    ToastUtils.showShort(getApplicationContext(), "最多可以上传3张图片");
                } else {
                    // type must be set before changeHeadIcon, because onActivityResult reads it to
                    // decide which list receives the picture.
                    type = 0;
                    changeHeadIcon();
                }
                break;
            case R.id.ll_add_pictures2:
                if (organCount == 3) {
                    ToastUtils.showShort(getApplicationContext(), "最多可以上传3张图片");
                } else {
                    type = 1;
                    changeHeadIcon();
                }
                break;
            case R.id.ll_add_cover:
                // The cover has no count limit; each new pick replaces the previous cover.
                type = 3;
                changeHeadIcon();
                break;
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.tv_save:

                // All text fields must be non-empty and within their limits, and each picture list
                // must hold at least one image, before uploading starts. The checks in the else
                // branch only choose which message to show once this test has failed.
                if (!et_activity_tittle.getText().toString().isEmpty() && !et_activity_detailed.getText().toString().isEmpty() &&
                        !et_activity_number.getText().toString().isEmpty() && !et_activity_enroll_way.getText().toString().isEmpty()
                        && !et_activity_slogan.getText().toString().isEmpty() && !et_activity_organ_introduce.getText().toString().isEmpty()
                        && !et_activity_end_time.getText().toString().isEmpty() &&
                        !et_activity_address.getText().toString().isEmpty() && !et_organ_name.getText().toString().isEmpty() && list1.size() > 0 && list2.size() > 0
                        && et_activity_tittle.getText().toString().length() <= 20 && et_activity_address.getText().toString().length() <= 50
                        && et_activity_detailed.getText().toString().length() <= 500 && et_activity_enroll_way.getText().toString().length() <= 100
                        && et_activity_slogan.getText().toString().length() <= 30 && et_activity_organ_introduce.getText().toString().length() <= 800
                        && (et_activity_number.getText().toString().equals("不限制") || Integer.valueOf(et_activity_number.getText().toString()) <= 10000)) {

                    // Both strings are rebuilt on every save, so deleted pictures drop out. Each
                    // entry keeps only its text after the last slash and entries are joined by
                    // ";", e.g. ["/sdcard/pictures/1.jpeg", "2.jpeg"] gives "1.jpeg;2.jpeg".
                    activityImages = "";
                    organImages = "";
                    for (int i = 0; i < actiImageUpload.size(); i++) {
                        if (i == actiImageUpload.size() - 1 || actiImageUpload.size() == 1) {
                            activityImages += actiImageUpload.get(i).substring(actiImageUpload.get(i).lastIndexOf("/") + 1);
                        } else {
                            activityImages += actiImageUpload.get(i).substring(actiImageUpload.get(i).lastIndexOf("/") + 1) + ";";
                        }
                    }
                    for (int i = 0; i < organImageUpload.size(); i++) {
                        if (i == organImageUpload.size() - 1 || organImageUpload.size() == 1) {
                            organImages += organImageUpload.get(i).substring(organImageUpload.get(i).lastIndexOf("/") + 1);
                        } else {
                            organImages += organImageUpload.get(i).substring(organImageUpload.get(i).lastIndexOf("/") + 1) + ";";
                        }
                    }

                    // Starts the upload chain; the record itself is posted later, from
                    // uploadCover.
                    UploadThread uploadThread1 = new UploadThread();
                    uploadThread1.start();

                } else {
                    // Messages are checked in this order, so only the first exceeded limit is
                    // shown. Empty fields or missing pictures fall through to the generic message.
                    if (et_activity_tittle.getText().toString().length() > 20) {
                        ToastUtils.showShort(getApplicationContext(), "亲，活动标题不能超过20字哦！");
                    } else if (et_activity_address.getText().toString().length() > 50) {
                        ToastUtils.showShort(getApplicationContext(), "亲，活动举办地址不能超过50字哦！");
                    } else if (et_activity_detailed.getText().toString().length() > 500) {
                        ToastUtils.showShort(getApplicationContext(), "亲，活动详情不能超过500字哦！");
                    } else if (et_activity_enroll_way.getText().toString().length() > 100) {
                        ToastUtils.showShort(getApplicationContext(), "亲，参与方式不能超过100字哦！");
                    } else if (et_activity_slogan.getText().toString().length() > 30) {
                        ToastUtils.showShort(getApplicationContext(), "亲，宣传语不能超过30字哦！");
                    } else if (et_activity_organ_introduce.getText().toString().length() > 800) {
                        ToastUtils.showShort(getApplicationContext(), "亲，机构简介不能超过800字哦！");
                    } else if (!et_activity_number.getText().toString().equals("不限制") && !et_activity_number.getText().toString().isEmpty() && Integer.valueOf(et_activity_number.getText().toString()) > 10000) {
                        ToastUtils.showShort(getApplicationContext(), "亲，活动人数不可超过10000人！");
                    } else {
                        ToastUtils.showLong(this, "请输入完整信息！");
                    }
                }

                break;
            case R.id.tv_scan:
                Bundle bundle = new Bundle();
                // The default cover is passed by name; a picked cover is passed as its full path
                // from activityCoverData.
                if (activityCover.equals("lun_picture1.jpg")) {//意味着现在使用的是默认图片
                    bundle.putString("iv_activity_cover", activityCover);
                } else {
                    // activityCover is also shortened to its bare name here, so
                    // addActivityRecord's own substring leaves it unchanged.
                    activityCover = activityCover.substring(activityCover.lastIndexOf("/") + 1);
                    bundle.putString("iv_activity_cover", activityCoverData);
                }
                bundle.putString("et_activity_tittle", et_activity_tittle.getText().toString());
                if (et_activity_number.getText().toString().equals("不限制")) {
                    bundle.putString("et_activity_number", "不限制");
                } else {
                    bundle.putString("et_activity_number", et_activity_number.getText().toString());
                }
                bundle.putString("et_activity_end_time", et_activity_end_time.getText().toString());
                bundle.putString("et_organ_name", et_organ_name.getText().toString());
                bundle.putString("et_activity_slogan", et_activity_slogan.getText().toString());
                bundle.putString("et_activity_detailed", et_activity_detailed.getText().toString());
                bundle.putString("tv_activity_enroll_way", et_activity_enroll_way.getText().toString());
                bundle.putString("et_activity_organ_introduce", et_activity_organ_introduce.getText().toString());
                // The casts hold because list1 and list2 are created as ArrayList. They pass the
                // display URIs or paths, not the compressed files.
                bundle.putStringArrayList("activityImages", (ArrayList<String>) list1);
                bundle.putStringArrayList("organImageUpload", (ArrayList<String>) list2);

                // Opens ScanActiActivity with the bundle; the preview path uploads nothing.
                IntentUtils.getInstence().intent(getApplicationContext(), ScanActiActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    //选择图片，列出相册、相机两个模式
    private void changeHeadIcon() {
        // Item index 0 opens the gallery and index 1 the camera; each path first creates a fresh
        // target file.
        final CharSequence[] items = {"相册", "拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dlg = builder.setTitle("选择图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {  //相册选择照片
                            //每次取照片都生成新的uri
                            createFileName();
                            Bundle bundle = new Bundle();
                            Intent intent1 = new Intent(Intent.ACTION_PICK);
                            // The gallery result is read from data.getData() in onActivityResult,
                            // not from this output file.
                            intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                            intent1.setType("image/*");
                            startActivityForResult(intent1, PHOTO_REQUEST_GALLERY, bundle);

                        } else {  //拍照
                            //每次取照片都生成新的uri
                            createFileName();
                            //检测是否有存储卡
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                //指定存放拍摄照片的位置
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                                startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                            } else {
                                Toast.makeText(AddActiActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).create();

        dlg.show();
    }

    /**
     * Names the file by the current time in milliseconds, e.g. 1234567890.jpeg, under a pictures
     * folder on external storage, so each pick gets a separate file; the folder is created if it
     * is missing.
     */
    public void createFileName() {
        //创建照片的存储目录
        File parentDir = new File(Environment.getExternalStorageDirectory(), "pictures");
        //如果目录不存在则创建一个目录用以存储照片
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        //创建照片的存储路径
        String filename = System.currentTimeMillis() + ".jpeg";
        currentImageFile = new File(parentDir, filename);

    }

    /**
     * Routes a picked or captured image by request code and then by type: 0 adds it to the
     * activity list, 1 to the organization list, and any other value sets the cover.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_GALLERY) {//相册选取的图片
            // A cancelled gallery pick returns no data and is ignored.
            if (data != null) {

                if (type == 0) {
                    // Luban compresses asynchronously, and ignoreBy(100) leaves images under 100
                    // KB uncompressed. All list updates happen only in onSuccess, so a compression
                    // error adds nothing.
                    Luban.with(this)
                            .load(FileUtil.UriToFile(data.getData()))
                            .ignoreBy(100)
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                    System.out.println("开始压缩 - 相册");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    System.out.println("压缩成功 - 相册");
                                    activityCount++;
                                    // The adapter shows the original URI while the upload list
                                    // keeps the compressed file's bare name. Both are appended in
                                    // the same callback, so their positions stay aligned.
                                    addActivityImageAdapter.addData(data.getData().toString());
                                    actiImageUpload.add(file.getName());
                                    imageFileList.add(file);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    System.out.println("压缩出错 - 相册");
                                }
                            }).launch();
                } else if (type == 1) {

                    Luban.with(this)
                            .load(FileUtil.UriToFile(data.getData()))
                            .ignoreBy(100)
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                    System.out.println("开始压缩 - 相册");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    System.out.println("压缩成功 - 相册");
                                    organCount++;
                                    addOrganImageAdapter.addData(data.getData().toString());
                                    organImageUpload.add(file.getName());
                                    imageFileList.add(file);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    System.out.println("压缩出错 - 相册");
                                }
                            }).launch();

                } else {

                    Luban.with(this)
                            .load(FileUtil.UriToFile(data.getData()))
                            .ignoreBy(100)
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                    System.out.println("开始压缩 - 相册");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    System.out.println("压缩成功 - 相册");

                                    // Removes the placeholder background so that the chosen image
                                    // is visible.
                                    iv_activity_cover.setBackgroundResource(0);//清先前的背景
                                    iv_activity_cover.setImageURI(data.getData());

                                    // For a gallery cover, both fields take the compressed file's
                                    // path, and the compressed file becomes the upload.
                                    activityCover = file.getPath();
                                    activityCoverData = file.toString();

                                    coverImageFile = null;
                                    coverImageFile = file;

                                }

                                @Override
                                public void onError(Throwable e) {
                                    System.out.println("压缩出错 - 相册");
                                }
                            }).launch();
                }

            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {  //相机拍摄的图片
            //检测是否有存储卡
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                if (type == 0) {
                    // resultCode 0 is Activity.RESULT_CANCELED, so a cancelled capture leaves the
                    // lists untouched.
                    if (resultCode != 0) {

                        Luban.with(this)
                                .load(currentImageFile)
                                .ignoreBy(100)
                                .setCompressListener(new OnCompressListener() { //设置回调
                                    @Override
                                    public void onStart() {
                                        System.out.println("开始压缩 - 相机");
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        System.out.println("压缩成功");

                                        activityCount++;
                                        // Camera entries store the compressed file's full path;
                                        // removeImageFile and the name join both strip the
                                        // directory.
                                        addActivityImageAdapter.addData(currentImageFile.toString());
                                        actiImageUpload.add(file.getPath());
                                        imageFileList.add(file);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        System.out.println("压缩出错");
                                    }
                                }).launch();
                    }
                } else if (type == 1) {
                    if (resultCode != 0) {

                        Luban.with(this)
                                .load(currentImageFile)
                                .ignoreBy(100)
                                .setCompressListener(new OnCompressListener() { //设置回调
                                    @Override
                                    public void onStart() {
                                        System.out.println("开始压缩 - 相机");
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        System.out.println("压缩成功");

                                        organCount++;
                                        addOrganImageAdapter.addData(currentImageFile.toString());
                                        organImageUpload.add(file.getPath());
                                        imageFileList.add(file);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        System.out.println("压缩出错");
                                    }
                                }).launch();
                    }
                } else {
                    // Camera covers skip compression: the captured file itself becomes the cover
                    // upload, and its path goes into both cover fields.
                    if (resultCode != 0) {
                        iv_activity_cover.setBackgroundResource(0);//清先前的背景
                        iv_activity_cover.setImageURI(Uri.fromFile(currentImageFile));//加载当前的图片

                        activityCover = currentImageFile.toString();
                        activityCoverData = currentImageFile.toString();

                        coverImageFile = null;
                        coverImageFile = currentImageFile;
                    }
                }

            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Loads the user's organization by the stored user id, sets organId, and prefills address,
     * introduction and name. On failure, or a status other than "200", these fields stay as the
     * layout left them.
     */
    public void initData() {

        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/organInfoApp/findOrganByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        Result<OrganInfo> result = new Result<>();
                        Type type = new TypeToken<Result<OrganInfo>>() {
                        }.getType();
                        result =  new Gson().fromJson(response, type);
                        Log.i("请求数据为：", result.toString());

                        if (result.getStatus().equals("200")) {
                            organId = result.getDataEntity().getOrganId();
                            et_activity_address.setText(result.getDataEntity().getAddress());
                            et_activity_organ_introduce.setText(result.getDataEntity().getOrganIntroduce());
                            et_organ_name.setText(result.getDataEntity().getOrganName());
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
     * Keeps et_activity_number in step with the radio choice. "限制" enables editing with a starting
     * value of 20; any other choice writes "不限制" and locks the field, which the save check and
     * addActivityRecord treat as 10000.
     */
    public void initEvent() {
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取变更后的选中项
                RadioButton rb = findViewById(checkedId);
                //更新文本内容，以符合选中项
                if (rb.getText().toString().equals("限制")) {
                    et_activity_number.setEnabled(true);//可编辑
                    et_activity_number.setText("20");
                } else {
                    et_activity_number.setText("不限制");
                    et_activity_number.setEnabled(false);//禁止编辑
                }
            }
        });
    }

    //上传图片并添加活动的线程
    class UploadThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The work is posted straight back to the UI thread. There the loader is shown and
            // each upload is started with enqueue, which returns without waiting for the network.
            AddActiActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    //-----------------添加进度条-----------
                    final LatteLoader latteLoader = new LatteLoader();
                    LatteLoader.showLoading(AddActiActivity.this, LoaderStyle.PacmanIndicator);
                    System.out.println("--------------上传图片中---------------");
                    // count is reset on each save, so a second attempt starts from zero.
                    count = 0;
                    for (int i = 0; i < imageFileList.size(); i++) {
                        // Each compressed file is sent as its own multipart request under the form
                        // field "file" with its file name, so n pictures make n separate calls.
                        RequestBody requestFile = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), imageFileList.get(i));
                        MultipartBody.Part body = MultipartBody.Part.createFormData("file", imageFileList.get(i).getName(),
                                // 包装请求体
                                new ProgressRequestBody(requestFile, new ProgressRequestListener() {
                                    @Override
                                    public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {

                                        System.out.println("文件的总长度->" + contentLength + "  已经写入的长度->" + bytesWritten + "  是否传完->" + done + "  百分比" + 100 * bytesWritten / contentLength);
                                        System.out.println();
                                    }
                                }));

                        Call<ResponseBody> call = RestCreator.getRestService().uploadImages(IpConfig.APP_ID + "/ImageUploadApp/uploadData/", body);

                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                System.out.println(response.toString());

                                Message msg = new Message();
                                // A non-successful HTTP response stops the loader and does not
                                // raise count, so uploadCover is not reached in this attempt.
                                if (!response.isSuccessful()) {
                                    ToastUtils.showShort(getApplicationContext(), "请求失败！");
                                    LatteLoader.stopLoading();
                                    return;
                                }
                                count++;
                                // The chain moves on only after every file has returned
                                // successfully; with 4 files, for example, the fourth success
                                // triggers uploadCover. If imageFileList is empty, no request is
                                // made and this point is never reached.
                                if (count == imageFileList.size()) {
                                    System.out.println(count + "张图片上传完成");
                                    LatteLoader.stopLoading();
                                    uploadCover();

                                }

                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                                // A network failure shows a message and stops the loader. The
                                // other uploads continue, but count can no longer reach the total.
                                ToastUtils.showShort(getApplicationContext(), "请求失败！");
                                System.out.println("请求失败！");
                                LatteLoader.stopLoading();
                                System.out.println(t.getMessage());
                            }
                        });

                    }
                }
            });
        }
    }


}
