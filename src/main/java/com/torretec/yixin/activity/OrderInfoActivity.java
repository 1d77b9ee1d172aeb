/*
 * Shows a course order for confirmation and then runs payment and enrollment for it through the
 * server, with WeChat Pay or Alipay. onCreate binds the views, then starts four independent GET
 * requests that fill in the children, organisation, course and parent details; their callbacks
 * write into the views and the String fields in whatever order they return. Pressing pay runs
 * judge, which checks first for an unpaid order and then for a free seat before toPay registers an
 * awaiting order and starts the chosen payment. An Alipay result comes back to mHandler, which
 * either submits the enrollment (followed by the SMS notices) or marks the awaiting order for
 * expiry. The order JSON moves between these steps through the "jsonCourse" preference, and the
 * first child's id and name move through the "childId" and "childName" preferences.
 */
package com.torretec.yixin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.util.ActivityFactory;
import com.torretec.yixin.adapter.OrderChildList2Adapter;
import com.torretec.yixin.adapter.item.GridItemDecoration;
import com.torretec.yixin.alipay.PayResult;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.model.AwaitOrder;
import com.torretec.yixin.model.Child;
import com.torretec.yixin.model.CourseTime;
import com.torretec.yixin.model.Order;
import com.torretec.yixin.model.OrganInfo;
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
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Most of the String fields below start out null and are filled either by the intent extras in
 * initData or by the asynchronous responses. Any method that reads them, such as addAwaitOrder and
 * the SMS calls, sees null if it runs before the matching request has returned.
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_04;
    private RelativeLayout rl_05;
    private ImageView pay_success_icon_weixin;
    private ImageView pay_success_icon_zhifubao;
    private RecyclerView rv_child_info;
    private LinearLayout ll_fanHui;
    private Button btn_pay;

    //展示部分
    private TextView tv_teacher_id;
    private TextView tv_teacher_name;
    /**
     * Backing list for the child RecyclerView; the getChildInfo callback clears it and refills it,
     * and initAdapter wraps this same list in a new adapter.
     */
    private List<Child> dataList = new ArrayList<>();
    private OrderChildList2Adapter orderChildList2Adapter;
    private TextView tv_organ_name;
    private TextView tv_user_name;
    private TextView tv_tel;
    private TextView tv_address;
    private TextView tv_course_name;
    private TextView tv_category;
    private TextView tv_week;
    private TextView tv_course_hour;
    private TextView tv_begin_end_time;
    private TextView tv_price1;
    private TextView tv_price2;
    private TextView tv_price3;
    private TextView tv_course_room;
    private TextView order_id;
    private TextView order_time;

    /**
     * Organisation phone taken from the findOrganId response; addEnrollInfo sends it to the
     * organisation SMS endpoint and compares it with the main_organ_id resource to decide whether
     * the manager also gets an SMS.
     */
    private String organTel;
    private String organId;
    private String organUserId;
    private String courseId;
    private String organImageId;
    private String teacherApplyId;
    private String timeId;
    /**
     * Course hours as text after subZeroAndDot; addAwaitOrder passes it to Integer.valueOf, so it
     * has to be a whole-number string by the time pay is pressed.
     */
    private String courseHour;
    /**
     * Parent phone from findByUserId, used as the recipient of the parent SMS and as the
     * parentPhone parameter on the organisation and manager SMS calls.
     */
    private String parentPhone;
    //订单数据
    private String orderId;
    /**
     * enrollTime and the orderId above are created once per screen in initData. The same orderId
     * then identifies the awaiting order, the payment request and the expiry call, so a second pay
     * attempt on this screen reuses it.
     */
    private String enrollTime;
    private Order order;

    /**
     * Selected payment method: "0" picks the WeChat branch in toPay and "1" the Alipay branch.
     * Integer.valueOf turns it into Order.payType. It starts at "0", which matches initView hiding
     * only the Alipay check icon.
     */
    private String payType = "0";
    int count = 0;

    /**
     * WeChat API handle created and registered in onCreate; toPay sends its PayReq through this
     * instance.
     */
    private IWXAPI msgApi;

    /**
     * Static reference to the most recently created instance; each new OrderInfoActivity
     * overwrites it.
     */
    public static Activity mActivity;

    /**
     * The order of setup matters. initView has to bind the views before initData writes into them,
     * and initEvent replaces touch handling on the two payment rows. The initAdapter call here
     * attaches an empty list right away; the child request calls it again once data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this instance through ActivityFactory as well as through mActivity, so code
        // elsewhere can reach the running order screen.
        ActivityFactory.orderInfoActivity = this;
        mActivity = this;
        immersive();
        setContentView(R.layout.activity_order_info);

        // Registers the app with the WeChat SDK under the same app id string that toPay later puts
        // into PayReq.appId.
        msgApi = WXAPIFactory.createWXAPI(this,null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        //初始化控件
        initView();
        initData();
        initEvent();
        initAdapter();
    }

    //初始化各种控件
    public void initView(){
        // Binds every view and sets click listeners on both payment rows, the pay button and the
        // back area. onClick only reacts to the pay button and the back area, and the touch
        // listeners set in initEvent take over the payment rows.
        rl_04 = (RelativeLayout) findViewById(R.id.rl_04);
        rl_05 = (RelativeLayout)findViewById(R.id.rl_05);
        pay_success_icon_weixin = (ImageView) findViewById(R.id.pay_success_icon_weixin);
        pay_success_icon_zhifubao = (ImageView) findViewById(R.id.pay_success_icon_zhifubao);
        rv_child_info = (RecyclerView) findViewById(R.id.rv_child_info);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        btn_pay = (Button) findViewById(R.id.btn_pay);

        //展示窗口
        tv_course_hour = (TextView) findViewById(R.id.tv_course_hour);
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
        tv_price3 = (TextView) findViewById(R.id.tv_price3);
        tv_course_room = (TextView) findViewById(R.id.tv_course_room);

        //订单数据
        order_id = (TextView) findViewById(R.id.order_id);
        order_time = (TextView) findViewById(R.id.order_time);

        rl_04.setOnClickListener(this);
        rl_05.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);

        // WeChat starts out as the selected method, so only the Alipay check mark is hidden at
        // first, which agrees with the default payType of "0".
        pay_success_icon_zhifubao.setVisibility(View.INVISIBLE);

        // A one-column vertical grid gives a plain list of children. The decoration adds the
        // column gap and divider colour, and leaves out the line after the last item.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        //recyclerView列间距
        GridItemDecoration divider = new GridItemDecoration.Builder(getApplicationContext())
                .setHorizontalSpan(R.dimen.h_column_padding)
                .setColorResource(R.color.grey_main)
                .setShowLastLine(false)
                .build();

        rv_child_info.addItemDecoration(divider);
        rv_child_info.setLayoutManager(manager);
    }

    //订单初始化
    public void initData(){
        //生成订单号，获取报名时间，显示在页面上
        orderId = "o" + DateTimeUtil.getOrder();
        // The order number is built on the device by putting "o" in front of
        // DateTimeUtil.getOrder(). It and the current time are shown at once, before any network
        // request.
        enrollTime = DateTimeUtil.getNow();

        order_id.setText(orderId);
        order_time.setText(enrollTime);

        //页面数据初始化
        Bundle bundle = getIntent().getExtras();
        // The extras this screen reads: timeId keys the course and seat lookups, organId keys the
        // organisation lookup, and teacherApplyId goes into the Order. courseId and organUserId
        // are read but are not sent anywhere in this class.
        timeId = bundle.getString("timeId");
        courseId = bundle.getString("courseId");
        organUserId = bundle.getString("organUserId");
        teacherApplyId = bundle.getString("teacherApplyId");
        organId = bundle.getString("organId");

        //获取孩子信息
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID +"/childInfoApp/getChildInfo")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // TypeToken keeps the generic Result<Child> type, so Gson can build Child
                        // objects; a plain Result.class would leave the data as untyped maps.
                        Type type = new TypeToken<Result<Child>>(){}.getType();
                        Result<Child> result = new Gson().fromJson(response,type);
                        Log.i("请求数据为：",result.toString());

                        // Clearing before the status check means a non-200 response leaves the
                        // list empty rather than showing old entries.
                        dataList.clear();
                        if (result.getStatus().equals("200")){
                            System.out.println("获取孩子信息成功!");
                            for (int i = 0;i<result.getData().size();i++){
                                Child child = new Child();
                                child.setChildId(result.getData().get(i).getChildId());
                                child.setChildName(result.getData().get(i).getChildName());
                                child.setChildSex(result.getData().get(i).getChildSex());
                                child.setChildGrade(result.getData().get(i).getChildGrade());
                                dataList.add(child);
                            }
                            // Only the first child is stored. addAwaitOrder reads "childId" into
                            // the Order, and the SMS calls read "childName", so the order always
                            // goes to the first child returned.
                            ShareUtils.putProperty(getApplicationContext(),"childId",result.getData().get(0).getChildId());
                            ShareUtils.putProperty(getApplicationContext(),"childName",result.getData().get(0).getChildName());
                            // Builds a new adapter over dataList so the RecyclerView shows the
                            // filled list; the adapter set in onCreate was created while the list
                            // was still empty.
                            initAdapter();
                        }else{
                            System.out.println("您还没有添加孩子信息!");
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

        //根据 organUserId 查机构信息
        RestClient.builder()
                .params("organId",organId)
                .url(IpConfig.APP_ID +"/organInfoApp/findOrganId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<OrganInfo> result = new Result<OrganInfo>();
                        Type type = new TypeToken<Result<OrganInfo>>(){}.getType();
                        result = new Gson().fromJson(response,type);
                        Log.i("请求数据：",result.toString());
                        if (result.getStatus().equals("200")) {
                            // Stored separately because the phone shown in tv_tel can be replaced
                            // below, while the SMS logic needs the organisation user's own phone.
                            organTel = result.getDataEntity().getUser().getTel();
                            tv_organ_name.setText(result.getDataEntity().getOrganName());
                            tv_user_name.setText(result.getDataEntity().getUser().getFullName());
                            // When the main_organ_id string resource equals this literal, the
                            // screen shows the wukui_tel resource as the contact number; otherwise
                            // it shows the organisation user's phone.
                            if (getResources().getText(R.string.main_organ_id).equals("13800000000")){
                                tv_tel.setText(getResources().getText(R.string.wukui_tel));
                            }else {
                                tv_tel.setText(result.getDataEntity().getUser().getTel());
                            }
                            tv_address.setText(result.getDataEntity().getAddress());

                            organImageId = result.getDataEntity().getIconImageId();

                        } else {
                            ToastUtils.showShort(getApplicationContext(),"请求数据失败！");
                        }
                    }

                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        System.out.println("根据 organUserId 查机构信息失败！");
                    }
                })
                .build()
                .get();

        //根据课程时间表的主键查询各种信息
        //总课时，教师id，教师姓名，机构名称，机构老板名称、电话，机构地址，课程名称，课程类别，上课时间（星期几），课程时间段
        //原价，优惠后的价格，优惠券减免价格，实际支付价格，上课地点

        RestClient.builder()
                .params("timeId",timeId)
                .url(IpConfig.APP_ID +"/courseApp/findByTimeId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<List<Map>> result = new Result<>();
                        Type type = new TypeToken<Result<List<Map>>>(){}.getType();
                        result = new Gson().fromJson(response,type);
                        Log.i("请求数据：",result.toString());

                        if (result.getStatus().equals("200")) {
                            // Only the first map of the returned list is used, keyed by column
                            // names such as course_name. Gson stores untyped JSON numbers in a Map
                            // as Double, so numeric columns show as text like "12.0" when toString
                            // is called.
                            tv_course_name.setText(result.getDataEntity().get(0).get("course_name").toString());
                            tv_category.setText(result.getDataEntity().get(0).get("subject_name").toString());
                            tv_week.setText(result.getDataEntity().get(0).get("time_week").toString() + " ");
                            tv_begin_end_time.setText(result.getDataEntity().get(0).get("time_course_begin").toString() +
                                    "-" +
                                    result.getDataEntity().get(0).get("time_course_end").toString());
                            // The one course_price value fills all three price views. tv_price3 is
                            // the one read later as the amount to charge, for both the order and
                            // the payment requests.
                            BigDecimal num1 = new BigDecimal(result.getDataEntity().get(0).get("course_price").toString());
                            tv_teacher_name.setText(result.getDataEntity().get(0).get("teacher_name").toString());
                            tv_teacher_id.setText(result.getDataEntity().get(0).get("teacher_apply_id").toString());
                            tv_price1.setText(CheckUtils.subZeroAndDot(num1.toString()));
                            tv_price2.setText(CheckUtils.subZeroAndDot(num1.toString()));
                            tv_price3.setText(CheckUtils.subZeroAndDot(num1.toString()));
                            // course_hour is stored after subZeroAndDot for the integer conversion
                            // in addAwaitOrder, but the view below shows the raw text with the
                            // hours suffix added.
                            courseHour = CheckUtils.subZeroAndDot(result.getDataEntity().get(0).get("course_hour").toString());
                            tv_course_hour.setText(result.getDataEntity().get(0).get("course_hour").toString() + "课时");

                            // An empty course_room string shows a fixed placeholder text instead
                            // of a blank.
                            if (result.getDataEntity().get(0).get("course_room").toString().isEmpty()){
                                tv_course_room.setText("暂无");
                            }else {
                                tv_course_room.setText(result.getDataEntity().get(0).get("course_room").toString());
                            }

                        }
                    }

                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        System.out.println("// 根据 timeId 查课程时间段信息失败！");
                    }
                })
                .build()
                .get();


        //根据登陆信息查询家长信息
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID +"/userApp/findByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Type type = new TypeToken<Result<User>>(){}.getType();
                        Result<User> result = new Gson().fromJson(response,type);
                        Log.i("请求数据为：",result.toString());

                        if (result.getStatus().equals("200")){
                            // Only the phone is kept from the user record; it is needed only after
                            // a successful payment, in addEnrollInfo.
                            parentPhone = result.getDataEntity().getTel();
                        }else{
                            System.out.println("获取用户信息失败!");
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

    }

    //点击事件
    public void initEvent(){
        // Returning true consumes the whole gesture on this row, so the WeChat selection happens
        // here on ACTION_UP and not through onClick. A move turns the row background white, and a
        // release sets payType to "0" and shows only the WeChat check mark.
        rl_04.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rl_04.setBackgroundResource(R.color.white);
                        break;
                    case MotionEvent.ACTION_UP:
                        // recover runs before the check mark is shown, so exactly one of the two
                        // icons ends up visible.
                        payType = "0";
                        recover();
                        pay_success_icon_weixin.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        });

        // Mirrors the WeChat row: on release it sets payType to "1" and shows only the Alipay
        // check mark.
        rl_05.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rl_05.setBackgroundResource(R.color.white);
                        break;
                    case MotionEvent.ACTION_UP:
                        payType = "1";
                        recover();
                        pay_success_icon_zhifubao.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        });
    }

    //初始化孩子信息列表
    public void initAdapter(){

        // A new adapter is built on every call rather than notifying the old one, and both
        // adapters share the same dataList instance.
        orderChildList2Adapter = new OrderChildList2Adapter(R.layout.order_child_info_item, dataList ,getApplicationContext());

        rv_child_info.setAdapter(orderChildList2Adapter);
    }

    //添加待支付订单
    public void addAwaitOrder(){
        // Builds the Order from the screen state: the ids come from the extras, the child and user
        // from preferences, and the price and course name from the view text. Status 0 is sent
        // along with it to the awaiting-order endpoint.
        order = new Order();
        order.setOrderId(orderId);
        order.setEnrollTime(enrollTime);
        order.setChildId(ShareUtils.getProperty(getApplicationContext(),"childId",""));
        // payType is always "0" or "1" here, since only the default and the two touch handlers
        // assign it.
        order.setPayType(Integer.valueOf(payType));
        order.setTimeId(timeId);
        order.setUserId(ShareUtils.getUserId(getApplicationContext(),"userId",""));
        order.setOrganId(organId);
        order.setTeacherApplyId(teacherApplyId);
        order.setCourseHour(Integer.valueOf(courseHour));
        // The price is read back from tv_price3, so it is whatever text the course response put
        // there.
        order.setOrderPrice(tv_price3.getText().toString());
        order.setCourseName(tv_course_name.getText().toString());
        order.setOrderStatus(0);

        Gson gson = new Gson();
        String jsonCourse = gson.toJson(order);

        // The order JSON is saved under "jsonCourse" because the Alipay handler reads it back from
        // preferences on success and posts it to addCourseEnroll. The "tGsonCourse" key is reset
        // to an empty string at the same time.
        ShareUtils.putOJson(getApplicationContext(),"tGsonCourse","");
        ShareUtils.putOJson(getApplicationContext(),"jsonCourse",jsonCourse);
        ShareUtils.putProperty(getApplicationContext(),"payType","first");

        // The POST runs on its own, and toPay goes straight on to the payment request without
        // waiting. A failed awaiting-order insert is only logged, or shown as a toast, and does
        // not stop payment.
        RestClient.builder()
                .url(IpConfig.APP_ID +"/orderApp/addAwaitOrder")
                .json(jsonCourse)
                .success(response -> {
                    Result<AwaitOrder> result = new Result<>();
                    Type type = new TypeToken<Result<AwaitOrder>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type);
                    Log.i("请求数据：", result.toString());
                    if (result.getStatus().equals("200")) {
                        Log.i("error","-----------添加待支付订单成功！");
                    } else {
                        ToastUtils.showShort(getApplicationContext(), "服务器累了!");
                    }
                })
                .failure(() ->
                    Log.i("error","添加待支付订单失败！----异常")
                )
                .build()
                .post();

    }

    //设置待支付订单过期时间
    public void designAwaitExpireTime(){
        // Called when the Alipay result is neither "9000" nor "8000". It sends the orderId so the
        // server can set an expiry time on the awaiting order. The result is only logged.
        RestClient.builder()
                .url(IpConfig.APP_ID  + "/orderApp/designAwaitExpireTime")
                .params("orderId",orderId)
                .success(response -> {
                    Result<AwaitOrder> result = new Result<>();
                    Type type = new TypeToken<Result<AwaitOrder>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type);
                    Log.i("请求数据：", result.toString());
                    if (result.getStatus().equals("200")) {

                        Log.i("error","-----------待支付订单失效时间设置成功！");
                    } else {
                        Log.i("error","-----------待支付订单失效时间设置失败！");

                    }
                })
                .failure(() ->
                        Log.i("error","添加待支付订单失败！----异常")
                )
                .build()
                .post();
    }

    @Override
    public void onClick(View view) {
        // The payment rows are left out on purpose: their touch listeners consume the events, so
        // selection is handled in initEvent.
        switch (view.getId()){
            case R.id.btn_pay:
                judge();
                break;
            case R.id.ll_fanHui:
                finish();
                break;
        }

    }

    //判断是否有两分钟内未支付的订单：
    public void judge(){
        // Two checks run one after the other before any payment. First isHaveAwaitOrder, where
        // status "200" means an unpaid order already exists: a toast appears and the loader stops.
        // Any other status leads to the seat check and then to toPay. The loader started here is
        // stopped by toPay's payment callbacks.
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .loader(this)
                .url(IpConfig.APP_ID + "/orderApp/isHaveAwaitOrder")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<CourseTime> result = new Result<>();
                        Type type = new TypeToken<Result<CourseTime>>(){}.getType();
                        result = new Gson().fromJson(response,type);

                        // Here "200" means the server found a pending unpaid order for this user,
                        // so a success status blocks payment.
                        if (result.getStatus().equals("200")){
                            ToastUtils.showShort(getApplicationContext(),"您有一个2分钟内未支付的订单，请尽快处理！");
                            LatteLoader.stopLoading();
                        }else{
                            //查验是否有报名名额
                            RestClient.builder()
                                    .params("courseTimeId",timeId)
                                    .url(IpConfig.APP_ID +"/courseTimeApp/findByCourseTimeId")
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<CourseTime> result = new Result<>();
                                            Type type = new TypeToken<Result<CourseTime>>(){}.getType();
                                            result = new Gson().fromJson(response,type);

                                            if (result.getStatus().equals("200")){
                                                // Both counts go through subZeroAndDot before
                                                // Integer.valueOf. With 19 enrolled and a capacity
                                                // of 20, 19 < 20 and payment continues; with 20 and
                                                // 20, the full-course toast is shown.
                                                if (Integer.valueOf(CheckUtils.subZeroAndDot(result.getDataEntity().getCourseEnrolledNumber().toString())) <
                                                        Integer.valueOf(CheckUtils.subZeroAndDot(result.getDataEntity().getCourseNumber().toString()))){
                                                    toPay();

                                                }else {
                                                    ToastUtils.showShort(getApplicationContext(),"报名人数已满!");
                                                }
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
    }

    //支付
    public void toPay(){
        // addAwaitOrder has to run first because it assigns the order field that the WeChat branch
        // reads for the body parameter. It also stores the "jsonCourse" JSON that the Alipay
        // handler needs.
        addAwaitOrder();

        // The two branches test different values of payType, so only one payment provider is
        // started per call.
        if (payType.equals("0")){
            System.out.println("-----------------------微信支付中...---------------------------------");

            RestClient.builder()
                    .params("orderno",orderId)
                    .params("amount",tv_price3.getText().toString())
                    .params("body",order.getCourseName())
                    .url(IpConfig.APP_ID + "/wxpay/addOrder")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {

                            LatteLoader.stopLoading();

                            Result<Map<String, String>> result = new Result<>();
                            Type type = new TypeToken<Result<Map<String, String>>>() {
                            }.getType();
                            result = new Gson().fromJson(response, type);
                            Log.i("请求数据：", result.toString());

                            System.out.println("----" + result +"----");
                            if (!result.getStatus().equals("200")) {
                                ToastUtils.showShort(getApplicationContext(), "调起微信支付时出错！");
                                return;
                            }
                            // The server's addOrder response supplies the prepay id, package,
                            // nonce, timestamp and sign as string entries. The app and partner ids
                            // are fixed strings set on the request here.
                            PayReq request = new PayReq();
                            request.appId = "YOUR_WECHAT_APP_ID";
                            request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                            request.prepayId = result.getDataEntity().get("prepayid");
                            request.packageValue = result.getDataEntity().get("package");
                            request.nonceStr = result.getDataEntity().get("noncestr");
                            request.timeStamp = result.getDataEntity().get("timestamp");
                            request.sign = result.getDataEntity().get("sign");

                            // sendReq only hands the request to the WeChat app, and no payment
                            // result comes back through this method.
                            msgApi.sendReq(request);
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            LatteLoader.stopLoading();
                            System.out.println("调起微信支付时出错！");
                        }
                    })
                    .build()
                    .get();
        }

        // Alipay path: the server creates a signed order string from the course name, the price
        // text and orderId, and the raw response body is that string.
        if (payType.equals("1")){

            System.out.println("-----------------------支付宝支付中...---------------------------------");
            RestClient.builder()
                    .url(IpConfig.APP_ID +"/aliPay/ali/pay/order/create")
                    .params("orderTittle",tv_course_name.getText().toString())
                    .params("orderPrice",tv_price3.getText().toString())
                    .params("orderId",orderId)
                    .success(new ISuccess() {
                        @Override
                        //返回值orderInfo是订单信息
                        public void onSuccess(String response) {
                            //关闭加载动画
                            LatteLoader.stopLoading();
                            // The whole response body is passed unchanged to payV2 as the order
                            // info, so the endpoint must return nothing but the order string.
                            final String orderInfo = response;   // 订单信息
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // payV2 blocks until the Alipay flow finishes, so it runs on a
                                    // new background thread. Its result map is posted to mHandler
                                    // so that the UI work happens on the main thread.
                                    PayTask alipay = new PayTask(OrderInfoActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            //关闭加载动画
                            LatteLoader.stopLoading();
                            ToastUtils.showShort(getApplicationContext(), "调起支付宝出错！");
                        }
                    })
                    .build()
                    .get();
        }

    }

    //复位
    public void recover(){
        // Hides both check marks; the touch handlers call this before showing the selected one.
        pay_success_icon_weixin.setVisibility(View.INVISIBLE);
        pay_success_icon_zhifubao.setVisibility(View.INVISIBLE);
    }

    /**********************************************支付宝*************************************************************/

    private static final int SDK_PAY_FLAG = 6406;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created without a Looper argument while the activity is being built on the main thread, so
     * handleMessage runs on the main thread. Only SDK_PAY_FLAG messages are acted on.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同时需要商家自身对支付过程中的不确定状态进行处理。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // resultStatus picks the branch: "9000" submits the enrollment, "8000" only
                    // clears the stored order JSON, and any other value counts as failure or
                    // cancellation.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        String json = ShareUtils.getOJson(OrderInfoActivity.this, "jsonCourse", "");
                        // The JSON read here is the one addAwaitOrder saved, so the enrollment
                        // uses the same order id and data as the awaiting order.
                        addEnrollInfo(json);

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        System.out.println("---支付结果确认中---");
                        // Storing null clears the saved order, so no enrollment is submitted for a
                        // payment whose status is still being confirmed.
                        ShareUtils.putOJson(getApplicationContext(), "jsonCourse", null);

                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        System.out.println("---支付失败---");
                        ToastUtils.showLong(getApplicationContext(), "已为您保留当前订单2分钟，请尽快支付，逾期后名额可能会被占用哦！！");
                        // Failure or cancellation keeps the order and asks the server to start its
                        // expiry; the toast tells the user it is held for two minutes.
                        designAwaitExpireTime();
                    }
                    break;
                }
            }
        }
    };

    //添加报名信息
    public void addEnrollInfo(String json) {
        // Posts the paid order JSON to addCourseEnroll with a loader. Only a "200" status counts
        // as enrolled. Both the non-200 branch and the failure callback stop the loader and tell
        // the user that payment went through but enrollment did not.
        RestClient.builder()
                .url(IpConfig.APP_ID + "/orderApp/addCourseEnroll")
                .loader(this)
                .json(json)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        Result<Order> result = new Result<>();
                        Type type = new TypeToken<Result<Order>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：", result.toString());
                        if (result.getStatus().equals("200")) {
                            //关闭加载动画
                            LatteLoader.stopLoading();
                            Toast.makeText(OrderInfoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            // Clears the stored order once enrollment succeeds, so the same JSON
                            // cannot be submitted again, and resets the courseEnrollFlag
                            // preference to false.
                            ShareUtils.putOJson(getApplicationContext(), "jsonCourse", null);
                            ShareUtils.putBoolean(getApplicationContext(),getString(R.string.courseEnrollFlag),false);

                            //报名成功后需要发短信给家长、机构各一份
                            RestClient.builder()
                                    .url(IpConfig.APP_ID + "/courseApp/sendCommonSmsToP")
                                    .params("phone", parentPhone)
                                    .params("childName",ShareUtils.getProperty(getApplicationContext(),"childName",""))
                                    .params("organName", tv_organ_name.getText().toString() + "-" + tv_teacher_name.getText().toString())
                                    .params("courseName",tv_course_name.getText().toString())
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<User> result = new Result<>();
                                            Type type = new TypeToken<Result<User>>() {
                                            }.getType();
                                            result = new Gson().fromJson(response, type);
                                            if (result.getStatus().equals("200")) {
                                                // The organisation and manager messages go out only
                                                // after the parent SMS returns "200"; if the parent
                                                // SMS fails, neither of the other two is sent. The
                                                // organisation and manager calls are started side by
                                                // side and do not wait for each other.
                                                Log.i("error","-----------短信发送成功 - 家长！");

                                                //成功后再给机构发一次
                                                RestClient.builder()
                                                        .url(IpConfig.APP_ID + "/courseApp/sendCommonSmsToOrgan")
                                                        .params("organName", tv_organ_name.getText().toString())
                                                        .params("parentPhone", parentPhone)
                                                        .params("childName",ShareUtils.getProperty(getApplicationContext(),"childName",""))
                                                        .params("teacherName", tv_teacher_name.getText().toString())
                                                        .params("courseName", tv_course_name.getText().toString())
                                                        .params("organTel", organTel)
                                                        .success(new ISuccess() {
                                                            @Override
                                                            public void onSuccess(String response) {
                                                                Result<User> result = new Result<>();
                                                                Type type = new TypeToken<Result<User>>() {
                                                                }.getType();
                                                                result = new Gson().fromJson(response, type);
                                                                if (result.getStatus().equals("200")) {
                                                                    Log.i("error","-----------短信发送成功 - 机构！");
                                                                } else {
                                                                    Log.i("error","-----------短信发送失败 - 机构！");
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

                                                // The manager SMS is skipped when the organisation's
                                                // own phone equals the main_organ_id resource. When
                                                // it is sent, that resource value is passed as
                                                // organTel instead of the organisation's phone.
                                                if (!organTel.equals(getResources().getText(R.string.main_organ_id))){
                                                    //成功后再给管理方发一次
                                                    RestClient.builder()
                                                            .url(IpConfig.APP_ID + "/courseApp/sendCommonSmsToManager")
                                                            .params("organName", tv_organ_name.getText().toString())
                                                            .params("parentPhone", parentPhone)
                                                            .params("childName",ShareUtils.getProperty(getApplicationContext(),"childName",""))
                                                            .params("teacherName", tv_teacher_name.getText().toString())
                                                            .params("courseName", tv_course_name.getText().toString())
                                                            .params("organTel", getResources().getText(R.string.main_organ_id))
                                                            .success(new ISuccess() {
                                                                @Override
                                                                public void onSuccess(String response) {
                                                                    Result<User> result = new Result<>();
                                                                    Type type = new TypeToken<Result<User>>() {
                                                                    }.getType();
                                                                    result = new Gson().fromJson(response, type);
                                                                    if (result.getStatus().equals("200")) {
                                                                        Log.i("error", "-----------短信发送成功 - 管理方！");
                                                                    } else {
                                                                        Log.i("error", "-----------短信发送失败 - 管理方！");
                                                                    }
                                                                }
                                                            })
                                                            .failure(new IFailure() {
                                                                @Override
                                                                public void onFailure() {
                                                                    System.out.println("发送短信时出错 - 管理方！");
                                                                }
                                                            })
                                                            .build()
                                                            .get();
                                                }

                                            } else {
                                                Log.i("error","-----------短信发送失败 - 家长！");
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



                            // Navigation starts right after the parent SMS request is queued and
                            // does not wait for any SMS result.
                            IntentUtils.getInstence().intent(OrderInfoActivity.this, PaySuccessActivity.class);
                            Log.i("error","-----------报名成功！");
                        } else {
                            // The payment has already succeeded by this point, so the message
                            // points the user to support instead of offering a retry.
                            LatteLoader.stopLoading();
                            ToastUtils.showLong(getApplicationContext(), "支付成功，但报名信息提交失败，请联系客服！");
                            Log.i("error","-----------报名失败！");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLoader.stopLoading();
                        ToastUtils.showLong(getApplicationContext(), "支付成功，但报名信息提交失败，请联系客服！");
                        System.out.println("添加课程报名信息时出错！");
                    }
                })
                .build()
                .post();
    }
}
