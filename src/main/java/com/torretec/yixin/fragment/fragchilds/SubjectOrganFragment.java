/*
 * Shows the organs returned for one subjectStatus and levelStatus pair in a pull-to-refresh list.
 * The two filters are kept in the fragment arguments, so onCreate can restore them after the
 * fragment is recreated. onCreateView then binds the views, starts the request, hooks up refresh
 * and attaches an adapter. The adapter is built over the shared dataList, which each reply clears
 * and refills before a new adapter is set or the current one is notified. Each pull-to-refresh
 * repeats the same request.
 */
package com.torretec.yixin.fragment.fragchilds;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.SubjectOrganAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SubjectOrganFragment extends Fragment {
    private View view;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_organ;
    private View emptyView;

    private List<OrganInfo> dataList = new ArrayList<>();
    private SubjectOrganAdapter subjectOrganAdapter;
    private Integer subjectStatus;
    private String levelStatus;

    /**
     * The system recreates the fragment through this constructor; onCreate then takes the two
     * filters back from the arguments.
     */
    public SubjectOrganFragment(){
    }

    /**
     * Writes both filters into the arguments bundle as well as the fields; subjectStatus goes in
     * as a Serializable, which, unlike putInt, also accepts a null Integer.
     */
    public SubjectOrganFragment(Integer mSubjectStatus,String mLevelStatus){
        subjectStatus=mSubjectStatus;
        levelStatus=mLevelStatus;
        Bundle args=new Bundle();
        args.putSerializable("subjectStatus",mSubjectStatus);
        args.putString("levelStatus",mLevelStatus);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Reads the filters back from the arguments, replacing whatever the two-argument
        // constructor set; the cast matches the Serializable written there.
        subjectStatus=(Integer) getArguments().getSerializable("subjectStatus");
        levelStatus=getArguments().getString("levelStatus");
    }

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable  ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_subject, container,false);
        // Views must be found first, because initData's reply handler uses emptyView and initEvent
        // uses refreshLayout.
        initView();
        initData();
        initEvent();
        //建立适配器与数据的关系
        initAdapter();
        return view;
    }

    /*
   实例化控件
    */
    public void initView() {
        rv_organ=view.findViewById(R.id.rv_organ);
        emptyView=view.findViewById(R.id.emptyView);
        refreshLayout=view.findViewById(R.id.refreshLayout_organ);
        // Only pull-to-refresh is enabled, and the request sends no paging parameters.
        refreshLayout.setEnableLoadmore(false);
        // 创建一个单列的网格布局管理器
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1,GridLayoutManager.VERTICAL,false);
        // With (0, 2) every row gets a 2 px top offset and the last row also gets a 2 px bottom
        // offset, with no side margins.
        rv_organ.addItemDecoration(new SpaceItemDecoration(0, 2));
        // 设置布局管理器
        rv_organ.setLayoutManager(manager);
    }

    /*
     查找数据
     */
    public void initData(){
        System.out.println("subjectStatus------------------"+subjectStatus);
        // GET request with both filters as parameters; the callbacks update dataList, emptyView
        // and the adapter.
        RestClient.builder()
                .params("subjectStatus",subjectStatus)
                .params("levelStatus",levelStatus)
                .url(IpConfig.APP_ID + "/organInfoApp/findAllOrgans")
                .success(response -> {
                    //查询成功逻辑在这里
                    Result<OrganInfo> result = new Result<>();
                    // The TypeToken keeps the generic argument, so Gson builds the data items as
                    // OrganInfo objects rather than untyped maps.
                    Type type = new TypeToken<Result<OrganInfo>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type);
                    Log.i("请求数据111：", result.toString());
                    // The list is cleared before the status check, so a non-200 reply empties the
                    // shared list, and the adapter that holds it is told.
                    dataList.clear();
                    // Only the string status "200" counts as success; any other value shows
                    // emptyView over the now empty list.
                    if(result.getStatus().equals("200")){
                        // Copies only userId, iconImageId, organName and organIntroduce into fresh
                        // OrganInfo objects, so other fields in the reply are dropped; a 200 reply
                        // with an empty data list still hides emptyView.
                        for(int i=0;i<result.getData().size();i++) {//获取的list数据对象必须要检查值的范围
                            OrganInfo organInfo=new OrganInfo();
                            organInfo.setUserId(result.getData().get(i).getUserId());
                            organInfo.setIconImageId(result.getData().get(i).getIconImageId());
                            organInfo.setOrganName(result.getData().get(i).getOrganName());
                            organInfo.setOrganIntroduce(result.getData().get(i).getOrganIntroduce());
                            dataList.add(organInfo);
                        }
                        emptyView.setVisibility(View.INVISIBLE);
                        // A new adapter is built around the refilled list instead of notifying the
                        // existing one.
                        initAdapter();
                    }else {
                        emptyView.setVisibility(View.VISIBLE);
                        subjectOrganAdapter.notifyDataSetChanged();
                    }
                })
                .failure(() -> {
                    //查询异常逻辑在这里
                    System.out.println("请求异常-根据学科编号查找所有入驻的机构");
                })
                .build()
                .get();
    }

    /*
   初始化Adapter
   */
    public void initAdapter() {
        // Each call gives the adapter the shared dataList, both filters and the hosting activity,
        // and replaces any previous adapter on rv_organ.
        subjectOrganAdapter = new SubjectOrganAdapter(R.layout.subject_organ_item, dataList,getActivity(),subjectStatus,levelStatus);
        rv_organ.setAdapter(subjectOrganAdapter);
    }

    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                initData();
                // finishRefresh(500) is called as soon as initData returns, so the indicator
                // closes after the 500 ms delay however long the reply takes.
                refreshlayout.finishRefresh(500);
            }
        });
    }

    // 自定义的ItemDecoration通过控制bottom和right约束Item间的间距
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int leftRight;
        private int topBottom;

        public SpaceItemDecoration(int leftRight,int topBottom) {
            this.leftRight = leftRight;
            this.topBottom = topBottom;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The cast holds for the GridLayoutManager set in initView, since GridLayoutManager
            // extends LinearLayoutManager.
            LinearLayoutManager layoutManager= (LinearLayoutManager) parent.getLayoutManager();
            if (layoutManager.getOrientation()==layoutManager.VERTICAL){
                // Only the last adapter position gets the trailing offset: with three rows and
                // topBottom 2, rows 0 to 2 each get top 2 and row 2 also gets bottom 2, so each
                // gap between rows is 2.
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.bottom=topBottom;
                }
                outRect.top=topBottom;
                outRect.right = outRect.left = leftRight;
            }else {
                // Horizontal lists mirror this: every item gets left, top and bottom offsets, and
                // the last item also gets a right offset.
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.right=leftRight;
                }
                outRect.top=topBottom;
                outRect.left=leftRight;
                outRect.bottom=topBottom;
            }
        }
    }
}
