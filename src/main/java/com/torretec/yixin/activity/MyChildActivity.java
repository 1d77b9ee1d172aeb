/*
 * Shows the signed-in user's children as a one-column list. The list reloads on pull-down and when
 * the edit screen returns. initData sends two separate GET requests keyed on the stored user id.
 * The child request refills the shared dataList and builds the adapter. The course request stores
 * courseCount and rebuilds the adapter only if one already exists, so when the child reply
 * succeeds, whichever reply lands second leaves an adapter with both the list and the count.
 * Tapping a row opens EditChildActivity with request code 1001, and that result runs initData
 * again.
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
import com.torretec.yixin.adapter.ChildListAdapter;
import com.torretec.yixin.adapter.item.GridItemDecoration;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Child;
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
import java.util.Map;

public class MyChildActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_child;
    private Button btn_add_child;
    private LinearLayout ll_fanHui;
    private View emptyView;
    private SmartRefreshLayout refreshLayout;

    private ChildListAdapter childListAdapter;

    /**
     * Backing list shared with the adapter. initData clears and refills this same instance, and
     * the row click handler indexes it by adapter position, so the two stay in step.
     */
    private List<Child> dataList = new ArrayList<>();
    /**
     * Number of courses found for the user. It is handed to the adapter when it is built, and the
     * adapter is built again when a course reply arrives after the child list.
     */
    private int courseCount = 0;

    private boolean addChildFlag = false;

    /**
     * Loaded from the returnId string array in initView. Only array[0] is read, and it is parsed
     * with Integer.parseInt as the request code for AddChildActivity, so it must hold a decimal
     * integer.
     */
    private String[] array;//requestCode的值



    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001, used for EditChildActivity, reloads the list. resultCode and
        // data are ignored, so backing out of the edit screen also refetches. The add-child
        // request code from array[0] reloads only if it equals 1001.
        if(requestCode==1001){
            Log.i("sss","--1001-MineFragment");
            initData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_my_child);
        // Order matters: initView binds rv_child, emptyView and refreshLayout, which the initData
        // callbacks and initEvent use.
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        array = getResources().getStringArray(R.array.returnId);

        rv_child = findViewById(R.id.rv_child);
        emptyView = findViewById(R.id.emptyView);


        refreshLayout = findViewById(R.id.refreshLayout);
        btn_add_child = findViewById(R.id.btn_add_child);
        ll_fanHui=findViewById(R.id.ll_fanHui);

        btn_add_child.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);

        //设置布局管理器
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(),1,RecyclerView.VERTICAL,false);
        //添加分割线
        GridItemDecoration divider = new GridItemDecoration.Builder(getApplicationContext())
                .setHorizontalSpan(R.dimen.column)
                .setVerticalSpan(R.dimen.raw)
                .setColorResource(R.color.white)
                .setShowLastLine(false)
                .build();

        // A one-span vertical GridLayoutManager behaves as a plain list. The decoration adds white
        // row and column gaps and skips the line after the last row.
        rv_child.addItemDecoration(divider);
        rv_child.setLayoutManager(manager);

    }

    public void initData() {
        // The user id is read from preferences on every call, so a refresh always sends the
        // currently stored id.
        RestClient.builder()
                    .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId",""))
                    .url(IpConfig.APP_ID + "/childInfoApp/getChildInfo")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Type type = new TypeToken<Result<Child>>() {}.getType();
                            Result<Child> result = new Gson().fromJson(response, type);
                            Log.i("请求数据为：",result.toString());
                            // Cleared before the status check, so a non-200 reply leaves the list
                            // empty; the existing adapter is notified in that branch.
                            dataList.clear();
                            // Only the string status "200" is success. It also stores
                            // finishChildInfo as true, and nothing in this class sets it back to
                            // false.
                            if(result.getStatus().equals("200")){
                                ShareUtils.putBoolean(MyChildActivity.this,"finishChildInfo",true);
                                System.out.println("获取孩子信息成功!");
                                for(int i =0;i<result.getData().size();i++){
                                    // Each server item is copied field by field into a new Child.
                                    // Only id, age, name, sex and grade reach dataList.
                                    Child child = new Child();
                                    child.setChildId(result.getData().get(i).getChildId());
                                    child.setChildAge(result.getData().get(i).getChildAge());
                                    child.setChildName(result.getData().get(i).getChildName());
                                    child.setChildSex(result.getData().get(i).getChildSex());
                                    child.setChildGrade(result.getData().get(i).getChildGrade());
                                    dataList.add(child);
                                }
                                emptyView.setVisibility(View.INVISIBLE);
                                // A new adapter is built on each successful load instead of
                                // notifying the old one, so it also takes the current courseCount.
                                initAdapter();
                            }else{
                                emptyView.setVisibility(View.VISIBLE);
                                // On the first load no adapter exists yet, so only the empty view
                                // changes.
                                if (childListAdapter != null) {
                                    childListAdapter.notifyDataSetChanged();
                                }
                                System.out.println("您还没有添加孩子信息!");
                            }

                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            //服务器异常
                        }
                    })
                    .build()
                    .get();

            RestClient.builder()
                    .params("userId", ShareUtils.getUserId(this,"userId",""))
                    .url(IpConfig.APP_ID + "/courseApp/findByUserId")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Result<List<Map>> result = new Result<>();
                            Type type = new TypeToken<Result<List<Map>>>() {}.getType();
                            result = new Gson().fromJson(response, type);
                            Log.i("请求数据-课程信息", result.toString());
                            if (result.getStatus().equals("200")) {
                                // The course list is read through getDataEntity, not getData. For
                                // example, a reply with 3 courses sets courseCount to 3.
                                courseCount = result.getDataEntity().size();
                                // If the child list has not arrived yet, nothing is built here.
                                // The child reply's own initAdapter call passes the stored count
                                // later.
                                if (childListAdapter != null) {
                                    initAdapter();
                                }
                            } else {
                                System.out.println("查询课程数量失败!");
                            }
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            Log.i("error", "服务器异常");
                        }
                    })
                    .build()
                    .get();


    }

    public void initAdapter() {
        // Replacing the adapter discards the previous one with its listener, which is why the
        // click listener is attached again on each build.
        childListAdapter = new ChildListAdapter(R.layout.child_info_item,dataList,getApplicationContext(),courseCount);
        rv_child.setAdapter(childListAdapter);


        childListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.rl_child_item:
                        Bundle bundle = new Bundle();
                        // position indexes dataList directly, which matches the rows because the
                        // adapter holds the same list. Age and grade go through toString, so they
                        // must be non-null. All five values reach the edit screen as strings.
                        bundle.putString("childId", dataList.get(position).getChildId());
                        bundle.putString("age", dataList.get(position).getChildAge().toString());
                        bundle.putString("grade", dataList.get(position).getChildGrade().toString());
                        bundle.putString("sex", dataList.get(position).getChildSex());
                        bundle.putString("name", dataList.get(position).getChildName());
                        // Request code 1001 ties back to onActivityResult, which reloads the list
                        // when the edit screen closes.
                        IntentUtils.getInstence().startActivityForResult(MyChildActivity.this, EditChildActivity.class,1001, bundle);
                        break;
                }
            }
        });
    }

    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                // The indicator is closed on a 500 ms delay set right after initData is called,
                // not from the reply callbacks.
                refreshlayout.finishRefresh(500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //添加孩子
            case R.id.btn_add_child:
                // The addChildFlag preference defaults to true, so adding is allowed unless it has
                // been stored as false. Otherwise a long toast points the user to the settings
                // screen.
                if(ShareUtils.getBoolean(getApplicationContext(),"addChildFlag",true)){
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(),AddChildActivity.class);
                    // The result returns to onActivityResult under the code taken from array[0].
                    startActivityForResult(intent,Integer.parseInt(array[0]));
                }else {
                    ToastUtils.showLong(getApplicationContext(), "请到设置中心完善个人信息");
                }
                break;
            case R.id.ll_fanHui:
                finish();
                break;
        }
    }

}
