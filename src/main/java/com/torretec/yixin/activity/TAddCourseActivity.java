/*
 * Teacher-side screen for creating a course. It loads the signed-in teacher's subjects and address
 * from the server, fills the subject and weekday spinners, checks the form as the user types, and
 * posts the finished course as JSON. onCreate runs initView, then initData, then initEvent. Only
 * initData's 200 success path calls initAdapter, so the subject spinner stays empty until such a
 * reply arrives. Text watchers and spinner listeners write into shared fields (teachFlag,
 * courseNumberFlag, index_subject, subjectString, weekString) that onClick and uploadSpring later
 * read, and a successful post closes the screen.
 */
package com.torretec.yixin.activity;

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
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 教师版添加课程
 */

public class TAddCourseActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_fanHui;
    private TextView et_begin, et_end, tv_editStatus, et_tec_name, tv_total_price;
    private RadioGroup radioGroup;
    private EditText et_course_illustrate, et_course_number, et_course_hour, et_course_address, et_course_room;
    private RadioButton radioButton;
    private Button btn_submit;
    private Spinner spinner1, spinner2, spinner3;
    private String priceString, hourString, subjectString, weekString, gradeString, levelString, gradeId, subjectId,
            courseId;
    /**
     * Set only by the teacher-name watcher: true when the name has at most 15 characters. It
     * starts false, so submitting before any name text has arrived shows the name-length toast.
     */
    private boolean teachFlag = false;
    /**
     * Set only by the class-size watcher: true for values up to 200. It starts false, and emptying
     * the field leaves it unchanged, so the last non-empty number typed decides it.
     */
    private boolean courseNumberFlag = false;
    private int index_grade = 0;
    /**
     * Position chosen in spinner2. uploadSpring uses it as the index into subjectIdList, while the
     * spinner listener uses it for the subject text.
     */
    private int index_subject = 0;
    /**
     * The teacher's current address from the server reply. It is restored into the address field
     * whenever the home option is checked.
     */
    private String nowAddress;
    /**
     * Copied from the server reply into the course that uploadSpring sends.
     */
    private String teacherApplyId;
    private String[] subjects;
    private String[] weeks;
    private String[] course_level;
    private static final int PHOTO_REQUEST_GALLERY = 2;

    private AddCourseImageAdapter addCourseImageAdapter;
    private File currentImageFile = null;
    private List<File> imageFileList = new ArrayList<>();
    /**
     * Filled in initData with one subject_id per returned record, in reply order.
     */
    private List<String> subjectIdList = new ArrayList<>();
    private List<String> courseImageUploadSpring = new ArrayList<>();

    private Integer course_image_count = 0;

    private int count = 0;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        //键盘属性设置
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_t_add_course);
        // initView must run first, because initData's callback and initEvent both use the views it
        // looks up.
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        //开始和结束的钟点
        et_begin = findViewById(R.id.et_begin);
        et_end = findViewById(R.id.et_end);
        //讲授内容描述
        et_course_illustrate = findViewById(R.id.et_course_illustrate);
        //描述字数
        tv_editStatus = findViewById(R.id.tv_editStatus);
        //提交的按钮
        btn_submit = findViewById(R.id.btn_submit);
        //教师的姓名
        et_tec_name = findViewById(R.id.et_tec_name);
        //班级人数
        et_course_number = findViewById(R.id.et_course_number);
        radioGroup = findViewById(R.id.radioGroup1);
        tv_total_price = findViewById(R.id.tv_total_price);
        et_tec_name.setClickable(false);
        et_course_hour = findViewById(R.id.et_course_hour);
        et_course_address = findViewById(R.id.et_course_address);
        et_course_room = findViewById(R.id.et_course_room);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        spinner2 = findViewById(R.id.spinner2);
        spinner3 = findViewById(R.id.spinner3);
        //-------------------关于列表-------------------------
        weeks = getApplication().getResources().getStringArray(R.array.weeks);
        //-------------------关于列表-------------------------
        et_begin.setOnClickListener(this);
        et_end.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
    }

    public void initData() {
        // Requests the teacher's subjects with the stored userId. The success callback parses the
        // reply as a Result whose data is a list of maps, one per record.
        RestClient.builder().params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", "")).url(IpConfig.APP_ID + "/teacherInfoApp/findTeacherAllSubject").success(response -> {
            Result<Map> subjectList = new Result<Map>();
            Type type = new TypeToken<Result<Map>>() {
            }.getType();
            subjectList = new Gson().fromJson(response, type);
            // Reset before the status check, so on a non-200 reply subjects stays null and
            // initAdapter is not reached.
            subjects = null;
            if (subjectList.getStatus().equals("200")) {
                subjects = new String[0];
                for (int i = 0; i < subjectList.getData().size(); i++) {
                    // Each record's teacher_subject is split on semicolons, so "Math;English"
                    // gives two spinner entries. subjects is replaced on every pass, so with two
                    // records only the second record's list remains, while subjectIdList ends with
                    // two ids.
                    subjects = subjectList.getData().get(i).get("teacher_subject").toString().split(";");
                    subjectIdList.add(subjectList.getData().get(i).get("subject_id").toString());
                    nowAddress = subjectList.getData().get(i).get("teacher_now_address").toString();
                    teacherApplyId = subjectList.getData().get(i).get("teacher_apply_id").toString();
                    et_tec_name.setText(subjectList.getData().get(i).get("teacher_name").toString());//教师姓名
                    et_course_address.setText(nowAddress);//授课地点
                    // The address is filled from the server and locked, matching the home-option
                    // branch in initEvent.
                    et_course_address.setEnabled(false);
                }
                // The spinners are built only after subjects has been filled; weeks was already
                // loaded in initView.
                initAdapter();
            } else {
                ToastUtils.showShort(getApplicationContext(), "请求失败！");
            }
        }).failure(() -> {
            ToastUtils.showShort(getApplicationContext(), "获取课程信息发生异常！");
        }).build().get();
    }

    public void initAdapter() {
        // subjects must be non-null here, which holds because this is called only from the 200
        // branch of initData.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.my_spinner, subjects); // 对应的Adapter
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, R.layout.my_spinner, weeks); // 对应的Adapter
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter2);
        spinner3.setAdapter(adapter3);
    }

    public void initEvent() {
        //根据选择不同的 radioButton 而填充不同内容到授课地点
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //通过 group.getCheckedRadioButtonId() 获取点击的radioButton 的id
                radioButton = findViewById(group.getCheckedRadioButtonId());
                // Compares the checked button's visible label with the literal "居家" (home). That
                // choice refills and locks the teacher's address, and any other choice clears the
                // field for manual entry.
                if (radioButton.getText().toString().equals("居家")) {
                    et_course_address.setText(nowAddress);
                    et_course_address.setEnabled(false);
                } else {
                    et_course_address.setText(null);
                    et_course_address.setEnabled(true);
                }
            }
        });

        //描述内容限制
        et_course_illustrate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the running count, so 120 characters gives "120/300". This watcher only
                // warns at 300 or more and does not shorten the text itself.
                tv_editStatus.setText(String.valueOf(editable.length()) + "/300");
                if (editable.length() >= 300) {
                    ToastUtils.showShort(getApplicationContext(), "亲，您输入的字数已达到上限");
                }
            }
        });

        //教师名限制
        et_tec_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This also fires when initData sets the name from the server, so teachFlag is
                // normally decided by the loaded name. A 16-character name gives false and a
                // toast.
                if (editable.toString().length() > 15) {
                    teachFlag = false;
                    ToastUtils.showShort(getApplicationContext(), "教师姓名不得超过15个字或字符");
                } else {
                    teachFlag = true;
                }
            }
        });

        //课程人数限制
        et_course_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is skipped, leaving courseNumberFlag as it was. For example, "200"
                // gives true, and "201" gives false with a toast.
                if (!editable.toString().equals(null) && !editable.toString().equals("")) {
                    if (Integer.parseInt(editable.toString()) > 200) {
                        courseNumberFlag = false;
                        ToastUtils.showShort(getApplicationContext(), "招生人数上限为 200 人");
                    } else {
                        courseNumberFlag = true;
                    }
                }
            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Records the choice for uploadSpring; pos indexes the subjects array that the
                // adapter was built from.
                index_subject = pos;
                System.out.println(index_subject + "-----pos");
                subjectString = subjects[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // The adapter for spinner3 was built from weeks, so pos always fits this array.
                weekString = weeks[pos];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Every listed text field must be non-empty and both flags must be true before
                // anything is sent.
                if (!et_begin.getText().toString().isEmpty() && !et_end.getText().toString().isEmpty() && !et_course_illustrate.getText().toString().isEmpty() && !et_tec_name.getText().toString().isEmpty() && !et_course_number.getText().toString().isEmpty() && !et_course_address.getText().toString().isEmpty() && !et_course_hour.getText().toString().isEmpty() && !tv_total_price.getText().toString().isEmpty() && teachFlag && courseNumberFlag) {
                    uploadSpring();
                } else {
                    // Toast priority is name length first, then class size, then the generic
                    // message. Because courseNumberFlag starts false, a form with the class size
                    // left blank shows the 200-person message rather than the generic one.
                    if (!teachFlag) {
                        ToastUtils.showShort(getApplicationContext(), "教师姓名不得超过15个字或字符");
                    } else if (!courseNumberFlag) {
                        ToastUtils.showShort(getApplicationContext(), "招生人数上限为200人");
                    } else {
                        ToastUtils.showShort(getApplicationContext(), "请填写完整信息！");
                    }
                }
                break;
            case R.id.et_end:
                // Keeps the soft keyboard from opening on focus; the time is entered through the
                // picker instead.
                et_end.setShowSoftInputOnFocus(false);
                TimePicker picker1;
                picker1 = new TimePicker(this, 3);
                picker1.setGravity(Gravity.BOTTOM);
                // The picker offers 00:00 through 23:00 and opens at 00:00.
                picker1.setRangeStart(0, 0);//00:00
                picker1.setRangeEnd(23, 0);//23:00
                picker1.setSelectedItem(0, 0);
                picker1.setTopLineVisible(false);
                picker1.setLineVisible(false);//设置中间线不可见
                picker1.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        // Stores the picker's hour and minute strings joined by a colon, exactly
                        // as the picker returns them.
                        et_end.setText(hour + ":" + minute);
                    }
                });
                picker1.show();
                break;
            case R.id.et_begin:
                // Same keyboard suppression and picker setup as the end-time field.
                et_begin.setShowSoftInputOnFocus(false);
                TimePicker picker;
                picker = new TimePicker(this, 3);
                picker.setGravity(Gravity.BOTTOM);
                picker.setSelectedItem(0, 0);
                picker.setRangeStart(0, 0);//00:00
                picker.setRangeEnd(23, 0);//23:00
                picker.setTopLineVisible(false);
                picker.setLineVisible(false);//设置中间线不可见
                picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        // Gives the same hour:minute text format as the end field.
                        et_begin.setText(hour + ":" + minute);
                    }
                });
                picker.show();
                break;

            case R.id.ll_fanHui:
                finish();
                break;
            default:
                break;
        }
    }

    public void uploadSpring() {
        TeacherCourse teacherCourse = new TeacherCourse();
        // The course id is "tc" followed by the value returned by DateTimeUtil.getOrder().
        teacherCourse.setbCourseId("tc" + DateTimeUtil.getOrder());
        teacherCourse.setbCourseMember(et_course_number.getText().toString());
        // weekString and subjectString come from the spinner listeners and remain null if no
        // selection event has fired.
        teacherCourse.setbCourseWeek(weekString);
        teacherCourse.setbCourseSubject(subjectString);
        // The subject id is looked up by spinner position, so index_subject must fall inside
        // subjectIdList.
        teacherCourse.setbCourseIds(subjectIdList.get(index_subject));
        teacherCourse.setbCourseBeginTime(et_begin.getText().toString());
        teacherCourse.setbCourseEndTime(et_end.getText().toString());
        teacherCourse.setbCourseHour(et_course_hour.getText().toString());
        teacherCourse.setbCoursePrice(tv_total_price.getText().toString());
        teacherCourse.setbCourseAddress(et_course_address.getText().toString());
        teacherCourse.setbCourseIllustrate(et_course_illustrate.getText().toString());
        // A new course starts with zero enrolled students and status "1".
        teacherCourse.setbCourseEnrolledMember("0");
        teacherCourse.setbCourseStatus("1");
        teacherCourse.setTeacherApplyId(teacherApplyId);
        Gson gson = new Gson();
        String jsonTeacherCourse = gson.toJson(teacherCourse);
        //通过post请求，把对象以json的形式传到服务器端
        RestClient.builder()
                .url(IpConfig.APP_ID + "/teacherInfoApp/addCourse")
                .json(jsonTeacherCourse)
                .success(response -> {
                    Result<TeacherCourse> result = new Result<TeacherCourse>();
                    Type type = new TypeToken<Result<TeacherCourse>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type);
                    Log.i("请求数据：", result.toString());
                    // Only status "200" counts as success: it shows a centered toast and closes
                    // the screen. Any other status, or a request failure, is only logged, so the
                    // form stays open for another submit.
                    if (result.getStatus().equals("200")) {
                        ToastUtils.toastCenter(getApplicationContext(), null, "添加成功");
                        finish();
                        Log.i("error", "-----------添加课程成功！");
                    } else {
                        Log.i("error", "-----------添加课程失败！");
                    }
                })
                .failure(() -> {
                    Log.i("error", "添加课程失败！----异常");
                }).build().post();
    }



}
