/*
 * Loads one refund record for the order id passed in the extras and lets the applicant withdraw
 * the request. initData sends a GET to findRefundOrderId and, on a "200" status, fills the views
 * from the first map in dataEntity, storing orderStatus and refundId for onClick. Withdrawal is
 * refused when orderStatus is "3.0"; otherwise a confirmation dialog posts refundId and orderId to
 * deleteById and closes the screen on a "200" reply.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.ReFund;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ApplyRefundInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_fanHui;
    private TextView tv_price;
    private TextView tv_reason;
    private TextView tv_check;
    private TextView tv_orderId;
    private TextView tv_tel;
    private Button btn_back_edit;
    /**
     * Only orderId comes from the extras; refundId and orderStatus are set by the load reply.
     */
    private String orderId;
    private String refundId;
    private String orderStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        immersive();
        setContentView(R.layout.activity_apply_refund_info);
        initView();
        initData();
    }

    public void initView() {
        ll_fanHui = findViewById(R.id.ll_fanHui);
        tv_price = findViewById(R.id.tv_price);
        tv_tel = findViewById(R.id.tv_tel);
        tv_reason = findViewById(R.id.tv_reason);
        btn_back_edit = findViewById(R.id.btn_back_edit);
        tv_check = findViewById(R.id.tv_check);
        tv_orderId = findViewById(R.id.tv_orderId);
        ll_fanHui.setOnClickListener(this);
        btn_back_edit.setOnClickListener(this);
    }

    public void initData() {
        //获取参数
        Bundle bundle = this.getIntent().getExtras();
        orderId = bundle.getString("orderId");

        RestClient.builder()
                .params("orderId", orderId)
                .url(IpConfig.APP_ID + "/orderApp/findRefundOrderId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Rows are parsed into untyped Maps; Gson turns JSON numbers there into
                        // Double, so a status of 3 becomes "3.0" after toString.
                        Result<List<Map>> result = new Result<List<Map>>();
                        Type type = new TypeToken<Result<List<Map>>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据", result.toString());
                        // A non-"200" status leaves every view blank.
                        if (result.getStatus().equals("200")) {
                            // Only the first row is read; any further rows for the same order are
                            // ignored.
                            orderStatus = result.getDataEntity().get(0).get("order_status").toString();
                            tv_price.setText(result.getDataEntity().get(0).get("refund_price").toString());
                            tv_tel.setText(result.getDataEntity().get(0).get("tel").toString());
                            tv_reason.setText(result.getDataEntity().get(0).get("refund_reason").toString());
                            tv_orderId.setText(orderId);
                            // Stored for the withdrawal request, which must identify the refund,
                            // not just the order.
                            refundId = result.getDataEntity().get(0).get("refund_id").toString();
                            // A missing or null check_reason means no review yet, so a pending
                            // placeholder is shown instead.
                            if (result.getDataEntity().get(0).get("check_reason") == null) {
                                tv_check.setText("审核中...");
                            } else {
                                tv_check.setText(result.getDataEntity().get(0).get("check_reason").toString());
                            }
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // Failure is only logged, so the views stay empty.
                        Log.i("error", "我的-初始化课程信息异常");
                    }
                })
                .build()
                .get();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.btn_back_edit:
                // orderStatus is filled in only by the asynchronous load. Tapping before that load
                // finishes, or after it fails, does nothing.
                if (orderStatus == null) {
                    break;
                }
                // "3.0" is the same already-refunded status that blocks the actions on the review
                // screen.
                if (orderStatus.equals("3.0")){
                    ToastUtils.showLong(getApplicationContext(),"已退款，不可操作!");
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("您确定要撤销退款申请吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //撤销退款申请
                            RestClient.builder()
                                    .params("refundId", refundId)
                                    .params("orderId", orderId)
                                    .url(IpConfig.APP_ID + "/refundApp/deleteById")
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<ReFund> result = new Result<ReFund>();
                                            Type type = new TypeToken<Result<ReFund>>() {
                                            }.getType();
                                            result = new Gson().fromJson(response, type);
                                            Log.i("请求数据", result.toString());
                                            // Only a "200" status closes the screen; any other
                                            // reply shows an error toast and keeps it open.
                                            if (result.getStatus().equals("200")) {
                                                ToastUtils.toastCenter(getApplication(),null,"已撤销!");
                                                finish();
                                            } else {
                                                ToastUtils.showLong(getApplication(),"撤销异常!");
                                            }
                                        }
                                    }).failure(new IFailure() {
                                @Override
                                public void onFailure() {
                                    Log.i("error", "我的-初始化课程信息异常");
                                }
                            })
                                    .build()
                                    .post();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling sends nothing; the dialog closes and only a toast is
                            // shown.
                            ToastUtils.showShort(getApplicationContext(), "已取消");
                        }
                    });
                    builder.create();
                    builder.show();
                }
                break;
        }
    }
}
