// Stand-in for Baidu search SDK PoiDetailSearchResult (batch detail result; never produced here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
