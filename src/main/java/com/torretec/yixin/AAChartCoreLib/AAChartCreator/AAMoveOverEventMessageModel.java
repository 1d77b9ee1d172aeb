/*
 * Plain public fields describing a hovered chart point; offset holds an untyped Gson
 * LinkedTreeMap.
 */
package com.torretec.yixin.AAChartCoreLib.AAChartCreator;

import com.google.gson.internal.LinkedTreeMap;

public class AAMoveOverEventMessageModel {
    public String category;
    public Integer index;
    public String name;
    public Double x;
    public Double y;
    public LinkedTreeMap offset;
}
