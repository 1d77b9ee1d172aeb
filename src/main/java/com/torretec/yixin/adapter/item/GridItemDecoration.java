/*
 * Sizes and paints grid dividers. getItemOffsets reserves space to the right of and below each
 * item, and onDraw fills exactly that space with one color. Builder turns dimension and color
 * resources into pixel sizes and a color int. Any setting not made on the builder stays 0 or
 * false.
 */
package com.torretec.yixin.adapter.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider for a GridLayoutManager list: a line of horizontalSpan under each row (except the last
 * row unless showLastLine) and a line of verticalSpan between columns.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;
    /**
     * One paint is shared by every divider; its color is fixed in the constructor.
     */
    private final Paint paint = new Paint();

    private GridItemDecoration(int horizontalSpan, int verticalSpan, int color, boolean showLastLine) {
        this.horizontalSpan = horizontalSpan;
        this.verticalSpan = verticalSpan;
        this.showLastLine = showLastLine;
        paint.setColor(color);
    }

    /**
     * Any layout manager that is not a GridLayoutManager counts as one span, so the decoration
     * then acts as a plain list divider.
     */
    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    /**
     * Rows start at multiples of spans, so the last row begins at (count - 1) / spans * spans.
     * With 7 items and 3 spans that is 6, so only position 6 is in the last row. The formula
     * assumes every item takes exactly one span.
     */
    private boolean lastRow(RecyclerView parent, int position, int spans) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position >= (count - 1) / spans * spans;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed or is not yet bound has no adapter position, so it gets no
        // offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spans = spanCount(parent);
        // The last column gets no right gap: with 3 spans, positions 2, 5 and 8 get 0. With one
        // span every item is in the last column, so only bottom gaps remain.
        outRect.set(0, 0, position % spans == spans - 1 ? 0 : verticalSpan,
                !showLastLine && lastRow(parent, position, spans) ? 0 : horizontalSpan);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Offsets are recomputed for each child so that the painted bars cover exactly the
            // reserved space; a zero offset draws an empty rect.
            getItemOffsets(offsets, child, parent, state);
            // The bottom bar spans the child plus its right gap, which fills the corner where the
            // two bars meet.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + offsets.right, child.getBottom() + offsets.bottom, paint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right, child.getBottom(), paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int horizontalSpan;
        private int verticalSpan;
        private int color;
        private boolean showLastLine;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHorizontalSpan(@DimenRes int id) {
            horizontalSpan = context.getResources().getDimensionPixelSize(id);
            return this;
        }

        public Builder setVerticalSpan(@DimenRes int id) {
            verticalSpan = context.getResources().getDimensionPixelSize(id);
            return this;
        }

        public Builder setColorResource(@ColorRes int id) {
            color = ContextCompat.getColor(context, id);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(horizontalSpan, verticalSpan, color, showLastLine);
        }
    }
}
