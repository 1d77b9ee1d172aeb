/*
 * Shows a teacher course slot as an order and takes payment for it through WeChat Pay or Alipay.
 * The starting data comes from the intent extras. Three GET requests then fill in the teacher's
 * organ details and photo, the user's children and the parent phone, and each result lands in a
 * field or a preference that is read later. Tapping pay runs judge, which stops if the user
 * already has an unpaid order or the slot is full; otherwise toPay saves the order JSON, records
 * an awaiting order and opens the chosen payment app. Alipay results come back through mHandler,
 * and a 9000 status leads to addEnrollInfo, which registers the enrolment, sends the SMS messages
 * and opens the success page.
 */
package com.torretec.yixin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.OrderChildList2Adapter;
import com.torretec.yixin.alipay.PayResult;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.model.Child;
import com.torretec.yixin.model.Order;
import com.torretec.yixin.model.TeacherCourse;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.CheckUtils;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 老师课程时间段下单并支付（订单号不含字母o，以区别于机构订单）
 */
public class TOrderInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message.what tag set by the Alipay worker thread and checked in mHandler, so only payment
     * results are handled there.
     */
    private static final int SDK_PAY_FLAG = 6406;
    /**
     * Public static reference to the most recently created instance, assigned in onCreate, so it
     * can be read outside this class.
     */
    public static Activity mActivity;
    /**
     * Checkmark on the WeChat row; onClick keeps exactly one of the two checkmarks visible,
     * matching payType.
     */
    private ImageView pay_success_icon_weixin;
    private ImageView pay_success_icon_zhifubao;
    /**
     * Shows the children returned by the child info request; onCreate gives it no adapter until
     * that request succeeds.
     */
    private RecyclerView rv_child_info;
    /**
     * Its text is read back later as the Alipay order title suffix and as the teacher name in the
     * SMS requests.
     */
    private TextView tv_teacher_name;
    /**
     * orderId and enrollTime are generated once in initData, so the same values go to the awaiting
     * order, the payment request and the enrolment.
     */
    private String orderId, enrollTime, teacherApplyId, teacherCourseId, organId, courseSubject, courseHour, price;
    /**
     * organTel and organName stay empty until the teacher info response fills them; parentPhone
     * stays null until the user info response arrives.
     */
    private String organTel = "", organName = "", parentPhone;
    /**
     * "0" means WeChat and "1" means Alipay; it is parsed into the order's payType and picks the
     * branch in toPay. The default "0" matches initView hiding the Alipay checkmark.
     */
    private String payType = "0";
    /**
     * WeChat API handle, registered in onCreate and used only to send the PayReq.
     */
    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        immersive();
        setContentView(R.layout.activity_t_await_order);
        // Created and registered before initView and initData, so msgApi is ready before any pay
        // tap; sendReq needs the app id to be registered first.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        initData();
    }

    public void initView() {
        tv_teacher_name = findViewById(R.id.tv_teacher_name);
        pay_success_icon_weixin = findViewById(R.id.pay_success_icon_weixin);
        pay_success_icon_zhifubao = findViewById(R.id.pay_success_icon_zhifubao);
        rv_child_info = findViewById(R.id.rv_child_info);
        // A one-column vertical grid, so each child takes a full row.
        rv_child_info.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false));
        // WeChat is the default method, so only its checkmark starts visible.
        pay_success_icon_zhifubao.setVisibility(View.INVISIBLE);
        // rl_04 selects WeChat, rl_05 selects Alipay, ll_fanHui closes the screen and btn_pay
        // starts the pay checks.
        findViewById(R.id.rl_04).setOnClickListener(this);
        findViewById(R.id.rl_05).setOnClickListener(this);
        findViewById(R.id.ll_fanHui).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    /**
     * Fills the screen from the extras, then fires three independent GETs. Their responses can
     * arrive in any order, and possibly after the user has already tapped pay.
     */
    public void initData() {
        orderId = "t" + DateTimeUtil.getOrder();//老师订单不含"o"
        enrollTime = DateTimeUtil.getNow();
        // getExtras returns null when the intent has no extras, and the first getString below
        // would then throw a NullPointerException.
        Bundle bundle = getIntent().getExtras();
        courseSubject = bundle.getString("courseSubject");
        courseHour = bundle.getString("courseHour");
        teacherApplyId = bundle.getString("teacherApplyId");
        teacherCourseId = bundle.getString("teacherCourseId");
        organId = bundle.getString("organId");
        // coursePrice is parsed through BigDecimal, so a missing or non-numeric value throws here.
        // The resulting string is shown three times and sent as both the WeChat amount and the
        // Alipay orderPrice.
        price = CheckUtils.subZeroAndDot(new BigDecimal(bundle.getString("coursePrice")).toString());
        ((TextView) findViewById(R.id.order_id)).setText(orderId);
        ((TextView) findViewById(R.id.order_time)).setText(enrollTime);
        ((TextView) findViewById(R.id.tv_course_subject)).setText(courseSubject);
        ((TextView) findViewById(R.id.tv_week)).setText(bundle.getString("courseWeek"));
        ((TextView) findViewById(R.id.tv_begin_end_time)).setText(bundle.getString("courseBeginTime") + "-" + bundle.getString("courseEndTime"));
        ((TextView) findViewById(R.id.tv_course_hour)).setText(courseHour);
        ((TextView) findViewById(R.id.tv_course_address)).setText(bundle.getString("teacherAddress"));
        ((TextView) findViewById(R.id.tv_illustrate)).setText(bundle.getString("illustrate"));
        ((TextView) findViewById(R.id.tv_teacher_id)).setText(teacherApplyId);
        ((TextView) findViewById(R.id.tv_price1)).setText(price);
        ((TextView) findViewById(R.id.tv_price2)).setText(price);
        ((TextView) findViewById(R.id.tv_price3)).setText(price);
        tv_teacher_name.setText(bundle.getString("courseTeacher"));
        //老师与机构信息
        RestClient.builder()
                .params("teacherApplyId", teacherApplyId)
                .url(IpConfig.APP_ID + "/teacherInfoApp/findByTeacherId")
                .success(response -> {
                    // Teacher details; a non-200 status leaves organTel and organName empty and
                    // shows no photo.
                    Result<TeacherInfo> result = new Gson().fromJson(response, new TypeToken<Result<TeacherInfo>>(){}.getType());
                    if (result.getStatus().equals("200")) {
                        // The organ owner's phone is used as organTel in the SMS requests and
                        // compared with main_organ_id in addEnrollInfo.
                        organTel = result.getDataEntity().getOrganInfo().getUser().getTel();
                        organName = result.getDataEntity().getOrganInfo().getOrganName();
                        // Glide is bound to the application context, so the image load is not tied
                        // to this activity's lifecycle.
                        Glide.with(getApplication())
                                .load("http://cdn.course-media.example/" + result.getDataEntity().getTeacherImageId())
                                .into((ImageView) findViewById(R.id.civ_teacher_head));
                    }
                })
                .build()
                .get();
        //孩子信息，默认第一个孩子
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/childInfoApp/getChildInfo")
                .success(response -> {
                    Result<Child> result = new Gson().fromJson(response, new TypeToken<Result<Child>>(){}.getType());
                    // Only the first child is saved, as childId and childName. An empty list saves
                    // nothing and sets no adapter.
                    if (result.getStatus().equals("200") && !result.getData().isEmpty()) {
                        // toPay reads childId back from preferences and addEnrollInfo reads
                        // childName, so the first child is the one enrolled.
                        ShareUtils.putProperty(getApplicationContext(), "childId", result.getData().get(0).getChildId());
                        ShareUtils.putProperty(getApplicationContext(), "childName", result.getData().get(0).getChildName());
                        // All children are listed, although only the first one was saved above.
                        rv_child_info.setAdapter(new OrderChildList2Adapter(R.layout.order_child_info_item, result.getData(), getApplicationContext()));
                    }
                })
                .build()
                .get();
        //家长电话
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/userApp/findByUserId")
                .success(response -> {
                    Result<User> result = new Gson().fromJson(response, new TypeToken<Result<User>>(){}.getType());
                    if (result.getStatus().equals("200")) {
                        // parentPhone is used only by the SMS requests in addEnrollInfo.
                        parentPhone = result.getDataEntity().getTel();
                    }
                })
                .build()
                .get();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_04:
                // Select WeChat and swap the checkmarks.
                payType = "0";
                pay_success_icon_weixin.setVisibility(View.VISIBLE);
                pay_success_icon_zhifubao.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_05:
                // Select Alipay and swap the checkmarks.
                payType = "1";
                pay_success_icon_zhifubao.setVisibility(View.VISIBLE);
                pay_success_icon_weixin.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.btn_pay:
                // Payment starts only after judge's two server checks pass.
                judge();
                break;
        }
    }

    /**
     * 有未支付订单则提示，否则检查名额后支付
     */
    public void judge() {
        // loader(this) shows the loading indicator. Every exit below stops it, either directly or
        // in toPay's payment callbacks.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .loader(this)
                .url(IpConfig.APP_ID + "/orderApp/isHaveAwaitOrder")
                .success(response -> {
                    // A 200 status here means the user already has an awaiting order, so payment
                    // is refused. Any other status goes on to the capacity check.
                    Result<Order> result = new Gson().fromJson(response, new TypeToken<Result<Order>>(){}.getType());
                    if (result.getStatus().equals("200")) {
                        LatteLoader.stopLoading();
                        ToastUtils.showShort(getApplicationContext(), "您有一个2分钟内未支付的订单，请尽快处理！");
                        return;
                    }
                    // Fetches the course slot to compare its enrolled count with its capacity.
                    RestClient.builder()
                            .params("courseId", teacherCourseId)
                            .url(IpConfig.APP_ID + "/teacherInfoApp/findByCourseId")
                            .success(res -> {
                                Result<TeacherCourse> r = new Gson().fromJson(res, new TypeToken<Result<TeacherCourse>>(){}.getType());
                                // Both counts go through CheckUtils.subZeroAndDot and are compared
                                // as integers. For example, enrolled 9 and capacity 10 gives 9 <
                                // 10, so payment proceeds, while 10 and 10 shows the full toast. A
                                // non-200 status also shows the full toast, and a value that is
                                // not an integer string makes Integer.valueOf throw.
                                if (r.getStatus().equals("200") && Integer.valueOf(CheckUtils.subZeroAndDot(r.getDataEntity().getbCourseEnrolledMember()))
                                        < Integer.valueOf(CheckUtils.subZeroAndDot(r.getDataEntity().getbCourseMember()))) {
                                    // The loader is still showing here; the callbacks of the
                                    // payment request in toPay stop it.
                                    toPay();
                                } else {
                                    LatteLoader.stopLoading();
                                    ToastUtils.showShort(getApplicationContext(), "报名人数已满!");
                                }
                            })
                            .failure(LatteLoader::stopLoading)
                            .build()
                            .get();
                })
                .failure(LatteLoader::stopLoading)
                .build()
                .get();
    }

    /**
     * Builds the order from the fields and preferences and saves it, then records an awaiting
     * order and starts the chosen payment. It runs while the loader started in judge is still
     * showing.
     */
    public void toPay() {
        Order order = new Order();
        order.setOrderId(orderId);
        order.setEnrollTime(enrollTime);
        // Reads the first child's id saved by the child info response, or "" if it was never
        // saved.
        order.setChildId(ShareUtils.getProperty(getApplicationContext(), "childId", ""));
        // Turns "0" into 0 for WeChat and "1" into 1 for Alipay.
        order.setPayType(Integer.valueOf(payType));
        // The teacher course id is sent as the order's timeId.
        order.setTimeId(teacherCourseId);
        order.setUserId(ShareUtils.getUserId(getApplicationContext(), "userId", ""));
        order.setOrganId(organId);
        order.setTeacherApplyId(teacherApplyId);
        order.setOrderPrice(price);
        order.setCourseName(courseSubject);
        // courseHour must be an integer string, or Integer.valueOf throws before anything is saved
        // or sent.
        order.setCourseHour(Integer.valueOf(courseHour));
        order.setOrderStatus(0);
        String jsonCourse = new Gson().toJson(order);
        // Empties the jsonCourse entry and saves this order under tGsonCourse; the Alipay success
        // branch of mHandler reads tGsonCourse back for the enrolment.
        ShareUtils.putOJson(getApplicationContext(), "jsonCourse", "");
        ShareUtils.putOJson(getApplicationContext(), "tGsonCourse", jsonCourse);
        ShareUtils.putProperty(getApplicationContext(), "payType", "first");
        // The awaiting order is posted without waiting for a reply and its response is only
        // logged, so the payment request below starts at once.
        RestClient.builder()
                .url(IpConfig.APP_ID + "/orderApp/addAwaitOrder")
                .json(jsonCourse)
                .success(response -> Log.i("error", "-----------添加待支付订单！" + response))
                .build()
                .post();
        // "0" takes the WeChat branch; any other value takes the Alipay branch.
        if (payType.equals("0")) {
            RestClient.builder()
                    .params("orderno", orderId)
                    .params("amount", price)
                    .params("body", courseSubject)
                    .url(IpConfig.APP_ID + "/wxpay/addOrder")
                    .success(response -> {
                        // Stops the loader before checking the reply, so it is cleared on both the
                        // success and the error path.
                        LatteLoader.stopLoading();
                        Result<Map<String, String>> result = new Gson().fromJson(response, new TypeToken<Result<Map<String, String>>>(){}.getType());
                        // A null result, a non-200 status or missing data shows an error toast and
                        // never opens WeChat.
                        if (result == null || !"200".equals(result.getStatus()) || result.getDataEntity() == null) {
                            ToastUtils.showShort(getApplicationContext(), "调起微信支付出错！");
                            return;
                        }
                        // The prepay fields are read from the server map under the keys prepayid,
                        // package, noncestr, timestamp and sign. appId is the same value passed to
                        // registerApp.
                        PayReq request = new PayReq();
                        request.appId = "YOUR_WECHAT_APP_ID";
                        request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                        request.prepayId = result.getDataEntity().get("prepayid");
                        request.packageValue = result.getDataEntity().get("package");
                        request.nonceStr = result.getDataEntity().get("noncestr");
                        request.timeStamp = result.getDataEntity().get("timestamp");
                        request.sign = result.getDataEntity().get("sign");
                        // Hands the request to the WeChat app; this class never receives the
                        // outcome.
                        msgApi.sendReq(request);
                    })
                    .failure(LatteLoader::stopLoading)
                    .build()
                    .get();
        } else {
            // Asks the server for an Alipay order string, titled subject-teacher name and priced
            // with the same price string.
            RestClient.builder()
                    .url(IpConfig.APP_ID + "/aliPay/ali/pay/order/create")
                    .params("orderTittle", courseSubject + "-" + tv_teacher_name.getText().toString())
                    .params("orderPrice", price)
                    .params("orderId", orderId)
                    .success(response -> {
                        LatteLoader.stopLoading();
                        // payV2 blocks until the user finishes in Alipay, so it runs on a new
                        // thread and posts its result map to mHandler.
                        new Thread(() -> {
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            // The response is passed to the SDK unchanged as the order string, and
                            // true lets the SDK show its own loading view.
                            msg.obj = new PayTask(TOrderInfoActivity.this).payV2(response, true);
                            mHandler.sendMessage(msg);
                        }).start();
                    })
                    .failure(() -> {
                        LatteLoader.stopLoading();
                        ToastUtils.showShort(getApplicationContext(), "调起支付宝出错！");
                    })
                    .build()
                    .get();
        }
    }

    /**
     * Created at field initialisation, on the main thread, with the no-argument constructor, so
     * handleMessage runs on the main looper where toasts are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 9000 is Alipay's success status, so the enrolment is submitted with the order
                // JSON saved in toPay.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    addEnrollInfo(ShareUtils.getOJson(TOrderInfoActivity.this, "tGsonCourse", ""));
                } else if (TextUtils.equals(payResult.getResultStatus(), "8000")) {
                    // 8000 means the result is still being confirmed; nothing is submitted and the
                    // user is told to check the order later.
                    ToastUtils.showLong(getApplicationContext(), "支付结果确认中，请稍后查看订单状态！");
                } else {
                    // Any other status, such as a cancelled payment, asks the server to set the
                    // awaiting order's expiry. The request is posted without callbacks.
                    ToastUtils.showLong(getApplicationContext(), "已为您保留当前订单2分钟，请尽快支付，逾期后名额可能会被占用哦！！");
                    RestClient.builder()
                            .url(IpConfig.APP_ID + "/orderApp/designAwaitExpireTime")
                            .params("orderId", orderId)
                            .build()
                            .post();
                }
            }
        }
    };

    /**
     * 支付成功：添加报名信息，发送短信，进入支付成功页
     */
    public void addEnrollInfo(String json) {
        // Posts the saved order JSON as the enrolment. Only a 200 reply clears the saved order and
        // goes on to the messages and the success page.
        RestClient.builder()
                .url(IpConfig.APP_ID + "/orderApp/addCourseEnroll")
                .json(json)
                .success(response -> {
                    Result<Order> result = new Gson().fromJson(response, new TypeToken<Result<Order>>(){}.getType());
                    // A non-200 reply and a network failure show the same toast, and tGsonCourse
                    // keeps the order.
                    if (!result.getStatus().equals("200")) {
                        ToastUtils.showLong(getApplicationContext(), "支付成功，但报名信息提交失败，请联系客服处理！");
                        return;
                    }
                    Toast.makeText(TOrderInfoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    // Clears the saved order so it cannot be submitted again.
                    ShareUtils.putOJson(getApplicationContext(), "tGsonCourse", null);
                    ShareUtils.putBoolean(getApplicationContext(), getString(R.string.tCourseEnrollFlag), false);
                    // childName was saved by the child info response; it is "" if that response
                    // never arrived.
                    String childName = ShareUtils.getProperty(getApplicationContext(), "childName", "");
                    String teacherName = tv_teacher_name.getText().toString();
                    // Sends the SMS to the parent; the teacher's name goes in the organName
                    // parameter.
                    RestClient.builder()
                            .url(IpConfig.APP_ID + "/courseApp/sendUniqueSmsToP")
                            .params("phone", parentPhone)
                            .params("childName", childName)
                            .params("organName", teacherName)
                            .params("courseName", courseSubject)
                            .build()
                            .get();
                    // Sends the SMS to the organ, using organTel filled by the teacher info
                    // response.
                    RestClient.builder()
                            .url(IpConfig.APP_ID + "/courseApp/sendUniqueSmsToOrgan")
                            .params("organName", organName)
                            .params("parentPhone", parentPhone)
                            .params("childName", childName)
                            .params("teacherName", teacherName)
                            .params("courseName", courseSubject)
                            .params("organTel", organTel)
                            .build()
                            .get();
                    // Skipped when organTel equals the main_organ_id string, because the two
                    // requests would then carry the same organTel.
                    if (!organTel.equals(getResources().getText(R.string.main_organ_id))) {
                        RestClient.builder()
                                .url(IpConfig.APP_ID + "/courseApp/sendUniqueSmsToManager")
                                .params("organName", organName)
                                .params("parentPhone", parentPhone)
                                .params("childName", childName)
                                .params("teacherName", teacherName)
                                .params("courseName", courseSubject)
                                .params("organTel", getResources().getText(R.string.main_organ_id))
                                .build()
                                .get();
                    }
                    // Opens the success page without waiting for any of the SMS requests.
                    IntentUtils.getInstence().intent(TOrderInfoActivity.this, PaySuccessActivity.class);
                })
                .failure(() -> ToastUtils.showLong(getApplicationContext(), "支付成功，但报名信息提交失败，请联系客服处理！"))
                .build()
                .post();
    }
}
