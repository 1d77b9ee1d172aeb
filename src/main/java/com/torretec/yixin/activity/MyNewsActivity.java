/*
 * Shows the news items for the stored user id in a one-column list with pull-down refresh.
 * initData sends a GET to findNewsById and copies each item's id, name, publish time and status
 * into the shared dataList. On success it builds a new NewsAdapter. Any status other than "200"
 * leaves the list empty and shows the empty view. Rows get no click handling in this class; the
 * back control is the only click target.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.NewsAdapter;
import com.torretec.yixin.adapter.item.GridItemDecoration;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.News;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyNewsActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_activity;
    private LinearLayout ll_fanHui;
    private View emptyView;

    private NewsAdapter myActivityAdapter;
    /**
     * The list handed to the adapter. initData clears and refills this same instance, so notifying
     * the existing adapter after a failed load shows an empty list.
     */
    private List<News> dataList = new ArrayList<>();

    private String[] array;//存放requestCode值
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_my_news);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        array = getResources().getStringArray(R.array.returnId);
        rv_activity = findViewById(R.id.rv_activity);
        emptyView = findViewById(R.id.emptyView);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        ll_fanHui.setOnClickListener(this);

        //设置布局管理器
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(),1, RecyclerView.VERTICAL,false);
        //添加分割线
        GridItemDecoration divider = new GridItemDecoration.Builder(getApplicationContext())
                .setVerticalSpan(R.dimen.raw1)
                .setHorizontalSpan(R.dimen.column1)
                .setColorResource(R.color.grey2)
                .setShowLastLine(false)
                .build();

        rv_activity.addItemDecoration(divider);
        // A one-span vertical grid acts as a list, with grey row gaps and no line after the last
        // row.
        rv_activity.setLayoutManager(manager);
    }

    public void initData() {
        // The user id is read from preferences on each call, so a refresh uses the currently
        // stored id.
        RestClient.builder()
                .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId",""))
                .url(IpConfig.APP_ID+"/newsApp/findNewsById")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<News> result = new Result<>();
                        Type type = new TypeToken<Result<News>>() {}.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：",result.toString());
                            // Clearing before the status check means a non-200 reply ends with an
                            // empty list rather than stale rows.
                            dataList.clear();
                        if(result.getStatus().equals("200")){
                            for(int i = 0 ;i<result.getData().size();i++){
                                // Only id, name, publish time and status are copied into a new
                                // News, so other fields in the reply are dropped.
                                News news = new News();
                                news.setNewsId(result.getData().get(i).getNewsId());
                                news.setNewsName(result.getData().get(i).getNewsName());
                                news.setNewsPublishTime(result.getData().get(i).getNewsPublishTime());
                                news.setStatus(result.getData().get(i).getStatus());
                                dataList.add(news);
                            }
                            // A fresh adapter is built on every successful load rather than
                            // notifying the existing one.
                            initAdapter();
                            emptyView.setVisibility(View.INVISIBLE);
                        }else{
                            // Before the first successful load there is no adapter, so only the
                            // empty view appears.
                            if (myActivityAdapter != null) {
                                myActivityAdapter.notifyDataSetChanged();
                            }
                            emptyView.setVisibility(View.VISIBLE);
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

    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                // The 500 ms close is scheduled right after initData is called and does not wait
                // for the reply.
                refreshlayout.finishRefresh(500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_fanHui:
                finish();
                break;
        }
    }

    public void initAdapter() {
        // The assignment also stores the adapter in myActivityAdapter, so a later non-200 reply
        // can notify it.
        rv_activity.setAdapter(myActivityAdapter = new NewsAdapter(R.layout.news_item, dataList));
    }
}
