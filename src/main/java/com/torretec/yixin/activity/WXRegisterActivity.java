/*
 * Runs a registration screen for an id handed in through the intent extras. Typing a phone number
 * triggers a check that waits until typing stops; that check, and the get-code button, set
 * phoneFlag. The get-code button asks the server whether the number is already taken, requests a
 * verification code, then runs a 60-second countdown on the button. The register button builds a
 * User, has the server compare the code, and only on status "200" posts the user to addUser.
 * addUser stores the role names and user id in shared properties and opens MainActivity.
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
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.model.User;
import com.torretec.yixin.model.UserRole;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.CheckUtils;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * <p>className:WXRegisterActivity</p>
 * 微信注册界面
 */
public class WXRegisterActivity extends BaseActivity implements View.OnClickListener{

    private Button btn_getVCode,btn_register;//获取验证码、注册 按钮
    private LinearLayout ll_fanHui;//返回登录
    private EditText et_phone,et_VCode;
    /**
     * Holds the remaining countdown seconds and also acts as a lock: a code can be requested only
     * while it equals 60, and mCountHandler puts it back to 60 when the countdown ends.
     */
    private int countSeconds = 60;//剩余秒数
    /**
     * Written by both the delayed watcher check and getMobile; register refuses to send anything
     * while it is false.
     */
    private boolean phoneFlag = false;//手机号是否符合规则
    /**
     * Built in register and serialised into jsonUser before the code check, so addUser only has
     * data to post after register has run.
     */
    private User user = null;//写入数据库到User
    private String jsonUser;
    /**
     * Filled by addUser with the role names joined by "、".
     */
    private String roleName = "";
    /**
     * Taken from the "userId" extra and used as the new user's id.
     */
    String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent, because initEvent attaches the watcher to et_phone,
        // which initView looks up.
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_w_x_register);
        initView();
        initData();
        initEvent();
    }

    /**
     * Looks up the input views and routes the clicks of the two buttons and the back link to
     * onClick.
     */
    private void initView() {
        btn_getVCode = (Button)findViewById(R.id.btn_getVCode);
        btn_register = (Button)findViewById(R.id.btn_register);
        ll_fanHui = (LinearLayout)findViewById(R.id.ll_fanHui);
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_VCode = (EditText)findViewById(R.id.et_VCode);

        btn_getVCode.setOnClickListener(this);
        btn_register.setOnClickListener(this);//注册点击事件
        ll_fanHui.setOnClickListener(this);
    }

    private void initEvent() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // delayRunPhone is a field set when the activity is built, so it is already
                // non-null here. Each keystroke cancels the pending check and schedules a new one,
                // so the number is checked once, 2000 ms after the last keystroke.
                if(delayRunPhone != null){
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRunPhone);
                }
                //延迟2000ms，如果不再输入字符，则执行该线程的run方法
                phoneString = editable.toString();
                // phoneString is captured before posting so the runnable reads the latest text.
                handler.postDelayed(delayRunPhone, 2000);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();//获取从上个页面传进来的intent
        Bundle bundle = intent.getExtras();//获取传递过来的bundle对象
        // Precondition: the starting intent must carry extras; if getExtras returns null, this
        // line throws.
        openid = bundle.getString("userId");//获取对象相关参数
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_getVCode://async:获取验证码
                // Example: after a code is sent, countSeconds drops to 59, so further taps only
                // show the "cannot send again" toast until the countdown resets it to 60.
                if(countSeconds == 60){
                    String mobile = et_phone.getText().toString();
                    Log.e("tag", "mobile == "+ mobile);
                    getMobile(mobile);
                }else{
                    Toast.makeText(getApplication(), "不能重复发送验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_register://async:注册
                register();
                break;
            case R.id.ll_fanHui:
                finish();
                break;
        }
    }
    /**
     * 注册点击事件
     */
    public void register(){
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_VCode = (EditText)findViewById(R.id.et_VCode);
        // All three conditions must hold. If phoneFlag is false, the format warning wins even when
        // the fields are also empty; the "fill in everything" toast appears only for a valid
        // number with an empty field.
        if(!et_phone.getText().toString().isEmpty() && !et_VCode.getText().toString().isEmpty() && phoneFlag){
            System.out.println("用户名："+openid );
            System.out.println("电话："+et_phone.getText().toString()) ;
            System.out.println("验证码："+et_VCode.getText().toString()) ;

            user = new User();
            user.setUserId(openid);
            // The password is a random UUID string, so the user never types one here.
            user.setPwd(UUID.randomUUID().toString());
            user.setTel(et_phone.getText().toString());
            user.setStatus(1);//状态是激活状态
            user.setRegisterTime(DateTimeUtil.getNow());

            Gson gson = new Gson();
            // This snapshot is what addUser sends; it is not rebuilt there.
            jsonUser = gson.toJson(user);

            //发送验证码进行验证
            RestClient.builder()
                    .params("vCode",et_VCode.getText().toString())
                    .params("phone",et_phone.getText().toString())
                    .url(IpConfig.APP_ID + "/RegisterApp/register/compareCode/")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Result<User> result = new Result<>();
                            //得到泛型的类型
                            Type type = new TypeToken<Result<User>>() {}.getType();
                            Gson gson = new Gson();
                            //利用自定义对象封装后台传过来的数据
                            result = gson.fromJson(response, type);
                            Log.i("请求数据：", result.toString());
                            // The status is compared as a string: "200" means the code matched and
                            // registration continues, "201" means no code was given, and any other
                            // value is shown as a wrong code.
                            if(result.getStatus().equals("200")){
                                System.out.println("验证码输入正确");
                                addUser();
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
        }else if(!phoneFlag){
            ToastUtils.showLong(getApplicationContext(),"请输入正确的手机号格式");
        }else {
            ToastUtils.showLong(this,"请填写完整信息！");
        }
    }

    /**
     * Posts the stored jsonUser with a loader shown. The loader is stopped only in the "200"
     * branch below.
     */
    public void addUser(){
        RestClient.builder()
                .loader(this)
                .json(jsonUser)//将user为json格式，使用json包装器传入
                .url(IpConfig.APP_ID + "/RegisterApp/addUser/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        //得到泛型的类型
                        Type type = new TypeToken<Result<User>>() {}.getType();
                        Gson gson = new Gson();
                        //利用自定义对象封装后台传过来的数据
                        result = gson.fromJson(response, type);
                        Log.i("请求数据 - 微信注册：", result.toString());
                        if(result.getStatus().equals("200")){//200 表示后台添加user成功数据库添加User
                            LatteLoader.stopLoading();
                            // Clears the stored role name first, then overwrites it after the
                            // loop.
                            ShareUtils.putProperty(getApplicationContext(), "roleName", "");
                            // Adds "、" after every role but the last. For example, roles A, B and
                            // C give "A、B、C", and a single role A gives "A".
                            for(int i = 0; i < result.getDataEntity().gettUserRoles().size(); i++){
                                if(i == (result.getDataEntity().gettUserRoles().size()-1)){
                                    roleName +=result.getDataEntity().gettUserRoles().get(i).gettRole().getRoleName();
                                }else{
                                    roleName += result.getDataEntity().gettUserRoles().get(i).gettRole().getRoleName()+"、";
                                }
                            }
                            ShareUtils.putProperty(getApplicationContext(), "roleName", roleName);
                            // The stored user id comes from the server's reply, not from openid.
                            ShareUtils.putProperty(getApplicationContext(), "userId", result.getDataEntity().getUserId());//第一次获取 赋值给userId
                            ToastUtils.showLong(getApplication(), "登录成功！");
                            IntentUtils.getInstence().intent(getApplicationContext(), MainActivity.class);
                        } else if(result.getStatus().equals("500")){//500 表示后台添加用户出错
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
     * Every message lowers the count by one and schedules the next message 1000 ms later. Starting
     * at 60, the first message shows 59, and at 0 the next message resets the count to 60, which
     * unlocks the get-code button.
     */
    private Handler mCountHandler = new Handler(){//用于发送验证码倒计时
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(countSeconds > 0){
                --countSeconds;//递减
                btn_getVCode.setText("(" + countSeconds + ")后获取验证码");
                mCountHandler.sendEmptyMessageDelayed(0, 1000);//延时1000毫秒，不停的发送递减消息
            }else{
                // Putting the count back to 60 is what lets onClick request a code again.
                countSeconds = 60;
                btn_getVCode.setText("请重新获取验证码");
            }
        }
    };

    /**
     * Created together with the activity and used only to delay the phone check.
     */
    private Handler handler = new Handler();//用于延迟校验手机号
    private String phoneString;
    //使用runnable包装run方法
    private Runnable delayRunPhone = new Runnable(){
        @Override
        public void run() {
            // An empty field skips the check, so phoneFlag keeps whatever value it had before.
            if(!phoneString.isEmpty()){//字段非空
                phoneFlag = CheckUtils.isMobile(phoneString);
                if(!phoneFlag)//非手机号
                    ToastUtils.showLong(getApplicationContext(),"请输入正确的手机号格式");
            }
            Log.i("-----","延迟3");
        }
    };

    /**
     * 获取电话号码
     * @param mobile 手机号
     */
    private void getMobile(String mobile) {

        // "".equals is used for the empty check; a non-empty invalid number falls through to the
        // isMobile test below.
        if (("").equals(mobile)) {
            Log.e("tag", "mobile = " + mobile);
            ToastUtils.showShort(getApplicationContext(),"手机号码不能为空");
            return;
        } else if (!CheckUtils.isMobile(mobile)) {
            phoneFlag = false;
            ToastUtils.showShort(getApplicationContext(),"请输入正确的手机号码");
            return;
        }

        // phoneFlag becomes true before the server says whether the number is free.
        phoneFlag = true;
        Log.e("tag", "输入了正确的手机号");
        phoneIsRegister(mobile);//校验数据库中手机号是否已经注册
    }

    /**
     * Server status "200" means the number is not in the database, so a code is requested; any
     * other status is reported as already registered.
     */
    public void phoneIsRegister(final String mobile){
        RestClient.builder()
                .params("phone",mobile)
                .url(IpConfig.APP_ID + "/RegisterApp/phoneIsRegister/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        //得到泛型的类型
                        Type type = new TypeToken<Result<User>>() {}.getType();
                        Gson gson = new Gson();
                        //利用自定义对象封装后台传过来的数据
                        result = gson.fromJson(response, type);
                        Log.i("获取验证码：", result.toString());
                        if(result.getStatus().equals("200")){//200表示数据库中不存在电话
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
     * 请求验证码
     *
     * @param mobile 手机号
     */
    private void requestVerifyCode(String mobile) {
        // A countdown starts only when the server returns "200". On failure countSeconds stays at
        // 60, so the user can try again at once.
        RestClient.builder()
                .params("phone",mobile)
                .url(IpConfig.APP_ID + "/RegisterApp/getCode/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        //得到泛型的类型
                        Type type = new TypeToken<Result<User>>() {}.getType();
                        Gson gson = new Gson();
                        //利用自定义对象封装后台传过来的数据
                        result = gson.fromJson(response, type);
                        Log.i("获取验证码：", result.toString());
                        if(result.getStatus().equals("200")){
                            startCountBack();//发送验证码成功,开始倒计时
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

    /*开始倒计时*/
    private void startCountBack(){
        // Sets the button text and sends the first message at once with no delay, so the count
        // drops to 59 immediately and then once per second.
        runOnUiThread(new Runnable() {
            public void run() {
                //重新设置剩余秒数显示
                btn_getVCode.setText(countSeconds + "");
                //发送延时消息,通知画面更新
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }
}
