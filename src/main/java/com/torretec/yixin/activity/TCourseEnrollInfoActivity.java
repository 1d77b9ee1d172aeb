/*
 * Shows the orders enrolled in one teacher's courses, each with course time, price, address,
 * parent and child names and a phone number, in a searchable, pull-to-refresh list. onCreate calls
 * initView, initData and initEvent in that order, so views exist before the request callback
 * touches them and the refresh and search listeners are attached once. initData's callback
 * rebuilds dataList from the server rows, copies it into allList and builds a fresh adapter.
 * filterData narrows allList into dataList as the search text changes. dataList is what the
 * adapter shows and what a phone tap indexes, while allList keeps the last full load for
 * filtering.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.TCourseEnrollAdapter;
import com.torretec.yixin.adapter.item.GridItemDecoration;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.EditTextWithDel;
import com.torretec.yixin.utils.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCourseEnrollInfoActivity extends BaseActivity implements View.OnClickListener {
    private TCourseEnrollAdapter tCourseEnrollAdapter;
    private RecyclerView rv_course_enroll_info;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout ll_fanHui;
    private View emptyView;

    private TextView tv_parent_name, tv_child_name;

    private EditTextWithDel et_search;

    /**
     * Rows the adapter is bound to; initData refills it in place and filterData replaces it with
     * the filtered list.
     */
    private List<Map> dataList = new ArrayList<>();
    /**
     * Snapshot of the last successful load; searches filter this copy so each new query is matched
     * against every loaded row, not only the rows the previous query kept.
     */
    private List<Map> allList = new ArrayList<>();
    /**
     * Read from the intent extras on every initData call and sent as the only query parameter.
     */
    private String teacherApplyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        // Keeps the soft keyboard hidden when the screen opens even though the screen contains the
        // search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_t_course_enroll_info);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        rv_course_enroll_info = (RecyclerView) findViewById(R.id.rv_course_enroll_info);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        emptyView = findViewById(R.id.emptyView);

        tv_parent_name = (TextView) findViewById(R.id.tv_parent_name);
        tv_child_name = (TextView) findViewById(R.id.tv_child_name);
        et_search = (EditTextWithDel) findViewById(R.id.et_search);
        // Keeps the search text on one line that scrolls sideways instead of wrapping.
        et_search.setHorizontallyScrolling(true);

        ll_fanHui.setOnClickListener(this);
        //orientation (int): 排列方向
        //方式1. GridLayoutManager.VERTICAL: 垂直方向排列 (默认)
        //方式2. GridLayoutManager.HORIZONTAL: 水平方向排列
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1
                , GridLayoutManager.VERTICAL, false);

        // Divider between rows built from the column1 and raw1 dimensions in the grey2 colour.
        GridItemDecoration driver = new GridItemDecoration.Builder(getApplicationContext())
                .setHorizontalSpan(R.dimen.column1)
                .setVerticalSpan(R.dimen.raw1)
                .setColorResource(R.color.grey2)
                .setShowLastLine(false) //不显示组间隔
                .build();

        // With one span and vertical orientation the GridLayoutManager lays rows out as a plain
        // single-column list.
        rv_course_enroll_info.addItemDecoration(driver);
        rv_course_enroll_info.setLayoutManager(manager);

    }

    public void initData() {
        // Requires the activity to be started with an extras bundle; getExtras() returns null
        // otherwise and this line throws.
        teacherApplyId = getIntent().getExtras().getString("teacherApplyId");
        System.out.println("教师编号" + teacherApplyId);
        RestClient.builder()
                .params("teacherApplyId", teacherApplyId)
                .url(IpConfig.APP_ID + "/courseApp/findByTeacherApplyId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The TypeToken captures Result<List<Map>> so Gson can fill the generic
                        // payload; each row arrives as a map keyed by the server's snake_case
                        // column names.
                        Result<List<Map>> result = new Result();
                        Type type = new TypeToken<Result<List<Map>>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据-课程信息---", result.toString());
                        // Cleared before the status check, so a non-200 reply leaves the list
                        // empty.
                        dataList.clear();
                        // The status is compared as the string "200", not as a number.
                        if (result.getStatus().equals("200")) {
                            for (int i = 0; i < result.getDataEntity().size(); i++) {
                                // Each server row is copied into a new map under camelCase keys,
                                // for example b_course_subject becomes bCourseSubject, the names
                                // that filterData and the phone tap read; columns not listed here
                                // are dropped.
                                Map<String, Object> map = new HashMap<>();
                                map.put("bCourseSubject", result.getDataEntity().get(i).get("b_course_subject"));
                                map.put("bCourseWeek", result.getDataEntity().get(i).get("b_course_week"));
                                map.put("bCourseEndTime", result.getDataEntity().get(i).get("b_course_end_time"));
                                map.put("bCourseBeginTime", result.getDataEntity().get(i).get("b_course_begin_time"));
                                map.put("fullName", result.getDataEntity().get(i).get("fullname"));
                                map.put("childName", result.getDataEntity().get(i).get("child_name"));
                                map.put("tel", result.getDataEntity().get(i).get("tel"));
                                map.put("bCourseHour", result.getDataEntity().get(i).get("b_course_hour"));
                                map.put("bCoursePrice", result.getDataEntity().get(i).get("b_course_price"));
                                map.put("bCourseAddress", result.getDataEntity().get(i).get("b_course_address"));
                                map.put("orderPrice", result.getDataEntity().get(i).get("order_price"));
                                map.put("orderStatus", result.getDataEntity().get(i).get("order_status"));
                                dataList.add(map);
                            }
                            // A separate ArrayList copy, so later reassignments of dataList by
                            // filterData leave this full set intact.
                            allList = new ArrayList<>(dataList);
                            emptyView.setVisibility(View.INVISIBLE);
                            // A new adapter is built on every successful load, which also replaces
                            // the row click listener.
                            initAdapter();
                        } else {
                            // A non-200 status shows the empty view, and the adapter is told that
                            // its rows are gone.
                            emptyView.setVisibility(View.VISIBLE);
                            if (tCourseEnrollAdapter != null) {
                                tCourseEnrollAdapter.notifyDataSetChanged();
                            }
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

    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                // Ends the refresh animation after 500 ms whether or not the request has returned;
                // the list updates whenever the callback arrives.
                refreshlayout.finishRefresh(500);//传入false表示刷新失败
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, including when the field is cleared to empty.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新RecyclerView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Starts from a fresh list so that in the non-empty branch the result never shares its
        // backing list with allList.
        List<Map> list = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty query starts a new request and meanwhile rebuilds the adapter over the
            // current dataList; the request's callback later refills that list and builds another
            // adapter.
            initData();
            list = dataList;
        } else {
            list.clear();
            // dataList is pointed at the full load so the loop scans every row, not just the
            // previous result.
            dataList = allList;
            for (int i = 0; i < dataList.size(); i++) {
                String bCourseSubject = dataList.get(i).get("bCourseSubject").toString();
                String fullName = dataList.get(i).get("fullName").toString();
                String childName = "";
                if (dataList.get(i).get("childName") != null) {
                    childName = dataList.get(i).get("childName").toString();
                }
                // Matching is a case-sensitive substring test on subject, parent name or child
                // name: the query "Math" keeps a row whose subject is "Math A" but not one whose
                // subject is "math", and a missing child name counts as an empty string.
                if ((bCourseSubject).contains(filterStr) || (fullName).contains(filterStr) || (childName).contains(filterStr)) {
                    list.add(dataList.get(i));
                }
            }
        }
        // The filtered result replaces dataList, and row clicks index into this list.
        dataList = list;
        initAdapter();
    }

    public void initAdapter() {
        // Each call creates a new adapter over the current dataList and binds it to the
        // RecyclerView.
        tCourseEnrollAdapter = new TCourseEnrollAdapter(R.layout.t_course_enroll_info_item, dataList, this);
        tCourseEnrollAdapter.bindToRecyclerView(rv_course_enroll_info);
        // Turns off load-more when the rows do not fill the screen; the list is loaded in one
        // request with no paging.
        tCourseEnrollAdapter.disableLoadMoreIfNotFullPage();
        rv_course_enroll_info.setAdapter(tCourseEnrollAdapter);
        tCourseEnrollAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only taps on the tv_tel view inside a row are handled; the row's tel value
                    // is passed to callPhone.
                    case R.id.tv_tel:
                        callPhone(dataList.get(position).get("tel").toString());
                        break;
                }
            }
        });
    }

    /**
     * 返回按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fanHui:
                // Closing the activity returns to the previous screen.
                this.finish();
                break;
            default:
                break;
        }
    }

}
