/*
 * Resets a user's password with a phone verification code. Typing in the phone and new-password
 * fields is checked only after a 2-second pause, which sets phoneFlag and pwdFlag; editPwd
 * requires both before posting the phone, code and new password. The code button checks the
 * number's format and asks the server whether it is registered. It requests a code only for
 * registered numbers, and on success starts a one-second countdown on the button. countSeconds is
 * the state shared between the button handler and that countdown.
 */
package com.torretec.yixin.activity.edit;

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
import com.torretec.yixin.activity.BaseActivity;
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

public class EditPersonalPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_VCode;
    private EditText et_new_pwd;
    private EditText et_pwd_again;
    private Button btn_getVCode;
    private Button btn_submit;
    private LinearLayout ll_fanHui;
    /**
     * 验证码发送倒数计时秒数
     */
    private int countSeconds = 60;
    //自定义延迟方法，验证密码是否符合常用字符
    private String pwdString;
    /**
     * Set only by delayRunPwd after typing pauses; editPwd refuses to submit while it is false.
     */
    private boolean pwdFlag = false;
    //自定义延迟方法，验证手机是否符合常用字符
    private String phoneString;
    /**
     * Set only by delayRunPhone after typing pauses; editPwd refuses to submit while it is false.
     */
    private boolean phoneFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_edit_personal_pwd);
        initView();
        initData();
        initEvent();
    }


    public void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_VCode = (EditText) findViewById(R.id.et_VCode);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_pwd_again = (EditText) findViewById(R.id.et_pwd_again);
        btn_getVCode = (Button) findViewById(R.id.btn_getVCode);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);

        btn_getVCode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
    }

    public void initData() {
    }

    /**
     * 自定义延迟方法，用于输入两秒钟之后再去回调
     */
    private Handler handler = new Handler();
    /**
     * Runs 2 s after the last edit of et_phone. An empty string leaves phoneFlag at its previous
     * value, so only a non-empty entry can change it; editPwd separately rejects an empty field.
     */
    private Runnable delayRunPhone = new Runnable() {
        @Override
        public void run() {
            if (!phoneString.isEmpty()) {
                if (CheckUtils.isMobile(phoneString)) {
                    phoneFlag = true;
                } else {
                    phoneFlag = false;
                    ToastUtils.showLong(getApplicationContext(), "请输入正确的手机号格式");
                }
            }
            Log.i("-----", "延迟 Phone");
        }
    };
    /**
     * Checks only the new-password field; the confirmation field is not validated here and is
     * compared for equality later in editPwd. As with the phone check, an empty string leaves
     * pwdFlag unchanged.
     */
    private Runnable delayRunPwd = new Runnable() {
        @Override
        public void run() {
            if (!pwdString.isEmpty()) {
                if (CheckUtils.isPwd(pwdString)) {
                    pwdFlag = true;
                } else {
                    pwdFlag = false;
                    ToastUtils.showLong(getApplicationContext(), "新密码由6-16位字母、数字、下划线组成");
                }
            }
            Log.i("-----", "延迟 pwd");
        }
    };

    public void initEvent() {

        // Posted 100 ms later rather than run directly, so focus and the soft keyboard are
        // requested after onCreate has finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                et_phone.requestFocus();  //获取焦点
                InputMethodManager inputManager =
                        (InputMethodManager) getApplication().
                                getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_phone, InputMethodManager.SHOW_IMPLICIT);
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
            public void afterTextChanged(Editable editable) {
                if (delayRunPhone != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRunPhone);
                }
                // Each keystroke cancels the pending check and reschedules it. Typing "138"
                // quickly therefore runs the check once, 2 s after the "8", on the full string.
                phoneString = editable.toString();
                //延迟2000ms，如果不再输入字符，则执行该线程的运行方法
                handler.postDelayed(delayRunPhone, 2000);
            }
        });
        et_new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (delayRunPwd != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRunPwd);
                }
                pwdString = s.toString();
                //延迟2000ms，如果不再输入字符，则执行该线程的运行方法
                handler.postDelayed(delayRunPwd, 2000);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getVCode:
                // countSeconds equals 60 only while no countdown is running. The countdown handler
                // resets it to 60 when it reaches 0, so a second request is refused for about a
                // minute after a code is sent.
                if (countSeconds == 60) {
                    String mobile = et_phone.getText().toString();
                    Log.e("tag", "mobile == " + mobile);
                    getMobile(mobile);
                } else {
                    Toast.makeText(getApplication(), "不能重复发送验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_submit:
                editPwd();
                break;
            case R.id.ll_fanHui:
                finish();
                break;
        }
    }

    public void editPwd() {
        // Messages are chosen in order: an invalid phone is reported first, then an invalid
        // password. Only when both flags are true does an empty field produce the generic prompt.
        // The flags reflect the last completed 2 s check, so an edit made just before tapping
        // submit may not have been checked yet.
        if (et_phone.getText().toString().isEmpty() || et_VCode.getText().toString().isEmpty()
                || et_new_pwd.getText().toString().isEmpty() || et_pwd_again.getText().toString().isEmpty()
                || !pwdFlag || !phoneFlag) {
            if (!phoneFlag) {
                ToastUtils.showLong(getApplicationContext(), "请输入正确的手机号格式");
            } else if (!pwdFlag) {
                ToastUtils.showLong(getApplicationContext(), "新密码由6-16位字母、数字、下划线组成");
            } else {
                ToastUtils.showLong(this, "请填写完整信息！");
            }
        } else if (!et_pwd_again.getText().toString().equals(et_new_pwd.getText().toString())) {
            ToastUtils.showLong(this, "新密码与确认密码不一致！");
        } else {
            System.out.println("新密码为：******");
            RestClient.builder()
                    .params("vCode", et_VCode.getText().toString())
                    .params("phone", et_phone.getText().toString())
                    .params("newPwd", et_new_pwd.getText().toString())
                    .url(IpConfig.APP_ID + "/editPwdApp/editPwd/compareCode/")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Result<User> result = new Result<>();
                            Type type = new TypeToken<Result<User>>() {}.getType();
                            result = new Gson().fromJson(response, type);
                            Log.i("请求数据：", result.toString());
                            // Status "200" means the code matched and the password changed, and
                            // "201" means the server saw no code. Any other status is treated as a
                            // wrong code, and the screen stays open.
                            if (result.getStatus().equals("200")) {
                                System.out.println("验证码输入正确");
                                ToastUtils.showShort(getApplicationContext(), "修改成功");
                                finish();
                            } else if (result.getStatus().equals("201")) {
                                ToastUtils.showShort(getApplicationContext(), "请输入验证码");
                            } else {
                                ToastUtils.showShort(getApplicationContext(), "验证码错误");
                            }
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            ToastUtils.showShort(getApplicationContext(), "网络连接异常");
                        }
                    }).build().post();
        }
    }

    private void getMobile(String phone) {
        // The format is checked with isMobileNO here, independently of phoneFlag and of the
        // CheckUtils.isMobile check used by the text watcher.
        if ("".equals(phone)) {
            Log.e("tag", "mobile = " + phone);
            ToastUtils.showShort(getApplicationContext(), "手机号码不能为空");
            return;
        } else if (!isMobileNO(phone)) {
            ToastUtils.showShort(getApplicationContext(), "请输入正确的手机号码");
            return;
        }
        Log.e("tag", "输入了正确的手机号");
        phoneIsRegister(phone);
    }

    public void phoneIsRegister(String phone) {
        RestClient.builder()
                .params("phone", phone)
                .url(IpConfig.APP_ID + "/RegisterApp/phoneIsRegister/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        Type type = new TypeToken<Result<User>>() {}.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("获取验证码：", result.toString());
                        // Status "200" from this endpoint means the number is not registered, so
                        // no code is requested; any other status goes on to requestVerifyCode.
                        // Codes are therefore only sent to numbers the server treats as
                        // registered.
                        if (result.getStatus().equals("200")) {
                            ToastUtils.showLong(getApplicationContext(), "该手机号尚未注册！");
                        } else {
                            requestVerifyCode(phone);
                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                ToastUtils.showShort(getApplicationContext(), "网络连接异常");
            }
        }).build().get();
    }

    /**
     * 验证手机号格式的方法
     */
    public static boolean isMobileNO(String tel) {
        //电话号码验证
        Pattern p = Pattern
                .compile("^(13[0-9]|15([0-3]|[5-9])|14[5,7,9]|17[1,3,5,6,7,8]|18[0-9])\\d{8}$");
        // The pattern accepts one of the listed prefixes beginning 13, 14, 15, 17 or 18 followed
        // by exactly 8 more digits. matches() requires the whole string to fit, so "13812345678"
        // passes while a 10-digit string or one with spaces fails. The pattern is compiled anew on
        // each call.
        Matcher m = p.matcher(tel);
        return m.matches();
    }

    private void requestVerifyCode(String phone) {
        RestClient.builder()
                .params("phone", phone)
                .url(IpConfig.APP_ID + "/editPwdApp/getCode/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        Type type = new TypeToken<Result<User>>() {}.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("获取验证码：", result.toString());
                        // Only a "200" starts the countdown, so a failed send leaves countSeconds
                        // at 60 and the button usable again at once.
                        if (result.getStatus().equals("200")) {
                            //发送短信验证码成功，计时重送
                            startCountBack();
                            System.out.println("获取验证码成功");
                        } else {
                            ToastUtils.showShort(getApplicationContext(), "获取验证码失败");
                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                ToastUtils.showShort(getApplicationContext(), "网络连接异常");
            }
        }).build().get();
    }

    /**
     * @Description: 使用Handler进行计时操作
     */
    private Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each message lowers countSeconds by one and schedules the next a second later.
            // Starting at 60, the button shows "(59)…", then "(58)…", down to "(0)…". The next
            // message sees 0, resets the count to 60 and stops rescheduling, about 60 s in all.
            if (countSeconds > 0) {
                --countSeconds;
                btn_getVCode.setText("(" + countSeconds + ")后获取验证码");
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countSeconds = 60;
                btn_getVCode.setText("请重新获取验证码");
            }
        }
    };

    private void startCountBack() {
        // 使用Handler来调度
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The "60" set here is replaced almost at once, because the message sent next
                // drops the count to 59. runOnUiThread keeps the button update and the countdown
                // start on the main thread, whichever thread calls this method.
                btn_getVCode.setText(countSeconds + "");
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }

}
