/*
 * Runs the sign-up screen for a phone number and password. Typing in the password or phone field
 * is debounced through handler, and after two idle seconds a runnable checks the text and sets
 * pwdFlag or phoneFlag. The get-code button checks the number, asks the server whether it is
 * already registered, then requests an SMS code and starts a per-second countdown on
 * mCountHandler. Register needs all fields filled, both flags true and matching passwords. It then
 * serializes a User into jsonUser, asks the server to compare the code, and only on status "200"
 * posts jsonUser through addUser.
 */
package com.torretec.yixin.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.CheckUtils;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_getVCode,btn_register;
    private EditText et_pwd,et_pwd_again,et_phone,et_VCode;
    private LinearLayout ll_fanHui;
    /**
     * Countdown state shared by onClick, startCountBack and mCountHandler: 60 means idle and a
     * code may be requested, and any lower value means a countdown is running.
     */
    private int countSeconds = 60;
    private String phoneString;
    private String pwdString;
    /**
     * Set only by delayRunPwd, so it reflects the last text that stayed unchanged for two seconds;
     * register refuses to proceed while it is false.
     */
    private boolean pwdFlag = false;
    /**
     * Written by both delayRunPhone and getMobile, so whichever ran last decides the value.
     */
    private boolean phoneFlag = false;
    /**
     * Built in register before the code check; its JSON form in jsonUser is what addUser later
     * posts, so register must run before addUser.
     */
    private User user = null;
    private String jsonUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();    // 沉浸式
        setContentView(R.layout.activity_register);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        btn_getVCode = (Button) findViewById(R.id.btn_getVCode);
        btn_register = (Button) findViewById(R.id.btn_register);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_again = (EditText) findViewById(R.id.et_pwd_again);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_VCode = (EditText) findViewById(R.id.et_VCode);
        btn_getVCode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * 实现控件的事件监听
     */
    private void initEvent() {

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // delayRunPwd is a field initializer, so it already exists when this watcher
                // fires; the null check never skips the removal.
                if(delayRunPwd!=null){
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRunPwd);
                }
                // Stored before posting so the runnable reads the latest text. For example, typing
                // "abc" and then "abcd" a second later cancels the first post, and only "abcd" is
                // checked two seconds after the last key.
                pwdString=editable.toString();
                //延迟2000ms，如果不再输入字符，则校验输入内容
                handler.postDelayed(delayRunPwd,2000);
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(delayRunPhone!=null){
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRunPhone);
                }
                // Same debounce as the password field, using its own runnable so the two fields'
                // timers don't cancel each other.
                phoneString=editable.toString();
                //延迟2000ms，如果不再输入字符，则校验输入内容
                handler.postDelayed(delayRunPhone,2000);
            }
        });
    }

    /**
     * 点击事件监听
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_getVCode://获取验证码
                // countSeconds is back at exactly 60 only when no countdown is running; between
                // the tap and the server's "200" reply it also stays 60.
                if (countSeconds == 60) {
                    String mobile = et_phone.getText().toString();
                    Log.e("tag", "mobile == " + mobile);
                    getMobile(mobile);
                } else {
                    Toast.makeText(getApplication(), "不能重复发送验证码", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_register:
                register();
                break;

            case R.id.ll_fanHui://返回
                finish();
                break;
        }
    }

    /**
     * 注册
     */
    public void register() {
        // Looks up the same ids initView already bound, so these fields point to the same views.
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd_again = findViewById(R.id.et_pwd_again);
        et_phone = findViewById(R.id.et_phone);
        et_VCode = findViewById(R.id.et_VCode);

        // Empty-text checks are needed alongside the flags because the debounce runnables skip
        // empty text and leave a flag at its last value after a field is cleared.
        if (!et_pwd.getText().toString().isEmpty()&&!et_pwd_again.getText().toString().isEmpty()&&
                !et_phone.getText().toString().isEmpty()&&!et_VCode.getText().toString().isEmpty()&&
                pwdFlag&&phoneFlag) {
            // Comparing the two password fields happens only after the format checks pass, so a
            // mismatch message never hides a format error.
            if(et_pwd_again.getText().toString().equals(et_pwd.getText().toString())){
                System.out.println("用户名："+et_phone.getText().toString());
                System.out.println("电话："+et_phone.getText().toString());
                System.out.println("验证码："+et_VCode.getText().toString());

                user = new User();
                // The phone number is used both as the user id and as the telephone, and status is
                // fixed to 1 for new accounts.
                user.setUserId(et_phone.getText().toString());
                user.setPwd(et_pwd.getText().toString());
                user.setTel(et_phone.getText().toString());
                user.setRegisterTime(DateTimeUtil.getNow());
                user.setStatus(1);
                Gson gson = new Gson();
                // Serialized now, ahead of the asynchronous code check, so addUser can post it
                // unchanged once the server accepts the code.
                jsonUser = gson.toJson(user);

                /**
                 * 比较验证码
                 */
                RestClient.builder()
                        .params("vCode",et_VCode.getText().toString())
                        .params("phone",et_phone.getText().toString())
                        .url(IpConfig.APP_ID+"/RegisterApp/register/"+"compareCode/")
                        .success(new ISuccess() {
                            @SuppressLint("LongLogTag")
                            @Override
                            public void onSuccess(String response) {
                                Result<User> result = new Result<>();
                                Type jsonType = new TypeToken<Result<User>>(){}.getType();
                                Gson gson = new Gson();
                                // Gson needs the TypeToken to keep the generic Result<User> type;
                                // a plain Result.class would lose the User element type.
                                result = gson.fromJson(response,jsonType);
                                Log.i("请求数据：", result.toString());
                                // Status "200" means the code matched and triggers account
                                // creation, and "201" is treated as a missing code. Any other
                                // status, including an unknown one, is reported as a wrong code.
                                if(result.getStatus().equals("200")){
                                    System.out.println("验证码输入正确");
                                    addUser();//当验证码输入正确时，添加用户
                                }else if(result.getStatus().equals("201")){
                                    ToastUtils.showShort(getApplicationContext(),"请输入验证码");
                                }else {
                                    ToastUtils.showShort(getApplicationContext(),"验证码错误");
                                }
                            }
                        })
                        .failure(new IFailure() {
                            @Override
                            public void onFailure() {
                                ToastUtils.showShort(getApplicationContext(),"网络连接异常");
                            }
                        })
                        .build()
                        .get();
             }else {
                ToastUtils.showLong(RegisterActivity.this, "新密码与确认密码不一致！");
           }

        }else {
            // Only one reason is shown, in priority order: password format, then phone format,
            // then incomplete fields.
            if(!pwdFlag){
                ToastUtils.showLong(getApplicationContext(),"密码由6-16位字母、数字、下划线组成");
            }else if(!phoneFlag){
                ToastUtils.showLong(getApplicationContext(),"请输入正确的手机号格式");
            }else {
                ToastUtils.showLong(RegisterActivity.this, "请填写完整信息！");
            }

        }

    }

    /**
     * 添加用户
     */
    public void addUser(){
        // Posts the JSON prepared in register as the request body and shows a loader tied to this
        // activity while the call runs.
        RestClient.builder()
                .json(jsonUser)
                .loader(RegisterActivity.this)
                .url(IpConfig.APP_ID+"/RegisterApp/addUser/")
                .success(new ISuccess() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        Type jsonType = new TypeToken<Result<User>>(){}.getType();
                        Gson gson = new Gson();
                        result = gson.fromJson(response,jsonType);
                        Log.i("请求数据：", result.toString());
                        // On "200" the loader is stopped, success is shown and the screen closes.
                        // "500" shows an error, and any other status gives no message.
                        if(result.getStatus().equals("200")){//添加用户。
                            LatteLoader.stopLoading();
                            //若添加成功则提示用户注册成功
                            ToastUtils.showShort(getApplicationContext(),"注册成功");
                            //并将此页面销毁
                            finish();
                        }else if(result.getStatus().equals("500")) {
                            ToastUtils.showShort(getApplicationContext(),"添加用户的过程中出现错误！");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(),"注册失败");
                    }
                })
                .build()
                .post();
    }

    /**
     * 判断手机号是否合法
     */
    private void getMobile(String mobile) {
        // Empty input returns early and leaves phoneFlag unchanged.
        if ("".equals(mobile)) {
            Log.e("tag", "mobile = " + mobile);
            ToastUtils.showShort(getApplicationContext(),"手机号码不能为空");
            return;
        }
        // The check happens again here instead of relying on phoneFlag, because the button can be
        // tapped before the two-second debounce has run.
        if (!CheckUtils.isMobile(mobile)) {//检验手机格式是否正确
            phoneFlag = false;
            ToastUtils.showShort(getApplicationContext(),"请输入正确的手机号码");
        } else {
            phoneFlag = true;
            Log.e("tag","输入了正确的手机号");
            // A number already on record never reaches requestVerifyCode.
            phoneIsRegister(mobile);//检查该手机号是否已经注册过
        }
    }

    /**
     * 当手机没有被注册过时，获取验证码
     * @param mobile
     */
    public void phoneIsRegister(String mobile){
        // The server answers "200" only when the number is free; any other status is shown as
        // already registered, so no code is sent.
        RestClient.builder()
                .params("phone",mobile)
                .url(IpConfig.APP_ID+"/RegisterApp/phoneIsRegister/")
                .success(new ISuccess() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        Type jsonType = new TypeToken<Result<User>>(){}.getType();
                        Gson gson = new Gson();
                        result = gson.fromJson(response,jsonType);
                        Log.i("获取验证码：", result.toString());
                        if(result.getStatus().equals("200")){//当该手机号没有被注册时，提供获取验证码的功能
                            requestVerifyCode(mobile);
                        }else {//不允许获取验证码
                            ToastUtils.showLong(getApplicationContext(),"该手机号已经注册过！");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(),"网络连接异常");
                    }
                })
                .build()
                .get();
    }

    /**
     * 获取短信接口获取验证码
     */
    private void requestVerifyCode(String mobile){
        // The countdown starts only after the server reports "200"; on failure countSeconds stays
        // 60, so the button can be used again at once.
        RestClient.builder()
                .params("phone",mobile)
                .url(IpConfig.APP_ID+"/RegisterApp/getCode/")
                .success(new ISuccess() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        Type jsonType = new TypeToken<Result<User>>(){}.getType();
                        Gson gson = new Gson();
                        result = gson.fromJson(response,jsonType);
                        Log.i("获取验证码：", result.toString());
                        if(result.getStatus().equals("200")){
                            startCountBack();
                            System.out.println("获取验证码成功");
                        }else {
                            ToastUtils.showShort(getApplicationContext(),"获取验证码失败");
                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(),"网络连接异常");
                    }
                })
                .build()
                .get();
    }

    /**
     * Shows the starting value on the button and sends the first countdown message. runOnUiThread
     * keeps the view update on the main thread whatever thread the success callback runs on.
     */
    private void startCountBack() {
        runOnUiThread(new Runnable() {
            public void run() {
                btn_getVCode.setText(countSeconds + "");
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Created with no Looper argument as an activity field, so it handles messages on the thread
     * that constructs the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mCountHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Each message lowers the count by one and re-sends itself one second later. Starting
            // from 60, the 60th message reaches 0 and the 61st resets the count to 60, so the
            // button is locked for about a minute.
            if (countSeconds > 0) {
                countSeconds--;
                btn_getVCode.setText("(" + countSeconds
                        + ")后获取验证码");
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
                return;
            }
            // Resetting to 60 is what lets onClick allow a new code request.
            countSeconds = 60;
            btn_getVCode.setText("请重新获取验证码");
        }
    };

    /**
     * Plain handler used only to delay and cancel the two validation runnables.
     */
    private Handler handler = new Handler();
    private Runnable delayRunPwd = new Runnable() {
        @Override
        public void run() {
            // Empty text is skipped with no toast and the flag keeps its previous value;
            // register's non-empty checks cover that case.
            if(!pwdString.isEmpty()){//当输入内容非空时，才检验密码是否合法
                if(CheckUtils.isPwd(pwdString)){//判断密码是否合法
                    pwdFlag = true;
                }else {
                    pwdFlag = false;
                    ToastUtils.showLong(getApplicationContext(),"密码由6-16位包括字母、数字、下划线组成");
                }
            }
            Log.i("-----", "延迟2");
        }
    };

    private Runnable delayRunPhone = new Runnable() {
        @Override
        public void run() {
            // The same rules as getMobile's format check; a failure here clears phoneFlag so
            // register will refuse.
            if(!phoneString.isEmpty()){//当输入内容非空时，才检验手机号是否合法
                if(CheckUtils.isMobile(phoneString)){//判断手机号是否合法
                    phoneFlag = true;
                }else {
                    phoneFlag = false;
                    ToastUtils.showLong(getApplicationContext(),"请输入正确的手机号格式");
                }
            }
            Log.i("-----", "延迟3");
        }
    };

}
