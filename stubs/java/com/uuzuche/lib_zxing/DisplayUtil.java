package com.uuzuche.lib_zxing;

import android.content.Context;

/**
 * Stand-in for the lib_zxing QR library: a small working replacement with only the members this
 * app calls.
 */
public class DisplayUtil {
    /** dp to whole pixels for the context's screen density, rounded to nearest. */
    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }
}
