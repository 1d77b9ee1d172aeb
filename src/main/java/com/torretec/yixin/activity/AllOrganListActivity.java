/*
 * Shows every organisation returned by the server as a one-column list and lets the user start a
 * teacher application for one of them. Two independent GET requests run at start: isApply stores
 * the user's current application state in status, and initData refills dataList and rebuilds the
 * adapter. A tap on an organisation checks the organisation's own status and then status. It
 * either shows a toast, opens the application screen with request code 1035, or asks for storage
 * permission. Returning with request code 1035, or pulling to refresh, re-runs the queries so
 * later taps see fresh state.
 */
package com.torretec.yixin.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.AllOrganListAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:所有机构列表信息显示
 */
public class AllOrganListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Hidden when the organisation query returns status 200, shown for any other status; a network
     * failure leaves it as it was.
     */
    private View emptyView;//无内容显示
    private LinearLayout ll_fanHui;//返回
    private LinearLayout ll_apply_status;//查看申请信息
    //组件
    private RecyclerView rv_organ_list;
    private SmartRefreshLayout refreshLayout;
    /**
     * The adapter is built over this same list, so initData clears and refills it in place and the
     * tap handler indexes it with the adapter's position.
     */
    private List<OrganInfo> dataList= new ArrayList<>();//添加信息列表

    private AllOrganListAdapter allOrganListAdapter;

    /**
     * Starts empty, so a tap before isApply's response arrives matches neither branch's "noApply"
     * test and falls through to the one-application toast.
     */
    private String status="";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reruns the application query whatever resultCode is, so after a new application is
        // submitted status changes and further taps show the limit toast.
        switch (requestCode) {
            case 1035://重新查询是否有申请的数据

                isApply();
                System.out.println("重新查询是否有申请的数据了");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_all_organ_list);
        initView();
        // Both requests are asynchronous and independent; their responses can arrive in either
        // order.
        isApply();//初始化用户  是否有申请记录初始化
        initData();
        initEvent();
    }

    public void initView(){
        ll_apply_status=findViewById(R.id.ll_apply_status);
        emptyView=findViewById(R.id.emptyView);
        rv_organ_list=findViewById(R.id.rv_organ_list);
        ll_fanHui=findViewById(R.id.ll_fanHui);
        refreshLayout=findViewById(R.id.refreshLayout);

        ll_apply_status.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);

        // A span count of 1 makes the grid a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        rv_organ_list.setLayoutManager(manager);
    }

    /*
     *
     *教师申请信息查看（只能申请一个）
     */
    public void isApply(){
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID+ "/teacherInfoApp/findTeacherApply")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<TeacherInfo> data=new Result<>();
                        Type type = new TypeToken<Result<TeacherInfo>>(){}.getType();
                        data=new Gson().fromJson(response,type);
                        Log.i("请求数据：",data.toString());
                        // Any non-200 status is treated as having no application; a request
                        // failure leaves status unchanged.
                        if (data.getStatus().equals("200")){

                            // The returned application's status is stored as text, so any value
                            // other than "noApply" blocks a second application.
                            status=data.getDataEntity().getStatus().toString();
                        }else {

                            status="noApply";
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        System.out.println("查询当前人员是否申请了教师职位！");
                    }
                })
                .build()
                .get();
    }

    public void initData(){

        RestClient.builder()
                .url(IpConfig.APP_ID+"/organInfoApp/getOrganInfo")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<OrganInfo> data=new Result<>();
                        Type type = new TypeToken<Result<OrganInfo>>(){}.getType();
                        data=new Gson().fromJson(response,type);
                        System.out.println("所有机构的列表为："+data.toString());

                        // Cleared before the status check, so a non-200 reply leaves the list
                        // empty alongside the visible empty view.
                        dataList.clear();

                        if(data.getStatus().equals("200")){
                            for (int i=0;i<data.getData().size();i++){
                                dataList.add(data.getData().get(i));
                            }

                            emptyView.setVisibility(View.INVISIBLE);

                            // A new adapter is created and bound on every successful load,
                            // including each refresh, which also re-registers the click listener.
                            initAdapter();
                        }else {
                            emptyView.setVisibility(View.VISIBLE);
                            // The adapter is still null if no load has succeeded yet, so there is
                            // nothing to notify.
                            if (allOrganListAdapter != null) {
                                allOrganListAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                })
                .failure(new IFailure() {
                    // Failure does nothing, so the previous list and empty-view state remain.
                    @Override
                    public void onFailure() {

                    }
                })
                .build()
                .get();
    }

    public void initAdapter() {

//        添加机构列表的适配器
        allOrganListAdapter = new AllOrganListAdapter(R.layout.organ_list_item, this.dataList, this);

        // 绑定适配器
        allOrganListAdapter.bindToRecyclerView(rv_organ_list);
        // 判断是否加载全
        allOrganListAdapter.disableLoadMoreIfNotFullPage();
        rv_organ_list.setAdapter(allOrganListAdapter);

        //添加item点击事件监听
        allOrganListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.rl_organ_item://机构注册页

                        // An organisation with status 2 is rejected with a toast before the user's
                        // application state is looked at.
                        if (dataList.get(position).getStatus()==2){//已注销

                            ToastUtils.showShort(getApplicationContext(),"该机构已注销!");
                        }else {//未注销

                            // Only when isApply last saw no application does the tap go on toward
                            // the form; every other value shows the limit toast.
                            if (status == "noApply"){//无申请信息,跳转到申请页

                                //校验存储权限
                                if (ShareUtils.getBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),true)){
                                    Bundle bundle = new Bundle();
                                    bundle.putString("organId", dataList.get(position).getOrganId());
                                    bundle.putString("tittle", dataList.get(position).getOrganName());
                                    // Request code 1035 is the one onActivityResult handles to
                                    // re-query the application state.
                                    IntentUtils.getInstence().startActivityForResult(AllOrganListActivity.this,AddTeacherApplyActivity.class,1035,bundle);
                                }else{

                                    // Reached only while the flag is false; on grant it is set
                                    // true and the user must tap again to open the form.
                                    initStoreRights();
                                }


                            }else{//已经有申请信息,给予提示

                                ToastUtils.showLong(getApplicationContext(),"一个人最多可以提交一个申请,点击右上角查看！");

                            }

                        }

                        break;
                }

            }
        });


    }

    public void initEvent() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isApply();
                initData();

                // Closes the refresh indicator after 500 ms whether or not the two requests have
                // finished.
                refreshlayout.finishRefresh(500);
            }
        });

    }


    /*
    动态权限申请，存储权限*/
    public void initStoreRights(){

        int checkPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (checkPermission != PackageManager.PERMISSION_GRANTED) {//权限没有授予，弹框提示

            // Below API 23 there are no runtime requests, so nothing happens and the flag stays
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 201 is matched in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,},201);
            }

        } else {//权限已经授予，

            // Permission already held only restores the flag; the form is not opened here.
            ShareUtils.putBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),true);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 201:


                //权限授予
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    System.out.println("3333--ok");
                    ShareUtils.putBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),true);

                }else {//权限拒绝
                    System.out.println("3333---no");
                    // False routes later taps back to initStoreRights instead of opening the form.
                    ShareUtils.putBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),false);
                    ToastUtils.showLong(getApplicationContext(),"请开启读取手机存储权限，否则影响正常功能的使用！");

                }

                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_fanHui://返回

                finish();
                break;

            case R.id.ll_apply_status://跳转到教师申请信息列表页

                IntentUtils.getInstence().intent(this,TeacherApplyInfoActivity.class);
                break;
        }
    }
}
