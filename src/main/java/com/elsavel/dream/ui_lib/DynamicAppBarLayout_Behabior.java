/*
 * Hooks into nested scrolling. After the normal app bar handling, onNestedPreScroll turns the
 * scroll direction into a visibility and applies it to both bars through find and setVisibility.
 */
package com.elsavel.dream.ui_lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.elsavel.dream.R;

/**
 * The app bar behaviour of the dynamic tab (set with app:layout_behavior on its AppBarLayout).
 * On the recommend page the fake search bar (layout_search_fake) and the category strip
 * (sort_recommand) hide while the list is scrolled up and come back when it is scrolled down.
 */
public class DynamicAppBarLayout_Behabior extends AppBarLayout.Behavior {

    /**
     * True while the recommend page is shown; the dynamic tab sets it on every page change.
     * The recommend page is the one shown first.
     */
    public static boolean isRecommand = true;

    /**
     * Scroll steps smaller than this many pixels do not toggle the bars.
     */
    private static final int MIN_DY = 8;

    public DynamicAppBarLayout_Behabior() {
    }

    public DynamicAppBarLayout_Behabior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        // Calling super first keeps the default collapse and expand of the app bar, whatever
        // happens to the two bars.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // For example, dy=5 does nothing, dy=12 (content scrolled up) hides both bars, and dy=-12
        // shows them again. Other pages leave the bars as they are.
        if (!isRecommand || Math.abs(dy) < MIN_DY) {
            return;
        }
        int visibility = dy > 0 ? View.GONE : View.VISIBLE;
        setVisibility(find(coordinatorLayout, R.id.layout_search_fake), visibility);
        setVisibility(find(coordinatorLayout, R.id.sort_recommand), visibility);
    }

    /**
     * The view with id inside the coordinator or the nearest ancestor holding one.
     */
    private static View find(View from, int id) {
        // Searches from the coordinator outward, since the bars may sit outside it. The loop stops
        // at the root, where the parent is no longer a View, and returns null.
        View view = from;
        while (view != null) {
            View found = view.findViewById(id);
            if (found != null) {
                return found;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return null;
    }

    private static void setVisibility(View view, int visibility) {
        // Changes visibility only when it differs, which avoids a layout request on every scroll
        // step past the threshold.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
