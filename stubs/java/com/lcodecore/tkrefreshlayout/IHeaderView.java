package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * Stand-in for TwinklingRefreshLayout: a small working replacement with only the members this app
 * calls. The pull-to-refresh header shown above the content. Heights are in pixels.
 */
public interface IHeaderView {
    /**
     * The view shown in the header area; it fills the revealed height.
     */
    View getView();

    /**
     * While pulled down; fraction is the pulled height over headHeight.
     */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /**
     * Released before reaching headHeight; the header then closes.
     */
    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /**
     * Refreshing has started.
     */
    void startAnim(float maxHeadHeight, float headHeight);

    /**
     * Refreshing has finished; the header must call listener.onAnimEnd() (at once or after its own
     * animation) so the layout closes it.
     */
    void onFinish(OnAnimEndListener listener);

    /**
     * Back to the idle look.
     */
    void reset();
}
