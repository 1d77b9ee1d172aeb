/*
 * Lets the user edit one existing course time slot, then save it or delete it. Loading is a chain
 * of requests: the subject list arrives first, then the spinners and image list are set up, then
 * the course is fetched by courseId, and finally the time slot is fetched by timeId. Each step
 * runs only from the success callback of the one before. Text watchers keep three validity flags.
 * Submit checks the fields and flags, builds the image name string and checks the discount fields,
 * then starts UploadThread, which uploads newly picked images and calls addCourseInfo once all
 * uploads succeed. Four image lists plus course_image_count have to be kept in step by index.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.picker.DateTimePicker;
import cn.addapp.pickers.picker.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.EditCourseImageAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.loader.LoaderStyle;
import com.torretec.yixin.model.Course;
import com.torretec.yixin.model.CourseTime;
import com.torretec.yixin.model.Subject;
import com.torretec.yixin.model.TSubject;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.RestCreator;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.net.progress.ProgressRequestBody;
import com.torretec.yixin.net.progress.ProgressRequestListener;
import com.torretec.yixin.utils.FileUtil;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;
import com.king.image.imageviewer.ImageViewer;
import com.king.image.imageviewer.loader.GlideImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.math.BigDecimal;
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
 * Handles the clicks of its own views through onClick. Many fields stay null until the network
 * callbacks that fill them have run, so methods that read them depend on the load chain having
 * finished.
 */
