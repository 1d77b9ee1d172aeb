/*
 * Shows the signed-in user's unpaid orders in a pull-to-refresh list, opens a detail screen when a
 * row is tapped, and removes an order when its cancel button is confirmed. initData fetches the
 * orders for the stored user id, copies each one into dataList, sets the empty view and rebuilds
 * the adapter. dataList is the state shared by the adapter and the click handlers, which index
 * into it by row position. A cancel runs a chain: confirmation dialog, existence check, delete,
 * then initData again. Returning from either detail screen with request code 1014 also reloads the
 * list.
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
import com.torretec.yixin.activity.AwaitOrderActivity;
import com.torretec.yixin.activity.TAwaitOrderActivity;
import com.torretec.yixin.adapter.AwaitOrderAdapter;
import com.torretec.yixin.app.Latte;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Order;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 待支付的我的订单
 */
public class AwaitOrderFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initView looks up its children from it, so it must be
     * set before initView runs.
     */
    private View view;
    private RecyclerView rv_await_order;
    private AwaitOrderAdapter awaitOrderAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * A single list instance given to every adapter that initAdapter creates; each load clears and
     * refills it in place, so adapter positions map straight onto it.
     */
    private List<Order> dataList = new ArrayList<>();
    private String convertTime;//计算后的时间
    private View emptyView;//空视图

    Long minutes;
    Long seconds;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1014 is the request code both detail screens are started with in the item click handler;
        // the list is reloaded whatever resultCode comes back.
        if (requestCode == 1014) {
            initData();
            Log.i("sss", "--1014-MyOrderActivity-");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initView must find emptyView and the RecyclerView before initData's
        // callback uses them, and initAdapter gives awaitOrderAdapter a value that the non-200
        // branch of initData needs for notifyDataSetChanged.
        view = inflater.inflate(R.layout.fragment_await_order, container, false);
        initView();
        initData();
        initEvent();
        initAdapter();
        return view;
    }

    public void initView(){
        emptyView = view.findViewById(R.id.emptyView);
        rv_await_order = (RecyclerView) view.findViewById(R.id.rv_await_order);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Only pull-down refresh is wired up; the endpoint returns the whole list at once, so
        // there is nothing to page in.
        refreshLayout.setEnableLoadmore(false);
        // A one-column vertical grid, which lays the orders out as a plain list.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        rv_await_order.setLayoutManager(manager);
    }

    /**
     * Sends a GET with the user id from shared preferences (empty string if none is stored) and
     * parses the reply as a Result of Order items.
     */
    public void initData() {
        //获取待支付课程信息
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getActivity(),"userId",""))
                .url( IpConfig.APP_ID+"/orderApp/getAllAwaitOrder")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        //解析Json
                        Result<Order> appListResult = new Result<>();
                        // The anonymous TypeToken subclass keeps the generic type Result<Order>,
                        // so Gson builds Order objects for the data list instead of generic maps.
                        Type type = new TypeToken<Result<Order>>(){}.getType();
                        Gson gson = new Gson();
                        Result<Order>  result = gson.fromJson(response,type);

                        Log.i("请求数据",result.toString());

                        // The list is cleared before the status is checked, so a non-200 reply
                        // also leaves it empty, matching the empty view shown in that branch.
                        dataList.clear();
                        SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        if (result.getStatus().equals("200")) {
                            // Each returned order is copied field by field into a new Order;
                            // fields not copied here keep the defaults of a new Order.
                            for (int i = 0; i < result.getData().size(); i++) {
                                Order order = new Order();

                                order.setTimeId(result.getData().get(i).getTimeId());
                                order.setOrderId(result.getData().get(i).getOrderId());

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

                            // INVISIBLE hides the empty view but keeps its place in the layout.
                            if (dataList.size() > 0) {
                                emptyView.setVisibility(View.INVISIBLE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // A new adapter is built over the same dataList on every successful
                            // load, replacing the previous adapter and its click listener.
                            initAdapter();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            awaitOrderAdapter.notifyDataSetChanged();
                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                Log.i("error", "我的-初始化课程信息异常");
            }
        })
                .build()
                .get();
    }

    /**
     * Sends a PUT with the order id; only a 200 status triggers a reload, and any other status or
     * a failure leaves the list as it is.
     */
    public void deleteAwaitOrder(String orderId) {
        RestClient.builder()
                .params("orderId", orderId)
                .url(IpConfig.APP_ID+"/orderApp/deleteOrder")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        //解析Json
                        Result<Order> appListResult = new Result<>();
                        Type type = new TypeToken<Result<Order>>(){}.getType();
                        Gson gson = new Gson();
                        Result<Order>  result = gson.fromJson(response,type);
                        if (result.getStatus().equals("200")) {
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

    /**
     * A pull-down reloads the list; the refresh indicator is closed after a fixed 500 ms delay,
     * whether or not the request has finished by then.
     */
    public void initEvent(){
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                refreshlayout.finishRefresh(500);
            }
        });
    }

    /**
     * Binds a fresh adapter over dataList and attaches one child-click listener that tells the row
     * tap and the cancel button apart by view id.
     */
    public void initAdapter(){
        awaitOrderAdapter = new AwaitOrderAdapter(R.layout.await_order_item,dataList,getActivity());
        awaitOrderAdapter.bindToRecyclerView(rv_await_order);
        awaitOrderAdapter.disableLoadMoreIfNotFullPage();
        rv_await_order.setAdapter(awaitOrderAdapter);

        awaitOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Tapping the row opens a detail screen for the order at position i.
                if (view.getId() == R.id.rl_await_order_item) {
                    // An order id containing a lowercase "o" anywhere opens AwaitOrderActivity;
                    // any other id opens TAwaitOrderActivity, whose bundle also carries childId.
                    if (dataList.get(i).getOrderId().contains("o")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId",dataList.get(i).getOrderId());
                        bundle.putString("enrollTime",dataList.get(i).getEnrollTime());
                        bundle.putString("timeId",dataList.get(i).getTimeId());
                        bundle.putString("teacherApplyId",dataList.get(i).getTeacherApplyId());
                        bundle.putString("organId",dataList.get(i).getOrganId());
                        // payType must be non-null here, since toString is called on it.
                        bundle.putString("payType", dataList.get(i).getPayType().toString());

                        intent.putExtras(bundle);
                        intent.setClass(getContext(), AwaitOrderActivity.class);
                        startActivityForResult(intent, 1014);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId",dataList.get(i).getOrderId());
                        bundle.putString("enrollTime",dataList.get(i).getEnrollTime());
                        bundle.putString("teacherApplyId",dataList.get(i).getTeacherApplyId());
                        bundle.putString("organId",dataList.get(i).getOrganId());
                        bundle.putString("childId",dataList.get(i).getChildId());
                        bundle.putString("payType", dataList.get(i).getPayType().toString());
                        bundle.putString("timeId", dataList.get(i).getTimeId());

                        intent.putExtras(bundle);
                        intent.setClass(getContext(), TAwaitOrderActivity.class);
                        startActivityForResult(intent, 1014);
                    }
                }
               // The cancel button asks for confirmation first; nothing is sent to the server
               // unless the positive button is pressed.
               if (view.getId() == R.id.btn_cancel_order){
                   // Kept final so the dialog and network callbacks below can use it.
                   final String cancelOrderId = dataList.get(i).getOrderId();
                   AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                   builder.setTitle("提示");
                   builder.setMessage("您确定要取消此订单吗？");
                   builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           // Checks that the order still exists before deleting it; only a 200
                           // status leads to deleteAwaitOrder.
                           RestClient.builder()
                                   .params("orderId", cancelOrderId)
                                   .url(IpConfig.APP_ID+"/orderApp/judgeOrderIsHave")
                                   .success(new ISuccess() {
                                       @Override
                                       public void onSuccess(String response) {
                                           //解析Json
                                           Result<Order> appListResult = new Result<>();
                                           Type type = new TypeToken<Result<Order>>(){}.getType();
                                           Gson gson = new Gson();
                                           Result<Order>  result = gson.fromJson(response,type);
                                           if (result.getStatus().equals("200")) {
                                               // The order id was taken when the cancel button was
                                               // clicked, so a reload in between does not change it.
                                               deleteAwaitOrder(cancelOrderId);
                                           } else {
                                               // The toast uses the application context, so it does
                                               // not depend on this fragment still being attached.
                                               ToastUtils.showShort(Latte.getApplicationContext(),"该订单已经失效！");
                                           }
                                       }
                                   })
                                   .failure(new IFailure() {
                                       @Override
                                       public void onFailure() {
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
                           // Pressing the negative button only shows a toast; the order and the
                           // list stay unchanged.
                           ToastUtils.showShort(Latte.getApplicationContext(),"已取消");
                       }
                   });
                   builder.create();
                   // show() creates the dialog from the builder and displays it.
                   builder.show();

               }

            }
        });
    }
}
