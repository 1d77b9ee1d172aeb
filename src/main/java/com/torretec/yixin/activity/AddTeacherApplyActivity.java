/*
 * Collects a teacher application (name, licence number, address, teaching way, subjects,
 * introduction, a licence photo, a cropped head photo and up to three reward photos) and submits
 * it. Each photo comes from the gallery or the camera through startActivityForResult.
 * onActivityResult routes the result by request code and by the type field set before the chooser
 * opens, filling imageFileList with compressed reward files and imageFileList2 with the licence
 * and head files. On submit the form is turned into JSON, both file lists are merged, and
 * UploadThread sends each file. Once every upload has succeeded, addTeacherApplyRecord posts the
 * JSON and then asks the server to send an SMS notice.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.AddTeacherRewardImageAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.loader.LoaderStyle;
import com.torretec.yixin.location.selector.JDCityPicker;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.model.TeacherInfoSubject;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.RestCreator;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.net.progress.ProgressRequestBody;
import com.torretec.yixin.net.progress.ProgressRequestListener;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.EmptyUtils;
import com.torretec.yixin.utils.FileUtil;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.view.CircleImageView;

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

public class AddTeacherApplyActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name, et_licence_id, et_detailed_location,et_personal_introduce;
    private TextView tv_tittle,et_teach_subject,tv_editStatus,et_location;
    private LinearLayout ll_fanHui;
    /**
     * Request codes shared by changeHeadIcon, crop and onActivityResult; the subject picker uses
     * the separate code 1030.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;
    private CircleImageView im_teacher_personal;
    private AddTeacherRewardImageAdapter addTeacherRewardImageAdapter;
    private JDCityPicker mJDCityPicker;
    /**
     * Hold only the file names (getName), not paths, of the licence and head photos; they start
     * empty, and an empty name is sent as null on submit.
     */
    String licenceImage = "", headImage = "";
    /**
     * teach_way is 0 or 1, set by the radio listener. course_image_count tracks reward images: it
     * rises only when compression succeeds, falls on delete, and onClick refuses new images once
     * it equals 3.
     */
    private Integer teach_way = 0,course_image_count = 0;
    private Button btn_submit;
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    private String tel, json_teacherInfo, json_teacherInfoSubject, areas, cities;
    /**
     * rewardUploadImages is reset and rebuilt on every submit; organId comes from the launching
     * intent.
     */
    String tittle = "", rewardUploadImages = "", organId = "";
    /**
     * Both lists are replaced wholesale by the lists the subject picker returns; selectedIds is
     * their ';'-joined id string, sent back to the picker as the preselection.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private ArrayList<String> selectedId = new ArrayList<>();
    private String selectedText = "",selectedIds = "",teacherApplyId;
    private ImageView iv_teacher_personal_default,iv_teacher_licence_image,iv_teacher_licence_image_default,iv_teach_subject_default,iv_add_reward_images;
    /**
     * Which image slot the next picker result fills: 0 licence, 1 head, 2 reward. It must be set
     * before changeHeadIcon, because onActivityResult reads it only after the other activity
     * returns.
     */
    private int type;
    /**
     * Target file made by createFileName before each gallery or camera request; the camera and the
     * crop activity write into it, and onActivityResult reads it back.
     */
    private File currentImageFile = null;
    /**
     * imageFileList holds compressed reward files, index-aligned with imageUpload (their paths)
     * and the adapter list; imageFileList2 holds licence and head files and is appended to
     * imageFileList on submit.
     */
    private List<File> imageFileList = new ArrayList<>();
    private List<File> imageFileList2 = new ArrayList<>();
    private List<String> imageUpload = new ArrayList<>();
    private RecyclerView rv_teacher_reward_images;
    /**
     * Backing list of the reward image adapter, holding URI or path strings for display only.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Number of successful uploads in the current submit; compared with imageFileList.size() to
     * decide when to post the record.
     */
    private int count=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        // Keeps the keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_add_teacher_apply);
        // Order matters: views must be found before initData writes the title, before the adapter
        // is attached to the RecyclerView and before listeners are added.
        initView();
        initData();
        initAdapter();
        initEvent();
    }

    public void initView() {
        et_teach_subject = findViewById(R.id.et_teach_subject);//教学科目
        iv_teach_subject_default=findViewById(R.id.iv_teach_subject_default);//教学科目未选中时默认图片
        iv_teacher_licence_image=findViewById(R.id.iv_teacher_licence_image);//教学资格证书图片
        iv_teacher_licence_image_default=findViewById(R.id.iv_teacher_licence_image_default);//教学证书图片默认图片
        im_teacher_personal=findViewById(R.id.im_teacher_personal);//个人头像
        iv_teacher_personal_default=findViewById(R.id.iv_teacher_personal_default);//个人头像默认图片
        et_licence_id = findViewById(R.id.et_licence_id);//教学资格证书id
        btn_submit = findViewById(R.id.btn_submit);//提交按钮
        et_name = findViewById(R.id.et_name);//教师姓名
        et_location = findViewById(R.id.et_location);//教学地址
        et_personal_introduce = findViewById(R.id.et_personal_introduce);//个人简介
        tv_editStatus=findViewById(R.id.tv_editStatus);//个人简介状态
        et_detailed_location = findViewById(R.id.et_detailed_location);//详细地址
        radioGroup = findViewById(R.id.radioGroup1);//教学方式
        ll_fanHui = findViewById(R.id.ll_fanHui);//返回
        tv_tittle=findViewById(R.id.tv_tittle);//标题
        iv_add_reward_images=findViewById(R.id.iv_add_reward_images);//添加获奖图片
        rv_teacher_reward_images=findViewById(R.id.rv_teacher_reward_images);

        // Every clickable view is routed into the single onClick switch, which dispatches on the
        // view id.
        im_teacher_personal.setOnClickListener(this);
        et_teach_subject.setOnClickListener(this);
        iv_teacher_licence_image.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        et_location.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
        iv_add_reward_images.setOnClickListener(this);
    }

    public void initData() {
        // Expects the launching intent to carry extras with "tittle" and "organId".
        Bundle bundle = getIntent().getExtras();

        tittle = bundle.getString("tittle");
        organId=bundle.getString("organId");


        tv_tittle.setText(tittle+"欢迎您!");

        //查询手机号
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId", ""))
                .url(IpConfig.APP_ID + "/userApp/findByUserId/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        Type type = new TypeToken<Result<User>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("获取验证码：", result.toString());
                        // The status is compared as the string "200"; any other status only shows
                        // a toast, and tel stays unset.
                        if (result.getStatus().equals("200")) {
                            tel = result.getDataEntity().getTel();
                        } else {
                            ToastUtils.showShort(getApplication(), "查询异常！");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(), "网络连接异常");
                    }
                })
                .build()
                .get();
    }

    public void initAdapter(){

        //获奖图片
        rv_teacher_reward_images.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter shares the list field, so adapter.addData and adapter.remove change that
        // same list.
        addTeacherRewardImageAdapter = new AddTeacherRewardImageAdapter(R.layout.activity_add_activity_picture, list);
        rv_teacher_reward_images.setAdapter(addTeacherRewardImageAdapter);
        addTeacherRewardImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()){
                    case R.id.cb_delete:
                        // A delete removes the same position from imageFileList, imageUpload and
                        // the adapter, so the three lists stay aligned; for example, deleting
                        // index 1 of three images leaves two whose indexes 0 and 1 still match.
                        course_image_count--;
                        imageFileList.remove(position);
                        imageUpload.remove(position);
                        adapter.remove(position);
                        break;
                        default:
                            break;
                }
            }
        });
    }

    public void initEvent() {
        //输入框字数监听
        et_personal_introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length over 800, for example "120/800"; the toast fires on
                // each change while the length is at or above 800.
                tv_editStatus.setText(editable.length()+"/800");
                if (editable.length()>=800){
                    ToastUtils.showShort(getApplicationContext(), "亲，您输入的字数已达到上限");
                }
            }
        });


        //教学方式监听
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reads the checked button by id; only the home label maps to 0, and any other
                // label maps to 1.
                radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
                if (radioButton.getText().toString().equals("居家")) {
                    teach_way = 0;//居家
                } else {
                    teach_way = 1;//家教中心
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_reward_images://添加获奖图片
                // The cap is checked only here; picking is refused when exactly three reward
                // images are held.
                if (course_image_count ==3){
                    ToastUtils.showShort(getApplicationContext(),"最多可以上传3张图片");
                }else{
                    // Marks the pending result as a reward image before the source dialog opens.
                    type=2;
                    changeHeadIcon();//点击弹出单选框
                }
                break;
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.btn_submit://提交资料
                // Requires every text field to be non-empty and at least one reward image; the
                // length limits below are checked only after this passes.
                if (et_licence_id.getText().toString().isEmpty() || et_location.getText().toString().isEmpty() || et_name.getText().toString().isEmpty() || et_detailed_location.getText().toString().isEmpty() || et_teach_subject.getText().toString().isEmpty()||et_personal_introduce.getText().toString().isEmpty()
                        || licenceImage == null || headImage == null||course_image_count<=0) {
                    ToastUtils.showShort(getApplicationContext(), "请输入完整信息！");
                } else if (et_licence_id.getText().toString().length() > 20) {//行业相关资格证书编号不得大于20
                    ToastUtils.showShort(getApplicationContext(), "行业相关资格证书编号不得大于20位");
                } else if (et_name.getText().toString().length() > 10) {
                    ToastUtils.showShort(getApplicationContext(), "教师姓名不得超过10个字");
                } else {
                    rewardUploadImages="";

                    TeacherInfo teacherInfo = new TeacherInfo();
                    // One generated id is shared by the TeacherInfo and each TeacherInfoSubject
                    // built below, which links the subject rows to the application.
                    teacherApplyId = "t" + DateTimeUtil.getOrder();
                    teacherInfo.setTeacherApplyId(teacherApplyId);
                    teacherInfo.setTeacherName(et_name.getText().toString());
                    teacherInfo.setTeacherLicenceId(et_licence_id.getText().toString());
                    // The address is the picker text and the detail text joined with a space, for
                    // example "Province City Area" plus " No. 5".
                    teacherInfo.setTeacherNowAddress(et_location.getText().toString()+" "+et_detailed_location.getText().toString());
                    teacherInfo.setTeacherTel(tel);
                    teacherInfo.setTeacherTeachWay(teach_way);
                    teacherInfo.setTeacherIntroduce(et_personal_introduce.getText().toString());
                    teacherInfo.setTeacherSubject(et_teach_subject.getText().toString());
                    teacherInfo.setTeacherApplyTime(DateTimeUtil.getNow());
                    teacherInfo.setOrganId(organId);
                    teacherInfo.setUserId(ShareUtils.getUserId(getApplicationContext(),"userId",""));
                    // New applications are sent with status 0.
                    teacherInfo.setStatus(0);//待审核
                    List<TeacherInfoSubject> teacherInfoSubjectList = new ArrayList<>();
                    TeacherInfoSubject teacherInfoSubject;
                    // One TeacherInfoSubject per id returned by the subject picker; the free text
                    // in et_teach_subject is sent separately as teacherSubject.
                    for (int i = 0; i < selectedId.size(); i++) {
                        teacherInfoSubject = new TeacherInfoSubject();
                        teacherInfoSubject.setTeacherApplyId(teacherApplyId);
                        teacherInfoSubject.setSubjectId(selectedId.get(i));
                        teacherInfoSubjectList.add(teacherInfoSubject);
                    }
                    teacherInfo.setTeacherInfoSubjectList(teacherInfoSubjectList);
                    if (!licenceImage.isEmpty()) {
                        teacherInfo.setTeacherLicenceImageId(licenceImage);//证书证明
                    }else{
                        teacherInfo.setTeacherLicenceImageId(null);//证书证明
                    }
                    if (!headImage.isEmpty()) {
                        teacherInfo.setTeacherImageId(headImage);//头像
                    }else{
                        teacherInfo.setTeacherImageId(null);//头像
                    }
                    // Joins the file names of the reward paths with ';' and no trailing separator;
                    // for example, paths "/p/a.jpg" and "/p/b.jpg" give "a.jpg;b.jpg", and a
                    // single path gives "a.jpg".
                    for (int i=0;i<imageUpload.size();i++){
                        if(i!=imageUpload.size()-1&&imageUpload.size()!=1){
                            rewardUploadImages+=imageUpload.get(i).substring(imageUpload.get(i).lastIndexOf("/")+1)+";";
                        }else {
                            rewardUploadImages+=imageUpload.get(i).substring(imageUpload.get(i).lastIndexOf("/")+1);
                        }
                    }
                    teacherInfo.setTeacherRewardImageId(rewardUploadImages);//获奖图片
                    Gson gson = new Gson();
                    // Licence and head files are added to the reward files, so one upload loop
                    // sends every image whose name the JSON refers to.
                    for (int i=0;i<imageFileList2.size();i++){
                        imageFileList.add(imageFileList2.get(i));
                    }
                    // The JSON is fixed here, before any upload, and addTeacherApplyRecord sends
                    // this stored string later.
                    json_teacherInfo = gson.toJson(teacherInfo);
                    UploadThread uploadThread = new UploadThread();
                    uploadThread.start();
                }
                break;
            case R.id.et_teach_subject:
                Bundle bundle2 = new Bundle();
                // Passes the current ';'-joined ids so the picker can show what is already chosen.
                if (selectedIds != null) bundle2.putString("selectedId", selectedIds);
                else bundle2.putString("selectedId", "");
                // Request code 1030 is matched first in onActivityResult.
                IntentUtils.getInstence().startActivityForResult(this, SelectSubjectsActivity.class, 1030, bundle2);
                break;
            case R.id.et_location://弹出地址
                // Dims the window to 0.7 while the city picker is shown; the dismiss listener
                // restores 1.
                bgAlpha(0.7f);
                mJDCityPicker = new JDCityPicker(AddTeacherApplyActivity.this, new JDCityPicker.onCitySelect() {
                    @Override
                    public void onSelect(String proviceString, String city, String area) {
                        cities = city;
                        areas = area;
                        // The field shows province, city and area separated by spaces.
                        et_location.setText(proviceString + " " + city + " " + area);
                    }
                });
                mJDCityPicker.showAtLocation(et_location, Gravity.BOTTOM, 0, 0);
                mJDCityPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        bgAlpha(1f);
                    }
                });
                break;
            case R.id.iv_teacher_licence_image://上传证书证明
                // Slot 0: the result is shown in the licence image and its name goes into
                // licenceImage.
                type=0;
                changeHeadIcon();//点击弹出单选框
                break;
            case R.id.im_teacher_personal://头像
                // Slot 1: the result is cropped first, and the head photo is set only when the
                // crop returns.
                type=1;
                changeHeadIcon();//点击弹出单选框
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever the resultCode is. With no data, the old text is kept but the selected
        // list is still cleared.
        if (requestCode == 1030) {
            Log.i("sss","--1030-AddTeacherApplyActivity");
            selected.clear();
            selectedText = "";
            if (data != null) {
                selectedIds="";
                // Both lists come from the picker's result extras and replace the previous ones.
                selected = data.getExtras().getStringArrayList("selectedString");//获取选中的数据
                selectedId = data.getExtras().getStringArrayList("selectedId");//获取选中的数据
                // Builds ';'-joined display text and ids without a trailing separator, for example
                // ["Math","Art"] gives "Math;Art". The loop indexes selectedId by the same i, so
                // it relies on selectedId being at least as long as selected.
                for (int i = 0; i < selected.size(); i++) {
                    if (i != (selected.size() - 1))
                        selectedText += selected.get(i) + ";";
                    else if (i == (selected.size() - 1))
                        selectedText += selected.get(i);
                    if (i == (selectedId.size() - 1))
                        selectedIds += selectedId.get(i);
                    else
                        selectedIds += selectedId.get(i) + ";";
                }
                et_teach_subject.setText(selectedText);
            }
            // The placeholder icon is shown again when no subject text remains.
            if (EmptyUtils.isEmpty(et_teach_subject.getText().toString())) {
                iv_teach_subject_default.setVisibility(View.VISIBLE);
            } else {
                iv_teach_subject_default.setVisibility(View.INVISIBLE);
            }
        }
        if (requestCode == PHOTO_REQUEST_GALLERY) {// 从相册中选择
            if (data != null) {
                if(type==0){
                    // A licence photo from the gallery is used as the picked file itself, without
                    // compression or cropping.
                    currentImageFile= FileUtil.UriToFile(data.getData());
                    iv_teacher_licence_image_default.setVisibility(View.INVISIBLE);//证明图片默认隐藏
                    iv_teacher_licence_image.setImageURI(data.getData());
                    licenceImage=currentImageFile.getName();
                    imageFileList2.add(currentImageFile);
                }else if(type==1){
                    // crop writes its output into the currentImageFile made in changeHeadIcon; the
                    // head photo is handled under PHOTO_REQUEST_CUT.
                    crop(data.getData());
                }else{
                    // Reward photos are compressed with Luban, which skips images under the
                    // ignoreBy threshold; results arrive in the listener below.
                    Luban.with(AddTeacherApplyActivity.this)
                            .load(FileUtil.UriToFile(data.getData()))                                   //传人要压缩的图片
                            .ignoreBy(100)                                  //忽略不压缩图片的大小
                            .setCompressListener(new OnCompressListener() { //设置回调

                                @Override
                                public void onStart() {
                                    // 压缩开始前调用
                                    System.out.println("开始压缩 - 相册");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // 压缩成功后调用，返回压缩后的图片文件
                                    System.out.println("压缩成功 - 相册 - 奖项");
                                    // The count, the adapter, imageUpload and imageFileList are
                                    // all updated together, only on success, which keeps their
                                    // indexes aligned; on error the image is dropped with no
                                    // message.
                                    course_image_count+=1;
                                    // The adapter shows the original gallery URI while the
                                    // compressed file is the one uploaded.
                                    addTeacherRewardImageAdapter.addData(data.getData().toString());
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
                // A cancelled pick returns no data, so the target file is dropped.
                currentImageFile=null;
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {// 从相机
            // The camera wrote into currentImageFile through EXTRA_OUTPUT, so that file is read
            // only when external storage is mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if(type==0){
                    // A resultCode of 0 is Activity.RESULT_CANCELED; a cancelled capture leaves
                    // the slot unchanged.
                    if (resultCode != 0) {
                        iv_teacher_licence_image_default.setVisibility(View.INVISIBLE);//证明图片默认隐藏
                        iv_teacher_licence_image.setImageURI(Uri.fromFile(currentImageFile));
                        licenceImage=currentImageFile.getName();
                        imageFileList2.add(currentImageFile);
                    }
                }else if (type==1) {
                    if (resultCode != 0) {
                        crop(Uri.fromFile(currentImageFile));
                    }
                }else{
                    // Reward photos from the camera are compressed as on the gallery path, and the
                    // adapter is given the original file path.
                    if(resultCode!=0){
                        Luban.with(AddTeacherApplyActivity.this)
                                .load(currentImageFile)                                   //传人要压缩的图片
                                .ignoreBy(100)                                  //忽略不压缩图片的大小
                                .setCompressListener(new OnCompressListener() { //设置回调

                                    @Override
                                    public void onStart() {
                                        System.out.println("开始压缩 - 相机");
                                        // 压缩开始前调用
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // 压缩成功后调用，返回压缩后的图片文件
                                        System.out.println("压缩成功");
                                        course_image_count+=1;
                                        addTeacherRewardImageAdapter.addData(currentImageFile.toString());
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

                }
            } else {
                Toast.makeText(AddTeacherApplyActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // crop asks for return-data false, so a successful result carries no "data" extra, and
            // the cropped image is read from currentImageFile.
            if (data != null) {
                if (!data.hasExtra("data")) {
                    iv_teacher_personal_default.setVisibility(View.INVISIBLE);//个人头像图片默认隐藏
                    im_teacher_personal.setImageURI(Uri.fromFile(currentImageFile));
                    headImage=currentImageFile.getName();
                    imageFileList2.add(currentImageFile);
                }
            } else {
                currentImageFile = null;
            }

        }
    }

    /**
     * 裁剪图片
     */

    private void crop(Uri uri) {
        // Starts the system crop action on the given image, asking for a 1:1, 400x400 JPEG written
        // to currentImageFile; for camera photos that file is both the input and the output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 裁剪框比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是裁剪图片宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(currentImageFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // Lets the crop activity read the source URI and write the output URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 点击教学场地修改背景透明度
     *
     * @param alpha 窗口透明度
     */
    private void bgAlpha(float alpha) {
        // Changes the alpha of this whole window, not just a background view.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 申请，提交
     */
    public void addTeacherApplyRecord() {
        // Posts the stored JSON with a loading indicator. On success it shows a toast, fires the
        // SMS request without waiting for it, clears the teacherCheckFlag preference and finishes
        // the screen.
        RestClient.builder()
                .json(json_teacherInfo)
                .loader(this)
                .url(IpConfig.APP_ID + "/teacherInfoApp/addTeacherInfo")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLoader.stopLoading();
                        ToastUtils.showLong(getApplicationContext(), "申请已提交，请等待管理员审核，可以点击右上角的加号查看申请进度！");
                        RestClient.builder()
                                .url(IpConfig.APP_ID + "/teacherInfoApp/sendApplySmsToManager")
                                .params("phone",getResources().getText(R.string.main_organ_id))
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Result<User> result = new Result<>();
                                        Type type = new TypeToken<Result<User>>() {
                                        }.getType();
                                        result = new Gson().fromJson(response, type);
                                        Log.i("请求数据：", result.toString());
                                        // The SMS result is only logged; it does not affect the
                                        // toast or finish.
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
                                })
                                .build()
                                .get();

                        // The flag is set before finish, so the next screen that reads this
                        // preference sees false.
                        ShareUtils.putBoolean(getApplicationContext(),getString(R.string.teacherCheckFlag),false);//给全局变量赋值
                        finish();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // On failure the screen stays open with the form intact, so the user can
                        // submit again.
                        ToastUtils.showShort(getApplicationContext(), "添加失败");//提交信息
                    }
                })
                .build()
                .post();
    }


    /**
     * 弹出选择图片来源（相册或拍照）的对话框
     */

    private void changeHeadIcon() {
        // The item index picks the source: 0 opens the gallery, and any other index opens the
        // camera.
        final CharSequence[] items = {"相册", "拍照"};
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        //这里item是根据选择的方式在数组中的索引
                        if (item == 0) {//相册图片
                            // A target file is created even for the gallery path, because a head
                            // photo is later cropped into it.
                            createFileName();//创建路径
                            Intent intent = new Intent(Intent.ACTION_PICK);// 如果要限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));//输出路径
                            intent.setType("image/*");
                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                        } else {//摄像头拍照
                            // The camera path checks for mounted storage before creating the file
                            // that the camera writes into.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                createFileName();
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 下面这句指定调用相机拍照后的照片存储的路径
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                                startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                            } else {
                                Toast.makeText(AddTeacherApplyActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).create();
        dlg.show();
    }

    public void createFileName() {
        // Uses a "pictures" folder under external storage, created on first use, and names each
        // file by the current milliseconds with ".jpg".
        File fSDCardFile = new File(Environment.getExternalStorageDirectory(), "pictures");
        if (!fSDCardFile.exists()) {
            fSDCardFile.mkdirs();
        }
        currentImageFile = new File(fSDCardFile, System.currentTimeMillis() + ".jpg");
    }
    class UploadThread extends Thread {
        @Override
        public void run() {
            // The body only posts work to the UI thread; the uploads are asynchronous Retrofit
            // enqueue calls whose callbacks are delivered on the main thread.
            super.run();

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    final LatteLoader latteLoader=new LatteLoader();
                    LatteLoader.showLoading(AddTeacherApplyActivity.this, LoaderStyle.PacmanIndicator);
                    System.out.println("--------------上传图片中---------------");
                    // Reset on every submit, so success counts from an earlier attempt are not
                    // carried over.
                    count=0;
                    // Sends one multipart request per file, under the part name "file", using the
                    // file's own name, which is the name written into the JSON.
                    for (int i=0;i<imageFileList.size();i++) {

                        RequestBody requestFile = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), imageFileList.get(i));
                        // Wraps the body so upload progress is printed as bytes are written.
                        MultipartBody.Part body = MultipartBody.Part.createFormData("file",imageFileList.get(i).getName(), new ProgressRequestBody(requestFile, new ProgressRequestListener() {
                            @Override
                            public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                                // The percentage uses integer arithmetic, for example 512 written
                                // of 2048 gives 25.
                                System.out.println("文件的总长度->" + contentLength + "  已经写入的长度->" + bytesWritten + "  是否传完->" + done + "  百分比" + 100 * bytesWritten / contentLength);
                                System.out.println();

                            }
                        }));
                        Call<ResponseBody> call = RestCreator.getRestService().uploadImages(IpConfig.APP_ID + "/ImageUploadApp/uploadData/", body);
                        call.enqueue(new Callback<ResponseBody>() {

                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                System.out.println(response.toString());
                                Message message = new Message();
                                // Only 2xx responses count. A file that fails with an error status
                                // or in onFailure is never counted, so the record is not posted for
                                // that submit.
                                if (!response.isSuccessful()) {
                                    ToastUtils.showShort(getApplicationContext(), "请求失败！");
                                    latteLoader.stopLoading();
                                    return;
                                }
                                count++;
                                // The record is posted only when this success makes count equal
                                // the list size; with three files, the third successful response
                                // triggers it, whatever order the responses arrive in.
                                if (count==imageFileList.size()){
                                    System.out.println(count+"张图片上传完成");
                                    latteLoader.stopLoading();
                                    addTeacherApplyRecord();

                                }


                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A transport failure stops the loader and does not count the
                                // file, so count never reaches the list size for this submit.
                                ToastUtils.showShort(getApplicationContext(), "请求失败！");
                                System.out.println("请求失败！");
                                latteLoader.stopLoading();
                                System.out.println(t.getMessage());
                            }

                        });
                    }

                }
            });
        }


    }
}
