/*
 * Shows statistics for one organization and lets the user apply for settlement of its unsettled
 * order value. Loading is a strict chain of asynchronous requests, each started from the previous
 * one's success callback: teacher count, then order count and total value, then the pie chart,
 * then the current user, then amounts already settled. A failure at any step stops the chain,
 * leaving later figures at their defaults. The chain fills shared fields (allPrice, alreadyPrice,
 * awaitPrice, count, tel), and the settlement flow reads them. On the 15th, with a nonzero pending
 * amount, the button asks the server for an open record and either opens AddAccountActivity
 * directly or first posts a new record via addAccount.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.torretec.yixin.AAChartCoreLib.AAChartCreator.AAChartView;
import com.torretec.yixin.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.model.Order;
import com.torretec.yixin.model.OrganAccount;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.CheckUtils;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class DataOrganDetailedActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_fanHui,ll_apply_list,ll_teacher_num,ll_all_price,ll_order_num;
    private AAChartView aaChartView;
    private TextView tv_all_price,tv_order_num,tv_teacher_num,tv_await_price;
    /**
     * BigDecimal keeps money sums free of binary rounding. allPrice and alreadyPrice are added
     * onto, not reset, so the loading chain must run only once per instance for the totals to be
     * right.
     */
    private BigDecimal allPrice = new BigDecimal("0");
    private BigDecimal alreadyPrice = new BigDecimal("0");
    private BigDecimal awaitPrice = new BigDecimal("0");
    /**
     * Sentinel used by judgeHave. It stays 5 when the server reports no matching record, while -1
     * is the status addAccount gives a record awaiting settlement.
     */
    private Integer status = 5;
    /**
     * Sequence number for the next settlement record: one more than the number of settled records
     * found, or 1 if none were found.
     */
    private Integer count =1;

    private String organId,tel,accountId;

    private Button btn_jiesuan;

    private Integer teacherNum = 0;
    private Integer orderNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive(); // 底部导航栏颜色改为白色
        setContentView(R.layout.activity_data_organ_detailed);
        initView();
        initData();
    }

    /**
     * 控件初始化
     */
    public void initView(){
        aaChartView = (AAChartView) findViewById(R.id.AAChartView);
        tv_teacher_num =(TextView)findViewById(R.id.tv_teacher_num);
        tv_all_price = (TextView)findViewById(R.id.tv_all_price);
        tv_order_num =(TextView)findViewById(R.id.tv_order_num);
        btn_jiesuan = (Button)findViewById(R.id.btn_jiesuan);

        ll_fanHui = (LinearLayout)findViewById(R.id.ll_fanHui);
        ll_apply_list =(LinearLayout)findViewById(R.id.ll_apply_list);

        ll_teacher_num =(LinearLayout)findViewById(R.id.ll_teacher_num);
        ll_all_price = (LinearLayout)findViewById(R.id.ll_all_price);
        ll_order_num =(LinearLayout)findViewById(R.id.ll_order_num);

        tv_await_price = (TextView)findViewById(R.id.tv_await_price);


        // These statistic rows get no click handler, which is why onClick has no cases for them.
        ll_teacher_num.setOnClickListener(null);
        ll_all_price.setOnClickListener(null);
        ll_order_num.setOnClickListener(null);

        btn_jiesuan.setOnClickListener(this);

        ll_fanHui.setOnClickListener(this);
        ll_apply_list.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    public void initData(){

        //获取传递过来的机构的Id
        organId  = this.getIntent().getExtras().getString("organId");

        // First request of the loading chain. The organId it sends comes from the extras that
        // DataAllOrganActivity puts in the intent.
        RestClient.builder()
                .params("organId", organId)
                .url(IpConfig.APP_ID +"/teacherInfoApp/findByOrganId")
                .success( new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        Result<TeacherInfo> teacherResult = new Result();
                        Type type = new TypeToken<Result<TeacherInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        teacherResult =  gson.fromJson(response, type );

                        System.out.println("教师信息："+teacherResult.toString());
                        if(teacherResult.getStatus().equals("200")){

                            // The teacher count is simply the number of teacher records returned
                            // for this organization.
                            tv_teacher_num.setText(String.valueOf(teacherResult.getData().size()));
                            teacherNum = teacherResult.getData().size();

                        }else{
                            tv_teacher_num.setText("0");
                            teacherNum = 0;
                        }

                        // Called here, and not in parallel, so that teacherNum is set before the
                        // chart is drawn later in the chain.
                        searchAllPrice();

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
     * 去查询总数
     */
    public void searchAllPrice(){


        RestClient.builder()
                .params("organId", organId)
                .url(IpConfig.APP_ID +"/orderApp/getAllOrderPrice")
                .success( new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        Result<Order> allPriceResult = new Result();
                        Type type = new TypeToken<Result<Order>>() {
                        }.getType();
                        Gson gson = new Gson();
                        allPriceResult =  gson.fromJson(response, type );

                        System.out.println("总产值信息："+allPriceResult.toString());
                        if(allPriceResult.getStatus().equals("200")){

                            // Each returned order counts once toward orderNum, and its price is
                            // added to allPrice.
                            tv_order_num.setText(String.valueOf(allPriceResult.getData().size()));
                            orderNum = allPriceResult.getData().size();

                            for(int i = 0 ; i < allPriceResult.getData().size() ; i++){

                                // Prices are parsed as decimal strings, so order prices "100" and
                                // "200.5" add up to exactly 300.5.
                                allPrice = allPrice.add(new BigDecimal(allPriceResult.getData().get(i).getOrderPrice()));
                            }

                            tv_all_price.setText(CheckUtils.subZeroAndDot(allPrice.toString()));
                            System.out.println(allPrice +">>>>>>>>");

                        }else{
                            tv_order_num.setText("0");
                            orderNum = 0;
                            tv_all_price.setText("0");

                        }

                        // Drawn only after both teacherNum and orderNum have their final values
                        // from the two earlier callbacks.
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

    /**
     * 加载圆饼图表
     */
    public void initRadarDatas(){
        // A pie chart with two slices whose sizes are the teacher and order counts.
        AAChartModel aaChartModel = new AAChartModel()
                .chartType("pie")
                .title("数据观星图表")
                .subtitle("Virtual Data")
                .backgroundColor("#ffffff")
                .dataLabelsEnabled(true)
                .yAxisGridLineWidth(0f)

                .series(new AASeriesElement[]{
                        new AASeriesElement()
                                .borderWidth(0f)
                                .allowPointSelect(true)
                                .data(new Object[][] {
                                        {"教师数", teacherNum},
                                        { "订单数", orderNum},

                                })
                });

        //The chart view object calls the instance object of AAChartModel and draws the final graphic
        aaChartView.aa_drawChartWithChartModel(aaChartModel);


        // Continues the chain. The chart itself needs no response, so this call happens right
        // after drawing.
        initPersonalInfo();
    }

    public void initPersonalInfo(){

        // Looks up the logged-in user mainly to get the phone number that addAccount puts into the
        // settlement record.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId", ""))
                .url(IpConfig.APP_ID + "/userApp/findByUserId")
                .success( new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        Result<User> result = new Result();
                        Type type = new TypeToken<Result<User>>() {
                        }.getType();
                        Gson gson = new Gson();
                        result =  gson.fromJson(response, type );

                        Log.i("请求数据",result.toString());
                        if(result.getStatus().equals("200")){

                            // alreadyAccount is asynchronous, so its callback runs later. tel is
                            // assigned just after this call, before it is read in addAccount.
                            alreadyAccount();

                            tel = result.getDataEntity().getTel();

                        }else{
                            System.out.println("查询异常！");
                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(),"异常!");
                        System.out.println("错误1！");
                    }
                })
                .build()
                .get();
    }

    /**
     * 已经结算的金额
     */
    public void alreadyAccount(){

        // Fetches the settlement records already made for this organization, so they can be
        // subtracted from the total order value.
        RestClient.builder()
                .params("organId",organId)
                .url(IpConfig.APP_ID + "/accountApp/getAlreadyAccount")
                .success( new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        Result<OrganAccount> result = new Result();
                        Type type = new TypeToken<Result<OrganAccount>>() {
                        }.getType();
                        Gson gson = new Gson();
                        result =  gson.fromJson(response, type );

                        Log.i("已经结算的金额:",result.toString());

                        if(result.getStatus().equals("200")){

                            for(int i = 0;i < result.getData().size() ; i++){

                                // Adds up the amount each earlier settlement covered.
                                alreadyPrice = alreadyPrice.add(new BigDecimal(result.getData().get(i).getOrderAwaitPrice()));

                            }

                            // For example, orders of 100 and 200 give allPrice 300. Two earlier
                            // settlements of 50 and 70 give alreadyPrice 120, so awaitPrice is 180
                            // and count becomes 3.
                            awaitPrice = allPrice.subtract(alreadyPrice);

                            tv_await_price.setText(CheckUtils.subZeroAndDot(awaitPrice.toString()));

                            count = result.getData().size() + 1;

                        }else{

                            // With no settlement records reported, the whole order total is
                            // pending.
                            awaitPrice = allPrice;
                            tv_await_price.setText(CheckUtils.subZeroAndDot(allPrice.toString()));

                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(),"异常!");
                        System.out.println("错误2！");
                    }
                })
                .build()
                .get();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null ;
        switch (v.getId()){
            case R.id.btn_jiesuan:

                // The flow only proceeds when DateTimeUtil.getNowDay() returns 15, which the toast
                // presents as the monthly settlement day.
                if(DateTimeUtil.getNowDay() == 15){
                    // compareTo is used because BigDecimal.equals also compares scale, so 0.00
                    // would not equal ZERO.
                    if (awaitPrice.compareTo(BigDecimal.ZERO) == 0) {

                        ToastUtils.showLong(getApplicationContext(),"您当前待结算的金额为 0");

                    }else{
                        judgeHave();
                    }
                }else{

                    ToastUtils.showShort(getApplicationContext(),"每月的15号为结算日！");

                }

                break;
            case R.id.ll_apply_list:

                bundle = new Bundle();
                bundle.putString("organId",organId);
                // Opens the list of this organization's settlement records.
                IntentUtils.getInstence().intent(getApplicationContext(), AccountListActivity.class,bundle);

                break;
            case R.id.ll_fanHui:

                finish();

                break;

            default:
                break;

        }

    }

    // 判断是否存在状态为未结算且未处理的账单
    public void judgeHave(){

        // Created before the request so that the success callback can fill it in.
        Bundle bundle = new Bundle();
        // Resetting to the sentinel on each click keeps a status from an earlier click from
        // steering this one.
        status = 5 ;

        RestClient.builder()
                .params("organId",organId)
                .url(IpConfig.APP_ID + "/accountApp/judgeHave")
                .success( new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        Result<OrganAccount> accountResult = new Result();
                        Type type = new TypeToken<Result<OrganAccount>>() {
                        }.getType();
                        Gson gson = new Gson();
                        accountResult =  gson.fromJson(response, type );

                        Log.i("判断是否有未结算的记录没有处理:",accountResult.toString());
                        // status changes only on a "200" response. Any other response leaves 5 and
                        // leads to addAccount.
                        if(accountResult.getStatus().equals("200")){

                            status = accountResult.getDataEntity().getStatus();
                        }

                        // A record already at -1 means the application exists, so the user goes
                        // straight to AddAccountActivity without posting a second one.
                        if(status == -1){

                            bundle.putString("organId",organId);
                            bundle.putInt("count",count);
                            IntentUtils.getInstence().intent(getApplicationContext(), AddAccountActivity.class,bundle);

                        }else if(status == 5){

                            addAccount();

                        }else{

                            // Any other status is treated as an unprocessed application that
                            // blocks a new one.
                            ToastUtils.showShort(getApplicationContext(),"您已有一个未处理的申请，请点击右上角查看");

                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        System.out.println("错误3！");
                    }
                })
                .build()
                .get();


    }


    /**
     * 申请结算功能
     */
    public void  addAccount(){

        OrganAccount account = new OrganAccount();

        // The record id is the letter "a" followed by the value returned by
        // DateTimeUtil.getOrder().
        accountId = "a"+DateTimeUtil.getOrder();
        account.setAccountId(accountId);
        account.setApplyTime(DateTimeUtil.getNow());
        account.setDiscount("0.8");
        // The pending amount is taken from the displayed text, not from awaitPrice, so it matches
        // what the user saw.
        account.setOrderAwaitPrice(tv_await_price.getText().toString());
        // The final price is the displayed amount times 0.8, matching the stored discount. A
        // display of 100 gives the string "80.0".
        account.setFinalPrice(String.valueOf(Double.valueOf(tv_await_price.getText().toString())*0.8));
        account.setOrganId(organId);
        account.setTel(tel);
        account.setStatus(-1); //待结算
        // Carries the sequence number computed in alreadyAccount; it stays 1 if that step never
        // succeeded.
        account.setAccountCount(count);

        //转换成json串
        Gson json = new Gson();
        // Serialized to JSON and posted as the request body.
        String account_json = json.toJson(account);

        RestClient.builder()
                .json(account_json)
                .loader(this)
                .url(IpConfig.APP_ID + "/accountApp/addAccount")
                .success( new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        Result<OrganAccount> accountResult = new Result();
                        Type type = new TypeToken<Result<OrganAccount>>() {
                        }.getType();
                        Gson gson = new Gson();
                        accountResult =  gson.fromJson(response, type );

                        System.out.println("结算信息："+accountResult.toString());

                        if(accountResult.getStatus().equals("200")){

                            // The loading indicator is stopped only on a "200" response, just
                            // before leaving for AddAccountActivity.
                            LatteLoader.stopLoading();

                            Bundle bundle = new Bundle();
                            bundle.putString("organId",organId);
                            bundle.putInt("count",count);
                            // Sends the same extras as the -1 branch in judgeHave, so
                            // AddAccountActivity gets identical input from either path.
                            IntentUtils.getInstence().intent(getApplicationContext(), AddAccountActivity.class,bundle);

                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {

                        System.out.println("错误3！");

                    }
                })
                .build()
                .post();

    }
}
