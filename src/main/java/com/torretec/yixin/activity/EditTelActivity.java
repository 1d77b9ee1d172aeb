/*
 * Lets the user replace their phone number: it checks the typed number, asks the server whether
 * that number is already registered, requests an SMS verification code, runs a 60-second resend
 * countdown, then verifies the entered code and submits the new number. The code button leads from
 * onClick to getMobile, phoneIsRegister, requestVerifyCode and startCountBack. The submit button
 * leads from editTel to the server code check, then to editUserTel and editTeacherTel.
 * countSeconds is shared by the click handler and the countdown handler, and the value 60 means no
 * countdown is running. A successful update hands the new number back to the calling screen under
 * the key tvTel and closes this one.
 */
package com.torretec.yixin.activity;

import android.content.Intent;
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
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.CheckUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;

public class EditTelActivity extends BaseActivity implements View.OnClickListener{
    private Button btn_getVCode;
    private Button btn_edit_tel;
    private LinearLayout ll_fanHui;
    private EditText et_phone;
    private EditText et_VCode;
    /**
     * Loaded from the returnId string array in initView. Entry 28 is parsed as the integer result
     * code passed to setResult.
     */
    private String[] array;
    /**
     * Holds 60 while idle and counts down to 0 while a countdown runs. onClick only allows a new
     * code request when it equals 60.
     */
    private int countSeconds = 60;
    /**
     * The latest text of the phone field, saved by the text watcher for delayRunPhone to check
     * after the delay.
     */
    private String phoneString;
    /**
     * Written both by the debounced check in delayRunPhone and by getMobile. editTel reads it to
     * choose which message to show when a field is empty.
     */
    private boolean phoneFlag = false;
    /**
     * Set only by initData, when the starting intent carries any extras.
     */
    private boolean teacherFlag = false;

