package com.torretec.yixin.AAChartCoreLib.AAChartCreator;

/**
 * One data series; the setters return this for chaining. data holds rows such as {name, value}.
 */
public class AASeriesElement {
    public Float borderWidth;
    public Boolean allowPointSelect;
    /**
     * Gson serializes each row as given. For example, a row {"Math", 12} becomes ["Math",12].
     */
    public Object[] data;

    public AASeriesElement borderWidth(Float prop) {
        borderWidth = prop;
        return this;
    }

    public AASeriesElement allowPointSelect(Boolean prop) {
        allowPointSelect = prop;
        return this;
    }

    public AASeriesElement data(Object[] prop) {
        data = prop;
        return this;
    }
}
