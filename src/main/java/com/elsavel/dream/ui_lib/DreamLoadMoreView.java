/*
 * Tells the load-more adapter which layout and which view ids in item_dream_load_more stand for
 * its loading, failed and end states.
 */
package com.elsavel.dream.ui_lib;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.elsavel.dream.R;

/**
 * The load-more cell at the end of the horizontal dream strip: a spinner while loading, a retry
 * mark after a failure, nothing at the end.
 */
public class DreamLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.item_dream_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.pb_dream_load_more;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_dream_load_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        // Returning 0 gives the end state no view id inside the layout.
        return 0;
    }
}