    /**
     * The handler reschedules itself once per second. Trace: startCountBack sends the first
     * message, which takes 60 to 59; after 59 more delayed messages the value is 0; one second
     * later the next message resets it to 60. That reopens the request path in onClick about 60
     * seconds after the code was sent.
     */
    private Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 重复调用handleMessage函数间隔1000毫秒
            if (countSeconds > 0) {
                --countSeconds;
                btn_getVCode.setText("(" + countSeconds + ")后获取验证码");
                // What keeps the loop going. Each tick queues the next one, and no message is
                // queued after the reset branch.
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // Restoring 60 is what lets onClick accept a new code request.
                countSeconds = 60;
                btn_getVCode.setText("请重新获取验证码");
            }
        }
    };

    /**
     * The no-argument constructor ties this handler to the looper of the thread that creates the
     * activity. The debounce runnable therefore runs on that thread and may show toasts.
     */
    private android.os.Handler handler = new android.os.Handler();

    /**
     * Runs after typing stops for the delay. An empty string leaves phoneFlag unchanged, so
     * clearing the field keeps the flag from the last non-empty check.
     */
    private Runnable delayRunPhone = new Runnable() {
        @Override
        public void run() {
            if (!phoneString.isEmpty()) {
                if (CheckUtils.isMobile(phoneString)) {
                    // 匹配是否正确手机号
                    phoneFlag = true;
                } else {
                    phoneFlag = false;
                    ToastUtils.showLong(getApplicationContext(),"请输入正确的手机号格式");

                }
            }
            Log.i("-----","延迟3");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_edit_tel);
        // initView must run before initEvent, because initEvent attaches a listener to et_phone,
        // which initView looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        array = this.getResources().getStringArray(R.array.returnId);
        btn_getVCode = (Button) findViewById(R.id.btn_getVCode);
        btn_edit_tel = (Button) findViewById(R.id.btn_edit_tel);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_VCode = (EditText)findViewById(R.id.et_VCode);
        btn_getVCode.setOnClickListener(this);
        btn_edit_tel.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
    }

    private void initEvent(){
        // 监听手机号
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending run before posting again means only the last edit within
                // any two-second window triggers the format check.
                if (delayRunPhone != null) {
                    // 每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRunPhone);
                }
                // Saved before posting so the runnable reads the latest text, not the text from an
                // earlier keystroke.
                phoneString = s.toString();
                // 延迟2000ms，如果不再输入字符，则执行该线程的run方法
                handler.postDelayed(delayRunPhone, 2000);
            }
        });
    }

    private void initData(){
        // The presence of any extras bundle, whatever its contents, is what sets teacherFlag.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            teacherFlag = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_getVCode:
                // Stops a second code request while a countdown is running. Any value other than
                // 60 shows the duplicate-send toast instead.
                if(countSeconds == 60){
                    String mobile = et_phone.getText().toString();
                    Log.e("tag","mobile == "+mobile);
                    getMobile(mobile);
                }else{
                    Toast.makeText(getApplication(),"不能重复发送验证码",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_edit_tel:
                editTel();
                break;
            case R.id.ll_fanHui:
                this.finish();
                break;
        }
    }

    public void editTel(){
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_VCode = (EditText)findViewById(R.id.et_VCode);
        // Empty input never reaches the server. Which message appears depends on the last value of
        // phoneFlag, not on which field is empty.
        if(et_phone.getText().toString().isEmpty() || et_VCode.getText().toString().isEmpty()){
            if(phoneFlag == false){
                ToastUtils.showLong(getApplicationContext(),"请输入正确的手机号格式");
            }else{
                ToastUtils.showLong(EditTelActivity.this,"请填写完整信息！");
            }

        }else{
            // 验证码比对
            RestClient.builder()
                    .params("vCode",et_VCode.getText().toString())
                    .params("phone",et_phone.getText().toString())
                    .url(IpConfig.APP_ID+"/RegisterApp/register/compareCode/")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // The placeholder instance is replaced by the Gson result on the next
                            // lines. The TypeToken keeps the generic type so the data field parses
                            // as a User.
                            Result<User> result = new Result<>();
                            Type type = new TypeToken<Result<User>>() {
                            }.getType();
                            result = new Gson().fromJson(response, type);
                            Log.i("请求数据：", result.toString());
                            // Status 200 means the code matched, 201 means no code was given, and
                            // any other status is treated as a wrong code.
                            if(result.getStatus().equals("200")){
                                System.out.println("验证码输入正确");
                                // Both update requests are sent at the same time. Whichever
                                // succeeds first calls setResult and finish, and the other
                                // response may arrive after the activity has started closing.
                                editUserTel();
                                editTeacherTel();
                            }else if(result.getStatus().equals("201")){
                                ToastUtils.showShort(getApplicationContext(),"请输入验证码");
                            }else{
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
        }

    }


    // 修改用户表里面的电话号码
    public void editUserTel(){
        // Sends the stored userId and the current text of et_phone as a POST. Because the text is
        // read at call time, it is whatever the field holds when the code check succeeds.
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .params("tel",et_phone.getText().toString())
                .url(IpConfig.APP_ID + "/userApp/editTel/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        Type type = new TypeToken<Result<User>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：", result.toString());

                        // Only 200 and 500 are handled. Any other status does nothing, so the
                        // screen stays open with no message.
                        if (result.getStatus().equals("200")) {//修改成功
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("tvTel",et_phone.getText().toString());
                            intent.putExtras(bundle);
                            // Integer.valueOf throws if that array entry is not a decimal integer.
                            // The same entry is used in editTeacherTel, so both paths report the
                            // same result code.
                            setResult(Integer.valueOf(array[28]),intent);
                            finish();
                        } else if(result.getStatus().equals("500")){
                            ToastUtils.showShort(getApplicationContext(),"修改手机号时出现错误！");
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

    // 修改老师表里面的电话号码
    public void editTeacherTel(){
        // Mirrors editUserTel on a separate endpoint, with the same parameters and the same
        // success and failure handling. The only difference is that the response is parsed as
        // TeacherInfo.
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .params("tel",et_phone.getText().toString())
                .url(IpConfig.APP_ID + "/teacherInfoApp/editTel/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<TeacherInfo> result = new Result<>();
                        Type type = new TypeToken<Result<TeacherInfo>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：", result.toString());

                        // Like the user update, this returns the number under tvTel and closes the
                        // screen when the status is 200.
                        if (result.getStatus().equals("200")) {//修改成功
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("tvTel",et_phone.getText().toString());
                            intent.putExtras(bundle);
                            setResult(Integer.valueOf(array[28]),intent);
                            EditTelActivity.this.finish();
                        } else if(result.getStatus().equals("500")){
                            ToastUtils.showShort(getApplicationContext(),"修改手机号时出现错误！");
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

    private void getMobile(final String mobile) {
        // The empty check comes before the format check, so an empty field gets its own message
        // and leaves phoneFlag untouched.
        if ("".equals(mobile)) {
            Log.e("tag","mobile = "+mobile);
            ToastUtils.showShort(getApplicationContext(),"手机号码不能为空");
            return;
        }
        // Sets phoneFlag in both branches, overriding whatever the debounced watcher last stored.
        if (!CheckUtils.isMobile(mobile)) {
            phoneFlag = false;
            ToastUtils.showShort(getApplicationContext(),"请输入正确的手机号码");
        } else {
            // A number only goes on to the registration check after it passes the format check.
            phoneFlag = true;
            Log.e("tag","输入了正确的手机号");
            // 判断该手机号是否已注册
            phoneIsRegister(mobile);
        }
    }


    /**
     * 判断该手机号是否注册过了
     * @param mobile
     */
    public void phoneIsRegister(final String mobile){
        // Sent as a GET with the number as the phone parameter. Any non-200 status, not just
        // "already registered", shows the registered toast and stops the flow.
        RestClient.builder()
                .params("phone",mobile)
                .url(IpConfig.APP_ID+"/RegisterApp/phoneIsRegister/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        Type type = new TypeToken<Result<User>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("获取验证码：", result.toString());
                        // A verification code is only requested when this check returns 200.
                        if (result.getStatus().equals("200")) {//手机号未注册过
                            requestVerifyCode(mobile);
                        }else{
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
     * 请求服务器获取验证码
     */
    private void requestVerifyCode(final String mobile) {
        // The countdown starts only after the server confirms the code was sent. A failed send
        // leaves countSeconds at 60, so the user can try again at once.
        RestClient.builder()
                .params("phone",mobile)
                .url(IpConfig.APP_ID+"/RegisterApp/getCode/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        Type type = new TypeToken<Result<User>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("获取验证码：", result.toString());
                        // Status 200 is the only value that starts the countdown.
                        if (result.getStatus().equals("200")) {//验证码发送成功
                            startCountBack();
                            System.out.println("获取验证码成功");
                        }else{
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
     * 开启线程，对获取验证码进行倒计时
     */
    private void startCountBack() {
        // The callback may not run on the UI thread, so both the button text change and the first
        // countdown message are posted through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the starting value, 60, before the first tick replaces it with the
                // formatted countdown text.
                btn_getVCode.setText("" + countSeconds);
                mCountHandler.sendEmptyMessage(0); // 主线程调用倒计时
            }
        });
    }

}
