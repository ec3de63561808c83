package com.dradador.yunnanpolice.base;

import android.content.Context;

/**
 * Grid lines of the given width and colour between the cells only, with no line after the last
 * column.
 */
public class GridDivider2 extends GridDivider {

    public GridDivider2(Context context, int width, int color) {
        super(width, color, false);
    }
}
