package com.chad.library.adapter.base.loadmore;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper v2: a small working replacement with only the members
 * this app calls. The load-more row at the end of a BaseQuickAdapter: a subclass names its layout
 * and the ids of its loading, failed and end views (0 for none), and this class shows the one that
 * fits the current status.
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    /**
     * true when the last loadMoreEnd asked to remove the row instead of showing the end view.
     */
    public final boolean isLoadEndGone() {
        // Only the flag is returned here; BRVAH's own isLoadEndGone also returns true whenever
        // getLoadEndViewId() is 0, which this stub does not.
        return loadMoreEndGone;
    }

    /**
     * Shows the loading view for the default and loading states, the failed view after a failure
     * and the end view after the end.
     */
    public void convert(BaseViewHolder holder) {
        int status = loadMoreStatus;
        // STATUS_DEFAULT shows the loading view in this stub, whereas BRVAH's LoadMoreView hides
        // all three views in the default state and shows the loading view only for STATUS_LOADING.
        show(holder, getLoadingViewId(), status == STATUS_DEFAULT || status == STATUS_LOADING);
        show(holder, getLoadFailViewId(), status == STATUS_FAIL);
        show(holder, getLoadEndViewId(), status == STATUS_END);
    }

    private void show(BaseViewHolder holder, int viewId, boolean visible) {
        if (viewId != 0) {
            View view = holder.getView(viewId);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Layout of the row; 0 gives an empty row.
     */
    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
