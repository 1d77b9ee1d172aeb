/*
 * Shows the details of one settlement application. onCreate binds the text views, then reads
 * accountId from the launching intent and sends a GET request with it. On a 200 status the
 * returned record fills the organization name, apply time, prices, phone and status fields. On
 * another status a short toast is shown, and on failure nothing changes. The back area finishes
 * the activity.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.OrganAccount;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;

public class AccountListInfoActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_fanHui;//返回
    private TextView tv_status;//结算申请状态
    private TextView tv_organ_name;
    private TextView tv_apply_time;
    private TextView tv_await_price;
    private TextView tv_discount;
    private TextView tv_final_price;
    private TextView tv_tel;
    private TextView tv_count;
    private String accountId;
    private String organId;
    private Integer count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_account_list_info);
        // initView runs first because the response handler writes into the views it looks up.
        initView();
        initData();
    }
    public void initView(){
        ll_fanHui=findViewById(R.id.ll_fanHui);
        tv_status=findViewById(R.id.tv_status);
        tv_organ_name=findViewById(R.id.tv_organ_name);
        tv_apply_time=findViewById(R.id.tv_apply_time);
        tv_await_price=findViewById(R.id.tv_await_price);
        tv_discount=findViewById(R.id.tv_discount);
        tv_final_price=findViewById(R.id.tv_final_price);
        tv_tel=findViewById(R.id.tv_tel);
        tv_count=findViewById(R.id.tv_count);
        ll_fanHui.setOnClickListener(this);
    }
    public void initData(){
       // The launching intent must carry extras; AccountListActivity puts the accountId under this
       // key.
       accountId=getIntent().getExtras().getString("accountId");
        RestClient.builder()
                .params("accountId",accountId)
                .loader(this)
                .url(IpConfig.APP_ID+"/accountApp/findByAccountId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<OrganAccount> result=new Result<>();
                        Type type=new TypeToken<Result<OrganAccount>>(){}.getType();
                        result=new Gson().fromJson(response,type);
                        Log.i("修改记录状态:",result.toString());
                        if(result.getStatus().equals("200")){
                            // The organization name comes from the record's nested organ info
                            // object rather than from the record itself.
                            tv_organ_name.setText(result.getDataEntity().getOrganInfo().getOrganName());
                            tv_apply_time.setText(result.getDataEntity().getApplyTime());
                            tv_await_price.setText(result.getDataEntity().getOrderAwaitPrice());
                            // The discount field always shows the fixed text 0.8, whatever the
                            // response contains.
                            tv_discount.setText("0.8");
                            tv_final_price.setText(result.getDataEntity().getFinalPrice());
                            tv_tel.setText(result.getDataEntity().getTel());
                            // Status 0 and 1 each pick a label; any other value leaves tv_status
                            // as the layout sets it.
                            if(result.getDataEntity().getStatus().intValue()==0){
                                tv_status.setText("待审核...");
                            }else if(result.getDataEntity().getStatus().intValue()==1){
                                tv_status.setText("已结算");
                            }
                            }else {
                            // A non-200 status leaves every field as laid out and only shows a
                            // short toast.
                            ToastUtils.showShort(getApplicationContext(),"错误");
                        }
                        }
                }).failure(new IFailure() {
            // On failure no message is shown and the views stay as they were.
            @Override
            public void onFailure() {
            }
        })
                .build()
                .get();
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, and it closes the screen.
        if(v.getId()==R.id.ll_fanHui){
            finish();
        }
    }
}
