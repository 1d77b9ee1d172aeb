/*
 * Scroll view that ties a second view's opacity to its own vertical scroll offset; both views
 * arrive through setters, and nothing changes until both are set.
 */
package com.torretec.yixin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that fades a view (a top bar) in from alpha 0 to 1 as the height view scrolls out.
 */
public class FadingScrollView extends ScrollView {
    private View fadingView;
    private View fadingHeightView;

    public FadingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFadingView(View fadingView) {
        this.fadingView = fadingView;
    }

    public void setFadingHeightView(View fadingHeightView) {
        this.fadingHeightView = fadingHeightView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fadingView != null && fadingHeightView != null) {
            // Alpha is the offset over the height view's height, capped at 1: a 200 px view at t =
            // 50 gives 0.25, at 200 or more 1. A zero height counts as 1.
            fadingView.setAlpha(Math.min(1f, t / (float) Math.max(1, fadingHeightView.getHeight())));
        }
    }
}
