package com.huxq17.handygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.huxq17.handygridview.scrollrunner.OnItemMovedListener;

/**
 * Stand-in for HandyGridView: a small working replacement with only the members this app calls.
 * <p>
 * A GridView whose items can be dragged to a new place when its adapter implements
 * OnItemMovedListener. In LONG_PRESS mode (the default) a drag starts after a long press on an
 * item, in TOUCH mode as soon as the finger moves; NONE turns dragging off and leaves a plain
 * grid. While dragging, each time the finger enters another item the dragged item is moved there
 * (onItemMoved(from, to), then the adapter is notified), and the dragged item is shown enlarged.
 */
public class HandyGridView extends GridView {
    public enum Mode {NONE, TOUCH, LONG_PRESS}

    private Mode mode = Mode.LONG_PRESS;
    private OnItemMovedListener movedListener;
    private final int touchSlop;

    private int downPosition = INVALID_POSITION;
    private int dragPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            beginDrag();
        }
    };

    public HandyGridView(Context context) {
        this(context, null);
    }

    public HandyGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public HandyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        movedListener = adapter instanceof OnItemMovedListener ? (OnItemMovedListener) adapter : null;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    private boolean canDrag(int position) {
        return mode != Mode.NONE && movedListener != null && position != INVALID_POSITION && !movedListener.isFixed(position);
    }

    private void beginDrag() {
        if (!canDrag(downPosition)) {
            return;
        }
        dragPosition = downPosition;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Cancels the grid's and the items' own press, click and scroll for this gesture.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        markDragged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                if (mode == Mode.LONG_PRESS && canDrag(downPosition)) {
                    postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition == INVALID_POSITION) {
                    boolean moved = Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop;
                    if (moved && mode == Mode.TOUCH) {
                        beginDrag();
                    } else if (moved) {
                        removeCallbacks(startDrag);
                    }
                }
                if (dragPosition != INVALID_POSITION) {
                    // The dragged item only swaps cells through the adapter and is enlarged in
                    // place. Unlike HandyGridView, this stub draws no floating copy that follows
                    // the finger, plays no animation when items shift, and does not scroll the
                    // grid by itself when the finger nears its top or bottom edge.
                    moveTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (dragPosition != INVALID_POSITION) {
                    dragPosition = INVALID_POSITION;
                    markDragged();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void moveTo(int target) {
        if (target == INVALID_POSITION || target == dragPosition || movedListener.isFixed(target)) {
            return;
        }
        movedListener.onItemMoved(dragPosition, target);
        dragPosition = target;
        if (getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
        markDragged();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        markDragged();
    }

    private void markDragged() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float scale = getFirstVisiblePosition() + i == dragPosition ? 1.1f : 1f;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
