/*
 * Runs the login screen: a phone-and-password form posted to the server, plus Alipay and WeChat
 * sign-in buttons, all of which require the agreement checkbox to be ticked. Clicks go to onClick,
 * which checks input and starts the matching flow. The Alipay path runs in steps: aliLogin fetches
 * an auth string, the SDK runs on a worker thread, mHandler gets the result on the thread that
 * created the activity, then a server exchange turns the auth code into a token, the profile is
 * fetched, and judgeUserId checks registration. A successful login stores userId and a joined
 * roleName in shared preferences before MainActivity opens.
 */
package com.torretec.yixin.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.alipay.AuthResult;
import com.torretec.yixin.app.MyApplication;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.model.User;
import com.torretec.yixin.model.UserRole;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the single click listener for every interactive view, so all button handling
 * runs through the id switch in onClick.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * View references are assigned in initView, so any code that touches them must run after
     * setContentView in onCreate.
     */
    private TextView resign, tv_forget, tv_tel, tv_user_service_file, tv_private_file;
    private EditText et_userId, et_pwd;
    private ImageView iv_scan_eye, iv_ali_login, iv_weixin_login;
    private Button but_login;
    private CheckBox cb_agree;

    /**
     * Holds the auth string returned by the server in aliLogin; the worker Runnable reads this
     * field rather than a local, so it must be set before the thread starts.
     */
    private String authInfo;
    /**
     * True while the password field masks its text; each tap on the eye icon flips it and swaps
     * the transformation method.
     */
    private boolean isHideFirst = true;
    /**
     * Built fresh on every successful login by joining the user's role names; it is reset to empty
     * first so roles from an earlier login in the same activity never carry over.
     */
    private String roleName = "";

    /**
     * Message code that marks a message to mHandler as an Alipay auth result; it must match the
     * value the worker thread sets in aliLogin.
     */
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {

                        // 获取 auth_code 之后调用服务端接口，获取 access_token 接口
                        RestClient.builder()
                                .loader(LoginActivity.this)
                                .params("code", authResult.getAuthCode())
                                .url(IpConfig.APP_ID + "/aliLogin/ali/getAccessToken")
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        System.out.println("请求的 access_token" + response);

                                        if (null != response) {
                                            // 获取 access_token 成功，调用接口获取用户信息
                                            RestClient.builder()
                                                    .params("accessToken", response)
                                                    .loader(LoginActivity.this)
                                                    .url(IpConfig.APP_ID + "/aliLogin/ali/getUserMsg")
                                                    .success(new ISuccess() {
                                                        @Override
                                                        public void onSuccess(String response) {

                                                            // Hides the loading indicator before parsing; the
                                                            // registration check that follows in judgeUserId is
                                                            // built without a loader.
                                                            LatteLoader.stopLoading();

                                                            System.out.println("请求的用户信息-" + response);
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(response);
                                                                // getJSONObject throws JSONException when this
                                                                // wrapper object is absent, so an error payload
                                                                // skips straight to the catch and no user id is
                                                                // stored or checked.
                                                                JSONObject jsonObject1 = jsonObject.getJSONObject("alipay_user_info_share_response");
                                                                System.out.println("---" + jsonObject1.toString());

                                                                // user_id is the only field read with getString
                                                                // without a presence check; the optional fields
                                                                // below use opt, which returns null for a missing
                                                                // key, so each is stored only when present.
                                                                String userId = jsonObject1.getString("user_id");

                                                                if(jsonObject1.opt("avatar") != null){
                                                                    String avatar = jsonObject1.getString("avatar");
                                                                    ShareUtils.putProperty(getApplicationContext(), "imageId", avatar);
                                                                }

                                                                if(jsonObject1.opt("gender") != null){
                                                                    String sex = jsonObject1.getString("gender");
                                                                    // Only "m" maps to male; any other gender value
                                                                    // present in the payload is stored as female.
                                                                    if(sex.equals("m")){
                                                                        ShareUtils.putProperty(getApplicationContext(), "sex", "男");
                                                                    }else{
                                                                        ShareUtils.putProperty(getApplicationContext(), "sex", "女");
                                                                    }
                                                                }

                                                                if(jsonObject1.opt("nick_name") != null){
                                                                    jsonObject1.getString("nick_name");
                                                                }
                                                                // The Alipay user id is saved before the
                                                                // registration check, so both branches of
                                                                // judgeUserId can rely on it already being in
                                                                // preferences.
                                                                ShareUtils.putProperty(getApplicationContext(), "userId", userId);
                                                                // 判断是否是第一次登录该APP，只需要判断 User 这张表中是否存在openid即可
                                                                judgeUserId(userId);

                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    })
                                                    .failure(new IFailure() {
                                                        @Override
                                                        public void onFailure() {

                                                        }
                                                    })
                                                    .build().get();
                                        }
                                    }
                                })
                                .failure(new IFailure() {
                                    @Override
                                    public void onFailure() {

                                    }
                                })
                                .build().get();
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.showLong(LoginActivity.this, "授权失败" + authResult.getAuthCode());
                    }
                    // Only SDK_AUTH_FLAG is handled; messages with any other what value fall
                    // through and are ignored.
                    break;
                }

            }
        }
    };

    /**
     * Asks the server whether the third-party user id is already registered; a "500" status sends
     * the user to WXRegisterActivity with the id in a bundle so they can register, and any other
     * status counts as an existing account. For that case it joins the role names and opens
     * MainActivity, like the password login.
     */
    public void judgeUserId(final String userId) {

        RestClient.builder()
                .params("userId", userId)
                .url(IpConfig.APP_ID + "/RegisterApp/openidIsRegister/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        Result<User> demoJson = new Result<>();
                        Type type = new TypeToken<Result<User>>() {
                        }.getType();
                        // The TypeToken keeps the generic User parameter, so getDataEntity returns
                        // a typed User rather than a map.
                        demoJson = new Gson().fromJson(response, type);
                        Log.i("获取验证码：", demoJson.toString());

                        if (demoJson.getStatus().equals("500")) { // 判断用户是否已经注册
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", userId);
                            IntentUtils.getInstence().intent(LoginActivity.this, WXRegisterActivity.class, bundle);
                        } else {

                            ShareUtils.putProperty(getApplicationContext(), "roleName", "");
                            roleName = "";
                            // Joins role names with the "、" separator and nothing after the last
                            // one: roles A, B, C give "A、B、C", a single role gives "A", and an
                            // empty list leaves "".
                            for(int i=0;i<demoJson.getDataEntity().gettUserRoles().size();i++){
                                if(i == demoJson.getDataEntity().gettUserRoles().size()-1){
                                    roleName += demoJson.getDataEntity().gettUserRoles().get(i).gettRole().getRoleName();
                                }else{
                                    roleName += demoJson.getDataEntity().gettUserRoles().get(i).gettRole().getRoleName()+"、";
                                }
                            }
                            ShareUtils.putProperty(getApplicationContext(), "roleName", roleName);

                            ToastUtils.showLong(getApplication(), "登录成功！");
                            IntentUtils.getInstence().intent(getApplicationContext(), MainActivity.class);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(),"网络连接异常");
                    }
                })
                .build().get();

    }

    /**
     * Views must exist before initData reads et_userId, so initView is called first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        // Keeps the keyboard hidden on launch so the agreement text and login buttons stay
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 软件盘不会自动的跳出来
        setContentView(R.layout.activity_login);
        initView();
        initData();
        initEvent();
    }

    /**
     * Looks up every view and points all clickable ones at this activity; onClick tells them apart
     * by view id.
     */
    public void initView() {
        resign = (TextView) findViewById(R.id.resign);
        et_userId = (EditText) findViewById(R.id.et_userId);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        iv_scan_eye = (ImageView) findViewById(R.id.iv_scan_eye);
        but_login = (Button) findViewById(R.id.but_login);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        iv_ali_login = (ImageView) findViewById(R.id.iv_ali_login);
        iv_weixin_login = (ImageView) findViewById(R.id.iv_weixin_login);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_user_service_file = (TextView) findViewById(R.id.tv_user_service_file);
        tv_private_file = (TextView) findViewById(R.id.tv_private_file);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);

        but_login.setOnClickListener(this);
        resign.setOnClickListener(this);
        iv_scan_eye.setOnClickListener(this);
        iv_ali_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        iv_weixin_login.setOnClickListener(this);
        tv_user_service_file.setOnClickListener(this);
        tv_private_file.setOnClickListener(this);
        cb_agree.setOnClickListener(this);
    }

    public void initData() {

        // If the id field already holds text (for example restored state), the cursor moves to its
        // end so typing appends instead of inserting at the start.
        if (!et_userId.getText().toString().isEmpty()) {
            et_userId.setSelection(et_userId.getText().length());
        }
    }

    public void initEvent() {

    }

    /**
     * 微信登录
     */
    public void wxLogin() {

        // Checking the install first avoids sending a request that nothing can answer, and shows a
        // toast instead.
        if (!MyApplication.mWxApi.isWXAppInstalled()) {//没有安装微信
            ToastUtils.showLong(getApplication(), "您还未安装微信客户端");
        } else {//安装了微信
            // send oauth request
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            MyApplication.mWxApi.sendReq(req);

        }

    }

    /**
     * 支付宝登录
     */
    public void aliLogin() {

        /** 唤醒支付宝授权 */

        RestClient.builder().
                url(IpConfig.APP_ID + "/aliLogin/ali/getAuthInfo").
                success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        authInfo = response;

                        System.out.println("----" + authInfo + "----");

                        // authV2 returns its result synchronously, so it runs off the main thread
                        // and hands the result map back through mHandler tagged with
                        // SDK_AUTH_FLAG.
                        Runnable authRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // 构造AuthTask 对象
                                AuthTask authTask = new AuthTask(LoginActivity.this);
                                // 调用授权接口，获取授权结果
                                Map<String, String> result = authTask.authV2(authInfo, true);

                                // A new Message is built here rather than obtained from a pool;
                                // its what value is the only thing that routes it in
                                // handleMessage.
                                Message msg = new Message();
                                msg.what = SDK_AUTH_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread authThread = new Thread(authRunnable);
                        authThread.start();

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showLong(LoginActivity.this, "网络连接异常！");
                    }
                })
                .build().get();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.resign:
                IntentUtils.getInstence().intent(getApplicationContext(), RegisterActivity.class); // 跳转到注册界面
                break;

            case R.id.iv_scan_eye:

                // Reveal branch: HideReturnsTransformationMethod shows the characters in plain
                // text, and the background is cleared while the icon switches to the open eye.
                if (isHideFirst) {
                    //设置为输入的是颜色或者是可见的状态，即不以密码形式显示
                    iv_scan_eye.setBackgroundResource(0);
                    iv_scan_eye.setImageResource(R.mipmap.icon_eye_open);
                    HideReturnsTransformationMethod method1 = HideReturnsTransformationMethod
                            .getInstance();
                    et_pwd.setTransformationMethod(method1);
                    isHideFirst = false;
                } else {
                    //设置为输入的是密码或者是隐藏的状态，即以密码形式显示
                    iv_scan_eye.setImageResource(R.mipmap.icon_eye_close);
                    TransformationMethod method = PasswordTransformationMethod
                            .getInstance();
                    et_pwd.setTransformationMethod(method);
                    isHideFirst = true;
                }

                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the password text.
                int index1 = et_pwd.getText().toString().length();
                et_pwd.setSelection(index1);
                break;

            case R.id.but_login: // 登录

                if (cb_agree.isChecked()) {
                    // Both fields must be non-empty, but their content is not checked further
                    // here; the server judges the phone format and password.
                    if (et_userId.getText().toString().isEmpty() || (et_pwd.getText().toString().isEmpty())) {
                        ToastUtils.showLong(this, "请输入完整的用户名和密码！");
                    } else {
                        Log.d("用户名 = ", et_userId.getText().toString());

                        // Sends the phone and password as POST parameters with a loading indicator
                        // attached to this activity.
                        RestClient.builder()
                                .loader(this)
                                .params("phone", et_userId.getText().toString())
                                .params("pwd", et_pwd.getText().toString())
                                .url(IpConfig.APP_ID + "/LoginApp/doLogin/")
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {

                                        Result<User> demoJson = new Result<User>();
                                        Type type = new TypeToken<Result<User>>() {
                                        }.getType();
                                        demoJson = new Gson().fromJson(response, type);
                                        Log.i("请求数据：", demoJson.toString());

                                        // Only the four statuses named in these branches get a
                                        // response; a success stores roleName and the server's
                                        // userId before moving to MainActivity.
                                        if (demoJson.getStatus().equals("200")) { // 登陆成功
                                            ShareUtils.putProperty(getApplicationContext(), "roleName", "");
                                            roleName = "";
                                            for(int i=0;i<demoJson.getDataEntity().gettUserRoles().size();i++){
                                                if(i == demoJson.getDataEntity().gettUserRoles().size()-1){
                                                    roleName += demoJson.getDataEntity().gettUserRoles().get(i).gettRole().getRoleName();
                                                }else{
                                                    roleName += demoJson.getDataEntity().gettUserRoles().get(i).gettRole().getRoleName()+"、";
                                                }
                                            }
                                            ShareUtils.putProperty(getApplicationContext(), "roleName", roleName);
                                            // This path stores the user id from the server's User
                                            // object, while the Alipay path stores the Alipay user
                                            // id before its check.
                                            ShareUtils.putProperty(getApplicationContext(), "userId", demoJson.getDataEntity().getUserId());

                                            ToastUtils.showLong(getApplication(), "登录成功！");
                                            IntentUtils.getInstence().intent(getApplicationContext(), MainActivity.class);
                                        } else if (demoJson.getStatus().equals("202")) { // 账号不存在
                                            ToastUtils.showShort(LoginActivity.this, "账号不存在");
                                        } else if (demoJson.getStatus().equals("201")) { // 密码错误
                                            ToastUtils.showShort(LoginActivity.this, "密码错误");
                                        }else if (demoJson.getStatus().equals("500")) { // 权限受控
                                            ToastUtils.showShort(LoginActivity.this, "您的权限受控制，请联系管理员");
                                        }
                                    }
                                })
                                .failure(new IFailure() {
                                    @Override
                                    public void onFailure() {
                                        ToastUtils.showLong(LoginActivity.this, "网络连接异常！");
                                    }
                                })
                                .build().post();

                    }
                } else {
                    ToastUtils.showShort(getApplication(), "请先阅读并勾选同意协议");
                }

                break;

            case R.id.tv_user_service_file: // 跳转到用户服务协议
                IntentUtils.getInstence().intent(getApplicationContext(), UserServiceFileActivity.class);
                break;

            case R.id.tv_private_file: // 跳转到隐私政策
                IntentUtils.getInstence().intent(getApplicationContext(), PrivacyPolicyActivity.class); // 跳转到隐私政策
                break;

            case R.id.tv_forget: // 忘记密码
                IntentUtils.getInstence().intent(getApplicationContext(), EditPwdActivity.class);

                break;

            case R.id.iv_ali_login: // 支付宝登录

                // The Alipay flow starts only once the agreement is ticked, because aliLogin goes
                // straight to the network.
                if (cb_agree.isChecked()) {
                    aliLogin();
                } else {
                    ToastUtils.showShort(getApplication(), "请先阅读并勾选同意协议");
                }

                break;

            case R.id.iv_weixin_login: // 微信登录

                // Same agreement check as the Alipay button; wxLogin then checks whether WeChat is
                // installed before sending the request.
                if (cb_agree.isChecked()) {
                    wxLogin();
                } else {
                    ToastUtils.showShort(getApplication(), "请先阅读并勾选同意协议");
                }

                break;

            // Any other view id wired to this listener has no action.
            default:
                break;
        }
    }
}
