package com.lcodecore.tkrefreshlayout;

/**
 * Stand-in for TwinklingRefreshLayout: a small working replacement with only the members this app
 * calls. Told by a header when its finish animation is over.
 */
public interface OnAnimEndListener {
    void onAnimEnd();
}
