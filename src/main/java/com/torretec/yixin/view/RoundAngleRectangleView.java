/*
 * Image view that clips its drawing to a rounded rectangle over its whole bounds, rebuilding the
 * path from the current size on each draw.
 */
package com.torretec.yixin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its drawable clipped to a rectangle with rounded corners (10dp).
 */
public class RoundAngleRectangleView extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundAngleRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 dp is converted to pixels once: density 3.0 gives a 30 px corner radius.
        radius = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip must be set before super.onDraw so that the image is drawn inside the rounded
        // shape; path and rect are reused rather than allocated on every draw.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
