/*
 * Edits an organization's introduction text and shows a live count of characters out of 800.
 * onCreate keeps the soft keyboard hidden, finds the views, and fills the field and counter from
 * the intent's "introduce" and "organId" extras. It then attaches the text watcher and the
 * buttons. Every edit updates the counter and shows a warning at 800 or more. Confirming sends the
 * organ id and the text to /organInfoApp/editIntroduce with no check on the text, and on status
 * "200" returns it to the caller with result code 1013.
 */
package com.torretec.yixin.activity.edit;

import android.content.Intent;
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
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;

/**
 * 介绍修改页面
 * <p>
 * 注意：
 * SharedPreferences存储信息的小机制  EditText 获取文本
 */
public class EditIntroduceActivity extends BaseActivity {


    private Button btn_approve;                        //确定按钮
    private EditText et_organ_introduce;                            //简介输入框
    private TextView tv_editStatus;
    private LinearLayout ll_fanHui;            /* 返回按钮 */
    private String[] array;    //获取数组
    private String organId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();//解决状态栏与颜色一样问题
        //始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_edit_introduce);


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
        et_organ_introduce = (EditText) findViewById(R.id.et_organ_introduce);
        tv_editStatus = (TextView) findViewById(R.id.tv_editStatus);
        btn_approve = (Button) findViewById(R.id.btn_approve);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);

    }

    //设置添加屏幕的背景透明度
    private void bgAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Both "introduce" and "organId" extras are read. "introduce" must be present, because its
     * length places the cursor and sets the counter; for example 120 characters shows "120/800".
     * The text is filled before initEvent adds the watcher.
     */
    public void initData() {
        //接收数据
        Bundle bundle = getIntent().getExtras();
        //解析数据
        String introduce = bundle.getString("introduce");
        organId = bundle.getString("organId");
        //实现具体业务逻辑
        et_organ_introduce.setText(introduce);
        //根据 getText().toString().length() 把光标移动到最后
        et_organ_introduce.setSelection(introduce.length());
        //根据文本长度改变 textView 字数显示
        tv_editStatus.setText(introduce.length() + "/800");
    }

    /**
     * 接收事件
     */
    public void initEvent() {
        et_organ_introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter follows the current length after every change, deletions included.
                tv_editStatus.setText(editable.length() + "/800");

                // The warning shows on each edit while the length is 800 or more, deletions
                // included. Nothing in this watcher shortens the text.
                if (editable.length() >= 800) {
                    ToastUtils.showShort(getApplicationContext(), "亲，您输入的字数已达到上限");
                }
            }
        });

        //确定按钮
        btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //根据 organId 修改 机构简介
                RestClient.builder()
                        .params("organId", organId)
                        .params("introduce", et_organ_introduce.getText().toString())
                        .url(IpConfig.APP_ID + "/organInfoApp/editIntroduce")
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                Type type = new TypeToken<Result<OrganInfo>>() {
                                }.getType();
                                Result<OrganInfo> result = new Gson().fromJson(response, type);
                                Log.i("请求数据为：", result.toString());
                                // Only the status of the parsed reply is read. Any other status
                                // leaves the page open with no message.
                                if (result.getStatus().equals("200")) {

                                    ToastUtils.toastCenter(EditIntroduceActivity.this.getApplication(), null, "修改成功!");
                                    //将信息返回上一个页面
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("introduce", et_organ_introduce.getText().toString());
                                    intent.putExtras(bundle);
                                    // The caller receives the text under the "introduce" key,
                                    // together with code 1013.
                                    setResult(1013, intent);
                                    finish();
                                }
                            }
                        })
                        .failure(new IFailure() {
                            @Override
                            public void onFailure() {
                                // On a request failure the page stays open with the edited text.
                                ToastUtils.showShort(getApplicationContext(), "根据 userId 修改办机构简介发生异常！");
                            }
                        })
                        .build()
                        .get();
            }
        });
        //返回上级菜单
        ll_fanHui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without setting a result, so the caller keeps its old introduction.
                finish();
            }
        });
    }
}
