/*
 * Gives a timestamp string for requests and a rounded colour drawable whose corner radius is
 * turned from dp into pixels through DisplayUtils.dp2px; each call builds new objects, so nothing
 * is shared between calls.
 */
package com.elsavel.dream.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss", the form the server takes as `time`.
     */
    public static String getCurrentTime_YearToSeconds() {
        // A new formatter on each call means no SimpleDateFormat instance, which is not
        // thread-safe, is shared; HH gives a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * A solid "#rrggbb" drawable with corners of round dp. White gets a grey outline so it shows
     * on a white page.
     */
    public static Drawable getColorDrawable(Context context, String color, float round) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtils.dp2px(context, round));
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, such as a
        // colour without the leading "#".
        int value = Color.parseColor(color);
        drawable.setColor(value);
        // OR-ing in full alpha makes both "#ffffff" and a translucent white such as "#80ffffff"
        // equal Color.WHITE; the stroke width is 1 pixel, not 1 dp.
        drawable.setStroke(1, (value | 0xFF000000) == Color.WHITE ? Color.parseColor("#b5b5b5") : value);
        return drawable;
    }
}
