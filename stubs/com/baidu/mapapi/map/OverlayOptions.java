// Stand-in for Baidu map SDK OverlayOptions: describes an Overlay for BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
