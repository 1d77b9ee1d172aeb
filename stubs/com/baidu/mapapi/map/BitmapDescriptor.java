// Stand-in for Baidu map SDK BitmapDescriptor: names the image a marker or location icon shows.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
