/*
 * Lets the user edit an organisation's 15-character licence number and save it to the server.
 * onCreate binds the views, fills the field from the launching intent's "licence" and "organId"
 * extras, then wires the buttons. The approve button checks the input locally and sends organId
 * and the new licence as a GET request. On a "200" status it hands the new value back to the
 * caller with result code 1012 and closes; the back area closes without a result.
 */
package com.torretec.yixin.activity.edit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;

public class EditLicenceActivity extends BaseActivity {

    private LinearLayout ll_fanHui;
    private EditText et_licence;
    private Button btn_approve;
    private String[] array;
    private String organId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_edit_licence);
        // initView must run before initData, which writes into et_licence, and initEvent comes
        // last so its listeners are attached to views that are already bound.
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        array = getResources().getStringArray(R.array.returnId);
        et_licence = (EditText) findViewById(R.id.et_licence);
        btn_approve = (Button) findViewById(R.id.btn_approve);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void bgAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    public void initData() {
        // Both extras are expected: a null extras bundle would throw here, and a missing "licence"
        // string would throw in setSelection below.
        Bundle bundle = this.getIntent().getExtras();
        String licence = bundle.getString("licence");
        organId = bundle.getString("organId");
        et_licence.setText(licence);
        // Places the cursor after the last character, for example at index 15 for a 15-character
        // licence, so typing appends to the existing value.
        et_licence.setSelection(licence.length());
    }

    public void initEvent() {
        btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input and any length other than exactly 15 are rejected with a toast
                // before any request is made; for example, 14 characters shows the 15-digit
                // prompt.
                if (!et_licence.getText().toString().isEmpty()) {
                    if (et_licence.getText().toString().length() == 15) {
                        RestClient.builder()
                                .params("organId", organId)
                                .params("licence", et_licence.getText().toString())
                                .url(IpConfig.APP_ID + "/organInfoApp/editLicence")
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Type type = new TypeToken<Result<OrganInfo>>() {}.getType();
                                        Result<OrganInfo> result = new Gson().fromJson(response, type);
                                        Log.i("请求数据为：", result.toString());
                                        // Any status other than "200" leaves the screen open with
                                        // no message, so the user can edit and tap approve again.
                                        if (result.getStatus().equals("200")) {
                                            ToastUtils.toastCenter(getApplication(), null, "修改成功!");
                                            Intent addIntent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("licence", et_licence.getText().toString());
                                            addIntent.putExtras(bundle);
                                            // Result code 1012 with a "licence" extra carries the
                                            // saved value back to the screen that started this one
                                            // for a result.
                                            setResult(1012, addIntent);
                                            finish();
                                        }

                                    }
                                }).failure(new IFailure() {
                            @Override
                            public void onFailure() {
                                ToastUtils.showShort(getApplicationContext(), "根据 userId 修改办学许可证编号发生异常！");
                            }
                        }).build().get();
                    } else
                        ToastUtils.showShort(getApplicationContext(), "请填写15位办学许可证编号！");
                } else
                    ToastUtils.showShort(getApplicationContext(), "请填写办学许可证编号!");
            }
        });

        // Closing here sets no result, so the caller receives no new licence value.
        ll_fanHui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
