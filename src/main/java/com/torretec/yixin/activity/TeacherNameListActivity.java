/*
 * Lists the teachers for the "subjectId" and "organId" extras, filters them by name as the user
 * types, and returns the chosen teacher to the caller. onCreate runs initView, initData and
 * initEvent in that order. initData's GET request fills dataList, rebuilds the adapter and
 * snapshots the result into allList. Searching rebuilds dataList from allList and recreates the
 * adapter, and pull-to-refresh repeats initData. Tapping a row finishes with result code 1027 and
 * puts the teacher's name and apply id in the extras.
 */
package com.torretec.yixin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.TeacherNameListAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.EditTextWithDel;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TeacherNameListActivity extends BaseActivity implements View.OnClickListener {
    /*
    * 资源相关的变量
    *
    * */
    private EditTextWithDel et_search;
    private LinearLayout ll_fanHui;
    private RecyclerView rv_teacher_list;
    private View emptyView;
    private SmartRefreshLayout refreshLayout;
    //教师列表数据
    private List<TeacherInfo> dataList = new ArrayList<>();
    /**
     * Snapshot of the last load, taken in every success callback; the name filter always searches
     * this list, so narrowing the shown list never loses entries.
     */
    private List<TeacherInfo> allList = new ArrayList<>();
    //教师列表适配器
    private TeacherNameListAdapter teacherNameListAdapter;
    //请求参数学科id、机构id
    private String subjectId, organId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全局沉浸式
        immersive();
        setContentView(R.layout.activity_teacher_name_list);
        initView();
        initData();
        initEvent();
    }
    public void initView(){
        rv_teacher_list = findViewById(R.id.rv_teacher_list);
        emptyView = findViewById(R.id.emptyView);
        et_search = findViewById(R.id.et_search);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_fanHui.setOnClickListener(this);
        // A one-column grid is set until data arrives; initAdapter then replaces it with a linear
        // manager.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),1,GridLayoutManager.VERTICAL,false);
        rv_teacher_list.setLayoutManager(gridLayoutManager);
    }
    public void initData(){
        Bundle bundle = this.getIntent().getExtras();
        // getExtras is used without a null check, so the caller must supply both ids as extras.
        subjectId = bundle.getString("subjectId");
        organId = bundle.getString("organId");
        System.out.println(subjectId+"---");
        System.out.println(organId+"---");
        RestClient.builder()
                .params("organId",organId)
                .params("subjectId",subjectId)
                .url(IpConfig.APP_ID+"/teacherInfoApp/findSubjectToTeacher")
                .success(response -> {
                    Result<TeacherInfo> result = new Result<>();
                    Type type1 = new TypeToken<Result<TeacherInfo>>() {}.getType();
                    Gson gson = new Gson();
                    result = gson.fromJson(response, type1);
                    Log.i("请求数据 - 教师列表：", result.toString());
                    // The list is cleared before the status check, so a non-"200" response leaves
                    // it empty.
                    dataList.clear();
                    if (result.getStatus().equals("200")) {
                        for (int i= 0; i < result.getData().size(); i ++){
                            dataList.add(result.getData().get(i));
                        }
                        emptyView.setVisibility(View.INVISIBLE);
                        initAdapter();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        // The adapter is null until the first successful load, so it is only
                        // refreshed if it exists.
                        if (teacherNameListAdapter != null) {
                            teacherNameListAdapter.notifyDataSetChanged();
                        }
                    }
                    // Taken on both branches, so after a failed status the search has nothing to
                    // match.
                    allList = new ArrayList<>(dataList);
                })
                .failure(()-> ToastUtils.showShort(getApplicationContext(),"获取课程信息发生异常！"))
                .build()
                .get();
    }
    public void initAdapter(){
        rv_teacher_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter holds the current dataList reference; filterData reassigns dataList, so it
        // must call this again to show the new list.
        teacherNameListAdapter = new TeacherNameListAdapter(R.layout.teacher_name_list_item, dataList,this);
        rv_teacher_list.setAdapter(teacherNameListAdapter);
        // 子控件监听事件，因为一定要使用到position
        teacherNameListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.rl_teacher_name){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // position indexes dataList, which is the same list this adapter was built
                    // with, so the picked row matches the shown row even after filtering.
                    bundle.putString("teacherName",dataList.get(position).getTeacherName());
                    bundle.putString("teacherApplyId",dataList.get(position).getTeacherApplyId());
                    intent.putExtras(bundle);
                    // The caller tells this pick apart by result code 1027 and reads "teacherName"
                    // and "teacherApplyId" from the extras.
                    setResult(1027,intent);
                    finish();
                }
            }
        });
    }
    public void initEvent(){
        // 搜索框监听
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every change to the text, including deletions that empty the
                // box.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // finishRefresh(500) closes the refresh indicator after a fixed delay and does not
                // wait for the request to finish.
                initData();
                refreshlayout.finishRefresh(500);
            }
        });
    }

    /**
     * Matches names by substring against the full list from the last load.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void filterData(String filterStr){
        // 创建临时的用来存储数据
        List<TeacherInfo> list = new ArrayList<>();
        // 当搜索内容为空的时候
        if(TextUtils.isEmpty(filterStr)){
            // 恢复数据
            initData();
            // initData only starts an asynchronous reload, so for now the current list stays
            // shown; the success callback later refills dataList with every teacher and rebuilds
            // the adapter.
            list = dataList;
        }else {
            // 清除数据
            list.clear();
            // Matching is a case-sensitive substring test on the name, e.g. filter "明" keeps "王明"
            // and "李明" and drops "张华".
            for (int i = 0; i < allList.size(); i++){
                String TeacherName = allList.get(i).getTeacherName();
                if (TeacherName.contains(filterStr)){
                    list.add(allList.get(i));
                }
            }
        }
        // dataList is swapped for the filtered list, so the item click reads the narrowed list.
        dataList = list;
        // A new adapter is built around the filtered list, so rows and click positions both follow
        // it.
        initAdapter();
    }
    @Override
    public void onClick(View view) {
        // The back row is the only view registered with this listener.
        switch (view.getId()){
            // 返回
            case R.id.ll_fanHui:
                finish();
                break;
        }
    }
}
