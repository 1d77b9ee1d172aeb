/*
 * Lists and marks registered organizations that lie within 5 km of the user's saved position.
 * initData first fetches the registered organizations from the server, keeps their ids and address
 * uids in organInfoList, and joins their names into one keyword string for a Baidu nearby search.
 * It also draws a 5 km circle and centers the map. The search answer arrives in resultListener,
 * which drops each POI whose uid matches no organization, fills the list through initAdapter and
 * puts markers on the map. Tapping a list row maps its uid back to an organization id and opens
 * OrganHomeActivity, while tapping a marker starts a detail search.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.PoiSearchAdapter;
import com.torretec.yixin.adapter.item.GridItemDecoration;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.location.poi.PoiOverlay;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PoiSearchActivity extends BaseActivity {

    private PoiSearch search = PoiSearch.newInstance(); //创建PoiSearch实例
    private MapView mMapView = null; //创建MapView对象
    private BaiduMap mBaiduMap = null;//创建并初始化地图
    /**
     * Replaced by each search result in onGetPoiResult; initAdapter builds a new adapter around
     * whatever list it holds at that moment.
     */
    private List<PoiInfo> dataList = new ArrayList<>();//空数据源

    //去除地址为错误地址的数据集合
    private List<PoiInfo> dataListRemove = new ArrayList<>();
    /**
     * Filled only when the server answers with status "200"; it is the lookup table both for
     * filtering search results and for resolving row clicks.
     */
    private List<OrganInfo> organInfoList = new ArrayList<>();//中间变量，用来遍历寻找相同id，获取机构名字，地址，电话等

    //全局TextView;
    private TextView tv_city;//显示城市名字
    //全局RecyclerView;
    private RecyclerView rv_organ_info;
    //全局viewEmpty;
    private View emptyView;

    //全局适配器;
    private PoiSearchAdapter poiSearchAdapter;
    //全局LinearLayout;
    private LinearLayout ll_fanHui;

    //获取intent传递过来的参数
    private String city="";

    //请求参数，上传搜索关键词;
    private String keys="";

    /**
     * initView must run before initData, because initData writes to tv_city and rv_organ_info and
     * its search relies on the listener that initView registers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();//调用沉浸式
        setContentView(R.layout.activity_poi_search);
        initView();//初始化View;移植
        initData();//初始化Data;移植
        initEvent();//初始化监听;
    }

    /**
     * The launching intent must carry extras, since getExtras() is read without a check; "city" is
     * stored, but the label is set to fixed text.
     */
    public void initData() {

        //获取传递过来的参数;
        city=getIntent().getExtras().getString("city");
        tv_city.setText("您所在位置5公里内");

        //查找所有入驻的机构名字keys;
        //发送查找所有入驻的机构请求;
        RestClient.builder()
                .loader(this)
                .url(IpConfig.APP_ID+"/organInfoApp/getOrganInfoToPoi")//Poi-查找所有入驻的机构;
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        //Poi-查找所有入驻的机构;
                        Result<OrganInfo> result = new Result<>();
                        // The TypeToken keeps the generic type Result<OrganInfo>, so Gson parses
                        // the data entries as OrganInfo objects rather than untyped maps.
                        Type type = new TypeToken<Result<OrganInfo>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据：", result.toString());

                        // Cleared before refilling so a repeated response does not duplicate
                        // organizations; when the status is not "200" the list stays empty and
                        // nothing is added to keys.
                        organInfoList.clear();
                        if (result.getStatus().equals("200")) {
                            for (int i = 0; i < result.getData().size(); i++) {
                                OrganInfo item = new OrganInfo();
                                item.setOrganId(result.getData().get(i).getOrganId());
                                item.setAddress(result.getData().get(i).getAddress());
                                item.setOrganName(result.getData().get(i).getOrganName());
                                item.setAddressUid(result.getData().get(i).getAddressUid());
                                item.setUserId(result.getData().get(i).getUserId());

                                // Names are joined with "$" and no trailing separator: for names
                                // A, B and C, keys becomes "A$B$C". Because keys is a field
                                // extended with +=, it builds on whatever it already held.
                                if (i==result.getData().size()-1){
                                    keys+=result.getData().get(i).getOrganName();
                                }else {
                                    keys+=result.getData().get(i).getOrganName()+"$";
                                }

                                organInfoList.add(item);
                            }
                        }

                        System.out.println(keys + "-----------11");

                        // Coordinates saved earlier under "latitude" and "longitude"; both must be
                        // numeric strings for the Double.valueOf calls below.
                        String latitude = ShareUtils.getProperty(getApplicationContext(), "latitude", "");
                        // The nearby search uses a 5000 m radius, matching the circle drawn next,
                        // and requests only page 0 with up to 20 POIs; no further pages are ever
                        // requested.
                        String longitude = ShareUtils.getProperty(getApplicationContext(), "longitude", "");

                        //POI检索-周边检索
                        search.searchNearby(new PoiNearbySearchOption().location(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).
                                radius(5000)
                                .keyword(keys)//POI
                                .pageCapacity(20).pageNum(0));

                        //添加圆
                        drawCircle(Double.valueOf(latitude), Double.valueOf(longitude));
                        //定位到某一级别
                        designLevel(Double.valueOf(latitude), Double.valueOf(longitude));
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // Only prints a message: no search is started, so initAdapter is never
                        // reached from this path.
                        System.out.println("Poi-查找所有入驻的机构失败！");
                    }
                })
                .build()
                .get();

        //设置RecyclerView-organ_item布局借用rv_organ_info布局-列数为1
        final GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        // With one column the grid manager acts as a single vertical list; setShowLastLine(true)
        // draws the divider after the last row as well.
        final GridItemDecoration divider = new GridItemDecoration.Builder(this)
                .setHorizontalSpan(R.dimen.h_column_padding)
                .setColorResource(R.color.colorBanTransparent)
                .setShowLastLine(true)
                .build();
        rv_organ_info.addItemDecoration(divider);
        rv_organ_info.setLayoutManager(manager);


    }

    public void initView() {
        mMapView = (MapView) findViewById(R.id.map_view);
        tv_city = (TextView) findViewById(R.id.tv_city);
        rv_organ_info = (RecyclerView) findViewById(R.id.rv_organ_info);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        emptyView = findViewById(R.id.emptyView);
        mBaiduMap = mMapView.getMap();
        // Registered here, before initData can call searchNearby, so the result has a handler when
        // it arrives.
        search.setOnGetPoiSearchResultListener(resultListener);

    }
    /*设置监听*/
    public void initEvent() {

        //点击事件;
        ll_fanHui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//销毁界面
            }
        });
    }
    /*适配器*/
    public void initAdapter() {

        // onGetPoiResult can leave dataList null when the result has no POI list, so it is
        // replaced by an empty list, which then shows emptyView.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (dataList.size()==0){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE hides the empty view but keeps its space in the layout, unlike GONE.
            emptyView.setVisibility(View.INVISIBLE);
        }
        // A new adapter is created for every search result, so the click listener below is
        // attached again each time.
        poiSearchAdapter = new PoiSearchAdapter(R.layout.poi_search_item, dataList, this);
        rv_organ_info.setAdapter(poiSearchAdapter);

        poiSearchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_poi_search_item://poi项-----跳转到机构主页;

                        //按地址uid找到被点击的地址对应的机构
                        String organId = null;
                        // The row is matched to an organization by comparing its POI uid with each
                        // OrganInfo's address uid, and the first match wins. If none matches,
                        // organId stays null and OrganHomeActivity still opens with a null
                        // "organId".
                        String uid = dataList.get(position).uid;
                        for (OrganInfo organInfo : organInfoList) {
                            if (uid != null && uid.equals(organInfo.getAddressUid())) {
                                organId = organInfo.getOrganId();
                                break;
                            }
                        }

                        Bundle bundle=new Bundle();
                        bundle.putString("organId",organId);

                        IntentUtils.getInstence().intent(getApplicationContext(), OrganHomeActivity.class,bundle);
                        break;

                }
            }
        });
    }

    /*
     * POI检索结果监听函数
     * */
    OnGetPoiSearchResultListener resultListener = new OnGetPoiSearchResultListener() {
        /**
         * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
         * @param poiResult
         */
        public void onGetPoiResult(PoiResult poiResult) {

            // Takes the full POI list of the result; the loops below then narrow it to addresses
            // of registered organizations.
            dataList = poiResult.getAllPoi();//所有地址;


            // Debug output only: logs each stored organization's address uid and name.
            for (int i = 0; i <organInfoList.size() ; i++) {
                System.out.println("获取到的地址 - 数据库："+organInfoList.get(i).getAddressUid()+"---"+organInfoList.get(i).getOrganName());
            }

            if (dataList != null) {

                System.out. println( dataList.size() + "----查找地址集合的个数");
                System.out. println( organInfoList.size() + "----查数据库地址集合的个数");
                System.out. println( );


                for (int i = 0; i <dataList.size() ; i++) {
                    System.out.println("获取到的地址 - 所有："+dataList.get(i).uid+"---"+dataList.get(i).name+"--"+dataList.get(i).getAddress());
                }


                // A POI is kept only if its uid equals at least one organization's address uid.
                // For POIs u1, u2, u3 and organizations with address uids u2 and u9, u1 and u3 end
                // with count 0 and go to dataListRemove, so only u2 remains after removeAll.
                for (int i = 0; i <dataList.size() ; i++) {

                    int count=0;//统计相同的地址个数

                    for (int j = 0; j < organInfoList.size(); j++) {
                        System.out. println( "查到的-----》"+dataList.get(i).uid );
                        System.out. println( "数据库的-----》"+organInfoList.get(j).getAddressUid());


                        if (dataList.get(i).uid.equals(organInfoList.get(j).getAddressUid())){
                              count++;
                        }
                    }


                    System.out. println( "count=="+count );


                    if (count==0){
                        dataListRemove.add(dataList.get(i));
                    }

                }

                dataList.removeAll(dataListRemove);//只保留已入驻机构的地址
            }


            //填充数据
            initAdapter();

            // initAdapter runs before this check, so the list is refreshed even when the search
            // reported an error. On success the overlay receives poiResult itself rather than the
            // filtered dataList, and it is set as the marker-click handler so marker taps go to
            // MyOverLay.
            if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                //创建PoiOverlay
                MyOverLay overlay = new MyOverLay(mBaiduMap,search);

                //设置POI数据
                overlay.setData(poiResult);
                //将所有的overlay添加到地图上
                overlay.addToMap();
                //设置overlay可以处理标注点击事件
                mBaiduMap.setOnMarkerClickListener(overlay);
            } else {
                Toast.makeText(getApplication(), "搜索不到你需要的信息！", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * 获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
         * @param result
         */
        public void onGetPoiDetailResult(PoiDetailResult result) {
            // Handles the answer to a detail search started from a marker: name and address on
            // success, a short not-found message on any error code.
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(getApplication(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplication(), result.getName() + ": " + result.getAddress(), Toast.LENGTH_LONG).show();
            }
        }

        // Empty: the listener takes no action for this result kind or for indoor results.
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }

    };

    //自定义Overlay
    public class MyOverLay extends PoiOverlay {
        /**
         * Keeps the search instance so a tapped marker can start a detail search on it.
         */
        PoiSearch poiSearch;
        public MyOverLay(BaiduMap baiduMap,PoiSearch poiSearch) {
            super(baiduMap);
            this.poiSearch = poiSearch;
        }
        /**
         * Looks up the tapped POI by its index in the result given to setData, then requests
         * details by uid; the answer comes back through resultListener's detail callbacks.
         */
        @Override
        public boolean onPoiClick(int i) {
            PoiInfo poiInfo = getPoiResult().getAllPoi().get(i);
            Log.e("TAG", poiInfo.name+"   "+poiInfo.address+"   "+poiInfo.phoneNum);
            poiSearch.searchPoiDetail(new PoiDetailSearchOption()
                    .poiUid(poiInfo.uid));
            return true;
        }
    }


    // 添加圆
    private void drawCircle(double lat, double lng) {
        // 添加圆
        CircleOptions circleOptions = new CircleOptions();
        // Uses the same 5000 m as the search radius, so the circle outlines the searched area; the
        // fill 0x00000000 has zero alpha, leaving only the stroke of width 10 visible.
        circleOptions.center(new LatLng(lat, lng)) // 圆心坐标
                .radius(5000) // 半径 米
                .fillColor(0x00000000) // 填充颜色
                .stroke(new Stroke(10, 0x600FF000)); // 边框宽度和颜色

        mBaiduMap.addOverlay(circleOptions);
    }

    // 定位到某一级别
    public void designLevel(double lat, double lng) {
        // Centers the map on the given point at zoom level 13, the same point the circle and the
        // search use.
        MapStatus mMapStatus = new MapStatus.Builder().target(new LatLng(lat, lng))
                .zoom(13)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }



}
