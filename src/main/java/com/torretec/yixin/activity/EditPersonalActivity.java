/*
 * Lets the signed-in user view and edit their own profile (avatar, full name, sex, age, phone) and
 * delete the account. onCreate binds the views, then initData fetches the user record for the
 * stored userId and fills the labels and avatar. Name and phone are edited on other screens
 * started for a result, and their new values come back through onActivityResult; sex and age are
 * chosen in a bottom wheel picker and saved at once, each label changing only after a "200" reply.
 * The avatar goes through changeHeadIcon, createFileName, the gallery or camera, crop, a confirm
 * dialog and then uploadImage. All of these steps read or write one shared field,
 * currentImageFile, so each new pick replaces the file the later steps use.
 */
package com.torretec.yixin.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.edit.EditFullNameActivity;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.EmptyUtils;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.TimerDialog;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.view.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Every clickable row, plus the back and delete controls, is routed to this activity's own
 * onClick, which switches on the view id.
 */
public class EditPersonalActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_userId,tv_fullName,tv_sex,tv_age,tv_tel;
    private CircleImageView iv_personal_image;
    private RelativeLayout rl_personal_image,rl_delete,rl_userId,rl_fullName,rl_sex,rl_age,rl_tel;
    private LinearLayout ll_fanHui;
    private final static String SHARE_IS_FIRST = "isFirst";
    /**
     * Request codes for the avatar flow; onActivityResult tests the two codes read from the
     * returnId array with separate ifs before this chain, so a matching value would run both
     * branches.
     */
    private final static int PHOTO_REQUEST_CAMERA = 1;//拍照
    private final static int PHOTO_REQUEST_GALLERY = 2;//相册
    private final static int PHOTO_REQUEST_CUT = 3;//裁剪
    /**
     * Assigned by createFileName before each gallery or camera launch; the camera writes into it,
     * crop overwrites it with the cropped image, and uploadImage sends it and reports its name as
     * headName. It is null until the first pick, so the camera and crop branches depend on
     * createFileName having run first.
     */
    private File currentImageFile = null;//保存文件
    /**
     * Loaded from R.array.returnId in initView; entries 27 and 28 are parsed as request codes for
     * the name and phone editors, so the array needs at least 29 entries and both must be numeric.
     */
    private String[] array;

    /**
     * Routes each returned result by its request code. The name and phone editors hand back their
     * new value as an extra, which goes straight into the label; gallery and camera results go on
     * to crop; the crop result leads to a confirm dialog before upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Integer.valueOf parses the string entry on every call; a non-numeric entry would throw
        // NumberFormatException here.
        if (requestCode== Integer.valueOf(array[28])){
            Log.i("sss","--1029-EditPersonalActivity-");
            // With no Intent the label keeps its old value; when the editor does return an Intent
            // it must carry an extras Bundle, since getExtras() is dereferenced directly.
            if (null!=data){
                String tvTel=data.getExtras().getString("tvTel");
                tv_tel.setText(tvTel);
            }
        }
        if (requestCode==Integer.valueOf(array[27])){
            Log.i("sss","--1028-EditPersonalActivity-");
            if (null!=data){
                String fullName=data.getExtras().getString("fullName");
                tv_fullName.setText(fullName);
            }
        }
        // A gallery result gives the chosen image's Uri in data; without an Intent there is no Uri
        // to crop, so the method stops.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data == null) {
                return;
            }
            // The picked Uri is only the crop source; crop writes its output into
            // currentImageFile, not back to this Uri.
            Uri uri = data.getData();
            crop(uri);//进行裁剪
            Log.e("图片路径 - 相册",data.getData()+"");
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {//判断是否有SD卡
            // The camera was told to write into currentImageFile on external storage, so that
            // storage has to be mounted before the photo can be cropped.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // resultCode 0 is Activity.RESULT_CANCELED; the target file then exists but stays
                // empty as createNewFile left it, so cropping is skipped.
                if (resultCode == 0) {//防止拍照时取消，而没保存照片
                    return;
                }
                crop(Uri.fromFile(currentImageFile));//进行裁剪
                Log.e("图片路径 - 拍照",currentImageFile.getAbsolutePath()+"");
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == PHOTO_REQUEST_CUT) {
            // Since crop requests return-data false and sets EXTRA_OUTPUT, the cropped image sits
            // in currentImageFile; the confirm-and-upload prompt opens only when the result Intent
            // has no "data" bitmap extra.
            if (data != null) {
                //裁剪结果已写入文件，不带data时确认上传
                if (!data.hasExtra("data")) {
                    System.out.println(currentImageFile.getName()+"-----");
                    // The upload starts only from the positive button; cancelling leaves the
                    // cropped file on disk and the shown avatar unchanged.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("修改");
                    builder.setMessage("您确定要修改为此头像吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //确定修改
                            uploadImage();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.showShort(getApplicationContext(),"已取消");
                        }
                    });
                    builder.create();
                    builder.show();
                }
            }
        }
    }

    /**
     * immersive runs before setContentView, and initView has to run before initData because the
     * request callback writes into the views bound there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_edit_personal);
        initView();
        initData();
    }

    public void initView(){
        // The request-code array is loaded before anything else because both onClick and
        // onActivityResult index into it.
        array=getResources().getStringArray(R.array.returnId);
        rl_personal_image=findViewById(R.id.rl_personal_image);
        rl_delete=findViewById(R.id.rl_delete);
        ll_fanHui=findViewById(R.id.ll_fanHui);
        rl_userId=findViewById(R.id.rl_userId);
        rl_fullName=findViewById(R.id.rl_fullName);
        rl_sex=findViewById(R.id.rl_sex);
        rl_age=findViewById(R.id.rl_age);
        rl_tel=findViewById(R.id.rl_tel);
        tv_sex=findViewById(R.id.tv_sex);
        iv_personal_image=findViewById(R.id.iv_personal_image);

        tv_userId=findViewById(R.id.tv_userId);
        tv_fullName=findViewById(R.id.tv_fullName);
        tv_age=findViewById(R.id.tv_age);
        tv_tel=findViewById(R.id.tv_tel);

        //设置用户ID内容不可点击
        tv_userId.setClickable(false);

        // rl_userId is registered too, but its case in onClick does nothing, so the user id row
        // stays read-only.
        rl_personal_image.setOnClickListener(this);
        rl_userId.setOnClickListener(this);
        rl_fullName.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_age.setOnClickListener(this);
        rl_tel.setOnClickListener(this);

        ll_fanHui.setOnClickListener(this);
        rl_delete.setOnClickListener(this);

    }
    /**
     * Fetches the profile for the stored userId with a GET and fills the views when the status is
     * "200"; any other status leaves the views as laid out, and the failure callback shows a
     * toast.
     */
    public void initData(){
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID+"/userApp/findByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result=new Result<>();
                        // The TypeToken keeps the generic type Result<User> at runtime so Gson
                        // builds dataEntity as a User rather than a generic map.
                        Type type1 = new TypeToken<Result<User>>(){}.getType();
                        result = new Gson().fromJson(response,type1);
                        Log.i("个人信息：",result.toString());
                        // Status is compared as the string "200"; a reply without a status would
                        // make getStatus() null and this call would throw.
                        if (result.getStatus().equals("200")){
                            //显示用户头像
                            if (EmptyUtils.isNotEmpty(ShareUtils.getProperty(getApplicationContext(),"imageId",""))
                                    && EmptyUtils.isEmpty(result.getDataEntity().getImageId())){
                                // First branch: the server record has no imageId but the stored
                                // "imageId" property is non-empty, so that stored value is given
                                // to Glide exactly as stored.
                                System.out.println("---1");
                                Glide.with(getApplicationContext())
                                        .load(ShareUtils.getProperty(getApplicationContext(),"imageId",""))
                                        .into(iv_personal_image);

                            }else if (EmptyUtils.isNotEmpty(result.getDataEntity().getImageId())
                            && EmptyUtils.isNotNull(result.getDataEntity().getImageId())){
                                // Otherwise a non-empty server imageId is treated as a path under
                                // the media host and loaded from that full address.
                                Glide.with(getApplicationContext())
                                        .load("http://cdn.media-host.example/" + result.getDataEntity().getImageId())
                                        .into(iv_personal_image);
                                System.out.println("---2.1");
                            }else {
                                // Neither source has an image, so the view keeps whatever its
                                // layout sets.
                                System.out.println("---2.2");
                            }

                            // userId and tel are shown as returned; TextView.setText turns a null
                            // into empty text.
                            tv_userId.setText(result.getDataEntity().getUserId());
                            if (result.getDataEntity().getFullName()!=null&&result.getDataEntity().getFullName()!=""){
                                tv_fullName.setText(result.getDataEntity().getFullName());
                            }else {
                                tv_fullName.setText("");
                            }
                            if (result.getDataEntity().getSex()!=null&&result.getDataEntity().getSex()!=""){
                                tv_sex.setText(result.getDataEntity().getSex());
                            }else {
                                tv_sex.setText("");
                            }
                            // Age may be null; concatenating with "" turns a value such as 7 into
                            // the text "7", which onOptionPicker later parses back as the picker
                            // index.
                            if (result.getDataEntity().getAge()==null){
                                tv_age.setText("");
                            }else {
                                tv_age.setText(result.getDataEntity().getAge()+"");
                            }
                            tv_tel.setText(result.getDataEntity().getTel());
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(),"查询个人信息异常");
                    }
                })
                .build()
                .get();
    }

    /**
     * 需要动态请求权限
     */
    public void initStoreRights(){
        // If write-storage permission is already granted, the isCameraPhoto flag is set true so
        // the next avatar tap opens the picker directly; otherwise, on API 23 or later, the
        // permission is requested.
        if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            //没有读取手机存储的权限，要申请权限，弹出一个对话框、、
            if(Build.VERSION.SDK_INT>=23){
                // Request code 201 ties this request to the matching check in
                // onRequestPermissionsResult.
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},201);
            }
        }else{
            ShareUtils.putBoolean(getApplicationContext(), getString(R.string.isCameraPhoto),true);
        }
    }

    // 收到权限是否被允许
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the write-storage request sent with 201 is handled; its outcome sets the
        // isCameraPhoto flag that onClick reads, so after a denial each avatar tap asks again
        // instead of opening the picker.
        if (requestCode == 201) {
            // Index 0 is the single permission that was requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 允许
                System.out.println("3333--ok");
                ShareUtils.putBoolean(getApplicationContext(), getString(R.string.isCameraPhoto),true);
            } else { // 拒绝
                System.out.println("3333---no");
                ShareUtils.putBoolean(getApplicationContext(), getString(R.string.isCameraPhoto),false);
                ToastUtils.showLong(getApplicationContext(),"请开启读取手机存储权限，否则影响正常功能的使用！");
            }
        }
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_image_id:
                changeHeadIcon();
                break;
            // isCameraPhoto defaults to true when never stored, so the very first tap opens the
            // picker without asking; the flag turns false only after a denied request.
            case R.id.rl_personal_image:
                if(ShareUtils.getBoolean(getApplicationContext(), getString(R.string.isCameraPhoto), true)){
                    changeHeadIcon();
                }else {
                    initStoreRights();
                }
                break;
            case R.id.rl_userId:
                break;
            case R.id.rl_fullName:
                // The current name goes to the editor under "fullName", and onActivityResult reads
                // the edited name back under the same key for request code array[27].
                Bundle bundle1=new Bundle();
                bundle1.putString("fullName",tv_fullName.getText().toString());
                IntentUtils.getInstence().startActivityForResult(this,EditFullNameActivity.class,Integer.parseInt(array[27]),bundle1);
                break;
            case R.id.rl_sex:
                //性别选择器
                ArrayList<String> list = new ArrayList<>();
                // Index 0 is 男 and index 1 is 女; an empty label starts the wheel at 0, 男 starts it
                // at 0, and any other non-empty text starts it at 1.
                String string="男";
                String string1="女";
                list.add(string);
                list.add(string1);
                SinglePicker<String> picker = new SinglePicker<>(this, list);
                picker.setGravity(Gravity.BOTTOM);
                picker.setCanLoop(false);
                picker.setLineVisible(true);
                picker.setTextSize(18);
                if (!tv_sex.getText().toString().isEmpty()){
                    if (tv_sex.getText().toString().equals("男")){
                        picker.setSelectedIndex(0);
                    }else {
                        picker.setSelectedIndex(1);
                    }
                }else {
                    picker.setSelectedIndex(0);
                }
                picker.setItemWidth(150);
                picker.setOuterLabelEnable(true);
                // Colors are ARGB ints: 0xFF00FF00 is opaque green for the selected item,
                // 0xFF000000 opaque black for the rest.
                picker.setSelectedTextColor(0xFF00FF00);//选中项字体颜色
                picker.setUnSelectedTextColor(0xFF000000);//未选中项字体颜色
                picker.setOnSingleWheelListener(new OnSingleWheelListener() {
                    @Override
                    public void onWheeled(int index, String item) {
                    }
                });
                // The chosen value is sent as soon as it is picked; the label changes only after a
                // "200" reply, so a failed save leaves the old value on screen.
                picker.setOnItemPickListener(new OnItemPickListener<String>() {
                    @Override
                    public void onItemPicked(int index, String item) {
                        RestClient.builder()
                                .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId",""))
                                .params("sex",item)
                                .url(IpConfig.APP_ID+"/userApp/editSex")
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Result<OrganInfo> result1=new Result<>();
                                        Type type1 = new TypeToken<Result<OrganInfo>>(){}.getType();
                                        result1 = new Gson().fromJson(response,type1);
                                        Log.i("请求数据：",result1.toString());
                                        if (result1.getStatus().equals("200")){
                                            ToastUtils.showShort(getApplicationContext(),"修改成功");
                                            tv_sex.setText(item);
                                        }else{
                                            ToastUtils.showShort(getApplicationContext(),"修改时出错");
                                        }
                                    }
                                })
                                .failure(new IFailure() {
                                    @Override
                                    public void onFailure() {
                                        ToastUtils.showShort(getApplicationContext(),"修改并上传logo时出错");
                                    }
                                })
                                .build()
                                .get();
                    }
                });
                picker.show();
                break;
            case R.id.rl_age:
                onOptionPicker();
                break;
            case R.id.rl_tel:
                // The phone editor gets no bundle and returns its value under "tvTel" with request
                // code array[28].
                IntentUtils.getInstence().startActivityForResult(this,EditTelActivity.class,Integer.parseInt(array[28]));
                break;
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.rl_delete:
                // roleName is a stored string checked by substring, so it blocks deletion if it
                // contains either role anywhere; an organisation manager or teacher must remove
                // that record before the account can go.
                String roleNames=ShareUtils.getProperty(getApplicationContext(),"roleName","");
                if (roleNames.contains("机构管理人员")){
                    ToastUtils.showLong(getApplicationContext(),"如需注销个人信息，请先注销机构信息！");
                    return;
                }
                if (roleNames.contains("教师")){
                    ToastUtils.showLong(getApplicationContext(),"如需注销个人信息，请先注销教师信息！");
                    return;
                }
                //自定义TimerDialog对话框
                TimerDialog dialog = new TimerDialog(this);
                dialog.setTitle("注销账号(请仔细阅读)");
                dialog.setMessage("您确定要注销当前账号吗？注销后数据不可恢复，我们会清除您的个人信息、孩子信息、课程信息和活动报名信息，保留订单信息但不可查看。");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    //配置“确定”按钮的点击事件
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request shows this activity's loader while pending. On "200"
                        // the stored userId is cleared, the loader stopped, removeALLActivity
                        // called and LoginActivity started; any other status leaves the user here
                        // with no message.
                        RestClient.builder()
                                .loader(EditPersonalActivity.this)
                                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                                .url(IpConfig.APP_ID+"/userApp/deleteUserInfo")
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Result<User> result=new Result<>();
                                        Type type1 = new TypeToken<Result<User>>(){}.getType();
                                        result = new Gson().fromJson(response,type1);
                                        Log.i("个人信息：",result.toString());
                                        if (result.getStatus().equals("200")){
                                            ToastUtils.showShort(getApplication(),"已注销！");
                                            //退出登录
                                            ShareUtils.putProperty(getApplicationContext(),"userId","");
                                            LatteLoader.stopLoading();
                                            removeALLActivity();
                                            IntentUtils.getInstence().intent(EditPersonalActivity.this, LoginActivity.class);
                                        }
                                    }
                                })
                                .failure(new IFailure() {
                                    @Override
                                    public void onFailure() {
                                        ToastUtils.showShort(getApplicationContext(),"注销个人信息异常！");
                                    }
                                })
                                .build()
                                .get();
                    }
                },10);
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    //配置“取消”按钮的点击事件
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i){
                        ToastUtils.showShort(getApplicationContext(),"已取消");
                    }
                },-1);
                dialog.show();
                // Both button types are set after show(), once the dialog is on screen.
                dialog.setButtonType(DialogInterface.BUTTON_POSITIVE,10, false);
                dialog.setButtonType(DialogInterface.BUTTON_NEGATIVE,-1, true);
                break;
        }
    }

    /**
     * Offers ages 0 to 129 as strings, so a list index equals the age it shows; a current label of
     * "25" is parsed to index 25, whose item is "25". An empty label starts at 0, and a
     * non-numeric label would throw NumberFormatException in Integer.valueOf.
     */
    public void onOptionPicker() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 130; i++) {
            list.add(String.valueOf(i));
        }
        SinglePicker<String> picker = new SinglePicker<>(this, list);
        picker.setCanLoop(false);// 禁用循环
        picker.setGravity(Gravity.BOTTOM);
        picker.setLineVisible(true);// 显示上下两条横线
        picker.setTextSize(18);
        picker.setSelectedIndex(2);
        if (tv_age.getText()!=null&&tv_age.getText().length()>0){
            picker.setSelectedIndex(Integer.valueOf(tv_age.getText().toString()));
        }else {
            picker.setSelectedIndex(0);
        }
        picker.setItemWidth(100);
        picker.setWeightEnable(true);
        picker.setWeightWidth(1);
        picker.setOuterLabelEnable(true);
        picker.setSelectedTextColor(0xFF00FF00);//选中项字体颜色
        picker.setUnSelectedTextColor(0xFF000000);//未选中项字体颜色
        picker.setOnSingleWheelListener(new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {
            }
        });
        // As with sex, the chosen string is sent as "age" and the label changes only after a "200"
        // reply.
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                RestClient.builder()
                        .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                        .params("age",item)
                        .url(IpConfig.APP_ID+"/userApp/editAge")
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                Result<OrganInfo> result1=new Result<>();
                                Type type1 = new TypeToken<Result<OrganInfo>>(){}.getType();
                                result1 = new Gson().fromJson(response,type1);
                                Log.i("请求数据：",result1.toString());
                                if (result1.getStatus().equals("200")){
                                    ToastUtils.showShort(getApplicationContext(),"修改成功");
                                    tv_age.setText(item);
                                }else{
                                    ToastUtils.showShort(getApplicationContext(),"修改时出错");
                                }
                            }
                        })
                        .failure(new IFailure() {
                            @Override
                            public void onFailure() {
                                ToastUtils.showShort(getApplicationContext(),"修改并上传logo时出错");
                            }
                        })
                        .build()
                        .get();
            }
        });
        picker.show();
    }

    /**
     * Item 0 opens the gallery and item 1 the camera. Both paths call createFileName first, so
     * currentImageFile names a fresh empty file that crop will later fill; only the camera path
     * checks that external storage is mounted.
     */
    private void changeHeadIcon() {
        CharSequence[] items = {"相册","拍照"};
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            createFileName();
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                            intent.setType("image/*");
                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                        } else {
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断是否有SD卡
                                createFileName();
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes the full photo to this file Uri, which is why
                                // onActivityResult reads it from currentImageFile rather than from
                                // the returned Intent.
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                                startActivityForResult(intentFromCapture, PHOTO_REQUEST_CAMERA);
                            } else {
                                Toast.makeText(EditPersonalActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .create();
        dlg.show();
    }

    /**
     * Makes a new path in a "pictures" folder at the root of external storage, named from
     * System.currentTimeMillis plus ".jpg", and creates it empty. An IOException is only printed,
     * so the field is still set even if the file could not be made.
     */
    public void createFileName(){
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "pictures");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // The millisecond name keeps each pick's file separate, so an upload sends the newest crop
        // under a new headName.
        currentImageFile = new File(mediaStorageDir, System.currentTimeMillis() + ".jpg");
        if (!currentImageFile.exists()) {
            try {
                currentImageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs in two steps. The file is sent with upload() while a loader shows; any non-empty
     * response counts as success, the loader is stopped, and a second GET records
     * currentImageFile's name as headName for the user. An empty response or failure shows an
     * upload-failed toast and skips the second request.
     */
    public void uploadImage(){
        RestClient.builder()
                .file(currentImageFile)
                .loader(this)
                .url(IpConfig.APP_ID+"/ImageUploadApp/uploadData/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        System.out.println(response);
                        if (!response.isEmpty()){
                            LatteLoader.stopLoading();
                            System.out.println("图片上传成功！");
                            RestClient.builder()
                                    .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId",""))
                                    .params("headName", currentImageFile.getName())
                                    .url(IpConfig.APP_ID+"/userApp/editHead")
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<OrganInfo> result1=new Result<>();
                                            Type type1 = new TypeToken<Result<OrganInfo>>(){}.getType();
                                            result1 = new Gson().fromJson(response,type1);
                                            Log.i("请求数据：",result1.toString());
                                            if (result1.getStatus().equals("200")){
                                                ToastUtils.showShort(getApplicationContext(),"修改成功");
                                                // The avatar is shown from the local cropped file
                                                // instead of being fetched back from the server.
                                                iv_personal_image.setImageURI(Uri.fromFile(currentImageFile));
                                            }else{
                                                ToastUtils.showShort(getApplicationContext(),"修改时出错");
                                            }
                                        }
                                    })
                                    .failure(new IFailure() {
                                        @Override
                                        public void onFailure() {
                                            ToastUtils.showShort(getApplicationContext(),"修改并上传logo时出错");
                                        }
                                    })
                                    .build()
                                    .get();
                        }else{
                            ToastUtils.showLong(getApplicationContext(), "图片上传失败！");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showLong(getApplicationContext(), "图片上传失败！");
                    }
                })
                .build()
                .upload();
    }

    /**
     * 裁剪图片方法实现
     * @param uri 待裁剪的图片
     */
    private void crop(Uri uri) {
        //调用系统中自带的图片剪裁
        Intent intent1 = new Intent("com.android.camera.action.CROP");
        // Asks the system crop action for a square 1:1 crop scaled to 300 by 300. return-data
        // false together with EXTRA_OUTPUT makes the cropper write a JPEG into currentImageFile,
        // which is what the crop branch of onActivityResult expects. The two grant flags let the
        // cropper read the source Uri and write the output.
        intent1.setDataAndType(uri, "image/*");
        intent1.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent1.putExtra("aspectX", 1);
        intent1.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent1.putExtra("outputX", 300);
        intent1.putExtra("outputY", 300);
        intent1.putExtra("scale", true);
        intent1.putExtra("return-data", false);
        // 裁剪结果写入当前图片文件
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
        intent1.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent1.putExtra("noFaceDetection", true); // no face detection
        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent1.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // PHOTO_REQUEST_CUT sends the result to the confirm-and-upload branch of onActivityResult.
        startActivityForResult(intent1, PHOTO_REQUEST_CUT);
    }


}
