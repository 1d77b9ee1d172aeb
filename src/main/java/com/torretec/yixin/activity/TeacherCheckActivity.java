package com.torretec.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
public class TeacherCheckActivity extends BaseActivity implements View.OnClickListener {

    private List<Map> dataList = new ArrayList<>();
    private RecyclerView rv_organization;
    private TeacherListAdapter teacherListAdapter;
    private Button btn_apply_ok;
    private Button btn_apply_no;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_teacher_check);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.teacher_check_title);
        emptyView = findViewById(R.id.emptyView);
        rv_organization = findViewById(R.id.rv_organization);
        btn_apply_ok = findViewById(R.id.btn_apply_ok);
        btn_apply_no = findViewById(R.id.btn_apply_no);
        findViewById(R.id.ll_fanHui).setOnClickListener(this);
        btn_apply_ok.setOnClickListener(this);
        btn_apply_no.setOnClickListener(this);
        rv_organization.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false));
        teacherListAdapter = new TeacherListAdapter(R.layout.teacher_list_item, dataList, this);
        rv_organization.setAdapter(teacherListAdapter);
        teacherListAdapter.setOnItemClickListener((adapter, view, position) -> check((Map) adapter.getData().get(position)));
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            initTeacher();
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
                    dataList.clear();
                    boolean await = false;
                    if (result.getStatus().equals("200")) {
                        for (TeacherInfo info : result.getData()) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("teacherApplyId", info.getTeacherApplyId());
                            map.put("userId", info.getUserId());
                            map.put("fullName", info.getTeacherName());
                            map.put("tel", info.getTeacherTel());
                            map.put("teacherApplyTime", info.getTeacherApplyTime());
                            map.put("teacherImageId", info.getTeacherImageId());
                            map.put("status", String.valueOf(info.getStatus().doubleValue()));
                            await |= info.getStatus() == 0;
                            dataList.add(map);
                        }
                    }
                    //有待审核的申请则显示小红点
                    ShareUtils.putBoolean(getApplicationContext(), getString(R.string.teacherCheckFlag), !await);
                    emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                    teacherListAdapter.setNewData(dataList);
                })
                .failure(() -> ToastUtils.showLong(getApplicationContext(), "获取老师申请信息失败！"))
                .build()
                .get();
    }

    /**
     * 审核待审核的申请：同意或驳回
     */
    private void check(Map item) {
        if (!item.get("status").equals("0.0")) {
            ToastUtils.showShort(getApplicationContext(), item.get("status").equals("2.0") ? "已注销" : "已审核");
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage("审核 " + item.get("fullName") + " 的老师入驻申请")
                .setPositiveButton("同意", (dialog, which) -> submit("/teacherInfoApp/checkApprove", item, "同意"))
                .setNegativeButton("驳回", (dialog, which) -> submit("/teacherInfoApp/checkNo", item, "资料不完整，请修改后重新提交"))
                .show();
    }

    private void submit(String path, Map item, String reason) {
        RestClient.builder()
                .params("teacherApplyId", item.get("teacherApplyId"))
                .params("userId", item.get("userId"))
                .params("reason", reason)
                .url(IpConfig.APP_ID + path)
                .success(response -> {
                    Result<TeacherInfo> result = new Gson().fromJson(response, new TypeToken<Result<TeacherInfo>>(){}.getType());
                    ToastUtils.showShort(getApplicationContext(), result.getStatus().equals("200") ? "审核成功!" : "审核异常!");
                    initTeacher();
                })
                .failure(() -> ToastUtils.showShort(getApplicationContext(), "审核异常!"))
                .build()
                .get();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.btn_apply_no://未审核
                btn_apply_no.setBackgroundResource(R.drawable.btn_apply_ok);
                btn_apply_ok.setBackgroundResource(R.drawable.btn_apply_no);
                btn_apply_no.setTextColor(getResources().getColor(R.color.white));
                btn_apply_ok.setTextColor(getResources().getColor(R.color.grey3));
                filterData(false);
                break;
            case R.id.btn_apply_ok://已审核
                btn_apply_ok.setBackgroundResource(R.drawable.btn_apply_ok);
                btn_apply_no.setBackgroundResource(R.drawable.btn_apply_no);
                btn_apply_ok.setTextColor(getResources().getColor(R.color.white));
                btn_apply_no.setTextColor(getResources().getColor(R.color.grey3));
                filterData(true);
                break;
        }
    }

    private void filterData(boolean checked) {
        List<Map> list = new ArrayList<>();
        for (Map map : dataList) {
            if (map.get("status").equals("0.0") != checked) {
                list.add(map);
            }
        }
        teacherListAdapter.setNewData(list);
        if (list.isEmpty()) {
            teacherListAdapter.setEmptyView(View.inflate(getApplicationContext(), R.layout.recycle_empty_apply, null));
        }
    }
}
