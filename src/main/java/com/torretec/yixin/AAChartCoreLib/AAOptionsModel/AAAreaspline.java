/*
 * Holds area-spline data label settings; the setter returns this so calls chain.
 */
package com.torretec.yixin.AAChartCoreLib.AAOptionsModel;

public class AAAreaspline {
    public AADataLabels dataLabels;

    public AAAreaspline dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }

}
