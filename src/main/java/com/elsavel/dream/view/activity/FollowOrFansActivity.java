/*
 * Shows a paged list of followed users or of followers, either for the signed-in user or for
 * another user named in the intent. initView reads the intent, sets the title and hands the
 * RecyclerView to the presenter, and initData starts the header animation and requests the first
 * page with cursor 0. The refresh layout reloads from 0 on pull-down. On pull-up it waits two
 * seconds and asks for the page after the presenter's mEndId. viewUserId picks the own-list or
 * other-user call each time, and setRefreshing(false) is the hook that stops both animations.
 */
package com.elsavel.dream.view.activity;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseActivity;
import com.elsavel.dream.model.FollowOrFansModel;
import com.elsavel.dream.presenter.FollowOrFansPresenter;
import com.elsavel.dream.ui_lib.LoadBottomView;
import com.elsavel.dream.ui_lib.LoadHeaderView;
import com.elsavel.dream.utils.U_AppUtils;

/**
 * 关注/粉丝列表
 */
public class FollowOrFansActivity extends BaseActivity<FollowOrFansPresenter> {

    public int type;//type == 0 : 关注 type == 1 : 粉丝
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.trl_follow_or_fans)
    public TwinklingRefreshLayout trlFollowOrFans;
    /**
     * The default -1 means the signed-in user's own list. Any other value sends every request
     * through getOtherFollowOrFansList with this id.
     */
    public long viewUserId = -1;


    @Override
    protected FollowOrFansPresenter loadPresenter() {
        return new FollowOrFansPresenter(this, new FollowOrFansModel());
    }

    @Override
    protected void initData() {
        // Starts the header spinner before the first request so the first load looks like a
        // pull-down. It keeps spinning until setRefreshing(false) is called.
        setRefreshing(true);
        if (viewUserId == -1) {
            mPresenter.getFollowOrFansList(0);
        } else {
            mPresenter.getOtherFollowOrFansList(viewUserId, 0);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // Missing extras fall back to type 0 (the follow list) and viewUserId -1 (the own list).
        // The title below is chosen from these two values.
        type = getIntent().getIntExtra("type", 0);
        // The userId extra is stored on the presenter rather than here, with -1 when it is absent.
        mPresenter.mScrollUserId = getIntent().getLongExtra("userId", -1);
        viewUserId = getIntent().getLongExtra("viewUserId", -1);
        if (viewUserId == -1) {
            tvTitle.setText(type == 0 ? R.string.my_follow : R.string.my_fans);
        } else {
            tvTitle.setText(type == 0 ? R.string.other_follow : R.string.other_fans);
        }
        mPresenter.initAdapter(recyclerView, type);
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        trlFollowOrFans.setHeaderView(new LoadHeaderView(this));
        trlFollowOrFans.setBottomView(new LoadBottomView(this));
        trlFollowOrFans.setMaxHeadHeight(80f);
        trlFollowOrFans.setHeaderHeight(60f);
        trlFollowOrFans.setMaxBottomHeight(80f);
        trlFollowOrFans.setBottomHeight(60f);
        trlFollowOrFans.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Load-more is re-enabled on every pull-down, so paging can resume if it was
                // switched off after a last page.
                trlFollowOrFans.setEnableLoadmore(true);
                if (viewUserId == -1) {
                    mPresenter.getFollowOrFansList(0);
                } else {
                    mPresenter.getOtherFollowOrFansList(viewUserId, 0);
                }
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                //load
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (viewUserId == -1) {
                            // mEndId, as the presenter holds it when the 2000 ms delay ends, is
                            // the cursor for the next page.
                            mPresenter.getFollowOrFansList(mPresenter.mEndId);
                        } else {
                            mPresenter.getOtherFollowOrFansList(viewUserId, mPresenter.mEndId);
                        }
                    }
                }, 2000);
            }
        });
    }

    /**
     * true starts the header refresh animation. false ends it and the bottom loader, which an
     * empty or failed page would otherwise leave spinning.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            trlFollowOrFans.startRefresh();
        } else {
            trlFollowOrFans.finishRefreshing();
            trlFollowOrFans.finishLoadmore();
        }
    }

    @Override

    protected int getLayoutId() {
        return R.layout.activity_follow_or_fans;
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }


    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is fixed, so start and end are reported under the same key and bracket
        // each visible period.
        U_AppUtils.onPageStart("FollowOrFansActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("FollowOrFansActivity");
    }
}
