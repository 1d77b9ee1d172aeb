/*
 * Lists the signed-in user's children in a single-column pull-to-refresh list, and opens a child's
 * course list when a row is tapped. initData sends two independent GET requests keyed by the
 * stored user id. One refills dataList with children and builds the adapter. The other stores the
 * user's course count and rebuilds the adapter only if one already exists. The responses may
 * arrive in either order, so once both succeed the adapter holds the latest child list and course
 * count. Pulling down repeats both requests.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseChildActivity extends BaseActivity implements View.OnClickListener {

    private String[] array;
    private RecyclerView rv_child;
    private SmartRefreshLayout refreshLayout;
    private ChildListAdapter childListAdapter;
    /**
     * Backing list for the adapter. initData clears and refills this same list, so every adapter
     * built by initAdapter shows it.
     */
    private List<Child> dataList = new ArrayList<>();
    private LinearLayout ll_fanHui;
    /**
     * Number of courses found for the user. It is handed to the adapter when the adapter is
     * built; the adapter is rebuilt when the course count arrives later.
     */
    private int courseCount = 0;
    private boolean addChildFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_course_child);
        // initView must run first: the response callbacks set the adapter on rv_child, and
        // initEvent needs refreshLayout.
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        array = getResources().getStringArray(R.array.returnId);
        rv_child = findViewById(R.id.rv_child);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        ll_fanHui.setOnClickListener(this);

        // A span count of 1 turns the grid into a single vertical column of child rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),
                1, RecyclerView.VERTICAL, false);

        // Gaps between rows come from the column and raw dimension resources, painted white, with
        // no line after the last row.
        GridItemDecoration divider = new GridItemDecoration.Builder(getApplicationContext())
                .setHorizontalSpan(R.dimen.column)
                .setVerticalSpan(R.dimen.raw)
                .setColorResource(R.color.white)
                .setShowLastLine(false)
                .build();
        rv_child.addItemDecoration(divider);
        rv_child.setLayoutManager(gridLayoutManager);

    }

    public void initData() {
        RestClient
                .builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/childInfoApp/getChildToCourse")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Type type = new TypeToken<Result<Child>>() {
                        }.getType();
                        Result<Child> result = new Gson().fromJson(response, type);
                        Log.i("请求数据为：", result.toString());
                        // The list is emptied even on a non-200 status. In that case no new
                        // adapter is built, so an existing adapter is told the list is now empty.
                        dataList.clear();
                        if (!result.getStatus().equals("200")) {
                            if (childListAdapter != null) {
                                childListAdapter.notifyDataSetChanged();
                            }
                            System.out.println("您还没有添加孩子信息!");
                        } else {
                            // Only a successful lookup stores the finishChildInfo flag as true
                            // through ShareUtils. An unsuccessful one leaves it unchanged.
                            ShareUtils.putBoolean(CourseChildActivity.this, "finishChildInfo", true);
                            System.out.println("获取孩子信息成功!");
                            // Each returned child is copied into a fresh Child, carrying over only
                            // id, age, name, sex and grade.
                            for (int i = 0; i < result.getData().size(); i++) {
                                Child child = new Child();
                                child.setChildId(result.getData().get(i).getChildId());
                                child.setChildAge(result.getData().get(i).getChildAge());
                                child.setChildName(result.getData().get(i).getChildName());
                                child.setChildSex(result.getData().get(i).getChildSex());
                                child.setChildGrade(result.getData().get(i).getChildGrade());
                                dataList.add(child);
                            }
                            // A new adapter is built on each successful child response, using
                            // whatever courseCount holds at that moment, which is 0 if the course
                            // response has not arrived yet.
                            initAdapter();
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

        ////////////////////////////初始化关于课程的一些信息//////////////////////////////////////////////////////
        RestClient
                .builder()
                .params("userId", ShareUtils.getUserId(this, "userId", ""))
                .url(IpConfig.APP_ID + "/courseApp/findByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<List<Map>> result = new Result<>();
                        Type type = new TypeToken<Result<List<Map>>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据-课程信息", result.toString());
                        if (result.getStatus().equals("200")) {
                            // The count is the size of the returned course list. For example,
                            // three course entries make courseCount 3.
                            courseCount = result.getDataEntity().size();
                            // With no adapter yet, the count waits in courseCount until the child
                            // response builds one. With an adapter already shown, it is rebuilt so
                            // that it receives the new count.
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
                        Log.i("error", "我的-初始化课程信息异常");
                    }
                })
                .build()
                .get();
    }

    public void initAdapter() {

        // Each call replaces the adapter and its click listener. The adapter is given dataList
        // itself, so a later refill of that list is what it shows.
        childListAdapter = new ChildListAdapter(R.layout.child_info_item, dataList, getApplicationContext(), courseCount);
        rv_child.setAdapter(childListAdapter);

        childListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rl_child_item) {
                    Bundle bundle = new Bundle();
                    // position indexes dataList, the same list the adapter displays, so the tapped
                    // row's childId is passed on to UserMyCourseListActivity.
                    bundle.putString("childId", dataList.get(position).getChildId());
                    IntentUtils.getInstence().intent(getApplicationContext(), UserMyCourseListActivity.class, bundle);
                }
            }
        });
    }

    public void initEvent() {
        /**
         * 刷新事件
         * */
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh re-sends both requests. Responses replace the list and may rebuild the
                // adapter twice, once per response.
                initData();
                // The refresh indicator closes after 500 ms, without waiting for either response.
                refreshlayout.finishRefresh(500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_fanHui) {
            finish();
        }
    }
}
