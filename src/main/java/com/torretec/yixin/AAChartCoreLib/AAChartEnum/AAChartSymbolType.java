/*
 * String constants for marker shapes; Triangle_down maps to the hyphenated value triangle-down.
 */
package com.torretec.yixin.AAChartCoreLib.AAChartEnum;

public interface AAChartSymbolType {
    String Circle = "circle";
    String Square = "square";
    String Triangle = "triangle";
    String Triangle_down = "triangle-down";
    String Diamond = "diamond";
}
