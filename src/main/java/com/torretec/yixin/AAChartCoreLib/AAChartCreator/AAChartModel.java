/*
 * Holds the chart settings that AAChartView turns into options JSON. Each public field is read
 * directly when the chart is drawn. Each setter assigns one field and returns the same instance,
 * so calls chain as in new AAChartModel().chartType(...).title(...). Fields that are never set
 * stay null.
 */
package com.torretec.yixin.AAChartCoreLib.AAChartCreator;

/**
 * What a chart shows; the setters return this for chaining.
 */
public class AAChartModel {
    public String chartType;
    public String title;
    public String subtitle;
    public Object backgroundColor;
    public Boolean dataLabelsEnabled;
    public Float yAxisGridLineWidth;
    /**
     * Handed to Gson as given, so its elements decide the JSON of the series array.
     */
    public Object[] series;

    public AAChartModel chartType(String prop) {
        chartType = prop;
        return this;
    }

    public AAChartModel title(String prop) {
        title = prop;
        return this;
    }

    public AAChartModel subtitle(String prop) {
        subtitle = prop;
        return this;
    }

    public AAChartModel backgroundColor(Object prop) {
        backgroundColor = prop;
        return this;
    }

    public AAChartModel dataLabelsEnabled(Boolean prop) {
        dataLabelsEnabled = prop;
        return this;
    }

    public AAChartModel yAxisGridLineWidth(Float prop) {
        yAxisGridLineWidth = prop;
        return this;
    }

    public AAChartModel series(Object[] prop) {
        series = prop;
        return this;
    }
}
