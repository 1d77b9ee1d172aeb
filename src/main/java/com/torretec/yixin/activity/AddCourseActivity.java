/*
 * Android screen where a user fills in a new course for their organization and submits it to the
 * server. On start it looks up the user's organization id, then loads the subject list, and only
 * once that list arrives are the subject, weekday and level spinners and the image list bound. Up
 * to three gallery images are compressed and kept in three lists that share one order. Submitting
 * checks the form, joins the image file names into one string and uploads every image; only after
 * all uploads succeed are the subject and the course posted, and a successful course post then
 * posts the time slot and closes the screen. Results from the teacher picker and from the gallery
 * come back through onActivityResult.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.addapp.pickers.picker.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.AddCourseImageAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.loader.LoaderStyle;
import com.torretec.yixin.model.Course;
import com.torretec.yixin.model.CourseTime;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.model.Subject;
import com.torretec.yixin.model.TSubject;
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
 * 添加课程
 *
 */
public class AddCourseActivity extends BaseActivity implements View.OnClickListener{

    private TextView et_begin;  //开课时间
    private TextView et_end;   //结课时间
    private EditText et_course_introduce;  //课程介绍
    private EditText et_course_name;
    private TextView tv_editStatus;
    private Button btn_submit;
    private TextView tv_tec_name;  //老师名称
    private EditText et_course_number;   //招生人数
    private ImageView iv_add_course_images;  //课程封面图标
    private EditText tv_total_price;  //课程总费用
    private EditText et_course_hour;   //课程学时
    private EditText et_course_room;   //上课教室
    private LinearLayout ll_fanHui;  //返回按钮

    private Spinner spinner2;
    private Spinner spinner3;
    private Spinner spinner4;
    /**
     * Parallel arrays filled from the same subject response, so position i in subjects names the
     * subject whose id is at position i in subjectIds; the subject spinner relies on this to map a
     * selection to an id.
     */
    private String[] subjects;
    private String[] subjectIds;
    private String[] weeks;
    private String[] course_level;
    private final static int PHOTO_REQUEST_GALLERY = 2;    //请求相册

    private String subjectString ;  //课程所属的科目名称
    private String weekString ; //课程所上的星期
    private String priceString ; //总金额
    private String hourString ; //课程总学时
    private String organId ;  //机构编号
    private String teacherApplyId ; //老师申请编号
    /**
     * Starts false, so submit is refused until the name watcher has run at least once on text of 8
     * characters or fewer.
     */
    private boolean courseFlag = false ;   //课程名称字数是否符合要求（不超过8个字）
    /**
     * Starts false and changes only when the number field holds text, so an untouched field keeps
     * submit blocked.
     */
    private boolean courseNumberFlag = false ;  //课程总招生人数是否符合要求（不超过1000人）
    private int index_grade = 0;
    private int index_subject = 0;
    /**
     * Filled in addSubject with a newly generated id just before the course is built, and sent
     * with the course; it is a different value from selectedId.
     */
    private String subjectId ; //课程所属科目的编号
    /**
     * Id of the subject chosen in the spinner; it defaults to the first subject when the list
     * loads and is passed to the teacher picker.
     */
    private String selectedId ; //课程科目选中后的编号
    private String courseId ;  // 课程编号
    private String levelString ;//课程等级

