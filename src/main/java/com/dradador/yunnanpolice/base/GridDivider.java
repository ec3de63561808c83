/*
 * Draws grid lines in two steps: getItemOffsets reserves width pixels to the right of and below
 * each cell, and onDraw fills those gaps with the paint colour. With outerEdges false, cells in
 * the last column get no right line and no right offset.
 */
package com.dradador.yunnanpolice.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines of the given width and colour on the right and bottom of every cell.
 */
public class GridDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int width;
    private final boolean outerEdges;

    public GridDivider(Context context, int width, int color) {
        this(width, color, true);
    }

    protected GridDivider(int width, int color, boolean outerEdges) {
        this.width = width;
        this.outerEdges = outerEdges;
        paint.setColor(color);
    }

    private boolean lastColumn(RecyclerView parent, View child) {
        // Requires a GridLayoutManager and counts one span per item. With 3 spans, position 2
        // gives (2 + 1) % 3 = 0, which is the last column.
        int spans = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        return (parent.getChildAdapterPosition(child) + 1) % spans == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, outerEdges || !lastColumn(parent, view) ? width : 0, width);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom line runs width pixels past the right edge to fill the corner where it
            // meets the right line.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + width, child.getBottom() + width, paint);
            if (outerEdges || !lastColumn(parent, child)) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + width, child.getBottom(), paint);
            }
        }
    }
}
