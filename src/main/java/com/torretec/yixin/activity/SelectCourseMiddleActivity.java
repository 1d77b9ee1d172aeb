/*
 * Shows a two-column grid of courses filtered by an organization id, a subject and a level, all
 * taken from the launching intent. searchCourseNum first asks the server how many courses match,
 * and on success initData loads the first window of rows (beginPage 1 to endPage 6) and replaces
 * the adapter's data; pull-to-refresh resets the window and repeats that pair. When the list is
 * scrolled to its end, the adapter's load-more listener moves the begin/end window forward and
 * calls searchNewData to append rows, stopping once mCurrentCounter reaches TOTAL_COUNTER.
 * dataList, freshList, the page window and the counters are fields shared by all these callbacks.
 * Tapping a card opens CourseInfoActivity with that course's id and organization id.
 */
package com.torretec.yixin.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.GradeAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.IntentUtils;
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

/**
 * 按机构、学科与等级查询课程列表
 */
public class SelectCourseMiddleActivity extends BaseActivity implements View.OnClickListener {

    private View emptyView;
    private RecyclerView rv_organ;
    private GradeAdapter gradeAdapter;
    //课程数据
    private List<Map> dataList = new ArrayList<>();
    //刷新
    private SmartRefreshLayout refreshLayout;
    private LinearLayout ll_fanHui;
    //总数
    private int TOTAL_COUNTER = 0;
    //当前已加载数量
    private int mCurrentCounter = 0;
    //每次加载数量
    private int pageCurrent = 5;
    //是否加载失败
    private boolean isErr = true;
    //第几页开始查询
    private int beginPage = 1;
    //第几页结束查询
    private int endPage = 6;
    //学科的type
    private Integer subjectStatus;
    //机构的Id
    private String organUserId;
    //级别
    private String levelStatus;
    //刷新查询到的数据--加载更多
    private List<Map> freshList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.immersive();
        setContentView(R.layout.activity_select_grade_middle);
        // searchCourseNum must run before initData because it is where subjectStatus, organUserId
        // and levelStatus are read from the extras, and initData sends those fields as request
        // parameters.
        searchCourseNum();
        initData();
        initView();
        initEvent();
        // initAdapter must follow initView because it attaches the adapter and layout manager to
        // rv_organ, which initView looks up.
        initAdapter();
    }

    public void initView() {
        rv_organ = findViewById(R.id.rv_organ);
        emptyView = findViewById(R.id.emptyView);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        // The refresh layout's own load-more is switched off, so it only handles pull-to-refresh;
        // paging is driven by the adapter's load-more listener set in initAdapter.
        refreshLayout.setEnableLoadmore(false);
        ll_fanHui.setOnClickListener(this);
        // Adds 20 pixels below and to the right of every item to separate the grid cells.
        SelectCourseMiddleActivity.ItemOffsetDecoration itemOffsetDecoration =
                new SelectCourseMiddleActivity.ItemOffsetDecoration(getApplicationContext() , 20);
        rv_organ.addItemDecoration(itemOffsetDecoration);
    }

    /*搜索满足条件的记录数*/
    public void searchCourseNum() {
        // A missing key falls back to the Bundle defaults, 0 from getInt and null from getString,
        // and those values are sent to the server as they are.
        Bundle bundle = getIntent().getExtras();
        subjectStatus = (bundle.getInt("subjectStatus"));
        organUserId = bundle.getString("organUserId");
        levelStatus = bundle.getString("levelStatus");
        // Reset so that after a pull-to-refresh the load-more check counts rows from zero again.
        mCurrentCounter = 0;
        RestClient.builder()
                .url(IpConfig.APP_ID + "/subjectApp/findCourseNum")
                .params("userId", organUserId)
                .params("subjectStatus", subjectStatus)
                .params("levelStatus", levelStatus)
                .success(response -> {
                    Result result = new Result();
                    // The anonymous TypeToken subclass captures the full generic type
                    // Result<Integer> for Gson, which a plain Result.class could not express.
                    Type type = new TypeToken<Result<Integer>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type);
                    //日志打印
                    Log.i("请求数据 - 课程：", result.toString());
                    freshList.clear();
                    // On status "200" the count bounds load-more and the first page is reloaded
                    // through initData.
                    if (result.getStatus().equals("200")) {
                        TOTAL_COUNTER = (int) result.getEntity();
                        initData();
                    } else {
                        // On any other status the adapter's rows are removed and an empty-state
                        // layout is shown in place of the grid.
                        gradeAdapter.getData().clear();
                        gradeAdapter.notifyDataSetChanged();
                        gradeAdapter.setEmptyView(View.inflate(getApplicationContext(), R.layout.recycle_empty_subject_organ, null));
                    }
                })
                .failure(() -> {
                    // Only logs; the rows on screen and the counters keep their previous values.
                    System.out.println("服务器异常");
                })
                .build()
                .get();
    }

    /**
     * 查询数据
     */
    public void initData() {
        // Requests the rows in the current beginPage to endPage window and replaces everything the
        // adapter shows with them.
        RestClient.builder()
                .params("userId", organUserId)
                .params("subjectStatus", subjectStatus)
                .params("levelStatus", levelStatus)
                .params("beginPage", beginPage)
                .params("endPage", endPage)
                .url(IpConfig.APP_ID + "/subjectApp/findByUserIdAndStatus")
                .success(response -> {
                    Result<List<Map>> result = new Result<>();
                    Type type = new TypeToken<Result<List<Map>>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type);
                    //日志打印
                    Log.i("请求数据：", result.toString());
                    System.out.println("-----------------------2");
                    // Emptied before filling so that a refresh replaces the rows instead of adding
                    // to them.
                    dataList.clear();
                    if (result.getStatus().equals("200")) {
                        // Each server row is copied into a new map under camelCase keys in place
                        // of its snake_case ones; a key absent from the row is stored as null,
                        // since Map.get returns null for it.
                        for (int i = 0; i < result.getDataEntity().size(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("courseId", result.getDataEntity().get(i).get("course_id"));    //课程Id
                            map.put("courseLevel", result.getDataEntity().get(i).get("course_level"));    //级别
                            map.put("subjectName", result.getDataEntity().get(i).get("subject_name"));    //学科名称
                            map.put("courseNumber", result.getDataEntity().get(i).get("course_number"));    //课程编号
                            map.put("courseName", result.getDataEntity().get(i).get("course_name"));    //课程名称
                            map.put("gradeName", result.getDataEntity().get(i).get("grade_name"));    //年级
                            map.put("courseTecName", result.getDataEntity().get(i).get("course_tec_name"));    //授课类型
                            map.put("courseEnrolledNumber", result.getDataEntity().get(i).get("course_enrolled_number"));    //报名人数
                            map.put("courseHour", result.getDataEntity().get(i).get("course_hour"));    //课程课时
                            map.put("coursePrice", result.getDataEntity().get(i).get("course_price"));    //课程价格
                            map.put("courseImageId", result.getDataEntity().get(i).get("course_image_id"));    //图片Id
                            map.put("organUserId", result.getDataEntity().get(i).get("user_id"));    //机构账号Id
                            map.put("teacherName", result.getDataEntity().get(i).get("teacher_name"));    //任课老师
                            map.put("miaoBeginTime", result.getDataEntity().get(i).get("miao_begin_time"));    //秒杀开始日期
                            map.put("cheapPrice", result.getDataEntity().get(i).get("cheap_price"));    //课程秒杀价格
                            dataList.add(map);
                        }
                        // The adapter receives dataList itself, the same list the item click
                        // listener later reads by position.
                        gradeAdapter.setNewData(dataList);
                    } else {
                        // dataList was already cleared above, so this redraws the adapter without
                        // the previous rows while it still holds that list.
                        gradeAdapter.notifyDataSetChanged();
                    }
                })
                .failure(() -> {
                    System.out.println("请求异常-根据 机构管理人编号、学科编号、等级编号查询课程信息");
                })
                .build()
                .get();
    }

    /**
     * Runs the same query as initData, but with the window already moved forward by the load-more
     * listener; the rows are appended with addData, so earlier pages stay on screen.
     */
    public void searchNewData() {
        /*开始服务器查询*/
        RestClient.builder()
                .params("userId", organUserId)
                .params("subjectStatus", subjectStatus)
                .params("levelStatus", levelStatus)
                .params("beginPage", beginPage)
                .params("endPage", endPage)
                .url(IpConfig.APP_ID + "/subjectApp/findByUserIdAndStatus")
                .success(response -> {
                    Result<List<Map>> result = new Result<>();
                    Type type = new TypeToken<Result<List<Map>>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type);
                    //日志打印
                    Log.i("请求数据：", result.toString());
                    // Cleared so that only this batch is appended; otherwise rows from the
                    // previous batch would be added a second time.
                    freshList.clear();
                    // On a status other than "200" nothing is added and the displayed list is left
                    // unchanged.
                    if (result.getStatus().equals("200")) {
                        for (int i = 0; i < result.getDataEntity().size(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("courseId", result.getDataEntity().get(i).get("course_id"));    //课程Id
                            map.put("courseLevel", result.getDataEntity().get(i).get("course_level"));    //级别
                            map.put("subjectName", result.getDataEntity().get(i).get("subject_name"));    //学科名称
                            map.put("courseNumber", result.getDataEntity().get(i).get("course_number"));    //课程编号
                            map.put("courseName", result.getDataEntity().get(i).get("course_name"));    //课程名称
                            map.put("gradeName", result.getDataEntity().get(i).get("grade_name"));    //年级
                            map.put("courseTecName", result.getDataEntity().get(i).get("course_tec_name"));    //授课类型
                            map.put("courseEnrolledNumber", result.getDataEntity().get(i).get("course_enrolled_number"));    //报名人数
                            map.put("courseHour", result.getDataEntity().get(i).get("course_hour"));    //课程课时
                            map.put("coursePrice", result.getDataEntity().get(i).get("course_price"));    //课程价格
                            map.put("courseImageId", result.getDataEntity().get(i).get("course_image_id"));    //图片Id
                            map.put("organUserId", result.getDataEntity().get(i).get("user_id"));    //机构账号Id
                            map.put("teacherName", result.getDataEntity().get(i).get("teacher_name"));    //任课老师
                            map.put("miaoBeginTime", result.getDataEntity().get(i).get("miao_begin_time"));    //秒杀开始日期
                            map.put("cheapPrice", result.getDataEntity().get(i).get("cheap_price"));    //课程秒杀价格
                            freshList.add(map);
                        }
                        gradeAdapter.addData(freshList);
                        System.out.println(freshList.size() + "---1");
                        System.out.println(gradeAdapter.getData().size() + "---2");
                    }
                })
                .failure(() -> System.out.println("服务器异常"))
                .build()
                .get();
        /*结束服务器查询*/
    }


    /**
     * 事件触发
     */
    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting the window to 1..6 makes the next load-more start again from 7;
                // searchCourseNum then fetches the total again and reloads the first window.
                beginPage = 1;
                endPage = 6;
                searchCourseNum();
                // Closes the refresh indicator after a 500 ms delay; it is called as soon as
                // searchCourseNum returns, not from its success callback.
                refreshlayout.finishRefresh(500);
            }
        });
    }

    /**
     * 适配器
     */
    public void initAdapter() {
        // Built on dataList so the adapter and the click listener index the same rows; the layout
        // manager then arranges them in two vertical staggered columns.
        gradeAdapter = new GradeAdapter(R.layout.grade_course_item, dataList, this);
        rv_organ.setAdapter(gradeAdapter);
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_organ.setLayoutManager(layoutManager);
        BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The check runs 800 ms after the adapter asks for more rows.
                rv_organ.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once the rows counted so far reach the server total, loadMoreEnd stops
                        // further load-more requests.
                        if (mCurrentCounter >= TOTAL_COUNTER) {
                            gradeAdapter.loadMoreEnd();
                        } else {
                            if (isErr) {
                                // With the starting window 1..6 and pageCurrent 5, the first call
                                // sets beginPage 7 and endPage 11, and the next one 12 and 16.
                                beginPage = (endPage + 1);
                                endPage = (endPage + pageCurrent);
                                searchNewData();
                                // Taken from the adapter's row count at this point and compared
                                // with TOTAL_COUNTER on the next load-more request.
                                mCurrentCounter = gradeAdapter.getData().size();
                                System.out.println("开始" + beginPage);
                                System.out.println("结束" + endPage);
                                System.out.println("显示的总数" + gradeAdapter.getData().size());
                                gradeAdapter.loadMoreComplete();
                            } else {
                                isErr = false;
                                ToastUtils.showShort(getApplication(), "加载失败");
                                gradeAdapter.loadMoreFail();
                            }
                        }
                    }
                }, 800);
            }
        };
        // Passing rv_organ lets the adapter call onLoadMoreRequested when that list is scrolled to
        // its end.
        gradeAdapter.setOnLoadMoreListener(requestLoadMoreListener, rv_organ);
        //局部点击
        BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the card's root layout open the detail screen; other child views
                // that report clicks are ignored here.
                if (view.getId() == R.id.rl_grade_course_item) {
                    Bundle bundle = new Bundle();
                    // Both values are turned into strings with toString, so a row whose courseId
                    // or organUserId is null throws a NullPointerException here.
                    bundle.putString("courseId", dataList.get(position).get("courseId").toString());    //课程Id
                    bundle.putString("organUserId", dataList.get(position).get("organUserId").toString());    //机构Id
                    IntentUtils.getInstence().intent(getApplicationContext(), CourseInfoActivity.class, bundle);
                }
            }
        };
        gradeAdapter.setOnItemChildClickListener(onItemChildClickListener);
    }

    @Override
    public void onClick(View v) {
        // The back layout is the only view registered with this listener, and tapping it closes
        // the screen.
        if (v.getId() == R.id.ll_fanHui) {
            finish();
        }
    }

    //StaggeredGridLayoutManager 适用
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private Context context;
        private int space;

        public ItemOffsetDecoration(Context context, int space) {
            this.context = context;
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            // The cast assumes the item belongs to a StaggeredGridLayoutManager; under any other
            // layout manager it throws a ClassCastException.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

            // Only the bottom and right offsets get the space, in pixels; top and left stay 0, so
            // each cell is set apart from the cells to its right and below it.
            outRect.bottom = outRect.right = space;

        }
    }

}
