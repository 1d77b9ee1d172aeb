/*
 * Shows a pull-to-refresh list of refund requests and lets the user phone the parent or open a
 * refund review screen. onCreate reads the request-code array and sets up the list in initView,
 * then initData fetches rows. A pull to refresh or a matching result from the review screen calls
 * initData again. initData picks one of two endpoints by comparing the stored user id with the
 * main_organ_id string resource, copies each record into a map with camelCase keys in the shared
 * dataList, and initAdapter builds a new adapter over that list. The click handler reads those
 * same keys, so both must stay in step.
 */
package com.torretec.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.TRefundListAdapter;
import com.torretec.yixin.adapter.item.GridItemDecoration;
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

public class TRefundListActivity extends BaseActivity implements View.OnClickListener {
    //机构ID
    private String main_organ_id;
    private RecyclerView rv_course_enroll_info;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout ll_fanHui;
    private TRefundListAdapter tRefundListAdapter;
    /**
     * Backing list shared with the adapter. Each successful response clears and refills it in
     * place, so the click handler's position lookups match the rows on screen.
     */
    private List<Map> dataList = new ArrayList<>();
    private View emptyView;
    private TextView tv_parent_name;
    private TextView tv_child_name;
    /**
     * Loaded from the returnId string array in initView. Entry 25 is the request code used both to
     * open the review screen and to recognise its result, so initView must run before any result
     * arrives.
     */
    private String[] array;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the review screen's request code triggers a reload. Integer.valueOf throws if that
        // array entry is not a decimal integer.
        if (requestCode == Integer.valueOf(array[25])) {
            Log.i("sss","--1026-RefundListActivity");
            initData();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_t_refund_list);
        // Order matters: initView binds the views and the array that initData's callbacks and
        // onActivityResult use.
        initView();
        initData();
        initEvent();

    }

    public void initView() {
        array = getBaseContext().getResources().getStringArray(R.array.returnId);
        rv_course_enroll_info = findViewById(R.id.rv_course_enroll_info);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        emptyView = findViewById(R.id.emptyView);
        tv_parent_name = findViewById(R.id.tv_parent_name);
        tv_child_name = findViewById(R.id.tv_child_name);
        ll_fanHui.setOnClickListener(this::onClick);
        //列表分割线
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        GridItemDecoration driver = new GridItemDecoration.Builder(getApplicationContext())
                .setHorizontalSpan(R.dimen.column1)
                .setVerticalSpan(R.dimen.raw1)
                .setColorResource(R.color.grey2)
                .setShowLastLine(false).build();

        rv_course_enroll_info.addItemDecoration(driver);
        rv_course_enroll_info.setLayoutManager(manager);
    }

    public void initData() {
        // Re-read on every load. The click handler later compares the user id with this value, and
        // the handler exists only after a load has set it.
        main_organ_id = (String) this.getResources().getText(R.string.main_organ_id);
            // A user whose stored id equals the main organization id gets the full refund list
            // with no parameters. Anyone else falls to the per-user query below.
            if (ShareUtils.getUserId(getApplicationContext(), "userId", "").equals(main_organ_id)) {
                RestClient.builder()
                        .url(IpConfig.APP_ID + "/teacherInfoApp/findRefundList")
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                Result<List<Map>> result = new Result<List<Map>>();
                                Type type = new TypeToken<Result<List<Map>>>() {
                                }.getType();
                                // Gson decodes each record into an untyped Map, so JSON numbers
                                // arrive as Double values.
                                result = new Gson().fromJson(response, type);
                                Log.i("请求数据", result.toString());
                                // Cleared before the status check so that a non-200 reply leaves
                                // the list empty rather than stale.
                                dataList.clear();
                                // Counts records whose order_status is 2. With Gson's Double
                                // decoding, a JSON 2 prints as "2.0", which is why that string is
                                // compared below.
                                int count = 0;

                                if (result.getStatus().equals("200")) {
                                    for (int i = 0; i < result.getDataEntity().size(); i++) {
                                        Map<String, Object> map = new HashMap<>();
                                        // Renames the server's snake_case fields to the camelCase
                                        // keys that the adapter and click handler read; for
                                        // example, fullname becomes fullName and tel becomes
                                        // parentTel.
                                        map.put("fullName", result.getDataEntity().get(i).get("fullname"));
                                        map.put("teacherTel", result.getDataEntity().get(i).get("teacher_tel"));
                                        map.put("parentTel", result.getDataEntity().get(i).get("tel"));
                                        map.put("orderStatus", result.getDataEntity().get(i).get("order_status"));
                                        map.put("childName", result.getDataEntity().get(i).get("child_name"));
                                        map.put("bCourseSubject", result.getDataEntity().get(i).get("b_course_subject"));
                                        map.put("refundPrice", result.getDataEntity().get(i).get("refund_price"));
                                        map.put("bCourseGrade", result.getDataEntity().get(i).get("b_course_grade"));
                                        map.put("refundId", result.getDataEntity().get(i).get("refund_id"));
                                        map.put("refundReason", result.getDataEntity().get(i).get("refund_reason"));
                                        map.put("payType", result.getDataEntity().get(i).get("pay_type"));
                                        map.put("orderId", result.getDataEntity().get(i).get("order_id"));
                                        map.put("teacherName", result.getDataEntity().get(i).get("teacher_name"));
                                        System.out.println(result.getDataEntity().get(i).get("order_status")+"----1");
                                        if ( result.getDataEntity().get(i).get("order_status").toString().equals("2.0")) {
                                            count++;
                                        }
                                        dataList.add(map);
                                    }
                                    System.out.println(count);
                                    // Example: three records with statuses 1, 2 and 3 give a count
                                    // of 1, so the flag is stored as false. Zero matches, or a
                                    // non-200 reply, store true.
                                    if (count>0){
                                        ShareUtils.putBoolean(getApplicationContext(),getString(R.string.tRefundRecordFlag),false);
                                    }else{
                                        ShareUtils.putBoolean(getApplicationContext(),getString(R.string.tRefundRecordFlag),true);
                                    }
                                    emptyView.setVisibility(View.INVISIBLE);
                                    // A fresh adapter is created on every successful load rather
                                    // than notifying the old one.
                                    initAdapter();
                                } else {
                                    ShareUtils.putBoolean(getApplicationContext(),getString(R.string.tRefundRecordFlag),true);
                                    // No adapter exists until a load has succeeded. If one exists,
                                    // notifying it redraws the now-empty list.
                                    if (tRefundListAdapter != null) tRefundListAdapter.notifyDataSetChanged();
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }).failure(new IFailure() {
                    // A failed request changes nothing, so the previous rows and empty view stay
                    // as they were.
                    @Override
                    public void onFailure() {
                    }
                }).build().get();
            }
            else{
                System.out.println("_-------------2");
                // Per-user branch: it sends the stored userId and maps the same fields, but it
                // does not touch the tRefundRecordFlag preference.
                RestClient.builder()
                        .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                        .url(IpConfig.APP_ID + "/teacherInfoApp/findRefundListById")
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                Result<List<Map>> result = new Result<List<Map>>();
                                Type type = new TypeToken<Result<List<Map>>>() {
                                }.getType();
                                result = new Gson().fromJson(response, type);
                                Log.i("请求数据---学生退款", result.toString());
                                dataList.clear();
                                if (result.getStatus().equals("200")) {
                                    for (int i = 0; i < result.getDataEntity().size(); i++) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("fullName", result.getDataEntity().get(i).get("fullname"));
                                        map.put("teacherTel", result.getDataEntity().get(i).get("teacher_tel"));
                                        map.put("parentTel", result.getDataEntity().get(i).get("tel"));
                                        map.put("orderStatus", result.getDataEntity().get(i).get("order_status"));
                                        map.put("childName", result.getDataEntity().get(i).get("child_name"));
                                        map.put("bCourseSubject", result.getDataEntity().get(i).get("b_course_subject"));
                                        map.put("refundPrice", result.getDataEntity().get(i).get("refund_price"));
                                        map.put("bCourseGrade", result.getDataEntity().get(i).get("b_course_grade"));
                                        map.put("refundId", result.getDataEntity().get(i).get("refund_id"));
                                        map.put("refundReason", result.getDataEntity().get(i).get("refund_reason"));
                                        map.put("payType", result.getDataEntity().get(i).get("pay_type"));
                                        map.put("orderId", result.getDataEntity().get(i).get("order_id"));
                                        map.put("teacherName", result.getDataEntity().get(i).get("teacher_name"));
                                        dataList.add(map);
                                    }
                                    initAdapter();
                                    emptyView.setVisibility(View.INVISIBLE);
                                } else {
                                    if (tRefundListAdapter != null) tRefundListAdapter.notifyDataSetChanged();
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }).failure(new IFailure() {
                    @Override
                    public void onFailure() {
                    }
                }).build().get();
            }

    }
    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                // Closes the refresh spinner after 500 ms, whether or not the request has finished
                // by then.
                refreshlayout.finishRefresh(500);
            }
        });
    }
    public void initAdapter() {
        tRefundListAdapter = new TRefundListAdapter(R.layout.trefund_info_check_item, dataList,this);
        rv_course_enroll_info.setAdapter(tRefundListAdapter);
        // Child clicks are dispatched by view id. position indexes dataList directly, which
        // matches the adapter because both use the same list.
        tRefundListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //拨打电话
                if (view.getId() == R.id.tv_tel) {
                    // Dials the parent's number from the clicked row.
                    callPhone(dataList.get(position).get("parentTel").toString());
                } else if (view.getId() == R.id.rl_refund_item) {
                    // Only the main organization user may open the review screen; everyone else
                    // gets a toast instead.
                    if(ShareUtils.getUserId(getApplicationContext(), "userId", "").equals(main_organ_id)){
                        Bundle bundle = new Bundle();
                        // Values are passed as text, so a numeric field carries its Double form;
                        // for example, a JSON 50 becomes "50.0".
                        bundle.putString("price", dataList.get(position).get("refundPrice").toString());
                        bundle.putString("orderId", dataList.get(position).get("orderId").toString());
                        bundle.putString("tel", dataList.get(position).get("parentTel").toString());
                        bundle.putString("refundReason", dataList.get(position).get("refundReason").toString());
                        bundle.putString("refundId", dataList.get(position).get("refundId").toString());
                        bundle.putString("orderStatus", dataList.get(position).get("orderStatus").toString());
                        bundle.putString("payType", dataList.get(position).get("payType").toString());
                        bundle.putString("courseName", dataList.get(position).get("bCourseSubject").toString());
                        bundle.putString("organName", dataList.get(position).get("teacherName").toString());
                        // checkReason falls back to an empty string when the row has no such key.
                        // The row maps built in initData do not set it.
                        if(dataList.get(position).get("checkReason")==null){
                            bundle.putString("checkReason","");
                        }else{
                            bundle.putString("checkReason",(String)dataList.get(position).get("checkReason").toString());
                        }
                        // Opening the screen with the array[25] request code lets onActivityResult
                        // reload the list when the review screen returns.
                        IntentUtils.getInstence().startActivityForResult(TRefundListActivity.this, ApplyRefundCheckActivity.class,Integer.valueOf(array[25]), bundle);
                    }
                    else{
                        ToastUtils.showLong(getApplicationContext(),"暂无权限，请联系 13800000000 管理员进行审核!");
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_fanHui) {
            // The back button closes the screen without setting a result.
            finish();
        }
    }
}
