/*
 * Returns the screen width and height in pixels from the display metrics of the context's
 * resources, so both values follow the current orientation.
 */
package com.elsavel.dream.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size for the disc player.
 */
public class DiscUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
