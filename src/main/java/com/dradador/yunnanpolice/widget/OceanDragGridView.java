/*
 * Reorders a grid by touch. ACTION_DOWN schedules startDrag after the long-press timeout, and a
 * move past the touch slop before then cancels it. Once startDrag runs, the item under the finger
 * becomes a floating copy that dispatchDraw paints at the touch point. During a drag, moves are
 * consumed here, and up or cancel ends the drag. A drag starts only with an AbsDragAdapter, and
 * the listener decides whether each swap happens.
 */
package com.dradador.yunnanpolice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A GridView whose items are reordered by dragging: a long press picks the item up, each move over
 * another cell asks the listener's onChange(from, to), and the drop calls afterChange once the item moved.
 */
public class OceanDragGridView extends GridView {
    /**
     * Optional. With none set, a drag can still start but positions never change.
     */
    private OnChanageListener listener;
    /**
     * INVALID_POSITION means no drag is in progress. Otherwise this is the grid position the
     * dragged item currently occupies.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * Set when any onChange is accepted during the gesture, so afterChange fires only if the order
     * actually changed.
     */
    private boolean moved;
    /**
     * Where the gesture began. startDrag picks the item under this point, and the slop check
     * measures from it.
     */
    private int downX;
    private int downY;
    /**
     * The latest touch point, updated on every event and used as the centre of the floating copy.
     */
    private int touchX;
    private int touchY;
    private View dragView;
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            // Runs on the UI thread once the long-press timeout passes uncancelled. A press over
            // empty space, or a grid with another adapter type, does nothing.
            int position = pointToPosition(downX, downY);
            if (position != INVALID_POSITION && getAdapter() instanceof AbsDragAdapter) {
                // Child views are indexed from the first visible position, so it is subtracted to
                // reach the pressed cell's view.
                View child = getChildAt(position - getFirstVisiblePosition());
                dragView = ((AbsDragAdapter<?>) getAdapter()).inflateView(position);
                // The copy is never attached to a parent, so it is measured and laid out by hand
                // at the cell's size.
                dragView.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
                dragView.layout(0, 0, child.getWidth(), child.getHeight());
                dragPosition = position;
                // Stops a scrolling parent from taking the following move events.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
            }
        }
    };

    public interface OnChanageListener {
        boolean onChange(int from, int to);

        void afterChange();
    }

    public OceanDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeListener(OnChanageListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = touchX;
                downY = touchY;
                moved = false;
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition == INVALID_POSITION) {
                    // This sum is the Manhattan distance. For example, 6px across plus 5px down is
                    // 11, which cancels the pending drag whenever the scaled slop is below 11.
                    if (Math.abs(touchX - downX) + Math.abs(touchY - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        removeCallbacks(startDrag);
                    }
                    break;
                }
                int position = pointToPosition(touchX, touchY);
                // A true return from onChange means the listener applied the swap, and only then
                // does the tracked position follow the finger.
                if (position != INVALID_POSITION && position != dragPosition && listener != null
                        && listener.onChange(dragPosition, position)) {
                    dragPosition = position;
                    moved = true;
                    ((AbsDragAdapter<?>) getAdapter()).notifyDataSetChanged();
                }
                invalidate();
                // Consumed so the GridView neither scrolls nor selects while dragging.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (dragPosition != INVALID_POSITION) {
                    dragPosition = INVALID_POSITION;
                    dragView = null;
                    if (listener != null && moved) {
                        listener.afterChange();
                    }
                    invalidate();
                    // Consuming the up event keeps the drop from reaching the grid as a tap.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragView != null) {
            canvas.save();
            // Centres the copy on the finger. A 100x80 copy with the touch at (300, 200) is drawn
            // from (250, 160).
            canvas.translate(touchX - dragView.getWidth() / 2f, touchY - dragView.getHeight() / 2f);
            dragView.draw(canvas);
            canvas.restore();
        }
    }
}
