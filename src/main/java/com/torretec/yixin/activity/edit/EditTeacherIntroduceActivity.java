/*
 * Edits a teacher's introduction text, with a live length counter shown against 800, and saves it
 * to the server. The current text arrives in the "introduce" extra and fills the editor with the
 * cursor at its end. A text watcher keeps the counter label in step with each edit. Saving sends a
 * GET to the editIntroduce endpoint with the user id and the full text, and the screen closes only
 * when the parsed reply status is "200".
 */
package com.torretec.yixin.activity.edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.BaseActivity;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;

public class EditTeacherIntroduceActivity extends BaseActivity {
    private Button btn_approve;
    private LinearLayout ll_fanHui;
    private EditText et_teacher_introduce;
    private TextView tv_editStatus;
    private String[] array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_edit_teacher_introduce);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        array = getResources().getStringArray(R.array.returnId);
        et_teacher_introduce = (EditText) findViewById(R.id.et_teacher_introduce);
        tv_editStatus = (TextView) findViewById(R.id.tv_editStatus);
        btn_approve = (Button) findViewById(R.id.btn_approve);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
    }

    private void bgAlpha(float f) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = f;
        getWindow().setAttributes(layoutParams);
    }

    public void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // The intent must carry extras with an "introduce" string. A missing extra gives null
        // here, and setText is followed by length() calls that would throw.
        String introduce = bundle.getString("introduce");
        et_teacher_introduce.setText(introduce);
        // Using introduce.length() as the selection index puts the cursor right after the loaded
        // text.
        et_teacher_introduce.setSelection(introduce.length());
        // Sets the starting counter; for example, a 120-character introduction shows "120/800".
        tv_editStatus.setText(introduce.length() + "/800");
    }

    public void initEvent() {
        et_teacher_introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The count is taken from the whole text after every change, so pastes and
                // deletions are counted as well as typing.
                tv_editStatus.setText(editable.length() + "/800");
                // This check only warns and nothing here trims the text. Typing the 800th
                // character shows "800/800" plus the toast, and each further change at or above
                // 800 shows the toast again.
                if (editable.length() >= 800) {
                    ToastUtils.showShort(getApplicationContext(), "亲，您输入的字数已达到上限");
                }
            }
        });

        btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the name and address screens, no check runs before sending, so an empty
                // or very long introduction is sent as it stands.
                RestClient.builder()
                        .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                        .params("introduce", et_teacher_introduce.getText().toString())
                        .url(IpConfig.APP_ID + "/teacherInfoApp/editIntroduce")
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                //解析数据
                                Type type = new TypeToken<Result<TeacherInfo>>() {
                                }.getType();
                                // The reply is parsed into Result<TeacherInfo> and only its status
                                // is read. Any status other than "200" keeps the screen open
                                // silently.
                                Result<TeacherInfo> result = new Gson().<Result<TeacherInfo>>fromJson(response, type);
                                Log.i("请求数据为：", result.toString());
                                if (result.getStatus().equals("200")) {
                                    finish();
                                }
                            }
                        })
                        .failure(new IFailure() {
                            @Override
                            public void onFailure() {
                                // On a failed request the screen stays open with the text intact,
                                // so the save can be tried again.
                                ToastUtils.showShort(getApplicationContext(), "根据 userId 修改办机构简介发生异常！");
                            }
                        })
                        .build()
                        .get();
            }
        });
        ll_fanHui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the screen without saving and without setting a result.
                finish();
            }
        });
    }
}
