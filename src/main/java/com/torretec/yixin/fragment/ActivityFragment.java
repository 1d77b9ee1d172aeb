/*
 * Lists activities for the stored location and the search text, one page at a time.
 * searchActivityNum first asks the server for the total count and clears the list; if the count is
 * positive, it calls initData for the first page. After that, the adapter's load-more callback
 * calls initData for each further page until the loaded size reaches the total. requestSeq ties
 * each response to the search that started it, so replies from an earlier search or refresh are
 * dropped.
 */
package com.torretec.yixin.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.MainActivityInfoActivity;
import com.torretec.yixin.activity.util.ActivityFactory;
import com.torretec.yixin.adapter.ActivityMainItemAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Activities;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.EditTextWithDel;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * 活动fragment：按定位城市分页显示活动，可搜索
 */
public class ActivityFragment extends Fragment {

    private View view;
    private RecyclerView rv_activity;
    private ActivityMainItemAdapter activityMainItemAdapter;
    /**
     * Total reported by the count request. Load-more stops once the list holds this many items,
     * and a search that finds nothing sets it to 0.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * Also used as endPage for the first page in searchActivityNum.
     */
    private int pageCurrent = 4;//每页条数
    /**
     * beginPage and endPage are 1-based item positions sent as the request range; the first page
     * asks for 1 to 4.
     */
    private int beginPage = 1;
    private int endPage = 4;
    String searchString = "";
    String locations = "";
    /**
     * Each new count request increments this value; responses carrying an older value are ignored.
     */
    private int requestSeq = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Publishes this instance through a static field of ActivityFactory.
        ActivityFactory.activityFragment = this;
        view = inflater.inflate(R.layout.fragment_activity, container, false);
        initView();
        searchActivityNum();
        return view;
    }

    public void initView() {
        rv_activity = view.findViewById(R.id.rv_activity);
        rv_activity.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        activityMainItemAdapter = new ActivityMainItemAdapter(R.layout.my_activity_item, new ArrayList<>());
        rv_activity.setAdapter(activityMainItemAdapter);
        //上拉加载
        activityMainItemAdapter.setOnLoadMoreListener(() -> {
            // Compares against the count from the latest searchActivityNum; with 8 items loaded
            // and a total of 8, loading ends.
            if (activityMainItemAdapter.getData().size() >= TOTAL_COUNTER) {
                activityMainItemAdapter.loadMoreEnd();
            } else {
                // The next range follows the loaded items: with 4 loaded and pageCurrent 4, the
                // request asks for 5 to 8.
                beginPage = activityMainItemAdapter.getData().size() + 1;
                endPage = activityMainItemAdapter.getData().size() + pageCurrent;
                initData();
            }
        }, rv_activity);
        //跳转到活动详情
        activityMainItemAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            if (v.getId() == R.id.rl_activity_item) {
                Bundle bundle = new Bundle();
                bundle.putString("activityId", ((Activities) adapter.getData().get(position)).getActivityId());
                IntentUtils.getInstence().intent(getActivity(), MainActivityInfoActivity.class, bundle);
            }
        });
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        // The refresh layout handles only pull-to-refresh; the adapter's load-more does the
        // paging.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            searchActivityNum();
            // The spinner closes after 500 ms whether or not the request has returned.
            refreshlayout.finishRefresh(500);
        });
        EditTextWithDel et_search = view.findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change starts a new search, and requestSeq makes the results for the
                // latest text win.
                searchString = s.toString();
                searchActivityNum();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 获取活动总数，并加载第一页
     */
    public void searchActivityNum() {
        beginPage = 1;
        endPage = pageCurrent;
        // Taking a new sequence number here invalidates any count or page responses still in
        // flight.
        final int seq = ++requestSeq;
        // A non-empty location1 takes precedence over location.
        if (ShareUtils.getProperty(getContext(), "location1", "").isEmpty()) {
            locations = ShareUtils.getProperty(getContext(), "location", "");
        } else {
            locations = ShareUtils.getProperty(getContext(), "location1", "");
        }
        // A failed count request only prints a message; the list and TOTAL_COUNTER keep their old
        // values.
        RestClient.builder()
                .url(IpConfig.APP_ID + "/actiApp/findActivityListNum")
                .params("locations", locations)
                .params("searchString", searchString)
                .success(response -> {
                    if (seq != requestSeq) return;
                    Result<Integer> result = new Gson().fromJson(response, new TypeToken<Result<Integer>>(){}.getType());
                    // The list is cleared only when the newest count arrives, so old items stay
                    // visible while the request is pending.
                    activityMainItemAdapter.setNewData(null);
                    // Status is compared as the string "200". Any other status, or a count of 0,
                    // shows the empty view.
                    if (result.getStatus().equals("200") && result.getEntity() > 0) {
                        TOTAL_COUNTER = result.getEntity();
                        initData();
                    } else {
                        TOTAL_COUNTER = 0;
                        activityMainItemAdapter.setEmptyView(View.inflate(getActivity(), R.layout.recycle_empty, null));
                    }
                })
                .failure(() -> System.out.println("请求异常"))
                .build()
                .get();
    }

    /**
     * 加载一页活动
     */
    public void initData() {
        // Reads the sequence without incrementing it, so a page belongs to the search that is
        // current when the page is requested.
        final int seq = requestSeq;
        RestClient.builder()
                .url(IpConfig.APP_ID + "/actiApp/findActivityList")
                .params("locations", locations)
                .params("beginPage", beginPage)
                .params("endPage", endPage)
                .params("searchString", searchString)
                .success(response -> {
                    if (seq != requestSeq) return;
                    Result<Activities> result = new Gson().fromJson(response, new TypeToken<Result<Activities>>(){}.getType());
                    if (result.getStatus().equals("200")) {
                        // Pages are appended. searchActivityNum or the load-more callback sets the
                        // range before this call.
                        activityMainItemAdapter.addData(result.getData());
                        activityMainItemAdapter.loadMoreComplete();
                    } else {
                        activityMainItemAdapter.loadMoreFail();
                    }
                })
                .failure(() -> {
                    // A failure for a search that has since been replaced is ignored, so it cannot
                    // mark the new list's loading as failed.
                    if (seq == requestSeq) activityMainItemAdapter.loadMoreFail();
                })
                .build()
                .get();
    }
}
