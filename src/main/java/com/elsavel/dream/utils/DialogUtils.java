/*
 * Keeps at most one LoadingDialogFragment in a static field: showing a new one first dismisses the
 * old one, setDialogText changes the text of the one showing, and hideLoadingDialog dismisses it
 * and forgets it.
 */
package com.elsavel.dream.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elsavel.dream.view.fragment.LoadingDialogFragment;

/**
 * One loading dialog at a time.
 */
public class DialogUtils {

    /**
     * Static, so it outlives any single screen; hideLoadingDialog sets it back to null.
     */
    private static LoadingDialogFragment loadingDialog;

    public static void showLoadingDialog(FragmentManager manager, String text) {
        // Dismissing first stops a second call from stacking dialogs or losing the reference to
        // the first one.
        hideLoadingDialog();
        loadingDialog = new LoadingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dialogText", text);
        loadingDialog.setArguments(bundle);
        loadingDialog.show(manager, "loadingDialog");
    }

    public static void setDialogText(String text) {
        // getDialog() stays null until the fragment has built its dialog, so text set right after
        // show() is dropped; the first text goes in through the "dialogText" argument instead.
        if (loadingDialog != null && loadingDialog.getDialog() != null) {
            loadingDialog.setDialogText(text);
        }
    }

    public static void hideLoadingDialog() {
        if (loadingDialog != null) {
            // dismissAllowingStateLoss does not throw when the activity has already saved its
            // state, where dismiss() would.
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }
}
