/*
 * Shows the signed-in user's courses as a paged list with search, pull-to-refresh, pinning and an
 * enrollment counter, all driven by REST calls that send the userId kept in ShareUtils. onCreate
 * binds views, builds the adapter and calls findCourseNum. Its count response sets TOTAL_COUNTER
 * and chains initData, which replaces the list with rows beginPage..endPage and then chains
 * getCourseEnrollNum. Typing in the search box runs filterData, which fetches a filtered count and
 * then searchNewData; scrolling to the end makes the adapter's load-more listener shift the range
 * and call searchNewData to append rows. All paths share beginPage, endPage, searchString,
 * TOTAL_COUNTER and mCurrentCounter, and each entry point resets some of them before its request.
 */
package com.torretec.yixin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.item.GridItemDecoration;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.CourseTime;
import com.torretec.yixin.model.Order;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.CheckUtils;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.EditTextWithDel;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so the back row, the add button and the enroll row wired in
 * initView all land in the single onClick switch.
 */
public class MyCourseInfoActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_add_course;
    private LinearLayout ll_enroll_num,ll_fanHui;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_course_info;
    private TextView tv_course_num,tv_enroll_num,tv_message_bubble;
    private Button btn_top;
    private MyCourseInfoAdapter myCourseInfoAdapter;
    private EditTextWithDel et_search;
    private View emptyView;
    /**
     * Backing list handed to the adapter in initAdapter and passed again to setNewData by
     * initData, so clearing it at the start of a response empties the visible rows until they are
     * refilled.
     */
    private List<Map> dataList = new ArrayList<>();
    /**
     * Total number of matching courses from the latest count request; the load-more listener stops
     * paging once mCurrentCounter reaches it.
     */
    private int TOTAL_COUNTER=0; //总条数
    /**
     * Number of rows currently in the adapter, set after each searchNewData response and reset to
     * 0 by findCourseNum and filterData.
     */
    private int mCurrentCounter = 0; //当前条数
    /**
     * Step added to endPage on each load-more, so every appended page asks for five more rows.
     */
    private int pageCurrent=5; //每页的条数
    private boolean isErr = true;//加载是否正常
    /**
     * Row range sent as beginPage/endPage; it starts at 1..5, and each load-more moves it on, e.g.
     * to 6..10 and then 11..15.
     */
    private int beginPage=1;
    private int endPage=5;
    /**
     * Strings from the returnId resource; entries 7 and 6 are parsed as request codes for the add
     * and edit screens.
     */
    private String[] arrays;
    /**
     * Reused buffer holding one appended page; it is cleared at the start of every searchNewData
     * response so earlier pages are not added twice.
     */
    private List<Map> freshList = new ArrayList<>();
    /**
     * Current search text; empty means the unfiltered list. It is sent with every list request,
     * and findCourseNum sets it back to empty.
     */
    String  searchString="";
    /**
     * Read from the launching intent in findCourseNum and forwarded to the enroll and edit
     * screens.
     */
    private String organId;

    /**
     * beginPage is reset to 1 for any returning screen but endPage is kept, so the reload covers
     * every row already loaded; after two load-mores (endPage 15) rows 1..15 are fetched again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        beginPage=1;
        if(requestCode==1007){
            Log.i("sss","--1007-MyCourseInfoActivity");
            //刷新课程数据
            if(searchString!=""){
                // With search text present, the search is re-run; filterData also resets the range
                // to 1..5.
                filterData();
            }else{
                findCourseNum();
            }
        }
        if(requestCode==1008){
            Log.i("sss","--1008-MyCourseInfoActivity");
            //刷新课程数据
            findCourseNum();
        }

    }

    /**
     * Order matters: initView must bind rv_course_info before initAdapter attaches the adapter to
     * it, and the adapter must exist before findCourseNum, whose callbacks use
     * myCourseInfoAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 状态栏处理
        immersive();
        // 隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_my_course_info);

        initView();

        initAdapter();

        //查询所有课程数量
        findCourseNum();

        initEvent();

    }

    /**
     * Loads the returnId codes, binds views and sets the list up as a one-column vertical grid
     * with grey dividers that skip the last line.
     */
    public void initView(){

        //获取码值表数据：
        arrays=getResources().getStringArray(R.array.returnId);

        btn_add_course = (Button) findViewById(R.id.btn_add_course);
        ll_fanHui = (LinearLayout)  findViewById(R.id.ll_fanHui);
        emptyView = (View) findViewById(R.id.emptyView);
        refreshLayout = (SmartRefreshLayout)  findViewById(R.id.refreshLayout);
        rv_course_info = (RecyclerView) findViewById(R.id.rv_course_info);
        btn_top = (Button) findViewById(R.id.btn_top);
        tv_course_num = (TextView) findViewById(R.id.tv_course_num);
        tv_enroll_num = (TextView) findViewById(R.id.tv_enroll_num);
        ll_enroll_num = (LinearLayout) findViewById(R.id.ll_enroll_num);
        tv_message_bubble = (TextView) findViewById(R.id.tv_message_bubble);
        et_search = (EditTextWithDel) findViewById(R.id.et_search);
        et_search.setHorizontallyScrolling(true);
        // The refresh layout's own load-more is switched off; paging comes only from the adapter
        // listener set in initAdapter.
        refreshLayout.setEnableLoadmore(false);

        //添加课程
        btn_add_course.setOnClickListener(this);
        ll_enroll_num.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);

        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        GridItemDecoration driver = new GridItemDecoration.Builder(getApplicationContext())
                .setHorizontalSpan(R.dimen.column1)
                .setVerticalSpan(R.dimen.raw1)
                .setColorResource(R.color.grey2)
                .setShowLastLine(false)
                .build();
        rv_course_info.addItemDecoration(driver);
        rv_course_info.setLayoutManager(manager);
    }

    //查询所有课程
    public void findCourseNum(){

        // getExtras() returns null when the activity was started without extras, so this screen
        // must be launched with a bundle; organId is then read again on every reload.
        organId = getIntent().getExtras().getString("organId");
        System.out.println(organId+"---");
        // Clears the search and the shown-row counter so the following initData fetches the
        // unfiltered list.
        searchString="";
        mCurrentCounter=0;
        //查询所有课程数量:

        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID+"/subjectApp/findAllCourseNum")
                .success(response -> {
                    Result<Integer> result = new Result<>();
                    Type type = new TypeToken<Result<Integer>>(){}.getType();
                    result=new com.google.gson.Gson().fromJson(response,type);
                    Log.i("请求数据1：",result.toString());

                    // dataList is the adapter's list, so the old rows vanish here whatever the
                    // status is.
                    dataList.clear();

                    // Status is compared as the string "200"; on success the count is shown,
                    // stored in TOTAL_COUNTER and the first page is requested through initData.
                    if (result.getStatus().equals("200")){
                        //给课程总数赋值
                        tv_course_num.setText(String.valueOf(result.getDataEntity()));

                        //总条数
                        TOTAL_COUNTER=(int)result.getDataEntity();

                        //初始化要展示的数据
                        initData();

                    }else{
                        // On any other status the counter shows 0, the adapter's rows are cleared
                        // and the empty-course layout becomes the empty view.
                        tv_course_num.setText("0");
                       myCourseInfoAdapter.getData().clear();
                        myCourseInfoAdapter.notifyDataSetChanged();
                        myCourseInfoAdapter.setEmptyView(View.inflate  (getApplicationContext(), R.layout.recycle_empty_course, null));
                    }

        })
                .failure(()-> System.out.println("获取课程数量发生异常"))
                .build()
        .get();

    }

    //查询课程详情
    public void initData() {

        // Requests rows beginPage..endPage for the current searchString, rebuilds dataList from
        // them and replaces the adapter contents. It then refreshes the enroll count for either
        // status; a network failure only prints a message, so the count is not refreshed then.
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .params("beginPage",beginPage)//开始
                .params("endPage",endPage)//结束
                .params("searchString",searchString)

                .url(IpConfig.APP_ID+"/subjectApp/findAllCourseInfoList")
                .success(response -> {

                    Result<List<Map>> result = new Result<>();
                    Type type = new TypeToken<Result<List<Map>>>(){}.getType();
                    result=new com.google.gson.Gson().fromJson(response,type);
                    Log.i("请求数据2：",result.toString());

                    dataList.clear();

                    if (result.getStatus().equals("200")){

                        // Each server row's snake_case keys are copied under the camelCase keys
                        // that convert and the click handlers read; courseRoom is read under that
                        // same name. A key absent from a row is stored as null.
                        for(int i=0;i<result.getDataEntity().size();i++) {

                            Map<String, Object> map = new HashMap<>();

                            map.put("courseId", result.getDataEntity().get(i).get("course_id"));
                            map.put("timeId", result.getDataEntity().get(i).get("time_id"));
                            map.put("courseLevel", result.getDataEntity().get(i).get("course_level"));
                            map.put("subjectName", result.getDataEntity().get(i).get("subject_name"));
                            map.put("courseNumber", result.getDataEntity().get(i).get("course_number"));
                            map.put("courseName", result.getDataEntity().get(i).get("course_name"));
                            map.put("gradeName", result.getDataEntity().get(i).get("grade_name"));
                            map.put("courseTecName", result.getDataEntity().get(i).get("teacher_name"));
                            map.put("courseEnrolledNumber", result.getDataEntity().get(i).get("course_enrolled_number"));
                            map.put("coursePrice", result.getDataEntity().get(i).get("course_price"));
                            map.put("courseHour", result.getDataEntity().get(i).get("course_hour"));
                            map.put("timeCourseBegin", result.getDataEntity().get(i).get("time_course_begin"));
                            map.put("timeCourseEnd", result.getDataEntity().get(i).get("time_course_end"));
                            map.put("courseRoom", result.getDataEntity().get(i).get("courseRoom"));
                            map.put("timeWeek", result.getDataEntity().get(i).get("time_week"));
                            map.put("courseIntroduce", result.getDataEntity().get(i).get("course_introduce"));
                            map.put("isTop", result.getDataEntity().get(i).get("is_top"));
                            map.put("miaoBeginTime", result.getDataEntity().get(i).get("miao_begin_time"));
                            map.put("cheapPrice", result.getDataEntity().get(i).get("cheap_price"));

                            dataList.add(map);
                        }


                        // setNewData replaces the adapter contents instead of appending, so this
                        // path always shows a whole range starting at beginPage.
                        myCourseInfoAdapter.setNewData(dataList);
                    } else {
                        myCourseInfoAdapter.notifyDataSetChanged();
                    }
                    // The enrollment count is re-fetched after every list response, including a
                    // non-200 one.
                    getCourseEnrollNum();
                })
                .failure(()-> System.out.println("获取课程信息发生异常！"))
                .build()
        .get();

    }

    /**
     * Same endpoint and parameters as initData, but the rows are appended after the existing ones;
     * it serves both the first page of a search and every load-more page.
     */
    public void searchNewData() {

        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .params("beginPage",beginPage)//开始
                .params("endPage",endPage)//结束
                .params("searchString",searchString)

                .url(IpConfig.APP_ID+"/subjectApp/findAllCourseInfoList")
                .success(response -> {

                    Result<List<Map>> result = new Result<>();
                    Type type = new TypeToken<Result<List<Map>>>(){}.getType();
                    result=new com.google.gson.Gson().fromJson(response,type);
                    Log.i("请求数据3：",result.toString());

                    // Cleared first so only this response's rows go into addData.
                    freshList.clear();

                    if (result.getStatus().equals("200")){

                        for(int i=0;i<result.getDataEntity().size();i++) {

                            Map<String, Object> map = new HashMap<>();

                            map.put("courseId", result.getDataEntity().get(i).get("course_id"));
                            map.put("timeId", result.getDataEntity().get(i).get("time_id"));
                            map.put("courseLevel", result.getDataEntity().get(i).get("course_level"));
                            map.put("subjectName", result.getDataEntity().get(i).get("subject_name"));
                            map.put("courseNumber", result.getDataEntity().get(i).get("course_number"));
                            map.put("courseName", result.getDataEntity().get(i).get("course_name"));
                            map.put("gradeName", result.getDataEntity().get(i).get("grade_name"));
                            map.put("courseTecName", result.getDataEntity().get(i).get("teacher_name"));
                            map.put("courseEnrolledNumber", result.getDataEntity().get(i).get("course_enrolled_number"));
                            map.put("coursePrice", result.getDataEntity().get(i).get("course_price"));
                            map.put("courseHour", result.getDataEntity().get(i).get("course_hour"));
                            map.put("timeCourseBegin", result.getDataEntity().get(i).get("time_course_begin"));
                            map.put("timeCourseEnd", result.getDataEntity().get(i).get("time_course_end"));
                            map.put("courseRoom", result.getDataEntity().get(i).get("courseRoom"));
                            map.put("timeWeek", result.getDataEntity().get(i).get("time_week"));
                            map.put("courseIntroduce", result.getDataEntity().get(i).get("course_introduce"));
                            map.put("isTop", result.getDataEntity().get(i).get("is_top"));
                            map.put("miaoBeginTime", result.getDataEntity().get(i).get("miao_begin_time"));
                            map.put("cheapPrice", result.getDataEntity().get(i).get("cheap_price"));

                            freshList.add(map);
                        }

                        // Appends this page after the rows already shown.
                        myCourseInfoAdapter.addData(freshList);
                        System.out.println(freshList.size()+"---1");
                        System.out.println(myCourseInfoAdapter.getData().size()+"---2");

                    }
                    //一共展示的数量
                    mCurrentCounter = myCourseInfoAdapter.getData().size();
                    // Ends the footer spinner so the next scroll to the bottom can trigger another
                    // load-more.
                    myCourseInfoAdapter.loadMoreComplete();
                })
                .failure(()-> {
                    ToastUtils.showShort(getApplicationContext(),"获取课程信息发生异常！");
                    // The spinner is also ended on failure so the list does not stay in loading
                    // state.
                    myCourseInfoAdapter.loadMoreComplete();
                })
                .build()
                .get();

    }

    /**
     * Wires pull-to-refresh and the search box; both lead back to findCourseNum or filterData.
     */
    public void initEvent() {
        //刷新控件触发事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {

                // Clearing the box fires the text watcher below with empty text, which goes
                // through filterData; the range is then reset and the full count requested
                // directly.
                et_search.setText(null);
                 beginPage=1;
                 endPage=5;

                //刷新所有课程信息
                findCourseNum();

                // Closes the refresh header after 500 ms without waiting for the requests to
                // finish.
                refreshlayout.finishRefresh(500);
            }
        });


        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each text change, such as every keystroke, starts a new filter request with the
                // whole current text.
                searchString=s.toString();

                filterData();



            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }


    /**
     * Resets paging and routes by search text: empty text reloads the full list, otherwise the
     * filtered count is fetched before the first filtered page.
     */
    private void filterData() {

        beginPage=1;
        endPage=5;
        mCurrentCounter = 0;

        if (searchString.equals("")) {
            findCourseNum();
        } else {
            // Empties the list at once so old rows are not shown while the filtered count is
            // loading.
            myCourseInfoAdapter.setNewData(null);
            //先去数据库查询符合条件的数据的总数量
            RestClient.builder()
                    .url(IpConfig.APP_ID+"/subjectApp/findAllCourseNumSearch")
                    .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId",""))
                    .params("searchString", searchString)
                    .success(response -> {
                        Result<Integer> result = new Result<>();
                        Type type = new TypeToken<Result<Integer>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据 - 搜索：", result.toString());

                        //数据请求成功
                        if (result.getStatus().equals("200")) {
                            // The filtered total replaces the unfiltered one so load-more stops at
                            // the filtered count.
                            TOTAL_COUNTER = (int) result.getEntity();
                            // The list is cleared before searchNewData appends rows 1..5, so the
                            // first filtered page is not placed after stale rows.
                            myCourseInfoAdapter.getData().clear();
                              searchNewData();

                        } else {
                            // On a non-200 count, the empty-course layout is shown and
                            // TOTAL_COUNTER becomes 0, so any load-more request ends at once.
                            myCourseInfoAdapter.notifyDataSetChanged();
                            myCourseInfoAdapter.setEmptyView(View.inflate(getApplicationContext(), R.layout.recycle_empty_course, null));
                            //给总条数设置为0
                            TOTAL_COUNTER = 0;
                        }
                    })
                    .failure(() -> System.out.println("服务器异常"))
                    .build()
                    .get();
        }
    }

    //初始化Adapter
    public void initAdapter() {
        // The adapter is built over dataList, the same list initData fills.
        myCourseInfoAdapter = new MyCourseInfoAdapter(dataList);
        rv_course_info.setAdapter(myCourseInfoAdapter);

        //加载更多
        myCourseInfoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // The decision runs 800 ms after the adapter asks for more rows.
                rv_course_info.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Example: with TOTAL_COUNTER 12 and 10 rows shown, one more page (11..15)
                        // returns 2 rows, mCurrentCounter becomes 12, and the next request calls
                        // loadMoreEnd.
                        if (mCurrentCounter >= TOTAL_COUNTER) {
                            myCourseInfoAdapter.loadMoreEnd();
                        } else {
                            if (isErr) {

                                // The range is moved before searchNewData reads it: 1..5 becomes
                                // 6..10.
                                beginPage=endPage+1;
                                endPage=endPage+pageCurrent;

                                //从数据库中加载新的数据
                                searchNewData();

                                System.out.println("开始"+beginPage);
                                System.out.println("结束"+endPage);
                                System.out.println("显示的总数"+myCourseInfoAdapter.getData().size());
                            } else {
                                isErr = false;
                                ToastUtils.showShort(getApplication(), "加载失败");
                                myCourseInfoAdapter.loadMoreFail();
                            }

                        }
                    }
                }, 800);

            }
        }, rv_course_info);

    }

    //查询报名数量：
    public void getCourseEnrollNum(){
        // Fetches the user's orders and compares their number with the count stored at the last
        // visit to the enroll screen to decide whether to show the red bubble.
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID+"/orderApp/getCourseEnrollNum")
                .success(response -> {
                    Result<Order> result = new Result<>();
                    Type type = new TypeToken<Result<Order>>(){}.getType();
                    result=new com.google.gson.Gson().fromJson(response,type);
                    Log.i("请求数据4：",result.toString());

                    // Example: stored "3" and 5 orders returned shows the bubble and sets the flag
                    // to false; once the enroll row is tapped, "5" is stored, and a later reply
                    // with 5 orders hides it.
                    if(result.getStatus().equals("200")){

                        //判断标识是否存在：
                        if(ShareUtils.getProperty(getApplicationContext(),getString(R.string.courseEnrollNum),"").isEmpty()){
                            // Seeds the stored count with "0" on first use so Integer.valueOf
                            // below gets a number.
                            ShareUtils.putProperty(getApplicationContext(),getString(R.string.courseEnrollNum),"0");
                        }
                        System.out.println(ShareUtils.getProperty(getApplicationContext(),getString(R.string.courseEnrollNum),""));

                        System.out.println(result.getData().size());

                        //判断是否有新数量新增：
                        if(result.getData().size()>Integer.valueOf(ShareUtils.getProperty(getApplicationContext(),getString(R.string.courseEnrollNum),""))){
                            //小红点显示
                            tv_message_bubble.setVisibility(View.VISIBLE);
                            //标识设置为false
                            ShareUtils.putBoolean(getApplicationContext(),getString(R.string.courseEnrollFlag),false);
                        }else{
                            tv_message_bubble.setVisibility(View.INVISIBLE);

                        }

                        //设置报名人数
                        tv_enroll_num.setText(String.valueOf(result.getData().size()));

                    }else{

                        // A non-200 reply resets the stored count to "0", so any later positive
                        // count shows the bubble.
                        ShareUtils.putProperty(getApplicationContext(),getString(R.string.courseEnrollNum),"0");

                        tv_message_bubble.setVisibility(View.INVISIBLE);
                        tv_enroll_num.setText("0");
                    }
                })
                .failure(()->ToastUtils.showShort(getApplicationContext(),"获取课程数量发生异常！"))
                .build()
                .get();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_fanHui:
                finish();
                break;
            //添加课程
            case R.id.btn_add_course:
                // Opens the add screen for a result; the request code is parsed from returnId
                // entry 7, and the return is handled in onActivityResult.
                IntentUtils.getInstence().startActivityForResult(this,AddCourseActivity.class,Integer.valueOf(arrays[7])) ;
                break;
            //报名详情
            case R.id.ll_enroll_num:
                //设置小红点消失
                tv_message_bubble.setVisibility(View.INVISIBLE);

                // Stores the count now on screen as seen, so the bubble stays hidden until
                // getCourseEnrollNum reports a larger count.
                ShareUtils.putProperty(getApplicationContext(),getString(R.string.courseEnrollNum),tv_enroll_num.getText().toString());
                //设置标识
                ShareUtils.putBoolean(getApplicationContext(),getString(R.string.courseEnrollFlag),true);

                Bundle bundle = new Bundle();
                bundle.putString("organId",organId);
                // organId is passed on; this screen is started without a result, so returning from
                // it does not trigger onActivityResult.
                IntentUtils.getInstence().intent(this , com.torretec.yixin.activity.CourseEnrollInfoActivity.class,bundle);

                break;
        }
    }

    //课程详情适配器
    private class MyCourseInfoAdapter extends BaseQuickAdapter<Map, BaseViewHolder> {
        /**
         * returnId codes, reloaded on every bind; entry 6 is the request code for the edit screen.
         */
        private String[] array;
        /**
         * The list is passed straight to BaseQuickAdapter, which is why clearing dataList changes
         * what is displayed.
         */
        public MyCourseInfoAdapter(@Nullable List<Map> data) {
            super(R.layout.my_course_info_item, data);
        }

        /**
         * Fills one row from its map and attaches the row and pin click handlers for that item.
         */
        @Override
        protected void convert(BaseViewHolder baseViewHolder, Map item) {
            // toString is called on these values, so a row whose subject, course or teacher name
            // is null throws here.
            String subject=item.get("subjectName").toString();
            String courseName=item.get("courseName").toString();
            String tecName=item.get("courseTecName").toString();

            //课程下标
            baseViewHolder.setText(R.id.tv_index,String.valueOf(baseViewHolder.getPosition()+1));
            //课程费用
            BigDecimal price = new BigDecimal(item.get("coursePrice").toString());
            // The price goes through BigDecimal into CheckUtils.subZeroAndDot, and the course hour
            // is appended as stored, e.g. "(2课时)" or "(2.0课时)".
            baseViewHolder.setText(R.id.tv_price, CheckUtils.subZeroAndDot(price.toString())+"￥ ("+item.get("courseHour")+"课时)");
            //课程名称
            baseViewHolder.setText(R.id.tv_course_name,item.get("courseName").toString());
            //设置学科，课程，老师
            baseViewHolder.setText(R.id.tv_course_describe,subject+"/"+courseName+"/"+tecName);
            //课程开始时间
            baseViewHolder.setText(R.id.et_begin,item.get("timeCourseBegin").toString()+"-");
            //课程结束时间
            baseViewHolder.setText(R.id.et_end,item.get("timeCourseEnd").toString());
            //上课时间
            baseViewHolder.setText(R.id.tv_week,item.get("timeWeek").toString());

            // A non-null flash-sale start shows the formatted time and cheap price; if parsing
            // throws, the stack trace is printed and this call leaves tv_miao's text and
            // visibility unchanged.
            if(item.get("miaoBeginTime")!=null){

                try {
                    String dealtTime = DateTimeUtil.dealDateFormat(item.get("miaoBeginTime").toString());

                    baseViewHolder.getView(R.id.tv_miao).setVisibility(View.VISIBLE);
                    baseViewHolder.setText(R.id.tv_miao,dealtTime+" 开始秒杀  —— "+item.get("cheapPrice")+"元");
                }catch (ParseException e){
                    e.printStackTrace();
                }

            }else{
                baseViewHolder.getView(R.id.tv_miao).setVisibility(View.GONE);
            }

            //设置置顶显示
            String status=item.get("isTop").toString();
            // Gson parses untyped JSON numbers in a Map as Double, so an is_top of 1 arrives as
            // 1.0 and prints as "1.0"; pinned rows get a grey background and an "已置顶" label.
            if(status.equals("1.0")){
                baseViewHolder.setText(R.id.btn_top,"取消置顶");
                baseViewHolder.setBackgroundColor(R.id.rl_course_item, Color.parseColor("#F1EDED"));
                baseViewHolder.setText(R.id.tv_top,"已置顶");
            }else{
                baseViewHolder.setText(R.id.btn_top,"置顶");
                baseViewHolder.setBackgroundColor(R.id.rl_course_item, Color.parseColor("#ffffff"));
                baseViewHolder.setText(R.id.tv_top,"");

            }

            //设置提高班，基础班
            if (item.get("courseLevel").toString().equals("1.0")){
                // courseLevel "1.0" means 基础班; every other value, including null-free non-1
                // values, is shown as 提高班.
                baseViewHolder.setText(R.id.tv_level,"基础班");
            }else{
                baseViewHolder.setText(R.id.tv_level,"提高班");
            }

            // Reloaded here so the row click below has the request code it parses.
            array=getApplication().getResources().getStringArray(R.array.returnId);

            //整个课程Item
            baseViewHolder.setOnClickListener(R.id.rl_course_item, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Passes the row's course, time, subject and teacher plus organId to the edit
                    // screen, opened for a result so returning reloads this list.
                    Bundle bundle = new Bundle();
                    bundle.putString("courseId",item.get("courseId").toString());
                    bundle.putString("timeId",item.get("timeId").toString());
                    bundle.putString("subjectString",item.get("subjectName").toString());
                    bundle.putString("courseTecName",item.get("courseTecName").toString());
                    bundle.putString("organId",organId);

                    //跳转课程信息页面：
                    IntentUtils.getInstence().startActivityForResult(MyCourseInfoActivity.this,EditCourseActivity.class,Integer.parseInt(array[6]),bundle);

                }
            });

            //置顶
            baseViewHolder.setOnClickListener(R.id.btn_top, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // status is captured for this bind: "0.0" calls editTop, and any other value,
                    // including "1.0", calls editNotTop.
                    if(status.equals("0.0")){
                        System.out.println("----->>>>>1111");
                        //修改is_top为1.0
                        RestClient.builder()
                                .params("timeId", item.get("timeId").toString())
                                .url(IpConfig.APP_ID + "/courseTimeApp/editTop")
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // Only the status of the reply is checked; its data is not
                                        // used.
                                        Result result = new Result<>();
                                        Type type = new TypeToken<Result<CourseTime>>() {
                                        }.getType();
                                        result = new com.google.gson.Gson().fromJson(response, type);
                                        Log.i("请求数据为：", result.toString());

                                        if (result.getStatus().equals("200")) {

                                            // With beginPage 1 and endPage unchanged, initData
                                            // reloads every row already loaded, e.g. 1..10 after
                                            // one load-more, so the new pin state is shown.
                                            beginPage=1;
                                            initData();

                                        }
                                    }
                                })
                                .failure(new IFailure() {
                                    // A failed request is ignored and the list is not reloaded.
                                    @Override
                                    public void onFailure() {

                                    }
                                })
                                .build()
                                .post();


                    }else{

                        // Unpin path: same request shape as above, sent to editNotTop.
                        System.out.println("----->>>>>2222");
                        //修改is_top为0.0
                        RestClient.builder()
                                .params("timeId", item.get("timeId").toString())
                                .url(IpConfig.APP_ID + "/courseTimeApp/editNotTop")
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Result result = new Result<>();
                                        Type type = new TypeToken<Result<CourseTime>>() {
                                        }.getType();
                                        result = new com.google.gson.Gson().fromJson(response, type);
                                        Log.i("请求数据为：", result.toString());

                                        if (result.getStatus().equals("200")) {

                                            // Same reload as after pinning: rows 1..endPage
                                            // replace the list.
                                            beginPage=1;
                                            initData();
                                        }
                                    }
                                })
                                .failure(new IFailure() {
                                    @Override
                                    public void onFailure() {

                                    }
                                })
                                .build()
                                .post();

                    }
                }
            });
        }
    }
}
