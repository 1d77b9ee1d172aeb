/*
 * String constants for line dash styles, from Solid through dotted, dashed and mixed patterns;
 * each value equals its field name exactly, including case.
 */
package com.torretec.yixin.AAChartCoreLib.AAChartEnum;

public interface AAChartLineDashStyleType {
    String Solid = "Solid";
    String ShortDash = "ShortDash";
    String ShortDot = "ShortDot";
    String ShortDashDot = "ShortDashDot";
    String ShortDashDotDot = "ShortDashDotDot";
    String Dot = "Dot";
    String Dash = "Dash";
    String LongDash = "LongDash";
    String DashDot = "DashDot";
    String LongDashDot = "LongDashDot";
    String LongDashDotDot = "LongDashDotDot";
}
