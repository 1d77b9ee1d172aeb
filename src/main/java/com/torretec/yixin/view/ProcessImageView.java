package com.torretec.yixin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView showing upload progress (0..100): a dark veil over the part not yet uploaded and the
 * percentage. setProgress may be called from any thread.
 */
public class ProcessImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * volatile: written by an upload thread and read in onDraw on the UI thread; postInvalidate
     * works from any thread.
     */
    private volatile int progress;

    public ProcessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read once so the veil and the text agree.
        int p = progress;
        if (p >= 100) {
            return;
        }
        paint.setColor(0x99000000);
        // The veil covers the top (100 - p)%: p 30 on 200 px darkens the top 140 px.
        canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - p) / 100f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getHeight() / 6f);
        canvas.drawText(p + "%", getWidth() / 2f, getHeight() / 2f, paint);
    }
}
