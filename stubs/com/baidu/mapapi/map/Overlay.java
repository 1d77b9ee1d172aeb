// Stand-in for Baidu map SDK Overlay: something drawn on a BaiduMap; kept by the map until removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    BaiduMap map;
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void remove() {
        if (map != null) map.overlays.remove(this);
        map = null;
    }
}
