/*
 * Shows refund records fetched from the server, and lets the account whose stored userId equals
 * the main_organ_id string resource open a review screen for a record. onCreate runs initView,
 * initData and initEvent in that order, because the later two read the views and the request-code
 * array that initView assigns. initData picks one of two endpoints by comparing the stored userId
 * with main_organ_id. It renames each returned row into a camelCase map in the shared dataList,
 * then rebuilds the adapter through initAdapter. Pull-to-refresh and returning from the review
 * screen both call initData again, so the list reloads in place.
 */
package com.torretec.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.RefundListAdapter;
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

/**
 * Acts as its own click listener, so only the back row is registered with it in initView.
 */
public class RefundListActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView rv_course_enroll_info;
    private SmartRefreshLayout refreshLayout;
    /**
     * Rebuilt by every successful load in initAdapter and null until then, which is why the
     * non-200 branches check it before notifying.
     */
    private RefundListAdapter refundListAdapter;
    private LinearLayout ll_fanHui;
    private View emptyView;
    private TextView tv_parent_name;
    private TextView tv_child_name;
    /**
     * Shared by both load paths, the adapter and the item click handler. Each success callback
     * clears it before refilling it, so a position passed to the click handler indexes this list
     * directly.
     */
    private List<Map> dataList = new ArrayList<>();
    /**
     * Request codes read from the returnId string array in initView. Entry 25 is used both when
     * launching the review screen and when matching its result.
     */
    private String[] array;
    /**
     * Loaded at the start of each initData call and compared with the stored userId there and in
     * the item click handler. The handler therefore relies on initData having run at least once.
     */
    private String main_organ_id;

    /**
     * Reloads for the request code the review screen was started with, whatever resultCode is, so
     * backing out of a review still refreshes the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Integer.valueOf throws NumberFormatException if this array entry is not a decimal
        // integer string.
        if (requestCode == Integer.valueOf(array[25])){
            Log.i("sss","--1026-RefundListActivity");
            initData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_refund_list);
        initView();
        initData();
        initEvent();
    }
    public void initView() {
        // Read before any request is made, so that onActivityResult and the item click handler can
        // index it.
        array = getBaseContext().getResources().getStringArray(R.array.returnId);
        rv_course_enroll_info = findViewById(R.id.rv_course_enroll_info);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        emptyView=findViewById(R.id.emptyView);
        tv_parent_name = findViewById(R.id.tv_parent_name);
        tv_child_name = findViewById(R.id.tv_child_name);
        ll_fanHui.setOnClickListener(this);

        // A grid with a span count of 1 stacks rows like a plain vertical list while still taking
        // the GridItemDecoration spacing below.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        GridItemDecoration driver = new GridItemDecoration.Builder(getApplicationContext())
                .setHorizontalSpan(R.dimen.column1)
                .setVerticalSpan(R.dimen.raw1)
                .setColorResource(R.color.grey2)
                .setShowLastLine(false)
                .build();
        rv_course_enroll_info.addItemDecoration(driver);
        rv_course_enroll_info.setLayoutManager(manager);
    }

    /**
     * Asynchronous: the method returns before any data arrives, and the list and empty view change
     * only inside the success callbacks. The main-organisation account requests findRefundList;
     * every other user requests findRefundListById for its own userId.
     */
    public void initData() {
        main_organ_id=(String)getResources().getText(R.string.main_organ_id);
        // The stored userId defaults to "" when none is saved; any id that does not equal
        // main_organ_id falls through to the parent branch.
        if (ShareUtils.getUserId(getApplicationContext(),"userId","").equals(main_organ_id)){
            RestClient.builder()
                    .url(IpConfig.APP_ID+"/courseApp/findRefundList")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // The empty Result is replaced by Gson's output. The TypeToken
                            // subclass keeps the generic type Result<List<Map>>, which erasure
                            // would otherwise lose.
                            Result<List<Map>> listResult = new Result<>();
                            Type type = new TypeToken<Result<List<Map>>>() {
                            }.getType();
                            // Gson turns each JSON object into a map and each JSON number into a
                            // Double. That is why order_status is compared below as the text
                            // "2.0": a server value of 2 becomes Double 2.0, whose toString is
                            // "2.0".
                            listResult = new Gson().fromJson(response, type);
                            Log.i("请求数据",listResult.toString());
                            // Clearing before the status check means a non-200 reply leaves
                            // dataList empty; the else branch then notifies the existing adapter
                            // so the old rows disappear.
                            dataList.clear();
                            // Counts rows in this response whose order_status is 2.0.
                            int countNumber = 0;
                            if (listResult.getStatus().equals("200")){
                                for (int i = 0;i < listResult.getDataEntity().size(); i++){
                                    // Renames the snake_case server keys to the camelCase keys
                                    // that RefundListAdapter and the click handler read. A key
                                    // absent from a row is stored as null.
                                    Map<String,Object> map = new HashMap<>();
                                    //退款列表
                                    map.put("courseId",listResult.getDataEntity().get(i).get("course_id"));
                                    map.put("timeId",listResult.getDataEntity().get(i).get("time_id"));
                                    map.put("courseLevel",listResult.getDataEntity().get(i).get("course_level"));
                                    map.put("subjectName",listResult.getDataEntity().get(i).get("subject_name"));
                                    map.put("courseNumber",listResult.getDataEntity().get(i).get("course_number"));
                                    map.put("courseName",listResult.getDataEntity().get(i).get("course_name"));
                                    map.put("gradeName",listResult.getDataEntity().get(i).get("grade_name"));
                                    map.put("courseTecName",listResult.getDataEntity().get(i).get("teacher_name"));
                                    map.put("courseEnrolledNumber",listResult.getDataEntity().get(i).get("course_enrolled_number"));
                                    map.put("courseHour",listResult.getDataEntity().get(i).get("course_hour"));
                                    map.put("courseRoom",listResult.getDataEntity().get(i).get("course_room"));
                                    map.put("coursePrice",listResult.getDataEntity().get(i).get("course_price"));
                                    map.put("timeCourseBegin",listResult.getDataEntity().get(i).get("time_course_begin"));
                                    map.put("timeCourseEnd",listResult.getDataEntity().get(i).get("time_course_end"));
                                    map.put("timeWeek",listResult.getDataEntity().get(i).get("time_week"));
                                    map.put("courseIntroduce",listResult.getDataEntity().get(i).get("course_introduce"));
                                    map.put("organName",listResult.getDataEntity().get(i).get("organ_name"));
                                    map.put("tel",listResult.getDataEntity().get(i).get("tel"));
                                    map.put("fullName",listResult.getDataEntity().get(i).get("fullname"));
                                    //退款详情
                                    map.put("childName",listResult.getDataEntity().get(i).get("child_name"));
                                    map.put("orderStatus",listResult.getDataEntity().get(i).get("order_status"));
                                    map.put("refundPrice",listResult.getDataEntity().get(i).get("refund_price"));
                                    //退款审核
                                    map.put("orderId",listResult.getDataEntity().get(i).get("order_id"));
                                    map.put("refundReason",listResult.getDataEntity().get(i).get("refund_reason"));
                                    map.put("refundId",listResult.getDataEntity().get(i).get("refund_id"));
                                    map.put("checkReason",listResult.getDataEntity().get(i).get("check_reason"));
                                    map.put("payType",listResult.getDataEntity().get(i).get("pay_type"));

                                    System.out.println(listResult.getDataEntity().get(i).get("order_status")+"----1");
                                    // Each row must carry order_status, because toString on a
                                    // missing value throws NullPointerException inside the
                                    // callback.
                                    if (listResult.getDataEntity().get(i).get("order_status").toString().equals("2.0")){
                                        countNumber++;
                                    }

                                    dataList.add(map);
                                }
                                System.out.println(countNumber);
                                // Stores refundRecordCheckFlag as false when any row has status
                                // 2.0, and as true otherwise. For example, statuses 1.0, 2.0 and
                                // 3.0 give a count of 1 and a flag of false. A non-200 reply also
                                // sets the flag to true.
                                if (countNumber > 0){
                                    ShareUtils.putBoolean(getApplicationContext(),getString(R.string.refundRecordCheckFlag),false);
                                }else{
                                    ShareUtils.putBoolean(getApplicationContext(),getString(R.string.refundRecordCheckFlag),true);
                                }
                                emptyView.setVisibility(View.INVISIBLE);
                                // A new adapter is built over the refilled list on each success
                                // instead of notifying the previous one.
                                initAdapter();
                            }else{
                                ShareUtils.putBoolean(getApplicationContext(),getString(R.string.refundRecordCheckFlag),true);
                                emptyView.setVisibility(View.VISIBLE);
                                if (refundListAdapter != null){
                                    refundListAdapter.notifyDataSetChanged();
                                }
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
        }else{
            System.out.println("---222");
            //家长
            RestClient.builder()
                    .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                    .url(IpConfig.APP_ID+"/courseApp/findRefundListById")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Result<List<Map>> listResult = new Result<>();
                            Type type = new TypeToken<Result<List<Map>>>() {
                            }.getType();
                            listResult = new Gson().fromJson(response, type);
                            Log.i("请求数据",listResult.toString());
                            dataList.clear();
                            if (listResult.getStatus().equals("200")){
                                for (int i = 0;i < listResult.getDataEntity().size(); i++){
                                    Map<String,Object> map = new HashMap<>();
                                    //退款列表
                                    map.put("courseId",listResult.getDataEntity().get(i).get("course_id"));
                                    map.put("timeId",listResult.getDataEntity().get(i).get("time_id"));
                                    map.put("courseLevel",listResult.getDataEntity().get(i).get("course_level"));
                                    map.put("subjectName",listResult.getDataEntity().get(i).get("subject_name"));
                                    map.put("courseNumber",listResult.getDataEntity().get(i).get("course_number"));
                                    map.put("courseName",listResult.getDataEntity().get(i).get("course_name"));
                                    map.put("gradeName",listResult.getDataEntity().get(i).get("grade_name"));
                                    map.put("courseEnrolledNumber",listResult.getDataEntity().get(i).get("course_enrolled_number"));
                                    map.put("courseHour",listResult.getDataEntity().get(i).get("course_hour"));
                                    //课时价格
                                    map.put("coursePriceThirty",listResult.getDataEntity().get(i).get("course_price_thirty_two"));
                                    map.put("coursePriceForty",listResult.getDataEntity().get(i).get("course_price_forty_eight"));
                                    map.put("coursePriceSixty",listResult.getDataEntity().get(i).get("course_price_sixty_four"));

                                    map.put("timeCourseBegin",listResult.getDataEntity().get(i).get("time_course_begin"));
                                    map.put("timeCourseEnd",listResult.getDataEntity().get(i).get("time_course_end"));
                                    map.put("courseRoom",listResult.getDataEntity().get(i).get("course_room"));
                                    map.put("timeWeek",listResult.getDataEntity().get(i).get("time_week"));
                                    map.put("courseIntroduce",listResult.getDataEntity().get(i).get("course_introduce"));
                                    map.put("organName",listResult.getDataEntity().get(i).get("organ_name"));
                                    map.put("tel",listResult.getDataEntity().get(i).get("tel"));
                                    map.put("fullName",listResult.getDataEntity().get(i).get("fullname"));
                                    //退款详情
                                    map.put("childName",listResult.getDataEntity().get(i).get("child_name"));
                                    // The teacher name comes from course_tec_name here but from
                                    // teacher_name in the organisation branch. Both land under
                                    // courseTecName, so the adapter reads a single key.
                                    map.put("courseTecName",listResult.getDataEntity().get(i).get("course_tec_name"));
                                    map.put("orderStatus",listResult.getDataEntity().get(i).get("order_status"));
                                    map.put("refundPrice",listResult.getDataEntity().get(i).get("refund_price"));


                                    // Parent rows carry no orderId, refundId or payType; the
                                    // review path that needs them is never taken for a
                                    // non-organisation user.
                                    dataList.add(map);
                                }
                                emptyView.setVisibility(View.INVISIBLE);
                                initAdapter();
                            }else{
                                emptyView.setVisibility(View.VISIBLE);
                                if (refundListAdapter != null){
                                    refundListAdapter.notifyDataSetChanged();
                                }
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
        }

    }



    /**
     * A pull starts a new load and closes the refresh indicator after a fixed 500 ms, independent
     * of when the request completes.
     */
    public void initEvent() {
        // 刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                initData();
                refreshlayout.finishRefresh(500);
            }
        });
    }

    /**
     * Called only from success paths after dataList has been filled. It binds the RecyclerView to
     * a fresh adapter over the same list object and registers the child click listener again.
     */
    public void initAdapter() {
        refundListAdapter = new RefundListAdapter(R.layout.refund_info_check_item,dataList,RefundListActivity.this);
        rv_course_enroll_info.setAdapter(refundListAdapter);

        refundListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A tap on the phone field passes the row's tel to callPhone. toString throws if
                // that row has no tel.
                if (view.getId() == R.id.tv_tel){
                    callPhone(dataList.get(position).get("tel").toString());
                }else if (view.getId() == R.id.rl_refund_item){
                    //判断当前用户是否为主机构
                    if (ShareUtils.getUserId(getApplicationContext(),"userId","").equals(main_organ_id)){
                        Bundle bundle = new Bundle();
                        bundle.putString("price",dataList.get(position).get("refundPrice").toString());
                        bundle.putString("orderId",dataList.get(position).get("orderId").toString());
                        bundle.putString("tel",dataList.get(position).get("tel").toString());
                        bundle.putString("refundReason",dataList.get(position).get("refundReason").toString());
                        bundle.putString("refundId",dataList.get(position).get("refundId").toString());
                        bundle.putString("orderStatus",dataList.get(position).get("orderStatus").toString());
                        bundle.putString("payType",dataList.get(position).get("payType").toString());
                        bundle.putString("organName",dataList.get(position).get("organName").toString());
                        bundle.putString("courseName",dataList.get(position).get("courseName").toString());
                        // checkReason may be absent, so null is sent as "" instead of calling
                        // toString. The other fields above are read with toString directly and
                        // must be present in the row.
                        if (dataList.get(position).get("checkReason")==null){
                            bundle.putString("checkReason","");
                        }else{
                            bundle.putString("checkReason",dataList.get(position).get("checkReason").toString());
                        }
                        // The request code array[25] is the one onActivityResult matches, so
                        // finishing the review screen reloads this list.
                        IntentUtils.getInstence().startActivityForResult(RefundListActivity.this,ApplyRefundCheckActivity.class,Integer.valueOf(array[25]),bundle);

                    }else{
                        // Users other than the main organisation can view records but cannot open
                        // the review screen.
                        ToastUtils.showLong(getApplicationContext(),"暂无权限，请联系 13800000000 管理员进行审核!");
                    }


                }
            }
        });
    }


    /**
     * Only the back row is registered with this listener; tapping it closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_fanHui://返回上一页
                finish();
                break;
        }
    }
}
