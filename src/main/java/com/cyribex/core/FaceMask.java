/*
 * Declares a view that builds an opaque stroke paint 5 pixels wide but never draws with it; onDraw
 * only runs the default View drawing.
 */
package com.cyribex.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

class FaceMask extends View {
    Paint paint;

    public FaceMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(0xff00b4ff);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }
}
