/*
 * Lists all of the signed-in user's orders from orderApp/getAllOrder in a pull-to-refresh list and
 * routes each tap by order type and status. As in the refund list, every successful fetch clears
 * and refills the shared dataList and rebuilds the adapter, and a non-200 reply leaves the list
 * empty with the placeholder shown. Row taps open a pending-order screen or a detail screen: the
 * choice depends on whether the order id contains "o" and whether the status is 0. Cancelling runs
 * a confirm dialog, then a GET to judgeOrderIsHave, then a PUT to deleteOrder, then a refetch. The
 * refund button opens ApplyRefundActivity under the returnId entry-24 request code, and only that
 * code triggers a refetch in onActivityResult.
 */
package com.torretec.yixin.fragment.activitychilds;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.ApplyRefundActivity;
import com.torretec.yixin.activity.AwaitOrderActivity;
import com.torretec.yixin.activity.MyOrderInfoActivity;
import com.torretec.yixin.activity.TAwaitOrderActivity;
import com.torretec.yixin.activity.TMyOrderInfoActivity;
import com.torretec.yixin.adapter.AllOrderAdapter;
import com.torretec.yixin.app.Latte;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Order;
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

/**
 * Row and button clicks arrive through the adapter's child-click listener registered in
 * initAdapter.
 */
