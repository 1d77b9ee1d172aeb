/*
 * Lets a user review, edit, resubmit or withdraw an existing activity. On start it loads the
 * activity whose id comes from the intent, and the organisation of the stored user id, then fills
 * the form and two image lists; the add buttons refuse a new picture once a list holds three. Each
 * image row is tracked in parallel lists that must stay index-aligned: the adapter data, the name
 * or local path to submit, the viewer source and, for newly picked photos, the compressed file in
 * the shared imageFileList. Photos come from the gallery or the camera through onActivityResult,
 * routed by the type field, and are compressed with Luban before they are added. Submitting
 * validates the form, uploads each new image in its own request, then uploads a new cover if one
 * was picked, and posts the rebuilt record with status 0 once those steps succeed; withdrawal
 * posts a delete request after a confirmation dialog.
 */
package com.torretec.yixin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.picker.DateTimePicker;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.EditActivityImageAdapter;
import com.torretec.yixin.adapter.EditOrganImageAdapter;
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
import com.torretec.yixin.utils.GlideRoundTransform;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.king.image.imageviewer.ImageViewer;
import com.king.image.imageviewer.loader.GlideImageLoader;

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

public class EditActiActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_fanHui;
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private File currentImageFile = null;
    /**
     * Chooses where a picked photo goes in onActivityResult: 0 adds it to the activity images, 1
     * to the organisation images, and any other value (the cover button sets 3) replaces the
     * cover.
     */
    private Integer type = 0;
    private LinearLayout ll_add_pictures1, ll_add_pictures2, ll_add_cover;
    private Button btn_edit, btn_delete_activity;
    private ImageView iv_activity_cover;
    /**
     * Rows currently in each image list. They start at the number of names loaded from the server,
     * rise on each successful compression and fall on each delete; onClick refuses a new picture
     * for a list when its count equals 3.
     */
    private Integer activityCount = 0, organCount = 0;
    private EditText et_activity_tittle, et_activity_detailed, et_activity_number, et_activity_enroll_way, et_activity_slogan, et_activity_organ_introduce;
    private TextView et_activity_end_time, et_activity_address, et_organ_name, tv_reason, et_tel;
    String activityImages = "";//记录活动图片名字，用分号隔开
    String organImages = "";//记录机构图片名字，用分号隔开
    /**
     * What each row adds to the submitted name string, aligned with the adapter rows: bare server
     * names for loaded images and compressed local paths for new ones. onClick keeps only the text
     * after the last slash, so both forms reduce to a file name.
     */
    private List<String> actiImageUpload = new ArrayList<>();
    private List<String> organImageUpload = new ArrayList<>();
    /**
     * Data handed to the two adapters; a submit needs both lists to be non-empty.
     */
    private List<String> list1 = new ArrayList<>(), list2 = new ArrayList<>();
    /**
     * Sources for the full-screen viewer, aligned with the rows: the image host prefix plus the
     * name for loaded images, and the compressed local path for new ones. The delete handlers also
     * use this path to find the matching file in imageFileList.
     */
    private List<String> scanImagesActivity = new ArrayList<>();
    private List<String> scanImagesOrgan = new ArrayList<>();
    private RecyclerView recyclerView1, recyclerView2;
    private RadioGroup radioGroup1;
    private RadioButton radio0, radio1;
    private EditActivityImageAdapter editActivityImageAdapter;
    private EditOrganImageAdapter editOrganImageAdapter;
    /**
     * Status extra from the intent; when it equals "1" the edit button shows a message and submits
     * nothing.
     */
    private String status;

    /**
     * activityId comes from the intent and is sent back in the saved record; organId is set by the
     * organisation lookup in initData and stays null until that response arrives.
     */
    private String activityId, organId;

    /**
     * Cover shown in the viewer: the default name until the activity loads, then the image host
     * URL, or a local path after a new cover is picked. addActivityRecord sends only the text
     * after the last slash.
     */
    private String activityCover = "lun_picture1.jpg";
    private String activityCoverData;

    private String activityEndTime;//活动时间

    /**
     * Compressed files of newly added photos for both image lists together. UploadThread sends
     * each one and compares its success count with this size to know when the batch is done.
     */
    private List<File> imageFileList = new ArrayList<>();
    /**
     * Non-null once a new cover is picked; uploadCover then sends it before saving, otherwise the
     * record is saved with the current cover name.
     */
    private File coverImageFile = null;//封面

    /**
     * Keeps the soft keyboard hidden on entry, then binds the views, starts the two loads and
     * wires the limit switch. The adapters are built later, inside the activity load callback, so
     * the image lists stay empty until that request succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_edit_acti);

        initView();
        initData();
        initEvent();
    }

    /**
     * Looks up the form views and registers this activity as the click listener for the cover, the
     * picture areas, the end-time field and the buttons; onClick dispatches on the view id.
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
        tv_reason = findViewById(R.id.tv_reason);
        et_tel = findViewById(R.id.et_tel);
        et_activity_tittle = findViewById(R.id.et_activity_tittle);
        et_activity_detailed = findViewById(R.id.et_activity_detailed);
        et_activity_number = findViewById(R.id.et_activity_number);
        et_activity_enroll_way = findViewById(R.id.et_activity_enroll_way);
        et_activity_slogan = findViewById(R.id.et_activity_slogan);
        et_activity_organ_introduce = findViewById(R.id.et_activity_organ_introduce);
        et_activity_end_time = findViewById(R.id.et_activity_end_time);
        et_activity_address = findViewById(R.id.et_activity_address);
        et_organ_name = findViewById(R.id.et_organ_name);
        btn_edit = (Button) findViewById(R.id.btn_edit);
        btn_delete_activity = findViewById(R.id.btn_delete_activity);

        ll_add_cover.setOnClickListener(this);
        iv_activity_cover.setOnClickListener(this);
        ll_add_pictures1.setOnClickListener(this);
        ll_add_pictures2.setOnClickListener(this);
        et_activity_end_time.setOnClickListener(this);
        btn_edit.setOnClickListener(this);

        ll_fanHui.setOnClickListener(this);
        btn_delete_activity.setOnClickListener(this);
        et_tel.setOnClickListener(this);
    }

    /**
     * Starts two GET requests that run independently. One loads the activity to edit and fills the
     * form and the image lists; the other loads the organisation of the stored user id and fills
     * the address, the organisation name and organId. Both set the organisation name field, so the
     * value from whichever response arrives last is the one that stays.
     */
    public void initData() {
        Bundle bundle = this.getIntent().getExtras();
        activityId = bundle.getString("activityId");

        RestClient.builder()
                .params("activityId", activityId)
                .loader(this)
                .url(IpConfig.APP_ID + "/actiApp/findByActivityId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Activities> result = new Result<>();

                        Type type = new TypeToken<Result<Activities>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：", result.toString());

                        // Only a status of "200" fills the form; any other status leaves it empty
                        // and shows a toast.
                        if (result.getStatus().equals("200")) {
                            // Loads the cover with rounded corners (radius argument 10) into the
                            // cover view.
                            Glide.with(getApplicationContext())
                                    .load("http://cdn.app-images.example/" + result.getDataEntity().getActivityCroveImage())
                                    .transform(new GlideRoundTransform(getApplicationContext(), 10))
                                    .into(iv_activity_cover);
                            // The full URL is kept so the cover can be opened in the viewer; a
                            // submit later strips it back to the name.
                            activityCover = "http://cdn.app-images.example/" + result.getDataEntity().getActivityCroveImage();
                            et_activity_tittle.setText(result.getDataEntity().getActivityTittle());
                            // Puts the cursor at the end of the loaded title.
                            et_activity_tittle.setSelection(et_activity_tittle.getText().toString().length());

                            // The stored number is an Integer shown as text; a record saved with
                            // the unlimited choice holds 10000, so it comes back as that number.
                            et_activity_number.setText(result.getDataEntity().getActivityNumber().toString());
                            et_activity_end_time.setText(result.getDataEntity().getActivityEndTime());
                            et_organ_name.setText(result.getDataEntity().getOrganName());
                            et_activity_slogan.setText(result.getDataEntity().getActivitySlogan());
                            et_activity_detailed.setText(result.getDataEntity().getActivityDetailed());
                            et_activity_enroll_way.setText(result.getDataEntity().getActivityEnrollWay());
                            et_activity_organ_introduce.setText(result.getDataEntity().getActivityOrganIntroduce());

                            // Image names arrive as one string separated by semicolons; for
                            // example "a.jpg;b.jpg" splits into two names and sets activityCount
                            // to 2. An empty string splits into a single empty name, which gives a
                            // count of 1.
                            activityImages = result.getDataEntity().getActivityAboutImages();
                            String[] acti1 = activityImages.split(";");
                            activityCount = acti1.length;

                            System.out.println("acti1.length" + acti1.length);

                            organImages = result.getDataEntity().getOrganAboutImages();
                            String[] acti2 = organImages.split(";");
                            organCount = acti2.length;
                            // The adapters are created here, before any rows are added to them.
                            initAdapter();

                            // Each name goes into the three per-row lists at the same index, so a
                            // later delete can remove position i from all of them. Server images
                            // get no entry in imageFileList because they are not uploaded again.
                            for (int i = 0; i < acti1.length; i++) {
                                editActivityImageAdapter.addData(acti1[i]);
                                scanImagesActivity.add("http://cdn.app-images.example/" + acti1[i]);
                                actiImageUpload.add(acti1[i]);
                            }
                            for (int i = 0; i < acti2.length; i++) {
                                editOrganImageAdapter.addData(acti2[i]);
                                scanImagesOrgan.add("http://cdn.app-images.example/" + acti2[i]);
                                organImageUpload.add(acti2[i]);
                            }
                            // A missing reason is shown as the pending-review text;
                            // addActivityRecord later sends whatever this view shows back as the
                            // reason, with a modified marker.
                            if (result.getDataEntity().getReason() == null) {
                                tv_reason.setText("审核中...");
                            } else {
                                tv_reason.setText(result.getDataEntity().getReason());
                            }
                        } else {
                            ToastUtils.showLong(getApplication(), "查询异常!");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(), "查询异常1");
                    }
                })
                .build()
                .get();

        // Read from the same extras; onClick uses it to block editing.
        status = bundle.getString("status");

        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/organInfoApp/findOrganByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Type type = new TypeToken<Result<OrganInfo>>() {
                        }.getType();
                        Result<OrganInfo> result = new Gson().fromJson(response, type);
                        Log.i("请求数据为：", result.toString());
                        if (result.getStatus().equals("200")) {
                            et_activity_address.setText(result.getDataEntity().getAddress());
                            et_organ_name.setText(result.getDataEntity().getOrganName());
                            // organId is needed by addActivityRecord; if this request fails
                            // nothing is shown and organId stays null.
                            organId = result.getDataEntity().getOrganId();
                        }

                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
            }
        })
                .build()
                .get();

    }

    /**
     * Builds both lists with the same row layout and their child click handlers. Each handler
     * treats the delete checkbox and the photo as separate targets and uses the row position as
     * the index into the aligned lists.
     */
    public void initAdapter() {
        recyclerView1.setLayoutManager(new LinearLayoutManager(getApplicationContext()));//这里用线性显示 类似于listview
        editActivityImageAdapter = new EditActivityImageAdapter(R.layout.activity_add_activity_picture, list1, this);

        recyclerView1.setAdapter(editActivityImageAdapter);
        editActivityImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Delete keeps the per-row lists aligned by removing the same position from each;
                // the size checks skip a list that is already empty.
                if (view.getId() == R.id.cb_delete) {
                    adapter.remove(position);
                    if (actiImageUpload.size() > 0) {
                        actiImageUpload.remove(position);
                    }
                    // This lookup reads scanImagesActivity at the position, so it must run before
                    // that entry is removed below. File equality compares paths, so a File built
                    // from the stored path matches the compressed file added in onActivityResult.
                    if (imageFileList.size() > 0) {
                        // Removes the new file shown in the deleted row, matched by its path.
                        // Server images have no entry in imageFileList, so nothing is removed.
                        imageFileList.remove(new File(scanImagesActivity.get(position)));
                    }
                    if (scanImagesActivity.size() > 0) {
                        scanImagesActivity.remove(position);
                    }
                    // Lowering the count lets the add button accept another picture after a
                    // delete.
                    activityCount--;
                }

                // Opens the viewer on all activity images, starting at the tapped row.
                if (view.getId() == R.id.main_gridView_item_photo) {
                    ImageViewer.load(scanImagesActivity).selection(position).indicator(true).imageLoader(new GlideImageLoader()).theme(R.style.ImageViewerTheme).orientation(1).start(EditActiActivity.this, view);
                }
            }
        });

        recyclerView2.setLayoutManager(new LinearLayoutManager(getApplicationContext()));//这里用线性显示 类似于listview
        editOrganImageAdapter = new EditOrganImageAdapter(R.layout.activity_add_activity_picture, list2, this);

        recyclerView2.setAdapter(editOrganImageAdapter);
        editOrganImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Same delete steps as the activity list, applied to the organisation lists;
                // organCount drops so the add limit counts only the rows that remain.
                if (view.getId() == R.id.cb_delete) {
                    adapter.remove(position);
                    if (organImageUpload.size() > 0) {
                        organImageUpload.remove(position);
                    }
                    if (imageFileList.size() > 0) {
                        // Same rule as the activity list: the file of the deleted row is matched
                        // by its path in the shared imageFileList.
                        imageFileList.remove(new File(scanImagesOrgan.get(position)));
                    }
                    // Removed only after the imageFileList lookup above, which still needs this
                    // entry.
                    if (scanImagesOrgan.size() > 0) {
                        scanImagesOrgan.remove(position);
                    }
                    organCount--;
                }
                if (view.getId() == R.id.main_gridView_item_photo) {
                    // The viewer gets only the organ images, and the selection is the tapped
                    // position in that list.
                    ImageViewer.load(scanImagesOrgan).selection(position).indicator(true).imageLoader(new GlideImageLoader()).theme(R.style.ImageViewerTheme).orientation(1).start(EditActiActivity.this, view);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed();
    }

    /**
     * Number of image uploads that have returned successfully in the current batch; UploadThread
     * resets it to zero before sending and compares it with the size of imageFileList.
     */
    private int count = 0;

    /**
     * Handles every registered click by view id: back, submit, cover view, cover and picture
     * pickers, end-time picker and withdrawal.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_fanHui:
                finish();
                break;
            //编辑活动
            case R.id.btn_edit:
                // A status of "1" stops the submit with a message.
                if (status.equals("1")) {
                    ToastUtils.showLong(getApplicationContext(), "审核已通过不可修改!");
                } else {
                    // Every field must be filled, each list must hold at least one image, and each
                    // field must be within its length limit. The else branch reports which limit
                    // was exceeded.
                    if (
                            (!et_activity_tittle.getText().toString().isEmpty()) &&
                                    (!et_activity_detailed.getText().toString().isEmpty()) &&
                                    (!et_activity_number.getText().toString().isEmpty()) &&
                                    (!et_activity_enroll_way.getText().toString().isEmpty()) &&
                                    (!et_activity_slogan.getText().toString().isEmpty()) &&
                                    (!et_activity_organ_introduce.getText().toString().isEmpty()) &&
                                    (!et_activity_end_time.getText().toString().isEmpty()) &&
                                    (!et_activity_address.getText().toString().isEmpty()) &&
                                    (!et_organ_name.getText().toString().isEmpty()) &&
                                    (list1.size() > 0) &&
                                    (list2.size() > 0) &&
                                    (et_activity_tittle.getText().toString().length() <= 20) &&
                                    (et_activity_address.getText().toString().length() <= 50) &&
                                    (et_activity_detailed.getText().toString().length() <= 500) &&
                                    (et_activity_enroll_way.getText().toString().length() <= 100) &&
                                    (et_activity_slogan.getText().toString().length() <= 30) &&
                                    (et_activity_organ_introduce.getText().toString().length() <= 800)
                    ) {
                        /*先上传图片，最后插入活动记录*/
                        //清空字符串内容
                        activityImages = "";
                        organImages = "";
                        String name = activityCover.substring(activityCover.lastIndexOf("/") + 1);//活动封面名字，一个
                        // Joins the upload list into one semicolon-separated string of file names,
                        // taking the text after the last slash of each entry. For example
                        // ["a.jpg", "x/b.jpeg"] gives "a.jpg;b.jpeg"; a single entry gets no
                        // separator, and an empty list leaves the string empty.
                        for (int i = 0; i < actiImageUpload.size(); i++) {
                            if (i != actiImageUpload.size() - 1 && actiImageUpload.size() != 1) {
                                activityImages += (actiImageUpload.get(i).substring(actiImageUpload.get(i).lastIndexOf("/") + 1) + ";");
                            } else {
                                activityImages += (actiImageUpload.get(i).substring(actiImageUpload.get(i).lastIndexOf("/") + 1));
                            }
                        }
                        // Same joining rule for the organisation images.
                        for (int i = 0; i < organImageUpload.size(); i++) {
                            if (i != organImageUpload.size() - 1 && organImageUpload.size() != 1) {
                                organImages += (organImageUpload.get(i).substring(organImageUpload.get(i).lastIndexOf("/") + 1) + ";");
                            } else {
                                organImages += (organImageUpload.get(i).substring(organImageUpload.get(i).lastIndexOf("/") + 1));
                            }
                        }
                        // Starts the upload chain: images, then the cover, then the record. If an
                        // image upload fails, nothing is saved.
                        UploadThread uploadThread = new UploadThread();
                        uploadThread.start();
                    } else {
                        // Reports the first text limit exceeded, checked in the order title,
                        // address, detail, enroll way, slogan and introduction. When no text limit
                        // is exceeded, a number above 10000 (any text other than the unlimited
                        // one) gets its own message, and every other case gets the incomplete-form
                        // message.
                        if (et_activity_tittle.getText().toString().length() > 20) {
                            ToastUtils.showShort(getApplicationContext(), "亲，活动标题不能超过20字哦！");
                        } else {
                            if (et_activity_address.getText().toString().length() > 50) {
                                ToastUtils.showShort(getApplicationContext(), "亲，活动举办地址不能超过50字哦！");
                            } else {
                                if (et_activity_detailed.getText().toString().length() > 500) {
                                    ToastUtils.showShort(getApplicationContext(), "亲，活动详情不能超过500字哦！");
                                } else {
                                    if (et_activity_enroll_way.getText().toString().length() > 100) {
                                        ToastUtils.showShort(getApplicationContext(), "亲，参与方式不能超过100字哦！");
                                    } else {
                                        if (et_activity_slogan.getText().toString().length() > 30) {
                                            ToastUtils.showShort(getApplicationContext(), "亲，宣传语不能超过30字哦！");
                                        } else {
                                            if (et_activity_organ_introduce.getText().toString().length() > 800) {
                                                ToastUtils.showShort(getApplicationContext(), "亲，机构简介不能超过800字哦！");
                                            } else {
                                                if ((!et_activity_number.getText().toString().equals("不限制"))) {
                                                    if (Integer.valueOf(et_activity_number.getText().toString()) > 10000) {
                                                        ToastUtils.showShort(getApplicationContext(), "亲，活动人数不可超过10000人！");
                                                    } else {
                                                        ToastUtils.showLong(this, "请输入完整信息！");
                                                    }
                                                } else {
                                                    ToastUtils.showLong(this, "请输入完整信息！");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            case R.id.iv_activity_cover:
                // Opens the current cover, which is either the server URL or the local path of a
                // newly picked cover.
                ImageViewer.load(this.activityCover).indicator(true).imageLoader(new GlideImageLoader()).theme(R.style.ImageViewerTheme).orientation(1).start(EditActiActivity.this, view);
                break;

            //添加活动封面
            case R.id.ll_add_cover:
                // Any type other than 0 and 1 makes onActivityResult treat the result as the
                // cover.
                type = 3;
                changeHeadIcon();
                break;

            //添加活动图片
            case R.id.ll_add_pictures1: {
                // Refuses once three activity images are in the list; type 0 routes the result to
                // the activity lists.
                if (activityCount == 3) {
                    ToastUtils.showShort(getApplicationContext(), "最多可以上传3张图片");
                } else {
                    type = 0;
                    changeHeadIcon();
                }
            }
            break;

            //添加机构图片
            case R.id.ll_add_pictures2: {
                // Same limit for the organisation images, with type 1 routing the result to the
                // organisation lists.
                if (organCount == 3) {
                    ToastUtils.showShort(getApplicationContext(), "最多可以上传3张图片");
                } else {
                    type = 1;
                    changeHeadIcon();
                }
            }
            break;

            case R.id.et_activity_end_time: {
                // Offers dates from month 1, day 1 of the current year to month 11, day 11 ten
                // years later, at any time of day, starting on today at 9:10.
                DateTimePicker picker = new DateTimePicker(this, 3);
                picker.setActionButtonTop(false);
                picker.setDateRangeStart(DateTimeUtil.getNowYear(), 1, 1);
                picker.setDateRangeEnd(DateTimeUtil.getNowYear() + 10, 11, 11);
                picker.setTimeRangeStart(0, 0);
                picker.setTimeRangeEnd(23, 59);
                picker.setSelectedItem(DateTimeUtil.getNowYear(), DateTimeUtil.getNowMonth(), DateTimeUtil.getNowDay(), 9, 10);
                picker.setGravity(Gravity.BOTTOM);
                picker.setCanLinkage(false);
                picker.setTitleText("请选择");
                picker.setWeightEnable(true);
                LineConfig config = new LineConfig();
                config.setColor(Color.BLUE);//线颜色
                config.setAlpha(120);//线透明度
                config.setVisible(true);
                picker.setLineConfig(config);
                picker.setOuterLabelEnable(true);
                picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
                    @Override
                    public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                        // Builds "year-month-day hour:minute" from the picked parts.
                        // DateTimeUtil.judge compares the current time with it; a negative result
                        // puts the time in the field, and any other result clears the field and
                        // shows a message.
                        activityEndTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                        System.out.println(DateTimeUtil.judge(DateTimeUtil.getNow2(), activityEndTime));
                        if (DateTimeUtil.judge(DateTimeUtil.getNow2(), activityEndTime) < 0) {
                            et_activity_end_time.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                        } else {
                            ToastUtils.showShort(getApplicationContext(), "活动时间必须大于当当前时间");
                            et_activity_end_time.setText("");
                        }
                    }
                });

                picker.show();
            }
            break;
            case R.id.btn_delete_activity:
                // Asks for confirmation; only the positive button sends the delete request.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("注意");
                builder.setMessage("您确定要撤销此活动吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // POSTs the activity id to the delete endpoint; on status "200" the screen
                        // closes, and a failure is silent.
                        RestClient.builder()
                                .params("activityId", activityId)
                                .url(IpConfig.APP_ID + "/actiApp/deleteById")
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Result<Activities> result = new Result<>();

                                        Type type = new TypeToken<Result<Activities>>() {
                                        }.getType();
                                        result = new Gson().fromJson(response, type);
                                        Log.i("请求数据：", result.toString());

                                        if (result.getStatus().equals("200")) {
                                            ToastUtils.showShort(getApplication(), "撤销成功");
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
                // Cancel only shows a toast; nothing is sent.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ToastUtils.showShort(getApplicationContext(), "已取消");
                    }
                });
                builder.create();
                builder.show();
                break;
        }
    }

    /*添加一条活动记录到数据库*/
    public void addActivityRecord() {
        // Builds the full record from the form and from the strings joined in onClick, so it has
        // to run after that join. uploadCover calls it once the image uploads have finished.
        Activities activity = new Activities();

        activity.setActivityId(activityId);
        activity.setActivityTittle(et_activity_tittle.getText().toString());
        activity.setActivityEndTime(et_activity_end_time.getText().toString());
        activity.setActivityCreateAddress(et_activity_address.getText().toString());
        // Only the text after the last slash is sent, whether activityCover holds a server URL or
        // a local path.
        String name = activityCover.substring(activityCover.lastIndexOf("/") + 1);//活动封面名字，只有一个
        activity.setActivityCroveImage(name);
        activity.setActivityDetailed(et_activity_detailed.getText().toString());
        activity.setActivityEnrolledNumber(0);
        // The "不限制" text is stored as 10000, the largest capacity the form accepts.
        activity.setActivityNumber(et_activity_number.getText().toString().equals("不限制") ? 10000
                : Integer.valueOf(et_activity_number.getText().toString()));
        // activityImages and organImages were joined in onClick just before the uploads started.
        activity.setActivityAboutImages(activityImages);

        activity.setActivityEnrollWay(et_activity_enroll_way.getText().toString());
        activity.setOrganName(et_organ_name.getText().toString());
        activity.setActivitySlogan(et_activity_slogan.getText().toString());
        activity.setActivityOrganIntroduce(et_activity_organ_introduce.getText().toString());
        activity.setOrganAboutImages(organImages);

        // organId comes from the organisation lookup in initData.
        activity.setOrganId(organId);
        activity.setUserId(ShareUtils.getUserId(getApplicationContext(), "userId", ""));
        // Appends the modified marker once, and a reason that already contains it is sent
        // unchanged. For example "审核中..." becomes "审核中...(已修改）", and a second edit keeps that
        // text.
        if (tv_reason.getText().toString().contains("(已修改）")) {
            activity.setReason(tv_reason.getText().toString());
        } else {
            activity.setReason(tv_reason.getText().toString() + "(已修改）");
        }
        // Each save from this screen sends status 0.
        activity.setActivityStatus(0);
        System.out.println(activity.toString());
        Gson gson = new Gson();
        String jsonActi = gson.toJson(activity);

        // POSTs the record as JSON. On status "200" it clears the activityCheckFlag preference and
        // closes the screen; a failure is only logged and the form stays open.
        RestClient.builder()
                .json(jsonActi)
                .url(IpConfig.APP_ID + "/actiApp/addActivity")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Activities> result = new Result<>();

                        Type type = new TypeToken<Result<Activities>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：", result.toString());

                        if (result.getStatus().equals("200")) {
                            ToastUtils.showShort(getApplication(), "修改成功");
                            ShareUtils.putBoolean(getApplicationContext(), getString(R.string.activityCheckFlag), false);//更改审核权限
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

    /*上传封面*/
    public void uploadCover() {
        // A newly picked cover is uploaded first, and the record is saved only when the response
        // body is non-empty. With no new cover the record is saved straight away with the current
        // cover name.
        if (coverImageFile != null) {
            RestClient.builder()
                    .loader(this)
                    .file(coverImageFile)
                    .url(IpConfig.APP_ID + "/ImageUploadApp/uploadData/")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // An empty response counts as a failed upload and ends the chain
                            // before the record is saved.
                            if (!response.isEmpty()) {
                                LatteLoader.stopLoading();
                                Log.i("success", "图片上传成功-" + "封面");
                                addActivityRecord();

                            } else {
                                ToastUtils.showLong(getApplicationContext(), "封面上传失败！");
                            }
                            Log.i("success", "图片上传成功-" + "封面");
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            LatteLoader.stopLoading();
                            ToastUtils.showLong(getApplicationContext(), "封面上传失败！");
                        }
                    })
                    .build()
                    .upload();
        } else {
            addActivityRecord();
        }

    }

    /*
       上传图片到服务器
        */
    class UploadThread extends Thread {
        /**
         * The thread only posts the work to the UI thread, so the loader, the request set-up and
         * the count reset all run there.
         */
        @Override
        public void run() {
            super.run();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final LatteLoader latteLoader = new LatteLoader();

                    System.out.println("--------------上传图片中---------------");
                    // Reset before each batch so that a repeated submit counts from zero.
                    count = 0;
                    // With no new images the chain goes straight to the cover step.
                    if (imageFileList.size() > 0) {
                        LatteLoader.showLoading(EditActiActivity.this, LoaderStyle.PacmanIndicator);
                        for (int i = 0; i < imageFileList.size(); i++) {
                            // Each file is sent as its own multipart request under the form field
                            // "file", with the file's own name.
                            RequestBody requestBody = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), imageFileList.get(i));
                            MultipartBody.Part body = MultipartBody.Part.createFormData("file", imageFileList.get(i).getName(), new ProgressRequestBody(requestBody, new ProgressRequestListener() {
                                @Override
                                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                                    // Logs progress as a percentage; for example 50000 of 200000
                                    // bytes written prints 25.
                                    System.out.println("文件的总长度->" + contentLength + "  已经写入的长度->" + bytesWritten + "  是否传完->" + done + "  百分比" + (100 * bytesWritten) / contentLength);
                                    System.out.println();
                                }
                            }));
                            Call<ResponseBody> call = RestCreator.getRestService().uploadImages(IpConfig.APP_ID + "/ImageUploadApp/uploadData/", body);
                            call.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    System.out.println(response.toString());
                                    // A non-success HTTP response stops the loader and returns
                                    // without counting, so count never reaches the list size and
                                    // the cover and record steps do not run.
                                    if (!response.isSuccessful()) {
                                        ToastUtils.showShort(getApplicationContext(), "请求失败！");
                                        LatteLoader.stopLoading();
                                        return;
                                    }
                                    // The cover step starts only when every file in this batch has
                                    // returned successfully; with three files it runs on the third
                                    // success.
                                    count++;
                                    if (count == imageFileList.size()) {
                                        LatteLoader.stopLoading();
                                        System.out.println(count + "张图片上传完成");
                                        //全部图片上传完后再上传封面
                                        uploadCover();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    // A network failure also ends the chain at this batch.
                                    ToastUtils.showShort(getApplicationContext(), "请求失败！");
                                    System.out.println("请求失败！");
                                    LatteLoader.stopLoading();
                                    System.out.println(t.getMessage());
                                }
                            });
                        }
                    } else {
                        System.out.println(count + "没上传新的图片");
                        uploadCover();
                    }
                }
            });
        }
    }

    /*
     * 拍照上传图片选择
     */
    private void changeHeadIcon() {
        // Offers gallery or camera; both choices first create a fresh target file in
        // currentImageFile.
        final CharSequence[] items = {"相册", "拍照"};
        android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // 这里item是根据选择的方式
                        if (item == 0) {// 相册
                            createFileName();
                            Bundle bundle = new Bundle();
                            // The gallery result is read from the returned data URI in
                            // onActivityResult, not from currentImageFile.
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                            intent.setType("image/*");

                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY, bundle);

                        } else {// 拍照
                            createFileName();
                            // The camera needs mounted external storage because it writes to
                            // currentImageFile, which onActivityResult then compresses.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 下面这句指定调用相机拍照后的照片存储的路径
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                                startActivityForResult(intent, PHOTO_REQUEST_CAMERA);

                            } else {
                                Toast.makeText(EditActiActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }).create();
        dlg.show();
    }

    public void createFileName() {
        // Creates a pictures folder under the external storage root if needed and names the target
        // after the current time in milliseconds plus ".jpeg", so each call gives a new name.
        File dir = new File(Environment.getExternalStorageDirectory(), "pictures");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        currentImageFile = new File(dir, System.currentTimeMillis() + ".jpeg");
    }

    //把获取到的uri转化为file对象
    public File UriToFile(Uri contentUri) {
        // Resolves a content URI to a file path by reading the media DATA column from the first
        // row of the query.
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        File file = new File(res);
        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results are skipped when no data comes back; camera results need mounted storage
        // and a result code other than 0, which is RESULT_CANCELED.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                if (type == 0) {                    /*活动图片*/
                    // Compresses the picked image with Luban, leaving files of 100 KB or less
                    // uncompressed. The row is added only in onSuccess, so a failed compression
                    // adds nothing.
                    Luban.with(this)
                            .load(FileUtil.UriToFile(data.getData()))
                            .ignoreBy(100)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    System.out.println("开始压缩 - 相册");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    System.out.println("压缩成功 - 相册");
                                    activityCount++;
                                    // The row shows the original content URI, while the upload,
                                    // viewer and file lists get the compressed path; all four grow
                                    // by one so the positions stay aligned.
                                    editActivityImageAdapter.addData(data.getData().toString());/*更改内部显示数据*/
                                    actiImageUpload.add(file.getPath());/*存储将要上传的图片名*/
                                    imageFileList.add(file);/*存储上传文件集合*/
                                    scanImagesActivity.add(file.getPath());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    System.out.println("压缩出错 - 相册");
                                }
                            })
                            .launch();
                } else if (type == 1) {                    /*机构图片*/
                    Luban.with(this)
                            .load(FileUtil.UriToFile(data.getData()))
                            .ignoreBy(100)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    System.out.println("开始压缩 - 相册");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    System.out.println("压缩成功 - 相册");
                                    organCount++;
                                    // Same steps for the organisation lists, with organCount
                                    // rising by one.
                                    editOrganImageAdapter.addData(data.getData().toString());/*更改内部显示数据*/
                                    organImageUpload.add(file.getPath());/*存储将要上传的图片名*/
                                    imageFileList.add(file);/*存储上传文件集合*/

                                    scanImagesOrgan.add(file.getPath());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    System.out.println("压缩出错 - 相册");
                                }
                            })
                            .launch();
                } else {
                    Luban.with(this)
                            .load(FileUtil.UriToFile(data.getData()))
                            .ignoreBy(100)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    System.out.println("开始压缩 - 相册");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    System.out.println("压缩成功 - 相册");

                                    // Clearing the background lets the picked image show; the
                                    // compressed file becomes the cover that uploadCover sends.
                                    iv_activity_cover.setBackgroundResource(0);
                                    iv_activity_cover.setImageURI(data.getData());
                                    activityCover = file.getPath();
                                    activityCoverData = file.toString();

                                    coverImageFile = null;
                                    coverImageFile = file;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    System.out.println("压缩出错 - 相册");
                                }
                            })
                            .launch();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.e("图片路径-拍照", "" + currentImageFile.toString());
                // Camera photos for either list are compressed from currentImageFile, the same way
                // as gallery photos.
                if (type == 0) {                    /*活动图片*/
                    if (resultCode != 0) {
                        Luban.with(this)
                                .load(currentImageFile)
                                .ignoreBy(100)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                        System.out.println("开始压缩 - 相机");
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        System.out.println("压缩成功");
                                        activityCount++;
                                        // The row shows the uncompressed camera file, while the
                                        // other lists get the compressed path.
                                        editActivityImageAdapter.addData(currentImageFile.toString());
                                        actiImageUpload.add(file.getPath());
                                        imageFileList.add(file);

                                        scanImagesActivity.add(file.getPath());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        System.out.println("压缩出错");
                                    }
                                }).launch();
                    }
                } else if (type == 1) {                    /*机构图片*/
                    if (resultCode != 0) {
                        Luban.with(this)
                                .load(currentImageFile)
                                .ignoreBy(100)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                        System.out.println("开始压缩 - 相机");
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        System.out.println("压缩成功");
                                        organCount++;
                                        editOrganImageAdapter.addData(currentImageFile.toString());
                                        organImageUpload.add(file.getPath());
                                        imageFileList.add(file);

                                        scanImagesOrgan.add(file.getPath());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        System.out.println("压缩出错");
                                    }
                                }).launch();
                    }
                } else {
                    // A camera cover is used as taken, without compression: the file the camera
                    // wrote becomes the cover to upload.
                    if (resultCode != 0) {
                        iv_activity_cover.setBackgroundResource(0);
                        iv_activity_cover.setImageURI(Uri.fromFile(currentImageFile));
                        activityCover = currentImageFile.toString();
                        activityCoverData = currentImageFile.toString();

                        coverImageFile = null;
                        coverImageFile = currentImageFile;
                    }
                }
            } else {
                Toast.makeText(EditActiActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void initEvent() {
        // Switches the participant number between a limit and no limit. Choosing "限制" enables the
        // field with a default of 20; the other choice writes "不限制" and disables the field, and
        // addActivityRecord maps that text to its maximum.
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) findViewById(i);
                if (rb.getText().toString().equals("限制")) {
                    et_activity_number.setEnabled(true);
                    et_activity_number.setText("20");
                } else {
                    et_activity_number.setText("不限制");
                    et_activity_number.setEnabled(false);
                }
            }
        });
    }

}
