/*
 * Lists teacher edit applications for the logged-in user and lets the viewer switch between
 * pending and reviewed tabs. initTeacher fetches the list with the stored userId and turns each
 * row into a map with camelCase keys and string values. It records in shared preferences whether
 * any row is still pending, then rebuilds the adapter. The two tab buttons set flag, and
 * filterData gives the adapter a filtered copy of dataList without changing dataList itself.
 * Tapping a row opens TeacherEditCheckInfoActivity with request code 1032. Returning from it,
 * pull-to-refresh and onCreate all reload through initTeacher.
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
import com.torretec.yixin.adapter.TeacherEditApplyListAdapter;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherEditCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Full, unfiltered result of the last load; each entry maps teacherEditId, userId, fullName,
     * tel, teacherEditTime, status and teacherImageId to strings.
     */
    private List<Map> dataList = new ArrayList<>();
    private LinearLayout ll_fanHui;
    private RecyclerView rv_organization;

    private TeacherEditApplyListAdapter teacherEditApplyListAdapter;
    private SmartRefreshLayout refreshLayout;

    private Button btn_add_organ_id;

    private Button btn_apply_ok;
    private Button btn_apply_no;
    private View emptyView;

    /**
     * Selected tab: 0 until a tab is pressed (the full list is shown), 1 for reviewed, 2 for
     * pending. It is kept across reloads, so the same tab is reapplied.
     */
    private Integer flag=0;
    String [] array;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //刷新界面
        if(requestCode==1032){
            Log.i("sss","--1032-TeacherCheckActivity-");
            initTeacher();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        this.setContentView(R.layout.activity_teacher_edit_check);
        initView();
        initTeacher();
        initEvent();
    }

    public void initView(){
        array = getApplicationContext().getResources().getStringArray(R.array.returnId);
        ll_fanHui=findViewById(R.id.ll_fanHui);
        emptyView=findViewById(R.id.emptyView);
        rv_organization=findViewById(R.id.rv_organization);
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.refreshLayout);
        btn_apply_ok= findViewById(R.id.btn_apply_ok);
        btn_apply_no= findViewById(R.id.btn_apply_no);

        // Only pull-to-refresh is enabled; initTeacher loads the whole list in one request.
        refreshLayout.setEnableLoadmore(false);

        ll_fanHui.setOnClickListener(this);
        btn_apply_ok.setOnClickListener(this);
        btn_apply_no.setOnClickListener(this);

        // A one-span vertical grid lays the rows out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);//垂直方向布局
        rv_organization.setLayoutManager(manager);
    }
    /**
     * 请求教师修改申请列表
     */
    public void initTeacher(){
        // userId is read from shared preferences, with "" sent when none is stored.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID + "/teacherInfoApp/getTeacherEditApply")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String res) {
                        Result result=new Result<>();
                        // Gson parses the rows into untyped Maps, so numeric JSON values become
                        // Doubles; that is why status is compared with strings such as "0.0"
                        // rather than "0".
                        Type type = new TypeToken<Result<List<Map>>>() {}.getType();
                        result = new Gson().fromJson(res, type);
                        Log.i("请求数据为 - 教师修改：",result.toString());
                        dataList.clear();
                        if(result.getStatus().equals("200")) {
                            int count=0;
                            for (int i = 0; i < ((List<Map>) result.getDataEntity()).size(); i++) {
                                // Each raw row uses snake_case keys; it is copied into a new map
                                // with camelCase keys and toString() values, the form that
                                // filterData and the click handler read.
                                Map<String, Object> map =new HashMap<String, Object>();
                                map.put("teacherEditId",((List<Map>) result.getDataEntity()).get(i).get("teacher_edit_id").toString());
                                map.put("userId",((List<Map>) result.getDataEntity()).get(i).get("user_id").toString());
                                map.put("fullName",((List<Map>) result.getDataEntity()).get(i).get("teacher_name").toString());
                                map.put("tel",((List<Map>) result.getDataEntity()).get(i).get("tel").toString());
                                map.put("teacherEditTime",((List<Map>) result.getDataEntity()).get(i).get("teacher_edit_time").toString());
                                map.put("status",((List<Map>) result.getDataEntity()).get(i).get("status").toString());
                                map.put("teacherImageId",((List<Map>) result.getDataEntity()).get(i).get("teacher_image_id").toString());

                                //教师添加修改数量，大于 0代表未审核
                                if(((List<Map>) result.getDataEntity()).get(i).get("status").toString().equals("0.0")){//待审核
                                    count=count+1;
                                }
                                System.out.println(count);
                                dataList.add(map);
                            }
                            //大于 0代表未审核
                            if(count>0){
                                // teacherEditCheckFlag is stored as false while any row is pending
                                // and true otherwise; for example, statuses 0.0, 1.0, 0.0 give a
                                // count of 2 and store false.
                                ShareUtils.putBoolean(getApplicationContext(), getString(R.string.teacherEditCheckFlag),false);
                            }else{
                                ShareUtils.putBoolean(getApplicationContext(), getString(R.string.teacherEditCheckFlag),true);
                            }
                            //emptyView隐藏
                            emptyView.setVisibility(View.INVISIBLE);
                            //初始化适配器
                            initAdapter();
                            // A tab chosen earlier is reapplied to the new data; with flag 0 the
                            // adapter keeps the full list.
                            if(flag!=0){
                                filterData(flag);
                            }
                        }else{
                            // A non-200 status counts as nothing pending, and an adapter from an
                            // earlier load is pointed at the now empty dataList.
                            ShareUtils.putBoolean(getApplicationContext(), getString(R.string.teacherEditCheckFlag),true);
                            if(teacherEditApplyListAdapter!=null){
                                teacherEditApplyListAdapter.setNewData(dataList);
                            }
                            emptyView.setVisibility(View.VISIBLE);
                            System.out.println("暂无机构入驻!");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // Failure only shows a long toast; dataList and the adapter keep whatever
                        // they held before.
                        ToastUtils.showLong(getApplicationContext(),"获取机构账号信息失败！");
                    }
                }).build().get();
    }

    public void initAdapter(){
        // A new adapter is built on every successful load. disableLoadMoreIfNotFullPage works on
        // the bound RecyclerView, so bindToRecyclerView comes first.
        teacherEditApplyListAdapter = new TeacherEditApplyListAdapter(R.layout.teacher_info_item,dataList,this);
        teacherEditApplyListAdapter.bindToRecyclerView(rv_organization);
        teacherEditApplyListAdapter.disableLoadMoreIfNotFullPage();

        rv_organization.setAdapter(teacherEditApplyListAdapter);

        teacherEditApplyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // adapter.getData() is the list currently shown, which may be a filtered copy, so
                // position indexes that list rather than dataList. Rows with status "2.0" are not
                // opened and only show a short toast; any other row opens the detail screen with
                // userId, tel, fullName and teacherEditId.
                if(!(((Map) adapter.getData().get(position)).get("status").equals("2.0"))){
                    Bundle bundle = new Bundle();
                    bundle.putString("userId",((Map) adapter.getData().get(position)).get("userId").toString());
                    bundle.putString("tel",((Map) adapter.getData().get(position)).get("tel").toString());
                    bundle.putString("fullName",((Map) adapter.getData().get(position)).get("fullName").toString());
                    bundle.putString("teacherEditId",((Map) adapter.getData().get(position)).get("teacherEditId").toString());
                    IntentUtils.getInstence().startActivityForResult(TeacherEditCheckActivity.this, TeacherEditCheckInfoActivity.class,1032,bundle);
                }else{
                    ToastUtils.showShort(getApplicationContext(),"已注销");
                }
            }
        });
    }

    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // finishRefresh(500) ends the refresh animation after 500 ms whether or not the
                // request has returned; the list updates whenever the response arrives.
                initTeacher();
                refreshlayout.finishRefresh(500);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_fanHui:
                this.finish();
                break;
            case R.id.btn_apply_no://未审核
                //红色 被选中
                btn_apply_no.setBackgroundResource(R.drawable.btn_apply_ok);
                //灰色 不选中
                btn_apply_ok.setBackgroundResource(R.drawable.btn_apply_no);
                //白色字 被选中
                btn_apply_no.setTextColor(getResources().getColor(R.color.white));
                //黑色字 不选中
                btn_apply_ok.setTextColor(getResources().getColor(R.color.grey3));
                // 2 selects the pending tab, where filterData keeps only rows with status "0.0".
                flag=2;
                filterData(flag);
                break;
            case R.id.btn_apply_ok://已审核
                //红色 被选中
                btn_apply_ok.setBackgroundResource(R.drawable.btn_apply_ok);
                //灰色 不选中
                btn_apply_no.setBackgroundResource(R.drawable.btn_apply_no);
                //白色字 被选中
                btn_apply_ok.setTextColor(getResources().getColor(R.color.white));
                //黑色字 不选中
                btn_apply_no.setTextColor(getResources().getColor(R.color.grey3));
                // 1 selects the reviewed tab, where filterData keeps rows with status "1.0",
                // "-1.0" or "2.0".
                flag=1;
                filterData(flag);
                break;
        }
    }

    /**
     * Called from the buttons before any adapter exists, this does nothing; the selected flag is
     * applied after the next successful load.
     */
    private void filterData(Integer flag){
        if(teacherEditApplyListAdapter==null){
            return;
        }
        // A new list is built, so dataList keeps every row for the next tab switch or reload.
        List<Map> list=new ArrayList<>();
        // For statuses 0.0, 1.0 and 2.0, the reviewed tab shows two rows and the pending tab shows
        // one; any flag other than 1 takes the pending branch, and a status outside these values
        // appears in neither tab.
        if(flag==1){//过滤出已审核的
            for(int i=0;i<dataList.size();i++){
                if(dataList.get(i).get("status").equals("1.0") || dataList.get(i).get("status").equals("-1.0")|| dataList.get(i).get("status").equals("2.0")){
                    list.add(dataList.get(i));
                }
            }
        }else{//过滤出未审核
            for(int i=0;i<dataList.size();i++){
                if(dataList.get(i).get("status").equals("0.0")){
                    list.add(dataList.get(i));
                }
            }
        }
        // With no matching rows, the adapter's data is cleared and the recycle_empty_apply layout
        // becomes its empty view; otherwise the filtered list replaces the adapter's data.
        if(list.size()==0){
            teacherEditApplyListAdapter.setNewData(null);
            teacherEditApplyListAdapter.notifyDataSetChanged();
            teacherEditApplyListAdapter.setEmptyView(View.inflate(getApplicationContext(),R.layout.recycle_empty_apply,null));
        }else{
            teacherEditApplyListAdapter.setNewData(list);
            teacherEditApplyListAdapter.notifyDataSetChanged();
        }
    }
}
