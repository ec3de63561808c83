/*
 * Draws a card-shaped finder over the camera preview. init sizes and centres the frame and sends
 * its top edge to a handler as message 207. setLineRect moves the scan line within the frame and
 * redraws. onDraw dims the four bands outside the frame, outlines the frame and draws the line.
 * finder starts as an empty rectangle at the origin, so the frame has no size until init runs.
 */
package com.cyribex.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * The finder over IdcardReg's preview: an ID-card shaped frame, the screen dimmed around it, and
 * the scan line that message 207 moves.
 */
public class PFView extends View {
    /**
     * Width to height of an ID-1 card, 85.6 by 54 mm, which is about 1.585.
     */
    private static final float CARD_RATIO = 85.6f / 54f;
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Paint linePaint = new Paint();
    private Rect finder = new Rect();
    private int lineY;

    public PFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(0xff00b4ff);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(6);
        linePaint.setColor(Color.GREEN);
        linePaint.setStrokeWidth(4);
    }

    /**
     * Lays out the card frame for a screen of width x height and starts the scan line at its top.
     */
    public void init(int width, int height, Handler handler) {
        // Takes the widest card-shaped frame that fits and uses 80% of it. On 1080x1920, min(1080,
        // 3043.6) * 0.8 = 864 wide and 864 / 1.585 = 545 high, placed at left 108 and top 687.
        int frameWidth = (int) (Math.min(width, height * CARD_RATIO) * 0.8f);
        int frameHeight = (int) (frameWidth / CARD_RATIO);
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        finder = new Rect(left, top, left + frameWidth, top + frameHeight);
        handler.obtainMessage(207, finder.top).sendToTarget();
    }

    public Rect getFinder() {
        return finder;
    }

    public void setLineRect(int y) {
        // Clamps y into the frame: for example, y = 2000 with a bottom of 1232 draws the line at
        // 1232.
        lineY = Math.max(finder.top, Math.min(y, finder.bottom));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The side bands span only the frame's height, so the four dimmed rectangles do not
        // overlap and the dimming stays even.
        canvas.drawRect(0, 0, width, finder.top, maskPaint);
        canvas.drawRect(0, finder.bottom, width, height, maskPaint);
        canvas.drawRect(0, finder.top, finder.left, finder.bottom, maskPaint);
        canvas.drawRect(finder.right, finder.top, width, finder.bottom, maskPaint);
        canvas.drawRect(finder, framePaint);
        canvas.drawLine(finder.left, lineY, finder.right, lineY, linePaint);
    }
}
