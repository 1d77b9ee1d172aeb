// Stand-in for Baidu search SDK SuggestionSearch: suggests places of the stand-in's list (Places) in the city whose name or address holds the keyword.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption o) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        // Suggestions here come only from the given city; the Baidu SDK limits them to it only
        // when asked to.
        for (PoiInfo p : Places.inCity(o.city, o.keyword)) {
            SuggestionResult.SuggestionInfo s = new SuggestionResult.SuggestionInfo();
            s.key = p.name;
            s.city = p.city;
            s.district = p.area;
            s.uid = p.uid;
            s.address = p.address;
            found.add(s);
        }
        SuggestionResult r = new SuggestionResult(found);
        handler.post(() -> {
            if (listener != null) listener.onGetSuggestionResult(r);
        });
        return true;
    }
}
