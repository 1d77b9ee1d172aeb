/*
 * Lists feedback opinions fetched from the server and lets the user open one or mark it as viewed.
 * initData fetches the list with no parameters and flattens each reply map into a string-valued
 * map in the shared dataList. It then builds a new adapter. The adapter's child-click listener
 * does one of two things. The row opens FeedBackInfoActivity with that entry's fields. The scan
 * button posts an editStatus request and, on success, calls initData so the row shows its new
 * status. Pull-down refresh also calls initData.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.MyFeedBackAdapter;
import com.torretec.yixin.adapter.item.GridItemDecoration;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.FeedBack;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.EmptyUtils;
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

public class MyFeedBackActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_opinions;
    private LinearLayout ll_fanHui;
    private View emptyView;

    private MyFeedBackAdapter myFeedBackAdapter;
    /**
     * Each entry holds opinionId, opinionContent, tel, time, status and images as strings. The
     * click handler reads these keys by position and expects all of them present.
     */
    private List<Map> dataList = new ArrayList<>();

    private String[] array;//存放requestCode值
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_my_feed_back);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        array = getResources().getStringArray(R.array.returnId);
        rv_opinions = findViewById(R.id.rv_opinions);
        emptyView = findViewById(R.id.emptyView);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        ll_fanHui.setOnClickListener(this);
        // Only pull-down refresh is active; load-more is turned off because initData always loads
        // the whole list.
        refreshLayout.setEnableLoadmore(false);

        //设置布局管理器
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(),1, RecyclerView.VERTICAL,false);
        //添加分割线
        GridItemDecoration divider = new GridItemDecoration.Builder(getApplicationContext())
                .setVerticalSpan(R.dimen.raw1)
                .setHorizontalSpan(R.dimen.column1)
                .setColorResource(R.color.grey2)
                .setShowLastLine(false)
                .build();

        // A one-span vertical grid acts as a list, with grey gaps between rows and none after the
        // last row.
        rv_opinions.addItemDecoration(divider);
        rv_opinions.setLayoutManager(manager);
    }

    public void initData() {
        // Unlike the other list screens here, this request sends no userId parameter.
        RestClient.builder()
                    .url(IpConfig.APP_ID+"/feedBackApp/findAllOpinions")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // The empty Result is replaced by fromJson. The Map item type lets
                            // each opinion be read by the server's snake_case keys.
                            Result<Map> result = new Result<>();
                            Type type = new TypeToken<Result<Map>>() {}.getType();
                            result = new Gson().fromJson(response, type);
                            Log.i("请求数据：",result.toString());
                            // Cleared before the status check, so a failed reply empties the
                            // in-memory list, and the old adapter is told in that branch.
                            dataList.clear();

                            if(result.getStatus().equals("200")){
                                for(int i = 0;i<result.getData().size();i++){
                                    Map map = new HashMap<>();
                                    // Keys are renamed to camelCase and values converted with
                                    // toString. Each of these five keys must be present and
                                    // non-null in every item.
                                    map.put("opinionId",result.getData().get(i).get("opinion_id").toString());
                                    map.put("opinionContent",result.getData().get(i).get("opinion_content").toString());
                                    map.put("tel",result.getData().get(i).get("tel").toString());
                                    map.put("time",result.getData().get(i).get("time").toString());
                                    map.put("status",result.getData().get(i).get("status").toString());
                                    // images is kept only when both EmptyUtils checks accept it.
                                    // Otherwise the literal "empty" is stored, so the detail
                                    // screen always gets a non-null string.
                                    if(EmptyUtils.isNotNull(result.getData().get(i).get("images"))&&EmptyUtils.isNotEmpty(result.getData().get(i).get("images"))){
                                        map.put("images",result.getData().get(i).get("images").toString());
                                    }else{
                                        map.put("images","empty");
                                    }
                                    dataList.add(map);
                                }
                                emptyView.setVisibility(View.INVISIBLE);
                                // The adapter is rebuilt over the refilled list on each successful
                                // load, and its listener is attached again.
                                initAdapter();
                            }else{
                                emptyView.setVisibility(View.VISIBLE);
                                // Before the first successful load there is no adapter, so only
                                // the empty view is shown.
                                if (myFeedBackAdapter != null) {
                                    myFeedBackAdapter.notifyDataSetChanged();
                                }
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

    public void initAdapter() {
        myFeedBackAdapter = new MyFeedBackAdapter(R.layout.feedback_item,dataList);
        rv_opinions.setAdapter(myFeedBackAdapter);

        myFeedBackAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.rl_feedback:
                        System.out.println("----1221312312");
                        Bundle bundle = new Bundle();
                        // Values are read by adapter position from the shared list. initData
                        // stored a string for each of these keys, so toString does not meet null.
                        bundle.putString("images", dataList.get(position).get("images").toString());
                        bundle.putString("opinionContent",dataList.get(position).get("opinionContent").toString());
                        bundle.putString("tel", dataList.get(position).get("tel").toString());
                        bundle.putString("time", dataList.get(position).get("time").toString());
                        bundle.putString("status", dataList.get(position).get("status").toString());
                        IntentUtils.getInstence().intent(MyFeedBackActivity.this,FeedBackInfoActivity.class,bundle);
                        break;
                    case R.id.btn_scan:
                        // Gson reads untyped JSON numbers as Double, so a status of 2 becomes
                        // "2.0" after toString. An opinion with that status sends no update.
                        if(!dataList.get(position).get("status").equals("2.0")){
                            RestClient.builder()
                                    .params("opinionId",dataList.get(position).get("opinionId"))
                                    .url(IpConfig.APP_ID + "/feedBackApp/editStatus")
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<FeedBack> result = new Result<>();
                                            Type type = new TypeToken<Result<FeedBack>>() {}.getType();
                                            result = new Gson().fromJson(response, type);
                                            Log.i("请求数据：",result.toString());

                                            if(result.getStatus().equals("200")){
                                                // After a successful update the whole list is
                                                // fetched again, which rebuilds the adapter with the
                                                // new status.
                                                initData();//刷新页面
                                                ToastUtils.showShort(getApplication(),"已查看");
                                            }else{
                                                ToastUtils.showShort(getApplication(),"错误!");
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
                        break;
                }
            }
        });
    }

    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                // The indicator closes on a 500 ms delay set right after initData is called, not
                // when the reply arrives.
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

}
