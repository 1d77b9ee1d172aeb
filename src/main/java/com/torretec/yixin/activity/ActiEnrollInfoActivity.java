/*
 * Shows the current user's activity enrollment records in a pull-to-refresh list with a search box
 * for activity titles. onCreate wires the views, then initData fetches records for the stored
 * userId, copies each row into both dataList (what the adapter shows) and allDataList (the full
 * set) and builds an adapter. Typing calls filterData, which narrows allDataList by activity title
 * and rebuilds the adapter over the result; clearing the box requests a reload instead. Tapping a
 * row's phone field dials that row's number.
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
import com.torretec.yixin.adapter.ActiEnrollAdapter;
import com.torretec.yixin.adapter.item.GridItemDecoration;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.EditTextWithDel;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiEnrollInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_fanHui;

    private View emptyView;

    private TextView tv_parent_name;
    private TextView tv_child_name;
    private EditTextWithDel et_search;

    private RecyclerView rv_acti_enroll_info;

    /**
     * Rows currently bound to the adapter. filterData reassigns this field, so it may hold only
     * the matching subset. Both lists share the same map instances.
     */
    private List<Map> dataList = new ArrayList<>();
    /**
     * Every row from the last successful load. Filtering always searches this list, not dataList.
     */
    private List<Map> allDataList = new ArrayList<>();
    private ActiEnrollAdapter actiEnrollAdapter;

    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏软键盘，避免启动界面时，输入框获取到焦点，弹出软键盘
        setContentView(R.layout.activity_acti_enroll_info);

        initView();
        initData();
        initEvent();

    }

    public void initView() {
        rv_acti_enroll_info = findViewById(R.id.rv_acti_enroll_info);

        refreshLayout = findViewById(R.id.refreshLayout);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        emptyView = findViewById(R.id.emptyView);
        tv_parent_name = findViewById(R.id.tv_parent_name);
        tv_child_name = findViewById(R.id.tv_child_name);
        et_search = findViewById(R.id.et_search);
        et_search.setHorizontallyScrolling(true);


        ll_fanHui.setOnClickListener(this);

        //设置布局管理器
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        // A one-column vertical grid lays items out as a plain list. The decoration draws grey2
        // separators sized by column1 and raw1 and omits the line under the final item.
        GridItemDecoration driver = new GridItemDecoration.Builder(getApplicationContext()).setHorizontalSpan(R.dimen.column1).setVerticalSpan(R.dimen.raw1).setColorResource(R.color.grey2).setShowLastLine(false).build();
        rv_acti_enroll_info.addItemDecoration(driver);
        rv_acti_enroll_info.setLayoutManager(manager);

    }

    public void initData() {
        // The userId saved in preferences, or an empty string if none is stored, is the only
        // parameter. The failure callback does nothing, so a failed request leaves the list and
        // the empty view as they were.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/actiEnrollApp/findEnrollInfo")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<List<Map>> result = new Result<>();
                        Type type = new TypeToken<Result<List<Map>>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据-活动报名信息---", result.toString());

                        // The list is cleared before the status check, so a non-200 reply leaves
                        // it empty but keeps the old adapter, which still holds this same list and
                        // is notified below.
                        dataList.clear();
                        allDataList.clear();
                        // Status is compared as the string "200"; any other value shows the empty
                        // view.
                        if (result.getStatus().equals("200")) {
                            // Server keys are renamed to camelCase, so activity_tittle becomes
                            // activityTittle, the key that filterData reads.
                            for (int i = 0; i < result.getDataEntity().size(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("fullName", result.getDataEntity().get(i).get("fullname"));
                                map.put("tel", result.getDataEntity().get(i).get("tel"));
                                map.put("activityTittle", result.getDataEntity().get(i).get("activity_tittle"));
                                map.put("activityNumber", result.getDataEntity().get(i).get("activity_number"));
                                map.put("activityEnrolledNumber", result.getDataEntity().get(i).get("activity_enrolled_number"));
                                dataList.add(map);
                                allDataList.add(map);
                            }
                            // A fresh adapter is built over dataList on every successful load.
                            // This happens even when zero rows came back, and in that case the
                            // empty view stays hidden.
                            emptyView.setVisibility(View.INVISIBLE);
                            initAdapter();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            if (actiEnrollAdapter != null) {
                                actiEnrollAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {

            }
        }).build().get();
    }

    public void initEvent() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                // Ends the spinner after a 500 ms delay, whether or not the request has returned.
                refreshlayout.finishRefresh(500);

            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including deletions, so removing the last character takes
                // the empty-text branch of filterData.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Rebuilds the shown list from the search text. Matching is a case-sensitive substring test on
     * each row's activityTittle: searching "Camp" keeps "Summer Camp" but not "summer camp".
     */
    private void filterData(String filterStr) {
        List<Map> list = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {

            // An empty query asks the server for fresh data, and the list built here points at
            // whatever dataList holds at that moment.
            initData();
            list = dataList;
        } else {
            list.clear();
            for (int i = 0; i < allDataList.size(); i++) {
                String activityTittle = allDataList.get(i).get("activityTittle").toString();
                if (activityTittle.contains(filterStr)) {
                    list.add(allDataList.get(i));
                }
            }
        }
        // The list built above replaces dataList; later filters still search every loaded row.
        dataList = list;

        initAdapter();
    }

    /**
     * Each call makes a new adapter over the current dataList instead of updating the old one. It
     * binds the adapter to the RecyclerView before disabling load-more, which works on the bound
     * view.
     */
    public void initAdapter() {
        actiEnrollAdapter = new ActiEnrollAdapter(R.layout.acti_enroll_info_item, dataList,ActiEnrollInfoActivity.this);
        actiEnrollAdapter.bindToRecyclerView(rv_acti_enroll_info);
        actiEnrollAdapter.disableLoadMoreIfNotFullPage();
        rv_acti_enroll_info.setAdapter(actiEnrollAdapter);

        actiEnrollAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_tel) {
                    // position indexes dataList, the list this adapter was built with, so the tel
                    // comes from the row actually on screen.
                    callPhone(dataList.get(position).get("tel").toString());
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only the back row is registered with this listener, and tapping it closes the screen.
        if (view.getId() == R.id.ll_fanHui) {
            finish();
        }
    }


}
