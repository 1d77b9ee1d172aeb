/*
 * Shows the settlement application list, lets the user pick rows, settle a single record and
 * export the picked rows to an Excel file. initData fetches the list over HTTP, parses it into
 * Result<OrganAccount>, refills dataList and awaitApplyList (positions of records with status 0)
 * and hands dataList to the adapter. Row checkbox clicks and the await-apply checkbox build
 * exportList, which the export button writes to an .xls file through ExcelUtil. Settling a row
 * calls checkAccount, then reloads the list and asks the server to notify the organisation by SMS.
 * onCreate must run initView before initAdapter and initAdapter before initData, because each step
 * uses what the previous one set up.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.AccountListCheckAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.OrganAccount;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.ExcelUtil;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 结算中心
 */
public class AccountCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every record shown in the list; this instance is given to the adapter at construction and on
     * each reload, and positions from adapter callbacks are used directly as indexes into it.
     */
    private List<OrganAccount> dataList = new ArrayList<OrganAccount>();
    /**
     * Records picked for export; filled by row checkbox clicks and by the await-apply checkbox,
     * and cleared on every reload so no selection survives a refresh.
     */
    private List<OrganAccount> exportList = new ArrayList<>();
    /**
     * Positions in dataList of records whose status is 0; for statuses [1, 0, 0] it holds [1, 2].
     */
    private List<Integer> awaitApplyList = new ArrayList<>();
    private AccountListCheckAdapter accountListCheckAdapter;


    private RecyclerView rv_account_center_list;
    private LinearLayout ll_fanHui;
    private Button btn_export;
    private CheckBox cb_await_apply;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式顶部状态栏
        immersive();

        // The layout must be set before initView looks up views, otherwise every findViewById
        // lookup returns null.
        setContentView(R.layout.activity_account_center);


        //初始化视图
        initView();

        // 初始化Adapter
        initAdapter();

        //获取数据库数据
        initData();
        // Registered last so a pull-to-refresh can only call initData once the adapter exists.
        initEvent();
    }

    /**
     * Binds the views and routes the back button, export button and await-apply checkbox to this
     * activity's onClick.
     */
    public void initView() {
        rv_account_center_list = (RecyclerView)this.findViewById(R.id.rv_account_center_list);
        ll_fanHui = (LinearLayout)this.findViewById(R.id.ll_fanHui);
        btn_export = (Button)this.findViewById(R.id.btn_export);
        cb_await_apply = (CheckBox)this.findViewById(R.id.cb_await_apply);
        refreshLayout = (SmartRefreshLayout)this.findViewById(R.id.refreshLayout);
        // Load-more is switched off because the whole list arrives in one request; only
        // pull-to-refresh reloads it.
        refreshLayout.setEnableLoadmore(false);
        // A span count of 1 makes the grid a single vertical column, so it behaves as a plain
        // list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        rv_account_center_list.setLayoutManager(gridLayoutManager);

        //返回事件按钮
        ll_fanHui.setOnClickListener(this);
        //导出点击事件
        btn_export.setOnClickListener(this);
        //待申请多选点击事件
        cb_await_apply.setOnClickListener(this);
    }

    /**
     * Starts an asynchronous GET for the settlement applications; the success callback rebuilds
     * all three lists, and the failure callback only shows a toast, leaving the current lists as
     * they were.
     */
    public void initData(){
        RestClient.builder()
                .url(IpConfig.APP_ID + "/accountApp/getAccountApplyList")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result accountApplyList = new Result();
                        Type type = new TypeToken<Result<OrganAccount>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // The TypeToken makes Gson build OrganAccount objects for the data
                        // entries, which the cast below depends on.
                        accountApplyList =  gson.fromJson(response,type);
                        Log.i("结算申请记录:", accountApplyList.toString());
                        // All three lists are emptied before refilling so stale positions and
                        // selections from the previous load are not mixed with the new data.
                        dataList.clear();
                        awaitApplyList.clear();
                        exportList.clear();
                        // The status is compared as the text "200"; any other value shows the
                        // empty-list layout instead of new data.
                        if(accountApplyList.getStatus().equals("200")){
                            for(int i=0; i<accountApplyList.getData().size(); i++){
                                dataList.add((OrganAccount) accountApplyList.getData().get(i));
                                // Status 0 marks a record as awaiting; since i counts through the
                                // response in the same order records are appended, i is also that
                                // record's position in dataList.
                                if(((OrganAccount) accountApplyList.getData().get(i)).getStatus() == 0){
                                    awaitApplyList.add(i);
                                }
                            }
                            // Hands the refilled list to the adapter so the rows are redrawn.
                            accountListCheckAdapter.setNewData(dataList);
                        }else {
                            accountListCheckAdapter.setEmptyView(View.inflate(AccountCenterActivity.this, R.layout.recycle_empty_account_apply, null));
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(), "异常!");
                        System.out.println("错误2！");
                    }
                })
                .build()
                .get();
    }

    /**
     * Creates the adapter over dataList and installs one child-click listener that branches on the
     * clicked view's id: the row checkbox toggles export selection, the row body opens the details
     * screen, and the settle button asks for confirmation before settling.
     */
    public void initAdapter() {
        accountListCheckAdapter = new AccountListCheckAdapter(R.layout.account_list_check_item, dataList, getApplicationContext());
        rv_account_center_list.setAdapter(accountListCheckAdapter);
        //列表子控件点击事件
        accountListCheckAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.cb_select) {
                    // The clicked row's checkbox already shows its new state, so isChecked decides
                    // whether the record joins or leaves exportList.
                    CheckBox cb_select = (CheckBox) adapter.getViewByPosition(rv_account_center_list, position, R.id.cb_select);
                    System.out.println(cb_select.isChecked());
                    if(cb_select.isChecked()){
                        exportList.add(dataList.get(position));
                    }else {
                        // remove(Object) drops the first element equal to this record; if it was
                        // never added, the list is unchanged.
                        exportList.remove(dataList.get(position));
                    }
                }
                if(view.getId() == (R.id.rl_account_item)){
                    Bundle bundle = new Bundle();
                    // The details screen receives only the accountId, passed in a Bundle.
                    bundle.putString("accountId", dataList.get(position).getAccountId());
                    IntentUtils.getInstence().intent(getApplicationContext(), AccountListInfoActivity.class, bundle);
                }
                if(view.getId() == R.id.btn_already_account){
                    // Settling happens only after the user confirms in this dialog; cancelling
                    // just shows a toast.
                    AlertDialog.Builder builder = new AlertDialog.Builder(AccountCenterActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("您确定要结算此条记录吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the accountId of the row at the clicked position to the server
                            // for settlement.
                            RestClient.builder()
                                    .params("accountId",dataList.get(position).getAccountId())
                                    .url(IpConfig.APP_ID + "/accountApp/checkAccount")
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result applyResult = new Result();
                                            Type type = new TypeToken<Result<OrganAccount>>() {
                                            }.getType();
                                            Gson gson = new Gson();
                                            applyResult = gson.fromJson(response, type);
                                            Log.i("结算审核:", applyResult.toString());
                                            // Only a "200" status reloads the list, shows the
                                            // success toast and triggers the SMS request; any
                                            // other status shows an error toast.
                                            if(applyResult.getStatus().equals("200")){
                                                initData();
                                                ToastUtils.showShort(getApplicationContext(),"结算成功！");

                                                // Asks the server to text the organisation, using
                                                // the tel and applyTime of the row at the same
                                                // position; its result is only logged and never
                                                // shown to the user.
                                                RestClient.builder()
                                                        .url(IpConfig.APP_ID + "/accountApp/sendSmsToOrgan")
                                                        .params("tel", dataList.get(position).getTel())
                                                        .params("applyTime", dataList.get(position).getApplyTime())
                                                        .success(new ISuccess() {
                                                            @Override
                                                            public void onSuccess(String response) {
                                                                Result result = new Result();
                                                                // The SMS reply is parsed as Result<User>, but only
                                                                // its status is read.
                                                                Type type = new TypeToken<Result<User>>() {
                                                                }.getType();
                                                                Gson gson = new Gson();
                                                                result = gson.fromJson(response, type);
                                                                if(result.getStatus().equals("200")){
                                                                    Log.i("error", "-----------短信发送成功 - 发给机构的 ！");
                                                                }else {
                                                                    Log.i("error", "-----------短信发送失败 - 发给机构的！");
                                                                }
                                                            }
                                                        })
                                                        .failure(new IFailure() {
                                                            @Override
                                                            public void onFailure() {
                                                                System.out.println("发送短信时出错 - 机构！");
                                                            }
                                                        })
                                                        .build()
                                                        .get();
                                            }else {
                                                ToastUtils.showLong(getApplicationContext(), "异常");
                                            }
                                        }
                                    })
                                    .failure(new IFailure() {
                                        @Override
                                        public void onFailure() {
                                            ToastUtils.showShort(getApplicationContext(), "异常!");
                                            System.out.println("错误2！");
                                        }
                                    })
                                    .build()
                                    .get();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.showShort(getApplicationContext(), "已取消");
                        }
                    });
                    builder.create();
                    builder.show();
                }
            }
        });
    }


    /**
     * Pull-to-refresh reloads the list and closes the refresh indicator after 500 ms, whether or
     * not the request has finished.
     */
    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                refreshlayout.finishRefresh(500);
            }
        });
    }


    /**
     * Dispatches clicks from the back button, export button and await-apply checkbox by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.btn_export:
                // 只导出选中的记录，先创建文件夹，再生成excel
                if(exportList.size() > 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(AccountCenterActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("您确定要导出当前所选列表？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Writes the file using the application context.
                            exportExcel(getApplicationContext());
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.showShort(getApplicationContext(), "已取消");
                        }
                    });
                    builder.create();
                    builder.show();
                }else {
                    ToastUtils.showLong(getApplicationContext(), "请选择你想要导出的选项");
                }
                break;
            case R.id.cb_await_apply:
                // A new empty list replaces the selection, so afterwards exportList holds only
                // awaiting records (when ticked) or nothing (when unticked); rows picked one by
                // one are dropped from it.
                exportList = new ArrayList<>();
                if(cb_await_apply.isChecked()){
                    for(int i=0; i<awaitApplyList.size(); i++){
                        // getViewByPosition can return null for a row with no bound view, so only
                        // existing checkboxes are ticked, while every awaiting record is still
                        // added to exportList.
                        CheckBox cb_select = (CheckBox) accountListCheckAdapter.getViewByPosition(rv_account_center_list, awaitApplyList.get(i), R.id.cb_select);
                        if (cb_select != null) {
                            cb_select.setChecked(true);
                        }
                        exportList.add(dataList.get(awaitApplyList.get(i)));
                    }
                }else {
                    for(int i=0; i<awaitApplyList.size(); i++){
                        CheckBox cb_select = (CheckBox) accountListCheckAdapter.getViewByPosition(rv_account_center_list, awaitApplyList.get(i), R.id.cb_select);
                        if (cb_select != null) {
                            cb_select.setChecked(false);
                        }
                        // The removals run against the list created just above, so unticking ends
                        // with exportList empty.
                        exportList.remove(dataList.get(awaitApplyList.get(i)));
                    }
                }
                break;
        }
    }


    //点击导出生成Excel文件
    private void exportExcel(Context context) {
        // 获取sd目录
        String jobPath = "/sdcard/AndroidExcelDemo";
        // 初始化目录
        final File file = new File(jobPath);
        // Creates the fixed export folder on external storage when it does not exist yet.
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name comes from DateTimeUtil.getOrder() with .xls appended, giving a path such
        // as /sdcard/AndroidExcelDemo/<name>.xls once added to jobPath below.
        String fileName = DateTimeUtil.getOrder();
        String filePath = "/" + fileName + ".xls";
        // Six column headings for the first row: organisation name, apply time, amount to settle,
        // discount rate, final settled amount, contact.
        String[] title = { "机构名称", "申请时间", "待结算金额", "折扣率", "最终结算金额", "联系方式" };
        String sheetName = "本次结算名单";
        // jobPath now holds the full file path, which is used both to create the workbook and to
        // write the rows.
        jobPath += filePath;
        // Excel标题及首行内容
        ExcelUtil.initExcel(jobPath, sheetName, title);
        // 写入选中的数据
        ExcelUtil.writeObjListToExcel(exportList, jobPath, context);
        // The toast shows the full path so the user can find the exported file.
        ToastUtils.showLong(getApplicationContext(), "excel已导出至：" + jobPath);
    }


}
