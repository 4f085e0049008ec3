/*
 * Implements the ViewPager page transform: each call sets the page's pivot and Y rotation from its
 * position, up to 30 degrees either way, then passes the page and its unclamped position to the
 * optional listener.
 */
package com.elsavel.dream.ui_lib;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns pages about their vertical axis as they move off centre, like the faces of a cube seen
 * from outside. Each transformed page is also reported to the listener.
 */
public class RotateYTransformer implements ViewPager.PageTransformer {

    private static final float MAX_ROTATE = 30f;

    private OnTransformListener onTransformListener;

    public interface OnTransformListener {
        /**
         * position is 0 for the centred page, -1 one page to the left, 1 one page to the right.
         */
        void onTransform(View page, float position);
    }

    public void setOnTransformListener(OnTransformListener onTransformListener) {
        this.onTransformListener = onTransformListener;
    }

    @Override
    public void transformPage(View page, float position) {
        page.setPivotY(page.getHeight() / 2f);
        // Pages more than one page away keep the full angle: -2 is treated as -1 and turns -30
        // degrees, while 0.5 turns 15 degrees about the left edge.
        float clamped = Math.max(-1f, Math.min(1f, position));
        // Pages to the left turn about their right edge, pages to the right about their left.
        page.setPivotX(clamped < 0 ? page.getWidth() : 0);
        page.setRotationY(clamped * MAX_ROTATE);
        if (onTransformListener != null) {
            onTransformListener.onTransform(page, position);
        }
    }
}
