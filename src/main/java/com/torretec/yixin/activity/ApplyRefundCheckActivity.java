/*
 * Shows a refund request passed in through the launching intent and lets the reviewer either
 * reject it or carry out the refund. initData copies every extra into fields and fills the views,
 * and onClick later reads those same fields, so initData must run before any click is handled.
 * Both actions are refused when orderStatus is "3.0" and need non-empty text in tv_check.
 * Rejecting posts to editRefund. Approving asks for confirmation, then calls the wxpay or aliPay
 * refund endpoint depending on payType. On success it fires a notification SMS request and closes
 * the screen without waiting for the SMS reply.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.ReFund;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;

/**
 * Handles its own clicks: onClick tells the back row, the reject button and the approve button
 * apart by view id.
 */
public class ApplyRefundCheckActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_fanHui;
    private TextView tv_price;
    private TextView tv_reason;
    /**
     * Editable despite the tv_ prefix; both actions send its current text as the review reason,
     * read at the moment of sending, not the checkReason field.
     */
    private EditText tv_check;
    private TextView tv_orderId;
    private TextView tv_tel;
    private TextView tv_pay_type;
    private Button btn_submit;
    private Button btn_back_edit;
    /**
     * Copied from intent extras in initData and passed unchanged as request parameters; price also
     * appears in the confirmation dialog message.
     */
    private String price;
    private String orderId;
    private String refundReason;
    /**
     * Sent under a different key to each endpoint: refundId to editRefund, outRefundNo to the
     * wxpay refund, and out_request_no to the aliPay refund.
     */
    private String refundId;
    /**
     * The exact string "0.0" selects the wxpay label and endpoint; any other value, "0" included,
     * takes the aliPay path.
     */
    private String payType;
    /**
     * Compared with "3.0" before either button acts; that value shows the already-refunded toast
     * and sends nothing.
     */
    private String orderStatus;
    private String tel;
    /**
     * organName and courseName are only forwarded to the SMS notification requests.
     */
    private String organName;
    private String courseName;
    /**
     * Used only to prefill tv_check, so a reviewer editing an earlier reason starts from it.
     */
    private String checkReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        immersive();
        // The layout must be inflated before initView looks up views, and initView must run before
        // initData writes text into them.
        setContentView(R.layout.activity_apply_refund_check);
        initView();
        initData();
    }

    public void initView() {
        ll_fanHui = findViewById(R.id.ll_fanHui);
        tv_price = findViewById(R.id.tv_price);
        tv_tel = findViewById(R.id.tv_tel);
        btn_submit = findViewById(R.id.btn_submit);
        tv_reason = findViewById(R.id.tv_reason);
        btn_back_edit = findViewById(R.id.btn_back_edit);
        tv_check = findViewById(R.id.tv_check);
        tv_orderId = findViewById(R.id.tv_orderId);
        tv_pay_type = findViewById(R.id.tv_pay_type);
        ll_fanHui.setOnClickListener(this);
        btn_back_edit.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    public void initData() {
        //获取参数
        Bundle bundle = this.getIntent().getExtras();
        price = bundle.getString("price");
        orderId = bundle.getString("orderId");
        tel = bundle.getString("tel");
        refundReason = bundle.getString("refundReason");
        refundId = bundle.getString("refundId");
        checkReason = bundle.getString("checkReason");
        orderStatus = bundle.getString("orderStatus");
        payType = bundle.getString("payType");
        courseName = bundle.getString("courseName");
        organName = bundle.getString("organName");
        //赋值
        tv_price.setText(price);
        tv_tel.setText(tel);
        tv_reason.setText(refundReason);
        tv_orderId.setText(orderId);
        // Prefills the earlier review text and puts the cursor after it, e.g. a 2-character reason
        // gives selection index 2.
        if (checkReason != null) {
            tv_check.setText(checkReason);
            tv_check.setSelection(checkReason.length());
        }
        // Plain string comparison, so the stored form of payType must match "0.0" exactly to show
        // the first label.
        if (payType.equals("0.0")) {
            tv_pay_type.setText("微信支付");
        } else {
            tv_pay_type.setText("支付宝支付");
        }
    }

    @Override
    public void onClick(View v) {
        // Each case ends with break, so one tap triggers only one action.
        switch (v.getId()) {
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.btn_back_edit:
                // Checked before the text field, so an already-refunded order shows that toast
                // even when the field is empty.
                if (orderStatus.equals("3.0")) {
                    ToastUtils.showLong(getApplicationContext(), "已退款，不可操作!");
                } else {
                    //判断输入框是否为空
                    if (!tv_check.getText().toString().isEmpty()) {
                        //驳回退款申请
                        RestClient.builder()
                                .params("orderId", orderId)
                                .params("refundId", refundId)
                                .params("checkReason", tv_check.getText().toString())
                                .url(IpConfig.APP_ID + "/refundApp/editRefund")
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // The new instance is replaced by the parsed one two lines
                                        // down.
                                        Result<ReFund> result = new Result<ReFund>();
                                        // The anonymous TypeToken subclass keeps the generic
                                        // argument ReFund, which Gson needs to build the typed
                                        // Result; Result.class alone would lose it.
                                        Type type = new TypeToken<Result<ReFund>>() {
                                        }.getType();
                                        result = new Gson().fromJson(response, type);
                                        Log.i("请求数据", result.toString());
                                        // Status is compared as the string "200", so the reply's
                                        // status field must parse to exactly that text.
                                        if (result.getStatus().equals("200")) {
                                            // Once rejection succeeds, the SMS request is started
                                            // and finish() runs right after it is sent, so the SMS
                                            // callbacks may run after the screen has closed; they
                                            // only log.
                                            ToastUtils.toastCenter(getApplication(), null, "已驳回!");
                                            //发送退款通知短信
                                            RestClient.builder()
                                                    .url(IpConfig.APP_ID + "/refundApp/sendRefundSms2")
                                                    .params("phone", tel)
                                                    .params("organName", organName)
                                                    .params("courseName", courseName)
                                                    .success(new ISuccess() {
                                                        @Override
                                                        public void onSuccess(String response) {
                                                            Result<User> result = new Result<User>();
                                                            Type type = new TypeToken<Result<User>>() {
                                                            }.getType();
                                                            result = new Gson().fromJson(response, type);
                                                            Log.i("请求数据：", result.toString());
                                                            if (result.getStatus().equals("200")) {
                                                                Log.i("error", "-----------短信发送成功！");
                                                            } else {
                                                                Log.i("error", "-----------短信发送失败！");
                                                            }
                                                        }
                                                    })
                                                    .failure(new IFailure() {
                                                        @Override
                                                        public void onFailure() {
                                                            System.out.println("发送短信时出错！");
                                                        }
                                                    })
                                                    .build()
                                                    .get();
                                            // Closes the screen as soon as the rejection is
                                            // confirmed, independent of the SMS outcome.
                                            finish();
                                        } else {

                                            // Any non-"200" status keeps the screen open so the
                                            // reviewer can try again.
                                            ToastUtils.showLong(getApplication(), "提交异常!");

                                        }
                                    }
                                }).failure(new IFailure() {
                            @Override
                            public void onFailure() {
                                // Network failure is only logged; the user gets no toast and the
                                // screen stays open.
                                Log.i("error", "我的-初始化课程信息异常");
                            }
                        })
                                .build()
                                .post();
                    } else {
                        // Reached when the field is empty; isEmpty does not trim, so text made
                        // only of spaces counts as filled in.
                        ToastUtils.showLong(getApplicationContext(), "请填写同意或者其他原因!");
                    }
                }
                break;
            case R.id.btn_submit:
                if (orderStatus.equals("3.0")) {
                    ToastUtils.showLong(getApplicationContext(), "已退款，不可操作!");
                } else {
                    //判断输入框是否为空
                    if (!tv_check.getText().toString().isEmpty()) {
                        // The dialog needs the activity as its context, unlike the toasts, which
                        // use the application context.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提醒");
                        // The amount comes straight from the price extra, e.g. price "99.00" is
                        // shown as 99.00 followed by the yuan sign character.
                        builder.setMessage("您确定要从你的账户中扣除" + price + "元？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same payType rule as the label in initData; the wxpay refund is
                                // sent as GET and the aliPay refund as POST, with different
                                // parameter names for the same order id, amount, reason and refund
                                // id.
                                if (payType.equals("0.0")) {
                                    //申请退款
                                    RestClient.builder()
                                            .params("orderId", orderId)
                                            .params("outRefundNo", refundId)
                                            .params("amount", price)
                                            .params("reason", refundReason)
                                            .params("checkReason", tv_check.getText().toString())
                                            .url(IpConfig.APP_ID + "/wxpay/pay/refund")
                                            .success(new ISuccess() {
                                                @Override
                                                public void onSuccess(String response) {
                                                    // The wxpay endpoint answers with plain text, not
                                                    // JSON; only the exact upper-case "SUCCESS" counts
                                                    // as done.
                                                    if (response.equals("SUCCESS")) {
                                                        ToastUtils.toastCenter(getApplication(), null, "退款成功!");
                                                        //发送退款通知短信
                                                        RestClient.builder()
                                                                .url(IpConfig.APP_ID + "/refundApp/sendRefundSms")
                                                                .params("phone", tel)
                                                                .params("organName", organName)
                                                                .params("courseName", courseName)
                                                                .success(new ISuccess() {
                                                                    @Override
                                                                    public void onSuccess(String response) {
                                                                        Result<User> result = new Result<User>();
                                                                        Type type = new TypeToken<Result<User>>() {
                                                                        }.getType();
                                                                        result = new Gson().fromJson(response, type);
                                                                        Log.i("请求数据：", result.toString());
                                                                        if (result.getStatus().equals("200")) {
                                                                            Log.i("error", "-----------短信发送成功！");
                                                                        } else {
                                                                            Log.i("error", "-----------短信发送失败！");
                                                                        }
                                                                    }
                                                                })
                                                                .failure(new IFailure() {
                                                                    @Override
                                                                    public void onFailure() {
                                                                        System.out.println("发送短信时出错！");
                                                                    }
                                                                })
                                                                .build()
                                                                .get();
                                                        // Closes right after the SMS request is started, as
                                                        // in the rejection path.
                                                        finish();
                                                    } else {
                                                        // Any other body is shown to the user as-is, so the
                                                        // server's error text is visible.
                                                        ToastUtils.showLong(getApplication(), response);
                                                    }
                                                }
                                            }).failure(new IFailure() {
                                        @Override
                                        public void onFailure() {
                                            // Failure is only logged; the dialog is already gone
                                            // and the screen stays open.
                                            Log.i("error", "我的-初始化课程信息异常");
                                        }
                                    })
                                            .build()
                                            .get();
                                } else {
                                    //申请退款
                                    RestClient.builder().params("out_trade_no", orderId)
                                            .params("refund_amount", price)
                                            .params("refund_reason", refundReason)
                                            .params("out_request_no", refundId)
                                            .params("checkReason", tv_check.getText().toString())
                                            .url(IpConfig.APP_ID + "/aliPay/ali/refund/order/create")
                                            .success(new ISuccess() {
                                                @Override
                                                public void onSuccess(String response) {
                                                    // Unlike the wxpay branch, the aliPay endpoint
                                                    // signals success with lower-case "success".
                                                    if (response.equals("success")) {
                                                        ToastUtils.toastCenter(getApplication(), null, "退款成功!");
                                                        //发送退款通知短信
                                                        RestClient.builder()
                                                                .url(IpConfig.APP_ID + "/refundApp/sendRefundSms")
                                                                .params("phone", tel)
                                                                .params("organName", organName)
                                                                .params("courseName", courseName)
                                                                .success(new ISuccess() {
                                                                    @Override
                                                                    public void onSuccess(String response) {
                                                                        Result<User> result = new Result<User>();
                                                                        Type type = new TypeToken<Result<User>>() {
                                                                        }.getType();
                                                                        result = new Gson().fromJson(response, type);
                                                                        Log.i("请求数据：", result.toString());
                                                                        if (result.getStatus().equals("200")) {
                                                                            Log.i("error", "-----------短信发送成功！");
                                                                        } else {
                                                                            Log.i("error", "-----------短信发送失败！");
                                                                        }
                                                                    }
                                                                })
                                                                .failure(new IFailure() {
                                                                    @Override
                                                                    public void onFailure() {
                                                                        System.out.println("发送短信时出错！");
                                                                    }
                                                                })
                                                                .build()
                                                                .get();
                                                        finish();
                                                    } else {
                                                        // The raw reply text is shown so the user sees why
                                                        // the aliPay refund did not go through.
                                                        ToastUtils.showLong(getApplication(), response);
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
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling sends nothing; the dialog dismisses itself and the
                                // toast confirms it.
                                ToastUtils.showShort(getApplicationContext(), "已取消");
                            }
                        });
                        builder.create();
                        // show() builds and displays the dialog; the refund runs only from the
                        // positive button's listener.
                        builder.show();
                    } else {
                        ToastUtils.showLong(getApplicationContext(), "请填写同意或者其他原因!");
                    }
                }
                break;
        }
    }
}
