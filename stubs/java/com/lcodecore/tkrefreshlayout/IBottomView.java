package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * Stand-in for TwinklingRefreshLayout: a small working replacement with only the members this app
 * calls. The load-more footer shown below the content. Heights are in pixels.
 */
public interface IBottomView {
    /**
     * The view shown in the bottom area; it fills the revealed height.
     */
    View getView();

    /**
     * While pulled up; fraction is the pulled height over bottomHeight.
     */
    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    /**
     * Released before reaching bottomHeight; the footer then closes.
     */
    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    /**
     * Loading has started.
     */
    void startAnim(float maxBottomHeight, float bottomHeight);

    /**
     * Loading has finished; the layout closes the footer right after.
     */
    void onFinish();

    /**
     * Back to the idle look.
     */
    void reset();
}
