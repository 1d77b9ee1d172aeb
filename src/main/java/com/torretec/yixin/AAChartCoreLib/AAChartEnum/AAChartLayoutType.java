/*
 * String constants for layout direction values: horizontal or vertical.
 */
package com.torretec.yixin.AAChartCoreLib.AAChartEnum;

public interface AAChartLayoutType {
    /** 水平布局 */
    String Horizontal  = "horizontal";
    /** 垂直布局 */
    String Vertical    = "vertical";
}
