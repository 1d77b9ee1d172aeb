/*
 * String constants for chart font weight values: regular, thin and bold.
 */
package com.torretec.yixin.AAChartCoreLib.AAChartEnum;

public interface AAChartFontWeightType {
    /** 常规字体 */
    String Regular  = "regular";
    /** 细字体 */
    String Thin     = "thin";
    /** 粗字体 */
    String Bold     = "bold";
}
