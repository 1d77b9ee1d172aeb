/*
 * Lets a user add another time slot to an existing course by copying that course's data and
 * changing only the weekday, the begin and end times and the enrollment number. onCreate binds the
 * views, then initSubjects fetches all subject names. Only after that request succeeds does it
 * build the spinner and image adapters and call initData, whose two requests fill the form from
 * the course and from the source slot. The values loaded there, together with the intent extras
 * kept in fields, feed the submit branch of onClick. That branch rejects a slot identical to the
 * source one and posts a new CourseTime as JSON.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.addapp.pickers.picker.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.AddOtherTimeImageAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.CourseTime;
import com.torretec.yixin.model.Subject;
import com.torretec.yixin.model.TSubject;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.CheckUtils;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;
import com.king.image.imageviewer.ImageViewer;
import com.king.image.imageviewer.loader.GlideImageLoader;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the form state shared by the network callbacks, the listeners and the click handler. The
 * implemented OnClickListener serves the two time fields, the submit button and ll_fanHui.
 */
public class AddOtherTimeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Course id from the intent; it keys the subject lookup and is copied into the new slot.
     */
    private String courseId;
    /**
     * Id of the slot being copied, read from the intent and sent as courseTimeId to load that
     * slot's values.
     */
    private String timeId;
    private String courseTimeId;
    private String[] array;
    /**
     * Subject names, filled only after the subject list loads; adapter2 and the spinner2 listener
     * index into this array.
     */
    private String[] subjects;
    /**
     * Weekday labels from resources; spinner3 shows them, and a loaded slot's week is selected
     * only if it equals one entry exactly.
     */
    private String[] weeks;
    private String[] course_level;
    private String subjectId;
    private String gradeId;
    private String gradeString;
    private String courseTecName;
    private EditText et_course_introduce;//课程介绍
    private EditText et_course_name;//课程名称
    private EditText et_tec_name;//老师名称
    private EditText et_course_room;//上课教室
    private TextView tv_editStatus;
    private TextView et_begin;
    private TextView et_end;
    private Spinner spinner2;//科目
    private Spinner spinner3;//上课日期
    private Spinner spinner4;//级别
    private Button btn_submit;
    private LinearLayout ll_fanHui;
    private String subjectString;
    private String levelString;
    /**
     * The weekday chosen in spinner3; submit compares it with week, the source slot's weekday from
     * the intent, and sends it.
     */
    private String weekString;
    private String week;
    /**
     * The source slot's begin and end times from the intent, used on submit to reject an identical
     * slot.
     */
    private String beginTime;
    private String endTime;
    private ArrayAdapter<String> adapter2;
    private ArrayAdapter<String> adapter3;
    private ArrayAdapter<String> adapter4;
    private boolean courseFlag = false;
    private boolean teachFlag = false;
    private boolean courseNumberFlag = false;
    private boolean courseHourFlag = false;
    private EditText et_course_number;//招生人数
    private EditText et_course_hour;//总课次
    private TextView tv_total_price;//课程总价
    private RecyclerView rv_course_images;
    /**
     * Backing list handed to the image adapter, which appends to it through addData.
     */
    private List<String> imageList = new ArrayList<>();
    private AddOtherTimeImageAdapter addOtherTimeImageAdapter;
    private String[] imageArray;
    /**
     * Full image URLs for the viewer, filled in the same loop and order as the adapter's items, so
     * a tapped position maps to the matching URL.
     */
    private List<String> scanImages = new ArrayList<>();
    /**
     * Taken from the loaded slot and carried into the new one.
     */
    private String teacherApplyId;
    private int index_grade = 0;
    private int index_subject = 0;
    /**
     * Raw semicolon-separated image string of the source slot, sent unchanged with the new slot.
     */
    private String courseImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        // Starts empty, so a submit before the slot loads sends an empty image string rather than
        // null.
        courseImage = "";
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_add_other_time);
        initView();
        // initSubjects creates every spinner adapter and the image adapter only after the subject
        // list has loaded. The responses handled in initData use those adapters, so initData is
        // called once they exist.
        initSubjects();
        initEvent();
    }

    /**
     * Binds the views and disables every course-level field, so only the weekday, the begin and
     * end times and the enrollment number stay editable. Code can still fill the disabled fields
     * with setText.
     */
    public void initView() {
        et_begin = findViewById(R.id.et_begin);
        et_end = findViewById(R.id.et_end);
        et_course_introduce = findViewById(R.id.et_course_introduce);
        et_course_name = findViewById(R.id.et_course_name);
        tv_editStatus = findViewById(R.id.tv_editStatus);
        btn_submit = findViewById(R.id.btn_submit);
        et_tec_name = findViewById(R.id.et_tec_name);
        et_course_number = findViewById(R.id.et_course_number);
        rv_course_images = findViewById(R.id.rv_course_images);
        et_course_hour = findViewById(R.id.et_course_hour);
        tv_total_price = findViewById(R.id.tv_total_price);
        et_course_room = findViewById(R.id.et_course_room);
        et_course_introduce.setEnabled(false);
        et_course_name.setEnabled(false);
        et_tec_name.setEnabled(false);
        et_course_room.setEnabled(false);
        et_course_hour.setEnabled(false);
        tv_total_price.setEnabled(false);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        spinner4 = (Spinner) findViewById(R.id.spinner4);
        spinner2.setEnabled(false);
        spinner4.setEnabled(false);
        // Loaded here because initAdapter, which runs later from a network callback, builds the
        // week and level adapters from these arrays.
        weeks = getApplication().getResources().getStringArray(R.array.weeks);
        course_level = getApplication().getResources().getStringArray(R.array.course_level);

        // The time fields open pickers on click instead of taking typed text.
        et_begin.setOnClickListener(this);
        et_end.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
    }

    /**
     * Reads the intent extras, then issues two separate GET requests whose callbacks fill disjoint
     * sets of fields, so their order of arrival does not matter. Both callbacks use the adapters
     * and the subjects array, so initAdapter must already have run.
     */
    public void initData() {
        // Bundle.getString returns null for any key the intent did not supply, which leaves that
        // field null.
        Bundle bundle = this.getIntent().getExtras();
        //获取课程id、时段id、原时段的开始时间、结束时间、星期和老师姓名
        courseId = bundle.getString("courseId");
        timeId = bundle.getString("timeId");
        beginTime = bundle.getString("beginTime");
        endTime = bundle.getString("endTime");
        timeId = bundle.getString("timeId");
        week = bundle.getString("week");
        courseTecName = bundle.getString("courseTecName");
        //根据课程查找科目，级别
        RestClient.builder().params("courseId", courseId).url(IpConfig.APP_ID + "/subjectApp/findByCourseId").success(response -> {
            final Type type = new TypeToken<Result<Subject>>() {
            }.getType();
            final Result<Subject> result = new Gson().fromJson(response, type);
            Log.i("请求数据为：", result.toString());
            if (result.getStatus().equals("200")) {
                subjectId = result.getDataEntity().getSubjectId();
                adapter2.notifyDataSetChanged();
                // Selects the spinner2 entry whose text equals the subject name. With no match the
                // selection stays where it was, and with duplicate names the last match wins.
                for (int i = 0; i < subjects.length; i++) {
                    if (result.getDataEntity().getSubjectName().equals(subjects[i])) {
                        spinner2.setSelection(i);
                    }
                }
                et_course_name.setText(result.getDataEntity().getCourse().getCourseName());
                // Moves the cursor to the end of the loaded name.
                et_course_name.setSelection(et_course_name.getText().toString().length());
                adapter4.notifyDataSetChanged();
                // Level "1" selects the first course_level entry; any other value selects the
                // second.
                if (result.getDataEntity().getCourse().getCourseLevel().toString().equals("1")) {
                    spinner4.setSelection(0);
                } else {
                    spinner4.setSelection(1);// 一级或二级
                }
                et_course_introduce.setText(result.getDataEntity().getCourse().getCourseIntroduce());
            }
        }).failure(() -> Log.i("error", "查询课程信息失败！")).build().get();

        // Loads the slot being copied; its values prefill the new slot's fields.
        RestClient.builder().params("courseTimeId", timeId).url(IpConfig.APP_ID + "/courseTimeApp/findByCourseTimeId").success(response -> {
            final Type type = new TypeToken<Result<CourseTime>>() {
            }.getType();
            final Result<CourseTime> result = new Gson().fromJson(response, type);
            Log.i("请求数据为：", result.toString());
            if (result.getStatus().equals("200")) {
                // The teacher name comes from the intent extra, not from this response.
                et_tec_name.setText(courseTecName);
                teacherApplyId = result.getDataEntity().getTeacherApplyId();
                et_course_number.setText(result.getDataEntity().getCourseNumber().toString());
                //关于时段相关信息的初始化，其他使用原来的
                et_begin.setText(result.getDataEntity().getTimeCourseBegin());
                et_end.setText(result.getDataEntity().getTimeCourseEnd());
                et_course_hour.setText(result.getDataEntity().getCourseHour());
                // The price is parsed into a BigDecimal and its string form passes through
                // CheckUtils.subZeroAndDot before display. Submit later sends whatever text ends
                // up in tv_total_price.
                BigDecimal num1 = new BigDecimal(result.getDataEntity().getCoursePrice());
                tv_total_price.setText(CheckUtils.subZeroAndDot(num1.toString()));
                // A null room is shown as an empty field.
                if (result.getDataEntity().getCourseRoom() != null) {
                    et_course_room.setText(result.getDataEntity().getCourseRoom());
                } else {
                    et_course_room.setText("");
                }
                adapter3.notifyDataSetChanged();
                // Same exact-text matching as for subjects: the last weekday label equal to the
                // slot's week is selected.
                for (int n = 0; n < weeks.length; n++) {
                    if (result.getDataEntity().getTimeWeek().equals(weeks[n])) {
                        spinner3.setSelection(n);
                    }
                }
                // Splits the semicolon-joined image ids: "a.jpg;b.jpg" gives two entries, each
                // added to the adapter and, with the base URL prefixed, stored in scanImages at
                // the same index.
                imageArray = result.getDataEntity().getCourseImageId().split(";");
                System.out.println("获取的图片为：" + imageArray);
                courseImage = result.getDataEntity().getCourseImageId();
                for (int i = 0; i < imageArray.length; i++) {
                    addOtherTimeImageAdapter.addData(imageArray[i]);
                    scanImages.add("http://cdn.course-media.example/" + imageArray[i]);
                }
            }
        }).failure(() -> Log.i("error", "查询时段信息失败！")).build().get();
    }

    /**
     * 初始化科目
     */
    public void initSubjects() {
        // Fetches every subject. Only a status of "200" fills subjects and then calls initAdapter
        // before initData, because initData's callbacks use the adapters. Any other status, or a
        // failed request that shows a toast, leaves the adapters unbuilt and the form unloaded.
        RestClient.builder().url(IpConfig.APP_ID + "/subjectApp/findAllSubjects").success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                Result<TSubject> result = new Result<>();
                final Type type1 = new TypeToken<Result<TSubject>>() {
                }.getType();
                final Result<TSubject> result1 = new Gson().fromJson(response, type1);
                Log.i("请求数据：", result1.toString());
                if (result1.getStatus().equals("200")) {
                    // Sized from the response list, so spinner2 positions follow the server's
                    // order.
                    subjects = new String[result1.getData().size()];
                    for (int i = 0; i < result1.getData().size(); i++) {
                        subjects[i] = result1.getData().get(i).getSubjectName();
                    }
                    initAdapter();
                    initData();
                }
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                ToastUtils.showShort(getApplicationContext(), "出错");
            }
        }).build().get();
    }

    /**
     * Builds the three spinner adapters from subjects, weeks and course_level, then the image
     * list. It must run after subjects is filled, because adapter2 is built from that array.
     */
    public void initAdapter() {
        adapter2 = new ArrayAdapter<String>(this, R.layout.my_spinner, subjects);//科目
        adapter3 = new ArrayAdapter<String>(this, R.layout.my_spinner, weeks);//上课周日
        adapter4 = new ArrayAdapter<String>(this, R.layout.my_spinner, course_level);//级别
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter2);
        spinner3.setAdapter(adapter3);
        spinner4.setAdapter(adapter4);

        rv_course_images.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // imageList becomes the adapter's backing list, so the later addData calls append to it.
        addOtherTimeImageAdapter = new AddOtherTimeImageAdapter(R.layout.activity_add_picture_no_delete, imageList,this);
        rv_course_images.setAdapter(addOtherTimeImageAdapter);
        addOtherTimeImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a tap on the photo view opens the viewer, starting at the tapped position
                // within scanImages; tapping the second image opens scanImages index 1.
                if(view.getId() == R.id.main_gridView_item_photo)
                {
                    ImageViewer.load(scanImages).selection(position).indicator(true)
                            .imageLoader(new GlideImageLoader()).theme(R.style.ImageViewerTheme)
                            .orientation(1).start(AddOtherTimeActivity.this, view);
                }
            }
        });
    }

    /**
     * Registers the text watchers, which check lengths and limits and record them in flags, and
     * the spinner listeners, which keep the chosen subject, weekday and level in fields.
     */
    public void initEvent() {

        //监听课程介绍
        et_course_introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 700, for example "650/700" for 650 characters;
                // at 700 or more a toast also warns.
                tv_editStatus.setText(editable.length() + "/700");
                if (editable.length() >= 700) {
                    ToastUtils.showShort(getApplicationContext(), "亲，您输入的字数已达到上限");
                }
            }
        });
        //监听课程名称
        et_course_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // More than 8 characters clears courseFlag and shows a toast; 8 or fewer sets the
                // flag.
                if (editable.toString().length() > 8) {
                    courseFlag = false;
                    ToastUtils.showShort(getApplicationContext(), "课程名称不得超过8个字");
                } else {
                    courseFlag = true;
                }
            }
        });

        //监听老师姓名
        et_tec_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule for the teacher name with a limit of 15: 16 characters clear
                // teachFlag, 15 set it.
                if (editable.toString().length() > 15) {
                    teachFlag = false;
                    ToastUtils.showShort(getApplicationContext(), "教师姓名不得超过15个字或字符");
                } else {
                    teachFlag = true;
                }
            }
        });

        //监听招生人数
        et_course_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field leaves courseNumberFlag as it was. Otherwise the text is parsed
                // and 1000 is the largest value that sets the flag, so "1000" passes and "1001"
                // shows the toast.
                if (!editable.toString().equals(null) && !editable.toString().equals("")) {
                    if (Integer.parseInt(editable.toString()) > 1000) {
                        courseNumberFlag = false;
                        ToastUtils.showShort(getApplicationContext(), "招生人数上限为 1000 人");
                    } else {
                        courseNumberFlag = true;
                    }
                }
            }
        });


        // Records the chosen subject position and name.
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                index_subject = pos;
                System.out.println(index_subject + "-----pos");
                subjectString = subjects[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // weekString is filled here, including when initData's setSelection picks the loaded
        // weekday.
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                weekString = weeks[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Records the chosen level label.
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                levelString = course_level[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Handles the two time fields, the submit button and ll_fanHui, which closes the screen
     * without saving.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_begin:
                // Keeps the keyboard from opening when the field takes focus.
                et_begin.setShowSoftInputOnFocus(false);
                TimePicker picker = new TimePicker(AddOtherTimeActivity.this, 3);
                picker.setGravity(Gravity.BOTTOM);// 设置对话框整体的显示位置。
                picker.setSelectedItem(0, 0);
                // The picker offers 00:00 through 23:00 and starts at 00:00.
                picker.setRangeStart(0, 0);//00：00
                picker.setRangeEnd(23, 0);//23：00
                picker.setTopLineVisible(false);
                picker.setLineVisible(false);
                picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String s, String s1) {
                        // Joins the picker's hour and minute strings with a colon; "09" and "45"
                        // give "09:45".
                        et_begin.setText(s + ":" + s1);
                    }
                });
                picker.show();
                break;
            case R.id.et_end:
                et_end.setShowSoftInputOnFocus(false);
                TimePicker picker1 = new TimePicker(AddOtherTimeActivity.this, 3);
                picker1.setGravity(Gravity.BOTTOM);// 设置对话框整体的显示位置。
                // Same range and starting value as the begin picker; the result goes to et_end
                // instead.
                picker1.setRangeStart(00, 00);//00：00
                picker1.setRangeEnd(23, 00);//23：00
                picker1.setSelectedItem(00, 00);
                picker1.setTopLineVisible(false);
                picker1.setLineVisible(false);
                picker1.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String s, String s1) {
                        et_end.setText(s + ":" + s1);
                    }
                });
                picker1.show();
                break;
            case R.id.btn_submit:
                // Both times must be set before anything else is checked.
                if(!et_begin.getText().toString().isEmpty()&&!et_end.getText().toString().isEmpty())
                {
                    // Rejects a slot that matches the source on all three parts. With a source of
                    // 08:00 to 09:30, picking those same times and the same weekday shows the
                    // toast, while changing only the end to 10:00 lets the slot through.
                    if (et_begin.getText().toString().compareTo(beginTime) == 0 && et_end.getText().toString().compareTo(endTime) == 0 && weekString.equals(week)) {
                        ToastUtils.showShort(getApplicationContext(), "不可以添加同一时间段！");
                    } else if (et_course_number.getText().toString().isEmpty()) {
                        ToastUtils.showShort(getApplicationContext(), "请输入招生人数");
                    } else {
                        //添加时段
                        CourseTime courseTime = new CourseTime();
                        // The new slot id is "t" followed by DateTimeUtil.getOrder(); enrolled
                        // count and isTop start at 0 and status at 1.
                        courseTime.setTimeId("t" + DateTimeUtil.getOrder());
                        courseTime.setTimeWeek(weekString);
                        courseTime.setTimeCourseBegin(et_begin.getText().toString());
                        courseTime.setTimeCourseEnd(et_end.getText().toString());
                        courseTime.setCourseEnrolledNumber(0);
                        courseTime.setCourseNumber(Integer.valueOf(et_course_number.getText().toString()));
                        courseTime.setCourseId(courseId);
                        // Hour, price, images and teacherApplyId are copied from the loaded slot,
                        // so the new slot keeps whatever initData set.
                        courseTime.setCourseHour(et_course_hour.getText().toString());
                        courseTime.setCoursePrice(tv_total_price.getText().toString());
                        courseTime.setIsTop(0);
                        courseTime.setCourseImageId(courseImage);
                        courseTime.setTeacherApplyId(teacherApplyId);
                        courseTime.setStatus(1);
                        // A blank room is sent as an empty string.
                        if (et_course_room.getText().toString().isEmpty()) {
                            courseTime.setCourseRoom("");
                        } else {
                            courseTime.setCourseRoom(et_course_room.getText().toString());
                        }
                        final Gson gson = new Gson();
                        String json_course_time = gson.toJson(courseTime);
                        // Posts the slot, serialized by Gson, as the JSON body of addCourseTime.
                        RestClient.builder().url(IpConfig.APP_ID+"/courseTimeApp/addCourseTime").json(json_course_time).success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                Result<CourseTime> result = new Result<>();
                                final Type type = new TypeToken<Result<CourseTime>>() {
                                }.getType();
                                final Result<CourseTime> result1 = new Gson().fromJson(response, type);
                                Log.i("请求数据：", result1.toString());
                                // Any status other than "200" gets the same failure toast as a
                                // failed request.
                                if (result1.getStatus().equals("200")) {
                                    Log.i("error", "-----------添加课程时间段成功！");
                                    ToastUtils.toastCenter(getApplicationContext(), null, "添加成功");
                                    finish();
                                } else {
                                    Log.i("error", "-----------添加课程时间段失败！");
                                    ToastUtils.showShort(getApplicationContext(), "添加失败");
                                }
                            }
                        }).failure(new IFailure() {
                            @Override
                            public void onFailure() {
                                Log.i("error", "添加课程时间段时失败----异常");
                                ToastUtils.showShort(getApplicationContext(), "添加失败");
                            }
                        }).build().post();
                        // The success toast and finish() run only once the server confirms the
                        // new slot; otherwise a failure message is shown and the screen stays.
                    }
                }else {
                    // Reached when either time field is still empty.
                    ToastUtils.showShort(getApplicationContext(), "请选择时间段！");
                }
                break;
            case R.id.ll_fanHui:
                finish();
                break;
        }
    }
}
