// Stand-in for Baidu map SDK MyLocationConfiguration: how the user's own position is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { FOLLOWING }

    final LocationMode locationMode;
    final BitmapDescriptor customMarker;

    /**
     * The direction flag and both circle colours are ignored here.
     */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker,
                                   int accuracyCircleFillColor, int accuracyCircleStrokeColor) {
        this.locationMode = mode;
        this.customMarker = customMarker;
    }
}
