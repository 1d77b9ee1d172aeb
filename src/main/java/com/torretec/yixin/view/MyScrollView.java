/*
 * Outer scroll view paired with a MyListView through setListView; while that list is set, shown
 * and at least partly visible, a touch that lands on it is never intercepted here.
 */
package com.torretec.yixin.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that leaves touches starting on its visible list to the list.
 */
public class MyScrollView extends ScrollView {
    private final Rect rect = new Rect();
    private MyListView listView;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(MyListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw touch coordinates are tested against the list's visible rectangle;
        // getGlobalVisibleRect is false when none of the list is visible, so a list scrolled out
        // of view does not block this view.
        if (listView != null && listView.isShown() && listView.getGlobalVisibleRect(rect)
                && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            // Not intercepting leaves the whole gesture to the list; MyListView then scrolls this
            // view itself once the list cannot scroll further.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
