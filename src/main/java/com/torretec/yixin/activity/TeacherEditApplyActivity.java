/*
 * Lets a teacher review their teacher profile and resubmit it as an edit request. On creation it
 * loads the current user's application from the server and fills the form. An existing edit
 * request's licence image, subject, licence number and status take precedence over the original
 * application's. It then fetches the application's subject ids into a semicolon-joined string.
 * Subject, licence image and avatar choices come back through onActivityResult. Submitting asks
 * for confirmation, serialises a TeacherEdit into json_teacherEdit, uploads a newly chosen licence
 * image if there is one, posts the JSON, requests an SMS to the manager, clears a stored flag and
 * closes.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.location.selector.JDCityPicker;
import com.torretec.yixin.model.TeacherEdit;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.DateTimeUtil;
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
import java.util.Map;

//教师编辑信息
public class TeacherEditApplyActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView im_teacher_personal;
    private ImageView iv_teacher_licence_image;
    /**
     * Teaching mode, kept in step by the radio group listener; starts at 0 until a button is
     * checked.
     */
    private Integer teach_way=0;
    private EditText et_name,et_licence_id,et_personal_introduce;
    private TextView et_location;
    private TextView et_teach_subject,tv_reason;
    private RadioButton radioButton;
    private RadioButton radio0,radio1;
    private TextView et_detailed_location;
    private RadioGroup radioGroup1;
    private TextView tv_editStatus;
    /**
     * Values copied from the loaded record; teacherEditId stays null when no edit request exists,
     * which makes tijiao generate a new id, and licence_image_Id is resubmitted when no new
     * licence file was chosen.
     */
    private String tel,teacherApplyId,personalImageId,licence_image_Id,teacherEditId;
    private Button btn_submit;
    /**
     * Status of the existing edit request; 0 marks a request awaiting review and blocks
     * resubmission, while the starting value 4 lets a user with no edit request submit.
     */
    private Integer editStatus=4;
    private String editLAndT;//为yes时只能修改资格证书及任教科目
    /**
     * Set in the confirm dialog before addLicenceImage runs, because addTeacherEdit posts this
     * field instead of taking a parameter.
     */
    private String json_teacherEdit;
    private String json_teacherInfoSubject;
    private ArrayList<String> selected = new ArrayList<>();//筛选科目中需要传递的数据集合
    private ArrayList<String> selectedId = new ArrayList<>();//筛选科目中需要传递的数据集合
    /**
     * Subject names joined with semicolons for display, for example names A and B give A;B.
     */
    private String selectedText = "";
    /**
     * Subject ids joined with semicolons, sent as teacherSubjectId on submit and handed to the
     * subject picker so it can preselect them; first filled by findTeachSubjectId and rebuilt when
     * the picker returns.
     */
    private String selectedIds = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择科目类型返回的值
        if (requestCode == 1030) {
            // Request 1030 is the subject picker started from onClick, which returns parallel
            // lists of names and ids.
            Log.i("sss","--1030-TeacherEditApplyActivity");
            selected.clear();//若不清空上次数据集合则上次数据还在
            selectedText = "";//清空显示结果
            // Without returned data the shown subjects and selectedIds keep their old values; only
            // the cached names are dropped.
            if(data!=null){
                selectedIds ="";
                // Both lists are replaced by the picker's lists, and the loop below indexes both
                // with the same i, so the id list must be at least as long as the name list.
                selected = data.getExtras().getStringArrayList("selectedString");
                selectedId = data.getExtras().getStringArrayList("selectedId");
                // Example: names [A, B] with ids [3, 7] give selectedText A;B and selectedIds 3;7,
                // a separator following every element but the last.
                for (int i = 0; i < selected.size(); i++) {
                    if (i != selected.size() -1){
                        selectedText = selectedText + selected.get(i) + ";";//集合转换成字符串；分隔开每项
                    }else if(i==selected.size()-1){
                        selectedText = selectedText + selected.get(i);//集合转换成字符串
                    }
                    if(i==selectedId.size()-1){
                        selectedIds = selectedIds + selectedId.get(i);//集合转换成字符串
                    }else{
                        selectedIds = selectedIds + selectedId.get(i)+";";//集合转换成字符串；分隔开每项
                    }
                }
                et_teach_subject.setText(selectedText);//显示选中到的科目信息
            }
        }
        // The type field, set by the click that opened the chooser, decides whether a gallery or
        // camera result belongs to the licence image (0) or the avatar (1).
        if (requestCode == PHOTO_REQUEST_GALLERY) {//从相册返回的数据
            if (data != null) {//得到图片的全路径
                if (type == 0){
                    // A gallery licence pick replaces the file from createFileName with
                    // FileUtil.UriToFile of the returned URI; that file is what addLicenceImage
                    // uploads and whose name tijiao sends.
                    currentImageFile =FileUtil.UriToFile(data.getData());
                    iv_teacher_licence_image.setImageURI(data.getData());
                }else if (type == 1) {
                    // Avatar picks go through the cropper before they are shown.
                    crop(data.getData());
                }
            } else {
                // Cancelling the gallery clears both pending files, so no new licence image is
                // uploaded and the loaded licence id is resubmitted.
                currentImageFile = null;
                currentImageFile1 = null;
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {//从相机返回的数据
            // The camera writes into the file passed as EXTRA_OUTPUT, so the result is read from
            // that file rather than the intent; resultCode 0 is RESULT_CANCELED and leaves the
            // view unchanged.
            if (Environment.getExternalStorageState().equals("mounted")) {
                if (type == 0){
                    if (resultCode != 0){
                        iv_teacher_licence_image.setImageURI(Uri.fromFile(currentImageFile));
                    }
                }else if (type == 1) {
                    if (resultCode != 0) {
                        // A taken avatar photo is cropped too, and the crop output is written back
                        // over the same file.
                        crop(Uri.fromFile(currentImageFile1));
                    }
                }
            } else {
                Toast.makeText(TeacherEditApplyActivity.this,"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {//裁剪图片后返回到界面上显示
            if (data != null) {
                //直接显示到ImageView或者其他地方
                if (!data.hasExtra("data")) {
                    // With return-data false the cropper delivers no bitmap extra, so the result
                    // is read from currentImageFile1.
                    im_teacher_personal.setImageURI(Uri.fromFile(currentImageFile1));
                }
            } else {
                // A cancelled crop drops the avatar file reference.
                currentImageFile1 = null;
            }
        }
    }

    /**
     * Request codes for camera, gallery and cropper; they must stay distinct from each other and
     * from 1030 for the branches in onActivityResult to tell them apart.
     */
    private final static int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private final static int PHOTO_REQUEST_CUT = 3;// 结果
    private File currentImageFile = null;//资格证书图像
    private File currentImageFile1 = null;//个人头像
    //裁剪图片
    private void crop(Uri uri) {
        // Asks for a square 400 by 400 JPEG written into currentImageFile1 instead of returned in
        // the intent, so createFileName1 must have run before this point.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // 宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪图片的宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        //图片支持缩放
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile1));
        // 图片格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection 头像识别
        // Read and write URI grants let the cropping app read the source image and write the
        // output file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Holds the licence and avatar image URLs; each successful initData response adds two entries.
     */
    private List<String> imageListScan=new ArrayList<>();//用于存放展示图片的图片地址


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.immersive();
        // Keeps the keyboard hidden when the form opens, even though it starts with editable
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //初始化控制
        setContentView(R.layout.activity_teacher_edit_apply);

        // initView must run before the other two because both use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    public void initView(){
        im_teacher_personal = (CircleImageView) findViewById(R.id.im_teacher_personal);
        iv_teacher_licence_image = (ImageView) findViewById(R.id.iv_teacher_licence_image);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        et_location = (TextView) findViewById(R.id.et_location);
        et_detailed_location = findViewById(R.id.et_detailed_location);
        et_teach_subject = (TextView) findViewById(R.id.et_teach_subject);
        et_personal_introduce = (EditText) findViewById(R.id.et_personal_introduce);
        et_name = (EditText) findViewById(R.id.et_name);
        et_licence_id = (EditText) findViewById(R.id.et_licence_id);
        radioGroup1 = (RadioGroup)findViewById(R.id.radioGroup1);
        radio0 = (RadioButton)findViewById(R.id.radio0);
        radio1 = (RadioButton)findViewById(R.id.radio1);
        tv_editStatus = (TextView) findViewById(R.id.tv_editStatus);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        ll_fanHui = (LinearLayout)findViewById(R.id.ll_fanHui);

        // Every click is routed by view id through this activity's onClick.
        im_teacher_personal.setOnClickListener(this);
        et_teach_subject.setOnClickListener(this);
        iv_teacher_licence_image.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        et_location.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
    }
    //获取教师基本信息及申请信息
    Bundle bundle;
    public void initData(){
        // The extras are kept in a field so the success callback can read editLAndT after the
        // request returns.
        bundle = getIntent().getExtras();//得到传过来的bundle
        // Loads the application by the stored userId; all form fields are filled inside the
        // success callback.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .loader(TeacherEditApplyActivity.this)
                .url(IpConfig.APP_ID + "/teacherInfoApp/findTeacherApply")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<TeacherInfo> result = new Result<>();
                        Type type = new TypeToken<Result<TeacherInfo>>() {}.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：",result.toString());
                        if(result.getStatus().equals("200")){
                            // An existing edit request supplies the licence image, subject text,
                            // licence number, status and review reason; otherwise these come from
                            // the original application and the reason is cleared.
                            if(result.getDataEntity().getTeacherEdit() != null){//教师编辑申请表不为空
                                teacherEditId = result.getDataEntity().getTeacherEdit().getTeacherEditId();
                                Glide.with(getApplication()).load("http://cdn.media.example/"+result.getDataEntity().getTeacherEdit().getTeacherLicenceImageId()).into(iv_teacher_licence_image);
                                et_teach_subject.setText(result.getDataEntity().getTeacherEdit().getTeacherSubject());
                                licence_image_Id = result.getDataEntity().getTeacherEdit().getTeacherLicenceImageId();
                                et_licence_id.setText(result.getDataEntity().getTeacherEdit().getTeacherLicenceId());
                                // A status of 0 here makes the submit button refuse to resubmit.
                                editStatus =  result.getDataEntity().getTeacherEdit().getStatus();
                                if(result.getDataEntity().getTeacherEdit().getReason() != null){//审核未通过原因
                                    tv_reason.setText(result.getDataEntity().getTeacherEdit().getReason());
                                }
                            }else{//否则  教师入驻申请表不为空（上面null为了方便判断）
                                Glide.with(getApplication()).load("http://cdn.media.example/"+result.getDataEntity().getTeacherLicenceImageId()).into(iv_teacher_licence_image);
                                et_teach_subject.setText(result.getDataEntity().getTeacherSubject());
                                licence_image_Id = result.getDataEntity().getTeacherLicenceImageId();
                                et_licence_id.setText(result.getDataEntity().getTeacherLicenceId());
                                tv_reason.setText(null);
                            }
                            // Name, avatar, address, teaching mode and introduction always come
                            // from the application record, even when an edit request exists.
                            Glide.with(getApplication()).load("http://cdn.media.example/"+result.getDataEntity().getTeacherImageId()).into(im_teacher_personal);
                            personalImageId = result.getDataEntity().getTeacherImageId();
                            imageListScan.add("http://cdn.media.example/"+ result.getDataEntity().getTeacherLicenceImageId());
                            imageListScan.add("http://cdn.media.example/"+result.getDataEntity().getTeacherImageId());
                            //获取详细地址
                            String[] area = result.getDataEntity().getTeacherNowAddress().split(" ");
                            et_location.setText(area[0]+" "+area[1]+" "+area[2]);
                            et_detailed_location.setText(area[3]);
                            // Moves the cursor to the end of the licence number just filled in.
                            et_licence_id.setSelection(et_licence_id.getText().toString().length());
                            et_name.setText(result.getDataEntity().getTeacherName());
                            // Checking a radio button fires the group listener from initEvent,
                            // which sets teach_way to match.
                            if(result.getDataEntity().getTeacherTeachWay() == 0){//0在家
                                radioGroup1.check(R.id.radio0);
                            }else{
                                radioGroup1.check(R.id.radio1);
                            }
                            et_personal_introduce.setText(result.getDataEntity().getTeacherIntroduce());
                            tel = result.getDataEntity().getTeacherTel();
                            teacherApplyId = result.getDataEntity().getTeacherApplyId();
                            // The subject id lookup needs the application id, so it starts only
                            // once this response is parsed.
                            if(teacherApplyId != null){
                                findTeachSubjectId();
                            }
                            if(bundle != null){
                                editLAndT = bundle.getString("editLAndT");//获取传过来的键值
                                // When the caller passes editLAndT as yes, avatar, region, detail
                                // address, teaching mode and introduction are locked, leaving the
                                // name, licence image, licence number and subjects editable.
                                if(editLAndT.equals("yes")){
                                    im_teacher_personal.setClickable(false);
                                    et_location.setEnabled(false);
                                    et_detailed_location.setEnabled(false);
                                    radio0.setClickable(false);
                                    radio1.setClickable(false);
                                    et_personal_introduce.setEnabled(false);
                                    tv_reason.setHint("只可修改行业相关资格证书以及任教科目");
                                }
                            }
                        }else {
                            // On a non-200 status the form keeps its default values.
                            ToastUtils.showLong(getApplication(),"查询异常!");
                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                ToastUtils.showShort(getApplicationContext(),"查询异常1");
            }
        }).build().get();
    }
    //根据申请id，查询科目id
    public void findTeachSubjectId(){
        // Fetches the application's subject rows and appends each subject_id to selectedId and
        // selectedIds, which the submit and the subject picker both read.
        RestClient.builder()
                .params("teacherApplyId", teacherApplyId)
                .loader(TeacherEditApplyActivity.this)
                .url(IpConfig.APP_ID + "/teacherInfoApp/findTeachSubject")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<List<Map>> result = new Result<>();
                        Type type = new TypeToken<Result<List<Map>>>() {}.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：",result.toString());
                        if(result.getStatus().equals("200")){
                            // selectedIds is appended to, not reset, so it relies on starting
                            // empty; rows with ids x and y give x;y.
                            for(int i = 0;i <result.getDataEntity().size(); i++ ){
                                //保存科目id
                                selectedId.add(result.getDataEntity().get(i).get("subject_id").toString());
                                //拼接字符串
                                if(i==result.getDataEntity().size()-1){
                                    selectedIds = selectedIds + result.getDataEntity().get(i).get("subject_id");//集合转换成字符串
                                }else{
                                    selectedIds = selectedIds + result.getDataEntity().get(i).get("subject_id")+";";//集合转换成字符串；分隔开每项
                                }
                            }
                        }else {
                            ToastUtils.showLong(getApplication(),"查询异常!");
                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                ToastUtils.showShort(getApplicationContext(),"查询异常1");
            }
        }).build().get();
    }
    //初始化监听事件
    public void initEvent(){
        //个人简介的监听事件：显示已输入字数
        et_personal_introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the count against 800, for example 120/800; reaching 800 only shows a
                // toast and the text is not cut here.
                tv_editStatus.setText(editable.length() + "/800");
                if (editable.length() >= 800) {
                    ToastUtils.showShort(getApplicationContext(),"亲，您输入的字数已达到上限");
                }
            }
        });
        //radioGroup
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            // Looks up the checked button and maps its label: 居家 gives 0, any other label gives 1.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //查找到对应id的radiobutton
                radioButton = (RadioButton)TeacherEditApplyActivity.this.findViewById(group.getCheckedRadioButtonId());
                //根据点击的不同radiobutton来执行相应的操作，
                if(radioButton.getText().toString().equals("居家")){
                    teach_way=0;
                }else{
                    teach_way=1;
                }
            }
        });
    }
    /**
     * Which image a chooser is for, 0 licence and 1 avatar; set in onClick before changeHeadIcon
     * and read again in onActivityResult, so it must not change while a pick is open.
     */
    private Integer type;
    /**
     * Region picker popup, built anew on each tap of the location field.
     */
    private JDCityPicker mJDCityPicker;
    private LinearLayout ll_fanHui;
    /**
     * City and district from the last region selection; the form shows the region label text, not
     * these fields.
     */
    private String cities;
    private String areas;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_teach_subject://选择科目类型
                // Passes the current semicolon-joined ids so the picker can preselect them; its
                // result returns under request code 1030.
                Bundle bundle = new Bundle();
                if (selectedIds != null) {
                    bundle.putString("selectedId", selectedIds);
                } else {
                    bundle.putString("selectedId", "");
                }
                IntentUtils.getInstence().startActivityForResult(TeacherEditApplyActivity.this, SelectSubjectsActivity.class, 1030, bundle);
                break;
            // 打开相册以及照相
            case R.id.im_teacher_personal:
                type = 1;
                changeHeadIcon();
                break;
            case R.id.iv_teacher_licence_image:
                type = 0;
                changeHeadIcon();
                break;
            case R.id.ll_fanHui:
                finish();
                break;
            // 位置选择
            case R.id.et_location:
                //设置显示popupWindow时的背景
                bgAlpha(0.7f);
                // The window is dimmed to 0.7 before the picker shows, and the dismiss listener
                // restores full opacity however the popup closes.
                mJDCityPicker = new JDCityPicker(TeacherEditApplyActivity.this, new JDCityPicker.onCitySelect() {
                    @Override
                    public void onSelect(String province, String city, String district) {
                        cities = city;
                        areas = district;
                        // Only the region label changes; the detail address stays as typed.
                        et_location.setText(province + " " + city + " " + district);
                    }
                });
                mJDCityPicker.showAtLocation(et_location, Gravity.BOTTOM, 0, 0);
                mJDCityPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //关闭pop窗口时的背景设置
                        bgAlpha(1f);
                    }
                });
                break;
            case R.id.btn_submit:
                // Checks run in order: a pending request first, then required fields, then the
                // 20-character limit on the licence number; only a form that passes all three
                // reaches the confirm dialog.
                if(0 == editStatus){
                    ToastUtils.showShort(getApplicationContext(),"审核已提交，不可重复提交！");
                }else if(et_licence_id.getText().toString().isEmpty() || et_location.getText().toString().isEmpty() || et_detailed_location.getText().toString().isEmpty() ||
                        et_teach_subject.getText().toString().isEmpty() ||  et_personal_introduce.getText().toString().isEmpty()){
                    ToastUtils.showShort(getApplicationContext(),"请输入完整信息！");
                }else if(et_licence_id.getText().toString().length() > 20){
                    ToastUtils.showShort(getApplicationContext(),"艺术资格证书编号不得大于20位");
                }else {
                    tijiao();//提交申请
                }
                break;
            default:
                break;
        }
    }
    // 上传资格证书图片
    public void addLicenceImage(){
        // With no new licence file the edit is posted at once; otherwise the file is uploaded
        // first and the post runs only after a non-empty upload response, so a failed upload stops
        // the submission.
        if(currentImageFile == null){
            addTeacherEdit();
        }else{
            RestClient.builder()
                    .file(currentImageFile)
                    .loader(TeacherEditApplyActivity.this)
                    .url(IpConfig.APP_ID + "/ImageUploadApp/uploadData/")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            if(!response.isEmpty()){
                                Log.i("success","图片上传成功-教资");
                                LatteLoader.stopLoading();
                                addTeacherEdit();
                            }else{
                                ToastUtils.showLong(getApplicationContext(),"图片上传失败-教资！");
                            }
                        }
                    }).failure(new IFailure() {
                @Override
                public void onFailure() {
                    ToastUtils.showLong(getApplicationContext(),"图片上传异常-教资！");
                }
            }).build().upload();
        }
    }
    //  上传申请
    public void addTeacherEdit(){
        // Posts the JSON prepared in tijiao; on success it requests an SMS to the manager, clears
        // the stored flag and closes without waiting for the SMS reply.
        RestClient.builder()
                .json(json_teacherEdit)
                .loader(TeacherEditApplyActivity.this)
                .url(IpConfig.APP_ID+"/teacherInfoApp/addTeacherEdit")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLoader.stopLoading();
                        ToastUtils.showLong(getApplicationContext(),"申请已提交，请等待管理员审核，可以点击右上角的加号查看申请进度！");
                        // A string resource is sent as the phone parameter; the SMS reply is only
                        // logged and never shown to the user.
                        final CharSequence newTel = getResources().getText(R.string.main_organ_id);
                        RestClient.builder()
                                .url(IpConfig.APP_ID+"/teacherInfoApp/sendEditSmsToManager")
                                .params("phone",newTel)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Result<User> result = new Result<>();
                                        Type type = new TypeToken<Result<User>>() {}.getType();
                                        result = new Gson().fromJson(response, type);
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
                        // Runs right after the SMS request is issued, not inside its callback.
                        ShareUtils.putBoolean(getApplicationContext(),getString(R.string.teacherEditCheckFlag), false);   //保存是否有申请信息
                        finish();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // On failure the activity stays open with the form intact, so the user can
                        // submit again.
                        ToastUtils.showShort(getApplicationContext(),"添加失败");
                    }
                })
                .build()
                .post();
    }
    //申请提交
    private void tijiao(){
        // Nothing is sent until the user confirms; cancel only shows a toast.
        AlertDialog.Builder builder = new AlertDialog.Builder(TeacherEditApplyActivity.this);
        builder.setTitle("提醒");
        builder.setMessage("您确定要重新提交申请信息吗？");
        //确定按钮
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TeacherEdit teacherEdit = new TeacherEdit();
                teacherEdit.setTeacherApplyId(teacherApplyId);
                teacherEdit.setTeacherName(et_name.getText().toString());
                teacherEdit.setTeacherSubjectId(selectedIds);
                teacherEdit.setTeacherEditTime(DateTimeUtil.getNow());
                // A first edit gets a new id of e followed by DateTimeUtil.getOrder(), while a
                // resubmission reuses the loaded id.
                if(teacherEditId == null){
                    teacherEdit.setTeacherEditId("e"+DateTimeUtil.getOrder());
                }else{
                    teacherEdit.setTeacherEditId(teacherEditId);//编辑申请id
                }
                teacherEdit.setTeacherSubject(et_teach_subject.getText().toString());
                teacherEdit.setTeacherLicenceId(et_licence_id.getText().toString());
                teacherEdit.setStatus(0);//待审核
                teacherEdit.setReason("已提交，管理员将在1-3个工作日进行审核");
                // A new licence file is referenced by its file name, the same file addLicenceImage
                // then uploads; otherwise the loaded image id is kept.
                if(currentImageFile != null){
                    teacherEdit.setTeacherLicenceImageId(currentImageFile.getName());
                }else {
                    teacherEdit.setTeacherLicenceImageId(licence_image_Id);
                }
                Gson gson = new Gson();
                // The JSON must be stored before addLicenceImage, which may post it at once or
                // after the upload.
                json_teacherEdit = gson.toJson(teacherEdit);
                addLicenceImage();
            }
        });
        //取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToastUtils.showShort(getApplicationContext(),"已取消");
            }
        });
        // The dialog from create() is discarded; show() builds and shows a dialog of its own.
        builder.create();
        builder.show();
    }
    /**
     *设置添加屏幕的背景透明度
     */
    private void bgAlpha(float bgAlpha){
        // Alpha applies to this whole window, from 0 transparent to 1 opaque; 0.7 dims it behind
        // the region popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * 更换图像
     */
    private void changeHeadIcon() {
        // Item 0 is the gallery and item 1 the camera; type decides which file and view the result
        // goes to.
        final CharSequence[] items = { "相册", "拍照"};
        AlertDialog dlg = new AlertDialog.Builder(TeacherEditApplyActivity.this)
                .setTitle("选择图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int item) {
                        // Each branch first prepares a target file, currentImageFile for the
                        // licence and currentImageFile1 for the avatar, because the camera writes
                        // into it and the cropper reuses the avatar file.
                        if (type == 0){//教资
                            //这里item是根据选择的方式
                            if (item == 0) {//相册中选择
                                // 设置文件保存路径
                                createFileName();
                                // 在Activity结束后会调用到onActivityResult这个方法
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(currentImageFile));
                                intent.setType("image/*");
                                startActivityForResult(intent,PHOTO_REQUEST_GALLERY);
                            } else {//照相
                                //存在sd
                                if(Environment.getExternalStorageState().equals("mounted")){
                                    // The target file is created only when external storage is
                                    // mounted, since the camera saves the photo there.
                                    createFileName();// 用于保存调用相机拍照后所生成的文件
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(currentImageFile));
                                    // 包含保存路径
                                    startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                                }else{
                                    Toast.makeText(TeacherEditApplyActivity.this,"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {//头像
                            //这里item是根据选择的方式
                            if (item == 0) {//相册
                                // 设置文件保存路径
                                createFileName1();
                                // 在Activity结束后会调用到onActivityResult这个方法
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(currentImageFile1));
                                intent.setType("image/*");
                                startActivityForResult(intent,PHOTO_REQUEST_GALLERY);
                            } else {//照相
                                //存在sd
                                if(Environment.getExternalStorageState().equals("mounted")){
                                    createFileName1();// 用于保存调用相机拍照后所生成的文件
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(currentImageFile1));
                                    // 包含保存路径
                                    startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                                }else{
                                    Toast.makeText(TeacherEditApplyActivity.this,"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }}).create();
        dlg.show();//显示窗口
    }
    public void createFileName() {
        // Creates the pictures folder under external storage if missing and names the file by the
        // current time in milliseconds, so each pick normally gets a new file.
        File file = new File(Environment.getExternalStorageDirectory(),"pictures");
        if(!file.exists()){
            file.mkdirs();
        }
        long now = System.currentTimeMillis();// 生成文件名
        currentImageFile = new File(file, now + ".jpg");// 生成当前图象
    }
    public void createFileName1() {
        // Same steps as createFileName, but the result goes to the avatar file in
        // currentImageFile1.
        File file = new File(Environment.getExternalStorageDirectory(),"pictures");
        if(!file.exists()){
            file.mkdirs();
        }
        long now = System.currentTimeMillis();// 生成文件名
        currentImageFile1 = new File(file, now + ".jpg");// 生成当前图象
    }
}
