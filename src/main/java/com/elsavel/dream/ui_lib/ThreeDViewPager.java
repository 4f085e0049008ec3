/*
 * Lets a ViewPager draw pages outside its padding and outside their own bounds, and reorders
 * drawing so that, among overlapping turned pages, the one nearest the horizontal centre is
 * painted on top.
 */
package com.elsavel.dream.ui_lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A ViewPager that lets the neighbouring pages show beside the current one (give it horizontal
 * padding in the layout) and draws the page nearest the centre last, so it stays on top while the
 * pages turn.
 */
public class ThreeDViewPager extends ViewPager {

    public ThreeDViewPager(Context context) {
        this(context, null);
    }

    public ThreeDViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pages in the padding stay visible instead of being clipped.
        setClipToPadding(false);
        // Rotated pages may draw beyond their own bounds.
        setClipChildren(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Children sorted by distance from the centre, farthest first.
        int center = getScrollX() + getWidth() / 2;
        Integer[] order = new Integer[childCount];
        final int[] distance = new int[childCount];
        for (int k = 0; k < childCount; k++) {
            View child = getChildAt(k);
            // Child edges are in scrolled content coordinates, which is why the centre adds
            // getScrollX.
            distance[k] = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            order[k] = k;
        }
        // Ties keep index order, because sorting objects is stable: distances 300, 0, 300 give the
        // order 0, 2, 1, so child 1 is drawn last.
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return distance[b] - distance[a];
            }
        });
        // The whole order is rebuilt on each call, once per child per draw.
        return order[i];
    }
}
