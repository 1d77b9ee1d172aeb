// Stand-in for Baidu search SDK PoiSearch: searches the stand-in's place list (Places) and answers on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption o) {
        // City searches always return the first page here, since this stub's option has no page
        // number; the Baidu option has one.
        return answer(new PoiResult(page(Places.inCity(o.city, o.keyword), o.pageCapacity, 0)));
    }

    public boolean searchNearby(PoiNearbySearchOption o) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : Places.all()) {
            if (Places.distance(o.location, p.location) <= o.radius && Places.matches(p, o.keyword)) found.add(p);
        }
        return answer(new PoiResult(page(found, o.pageCapacity, o.pageNum)));
    }

    public boolean searchPoiDetail(PoiDetailSearchOption o) {
        PoiInfo poi = null;
        for (PoiInfo p : Places.all()) {
            if (p.uid.equals(o.uid)) poi = p;
        }
        PoiDetailResult r = new PoiDetailResult(poi);
        handler.post(() -> {
            if (listener != null) listener.onGetPoiDetailResult(r);
        });
        return true;
    }

    private static List<PoiInfo> page(List<PoiInfo> all, int size, int num) {
        int from = Math.min(all.size(), size * num);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private boolean answer(PoiResult r) {
        handler.post(() -> {
            if (listener != null) listener.onGetPoiResult(r);
        });
        return true;
    }
}
