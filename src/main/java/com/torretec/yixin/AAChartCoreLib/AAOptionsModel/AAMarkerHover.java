package com.torretec.yixin.AAChartCoreLib.AAOptionsModel;

/**
 * Hover state of a point marker (no options are set by the app).
 */
public class AAMarkerHover {
}
