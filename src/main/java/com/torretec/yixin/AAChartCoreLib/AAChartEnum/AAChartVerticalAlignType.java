/*
 * String constants for vertical alignment values: middle, top and bottom.
 */
package com.torretec.yixin.AAChartCoreLib.AAChartEnum;

public interface AAChartVerticalAlignType {
    /** 垂直居中 */
    String Middle  = "middle";
    /** 垂直居上 */
    String Top     = "top";
    /** 垂直居下 */
    String Bottom  = "bottom";
}
