/*
 * Lists pending teacher applications and lets a reviewer approve or reject each one with a written
 * opinion. initTeacher rebuilds dataList from the server at start, on pull-to-refresh and after
 * each submitted review. Tapping a row opens check's dialog, whose two buttons pass the same row
 * and text to submit, aimed at the approve or the reject endpoint.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.TeacherListAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师入驻申请审核
 */
public class TeacherCheckActivity extends BaseActivity {

    /**
     * Rows as maps keyed for TeacherListAdapter. The adapter holds this same list instance, which
     * is refilled in place.
     */
    private List<Map> dataList = new ArrayList<>();
    private TeacherListAdapter teacherListAdapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_teacher_check);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.teacher_check_title);
        emptyView = findViewById(R.id.emptyView);
        RecyclerView rv_organization = findViewById(R.id.rv_organization);
        findViewById(R.id.ll_fanHui).setOnClickListener(v -> finish());
        rv_organization.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false));
        teacherListAdapter = new TeacherListAdapter(R.layout.teacher_list_item, dataList, this);
        rv_organization.setAdapter(teacherListAdapter);
        // Passes the tapped row's map to check.
        teacherListAdapter.setOnItemClickListener((adapter, view, position) -> check((Map) adapter.getData().get(position)));
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // The whole list comes from one request, so load-more is turned off.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            initTeacher();
            // The indicator closes after 500 ms whether or not the reload has answered.
            refreshlayout.finishRefresh(500);
        });
        initTeacher();
    }

    public void initTeacher() {
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/teacherInfoApp/findAllCheckNum")
                .success(res -> {
                    Result<TeacherInfo> result = new Gson().fromJson(res, new TypeToken<Result<TeacherInfo>>(){}.getType());
                    // The list is cleared before the status is checked, so a non-200 reply leaves
                    // it empty and shows the empty view.
                    dataList.clear();
                    if (result.getStatus().equals("200")) {
                        for (TeacherInfo info : result.getData()) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("teacherApplyId", info.getTeacherApplyId());
                            map.put("userId", info.getUserId());
                            map.put("fullName", info.getTeacherName());
                            map.put("tel", info.getTeacherTel());
                            map.put("teacherApplyTime", info.getTeacherApplyTime());
                            map.put("teacherImageId", info.getTeacherImageId());
                            // The numeric status is stored as its double text, for example 1
                            // becomes "1.0".
                            map.put("status", String.valueOf(info.getStatus().doubleValue()));
                            dataList.add(map);
                        }
                    }
                    //有待审核的申请则显示小红点
                    ShareUtils.putBoolean(getApplicationContext(), getString(R.string.teacherCheckFlag), dataList.isEmpty());
                    // The empty view shows whenever no application is pending.
                    emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                    teacherListAdapter.setNewData(dataList);
                })
                .failure(() -> ToastUtils.showLong(getApplicationContext(), "获取老师申请信息失败！"))
                .build()
                .get();
    }

    /**
     * 审核申请：填写意见后同意或驳回
     */
    private void check(Map item) {
        // The opinion field is built in code; its text is read only when a button is tapped.
        EditText et_reason = new EditText(this);
        et_reason.setId(R.id.et_reason);
        et_reason.setHint("审核意见");
        new AlertDialog.Builder(this)
                .setMessage("审核 " + item.get("fullName") + " 的老师入驻申请")
                .setView(et_reason)
                .setPositiveButton("同意", (dialog, which) -> submit("/teacherInfoApp/checkApprove", item, et_reason.getText().toString()))
                .setNegativeButton("驳回", (dialog, which) -> submit("/teacherInfoApp/checkNo", item, et_reason.getText().toString()))
                .show();
    }

    private void submit(String path, Map item, String reason) {
        // An empty opinion is refused. The dialog has already closed, so the reviewer must tap the
        // row again; an opinion of only spaces passes.
        if (reason.isEmpty()) {
            ToastUtils.showLong(getApplicationContext(), "同意请填写 “同意” ,不同意请填写理由!");
            return;
        }
        // The ids come from the row map built in initTeacher.
        RestClient.builder()
                .params("teacherApplyId", item.get("teacherApplyId"))
                .params("userId", item.get("userId"))
                .params("reason", reason)
                .url(IpConfig.APP_ID + path)
                .success(response -> {
                    Result<TeacherInfo> result = new Gson().fromJson(response, new TypeToken<Result<TeacherInfo>>(){}.getType());
                    ToastUtils.showShort(getApplicationContext(), result.getStatus().equals("200") ? "审核成功!" : "审核异常!");
                    // Reloads after any reply, so the reviewed row drops out if the server no
                    // longer returns it.
                    initTeacher();
                })
                .failure(() -> ToastUtils.showShort(getApplicationContext(), "审核异常!"))
                .build()
                .get();
    }
}
