/*
 * Shows the settlement application records of one organization as a single-column list and opens a
 * record's detail screen when its row is tapped. onCreate builds the views, then the adapter over
 * dataList, then sends a GET request with the organId taken from the launching intent. On a 200
 * status the returned records are appended to dataList and handed to the adapter; otherwise an
 * empty view is shown. The back area finishes the activity.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.AccountListAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.OrganAccount;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccountListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv_account_list;
    private LinearLayout ll_fanHui;
    /**
     * Shared by the adapter, the response handler and the item click handler; row positions index
     * into it, so its order must match what the adapter shows.
     */
    private List<OrganAccount> dataList=new ArrayList<>();
    private String organId;
    private AccountListAdapter accountListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_account_list);
        // Order matters: initAdapter needs rv_account_list from initView, and the response handler
        // in initData uses accountListAdapter, so the adapter must exist before the request is
        // sent.
        initView();
        initAdapter();
        initData();
    }
    public void initView(){
        rv_account_list=findViewById(R.id.rv_account_list);
        ll_fanHui=findViewById(R.id.ll_fanHui);
        GridLayoutManager manager=new GridLayoutManager(getApplicationContext(),1,GridLayoutManager.VERTICAL,false);
        rv_account_list.setLayoutManager(manager);
        ll_fanHui.setOnClickListener(this);
    }
    public void initData(){
        // The launching intent must carry extras; the organId value is sent as the only request
        // parameter.
        organId=getIntent().getExtras().getString("organId");
        RestClient.builder()
                .params("organId",organId)
                .url(IpConfig.APP_ID+"/accountApp/getAccountApplyListByOrganId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<OrganAccount> result=new Result<>();
                        Type type=new TypeToken<Result<OrganAccount>>(){}.getType();
                        result=new Gson().fromJson(response,type);
                        Log.i("结算申请记录:",result.toString());
                        // Status is compared as a string, so only exactly "200" fills the list;
                        // any other value shows the empty layout instead.
                        if(result.getStatus().equals("200")){
                            // Each returned record is appended in order to dataList, which is
                            // still empty here because only onCreate triggers this load.
                            for(int i=0;i<result.getData().size();i++) {
                               dataList.add(result.getData().get(i));
                            }
                            accountListAdapter.setNewData(dataList);
                        }else {
                            accountListAdapter.setEmptyView(View.inflate(AccountListActivity.this, R.layout.recycle_empty_account_apply, null));
                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                ToastUtils.showShort(getApplicationContext(),"异常!");
                System.out.println("错误2！");
            }
        })
                .build()
                .get();
    }
    public void initAdapter(){
        accountListAdapter=new AccountListAdapter(R.layout.account_list_item,dataList,getApplicationContext());
        rv_account_list.setAdapter(accountListAdapter);
        //结算申请记录详情
        accountListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener(){
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks are filtered by view id; only the rl_account_list row opens the
                // detail screen.
                if(view.getId()==R.id.rl_account_list){
                    Bundle bundle=new Bundle();
                    // accountId is the key AccountListInfoActivity reads from its extras to fetch
                    // this record.
                    bundle.putString("accountId",dataList.get(position).getAccountId());
                    IntentUtils.getInstence().intent(getApplicationContext(), AccountListInfoActivity.class,bundle);
                }
            }
            });
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ll_fanHui){
            finish();
        }
    }
}
