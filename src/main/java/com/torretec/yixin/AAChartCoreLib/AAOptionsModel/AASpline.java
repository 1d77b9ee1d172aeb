/*
 * Holds spline data label settings; the setter returns this for chained calls.
 */
package com.torretec.yixin.AAChartCoreLib.AAOptionsModel;

public class AASpline {
    public AADataLabels dataLabels;

    public AASpline dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }

}
