/*
 * Shows the signed-in user's refund orders in a pull-to-refresh list, fetched from the
 * orderApp/getRefundOrder endpoint with the stored user id. onCreateView looks up the views,
 * starts the fetch, sets the refresh listener and builds an adapter over the shared dataList. Each
 * successful fetch clears and refills that list in place and then rebuilds the adapter. Tapping a
 * row opens the refund detail screen, and the refund button opens the refund application unless
 * the order status is "2". Both screens are started with request codes read from the returnId
 * string array, and a result under either code refetches the list.
 */
package com.torretec.yixin.fragment.activitychilds;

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
import com.torretec.yixin.activity.ApplyRefundInfoActivity;
import com.torretec.yixin.adapter.RefundOrderAdapter;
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
import java.util.ArrayList;
import java.util.List;

public class AfterSeverFragment extends Fragment {
    private View view;
    /**
     * Holds the returnId string resource; entries 24 and 26 are parsed as integers and used as
     * request codes, so the array needs at least 27 entries and those two must be numeric.
     */
    private String[] array;
    private View emptyView;
    private RecyclerView rv_order;
    private SmartRefreshLayout refreshLayout;
    private RefundOrderAdapter refundOrderAdapter;
    /**
     * Shared by the fetch callback and the adapter; it is cleared and refilled rather than
     * replaced, so the adapter built over this instance shows the new rows.
     */
    private List<Order> dataList = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // array is set in initView, so this comparison depends on onCreateView having run; the
        // list is refetched whatever resultCode the finished screen returned.
        if (requestCode == Integer.valueOf(array[24])){
            initData();
            Log.i("sss","--1025-AllOrderFragment");
        }
        if (requestCode == Integer.valueOf(array[26])){
            initData();
            Log.i("sss","--1027-AllOrderFragment");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_after_sever,container,false);
        // initView must come first because the later steps read array, emptyView, rv_order and
        // refreshLayout; initAdapter then gives the list an adapter even if no successful response
        // arrives, and the non-200 branch calls notifyDataSetChanged on it.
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
        // Only pull-to-refresh is enabled; the whole list comes back in one request.
        refreshLayout.setEnableLoadmore(false);
        // Span count 1 with orientation 1 (vertical) and no reversal makes the grid a
        // single-column vertical list.
        GridLayoutManager manager = new GridLayoutManager(getContext(),1,1,false);
        rv_order.setLayoutManager(manager);
    }

    //初始化数据
    public void initData() {
        // GET request; the user id comes from ShareUtils under the key "userId", with "" as the
        // fallback when none is stored.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getActivity(), "userId", ""))
                .url(IpConfig.APP_ID + "/orderApp/getRefundOrder")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Order> result = new Result<>();
                        // The TypeToken keeps the generic Order type, which a plain class literal
                        // would lose to erasure; the Result created just above is replaced by the
                        // parsed one.
                        Type type = new TypeToken<Result<Order>>() {
                        }.getType();
                        result = (new Gson()).fromJson(response, type);
                        Log.i("请求数据",result.toString());
                        // Clearing happens before the status check, so a non-200 reply also
                        // empties the list: 3 rows shown, status "500" arrives, and the list drops
                        // to 0 rows with the empty view visible.
                        dataList.clear();
                        if (result.getStatus().equals("200")){
                            //成功
                            for (int i = 0; i < result.getData().size(); i++) {
                                Order order = new Order();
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
                            // A "200" reply with zero orders still hides the empty view, so the
                            // user sees a blank list instead of the placeholder.
                            emptyView.setVisibility(View.INVISIBLE);
                            //初始化适配器
                            initAdapter();
                        }else {
                            refundOrderAdapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                            //出现未知异常
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // A failed request only logs, so the rows and empty view from the last
                        // response stay as they were.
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
                // The header closes 500 ms after the request starts, not when its response
                // arrives.
                refreshlayout.finishRefresh(500);
            }
        });
    }

    //初始化适配器
    public void initAdapter() {
        // Each call builds a new adapter over the same dataList and registers the listener again;
        // the success callback calls this after every refill.
        refundOrderAdapter = new RefundOrderAdapter(R.layout.refund_order_item, dataList,getActivity());
        refundOrderAdapter.bindToRecyclerView(rv_order);
        // Called after bindToRecyclerView so the adapter can measure whether the bound list fills
        // a page.
        refundOrderAdapter.disableLoadMoreIfNotFullPage();
        rv_order.setAdapter(refundOrderAdapter);
        //设置列表每项的监听
        refundOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap passes only the order id to ApplyRefundInfoActivity; returning under
                // the entry-26 code refetches the list.
                if (view.getId() == R.id.rl_order_item){
                    //跳转到订单详情
                    Intent intent = new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putString("orderId",dataList.get(position).getOrderId());
                    intent.putExtras(bundle);
                    intent.setClass(getContext(), ApplyRefundInfoActivity.class);
                    startActivityForResult(intent, Integer.parseInt(array[26]));
                }
                // The cancel button has no action in this list.
                if (view.getId() == R.id.btn_cancel_order){
                    //取消此订单
                }else if (view.getId() == R.id.btn_apply_refund){
                    //申请退款
                    if (dataList.get(position).getOrderStatus().toString().equals("2")){
                        ToastUtils.showLong(getContext(),"商家正在审核中...");
                    }else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Price and id travel as strings; returning from the form under the
                        // entry-24 code refetches the list.
                        String total = dataList.get(position).getOrderPrice().toString();
                        bundle.putString("price", total);
                        bundle.putString("orderId", dataList.get(position).getOrderId().toString());
                        intent.putExtras(bundle);
                        intent.setClass(getContext(), ApplyRefundActivity.class);
                        startActivityForResult(intent, Integer.parseInt(array[24]));
                    }

                }
            }
        });
    }
}
