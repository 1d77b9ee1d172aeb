/*
 * Settings screen. It holds entries for editing the profile, about, changing the password,
 * feedback, a data dashboard and logout. When the screen is created, it compares the stored user
 * id with a configured organisation id to decide whether the dashboard entry is shown. Logout
 * confirms in a dialog, blanks the login-related SharedPreferences keys and opens the login
 * screen. The feedback entry is gated by a stored flag. When the flag is false, storage permission
 * is requested instead, and the permission result callback, matched by request code 201, writes
 * the flag back.
 */
package com.torretec.yixin.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torretec.yixin.R;
import com.torretec.yixin.activity.edit.EditPersonalPwdActivity;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

public class DesignCenterActivity extends BaseActivity implements View.OnClickListener {
    //控件声明
    LinearLayout ll_fanHui;
    RelativeLayout rl_edit_personal;
    RelativeLayout rl_01_about;
    RelativeLayout ll_03;
    RelativeLayout ll_feedback;
    RelativeLayout ll_04;

    //退出按钮
    RelativeLayout ll_02_out;

    //通过arrays.xml文件定义的数组来判断对应返回值
    String[] array;

    /**
     * Loaded from a string resource in initView. initData compares the stored user id against it
     * to decide who sees the dashboard entry.
     */
    private String main_organ_id;




    //接收页面返回的数据，根据requestCode解析
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 1003 is recognised, and it is merely logged. Every other code is
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1003:
                Log.i("sss", "--1003-DesignCenterActivity-");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_design_center);
        initView();
        initData();
    }

    //初始化控件
    public void initView(){
        // Both resources are loaded before initData runs, because initData reads main_organ_id and
        // onClick reads array.
        main_organ_id = (String) this.getResources().getText(R.string.main_organ_id);

        array = getApplicationContext().getResources().getStringArray(
                R.array.returnId);//引入arrays.xml中预先设定的 跳转返回的ID 数组

        ll_02_out = findViewById(R.id.ll_02_out);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        rl_edit_personal = findViewById(R.id.rl_edit_personal);
        rl_01_about = findViewById(R.id.rl_01_about);
        ll_03 = findViewById(R.id.ll_03);
        ll_04 = findViewById(R.id.ll_04);
        ll_feedback = findViewById(R.id.ll_feedback);

        ll_02_out.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
        rl_edit_personal.setOnClickListener(this);
        rl_01_about.setOnClickListener(this);
        ll_03.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        ll_04.setOnClickListener(this);
    }

    //初始化数据
    public void initData(){
        // The "userId" preference defaults to "", so with no saved user the ids differ and the
        // entry is hidden. INVISIBLE keeps the row's space in the layout, whereas GONE would
        // collapse it.
        if(ShareUtils.getUserId(getApplicationContext(),"userId","").equals(main_organ_id)){
            System.out.println("设置中心 ------ 11111");
            ll_04.setVisibility(View.VISIBLE);
        }else {
            System.out.println("设置中心 ------ 22222");
            ll_04.setVisibility(View.INVISIBLE);
        }
    }

    //监听控件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //退出操作
            case R.id.ll_02_out:{
                AlertDialog.Builder customizeDialog = new AlertDialog.Builder(DesignCenterActivity.this);
                customizeDialog.setTitle("退出登录");
                customizeDialog.setMessage("您确定要退出当前账号？");
                // Only the confirm button changes stored state. The cancel button just shows a
                // toast.
                customizeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //退出时清空SharedPreferences中用户的自动登录状态
                        ShareUtils.putProperty(getApplicationContext(), "roleName","");
                        ShareUtils.putProperty(getApplicationContext(), "userId","");
                        ShareUtils.putProperty(getApplicationContext(), "location","");
                        ShareUtils.putProperty(getApplicationContext(), "location1","");
                        ShareUtils.putBoolean(getApplicationContext(), "finishPersonalInfo",false);
                        ShareUtils.putBoolean(getApplicationContext(), "finishChildInfo",false);
                        ShareUtils.putProperty(getApplicationContext(), "imageId","");

                        ShareUtils.putProperty(getApplicationContext(), "payType","");
                        ShareUtils.putProperty(getApplicationContext(), "childId","");

                        //返回到登录页面
                        IntentUtils.getInstence().intent(DesignCenterActivity.this, LoginActivity.class);
                    }
                });
                customizeDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtils.showShort(getApplicationContext(),"已取消");
                    }
                });

                //弹出对话框
                customizeDialog.create();//创建对话框
                customizeDialog.show();//显示对话框

                break;
            }
            //返回上一个页面
            case R.id.ll_fanHui: {
                finish();
                break;
            }
            //跳转到 编辑资料 页面 （携带请求码跳转）
            case R.id.rl_edit_personal: {
                // The request code is parsed from the third element of the returnId array
                // resource. A non-numeric value there throws NumberFormatException.
                IntentUtils.getInstence().startActivityForResult(DesignCenterActivity.this, EditPersonalActivity.class,Integer.parseInt(array[2]));
                break;
            }
            //跳转到 关于我们 页面
            case R.id.rl_01_about: {
                IntentUtils.getInstence().intent(DesignCenterActivity.this, AboutUsActivity.class);
                break;
            }
            //跳转到 修改密码 页面
            case R.id.ll_03: {
                IntentUtils.getInstence().intent(DesignCenterActivity.this, EditPersonalPwdActivity.class);
                break;
            }

            //反馈操作
            case R.id.ll_feedback: {
                System.out.println(ShareUtils.getBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),true));
                // The flag defaults to true, so the feedback screen opens unless the flag has been
                // stored as false. That happens only after a denied permission request.
                if (ShareUtils.getBoolean(getApplicationContext(), getString(R.string.isCameraPhoto),true)) {
                    //跳转到 反馈 页面
                    IntentUtils.getInstence().intent(DesignCenterActivity.this, FeedBackActivity.class);
                }else {
                    // Does not open the feedback screen. Once the permission is granted, the user
                    // has to tap the entry again.
                    initStoreRights();
                }
                break;
            }

            //数据观星
            case R.id.ll_04: {
                //跳转到 数据观星 页面
                IntentUtils.getInstence().intent(DesignCenterActivity.this, DataScanActivity.class);
                break;
            }
            default:
                break;
        }
    }
    //判断是否已开通权限
    public void initStoreRights(){
        //检查是否有存储权限
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // requestPermissions on Activity exists only from API 23. On older versions, this
            // branch does nothing when the permission is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
            }
        }else{
            // Permission is already granted, so the flag is set to true. The next feedback tap
            // then opens the feedback screen.
            ShareUtils.putBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),true);
        }
    }
    //获取文件读写权限相关操作
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 201 matches the request code used in initStoreRights. Results for any other code are
        // ignored.
        if (requestCode == 201) {
            // An empty grantResults array, as with a cancelled request, is treated like a denial:
            // the flag becomes false and a long toast asks for the permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                System.out.println("3333--ok");
                ShareUtils.putBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),true);
            }else {
                System.out.println("3333---no");
                ShareUtils.putBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),false);
                ToastUtils.showLong(getApplicationContext(),"请开启读取手机存储权限，否则影响正常功能的使用！");
            }
        }
    }
}
