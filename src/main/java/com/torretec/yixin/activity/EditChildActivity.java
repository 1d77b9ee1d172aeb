/*
 * Edits an existing child record. Intent extras prefill the name, age, grade and sex fields, and
 * the save button posts the edited child as JSON to the server. The sex value is kept in a field
 * that the RadioGroup listener updates, so a saved record carries the label of whichever radio
 * button is checked.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Child;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

public class EditChildActivity extends BaseActivity implements View.OnClickListener {
    private static final int PHOTO_REQUEST_CAMERA = 1;
    private static final int PHOTO_REQUEST_CUT = 3;
    private static final int PHOTO_REQUEST_GALLERY = 2;

    //姓名
    private EditText et_fullName;
    //年龄
    private EditText et_age;
    //年级
    private EditText et_grade;
    //性别
    RadioGroup radioGroup;
    /**
     * radioButton is reassigned on every change of the checked button. radio0 and radio1 are the
     * two options selected by initData.
     */
    RadioButton radioButton,radio0,radio1;

    //控件声明
    private LinearLayout ll_fanHui;
    private Button btn_save;

    /**
     * First set from the intent extra, then overwritten by the RadioGroup listener with the
     * checked button's label.
     */
    String sex;//接受返回的性别

    String childId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_edit_child);
        initView();
        initData();
        initEvent();
    }


    //初始化控件
    public void initView(){
        et_fullName = findViewById(R.id.et_fullName);
        et_age = findViewById(R.id.et_age);
        et_grade = findViewById(R.id.et_grade);

        ll_fanHui = findViewById(R.id.ll_fanHui);
        radio0 = findViewById(R.id.radio0);
        radio1 = findViewById(R.id.radio1);
        btn_save = findViewById(R.id.btn_save);

        // The listener is attached here, before initData checks a button. As a result, the prefill
        // itself fires the listener and replaces sex with that button's text.
        radioGroup = findViewById(R.id.radioGroup1);//获得RadioGroup控件
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//绑定一个匿名监听器
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取变更后的选中项的ID
                radioButton = (RadioButton)findViewById(radioGroup.getCheckedRadioButtonId());//获取RadioButton控件
                sex = radioButton.getText().toString();
            }
        });

        ll_fanHui.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    //初始化数据
    public void initData(){
        // The launching intent must carry extras. name and sex must be non-null, since length()
        // and equals() are called on them. age, grade and childId may be null.
        Bundle extras = getIntent().getExtras();
        String name = extras.getString("name");
        String age = extras.getString("age");
        String grade = extras.getString("grade");
        childId = extras.getString("childId");
        sex = extras.getString("sex");

        et_fullName.setText(name);
        // Puts the cursor after the last character of the prefilled name.
        et_fullName.setSelection(name.length());
        et_age.setText(age);
        et_grade.setText(grade);
        // Any sex value other than "男", including an empty string, checks the second button.
        if(sex.equals("男")){
            radio0.setChecked(true);
        }else {
            radio1.setChecked(true);
        }
    }
    public void initEvent(){
    }

    //监听控件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回上一个页面
            case R.id.ll_fanHui: {
                finish();
                break;
            }
            //点击保存按钮，提交修改
            case R.id.btn_save: {
                // Saves only when name, age and grade are all non-empty. Otherwise a toast asks
                // for complete information and nothing is sent.
                if(!et_fullName.getText().toString().isEmpty()&&!et_age.getText().toString().isEmpty()&&!et_grade.getText().toString().isEmpty()){
                    System.out.println("孩子姓名- "+et_fullName.getText().toString());
                    System.out.println("孩子年龄- "+et_age.getText().toString());
                    System.out.println("孩子年级- "+et_grade.getText().toString());
                    System.out.println("孩子性别- "+sex);

                    Child child = new Child();
                    child.setChildId(childId);
                    child.setParentId(ShareUtils.getUserId(getApplicationContext(),"userId",""));//设置父母ID
                    child.setChildName(et_fullName.getText().toString());
                    // Both age and grade are parsed as integers, so non-numeric text such as "3a"
                    // throws NumberFormatException before any request is made.
                    child.setChildAge(Integer.valueOf(et_age.getText().toString()));
                    child.setChildGrade(Integer.parseInt(et_grade.getText().toString()));
                    child.setChildSex(sex);
                    // The enrol time is reset to the current time on every save, and status is
                    // always sent as 1.
                    child.setChildEnrollTime(DateTimeUtil.getNow());//报名时间
                    child.setStatus(1);

                    Gson gson = new Gson();
                    String json_child = gson.toJson(child);

                    // Only a success callback is registered. The toast and finish() happen only
                    // after the server replies successfully.
                    RestClient.builder()
                            .json(json_child)
                            .url(IpConfig.APP_ID+"/childInfoApp/addChild")
                            .success(response -> {
                                ToastUtils.showLong(getApplicationContext(),"修改成功!");
                                finish();
                            })
                            .build()
                            .post();
                }else {
                    ToastUtils.showLong(getApplicationContext(),"请填写并上传孩子的完整信息!");
                }

                break;
            }
            default:
                break;
        }
    }
}
