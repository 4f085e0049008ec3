/*
 * The message-list tab. MessagePresenter owns the list's adapter and the paging cursor mEndId, and
 * this fragment wires the pull-to-refresh layout to it. A pull down asks for page 0 and a pull up
 * asks for the page after mEndId. setRefreshing starts a load the same way a pull does, and when
 * called with false it closes both loaders.
 */
package com.elsavel.dream.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragment;
import com.elsavel.dream.model.MessageModel;
import com.elsavel.dream.presenter.MessagePresenter;
import com.elsavel.dream.ui_lib.LoadBottomView;
import com.elsavel.dream.ui_lib.LoadHeaderView;
import com.elsavel.dream.utils.U_AppUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * 消息列表 (a MainActivity tab). Pull-down reloads the first page, pull-up loads the page after
 * the presenter's cursor.
 */
public class MessageFragment extends BaseFragment<MessagePresenter> {

    /**
     * Public, so that the presenter can switch load-more off on it when the last page is reached.
     */
    public TwinklingRefreshLayout trlMessage;
    private RecyclerView rvMessage;

    @Override
    protected MessagePresenter loadPresenter() {
        return new MessagePresenter(this, new MessageModel());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView(View root) {
        trlMessage = root.findViewById(R.id.trl_message);
        rvMessage = root.findViewById(R.id.rv_message);
        // The presenter attaches its adapter to the list before any load begins.
        presenter.initAdapter(rvMessage);
        trlMessage.setHeaderView(new LoadHeaderView(getActivity()));
        trlMessage.setBottomView(new LoadBottomView(getActivity()));
        // The header may be pulled up to 80 and rests at 60 while refreshing; the bottom loader
        // uses the same two sizes.
        trlMessage.setMaxHeadHeight(80f);
        trlMessage.setHeaderHeight(60f);
        trlMessage.setMaxBottomHeight(80f);
        trlMessage.setBottomHeight(60f);
        trlMessage.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // The presenter turns load-more off at the last page; a fresh list may page again.
                trlMessage.setEnableLoadmore(true);
                // 0 asks for the first page.
                presenter.getMessageList(0);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // mEndId marks the end of the last page loaded, so the next page follows on from
                // it.
                presenter.getMessageList(presenter.mEndId);
            }
        });
    }

    @Override
    protected void initData() {
        // Opens the header, whose listener loads the first page.
        setRefreshing(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again as a tab: the first page anew, as the pull-down loads it.
        if (!hidden) {
            setRefreshing(true);
        }
    }

    /**
     * true starts the header refresh; false ends it and the bottom loader.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Opens the header, which fires the onRefresh listener, so the load runs exactly as a
            // pull down would.
            trlMessage.startRefresh();
        } else {
            // Both loaders are closed because the caller need not know which kind of load has just
            // ended.
            trlMessage.finishRefreshing();
            trlMessage.finishLoadmore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        U_AppUtils.onPageStart("MessageFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("MessageFragment");
    }
}
