/*
 * String constants for marker symbol styles: normal, border blank, inner blank.
 */
package com.torretec.yixin.AAChartCoreLib.AAChartEnum;

public interface AAChartSymbolStyleType {
    String Normal = "normal";
    String BorderBlank = "borderBlank";
    String InnerBlank = "innerBlank";
}
