/*
 * Shows a dashboard with three totals: users, organisations and orders. Each total comes from its
 * own GET request to the app server. The requests run one after another, because each success
 * callback starts the next one: initUser, then initOrgan, then initOrder, then initRadarDatas.
 * Each callback writes its count both into a TextView and into a field. The pie chart reads those
 * three fields only after the whole chain has finished. Clicking a panel opens a list screen, and
 * the back control closes this screen.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.torretec.yixin.AAChartCoreLib.AAChartCreator.AAChartView;
import com.torretec.yixin.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Order;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;

import java.lang.reflect.Type;

public class DataScanActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout ll_fanHui;
    //内容部件
    private LinearLayout rl_user_num;
    private LinearLayout rl_organ_num;
    private LinearLayout ll_order_num;

    private TextView tv_user_num;
    private TextView tv_organ_num;
    private TextView tv_order_num;


    /**
     * Each of these stays null until its request succeeds. Only initRadarDatas reads them, and it
     * is reached only after all three have been set.
     */
    private Integer userNum;
    private Integer organNum;
    private Integer orderNum;

    //图表部件
    private AAChartView aaChartView;

    /**
     * initView must run before initData, because the response callbacks write into the TextViews
     * that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_data_scan);
        initView();
        initData();
    }

    //初始化控件
    public void initView() {
        //内容部件
        rl_user_num = findViewById(R.id.rl_user_num);
        rl_organ_num = findViewById(R.id.rl_organ_num);
        ll_order_num = findViewById(R.id.ll_order_num);

        tv_user_num = findViewById(R.id.tv_user_num);
        tv_organ_num = findViewById(R.id.tv_organ_num);
        tv_order_num = findViewById(R.id.tv_order_num);

        //返回按钮、图表部件
        ll_fanHui = findViewById(R.id.ll_fanHui);
        aaChartView = findViewById(R.id.AAChartView);

        rl_user_num.setOnClickListener(this);
        rl_organ_num.setOnClickListener(this);
        ll_order_num.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
    }

    //初始化数据
    public void initData() {
       initUser();
    }

    /**
     * First link of the chain. Its success callback is the only caller of initOrgan shown here.
     */
    public void initUser(){
        RestClient.builder()
                .url(IpConfig.APP_ID + "/userApp/findAllUserNum")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        Type type = new TypeToken<Result<User>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);

                        Log.i("请求数据：", result.toString());
                        // The status is compared as the string "200". Any other status shows "0"
                        // and stores 0, so the chain still moves on. On success the total is the
                        // length of the returned data list: a list of 12 users shows "12" and sets
                        // userNum to 12.
                        if (result.getStatus().equals("200")) {
                            tv_user_num.setText(String.valueOf(result.getData().size()));
                            userNum = result.getData().size();
                        } else {
                            tv_user_num.setText("0");
                            userNum = 0;
                        }

                        //机构
                        initOrgan();
                    }
                })
                .failure(new IFailure() {
                    // Nothing is done on failure, so the chain stops here. The organisation and
                    // order counts keep their layout text and no chart is drawn.
                    @Override
                    public void onFailure() {
                    }
                })
                .build()
                .get();
    }
    public void initOrgan(){
        RestClient.builder()
                .url(IpConfig.APP_ID + "/organInfoApp/getOrganInfoToPoi")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<User> result = new Result<>();
                        Type type = new TypeToken<Result<User>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);

                        Log.i("请求数据：", result.toString());
                        // Same rule as for users: the count is the size of the data list, or 0
                        // when the status is not "200".
                        if (result.getStatus().equals("200")) {
                            tv_organ_num.setText(String.valueOf(result.getData().size()));
                            organNum = result.getData().size();
                        } else {
                            tv_organ_num.setText("0");
                            organNum = 0;
                        }

                        //订单
                        initOrder();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {

                    }
                })
                .build()
                .get();
    }

    /**
     * Last request of the chain. Its success callback is the only place that triggers the chart.
     */
    public void initOrder(){
        RestClient.builder()
                .url(IpConfig.APP_ID + "/orderApp/getAllOrderNum")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Order> result = new Result<>();
                        Type type = new TypeToken<Result<Order>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);

                        Log.i("请求数据：", result.toString());
                        // The order total is the size of the returned list, for example 3 orders
                        // shows "3". Any other status falls back to 0.
                        if (result.getStatus().equals("200")) {
                            tv_order_num.setText(String.valueOf(result.getData().size()));
                            orderNum = result.getData().size();

                        } else {
                            tv_order_num.setText("0");
                            orderNum = 0;
                        }

                        //图表
                        initRadarDatas();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                    }
                })
                .build()
                .get();
    }

    //饼图
    public void initRadarDatas(){
        //图表
        System.out.println(userNum+"===========1");
        System.out.println(organNum+"==========2");
        System.out.println(orderNum+"===========3");
        // Builds a single-series pie with one slice per label, using the three counts as slice
        // values. With counts 12, 4 and 3, the slices have those sizes, and data labels are turned
        // on so each slice shows its value.
        AAChartModel aaChartModel = new AAChartModel()
                .chartType("pie")
                .title("数据观星图表")
                .subtitle("Virtual Data")
                .backgroundColor("#ffffff")
                .dataLabelsEnabled(true)
                .yAxisGridLineWidth(0f)
                .series(new AASeriesElement[] {
                        new AASeriesElement()
                                .borderWidth(0f)
                                .allowPointSelect(true)
                                .data(new Object[][] {
                                        { "用户数",userNum},
                                        { "机构数",organNum },
                                        { "订单数",orderNum }
                                }),

                });
        aaChartView.aa_drawChartWithChartModel(aaChartModel);
    }

    //监听控件
    @Override
    public void onClick(View v) {
        // Only the back control and the user and organisation panels have cases. Clicks on the
        // order panel reach default and do nothing.
        switch (v.getId()) {
            //返回上一个页面
            case R.id.ll_fanHui: {
                finish();
                break;
            }

            //跳转到 用户列表 页面
            case R.id.rl_user_num: {
                IntentUtils.getInstence().intent(DataScanActivity.this, UserListActivity.class);
                break;
            }
            //跳转到 机构列表 页面
            case R.id.rl_organ_num: {
                IntentUtils.getInstence().intent(DataScanActivity.this, DataAllOrganActivity.class);
                break;
            }
            default:
                break;
        }
    }
}
