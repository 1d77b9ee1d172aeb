/*
 * String constants for zoom axes: none, x only, y only, or both.
 */
package com.torretec.yixin.AAChartCoreLib.AAChartEnum;

public interface AAChartZoomType {
    String None = "none";
    String X    = "x";
    String Y    = "y";
    String XY   = "xy";
}
