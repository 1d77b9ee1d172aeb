/*
 * Lets a teacher view, edit or delete one existing course. initData fetches the teacher's
 * subjects, and its success callback calls initAdapter, which fills the spinners and then calls
 * findCourse to load the course into every field. So the subjects array and the adapters always
 * exist before a course is applied. The listeners set up in initEvent keep subjectString,
 * index_subject, weekString and the two validation flags in step with the form. onClick either
 * confirms and posts a delete, or checks the form and hands it to uploadSpring, which posts the
 * edited course as JSON; both close the screen on a "200" status.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.addapp.pickers.picker.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.AddCourseImageAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.TeacherCourse;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 编辑老师添加的课程的界面
 */
public class TEditCourseActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 从相册中选择
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;

    private LinearLayout ll_fanHui;
    private Button btn_delete;//删除
    private Button btn_submit;//提交修改
    private TextView et_begin;//开始时间
    private TextView et_end;//结束时间
    private TextView tv_editStatus;//字数统计
    private EditText et_course_illustrate;//描述
    private EditText et_tec_name;//老师姓名
    private EditText et_course_number;//招生人数
    private EditText et_course_hour;//总课时
    private EditText et_course_address;//上课地址
    private EditText et_course_room;//教室
    private TextView tv_total_price;//课程总价

    private RadioGroup radioGroup;//上课地点单选框组
    private RadioButton radioButton;//当前选中的上课地点单选按钮
    private RadioButton radio0;//居家单选框
    private RadioButton radio1;//机构单选框

    /**
     * Becomes true only when the name field's watcher has seen text of 15 characters or fewer;
     * while it is false, submit is refused with the name-length message.
     */
    private boolean teachFlag = false;//教师姓名的标识
    /**
     * Set by the enrolment watcher: true for a number up to 200, false above it. Empty text leaves
     * it unchanged, so submit also checks the field for emptiness on its own.
     */
    private boolean courseNumberFlag = false;//招生人数的标识


    private Spinner spinner2;//课程属性
    private ArrayAdapter<String> adapter2;

    private Spinner spinner3;//上课星期
    private ArrayAdapter<String> adapter3;

    private ArrayAdapter<String> adapter4;


    /**
     * Built from every subject entry's teacher_subject split on ';'. adapter2 shows it in this
     * order, and subjectIdList holds ids at the same positions.
     */
    private String[] subjects;
    private String[] weeks;
    private String[] course_level;
    /**
     * subjectString and weekString are set only by the spinner selection listeners and are sent
     * as-is by uploadSpring.
     */
    private String subjectString;
    private String weekString;
    private String gradeString;
    private String levelString;
    private String hourString;
    private String priceString;



    private String courseName;
    private String teacherApplyId;//老师申请id

    /**
     * Home address taken from the last subject entry. It fills the address field for the home
     * option and decides which radio button findCourse checks.
     */
    private  String nowAddress;
    /**
     * Address stored on the course when loaded; it is put back into the field whenever the
     * non-home option is chosen.
     */
    private  String editAddress;

    /**
     * Read from the intent extras and used by the load, delete and update requests.
     */
    String courseId;//课程id

    /**
     * Copied from the loaded course and sent back unchanged by uploadSpring.
     */
    private String enrolledMember;//已报名人数

    private AddCourseImageAdapter addCourseImageAdapter;//适配器




    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_t_edit_course);

        // initView must run first, because initData's request chain and initEvent's listeners both
        // use the views it looks up.
        initView();
        initData();
        initEvent();

    }

    public void initView() {
        et_begin =  findViewById(R.id.et_begin);
        et_end = findViewById(R.id.et_end);
        et_course_illustrate = findViewById(R.id.et_course_illustrate);
        tv_editStatus = findViewById(R.id.tv_editStatus);
        btn_delete = findViewById(R.id.btn_delete);
        btn_submit = findViewById(R.id.btn_submit);
        et_tec_name = findViewById(R.id.et_tec_name);
        et_course_number = findViewById(R.id.et_course_number);

        radioGroup = findViewById(R.id.radioGroup1);
        radio0 = findViewById(R.id.radio0);
        radio1 = findViewById(R.id.radio1);
        tv_total_price = findViewById(R.id.tv_total_price);
        et_course_hour = findViewById(R.id.et_course_hour);
        et_course_address = findViewById(R.id.et_course_address);
        et_course_room = findViewById(R.id.et_course_room);
        // The teacher name is display-only; its text comes from the loaded course.
        et_tec_name.setEnabled(false);
        ll_fanHui = findViewById(R.id.ll_fanHui);

        spinner2 = findViewById(R.id.spinner2);//课程属性
        spinner3 = findViewById(R.id.spinner3);//上课星期

        //上课星期 的Spinner控件
        weeks = getApplication().getResources().getStringArray(R.array.weeks);

        // The two time fields open pickers on click instead of being typed into.
        et_begin.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        et_end.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
    }

    public void initData() {


        // Expects the launching intent to carry courseId, courseName and teacherApplyId as string
        // extras.
        Bundle bundle = getIntent().getExtras();
        courseId = bundle.getString("courseId");//课程id
        courseName = bundle.getString("courseName");//课程名字
        teacherApplyId = bundle.getString("teacherApplyId");//老师申请id

        // Requests the subjects of the user whose id is stored in ShareUtils under "userId".
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/teacherInfoApp/findTeacherAllSubject")
                .success(response -> {

                    Result<Map> result = new Result<>();
                    Type getType = new TypeToken<Result<Map>>() {
                    }.getType();
                    result = new Gson().fromJson(response, getType);
                    // On a non-200 status subjects stays null and initAdapter is never reached, so
                    // the course is not loaded and the spinners stay empty.
                    subjects = null;
                    if (result.getStatus().equals("200")) {

                        List<String> allSubjects = new ArrayList<>();
                        for (int i = 0; i < result.getData().size(); i++) {
                            // Subjects from every entry are collected, and subjectIdList keeps
                            // one id per subject so both share the same positions. Each pass
                            // overwrites nowAddress, so only the last entry's home address survives.
                            String entryId = result.getData().get(i).get("subject_id").toString();
                            // Example: entries {subject_id 7, teacher_subject "A;B"} and
                            // {subject_id 9, teacher_subject "C"} give subjects [A, B, C] and
                            // subjectIdList [7, 7, 9].
                            for (String s : result.getData().get(i).get("teacher_subject").toString().split(";")) {
                                allSubjects.add(s);
                                subjectIdList.add(entryId);
                            }
                            nowAddress =result.getData().get(i).get("teacher_now_address").toString();

                        }
                        // ArrayAdapter takes an array, so the collected list is copied into one.
                        subjects = allSubjects.toArray(new String[0]);
                        // Continues the chain: adapters first, then the course load, which needs
                        // them to select spinner items.
                        initAdapter();

                    } else {
                        ToastUtils.showShort(getApplicationContext(),"请求失败！");
                    }
                })
                .failure(() -> {
                    ToastUtils.showShort(getApplicationContext(),"获取课程信息发生异常！");
                })
                .build()
                .get();

    }

    /**
     * Needs subjects and weeks to be filled; both spinners use the custom my_spinner layout for
     * the closed view and the platform dropdown layout for the open list.
     */
    public void initAdapter() {

        //课程属性的spinner适配器
        adapter2 = new ArrayAdapter<String>(this, R.layout.my_spinner, subjects);


        //上课星期的spinner适配器
        adapter3 = new ArrayAdapter<String>(this, R.layout.my_spinner, weeks);



        //调用setDropDownViewResource()方法来设置下拉列表中的样式。
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        //调用setAdapter()方法为Spinner控件设置适配器
        spinner2.setAdapter(adapter2);
        spinner3.setAdapter(adapter3);



        // The course is loaded only after both adapters are attached, so setSelection has items to
        // point at.
        findCourse();
    }

    /**
     * Loads one course by courseId and copies its values into the form, choosing spinner positions
     * and the address option from the loaded text.
     */
    public void findCourse() {

        RestClient.builder()
                .params("courseId", courseId)
                .url(IpConfig.APP_ID+"/teacherInfoApp/findByCourseId")
                .success(response -> {
                    Result<TeacherCourse> result = new Result<>();
                    Type getType = new TypeToken<Result<TeacherCourse>>() {
                    }.getType();
                    result = new Gson().fromJson(response, getType);
                    Log.i("请求数据为：", result.toString());
                    if(result.getStatus().equals("200")){

                        // Kept so the update can send the enrolled count back without showing it.
                        enrolledMember = result.getDataEntity().getbCourseEnrolledMember();

                        adapter2.notifyDataSetChanged();
                        // Selects the position whose text equals the stored subject. The loop does
                        // not stop early, so with duplicate names the last match wins; with no
                        // match the spinner keeps its current item. The selection listener then
                        // records subjectString and index_subject.
                        for (int j = 0; j < subjects.length; j++) {
                            if(result.getDataEntity().getbCourseSubject().equals(subjects[j])){
                                spinner2.setSelection(j);

                            }
                        }

                        et_tec_name.setText(result.getDataEntity().getTeacherInfo().getTeacherName());
                        et_course_number.setText(result.getDataEntity().getbCourseMember());
                        // Puts the cursor after the loaded number, for example position 2 for
                        // "30".
                        et_course_number.setSelection(result.getDataEntity().getbCourseMember().length());

                        adapter3.notifyDataSetChanged();
                        // Same matching as for subjects, using the week text against the weeks
                        // array.
                        for (int j = 0; j < weeks.length; j++) {
                            if(result.getDataEntity().getbCourseWeek().equals(weeks[j])){
                                spinner3.setSelection(j);

                            }
                        }


                        et_begin.setText(result.getDataEntity().getbCourseBeginTime());
                        et_end.setText(result.getDataEntity().getbCourseEndTime());
                        et_course_hour.setText(result.getDataEntity().getbCourseHour());
                        // The total price is only shown here and is submitted exactly as loaded.
                        tv_total_price.setText(result.getDataEntity().getbCoursePrice());
                        editAddress = result.getDataEntity().getbCourseAddress();
                        // A course address equal to the home address checks the home option and
                        // locks the field; any other address checks the institution option and
                        // leaves it editable. Example: home "X" and course "X" gives radio0
                        // checked and the field disabled.
                        if(nowAddress.equals(result.getDataEntity().getbCourseAddress())){
                            radio0.setChecked(true);
                            et_course_address.setText(nowAddress);
                            et_course_address.setEnabled(false);
                        }else {
                            radio1.setChecked(true);
                            et_course_address.setText(result.getDataEntity().getbCourseAddress());
                            et_course_address.setEnabled(true);
                        }
                        et_course_illustrate.setText(result.getDataEntity().getbCourseIllustrate());
                    }
                })
                .failure(() -> {
                    Log.i("error","查询课程信息失败！");
                })
                .build()
                .get();
    }

    /**
     * Attaches the listeners that keep the address field, the character counter, the validation
     * flags and the selected spinner values current.
     */
    public void initEvent() {




        //监听上课地点单选框的点击事件
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
              // Finds the checked button by id and compares its label with "居家". The home label
              // shows nowAddress and locks the field; any other label restores editAddress and
              // unlocks it. Switching options therefore discards any address typed in between.
              radioButton = findViewById(radioGroup.getCheckedRadioButtonId());
                if(radioButton.getText().toString().equals("居家")){
                    et_course_address.setText(nowAddress);

                    et_course_address.setEnabled(false);
                }else{
                    et_course_address.setText(editAddress);
                    et_course_address.setEnabled(true);
                }


            }
        });

        //监听输入框输入的文本
        et_course_illustrate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Shows the count, for example "120/300"; at 300 or more this code only warns and
                // does not cut the text.
                tv_editStatus.setText(String.valueOf(editable.length())+"/300");
                if(editable.length() >= 300){
                    ToastUtils.showShort(getApplicationContext(),"亲，您输入的字数已达到上限");
                }

            }
        });

        //监听输入框输入的文本，限制教师姓名的字数
        et_tec_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Example: a 16-character name sets teachFlag to false and shows the toast; 15
                // characters sets it to true.
                if(editable.toString().length()>15){
                    teachFlag = false;
                    ToastUtils.showShort(getApplicationContext(),"教师姓名不得超过15个字或字符");
                }
                else {
                    teachFlag = true;
                }

            }
        });

        //监听输入框输入的文本，限制招生人数
        et_course_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Only non-empty text is checked: "201" sets the flag to false with a toast, and
                // "200" sets it to true.
                if(!editable.toString().equals(null) && !editable.toString().equals("")){
                    if(Integer.parseInt(editable.toString())>200){
                        courseNumberFlag = false;
                        ToastUtils.showShort(getApplicationContext(),"招生人数上限为 200 人");
                    }
                    else {
                        courseNumberFlag = true;
                    }
                }

            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Position kept so uploadSpring can take the matching id from subjectIdList.
                index_subject = pos;
                System.out.println(index_subject+"-----pos");
                subjectString = subjects[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // weekString stays null until a week has been selected.
                weekString = weeks[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

//监听事件点击
    @Override
    public void onClick(View view) {

    // Dispatches on the clicked view's id: delete, submit, the two time pickers and the back area.
    switch (view.getId()){
        case R.id.btn_delete:
        // Deletion goes through a confirmation dialog; only the positive button sends the request.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除");
        builder.setMessage("确定将会删除此课程的所有信息？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Posts courseId to the delete endpoint. Only a "200" status shows a toast and
                // closes the screen; other statuses and failures leave it open with no message.
                RestClient.builder()
                        .params("courseId", courseId)
                        .url(IpConfig.APP_ID+"/teacherInfoApp/deleteById")
                        .success(response -> {
                            Result<TeacherCourse> result = new Result<>();
                            Type getType = new TypeToken<Result<TeacherCourse>>() {
                            }.getType();
                            result = new Gson().fromJson(response, getType);
                            Log.i("请求数据：", result.toString());
                            if(result.getStatus().equals("200")){
                                ToastUtils.showShort(getApplicationContext(),"删除成功！");
                                finish();
                            }

                        })
                        .failure(() -> {
                        })
                        .build()
                        .post();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ToastUtils.showShort(getApplicationContext(),"已取消");

            }
        });
        builder.create();
        // show builds the dialog from the builder and displays it.
        builder.show();


        break;
        case R.id.btn_submit:
                // Submit needs every text field non-empty and both validation flags true.
                if(et_begin.getText().toString().isEmpty() ||
                        et_end.getText().toString().isEmpty() ||
                        et_course_illustrate.getText().toString().isEmpty() ||

                        et_tec_name.getText().toString().isEmpty() ||
                        et_course_number.getText().toString().isEmpty() ||
                        et_course_address.getText().toString().isEmpty() ||
                        et_course_hour.getText().toString().isEmpty() ||
                        tv_total_price.getText().toString().isEmpty()
                        || teachFlag == false || courseNumberFlag == false

                ){

                    // Only one toast is shown, in this priority: name length, then enrolment
                    // limit, then missing fields. So an empty field combined with a false
                    // teachFlag reports the name message.
                    if(teachFlag == false){
                        ToastUtils.showShort(getApplicationContext(),"教师姓名不得超过15个字或字符");
                    }
                    else {
                        if(courseNumberFlag == false){
                            ToastUtils.showShort(getApplicationContext(),"招生人数上限为200人");
                        }else{
                            ToastUtils.showShort(getApplicationContext(),"请填写完整信息！");
                        }
                    }


                }else{

                    uploadSpring();
                }

                break;

            case R.id.et_begin:
                // Keeps the keyboard from appearing when the field takes focus.
                et_begin.setShowSoftInputOnFocus(false);

                // The picker starts at 0:00 and is limited to hours 0 to 23; the picked values are
                // joined as hour + ":" + minute into the field.
                final TimePicker picker = new TimePicker(this, 3);
                picker.setGravity(Gravity.BOTTOM);
                picker.setSelectedItem(0, 0);
                picker.setRangeStart(0, 0);
                picker.setRangeEnd(23, 0);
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
                // Same setup as the start picker. Start and end times are not compared anywhere in
                // this class.
                TimePicker picker2 = new TimePicker(this, 3);
                picker2.setGravity(Gravity.BOTTOM);
                picker2.setRangeStart(0, 0);
                picker2.setRangeEnd(23, 0);
                picker2.setSelectedItem(0, 0);
                picker2.setTopLineVisible(false);
                picker2.setLineVisible(false);
                picker2.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        et_end.setText(hour + ":" + minute);
                    }
                });
                picker2.show();
                break;
            // The back area closes the screen without saving.
            case R.id.ll_fanHui:
                finish();
                break;
            default:
                break;
        }
    }


    private int index_grade = 0;
    private int index_subject = 0;

    /**
     * Builds the update from the current form, the spinner selections and values saved during
     * loading (courseId, enrolledMember, teacherApplyId), then posts it.
     */
    public void uploadSpring(){

        TeacherCourse teacherCourse = new TeacherCourse();

        teacherCourse.setbCourseId(courseId);
        teacherCourse.setbCourseMember(et_course_number.getText().toString());
        teacherCourse.setbCourseWeek(weekString);
        teacherCourse.setbCourseSubject(subjectString);
        // index_subject is a position in the subjects array, and subjectIdList holds one id per
        // subject at the same position.
        teacherCourse.setbCourseIds(subjectIdList.get(index_subject));
        teacherCourse.setbCourseBeginTime(et_begin.getText().toString());
        teacherCourse.setbCourseEndTime(et_end.getText().toString());
        teacherCourse.setbCourseHour(et_course_hour.getText().toString());
        teacherCourse.setbCoursePrice(tv_total_price.getText().toString());
        teacherCourse.setbCourseAddress(et_course_address.getText().toString());
        teacherCourse.setbCourseIllustrate(et_course_illustrate.getText().toString());
        // The status is always sent as "1", whatever the loaded course had.
        teacherCourse.setbCourseStatus("1");
        teacherCourse.setbCourseEnrolledMember(enrolledMember);
        teacherCourse.setTeacherApplyId(teacherApplyId);
        Gson gson = new Gson();
        String jsonTeacherCourse = gson.toJson(teacherCourse);

        // Sends the course as a JSON body to addCourse. A "200" status shows a centred toast and
        // closes the screen; any other result is only logged.
        RestClient.builder()
                .url(IpConfig.APP_ID+"/teacherInfoApp/addCourse")
                .json(jsonTeacherCourse)
                .success(response -> {
                    Result<TeacherCourse> result = new Result<>();
                    Type getType = new TypeToken<Result<TeacherCourse>>() {
                    }.getType();
                    result = new Gson().fromJson(response, getType);
                    Log.i("请求数据：", result.toString());
                    if(result.getStatus().equals("200")){
                        ToastUtils.toastCenter(getApplicationContext(),null,"修改成功");
                        finish();
                        Log.i("error","-----------修改课程成功！");
                    }
                    else {
                        Log.i("error","-----------修改课程失败！");
                    }
                })
                .failure(() -> {
                    Log.i("error","修改课程失败！----异常");

                })
                .build()
                .post();

    }




    private File currentImageFile = null;
    private List<File> imageFileList = new ArrayList<>();
    private List<String> courseImageUploadSpring = new ArrayList<>();
    private Integer course_image_count = 0;
    private int count = 0;
    /**
     * Subject ids in the same order as subjects, filled by initData and read by uploadSpring
     * through index_subject.
     */
    private List<String> subjectIdList = new ArrayList<>();




}
