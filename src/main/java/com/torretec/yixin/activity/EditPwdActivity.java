/*
 * Runs a password-reset screen where the user types a phone number, a verification code and a new
 * password twice. Text watchers on the phone and new-password fields wait until typing pauses for
 * 2 seconds, then validate the text and set phoneFlag or pwdFlag. The get-code button checks the
 * number locally and asks the server about the phone. Only when that reply is not "200" is a code
 * requested, and a successful request starts a 60-second countdown that blocks further requests.
 * Submit requires every field filled, both flags set and matching passwords before posting the
 * change.
 */
package com.torretec.yixin.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.CheckUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditPwdActivity extends BaseActivity  implements View.OnClickListener{

    private EditText et_phone,et_VCode,et_new_pwd,et_pwd_again;
    private Button btn_getVCode,btn_submit;
    /**
     * Holds 60 while no countdown is running and below 60 while one is; onClick allows a new code
     * request only at exactly 60, and mCountHandler restores 60 when the countdown ends.
     */
    private int countSeconds = 60;
    private LinearLayout ll_fanHui;
    /**
     * Latest text captured by the watchers, read later by delayRunPhone and delayRunPwd.
     */
    private String  phoneString,pwdString;
    /**
     * Written only by the delayed checks and start false, so submit is refused until each field
     * has passed a check.
     */
    private boolean  pwdFlag =false,phoneFlag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_edit_pwd);
        // initView must run before initEvent, because the watchers and the focus request use the
        // views it finds.
        initView();
        initData();
        initEvent();
    }

    public void initView(){

        et_phone = (EditText)findViewById(R.id.et_phone);
        et_VCode = (EditText)findViewById(R.id.et_VCode);
        et_new_pwd = (EditText)findViewById(R.id.et_new_pwd);
        et_pwd_again = (EditText)findViewById(R.id.et_pwd_again);

        btn_getVCode = (Button)findViewById(R.id.btn_getVCode);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        ll_fanHui = (LinearLayout)findViewById(R.id.ll_fanHui);
        btn_getVCode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
    }

    public void initData(){

    }

    public void initEvent(){

        // 自动弹出软键盘
        new Handler().postDelayed(new Runnable() {
            public void run() {
                et_phone.requestFocus(); //获取焦点
                InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The value 1 is InputMethodManager.SHOW_IMPLICIT.
                imm.showSoftInput(et_phone,1);
            }
        }, 100);

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 每次判断前都移除前一个，每次手指一离开后，就需要重新开始计算，去掉无效的过程和没用的过程
                if (null != delayRunPhone) {
                    // Debounce: every edit cancels the pending check and schedules a new one.
                    // Quickly typing 11 digits therefore produces a single check, 2000 ms after
                    // the last key.
                    handler.removeCallbacks(delayRunPhone);
                }
                //获取文本框的内容
                phoneString = s.toString();
                //2秒后进行判断
                handler.postDelayed(delayRunPhone, 2000);
            }
        });

        // 新密码输入框
        et_new_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 每次判断前都移除前一个，每次手指一离开后，就需要重新开始计算，去掉无效的过程和没用的过程
                if (null != delayRunPwd) {
                    handler.removeCallbacks(delayRunPwd);
                }
                //获取文本框的内容
                pwdString = s.toString();
                //2秒后进行判断
                handler.postDelayed(delayRunPwd, 2000);
            }
        });
    }

    /**
     * Created on the main thread while the activity is constructed, so the runnables posted to it
     * run on the UI thread, where they show toasts and write the flags.
     */
    private Handler handler = new Handler() ;

    // 判断手机号是否规范
    private Runnable delayRunPhone = new Runnable() {
        @Override
        public void run() {//在这个方法执行确认用户所停止输入的动作
            // Empty text skips the check entirely, leaving phoneFlag at whatever value the last
            // check set.
            if(!phoneString.isEmpty()){
                if(CheckUtils.isMobile(phoneString)){// 手机号码判断
                    // The flag becomes true only when the number passes; a failure clears it and
                    // shows a toast.
                    phoneFlag = true;
                }else {
                    phoneFlag = false;
                    ToastUtils.showLong(getApplicationContext(),"请输入正确的手机号格式");
                }
            }
            Log.i("-----", "延迟 Phone");

        }
    };

    // 判断密码是否规范
    private Runnable delayRunPwd = new Runnable() {
        @Override
        public void run() {//在这个方法执行确认用户所停止输入的动作

            // As with the phone check, empty text leaves pwdFlag unchanged.
            if(!pwdString.isEmpty()){
                if(CheckUtils.isPwd(pwdString)){// 6-16位字母、数字、下划线组成
                    pwdFlag = true;
                }else {
                    pwdFlag = false;
                    ToastUtils.showLong(getApplicationContext(),"新密码由6-16位字母、数字、下划线组成");
                }
            }
            Log.i("-----", "延迟 pwd");
        }
    };
    /**
     * Each message lowers the count by one and schedules the next message in 1000 ms. Starting
     * from 60, the label reads 59 at once and 0 after 59 seconds. The message after that, at 60
     * seconds, restores 60 and shows the retry text.
     */
    private Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countSeconds > 0) {
                countSeconds--;
                btn_getVCode.setText("(" + countSeconds + ")后获取验证码");
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countSeconds = 60;
                btn_getVCode.setText("请重新获取验证码");
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_getVCode:// 获取验证码
                // Only an idle countdown lets a new request through, which prevents overlapping
                // code requests.
                if (countSeconds == 60) {
                    String mobile = et_phone.getText().toString();
                    Log.e("tag", "mobile == " + mobile);
                    getMobile(mobile);
                } else {
                    Toast.makeText(getApplication(), "不能重复发送验证码", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_submit:// 修改密码
                // Client-side checks and the network call both happen inside editPwd.
                editPwd();
                break;
            case R.id.ll_fanHui:// 返回
                // Closes the screen without sending anything.
                finish();
                break;
        }

    }

    /**
     * 请求修改密码方法
     */

    public void editPwd(){
        // The flags reflect the last debounced check. Submitting less than 2 seconds after an edit
        // therefore judges the previous text.
        if(!et_phone.getText().toString().isEmpty()&&!et_VCode.getText().toString().isEmpty()&&!et_new_pwd.getText().toString().isEmpty()
                &&!et_pwd_again.getText().toString().isEmpty()&&pwdFlag&&phoneFlag){

            // The two password fields are compared only after every field is known to be non-empty
            // and both flags are set.
            if(!et_pwd_again.getText().toString().equals(et_new_pwd.getText().toString())){
                ToastUtils.showLong(EditPwdActivity.this,"新密码与确认密码不一致！");
            }
            else {
                // The code, phone and new password go in one POST, and the server decides whether
                // the code is correct.
                RestClient.builder()
                        .params("vCode",et_VCode.getText().toString())
                        .params("phone",et_phone.getText().toString())
                        .params("newPwd",et_new_pwd.getText().toString())
                        .url(IpConfig.APP_ID+"/editPwdApp/editPwd/compareCode/")
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                Result<User> resultUser = new Result<>();
                                Type type = new TypeToken<Result<User>>(){}.getType();
                                // json串转换成相应的bean对象
                                Result<User> result = new Gson().fromJson(response,type);
                                Log.i("请求数据：",result.toString());
                                // "200" means success and closes the screen; "201" asks for the
                                // code; any other status is reported as a wrong code.
                                if(result.getStatus().equals("200")){
                                    System.out.println("验证码输入正确");
                                    ToastUtils.showShort(getApplicationContext(),"修改成功");
                                    finish();
                                }else if(result.getStatus().equals("201")){
                                    ToastUtils.showShort(getApplicationContext(),"请输入验证码");
                                }
                                else {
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
                        .post();
            }
        }else {
            // The phone message wins over the password message, which wins over the generic one.
            // So with both flags true, any empty field gives the generic prompt.
            if(!phoneFlag){
                ToastUtils.showLong(getApplicationContext(),"请输入正确的手机号格式");
            } else if(!pwdFlag){
                ToastUtils.showLong(getApplicationContext(),"新密码由6-16位字母、数字、下划线组成");
            }
            else {
                ToastUtils.showLong(EditPwdActivity.this,"请填写完整信息！");
            }
        }
    }

    /**
     * 获取验证码方法
     */
    private void getMobile(String mobile) {

        // Emptiness is tested before the pattern, so an empty field gets its own message.
        if ("".equals(mobile)) {
            Log.e("tag", "mobile = " + mobile);
            ToastUtils.showShort(getApplicationContext(), "手机号码不能为空");
        } else if (isMobileNO(mobile) == false) {
            ToastUtils.showShort(getApplicationContext(),"请输入正确的手机号码");
        } else {
            Log.e("tag", "输入了正确的手机号");
            // 判断手机号是否已注册
            phoneIsRegister(mobile);

        }
    }

    /**
     * 判断手机号是否存在
     */
    public void phoneIsRegister(final String mobile){
        // A GET keyed by phone. Status "200" shows the not-registered toast and stops; any other
        // status goes on to request a code.
        RestClient.builder()
                .params("phone",mobile)
                .url(IpConfig.APP_ID+"/RegisterApp/phoneIsRegister/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> resultUser = new Result<>();
                        Type type = new TypeToken<Result<User>>(){}.getType();
                        // json串转换成相应的bean对象
                        Result<User> result = new Gson().fromJson(response,type);
                        Log.i("获取验证码：",result.toString());
                        if(result.getStatus().equals("200")){
                            ToastUtils.showLong(getApplicationContext(),"该手机号尚未注册！");
                        }else {
                            requestVerifyCode(mobile);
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
    // 验证手机号码是否正确
    public static boolean isMobileNO(String tel) {
        // Requires exactly 11 digits: a three-digit prefix from the listed ranges followed by 8
        // more digits. For example, "13812345678" matches through 138, while "16012345678" fails
        // because no branch starts with 16. The pattern is compiled on every call.
        Pattern p = Pattern
                .compile("^(13[0-9]|15([0-3]|[5-9])|14[5,7,9]|17[1,3,5,6,7,8]|18[0-9])\\d{8}$");
        Matcher m = p.matcher(tel);
        return m.matches();
    }

    /**
     * 请求发送验证码
     */
    private void requestVerifyCode(String mobile){

        // Sent only after phoneIsRegister got a non-"200" status.
        RestClient.builder()
                .params("phone",mobile)
                .url(IpConfig.APP_ID+"/editPwdApp/getCode/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> resultUser = new Result<>();
                        Type type = new TypeToken<Result<User>>(){}.getType();
                        // json串转换成相应的bean对象
                        Result<User> result = new Gson().fromJson(response,type);
                        Log.i("获取验证码：",result.toString());
                        // Only status "200" starts the countdown. On any failure countSeconds
                        // stays at 60, so the button can be pressed again at once.
                        if(result.getStatus().equals("200")){
                            // 防止重复点击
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

    // 验证码读秒
    private void startCountBack() {
        // Puts the label change and the first countdown message on the UI thread, whichever thread
        // invokes the success callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The label shows 60 only until the first message, sent immediately, replaces it
                // with 59.
                btn_getVCode.setText(countSeconds + "");
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }

}
