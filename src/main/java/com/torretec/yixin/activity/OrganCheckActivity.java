/*
 * Lists organizations for review and lets the reviewer filter them into processed or pending
 * groups. initOrgan fetches all organizations and copies them into dataList. It records in the
 * organCheckFlag preference whether any are pending (status 0), rebuilds the adapter and reapplies
 * the chosen filter. The two buttons set flag and call filterData, which hands the adapter a
 * filtered copy while dataList keeps the full set. Tapping an item opens the detail screen with
 * its organId and tel, using the request code from entry 20 of returnId; returning with that code
 * reloads, as pull-to-refresh does.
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
import com.torretec.yixin.adapter.OrganListAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.OrganInfo;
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

public class OrganCheckActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView                    rv_organization;
    /**
     * Full unfiltered result of the last load; filterData reads it but never changes it.
     */
    private List<OrganInfo>                 dataList=new ArrayList<>();
    private SmartRefreshLayout              refreshLayout;
    private OrganListAdapter                organListAdapter;
    private View                            emptyView;
    private LinearLayout                    ll_fanHui;
    private Button                          btn_add_organ_id, btn_apply_ok,btn_apply_no;
    /**
     * Current filter: 0 until a button is pressed, 1 for processed and 2 for pending; it is kept
     * across reloads so the choice survives a refresh.
     */
    private Integer                         flag=0;
    /**
     * Entries of the returnId string array; entry 20 is the request code for the detail screen.
     */
    String[]  array;
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==Integer.valueOf(array[20])){
            Log.i("sss","--1020-OrganCheckActivity-");
            initOrgan();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_organ_check);
        // initView must run first because the request's callbacks use emptyView, the RecyclerView
        // and the array.
        initView();
        initOrgan();
        initEvent();
    }

    public void initView() {
         array=getApplicationContext().getResources().getStringArray(R.array.returnId);
        ll_fanHui=findViewById(R.id.ll_fanHui);
        emptyView=findViewById(R.id.emptyView);
        rv_organization=findViewById(R.id.rv_organization);
        refreshLayout=findViewById(R.id.refreshLayout);
        btn_apply_ok=findViewById(R.id.btn_apply_ok);
        btn_apply_no=findViewById(R.id.btn_apply_no);

        // Only pull-down refresh is used; pull-up loading is switched off.
        refreshLayout.setEnableLoadmore(false);
        ll_fanHui.setOnClickListener(this);
        btn_apply_ok.setOnClickListener(this);
        btn_apply_no.setOnClickListener(this);

        GridLayoutManager manager=new GridLayoutManager(getApplicationContext(), 1,GridLayoutManager.VERTICAL, false);
        rv_organization.setLayoutManager(manager);


    }
    public void  initOrgan(){
        // No parameters are sent; the reply lists every organization as the data list of a Result.
        RestClient.builder()
                .url(IpConfig.APP_ID + "/organInfoApp/getOrganId")
                .success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                Type type = new TypeToken<Result<OrganInfo>>() {}.getType();
                Result<OrganInfo> result = new Gson().fromJson(response, type);
                Log.i("请求数据为：",result.toString());
                // 待审核（状态为0）的机构数量
                int count=0;
               dataList.clear();
               // Any status other than "200" is treated as no organizations: the flag is stored as
               // true and the list is emptied.
               if(!result.getStatus().equals("200")){
                   ShareUtils.putBoolean(getApplicationContext(),getString(R.string.organCheckFlag),true);
                   emptyView.setVisibility(View.VISIBLE);
                   System.out.println("暂无机构入驻!");
                   if(organListAdapter!=null){
                       // dataList has just been cleared, so this shows an empty list in an adapter
                       // that already exists.
                       organListAdapter.setNewData(dataList);
                   }
               }else {
                   for (int i=0;i<result.getData().size();i++){
                       OrganInfo organInfo=new OrganInfo();
                       organInfo.setOrganId(result.getData().get(i).getOrganId());
                       organInfo.setStatus(result.getData().get(i).getStatus());
                       organInfo.setOrganName(result.getData().get(i).getOrganName());
                       organInfo.setCreateTime(result.getData().get(i).getCreateTime());
                       organInfo.setUser(result.getData().get(i).getUser());
                       organInfo.setIconImageId(result.getData().get(i).getIconImageId());
                       // Counts pending entries; for statuses 0, 1, 0 the count ends at 2.
                       if(result.getData().get(i).getStatus()==0){
                           count++;
                       }
                       System.out.println(count);
                       dataList.add(organInfo);
                   }
                   // With 2 pending the flag is stored as false; with none, as for statuses 1 and
                   // 2, it is stored as true.
                   if (count>0){
                       ShareUtils.putBoolean(getApplicationContext(),getString(R.string.organCheckFlag),false);
                   }    else {
                       ShareUtils.putBoolean(getApplicationContext(),getString(R.string.organCheckFlag),true);
                   }
                   emptyView.setVisibility(View.INVISIBLE);
                   // The new adapter shows all of dataList, so the filter has to be reapplied
                   // afterwards.
                   initAdapter();
                   // A flag of 0 means no filter has been chosen, so the full list stays.
                   if(flag!=0){
                       filterData(flag);
                   }
               }
           }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                ToastUtils.showLong(getApplicationContext(),"获取机构账号信息失败！");
            }
        }).build().get();
    }
    public void initAdapter() {
        organListAdapter=new OrganListAdapter(R.layout.organ_info_item,dataList,this);
        organListAdapter.bindToRecyclerView(rv_organization);
        organListAdapter.disableLoadMoreIfNotFullPage();
        rv_organization.setAdapter(organListAdapter);
        organListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle=new Bundle();
                // Reads from the adapter's current data rather than dataList, so the position
                // matches the filtered list on screen.
                bundle.putString("organId", ((OrganInfo) adapter.getData().get(position)).getOrganId());
                bundle.putString("tel", ((OrganInfo) adapter.getData().get(position)).getUser().getTel());
                IntentUtils.getInstence().startActivityForResult(OrganCheckActivity.this, OrganCheckInfoActivity.class, Integer.valueOf(array[20]),bundle);
            }
        });
    }

    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initOrgan();
                // Closes the indicator after 500 ms without waiting for the reply.
                refreshlayout.finishRefresh(500);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_apply_no:
                // The chosen button gets the btn_apply_ok look and white text, and the other gets
                // the btn_apply_no look and grey text.
                btn_apply_no.setBackgroundResource(R.drawable.btn_apply_ok);
                btn_apply_ok.setBackgroundResource(R.drawable.btn_apply_no);
                btn_apply_no.setTextColor(getResources().getColor(R.color.white));
                btn_apply_ok.setTextColor(getResources().getColor(R.color.grey3));
                // 2 selects pending entries in filterData.
                flag=2;
                filterData(flag);
                break;
            case R.id.btn_apply_ok:
                btn_apply_ok.setBackgroundResource(R.drawable.btn_apply_ok);
                btn_apply_no.setBackgroundResource(R.drawable.btn_apply_no);
                btn_apply_ok.setTextColor(getResources().getColor(R.color.white));
                btn_apply_no.setTextColor(getResources().getColor(R.color.grey3));
                // 1 selects processed entries in filterData.
                flag=1;
                filterData(flag);
                break;
            case R.id.ll_fanHui:
                finish();
                break;
        }
    }
    /**
     * Rebuilds the shown list from dataList for the given flag: 1 keeps statuses 1, -1 and 2, and
     * any other value keeps status 0.
     */
    private void filterData(Integer flag){
        // 列表尚未加载时无数据可筛选
        if(organListAdapter==null){
            // There is nothing to filter until the first successful load builds the adapter; the
            // flag is still kept and applied after that load.
            return;
        }
        List<OrganInfo> list=new ArrayList<>();
        if(flag==1){
            for(int i=0;i<dataList.size();i++){
                // For statuses 0, 1, -1, 2, 0 this keeps the middle three; the other branch would
                // keep the two zeros.
                if(dataList.get(i).getStatus()==1||dataList.get(i).getStatus()==-1||dataList.get(i).getStatus()==2){
                    list.add(dataList.get(i));
                }
            }
        }else {
            for(int i=0;i<dataList.size();i++){
                if(dataList.get(i).getStatus()==0){
                    list.add(dataList.get(i));
                }
            }
        }
        // An empty result clears the adapter and installs the empty-state layout.
        if(list.size()==0){
            organListAdapter.setNewData(null);
            organListAdapter.notifyDataSetChanged();
            organListAdapter.setEmptyView(View.inflate(getApplicationContext(), R.layout.recycle_empty_apply,null));
        }else {
            // A new list is passed, so dataList itself keeps every entry for the next filter.
            organListAdapter.setNewData(list);
            organListAdapter.notifyDataSetChanged();
        }
    }
}
