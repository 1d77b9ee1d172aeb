/*
 * Shows the details of one order. It takes the order id, enrollment time and teacher name from the
 * intent extras and shows them at once. It then fetches the full order from the server by id and
 * fills in status, organisation, contact, course, schedule, price, payment icon, room and a
 * one-entry child list. onCreate sets up the views and a one-column list with dividers before the
 * request starts. It binds the still-empty child list through initAdapter, and the success
 * callback calls initAdapter again once the child is added.
 */
package com.torretec.yixin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.OrderChildListAdapter;
import com.torretec.yixin.adapter.item.GridItemDecoration;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Child;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.CheckUtils;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.Result;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyOrderInfoActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_fanHui;
    private ImageView pay_success_icon_weixin,pay_success_icon_zhifubao;
    private TextView tv_status,tv_teacher_id,tv_teacher_name,tv_organ_name;
    private TextView tv_user_name,tv_tel,tv_address,tv_course_name,tv_category;
    private TextView tv_course_hour,tv_week,tv_begin_end_time,tv_price1,tv_price2;
    private TextView tv_course_room,order_id,order_time;

    private String payType = "0";//缺省值
    private RecyclerView rv_child_info;
    private OrderChildListAdapter orderChildListAdapter;
    /**
     * Backing list for the child RecyclerView, shared with each adapter created in initAdapter;
     * the response handler clears it and adds exactly one child.
     */
    private List<Child> dataList = new ArrayList<Child>();
    private String orderId,courseId,timeId,organUserId,teacherName;
    private String enrollTime;
    private String thirtyTwo,fortyEight,sixtyFour;
    private Integer courseHour = 32;
    private static final int SDK_PAY_FLAG = 6406;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Static reference assigned in onCreate, so it holds the most recently created instance of
     * this screen.
     */
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        mActivity = this;
        setContentView(R.layout.activity_my_order_info);
        initView();
        initData();
        initEvent();
        initAdapter();
    }

    /**
     * 获得视图
     */
    public void initView(){
        pay_success_icon_weixin = (ImageView) findViewById(R.id.pay_success_icon_weixin);
        pay_success_icon_zhifubao = (ImageView) findViewById(R.id.pay_success_icon_zhifubao);
        rv_child_info = (RecyclerView) findViewById(R.id.rv_child_info);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_teacher_id = (TextView) findViewById(R.id.tv_teacher_id);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_organ_name = (TextView) findViewById(R.id.tv_organ_name);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_week = (TextView) findViewById(R.id.tv_week);
        tv_begin_end_time = (TextView) findViewById(R.id.tv_begin_end_time);
        tv_price1 = (TextView) findViewById(R.id.tv_price1);
        tv_price2 = (TextView) findViewById(R.id.tv_price2);
        tv_course_room = (TextView) findViewById(R.id.tv_course_room);
        order_id = (TextView) findViewById(R.id.order_id);
        order_time = (TextView) findViewById(R.id.order_time);
        tv_course_hour = (TextView) findViewById(R.id.tv_course_hour);

        //给控件设置点击事件
        ll_fanHui.setOnClickListener(this);

        // A grid with span count 1 and vertical orientation lays items out as a single vertical
        // column; the divider omits the line after the last item.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(),1,GridLayoutManager.VERTICAL,false);
        //设置RecyclerView排列
        {
            //添加分割线
            GridItemDecoration divider = new GridItemDecoration.Builder(getApplicationContext())
                    .setHorizontalSpan(R.dimen.h_column_padding)
                    .setColorResource(R.color.grey_main)
                    .setShowLastLine(false)
                    .build();
            rv_child_info.addItemDecoration(divider);
            rv_child_info.setLayoutManager(manager);
        }
    }

    /**
     * 初始化数据
     */
    public void initData(){
        final Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        enrollTime = bundle.getString("enrollTime");
        teacherName = bundle.getString("teacherName");

        // If the date cannot be parsed, the stack trace is printed and the raw enrollTime extra is
        // shown unchanged.
        try {
            enrollTime = DateTimeUtil.dealDateFormat(enrollTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_teacher_name.setText(teacherName);
        order_time.setText(enrollTime);//下单时间
        order_id.setText(orderId);
        //查询已支付订单信息
        RestClient.builder()
                .params("orderId",orderId)
                .url(IpConfig.APP_ID + "/orderApp/findByOrderId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Map> result = new Result<Map>();
                        Type rootType = new TypeToken<Result<Map>>(){}.getType();
                        // Gson parses the body into an untyped Map, and Gson turns JSON numbers in
                        // such a map into Double. A status of 1 therefore reads as "1.0", which is
                        // why the comparisons below use "0.0", "1.0" and so on.
                        result= new Gson().fromJson(response,rootType);
                        Log.i("请求数据-已支付订单信息---",result.toString());
                        dataList.clear();
                        // Fields are filled only when the status string is "200"; any other status
                        // leaves the views as they were and the list empty.
                        if(result.getStatus().equals("200")){
                            // Maps 0.0 to awaiting payment, 1.0 to success, 2.0 to refunding and
                            // 3.0 to refunded; any other value, including unexpected codes, shows
                            // the refund-failed label.
                            if(result.getDataEntity().get("order_status").toString().equals("0.0")){
                                tv_status.setText("待支付");
                            }else if(result.getDataEntity().get("order_status").toString().equals("1.0")){
                                tv_status.setText("交易成功");
                            }else if(result.getDataEntity().get("order_status").toString().equals("2.0")){
                                tv_status.setText("退款中...");
                            }else if(result.getDataEntity().get("order_status").toString().equals("3.0")){
                                tv_status.setText("退款成功");
                            }else{
                                tv_status.setText("退款失败");
                            }
                            tv_organ_name.setText(result.getDataEntity().get("organ_name").toString());
                            tv_user_name.setText(result.getDataEntity().get("fullname").toString());
                            tv_tel.setText(result.getDataEntity().get("tel").toString());
                            tv_address.setText(result.getDataEntity().get("address").toString());
                            tv_teacher_id.setText(result.getDataEntity().get("teacher_apply_id").toString());
                            tv_course_name.setText(result.getDataEntity().get("course_name").toString());
                            tv_category.setText(result.getDataEntity().get("subject_name").toString());
                            tv_week.setText(result.getDataEntity().get("time_week").toString()+" ");
                            tv_begin_end_time.setText(result.getDataEntity().get("time_course_begin").toString()+"-"+
                                                         result.getDataEntity().get("time_course_end").toString());
                            // course_hour is concatenated without CheckUtils.subZeroAndDot, so the
                            // map value's string form appears as is before the suffix.
                            tv_course_hour.setText(result.getDataEntity().get("course_hour") + "课时");
                            // The price string from the map, for example "120.0", becomes a
                            // BigDecimal, and its string form goes through
                            // CheckUtils.subZeroAndDot before being shown in both price views.
                            BigDecimal num1 = new BigDecimal(result.getDataEntity().get("course_price").toString());
                            tv_price1.setText(CheckUtils.subZeroAndDot(num1.toString()));
                            tv_price2.setText(CheckUtils.subZeroAndDot(num1.toString()));
                            // A pay_type of "0" after trimming hides the zhifubao icon and leaves
                            // the weixin icon visible; every other value hides the weixin icon
                            // instead.
                            if(CheckUtils.subZeroAndDot(result.getDataEntity().get("pay_type").toString()).equals("0")){
                                System.out.println("----1");
                                pay_success_icon_zhifubao.setVisibility(View.INVISIBLE);
                            }else{
                                System.out.println("----2");
                                pay_success_icon_weixin.setVisibility(View.INVISIBLE);
                            }
                            // An empty course_room shows the placeholder text rather than a blank
                            // field.
                            if(result.getDataEntity().get("course_room").toString().isEmpty()){
                                tv_course_room.setText("暂无");
                            }else{
                                tv_course_room.setText(result.getDataEntity().get("course_room").toString());
                            }

                            Child child = new Child();
                            child.setChildName(result.getDataEntity().get("child_name").toString());
                            // Integer.valueOf accepts only an integer string, so the trimmed
                            // child_age and child_grade must have no fractional part left.
                            child.setChildAge(Integer.valueOf(CheckUtils.subZeroAndDot(result.getDataEntity().get("child_age").toString())));
                            child.setChildGrade(Integer.valueOf(CheckUtils.subZeroAndDot(result.getDataEntity().get("child_grade").toString())));
                            child.setChildSex(result.getDataEntity().get("child_sex").toString());
                            dataList.add(child);
                            // Rebinds by building a new adapter over the refreshed dataList
                            // instead of notifying the one created during onCreate.
                            initAdapter();
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.i("error","我的-初始化课程信息异常");
                    }
                })
                .build()
                .get();
    }

    /**
     * 监听事件
     */
    public void initEvent(){
    }

    /**
     * 适配器初始化
     */
    public void initAdapter(){
        // Each call replaces the RecyclerView's adapter with a new one over the same dataList
        // object.
        orderChildListAdapter = new OrderChildListAdapter(this,dataList);
        rv_child_info.setAdapter(orderChildListAdapter);
    }

    @Override
    public void onClick(View view) {
        // Back simply closes the screen and sets no result.
        if(view.getId() == R.id.ll_fanHui){
            finish();
        }
    }
}
