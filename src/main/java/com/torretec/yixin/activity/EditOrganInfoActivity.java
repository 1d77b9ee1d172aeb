/*
 * Lets the user edit an organization's logo, cover, address, licence, introduction and award
 * photos, and lets them deregister the organization. The launching Intent fills the screen and
 * supplies organId, which every server call sends. onClick chooses the action. Image actions set
 * LOGO_COVER and then run changeHeadIcon, the camera or gallery, and onActivityResult, which
 * dispatches by request code. Logo and cover images are cropped and then sent by uploadImage.
 * Award images skip cropping and go straight to addAward. Text fields open separate edit screens
 * and show the value each one returns.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.edit.EditAddressActivity;
import com.torretec.yixin.activity.edit.EditIntroduceActivity;
import com.torretec.yixin.activity.edit.EditLicenceActivity;
import com.torretec.yixin.adapter.EditTeacherAwardAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.FileUtil;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.StatusBarUtils;
import com.torretec.yixin.utils.TimerDialog;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.view.CircleImageView;
import com.king.image.imageviewer.ImageViewer;
import com.king.image.imageviewer.loader.GlideImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EditOrganInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references are found once in initView and used later by initData, onActivityResult and
     * the upload callbacks.
     */
    private CircleImageView iv_icon_organ;
    private ImageView iv_cover_image;
    private TextView tv_address;
    private TextView tv_licence_id;
    private TextView tv_organ_introduce;
    private LinearLayout ll_fanHui;
    private RelativeLayout rl_delete_organ;
    private RecyclerView rv_teacher_reward_images;
    private EditTeacherAwardAdapter editTeacherAwardAdapter;
    private ImageView iv_add_reward_images;
    private RelativeLayout rl_iv_icon_organ;
    private RelativeLayout rl_cover_image;
    private RelativeLayout rl_address;
    private RelativeLayout rl_licence_id;
    private RelativeLayout rl_organ_introduce;

    /**
     * Filled from the returnId string array in initData; entries 10, 11 and 12 are parsed as
     * request codes for the address, licence and introduction screens.
     */
    private String [] array;
    private Integer type;

    /**
     * Request codes for startActivityForResult; crop and crop1 both use PHOTO_REQUEST_CUT, so
     * onActivityResult tells logo and cover apart by LOGO_COVER, not by code.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * 判断是修改的是机构logo还是封面，如果是logo就为1，是封面就为2，是激励办学成果照片就为3
     */
    private int LOGO_COVER = 0;

    /**
     * Shared target file: createFileName makes it, the camera and cropper write into it, and
     * uploadImage, addAward and the success handlers read it back, so only one image pick can be
     * in flight at a time.
     */
    private File currentImageFile = null;
    /**
     * Number of award images in the list; onClick blocks adding when it equals 6, initData sets it
     * from the incoming names, and add and delete adjust it by one.
     */
    private Integer course_image_count = 0;
    /**
     * Backing list given to the adapter in initAdapter; addData on the adapter appends the
     * displayed award entries here.
     */
    private List<String> list = new ArrayList<>();
    String tittle = "";

    /**
     * Semicolon-separated award image names from the launching Intent; may be null or empty when
     * the organization has none.
     */
    String rewardUploadImages = "";
    /**
     * Organization id from the launching Intent, sent with every edit, add, delete and deregister
     * request.
     */
    String organId = "";
    /**
     * Server-side file names of the award images, kept index-aligned with the adapter rows so a
     * row position maps straight to the name that deleteAward sends.
     */
    private List<String> imageUpload = new ArrayList<>();
    /**
     * Full CDN URLs of the award images for the full-screen viewer, kept at the same indexes as
     * imageUpload and the adapter rows.
     */
    private List<String> scanImages = new ArrayList<>();

    /**
     * Handles three kinds of result: text returned from the edit screens, a picked or captured
     * photo, and a finished crop. The chain for photos is pick or capture, then crop for logo or
     * cover, then confirm and upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The literals 1011, 1012 and 1013 must equal the request codes parsed from returnId
        // entries 10, 11 and 12 in onClick, or the edited text is never shown.
        if (requestCode == 1011){
            Log.i("sss", "--1011-EditOrganInfoActivity-");
            if (data != null){
                // getExtras() can return null if the edit screen set a result Intent without
                // extras; that case is not checked here.
                Bundle bundle = data.getExtras();
                String address = bundle.getString("address");
                tv_address.setText(address);
            }
        }

        if (requestCode == 1012){
            Log.i("sss", "--1012-EditOrganInfoActivity-");
            if (data != null){
                Bundle bundle = data.getExtras();
                String licence = bundle.getString("licence");
                tv_licence_id.setText(licence);
            }
        }

        if (requestCode == 1013){
            Log.i("sss", "--1013-EditOrganInfoActivity-");
            if (data != null){
                Bundle bundle = data.getExtras();
                String licence = bundle.getString("introduce");
                tv_organ_introduce.setText(licence);
            }
        }

        //相册
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // A cancelled pick returns no data, so the null check skips it. The mode chosen in
            // onClick then decides the path: 1 is a square crop, 2 is a wide crop, and anything
            // else, in practice 3, is an award photo uploaded without cropping.
            if (data != null) {
                Uri uri = data.getData();
                if (LOGO_COVER == 1) crop(uri);
                else if (LOGO_COVER == 2) crop1(uri);
                else{
                    // Replaces the empty file made by createFileName with a File for the picked
                    // image, obtained through FileUtil, so the file name used below comes from the
                    // gallery file.
                    currentImageFile = FileUtil.UriToFile(data.getData());
                    addAward(currentImageFile);
                    // The counter, the adapter row, imageUpload and scanImages are all updated in
                    // step so their indexes keep matching for later deletes and previews. The
                    // adapter shows the content Uri, and the server list stores only the file
                    // name.
                    course_image_count = course_image_count+1;
                    editTeacherAwardAdapter.addData(data.getData().toString());
                    imageUpload.add(currentImageFile.getName());
                    // The preview URL is the CDN prefix plus the same file name that addAward
                    // registers, for example photo.jpg becomes the prefix followed by photo.jpg.
                    scanImages.add("http://cdn.organ-images.example/"+currentImageFile.getName() );

                }
                Log.e("图片路径 - 相册", "" + data.getData());
            }
        }

        //相机
        else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // The camera wrote into currentImageFile on external storage, so the result is only
            // handled when that storage is mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // A resultCode of 0 is RESULT_CANCELED, so a cancelled capture is ignored and the
                // empty target file is left as it is.
                if (resultCode != 0) {
                    if (LOGO_COVER == 1) crop(Uri.fromFile(currentImageFile));
                    else if (LOGO_COVER == 2) crop1(Uri.fromFile(currentImageFile));
                    else{
                        addAward(currentImageFile);
                        course_image_count = course_image_count+1;
                        // Unlike the gallery branch, the adapter row holds the local file path,
                        // because there is no content Uri for a captured photo.
                        editTeacherAwardAdapter.addData(currentImageFile.toString());
                        imageUpload.add(currentImageFile.getName());
                        scanImages.add("http://cdn.organ-images.example/"+currentImageFile.getName() );
                    }
                    Log.e("图片路径 - 拍照", "" + currentImageFile.getAbsolutePath());
                }
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        }

        //切割图片
        else if (requestCode == PHOTO_REQUEST_CUT) {
            // Both crop methods set return-data to false, so a real crop result carries no "data"
            // extra and the image sits in currentImageFile. An Intent that does carry "data" is
            // ignored here.
            if (data != null && !data.hasExtra("data")) {
                System.out.println(currentImageFile.getName()+"-----");
                // Only the dialog message differs between logo and cover. uploadImage runs only on
                // confirm, and it reads LOGO_COVER again to pick the endpoint.
                if (LOGO_COVER == 1) {//如果为1是Logo
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("修改");
                    builder.setMessage("您确定要修改为此logo吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uploadImage();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.showShort(getApplicationContext(), "已取消");
                        }
                    });
                    builder.create();
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("修改");
                    builder.setMessage("您确定要修改为此封面吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uploadImage();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.showShort(getApplicationContext(), "已取消");
                        }
                    });
                    builder.create();
                    builder.show();
                }



            }
        }



    }

    /**
     * Removes one award image from the organization on the server by name with a GET request. The
     * caller has already removed the row locally, so a failure only shows a toast and the lists
     * are not restored.
     */
    public void deleteAward(String awardImageName) {
        RestClient.builder()
                .params("awardImageName", awardImageName)
                .params("organId", organId)
                .loader(EditOrganInfoActivity.this)
                .url(IpConfig.APP_ID + "/organInfoApp/deleteAward")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The empty Result created first is overwritten by the Gson parse. Success
                        // is judged only by the status string "200".
                        Result<OrganInfo> result = new Result<OrganInfo>();
                        Type type = new TypeToken<Result<OrganInfo>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：", result.toString());
                        if (result.getStatus().equals("200")) {
                            ToastUtils.showShort(getApplicationContext(), "修改成功!");
                        } else {
                            ToastUtils.showLong(getApplication(), "异常!");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(), "查询异常1");
                    }
                })
                .build()
                .get();
    }

    /**
     * Two-step award add: it first uploads the file bytes, and only if that returns a non-empty
     * body does it register the file name against organId through addImages. The caller adds the
     * local row right away, so the list shows the image even if either step fails.
     */
    public void addAward(File file) {
        RestClient.builder()
                .file(file)
                .loader(EditOrganInfoActivity.this)
                .url(IpConfig.APP_ID + "/ImageUploadApp/uploadData/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        System.out.println(response);
                        // An empty body from the upload is treated as a failed upload, the same as
                        // the failure callback.
                        if (!response.isEmpty()) {
                            // Stops the upload's loader before the second request starts, which
                            // shows its own loader.
                            LatteLoader.stopLoading();
                            System.out.println("图片上传成功！");
                            RestClient.builder()
                                    .params("awardImageName", file.getName())
                                    .params("organId", organId)
                                    .loader(EditOrganInfoActivity.this)
                                    .url(IpConfig.APP_ID + "/organInfoApp/addImages")
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<OrganInfo> result = new Result<OrganInfo>();
                                            Type type = new TypeToken<Result<OrganInfo>>() {
                                            }.getType();
                                            result = new Gson().fromJson(response, type);
                                            Log.i("请求数据：", result.toString());
                                            if (result.getStatus().equals("200")) {
                                                ToastUtils.showShort(getApplicationContext(), "修改成功!");
                                            } else {
                                                ToastUtils.showLong(getApplication(), "异常!");
                                            }
                                        }
                                    })
                                    .failure(new IFailure() {
                                        @Override
                                        public void onFailure() {
                                            ToastUtils.showShort(getApplicationContext(), "查询异常1");
                                        }
                                    })
                                    .build()
                                    .get();
                        } else {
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
     * setContentView must run before initView can find views, and initView must run before
     * initData writes values into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();

        /** 设置状态栏颜色*/
        StatusBarUtils.setColor(this);

        setContentView(R.layout.activity_edit_organ_info);

        initView();
        initData();
    }

    /**
     * Looks up every view and routes all clickable rows to this activity's onClick.
     */
    public void initView(){
        iv_icon_organ = findViewById(R.id.iv_icon_organ);
        iv_cover_image = findViewById(R.id.iv_cover_image);
        tv_address = findViewById(R.id.tv_address);
        tv_licence_id = findViewById(R.id.tv_licence_id);
        tv_organ_introduce = findViewById(R.id.tv_organ_introduce);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        rl_delete_organ = findViewById(R.id.rl_delete_organ);
        rv_teacher_reward_images = findViewById(R.id.rv_teacher_reward_images);
        iv_add_reward_images = findViewById(R.id.iv_add_reward_images);
        rl_iv_icon_organ = findViewById(R.id.rl_iv_icon_organ);
        rl_cover_image = findViewById(R.id.rl_cover_image);
        rl_address = findViewById(R.id.rl_address);
        rl_licence_id = findViewById(R.id.rl_licence_id);
        rl_organ_introduce = findViewById(R.id.rl_organ_introduce);

        rl_iv_icon_organ.setOnClickListener(this);
        rl_cover_image.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_licence_id.setOnClickListener(this);
        rl_organ_introduce.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
        rl_delete_organ.setOnClickListener(this);
        iv_add_reward_images.setOnClickListener(this);

    }

    /**
     * Copies the launching Intent's values into the views and rebuilds the award lists. The Intent
     * must carry extras, because getExtras() is dereferenced without a null check.
     */
    public void initData(){
        // Needed later by onClick, which parses request codes from entries 10 to 12.
        array = getResources().getStringArray(R.array.returnId);

        Bundle bundle = getIntent().getExtras();
        String ivCoverImage = bundle.getString("iv_cover_image");
        String ivIconOrgan = bundle.getString("iv_icon_organ");
        String tvLicenceId = bundle.getString("tv_licence_id");
        String tvAddress = bundle.getString("tv_address");
        String tvOrganIntroduce = bundle.getString("tv_organ_introduce");
        rewardUploadImages = bundle.getString("rewardUploadImages");
        organId = bundle.getString("organId");
        System.out.println(""+ivCoverImage);
        System.out.println(""+ivIconOrgan);
        System.out.println(""+tvLicenceId);
        System.out.println(""+tvAddress);
        System.out.println(""+tvOrganIntroduce);

        // Glide loads the logo and cover from whatever strings were passed in, such as URLs; a
        // null value leaves the image empty.
        Glide.with(getApplicationContext()).load(ivIconOrgan).into(iv_icon_organ);
        Glide.with(getApplicationContext()).load(ivCoverImage).into(iv_cover_image);
        tv_address.setText(tvAddress);
        tv_licence_id.setText(tvLicenceId);
        tv_organ_introduce.setText(tvOrganIntroduce);
        //获取教学成果图片
        if (rewardUploadImages != null && rewardUploadImages.length()!=0) {
            System.out.println("--进入");
            // For example, "a.jpg;b.jpg" gives two names, sets the count to 2, and each name
            // becomes one adapter row, one server name and one CDN URL at matching indexes.
            String[] rewardImageNames = rewardUploadImages.split(";");
            course_image_count = rewardImageNames.length;
            // The adapter must exist before addData, so it is created here for the non-empty case.
            initAdapter();
            for (int i = 0; i < rewardImageNames.length; i++) {
                editTeacherAwardAdapter.addData(rewardImageNames[i]);
                scanImages.add("http://cdn.organ-images.example/"+rewardImageNames[i]);
                imageUpload.add(rewardImageNames[i]);
            }
        }

        // Runs in every case, so the RecyclerView always has an adapter and item listener. When
        // award names were loaded it builds a new adapter over the same list, which already holds
        // the added rows.
        initAdapter();
    }

    /**
     * Binds the award list to the RecyclerView with a vertical LinearLayoutManager and handles two
     * child clicks per row: the delete box and the photo.
     */
    public void initAdapter(){
        rv_teacher_reward_images.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        editTeacherAwardAdapter = new EditTeacherAwardAdapter(R.layout.activity_add_activity_picture, list,this);
        rv_teacher_reward_images.setAdapter(editTeacherAwardAdapter);
        editTeacherAwardAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Deleting asks for confirmation first, and nothing changes if the user cancels.
                if (view.getId()==R.id.cb_delete){
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditOrganInfoActivity.this);
                    builder.setTitle("提醒");
                    builder.setMessage("您确定要删除这张图片吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The server name is read before any removal, because the three
                            // removals below shift later indexes down by one.
                            System.out.println(imageUpload.get(position));
                            deleteAward(imageUpload.get(position));
                            course_image_count =course_image_count-1;
                            imageUpload.remove(position);
                            // The same position is removed from imageUpload, the adapter and
                            // scanImages so that they stay aligned. For example, deleting row 1 of
                            // 3 leaves rows 0 and 2 as the new 0 and 1 in all three lists.
                            adapter.remove(position);
                            scanImages.remove(position);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.showShort(getApplicationContext(), "已取消");
                        }
                    });
                    builder.create();
                    builder.show();

                }
                // Opens the full-screen viewer over all the CDN URLs and starts at the tapped
                // row's index.
                if (view.getId()==R.id.main_gridView_item_photo){
                    ImageViewer.load(scanImages)
                            .selection(position)//弹窗开始浏览的位置
                            .indicator(true)//弹窗是否带指示器
                            .imageLoader(new GlideImageLoader())
                            .theme(R.style.ImageViewerTheme)
                            .orientation(1)
                            .start(EditOrganInfoActivity.this,view);
                }
            }
        });
    }

    /**
     * Single click handler for every row. The Bundle is filled only by the three text-edit cases
     * and passed to the screen they open.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
       switch (view.getId()){
           case R.id.ll_fanHui:
               // Back closes the screen without setting a result.
               finish();
               break;
           case R.id.rl_delete_organ:
               // 注销前先弹出带倒计时的确认框
               TimerDialog dialog = new TimerDialog(this);
               // Deregistration goes through TimerDialog, which gets 10 for the confirm button and
               // -1 for cancel.
               dialog.setTitle("注销机构(请仔细阅读)");
               dialog.setMessage("您确定要注销当前机构吗？确定后会删除机构下的所有信息包括教师、课程、订单等，不可恢复！");
               // 确定注销
               dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialogInterface, int i) {
                       // Sends organId and the stored userId from ShareUtils. ShareUtils is given
                       // "" as the default, for when no user id is saved.
                       RestClient.builder()
                               .params("organId",organId)
                               .params("userId", ShareUtils.getUserId(EditOrganInfoActivity.this,"userId",""))
                               .url(IpConfig.APP_ID + "/organInfoApp/deleteOrgan")
                               .success(new ISuccess() {
                                   @Override
                                   public void onSuccess(String response) {
                                       Type type = new TypeToken<Result<User>>() {
                                       }.getType();
                                       Result<User> result = new Gson().fromJson(response, type);
                                       Log.i("请求数据为：",result.toString());
                                       // Only status "200" leaves the screen. Any other status, or
                                       // a failed request, keeps the user here, and the only trace
                                       // of a failure is a console print.
                                       if (result.getStatus().equals("200")) {
                                           ToastUtils.showShort(EditOrganInfoActivity.this, "注销成功!");

                                           // The result Intent carries "result" = "1014" and is
                                           // returned with result code 1014, so the caller can
                                           // tell that the organization is gone.
                                           Intent intent = new Intent(EditOrganInfoActivity.this, OrganCenterActivity.class);
                                           Bundle bundle = new Bundle();
                                           bundle.putString("result","1014");
                                           intent.putExtras(bundle);
                                           //会回调上一个页面的onActivityResult()方法。
                                           EditOrganInfoActivity.this.setResult(1014, intent);
                                           EditOrganInfoActivity.this.finish();
                                       }

                                   }
                               })
                               .failure(new IFailure() {
                                   @Override
                                   public void onFailure() {
                                       System.out.println("注销机构过程中出错!");
                                   }
                               })
                               .build()
                               .get();
                   }
               },10);
               // 取消
               dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialogInterface, int i) {
                       ToastUtils.showShort(getApplicationContext(), "已取消");
                   }
               },-1);
               dialog.show();
               // Calls to setButtonType come after show() and set the confirm and cancel buttons
               // with the same numbers passed to setPositiveButton and setNegativeButton.
               dialog.setButtonType(DialogInterface.BUTTON_POSITIVE, 10, false);
               dialog.setButtonType(DialogInterface.BUTTON_NEGATIVE, -1, true);//取消按钮原色的显示
               break;
           case R.id.rl_cover_image:
               //1代表logo ,2 代表机构封面
               LOGO_COVER = 2;
               changeHeadIcon();
               break;
           case R.id.iv_add_reward_images:
               // The cap is checked against the counter, not the list size. With 6 images, the add
               // button only shows a toast.
               if (course_image_count==6) ToastUtils.showShort(getApplicationContext(), "最多可以上传6张图片");
               else {
                   LOGO_COVER = 3;
                   changeHeadIcon();
               }
               break;

           case R.id.rl_address:
               bundle.putString("address", tv_address.getText().toString());
               bundle.putString("organId", organId);
               // The request code comes from returnId entry 10; onActivityResult expects it to be
               // 1011 and then reads the "address" extra.
               IntentUtils.getInstence().startActivityForResult(EditOrganInfoActivity.this, EditAddressActivity.class, Integer.parseInt(array[10]),bundle);
               break;

           case R.id.rl_licence_id:
               bundle.putString("licence", tv_licence_id.getText().toString());
               bundle.putString("organId", organId);
               // Entry 11 of returnId is the code for the licence screen, which is read back as
               // 1012 with the "licence" extra.
               IntentUtils.getInstence().startActivityForResult(EditOrganInfoActivity.this, EditLicenceActivity.class, Integer.parseInt(array[11]),bundle);
               break;

           case R.id.rl_organ_introduce:
               bundle.putString("introduce", tv_organ_introduce.getText().toString());
               bundle.putString("organId", organId);
               // Entry 12 of returnId is the code for the introduction screen, which is read back
               // as 1013 with the "introduce" extra.
               IntentUtils.getInstence().startActivityForResult(EditOrganInfoActivity.this, EditIntroduceActivity.class, Integer.parseInt(array[12]),bundle);
               break;
           case R.id.rl_iv_icon_organ:
               //1代表logo ,2 代表机构封面
               LOGO_COVER = 1;
               changeHeadIcon();
               break;
       }

       }

    /**
     * 选择图片来源（相册或拍照）
     */
    private void changeHeadIcon() {
        // Item 0 of the list picks from the gallery and item 1 takes a photo. Both call
        // createFileName first, so a fresh currentImageFile exists to receive camera or crop
        // output.
        final CharSequence[] items = { "相册", "拍照" };
        AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    createFileName();
                    //以下是取得照片的方法
                    Intent i = new Intent(Intent.ACTION_PICK);
                    // The gallery picker is also given the new file as EXTRA_OUTPUT. In the square
                    // or wide crop flow that file then gets its content from the crop step, which
                    // writes to the same file.
                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                    i.setType("image/*");
                    startActivityForResult(i, PHOTO_REQUEST_GALLERY);
                } else {
                    // Storage is checked again here, because the camera writes straight into a
                    // file on external storage.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        createFileName();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                    } else {
                        Toast.makeText(EditOrganInfoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).create();

        dlg.show();
    }

    /**
     * Creates an empty JPEG file under a "pictures" folder in external storage and stores it in
     * currentImageFile. The name is the current millisecond count plus ".jpg", so each pick gets a
     * new file. An IOException is only printed, and the field still points at the file that could
     * not be created.
     */
    public void createFileName() {
        File imagePath = new File(Environment.getExternalStorageDirectory(), "pictures");
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        currentImageFile = new File(imagePath, System.currentTimeMillis() + ".jpg");
        if (!currentImageFile.exists()) {
            try {
                currentImageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends currentImageFile, already cropped, for the logo or cover. It first uploads the bytes,
     * and if the body is non-empty it tells the server which field to change. Only after a "200"
     * does the on-screen image change to the local file.
     */
    public void uploadImage(){
        //上传原图片
        RestClient.builder()
                .file(currentImageFile)
                .loader(EditOrganInfoActivity.this)
                .url(IpConfig.APP_ID + "/ImageUploadApp/uploadData/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (!response.isEmpty()) {
                            ToastUtils.showLong(getApplicationContext(), "图片上传成功！");
                            LatteLoader.stopLoading();
                            // Mode 1 calls editLogo with logoName. Any other value reaches the
                            // else branch and calls editCover. Mode 3 never reaches uploadImage,
                            // because award photos skip the crop dialogs.
                            if (LOGO_COVER == 1) {
                                RestClient.builder()
                                        .params("organId", organId)
                                        .params("logoName",currentImageFile.getName())
                                        .url(IpConfig.APP_ID + "/organInfoApp/editLogo")
                                        .success(new ISuccess() {
                                            @Override
                                            public void onSuccess(String response) {
                                                Result<OrganInfo> result = new Result<OrganInfo>();
                                                Type type1 = new TypeToken<Result<OrganInfo>>() {
                                                }.getType();
                                                result = new Gson().fromJson(response, type1);
                                                Log.i("请求数据：", result.toString());
                                                if (result.getStatus().equals("200")) {
                                                    ToastUtils.showShort(getApplicationContext(), "修改成功");
                                                    // Shows the local cropped file, not a server copy,
                                                    // so the new logo appears without another download.
                                                    iv_icon_organ.setImageURI(Uri.fromFile(currentImageFile));
                                                } else {
                                                    ToastUtils.showShort(getApplicationContext(), "修改时出错");
                                                }
                                            }
                                        })
                                        .failure(new IFailure() {
                                            @Override
                                            public void onFailure() {
                                                ToastUtils.showShort(getApplicationContext(), "修改并上传logo时出错");
                                            }
                                        })
                                        .build()
                                        .get();
                            } else {
                                //LOGO_COVER == 2
                                RestClient.builder()
                                        .params("organId", organId)
                                        .params("coverName",currentImageFile.getName())
                                        .url(IpConfig.APP_ID + "/organInfoApp/editCover")
                                        .success(new ISuccess() {
                                            @Override
                                            public void onSuccess(String response) {
                                                Result<OrganInfo> result = new Result<OrganInfo>();
                                                Type type1 = new TypeToken<Result<OrganInfo>>() {
                                                }.getType();
                                                result = new Gson().fromJson(response, type1);
                                                Log.i("请求数据：", result.toString());
                                                if (result.getStatus().equals("200")) {
                                                    ToastUtils.showShort(getApplicationContext(), "修改成功");
                                                    // The cover view is updated from the same local file
                                                    // that was just uploaded.
                                                    iv_cover_image.setImageURI(Uri.fromFile(currentImageFile));
                                                } else {
                                                    ToastUtils.showShort(getApplicationContext(), "修改时出错");
                                                }
                                            }
                                        })
                                        .failure(new IFailure() {
                                            @Override
                                            public void onFailure() {
                                                ToastUtils.showShort(getApplicationContext(), "修改并上传封面时出错");
                                            }
                                        })
                                        .build()
                                        .get();
                            }
                        } else {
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
     * 裁剪图片方法实现（1:1，用于logo）
     */
    private void crop(Uri uri) {
        // Requests the system crop action with a 1:1 ratio and 300×300 output, writing a JPEG into
        // currentImageFile, not returning a bitmap. The read and write grant flags let the
        // cropping app reach the URIs.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");//设置uri和类型
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // The output target is the file made by createFileName. In the camera case this is also
        // the input file, so the crop overwrites the original photo.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式
        intent.putExtra("noFaceDetection", true);// no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);//设置requestCode,用于多种情况下判断
    }

    /**
     * 裁剪图片方法实现（2:1，用于封面）
     */
    private void crop1(Uri uri) {
        // Same request as crop except for a 2:1 ratio with 600×300 output for the cover. Its
        // result also returns as PHOTO_REQUEST_CUT and goes to the cover branch because LOGO_COVER
        // is 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");//设置uri和类型
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式
        intent.putExtra("noFaceDetection", true);// no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);//设置requestCode,用于多种情况下判断
    }

}
