/*
 * Fetches the list of organizations from the server, shows it in a single-column list, and opens a
 * detail screen for the tapped entry. Every successful load fills two lists with the same records.
 * allList stays the full copy, while dataList is what the adapter shows and what filterData
 * replaces with name matches as the user types. Pull-to-refresh repeats both startup requests. One
 * of them stores the user's teacher-application status in a field. initStoreRights and
 * onRequestPermissionsResult work as a pair: the first asks for storage permission with request
 * code 201, and the second records the answer as a shared-preference flag.
 */
package com.torretec.yixin.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.AllOrganListAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.EditTextWithDel;
import com.torretec.yixin.utils.EmptyUtils;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DataAllOrganActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_fanHui;
    private EditTextWithDel et_search;
    private RecyclerView rv_organ_list;
    /**
     * Records the adapter currently displays. filterData swaps this reference for a new list, and
     * item clicks index into whichever list it holds at that moment.
     */
    private List<OrganInfo> dataList = new ArrayList<>();
    /**
     * Unfiltered copy of the last successful response. Searching reads from this list, so deleting
     * characters can widen the results again.
     */
    private List<OrganInfo> allList = new ArrayList<>();
    private AllOrganListAdapter allOrganListAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Made visible when the organization request returns a status other than "200", and hidden
     * again after a successful load.
     */
    private View emptyView;// 空视图

    //判断是否申请了教师的职位
    private String  status ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();//颜色转白
        // Keeps the soft keyboard closed when the screen opens, even though the search box is on
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_data_all_organ);
        initView();
        // isApply and initData are independent asynchronous requests, so either callback may run
        // first and neither waits for the other.
        isApply(); //判断是否老师的职位
        initData();
        initEvent();
    }

    public void initView(){
        emptyView = (View)findViewById(R.id.emptyView);
        rv_organ_list = (RecyclerView) findViewById(R.id.rv_organ_list);
        ll_fanHui = (LinearLayout)findViewById(R.id.ll_fanHui);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        et_search = (EditTextWithDel)findViewById(R.id.et_search);
        et_search.setHorizontallyScrolling(true);


        ll_fanHui.setOnClickListener(this);

        // A grid with span count 1 in vertical orientation lays items out as a plain one-column
        // list.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(),1,GridLayoutManager.VERTICAL,false);
        rv_organ_list.setLayoutManager(manager);

    }

    /**
     * 判断是否已经申请了教师的职位
     */
    public void isApply(){

            // On status "200" the field status gets the status string of the returned teacher
            // record, and on any other status it gets "noApply". A network failure leaves the
            // previous value, which starts as the empty string.
            RestClient.builder()
                    .params("userId", ShareUtils.getUserId(getApplicationContext(),"userId", ""))
                    .url(IpConfig.APP_ID + "/teacherInfoApp/findTeacherApply")
                    .success( new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Result<TeacherInfo> teacherResult = new Result();
                            // The anonymous TypeToken subclass keeps the generic type
                            // Result<TeacherInfo>, which Gson needs to deserialize the nested
                            // data.
                            Type type = new TypeToken<Result<TeacherInfo>>() {
                            }.getType();
                            Gson gson = new Gson();
                            teacherResult =  gson.fromJson(response, type );

                            Log.i("请求数据：",teacherResult.toString());
                            if(teacherResult.getStatus().equals("200")){

                                status = teacherResult.getDataEntity().getStatus().toString();

                            }else{

                                status = "noApply";
                            }

                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            System.out.println("查询当前人员是否申请了教师职位！");
                        }
                    })
                    .build()
                    .get();

    }


    // 加载数据
    public void initData(){

        RestClient.builder()
                .url(IpConfig.APP_ID + "/organInfoApp/getOrganInfo")
                .success( new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        Result<OrganInfo> organResult = new Result();
                        Type type = new TypeToken<Result<OrganInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        organResult =  gson.fromJson(response, type );
                        System.out.println("所有机构的列表为："+organResult.toString());
                        // Both lists are cleared before refilling so that a refresh does not
                        // duplicate entries. On a non-200 response they stay empty and the
                        // existing adapter is notified, so old rows disappear.
                        dataList.clear();
                        allList.clear();

                        if(organResult.getStatus().equals("200")){

                            // Each record goes into both lists, which keeps allList identical to
                            // the server result even after dataList has been filtered.
                            for(int i = 0; i < organResult.getData().size() ;i++){
                                dataList.add(organResult.getData().get(i));
                                allList.add(organResult.getData().get(i));
                            }

                            emptyView.setVisibility(View.INVISIBLE);

                            // A new adapter is built on every successful load, bound to the
                            // current dataList reference.
                            initAdapter();
                        }else{
                            emptyView.setVisibility(View.VISIBLE);
                            // The adapter only exists after at least one successful load or
                            // filter, hence the null check.
                            if (allOrganListAdapter != null) {
                                allOrganListAdapter.notifyDataSetChanged();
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


    // 设置适配器
   public void initAdapter(){
        // The adapter keeps the list reference it is given. Because filterData assigns a new list
        // to dataList, the adapter has to be rebuilt each time rather than just notified.
        allOrganListAdapter = new AllOrganListAdapter(R.layout.organ_list_item,dataList,this);
        allOrganListAdapter.bindToRecyclerView(rv_organ_list);
        // 自动滑到底不自动加载更多
        allOrganListAdapter.disableLoadMoreIfNotFullPage();
        rv_organ_list.setAdapter(allOrganListAdapter);

        allOrganListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.rl_organ_item:

                        Bundle bundle = new Bundle();
                        // position indexes dataList, the same list the adapter was built from, so
                        // the extras belong to the tapped row.
                        bundle.putString("organId",dataList.get(position).getOrganId());
                        bundle.putString("userId",dataList.get(position).getUserId());
                        // The detail screen reads the "organId" extra from its intent, so that key
                        // must stay in the bundle.
                        IntentUtils.getInstence().intent(DataAllOrganActivity.this, DataOrganDetailedActivity.class,bundle);

                        break;
                    default:
                        break;
                }
            }

        });

   }

    public void initEvent(){

        /**
         * 刷新事件
         */
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Reruns both requests. finishRefresh(500) closes the indicator after a fixed
                // delay, whether or not the responses have arrived.
                isApply();
                initData(); // 加载数据

                refreshlayout.finishRefresh(500);

            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filtering runs on every text change, including deletions, so the list follows
                // the box live.
                filterData(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


    }


    /**
     * 根据搜索内容过滤数据
     * @param filterStr 过滤条件
     */
    private void filterData(String filterStr){

        List<OrganInfo> filterDateList = new ArrayList<>();

        // An empty query triggers a fresh server load and meanwhile shows the current dataList.
        if (TextUtils.isEmpty(filterStr)) {

            initData();

            filterDateList = dataList;
        }else {

            filterDateList.clear();

            String organName = "";
            // Uses String.contains, which is a case-sensitive substring match: "Art" matches "Star
            // Art School" but not "star art". Each loop step reads the organization name into
            // organName before testing it.
            for (int i =0;i<allList.size();i++){

                if(EmptyUtils.isNotEmpty(allList.get(i).getOrganName()) || EmptyUtils.isNotNull(allList.get(i).getOrganName())){

                    organName = allList.get(i).getOrganName();
                }

                if(organName.contains(filterStr)){

                    filterDateList.add(allList.get(i));
                }

            }
        }

        // From here on, clicks and later filters work against the filtered list until the next
        // server load refills it.
        dataList = filterDateList;

        initAdapter();

    }


    /**
     * 判断当前sd读取权限
     */
    public void initStoreRights(){

        // If permission is already granted, the flag is written at once. Otherwise a request is
        // made, but only on API 23 and above, the versions where runtime permission requests
        // exist.
        int permissionCheck = ContextCompat.checkSelfPermission(
                getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(permissionCheck != PackageManager.PERMISSION_GRANTED){

            if (Build.VERSION.SDK_INT >= 23) {

                // Request code 201 must match the check in onRequestPermissionsResult, or the
                // answer is ignored.
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},201);

            }
        }else{

            ShareUtils.putBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),true);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 201){

            // Only one permission was requested, so only the first result is read. Both outcomes
            // write the same preference key, set to true or false.
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                System.out.println("3333--ok");
                ShareUtils.putBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),true);
            } else {
                System.out.println("3333---no");
                ShareUtils.putBoolean(getApplicationContext(),getString(R.string.isCameraPhoto),false);
                ToastUtils.showLong(getApplicationContext(),"请开启读取手机存储权限，否则影响正常功能的使用！");
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ll_fanHui:

                // The back row closes this screen and returns to the previous one.
                finish();

                break;

            default:
                break;

        }
    }
}
