/*
 * String constants for horizontal text alignment: center, left and right.
 */
package com.torretec.yixin.AAChartCoreLib.AAChartEnum;

public interface AAChartAlignType {
    /** 水平居中 */
    String Center = "center";
    /** 水平居左 */
    String Left   = "left";
    /** 水平居右 */
    String Right  = "right";
}
