/*
 * Lets the user submit a refund request for one order whose price and id arrive in the launching
 * intent's extras. On start, two independent GET requests run: one fills the phone number view
 * from the user's profile, the other remembers the id of any refund already recorded for the
 * order. Submitting builds a refund object from those values and the typed reason and posts it as
 * JSON. On success it clears a stored flag chosen by the order id and closes the screen.
 */
package com.torretec.yixin.activity;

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
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;

/**
 * @Description:退款申请页
 */
public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as the text from the extras; it is parsed into a BigDecimal only at submit time.
     */
    private String price;//价格
    private String orderId;//取得订单号
    private TextView tv_price;//价格
    private LinearLayout ll_fanHui;//返回
    private TextView tv_tel;//电话
    private Button btn_submit;//提交
    private TextView tv_refund_type;//申请类型
    private EditText et_reason;//退款原因
    /**
     * Null means no existing refund has been found, either because none exists or because the
     * lookup has not answered yet.
     */
    private String refundId=null;

    ReFund reFund;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_apply_refund);
        initView();
        initData();

    }

    public void initView(){
        ll_fanHui=findViewById(R.id.ll_fanHui);
        tv_price=findViewById(R.id.tv_price);
        tv_tel=findViewById(R.id.tv_tel);
        btn_submit=findViewById(R.id.btn_submit);
        tv_refund_type=findViewById(R.id.tv_refund_type);
        et_reason=findViewById(R.id.et_reason);

        ll_fanHui.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

    }

    public void initData(){
        // The launching intent must carry extras; getExtras returns null otherwise and the next
        // line throws.
        Bundle bundle=this.getIntent().getExtras();
        price=bundle.getString("price");
        orderId=bundle.getString("orderId");//用户的订单号

        tv_price.setText(price);//显示价格

        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID+ "/userApp/findByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> data=new Result<>();
                        Type type = new TypeToken<Result<User>>(){}.getType();
                        data=new Gson().fromJson(response,type);
                        Log.i("请求数据",data.toString());
                        if (data.getStatus().equals("200")){

                            // Only a 200 reply sets the phone; otherwise the view keeps its layout
                            // text, which is what gets submitted as tel.
                            tv_tel.setText(data.getDataEntity().getTel());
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
        /*先判断当前用户是否已经申请退货*/

        RestClient.builder()
                .params("orderId",orderId)
                .url(IpConfig.APP_ID+ "/refundApp/isHaveRefund")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<ReFund> data=new Result<>();
                        Type type = new TypeToken<Result<ReFund>>(){}.getType();
                        data=new Gson().fromJson(response,type);
                        Log.i("请求数据",data.toString());
                        // A non-200 reply leaves refundId null, so submitting creates a new refund
                        // id.
                        if (data.getStatus().equals("200")){

                            refundId=data.getDataEntity().getRefundId();

                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {

                        Log.i("error","查看当前 orderId 是否已经有申请记录异常");
                    }
                })
                .build()
                .get();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.ll_fanHui://返回

                finish();
                break;

            case R.id.btn_submit://提交退款申请

                // An empty reason blocks submission with a toast, but whitespace-only text passes
                // this check.
                if (!et_reason.getText().toString().isEmpty()){

                    reFund=new ReFund();
                    // If the lookup has not returned by the time the button is pressed, refundId
                    // is still null and a fresh id is generated.
                    if (refundId==null){
                        // New ids are "r" followed by DateTimeUtil.getOrder()'s result; an
                        // existing id is reused so the post refers to the same refund.
                        reFund.setRefundId("r"+DateTimeUtil.getOrder());
                    }else {

                        reFund.setRefundId(refundId);
                    }
                    // BigDecimal parses the price text directly, so "12.50" works but text with a
                    // currency sign or spaces throws NumberFormatException.
                    reFund.setRefundPrice(new BigDecimal(price));
                    reFund.setOrderId(orderId);
                    reFund.setRefundReason(et_reason.getText().toString());
                    reFund.setUserId(ShareUtils.getUserId(getApplicationContext(),"userId",""));
                    // Refund type and phone are read from whatever the views display at the moment
                    // of the click.
                    reFund.setRefundType(tv_refund_type.getText().toString());
                    reFund.setTel(tv_tel.getText().toString());

                    Gson gson=new Gson();
                    String json_refund=gson.toJson(reFund);

                    RestClient.builder()
                            .json(json_refund)
                            .url(IpConfig.APP_ID+ "/refundApp/addRefund")
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    Result<ReFund> data=new Result<>();
                                    Type type = new TypeToken<Result<ReFund>>(){}.getType();
                                    data=new Gson().fromJson(response,type);
                                    Log.i("请求数据",data.toString());
                                    if (data.getStatus().equals("200")){

                                        ToastUtils.toastCenter(getApplication(),null,"申请成功!");
                                        // The order id picks which stored flag is reset: an id
                                        // containing "t", such as "t123", clears
                                        // tRefundRecordFlag, and any other id clears
                                        // refundRecordCheckFlag.
                                        if (orderId.contains("t")){

                                            ShareUtils.putBoolean(getApplicationContext(),getString(R.string.tRefundRecordFlag),false);
                                        }else {

                                            ShareUtils.putBoolean(getApplicationContext(),getString(R.string.refundRecordCheckFlag),false);
                                        }

                                        // The screen closes only after a 200 reply; on other
                                        // statuses it stays open so the user can resubmit.
                                        finish();

                                    }else {
                                        ToastUtils.showLong(getApplication(),"提交异常!");
                                    }
                                }
                            })
                            .failure(new IFailure() {
                                @Override
                                public void onFailure() {

                                    // A request failure is only logged; the user gets no toast and
                                    // the screen stays open.
                                    Log.i("error","我的-初始化课程信息异常");
                                }
                            })
                            .build()
                            .post();
                }else {
                    ToastUtils.showLong(getApplicationContext(),"请填写退款原因!");
                }
        }
    }
}
