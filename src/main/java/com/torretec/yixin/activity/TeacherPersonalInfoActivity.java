/*
 * Shows the teacher record for the stored userId and lets it be edited. initData fetches the
 * record and fills every text and image. onClick either opens edit screens, whose results return
 * through onActivityResult, or acts in place with the teach-way picker, reward add and delete,
 * head image change and deregistration. A picked image goes from the gallery or camera into a
 * two-step upload: send the file, then record its name. For the head image it is cropped and
 * compressed first. LOGO_COVER chooses where an image result goes, and currentImageFile carries
 * the file between steps. The reward adapter's list, imageUpload and scanImages stay aligned by
 * index.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.edit.EditTeacherAddressActivity;
import com.torretec.yixin.activity.edit.EditTeacherIntroduceActivity;
import com.torretec.yixin.activity.edit.EditTeacherNameActivity;
import com.torretec.yixin.adapter.EditTeacherAwardAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.FileUtil;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.TimerDialog;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.view.CircleImageView;
import com.torretec.yixin.view.ScaleImageView;
import com.king.image.imageviewer.ImageViewer;
import com.king.image.imageviewer.loader.GlideImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Registers itself as the click listener for the rows set up in initView, so the single onClick
 * below dispatches on the view id.
 */
public class TeacherPersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_fanHui;
    private LinearLayout ll_teacher_edit;
    private RelativeLayout rl_delete_teacher;
    private CircleImageView iv_image_id;
    private ImageView iv_teacher_licence_image;
    private TextView tv_teacher_name, tv_now_address, tv_tel,
            tv_teacher_teach_way, tv_teacher_introduce, tv_teacher_subject,
            tv_teacher_apply_time;
    private TextView tv_organ_name;
    private ImageView iv_add_reward_images;
    private RecyclerView rv_teacher_reward_images;
    private EditTeacherAwardAdapter editTeacherAwardAdapter;
    /**
     * Head-image URL, built from the image host prefix and the stored id. It is handed to the
     * viewer when the first item of changeHeadIcon is chosen while LOGO_COVER is 1.
     */
    private List<String> personalScan = new ArrayList<>();
    /**
     * Licence-image URL in the same form, shown by the viewer when that first item is chosen while
     * LOGO_COVER is 2.
     */
    private List<String> licenceScan = new ArrayList<>();
    private Integer status;
    private Integer type;
    /**
     * Request codes for the image intents. onActivityResult tells gallery, camera and crop results
     * apart by these, and PHOTO_REQUEST_CUT is sent only by crop().
     */
    private final static int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private final static int PHOTO_REQUEST_CUT = 3;// 裁剪
    /**
     * Target of the next picked image: onClick sets 1 for the head row, 2 for the licence row and
     * 3 for a reward image. onActivityResult branches on 1 and 2 and sends any other value down
     * its reward path. uploadImage branches on 1 and sends any other value to the licence request.
     */
    private int LOGO_COVER = 0;
    /**
     * Also reassigned to the file behind a gallery pick and to Luban's compressed output. crop(),
     * uploadImage and the addAward calls read it, so it must be set before each of those runs.
     */
    private File currentImageFile = null;// 照相机拍照得到的图片
    private RelativeLayout rl_image_id, rl_teacher_licence_image,
            rl_now_address, rl_tel, rl_teacher_teach_way,
            rl_teacher_introduce, rl_teach_subject, rl_apply_time,
            rl_teacher_name,rl_tittle1;
    /**
     * Subject names and ids returned with result code 1030. onActivityResult replaces these lists
     * and rebuilds selectedText and selectedIds from them.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private ArrayList<String> selectedId = new ArrayList<>();
    private String selectedText = "";
    /**
     * Subject ids joined by semicolons, such as "3;8". findTeachSubjectId appends to it, and a
     * 1030 result resets it and builds it again.
     */
    private String selectedIds = "";
    /**
     * Number of reward images on screen, checked against 3 before a new one may be picked. It is
     * set from the split count on load, raised after each add and lowered after each confirmed
     * delete.
     */
    private Integer course_image_count = 0;
    /**
     * Backing list for the reward adapter. initAdapter always passes this same list, so initData
     * clears it before refilling it.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Id of the loaded application, set by initData. The subject, award and deregistration
     * requests all send it, so it is null until the first load succeeds.
     */
    private String teacherApplyId;
    String tittle = "";
    /**
     * Semicolon-separated reward image names as the server returns them, such as "a.jpg;b.jpg"; an
     * empty string means no rewards.
     */
    String rewardUploadImages = "";
    /**
     * Organ id from the last load, passed on when the title row is tapped. It stays empty until
     * initData succeeds.
     */
    String organId="";

    /**
     * Bare file names of the reward images. deleteAward sends one of these to name the image to
     * remove.
     */
    private List<String> imageUpload = new ArrayList<>();
    /**
     * Full viewer URLs of the same reward images, in the same order as imageUpload and the adapter
     * list, so one row position indexes all three.
     */
    private List<String> scanImages = new ArrayList<>();

    /**
     * The layout must be set before initView looks up views. initView must run before initData,
     * because the load callback writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_teacher_personal_info);
        initView();
        initEvent();
        initData();
    }

    public void initView() {
        iv_image_id = (CircleImageView) findViewById(R.id.iv_image_id);
        iv_teacher_licence_image = (ImageView) findViewById(R.id.iv_teacher_licence_image);
        ll_teacher_edit = (LinearLayout) findViewById(R.id.ll_teacher_edit);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        iv_add_reward_images = (ImageView) findViewById(R.id.iv_add_reward_images);
        rv_teacher_reward_images = (RecyclerView) findViewById(R.id.rv_teacher_reward_images);
        tv_organ_name = findViewById(R.id.tv_organ_name);
        rl_tittle1 = findViewById(R.id.rl_tittle1);

        rl_image_id = (RelativeLayout) findViewById(R.id.rl_image_id);
        rl_teacher_licence_image = (RelativeLayout) findViewById(R.id.rl_teacher_licence_image);
        rl_tel = (RelativeLayout) findViewById(R.id.rl_tel);
        rl_teacher_teach_way = (RelativeLayout) findViewById(R.id.rl_teacher_teach_way);
        rl_teacher_introduce = (RelativeLayout) findViewById(R.id.rl_teacher_introduce);
        rl_teach_subject = (RelativeLayout) findViewById(R.id.rl_teach_subject);
        rl_apply_time = (RelativeLayout) findViewById(R.id.rl_apply_time);
        rl_now_address = (RelativeLayout) findViewById(R.id.rl_now_address);
        rl_teacher_name = (RelativeLayout) findViewById(R.id.rl_teacher_name);

        tv_now_address = (TextView) findViewById(R.id.tv_now_address);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_teacher_teach_way = (TextView) findViewById(R.id.tv_teacher_teach_way);
        tv_teacher_introduce = (TextView) findViewById(R.id.tv_teacher_introduce);
        tv_teacher_subject = (TextView) findViewById(R.id.tv_teacher_subject);
        tv_teacher_apply_time = (TextView) findViewById(R.id.tv_teacher_apply_time);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        rl_delete_teacher = (RelativeLayout) findViewById(R.id.rl_delete_teacher);
        // The deregister row starts INVISIBLE. It keeps its layout space, and its click listener
        // is still registered below.
        rl_delete_teacher.setVisibility(View.INVISIBLE);
        ll_fanHui.setOnClickListener(this);
        rl_teacher_licence_image.setOnClickListener(this);
        rl_tel.setOnClickListener(this);
        rl_teacher_teach_way.setOnClickListener(this);
        rl_image_id.setOnClickListener(this);
        rl_now_address.setOnClickListener(this);
        rl_teach_subject.setOnClickListener(this);
        rl_teacher_introduce.setOnClickListener(this);
        ll_teacher_edit.setOnClickListener(this);
        rl_delete_teacher.setOnClickListener(this);
        rl_teacher_name.setOnClickListener(this);
        iv_add_reward_images.setOnClickListener(this);
        rl_tittle1.setOnClickListener(this);

    }

    /**
     * Loads the teacher's application record for the stored userId and fills every field on
     * screen. It is also called again after returning from request 1034, which refills the reward
     * lists from the reply.
     */
    public void initData() {
        // The reply is a Result wrapping a TeacherInfo. Every view below is filled from its
        // dataEntity inside the success callback, after the request returns, not when this method
        // returns.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .loader(this)
                .url(IpConfig.APP_ID + "/teacherInfoApp/findTeacherApply")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<TeacherInfo> result = new Result<>();
                        // The anonymous TypeToken subclass keeps the full generic type
                        // Result<TeacherInfo>, so Gson builds a TeacherInfo for dataEntity instead
                        // of a plain map.
                        Type type = new TypeToken<Result<TeacherInfo>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：", result.toString());
                        // The status is compared as the string "200". Any other status shows a
                        // toast and leaves the screen as it was.
                        if (result.getStatus().equals("200")) {

                            organId=result.getDataEntity().getOrganInfo().getOrganId();

                            rewardUploadImages = result.getDataEntity().getTeacherRewardImageId();
                            // Empties the adapter's backing list and both parallel lists first, so
                            // a reload after request 1034 rebuilds the rewards rather than
                            // appending a second copy.
                            list.clear();
                            imageUpload.clear();
                            scanImages.clear();

                            tv_organ_name.setText(result.getDataEntity().getOrganInfo().getOrganName());

                            if (rewardUploadImages.length() != 0) {
                                // Example: "a.jpg;b.jpg" splits into two names, so
                                // course_image_count becomes 2. Each name goes into the adapter,
                                // into scanImages with the host prefix and into imageUpload bare,
                                // keeping the three lists aligned.
                                String[] rewardImages = rewardUploadImages.split(";");
                                course_image_count = rewardImages.length;
                                initAdapter();
                                for (int i = 0; i < rewardImages.length; i++) {
                                    editTeacherAwardAdapter.addData(rewardImages[i]);
                                    scanImages.add("http://cdn.media-host.example/" + rewardImages[i]);
                                    imageUpload.add(rewardImages[i]);
                                }
                            }
                            initAdapter();
                            // Both images load asynchronously through Glide from the host prefix
                            // plus the stored id, so they may appear after the text fields.
                            String url = result.getDataEntity().getTeacherLicenceImageId();
                            Glide.with(getApplication())
                                    .load("http://cdn.media-host.example/" + url)
                                    .into(iv_teacher_licence_image);
                            String url1 = result.getDataEntity().getTeacherImageId();
                            Glide.with(getApplication())
                                    .load("http://cdn.media-host.example/" + url1)
                                    .into(iv_image_id);

                            tv_now_address.setText(result.getDataEntity()
                                    .getTeacherNowAddress());
                            tv_teacher_apply_time.setText(result.getDataEntity()
                                    .getTeacherApplyTime());

                            teacherApplyId = result.getDataEntity().getTeacherApplyId();
                            // Subject ids are looked up only once the application id is known,
                            // since that request is keyed by it.
                            if (teacherApplyId != null) {
                                findTeachSubjectId();
                            }

                            personalScan.add("http://cdn.media-host.example/"
                                    + result.getDataEntity().getTeacherImageId());
                            licenceScan.add("http://cdn.media-host.example/"
                                    + result.getDataEntity().getTeacherLicenceImageId());

                            // Teach way 0 shows the first picker label; any other value shows the
                            // second.
                            if (result.getDataEntity().getTeacherTeachWay() == 0) {
                                tv_teacher_teach_way.setText("居家");
                            } else {
                                tv_teacher_teach_way.setText("联系管理员");
                            }
                            tv_teacher_name.setText(result.getDataEntity()
                                    .getTeacherName());
                            System.out.println(result.getDataEntity().getTeacherSubject());
                            tv_teacher_subject.setText(result.getDataEntity().getTeacherSubject());
                            tv_teacher_introduce.setText(result.getDataEntity().getTeacherIntroduce());
                            tv_tel.setText(result.getDataEntity().getTeacherTel());
                            status = result.getDataEntity().getStatus();
                        } else {
                            ToastUtils.showLong(getApplication(), "查询异常!");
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
     * Gives the list a vertical layout and a new EditTeacherAwardAdapter over the shared list,
     * then wires its child clicks. The delete box asks for confirmation before removing an image,
     * and the photo opens the full-screen viewer. Each call replaces the previous adapter
     * instance, so the field holds the newest one.
     */
    public void initAdapter() {
        //启用适配器
        rv_teacher_reward_images.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        editTeacherAwardAdapter = new EditTeacherAwardAdapter(R.layout.activity_add_activity_picture, list, this);
        rv_teacher_reward_images.setAdapter(editTeacherAwardAdapter);
        // Only the delete box and the photo are handled; taps on other children of a row do
        // nothing.
        editTeacherAwardAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.cb_delete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeacherPersonalInfoActivity.this);
                    builder.setTitle("提醒");
                    builder.setMessage("您确定要删除这张图片吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //请求服务器删除图片
                            System.out.println(imageUpload.get(position));
                            // The name is read from imageUpload before anything is removed,
                            // because after a removal the same position points at the next image.
                            // The request and all removals use the position captured when the row
                            // was clicked.
                            deleteAward(imageUpload.get(position));
                            // Local state changes straight away, without waiting for the
                            // deleteAward reply. The count, name list, adapter and viewer list
                            // each lose the same index, keeping them aligned.
                            course_image_count--;
                            imageUpload.remove(position);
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
                    builder.create();//创建AlertDialog对象
                    builder.show();//显示对话框

                }
                // scanImages holds one URL per adapter row, so the clicked position opens that
                // same image in the viewer.
                if (view.getId() == R.id.main_gridView_item_photo) {
                    ImageViewer.load(scanImages)
                            .selection(position)
                            .indicator(true)
                            .imageLoader(new GlideImageLoader())
                            .theme(R.style.ImageViewerTheme)
                            .orientation(1)
                            .start(TeacherPersonalInfoActivity.this, view);
                }
            }
        });
    }

    /**
     * Asks the server to remove one reward image of this application by name. The reply only
     * selects a toast, since the caller has already taken the image off the screen.
     */
    public void deleteAward(String awardImageName) {
        RestClient.builder()
                .params("awardImageName", awardImageName)
                .params("teacherApplyId", teacherApplyId)
                .loader(this)
                .url(IpConfig.APP_ID + "/teacherInfoApp/deleteAward")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<TeacherInfo> result = new Result<>();
                        Type type = new TypeToken<Result<TeacherInfo>>() {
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
     * Two-step add: upload the file, then, if the upload reply is non-empty, register
     * file.getName() as an award of this application. Callers put that same name into imageUpload
     * and scanImages, so a later delete or view uses it.
     */
    public void addAward(File file) {
        RestClient.builder()
                .file(file)
                .loader(this)
                .url(IpConfig.APP_ID + "/ImageUploadApp/uploadData/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        System.out.println(response);
                        if (!response.isEmpty()) {
                            LatteLoader.stopLoading();
                            System.out.println("图片上传成功！");
                            // This request runs inside the upload callback, so the award is
                            // recorded only after the file has been sent and a non-empty reply
                            // came back.
                            RestClient.builder()
                                    .params("awardImageName", file.getName())
                                    .params("teacherApplyId", teacherApplyId)
                                    .loader(TeacherPersonalInfoActivity.this)
                                    .url(IpConfig.APP_ID + "/teacherInfoApp/addAward")
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<TeacherInfo> result = new Result<>();
                                            Type type = new TypeToken<Result<TeacherInfo>>() {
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
     * Fetches the subject rows of this application and appends each subject_id to selectedIds,
     * joined by ";" with no trailing separator. Rows with ids a and b add "a;b", and an empty
     * reply adds nothing.
     */
    public void findTeachSubjectId() {
        RestClient.builder()
                .params("teacherApplyId", teacherApplyId)
                .loader(this)
                .url(IpConfig.APP_ID + "/teacherInfoApp/findTeachSubject")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Each element of dataEntity is read as a raw Map, so subject_id is looked
                        // up by key and joined through string concatenation.
                        Result<List<Map>> result = new Result<>();
                        Type type = new TypeToken<Result<List<Map>>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：", result.toString());
                        if (result.getStatus().equals("200")) {
                            for (int i = 0; i < result.getDataEntity().size(); i++) {
                                System.out.println(result.getDataEntity().get(i).get("subject_id"));
                                if (i == result.getDataEntity().size() - 1) {
                                    selectedIds += result.getDataEntity().get(i).get("subject_id");
                                } else {
                                    selectedIds += (result.getDataEntity().get(i).get("subject_id") + ";");
                                }
                            }
                        } else {
                            ToastUtils.showLong(getApplication(), "查询异常!");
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
     * Left empty: initView already registers the row click listeners, and onCreate calls this
     * between initView and initData.
     */
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The edit, licence and subject rows open TeacherEditApplyActivity with editLAndT set
            // to "yes". It is a plain start, so no result comes back here.
            case R.id.ll_teacher_edit:
                Bundle bundle = new Bundle();
                bundle.putString("editLAndT", "yes");
                IntentUtils.getInstence().intent(this,
                        TeacherEditApplyActivity.class, bundle);
                break;
            case R.id.rl_delete_teacher:
                // Deregistration sits behind a TimerDialog. On a "200" reply the screen returns
                // result code 1003 with "result" set to "1003" and closes, so the caller can
                // react. Any other status changes nothing on screen.
                TimerDialog aDialog = new TimerDialog(this);
                aDialog.setTitle("注销教师(请仔细阅读)");
                aDialog.setMessage("您确定要注销您的教师职位吗？确定就会删除教师信息，下架所有课程不可恢复！");
                aDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //注销教师 并返回教师中心
                                RestClient.builder()
                                        .params("userId", ShareUtils.getUserId(TeacherPersonalInfoActivity.this, "userId", ""))
                                        .params("teacherApplyId", teacherApplyId)
                                        .url(IpConfig.APP_ID + "/teacherInfoApp/deleteTeacher")
                                        .success(new ISuccess() {
                                            @Override
                                            public void onSuccess(String response) {
                                                Result<User> result = new Result<User>();
                                                Type type = new TypeToken<Result<User>>() {
                                                }.getType();
                                                result = new Gson().fromJson(response, type);
                                                Log.i("请求数据为：", result.toString());
                                                if (result.getStatus().equals("200")) {
                                                    ToastUtils.showShort(TeacherPersonalInfoActivity.this, "注销成功!");
                                                    // This intent is only handed to setResult as result
                                                    // data; it does not start TeacherCenterActivity.
                                                    Intent intent = new Intent(TeacherPersonalInfoActivity.this, TeacherCenterActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("result", "1003");
                                                    intent.putExtras(bundle);
                                                    setResult(1003, intent);
                                                    finish();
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
                        }, 10);

                aDialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                ToastUtils.showShort(getApplicationContext(), "已取消");
                            }
                        }, -1);

                aDialog.show();

                aDialog.setButtonType(AlertDialog.BUTTON_POSITIVE, 10, false);
                aDialog.setButtonType(AlertDialog.BUTTON_NEGATIVE, -1, true);
                break;
            case R.id.iv_add_reward_images:
                // Caps rewards at three. LOGO_COVER = 3 sends the coming gallery or camera result
                // down the reward path of onActivityResult.
                if (course_image_count == 3) {
                    ToastUtils.showShort(getApplicationContext(), "最多可以上传3张图片");
                } else {
                    LOGO_COVER = 3;
                    changeHeadIcon1();
                }
                break;
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.rl_image_id://头像
                // With LOGO_COVER at 1, the later gallery or camera result goes through crop and
                // then the head-image branch of uploadImage.
                LOGO_COVER = 1;
                changeHeadIcon();
                break;
            case R.id.rl_teacher_licence_image://教师资格证
                LOGO_COVER = 2;
                Bundle bundle2 = new Bundle();
                bundle2.putString("editLAndT", "yes");
                IntentUtils.getInstence().intent(this,
                        TeacherEditApplyActivity.class, bundle2);
                break;
            case R.id.rl_tel://电话号码
                //进入修改电话
                Bundle bundle4 = new Bundle();
                bundle4.putString("flag", "1");
                // Requests 1034 come back to onActivityResult, which reloads the whole record
                // through initData whatever the result code. The edited phone, address or
                // introduction then shows up.
                IntentUtils.getInstence().startActivityForResult(this, EditTelActivity.class, 1034, bundle4);
                break;
            case R.id.rl_teacher_teach_way://教学方式
                // Labels are listed in the same order that initData maps teach way 0 and non-zero,
                // so picker index 0 matches stored value 0.
                ArrayList<String> list = new ArrayList<>();
                String yes = "居家";
                String no = "联系管理员";
                list.add(yes);
                list.add(no);
                SinglePicker<String> picker = new SinglePicker<>(this, list);
                picker.setGravity(Gravity.BOTTOM);
                picker.setCanLoop(false);
                picker.setLineVisible(true);
                picker.setTextSize(18);
                //判断是否为空
                if (!tv_teacher_teach_way.getText().toString().isEmpty()) {
                    if (tv_teacher_teach_way.getText().toString().equals("居家")) {
                        picker.setSelectedIndex(0);
                    } else {
                        picker.setSelectedIndex(1);
                    }
                } else {
                    picker.setSelectedIndex(0);
                }
                picker.setItemWidth(150);
                picker.setOuterLabelEnable(true);
                picker.setSelectedTextColor(Color.GREEN);
                picker.setUnSelectedTextColor(Color.BLACK);
                picker.setOnSingleWheelListener(new OnSingleWheelListener() {
                    @Override
                    public void onWheeled(int index, String item) {

                    }
                });
                picker.setOnItemPickListener(new OnItemPickListener<String>() {
                    @Override
                    public void onItemPicked(int index, String item) {
                        // The picked label itself, not its index, is sent as teachWay, and the
                        // text on screen changes only after a "200" reply.
                        System.out.println(item);
                        //请求服务器
                        RestClient.builder()
                                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                                .params("teachWay", item)
                                .url(IpConfig.APP_ID + "/teacherInfoApp/editTeachWay")
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Result<TeacherInfo> result = new Result<>();
                                        Type type = new TypeToken<Result<TeacherInfo>>() {
                                        }.getType();
                                        result = new Gson().fromJson(response, type);
                                        Log.i("请求数据：", result.toString());
                                        if (result.getStatus().equals("200")) {
                                            ToastUtils.showShort(getApplicationContext(), "修改成功");
                                            tv_teacher_teach_way.setText(item);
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
                    }
                });
                picker.show();
                break;
            case R.id.rl_now_address://教师现居地

                //进入修改现住地址
                Bundle bundle5 = new Bundle();
                // The current address is passed in as the starting text for the edit screen.
                bundle5.putString("address", tv_now_address.getText().toString());
                IntentUtils.getInstence().startActivityForResult(this, EditTeacherAddressActivity.class, 1034, bundle5);
                break;
            case R.id.rl_teach_subject://任教学科
                Bundle bundle6 = new Bundle();
                bundle6.putString("editLAndT", "yes");
                IntentUtils.getInstence().intent(this,
                        TeacherEditApplyActivity.class, bundle6);
                break;
            case R.id.rl_teacher_introduce://教师简介
                //进入修改教师简介
                Bundle bundle7 = new Bundle();
                bundle7.putString("introduce", tv_teacher_introduce.getText().toString());
                IntentUtils.getInstence().startActivityForResult(this, EditTeacherIntroduceActivity.class, 1034, bundle7);
                break;
            case R.id.rl_teacher_name://教师姓名
                //进入修改教师姓名
                Bundle bundle8 = new Bundle();
                bundle8.putString("fullName", tv_teacher_name.getText().toString());
                // Request 1026 differs from 1034: onActivityResult sets only the name text from
                // the returned fullName extra instead of reloading everything.
                IntentUtils.getInstence().startActivityForResult(this, EditTeacherNameActivity.class, 1026, bundle8);
                break;
            case R.id.rl_tittle1:
                Bundle bundle9=new Bundle();
                // organId is empty until initData has succeeded, in which case an empty id is
                // passed on.
                bundle9.putString("organId",organId);
                IntentUtils.getInstence().intent(getApplicationContext(), OrganHomeActivity.class,bundle9);
                break;
            default:
                break;
        }
    }

    /**
     * 更改头像
     */
    private void changeHeadIcon() {
        // Item 0 opens the viewer for the head or licence URL depending on LOGO_COVER, item 1
        // picks from the gallery and any other item takes a photo. In this file it is reached only
        // from the head row, where LOGO_COVER is 1.
        final CharSequence[] items = {"查看", "相册", "拍照"

        };
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // 这里item是根据选择的方式,
                        if (item == 0 && LOGO_COVER == 1) {//查看
                            ScaleImageView imageView = new ScaleImageView(TeacherPersonalInfoActivity.this);
                            imageView.setUrls(personalScan, 0);
                            imageView.create();

                        } else if (item == 0 && LOGO_COVER == 2) {//查看
                            ScaleImageView imageView = new ScaleImageView(TeacherPersonalInfoActivity.this);
                            imageView.setUrls(licenceScan, 0);
                            imageView.create();

                        } else if (item == 1) {//相册
                            // The target file is created before the pick because, for the head
                            // image, crop() later writes its output into currentImageFile.
                            createFileName();
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                            intent.setType("image/*");
                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                        } else {//拍照
                            // The photo file lives under external storage, so without mounted
                            // storage no file can be made and only a toast is shown.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                                createFileName();
                                // The camera writes the photo into currentImageFile through its
                                // file Uri. onActivityResult reads it from there, since no image
                                // comes back in the result data.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(currentImageFile));

                                startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                            } else {
                                Toast.makeText(TeacherPersonalInfoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).create();
        dlg.show();
    }

    /**
     * Same picker as changeHeadIcon without the view item, so the indexes shift: 0 is the gallery
     * and 1 the camera. It serves reward images, where LOGO_COVER is 3.
     */
    private void changeHeadIcon1() {
        final CharSequence[] items = {"相册", "拍照"
        };
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // 这里item是根据选择的方式,
                        if (item == 0) {//相册
                            createFileName();
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                            intent.setType("image/*");
                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                            System.out.println("------22222222222222");
                        } else {//拍照
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                                createFileName();
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(currentImageFile));
                                startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                            } else {
                                Toast.makeText(TeacherPersonalInfoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).create();
        dlg.show();

    }

    /**
     * Makes a fresh empty file under a pictures folder in external storage, named by the current
     * time in milliseconds, such as <millis>.jpg. An IOException is only printed, and
     * currentImageFile still points at the new path.
     */
    public void createFileName() {
        File appDir = new File(Environment.getExternalStorageDirectory(), "pictures");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // A new name on each call keeps one capture from overwriting the last. That name is also
        // what addAward and uploadImage send to the server.
        currentImageFile = new File(appDir, System.currentTimeMillis() + ".jpg");
        if (!currentImageFile.exists()) {
            try {
                currentImageFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked by result code, not request code, so any screen returning 1030 replaces the
        // subject selection. Example: names [A, B] with ids [3, 8] give selectedText "A;B" and
        // selectedIds "3;8". The loop indexes selectedId with the same i as selected, so both
        // lists need equal length.
        if (resultCode == 1030) {
            Log.i("sss", "--1030-");
            selected.clear();
            selectedText = "";
            selectedIds = "";
            if (data != null) {
                selectedIds = "";
                // getExtras() is used directly, so a 1030 result must carry extras with both
                // lists.
                selected = data.getExtras().getStringArrayList("selectedString");
                selectedId = data.getExtras().getStringArrayList("selectedId");

                for (int i = 0; i < selected.size(); i++) {
                    if (i != selected.size() - 1) {
                        selectedText += (selected.get(i) + ";");
                    } else if (i == selected.size() - 1) {
                        selectedText += selected.get(i);
                    }

                    if (i == selectedId.size() - 1) {
                        selectedIds += selectedId.get(i);
                    } else {
                        selectedIds += (selectedId.get(i) + ";");
                    }
                }
                tv_teacher_subject.setText(selectedText);
            }
            System.out.println(selectedIds);
        }
        // Reloads the whole record after any request 1034 returns, a cancelled one included.
        if (requestCode == 1034) {
            initData();
        }
        // Updates only the name label; a missing fullName extra leaves it empty.
        if (requestCode == 1026) {
            Log.i("sss", "--1026-TeacherPersonalInfo-");
            if (data != null) {
                String fullName = data.getExtras().getString("fullName");
                tv_teacher_name.setText(fullName);
            }
        }
        // A null data means the gallery pick was cancelled, which clears currentImageFile.
        // Otherwise LOGO_COVER picks the path: 1 crops the picked Uri, 2 asks before uploading it
        // as the licence, and any other value uploads it as a reward.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                Uri uri = data.getData();
                if (LOGO_COVER == 1) {
                    crop(uri);
                } else if (LOGO_COVER == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("修改");
                    builder.setMessage("您确定要修改行业相关资格证书吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The gallery Uri is turned into a local File so it can be uploaded.
                            // The preview shows the picked image at once, before the upload
                            // completes.
                            currentImageFile = FileUtil.UriToFile(data.getData());
                            iv_teacher_licence_image.setImageURI(data.getData());
                            uploadImage();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.showShort(getApplicationContext(), "已取消");
                        }
                    });
                    builder.create();//创建AlertDialog对象
                    builder.show();//显示对话框
                } else {
                    // The adapter row shows the local content Uri, while imageUpload and
                    // scanImages get the file name and its host URL, matching the name addAward
                    // registers.
                    currentImageFile = FileUtil.UriToFile(data.getData());
                    addAward(currentImageFile);
                    // The count rises before the upload replies, so the three-image cap in onClick
                    // already counts this image while it is pending.
                    course_image_count++;
                    editTeacherAwardAdapter.addData(data.getData().toString());
                    imageUpload.add(currentImageFile.getName());
                    scanImages.add("http://cdn.media-host.example/" + currentImageFile.getName());
                }
            } else {
                currentImageFile = null;
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {   //用户拍照
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (LOGO_COVER == 1) {
                    // Camera results are checked with resultCode != 0, because 0 is
                    // Activity.RESULT_CANCELED; a cancelled capture leaves the empty file unused.
                    if (resultCode != 0) {
                        crop(Uri.fromFile(currentImageFile));
                    }
                } else if (LOGO_COVER == 2) {
                    if (resultCode != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("修改");
                        builder.setMessage("您确定要修改行业相关资格证书吗？");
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
                        builder.create();//创建AlertDialog对象
                        builder.show();//显示对话框
                    }
                } else {
                    // For a reward photo the adapter row shows the local file path, while the two
                    // parallel lists get its name and host URL.
                    if (resultCode != 0) {
                        addAward(currentImageFile);
                        course_image_count++;
                        editTeacherAwardAdapter.addData(currentImageFile.toString());
                        imageUpload.add(currentImageFile.getName());
                        scanImages.add("http://cdn.media-host.example/" + currentImageFile.getName());
                    }
                }
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {// 取得裁剪后的图片
            if (data != null) {
                // crop() asks for no bitmap in the extras, so a result without a "data" extra
                // means the cropped image was written into currentImageFile.
                if (!data.hasExtra("data")) {
                    System.out.println(currentImageFile.getName() + "-----");
                    // Luban compresses in the background after launch(), leaving files under 100
                    // KB as they are. Its onSuccess swaps currentImageFile for the output file.
                    // The dialog below is shown without waiting, and uploadImage sends whichever
                    // file the field holds when the user confirms.
                    Luban.with(this)
                            .load(currentImageFile)
                            .ignoreBy(100)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    System.out.println("开始压缩");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    System.out.println("压缩成功");
                                    currentImageFile = file;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    System.out.println("压缩出错");
                                }
                            }).launch();
                    // Only the head image passes through crop, so only LOGO_COVER 1 gets this
                    // confirmation, which leads to the head-image branch of uploadImage.
                    if (LOGO_COVER == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("修改");
                        builder.setMessage("您确定要修改头像吗？");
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
                        builder.create();//创建AlertDialog对象
                        builder.show();//显示对话框
                    }
                }
            }
        }
    }

    /**
     * Uploads currentImageFile and, if the reply is non-empty, records its name. LOGO_COVER 1
     * sends it as headName to editHeadImage; any other value sends it as licenceName to
     * editLicenceImage. The on-screen image is set from the local file only after that second call
     * returns "200".
     */
    public void uploadImage() {
        RestClient.builder()
                .file(currentImageFile)
                .loader(this)
                .url(IpConfig.APP_ID + "/ImageUploadApp/uploadData/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // A non-empty upload reply counts as success; its content is not read
                        // further, and the name recorded is the local file name.
                        if (!response.isEmpty()) {
                            ToastUtils.showLong(getApplicationContext(), "图片上传成功！");
                            LatteLoader.stopLoading();
                            if (LOGO_COVER == 1) {
                                RestClient.builder()
                                        .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                                        .params("headName", currentImageFile.getName())
                                        .url(IpConfig.APP_ID + "/teacherInfoApp/editHeadImage")
                                        .success(new ISuccess() {
                                            @Override
                                            public void onSuccess(String response) {
                                                Result<TeacherInfo> result = new Result<>();
                                                Type type = new TypeToken<Result<TeacherInfo>>() {
                                                }.getType();
                                                result = new Gson().fromJson(response, type);
                                                Log.i("请求数据：", result.toString());
                                                if (result.getStatus().equals("200")) {
                                                    ToastUtils.showShort(getApplicationContext(), "修改成功");
                                                    // Shows the local file straight away instead of
                                                    // reloading the image from the host.
                                                    iv_image_id.setImageURI(Uri.fromFile(currentImageFile));
                                                } else {
                                                    ToastUtils.showShort(getApplicationContext(), "修改时出错");
                                                }
                                            }
                                        })
                                        .failure(new IFailure() {
                                            @Override
                                            public void onFailure() {
                                                ToastUtils.showShort(getApplicationContext(), "修改并上传头像时出错");
                                            }
                                        })
                                        .build()
                                        .get();
                            } else {
                                RestClient.builder()
                                        .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                                        .params("licenceName", currentImageFile.getName())
                                        .url(IpConfig.APP_ID + "/teacherInfoApp/editLicenceImage")
                                        .success(new ISuccess() {
                                            @Override
                                            public void onSuccess(String response) {
                                                Result<TeacherInfo> result = new Result<>();
                                                Type type = new TypeToken<Result<TeacherInfo>>() {
                                                }.getType();
                                                result = new Gson().fromJson(response, type);
                                                Log.i("请求数据：", result.toString());
                                                if (result.getStatus().equals("200")) {
                                                    ToastUtils.showShort(getApplicationContext(), "修改成功");
                                                    iv_teacher_licence_image.setImageURI(Uri.fromFile(currentImageFile));
                                                } else {
                                                    ToastUtils.showShort(getApplicationContext(), "修改时出错");
                                                }
                                            }
                                        })
                                        .failure(new IFailure() {
                                            @Override
                                            public void onFailure() {
                                                ToastUtils.showShort(getApplicationContext(), "修改并上传教师这个证时出错");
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

    private void crop(Uri uri) {
        // Sends the image to the system crop action with a square box scaled to 300 by 300. It
        // asks for a JPEG written into currentImageFile, which must already point at a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true"); // 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
        intent.putExtra("aspectX", 1); // 放大缩小比例的X
        intent.putExtra("aspectY", 1);// 放大缩小比例的Y 这里的比例为：   1:1
        intent.putExtra("outputX", 300);  //这个是限制输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // No bitmap comes back in the result. The PHOTO_REQUEST_CUT branch relies on this, reading
        // currentImageFile when the "data" extra is absent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
}
