package com.torretec.yixin.AAChartCoreLib.AAOptionsModel;

/**
 * Data-label options of a series; the setter returns this for chaining.
 */
public class AADataLabels {
    /**
     * Left null, enabled is omitted from the JSON, since Gson skips nulls by default.
     */
    public Boolean enabled;

    public AADataLabels enabled(Boolean prop) {
        enabled = prop;
        return this;
    }
}
