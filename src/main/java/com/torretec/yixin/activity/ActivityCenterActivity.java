/*
 * Lists the institution's activities for the signed-in user and opens screens to add one, edit one
 * or view enrollments. initData fetches the list and rebuilds the adapter; it runs on create, on
 * pull-to-refresh and whenever a child screen started for a result returns. A shared-preference
 * flag decides whether the new-enrollment bubble shows, and opening the enrollment screen sets the
 * flag back.
 */
package com.torretec.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.ActivityCenterItemAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.Activities;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * 活动中心：机构发布的活动及审核状态，发布、修改活动，查看报名信息
 */
public class ActivityCenterActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_activity;
    private View emptyView;
    /**
     * Resource strings from R.array.returnId; the entries at indices 14 and 15 are parsed into
     * request codes.
     */
    private String[] array;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // requestCode and resultCode are not checked, so even a back press from the edit or add
        // screen reloads the list.
        super.onActivityResult(requestCode, resultCode, data);
        initData();//子页面返回后刷新
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_activity_center);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.activity_center_title);
        array = getResources().getStringArray(R.array.returnId);
        rv_activity = findViewById(R.id.rv_activity);
        emptyView = findViewById(R.id.emptyView);
        // A vertical grid with one column, which lays items out as a plain list.
        rv_activity.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false));
        findViewById(R.id.ll_fanHui).setOnClickListener(this);
        findViewById(R.id.tv_add_activity).setOnClickListener(this);
        findViewById(R.id.ll_enroll_info).setOnClickListener(this);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Paging is off; the whole list comes from the single request in initData.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            initData();
            // Closes the refresh indicator after 500 ms, whether or not the request has answered
            // yet.
            refreshlayout.finishRefresh(500);
        });
        initData();
    }

    /**
     * The bubble is visible only when the stored flag is false. A missing flag defaults to true,
     * so a fresh install shows no bubble.
     */
    public void initData() {
        //有新报名时显示小红点
        findViewById(R.id.tv_enroll_bubble).setVisibility(ShareUtils.getBoolean(getApplicationContext(), getString(R.string.activityEnrollFlag), true) ? View.INVISIBLE : View.VISIBLE);
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                .url(IpConfig.APP_ID + "/actiApp/findAllActivities")
                .success(response -> {
                    Result<Activities> result = new Gson().fromJson(response, new TypeToken<Result<Activities>>(){}.getType());
                    // Any status other than "200", or an empty list, shows the empty view and
                    // installs an adapter with a null list.
                    if (result.getStatus().equals("200") && !result.getData().isEmpty()) {
                        emptyView.setVisibility(View.INVISIBLE);
                        initAdapter(result.getData());
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        initAdapter(null);
                    }
                })
                .build()
                .get();
    }

    /**
     * Builds a new adapter on every load, so the child-click listener is attached again each time.
     */
    public void initAdapter(List<Activities> dataList) {
        ActivityCenterItemAdapter activityCenterItemAdapter = new ActivityCenterItemAdapter(R.layout.activity_center_item, dataList);
        rv_activity.setAdapter(activityCenterItemAdapter);
        activityCenterItemAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.rl_activity_item) {
                Activities activities = (Activities) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("activityId", activities.getActivityId());
                // The status is passed as a string; for example, 2 becomes "2".
                bundle.putString("status", String.valueOf(activities.getActivityStatus()));
                IntentUtils.getInstence().startActivityForResult(this, EditActiActivity.class, Integer.valueOf(array[14]), bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.tv_add_activity://发布活动
                IntentUtils.getInstence().startActivityForResult(this, AddActiActivity.class, Integer.valueOf(array[15]));
                break;
            case R.id.ll_enroll_info://报名信息
                // Storing true hides the bubble until something sets the flag back to false.
                ShareUtils.putBoolean(getApplicationContext(), getString(R.string.activityEnrollFlag), true);
                findViewById(R.id.tv_enroll_bubble).setVisibility(View.INVISIBLE);
                // Started without a request code, so returning from this screen does not reload
                // the list.
                IntentUtils.getInstence().intent(this, ActiEnrollInfoActivity.class);
                break;
        }
    }
}