public class EditCourseActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_fanHui;
    private Button btn_delete;
    private TextView et_miao_begin_time;
    private TextView tv_cheap_price;
    private EditText et_course_name;
    private EditText et_course_introduce;

    /**
     * Both ids are read from the launching intent in initData. Every load, update and delete
     * request in this class targets this pair.
     */
    String courseId;
    String timeId;
    private TextView et_begin;
    private TextView et_end;
    private EditText et_course_number;
    private EditText et_course_hour;
    private TextView tv_editStatus;
    private Button btn_submit;
    private TextView tv_total_price;
    private Button btn_cancel_miao;
    private TextView add_other_time;
    private TextView tv_tec_name;
    private RecyclerView rv_course_images;
    private ImageView iv_add_course_images;
    private Spinner spinner2;
    private Spinner spinner3;
    private Spinner spinner4;
    /**
     * Starts as the intent extra and is then replaced by each spinner2 selection. addCourseInfo
     * sends it as the subject name and also looks it up in subjects to derive subjectStatus.
     */
    private String subjectString;
    private String courseTecName;
    private String weekString;
    private ArrayAdapter<String> adapter2;
    private ArrayAdapter<String> adapter3;
    private ArrayAdapter<String> adapter4;
    /**
     * subjects and subjectIds are parallel arrays filled in one pass from the subject list
     * response. Index i of one belongs to index i of the other, and spinner2 positions index both.
     */
    private String[] subjects;
    private String[] weeks;
    private String[] course_level;
    private EditText et_course_room;
    private String levelString;
    /**
     * subjectId is set once, from the loaded course, and is the id addCourseInfo sends. selectedId
     * follows spinner2 and is only handed to the teacher list screen.
     */
    private String subjectId;
    private String[] subjectIds;
    private String selectedId;
    private String organId;


    /**
     * Only the text watchers in initEvent set these flags, and submit requires all three to be
     * true. Filling the fields from loaded data also fires the watchers, so values that pass the
     * checks set the flags without any typing.
     */
    private boolean courseFlag = false;
    private boolean teachFlag = false;
    private boolean courseNumberFlag = false;

    /**
     * Holds only the compressed files picked in this session. UploadThread sends exactly these
     * files, so loaded images are never uploaded again.
     */
    private List<File> imageFileList = new ArrayList<>();//待上传的图片列表
    private File currentImageFile = null; //当前的图片文件
    private static final int PHOTO_REQUEST_GALLERY = 2; //相册选择
    private EditCourseImageAdapter editCourseImageAdapter;
    /**
     * Counts the images shown, loaded and newly picked together. The add button refuses to open
     * the picker once this reaches 3.
     */
    private Integer course_image_count = 0;

    /**
     * Holds one entry per shown image, in adapter order: a server image name for a loaded image,
     * or a local compressed path for a new one. Submit keeps only the text after the last '/', so
     * both forms reduce to a file name.
     */
    private List<String> courseImageUploadSpring = new ArrayList<>();//记录上传返回的图片路径
    private String[] array;
    private String[] imageArray;
    /**
     * Holds preview sources in the same order as the adapter: full remote addresses for loaded
     * images and local paths for new ones.
     */
    private List<String>scanImages=new ArrayList<>();//图片预览集合
    private String courseImages;
    /**
     * Backing list given to editCourseImageAdapter. Submit requires it to be non-empty, so at
     * least one image must remain.
     */
    private List<String> list1=new ArrayList<>();
    /**
     * Counts successful upload responses in the current batch. UploadThread resets it to 0 before
     * enqueuing.
     */
    private int count=0;
    /**
     * Submit sets this to 1 when either discount field is filled, which turns off the plain upload
     * path at the end of the submit branch. btn_cancel_miao sets it back to 0.
     */
    private int miaoFlag=0;
    /**
     * First taken from the loaded time slot, then replaced whenever a teacher is picked under
     * request 1027. addCourseInfo sends it with the time slot.
     */
    private String teacherApplyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive(); // 初始化沉浸式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//不自动弹出软键盘
        setContentView(R.layout.activity_edit_course);
        // initView must run first, because initSubjects and initEvent use the views it binds.
        initView();
        // Only starts the request. initAdapter and initData run later, from its success callback,
        // so anything that needs subjects waits for the response.
        initSubjects();
        initEvent();

    }

    public void initView() {
        // Only element 8 of this resource array is used: it is parsed as an int and used as the
        // request code when AddOtherTimeActivity is opened.
        array=getResources().getStringArray(R.array.returnId);
        et_begin = (TextView) findViewById(R.id.et_begin);
        et_end = (TextView) findViewById(R.id.et_end);
        et_course_introduce = (EditText) findViewById(R.id.et_course_introduce);
        et_course_name = (EditText) findViewById(R.id.et_course_name);

        tv_editStatus = (TextView) findViewById(R.id.tv_editStatus);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_tec_name=  (TextView) findViewById(R.id.tv_tec_name);
        et_course_number = (EditText) findViewById(R.id.et_course_number);
        rv_course_images = (RecyclerView) findViewById(R.id.rv_course_images);

        et_course_hour = (EditText) findViewById(R.id.et_course_hour);
        iv_add_course_images = (ImageView) findViewById(R.id.iv_add_course_images);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        et_course_room = (EditText) findViewById(R.id.et_course_room);
        et_miao_begin_time= (TextView) findViewById(R.id.et_miao_begin_time);
        tv_cheap_price= (TextView) findViewById(R.id.tv_cheap_price);
        btn_cancel_miao= (Button) findViewById(R.id.btn_cancel_miao);
        ll_fanHui= (LinearLayout) findViewById(R.id.ll_fanHui);

        btn_delete= (Button) findViewById(R.id.btn_delete);
        add_other_time = (TextView) findViewById(R.id.add_other_time);

        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        spinner4 = (Spinner) findViewById(R.id.spinner4);

        // These arrays back spinner3 and spinner4, and their order matters. initData maps course
        // level 1 to position 0, and addCourseInfo maps course_level[0] back to level 1 and any
        // other entry to level 2.
        weeks = getApplication().getResources().getStringArray(R.array.weeks);
        course_level = getApplication().getResources().getStringArray(R.array.course_level);


        tv_tec_name.setOnClickListener(this);
        btn_cancel_miao.setOnClickListener(this);
        et_begin.setOnClickListener(this);
        et_miao_begin_time.setOnClickListener(this);
        iv_add_course_images.setOnClickListener(this);
        et_end.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        // Every clickable view is routed to the single onClick below, which tells them apart by
        // view id.
        add_other_time.setOnClickListener(this);

        //为Text view 添加文字下划线样式
        add_other_time.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    /**
     * Runs only from the subject list success callback, because adapter2 needs subjects to be
     * non-null. It ends by calling initData, so the course loads only after the spinners and the
     * image adapter exist.
     */
    public void initAdapter() {

        adapter2 = new ArrayAdapter<String>(this, R.layout.my_spinner, subjects);
        adapter3 = new ArrayAdapter<String>(this, R.layout.my_spinner, weeks);
        adapter4 = new ArrayAdapter<String>(this, R.layout.my_spinner, course_level);


        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner2.setAdapter(adapter2);
        spinner3.setAdapter(adapter3);
        spinner4.setAdapter(adapter4);


        rv_course_images.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        // The image adapter starts from list1, which is empty at this point. findCourseTime and
        // the gallery result add items to it later.
        editCourseImageAdapter = new EditCourseImageAdapter(R.layout.activity_add_activity_picture, list1,this);
        rv_course_images.setAdapter(editCourseImageAdapter);
        editCourseImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Delete removes the same index from the adapter and from the parallel lists,
                // keeping them aligned. Example: loaded A and B plus new C at index 2; deleting
                // index 2 drops C's path, C's File and C's preview, and the count goes from 3 to
                // 2.
                if (view.getId()==R.id.cb_delete) {
                    adapter.remove(position);
                    if(courseImageUploadSpring.size()>0){
                        courseImageUploadSpring.remove(position);
                    }
                    if(imageFileList.size()>0){
                        // Must run before scanImages.remove, because it reads the path at this
                        // position. It drops the File whose path equals that preview path, which
                        // only matches for new local images; loaded images have a remote address
                        // there and leave imageFileList unchanged.
                        imageFileList.remove(new File(scanImages.get(position)));
                    }
                    if (scanImages.size()>0){
                        scanImages.remove(position);
                    }
                    --course_image_count;
                }
                // Tapping a photo opens the full-screen viewer over scanImages at the tapped
                // index, using the tapped view as the start of the transition.
                if (view.getId()==R.id.main_gridView_item_photo){
                    ImageViewer.load(scanImages)
                            .selection(position)
                            .indicator(true)
                            .imageLoader(new GlideImageLoader())
                            .theme(R.style.ImageViewerTheme)
                            .orientation(1)
                            .start(EditCourseActivity.this,view);
                }
            }
        });


        // Runs last, so loaded data has spinners and an image adapter to fill.
        initData(); //给界面添加所有数据
    }

    //创建文件名
    public void createFileName() {
        //照片的命名，目标文件夹下，以当前时间数字命名，免得重名
        File storage = new File(Environment.getExternalStorageDirectory(), "pictures");//获得SD卡目录
        System.out.println(storage + "(((---------------------------------");

        if (!storage.exists()) {
            storage.mkdirs();
        }
        // The file is named from the current time in milliseconds plus ".jpg". It is only passed
        // as EXTRA_OUTPUT to the pick intent; the picked image itself comes back through
        // data.getData().
        currentImageFile = new File(storage, System.currentTimeMillis() + ".jpg");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1027 is the request code onClick uses to open TeacherNameListActivity. The result code
        // is not checked, and data is null when no result is returned, so the teacher stays
        // unchanged then.
        if (requestCode == 1027) {
            Log.i("sss", "--1027-AddCourseActivity-");
            if (data != null) {
                String teacherName = data.getExtras().getString("teacherName");
                teacherApplyId=data.getExtras().getString("teacherApplyId");
                tv_tec_name.setText(teacherName);
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            // The picked Uri is turned into a File and compressed asynchronously by Luban;
            // ignoreBy(100) leaves images under about 100 KB uncompressed. The lists are only
            // updated in onSuccess, after compression has finished.
            if (data != null) {
                Luban.with(this)
                        .load(FileUtil.UriToFile(data.getData()))
                        .ignoreBy(100)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                System.out.println("开始压缩");
                            }

                            @Override
                            public void onSuccess(File file) {
                                System.out.println("压缩成功");
                                // Appends to all four image structures and bumps the count
                                // together, keeping them aligned by index. The adapter shows the
                                // original content Uri, while the other lists hold the compressed
                                // file's path.
                                ++course_image_count;
                                editCourseImageAdapter.addData(data.getData().toString());
                                courseImageUploadSpring.add(file.getPath());
                                imageFileList.add(file);
                                scanImages.add((file.getPath()));
                            }
                            @Override
                            public void onError(Throwable e) {
                                System.out.println("压缩出错");

                            }
                        }).launch();

            }
        }
    }

    //获取已有的科目列表
    public void initSubjects() {
        // GET request for all subjects. Its success callback is the only place initAdapter is
        // called.
        RestClient.builder()
                .url(IpConfig.APP_ID+"/subjectApp/findAllSubjects")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<TSubject> r = new Result<>();
                        Type type = new TypeToken<Result<TSubject>>() {
                        }.getType();
                        Result<TSubject> data = new Gson().fromJson(response, type);
                        Log.i("请求数据：", data.toString());

                        // Status is compared as the string "200". Any other status leaves subjects
                        // null and skips initAdapter, so the spinners stay empty and the course is
                        // never loaded.
                        if (data.getStatus().equals("200")) {
                            // Both arrays are sized from the response list and filled at the same
                            // index, keeping each name paired with its id.
                            subjects = new String[data.getData().size()];
                            subjectIds = new String[data.getData().size()];
                            for (int i = 0; i < data.getData().size(); i++) {
                                subjects[i] = data.getData().get(i).getSubjectName();
                                subjectIds[i] = data.getData().get(i).getSubjectId();
                            }

                            initAdapter();

                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // Failure only shows a toast; as with a non-200 status, nothing further in
                        // the load chain runs.
                        ToastUtils.showShort(getApplicationContext(), "出错");

                    }
                })
                .build()
                .get();
    }

    public void initData() {
        // Expects the extras courseId, timeId, subjectString, courseTecName and organId. They are
        // read here, only after the subject list has arrived.
        Bundle bundle = this.getIntent().getExtras();

        courseId = bundle.getString("courseId");
        timeId = bundle.getString("timeId");
        subjectString = bundle.getString("subjectString");
        courseTecName = bundle.getString("courseTecName");
        organId = bundle.getString("organId");

        // Loads the subject with its nested course by courseId. Its success callback starts
        // findCourseTime, the last step of the load chain.
        RestClient.builder()
                .params("courseId", courseId)
                .url(IpConfig.APP_ID+"/subjectApp/findByCourseId")
                .success(response -> {
                    Type type = new TypeToken<Result<Subject>>() {
                    }.getType();
                    Result<Subject> data = new Gson().fromJson(response, type);
                    Log.i("请求数据为：", data.toString());
                    if (data.getStatus().equals("200")) {
                        subjectId = data.getDataEntity().getSubjectId();  //科目唯一id
                        adapter2.notifyDataSetChanged();
                        selectedId = data.getDataEntity().getSubjectId();  //上面数据已经加载好，默认选中科目之后，所以这里查询一次获取唯一id
                        // Selects the spinner2 entry whose name equals the loaded subject name.
                        // There is no break, so with duplicate names the last match wins; with no
                        // match the spinner keeps its current position.
                        for (int i = 0; i < subjects.length; i++) {
                            if (data.getDataEntity().getSubjectName().equals(subjects[i])) {
                                spinner2.setSelection(i);
                            }
                        }
                        et_course_name.setText(data.getDataEntity().getCourse().getCourseName());
                        // Puts the cursor after the loaded name instead of at the start.
                        et_course_name.setSelection(et_course_name.getText().toString().length());
                        adapter4.notifyDataSetChanged();
                        // Level 1 selects position 0, and any other value selects position 1,
                        // matching the reverse mapping in addCourseInfo.
                        if (data.getDataEntity().getCourse().getCourseLevel()==1){
                            spinner4.setSelection(0);
                        }else {
                            spinner4.setSelection(1);
                        }
                        et_course_introduce.setText(data.getDataEntity().getCourse().getCourseIntroduce());
                        // Called only after the course has loaded, so the time-slot fields and
                        // images are filled last.
                        findCourseTime(); //查询数据
                    }


                })
                .failure(() -> {
                    Log.i("error", "查询课程信息失败！");
                })
                .build()
                .get();


    }

    public void findCourseTime() {
        // Loads the time slot by timeId and fills the remaining fields, the week spinner and the
        // image lists.
        RestClient.builder()
                .params("courseTimeId", timeId)
                .url(IpConfig.APP_ID+"/courseTimeApp/findByCourseTimeId")
                .success(response -> {
                    Type type = new TypeToken<Result<CourseTime>>() {
                    }.getType();
                    Result<CourseTime> data = new Gson().fromJson(response, type);
                    Log.i("请求数据为：", data.toString());
                    if (data.getStatus().equals("200")) {
                        // Setting these texts fires initEvent's watchers, so loaded values set the
                        // flags. For example, a loaded course number of 30 sets courseNumberFlag
                        // to true.
                        tv_tec_name.setText(courseTecName);
                        et_course_number.setText(data.getDataEntity().getCourseNumber().toString());
                        et_begin.setText(data.getDataEntity().getTimeCourseBegin());
                        et_end.setText(data.getDataEntity().getTimeCourseEnd());
                        tv_total_price.setText(data.getDataEntity().getCoursePrice());
                        et_course_hour.setText(data.getDataEntity().getCourseHour());
                        teacherApplyId=data.getDataEntity().getTeacherApplyId();
                        // A null discount time or price leaves the field empty, and an empty field
                        // is what submit reads as "no discount set".
                        if (data.getDataEntity().getMiaoBeginTime()==null){
                            et_miao_begin_time.setText(null);
                        }else {
                            et_miao_begin_time.setText(data.getDataEntity().getMiaoBeginTime());
                        }
                        if (data.getDataEntity().getCheapPrice()==null){
                            tv_cheap_price.setText(null);
                        }else {
                            tv_cheap_price.setText(data.getDataEntity().getCheapPrice());
                        }
                        // A missing room becomes an empty field; addCourseInfo sends an empty room
                        // as "" as well.
                        if (data.getDataEntity().getCourseRoom()!=null){
                            et_course_room.setText(data.getDataEntity().getCourseRoom());
                        }else {
                            et_course_room.setText("");
                        }

                        String w=data.getDataEntity().getTimeWeek();
                        adapter3.notifyDataSetChanged();
                        // Matches the loaded week string against the weeks entries and selects it.
                        // As with subjects, the last match wins and no match leaves the current
                        // position.
                        for (int i=0;i<weeks.length;i++){
                            if (w.equals(weeks[i])){
                                spinner3.setSelection(i);
                            }
                        }
                        // The image id field is a semicolon-separated list of names; "a.jpg;b.jpg"
                        // gives two entries. Each name goes to the adapter and to
                        // courseImageUploadSpring as is, and to scanImages with the image host
                        // address in front.
                        imageArray=data.getDataEntity().getCourseImageId().split(";");
                        courseImages=data.getDataEntity().getCourseImageId();
                        for (int i=0;i<imageArray.length;i++) {
                            System.out.println("获取的图片为："+imageArray[i]);
                            editCourseImageAdapter.addData(imageArray[i]);
                            // Loaded images count toward the limit of 3, so a slot with three
                            // loaded images accepts no new picks until one is deleted.
                            ++course_image_count;
                            courseImageUploadSpring.add(imageArray[i]);
                            scanImages.add("http://cdn.course-media.example/"+imageArray[i]);
                        }
                    }


                })
                .failure(() -> {
                    Log.i("error", "查询时段信息失败！");
                })
                .build()
                .get();

    }


    //事件处理
    public void initEvent() {

        //设置课程简介时同步显示其状态
        et_course_introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 700 and warns at 700 or more. The watcher only
                // reports; it does not shorten the text.
                tv_editStatus.setText(editable.length() + "/700");
                if (editable.length() >= 700) {
                    ToastUtils.showShort(getApplicationContext(), "亲，您输入的字数已达到上限");
                }

            }
        });

        et_course_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // More than 8 characters clears courseFlag; 8 or fewer, including empty, sets it.
                // For example, "12345678" passes and a ninth character fails.
                if (editable.toString().length() > 8) {
                    courseFlag = false;
                    ToastUtils.showShort(getApplicationContext(), "课程名称不得超过8个字");
                }else {
                    courseFlag = true;

                }
            }
        });

        tv_tec_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // More than 15 characters clears teachFlag. The empty text left by spinner2
                // clearing the name counts as valid here, and submit catches it through its own
                // empty check.
                if (editable.toString().length() > 15) {
                    teachFlag = false;
                    ToastUtils.showShort(getApplicationContext(), "教师姓名不得超过15个字或字符");
                }else {
                    teachFlag = true;

                }
            }
        });

        et_course_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text leaves courseNumberFlag as it was. Otherwise the text is parsed:
                // "1000" passes and "1001" clears the flag.
                if (!editable.toString().equals(null) && !editable.toString().equals("")) {
                    if (Integer.parseInt(editable.toString()) > 1000) {
                        courseNumberFlag = false;
                        ToastUtils.showShort(getApplicationContext(), "招生人数上限为 1000 人");
                    }else {
                        courseNumberFlag = true;

                    }
                }


            }
        });


        //级联下拉框设置
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the name and id at the same index of the parallel arrays. The teacher name
                // is cleared so a new one must be picked; the picker is opened with selectedId,
                // the id of the new subject.
                subjectString = subjects[i];
                selectedId = subjectIds[i];
                tv_tec_name.setText(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // weekString is set only here, so it holds whatever spinner3 last selected;
                // addCourseInfo sends it as the time slot's week.
                weekString = weeks[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // levelString is set only here. addCourseInfo calls equals on it, so spinner4 must
                // have reported a selection before submit.
                levelString = course_level[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Builds three model objects from the current fields and sends two POSTs in sequence: first
     * the subject with its nested course, then the time slot. It is called only from UploadThread,
     * either after every new image has uploaded or directly when there are none.
     */
    public void addCourseInfo() {
        Subject subject = new Subject();
        Course course = new Course();
        CourseTime courseTime = new CourseTime();

        //科目基本信息设置
        subject.setSubjectId(subjectId);
        subject.setSubjectName(subjectString);
        subject.setStatus(1);
        // subjectStatus is the 1-based position of subjectString in subjects; the third entry
        // gives 3. If no entry matches, it is left unset.
        for (int i = 0; i < subjects.length; i++) {
            if (subjectString.equals(subjects[i])) {
                subject.setSubjectStatus(i + 1);
            }
        }

        //课程基本信息设置
        course.setCourseId(courseId);
        // The first course_level entry is sent as level 1 and every other entry as level 2.
        if (levelString.equals(course_level[0])) {
            course.setCourseLevel(1);
        } else {
            course.setCourseLevel(2);
        }
        course.setCourseIntroduce(et_course_introduce.getText().toString());
        course.setCourseName(et_course_name.getText().toString());
        course.setStatus(1);  //正常课程
        subject.setCourse(course);

        //时段信息设置
        courseTime.setTimeId(timeId);
        courseTime.setCourseId(courseId);
        // Submit has already checked that this field is non-empty before this method can run.
        courseTime.setCourseNumber(Integer.valueOf(et_course_number.getText().toString()));
        courseTime.setTimeWeek(weekString);
        courseTime.setTimeCourseBegin(et_begin.getText().toString());
        courseTime.setTimeCourseEnd(et_end.getText().toString());
        courseTime.setCourseHour(et_course_hour.getText().toString());
        courseTime.setCoursePrice(tv_total_price.getText().toString());
        // courseImages holds the string submit built from courseImageUploadSpring: file names
        // only, joined by ';'.
        courseTime.setCourseImageId(courseImages); //以分号分隔的图片名
        courseTime.setTeacherApplyId(teacherApplyId);
        // Both discount fields are sent even when empty, so a slot without a discount is saved
        // with empty strings.
        courseTime.setMiaoBeginTime(et_miao_begin_time.getText().toString());
        courseTime.setCheapPrice(tv_cheap_price.getText().toString());
        courseTime.setStatus(1);
        if (!et_course_room.getText().toString().isEmpty()) {
            courseTime.setCourseRoom(et_course_room.getText().toString());
        } else {
            courseTime.setCourseRoom("");
        }

        System.out.println(subject.toString()+"_____");

        Gson gson = new Gson();

        // Both JSON strings are built before the first request, so the later time-slot POST sends
        // the values captured at this moment.
        String jsonSubject = gson.toJson(subject);
        String jsonCourseTime = gson.toJson(courseTime);

        //发送修改科目信息请求
        RestClient.builder()
                .json(jsonSubject)
                .url(IpConfig.APP_ID+"/subjectApp/updateSubject")
                .success(response -> {
                    Result<Subject> r = new Result<>();
                    Type type = new TypeToken<Result<Subject>>() {
                    }.getType();
                    Result<Subject> data = new Gson().fromJson(response, type);
                    Log.i("请求数据：", data.toString());
                    // The time-slot update starts only after the subject update returns "200";
                    // otherwise only the error toast is shown.
                    if (data.getStatus().equals("200")) {
                        //继续修改时段
                        RestClient.builder()
                                .json(jsonCourseTime)
                                .url(IpConfig.APP_ID+"/subjectApp/updateTime")
                                .success(response1 -> {
                                    Result<CourseTime> r1 = new Result<CourseTime>();
                                    Type type1 = new TypeToken<Result<CourseTime>>() {
                                    }.getType();
                                    Result<CourseTime> data1 = new Gson().fromJson(response1, type1);
                                    Log.i("请求数据：", data1.toString());
                                    if (data1.getStatus().equals("200")) {
                                        ToastUtils.toastCenter(getApplicationContext(), null, "修改成功");
                                        // The screen closes only after both updates have
                                        // succeeded.
                                        finish();
                                    } else {
                                        ToastUtils.showShort(getApplicationContext(), "修改时出错！");
                                    }
                                })
                                .failure(()->{
                                    Log.i("error", "修改时出现异常");

                                })
                                .build()
                                .post();

                    } else {
                        ToastUtils.showShort(getApplicationContext(), "修改时出错！");
                    }
                })
                .failure(()->{
                    // A network failure of either request is only logged; the screen stays open
                    // with its data.
                    Log.i("error", "修改时出现异常");

                })
                .build()
                .post();


    }


    /**
     * Shows a one-item dialog. Item 0 prepares a target file and opens the system picker for
     * images, and the result is handled in onActivityResult under PHOTO_REQUEST_GALLERY.
     */
    private void changeHeadIcon() {
        final CharSequence[] items = {"相册"};
        AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // 下标0为相册
                        if (item == 0) {
                            //创建文件
                            createFileName();
                            // An empty Bundle passed as the start options of the pick intent.
                            Bundle bundle = new Bundle();
                            //相册
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                            intent.setType("image/*");
                            EditCourseActivity.this
                                    .startActivityForResult(intent, PHOTO_REQUEST_GALLERY, bundle);
                        }
                    }
                }).create();

        dlg.show();
    }


    @Override
    public void onClick(View view) {

        // Tells the clickable views apart by id; the time fields open pickers instead of taking
        // typed text.
        switch (view.getId()) {
            case R.id.ll_fanHui:
                finish();
                break;

            case R.id.et_begin:
                // Keeps the soft keyboard from opening for this field, since its text comes only
                // from the picker.
                et_begin.setShowSoftInputOnFocus(false);
                // The picker starts at 00:00 and allows hours up to 23:00. The picked hour and
                // minute are joined with a colon into et_begin.
                TimePicker picker = new TimePicker(this, 3);
                picker.setGravity(Gravity.BOTTOM);
                picker.setSelectedItem(0, 0);
                picker.setRangeStart(0, 0);//00:00
                picker.setRangeEnd(23, 0);//23:00
                picker.setTopLineVisible(false);
                picker.setLineVisible(false);
                picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        et_begin.setText(hour + ":" + minute);
                    }
                });
                picker.show();
                break;
            case R.id.et_end:
                et_end.setShowSoftInputOnFocus(false);
                // Same configuration as the start-time picker, writing to et_end instead.
                TimePicker picker1 = new TimePicker(this, 3);
                picker1.setGravity(Gravity.BOTTOM);
                picker1.setRangeStart(0, 0);//00:00
                picker1.setRangeEnd(23, 0);//23:00
                picker1.setSelectedItem(0, 0);
                picker1.setTopLineVisible(false);
                picker1.setLineVisible(false);
                picker1.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        et_end.setText(hour + ":" + minute);
                    }
                });
                picker1.show();
                break;

            case R.id.et_miao_begin_time:
                et_miao_begin_time.setShowSoftInputOnFocus(false);
                // Offers a date and time within the configured range and writes "year-month-day
                // hour:minute" into the discount start field.
                DateTimePicker picker2 = new DateTimePicker(this, 3);
                picker2.setActionButtonTop(false);
                picker2.setDateRangeStart(2021,1,1);//2021-01-01
                picker2.setDateRangeEnd(2030,12,31);//2030-12-31
                picker2.setSelectedItem(2021, 12, 8, 1, 1);
                picker2.setTimeRangeStart(1, 1);//01:01
                picker2.setTimeRangeEnd(23, 59);//23:59
                picker2.setCanLinkage(false);
                picker2.setTitleText("请选择");
                picker2.setWeightEnable(true);
                LineConfig config = new LineConfig();
                config.setColor(Color.BLUE);//线颜色
                config.setAlpha(120);//线透明度
                config.setVisible(true);
                picker2.setLineConfig(config);
                picker2.setOuterLabelEnable(true);
                picker2.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
                    @Override
                    public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                        et_miao_begin_time.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                    }
                });
                picker2.show();

                break;

            case R.id.tv_tec_name:
                // Opens the teacher list for the selected subject and organisation. Request code
                // 1027 is matched in onActivityResult, which fills the name and teacherApplyId.
                Bundle bundle2 = new Bundle();
                bundle2.putString("subjectId", selectedId);
                bundle2.putString("organId", organId);
                IntentUtils.getInstence().startActivityForResult(EditCourseActivity.this, TeacherNameListActivity.class, 1027, bundle2);
                break;

            case R.id.btn_delete:
                // Asks for confirmation first. Confirming posts courseId and timeId to the delete
                // endpoint and closes the screen on status "200"; other statuses and network
                // failures do nothing visible.
                AlertDialog.Builder builder =new AlertDialog.Builder(this);
                builder.setTitle("删除");
                builder.setMessage("谨慎操作，确定会删除此时间段课程！！！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RestClient.builder()
                                .params("courseId",courseId)
                                .params("timeId",timeId)
                                .url(IpConfig.APP_ID+"/courseApp/deleteById")
                                .success(response -> {

                                    Result<Course> r = new Result<Course>();
                                    Type type = new TypeToken<Result<Course>>() {
                                    }.getType();
                                    Result<Course> data = new Gson().fromJson(response, type);
                                    Log.i("请求数据：", data.toString());

                                    if (data.getStatus().equals("200")) {
                                        ToastUtils.showShort(getApplicationContext(), "删除成功！");
                                        finish();

                                    }

                                })
                                .failure(()->{

                                })
                                .build()
                                .post();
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

                break;

            case R.id.iv_add_course_images:
                // The count includes loaded images, so at 3 images no picker opens. The limit is
                // checked only here, before picking.
                if (course_image_count==3){
                    ToastUtils.showShort(getApplicationContext(), "最多可以上传3张图片");
                }else {
                    changeHeadIcon();
                }
                break;

            case R.id.btn_submit:
                // Submit needs every required text field non-empty, all three validity flags true
                // and at least one image in list1.
                if (!(et_begin.getText().toString().isEmpty()) && !et_end.getText().toString().isEmpty() && !et_course_introduce.getText().toString().isEmpty()
                        && !et_course_name.getText().toString().isEmpty() && !tv_tec_name.getText().toString().isEmpty() && !et_course_number.getText().toString().isEmpty()
                        && !et_course_hour.getText().toString().isEmpty() && courseFlag && teachFlag && courseNumberFlag && list1.size()>0
                ) {
                    // Joins the entries with ';' and no trailing separator, keeping only the text
                    // after the last '/'. For example, "a.jpg" and ".../pictures/x.jpg" give
                    // "a.jpg;x.jpg"; x.jpg is also the multipart file name UploadThread sends for
                    // that file.
                    courseImages="";
                    for (int i = 0; i < courseImageUploadSpring.size(); i++) {
                        if (i==(courseImageUploadSpring.size()-1)||courseImageUploadSpring.size()==1){
                            courseImages = courseImages + courseImageUploadSpring.get(i).substring((courseImageUploadSpring.get(i).lastIndexOf("/") + 1));
                        }else {
                            courseImages = courseImages + courseImageUploadSpring.get(i).substring((courseImageUploadSpring.get(i).lastIndexOf("/") + 1))+";";
                        }
                    }
                    //检测是否设置了秒杀操作
                    if (!et_miao_begin_time.getText().toString().isEmpty()) {
                        System.out.println("-------------11");
                        miaoFlag=1;
                        if (tv_cheap_price.getText().toString().isEmpty()){
                            ToastUtils.showShort(getApplicationContext(), "请设置优惠价格");
                        }
                    }
                    if (!tv_cheap_price.getText().toString().isEmpty()) {
                        System.out.println("-------------22");
                        miaoFlag=1;
                        if (et_miao_begin_time.getText().toString().isEmpty()){
                            ToastUtils.showShort(getApplicationContext(), "请设置秒杀时间");
                        }
                    }
                    // With both discount fields set, the prices are compared as BigDecimal, and
                    // the upload starts only if the discount is strictly lower. For example, 80
                    // against 100 uploads, while 100 against 100 shows the warning.
                    if (!et_miao_begin_time.getText().toString().isEmpty() && !tv_cheap_price.getText().toString().isEmpty()){

                        BigDecimal cheap_price = new BigDecimal(tv_cheap_price.getText().toString());
                        BigDecimal total_price = new BigDecimal(tv_total_price.getText().toString());

                        if (cheap_price.compareTo(total_price) == -1) {
                            UploadThread thread=new UploadThread();
                            thread.start();

                        } else {
                            ToastUtils.showShort(getApplicationContext(), "优惠价格不得超过总费用！");
                        }
                    }
                    // With no discount marked, the upload starts directly.
                    if (miaoFlag==0){
                        System.out.println("-------------33");
                        UploadThread thread=new UploadThread();
                        thread.start();
                    }


                } else {
                    // Reports the first failing flag, in order name, teacher, number; if all flags
                    // pass, a required field or the image list must be empty.
                    if (!courseFlag) {
                        ToastUtils.showShort(getApplicationContext(), "课程名称不得超过8个字");
                    }else if (!teachFlag){
                        ToastUtils.showShort(getApplicationContext(), "教师姓名不得超过15个字或字符");
                    }else if (!courseNumberFlag){
                        ToastUtils.showShort(getApplicationContext(), "招生人数上限为 1000 人");
                    }else {
                        ToastUtils.showShort(getApplicationContext(), "请填写完整信息！");
                    }
                }
                break;

            case R.id.add_other_time:
                // Passes the current ids, times, week and teacher name to AddOtherTimeActivity.
                Bundle bundle = new Bundle();
                bundle.putString("courseId",courseId);
                bundle.putString("timeId",timeId);
                bundle.putString("beginTime",et_begin.getText().toString());
                bundle.putString("endTime",et_end.getText().toString());
                bundle.putString("week",weekString);
                bundle.putString("courseTecName",tv_tec_name.getText().toString());
                IntentUtils.getInstence().startActivityForResult(this, AddOtherTimeActivity.class,Integer.parseInt(array[8]),bundle);
                break;

            case R.id.btn_cancel_miao:
                // Clears both discount fields and the flag, so the next submit takes the plain
                // upload path.
                miaoFlag=0;
                et_miao_begin_time.setText("");
                tv_cheap_price.setText("");
                ToastUtils.showShort(getApplicationContext(),"已取消!");
                break;

            default:
                break;

        }

    }

    /**
     * The thread's only work is to post its body to the UI thread, so loading, enqueuing and
     * saving all happen there. The enqueued calls run asynchronously, so they do not block it.
     */
    class UploadThread extends Thread {
        @Override
        public void run() {
            super.run();
            EditCourseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LatteLoader latteLoader=new LatteLoader();
                    System.out.println("--------------上传图片中---------------");
                    // Resets the success tally so the check against imageFileList.size() counts
                    // only this batch.
                    count=0;
                    // The loading overlay is shown only when there are new images. With none, the
                    // else branch saves directly.
                    if (imageFileList.size()>0){
                        LatteLoader.showLoading(EditCourseActivity.this,LoaderStyle.PacmanIndicator);//启动加载窗口
                        for (int i=0;i<imageFileList.size();i++){
                            // Each file is sent as a multipart part named "file" under its own
                            // file name. ProgressRequestBody reports the bytes written to the
                            // listener, which only prints them.
                            RequestBody body = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), imageFileList.get(i));

                            //重写RequestBody中的writeTo方法实现上传进度的监听回调
                            MultipartBody.Part file = MultipartBody.Part.createFormData(
                                    "file", imageFileList.get(i).getName(),
                                    new ProgressRequestBody(body, new ProgressRequestListener() {
                                        @Override
                                        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                                            // The percentage uses integer division; 51200 of
                                            // 204800 bytes prints 25.
                                            System.out.println("文件的总长度->" + contentLength + "  已经写入的长度->" + bytesWritten + "  是否传完->" + done + "  百分比"+(100*bytesWritten/contentLength)  );

                                            System.out.println();

                                        }
                                    }));


                            // One call per file, all enqueued in the same loop, so responses can
                            // arrive in any order; only the number of successes matters.
                            Call<ResponseBody> call = RestCreator.getRestService().uploadImages(IpConfig.APP_ID+"/ImageUploadApp/uploadData/", file);


                            call.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    System.out.println(response.toString());
                                    // A non-success status closes the overlay and returns without
                                    // counting, so this batch never reaches the save.
                                    if (!response.isSuccessful()) {
                                        ToastUtils.showShort(getApplicationContext(), "请求失败！");
                                        LatteLoader.stopLoading();
                                        return;
                                    }
                                    count++;
                                    // The data is saved only once every upload has answered with
                                    // success. After an error status or a network failure the
                                    // count never reaches the list size, so nothing is saved; only
                                    // the loader closes.
                                    if (count==imageFileList.size()){
                                        LatteLoader.stopLoading();  //停止加载数据
                                        System.out.println(count+"张图片上传完成");
                                        // Retrofit delivers Android callbacks on the main thread,
                                        // so addCourseInfo reads the views from the UI thread.
                                        addCourseInfo();//真正修改数据
                                    }

                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    // A network failure closes the overlay without counting, so
                                    // the save step is never reached for this batch.
                                    ToastUtils.showShort(getApplicationContext(), "请求失败！");
                                    System.out.println("请求失败！");
                                    LatteLoader.stopLoading();
                                    System.out.println(t.getMessage());
                                }


                            });
                        }

                    }else {
                        System.out.println(count+"没上传新的图片");
                        // Nothing new to upload: the course is saved at once, with image names
                        // taken only from the loaded entries that remain.
                        addCourseInfo();//直接修改数据（没图片）
                    }

                }
            });
        }


    }
}
