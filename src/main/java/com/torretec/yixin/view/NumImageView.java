/*
 * Image view that draws a count badge over its image after drawing the image itself. setNum stores
 * the count and invalidates, and onDraw recomputes the badge geometry from the current size on
 * each draw.
 */
package com.torretec.yixin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with a red count badge at its top right; a count of 0 hides the badge.
 */
public class NumImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int num;

    public NumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num <= 0) {
            return;
        }
        // The radius is a quarter of the shorter side and the circle touches the top and right
        // edges: a 48 × 40 view gets r = 10, centred at (38, 10).
        float r = Math.min(getWidth(), getHeight()) / 4f;
        float cx = getWidth() - r;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, r, r, paint);
        paint.setColor(Color.WHITE);
        // Up to 99 the digits are drawn at 1.3 r; larger counts show "99+" at 0.9 r so that three
        // characters fit.
        paint.setTextSize(r * (num > 99 ? 0.9f : 1.3f));
        // ascent is negative, so subtracting half of descent plus ascent from r lowers the
        // baseline until the glyphs are centred on the circle.
        canvas.drawText(num > 99 ? "99+" : String.valueOf(num), cx, r - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
