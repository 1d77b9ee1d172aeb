/*
 * String constants for stacking modes: normal, percent, and a False choice.
 */
package com.torretec.yixin.AAChartCoreLib.AAChartEnum;

public interface AAChartStackingType {
    /** 正常堆积方式 */
    String Normal   = "normal";
    /** 普通百分比堆积方式 */
    String Percent  = "percent";
    /** false */
    String False    = "";
}
