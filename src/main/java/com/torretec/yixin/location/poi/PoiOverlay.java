/*
 * Adds one marker to a Baidu map for each place that has a location, and routes marker clicks back
 * through onPoiClick. setData must be called before addToMap. onPoiClick returns false unless a
 * subclass overrides it.
 */
package com.torretec.yixin.location.poi;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.List;

/**
 * Puts one marker per place of a PoiResult on the map; a marker click calls onPoiClick with the
 * place's index in getPoiResult().getAllPoi().
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    private static final String INDEX = "index";
    private final BaiduMap baiduMap;
    private PoiResult poiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    public void addToMap() {
        List<PoiInfo> pois = poiResult == null ? null : poiResult.getAllPoi();
        if (pois == null) {
            return;
        }
        for (int i = 0; i < pois.size(); i++) {
            // Places without a location get no marker, but the loop index still counts them, so
            // the stored indexes match getAllPoi().
            if (pois.get(i).location == null) {
                continue;
            }
            Bundle extra = new Bundle();
            extra.putInt(INDEX, i);
            baiduMap.addOverlay(new MarkerOptions().position(pois.get(i).location)
                    .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.star_big_on)).extraInfo(extra));
        }
    }

    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle extra = marker.getExtraInfo();
        // A marker lacking the index extra, such as one added by other code, yields false, so the
        // click is reported as not handled.
        return extra != null && extra.containsKey(INDEX) && onPoiClick(extra.getInt(INDEX));
    }
}
