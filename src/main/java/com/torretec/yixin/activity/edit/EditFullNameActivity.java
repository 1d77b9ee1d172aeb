/*
 * Lets the signed-in user change their full name. onCreate finds the views, fills the field from
 * the intent's "fullName" extra, then wires the buttons. Confirming checks that the name is not
 * empty and not longer than 10 characters, then sends the user id from ShareUtils together with
 * the name to /userApp/editFullName. On status "200" it returns the new name to the caller, using
 * a result code read from entry 27 of the returnId string array, and closes.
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

/**
 * 姓名修改页面
 * <p>
 * 注意：
 * SharedPreferences存储信息的小机制  EditText 获取文本
 */
public class EditFullNameActivity extends BaseActivity {


    private Button btn_approve;                        //确定按钮
    private EditText et_fullName;                            //名字页面
    private LinearLayout ll_fanHui;            /* 返回按钮 */
    /**
     * Request and result codes stored as strings. Entry 27 is parsed as this page's result code.
     */
    private String[] array;    //获取数组


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();//解决状态栏与颜色一样问题
        setContentView(R.layout.activity_edit_full_name);


        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化页面
     */
    public void initView() {
        //获取请求码数组
        array = getResources().getStringArray(R.array.returnId);
        et_fullName = (EditText) findViewById(R.id.et_fullName);
        btn_approve = (Button) findViewById(R.id.btn_approve);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);

    }

    /**
     * The "fullName" extra must be present, because its length is used to put the cursor at the
     * end of the text.
     */
    public void initData() {
        //接收数据
        Bundle bundle = getIntent().getExtras();
        //解析数据
        String fullName = bundle.getString("fullName");
        //实现具体业务逻辑
        et_fullName.setText(fullName);
        //根据 getText().toString().length() 把光标移动到最后
        et_fullName.setSelection(fullName.length());
    }
    /**
     * 接收事件
     */
    public void initEvent() {
        //确定按钮
        btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!et_fullName.getText().toString().isEmpty()) {
                    // The limit counts Java chars, so a name of 10 Chinese characters passes and
                    // one of 11 is refused. A character outside the basic plane counts as 2.
                    if(et_fullName.getText().toString().length()>10){
                        ToastUtils.showShort(getApplicationContext(), "姓名不可超过 10 个字符！");
                    }else{
                        //根据 userId 修改 姓名
                        RestClient.builder()
                                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId",""))
                                .params("fullName", et_fullName.getText().toString())
                                .url(IpConfig.APP_ID + "/userApp/editFullName")
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Type type = new TypeToken<Result<OrganInfo>>() {
                                        }.getType();
                                        // Only the status of the parsed reply is read. Any status
                                        // other than "200" leaves the page open with no message.
                                        Result<OrganInfo> result = new Gson().fromJson(response, type);
                                        Log.i("请求数据为：", result.toString());
                                        if (result.getStatus().equals("200")) {
                                            ToastUtils.toastCenter(EditFullNameActivity.this.getApplication(), null, "修改成功!");
                                            //将信息返回上一个页面
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("fullName", et_fullName.getText().toString());
                                            intent.putExtras(bundle);
                                            // Entry 27 must be numeric text for Integer.valueOf to
                                            // parse it into the result code.
                                            setResult(Integer.valueOf(array[27]), intent);
                                            finish();
                                        }
                                    }
                                })
                                .failure(new IFailure() {
                                    @Override
                                    public void onFailure() {
                                        // On a request failure the page stays open with the typed
                                        // name.
                                        ToastUtils.showShort(getApplicationContext(), "根据 userId 修改姓名发生异常！");
                                    }
                                })
                                .build()
                                .get();
                    }

                } else {
                    // An empty field sends nothing and only shows this prompt.
                    ToastUtils.showShort(getApplicationContext(), "请填写姓名!");
                }
            }
        });
        //返回上级菜单
        ll_fanHui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without setting a result, so the caller keeps its old name.
                finish();
            }
        });
    }
}
