/*
 * Shows the current user's teacher application, if there is one, as a single-row list that can be
 * refreshed and reopened for editing. initData fetches the application by the stored userId. On
 * success it copies selected fields into one TeacherInfo and records its status and organId;
 * initAdapter then rebuilds the adapter and calls searchOrganName, which fetches the organization
 * name for that organId. Tapping the row opens the edit screen with that name unless status is
 * "1". A result with request code 1031 or 1033 reloads everything.
 */
package com.torretec.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.TeacherApplyAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/*
查询教师是否申请了教师职位
 */

public class TeacherApplyInfoActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_teacher_apply;
    private LinearLayout ll_fanHui;
    private TeacherApplyAdapter teacherApplyAdapter;
    private List<TeacherInfo> dataList = new ArrayList<>();
    //没有申请记录的提示
    private View emptyView;
    /**
     * Set from the fetched application, or to "noApply" when none comes back. The row click
     * compares it with "1".
     */
    private String status;
    private SmartRefreshLayout refreshLayout;
    /**
     * Filled in later by searchOrganName, and null until that lookup succeeds.
     */
    private String organName;
    private String organId;
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1033 is the code this screen uses when it opens the edit screen below.
        if (requestCode == 1031 || requestCode == 1033 ) {
            initData();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_teacher_apply_info);
        initView();
        initData();
        initEvent();

    }

    public void initView() {
        emptyView = findViewById(R.id.emptyView);
        rv_teacher_apply = findViewById(R.id.rv_teacher_apply);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_fanHui.setOnClickListener(this::onClick);
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        rv_teacher_apply.setLayoutManager(manager);
    }

    public void initData() {
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/teacherInfoApp/findTeacherApply")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<TeacherInfo> result = new Result<TeacherInfo>();
                        Type type = new TypeToken<Result<TeacherInfo>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：", result.toString());
                        // Cleared before the status check so that a non-200 reply empties the
                        // list.
                        dataList.clear();
                        if (result.getStatus().equals("200")) {
                            // Copies only the fields the row needs. organId goes into a field
                            // instead, because searchOrganName reads it next.
                            status=result.getDataEntity().getStatus().toString();
                            TeacherInfo teacherInfo=new TeacherInfo();
                            teacherInfo.setTeacherApplyTime(result.getDataEntity().getTeacherApplyTime());
                            teacherInfo.setTeacherApplyId(result.getDataEntity().getTeacherApplyId());
                            teacherInfo.setTeacherName(result.getDataEntity().getTeacherName());
                            teacherInfo.setStatus(result.getDataEntity().getStatus());
                            teacherInfo.setTeacherImageId(result.getDataEntity().getTeacherImageId());
                            organId=result.getDataEntity().getOrganId();
                            dataList.add(teacherInfo);
                            emptyView.setVisibility(View.INVISIBLE);
                            initAdapter();

                        } else {
                            // No application found: shows the empty hint and redraws the list if
                            // an adapter already exists.
                            emptyView.setVisibility(View.VISIBLE);
                            status="noApply";
                            if (teacherApplyAdapter != null) {
                                teacherApplyAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                // On failure the list and status keep their previous values and only a log line is
                // printed.
                System.out.println("查询当前人员是否申请了教师职位！");
            }
        }).build().get();
    }

    public void initEvent(){
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                refreshlayout.finishRefresh(500);
            }
        });
    }
    public void initAdapter() {
        teacherApplyAdapter = new TeacherApplyAdapter(R.layout.teacher_apply_item, dataList,this);
        // Binds the adapter to the RecyclerView and turns off load-more when the rows do not fill
        // a page.
        teacherApplyAdapter.bindToRecyclerView(rv_teacher_apply);
        teacherApplyAdapter.disableLoadMoreIfNotFullPage();
        rv_teacher_apply.setAdapter(teacherApplyAdapter);
        //监听
        teacherApplyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rl_apply_item) {
                    // Status "1" blocks editing. Any other status opens the edit screen with
                    // request code 1033, so its result reloads this list.
                    if(!status.equals("1")){
                        Bundle bundle = new Bundle();
                        // Sends whatever organName holds at tap time, which is still null if the
                        // name lookup has not answered yet.
                        bundle.putString("organName", organName);
                        IntentUtils.getInstence().startActivityForResult(TeacherApplyInfoActivity.this, TeacherEditActivity.class,1033, bundle);
                    }

                }
            }
        });
        // Runs after each adapter rebuild, so the lookup uses the organId that initData has just
        // stored.
        searchOrganName();
    }
    //搜索机构名称
    public void searchOrganName(){
        RestClient.builder()
                .params("organId", organId)
                .url(IpConfig.APP_ID + "/organInfoApp/findByOrganId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<OrganInfo> result = new Result<OrganInfo>();
                        Type type = new TypeToken<Result<OrganInfo>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：", result.toString());
                        // A non-200 reply leaves the previous organName in place.
                        if (result.getStatus().equals("200")) {
                            organName=result.getDataEntity().getOrganName();
                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                System.out.println("查询当前人员是否申请了教师职位！");
            }
        }).build().get();
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_fanHui) {
            finish();
        }
    }
}