    private File currentImageFile = null;
    private File dir;
    /**
     * Built at submit time from the compressed file paths, keeping only the part after the last
     * '/'; for example ".../a.jpeg" and ".../b.jpeg" become "a.jpeg;b.jpeg", and a single image
     * gets no trailing ';'.
     */
    private String courseImages;  //多个课程图片名称之间用;分割，最多3张图片
    /**
     * imageFileList, list1 and courseImageUploadSpring grow together in the compression callback
     * and shrink together on delete, so the same position refers to the same picture in all three.
     */
    private List<File> imageFileList = new ArrayList<>();  //存放图片的list
    /**
     * The image adapter is built on this list, so the adapter's add and remove calls change it
     * too; submit uses its size to require at least one picture.
     */
    private List<String> list1 = new ArrayList<>();
    private RecyclerView rv_course_images;
    private AddCourseImageAdapter addCourseImageAdapter;  //添加图片的adapter
    private List<String> courseImageUploadSpring = new ArrayList<>();
    /**
     * Raised by one for each compressed image and lowered by one for each delete; the add button
     * refuses a new picture once it reaches 3.
     */
    private Integer course_image_count = 0;
    /**
     * Number of upload responses that came back successful for the current submit; it is compared
     * with the number of files to decide when the course data may be posted.
     */
    private int count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come first because the network callbacks started by searchOrganInfo write
        // into the spinners and views it looks up; initEvent attaches the spinner listeners, which
        // fire only once the adapters are set later.
        super.onCreate(savedInstanceState);
        immersive();  //改变statusbar的颜色
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_add_course);
        initView();
        searchOrganInfo();
        initEvent();
    }
    /*
    * 初始化控件
    * */
    public void initView(){
        et_begin =findViewById(R.id.et_begin);
        et_end=findViewById(R.id.et_end);
        et_course_introduce=findViewById(R.id.et_course_introduce);
        et_course_name=findViewById(R.id.et_course_name);
        tv_editStatus=findViewById(R.id.tv_editStatus);
        btn_submit=findViewById(R.id.btn_submit);
        tv_tec_name=findViewById(R.id.tv_tec_name);
        et_course_number=findViewById(R.id.et_course_number);
        iv_add_course_images=findViewById(R.id.iv_add_course_images);
        tv_total_price=findViewById(R.id.tv_total_price);
        et_course_hour=findViewById(R.id.et_course_hour);
        et_course_room=findViewById(R.id.et_course_room);
        rv_course_images = findViewById(R.id.rv_course_images);
        ll_fanHui=findViewById(R.id.ll_fanHui);
        spinner2=findViewById(R.id.spinner2);
        spinner3=findViewById(R.id.spinner3);
        spinner4 = findViewById(R.id.spinner4);
        // Weekday and level labels come from resources, so unlike the subject list they exist
        // before any network reply.
        weeks = getApplication().getResources().getStringArray(R.array.weeks);
        course_level = getApplication().getResources().getStringArray(R.array.course_level);

        et_begin.setOnClickListener(this);
        et_end.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
        iv_add_course_images.setOnClickListener(this);
        tv_tec_name.setOnClickListener(this);
    }
    /*
    ** 根据userId搜索机构信息
     */
    public void searchOrganInfo(){
        // Sends a GET with the user id stored in shared preferences; the reply is parsed as a
        // Result of OrganInfo, and organId is set only when the status string is "200".
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID+"/organInfoApp/findOrganByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<OrganInfo> result=new Result<>();
                        Type type1 = new TypeToken<Result<OrganInfo>>(){}.getType();
                        Gson gson1 = new Gson();
                        result = gson1.fromJson(response, type1);

                        Log.i("请求数据：",result.toString());
                        if(result.getStatus().equals("200")){
                            organId  = result.getDataEntity().getOrganId();

                        }
                        //无论有没有数据都要初始化
                        initData();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(),"出错");
                    }
                })
                .build().get();
    }
    /* 初始化数据*/
    public void initData(){

        // Fetches every subject and, on status "200", fills the two parallel arrays in response
        // order; the reply is expected to hold at least one subject, because its first entry
        // becomes the default selectedId.
        RestClient.builder()
                .url(IpConfig.APP_ID+"/subjectApp/findAllSubjects")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<TSubject> result=new Result<>();
                        Type type1 = new TypeToken<Result<TSubject>>(){}.getType();
                        Gson gson1 = new Gson();
                        result = gson1.fromJson(response, type1);

                        Log.i("请求数据：",result.toString());
                        if(result.getStatus().equals("200")){
                            subjects = new String[result.getData().size()];
                            subjectIds = new String[result.getData().size()];
                            // Gives the teacher picker a subject id even before the spinner has
                            // reported any selection.
                            selectedId = result.getData().get(0).getSubjectId();
                            for(int i =0;i<result.getData().size();i++){
                                subjects[i] = result.getData().get(i).getSubjectName();
                                subjectIds[i] = result.getData().get(i).getSubjectId();
                            }
                            // Adapters, including the image list adapter, are bound only after a
                            // successful subject reply.
                            initAdapter();
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(),"出错");
                    }
                })
                .build().get();

    }

    /**
     * Setting an adapter on a Spinner makes it select position 0 and call its listener, which is
     * how subjectString, weekString and levelString get their first values without the user
     * touching the spinners.
     */
    public void initAdapter(){
        /**
         *  数据适配器
         */
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.my_spinner,subjects);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, R.layout.my_spinner,weeks);
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this, R.layout.my_spinner,course_level);
        //设置下拉列表的风格
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
//将adapter 添加到spinner中
        spinner2.setAdapter(adapter2);
        spinner3.setAdapter(adapter3);
        spinner4.setAdapter(adapter4);


        rv_course_images.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter shows the gallery URIs kept in list1, while uploads use the compressed files
        // in the other two lists.
        addCourseImageAdapter = new AddCourseImageAdapter(R.layout.activity_add_activity_picture,list1);
        rv_course_images.setAdapter(addCourseImageAdapter);
        addCourseImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the delete control are handled; the same position is removed from
                // the file list, the path list and the adapter so the three lists stay aligned.
                if (view.getId() == R.id.cb_delete) {
                    course_image_count--;
                    imageFileList.remove(position);   //删除图片时，在文件list里的图片也要一起删除
                    courseImageUploadSpring.remove(position);   //删除图片时，在服务列表list里的图片也要一起删除
                    adapter.remove(position);
                }
            }
        });

    }

    /**
     * 初始化事件
     */
    public void initEvent(){
        //监听课程介绍条数，设置最大为700个字
        et_course_introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the running count, for example "12/700"; reaching 700 characters only
                // triggers a warning toast here.
                tv_editStatus.setText(String.valueOf(editable.length())+"/"+"700");
                if(editable.length()>=700){
                    ToastUtils.showShort(getApplicationContext(),"亲，您输入的字数已达到上限");
                }
            }
        });

        //监听课程名称字数，最多为8个字
        et_course_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example a 9-character name sets the flag to false and shows a toast, while
                // an 8-character name sets it to true.
                if(editable.toString().length()>8){
                    courseFlag = false;
                    ToastUtils.showShort(getApplicationContext(),"课程名称不得超过8个字");
                }else{
                    courseFlag = true;
                }
            }
        });

        //监听课程总招生人数，限制最多为1000
        et_course_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped and the flag keeps its last value; otherwise "1200" sets
                // it to false and "30" sets it to true.
                if(!s.toString().equals(null)&&!s.toString().equals("")){
                    int num = Integer.parseInt(s.toString());
                    if(num>1000){
                        courseNumberFlag = false;
                        ToastUtils.showShort(getApplicationContext(),"招生人数上限为 1000 人");
                    }else{
                        courseNumberFlag = true;
                    }
                }
            }
        });
        /**
         * 课程所属科目下拉选择按钮
         */
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                index_subject = position;
                System.out.println(index_subject+"-----pos");
                // subjectString is the name later sent with the new subject, and selectedId is
                // taken from the same position so name and id match.
                subjectString = subjects[position];
                selectedId = subjectIds[position];
                // Clears the chosen teacher because the teacher list is requested per subject; an
                // empty teacher name then blocks submit until a teacher is picked again.
                tv_tec_name.setText(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*
        **课程所上的星期下拉
         */
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored as the label text, and that text is sent as the weekday of the course
                // time slot.
                weekString = weeks[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label text is compared in addCourse to choose the numeric course level.
                levelString = course_level[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Every listed field must be non-empty, both flags must be true and at least one
            // picture must be shown; room and price are not checked, and an empty price is sent as
            // empty text.
            case R.id.btn_submit : if(!et_begin.getText().toString().isEmpty()&&!et_end.getText().toString().isEmpty()
                    &&!et_course_introduce.getText().toString().isEmpty()&&!et_course_name.getText().toString().isEmpty()
                    &&!tv_tec_name.getText().toString().isEmpty()&&!et_course_hour.getText().toString().isEmpty()
                    &&!et_course_number.getText().toString().isEmpty()&&courseFlag&&courseNumberFlag&&list1.size()>0){
                System.out.println("图片的个数"+list1.size());
                courseImages = "";
                // Joins only the file names; the last element, or the only one, gets no separator,
                // so three paths give "x.jpeg;y.jpeg;z.jpeg".
                for(int i =0;i<courseImageUploadSpring.size();i++){
                    if(i ==courseImageUploadSpring.size()-1||courseImageUploadSpring.size() == 1){
                        courseImages += courseImageUploadSpring.get(i).substring(courseImageUploadSpring.get(i).lastIndexOf("/")+1);
                    }else{
                        courseImages += courseImageUploadSpring.get(i).substring(courseImageUploadSpring.get(i).lastIndexOf("/")+1)+";";
                    }
                }
                System.out.println(courseImages+"----");
                // Uploads start only after courseImages is built, because addCourseTime later
                // sends that string.
                UploadThread uploadThread = new UploadThread();
                uploadThread.start();

            }else{
                // Messages are chosen in order: a name that is too long first, then a number over
                // the limit, and otherwise a generic request to complete the form.
                if(!courseFlag){
                    ToastUtils.showShort(getApplicationContext(),"课程名称不得超过8个字");
                }else if(!courseNumberFlag){
                    ToastUtils.showShort(getApplicationContext(),"招生人数上限为 1000 人");
                }
                else{
                    ToastUtils.showShort(getApplicationContext(),"请填写完整信息！");
                }
        } break;
            // Caps the pictures at three using course_image_count rather than the list size.
            case R.id.iv_add_course_images:if(course_image_count == 3){
                ToastUtils.showShort(getApplicationContext(),"最多可以上传3张图片");
            }else{
                changeHeadIcon();
            }  break;
            case R.id.tv_tec_name:
                Bundle bundle1 = new Bundle();
                // The picker receives the selected subject id and the organization id and returns
                // its choice under request code 1027, which onActivityResult checks.
                bundle1.putString("subjectId",selectedId);
                bundle1.putString("organId",organId);
                IntentUtils.getInstence().startActivityForResult(this, TeacherNameListActivity.class,1027,bundle1);
                break;
            case R.id.et_begin:
                // Keeps the keyboard from opening for this field, since the value comes from the
                // time picker.
                et_begin.setShowSoftInputOnFocus(false);
                TimePicker picker = new TimePicker(this, 3);
                picker.setGravity(Gravity.BOTTOM);
                picker.setSelectedItem(0,0);
                picker.setRangeStart(0, 0); // 00:00
                // Selectable times run from 00:00 to 23:00, and the chosen hour and minute are
                // written into the field joined by ':'.
                picker.setRangeEnd(23,0);
                picker.setTopLineVisible(false);
                picker.setLineVisible(false);

                picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        et_begin.setText(hour+":"+minute);
                    }
                });
                picker.show();
                break;
            case R.id.et_end:
                // Same picker setup as the start time; the chosen value goes into the end field.
                et_end.setShowSoftInputOnFocus(false);
                TimePicker end_picker = new TimePicker(this, 3);
                end_picker.setGravity(Gravity.BOTTOM);
                end_picker.setRangeStart(0, 0); // 00:00
                end_picker.setRangeEnd(23,0);
                end_picker.setSelectedItem(0,0);
                end_picker.setTopLineVisible(false);
                end_picker.setLineVisible(false);
                end_picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        et_end.setText(hour+":"+minute);
                    }
                });
                end_picker.show();
                break;
            case R.id.ll_fanHui:
                // Closes the screen without saving anything.
                finish();
                break;
            default: break;
        }
    }
    /**
     * 从相册选择课程图片
     */
    private void changeHeadIcon(){
        // The dialog offers one choice, so the item index 0 is the only one that starts the
        // gallery.
        final CharSequence[] items = { "相册"};
        AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择图片").setItems(
                items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // items 中只有相册一项，下标为0
                        if (item == 0) {
                            // Prepares a target file and passes it as EXTRA_OUTPUT; the picked
                            // picture is read back from the returned URI in onActivityResult.
                            createFileName();
                            Bundle bundle = new Bundle();
                            Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                            intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(currentImageFile));
                            intentFromGallery.setType("image/*"); // 设置文件类型
                            startActivityForResult(intentFromGallery,
                                    PHOTO_REQUEST_GALLERY,bundle);
                        }
                    }
                }).create();
        dlg.show();

    }
    public void createFileName() {
        // Files go into a "pictures" folder on external storage, created if missing, and are named
        // after the current time in milliseconds with a ".jpeg" suffix.
        dir = new File(Environment.getExternalStorageDirectory(), "pictures"); // 新建file对象
        if (!dir.exists()) {
            dir.mkdirs(); // 创建文件夹
        }
        String fileName = System.currentTimeMillis()
                + ".jpeg";
        currentImageFile = new File(dir, fileName); // 实际图片存储对象
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Teacher picker result: the name is shown in the teacher field, which fills the required
        // field for submit, and teacherApplyId is kept for the time slot post.
        if(requestCode == 1027){
            Log.i("sss","--1027-AddCourseActivity-");
            if (data != null)
            {
                String teacherName = data.getExtras().getString("teacherName");
                System.out.println("----所选择的教师编号："+teacherApplyId);
                teacherApplyId = data.getExtras().getString("teacherApplyId");

                tv_tec_name.setText(teacherName);
            }
        }
        // Compression with Luban runs asynchronously, so a picture counts for submit only after
        // onSuccess has run.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                System.out.println(data.getData().toString()+"---");
                System.out.println(data.getData().getPath()+"---");
                Luban.with(this)
                        .load(FileUtil.UriToFile(data.getData()))                    // 传入要压缩的图片
                        .ignoreBy(100)                                  // 忽略不压缩图片的大小
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                                System.out.println("开始压缩");
                            }
                            @Override
                            public void onSuccess(File file) {
                                System.out.println("压缩成功");
                                // The count and all three lists are updated together in this
                                // callback, and the adapter receives the original gallery URI
                                // while the path and file lists receive the compressed file.
                                course_image_count ++;
                                addCourseImageAdapter.addData(data.getData().toString());
                                courseImageUploadSpring.add(file.getPath());
                                imageFileList.add(file);
                            }
                            @Override
                            public void onError(Throwable e) {
                                // On a compression error nothing is added, so the picture does not
                                // appear and is not uploaded.
                                System.out.println("压缩出错");
                            }
                        }).launch();    //启动压缩
            }
        }

    }
    /**
     * 上传图片，全部完成后提交课程数据
     */
    class UploadThread extends Thread{
        /**
         * The thread at once hands all its work to the UI thread, where the loader is shown and
         * one upload call is queued per file; the calls run asynchronously and report back through
         * their callbacks.
         */
        @Override
        public void run() {
            super.run();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LatteLoader latteLoader=new LatteLoader();
                    latteLoader.showLoading(AddCourseActivity.this, LoaderStyle.PacmanIndicator);
                    System.out.println("--------------上传图片中---------------");
                    // Reset for each submit so responses from an earlier attempt do not add to
                    // this one.
                    count =0 ;
                    for(int i =0;i<imageFileList.size();i++){
                        // Each compressed file becomes a multipart part named "file", wrapped in a
                        // body that logs progress while it is written.
                        RequestBody requestBody = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), imageFileList.get(i));
                        MultipartBody.Part body = MultipartBody.Part.createFormData("file", imageFileList.get(i).getName(), new ProgressRequestBody(requestBody, new ProgressRequestListener() {
                            @Override
                            public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                                System.out.println("文件的总长度->" + contentLength + "  " + "已经写入的长度->" + bytesWritten + "  " + "是否传完->" +
                                        done + "  " + "百分比" + (100 * bytesWritten / contentLength));
                                System.out.println();
                            }
                        }));
                        Call<ResponseBody> call = RestCreator.getRestService().uploadImages(IpConfig.APP_ID+"/ImageUploadApp/uploadData/", body);
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                System.out.println(response.toString());
                                Message msg = new Message();
                                // A non-success response shows a toast, stops the loader and
                                // returns without counting, so with three files and one rejected
                                // the count stops at 2 and no course data is posted.
                                if (!response.isSuccessful()) {
                                    ToastUtils.showShort(getApplicationContext(), "请求失败！");
                                    latteLoader.stopLoading();
                                    return;
                                }
                                // Counts successful answers. When the count equals the
                                // number of files, the course data is posted.
                                count++;
                                if (count == imageFileList.size()) {
                                    /**
                                     * 图片全部上传后提交课程数据
                                     */
                                    latteLoader.stopLoading();
                                    System.out.println(count+"张图片上传完成");
                                    uploadSpring();
                                }
                            }
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A transport failure is not counted either, so the course is not
                                // posted for this submit; the loader is stopped here.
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
    /**
     * 上传所有的数据到服务器
     */
    public void uploadSpring(){
        /**
         * 添加科目
         */
            addSubject(subjectString);

        /**
         * 添加课程
         */
        addCourse();
    }
    /**
     *上传课程科目信息
     */
    public void addSubject(String subjectName){
        // Builds a new subject with a generated "s" id, status 1 and the organization id;
        // subjectStatus is the 1-based position of the matching name, so the third subject in the
        // list gets 3, and a name with no match leaves it unset.
        Subject subject=new Subject();
        // subjectId is assigned here before the post is sent, and the course is built right after
        // this method returns, so addCourse reads this new id even though the subject reply may
        // not have arrived yet.
        subjectId = "s"+ DateTimeUtil.getOrder();
        subject.setSubjectId(subjectId);
        subject.setStatus(1);
        subject.setSubjectName(subjectName);
        subject.setOrganId(organId);
        for(int i =0;i<subjects.length;i++){
            if(subjectName.equals(subjects[i])){
                subject.setSubjectStatus(i+1);
            }
        }

        Gson gson=new Gson();
        String jsonSubject=gson.toJson(subject);
        // The reply is only logged; neither success nor failure of the subject post changes the
        // flow that follows.
        RestClient.builder()
                .url(IpConfig.APP_ID+"/subjectApp/addSubject")
                .json(jsonSubject)
                .success((String response) -> {
                            Result<Subject> result = new Result<>();
                            Type type = new TypeToken<Result<Subject>>() {
                            }.getType();
                            Gson gson1 = new Gson();
                            result = gson1.fromJson(response, type);

                            Log.i("请求数据：", result.toString());
                            if (result.getStatus().equals("200")) {
                                Log.i("error","-----------添加学科成功！");
                            } else {
                                Log.i("error","-----------添加学科失败！");
                            }
                        }
                ).failure(() -> Log.i("error", "添加学科失败！----异常")).
                build().post();
    }

    /*
    * 添加课程信息
     */
    public void addCourse(){
        // Builds the course with a generated "c" id, the name, the description, the current time,
        // the subject id from addSubject and status 1; level "基础班" maps to 1 and any other label
        // to 2.
        Course course=new Course();
        /**
         *生成课程编号并set到course中
         */
        courseId = "c"+DateTimeUtil.getOrder();
        // courseId is kept in a field because addCourseTime links the time slot to it.
        course.setCourseId(courseId);

        /**
         * set课程名称
         */
        course.setCourseName(et_course_name.getText().toString());

        /**
         * set课程介绍
         */
        course.setCourseIntroduce(et_course_introduce.getText().toString());

        /**
         * set创建时间
         */
        course.setCreateTime(DateTimeUtil.getNow());

        /**
         *set科目id
         */
        course.setSubjectId(subjectId);

        /**
         * set状态1,0
         */
        course.setStatus(1);

        /**
         *课程等级
         */
        if(levelString.equals("基础班")){
            course.setCourseLevel(1);
        }else{
            course.setCourseLevel(2);
        }

        Gson gson=new Gson();
        String json_course=gson.toJson(course);

        // Only a reply with status "200" goes on to post the time slot; any other status or a
        // network failure shows "添加失败!" and stops there.
        RestClient.builder().url(IpConfig.APP_ID+"/courseApp/addCourse")
                .json(json_course)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Course> result=new Result<>();
                        Type type= new TypeToken<Result<Course>>(){}.getType();
                        Gson gson = new Gson();
                        result = gson.fromJson(response, type);
                        Log.i("请求数据：",result.toString());
                        if(result.getStatus().equals("200")){
                            Log.i("error","-----------添加课程成功！");
                            /**
                             * 添加课程时间段
                             */
                            addCourseTime();
                        }else{
                            ToastUtils.showShort(getApplicationContext(),"添加失败!");
                            Log.i("error","-----------添加课程失败！");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(),"添加失败!");
                        Log.i("error","添加课程时失败----异常");
                    }
                })
                .build()
                .post();
    }

    /**
     * 添加课程的时间段
     */
    public void addCourseTime(){
        // Collects the slot from the form: weekday label, start and end text, enrollment limit,
        // hours, price, chosen teacher and the joined image names, with zero enrolled and isTop 0.
        CourseTime courseTime = new CourseTime();

        // The slot id uses the same generator as the subject and course ids, with a "t" prefix.
        courseTime.setTimeId("t"+DateTimeUtil.getOrder());
        courseTime.setTimeWeek(weekString);
        courseTime.setTimeCourseBegin(et_begin.getText().toString());
        courseTime.setTimeCourseEnd(et_end.getText().toString());
        courseTime.setCourseEnrolledNumber(0);
        // The number field was checked to be non-empty at submit and passed through parseInt in
        // its watcher, so it holds digits here.
        courseTime.setCourseNumber(Integer.valueOf(et_course_number.getText().toString()));
        courseTime.setCourseId(courseId);
        courseTime.setCourseHour(et_course_hour.getText().toString());
        courseTime.setCoursePrice(tv_total_price.getText().toString());
        courseTime.setIsTop(0);
        courseTime.setTeacherApplyId(teacherApplyId);
        courseTime.setCourseImageId(courseImages);
        courseTime.setStatus(1);
        // An empty room field is sent as an empty string.
        if(et_course_room.getText().toString().isEmpty()){
             courseTime.setCourseRoom("");
        }else{
            courseTime.setCourseRoom(et_course_room.getText().toString());
        }

        Gson gson=new Gson();
        final String json_course_time=gson.toJson(courseTime);

        RestClient.builder().url(IpConfig.APP_ID+"/courseTimeApp/addCourseTime")
                .json(json_course_time)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<CourseTime> result=new Result<>();
                        Type type= new TypeToken<Result<CourseTime>>(){}.getType();
                        Gson gson = new Gson();
                        result = gson.fromJson(response, type);

                        Log.i("请求数据：",result.toString());

                        // Only this last call closes the screen, so a success here ends the form
                        // even if the subject post failed.
                        if(result.getStatus().equals("200")){
                            ToastUtils.showShort(getApplicationContext(),"添加成功!");
                            finish();
                            Log.i("error","-----------添加课程时间段成功！");


                        }else{
                            // A non-"200" status is only logged, and the screen stays open with
                            // the form filled in.
                            Log.i("error","-----------添加课程时间段失败！");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // A network failure is only logged, and no toast is shown for this step.
                        Log.i("error","添加课程时间段时失败----异常");
                    }
                })
                .build()
                .post();
    }
}
