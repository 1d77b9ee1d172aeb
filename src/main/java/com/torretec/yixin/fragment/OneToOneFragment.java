/*
 * Shows a one-column list of teachers for the stored location, with pull-to-refresh, a search box,
 * and more rows loaded as the list reaches its end. Each load first asks the server for a total
 * count (findTeacherListNum, or searchInfoNum while searching) and keeps it in TOTAL_COUNTER. Only
 * then are rows fetched from findTeacherList for the window beginPage..endPage. The first
 * unfiltered window replaces the list through initData, while search results and later windows are
 * appended through searchNewData. The paging fields, searchString and locations are shared by all
 * these methods, and each path resets the window to 1..4 before fetching its first rows.
 */
package com.torretec.yixin.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.TeacherCourseActivity;
import com.torretec.yixin.activity.util.ActivityFactory;
import com.torretec.yixin.adapter.ActivityOneToOneItemAdapter;
import com.torretec.yixin.adapter.item.GridItemDecoration;
import com.torretec.yixin.app.Latte;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.EditTextWithDel;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OneToOneFragment extends Fragment {

    /**
     * Inflated root view; initView looks up every child widget through it, so it must be set
     * before initView runs.
     */
    private View view;//缓存fragment view视图

    private SmartRefreshLayout refreshLayout;//刷新组件
    private RecyclerView rv_teacher;//课程信息列表
    /**
     * Backing list handed to the adapter in initAdapter; initData clears and refills this same
     * list and then gives it back to the adapter with setNewData.
     */
    private List<TeacherInfo> dataList = new ArrayList<>();//定义列表加载数据集合
    private EditTextWithDel et_search;//搜索框

    //总数，当前条目Item
    private int TOTAL_COUNTER = 0;
    /**
     * Number of rows the adapter held when the last extra window was requested; it is compared
     * with TOTAL_COUNTER to decide when loading more stops, and it is reset to 0 by every new
     * count request or search.
     */
    private int mCurrentCounter = 0;

    //设置每页条数，（需与最后添加的条目显示数一致）
    private int pageCurrent = 4;
    //加载数据成功
    private boolean isErr = true;

    //默认分页参数(初始分页，和pageSiz分页条数)
    private int beginPage = 1;//起始页
    /**
     * beginPage and endPage are the bounds sent to findTeacherList; both restart at 1 and 4, and
     * each load-more step moves them forward by pageCurrent.
     */
    private int endPage = 4;  //结束页

    private ActivityOneToOneItemAdapter activityOneToOneItemAdapter;//适配器

    /**
     * Scratch list for one appended window; it is cleared on every reply, and its contents are
     * added to the adapter with addData.
     */
    private List<TeacherInfo> freshList = new ArrayList<>();

    /**
     * Current search text, written by the text watcher and read both when a request is built and
     * when its reply arrives; an empty string means no filter.
     */
    String searchString = "";//搜索字符串

    private String[] array;//返回编码数组

    /**
     * Location sent with every request; searchTeacherNum picks it from the stored "location1"
     * value, falling back to "location".
     */
    String locations = "";//定位地点

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each time the view is created, this instance is stored in a static field of
        // ActivityFactory.
        ActivityFactory.oneToOneFragment = this;
        view = inflater.inflate(R.layout.fragment_onetoone,container,false);

        // The order matters: initView finds the RecyclerView that initAdapter attaches to, and the
        // adapter must exist before any server reply because the reply handlers write to it.
        initView();//初始化
        initAdapter();//初始化适配器
        searchTeacherNum();//获取教师总人数，并初始化数据
        initEvent();//监听事件

        return view;
    }

    /**
     * 初始化
     */
    public void initView(){

        array = getContext().getResources().getStringArray(R.array.returnId);//拿到返回的编码数据
        rv_teacher = view.findViewById(R.id.rv_teacher);//老师信息
        refreshLayout = view.findViewById(R.id.refreshLayout);//设置刷新组件
        et_search = view.findViewById(R.id.et_search);//搜索输入框
        // The refresh layout only handles pull-down refresh; paging at the bottom is done by the
        // adapter's load-more listener set in initAdapter.
        refreshLayout.setEnableLoadmore(false);//关闭刷新组件的上拉加载

        //分割线
        GridLayoutManager manager = new GridLayoutManager(
                Latte.getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        // The layout manager is a one-span vertical grid, so each teacher takes a full row; this
        // decoration draws dividers between rows but not after the last one.
        GridItemDecoration divider = new GridItemDecoration.Builder(Latte.getApplicationContext())
                .setVerticalSpan(R.dimen.raw1)//分割线高度
                .setHorizontalSpan(R.dimen.column1)//分割线宽度
                .setColorResource(R.color.grey2)//设置颜色
                .setShowLastLine(false)//最后一行不显示分割线
                .build();
        rv_teacher.addItemDecoration(divider);
        rv_teacher.setLayoutManager(manager);

    }

    /**
     * 获取搜索的总人数
     */
    public void searchTeacherNum() {
        //初始化
        this.beginPage=1;//起始页
        // Resets paging and search state so the count and row requests that follow describe the
        // unfiltered list from its first window.
        this.endPage=4;  //结束页
        searchString="";
        mCurrentCounter=0;

        // The "location1" preference wins when it is non-empty; otherwise the "location"
        // preference is used, and an empty string is sent if neither is stored.
        if( ShareUtils.getProperty(getContext(),"location1","").isEmpty()){
            this.locations=ShareUtils.getProperty(getActivity(),"location","");
        }else {
            this.locations=ShareUtils.getProperty(getContext(),"location1","");
        }

        RestClient.builder()
                .url(IpConfig.APP_ID+"/teacherInfoApp/findTeacherListNum")
                .params("locations", locations)//定位地址
                .success((String response) -> {
                    Result<Integer> result = new Result<>();
                    Type type1 = new TypeToken<Result<Integer>>(){}.getType();
                    result = new Gson().fromJson(response, type1);
                    Log.i("个性化辅导 - 课程数量为：", result.toString());
                    // Status is compared as the string "200". On success the count goes to
                    // TOTAL_COUNTER and initData fetches rows 1..4; on any other status the shown
                    // rows are removed and the teacher empty view takes their place.
                    if(result.getStatus().equals("200")){
                        //如果有数据，给各自值进行赋值
                        this.TOTAL_COUNTER=result.getEntity().intValue();//长度
                        initData();//添加数据
                    }else {
                            activityOneToOneItemAdapter.getData().clear();
                            activityOneToOneItemAdapter.notifyDataSetChanged();
                            activityOneToOneItemAdapter.setEmptyView(View.inflate(getActivity(), R.layout.recycle_empty_teacher, null));
                    }
                })
                .failure(() -> System.out.println("请求异常"))
                .build()
                .get();
    }

    /**
     * 初始化数据
     */
    public void initData(){
            //请求数据
            RestClient.builder()
                    .url(IpConfig.APP_ID+"/teacherInfoApp/findTeacherList")
                    .params("locations", locations)//定位地址
                    .params("beginPage", beginPage)//起始页
                    .params("endPage", endPage)//结束页
                    .params("searchString", searchString)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Result<TeacherInfo> result=new Result<>();
                            Type type1=new TypeToken<Result<TeacherInfo>>(){}.getType();
                            result =new Gson(). fromJson(response, type1);
                            Log.i("个性化辅导 - 请求数据：", result.toString());
                            // dataList is the list the adapter was built on, so it is cleared
                            // before refilling. The status check comes after the clear, which
                            // means a non-200 reply leaves this list empty, and the adapter is told.
                            dataList.clear();
                            if(result.getStatus().equals("200")){
                                //如果有数据，给各自值进行赋值
                                for(int i=0;i<result.getData().size();i++){
                                    TeacherInfo teacherInfo = new TeacherInfo();
                                    teacherInfo.setTeacherApplyId(result.getData().get(i).getTeacherApplyId());
                                    teacherInfo.setTeacherName(result.getData().get(i).getTeacherName());
                                    teacherInfo.setTeacherLicenceImageId(result.getData().get(i).getTeacherLicenceImageId());
                                    teacherInfo.setTeacherNowAddress(result.getData().get(i).getTeacherNowAddress());
                                    teacherInfo.setTeacherTel(result.getData().get(i).getTeacherTel());
                                    teacherInfo.setTeacherTeachWay(result.getData().get(i).getTeacherTeachWay());
                                    teacherInfo.setTeacherIntroduce(result.getData().get(i).getTeacherIntroduce());
                                    teacherInfo.setTeacherSubject(result.getData().get(i).getTeacherSubject());
                                    teacherInfo.setTeacherImageId(result.getData().get(i).getTeacherImageId());
                                    teacherInfo.setTeacherApplyTime(result.getData().get(i).getTeacherApplyTime());
                                    teacherInfo.setUserId(result.getData().get(i).getUserId());
                                    teacherInfo.setOrganInfo(result.getData().get(i).getOrganInfo());
                                    dataList.add(teacherInfo);
                                }
                                // setNewData binds the adapter to dataList again, which matters
                                // after a search has given the adapter a different list.
                                activityOneToOneItemAdapter.setNewData(dataList);
                            } else {
                                activityOneToOneItemAdapter.notifyDataSetChanged();
                            }
                        }})
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        System.out.println("请求异常");
                    }
                }).build().get();
    }

    /**
     * 为刷新组件添加数据
     */
    public void searchNewData(){
           // 加载新页面数据
                    final String query = searchString;
                    // query keeps the search text as it was when this request was built; the reply
                    // is dropped if the text has changed since, so an old window is not appended
                    // to newer results.
                    RestClient.builder()
                            .url(IpConfig.APP_ID+"/teacherInfoApp/findTeacherList")
                            .params("locations", locations)//定位地址
                            .params("beginPage", beginPage)//起始页
                            .params("endPage", endPage)//结束页
                            .params("searchString", searchString)
                            .success(response -> {
                                if (!query.equals(searchString)) return;
                                Result<TeacherInfo> result=new Result<>();
                                Type type1=new TypeToken<Result<TeacherInfo>>(){}.getType();
                                result = new Gson(). fromJson(response, type1);
                                Log.i("请求数据：", result.toString());
                                //添加前先清空上一次的数据
                                freshList.clear();
                                // Unlike initData, a non-200 reply here leaves the adapter
                                // untouched, and a 200 reply appends rows to what is already shown
                                // instead of replacing it.
                                if(result.getStatus().equals("200")){
                                    //如果有数据，给各自值进行赋值
                                    for(int i=0;i<result.getData().size();i++){
                                        TeacherInfo teacherInfo = new TeacherInfo();
                                        teacherInfo.setTeacherApplyId(result.getData().get(i).getTeacherApplyId());
                                        teacherInfo.setTeacherName(result.getData().get(i).getTeacherName());
                                        teacherInfo.setTeacherLicenceImageId(result.getData().get(i).getTeacherLicenceImageId());
                                        teacherInfo.setTeacherNowAddress(result.getData().get(i).getTeacherNowAddress());
                                        teacherInfo.setTeacherTel(result.getData().get(i).getTeacherTel());
                                        teacherInfo.setTeacherTeachWay(result.getData().get(i).getTeacherTeachWay());
                                        teacherInfo.setTeacherIntroduce(result.getData().get(i).getTeacherIntroduce());
                                        teacherInfo.setTeacherSubject(result.getData().get(i).getTeacherSubject());
                                        teacherInfo.setTeacherImageId(result.getData().get(i).getTeacherImageId());
                                        teacherInfo.setTeacherApplyTime(result.getData().get(i).getTeacherApplyTime());
                                        teacherInfo.setUserId(result.getData().get(i).getUserId());
                                        teacherInfo.setOrganInfo(result.getData().get(i).getOrganInfo());
                                        freshList.add(teacherInfo);
                                    }
                                    activityOneToOneItemAdapter.addData(freshList);
                                    System.out.println(freshList.size()+"---1");
                                    System.out.println(activityOneToOneItemAdapter.getData().size()+"---2");
                                }

                            })
                            .failure(() -> System.out.println("服务器异常"))
                            .build()
                            .get();
    }

    /**
     * 监听事件
     */
    public void initEvent(){

        //刷新监听
       refreshLayout.setOnRefreshListener(new OnRefreshListener() {
           @Override
           public void onRefresh(RefreshLayout refreshlayout) {
               // Clearing the box fires the text watcher with an empty string, which also goes
               // through filterData back to searchTeacherNum.
               et_search.setText(null);
               searchTeacherNum();
               // Ends the refresh animation after 500 ms, regardless of when the requests reply.
               refreshlayout.finishRefresh(500);
           }
       });

       //对搜索框的输入做监控
       et_search.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               //当输入值发生改变则取出值，进行搜索
               searchString=s.toString();//模糊搜索的字符串值
               filterData();//开始带条件查找
           }

           @Override
           public void afterTextChanged(Editable s) {

           }
       });
    }

    /**
     * 过滤数据，带条件查询
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void filterData() {

        mCurrentCounter=0;
        // An empty box brings back the unfiltered list through searchTeacherNum, which also resets
        // the page window.
        if(searchString.equals("")){
            searchTeacherNum();
        }else {
            // Empties the list at once so old rows are not shown while the count request is
            // pending.
            activityOneToOneItemAdapter.setNewData(null);
            final String query = searchString;
                //姓名，标题，查询字符串
                RestClient.builder()
                        .url(IpConfig.APP_ID+"/teacherInfoApp/searchInfoNum")
                        .params("locations", locations)//定位地址
                        .params("searchString",searchString)//要查找的字符串
                        .success((String response) -> {
                            Result<Integer> result = new Result<>();
                            Type type1 = new TypeToken<Result<Integer>>(){}.getType();
                            result = new Gson().fromJson(response, type1);
                            // The reply is parsed before this check, but nothing changes unless
                            // the text is still the same; for example, typing "ab" quickly drops
                            // the reply for "a".
                            if (!query.equals(searchString)) return;
                            Log.i("请求数据 - 搜索：", result.toString());
                            if(result.getStatus().equals("200")){
                                //如果有数据，给各自值进行赋值
                                this.TOTAL_COUNTER=result.getEntity().intValue();//长度
                                // A count reply with status "200" clears the shown rows and resets
                                // the window to 1..4, and then searchNewData appends the first
                                // window of matches.
                                activityOneToOneItemAdapter.getData().clear();
                                beginPage=1;
                                endPage=4;
                                searchNewData();
                            }else {
                                activityOneToOneItemAdapter.notifyDataSetChanged();
                                activityOneToOneItemAdapter.setEmptyView(View.inflate(getActivity(), R.layout.recycle_empty, null));
                                // With TOTAL_COUNTER at 0 and mCurrentCounter already at 0, the
                                // next load-more request ends loading at once.
                                TOTAL_COUNTER=0;
                            }
                        })
                        .failure(() -> System.out.println("服务器异常"))
                        .build()
                        .get();
        }

    }

    /**
     * 加载适配器
     */
    public void initAdapter(){
        // The adapter starts over dataList; later setNewData and addData calls change what it
        // shows.
        activityOneToOneItemAdapter = new ActivityOneToOneItemAdapter(R.layout.activity_teacher_main_item, dataList);
        rv_teacher.setAdapter(activityOneToOneItemAdapter);

        // 上拉加载监听
        activityOneToOneItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The check runs 800 ms after the adapter asks for more rows.
                rv_teacher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When the counted rows reach the server total, the adapter shows its
                        // end-of-list state and no request is made; for example, with
                        // TOTAL_COUNTER 6 and 4 rows counted, one more window is fetched.
                        if (mCurrentCounter >= TOTAL_COUNTER) {
                            activityOneToOneItemAdapter.loadMoreEnd();//数据加载完毕
                        } else {
                            if (isErr) {
                                // Moves the window forward by pageCurrent: after 1..4 it becomes
                                // 5..8, then 9..12, and so on.
                                beginPage=endPage+1;
                                endPage=endPage+pageCurrent;
                                searchNewData();//添加数据
                                // mCurrentCounter takes the adapter size as it stands right after
                                // searchNewData is called, so it counts only rows already added by
                                // then.
                                mCurrentCounter = activityOneToOneItemAdapter.getData().size();
                                System.out.println("开始"+beginPage );
                                System.out.println("结束"+endPage);
                                System.out.println("显示的总数"+activityOneToOneItemAdapter.getData().size());
                                activityOneToOneItemAdapter.loadMoreComplete();
                            } else {
                                isErr = false;
                                ToastUtils.showShort(getContext(), "加载失败");
                                activityOneToOneItemAdapter.loadMoreFail();
                            }
                        }
                    }
                }, 800);


            }
        }, rv_teacher);

        //item子控件监听器
        activityOneToOneItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转到老师详情界面
                if(view.getId()==R.id.rl_teacher_item){
                    //取适配器当前显示的数据，搜索后它与dataList不是同一个集合
                    TeacherInfo teacherInfo = (TeacherInfo) adapter.getData().get(position);
                    Intent intent=new Intent();
                    Bundle bundle = new Bundle();
                    // The teacher's apply id, name and organ name are the only values passed to
                    // TeacherCourseActivity.
                    bundle.putString("teacherApplyId",teacherInfo.getTeacherApplyId());
                    bundle.putString("teacherName",teacherInfo.getTeacherName());
                    // The organ name is read directly from the item's OrganInfo, so each clicked
                    // teacher needs a non-null OrganInfo.
                    bundle.putString("organName",teacherInfo.getOrganInfo().getOrganName());
                    intent.putExtras(bundle);
                    intent.setClass(Latte.getApplicationContext(), TeacherCourseActivity.class); //setClass函数的第一个参数是一个Context对象
                    startActivity(intent);
                }
            }
        });

    }

}
