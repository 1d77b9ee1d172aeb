/*
 * Shows the signed-in user's single organization application and lets them edit it or start a new
 * one. isApply requests the application for the stored userId, rebuilds dataList from the reply
 * and sets the shared status field. That field decides two things: the add button only opens the
 * new-application screen when status is "noApply", and tapping the listed item opens the edit
 * screen unless status is "1". Both screens use the request code parsed from entry 19 of the
 * returnId array, and onActivityResult reloads on that code, as pull-to-refresh does. The add
 * screen also needs a stored isCameraPhoto flag to be true; otherwise storage permission is
 * requested and the outcome is saved to that flag.
 */
package com.torretec.yixin.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.OrganApplyAdapter;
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

public class OrganApplyInfoActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView           rv_organ_apply;
    private OrganApplyAdapter      organApplyAdapter;
    private TextView               tv_status,tv_organ_id,tv_organ_create_time;
    private SmartRefreshLayout     refreshLayout;
    /**
     * Backing list handed to the adapter; isApply clears and refills it in place, so it holds at
     * most one entry.
     */
    private List<OrganInfo>        dataList=new ArrayList<>();
    /**
     * Null until the first reply; after that it holds the reply's status as text, or "noApply"
     * when the server did not return "200".
     */
    private String                 status;
    private Button                 btn_add_organ_apply;
    private LinearLayout           ll_fanHui;
    private View                   emptyView;
    /**
     * Entries of the returnId string array, filled in initView; entry 19 is the request code
     * shared by the edit and add screens.
     */
    private String[]               array;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the code used in both startActivityForResult calls, so returning from either
        // screen reloads; the result code and data are ignored.
        if(requestCode==Integer.valueOf(array[19])){
            Log.i("sss","--1020-OrganCenterActivity");
            isApply();
        }
    }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      immersive();
      setContentView(R.layout.activity_organ_apply_info);
      initView();
      initEvent();
  }


    public void initView() {
         // Must be loaded before any request code is parsed, so it is the first step of initView.
         array=getBaseContext().getResources().getStringArray(R.array.returnId);
        btn_add_organ_apply=findViewById(R.id.btn_add_organ_apply);
        ll_fanHui=findViewById(R.id.ll_fanHui);
        emptyView=findViewById(R.id.emptyView);
        rv_organ_apply=findViewById(R.id.rv_organ_apply);
        tv_status=findViewById(R.id.tv_status);
        tv_organ_id=findViewById(R.id.tv_organ_id);
        tv_organ_create_time=findViewById(R.id.tv_organ_create_time);
        refreshLayout=findViewById(R.id.refreshLayout);

        btn_add_organ_apply.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);

        // A grid with a span count of 1 lays the items out as a single vertical column.
        GridLayoutManager manager=new GridLayoutManager(getApplicationContext(), 1,GridLayoutManager.VERTICAL, false);
        rv_organ_apply.setLayoutManager(manager);
        // The first load happens here, so onCreate needs no separate call.
        isApply();
    }
    public void  isApply(){
        // GET request whose callbacks update the list; the userId falls back to an empty string
        // when none is stored.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID + "/organInfoApp/findOrganApply")
                .success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                Result<OrganInfo> result=new Result<>();
                Type type = new TypeToken<Result<OrganInfo>>() {}.getType();
                  // Parses into a single-object Result, whose payload is read through
                  // getDataEntity.
                  result = new Gson().fromJson(response, type);
                Log.i("请求数据-----申请：",result.toString());
                // Cleared before the status check so that a non-200 reply leaves the list empty.
                dataList.clear();
                if(result.getStatus().equals("200")){
                    // For example, a numeric status of 1 becomes "1", which later blocks editing
                    // from the item click.
                    status=result.getDataEntity().getStatus().toString();
                    // Only these six fields are copied from the payload into the new list entry.
                    OrganInfo organInfo=new OrganInfo();
                    organInfo.setIconImageId(result.getDataEntity().getIconImageId());
                    organInfo.setOrganId(result.getDataEntity().getOrganId());
                    organInfo.setOrganName(result.getDataEntity().getOrganName());
                    organInfo.setCreateTime(result.getDataEntity().getCreateTime());
                    organInfo.setStatus(result.getDataEntity().getStatus());
                    organInfo.setReason(result.getDataEntity().getReason());
                    dataList.add(organInfo);
                    emptyView.setVisibility(View.INVISIBLE);
                    // A fresh adapter is built on every successful load, bound to the same
                    // dataList.
                    initAdapter();
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                    status="noApply";
                    if(organApplyAdapter!=null){
                        // The adapter already views the cleared dataList, so notifying it removes
                        // the old entry from the screen.
                        organApplyAdapter.notifyDataSetChanged();
                    }
                }
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                // Failure only logs; status and the list keep their previous values.
                System.out.println("查询当前机构人员是否创办机构出现异常！");
            }
        }).build().get();
    }

    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                      isApply();
                // Closes the refresh indicator 500 ms later, whether or not the request has
                // returned.
                refreshlayout.finishRefresh(500);
            }
        });
    }

    public void initAdapter() {
        organApplyAdapter=new OrganApplyAdapter(R.layout.organ_apply_item,dataList,this);
        organApplyAdapter.bindToRecyclerView(rv_organ_apply);
        // Ties the adapter to the RecyclerView and stops load-more when the single item does not
        // fill the page.
        organApplyAdapter.disableLoadMoreIfNotFullPage();
        rv_organ_apply.setAdapter(organApplyAdapter);
        organApplyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Status is set before this adapter is built, so it is non-null here; any status
                // other than "1" opens the edit screen.
                if(!status.equals("1")){
                    IntentUtils.getInstence().startActivityForResult(OrganApplyInfoActivity.this, OrganEditActivity.class, Integer.valueOf(array[19]));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_organ_apply:
                   // Putting the constant first keeps this false, rather than throwing, while
                   // status is still null before the first reply.
                   if("noApply".equals(status)){
                       boolean b= ShareUtils.getBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),true);
                       if(b){
                           IntentUtils.getInstence().startActivityForResult(OrganApplyInfoActivity.this, AddOrganApplyActivity.class, Integer.valueOf(array[19]));
                       }else {
                           // No screen opens on this tap; once the flag becomes true, a later tap
                           // opens it.
                           initStoreRights();
                       }
                   }else {
                       ToastUtils.showLong(getApplicationContext(),"一个人最多可以提交一个申请！");
                   }
                break;
            case R.id.ll_fanHui:
               finish();
                break;
        }
    }

    //获取读取相机相册权限
    public void initStoreRights(){
        // When the permission is already held the flag is simply set to true; below Android M
        // nothing happens if it is missing.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 如果没有权限，则申请权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 第二个参数是一个字符串数组，你可以把你要申请的权限全部放进去，但是第三个参数要传上你的请求码
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
            }
        } else {
            // 已经拥有该权限
            ShareUtils.putBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),true);
        }
    }

    //用户选择授权后返回结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 201 is the code used by initStoreRights; other codes are ignored.
        if (requestCode == 201) {
            //说明请求成功
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                System.out.println("3333--ok");
                ShareUtils.putBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),true);

            } else {
                System.out.println("3333---no");
                ShareUtils.putBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),false);
                ToastUtils.showLong(getApplicationContext(),"请开启读取手机存储权限，否则影响正常功能的使用！");
            }
        }

    }


}
