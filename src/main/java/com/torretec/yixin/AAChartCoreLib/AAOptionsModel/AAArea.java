/*
 * Holds area data label settings; the setter returns this for chained calls.
 */
package com.torretec.yixin.AAChartCoreLib.AAOptionsModel;

public class AAArea {
    public AADataLabels dataLabels;

    public AAArea dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }
}
