// Stand-in for Baidu map SDK Overlay: something drawn on a BaiduMap; kept by the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
