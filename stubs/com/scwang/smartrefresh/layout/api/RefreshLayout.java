// Stand-in for SmartRefreshLayout 1.0.x RefreshLayout: what listeners and creators get to end a refresh or load.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishRefresh(int delayed, boolean success);

    RefreshLayout finishLoadmore(int delayed);

    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
