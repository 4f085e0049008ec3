package com.hzn.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for EasyTransition: a small working replacement with only the members this app calls.
 * A plain form: the next activity starts and finishes with the system's usual animation, and the
 * shared views are not animated.
 */
public class EasyTransition {

    /**
     * Starts the intent from the options' activity.
     */
    public static void startActivity(Intent intent, EasyTransitionOptions options) {
        options.getActivity().startActivity(intent);
    }

    /**
     * Called by the started activity in onCreate; the plain form has no enter animation.
     */
    public static void enter(Activity activity) {
    }

    /**
     * Called by the started activity instead of finish(); the plain form just finishes it.
     */
    public static void exit(Activity activity) {
        activity.finish();
    }
}
