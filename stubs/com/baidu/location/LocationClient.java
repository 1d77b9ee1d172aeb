// Stand-in for Baidu location SDK LocationClient (a device): reports the position set by the system properties
// baidu.location.{lat,lng,province,city,district,street} (default: a point in Wuzhou)
// on the main thread, once, or every scan span (>= 1000 ms) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            // Each run reads the system properties afresh instead of taking a real fix, so a test
            // can change them between reports.
            BDLocation l = new BDLocation(
                    Double.parseDouble(System.getProperty("baidu.location.lat", "23.4769")),
                    Double.parseDouble(System.getProperty("baidu.location.lng", "111.2790")),
                    System.getProperty("baidu.location.province", "广西壮族自治区"),
                    System.getProperty("baidu.location.city", "梧州市"),
                    System.getProperty("baidu.location.district", "万秀区"),
                    System.getProperty("baidu.location.street", "新兴二路"));
            for (BDAbstractLocationListener listener : listeners) listener.onReceiveLocation(l);
            if (option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }

    /**
     * Does nothing here, unlike the SDK, which turns on indoor positioning.
     */
    public void startIndoorMode() {
    }
}
