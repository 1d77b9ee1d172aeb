/*
 * Shows the signed-in user's profile page: avatar, phone, role names, a pending-payment badge,
 * notification bubbles and whether any courses exist, and routes taps to related screens.
 * onCreateView binds the views first, then starts REST requests whose success callbacks write
 * straight into the views, all keyed by the userId held in ShareUtils. Course loading is chained:
 * the student query runs first and its callback starts the teacher query, which decides the empty
 * view. Pull-to-refresh and refresh() re-run the profile, course and pending-order loads.
 * Returning from a launched screen re-runs only the part tied to that request code.
 */
package com.torretec.yixin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.PagerSnapHelper;

import cn.bingoogolapple.badgeview.annotation.BGABadge;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.CourseChildActivity;
import com.torretec.yixin.activity.DesignCenterActivity;
import com.torretec.yixin.activity.EditPersonalActivity;
import com.torretec.yixin.activity.MyActiActivity;
import com.torretec.yixin.activity.MyChildActivity;
import com.torretec.yixin.activity.MyFeedBackActivity;
import com.torretec.yixin.activity.MyNewsActivity;
import com.torretec.yixin.activity.MyOrderActivity;
import com.torretec.yixin.activity.OrganCenterActivity;
import com.torretec.yixin.activity.TeacherCenterActivity;
import com.torretec.yixin.activity.util.ActivityFactory;
import com.torretec.yixin.app.Latte;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Order;
import com.torretec.yixin.model.User;
import com.torretec.yixin.model.UserRole;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.EmptyUtils;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.view.CircleImageView;
import com.torretec.yixin.view.NumImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the BGABadge annotation processor to generate badge-capable variants of ImageView and
 * LinearLayout; nothing in this class reads those variants directly.
 */
@BGABadge(value = {ImageView.class, LinearLayout.class})
public class MineFragment extends Fragment implements View.OnClickListener {
    private CircleImageView mine_head;
    private TextView role_name, tel;
    // Red-dot indicators for the organ and teacher center entries; initBubble switches them
    // between VISIBLE and INVISIBLE, so their space in the layout is kept either way.
    private TextView tv_organ_center_bubble, tv_teacher_center_bubble;
    private View view;
    private LinearLayout ll_design_center, rl_organ_center,
            rl_my_child, rl_all_order, rl_after_sales, ll_activities, rl_news, ll_feedback, ll_teacher;
    private LinearLayout rl_await_order;//待支付订单
    // setNum receives the length of the list returned by getAllAwaitOrder, or 0 when the status is
    // not "200".
    private NumImageView niv_await_num;//待支付数量
    private RelativeLayout rl_await;
    private ImageView iv_course;
    // Shown only when the student and teacher course queries together produced no entries;
    // initCourseTeacher sets it, so it keeps its previous state if either request fails.
    private View emptyView;
    // Accumulates course entries from the student query and then the teacher query, with server
    // keys renamed to camelCase. It is cleared only at the start of initCourse, so teacher rows
    // are appended after student rows; only its size is read in this class.
    private List<Map> dataList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private PagerSnapHelper snapHelper;
    // Rebuilt from empty on each successful profile load, so repeated loads do not list the same
    // roles twice.
    private String roleName = "";//获取多角色名称
    // Scratch holder for the enroll time of the order being checked in initAwaitOrder; overwritten
    // on every loop pass.
    private String convertTime;
    // Request codes loaded from the returnId string array in initView. Entries are parsed as
    // integers, so a non-numeric entry throws NumberFormatException, and indexing needs initView
    // to have run first.
    private String[] array;

    // Minute and second gaps between now and an order's enroll time, recomputed for each order in
    // initAwaitOrder; only minutes drives the deletion decision, and seconds is just printed.
    Long minutes;
    Long seconds;

    // Id read from the main_organ_id string resource; a user whose stored userId matches it sees
    // the feedback entry.
    private String main_organ_id;

