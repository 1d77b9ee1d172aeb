/*
 * Collects a feedback text of up to 300 characters and up to three images, picked from the gallery
 * or taken with the camera. It uploads each image as a multipart "file" part, and once every
 * upload returns a 2xx response it posts the feedback as JSON and closes the screen. Picked images
 * live in three parallel lists (adapter strings, path strings, File objects) plus
 * opinionImageCount, which adding and deleting change at the same index so they stay in step. The
 * ";"-joined image names are built before the upload starts and read later by uploadFeedBack.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.AddFeedBackImageAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.loader.LoaderStyle;
import com.torretec.yixin.model.Activities;
import com.torretec.yixin.model.FeedBack;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.RestCreator;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.net.progress.ProgressRequestBody;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.FileUtil;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_phone;
    private TextView tv_editStatus;
    private EditText et_feedback;
    private RecyclerView recyclerView1;
    private LinearLayout ll_add_pictures1;
    private LinearLayout ll_fanHui;
    private Button btn_submit;

    /**
     * Target file made by createFileName before each pick; the camera writes its photo here and
     * onActivityResult reads it back, so it must not change between launching the camera and
     * receiving its result.
     */
    private File currentImageFile = null;
    //已选择的图片数量
    private Integer opinionImageCount = 0;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult to tell a
     * camera result from a gallery result.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

    private AddFeedBackImageAdapter addFeedBackImageAdapter;
    /**
     * Backing data handed to the adapter; entries are added and removed through the adapter, at
     * the same positions as the two lists below.
     */
    private List<String> list1 = new ArrayList<>();
    /**
     * Files sent one per upload request; its size is also the number of successful responses
     * needed before the feedback is posted.
     */
    private List<File> imageFileList = new ArrayList<>();
    /**
     * Path strings whose part after the last "/" becomes an image name in opinionImages.
     */
    private List<String> opinionImageUpload = new ArrayList<>();
    //将上传图片的列表以;分割
    String opinionImages = "";

    /**
     * Number of 2xx upload responses in the current submission; reset to 0 when uploading starts
     * and compared with imageFileList.size().
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        // Keeps the soft keyboard hidden when the screen opens, even though it has a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feed_back);
        // initView must run first, because initAdapter and initEvent use the views it looks up.
        initView();
        initData();
        initAdapter();
        initEvent();
    }

    public void initView() {
        ll_phone = findViewById(R.id.ll_phone);
        tv_editStatus = findViewById(R.id.tv_editStatus);
        et_feedback = findViewById(R.id.et_feedback);
        recyclerView1 = findViewById(R.id.recyclerView1);
        ll_add_pictures1 = findViewById(R.id.ll_add_pictures1);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        btn_submit = findViewById(R.id.btn_submit);

        ll_phone.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
        ll_add_pictures1.setOnClickListener(this);
    }

    public void initData() {

    }

    public void initEvent() {
        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length out of 300, e.g. 12 characters gives
                // "12/300"; at 300 or more a toast is shown, but the text is not cut here.
                tv_editStatus.setText(s.length() + "/300");
                if (s.length() >= 300) {
                    ToastUtils.showShort(getApplicationContext(), "亲，您输入的字数已达到上限");
                }
            }
        });
    }

    public void initAdapter() {
        recyclerView1.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        addFeedBackImageAdapter = new AddFeedBackImageAdapter(R.layout.activity_add_activity_picture, list1);
        recyclerView1.setAdapter(addFeedBackImageAdapter);
        addFeedBackImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A delete removes the same position from both lists and the adapter and lowers
                // the count, so all of them stay aligned; e.g. deleting position 1 of three images
                // leaves two, now at positions 0 and 1.
                if (view.getId() == R.id.cb_delete) {
                    opinionImageCount--;
                    imageFileList.remove(position);
                    opinionImageUpload.remove(position);
                    adapter.remove(position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.ll_phone:
                callPhone("1300000000");
                break;
            case R.id.ll_add_pictures1:
                // Adding is refused while three images are held; the count only changes when a
                // pick returns or an image is deleted.
                if (opinionImageCount == 3) {
                    ToastUtils.showShort(getApplicationContext(), "最多可以上传3张图片");
                } else {
                    changeHeadIcon();
                }
                break;
            case R.id.btn_submit:


                // Submission needs non-empty text and at least one image. The over-300 message can
                // show only when text exists but no image has been picked, since empty text has
                // length 0.
                if (et_feedback.getText().toString().isEmpty() || imageFileList.size() <= 0) {
                    if (et_feedback.getText().toString().length() > 300) {
                        ToastUtils.showShort(getApplicationContext(), "亲，内容描述不能超过300字哦！");
                    } else {
                        ToastUtils.showShort(getApplicationContext(), "请填写完整信息!");
                    }
                } else {

                    //将上传图片的列表以;分割
                    opinionImages = "";

                    // Joins the file names with ";" and no trailing separator: paths ".../a.jpeg"
                    // and ".../b.jpeg" give "a.jpeg;b.jpeg", and a single image gives "a.jpeg".
                    for (int i = 0; i < opinionImageUpload.size(); i++) {
                        if (i != opinionImageUpload.size() - 1 && opinionImageUpload.size() != 1) {
                            opinionImages += (opinionImageUpload.get(i).substring(opinionImageUpload.get(i).lastIndexOf("/") + 1) + ";");
                        } else {
                            opinionImages += (opinionImageUpload.get(i).substring(opinionImageUpload.get(i).lastIndexOf("/") + 1));
                        }
                    }
                    // By this point opinionImages is already fixed, and uploadFeedBack reads it
                    // after all uploads succeed.
                    UploadThread uploadThread = new UploadThread();
                    uploadThread.start();
                }
                break;
        }
    }

    private void changeHeadIcon() {
        // Dialog index 0 is the gallery and 1 is the camera, matching the order of items.
        final CharSequence[] items = {"相册", "拍照"};
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // 这里item是根据选择的方式
                        if (item == 0) {// 相册选择图片
                            // A file is also prepared for the gallery and passed as EXTRA_OUTPUT,
                            // but the gallery result is read from data.getData(), not from
                            // currentImageFile.
                            createFileName();
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            Uri uri = Uri.fromFile(currentImageFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            intent.setType("image/*");
                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY, bundle);

                        } else {// 调用照相机
                            createFileName();
                            // The camera is launched only with external storage mounted, because
                            // the photo is written to currentImageFile there.
                            if (Environment.getExternalStorageState().equals(// 判斷是否有SD卡
                                    Environment.MEDIA_MOUNTED)) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
                                // 把文件地址转换成Uri格式
                                Uri uri = Uri.fromFile(currentImageFile);
                                // 设置系统相机拍摄照片完成后图片文件的存放地址
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                            } else {
                                Toast.makeText(FeedBackActivity.this,
                                        "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }).create();
        dlg.show();
    }

    public void createFileName() {

        // Images go into a "pictures" folder under the external storage root, created if absent.
        // Each name is System.currentTimeMillis() plus ".jpeg", so two calls in the same
        // millisecond would get the same name.
        String path = Environment.getExternalStorageDirectory().toString();//在手机的SDcard上创建文件夹
        File sdcardDir = new File(path, "pictures");//设定为pictures
        if (sdcardDir.exists() != true) {//如果不存在
            sdcardDir.mkdirs();//就创建一个
        }
        //压缩文件命名为当前时间的毫秒数
        currentImageFile = new File(sdcardDir, System.currentTimeMillis() + ".jpeg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result adds currentImageFile to the lists only when the capture succeeded.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的全路径
                System.out.println(data.getData().toString() + "---");
                System.out.println(data.getData().getPath() + "---");
                // Only a non-null result Intent is handled in this branch; resultCode is not
                // checked here.
                opinionImageCount++;
                // The adapter shows the content URI string, while the upload list keeps the path
                // of the uploaded file, whose name becomes the file name sent in opinionImages.
                addFeedBackImageAdapter.addData(data.getData().toString());
                // FileUtil.UriToFile turns the picked content URI into the File that is uploaded;
                // its path supplies the name sent in the feedback.
                File galleryFile = FileUtil.UriToFile(data.getData());
                opinionImageUpload.add(galleryFile.getPath());
                imageFileList.add(galleryFile);
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            // Storage is checked again before the captured file is recorded.
            if (Environment.getExternalStorageState().equals(// 判断是否有SD卡
                    Environment.MEDIA_MOUNTED)) {
                Log.e("图片路径-拍照", currentImageFile.toString() + "");

                opinionImageCount++;
                System.out.println(currentImageFile.getName() + "-------------------");
                addFeedBackImageAdapter.addData(currentImageFile.toString());
                opinionImageUpload.add(currentImageFile.toString());
                imageFileList.add(currentImageFile);
            } else {
                Toast.makeText(FeedBackActivity.this,
                        "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * run posts all its work to the main thread through runOnUiThread, so the loader and the
     * request setup run there. The requests are sent by Retrofit's enqueue, which delivers its
     * callbacks on the main thread on Android, so count is only touched from that thread.
     */
    class UploadThread extends Thread {

        @Override
        public void run() {
            super.run();
            runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final LatteLoader latteLoader = new LatteLoader();
                            latteLoader.showLoading(FeedBackActivity.this, LoaderStyle.PacmanIndicator);
                            System.out.println("--------------上传图片中---------------");
                            // Reset so that a repeated submit counts its responses from zero.
                            count = 0;
                            // One request is enqueued per file without waiting for the previous
                            // one. Responses can arrive in any order, so a counter, not the loop
                            // index, decides when all are done.
                            for (int i = 0; i < imageFileList.size(); i++) {
                                // 创建 RequestBody，用于封装构建RequestBody
                                RequestBody requestFile = RequestBody.create(
                                        MediaType.parse(MultipartBody.FORM.toString()),
                                        imageFileList.get(i));
                                // MultipartBody.Part 和后端约定好Key，这里的partName是用file
                                MultipartBody.Part body = MultipartBody.Part.createFormData("file", imageFileList.get(i).getName(),
                                        new ProgressRequestBody(requestFile, (bytesWritten, contentLength, done) -> {
                                            // Logs upload progress as a whole percentage, e.g.
                                            // 51200 bytes written of 204800 gives 25.
                                            System.out.println("文件的总长度->" + contentLength + "  已经写入的长度->" + bytesWritten + "  是否传完->" + done + "  百分比" + ((100 * bytesWritten) / contentLength));//请求的文件内容大小,已写的大小
                                            System.out.println();

                                        }));
                                // The upload endpoint is built on IpConfig.APP_ID; the part key
                                // "file" and the file name travel in the multipart body.
                                Call<ResponseBody> call = RestCreator.getRestService().uploadImages(IpConfig.APP_ID + "/ImageUploadApp/uploadData/", body);
                                call.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        System.out.println(response.toString());
                                        Message message = new Message();

                                        // Only a 2xx response counts as a finished upload. A single
                                        // failure stops the loader, and the feedback is then never
                                        // posted because count never reaches the size.
                                        if (!response.isSuccessful()) {
                                            ToastUtils.showShort(getApplicationContext(), "请求失败！");
                                            latteLoader.stopLoading();
                                            return;
                                        }
                                        // With three images, the third 2xx response makes count
                                        // equal 3, so uploadFeedBack runs exactly once.
                                        count++;
                                        if (count == imageFileList.size()) {
                                            System.out.println(count+"张图片上传完成");
                                            latteLoader.stopLoading();
                                            uploadFeedBack();
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                                        ToastUtils.showShort(getApplicationContext(), "请求失败！");
                                        System.out.println("请求失败！");
                                        latteLoader.stopLoading();
                                        System.out.println(throwable.getMessage());
                                    }
                                });
                            }
                        }
                    }
            );
        }

        /**
         * Builds the FeedBack from a new id (DateTimeUtil.getOrder), the typed text, the user id
         * stored under "userId" (default ""), the current time, the joined image names and status
         * "1". It serializes the object with Gson and posts it as JSON.
         */
        public void uploadFeedBack() {
            final FeedBack feedBack = new FeedBack();
            feedBack.setOpinionId(DateTimeUtil.getOrder());
            feedBack.setOpinionContent(et_feedback.getText().toString());
            feedBack.setUserId(ShareUtils.getUserId(getApplicationContext(), "userId", ""));
            feedBack.setTime(DateTimeUtil.getNow());
            feedBack.setImages(opinionImages);
            feedBack.setStatus("1");
            Gson gson = new Gson();
            String jsonFeedBack = gson.toJson(feedBack);
            RestClient.builder()
                    .json(jsonFeedBack)
                    .url(IpConfig.APP_ID + "/feedBackApp/addFeedBack")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            com.torretec.yixin.utils.Result<FeedBack> result = new com.torretec.yixin.utils.Result<>();
                            final Type type = new TypeToken<com.torretec.yixin.utils.Result<Activities>>() {
                            }.getType();
                            final Gson gson = new Gson();
                            result = (com.torretec.yixin.utils.Result<FeedBack>) gson.fromJson(response, type);
                            Log.i("请求数据：", result.toString());
                            // The screen closes only when the parsed status field is "200"; any
                            // other status leaves it open without a message.
                            if (result.getStatus().equals("200")) {
                                ToastUtils.showShort(getApplication(), "保存成功，我们会尽快回复！");
                                FeedBackActivity.this.finish();
                            }
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            // A failed post only logs; the loader was already stopped when the
                            // last upload succeeded.
                            System.out.println("添加活动过程中发生异常！");
                        }
                    })
                    .build()
                    .post();
        }
    }
}
