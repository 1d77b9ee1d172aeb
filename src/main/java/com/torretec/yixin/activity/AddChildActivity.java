/*
 * Collects a child's name, age, grade and sex, builds a Child for the signed-in parent and posts
 * it as JSON. A success callback shows a toast and closes the screen, and a missing field only
 * produces a toast.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Child;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

/**
 * 添加孩子
 */
public class AddChildActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_fullName;
    private EditText et_age;
    private EditText et_grade;
    /**
     * Changed only by the radio listener in initView, so a group the user never touches keeps this
     * value.
     */
    String sex = "男";//默认性别

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_edit_child);
        initView();
    }

    /**
     * Besides binding views, sets a radio listener that maps radio0 to "男" and any other checked
     * id to "女".
     */
    public void initView(){
        et_fullName = findViewById(R.id.et_fullName);
        et_age = findViewById(R.id.et_age);
        et_grade = findViewById(R.id.et_grade);
        ((RadioGroup) findViewById(R.id.radioGroup1)).setOnCheckedChangeListener((group, checkedId) -> sex = checkedId == R.id.radio0 ? "男" : "女");
        findViewById(R.id.ll_fanHui).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.btn_save:
                // Only emptiness is checked, so a field holding just spaces passes.
                if(!et_fullName.getText().toString().isEmpty()&&!et_age.getText().toString().isEmpty()&&!et_grade.getText().toString().isEmpty()){
                    Child child = new Child();
                    child.setChildId("c"+DateTimeUtil.getOrder());
                    // The parent id falls back to an empty string when no userId is stored.
                    child.setParentId(ShareUtils.getUserId(getApplicationContext(),"userId",""));//设置父母ID
                    child.setChildName(et_fullName.getText().toString());
                    // Age and grade are parsed here. Text that is not an integer, such as "7a", or
                    // a value beyond int range throws NumberFormatException.
                    child.setChildAge(Integer.valueOf(et_age.getText().toString()));
                    child.setChildGrade(Integer.parseInt(et_grade.getText().toString()));
                    child.setChildSex(sex);
                    child.setChildEnrollTime(DateTimeUtil.getNow());//添加时间
                    child.setStatus(1);
                    RestClient.builder()
                            .json(new Gson().toJson(child))
                            .url(IpConfig.APP_ID+"/childInfoApp/addChild")
                            .success(response -> {
                                ToastUtils.showLong(getApplicationContext(),"添加成功!");
                                finish();
                            })
                            .build()
                            .post();
                }else {
                    ToastUtils.showLong(getApplicationContext(),"请填写并上传孩子的完整信息!");
                }
                break;
            default:
                break;
        }
    }
}