    // Reloads only the data tied to the screen that returned. The literal 1004 reloads the
    // profile, array[23] (both order list entries) reloads the pending badge, and array[27] (organ
    // and teacher centers) recomputes the bubbles. The checks are separate ifs, so a code matching
    // more than one runs each matching reload; resultCode and data are ignored.
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004) {
            Log.i("sss", "--1004-MineFragment");
            initPersonalInfo();
        }
        // 从订单页面返回
        if (requestCode == Integer.valueOf(array[23])) {
            Log.i("sss", "--1024-MineFragment");
            initAwaitOrder();
        }
        // 从机构中心或教师中心页面返回
        if (requestCode == Integer.valueOf(array[27])) {
            Log.i("sss", "--1036-MineFragment");
            initBubble();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; every later findViewById goes through this
        // view field, so initView must run after this line.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Publishes this instance through ActivityFactory's static field, so code elsewhere can
        // call methods such as refresh or initBubble on it.
        ActivityFactory.mineFragment = this;
        // initView runs first because it binds the views and loads the request-code array that the
        // loaders and the click handler use. The loaders then apply their results to the views
        // inside their success callbacks, while initBubble reads preferences directly.
        initView();
        initCourse();
        initPersonalInfo();
        initAwaitOrder();
        initBubble();
        initEvent();
        return view;
    }

    /**
     * 初始化bubble
     */
    public void initBubble() {
        // 1.机构中心
        if (ShareUtils.getBoolean(Latte.getApplicationContext(), getString(R.string.courseEnrollFlag), true)
                & ShareUtils.getBoolean(Latte.getApplicationContext(), getString(R.string.activityEnrollFlag), true)
                & ShareUtils.getBoolean(Latte.getApplicationContext(), getString(R.string.activityCheckFlag), true)
                & ShareUtils.getBoolean(Latte.getApplicationContext(), getString(R.string.organCheckFlag), true)
                & ShareUtils.getBoolean(Latte.getApplicationContext(), getString(R.string.teacherCheckFlag), true)
                & ShareUtils.getBoolean(Latte.getApplicationContext(), getString(R.string.teacherEditCheckFlag), true)
                & ShareUtils.getBoolean(Latte.getApplicationContext(), getString(R.string.tRefundRecordFlag), true)
                & ShareUtils.getBoolean(Latte.getApplicationContext(), getString(R.string.refundRecordCheckFlag), true)) {
            // Each flag defaults to true when absent, and the non-short-circuit & reads all eight.
            // So the organ bubble is hidden only while every flag is true; a single false flag,
            // for example courseEnrollFlag stored as false, shows it.
            tv_organ_center_bubble.setVisibility(View.INVISIBLE);
        } else {
            tv_organ_center_bubble.setVisibility(View.VISIBLE);
        }
        // 2.教师中心
        if (ShareUtils.getBoolean(Latte.getApplicationContext(), getString(R.string.tCourseEnrollFlag), true)
                & ShareUtils.getBoolean(Latte.getApplicationContext(), getString(R.string.tRefundRecordFlag), true)) {
            // The same rule applies to the teacher bubble over two flags. tRefundRecordFlag is
            // also part of the organ check, so storing it as false lights both bubbles.
            tv_teacher_center_bubble.setVisibility(View.INVISIBLE);
        } else {
            tv_teacher_center_bubble.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新界面，初始化数据
     */
    public void refresh() {
        // autoRefresh triggers the OnRefreshListener set in initEvent, which reloads the profile,
        // courses and pending orders but not the bubbles; refreshLayout is only bound once
        // initView has run.
        refreshLayout.autoRefresh();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        // Both lookups read resources, so the fragment must be attached when this runs; the array
        // must be loaded before any click or returned result indexes it.
        main_organ_id = (String) getResources().getText(R.string.main_organ_id);
        array = getContext().getResources().getStringArray(R.array.returnId);
        ll_design_center = view.findViewById(R.id.ll_design_center);
        mine_head = view.findViewById(R.id.mine_head);
        role_name = view.findViewById(R.id.role_name);
        tel = view.findViewById(R.id.tel);
        rl_organ_center = view.findViewById(R.id.rl_organ_center);
        rl_my_child = view.findViewById(R.id.rl_my_child);
        emptyView = view.findViewById(R.id.emptyView);
        rl_await_order = view.findViewById(R.id.rl_await_order);
        rl_all_order = view.findViewById(R.id.rl_all_order);
        rl_after_sales = view.findViewById(R.id.rl_after_sales);
        niv_await_num = view.findViewById(R.id.niv_await_num);
        refreshLayout = view.findViewById(R.id.refreshLayout_mine);
        ll_activities = view.findViewById(R.id.ll_activities);
        rl_news = view.findViewById(R.id.rl_news);
        ll_feedback = view.findViewById(R.id.ll_feedback);
        ll_teacher = view.findViewById(R.id.ll_teacher);
        tv_organ_center_bubble = view.findViewById(R.id.tv_organ_center_bubble);
        tv_teacher_center_bubble = view.findViewById(R.id.tv_teacher_center_bubble);
        iv_course = view.findViewById(R.id.iv_course);

        // Only pull-down refresh is used; loading more is switched off.
        refreshLayout.setEnableLoadmore(false);

        // The feedback entry shows only for the account whose stored userId equals main_organ_id.
        // For everyone else INVISIBLE keeps its slot in the layout, and its click listener is
        // still attached below.
        if (ShareUtils.getUserId(getActivity(), "userId", "").equals(main_organ_id)) {
            ll_feedback.setVisibility(View.VISIBLE);
        } else {
            ll_feedback.setVisibility(View.INVISIBLE);
        }

        // A single listener, this fragment, handles every tap and dispatches on view id in
        // onClick.
        ll_design_center.setOnClickListener(this);
        rl_organ_center.setOnClickListener(this);
        rl_my_child.setOnClickListener(this);
        rl_await_order.setOnClickListener(this);
        rl_all_order.setOnClickListener(this);
        rl_after_sales.setOnClickListener(this);
        ll_activities.setOnClickListener(this);
        rl_news.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        ll_teacher.setOnClickListener(this);
        mine_head.setOnClickListener(this);
        iv_course.setOnClickListener(this);
    }

    /**
     * 初始化课程信息，仅限学员
     */
    public void initCourse() {
        // Cleared before the request is built, so every call starts from an empty list that the
        // student and teacher queries then refill in that order.
        dataList.clear();
        // GET with the stored userId; IpConfig.APP_ID is the base prefix for every endpoint in
        // this class.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getActivity(), "userId", ""))
                .url(IpConfig.APP_ID + "/courseApp/findByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<List<Map>> result = new Result<>();
                        // The anonymous TypeToken subclass keeps the full generic type
                        // Result<List<Map>>, so Gson builds one map per row instead of losing the
                        // element type.
                        Type type = new TypeToken<Result<List<Map>>>(
                        ) {
                        }.getType();
                        result = new Gson().fromJson(
                                response,
                                type);
                        Log.i("请求数据-课程信息所报机构的---", result.toString());
                        // Rows are copied only when the status is the string "200". Other statuses
                        // add nothing from this query but still go on to the teacher query.
                        if (result.getStatus().equals("200")) {
                            for (int i = 0; i < result.getDataEntity().size(); i++) {
                                // Renames the snake_case server keys to the camelCase keys also
                                // used by the teacher branch, so both sources share one shape; a
                                // key absent from the row stores null.
                                Map<String, Object> map = new HashMap<>();
                                map.put("courseId", result.getDataEntity().get(i).get("course_id"));
                                map.put("timeId", result.getDataEntity().get(i).get("time_id"));
                                map.put("courseLevel", result.getDataEntity().get(i).get("course_level"));
                                map.put("subjectName", result.getDataEntity().get(i).get("subject_name"));
                                map.put("courseNumber", result.getDataEntity().get(i).get("course_number"));
                                map.put("courseName", result.getDataEntity().get(i).get("course_name"));
                                map.put("gradeName", result.getDataEntity().get(i).get("grade_name"));
                                map.put("courseTecName", result.getDataEntity().get(i).get("course_tec_name"));
                                map.put("courseEnrolledNumber", result.getDataEntity().get(i).get("course_enrolled_number"));
                                map.put("courseHour", result.getDataEntity().get(i).get("course_hour"));
                                map.put("coursePrice", result.getDataEntity().get(i).get("course_price"));
                                map.put("timeCourseBegin", result.getDataEntity().get(i).get("time_course_begin"));
                                map.put("timeCourseEnd", result.getDataEntity().get(i).get("time_course_end"));
                                map.put("courseRoom", result.getDataEntity().get(i).get("course_room"));
                                map.put("timeWeek", result.getDataEntity().get(i).get("time_week"));
                                map.put("courseIntroduce", result.getDataEntity().get(i).get("course_introduce"));
                                map.put("organName", result.getDataEntity().get(i).get("organ_name"));
                                map.put("orderId", result.getDataEntity().get(i).get("order_id"));
                                dataList.add(map);
                            }
                        }
                        // Chains the teacher query here so its rows land after the student rows.
                        // If this request fails, the chain stops, the teacher query never runs,
                        // and emptyView keeps its old state.
                        initCourseTeacher();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.i("error", "我的-初始化课程信息异常");
                    }
                })
                .build()
                .get();
    }

    /**
     * 初始化课程信息，教师身份
     */
    public void initCourseTeacher() {
        // Appends to dataList without clearing it, so it relies on initCourse having cleared the
        // list and added the student rows first.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getActivity(), "userId", ""))
                .url(IpConfig.APP_ID + "/teacherInfoApp/findByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<List<Map>> result = new Result<>();
                        Type type = new TypeToken<Result<List<Map>>>(
                        ) {
                        }.getType();
                        result = new Gson().fromJson(
                                response,
                                type);
                        Log.i("请求数据-课程信息所报教师的---", result.toString());
                        if (result.getStatus().equals("200")) {
                            for (int i = 0; i < result.getDataEntity().size(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                // Teacher rows use b_-prefixed keys and carry fewer fields than
                                // student rows: course name, level, price, number, enrolled count
                                // and introduction are absent.
                                map.put("courseId", result.getDataEntity().get(i).get("b_course_id"));
                                map.put("subjectName", result.getDataEntity().get(i).get("b_course_subject"));
                                map.put("gradeName", result.getDataEntity().get(i).get("b_course_grade"));
                                map.put("courseHour", result.getDataEntity().get(i).get("b_course_hour"));
                                map.put("timeCourseBegin", result.getDataEntity().get(i).get("b_course_begin_time"));
                                map.put("timeCourseEnd", result.getDataEntity().get(i).get("b_course_end_time"));
                                // The room is filled with a fixed placeholder text, because the
                                // teacher response is not read for a room.
                                map.put("courseRoom", "暂无");
                                map.put("timeWeek", result.getDataEntity().get(i).get("b_course_week"));
                                map.put("courseTecName", result.getDataEntity().get(i).get("teacher_name"));
                                map.put("organName", result.getDataEntity().get(i).get("organ_name"));
                                map.put("orderId", result.getDataEntity().get(i).get("order_id"));
                                dataList.add(map);
                            }
                        }
                        // Decides emptiness across both queries. For example, two student rows
                        // plus zero teacher rows give size 2 and hide the empty view; only zero
                        // rows from both shows it. A non-200 status still reaches this check.
                        if (dataList.size() > 0) {
                            emptyView.setVisibility(View.INVISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.i("error", "我的-初始化课程信息异常");
                    }
                })
                .build()
                .get();
    }

    /**
     * 查找待支付订单总数
     */
    public void initAwaitOrder() {
        // Fetches the user's pending-payment orders, requests deletion of each one whose age
        // reaches a minute, and sets the badge count.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getActivity(), "userId", ""))
                .url(IpConfig.APP_ID + "/orderApp/getAllAwaitOrder")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Order> result = new Result<>();
                        Type type = new TypeToken<Result<Order>>(
                        ) {
                        }.getType();
                        result = new Gson().fromJson(
                                response,
                                type);
                        Log.i("请求数据", result.toString());
                        // The same pattern parses the DateTimeUtil.getNow string and the server's
                        // enroll time; a string in any other format raises ParseException.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        if (result.getStatus().equals("200")) {
                            // getData supplies the Order list here, unlike getDataEntity, which
                            // the other queries use.
                            for (int i = 0; i < result.getData().size(); i++) {
                                try {
                                    convertTime = result.getData().get(i).getEnrollTime();
                                    System.out.println("ss--" + convertTime);

                                    // The current time is taken as a string and parsed with the
                                    // same pattern, so both times share one format and second
                                    // precision.
                                    Date currentTime = sdf.parse(DateTimeUtil.getNow());
                                    Date firstTime = sdf.parse(convertTime);
                                    String timeDiff = DateTimeUtil.getTime(currentTime, firstTime);
                                    System.out.println("时间差为：" + timeDiff);

                                    minutes = DateTimeUtil.getTimeMinute(currentTime, firstTime);
                                    seconds = DateTimeUtil.getTimeSecond(currentTime, firstTime);
                                    System.out.println("相差的分钟" + minutes);
                                    System.out.println("相差的秒" + seconds);

                                    // Any order whose minute gap from now is one or more gets its
                                    // own delete request, sent from inside this loop.
                                    if (minutes >= 1) {
                                        deleteAwaitOrder(result.getData().get(i).getOrderId());
                                    } else {
                                        System.out.println("-----ccc");
                                    }
                                } catch (ParseException e) {
                                    // A parse failure skips only that order; it still counts
                                    // toward the badge below.
                                    e.printStackTrace();
                                }
                            }
                            // The badge shows the full returned count, including orders just sent
                            // for deletion. They drop off only on a later load, such as returning
                            // with array[23] or a pull refresh.
                            niv_await_num.setNum(result.getData().size());
                        } else {
                            // A non-200 status resets the badge to zero; a network failure leaves
                            // the old count.
                            niv_await_num.setNum(0);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.i("error", "我的-查找待支付订单个数异常");
                    }
                })
                .build()
                .get();
    }

    /**
     * 删除超时的待支付订单
     *
     * @param orderId 订单编号
     */
    public void deleteAwaitOrder(String orderId) {
        // Sends the order id with a PUT to deleteOrder. The response is parsed but nothing on
        // screen changes, and failures are only printed.
        RestClient.builder()
                .params("orderId", orderId)
                .url(IpConfig.APP_ID + "/orderApp/deleteOrder")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Order> result = new Result<>();
                        Type type = new TypeToken<Result<Order>>(
                        ) {
                        }.getType();
                        result = new Gson().fromJson(
                                response,
                                type);
                        if (result.getStatus().equals("200")) {

                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        System.out.println("删除待支付订单失败！");
                    }
                })
                .build()
                .put();
    }

    // Loads the profile, fills in the phone, avatar and role names, and records in preferences
    // whether name, sex and age are all set.
    public void initPersonalInfo() {
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/userApp/findByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The callback bails out when the fragment has no context, so Glide.with
                        // and getActivity are never handed a null context below.
                        if (getContext() == null) {
                            return;
                        }
                        Result<User> result = new Result<>();
                        Type type = new TypeToken<Result<User>>(
                        ) {
                        }.getType();
                        result = new Gson().fromJson(
                                response,
                                type);
                        Log.i("请求数据", result.toString());
                        if (result.getStatus().equals("200")) {//查询成功
                            System.out.println("成功！---");
                            tel.setText(result.getDataEntity().getTel());
                            //本地有头像且服务端无头像时使用本地头像
                            if (EmptyUtils.isNotEmpty(ShareUtils.getProperty(Latte.getApplicationContext(), "imageId", "")) && EmptyUtils.isEmpty(result.getDataEntity().getImageId())) {
                                // A local imageId is used only when the server has none. For
                                // instance, a set local value with an empty server value loads the
                                // local path, while any non-empty server imageId wins and is
                                // appended to the CDN base URL. With neither, the current avatar
                                // stays unchanged.
                                System.out.println("---1");
                                Glide.with(getContext())
                                        .load(ShareUtils.getProperty(Latte.getApplicationContext(), "imageId", ""))
                                        .into(mine_head);
                            } else if (EmptyUtils.isNotEmpty(result.getDataEntity().getImageId()) && EmptyUtils.isNotNull(result.getDataEntity().getImageId())) {
                                Glide.with(getContext())
                                        .load("http://cdn.media-host.example/" + result.getDataEntity().getImageId())
                                        .into(mine_head);
                                System.out.println("---2.1");
                            } else {
                                System.out.println("---2.2");
                            }
                            if (result.getDataEntity().getFullName() != null && !"".equals(result.getDataEntity().getFullName()) &&
                                    result.getDataEntity().getSex() != null && !"".equals(result.getDataEntity().getSex()) &&
                                    result.getDataEntity().getAge() != null) {
                                // Age is only null-checked, while name and sex must also be
                                // non-empty. The flag is rewritten on every successful load, so
                                // clearing a field on the server flips it back to false.
                                ShareUtils.putBoolean(getActivity(), "finishPersonalInfo", true);
                            } else {
                                ShareUtils.putBoolean(getActivity(), "finishPersonalInfo", false);
                            }
                            // Reset so that each load rebuilds the text from scratch instead of
                            // appending to the last result.
                            roleName = "";
                            // Joins role names with "、" and no trailing separator: roles Student
                            // and Teacher give "Student、Teacher", and an empty role list gives an
                            // empty label.
                            for (int i = 0; i < result.getDataEntity().gettUserRoles().size(); i++) {
                                if (i == (result.getDataEntity().gettUserRoles().size() - 1)) {
                                    roleName = roleName + result.getDataEntity().gettUserRoles().get(i).gettRole().getRoleName();
                                } else {
                                    roleName = roleName + result.getDataEntity().gettUserRoles().get(i).gettRole().getRoleName() + "、";
                                }
                            }
                            role_name.setText(roleName);
                        } else {
                            System.out.println("查询异常！");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // Any request failure shows a short network-error toast; the profile
                        // fields keep their previous values.
                        ToastUtils.showShort(getActivity(), "网络异常!");
                    }
                })
                .build()
                .get();
    }

    // Pull-down runs the same reloads as startup, except initBubble.
    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initPersonalInfo();
                initCourse();
                initAwaitOrder();
                // Closes the spinner after a 500 ms delay, with no link to the callbacks of the
                // three loads above.
                refreshlayout.finishRefresh(500);
            }
        });
    }

    // The intent and bundle locals declared in early cases are reused by later cases, because a
    // switch body shares one scope. Screens opened with startActivityForResult come back through
    // onActivityResult: design center and the avatar share array[3], the organ and teacher centers
    // share array[27], and both order list entries use array[23]. Screens opened through
    // IntentUtils trigger no reload on return.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_design_center:
                Intent intent = new Intent();
                intent.setClass(getContext(), DesignCenterActivity.class);
                startActivityForResult(intent, Integer.parseInt(array[3]));
                break;
            case R.id.rl_organ_center://机构中心
                intent = new Intent();
                intent.setClass(getContext(), OrganCenterActivity.class);
                startActivityForResult(intent, Integer.parseInt(array[27]));
                break;
            case R.id.ll_activities:
                IntentUtils.getInstence().intent(getActivity(), MyActiActivity.class);
                break;
            case R.id.rl_news:
                IntentUtils.getInstence().intent(getActivity(), MyNewsActivity.class);
                break;
            case R.id.ll_feedback:
                IntentUtils.getInstence().intent(getActivity(), MyFeedBackActivity.class);
                break;
            case R.id.ll_teacher:
                intent = new Intent();
                intent.setClass(getContext(), TeacherCenterActivity.class);
                startActivityForResult(intent, Integer.parseInt(array[27]));
                break;
            case R.id.rl_my_child:
                IntentUtils.getInstence().intent(getActivity(), MyChildActivity.class);
                break;
            case R.id.rl_await_order://待支付订单
                intent = new Intent();
                Bundle bundle = new Bundle();
                // The keys value, 2 here, 1 for all orders and 3 for after-sales, is the only
                // difference between these three entries into MyOrderActivity.
                bundle.putString("keys", "2");
                intent.putExtras(bundle);
                intent.setClass(getContext(), MyOrderActivity.class);
                startActivityForResult(intent, Integer.parseInt(array[23]));
                break;
            case R.id.rl_all_order://全部订单
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("keys", "1");
                intent.putExtras(bundle);
                intent.setClass(getContext(), MyOrderActivity.class);
                startActivityForResult(intent, Integer.parseInt(array[23]));
                break;
            case R.id.rl_after_sales://售后处理
                // After-sales opens the same order screen without a request code, so returning
                // from it does not refresh the badge.
                bundle = new Bundle();
                bundle.putString("keys", "3");
                IntentUtils.getInstence().intent(getActivity(), MyOrderActivity.class, bundle);
                break;
            case R.id.mine_head://进入基本信息页面
                intent = new Intent();
                intent.setClass(getContext(), EditPersonalActivity.class);
                startActivityForResult(intent, Integer.parseInt(array[3]));
                break;
            case R.id.iv_course://点击课程封面
                IntentUtils.getInstence().intent(getActivity(), CourseChildActivity.class);
                break;
            default:
                break;
        }
    }
}
