/*
 * Shows an organisation's course enrolments in a paged list, with a search box and
 * pull-to-refresh. A count request sets TOTAL_COUNTER, then a page request loads rows in the
 * inclusive range beginPage..endPage. Scrolling to the end asks searchNewData for the next five
 * rows until the rows shown reach the total. Typing reruns the count and the first page for the
 * new text, and pulling down clears the search and reloads. Each reset increments
 * requestGeneration, and each response checks the value captured for its request, so replies to a
 * superseded search or refresh never touch the list.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.CourseEnrollAdapter;
import com.torretec.yixin.adapter.item.GridItemDecoration;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.EditTextWithDel;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseEnrollInfoActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_course_enroll_info;
    private SmartRefreshLayout refreshLayout;
    private CourseEnrollAdapter courseEnrollAdapter;
    /**
     * Holds the first page loaded by initData. The adapter is built over this list, but after a
     * search the adapter holds a list of its own.
     */
    private List<Map> dataList = new ArrayList<>();
    private LinearLayout ll_fanHui;
    /**
     * Read from the launching intent's extras in findEnrollNum and sent with every count and page
     * request.
     */
    private String organId = "";
    private EditTextWithDel et_search;
    private TextView tv_parent_name, tv_child_name;
    private View emptyView;

    /**
     * Pages are requested as inclusive row ranges beginPage..endPage, advanced by pageCurrent. For
     * example, 1..5 is followed by 6..10, then 11..15. TOTAL_COUNTER is the row count that stops
     * load-more. mCurrentCounter is the number of rows shown when the last page arrived.
     */
    private int TOTAL_COUNTER = 0;
    private int mCurrentCounter = 0;
    /**
     * Step by which both ends of the row range advance on each load-more.
     */
    private int pageCurrent = 5;//分页单位
    /**
     * Starts true, so load-more requests the next page.
     */
    private boolean isErr = true;
    private int beginPage = 1;
    private int endPage = 5;
    /**
     * Scratch list for one page from searchNewData. It is cleared on each accepted response before
     * its rows are appended to the adapter.
     */
    private List<Map> freshList = new ArrayList<>();
    /**
     * Current search text. An empty string means the unfiltered list, loaded through
     * findEnrollNum.
     */
    String searchString = "";
    /**
     * Counts resets of the list. A response to a request made before the latest reset is discarded.
     */
    private int requestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        //默认隐藏输入法
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_course_enroll_info);
        initView();
        // The adapter must exist before findEnrollNum, whose callbacks use courseEnrollAdapter
        // directly.
        initAdapter();
        findEnrollNum();
        initEvent();
    }

    public void initView() {
        rv_course_enroll_info = findViewById(R.id.rv_course_enroll_info);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_fanHui = findViewById(R.id.ll_fanHui);

        emptyView = findViewById(R.id.emptyView);
        tv_parent_name = findViewById(R.id.tv_parent_name);
        tv_child_name = findViewById(R.id.tv_child_name);
        et_search = findViewById(R.id.et_search);
        et_search.setHorizontallyScrolling(true);
        // The refresh layout only handles pull-down. Loading further pages is left to the
        // adapter's load-more listener.
        refreshLayout.setEnableLoadmore(false);
        ll_fanHui.setOnClickListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),
                1, RecyclerView.VERTICAL, false);
        // Grey gaps between rows come from the column1 and raw1 dimensions, with no line after the
        // last row.
        GridItemDecoration driver = new GridItemDecoration.Builder(getApplicationContext())
                .setHorizontalSpan(R.dimen.column1)
                .setVerticalSpan(R.dimen.raw1)
                .setColorResource(R.color.grey2)
                .setShowLastLine(false)
                .build();
        rv_course_enroll_info.addItemDecoration(driver);
        rv_course_enroll_info.setLayoutManager(gridLayoutManager);
    }

    /**
     * Resets to the unfiltered list: empty search text, zero rows counted and a new generation.
     * beginPage and endPage are not reset here, so callers set them to 1..5 first, or rely on the
     * field defaults at start-up.
     */
    public void findEnrollNum() {
        Bundle bundle = getIntent().getExtras();
        // organId is re-read on every call, which also supplies it to the later page requests.
        organId = bundle.getString("organId");
        searchString = "";
        mCurrentCounter = 0;
        requestGeneration++;
        final int generation = requestGeneration;
        RestClient
                .builder()
                .params("organId", organId)
                .params("searchString", searchString)
                .url(IpConfig.APP_ID + "/courseApp/getCourseEnrollNumSearch")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Integer> result = new Result<>();
                        Type type = new TypeToken<Result<Integer>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("查找报名的总数量---", result.toString());
                        // The response is dropped if a newer reset has happened since this request
                        // was sent.
                        if (generation != requestGeneration) {
                            return;
                        }
                        dataList.clear();
                        if (result.getStatus().equals("200")) {
                            // The total counts the organisation's enrolments that the list pages
                            // through, as the search count does with an empty search.
                            TOTAL_COUNTER = result.getEntity();
                            // With the total known, initData fetches the first range, normally
                            // rows 1..5.
                            initData();
                        } else {
                            // A failed count empties the rows the adapter is showing and shows the
                            // empty-course layout.
                            courseEnrollAdapter.getData().clear();
                            courseEnrollAdapter.notifyDataSetChanged();
                            courseEnrollAdapter.setEmptyView(View.inflate(getApplicationContext(), R.layout.recycle_empty_course, null));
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
     * Loads one range and replaces the list with it. It captures requestGeneration without
     * incrementing it, so a reset made while it is in flight discards its reply.
     */
    public void initData() {
        final int generation = requestGeneration;
        RestClient
                .builder()
                .params("organId", organId)
                .params("beginPage", beginPage)
                .params("endPage", endPage)
                .params("searchString", searchString)
                .url(IpConfig.APP_ID + "/courseApp/findByOrganId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<List<Map>> result = new Result<>();
                        Type type = new TypeToken<Result<List<Map>>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据-课程信息---", result.toString());
                        if (generation != requestGeneration) {
                            return;
                        }
                        dataList.clear();
                        if (result.getStatus().equals("200")) {
                            // Each row's snake_case server keys are copied into a new map under
                            // the camelCase keys used here, for example course_id to courseId and
                            // fullname to fullName.
                            for (int i = 0; i < result.getDataEntity().size(); i++) {
                                Map<String, Object> m = new HashMap<>();
                                m.put("courseId", result.getDataEntity().get(i).get("course_id"));
                                m.put("timeId", result.getDataEntity().get(i).get("time_id"));
                                m.put("courseLevel", result.getDataEntity().get(i).get("course_level"));
                                m.put("subjectName", result.getDataEntity().get(i).get("subject_name"));
                                m.put("courseNumber", result.getDataEntity().get(i).get("course_number"));
                                m.put("courseName", result.getDataEntity().get(i).get("course_name"));
                                m.put("gradeName", result.getDataEntity().get(i).get("grade_name"));
                                m.put("courseTecName", result.getDataEntity().get(i).get("teacher_name"));
                                m.put("courseEnrolledNumber", result.getDataEntity().get(i).get("course_enrolled_number"));
                                m.put("courseHour", result.getDataEntity().get(i).get("course_hour"));
                                m.put("courseRoom", result.getDataEntity().get(i).get("course_room"));
                                m.put("coursePrice", result.getDataEntity().get(i).get("course_price"));
                                m.put("timeCourseBegin", result.getDataEntity().get(i).get("time_course_begin"));
                                m.put("timeCourseEnd", result.getDataEntity().get(i).get("time_course_end"));
                                m.put("timeWeek", result.getDataEntity().get(i).get("time_week"));
                                m.put("courseIntroduce", result.getDataEntity().get(i).get("course_introduce"));
                                m.put("organName", result.getDataEntity().get(i).get("organ_name"));
                                m.put("tel", result.getDataEntity().get(i).get("tel"));
                                m.put("fullName", result.getDataEntity().get(i).get("fullname"));
                                m.put("childName", result.getDataEntity().get(i).get("child_name"));
                                m.put("orderStatus", result.getDataEntity().get(i).get("order_status"));
                                dataList.add(m);
                            }
                            // setNewData swaps the adapter's contents for dataList. The counter
                            // then takes the page size. For example, 5 rows against a
                            // TOTAL_COUNTER of 12 lets load-more continue.
                            courseEnrollAdapter.setNewData(dataList);
                            mCurrentCounter = dataList.size();
                        } else {
                            courseEnrollAdapter.notifyDataSetChanged();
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
     * Fetches the current range and appends it to what the adapter already shows. It is used for
     * the first page of a search and for each load-more page.
     */
    public void searchNewData() {
        final int generation = requestGeneration;
        RestClient
                .builder()
                .params("organId", organId)
                .params("beginPage", beginPage)
                .params("endPage", endPage)
                .params("searchString", searchString)
                .url(IpConfig.APP_ID + "/courseApp/findByOrganId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<List<Map>> result = new Result<>();
                        Type type = new TypeToken<Result<List<Map>>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        if (generation != requestGeneration) {
                            return;
                        }
                        freshList.clear();
                        if (result.getStatus().equals("200")) {
                            for (int i = 0; i < result.getDataEntity().size(); i++) {
                                Map<String, Object> m = new HashMap<>();
                                m.put("courseId", result.getDataEntity().get(i).get("course_id"));
                                m.put("timeId", result.getDataEntity().get(i).get("time_id"));
                                m.put("courseLevel", result.getDataEntity().get(i).get("course_level"));
                                m.put("subjectName", result.getDataEntity().get(i).get("subject_name"));
                                m.put("courseNumber", result.getDataEntity().get(i).get("course_number"));
                                m.put("courseName", result.getDataEntity().get(i).get("course_name"));
                                m.put("gradeName", result.getDataEntity().get(i).get("grade_name"));
                                m.put("courseTecName", result.getDataEntity().get(i).get("teacher_name"));
                                m.put("courseEnrolledNumber", result.getDataEntity().get(i).get("course_enrolled_number"));
                                m.put("courseHour", result.getDataEntity().get(i).get("course_hour"));
                                m.put("courseRoom", result.getDataEntity().get(i).get("course_room"));
                                m.put("coursePrice", result.getDataEntity().get(i).get("course_price"));
                                m.put("timeCourseBegin", result.getDataEntity().get(i).get("time_course_begin"));
                                m.put("timeCourseEnd", result.getDataEntity().get(i).get("time_course_end"));
                                m.put("timeWeek", result.getDataEntity().get(i).get("time_week"));
                                m.put("courseIntroduce", result.getDataEntity().get(i).get("course_introduce"));
                                m.put("organName", result.getDataEntity().get(i).get("organ_name"));
                                m.put("tel", result.getDataEntity().get(i).get("tel"));
                                m.put("fullName", result.getDataEntity().get(i).get("fullname"));
                                m.put("childName", result.getDataEntity().get(i).get("child_name"));
                                m.put("orderStatus", result.getDataEntity().get(i).get("order_status"));
                                freshList.add(m);
                            }
                            // addData appends after the rows already shown. For example, rows
                            // 6..10 follow rows 1..5, bringing the adapter to 10 rows.
                            courseEnrollAdapter.addData(freshList);
                            System.out.println(freshList.size() + "---1");
                            System.out.println(courseEnrollAdapter.getData().size() + "---2");
                        }
                        // The rows shown are counted, and the load-more round ends, once the page
                        // has arrived.
                        mCurrentCounter = courseEnrollAdapter.getData().size();
                        // This runs on any accepted reply, even a non-200 one, so the load-more
                        // footer never stays stuck loading.
                        courseEnrollAdapter.loadMoreComplete();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.i("error", "我的-初始化课程信息异常");
                        // A failure reported for a superseded request leaves the current load-more
                        // round alone.
                        if (generation == requestGeneration) {
                            courseEnrollAdapter.loadMoreFail();
                        }
                    }
                })
                .build()
                .get();
    }

    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing the box goes through the search watcher as well. The findEnrollNum call
                // below increments the generation again, so only the responses to its own requests
                // are kept.
                et_search.setText(null);
                beginPage = 1;
                endPage = 5;
                findEnrollNum();
                // The indicator closes after 500 ms, independent of when the reload finishes.
                refreshlayout.finishRefresh(500);
            }
        });

        /**
         * 搜索
         * */
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a new search. Responses to requests made for an earlier
                // keystroke are discarded.
                searchString = s.toString();
                filterData();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Starts a new search round: a new generation, range 1..5 and no rows counted. The generation
     * is captured right after incrementing, so any request from an earlier keystroke is ignored.
     */
    private void filterData() {
        requestGeneration++;
        final int generation = requestGeneration;
        beginPage = 1;
        endPage = 5;
        mCurrentCounter = 0;
        if (searchString.equals("")) {
            // Empty text falls back to the unfiltered load, and findEnrollNum increments the
            // generation once more.
            findEnrollNum();
        } else {
            // setNewData(null) empties the list at once, so stale rows are not shown while the
            // search count is pending.
            courseEnrollAdapter.setNewData(null);
            RestClient
                    .builder()
                    .url(IpConfig.APP_ID + "/courseApp/getCourseEnrollNumSearch")
                    .params("organId", organId)
                    .params("searchString", searchString)
                    .success((response) -> {
                        Result<Integer> result = new Result<>();
                        Type type = new TypeToken<Result<Integer>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据 - 搜索：", result.toString());
                        if (generation != requestGeneration) {
                            return;
                        }
                        if (result.getStatus().equals("200")) {
                            // The count for the search text becomes the load-more limit. The
                            // adapter is cleared and searchNewData appends the first range, rows
                            // 1..5.
                            TOTAL_COUNTER = result.getEntity();
                            courseEnrollAdapter.getData().clear();
                            searchNewData();
                        } else {
                            //数据为空的时候显示的内容
                            courseEnrollAdapter.notifyDataSetChanged();
                            courseEnrollAdapter.setEmptyView(View.inflate(getApplicationContext(), R.layout.recycle_empty_course, null));
                            // A zero total makes the next load-more call end at once, because any
                            // row count is at least 0.
                            TOTAL_COUNTER = 0;
                        }
                    })
                    .failure(()->{
                        System.out.println("服务器异常");
                    })
                    .build()
                    .get();
        }
    }

    public void initAdapter() {
        // The adapter is created once, over dataList. Later loads change its data but never
        // replace it.
        courseEnrollAdapter = new CourseEnrollAdapter(R.layout.course_enroll_info_item, dataList, this);
        rv_course_enroll_info.setAdapter(courseEnrollAdapter);

        courseEnrollAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Each load-more check runs 800 ms after the adapter asks for more rows, and reads
                // the counters as they stand then.
                rv_course_enroll_info.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // All rows are shown once the counter reaches the total. For example, 12
                        // of 12 ends load-more, while 10 of 12 requests another range.
                        if (mCurrentCounter >= TOTAL_COUNTER) {
                            //数据全部加载完毕
                            courseEnrollAdapter.loadMoreEnd();
                        } else {
                            //未出错
                            if (isErr) {
                                // The range moves on by pageCurrent. For example, an end of 10
                                // gives beginPage 11 and endPage 15.
                                beginPage = endPage + 1;
                                endPage = endPage + pageCurrent;
                                searchNewData();
                                // searchNewData records the row count and finishes this load-more
                                // round when the requested page has arrived.
                                System.out.println("开始" + beginPage);
                                System.out.println("结束" + endPage);
                                System.out.println("显示的总数" + courseEnrollAdapter.getData().size());
                            } else {
                                isErr = false;
                                ToastUtils.showShort(getApplication(), "加载失败");
                                courseEnrollAdapter.loadMoreFail();
                            }
                        }
                    }
                }, 800);
            }
        }, rv_course_enroll_info);

        courseEnrollAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_tel) {
                    // 搜索后适配器持有新的列表，按当前显示的数据取号码
                    Object tel = ((Map) adapter.getData().get(position)).get("tel");
                    // A row with no tel value is ignored, so no call is placed.
                    if (tel != null) {
                        callPhone(tel.toString());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back row closes this screen.
        if (view.getId() == R.id.ll_fanHui) {
            finish();
        }
    }
}
