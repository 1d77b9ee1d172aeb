/*
 * Holds line data label settings; the setter returns this for chained calls.
 */
package com.torretec.yixin.AAChartCoreLib.AAOptionsModel;

public class AALine {
    public AADataLabels dataLabels;

    public AALine dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }
}
