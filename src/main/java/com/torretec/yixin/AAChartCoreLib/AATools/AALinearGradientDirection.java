/*
 * Eight linear gradient directions: four edges and four diagonal corners.
 */
package com.torretec.yixin.AAChartCoreLib.AATools;

public enum AALinearGradientDirection {
    ToTop,
    ToBottom,
    ToLeft,
    ToRight,
    ToTopLeft,
    ToTopRight,
    ToBottomLeft,
    ToBottomRight,
}
