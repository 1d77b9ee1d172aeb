/*
 * Draws a chart in a WebView by turning an AAChartModel into nested ordered maps, serializing them
 * with Gson, and loading a bundled HTML asset with the URI-encoded JSON as its fragment.
 * JavaScript is enabled in the constructor, before any chart is loaded.
 */
package com.torretec.yixin.AAChartCoreLib.AAChartCreator;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.torretec.yixin.AAChartCoreLib.AAOptionsModel.AADataLabels;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * WebView that draws a chart: the model becomes options JSON, handed to assets/aachart.html in the
 * URL fragment.
 */
public class AAChartView extends WebView {

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void aa_drawChartWithChartModel(AAChartModel model) {
        String options = new Gson().toJson(map(
                "chart", map("type", model.chartType, "backgroundColor", model.backgroundColor),
                "title", map("text", model.title),
                "subtitle", map("text", model.subtitle),
                "yAxis", map("gridLineWidth", model.yAxisGridLineWidth),
                "plotOptions", map("series", map("dataLabels", new AADataLabels().enabled(model.dataLabelsEnabled))),
                "series", model.series));
        // Uri.encode escapes characters in the JSON such as '#', '&' and spaces, so the whole
        // string stays inside the fragment.
        loadUrl("file:///android_asset/aachart.html#" + Uri.encode(options));
    }

    /**
     * Reads the arguments in key, value pairs; LinkedHashMap keeps insertion order in the JSON. An
     * odd argument count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
