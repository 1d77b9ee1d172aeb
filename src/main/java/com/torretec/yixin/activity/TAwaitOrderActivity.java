/*
 * Shows a pending course order and takes payment for it by WeChat Pay or Alipay. onCreate reads
 * the order keys from the launching intent, then starts four separate GET requests that fill the
 * course, teacher, child-list and parent-phone fields; their replies can arrive in any order.
 * Pressing pay starts a chain: judge checks that seats remain and that the order still exists, and
 * toPay raises the enrolled count, caches the built Order as JSON under "tGsonCourse" and starts
 * the chosen payment. Alipay results come back through mHandler on the main thread, which either
 * enrols through addEnrollInfo, clears the cache, or undoes the count through reduceEnrollNum.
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
import com.bumptech.glide.Glide;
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
import com.torretec.yixin.model.Order;
import com.torretec.yixin.model.TeacherCourse;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.CheckUtils;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.view.CircleImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks. onClick serves the back row and the pay button, while the two
 * payment-method rows are driven by the touch listeners set in initEvent.
 */
public class TAwaitOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the newest instance in onCreate so other classes can reach this screen. A later
     * instance overwrites it.
     */
    public static Activity mActivity; //static表示全局变量，可以被共享
    private TextView tv_teacher_name,tv_teacher_id,tv_course_subject,tv_week,tv_begin_end_time,tv_course_hour,tv_course_address,tv_price1,tv_price2,tv_price3,tv_illustrate;
    private TextView order_id,order_time;
    private ImageView pay_success_icon_weixin,pay_success_icon_zhifubao;
    private Button btn_pay;
    private CircleImageView civ_teacher_head;
    private RecyclerView rv_child_info;
    private RelativeLayout rl_04,rl_05;
    private LinearLayout ll_fanHui;
    /**
     * Child rows shown in rv_child_info. findChild refills this list, and each new adapter built
     * in initAdapter is handed it.
     */
    private List<Child> dataList = new ArrayList<>();
    private OrderChildList2Adapter orderChildList2Adapter;
    /**
     * Built in toPay only after the server has raised the enrolled count. Its JSON is what is
     * later posted for enrolment or for reducing the count.
     */
    private Order order;
    /**
     * 传递过来的订单编号
     */
    private String orderId;
    /**
     * 大课时id
     */
    private String timeId;
    /**
     * 教师id
     */
    private String teacherApplyId;
    /**
     * 机构id
     */
    private String organId;
    /**
     * 孩子id
     */
    private String childId;
    /**
     * 老师id
     */
    private String teacherUserId;
    /**
     * 家长手机
     */
    private String parentPhone;
    /**
     * 机构名称
     */
    private String organName;

    /**
     * Payment method code. toPay treats "0" as WeChat Pay and "1" as Alipay. The value is replaced
     * from the intent extras in initData and again by the row touch listeners.
     */
    private String payType = "0";
    /**
     * Message code that tags Alipay results posted from the pay thread, so mHandler handles only
     * those messages.
     */
    private static final int SDK_PAY_FLAG = 6406;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * WeChat API handle, created and registered in onCreate. toPay sends the payment request
     * through it.
     */
    IWXAPI msgApi;
    /**
     * Enrolment time from the intent extras. It is shown as the order time and copied into the
     * Order.
     */
    private String enrollTime;
    /**
     * Set by findTeacherInfo from the teacher record. The same id is appended to the media prefix
     * to load the avatar.
     */
    private String teacherImageId;
    private String courseBeginTime;
    private String courseEndTime;
    /**
     * 课程价格
     */
    private String coursePrice;
    /**
     * 机构固话
     */
    private String organTel;
    /**
     * 课程年级
     */
    private String courseGrade;
    /**
     * 课程课时
     */
    private String courseHour;
    /**
     * 教师地址
     */
    private String teacherAddress;
    /**
     * 课程星期
     */
    private String courseWeek;
    /**
     * 课程名
     */
    private String courseSubject;
    /**
     * 课程教师
     */
    private String courseTeacher;
    /**
     * 课程说明
     */
    private String illustrate;
    private String TUserId;

    /**
     * 添加课程报名信息，成功后发送短信通知
     * @param json 缓存的订单JSON
     */
    public void addEnrollInfo(String json){
        // Posts the cached order JSON. On status 200 the loader is stopped and the "tGsonCourse"
        // cache and the enrolment flag are reset, so a later read of the cache finds null. SMS
        // notices are then sent and PaySuccessActivity is opened. On any other status only a log
        // line is written, and the loader is not stopped here.
        RestClient.builder()
                .url(IpConfig.APP_ID+"/orderApp/addCourseEnroll")
                .loader(TAwaitOrderActivity.this)
                .json(json)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Order> result = new Result<>();
                        Type type = new TypeToken<Result<Order>>(){}.getType();
                        result = new Gson().fromJson(response,type);
                        Log.i("请求数据：",result.toString());
                        // Status is compared as the string "200", so a reply whose status is null
                        // throws inside this callback.
                        if (result.getStatus().equals("200")){
                            LatteLoader.stopLoading();
                            Toast.makeText(TAwaitOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            ShareUtils.putOJson(getApplicationContext(),"tGsonCourse", null);
                            ShareUtils.putBoolean(getApplicationContext(),getString(R.string.tCourseEnrollFlag), false);
                            // The parent SMS goes out first. The organisation and manager notices
                            // are sent only from inside its 200 branch, so a failed parent SMS
                            // suppresses both. Text fields come from the TextViews, so they show
                            // whatever findOrder and findTeacherInfo have displayed by now. The
                            // organName parameter here carries the teacher name text.
                            RestClient.builder()
                                    .url(IpConfig.APP_ID+"/courseApp/sendUniqueSmsToP")
                                    .params("phone",parentPhone)
                                    .params("childName",ShareUtils.getProperty(getApplicationContext(),"childName",""))
                                    .params("organName",tv_teacher_name.getText().toString())
                                    .params("courseName",tv_course_subject.getText().toString())
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<User> result = new Result<>();
                                            Type type = new TypeToken<Result<User>>(){}.getType();
                                            result = new Gson().fromJson(response,type);
                                            Log.i("请求数据：",result.toString());
                                            if (result.getStatus().equals("200")){
                                                // From here two more requests are issued one after
                                                // the other, without waiting for each other, so the
                                                // organisation and manager replies can arrive in
                                                // either order.
                                                Log.i("error","-----------短信发送成功 - 家长！");
                                                //发请求通知机构加学生
                                                RestClient.builder()
                                                        .url(IpConfig.APP_ID+"/courseApp/sendUniqueSmsToOrgan")
                                                        .params("organName",organName)
                                                        .params("parentPhone",parentPhone)
                                                        .params("childName",ShareUtils.getProperty(getApplicationContext(),"childName",""))
                                                        .params("teacherName",tv_teacher_name.getText().toString())
                                                        .params("courseName",tv_course_subject.getText().toString())
                                                        .params("organTel",organTel)
                                                        .success(new ISuccess() {
                                                            @Override
                                                            public void onSuccess(String response) {
                                                                Result<User> result = new Result<>();
                                                                Type type = new TypeToken<Result<User>>(){}.getType();
                                                                result = new Gson().fromJson(response,type);
                                                                if (result.getStatus().equals("200")){
                                                                    Log.i("error","-----------短信发送成功 - 机构！");
                                                                }else {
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
                                                //机构电话不是主机构时，通知管理方
                                                if (organTel == null || !(organTel.equals(getResources().getText(R.string.main_organ_id)))){
                                                    RestClient.builder()
                                                            .url(IpConfig.APP_ID+"/courseApp/sendUniqueSmsToManager")
                                                            .params("organName",organName)
                                                            .params("parentPhone",parentPhone)
                                                            .params("childName",ShareUtils.getProperty(getApplicationContext(),"childName",""))
                                                            .params("teacherName",tv_teacher_name.getText().toString())
                                                            .params("courseName",tv_course_subject.getText().toString())
                                                            .params("organTel",getResources().getText(R.string.main_organ_id))
                                                            .success(new ISuccess() {
                                                                @Override
                                                                public void onSuccess(String response) {
                                                                    Result<User> result = new Result<>();
                                                                    Type type = new TypeToken<Result<User>>(){}.getType();
                                                                    result = new Gson().fromJson(response,type);
                                                                    if (result.getStatus().equals("200")){
                                                                        Log.i("error","-----------短信发送成功 - 管理方！");
                                                                    }else {
                                                                        Log.i("error","-----------短信发送失败 - 管理方！");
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
                                            }else {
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
                            //跳转到支付成功页面
                            IntentUtils.getInstence().intent(TAwaitOrderActivity.this,PaySuccessActivity.class);
                            Log.i("error","-----------报名成功！");
                        }else {
                            Log.i("error","-----------报名失败！");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        System.out.println("添加课程报名信息时出错！");
                    }
                })
                .build()
                .post();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The layout must be set before initView looks up views, and initView must
        // run before initData because initData toggles the payment icons.
        super.onCreate(savedInstanceState);
        immersive();
        // Both static hooks point at this instance, letting other classes reach or finish it.
        ActivityFactory.tAwaitOrderActivity=this;
        mActivity = this;
        setContentView(R.layout.activity_t_await_order);
        // The WeChat API is created and registered here so it exists before the pay button can be
        // pressed. The same app id string is set on each PayReq in toPay.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        initData();
        // Binds whatever dataList holds at this moment, usually nothing yet. findChild builds a
        // fresh adapter when its reply arrives.
        initAdapter();
        initEvent();
    }

    /**
     * Looks up every view once and wires click handling. All later methods assume these fields are
     * non-null, so this runs before any of them.
     */
    public void initView(){
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_teacher_id = (TextView) findViewById(R.id.tv_teacher_id);
        tv_course_subject = (TextView) findViewById(R.id.tv_course_subject);
        tv_week = (TextView) findViewById(R.id.tv_week);
        tv_begin_end_time = (TextView) findViewById(R.id.tv_begin_end_time);
        tv_course_hour = (TextView) findViewById(R.id.tv_course_hour);
        tv_course_address = (TextView) findViewById(R.id.tv_course_address);
        tv_price1 = (TextView) findViewById(R.id.tv_price1);
        tv_price2 = (TextView) findViewById(R.id.tv_price2);
        tv_price3 = (TextView) findViewById(R.id.tv_price3);
        order_id = (TextView) findViewById(R.id.order_id);
        order_time = (TextView) findViewById(R.id.order_time);
        rv_child_info = (RecyclerView) findViewById(R.id.rv_child_info);
        pay_success_icon_weixin = (ImageView) findViewById(R.id.pay_success_icon_weixin);
        pay_success_icon_zhifubao = (ImageView) findViewById(R.id.pay_success_icon_zhifubao);
        civ_teacher_head = (CircleImageView) findViewById(R.id.civ_teacher_head);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        rl_04 = (RelativeLayout) findViewById(R.id.rl_04);
        rl_05 = (RelativeLayout) findViewById(R.id.rl_05);
        tv_illustrate = (TextView) findViewById(R.id.tv_illustrate);
        btn_pay = (Button) findViewById(R.id.btn_pay);

        // rl_04 and rl_05 also get touch listeners in initEvent that return true and so consume
        // their touch events. Payment selection is therefore driven by those listeners, not by
        // onClick.
        rl_04.setOnClickListener(this);
        rl_05.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

        /**
         * 初始化RecyclerView
         */
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        // A one-column vertical grid behaves as a plain list. The divider spaces rows by the
        // h_column_padding dimension and draws no line after the last child.
        GridItemDecoration divider = new GridItemDecoration.Builder(getApplicationContext())
                .setHorizontalSpan(R.dimen.h_column_padding)
                .setColorResource(R.color.grey_main)
                .setShowLastLine(false)
                .build();
        rv_child_info.addItemDecoration(divider);
        rv_child_info.setLayoutManager(manager);
    }

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the activity,
     * the main thread. The Alipay pay thread posts here, so enrolment and view work run on the
     * main thread. Messages without SDK_PAY_FLAG are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                // There are three outcomes. "9000" enrols using the cached order. "8000" only
                // clears the cache, so neither enrolment nor count reduction is sent. Any other
                // code calls reduceEnrollNum to undo the count raised in toPay.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    //添加报名信息
                    String json = ShareUtils.getOJson(TAwaitOrderActivity.this,"tGsonCourse","");
                    // Passes the order JSON cached by toPay, so the server receives the same Order
                    // that was built before payment started.
                    addEnrollInfo(json);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 判断resultStatus 为"8000"则代表支付结果确认中
                    System.out.println("---支付结果确认中---");
                    //清空缓存
                    ShareUtils.putOJson(getApplicationContext(),"tGsonCourse", null);
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    System.out.println("---支付失败---");
                    //支付失败，减人数
                    reduceEnrollNum();
                }
            }
        }
    };

    /**
     * 根据订单编号获取课程信息并显示
     */
    public void findOrder(){
        // Looks up the course bound to orderId and fills the course, time, address, price and note
        // views. coursePrice and courseHour are also kept, because toPay later parses courseHour.
        // A request failure is silent, and a non-200 status only shows a toast.
        RestClient.builder()
                .params("orderId",orderId)
                .url(IpConfig.APP_ID+"/teacherInfoApp/findCourseByOrderId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<TeacherCourse> result = new Result<>();
                        Type type1 = new TypeToken<Result<TeacherCourse>>(){}.getType();
                        result = new Gson().fromJson(response,type1);
                        Log.i("请求数据1：",result.toString());
                        if (result.getStatus().equals("200")){
                            coursePrice = result.getDataEntity().getbCoursePrice();
                            courseHour = result.getDataEntity().getbCourseHour();
                            // BigDecimal keeps the server's scale, so "150.50" stays "150.50"
                            // before CheckUtils.subZeroAndDot formats it. A null or non-numeric
                            // price throws NumberFormatException inside this callback.
                            BigDecimal num1 = new BigDecimal(coursePrice);
                            tv_course_hour.setText(courseHour);
                            // The teacher id view shows teacherApplyId from the intent, not a
                            // value from this reply.
                            tv_teacher_id.setText(teacherApplyId);
                            tv_course_subject.setText(result.getDataEntity().getbCourseSubject());
                            tv_week.setText(result.getDataEntity().getbCourseWeek());
                            // Begin and end times are joined with a dash; for example "09:00" and
                            // "10:30" give "09:00-10:30".
                            tv_begin_end_time.setText(result.getDataEntity().getbCourseBeginTime()+"-"+result.getDataEntity().getbCourseEndTime());
                            tv_course_address.setText(result.getDataEntity().getbCourseAddress());
                            // All three price views get the same formatted text. toPay later reads
                            // tv_price3 as the amount to charge.
                            tv_price1.setText(CheckUtils.subZeroAndDot(num1.toString()));
                            tv_price2.setText(CheckUtils.subZeroAndDot(num1.toString()));
                            tv_price3.setText(CheckUtils.subZeroAndDot(num1.toString()));
                            tv_illustrate.setText(result.getDataEntity().getbCourseIllustrate());
                            order_id.setText(orderId);
                            // The order time shown comes from the intent's enrollTime, not from
                            // the server reply.
                            order_time.setText(enrollTime);
                        }else {
                            ToastUtils.showShort(getApplication(),"根据课程编号查订单信息 - 异常");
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

    /**
     * Loads the teacher record for teacherApplyId and stores the organisation's phone and name,
     * which addEnrollInfo uses for the SMS notices and the manager check. It walks
     * getOrganInfo().getUser(), so a reply missing either nested object throws inside the
     * callback. A request failure is silent.
     */
    public void findTeacherInfo(){
        RestClient.builder()
                .params("teacherApplyId",teacherApplyId)
                .url(IpConfig.APP_ID+"/teacherInfoApp/findByTeacherId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<TeacherInfo> result = new Result<>();
                        Type type1 = new TypeToken<Result<TeacherInfo>>(){}.getType();
                        result = new Gson().fromJson(response,type1);
                        Log.i("请求数据2：",result.toString());
                        if (result.getStatus().equals("200")){
                            //获取机构电话
                            organTel = result.getDataEntity().getOrganInfo().getUser().getTel();
                            //获取机构名称
                            organName = result.getDataEntity().getOrganInfo().getOrganName();
                            //设置教师姓名
                            tv_teacher_name.setText(result.getDataEntity().getTeacherName());
                            //加载头像
                            Glide.with(getApplication())
                                    .load("http://cdn.course-media.example/"+result.getDataEntity().getTeacherImageId())
                                    .into(civ_teacher_head);
                            //获取教师头像id
                            teacherImageId = result.getDataEntity().getTeacherImageId();
                        }else {
                            ToastUtils.showShort(getApplication(),"异常");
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

    /**
     * 获取所有孩子的信息
     */
    public void findChild(){
        // Requests every child of the stored user id and shows them as rows.
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID+"/childInfoApp/getChildInfo")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Type type = new TypeToken<Result<Child>>(){}.getType();
                        Result<Child> result = new Gson().fromJson(response,type);
                        Log.i("请求数据3：",result.toString());
                        // Cleared before the status check, so each reply replaces the earlier rows
                        // instead of appending to them.
                        dataList.clear();
                        if (result.getStatus().equals("200")){
                            // Copies only id, name, sex and grade into fresh Child objects. An
                            // empty data list yields no rows.
                            for (int i=0; i<result.getData().size();i++){
                                Child child = new Child();
                                child.setChildId(result.getData().get(i).getChildId());
                                child.setChildName(result.getData().get(i).getChildName());
                                child.setChildSex(result.getData().get(i).getChildSex());
                                child.setChildGrade(result.getData().get(i).getChildGrade());
                                dataList.add(child);
                            }
                            // Builds a new adapter instead of notifying the old one, so the
                            // RecyclerView rebinds from scratch over the refilled list.
                            initAdapter();
                        }else {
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
    }

    /**
     * Fetches the logged-in user record and keeps its phone as parentPhone. That phone is the
     * target of the parent SMS and a parameter of the organisation and manager notices. Until this
     * reply arrives, parentPhone stays null.
     */
    public void findTel(){
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID+"/userApp/findByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Type type = new TypeToken<Result<User>>(){}.getType();
                        Result<User> result = new Gson().fromJson(response,type);
                        Log.i("请求数据为4：",result.toString());
                        if (result.getStatus().equals("200")){
                            parentPhone = result.getDataEntity().getTel();
                        }else {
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

    /**
     * Called from onCreate and again by findChild. Each call replaces the RecyclerView's adapter
     * with one over the shared dataList, using order_child_info_item for each row.
     */
    public void initAdapter(){
        //实例化一个适配器
        orderChildList2Adapter = new OrderChildList2Adapter(R.layout.order_child_info_item,dataList,getApplicationContext());
        //把适配器设置到RecyclerView
        rv_child_info.setAdapter(orderChildList2Adapter);
    }

    /**
     * Reads the order keys from the launching intent. The extras bundle and its payType entry must
     * be present, or getExtras() and payType.equals throw NullPointerException. The four lookups
     * that follow start together and finish in any order, each writing its own fields.
     */
    public void initData(){
        /**
         * 初始化数据源
         */
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        enrollTime = bundle.getString("enrollTime");
        childId = bundle.getString("childId");
        payType = bundle.getString("payType");
        timeId = bundle.getString("timeId");
        teacherApplyId = bundle.getString("teacherApplyId");
        organId = bundle.getString("organId");

        // Leaves a single tick visible. "0" hides the Alipay tick so WeChat stays marked; every
        // other value hides the WeChat tick.
        if (payType.equals("0")){
            pay_success_icon_zhifubao.setVisibility(View.INVISIBLE);
        }else {
            pay_success_icon_weixin.setVisibility(View.INVISIBLE);
        }
        System.out.println(orderId);
        System.out.println(teacherApplyId);
        System.out.println(enrollTime);
        findOrder();
        findTeacherInfo();
        findChild();
        findTel();
    }

    /**
     * Both rows react only to ACTION_MOVE, which whitens the row background, and to ACTION_UP,
     * which records the method and moves the tick. Returning true claims every event, including
     * ACTION_DOWN, so the rest of the gesture keeps reaching the listener.
     */
    public void initEvent(){
        rl_04.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        rl_04.setBackgroundResource(R.color.white);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting a finger on rl_04 selects WeChat Pay. recover hides both ticks
                        // first, so only the WeChat tick ends up visible.
                        payType = "0";
                        recover();
                        pay_success_icon_weixin.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        rl_05.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        rl_05.setBackgroundResource(R.color.white);
                        break;
                    case MotionEvent.ACTION_UP:
                        // rl_05 mirrors rl_04 for Alipay, setting payType to "1" and showing only
                        // the Alipay tick.
                        payType = "1";
                        recover();
                        pay_success_icon_zhifubao.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
    }

    /**
     * Hides both payment ticks. Callers then show the tick they selected, so exactly one stays
     * visible.
     */
    public void recover(){
        pay_success_icon_weixin.setVisibility(View.INVISIBLE);
        pay_success_icon_zhifubao.setVisibility(View.INVISIBLE);
    }

    /**
     * The back row closes the screen and the pay button starts the pre-payment checks in judge.
     * Any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.btn_pay:
                judge();
                break;
        }
    }

    /**
     * Undoes the count raised in toPay after an Alipay failure, by posting the same cached order
     * JSON that enrolment would have used. It only logs the outcome and does not clear the cache.
     */
    public void reduceEnrollNum(){
        RestClient.builder()
                .url(IpConfig.APP_ID+"/orderApp/reduceEnrollNum")
                .json(ShareUtils.getOJson(TAwaitOrderActivity.this,"tGsonCourse",""))
                .success(response -> {
                    Result<AwaitOrder> result = new Result<>();
                    Type type = new TypeToken<Result<AwaitOrder>>(){}.getType();
                    result = new Gson().fromJson(response,type);
                    Log.i("请求数据：",result.toString());
                    if (result.getStatus().equals("200")){
                        Log.i("error","-----------报名人数 - 1成功！");
                    }else {
                        Log.i("error","-----------报名人数 - 1失败！");
                    }
                })
                .failure(() -> Log.i("error","添加待支付订单失败！----异常"))
                .build()
                .post();
    }

    /**
     * 支付前判断
     */
    public void judge(){
        // First step of paying. It fetches the course for timeId and compares the enrolled count
        // with capacity, checks that the order still exists, and only then calls toPay. A non-200
        // course reply or a failed request ends the chain with no message.
        RestClient.builder()
                .params("courseId",timeId)
                .loader(TAwaitOrderActivity.this)
                .url(IpConfig.APP_ID+"/teacherInfoApp/findByCourseId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<TeacherCourse> result = new Result<>();
                        Type type1 = new TypeToken<Result<TeacherCourse>>(){}.getType();
                        result = new Gson().fromJson(response,type1);
                        Log.i("请求数据sss：",result.toString());
                        if (result.getStatus().equals("200")){
                            // Both counts go through CheckUtils.subZeroAndDot and must then parse
                            // as integers, or Integer.valueOf throws. Seats remain only while the
                            // enrolled count is below capacity: with 19 enrolled and 20 places
                            // payment continues, while 20 and 20 show the class-full toast.
                            if (Integer.valueOf(CheckUtils.subZeroAndDot(result.getDataEntity().getbCourseEnrolledMember())) < Integer.valueOf(CheckUtils.subZeroAndDot(result.getDataEntity().getbCourseMember()))){
                                RestClient.builder()
                                        .params("orderId",orderId)
                                        .url(IpConfig.APP_ID+"/orderApp/judgeOrderIsHave")
                                        .success(new ISuccess() {
                                            @Override
                                            public void onSuccess(String response) {
                                                Result<Order> result = new Result<>();
                                                Type type = new TypeToken<Result<Order>>(){}.getType();
                                                result = new Gson().fromJson(response,type);
                                                // A 200 reply means the order still exists on the
                                                // server. Any other status is treated as an expired
                                                // order and stops before the enrolled count is
                                                // raised.
                                                if (result.getStatus().equals("200")){
                                                   toPay();
                                                }else {
                                                    ToastUtils.showShort(getApplicationContext(),"该订单已经失效！");
                                                }
                                            }
                                        })
                                        .failure(new IFailure() {
                                            @Override
                                            public void onFailure() {
                                                System.out.println("判断此订单是否存在失败！");
                                            }
                                        })
                                        .build()
                                        .get();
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

    /**
     * 选择好支付方式后支付
     */
    public void toPay(){
        //增加报名人数，成功后调起支付
        RestClient.builder()
                .url(IpConfig.APP_ID+"/orderApp/addEnrollNum")
                .params("orderId",orderId)
                .success(response -> {
                    // Runs after the server answers the request to raise the enrolled count for
                    // orderId. On 200 the loader started in judge is closed. An Order is then
                    // built from intent values, stored properties and displayed views, and cached
                    // under "tGsonCourse" for the Alipay handler and reduceEnrollNum.
                    Result<AwaitOrder> result = new Result<>();
                    Type type = new TypeToken<Result<AwaitOrder>>(){}.getType();
                    result = new Gson().fromJson(response,type);
                    Log.i("请求数据：",result.toString());
                    if (result.getStatus().equals("200")){
                        //关闭Loading
                        LatteLoader.stopLoading();
                        order = new Order();
                        order.setOrderId(orderId);
                        order.setEnrollTime(enrollTime);
                        // The child id comes from the stored "childId" property, not from the
                        // intent extra held in the childId field.
                        order.setChildId(ShareUtils.getProperty(getApplicationContext(),"childId",""));
                        // payType must parse as an integer here. The same string picks the payment
                        // branch below, "0" or "1".
                        order.setPayType(Integer.valueOf(payType));
                        order.setTimeId(timeId);
                        order.setUserId(ShareUtils.getUserId(getApplicationContext(),"userId",""));
                        order.setOrganId(organId);
                        order.setTeacherApplyId(teacherApplyId);
                        // The charged amount is the formatted text of tv_price3, so it matches
                        // what the user sees.
                        order.setOrderPrice(tv_price3.getText().toString());
                        order.setCourseName(tv_course_subject.getText().toString());
                        // Parsing courseHour needs findOrder to have stored it. A null or
                        // non-integer value throws NumberFormatException.
                        order.setCourseHour(Integer.valueOf(courseHour));
                        order.setOrderStatus(0);
                        Gson gson = new Gson();
                        String jsonCourse=gson.toJson(order);
                        // The "jsonCourse" entry is overwritten with an empty string, so only
                        // "tGsonCourse" holds this order.
                        ShareUtils.putOJson(getApplicationContext(), "jsonCourse","");
                        ShareUtils.putOJson(getApplicationContext(), "tGsonCourse",jsonCourse);
                        //缓存支付方式类型
                        ShareUtils.putProperty(getApplicationContext(), "payType", "two");

                        //微信支付
                        if (payType.equals("0")){
                            // WeChat branch. The server creates a prepay order for orderId and
                            // returns the fields the WeChat SDK needs, and msgApi.sendReq hands
                            // them to the WeChat app. Nothing on this path posts to mHandler, and
                            // the cache written above stays in place.
                            System.out.println("-----------------------微信支付中...---------------------------------");
                            RestClient.builder()
                                    .params("orderno",orderId)
                                    .params("amount",tv_price3.getText().toString())
                                    .params("body",order.getCourseName())
                                    .url(IpConfig.APP_ID+"/wxpay/addOrder")
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<Map<String, String>> result = new Result<>();
                                            Type type = new TypeToken<Result<Map<String, String>>>(){}.getType();
                                            result = new Gson().fromJson(response,type);
                                            Log.i("请求数据：",result.toString());
                                            System.out.println("----"+result+"----");
                                            LatteLoader.stopLoading();
                                            // 构造微信支付请求
                                            PayReq request = new PayReq();
                                            request.appId = "YOUR_WECHAT_APP_ID";
                                            request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                                            // Each PayReq field is copied from the reply map under
                                            // the server's key. A missing key gives null for that
                                            // field, and a null data entity throws.
                                            request.prepayId= result.getDataEntity().get("prepayid");
                                            request.packageValue = result.getDataEntity().get("package");
                                            request.nonceStr= result.getDataEntity().get("noncestr");
                                            request.timeStamp= result.getDataEntity().get("timestamp");
                                            request.sign= result.getDataEntity().get("sign");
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
                        //支付宝支付
                        if (payType.equals("1")){
                            // Alipay branch. The server returns the order string as the raw
                            // response body, which is passed unchanged to PayTask.
                            System.out.println("-----------------------支付宝支付中...---------------------------------");
                            RestClient.builder()
                                    .url(IpConfig.APP_ID+"/aliPay/ali/pay/order/create")
                                    .params("orderTittle",tv_course_subject.getText().toString()+"-"+courseSubject)
                                    .params("orderPrice",tv_price3.getText().toString())
                                    .params("orderId",orderId)
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            LatteLoader.stopLoading();
                                            //调用支付宝SDK
                                            final String orderInfo = response;
                                            // payV2 blocks until the user finishes in Alipay, so
                                            // it runs on a new thread. Its result map comes back
                                            // through mHandler, tagged with SDK_PAY_FLAG.
                                            Runnable payRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    PayTask alipay = new PayTask(TAwaitOrderActivity.this);
                                                    // The second argument, true, lets the SDK show its
                                                    // loading indicator during the call.
                                                    Map<String,String> result = alipay.payV2(orderInfo,true);
                                                    Message msg = new Message();
                                                    msg.what = SDK_PAY_FLAG;
                                                    msg.obj = result;
                                                    mHandler.sendMessage(msg);
                                                }
                                            };
                                            // 在子线程中调用支付宝
                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();
                                        }
                                    })
                                    .failure(new IFailure() {
                                        @Override
                                        public void onFailure() {
                                            LatteLoader.stopLoading();
                                            ToastUtils.showShort(getApplicationContext(),"调起支付宝出错！");
                                        }
                                    })
                                    .build()
                                    .get();
                        }

                    }else {
                        //关闭Loading
                        LatteLoader.stopLoading();
                        // A non-200 reply to the count increase stops here, before any Order is
                        // cached or any payment is started.
                        ToastUtils.showShort(getApplicationContext(),"服务器累了!");
                    }
                })
                .failure(() -> Log.i("error","添加待支付订单失败！----异常"))
                .build()
                .post();
    }
}
