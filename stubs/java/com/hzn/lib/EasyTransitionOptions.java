package com.hzn.lib;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for EasyTransition: a small working replacement with only the members this app calls.
 * Holds the starting activity and the views shared with the next one.
 */
public class EasyTransitionOptions {
    private final Activity activity;
    private final View[] views;

    private EasyTransitionOptions(Activity activity, View[] views) {
        this.activity = activity;
        this.views = views;
    }

    public static EasyTransitionOptions makeTransitionOptions(Activity activity, View... views) {
        return new EasyTransitionOptions(activity, views);
    }

    public Activity getActivity() {
        return activity;
    }

    public View[] getViews() {
        return views;
    }
}
