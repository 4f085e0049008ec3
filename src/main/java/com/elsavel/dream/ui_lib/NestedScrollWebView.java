/*
 * Feeds the WebView's vertical drags through the nested-scrolling protocol. On each move the
 * parent may first take part of the distance, the WebView scrolls with what is left, and whatever
 * it could not scroll is offered to the parent again. The parent may move this view on screen
 * during a gesture, so each event is copied and shifted by the accumulated offset before the
 * WebView sees it. All NestedScrollingChild calls go to a NestedScrollingChildHelper, which holds
 * the parent state.
 */
package com.elsavel.dream.ui_lib;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that takes part in nested scrolling, so a CoordinatorLayout parent (a collapsing
 * header) moves with the page's vertical drags.
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    private final NestedScrollingChildHelper childHelper;
    /**
     * Reused out-parameters of the dispatch calls; index 1 holds the vertical part.
     */
    private final int[] consumed = new int[2];
    private final int[] offsetInWindow = new int[2];
    /**
     * The y of the previous event in this gesture, corrected for the view's own movement.
     */
    private int lastY;
    /**
     * How far the view has moved on screen during this gesture; events are shifted back by it.
     */
    private int nestedOffsetY;

    public NestedScrollWebView(Context context) {
        this(context, null);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        childHelper = new NestedScrollingChildHelper(this);
        // childHelper must exist before this call, because the call forwards to it.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Works on a copy, so shifting it leaves the caller's event unchanged; the copy is
        // recycled at the end.
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no offset.
            nestedOffsetY = 0;
        }
        // Distances use the unshifted y, while the WebView gets the shifted copy.
        int y = (int) ev.getY();
        event.offsetLocation(0, nestedOffsetY);
        boolean handled;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                // Asks the parents to join a vertical nested scroll for this gesture.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                handled = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: lastY 500 and y 480 give dy 20.
                int dy = lastY - y;
                // The parent scrolls first (e.g. collapses its header); the page gets the rest.
                if (dispatchNestedPreScroll(0, dy, consumed, offsetInWindow)) {
                    // If the parent took 12 of the 20, the page is left 8 to scroll.
                    dy -= consumed[1];
                    // The parent's scroll moved this view by offsetInWindow[1], and the event is
                    // shifted back so the WebView does not take that movement for a drag.
                    event.offsetLocation(0, -offsetInWindow[1]);
                    nestedOffsetY += offsetInWindow[1];
                    // Keeps the next dy free of the view's own movement.
                    lastY = y - offsetInWindow[1];
                } else {
                    lastY = y;
                }
                int oldScrollY = getScrollY();
                handled = super.onTouchEvent(event);
                // What the WebView really scrolled. At the bottom of the page this is 0, so all 8
                // go back to the parent as unconsumed.
                int scrolledY = getScrollY() - oldScrollY;
                // What the page could not scroll goes back to the parent.
                if (dispatchNestedScroll(0, scrolledY, 0, dy - scrolledY, offsetInWindow)) {
                    event.offsetLocation(0, offsetInWindow[1]);
                    nestedOffsetY += offsetInWindow[1];
                    lastY -= offsetInWindow[1];
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the nested scroll, so the parent stops tracking this gesture.
                stopNestedScroll();
                handled = super.onTouchEvent(event);
                break;
            default:
                // Other actions, such as a second finger, pass through with the same offset.
                handled = super.onTouchEvent(event);
                break;
        }
        event.recycle();
        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
