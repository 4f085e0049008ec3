/*
 * Wraps InputMethodManager to open or close the soft keyboard for a view, moving the call onto the
 * main thread when needed, and turns global layout changes of an activity's decor view into show
 * and hide callbacks. Each registration keeps the last visible window height it accepted and
 * measures every new layout against it.
 */
package com.elsavel.dream.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard, and reports when it opens or closes.
 */
public class KeyBoardManager {

    /**
     * A change of the visible window height above this many pixels counts as the keyboard.
     */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    /**
     * Both heights are the change in the visible window frame, in pixels.
     */
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * Shows the keyboard for view (focusing it) or hides it. May be called from any thread.
     */
    public static void popSoftKeyboard(final View view, final boolean show) {
        if (view == null) {
            return;
        }
        Runnable action = new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }
                if (show) {
                    // The view is made focusable and focused first, so showSoftInput has a focused
                    // target.
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    // Hiding needs only the view's window token, so any view attached to the same
                    // window will do.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        };
        // View and input method calls belong on the UI thread; from any other thread the action is
        // posted to the view's queue and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            view.post(action);
        }
    }

    /**
     * Watches the visible height of the activity's window: a drop means the keyboard opened, a
     * rise that it closed. Both report the keyboard's height in pixels.
     */
    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Zero means no height has been seen yet, so the first layout only records the
            // baseline.
            private int visibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                if (visibleHeight == 0) {
                    visibleHeight = height;
                    return;
                }
                if (visibleHeight == height) {
                    return;
                }
                // Changes of 200 px or less are ignored and leave the baseline as it was: with a
                // baseline of 1800, a drop to 1100 reports show(700) and sets 1100; a rise back to
                // 1800 reports hide(700); a move to 1700 reports nothing and keeps 1800.
                if (visibleHeight - height > KEYBOARD_MIN_HEIGHT) {
                    if (listener != null) {
                        listener.keyBoardShow(visibleHeight - height);
                    }
                    visibleHeight = height;
                } else if (height - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                    if (listener != null) {
                        listener.keyBoardHide(height - visibleHeight);
                    }
                    visibleHeight = height;
                }
            }
        });
    }
}
