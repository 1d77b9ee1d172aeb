/*
 * Shows a map that follows the device's own location and runs one keyword search within a fixed
 * city. onCreate binds the views, sets the zoom, configures the location layer, starts a
 * LocationClient that reports every 1000 ms, then registers the search listener and sends the
 * search, whose first result is written into the text view. The MapView receives the activity's
 * resume, pause and destroy calls, and onDestroy also stops the LocationClient.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.torretec.yixin.R;

public class NearOrganActivity extends BaseActivity{

    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    private LocationClient mLocationClient;

    private LinearLayout ll_fanHui;

    TextView text;//检索结果显示

    /**
     * Created when the activity instance is built, before onCreate runs.
     */
    PoiSearch mPoiSearch = PoiSearch.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_near_organ);
        initView();
        // These steps run after initView because each of them uses the mBaiduMap taken from the
        // MapView there.
        initEnlarge();
        configure();
        initLocation();
        initSearch();
        initEvent();
    }

    //关键字检索
    public void initSearch(){
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            /**
             * POI检索结果回调
             *
             * @param poiResult 获取POI检索结果
             */
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A null result or RESULT_NOT_FOUND shows a toast; any error code other than
                // NO_ERROR falls through and changes nothing.
                if (null != poiResult && poiResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        // 显示第一条检索结果
                        String poiname = poiResult.getAllPoi().get(0).name;
                        //地址
                        String poiadd = poiResult.getAllPoi().get(0).address;
                        //ID
                        String idString = poiResult.getAllPoi().get(0).uid;
                        // Only the first hit is shown, though up to 15 are requested per page.
                        text.setText("第一条结果是：\n" + "名称＝［" + poiname + "］\n" + "ID = [" + idString + "] \n" + "地址＝［" + poiadd + "］");
                    }
                } else {
                    Toast.makeText(NearOrganActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                }
            }

            /**
             * POI室内检索检索回调
             *
             * @param poiIndoorResult 获取POI室内检索结果
             */
            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }

            /**
             * POI详情检索回调
             *
             * @param poiDetailSearchResult 获取POI详情检索结果
             */
            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            /**
             * POI详情检索回调
             *
             * @param poiDetailResult 获取POI对象详情检索结果
             */
            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        };
        //设置检索回调
        mPoiSearch.setOnGetPoiSearchResultListener(listener);
        // The listener is registered before the search is sent, so the result callback is in place
        // when the response arrives.
        citySearch(1);
    }

    /**
     * 城市内检索
     *
     * @param page
     */
    private void citySearch(int page) {
        /**
         * 设置请求参数
         *
         */
        PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
        // The city and keyword are fixed, so every visit runs the same search; pageCapacity caps a
        // page at 15 results.
        citySearchOption.city("梧州");//必填
        citySearchOption.keyword("示例教育机构");//必填
        citySearchOption.pageCapacity(15);// 分页数据，每页显示的数据量
        /**
         * 发起检索请求
         */
        mPoiSearch.searchInCity(citySearchOption);
    }

    public void initView(){
        mMapView=(MapView)findViewById(R.id.map_view);
        text=(TextView)findViewById(R.id.text);
        //普通地图
        mBaiduMap = mMapView.getMap();
        ll_fanHui=(LinearLayout)findViewById(R.id.ll_fanHui);
    }

    public void initEvent(){
        ll_fanHui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume(){
        //生命周期管理绑定
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause(){
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // 退出时销毁定位
        mLocationClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // mMapView is set to null so that the listener's null check ignores fixes that arrive
        // after the map is destroyed.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    public void initEnlarge(){
        //放大地图
        //改变地图状态
        MapStatus.Builder builder = new MapStatus.Builder();
        // The zoom is applied once at startup; FOLLOWING mode, set in configure, keeps the map on
        // the current location.
        builder.zoom(18.0f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    //配置定位图层显示方式
    public void configure(){
        // FOLLOWING mode with direction enabled draws the icon_location marker at each fix and
        // points it along the reported direction.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, true
                ,BitmapDescriptorFactory.fromResource(R.mipmap.icon_location)
                    ,0xAAFFFF88	//精度圈填充颜色
                    ,0xAA00FF00 //精度圈边框颜色
                )

        );
    }

    public void initLocation(){
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps

        // bd09ll is the latitude and longitude system of the Baidu map, so fixes can be given to
        // setMyLocationData without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 1000 ms asks for a fix every second until onDestroy stops the client.
        option.setScanSpan(1000);//定时定位
        // 设置locationClientOption
        mLocationClient.setLocOption(option);

        //注册LocationListener监听器
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);

        // 开启定位
        mLocationClient.start();
    }

    /**
     * Turns each fix into MyLocationData, with accuracy radius, direction, latitude and longitude,
     * and hands it to the location layer; the null check on mMapView drops fixes once the map is
     * gone.
     */
    public class MyLocationListener extends BDAbstractLocationListener{

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 构造定位数据
            if(location!=null&&mMapView!=null){
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(location.getDirection()).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);
            }
        }

    }




}
