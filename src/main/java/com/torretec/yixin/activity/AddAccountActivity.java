/*
 * Loads the pending settlement record for an organization, shows its figures, and on submit posts
 * the record back with status 0. The organId and count come from the launching intent's extras.
 * submit does nothing until the load has stored a record.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.OrganAccount;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;

/**
 * 申请结算：确认待结算记录后提交审核
 */
public class AddAccountActivity extends BaseActivity {

    /**
     * Null until judgeHave answers with status "200"; submit reads and changes this same object.
     */
    private OrganAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_add_account);
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.add_account_title, bundle.getInt("count")));
        findViewById(R.id.ll_fanHui).setOnClickListener(v -> finish());
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
        RestClient.builder()
                .params("organId", bundle.getString("organId"))
                .url(IpConfig.APP_ID + "/accountApp/judgeHave")
                .success(response -> {
                    Result<OrganAccount> result = new Gson().fromJson(response, new TypeToken<Result<OrganAccount>>(){}.getType());
                    // On any other status the fields keep their layout text and account stays
                    // null.
                    if (result.getStatus().equals("200")) {
                        // The discount shown is a fixed "0.8", while the final price shown is the
                        // server's value and is not computed here.
                        account = result.getDataEntity();
                        ((TextView) findViewById(R.id.tv_apply_time)).setText(account.getApplyTime());
                        ((TextView) findViewById(R.id.tv_await_price)).setText(account.getOrderAwaitPrice());
                        ((TextView) findViewById(R.id.tv_discount)).setText("0.8");
                        ((TextView) findViewById(R.id.tv_final_price)).setText(account.getFinalPrice());
                        ((TextView) findViewById(R.id.tv_tel)).setText(account.getTel());
                    }
                })
                .failure(() -> ToastUtils.showShort(getApplicationContext(), "错误"))
                .build()
                .get();
    }

    /**
     * 待结算(-1)改为待审核(0)
     */
    private void submit() {
        if (account == null) {
            return;
        }
        // The status is changed in place before serialization, so the posted JSON carries 0.
        account.setStatus(0);
        RestClient.builder()
                .json(new Gson().toJson(account))
                .loader(this)
                .url(IpConfig.APP_ID + "/accountApp/addAccount")
                .success(response -> {
                    Result<OrganAccount> result = new Gson().fromJson(response, new TypeToken<Result<OrganAccount>>(){}.getType());
                    // On a reply other than "200" the screen stays open and shows no message.
                    if (result.getStatus().equals("200")) {
                        ToastUtils.showShort(getApplicationContext(), "申请成功，请等待审核");
                        finish();
                    }
                })
                .build()
                .post();
    }
}
