/*
 * Shows a two-column grid of courses for one organisation user, subject status and level status,
 * all read from the launching intent. A count request runs first; its total becomes TOTAL_COUNTER,
 * and then the rows for the beginPage..endPage range are fetched and shown. The load-more listener
 * compares mCurrentCounter, the adapter's row count after each next-range fetch, with that total,
 * and either stops or moves the range forward and appends more rows. Pull-to-refresh resets the
 * range and repeats count-then-rows. Tapping a course opens CourseInfoActivity with that row's
 * courseId and organUserId.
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

public class SelectCoursePrimaryActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv_organ;
    private GradeAdapter gradeAdapter;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private LinearLayout ll_fanHui  ;

    private String levelStatus;
    private List<Map> dataList = new ArrayList<>();
    private Integer subjectStatus;
    private String organUserId;

    /**
     * Total course count from the count request; it stays 0 until a 200 reply sets it.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * Rows the adapter holds after the latest next-range fetch; searchCourseNum resets it to 0.
     */
    private int mCurrentCounter = 0;
    /**
     * Step added to endPage each time load-more advances the range.
     */
    private int pageCurrent = 5;
    /**
     * Load-more requests the next range only while this is true; otherwise it shows a failure
     * toast and marks the load as failed.
     */
    private boolean isErr = true;
    /**
     * Range bounds sent with every row request; the first range is 1..6, and the first load-more
     * turns it into 7..11.
     */
    private int beginPage = 1;
    private  int endPage = 6;
    /**
     * Holds only the rows of the latest next-range reply before they are appended; both request
     * paths clear it.
     */
    private List<Map> freshList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_select_grade_primary);
        // Extras are read inside searchCourseNum, so it must run before initData sends them as
        // params; both request callbacks use gradeAdapter, which initAdapter creates last.
        searchCourseNum();
        initData();
        // initEvent and initAdapter use refreshLayout and rv_organ, so the views must be found
        // first.
        initView();
        initEvent();
        initAdapter();
    }
    public void initView() {
        rv_organ = (RecyclerView) findViewById(R.id.rv_organ);
        emptyView = findViewById(R.id.emptyView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);

        // The refresh layout's own load-more is off; paging is driven by the adapter's load-more
        // listener instead.
        refreshLayout.setEnableLoadmore(false);

        ll_fanHui.setOnClickListener(this);

        // The value 20 is applied in pixels as the right and bottom gap of every item.
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getApplicationContext(), 20);
        rv_organ.addItemDecoration(itemOffsetDecoration);
    }
    public  void  searchCourseNum(){
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt yields 0 when the key is absent; the two string extras would be null.
        subjectStatus = bundle.getInt("subjectStatus");
        organUserId = bundle.getString("organUserId");
        levelStatus = bundle.getString("levelStatus");

        // Reset so load-more compares against a fresh count after a refresh.
        mCurrentCounter = 0;
        RestClient.builder()
                .url(IpConfig.APP_ID+"/subjectApp/findCourseNum")
                .params("userId", organUserId)
                .params("subjectStatus", subjectStatus)
                .params("levelStatus", levelStatus)
                .success(response -> {
                    Result result = new Result();
                    // A TypeToken keeps the generic type, so Gson reads the entity as an Integer
                    // rather than a plain Object.
                    Type type = new TypeToken<Result<Integer>>() {
                    }.getType();
                    Gson gson = new Gson();
                    result = gson.fromJson(response,type);
                    Log.i("请求数据 - 课程：",result.toString());
                    freshList.clear();
                    // The status is compared as the text "200"; any other value empties the grid
                    // and swaps in the empty-subject layout.
                    if (result.getStatus().equals("200")){
                        // The raw Result returns Object, so the entity is cast and unboxed into
                        // the total.
                        TOTAL_COUNTER = (int) result.getEntity();

                        // Once the total is known, the rows for the current range are requested
                        // again and replace the grid.
                        initData();
                    }else {
                        // Clears the list the adapter displays, then notifies it before showing
                        // the empty layout.
                        gradeAdapter.getData().clear();
                        gradeAdapter.notifyDataSetChanged();
                        gradeAdapter
                                .setEmptyView(View.inflate(getApplicationContext(), R.layout.recycle_empty_subject_organ, null));
                    }
                })
                .failure(() -> {
                    System.out.println("服务器异常");
                })
                .build()
                .get();
    }
    /**
     * Requests the rows for the current beginPage..endPage range and replaces the adapter's
     * contents with them.
     */
    public void initData() {
        RestClient.builder()
                .params("userId",organUserId)

                .params("subjectStatus",subjectStatus)
                .params("levelStatus",levelStatus)

                .params("beginPage",beginPage)
                .params("endPage",endPage)
                .url(IpConfig.APP_ID+"/subjectApp/findByUserIdAndStatus")
                .success(response ->{
                    Result<List<Map>> result = new Result<>();
                    Type type = new TypeToken<Result<List<Map>>>() {
                    }.getType();
                    Gson gson = new Gson();
                    result = gson.fromJson(response,type);
                    Log.i("请求数据：", result.toString());

                    // The rows are cleared before the status is checked, so a failed reply leaves
                    // an empty list, which the adapter is told about.
                    dataList.clear();
                    if(result.getStatus().equals("200")){
                        // Each server row uses snake_case keys; it is copied into a new map with
                        // the camelCase keys the adapter and click handler read, e.g. course_id to
                        // courseId and user_id to organUserId.
                        for (int i=0 ; i<result.getDataEntity().size() ;i++){
                            Map map = new HashMap();
                            map.put("courseId",result.getDataEntity().get(i).get("course_id")) ;
                            map.put("courseLevel",result.getDataEntity().get(i).get("course_level")) ;
                            map.put("subjectName",result.getDataEntity().get(i).get("subject_name")) ;
                            map.put("courseNumber",result.getDataEntity().get(i).get("course_number")) ;
                            map.put("courseName",result.getDataEntity().get(i).get("course_name")) ;
                            map.put("gradeName",result.getDataEntity().get(i).get("grade_name")) ;
                            map.put("courseTecName" ,result.getDataEntity().get(i).get("course_tec_name")) ;
                            map.put("courseEnrolledNumber",result.getDataEntity().get(i).get("course_enrolled_number")) ;
                            map.put("courseHour",result.getDataEntity().get(i).get("course_hour")) ;
                            map.put("coursePrice",result.getDataEntity().get(i).get("course_price")) ;
                            map.put("courseImageId",result.getDataEntity().get(i).get("course_image_id")) ;
                            map.put("organUserId",result.getDataEntity().get(i).get("user_id")) ;
                            map.put("teacherName",result.getDataEntity().get(i).get("teacher_name")) ;
                            map.put("miaoBeginTime",result.getDataEntity().get(i).get("miao_begin_time")) ;
                            map.put("cheapPrice",result.getDataEntity().get(i).get("cheap_price")) ;

                            dataList.add(map);
                        }
                        // dataList is also the list the item click handler indexes by position.
                        gradeAdapter.setNewData(dataList);
                    } else {
                        gradeAdapter.notifyDataSetChanged();
                    }
                })
                .failure(() -> System.out.println("请求异常-根据 机构管理人编号、学科编号、等级编号查询课程信息"))
                .build()
                .get();
    }
    //加载更多时查询下一页数据
    public void searchNewData() {
        // Sends the same query as initData, but appends the reply to the grid instead of replacing
        // it.
        RestClient.builder()
                .params("userId",organUserId)

                .params("subjectStatus",subjectStatus)
                .params("levelStatus",levelStatus)

                .params("beginPage",beginPage)
                .params("endPage",endPage)
                .url(IpConfig.APP_ID+"/subjectApp/findByUserIdAndStatus")
                .success(response ->{
                    Result<List<Map>> result = new Result<>();
                    Type type = new TypeToken<Result<List<Map>>>() {
                    }.getType();
                    Gson gson = new Gson();
                    result = gson.fromJson(response,type);
                    Log.i("请求数据：", result.toString());

                    freshList.clear();
                    if(result.getStatus().equals("200")){
                        for (int i=0 ; i<result.getDataEntity().size() ;i++){
                            Map map = new HashMap();
                            map.put("courseId",result.getDataEntity().get(i).get("course_id")) ;
                            map.put("courseLevel",result.getDataEntity().get(i).get("course_level")) ;
                            map.put("subjectName",result.getDataEntity().get(i).get("subject_name")) ;
                            map.put("courseNumber",result.getDataEntity().get(i).get("course_number")) ;
                            map.put("courseName",result.getDataEntity().get(i).get("course_name")) ;
                            map.put("gradeName",result.getDataEntity().get(i).get("grade_name")) ;
                            map.put("courseTecName" ,result.getDataEntity().get(i).get("course_tec_name")) ;
                            map.put("courseEnrolledNumber",result.getDataEntity().get(i).get("course_enrolled_number")) ;
                            map.put("courseHour",result.getDataEntity().get(i).get("course_hour")) ;
                            map.put("coursePrice",result.getDataEntity().get(i).get("course_price")) ;
                            map.put("courseImageId",result.getDataEntity().get(i).get("course_image_id")) ;
                            map.put("organUserId",result.getDataEntity().get(i).get("user_id")) ;
                            map.put("teacherName",result.getDataEntity().get(i).get("teacher_name")) ;
                            map.put("miaoBeginTime",result.getDataEntity().get(i).get("miao_begin_time")) ;
                            map.put("cheapPrice",result.getDataEntity().get(i).get("cheap_price")) ;

                            freshList.add(map);
                        }
                        // Appends the new rows after those already shown.
                        gradeAdapter.addData(freshList);
                        System.out.println(freshList.size()+"---1");
                        System.out.println(gradeAdapter.getData().size()+"---2");
                    }
                    // Updated even when the status is not 200, so the next load-more check uses
                    // the rows actually displayed.
                    mCurrentCounter = gradeAdapter.getData().size();
                    // Lets the adapter fire the load-more listener again when the user reaches the
                    // bottom.
                    gradeAdapter.loadMoreComplete();
                })
                .failure(() -> {
                    System.out.println("服务器异常");
                    // Rolls the range back so the next load-more recomputes the same one: with
                    // 7..11, endPage becomes 6, and the retry asks for 7..11 again.
                    endPage = beginPage - 1;
                    gradeAdapter.loadMoreFail();
                })
                .build()
                .get();
    }

    public void initEvent() {
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to the first range before recounting and reloading.
                beginPage = 1;
                endPage = 6;
                searchCourseNum();
                // Ends the spinner after 500 ms, whether or not the requests have answered.
                refreshlayout.finishRefresh(500);
            }
        });
    }
    public void initAdapter() {
        gradeAdapter = new GradeAdapter(R.layout.grade_course_item, dataList,this);
        rv_organ.setAdapter(gradeAdapter);
        // Two columns, each filled vertically, with item heights allowed to differ.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_organ.setLayoutManager(layoutManager);

        //滑到底部加载更多  加载更多
        gradeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Decides 800 ms after the bottom is reached.
                rv_organ.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops once the shown rows reach the total, e.g. total 6 and 6 rows shown
                        // gives loadMoreEnd.
                        if (mCurrentCounter >= TOTAL_COUNTER) {
                            gradeAdapter.loadMoreEnd();
                        } else {
                            if (isErr) {
                                // Moves the range forward by pageCurrent: 1..6 becomes 7..11, then
                                // 12..16.
                                beginPage = endPage+1;
                                endPage = endPage+pageCurrent;
                                searchNewData();

                                // These logs run right after the request is sent, so they show the
                                // new range but the old row count.
                                System.out.println("开始"+beginPage);
                                System.out.println("结束"+endPage);
                                System.out.println("显示的总数" + gradeAdapter.getData().size());
                            } else {
                                isErr = false;
                                ToastUtils.showShort(getApplication(), "加载失败");
                                gradeAdapter.loadMoreFail();
                            }
                        }
                    }
                }, 800);
            }
        }, rv_organ);
        //点击事件
        gradeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // 点击默认参数position，id
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    // Only the course item view navigates; a tap on any other child view does
                    // nothing.
                    case R.id.rl_grade_course_item:
                        Bundle bundle = new Bundle();
                        // Gson parses numbers in untyped maps as Double, so a numeric id becomes
                        // text such as "12.0".
                        bundle.putString("courseId",dataList.get(position).get("courseId").toString());
                        bundle.putString("organUserId",dataList.get(position).get("organUserId").toString());
                        IntentUtils.getInstence().intent(getApplicationContext(), CourseInfoActivity.class,bundle);

                        break;
                    case R.id.ll_fanHui:
                        break;
                    default:
                        break;

                }
            }
        });

    }


    /*
     * 设置item 间距
     * */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private Context context;
        private int space;

        public ItemOffsetDecoration(Context context, int space) {
            this.context = context;
            this.space = space;
        }

        /**
         * Gives every item the same right and bottom gap whatever its column, so left-column items
         * also get a right gap.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view
                    .getLayoutParams();

            //右空隙和底空隙都为space
            outRect.bottom = outRect.right = space;

        }
    }

    /**
     * Only the back bar is handled, and it closes the screen without a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fanHui:
                finish();
                break;
        }
    }
}
