/*
 * Runs the Baidu location client and writes its result to shared preferences and to a TextView.
 * getLocation stores the context and TextView, then initLocation replaces any earlier client with
 * a new one that requests a fix every 5 seconds with address details. Each fix goes to
 * MyBDLocationListener, which saves latitude and longitude and shows either a stored "location1"
 * value or the located city. isFirst is a separate one-time flag kept in the same preferences.
 */
package com.torretec.yixin.location;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

public class GetLocation {
    private Context context;
    private TextView textView;
    private static final String IS_FIRST = "isFirst";
    private LocationClient mLocationClient;
    private BDAbstractLocationListener mBDLocationListener;

    private String myLocation;
    /**
     * Needs context to be set first, which getLocation does; any earlier client and listener are
     * unregistered and stopped, so repeated calls leave only one active.
     */
    public void initLocation(){


        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(context);
        //声明LocationClient类
        mBDLocationListener = new MyBDLocationListener();

        mLocationClient.registerLocationListener(mBDLocationListener);

        // The client's current option object is edited and then set back, keeping every default
        // not changed here.
        LocationClientOption option = mLocationClient.getLocOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 5000;
        // With a 5000 ms span the listener fires repeatedly, so the preference writes and TextView
        // update below run on every fix, not just once.
        option.setScanSpan(span);//可选，默认0，即仅定位一 次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        option.setNeedNewVersionRgc(true);//可选，设置是否需要最新版本的地址信息。默认需要，即参数为true
        option.setAddrType("all");//可选，设置地址信息类 型。默认无地址信息，可选值：all：返回全部地址信息；city：仅返回当前城市信息。

        mLocationClient.setLocOption(option);

        mLocationClient.start();
    }


    // 继承BDAbstractLocationListener
    public class MyBDLocationListener extends BDAbstractLocationListener {
        /**
         * Runs on each fix; a null fix only shows a toast.
         */
        @Override
        public void onReceiveLocation(BDLocation Abstractlocation) {//异步函数，对经纬度的实体操作、显示


            if (null != Abstractlocation) {
                double latitude = Abstractlocation.getLatitude();
                double longitude = Abstractlocation.getLongitude();
                ShareUtils.putProperty(context,"latitude",String.valueOf(latitude));
                ShareUtils.putProperty(context,"longitude",String.valueOf(longitude));
                String province = Abstractlocation.getProvince();//省级（直辖市会显示和市级一样的结果，如上海）
                String city = Abstractlocation.getCity();//市级
                String address2 = Abstractlocation.getDistrict();//区级
                String street = Abstractlocation.getStreet();//街道
                String adcode = Abstractlocation.getAdCode();//行政区划代码
                String town = Abstractlocation.getTown();//乡镇


                // The city alone is what gets saved under "location" and shown.
                myLocation=city;
                String address1 = province + city + address2 + town + street;//以中文文字的形式


                String address3 = Abstractlocation.getAddrStr();//以中文文字的形式,和上面有一定偏差



                Log.i("获取所处城市", "address:" + myLocation);
                Log.i("获取定位信息", "address:" + address3);
                String location_original=ShareUtils.getProperty(context,"location1","");
                // A non-empty "location1" preference wins for display; only when it is empty is
                // the located city written under "location" and shown, so "location" stays
                // unchanged otherwise.
                if (location_original.isEmpty()){
                    ShareUtils.putProperty(context,"location",myLocation);
                    System.out.println("-----111");
                    textView.setText(ShareUtils.getProperty(context,"location",""));
                }else {
                    textView.setText(ShareUtils.getProperty(context,"location1",""));
                    System.out.println("-----222");
                }

            } else {
                ToastUtils.showShort(context,"无法定位");
            }

            // Indoor mode is started whenever a fix carries floor information, which can happen
            // again on each 5 s fix.
            if (Abstractlocation != null && Abstractlocation.getFloor() != null) {
                // 当前支持高精度室内定位
                String buildingID = Abstractlocation.getBuildingID();//百度内部建筑物ID
                String buildingName = Abstractlocation.getBuildingName();//百度内部建筑物名称
                String floor = Abstractlocation.getFloor();//室内定位的楼层信息，如 f1,f2,b1,b2
                mLocationClient.startIndoorMode();// 打开室内定位模式
                String is_indoorloc = buildingID + buildingName + floor;//建筑物ID、建筑物名称、所在楼层

            }
        }
    }
    /*
     判断是否是第一次
 */
    public boolean isFirst(){
        // The flag defaults to true and is cleared on the first call, so the method returns true
        // once and false afterwards while the stored flag stays false.
        if (ShareUtils.getBoolean(context, IS_FIRST,true)){
            System.out.println("---1");
            ShareUtils.putBoolean(context,IS_FIRST,false);

            return true;
        }
        System.out.println("---2");
        return false;
    }
    /*
      定位获取用户地址
      */
    public void getLocation(Context mContext, TextView tv_location){
        // Both fields must be set before initLocation runs, because the client constructor and the
        // listener use them.
        context=mContext;
        textView=tv_location;
        initLocation();
    }

}
