/*
 * Lets a user reload, edit and resubmit an existing teacher application. onCreate binds the views,
 * then initData fetches the stored application, fills the form and seeds the award-image list from
 * the returned ids; when an apply id comes back, findTeachSubjectId fetches the subject ids. Each
 * picture tap sets the shared field type before changeHeadIcon opens the gallery or camera, and
 * onActivityResult reads type to send the image to the licence view, to a crop, or through
 * compression into the award list. Submit builds TeacherInfo JSON, UploadThread uploads the
 * pending files, and addTeacherApplyRecord posts the JSON after the uploads finish, or at once
 * when there are no files.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.EditTeacherAwardAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.loader.LoaderStyle;
import com.torretec.yixin.location.selector.JDCityPicker;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.model.TeacherInfoSubject;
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
import com.torretec.yixin.view.CircleImageView;
import com.king.image.imageviewer.ImageViewer;
import com.king.image.imageviewer.loader.GlideImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
 * The activity is its own click listener, so every view registered in initView is handled by the
 * id switch in onClick.
 */
public class TeacherEditActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_teacher_licence_image;
    private CircleImageView im_teacher_personal;
    private EditText et_licence_id, et_name, et_personal_introduce;
    private TextView et_detailed_location, tv_tittle,et_teach_subject, et_location,tv_reason,tv_editStatus;
    private LinearLayout ll_fanHui;
    private Button btn_submit;
    private RadioGroup radioGroup1;
    private RadioButton radioButton, radio0, radio1;
    /**
     * licenceImageId and personalImageId hold the server ids loaded by initData; on submit they
     * are reused whenever no new licence or head picture was chosen.
     */
    private String tel,teacherApplyId,json_teacherInfo,json_teacherInfoSubject,areas,cities,licenceImageId,personalImageId;
    /**
     * type is written in onClick just before changeHeadIcon and read in onActivityResult: 0 is the
     * licence image, 1 the head image, anything else an award image; teach_way is 0 or 1 from the
     * radio group.
     */
    private Integer status,type,teach_way = 0;
    private List<String> imageListScan = new ArrayList<>();
    /**
     * currentImageFile is the target that createFileName makes before each pick; the camera and
     * the crop both write into it, and the licence and head branches read it back.
     */
    private File currentImageFile = null, currentImageFile1 = null;
    /**
     * selected holds subject labels and selectedId the matching ids, both as returned by the
     * subject picker.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private ArrayList<String> selectedId = new ArrayList<>();
    /**
     * Both strings join their entries with ";" and no trailing separator; selectedIds is passed
     * back to the picker as the current selection.
     */
    private String selectedText = "", selectedIds = "";
    /**
     * These hold the file names of newly chosen licence and head pictures; they stay empty while
     * the stored picture is kept, and submit uses that emptiness to fall back to the stored ids.
     */
    String licenceImage = "", headImage = "";
    private JDCityPicker mJDCityPicker;
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private RecyclerView rv_teacher_reward_images;
    private ImageView iv_add_reward_images;
    /**
     * Counts the award images in the list: set from the server on load, raised only when a
     * compression succeeds and lowered on delete; onClick blocks adding at 3.
     */
    private Integer course_image_count = 0;
    /**
     * Backing list handed to the award adapter, which adds and removes through it.
     */
    private List<String> list = new ArrayList<>();
    private EditTeacherAwardAdapter editTeacherAwardAdapter;
    /**
     * rewardUploadImages first holds the server's ";"-joined award ids and is rebuilt from
     * imageUpload on submit; organId is copied from the loaded application.
     */
    String tittle = "", rewardUploadImages = "",organId = "";
    /**
     * Compressed award files that still need uploading; at submit the licence and head files from
     * imageFileList2 are appended so one pass uploads them all.
     */
    private List<File> imageFileList = new ArrayList<>();
    private List<File> imageFileList2 = new ArrayList<>();
    /**
     * One entry per award row, in adapter order: bare server ids for stored images first, then
     * local paths for new ones; submit keeps the last path segment of each as its id.
     */
    private List<String> imageUpload = new ArrayList<>();
    /**
     * Viewer source per award row, kept at the same positions as imageUpload so a row index picks
     * the right picture.
     */
    private List<String> scanImages = new ArrayList<>();
    /**
     * Successful upload responses so far; compared with the file count to decide when to post the
     * record.
     */
    private int count = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1030) {
            Log.i("sss", "--1030-AddTeacherApplyActivity");
            // Cleared even when the picker returns no data, while selectedIds is reset only when
            // data arrives, so a cancelled picker keeps the earlier ids.
            selected.clear();
            selectedText = "";
            if (data != null) {
                selectedIds = "";
                selected = data.getExtras().getStringArrayList("selectedString");
                selectedId = data.getExtras().getStringArrayList("selectedId");
                // Joins labels and ids in one pass; for labels A, B, C the text becomes "A;B;C".
                // The loop bound is the label count, so the id list must be at least as long.
                for (int i = 0; i < selected.size(); i++) {
                    if (i!=selected.size()-1){
                        selectedText = selectedText + selected.get(i) + ";";
                    }else if (i == selected.size()-1){
                        selectedText = selectedText + selected.get(i);
                    }
                    if (i == selectedId.size()-1){
                        selectedIds = selectedIds + selectedId.get(i);
                    }
                    else {
                        selectedIds = selectedIds + selectedId.get(i)+";";
                    }

                }
                // Only the label text is shown; the ids stay in selectedId for building subject
                // records on submit.
                et_teach_subject.setText(selectedText);
            }
        }


        // Gallery result: data.getData() is the picked image's URI, and type chooses where it
        // goes.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                // 得到图片的全路径
                if (type == 0) {
                    currentImageFile = FileUtil.UriToFile(data.getData());
                    iv_teacher_licence_image.setImageURI(data.getData());
                    licenceImage = currentImageFile.getName();
                    imageFileList2.add(currentImageFile);
                }else if (type == 1){
                    // Head image goes through crop, which writes into currentImageFile and returns
                    // under PHOTO_REQUEST_CUT.
                    crop(data.getData());
                }
                else {

                    // Award image is compressed by Luban first; ignoreBy(100) leaves images under
                    // 100 KB untouched, and the rest of the work waits for the listener.
                    Luban.with(this)
                            .load(FileUtil.UriToFile(data.getData()))
                            .ignoreBy(100)
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                    // 压缩开始前调用，可以在方法内启动 loading UI
                                    System.out.println("开始压缩 - 相册");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // 压缩成功后调用，返回压缩后的图片文件
                                    System.out.println("压缩成功 - 相册 - 奖项");
                                    // Raised only here, after compression succeeds, so the
                                    // three-image cap counts only images that made it into the
                                    // list.
                                    course_image_count++;
                                    // The adapter is created on demand in case the load request
                                    // has not yet built it.
                                    if (editTeacherAwardAdapter == null) {
                                        initAdapter();
                                    }
                                    // Display and preview use the original URI while upload uses
                                    // the compressed file; appending to all four lists together
                                    // keeps them aligned with the adapter rows.
                                    editTeacherAwardAdapter.addData(data.getData().toString());
                                    scanImages.add(data.getData().toString());
                                    imageUpload.add(file.getPath());
                                    imageFileList.add(file);
                                }
                                @Override
                                public void onError(Throwable e) {
                                    // 当压缩过程出现问题时调用
                                    System.out.println("压缩出错 - 相册");
                                }
                            }).launch();
                }

            } else {
                // A cancelled gallery pick drops the target file, so the next pick starts from a
                // new one.
                currentImageFile = null;
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (type == 0) {
                    iv_teacher_licence_image.setImageURI(Uri.fromFile(currentImageFile));
                    licenceImage = currentImageFile.getName();
                    imageFileList2.add(currentImageFile);
                }else if (type == 1){
                    // Crops the camera file in place: crop reads from and writes to the same
                    // currentImageFile.
                    crop(Uri.fromFile(currentImageFile));
                }
                else {

                    Luban.with(this)
                            .load(currentImageFile)                      //传入要压缩的图片
                            .ignoreBy(100)                                  //忽略不压缩图片的大小
                            .setCompressListener(new OnCompressListener() { //设置回调

                                @Override
                                public void onStart() {
                                    // 压缩开始前调用，可以在方法内启动 loading UI
                                    System.out.println("开始压缩 - 相机");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // 压缩成功后调用，返回压缩后的图片文件
                                    System.out.println("压缩成功");
                                    course_image_count++;
                                    if (editTeacherAwardAdapter == null) {
                                        initAdapter();
                                    }
                                    // The row shows the uncompressed camera file's path, while
                                    // imageUpload and imageFileList get the compressed copy.
                                    editTeacherAwardAdapter.addData(currentImageFile.toString());
                                    scanImages.add(currentImageFile.toString());
                                    imageUpload.add(file.getPath());
                                    imageFileList.add(file);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // 当压缩过程出现问题时调用
                                    System.out.println("压缩出错");
                                }
                            }).launch();
                }
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // Crop result: since crop asks for return-data false, the cropped picture is read from
            // currentImageFile, and that branch runs only when no inline "data" bitmap came back.
            if (data != null) {
                if (!data.hasExtra("data")) {
                    im_teacher_personal.setImageURI(Uri.fromFile(currentImageFile));
                    // The head file name becomes the new head id, and the file is queued for
                    // upload with the licence file.
                    headImage = currentImageFile.getName();
                    imageFileList2.add(currentImageFile);
                }
            } else {
                currentImageFile = null;
            }
        }
    }
    /**
     * 裁减头像
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks the system crop activity for a square (aspect 1:1) picture scaled to 400 by 400,
        // saved as JPEG into currentImageFile.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        // return-data false makes the crop write to the output URI instead of returning a bitmap
        // extra, which the PHOTO_REQUEST_CUT branch relies on.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(currentImageFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // URI read and write grants let the crop activity open the source and write the output
        // file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before initData fills them and before initEvent
        // attaches listeners.
        super.onCreate(savedInstanceState);
        immersive();
        // Keeps the soft keyboard hidden when the screen opens even though it starts with edit
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_teacher_edit);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        iv_teacher_licence_image = findViewById(R.id.iv_teacher_licence_image);
        im_teacher_personal = findViewById(R.id.im_teacher_personal);
        tv_reason = findViewById(R.id.tv_reason);
        et_licence_id = findViewById(R.id.et_licence_id);
        et_name = findViewById(R.id.et_name);
        et_location = findViewById(R.id.et_location);
        radioGroup1 = findViewById(R.id.radioGroup1);
        radio0 = findViewById(R.id.radio0);
        radio1 = findViewById(R.id.radio1);
        et_detailed_location = findViewById(R.id.et_detailed_location);
        et_teach_subject = findViewById(R.id.et_teach_subject);
        et_personal_introduce = findViewById(R.id.et_personal_introduce);
        btn_submit = findViewById(R.id.btn_submit);
        tv_editStatus = findViewById(R.id.tv_editStatus);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        rv_teacher_reward_images = findViewById(R.id.rv_teacher_reward_images);
        iv_add_reward_images = findViewById(R.id.iv_add_reward_images);
        tv_tittle = findViewById(R.id.tv_tittle);

        // These views route their clicks to onClick; the award rows get their own child-click
        // listener in initAdapter.
        im_teacher_personal.setOnClickListener(this);
        et_teach_subject.setOnClickListener(this);
        iv_teacher_licence_image.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        et_location.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
        iv_add_reward_images.setOnClickListener(this);
    }

    /**
     * Requires the launching intent to carry extras with "organName", which is shown as the page
     * title.
     */
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        tv_tittle.setText(bundle.getString("organName"));
        // GET request keyed by the userId from shared preferences; loader(this) shows a progress
        // view for the request.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .loader(this)
                .url(IpConfig.APP_ID + "/teacherInfoApp/findTeacherApply")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        Result<TeacherInfo> result = new Result<TeacherInfo>();
                        // The TypeToken keeps the generic Result<TeacherInfo> type so Gson can
                        // build the nested data entity.
                        Type resultType = new TypeToken<Result<TeacherInfo>>() {
                        }.getType();
                        result = new Gson().fromJson(response, resultType);
                        Log.i("请求数据 - 申请进度：", result.toString());
                        // The server's status is compared as the string "200"; any other value
                        // shows an error toast and leaves the form empty.
                        if (result.getStatus().equals("200")) {
                            rewardUploadImages = result.getDataEntity().getTeacherRewardImageId();
                            // Stored award ids are ";"-joined, so "a;b" gives two rows and a count
                            // of 2, which makes the three-image cap include stored images.
                            String[] rewardImageIds = rewardUploadImages.split(";");
                            course_image_count = rewardImageIds.length;
                            initAdapter();
                            for (int i = 0; i < rewardImageIds.length; i++) {
                                // Stored images enter the lists before any new ones: bare ids in
                                // the adapter and imageUpload, full CDN URLs in scanImages; the
                                // delete arithmetic in initAdapter depends on this order.
                                editTeacherAwardAdapter.addData(rewardImageIds[i]);
                                scanImages.add("http://cdn.media-store.example/"+rewardImageIds[i]);
                                imageUpload.add(rewardImageIds[i]);
                            }
                            teacherApplyId = result.getDataEntity().getTeacherApplyId();
                            organId = result.getDataEntity().getOrganId();
                            // Licence and head pictures load from the CDN base plus each stored
                            // id.
                            Glide.with(getApplication()).load("http://cdn.media-store.example/"+result.getDataEntity().getTeacherLicenceImageId()).into(iv_teacher_licence_image);
                            Glide.with(getApplication()).load("http://cdn.media-store.example/"+result.getDataEntity().getTeacherImageId()).into(im_teacher_personal);
                            // Kept so submit can resend the stored ids when the user does not pick
                            // new pictures.
                            licenceImageId = result.getDataEntity().getTeacherLicenceImageId();
                            personalImageId = result.getDataEntity().getTeacherImageId();
                            imageListScan.add("http://cdn.media-store.example/"+result.getDataEntity().getTeacherLicenceImageId());
                            imageListScan.add("http://cdn.media-store.example/"+result.getDataEntity().getTeacherImageId());
                            // Splits into at most four parts, so "P C D Road 5" gives P, C, D and
                            // "Road 5"; the first three fill the region and the rest, spaces
                            // included, fills the street. With fewer than four parts neither field
                            // is filled.
                            String[] address = result.getDataEntity().getTeacherNowAddress().split(" ", 4);

                            if (address.length == 4) {
                                et_location.setText(address[0]+" "+address[1]+" "+address[2]);
                                et_detailed_location.setText(address[3]);
                            }
                            et_licence_id.setText(result.getDataEntity().getTeacherLicenceId());
                            // Puts the cursor at the end of the loaded licence number.
                            et_licence_id.setSelection(et_licence_id.getText().toString().length());
                            et_name.setText(result.getDataEntity().getTeacherName());
                            // Teach way 0 checks radio0 and any other value radio1; if initEvent
                            // has already registered its listener, checking also updates teach_way
                            // through it.
                            if (result.getDataEntity().getTeacherTeachWay() == 0){
                                radioGroup1.check(R.id.radio0);
                            }else {
                                radioGroup1.check(R.id.radio1);
                            }
                            et_teach_subject.setText(result.getDataEntity().getTeacherSubject());
                            et_personal_introduce.setText(result.getDataEntity().getTeacherIntroduce());
                            // The phone number is not editable here; it is kept only to be resent
                            // on submit.
                            tel = result.getDataEntity().getTeacherTel();
                            status = result.getDataEntity().getStatus();
                            if (result.getDataEntity().getReason()!=null){
                                tv_reason.setText(result.getDataEntity().getReason());
                            }
                            // The subject lookup runs only when the application has an id, because
                            // findTeachSubjectId sends it as its key.
                            teacherApplyId = result.getDataEntity().getTeacherApplyId();
                            if (teacherApplyId!=null){
                                findTeachSubjectId();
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
    }

    public void initAdapter() {
        // The award list lays out vertically; calling this again replaces the adapter while
        // reusing the same backing list.
        rv_teacher_reward_images.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        editTeacherAwardAdapter = new EditTeacherAwardAdapter(R.layout.activity_add_activity_picture, list, this);
        rv_teacher_reward_images.setAdapter(editTeacherAwardAdapter);
        editTeacherAwardAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Delete tap: one image is removed from the count and from every parallel list
                    // at the same position.
                    if (view.getId() == R.id.cb_delete) {
                        course_image_count--;
                        // Maps a row to its position in imageFileList, which holds only new files.
                        // With 2 stored ids and 1 new path, imageUpload has 3 and imageFileList 1,
                        // so row 2 gives 2 - (3 - 1) = 0 and row 1 gives -1, a stored image with
                        // no file.
                        int fileIndex = position - (imageUpload.size() - imageFileList.size());
                        imageUpload.remove(position);
                        adapter.remove(position);
                        scanImages.remove(position);
                        // Stored images map to a negative index and have no local file, so only
                        // in-range indexes remove a file.
                        if (fileIndex >= 0 && fileIndex < imageFileList.size()){
                            imageFileList.remove(fileIndex);
                        }
                    }
                    if (view.getId() == R.id.main_gridView_item_photo){
                        // Preview tap opens the full-screen viewer over scanImages, starting at
                        // the tapped row.
                        ImageViewer.load(scanImages)
                                .selection(position)
                                .indicator(true)
                                .imageLoader(new GlideImageLoader())
                                .theme(R.style.ImageViewerTheme)
                                .orientation(1)
                                .start(TeacherEditActivity.this, view);
                    }
                }
        });
    }

    /**
     * Fetches this application's subject links and appends each subject_id to selectedId and
     * selectedIds without clearing them first, so a later submit sends these ids even if the
     * picker is never opened.
     */
    public void findTeachSubjectId(){
        RestClient.builder()
                .params("teacherApplyId", teacherApplyId)
                .loader(this)
                .url(IpConfig.APP_ID + "/teacherInfoApp/findTeachSubject")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        Result<List<Map>> result = new Result<List<Map>>();
                        // Each subject entry is read as a generic Map and only its "subject_id"
                        // key is used.
                        Type resultType = new TypeToken<Result<List<Map>>>() {
                        }.getType();
                        result = new Gson().fromJson(response, resultType);
                        Log.i("请求数据：", result.toString());
                        if (result.getStatus().equals("200")) {
                            for (int i=0;i<result.getDataEntity().size();i++){
                                selectedId.add(result.getDataEntity().get(i).get("subject_id").toString());
                                System.out.println(result.getDataEntity().get(i).get("subject_id"));
                                // Joins ids with ";" and no trailing separator, so ids 7 and 9
                                // give "7;9".
                                if (i==result.getDataEntity().size()-1){
                                    selectedIds = selectedIds + result.getDataEntity().get(i).get("subject_id");
                                }else {
                                    selectedIds = selectedIds + result.getDataEntity().get(i).get("subject_id")+";";
                                }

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
    }

    public void initEvent() {

        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
        et_personal_introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length against 800, e.g. "120/800", and shows a toast at 800 or
                // more; it does not stop further typing.
                tv_editStatus.setText(s.length()+"/800");
                if (s.length()>=800){
                    ToastUtils.showShort(getApplicationContext(),"亲，您输入的字数已达到上限");
                }
            }
        });

        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // teach_way is chosen by the checked button's label: the one matching the
                // home-teaching text gives 0, any other gives 1.
                radioButton = (RadioButton) findViewById(group.getCheckedRadioButtonId());
                if ((radioButton.getText().toString()).equals("居家")){
                    teach_way = 0;
                }else {
                    teach_way = 1;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; each picture button sets type before opening the
        // chooser.
        switch (view.getId()) {
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.im_teacher_personal:
                // type must be set before changeHeadIcon because onActivityResult reads it only
                // when the picture returns.
                type = 1;
                changeHeadIcon();
                break;
            case R.id.iv_teacher_licence_image:
                type = 0;
                changeHeadIcon();
                break;
            case R.id.et_location:
                // Dims the window to 0.7 while the city picker shows; the dismiss listener
                // restores it to 1.
                bgAlpha(0.7f);
                mJDCityPicker = new JDCityPicker(this, new JDCityPicker.onCitySelect() {
                    @Override
                    public void onSelect(String provinces, String citiess, String areass) {
                        cities = citiess;
                        areas = areass;
                        // Region text is province, city and area joined by single spaces, the same
                        // layout initData splits when loading the address.
                        et_location.setText(provinces + " " + citiess + " " + areass);
                    }
                });
                mJDCityPicker.showAtLocation(et_location, Gravity.BOTTOM, 0, 0);
                /**
                 * 设置添加屏幕的背景透明度
               */
                mJDCityPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        bgAlpha(1f);
                    }
                });
                break;
            case R.id.et_teach_subject:
                Bundle bundle = new Bundle();
                // Passes the current ids so the picker can preselect them; its result returns
                // under request code 1030.
                if (selectedIds!=null){
                    bundle.putString("selectedId", selectedIds);
                }else {
                    bundle.putString("selectedId", "");
                }
                IntentUtils.getInstence().startActivityForResult(this, SelectSubjectsActivity.class, 1030, bundle);
                break;
            case R.id.iv_add_reward_images:
                // count reaches 3 only after three images are in the list, so a fourth add is
                // refused here.
                if (course_image_count==3){
                    ToastUtils.showShort(getApplicationContext(),"最多可以上传3张图片");
                }else {
                    type = 2;
                    changeHeadIcon();
                }
                break;
            case R.id.btn_submit:
                // Any empty field or an empty award list refuses submission; this check runs
                // before the length check below.
                if (et_licence_id.getText().toString().isEmpty() || et_location.getText().toString().isEmpty()
                        || et_detailed_location.getText().toString().isEmpty() || et_teach_subject.getText().toString().isEmpty()
                        || et_personal_introduce.getText().toString().isEmpty() || licenceImage == null || headImage == null||course_image_count <=0){
                    ToastUtils.showShort(getApplicationContext(), "请输入完整信息！");
                }else if (et_licence_id.getText().toString().length()>20){
                    ToastUtils.showShort(getApplicationContext(), "行业相关资格证书编号不得大于20位");
                }
                else {

                    // Nothing is uploaded or sent until the user confirms in this dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提醒");
                    builder.setMessage("您确定要重新提交申请信息吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cleared so the id string can be rebuilt from imageUpload, which
                            // already reflects adds and deletes.
                            rewardUploadImages = "";
                            TeacherInfo teacherInfo = new TeacherInfo();
                            teacherInfo.setTeacherApplyId(teacherApplyId);
                            teacherInfo.setTeacherName(et_name.getText().toString());
                            teacherInfo.setTeacherLicenceId(et_licence_id.getText().toString());
                            // Address is rebuilt as region, a space, then street, the layout
                            // initData splits with split(" ", 4).
                            teacherInfo.setTeacherNowAddress(et_location.getText().toString() + " " + et_detailed_location.getText().toString());
                            teacherInfo.setTeacherTel(tel);
                            teacherInfo.setTeacherTeachWay(teach_way);
                            teacherInfo.setTeacherIntroduce(et_personal_introduce.getText().toString());
                            teacherInfo.setTeacherSubject(et_teach_subject.getText().toString());
                            teacherInfo.setTeacherApplyTime(DateTimeUtil.getNow());
                            teacherInfo.setOrganId(organId);
                            teacherInfo.setUserId(ShareUtils.getUserId(getApplicationContext(), "userId", ""));
                            // Status is reset to 0 on every resubmission.
                            teacherInfo.setStatus(0);
                            List<TeacherInfoSubject> teacherInfoSubjectList = new ArrayList<TeacherInfoSubject>();
                            // Builds one subject record per selected id, each tied to this
                            // application.
                            for (int i=0;i<selectedId.size();i++){
                                TeacherInfoSubject teacherInfoSubject = new TeacherInfoSubject();
                                teacherInfoSubject.setTeacherApplyId(teacherApplyId);
                                teacherInfoSubject.setSubjectId(selectedId.get(i));
                                teacherInfoSubjectList.add(teacherInfoSubject);
                            }
                            teacherInfo.setTeacherInfoSubjectList(teacherInfoSubjectList);
                            // A newly picked picture is referenced by its local file name, the
                            // same name sent as the multipart file name in UploadThread; otherwise
                            // the stored id is kept.
                            if (!licenceImage.isEmpty()){
                                teacherInfo.setTeacherLicenceImageId(licenceImage);
                            }else {
                                teacherInfo.setTeacherLicenceImageId(licenceImageId);
                            }
                            if (!headImage.isEmpty()){
                                teacherInfo.setTeacherImageId(headImage);
                            }else {
                                teacherInfo.setTeacherImageId(personalImageId);
                            }
                            // Keeps the text after the last "/": a path ending "/x/123.jpg" gives
                            // "123.jpg", while a bare stored id has no "/", so lastIndexOf gives
                            // -1 and the whole id is kept. Ids are joined with ";" and no trailing
                            // separator.
                            for (int i = 0; i < imageUpload.size(); i++) {
                                if (i == imageUpload.size() - 1 || imageUpload.size()==1) {
                                    rewardUploadImages += imageUpload.get(i).substring(imageUpload.get(i).lastIndexOf("/") + 1);
                                } else {
                                    rewardUploadImages += imageUpload.get(i).substring(imageUpload.get(i).lastIndexOf("/") + 1) + ";";
                                }
                            }
                            teacherInfo.setTeacherRewardImageId(rewardUploadImages);
                            Gson gson = new Gson();
                            // The licence and head files join the award files so the upload loop
                            // sends them in one pass.
                            for (int i = 0; i < imageFileList2.size(); i++) {
                                imageFileList.add(imageFileList2.get(i));
                            }
                            // The record is serialized before the uploads start and posted only
                            // after they finish.
                            json_teacherInfo = gson.toJson(teacherInfo);
                            UploadThread uploadThread = new UploadThread();
                            uploadThread.start();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.showShort(getApplicationContext(), "已取消");
                        }
                    });
                    builder.create();
                    builder.show();
                }
                break;

            default:
                break;
        }
    }
    /**
     * run() only posts a task to the main thread, so the loader, the loop and the enqueue calls
     * all run there; Retrofit's enqueue is asynchronous, so the callbacks arrive later.
     */
    class UploadThread extends Thread {
        @Override
        public void run() {
            super.run();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LatteLoader latteLoader = new LatteLoader();
                    latteLoader.showLoading(TeacherEditActivity.this, LoaderStyle.PacmanIndicator);
                    System.out.println("--------------上传图片中---------------");
                    // Reset per submission so the count measures only this batch of uploads.
                    count = 0;
                    if (imageFileList.size() > 0) {
                        for (int i = 0; i < imageFileList.size(); i++) {
                            // Each file goes as a multipart part named "file", carrying the file's
                            // own name, which is the id already placed in the record.
                            RequestBody requestBody = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), (File) imageFileList.get(i));
                            MultipartBody.Part body = MultipartBody.Part.createFormData("file", imageFileList.get(i).getName(), new ProgressRequestBody(requestBody, new ProgressRequestListener() {
                                        @Override
                                        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                                            // Logs progress as a whole percentage: 50000 of 200000
                                            // bytes gives 25.
                                            System.out.println("文件的总长度->" + contentLength + "  " + "已经写入的长度->" + bytesWritten + "  " + "是否传完->" + done + "  " + "百分比" + (100 * bytesWritten) / contentLength);
                                            System.out.println();
                                        }
                                    }

                                    )
                            );
                            // All calls are enqueued back to back and run in parallel; completion
                            // is tracked only through count in the callbacks.
                            Call<ResponseBody> call = RestCreator.getRestService().uploadImages(IpConfig.APP_ID + "/ImageUploadApp/uploadData/", body);
                            call.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    System.out.println(response.toString());
                                    Message msg = new Message();
                                    // A non-success HTTP response stops the loader and returns
                                    // before count is raised.
                                    if (!response.isSuccessful()) {
                                        ToastUtils.showShort(getApplicationContext(), "请求失败！");
                                        latteLoader.stopLoading();
                                        return;
                                    }

                                    // The record is posted only when the number of successful responses
                                    // equals the number of files, so it waits for every upload. A
                                    // failed call never reaches this branch, and the record is not
                                    // posted.
                                    count++;
                                    if (count == imageFileList.size()) {
                                        System.out.println(count + "张图片上传完成");
                                        latteLoader.stopLoading();
                                        addTeacherApplyRecord();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    // A transport failure also stops the loader without raising
                                    // count.
                                    ToastUtils.showShort(getApplicationContext(), "请求失败！");
                                    System.out.println("请求失败！");
                                    latteLoader.stopLoading();
                                    System.out.println(t.getMessage());
                                }
                            });
                        }
                    } else {
                        // With no files to upload, the record is posted at once.
                        addTeacherApplyRecord();
                    }
                }
            });
        }
    }

    public void addTeacherApplyRecord(){

        // Posts the JSON built at confirm time, so it must run after json_teacherInfo is set.
        RestClient.builder()
                .json(json_teacherInfo)
                .loader(this)
                .url(IpConfig.APP_ID + "/teacherInfoApp/addTeacherInfo")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String result) {
                        // Loader is stopped through the static call, the same loader this
                        // request's progress view uses.
                        LatteLoader.stopLoading();
                        ToastUtils.showLong(getApplicationContext(), "已提交，管理员将在1-3个工作日进行审核");
                        // Writes false under the teacher-check key in shared preferences, then
                        // closes the screen.
                        ShareUtils.putBoolean(getApplicationContext(), getString(R.string.teacherCheckFlag), false);
                        finish();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(), "添加失败");

                    }
                })
                .build().post();
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    private void bgAlpha(float bgAlpha) {
        // Changes the whole activity window's alpha, from 0 (clear) to 1 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 选择图片
     */
    private void changeHeadIcon() {
        // Item index 0 is the gallery and 1 the camera, which the click handler below checks.
        final CharSequence[] items = { "相册", "拍照" };
        AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // 这里item是根据选择的方式，
                // 在items数组里面定义了两种方式，拍照的下标为1所以就调用拍照方法
                if (item == 0) {
                    // A target file is made even for gallery picks because a head image is cropped
                    // into currentImageFile.
                    createFileName();
                    // 从相册中选取
                    final Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                } else {
                    // The camera needs mounted external storage, since its output goes into a file
                    // there.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        createFileName();

                        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                    } else {
                        Toast.makeText(TeacherEditActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).create();
        dlg.show();
    }

    /**
     * 创建图片的名字.
     */
    public void createFileName() {
        // Target files go in a "pictures" folder under external storage, created when it is
        // missing.
        final File path = new File(Environment.getExternalStorageDirectory(), "pictures");
        if (!path.exists()) {
            path.mkdirs();
        }

        // Names come from the current time in milliseconds, so two picks in the same millisecond
        // would share a name.
        currentImageFile = new File(path, System.currentTimeMillis() + ".jpg");
    }
}
