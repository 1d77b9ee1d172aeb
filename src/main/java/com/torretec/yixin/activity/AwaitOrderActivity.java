/*
 * Shows an unpaid course-enrollment order and lets the user pay it through WeChat Pay or Alipay.
 * onCreate takes the order identifiers from the launching intent, then sends four independent GET
 * requests; their callbacks fill the child list, organization, course slot and parent-phone fields
 * in whatever order they return. Pressing pay runs judge(), which checks seat capacity and then
 * that the order still exists before calling toPay(). toPay() raises the enrolled count, saves the
 * serialized Order under the preference key "jsonCourse" and asks the server to prepare the chosen
 * payment. The Alipay result returns through mHandler: on success addEnrollInfo() posts the saved
 * JSON and sends notification SMS; on failure reduceEnrollNum() posts it to undo the count, so the
 * saved JSON links toPay and both later steps.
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

//待支付订单
public class AwaitOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tappable rows for the two payment channels; the touch listeners in initEvent, not onClick,
     * turn a tap on rl_04 into payType "0" and a tap on rl_05 into "1".
     */
    private RelativeLayout rl_04;
    private RelativeLayout rl_05;
    /**
     * Check-mark icons for the selected channel; recover() hides both before one is shown again.
     */
    private ImageView pay_success_icon_weixin;
    private ImageView pay_success_icon_zhifubao;
    private RecyclerView rv_child_info;
    private OrderChildList2Adapter orderChildList2Adapter;
    /**
     * Children bound to the user, refilled by the getChildInfo callback; the adapter receives this
     * same list object, so the list is cleared and refilled rather than replaced.
     */
    private List<Child> dataList = new ArrayList<>();
    private LinearLayout ll_fanHui;
    private Button btn_pay;

    /**
     * Public and static, so code outside this class can reach the most recently created instance;
     * each onCreate overwrites it.
     */
    public static Activity mActivity;

    /**
     * WeChat API handle created and registered in onCreate; toPay() sends the PayReq through it,
     * so it must exist before any payment starts.
     */
    IWXAPI msgApi;

    private TextView tv_teacher_name;       //老师姓名
    private TextView tv_user_name;          //机构联系人名字
    private TextView tv_organ_name;         //机构名称
    private TextView tv_tel;                //机构联系电话
    private TextView tv_course_name;        //课程标题
    private TextView tv_category;           //课程分类
    private TextView tv_week;               //具体星期几
    private TextView tv_begin_end_time;     //课程开始时间-结束时间
    private TextView tv_price1;             //课程费用（元）
    private TextView tv_teacher_id;         //教师编号
    private TextView tv_address;            //机构地址

    private TextView tv_course_hour;        // 课程课时

    private TextView tv_course_room;        //教室


    private String orderAwaitTime;      //点击此按钮的时间，由于此时订单并未提交到服务器，但订单号已经生成
    /**
     * Shown as the order time and copied into the Order built by toPay().
     */
    private String enrollTime;          //继承上一页来的报名时间
    private TextView order_time;        //显示订单生成时间
    private TextView order_id;          //显示订单号
    /**
     * Both values come from the intent extras and pass unchanged into the Order.
     */
    private String teacherApplyId;      //教师编号
    private String organId;             //机构id
    /**
     * Identifies the course time slot; judge() uses it for the capacity check and initData() uses
     * it to load the course details.
     */
    private String timeId;              //课程时间段Id
    private String orderId;             //订单号
    /**
     * Set only by the organization lookup callback and null until it returns; addEnrollInfo()
     * sends it in the organ SMS and compares it with the main organization number.
     */
    private String organTel;
    private String organImageId;

    /**
     * Set only by the findByUserId callback; it is the number the parent SMS goes to.
     */
    private String parentPhone;

    /**
     * "0" means WeChat and "1" means Alipay. initData overwrites the default from the extras, the
     * touch listeners change it, and toPay() both branches on it and converts it with
     * Integer.valueOf, so it must stay a digit string.
     */
    private String payType = "0";

    /**
     * Rebuilt by toPay() each time the enroll count is raised; only its JSON form is kept
     * afterwards.
     */
    private Order order;

    private Bundle bundle;

    /**
     * Raw course_hour text from the slot lookup. Because Gson reads numbers in a raw Map as
     * Double, 12 arrives as "12.0", and toPay() needs CheckUtils.subZeroAndDot to reduce it to
     * "12" before Integer.valueOf can parse it.
     */
    private String courseHour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a set order: the layout comes before findViewById in initView,
        // and the views exist before initData writes to them.
        super.onCreate(savedInstanceState);

        //沉侵状态栏
        immersive();
        // Stores this instance in a shared static slot alongside mActivity.
        ActivityFactory.awaitOrderActivity = AwaitOrderActivity.this;
        mActivity = this;
        setContentView(R.layout.activity_await_order);

        // The API is created with a null app id and registered separately on the next line; both
        // must happen before msgApi.sendReq in toPay().
        msgApi = WXAPIFactory.createWXAPI(this, null);     //微信支付参数
        msgApi.registerApp("YOUR_WECHAT_APP_ID");          //微信支付参数

        initView();
        initData();
        initEvent();
        // Attaches an adapter over the still-empty dataList so the RecyclerView has one before the
        // child request returns; that callback calls initAdapter again.
        initAdapter();
    }

    /**
     * Binds every view field, wires click listeners and sets up the child list as a single
     * vertical column of rows with dividers between them.
     */
    public void initView() {
        rl_04 = (RelativeLayout) findViewById(R.id.rl_04);
        rl_05 = (RelativeLayout) findViewById(R.id.rl_05);
        pay_success_icon_weixin = (ImageView) findViewById(R.id.pay_success_icon_weixin);
        pay_success_icon_zhifubao = (ImageView) findViewById(R.id.pay_success_icon_zhifubao);
        rv_child_info = (RecyclerView) findViewById(R.id.rv_child_info);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        btn_pay = (Button) findViewById(R.id.btn_pay);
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

        order_id = (TextView) findViewById(R.id.order_id);
        order_time = (TextView) findViewById(R.id.order_time);


        // onClick only acts on ll_fanHui and btn_pay; the two payment rows fall into its default
        // branch because initEvent handles their selection.
        rl_04.setOnClickListener(this);
        rl_05.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);

        // Starts with the WeChat check showing; initData then adjusts the icons from the payType
        // passed in.
        pay_success_icon_zhifubao.setVisibility(View.INVISIBLE);

        //child list
        int spanCount = 1;
        int spacing = 1;
        boolean includeEdge = false;
        // The four-argument constructor takes span count, orientation and reverseLayout, so
        // spacing = 1 is passed as the orientation and equals RecyclerView.VERTICAL; false keeps
        // the normal order, which gives a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), spanCount, spacing, includeEdge);
        // Draws a divider between child rows and leaves out the divider after the last row.
        GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(getApplicationContext())
                .setHorizontalSpan(R.dimen.h_column_padding)
                .setColorResource(R.color.grey_main)
                .setShowLastLine(false)
                .build();
        // The decoration is added once here; each call of initAdapter only swaps the adapter, so
        // dividers do not stack up.
        rv_child_info.addItemDecoration(gridItemDecoration);
        rv_child_info.setLayoutManager(manager);
    }

    /**
     * Reads the order keys from the extras and starts four GET requests without waiting on any of
     * them. The intent must carry extras with a payType value, because payType.equals is called
     * directly. Later code reads fields these callbacks set, such as courseHour, organTel and
     * parentPhone, and those stay null until the matching response arrives.
     */
    public void initData() {

        //接收从报名界面传递的数据
        bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        timeId = bundle.getString("timeId");
        enrollTime = bundle.getString("enrollTime");
        teacherApplyId = bundle.getString("teacherApplyId");
        organId = bundle.getString("organId");
        payType = bundle.getString("payType");
        // With "0" the Alipay check is hidden and the WeChat check stays visible.
        if (payType.equals("0")){
            pay_success_icon_zhifubao.setVisibility(View.INVISIBLE);
        }else{
            pay_success_icon_weixin.setVisibility(View.INVISIBLE);
        }


        order_time.setText(enrollTime);//显示订单生成时间
        order_id.setText(orderId);//显示订单编号

        //获取该用户所绑定的孩子信息
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/childInfoApp/getChildInfo")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The anonymous TypeToken subclass keeps the generic type Result<Child> at
                        // runtime so Gson can fill the data list with Child objects.
                        Type type = new TypeToken<Result<Child>>() {
                        }.getType();
                        Result<Child> result = new Gson().fromJson(response, type);
                        Log.i("请求数据为：", result.toString());
                        // Clearing before adding keeps a repeated response from duplicating rows
                        // in the shared list.
                        dataList.clear();
                        if (result.getStatus().equals("200")) {
                            System.out.println("获取孩子信息成功!");
                            // Copies id, name, sex and grade from each parsed child into a fresh
                            // Child for the adapter.
                            for (int i = 0; i < result.getData().size(); i++) {
                                Child child = new Child();
                                child.setChildId(result.getData().get(i).getChildId());
                                child.setChildName(result.getData().get(i).getChildName());
                                child.setChildSex(result.getData().get(i).getChildSex());
                                child.setChildGrade(result.getData().get(i).getChildGrade());
                                dataList.add(child);
                            }
                            // The first child becomes the default one: toPay() reads childId into
                            // the Order, and the SMS requests read childName.
                            ShareUtils.putProperty(getApplicationContext(), "childId", result.getData().get(0).getChildId());
                            ShareUtils.putProperty(getApplicationContext(), "childName", result.getData().get(0).getChildName());
                            // Builds a new adapter around the refilled dataList so the rows
                            // appear.
                            initAdapter();
                        } else {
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

        //根据organId查机构信息
        RestClient.builder()
                .params("organId", organId)
                .url(IpConfig.APP_ID + "/organInfoApp/findOrganByOrganId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // This empty Result is replaced by the one Gson parses on the next
                        // statements.
                        Result<OrganInfo> result = new Result<OrganInfo>();
                        Type type_object = new TypeToken<Result<OrganInfo>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type_object);

                        Log.i("请求数据：", result.toString());

                        if (result.getStatus().equals("200")) {
                            // The organization's phone and contact name come from its linked user
                            // record, not from the organization record itself.
                            organTel = result.getDataEntity().getUser().getTel();          //机构联系人电话
                            tv_organ_name.setText(result.getDataEntity().getOrganName());   //机构名称
                            tv_user_name.setText(result.getDataEntity().getUser().getFullName());       //机构联系人姓名
                            tv_tel.setText(result.getDataEntity().getUser().getTel());      //机构联系电话
                            tv_address.setText(result.getDataEntity().getAddress());         //机构地址

                            organImageId = result.getDataEntity().getIconImageId();
                        } else {
                            ToastUtils.showShort(getApplicationContext(), "请求数据失败！");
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

        // 根据 timeId 查课程时间段信息
        RestClient.builder()
                .params("timeId", timeId)
                .url(IpConfig.APP_ID + "/courseApp/findByTimeId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // A raw Map type is used, so Gson decodes every JSON number as a Double.
                        // For example, a course_price of 150 becomes 150.0, BigDecimal("150.0")
                        // prints "150.0", and subZeroAndDot turns that into the text shown in all
                        // three price views.
                        Result<List<Map>> result = new Result<List<Map>>();
                        Type type_object = new TypeToken<Result<List<Map>>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type_object);

                        Log.i("请求数据：", result.toString());

                        if (result.getStatus().equals("200")) {
                            // Only the first row of the returned list is used, and all the details
                            // below come from that one row.
                            tv_course_name.setText(result.getDataEntity().get(0).get("course_name").toString());
                            tv_category.setText(result.getDataEntity().get(0).get("subject_name").toString());
                            // The trailing space separates the weekday from the time range shown
                            // next to it.
                            tv_week.setText(result.getDataEntity().get(0).get("time_week").toString() + " ");
                            tv_begin_end_time.setText(result.getDataEntity().get(0).get("time_course_begin").toString()
                                    + "-" + result.getDataEntity().get(0).get("time_course_end").toString());
                            BigDecimal num1 = new BigDecimal(result.getDataEntity().get(0).get("course_price").toString());
                            tv_price1.setText(CheckUtils.subZeroAndDot(num1.toString()));   //保留非0的小数
                            tv_price2.setText(CheckUtils.subZeroAndDot(num1.toString()));   //保留非0的小数
                            // tv_price3 matters beyond display: toPay() reads its text as the
                            // order price and as the amount sent to both payment servers.
                            tv_price3.setText(CheckUtils.subZeroAndDot(num1.toString()));   //保留非0的小数
                            tv_teacher_name.setText(result.getDataEntity().get(0).get("teacher_name").toString());
                            tv_teacher_id.setText(result.getDataEntity().get(0).get("teacher_apply_id").toString());
                            // Kept as a string for toPay(), which converts it to an integer number
                            // of class hours.
                            courseHour = result.getDataEntity().get(0).get("course_hour").toString();//课程课时
                            tv_course_hour.setText(result.getDataEntity().get(0).get("course_hour").toString() + "课时");
                            // An empty room string shows the placeholder text instead of a blank
                            // field.
                            if(result.getDataEntity().get(0).get("course_room").toString().isEmpty()){
                                tv_course_room.setText("暂无");
                            }else{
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

        //通过Userid查找用户信息
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/userApp/findByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Loads the logged-in user's own record only to get the parent's phone for
                        // the SMS sent after payment.
                        Type type = new TypeToken<Result<User>>() {
                        }.getType();
                        Result<User> result = new Gson().fromJson(response, type);
                        Log.i("请求数据为：", result.toString());
                        if (result.getStatus().equals("200")) {
                            parentPhone = result.getDataEntity().getTel();
                        } else {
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
     * Selection of the payment channel happens through touch events. Each listener returns true,
     * which consumes the whole gesture, so these rows never reach onClick.
     */
    public void initEvent() {

        rl_04.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging across a row sets its background to white.
                        rl_04.setBackgroundResource(R.color.white);
                        break;
                    case MotionEvent.ACTION_UP:
                        payType = "0";  // 微信支付
                        // recover() clears both checks first, so after the next line only the
                        // newly chosen channel is marked.
                        recover();
                        pay_success_icon_weixin.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        });
        rl_05.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rl_05.setBackgroundResource(R.color.white);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Alipay selection; toPay() takes its Alipay branch only when payType is
                        // exactly "1".
                        payType = "1";  // 支付宝支付
                        recover();
                        pay_success_icon_zhifubao.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Creates a new adapter each time over the same dataList reference, so the RecyclerView shows
     * the list's current contents.
     */
    public void initAdapter() {
        orderChildList2Adapter = new OrderChildList2Adapter(R.layout.order_child_info_item, dataList, getApplicationContext());
        rv_child_info.setAdapter(orderChildList2Adapter);
    }

    /**
     * Checks that payment may start: it loads the course slot with a loader showing, and only when
     * enrolled < capacity does it check that the order still exists, and only then calls toPay().
     * A full slot or a missing order ends with a toast and payment never starts.
     */
    public void judge(){
        RestClient.builder()
                .params("courseTimeId", timeId)
                .loader(AwaitOrderActivity.this)
                .url(IpConfig.APP_ID + "/courseTimeApp/findByCourseTimeId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<CourseTime> result = new Result<CourseTime>();
                        Type type_object = new TypeToken<Result<CourseTime>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type_object);

                        Log.i("请求数据sss：", result.toString());
                        if (result.getStatus().equals("200")) {

                            // Both counts pass through subZeroAndDot because Gson may give them as
                            // decimal text. For example, enrolled 19 and capacity 20 gives 19 <
                            // 20, so the flow continues; 20 and 20 shows the "full" toast.
                            int courseEnrollCount = Integer.valueOf(CheckUtils.subZeroAndDot(result.getDataEntity().getCourseEnrolledNumber().toString()));       //当前上课报名人数
                            int courseNumber = Integer.valueOf(CheckUtils.subZeroAndDot(result.getDataEntity().getCourseNumber().toString()));                  //课程设置容纳人数
                            if(courseEnrollCount < courseNumber){
                                //判断该订单是否有有效（是否还存在）
                                RestClient.builder()
                                        .params("orderId", orderId)
                                        .url(IpConfig.APP_ID + "/orderApp/judgeOrderIsHave")
                                        .success(new ISuccess() {
                                            @Override
                                            public void onSuccess(String response) {
                                                Result<Order> result = new Result<Order>();
                                                Type type_object = new TypeToken<Result<Order>>() {
                                                }.getType();
                                                result = new Gson().fromJson(response, type_object);
                                                // Only status "200" from judgeOrderIsHave counts as
                                                // the order still existing; anything else shows the
                                                // expired-order toast.
                                                if (result.getStatus().equals("200")) {

                                                    toPay();

                                                }else{
                                                    ToastUtils.showShort(getApplicationContext(), "该订单已经失效！");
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

                            }else{
                                ToastUtils.showShort(getApplicationContext(), "报名人数已满!");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击返回按钮
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.btn_pay:
                // Payment is never started directly from the button; judge() runs its two checks
                // first.
                judge(); // 判断该课程时间段是否还存在报名名额， 并且判断待支付订单是否还存在
                break;
            default:
                break;
        }
    }

    /**
     * Undoes the +1 that toPay() applied through addEnrollNum. It posts the Order JSON saved under
     * "jsonCourse", so it depends on toPay() having stored it, and it is called from mHandler when
     * Alipay reports a failure. The outcome is only logged.
     */
    public void reduceEnrollNum(){  // 报名人数-1

        RestClient.builder()
                .url(IpConfig.APP_ID + "/orderApp/reduceEnrollNum")
                .json(ShareUtils.getOJson(AwaitOrderActivity.this, "jsonCourse", ""))
                .success((String response) -> {
                    Result<AwaitOrder> result = new Result<AwaitOrder>();
                    Type type_object = new TypeToken<Result<AwaitOrder>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type_object);
                    Log.i("请求数据：", result.toString());
                    if (result.getStatus().equals("200")) {
                        Log.i("error", "-----------报名人数 - 1成功！");
                    } else {
                        Log.i("error", "-----------报名人数 - 1失败！");
                    }
                })
                .failure(() -> {
                    Log.i("error", "添加待支付订单失败！----异常");
                })
                .build()
                .post();
    }

    /**
     * Reserves a seat first by raising the enrolled count for this order. On status 200 it builds
     * the Order, saves its JSON for the later steps, and starts exactly one payment flow chosen by
     * payType. Any other status stops the loader and shows a server-busy toast.
     */
    public void toPay(){


        //给该课程时间段设置的人数字段 +1
        RestClient.builder()
                .url(IpConfig.APP_ID + "/orderApp/addEnrollNum")
                .params("orderId", orderId)
                .success((String response) -> {
                    Result<AwaitOrder> result = new Result<AwaitOrder>();
                    Type type_object = new TypeToken<Result<AwaitOrder>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type_object);
                    Log.i("请求数据：", result.toString());
                    if (result.getStatus().equals("200")) {
                        // Stops the loader judge() started; the payment requests below do not pass
                        // a loader.
                        LatteLoader.stopLoading();
                        //组装待支付订单数据
                        order = new Order();
                        order.setOrderId(orderId);
                        order.setEnrollTime(enrollTime);
                        // Uses the first child saved by the getChildInfo callback, or "" if that
                        // response has not arrived.
                        order.setChildId(ShareUtils.getProperty(getApplicationContext(), "childId", ""));
                        // Converts the selection string, "0" to 0 and "1" to 1.
                        order.setPayType(Integer.valueOf(payType));       //0-->微信支付
                        order.setTimeId(timeId);
                        order.setUserId(ShareUtils.getUserId(getApplicationContext(), "userId", ""));
                        order.setOrganId(organId);
                        order.setTeacherApplyId(teacherApplyId);
                        // courseHour is set only by the findByTimeId callback, so that response
                        // must have arrived before the user pays.
                        order.setCourseHour(Integer.valueOf(CheckUtils.subZeroAndDot(courseHour)));              //课时 courseHour
                        // The price comes from the displayed text in tv_price3, the same value
                        // later sent as the payment amount.
                        order.setOrderPrice(tv_price3.getText().toString());
                        order.setCourseName(tv_course_name.getText().toString());
                        order.setOrderStatus(1);          //1是待支付

                        Gson gson = new Gson();
                        // Serialized once here. mHandler passes the same JSON to addEnrollInfo on
                        // success, and reduceEnrollNum posts it on failure.
                        String jsonCourse = gson.toJson(order);
                        // Empties the separate "tGsonCourse" entry before the new order JSON is
                        // stored.
                        ShareUtils.putOJson(getApplicationContext(), "tGsonCourse", "");
                        ShareUtils.putOJson(getApplicationContext(), "jsonCourse", jsonCourse); //把向服务器请求需要的数据放到SharedPreferences
                        //判断是否回到该节点的Flag
                        ShareUtils.putProperty(getApplicationContext(), "payType", "two");
                        // The two channel checks are separate ifs, but payType holds a single
                        // value, so at most one flow starts.
                        if (payType.equals("0")){       //微信支付
                            System.out.println("-----------------------微信支付中...---------------------------------");
                            // The server creates the WeChat prepay order from the order number,
                            // amount and description, and returns the fields the client needs to
                            // sign the PayReq.
                            RestClient.builder()
                                    .params("orderno",orderId)
                                    .params("amount", tv_price3.getText().toString())    // 支付金额
                                    .params("body", tv_course_name.getText().toString())
                                    .url(IpConfig.APP_ID + "/wxpay/addOrder")
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<Map<String,String>> result = new Result<Map<String,String>>();
                                            Type type_object = new TypeToken<Result<Map<String,String>>>() {
                                            }.getType();
                                            result = new Gson().fromJson(response, type_object);
                                            Log.i("请求数据：", result.toString());
                                            System.out.println("----"+result+"----");
                                            LatteLoader.stopLoading();
                                            // "200".equals tolerates a null status, and the early
                                            // return keeps a PayReq with missing fields from ever
                                            // being sent.
                                            if (!"200".equals(result.getStatus()) || result.getDataEntity() == null) {
                                                ToastUtils.showShort(getApplicationContext(), "调起微信支付时出错！");
                                                return;
                                            }
                                            /* **********************微 信 支 付*************************** */
                                            PayReq request = new PayReq();
                                            request.appId = "YOUR_WECHAT_APP_ID";
                                            request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                                            request.prepayId= result.getDataEntity().get("prepayid");
                                            request.packageValue = result.getDataEntity().get("package");
                                            request.nonceStr= result.getDataEntity().get("noncestr");
                                            request.timeStamp= result.getDataEntity().get("timestamp");
                                            request.sign= result.getDataEntity().get("sign");
                                            // Hands the request to the WeChat app; the payment
                                            // result does not come back through this callback.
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
                        if (payType.equals("1")) {   //支付宝
                            System.out.println("-----------------------支付宝支付中...---------------------------------");
                            // The server returns the full signed Alipay order string as the raw
                            // response body, and it is passed to PayTask unchanged.
                            RestClient.builder()
                                    .url(IpConfig.APP_ID + "/aliPay/ali/pay/order/create")
                                    .params("orderTittle", tv_course_name.getText().toString())  //课程名称
                                    .params("orderPrice", tv_price3.getText().toString())   //订单总金额
                                    .params("orderId", orderId)  //订单号
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            LatteLoader.stopLoading();
                                            /*--------------------- 支 付 宝-----------------------*/
                                            final String orderInfo = response;
                            /*               订单参数信息                 */
                                            Runnable payRunnable = new Runnable() {

                                                @Override
                                                public void run() {
                                                    PayTask alipay = new PayTask(AwaitOrderActivity.this);
                                                    Map<String, String> result = alipay.payV2(orderInfo, true);

                                                    // Tagging the message with SDK_PAY_FLAG routes it to
                                                    // the Alipay branch of handleMessage; msg.obj
                                                    // carries the result Map.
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
                                            LatteLoader.stopLoading();
                                            ToastUtils.showShort(getApplicationContext(), "调起支付宝出错！");
                                        }
                                    })
                                    .build()
                                    .get();
                        }


                    } else {
                        LatteLoader.stopLoading();
                        ToastUtils.showShort(getApplicationContext(), "服务器累了!");
                    }
                })
                .failure(() -> {
                    Log.i("error", "添加待支付订单失败！----异常");
                })
                .build()
                .post();

    }

    /**
     * Hides both check marks; each caller then shows the one for the newly chosen channel.
     */
    public void recover(){
        pay_success_icon_weixin.setVisibility(View.INVISIBLE);
        pay_success_icon_zhifubao.setVisibility(View.INVISIBLE);

    }

//------------------------------------------------- 支付宝 ----------------------------------------------

    private TextView tv_price2;             //课程费用（元）2
    private TextView tv_price3;             //课程费用（元）3

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. Field
     * initializers run while the activity is constructed on the main thread, so handleMessage can
     * update views and start requests.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // The status string picks one of three outcomes. "9000" finalizes the
                    // enrollment with the saved order, "8000" only clears the saved order and
                    // leaves the reserved seat in place, and any other value gives the seat back
                    // through reduceEnrollNum.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //把待支付转为已支付
                        String json = ShareUtils.getOJson(AwaitOrderActivity.this, "jsonCourse", "");

                        // The JSON saved by toPay() becomes the enrollment record on the server.
                        addEnrollInfo(json);    // 向服务器添加报名信息

                    } else {
                        // “8000”代表支付结果还在等待确认，最终交易是否成功以服务端异步通知为准
                        if (TextUtils.equals(resultStatus, "8000")) {
                            System.out.println("---支付结果确认中---");
                            // Storing null drops the saved order, so it can no longer be posted by
                            // addEnrollInfo or reduceEnrollNum.
                            ShareUtils.putOJson(getApplicationContext(), "jsonCourse", null);
                        } else {
                            // 其他值就可以判断为支付失败
                            System.out.println("---支付失败---");

                            // Posts the still-saved order JSON so the server lowers the enrolled
                            // count that toPay() raised.
                            reduceEnrollNum(); // 报名人数-1
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Its only role is to match msg.what between the payment thread and handleMessage.
     */
    private static final int SDK_PAY_FLAG = 6406;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * 向服务器添加报名信息，成功后发送通知短信
     */
    public void addEnrollInfo(String json) {
        // Posts the order JSON with a loader. On 200 it clears the saved order and the enroll
        // flag, then starts the SMS chain and opens the success screen without waiting for any
        // SMS, because the SMS requests are asynchronous. A non-200 answer is only logged.
        RestClient.builder()
                .url(IpConfig.APP_ID + "/orderApp/addCourseEnroll")
                .loader(AwaitOrderActivity.this)
                .json(json)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Order> result = new Result<Order>();
                        Type type_object = new TypeToken<Result<Order>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type_object);
                        Log.i("请求数据：", result.toString());
                        if (result.getStatus().equals("200")) {

                            LatteLoader.stopLoading();

                            Toast.makeText(AwaitOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            //删除提交的报名信息
                            ShareUtils.putOJson(getApplicationContext(), "jsonCourse", null);
                            ShareUtils.putBoolean(getApplicationContext(), getString(R.string.courseEnrollFlag), false);

                            //发短信给家长
                            RestClient.builder()
                                    .url(IpConfig.APP_ID + "/courseApp/sendCommonSmsToP")
                                    .params("phone", parentPhone)
                                    .params("childName", ShareUtils.getProperty(getApplicationContext(), "childName", ""))
                                    .params("organName", tv_organ_name.getText().toString() + "-" + tv_teacher_name.getText().toString())
                                    .params("courseName", tv_course_name.getText().toString())
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<User> result = new Result<User>();
                                            Type type_object = new TypeToken<Result<User>>() {
                                            }.getType();
                                            result = new Gson().fromJson(response, type_object);
                                            Log.i("请求数据：", result.toString());
                                            if (result.getStatus().equals("200")) {
                                                Log.i("error", "-----------短信发送成功 - 家长！");

                                                //发短信给机构
                                                RestClient.builder()
                                                        .url(IpConfig.APP_ID + "/courseApp/sendCommonSmsToOrgan")
                                                        .params("organName", tv_organ_name.getText().toString())
                                                        .params("parentPhone", parentPhone)
                                                        .params("childName", ShareUtils.getProperty(getApplicationContext(), "childName", ""))
                                                        .params("teacherName", tv_teacher_name.getText().toString())
                                                        .params("courseName", tv_course_name.getText().toString())
                                                        .params("organTel", organTel)
                                                        .success(new ISuccess() {
                                                            @Override
                                                            public void onSuccess(String response) {
                                                                Result<User> result = new Result<User>();
                                                                Type type_object = new TypeToken<Result<User>>() {
                                                                }.getType();
                                                                result = new Gson().fromJson(response, type_object);
                                                                if (result.getStatus().equals("200")) {
                                                                    Log.i("error", "-----------短信发送成功 - 机构！");
                                                                } else {
                                                                    Log.i("error", "-----------短信发送失败 - 机构！");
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

                                                /**
                                                 * 机构电话不是管理方的号码时，另发短信给管理方
                                                 */
                                                if (!organTel.equals(getResources().getText(R.string.main_organ_id))) {

                                                    //发短信给管理方
                                                    RestClient.builder()
                                                            .url(IpConfig.APP_ID + "/courseApp/sendCommonSmsToManager")
                                                            .params("organName", tv_organ_name.getText().toString())
                                                            .params("parentPhone", parentPhone)
                                                            .params("childName", ShareUtils.getProperty(getApplicationContext(), "childName", ""))
                                                            .params("teacherName", tv_teacher_name.getText().toString())
                                                            .params("courseName", tv_course_name.getText().toString())
                                                            .params("organTel", getResources().getText(R.string.main_organ_id))
                                                            .success(new ISuccess() {
                                                                @Override
                                                                public void onSuccess(String response) {
                                                                    Result<User> result = new Result<User>();
                                                                    Type type_object = new TypeToken<Result<User>>() {
                                                                    }.getType();
                                                                    result = new Gson().fromJson(response, type_object);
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
                                                Log.i("error", "-----------短信发送失败 - 家长！");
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

                            //进入报名成功界面
                            IntentUtils.getInstence().intent(AwaitOrderActivity.this, PaySuccessActivity.class);
                            Log.i("error", "-----------报名成功！");

                        } else {
                            Log.i("error", "-----------报名失败！");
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
}
