/*
 * Fetches the courses for one organisation user, subject status and grade status from a REST
 * endpoint and shows them through a GradeAdapter in a two-column staggered grid. onCreateView
 * calls initView, initData, initEvent and initAdapter in that order. A successful response renames
 * each record's snake_case keys into a new camelCase map in dataList, which every adapter built
 * here shares. Pull-to-refresh sends the request again, while load-more only closes its footer.
 */
package com.torretec.yixin.fragment.fragchilds;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.GradeAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the courses of one organisation for a single subject and grade status in a two-column
 * staggered grid, with pull-to-refresh. The three filter values come through the constructor,
 * which keeps them in the arguments.
 */
public class GradeCourseFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; initView looks up its children here, so it must be set
     * before initView runs.
     */
    private View view;
    private RecyclerView rv_organ;
    private View emptyView;
    private SmartRefreshLayout refreshLayout;
    private GradeAdapter gradeAdapter;
    /**
     * The one list every GradeAdapter receives; initData clears and refills this same reference
     * instead of replacing it.
     */
    private List<Map> dataList = new ArrayList<>();

    /**
     * Boxed Integers so putSerializable can store them in the arguments; they are sent unchanged
     * as request parameters.
     */
    private Integer subjectStatus;
    private Integer gradeStatus;
    private String organUserId;

    /**
     * The system recreates the fragment through this constructor; onCreate then takes the three
     * filter values back from the arguments.
     */
    public GradeCourseFragment() {
    }

    /**
     * Filter values go into both the fields and the arguments, because the system recreates the
     * fragment through the empty constructor, which leaves the fields null.
     */
    public GradeCourseFragment(Integer mSubjectStatus, Integer mGradeStatus, String mOrganUserId) {
        subjectStatus = mSubjectStatus;
        gradeStatus = mGradeStatus;
        organUserId = mOrganUserId;
        Bundle args = new Bundle();
        args.putSerializable("subjectStatus", mSubjectStatus);
        args.putSerializable("gradeStatus", mGradeStatus);
        args.putString("organUserId", mOrganUserId);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by the three-value constructor, or kept by the system across
        // recreation, since getArguments() is read without a null check.
        subjectStatus = (Integer) getArguments().getSerializable("subjectStatus");
        gradeStatus = (Integer) getArguments().getSerializable("gradeStatus");
        organUserId = getArguments().getString("organUserId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_grade_course, container, false);
        // initView must come first: the response handler in initData uses emptyView, and
        // initAdapter uses rv_organ.
        initView();
        initData();
        initEvent();
        initAdapter();
        return view;
    }

    public void initView() {
        rv_organ = view.findViewById(R.id.rv_organ);
        emptyView = view.findViewById(R.id.emptyView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The decoration is added once here and not in initAdapter, so rebuilding the adapter does
        // not stack offsets.
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getActivity(), 20);
        rv_organ.addItemDecoration(itemOffsetDecoration);
    }

    /**
     * Requires StaggeredGridLayoutManager item params. Items in even spans get no left offset,
     * items in odd spans get a left offset of space, and every item gets a bottom offset of space.
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private Context context;
        private int space;

        public ItemOffsetDecoration(Context context, int space) {
            this.context = context;
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // With space 20, span 0 gets left 0 and bottom 20, and span 1 gets left 20 and bottom
            // 20. The right offset stays 0, so the column gap comes only from the second column's
            // left offset.
            int spanIndex = params.getSpanIndex();
            //2列交错，计算spanIndex
            if (spanIndex % 2 == 0) {
                //第一列
                outRect.left = 0;
            } else {
                //第二列
                outRect.left = space;
            }
            outRect.bottom = space;
        }
    }

    /**
     * Sends userId, subjectStatus and gradeStatus to the course query path under IpConfig.APP_ID
     * and handles the body in the success callback.
     */
    public void initData() {
        System.out.println(organUserId);
        RestClient.builder().params("userId", organUserId).params("subjectStatus", subjectStatus).params("gradeStatus", gradeStatus).
                url(IpConfig.APP_ID + "/subjectApp/findByUserIdAndStatus").success((response) -> {
            new Result<>();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds a List of
            // Maps inside Result instead of losing the element type.
            Type type = new TypeToken<Result<List<Map>>>() {
            }.getType();
            Result<List<Map>> result = new Gson().fromJson(response, type);
            Log.i("请求数据：", result.toString());
            System.out.println("-----------------------2");
            // The list is cleared before the status check, so a non-200 reply leaves it empty
            // rather than showing stale items.
            dataList.clear();//清空数据
            // Status is compared as the string "200", and getStatus must be non-null for equals to
            // be called.
            if (result.getStatus().equals("200")) {
                for (int i = 0; i < result.getDataEntity().size(); i++) {
                    System.out.println(result.getDataEntity().get(i).get("course_level"));
                    System.out.println(result.getDataEntity().get(i).get("subject_name"));
                    System.out.println(result.getDataEntity().get(i).get("course_number"));
                    System.out.println(result.getDataEntity().get(i).get("course_name"));
                    System.out.println(result.getDataEntity().get(i).get("grade_name"));
                    System.out.println(result.getDataEntity().get(i).get("course_tec_name"));
                    System.out.println(result.getDataEntity().get(i).get("course_enrolled_number"));
                    System.out.println(result.getDataEntity().get(i).get("course_price"));
                    System.out.println();
                    // Renames keys for each record, for example "course_name" to "courseName" and
                    // "user_id" to "organUserId". A key missing from the record is stored with a
                    // null value.
                    Map<String, Object> map = new HashMap<>();
                    map.put("courseId", result.getDataEntity().get(i).get("course_id"));
                    map.put("courseLevel", result.getDataEntity().get(i).get("course_level"));
                    map.put("subjectName", result.getDataEntity().get(i).get("subject_name"));
                    map.put("courseNumber", result.getDataEntity().get(i).get("course_number"));
                    map.put("courseName", result.getDataEntity().get(i).get("course_name"));
                    map.put("gradeName", result.getDataEntity().get(i).get("grade_name"));
                    map.put("courseTecName", result.getDataEntity().get(i).get("course_tec_name"));
                    map.put("courseEnrolledNumber", result.getDataEntity().get(i).get("course_enrolled_number"));
                    map.put("courseHour", result.getDataEntity().get(i).get("course_hour"));
                    map.put("coursePrice", result.getDataEntity().get(i).get("course_price"));
                    map.put("courseImageId", result.getDataEntity().get(i).get("course_image_id"));
                    map.put("organUserId",result.getDataEntity().get(i).get("user_id"));
                    dataList.add(map);
                }
                // Reached on any 200 reply, including an empty dataEntity list, which hides the
                // empty view while the grid has no items.
                emptyView.setVisibility(View.INVISIBLE);
                // Builds a fresh adapter and layout manager over the refilled dataList rather than
                // notifying the existing adapter.
                initAdapter();//非空
            } else {
                emptyView.setVisibility(View.VISIBLE);//为空
                // gradeAdapter already exists here from the initAdapter call in onCreateView.
                // Notifying it redraws the grid from the now-empty list.
                gradeAdapter.notifyDataSetChanged();
            }
        }).failure(()->
                System.out.println("请求异常-根据 机构管理人编号、学科编号、年级编号查询课程信息")
        ).build().get();
    }

    /**
     * Each call creates a new GradeAdapter over the shared dataList and a new two-column vertical
     * StaggeredGridLayoutManager for rv_organ.
     */
    public void initAdapter() {
        gradeAdapter = new GradeAdapter(R.layout.grade_course_item, dataList, getActivity());
        gradeAdapter.openLoadAnimation(1);
        gradeAdapter.bindToRecyclerView(rv_organ);
        gradeAdapter.disableLoadMoreIfNotFullPage();
        rv_organ.setAdapter(gradeAdapter);
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        ((StaggeredGridLayoutManager) layoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv_organ.setLayoutManager(layoutManager);
    }

    public void initEvent() {
        refreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // The header draws on a white primary colour, and SpinnerStyle.Translate moves it
                // along with the content.
                layout.setPrimaryColorsId(android.R.color.white);
                ClassicsHeader header = new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
                return header;
            }
        });
        refreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Sends the request again. finishRefresh(500, true) closes the header after 500 ms
                // and marks it successful whatever the reply turns out to be.
                initData();
                refreshlayout.finishRefresh(500, true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                // Nothing is fetched on load-more; the footer just closes after 500 ms.
                refreshlayout.finishLoadmore(500);
            }
        });
    }

}
