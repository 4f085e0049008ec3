package com.lcodecore.tkrefreshlayout;

/**
 * Stand-in for TwinklingRefreshLayout: a small working replacement with only the members this app
 * calls. Override the callbacks needed; both do nothing by default.
 */
public abstract class RefreshListenerAdapter {
    /**
     * Refreshing started (by a pull down or startRefresh); end it with finishRefreshing().
     */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /**
     * Loading more started (by a pull up or startLoadMore); end it with finishLoadmore().
     */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
