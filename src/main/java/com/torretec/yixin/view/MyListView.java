package com.torretec.yixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView kept inside a MyScrollView: once the list can scroll no further, a drag scrolls the
 * outer view instead.
 */
public class MyListView extends ListView {
    private MyScrollView scrollview;
    private float lastY;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollview(MyScrollView scrollview) {
        this.scrollview = scrollview;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollview != null) {
            // Positive dy means the finger moved up; lastY is taken on every event, down included,
            // so the first move counts from the touch point.
            int dy = (int) (lastY - ev.getY());
            // At the list's end in that direction, the outer view takes the whole step.
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dy != 0 && !canScrollList(dy)) {
                scrollview.scrollBy(0, dy);
            }
            lastY = ev.getY();
        }
        return super.onTouchEvent(ev);
    }
}