public class AllOrderFragment extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * Holds the returnId string resource; entry 24 is parsed as the refund request code, so it
     * must exist and be numeric.
     */
    private String[] array;
    private View emptyView;
    private RecyclerView rv_order;
    private SmartRefreshLayout refreshLayout;
    private AllOrderAdapter allOrderAdapter;
    /**
     * Shared by the fetch callback, the adapter and the click handlers; positions from the adapter
     * index straight into this list.
     */
    private List<Order> dataList = new ArrayList<>();
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results under the entry-24 code refetch here; the pending-order screens started
        // with 1014 refetch only if that code equals this entry.
        if (requestCode == Integer.valueOf(array[24])){
            initData();
            Log.i("sss","--1025-AllOrderFragment");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_order,container,false);
        // initView must run first because array, rv_order and refreshLayout are read by the later
        // steps; initAdapter gives the list an adapter before any reply, which the non-200 branch
        // relies on.
        initView();
        initData();
        initEvent();
        initAdapter();
        return view;
    }

    //初始化控件
    public void initView() {
        array = getContext().getResources().getStringArray(R.array.returnId);
		emptyView = view.findViewById(R.id.emptyView);
        rv_order = view.findViewById(R.id.rv_order);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadmore(false);
        // Span count 1, vertical orientation and no reversal make this a single-column list.
        GridLayoutManager manager = new GridLayoutManager(getContext(),1,1,false);
        rv_order.setLayoutManager(manager);
    }

    //初始化数据
    public void initData() {
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getActivity(), "userId", ""))
                .url(IpConfig.APP_ID + "/orderApp/getAllOrder")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Order> result = new Result<>();
                        Type type = new TypeToken<Result<Order>>() {
                        }.getType();
                        result = (new Gson()).fromJson(response, type);
                        Log.i("请求数据订单信息",result.toString());
                        // The list is emptied before the status is checked, so a non-200 reply
                        // removes every row shown before.
                        dataList.clear();
                        if (result.getStatus().equals("200")){
                            //成功
                            for (int i = 0; i < result.getData().size(); i++) {
                                Order order = new Order();
                                order.setOrderId(result.getData().get(i).getOrderId());
                                order.setTimeId(result.getData().get(i).getTimeId());
                                order.setCourseName(result.getData().get(i).getCourseName());
                                order.setOrganInfo(result.getData().get(i).getOrganInfo());
                                order.setTeacherInfo(result.getData().get(i).getTeacherInfo());
                                order.setOrderPrice(result.getData().get(i).getOrderPrice());
                                order.setOrganId(result.getData().get(i).getOrganId());
                                order.setTeacherApplyId(result.getData().get(i).getTeacherApplyId());
                                order.setChildId(result.getData().get(i).getChildId());
                                order.setTimeId(result.getData().get(i).getTimeId());
                                order.setPayType(result.getData().get(i).getPayType());
                                order.setUserId(result.getData().get(i).getUserId());
                                order.setOrderStatus(result.getData().get(i).getOrderStatus());
                                order.setCourseHour(result.getData().get(i).getCourseHour());
                                order.setEnrollTime(result.getData().get(i).getEnrollTime());
                                order.setChildId(result.getData().get(i).getChildId());
                                order.setPayType(result.getData().get(i).getPayType());
                                dataList.add(order);
                            }
                            // A "200" reply with zero orders still hides the placeholder and shows
                            // an empty list.
                            emptyView.setVisibility(View.INVISIBLE);
                            //初始化适配器
                            initAdapter();
                        }else {
                            emptyView.setVisibility(View.VISIBLE);
                            // The adapter was built in onCreateView or by an earlier success, so
                            // it exists here and redraws the now-empty list.
                            allOrderAdapter.notifyDataSetChanged();
                            //出现未知异常
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // On failure only a log line is written; the current rows stay.
                        Log.i("error","我的-初始化课程信息异常");
                    }
                })
                .build()
                .get();
    }

    //初始化事件
    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                initData();
                // The refresh header closes 500 ms after the request is sent, independent of when
                // its reply lands.
                refreshlayout.finishRefresh(500);
            }
        });
    }

    //删除待支付订单
    public void deleteAwaitOrder(String orderId){
        // Sends the id with a PUT and refetches the whole list only on status "200"; any other
        // status leaves the list unchanged, and a failure only prints a message.
        RestClient.builder()
                .params("orderId",orderId)
                .url(IpConfig.APP_ID + "/orderApp/deleteOrder")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Order> result = new Result<>();
                        Type type = new TypeToken<Result<Order>>() {
                        }.getType();
                        result = (new Gson()).fromJson(response, type);
                        if (result.getStatus().equals("200")){
                            initData();
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        System.out.println("删除待支付订单失败！");
                    }
                })
                .build()
                .put();
    }

    //初始化适配器
    public void initAdapter() {
        // A new adapter over the same dataList is created on each call, including after every
        // successful fetch, and the child-click listener is registered on it again.
        allOrderAdapter = new AllOrderAdapter(R.layout.all_order_item, dataList,getActivity());
        allOrderAdapter.bindToRecyclerView(rv_order);
        // Needs the adapter bound to rv_order first, which the line above does.
        allOrderAdapter.disableLoadMoreIfNotFullPage();
        rv_order.setAdapter(allOrderAdapter);
        //设置列表每项的监听
        allOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // One Bundle is created for the row tap and filled by whichever of the four
                // branches runs.
                if (view.getId() == R.id.rl_order_item){
                    //跳转到订单详情
                    Bundle bundle = new Bundle();
                    //按订单号是否含有o区分订单类型
                    if (dataList.get(position).getOrderId().contains("o")){
                        //再判断订单状态
                        if (dataList.get(position).getOrderStatus().intValue() == 0){
                            Intent intent = new Intent();
                            bundle.putString("orderId", dataList.get(position).getOrderId());
                            bundle.putString("enrollTime", dataList.get(position).getEnrollTime());
                            bundle.putString("timeId", dataList.get(position).getTimeId());
                            bundle.putString("teacherApplyId", dataList.get(position).getTeacherApplyId());
                            bundle.putString("organId", dataList.get(position).getOrganId());
                            // payType is passed as its string form, so the receiving screen must
                            // parse it back.
                            bundle.putString("payType", dataList.get(position).getPayType().toString());
                            intent.putExtras(bundle);
                            intent.setClass(getContext(), AwaitOrderActivity.class);
                            startActivityForResult(intent, 1014);
                        }else {
                            bundle.putString("orderId", dataList.get(position).getOrderId());
                            bundle.putString("enrollTime",dataList.get(position).getEnrollTime());
                            // Only this branch reads teacherInfo, taking the teacher's name from
                            // it for the detail screen.
                            bundle.putString("teacherName", dataList.get(position).getTeacherInfo().getTeacherName());
                            IntentUtils.getInstence().intent(getContext(), MyOrderInfoActivity.class, bundle);
                            System.out.println("-----机构课程");
                        }
                    }else {
                        //判断订单状态
                        if (dataList.get(position).getOrderStatus().intValue() == 0){
                            Intent intent = new Intent();
                            bundle.putString("orderId", dataList.get(position).getOrderId());
                            bundle.putString("enrollTime", dataList.get(position).getEnrollTime());
                            bundle.putString("teacherApplyId", dataList.get(position).getTeacherApplyId());
                            bundle.putString("organId", dataList.get(position).getOrganId());
                            bundle.putString("childId", dataList.get(position).getChildId());
                            bundle.putString("payType", dataList.get(position).getPayType().toString());
                            bundle.putString("timeId", dataList.get(position).getTimeId());
                            intent.putExtras(bundle);
                            intent.setClass(getContext(), TAwaitOrderActivity.class);
                            startActivityForResult(intent, 1014);
                        }else{
                            bundle.putString("orderId", dataList.get(position).getOrderId());
                            bundle.putString("enrollTime", dataList.get(position).getEnrollTime());
                            bundle.putString("teacherApplyId",dataList.get(position).getTeacherApplyId());
                            bundle.putString("childId", dataList.get(position).getChildId());
                            bundle.putString("payType", dataList.get(position).getPayType().toString());
                            // The detail screen for this type is the only one given orderStatus,
                            // passed as a string.
                            bundle.putString("orderStatus", dataList.get(position).getOrderStatus().toString());
                            IntentUtils.getInstence().intent(getContext(), TMyOrderInfoActivity.class, bundle);
                        }
                    }
                }
                // This check is separate from the row-tap check above; the ids differ, so one
                // click runs at most one of the two handlers.
                if (view.getId() == R.id.btn_cancel_order){
                    //取消此订单
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("您确定要取消此订单吗？");
                    // Nothing is sent until OK is pressed; the order is first checked on the
                    // server and deleted only if it still exists.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //1.判断此订单是否存在
                            RestClient.builder()
                                    .params("orderId", dataList.get(position).getOrderId())
                                    .url(IpConfig.APP_ID + "/orderApp/judgeOrderIsHave")
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<Order> result = new Result<>();
                                            Type type = new TypeToken<Result<Order>>() {
                                            }.getType();
                                            result = (new Gson()).fromJson(response, type);
                                            // Status "200" means the order still exists and goes
                                            // on to deletion; any other status shows an
                                            // expired-order toast and leaves the list as is.
                                            if (result.getStatus().equals("200")){
                                                //此订单存在
                                                deleteAwaitOrder(dataList.get(position).getOrderId());
                                            }else {
                                                //此订单已经失效
                                                ToastUtils.showShort(Latte.getApplicationContext(),"该订单已经失效！");
                                            }
                                        }
                                    })
                                    .failure(new IFailure() {
                                        @Override
                                        public void onFailure() {
                                            // If the existence check fails, only a message is
                                            // printed and no deletion is attempted.
                                            System.out.println("判断此订单是否存在失败！");
                                        }
                                    })
                                    .build()
                                    .get();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining only shows a toast; no request is sent.
                            ToastUtils.showShort(Latte.getApplicationContext(),"已取消");
                        }
                    });
                    builder.create();
                    builder.show();
                }else if (view.getId() == R.id.btn_apply_refund){
                    //申请退款
                    if (dataList.get(position).getOrderStatus().toString().equals("2")){
                        ToastUtils.showLong(getContext(),"商家正在审核中...");
                    }else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        String total = dataList.get(position).getOrderPrice();
                        bundle.putString("price", total);
                        bundle.putString("orderId", dataList.get(position).getOrderId());
                        intent.putExtras(bundle);
                        intent.setClass(getContext(), ApplyRefundActivity.class);
                        // Returning from the form under the entry-24 code makes onActivityResult
                        // refetch the list.
                        startActivityForResult(intent, Integer.parseInt(array[24]));
                    }

                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        view.getId();
    }
}
