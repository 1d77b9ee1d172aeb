/*
 * Holds area-range data label settings; the setter returns this so calls chain.
 */
package com.torretec.yixin.AAChartCoreLib.AAOptionsModel;

public class AAArearange {
    public AADataLabels dataLabels;

    public AAArearange dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }
}
