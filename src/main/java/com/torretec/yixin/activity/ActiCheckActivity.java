/*
 * Lists activities awaiting or past review and lets the user filter them by review state.
 * initOrgan fetches every activity to check and rebuilds dataList from the raw maps under fixed
 * keys. It then stores in shared preferences whether none is pending, builds a fresh adapter and
 * reapplies the last chosen filter. The two filter buttons set flag and call filterData, which
 * hands the adapter a filtered copy of dataList. Tapping a row opens the detail screen for a
 * result, and a result with the matching request code resets the buttons and reloads.
 */
package com.torretec.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.ActiCheckListAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiCheckActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private LinearLayout ll_fanHui;//返回
    private RecyclerView rv_organization;//活动列表
    private ActiCheckListAdapter actiCheckListAdapter;
    /**
     * Holds the full, unfiltered set from the last successful load; filterData only reads it, so
     * switching filters always starts from every row.
     */
    private List<Map> dataList=new ArrayList<>();
    private View emptyView;
    private Button btn_apply_ok;
    private Button btn_apply_no;
    /**
     * 0 means no filter chosen yet, 1 shows reviewed rows and 2 shows pending ones.
     */
    private Integer flag=0;
    /**
     * Loaded in initView; entry 22, parsed as an integer, is the request code used both to open
     * the detail screen and to recognise its result.
     */
    String[] array;



    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored, so any return under this request code triggers the
        // reload. flag is kept, so the reload reapplies the last filter even though both buttons
        // are reset to the unselected style.
        if(requestCode ==Integer.valueOf(array[22])){
            Log.i("sss","--1023-ActiCheckActivity-");
            btn_apply_no.setBackgroundResource(R.drawable.btn_apply_no);
            btn_apply_ok.setBackgroundResource(R.drawable.btn_apply_no);
            btn_apply_no.setTextColor(getResources().getColor(R.color.grey3));
            btn_apply_ok.setTextColor(getResources().getColor(R.color.grey3));
            initOrgan();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_acti_check);
        // initView must run before initOrgan, since the response handler uses emptyView and
        // rv_organization, and row clicks use array.
        initView();
        initOrgan();
        initEvent();

    }
    /*
    * 初始化资源
     */
    public void initView(){
        array= getApplicationContext().getResources().getStringArray(R.array.returnId);
        ll_fanHui=findViewById(R.id.ll_fanHui);
        emptyView = findViewById(R.id.emptyView);
        rv_organization = findViewById(R.id.rv_organization);
        refreshLayout = findViewById(R.id.refreshLayout);
        btn_apply_ok=findViewById(R.id.btn_apply_ok);
        btn_apply_no=findViewById(R.id.btn_apply_no);
        // Only pull-to-refresh is used; loading more pages is switched off.
        refreshLayout.setEnableLoadmore(false);
        ll_fanHui.setOnClickListener(this);
        btn_apply_ok.setOnClickListener(this);
        btn_apply_no.setOnClickListener(this);
        //纵向展示,实现ListView效果
        GridLayoutManager manager=new GridLayoutManager(getApplicationContext(),1,GridLayoutManager.VERTICAL,false);
        rv_organization.setLayoutManager(manager);
    }

    //初始化各类信息
    public void initOrgan(){
        RestClient.builder()
                .url(IpConfig.APP_ID+"/actiApp/findAllActiToCheck")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<List<Map>> result;
                        Type type=new TypeToken<Result<List<Map>>>(){}.getType();
                        result=new Gson().fromJson(response,type);
                        Log.i("请求数据为：",result.toString());
                        // Cleared before rebuilding so each reload replaces the rows rather than
                        // adding to them.
                        dataList.clear();
                        Integer count=0;
                        if(result.getStatus().equals("200")){
                            // Each raw row must hold all six snake_case keys with non-null values,
                            // because toString is called on every one of them.
                            for(int i=0;i<result.getDataEntity().size();i++){
                                Map<String,Object> map=new HashMap<>();
                                map.put("tel",result.getDataEntity().get(i).get("tel").toString());
                                map.put("fullName",result.getDataEntity().get(i).get("fullname").toString());
                                map.put("activityId",result.getDataEntity().get(i).get("activity_id").toString());
                                map.put("activityTittle",result.getDataEntity().get(i).get("activity_tittle").toString());
                                map.put("status",result.getDataEntity().get(i).get("activity_status").toString());
                                map.put("organName",result.getDataEntity().get(i).get("organ_name").toString());
                                // Gson parses untyped JSON numbers in a Map as Double, so a status
                                // of 0 reads as "0.0". For example, statuses 0, 1, 0 give count 2.
                                if(result.getDataEntity().get(i).get("activity_status").toString().equals("0.0")){
                                    count++;
                                }
                                dataList.add(map);
                            }
                            System.out.println(count);
                            // The preference is false while at least one activity is pending and
                            // true otherwise; the example above stores false.
                            if(count>0){
                                ShareUtils.putBoolean(getApplicationContext(),getString(R.string.activityCheckFlag),false);//存入值
                            }else{
                                ShareUtils.putBoolean(getApplicationContext(),getString(R.string.activityCheckFlag),true);//存入值
                            }
                            emptyView.setVisibility(View.INVISIBLE);
                            // A new adapter is built on every successful load, and the selected
                            // filter is applied to it again.
                            initAdapter();
                            // flag 0 means no button has been pressed yet, so the adapter keeps
                            // showing the whole dataList.
                            if(flag!=0){
                                filterData(flag);
                            }
                        }else {
                            // A non-200 status counts as nothing pending and shows the empty view;
                            // dataList was already cleared above.
                            ShareUtils.putBoolean(getApplicationContext(),getString(R.string.activityCheckFlag),true);//存入值
                            emptyView.setVisibility(View.VISIBLE);
                            if(actiCheckListAdapter!=null){
                                actiCheckListAdapter.notifyDataSetChanged();
                            }
                        }
                       }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                ToastUtils.showLong(getApplicationContext(),"获取活动信息失败！");
            }
        }).build().get();
    }

    //适配器
    public void initAdapter(){
        // bindToRecyclerView attaches the adapter to rv_organization, replacing the previous
        // adapter and its item click listener.
        actiCheckListAdapter=new ActiCheckListAdapter(R.layout.activity_check_item,dataList,this);
        actiCheckListAdapter.bindToRecyclerView(rv_organization);
        actiCheckListAdapter.disableLoadMoreIfNotFullPage();
        rv_organization.setAdapter(actiCheckListAdapter);
        //单个活动详情数据
        actiCheckListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle=new Bundle();
                // Reads from adapter.getData(), which is the filtered list once a filter is
                // applied, so the position matches the row shown.
                bundle.putString("activityId",((Map) adapter.getData().get(position)).get("activityId").toString());
                bundle.putString("tel",((Map) adapter.getData().get(position)).get("tel").toString());
                // Started for a result with array[22] as request code so onActivityResult can
                // reload the list when the detail screen returns.
                IntentUtils.getInstence().startActivityForResult(ActiCheckActivity.this, ActiCheckInfoActivity.class,Integer.valueOf(array[22]),bundle);
            }
        });
    }
    //事件
    public void initEvent(){
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initOrgan();
                // The refresh indicator closes after 500 ms regardless of when the request
                // completes.
                refreshlayout.finishRefresh(500);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load more is disabled in initView; this only closes the indicator if it is ever
                // triggered.
                refreshlayout.finishLoadmore(500);
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.btn_apply_no://未审核
                    btn_apply_no.setBackgroundResource(R.drawable.btn_apply_ok);
                    btn_apply_ok.setBackgroundResource(R.drawable.btn_apply_no);
                    btn_apply_no.setTextColor(getResources().getColor(R.color.white));
                    btn_apply_ok.setTextColor(getResources().getColor(R.color.grey3));
                // Remembered so initOrgan can reapply the pending filter after a reload.
                flag=2;
                // If no load has succeeded yet, actiCheckListAdapter is still null and filterData
                // does nothing.
                filterData(flag);
                break;
            case R.id.btn_apply_ok://已审核
                    btn_apply_ok.setBackgroundResource(R.drawable.btn_apply_ok);
                    btn_apply_no.setBackgroundResource(R.drawable.btn_apply_no);
                    btn_apply_ok.setTextColor(getResources().getColor(R.color.white));
                    btn_apply_no.setTextColor(getResources().getColor(R.color.grey3));
                // flag 1 selects reviewed rows and is likewise reapplied after each reload.
                flag=1;
                filterData(flag);
                    break;
        }

    }
    /**
     * Builds a new list from dataList by status: flag 1 keeps 1.0, -1.0 and 2.0, and any other
     * flag keeps 0.0. For statuses 0.0, 1.0 and -1.0, flag 1 yields two rows and flag 2 yields
     * one.
     */
    private void filterData(Integer flag){
        List<Map> list=new ArrayList<>();
        if(flag.intValue()==1){//查询状态为已审核的数据；
            for(int i=0;i<dataList.size();i++){
                if(dataList.get(i).get("status").equals("1.0")||dataList.get(i).get("status").equals("-1.0")||dataList.get(i).get("status").equals("2.0")){
                    list.add(dataList.get(i));
                }
            }
        }else{
            for(int i=0;i<dataList.size();i++){
                if(dataList.get(i).get("status").equals("0.0")){
                    list.add(dataList.get(i));
                }
            }
        }
        if(actiCheckListAdapter==null){
            return;
        }
        // With no matching rows the adapter data is cleared and the empty layout is set, so the
        // list shows that layout instead.
        if(list.size()==0){
            actiCheckListAdapter.setNewData(null);
            actiCheckListAdapter.notifyDataSetChanged();
            actiCheckListAdapter.setEmptyView(View.inflate(getApplicationContext(), R.layout.recycle_empty_apply, null));
        }else{
            // Only the adapter's data is replaced; dataList stays complete for the next filter.
            actiCheckListAdapter.setNewData(list);
            actiCheckListAdapter.notifyDataSetChanged();
        }


    }
}
