/*
 * Shows the signed-in user's activities as a pull-to-refresh single-column list loaded from the
 * server. onCreate binds the views, then initData sends a GET keyed by the stored user id, and its
 * success callback refills the shared dataList and builds a fresh adapter over it. Tapping an item
 * opens MyActiInfoActivity for a result under a request code read from a string array resource,
 * and when that screen returns with the same code the list is fetched again. Pulling down also
 * reloads, and the back row closes the screen.
 */
package com.torretec.yixin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.MyActivityAdapter;
import com.torretec.yixin.adapter.item.GridItemDecoration;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Activities;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyActiActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_fanHui;
    private RecyclerView rv_activity;
    private View emptyView;
    private MyActivityAdapter myActivityAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Filled in place by the network callback and handed by reference to each new adapter, so both
     * read the same list object.
     */
    private List<Activities> dataList=new ArrayList<>();
    /**
     * Assigned in initView. Entry 18 is parsed as the request code for the detail screen, so the
     * resource needs at least 19 entries and that entry must be a decimal integer, or
     * Integer.valueOf throws.
     */
    private String[] array;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, including a cancelled return, as long as the request code
        // matches the one used in initAdapter.
        if (requestCode==Integer.valueOf(array[18])){
            Log.i("sss","--1004-MineFragment");
            initData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        immersive();
        // The layout must be set before initView looks up its views. initView must then run before
        // initData and initEvent, because both use the views and array it assigns.
        setContentView(R.layout.activity_my_acti);
        //初始化视图
        initView();
        //初始化数据
        initData();
        //初始化事件
        initEvent();
    }


    @SuppressLint("WrongConstant")
    public void initView(){
        array = getResources().getStringArray(R.array.returnId);
        rv_activity=findViewById(R.id.rv_activity);
        emptyView=findViewById(R.id.emptyView);
        refreshLayout=findViewById(R.id.refreshLayout);
        ll_fanHui=findViewById(R.id.ll_fanHui);
        ll_fanHui.setOnClickListener(this);
        //创建网格视图
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL,  false);
        //设置Item间隔高度
        GridItemDecoration decoration = new GridItemDecoration.Builder(getApplicationContext())
                .setVerticalSpan(R.dimen.raw1)
                .setHorizontalSpan(R.dimen.column1)
                .setColorResource(R.color.grey2)
                .setShowLastLine(false)
                .build();
        rv_activity.addItemDecoration(decoration);
        // One span with vertical orientation makes the grid behave as a plain single-column list.
        rv_activity.setLayoutManager(layoutManager);
    }
    public void initData() {
        // The stored user id falls back to an empty string when none is saved, and the request is
        // still sent with it.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID+"/actiApp/findById")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Activities> result=new Result<>();
                        // The anonymous TypeToken keeps the generic argument, so Gson builds
                        // Result<Activities> with typed list items. The empty Result made on the
                        // line above is replaced at once.
                        Type jsonType =new TypeToken<Result<Activities>>(){}.getType();
                        result=new Gson().fromJson(response,jsonType);
                        Log.i("请求数据：",result.toString());
                        // Clearing before the status check means a non-200 reply also leaves the
                        // list empty.
                        dataList.clear();
                        if (result.getStatus().equals("200")){
                            // Each server item is copied field by field into a new Activities
                            // object. Fields not copied here keep the new object's defaults.
                            for (int i=0;i< result.getData().size();i++){
                                Activities activities=new Activities();
                                activities.setActivityId(result.getData().get(i).getActivityId());
                                activities.setActivityTittle(result.getData().get(i).getActivityTittle());
                                activities.setActivityEndTime(result.getData().get(i).getActivityEndTime());
                                activities.setActivityCreateAddress(result.getData().get(i).getActivityCreateAddress());
                                activities.setActivityCroveImage(result.getData().get(i).getActivityCroveImage());
                                activities.setActivityDetailed(result.getData().get(i).getActivityDetailed());
                                activities.setActivityEnrolledNumber(result.getData().get(i).getActivityEnrolledNumber());
                                activities.setActivityNumber(result.getData().get(i).getActivityNumber());
                                activities.setActivityAboutImages(result.getData().get(i).getActivityAboutImages());
                                activities.setActivityEnrollWay(result.getData().get(i).getActivityEnrollWay());
                                activities.setOrganName(result.getData().get(i).getOrganName());
                                activities.setActivitySlogan(result.getData().get(i).getActivitySlogan());
                                activities.setActivityOrganIntroduce(result.getData().get(i).getActivityOrganIntroduce());
                                activities.setOrganAboutImages(result.getData().get(i).getOrganAboutImages());
                                activities.setActivityStatus(result.getData().get(i).getActivityStatus());
                                dataList.add(activities);
                            }
                            // INVISIBLE hides the empty view but keeps its layout space.
                            emptyView.setVisibility(View.INVISIBLE);
                            // A new adapter is built on every successful load, rather than
                            // notifying the old one.
                            initAdapter();
                        }else {
                            emptyView.setVisibility(View.VISIBLE);
                            // On a first load that fails the status check, no adapter exists yet,
                            // so the notify is skipped. On later loads it redraws the now-empty
                            // list.
                            if (myActivityAdapter!=null){
                                myActivityAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {

                    }
                })
                .build()
                .get();
    }
    public void initEvent(){
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                initData();//刷新数据
                // Closes the refresh indicator 500 ms later whatever the request's state, so the
                // spinner can stop before the new data arrives.
                refreshlayout.finishRefresh(500);//更新完成
            }
        });
    }
    public void initAdapter(){
        //创建适配器
        myActivityAdapter =new MyActivityAdapter(R.layout.my_activity_item,dataList);
        rv_activity.setAdapter(myActivityAdapter);
        // Only clicks on the row's rl_activity_item child open details. Other child ids fall
        // through to the empty default.
        myActivityAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //查看详情
                switch (view.getId()){
                    case R.id.rl_activity_item:
                        Intent intent=new Intent();
                        Bundle bundle=new Bundle();
                        // The position indexes dataList directly, which works because the adapter
                        // was built over this same list.
                        bundle.putString("activityId",dataList.get(position).getActivityId());
                        intent.putExtras(bundle);
                        intent.setClass(MyActiActivity.this, MyActiInfoActivity.class);
                        // The same request code is checked in onActivityResult to trigger a reload
                        // on return.
                        startActivityForResult(intent,Integer.valueOf(array[18]));
                        break;
                    default:
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back row simply finishes the screen, without setting a result.
            case R.id.ll_fanHui:
                finish();
                break;
            default:
        }
    }
}
