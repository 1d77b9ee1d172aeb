/*
 * Loads the signed-in user's existing organisation application, fills the form with it, lets the
 * user swap the cover and icon pictures, and sends it again. onCreate fetches the application into
 * organInfo. onActivityResult queues each picked file in uploads and writes its name into
 * organInfo. submit copies the form into organInfo and starts upload(). upload() sends the queued
 * files one at a time and only then calls addOrganApplyRecord, which posts organInfo as JSON.
 * organInfo stays null until the fetch succeeds, and picking and submitting both wait for it.
 */
package com.torretec.yixin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.FileUtil;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改待审核或被驳回的机构入驻申请，沿用原申请编号重新提交
 */
public class OrganEditActivity extends BaseActivity {

    /**
     * Request codes tell onActivityResult which picture a pick replaces; any code other than
     * PHOTO_REQUEST_COVER is treated as the icon.
     */
    private static final int PHOTO_REQUEST_COVER = 1;
    private static final int PHOTO_REQUEST_ICON = 2;
    private EditText et_organ_name, et_licence, et_organ_introduce, et_address;
    private OrganInfo organInfo;
    /**
     * Files are queued in pick order and removed from the front by upload(). A slot picked twice
     * queues both files, and both are sent.
     */
    private List<File> uploads = new ArrayList<>();//需要上传的新图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_organ_edit);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.organ_edit_title);
        et_organ_name = findViewById(R.id.et_organ_name);
        et_licence = findViewById(R.id.et_licence);
        et_organ_introduce = findViewById(R.id.et_organ_introduce);
        et_address = findViewById(R.id.et_address);
        findViewById(R.id.ll_fanHui).setOnClickListener(v -> finish());
        findViewById(R.id.organ_image).setOnClickListener(v -> pick(PHOTO_REQUEST_COVER));
        findViewById(R.id.im_icon_organ).setOnClickListener(v -> pick(PHOTO_REQUEST_ICON));
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
        // The fetch is asynchronous. Until its success callback runs, organInfo is null, so
        // onActivityResult ignores picks and submit refuses.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/organInfoApp/findOrganApply")
                .success(response -> {
                    // Only the string status "200" fills the form. Any other status leaves the
                    // fields empty and organInfo null, as if the fetch had failed.
                    Result<OrganInfo> result = new Gson().fromJson(response, new TypeToken<Result<OrganInfo>>(){}.getType());
                    if (result.getStatus().equals("200")) {
                        organInfo = result.getDataEntity();
                        et_organ_name.setText(organInfo.getOrganName());
                        et_licence.setText(organInfo.getLicenceId());
                        et_organ_introduce.setText(organInfo.getOrganIntroduce());
                        et_address.setText(organInfo.getAddress());
                        ((TextView) findViewById(R.id.tv_reason)).setText(organInfo.getReason());
                        // The stored image id, a file name, is appended to the base URL. After a
                        // new pick, the id becomes the local file's name.
                        Glide.with(this).load("http://cdn.example/" + organInfo.getCoverImageId()).into((ImageView) findViewById(R.id.organ_image));
                        Glide.with(this).load("http://cdn.example/" + organInfo.getIconImageId()).into((ImageView) findViewById(R.id.im_icon_organ));
                    }
                })
                .failure(() -> ToastUtils.showShort(getApplicationContext(), "获取申请信息失败！"))
                .build()
                .get();
    }

    private void pick(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker is cancelled. A pick made before the application has loaded
        // is dropped, because there is no organInfo to record it in.
        if (data == null || organInfo == null) {
            return;
        }
        Uri uri = data.getData();
        File file = FileUtil.UriToFile(uri);
        // The file is queued before the preview changes, so it is sent on submit even if the same
        // slot is picked again later.
        uploads.add(file);
        if (requestCode == PHOTO_REQUEST_COVER) {
            // Only the bare file name becomes the image id sent in the JSON; upload() sends the
            // file itself later.
            organInfo.setCoverImageId(file.getName());
            ((ImageView) findViewById(R.id.organ_image)).setImageURI(uri);
        } else {
            organInfo.setIconImageId(file.getName());
            ((ImageView) findViewById(R.id.im_icon_organ)).setImageURI(uri);
        }
    }

    private void submit() {
        // The licence must be exactly 15 characters: 14 or 16 are refused. This check comes first,
        // so its message shows even when other fields are also empty.
        if (et_licence.getText().length() != 15) {
            ToastUtils.showShort(getApplicationContext(), "请输入15位办学许可证号!");
        } else if (et_organ_name.getText().toString().isEmpty() || et_organ_introduce.getText().toString().isEmpty() || et_address.getText().toString().isEmpty()) {
            ToastUtils.showShort(getApplicationContext(), "请填写完整信息");
        } else if (organInfo == null) {
            ToastUtils.showShort(getApplicationContext(), "获取申请信息失败！");
        } else {
            organInfo.setOrganName(et_organ_name.getText().toString());
            organInfo.setLicenceId(et_licence.getText().toString());
            organInfo.setOrganIntroduce(et_organ_introduce.getText().toString());
            organInfo.setAddress(et_address.getText().toString());
            // A resubmission gets a fresh create time, the waiting text as its reason and status
            // 0. The rejection reason shown in tv_reason is therefore replaced.
            organInfo.setCreateTime(DateTimeUtil.getNow());
            organInfo.setReason("待审核...");
            organInfo.setStatus(0);
            upload();
        }
    }

    /**
     * 逐个上传修改过的图片，全部成功后提交申请
     */
    private void upload() {
        // Base case of the recursion. With nothing picked, or once every file has gone, the
        // application JSON is posted.
        if (uploads.isEmpty()) {
            addOrganApplyRecord();
            return;
        }
        RestClient.builder()
                .file(uploads.get(0))
                .loader(this)
                .url(IpConfig.APP_ID + "/ImageUploadApp/uploadData/")
                .success(response -> {
                    // An empty response body counts as a failure, like a network failure. The file
                    // stays at the head of uploads, so a later submit sends it again. On success,
                    // the head is removed and upload() calls itself: two picks mean two uploads,
                    // then the post.
                    if (response.isEmpty()) {
                        ToastUtils.showLong(getApplicationContext(), "图片上传失败！");
                    } else {
                        uploads.remove(0);
                        upload();
                    }
                })
                .failure(() -> ToastUtils.showLong(getApplicationContext(), "图片上传失败！"))
                .build()
                .upload();
    }

    /**
     * Posts the whole organInfo, with the image names set by onActivityResult, as JSON.
     */
    private void addOrganApplyRecord() {
        RestClient.builder()
                .json(new Gson().toJson(organInfo))
                .loader(this)
                .url(IpConfig.APP_ID + "/organInfoApp/addOrganInfo")
                .success(response -> {
                    Result<OrganInfo> result = new Gson().fromJson(response, new TypeToken<Result<OrganInfo>>(){}.getType());
                    // Only status "200" counts as success. Otherwise the activity stays open with
                    // its edits, and the uploads are already gone from the queue.
                    if (!result.getStatus().equals("200")) {
                        ToastUtils.showShort(getApplicationContext(), "修改失败");
                        return;
                    }
                    // Clears the organCheckFlag preference once the server accepts the
                    // application.
                    ShareUtils.putBoolean(getApplicationContext(), getString(R.string.organCheckFlag), false);
                    ToastUtils.showLong(getApplicationContext(), "申请已提交，请等待管理员审核...");
                    // The SMS request has no success or failure callback, and finish() runs right
                    // after it is sent without waiting for it.
                    RestClient.builder()
                            .url(IpConfig.APP_ID + "/organInfoApp/sendApplySmsToManager")
                            .params("phone", getResources().getText(R.string.main_organ_id))
                            .build()
                            .get();
                    finish();
                })
                .failure(() -> ToastUtils.showShort(getApplicationContext(), "修改失败"))
                .build()
                .post();
    }
}
