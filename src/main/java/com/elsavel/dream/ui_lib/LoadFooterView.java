/*
 * Tells the adapter's load-more mechanism which layout to inflate for the list's last row and
 * which of its views stands for each state; the adapter does the switching, and this class only
 * names the views.
 */
package com.elsavel.dream.ui_lib;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.elsavel.dream.R;

/**
 * The load-more row at the end of a vertical list: spinner while loading, a retry hint after a
 * failure, "no more" at the end.
 */
public class LoadFooterView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.item_load_footer;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.ll_load_footer_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_load_footer_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_load_footer_end;
    }
}
