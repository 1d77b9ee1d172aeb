/*
 * Edits a teacher's full name and, once the server accepts it, hands the new name back to the
 * calling screen. The current name comes in the "fullName" extra and fills the field with the
 * cursor at its end. Saving checks that the name is non-empty and at most 10 characters, then
 * sends a GET to the editFullName endpoint. On a "200" status it shows a success toast, sets a
 * result carrying the new name, and finishes.
 */
package com.torretec.yixin.activity.edit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.BaseActivity;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;

public class EditTeacherNameActivity extends BaseActivity {
    private EditText et_fullName;
    private Button btn_approve;
    private LinearLayout ll_fanHui;
    private String[] array;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_edit_teacher_name_activity);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        // The returnId string array is loaded here because the success path reads its result code
        // from it.
        array = getResources().getStringArray(R.array.returnId);
        et_fullName = (EditText) findViewById(R.id.et_fullName);
        btn_approve = (Button) findViewById(R.id.btn_approve);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
    }

    public void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // The intent must carry extras with a "fullName" string. If it is missing, fullName is
        // null and the setSelection call below throws.
        String fullName = bundle.getString("fullName");
        et_fullName.setText(fullName);
        et_fullName.setSelection(fullName.length());
    }

    public void initEvent() {
        btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptiness is tested before length, so an empty field gets the fill-in prompt
                // rather than the length message.
                if (!(et_fullName.getText().toString().isEmpty())) {
                    // The length counts the untrimmed text, spaces included: 10 characters pass,
                    // while 11 show the toast and send nothing.
                    if (et_fullName.getText().toString().length()>10){
                        ToastUtils.showShort(getApplicationContext(), "教师姓名不可超过 10 个字符！");
                    }else {
                    RestClient.builder()
                            .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                            .params("fullName", "" + et_fullName.getText().toString())
                            .url(IpConfig.APP_ID + "/teacherInfoApp/editFullName")
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    //解析数据
                                    Type type = new TypeToken<Result<OrganInfo>>() {
                                    }.getType();
                                    // The reply is parsed into Result<OrganInfo>, and only its
                                    // status is read from it. A status other than "200" leaves the
                                    // screen open with no message.
                                    Result<OrganInfo> result = new Gson().<Result<OrganInfo>>fromJson(response, type);
                                    Log.i("请求数据为：", result.toString());
                                    if (result.getStatus().equals("200")) {
                                        ToastUtils.toastCenter(getApplication(), null, "修改成功!");
                                        // The returned name is read from the field when the reply
                                        // arrives, so it matches what was sent unless the field
                                        // was edited in between.
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("fullName", "" + et_fullName.getText().toString());
                                        intent.putExtras(bundle);
                                        // The result code is the entry at index 27 of returnId,
                                        // parsed as an integer. A non-numeric entry would throw
                                        // NumberFormatException before finish runs.
                                        setResult(Integer.valueOf(array[27]), intent);
                                        finish();
                                    }
                                }
                            })
                            .failure(new IFailure() {
                                @Override
                                public void onFailure() {
                                    ToastUtils.showShort(getApplicationContext(), "根据 userId 修改姓名发生异常！");
                                }
                            })
                            .build()
                            .get();
                }} else {
                    // An empty name stops the save here, and no request is sent.
                    ToastUtils.showShort(getApplicationContext(), "请填写教师姓名!");
                }
            }
        });
        ll_fanHui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes without calling setResult, so the caller receives the default
                // canceled result and no name.
                finish();
            }
        });
    }

}
