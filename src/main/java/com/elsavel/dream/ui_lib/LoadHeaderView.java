/*
 * Implements IHeaderView for the refresh layout: onPullingDown and onPullReleasing update the hint
 * during the drag, and startAnim shows the spinner once refreshing starts. onFinish shows the done
 * text and hands control back through the listener, and reset returns the header to idle.
 */
package com.elsavel.dream.ui_lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elsavel.dream.R;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

/**
 * Pull-to-refresh header: a hint while pulling ("pull" / "release"), a spinner while refreshing.
 */
public class LoadHeaderView extends FrameLayout implements IHeaderView {

    private final TextView tvHint;
    private final ProgressBar progressBar;

    public LoadHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_load_header, this, true);
        tvHint = findViewById(R.id.tv_load_header);
        progressBar = findViewById(R.id.pb_load_header);
        // Starts in the idle state that reset() also restores: spinner hidden, pull hint shown.
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        progressBar.setVisibility(GONE);
        // Below 1 the hint says to keep pulling, and at 1 or more it says to release: 0.6 gives
        // the pull hint, 1.2 the release hint.
        tvHint.setText(fraction < 1f ? R.string.ui_pull_to_refresh : R.string.ui_release_to_refresh);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        // Only a release below the threshold resets the hint; above it, "release" stays until
        // startAnim replaces it.
        if (fraction < 1f) {
            tvHint.setText(R.string.ui_pull_to_refresh);
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        progressBar.setVisibility(VISIBLE);
        tvHint.setText(R.string.ui_refreshing);
    }

    @Override
    public void onFinish(OnAnimEndListener listener) {
        progressBar.setVisibility(GONE);
        // The done text stays visible until reset() sets the pull hint again.
        tvHint.setText(R.string.ui_refresh_done);
        // No closing animation runs here, so the layout is told at once that it has ended.
        listener.onAnimEnd();
    }

    @Override
    public void reset() {
        progressBar.setVisibility(GONE);
        tvHint.setText(R.string.ui_pull_to_refresh);
    }
}
