// Stand-in for Baidu search SDK PoiInfo: one place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String city;
    public String area;
    public String phoneNum;
    public LatLng location;

    public String getAddress() {
        return address;
    }
}
