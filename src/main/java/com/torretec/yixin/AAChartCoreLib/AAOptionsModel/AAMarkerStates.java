/*
 * Holds the marker hover state; the setter returns this for chained calls.
 */
package com.torretec.yixin.AAChartCoreLib.AAOptionsModel;

public class AAMarkerStates {
    public AAMarkerHover hover;

    public AAMarkerStates hover(AAMarkerHover prop) {
        hover = prop;
        return this;
    }
}
