/*
 * Implements IBottomView for the refresh layout, which calls onPullingUp and onPullReleasing while
 * the user drags, startAnim when loading starts, then onFinish and reset. The hint text follows
 * the pull fraction, and the spinner shows only between startAnim and onFinish.
 */
package com.elsavel.dream.ui_lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elsavel.dream.R;
import com.lcodecore.tkrefreshlayout.IBottomView;

/**
 * Pull-up-to-load footer: a hint while pulling ("pull" / "release"), a spinner while loading.
 */
public class LoadBottomView extends FrameLayout implements IBottomView {

    private final TextView tvHint;
    private final ProgressBar progressBar;

    public LoadBottomView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_load_bottom, this, true);
        tvHint = findViewById(R.id.tv_load_bottom);
        progressBar = findViewById(R.id.pb_load_bottom);
        // Puts the footer in the same idle state that reset() restores later.
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        progressBar.setVisibility(GONE);
        // Below 1 the hint says to keep pulling, and at 1 or more it says to release: 0.6 gives
        // the pull hint, 1.2 the release hint.
        tvHint.setText(fraction < 1f ? R.string.ui_pull_to_load : R.string.ui_release_to_load);
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
        // Only a release below the threshold resets the hint; above it, "release" stays until
        // startAnim replaces it.
        if (fraction < 1f) {
            tvHint.setText(R.string.ui_pull_to_load);
        }
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        progressBar.setVisibility(VISIBLE);
        tvHint.setText(R.string.ui_loading);
    }

    @Override
    public void onFinish() {
        // The hint still reads "loading" here, and reset() brings back the pull hint.
        progressBar.setVisibility(GONE);
    }

    @Override
    public void reset() {
        progressBar.setVisibility(GONE);
        tvHint.setText(R.string.ui_pull_to_load);
    }
}
