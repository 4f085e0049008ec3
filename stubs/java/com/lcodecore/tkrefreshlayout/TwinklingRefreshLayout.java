package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for TwinklingRefreshLayout: a small working replacement with only the members this app
 * calls.
 * <p>
 * A FrameLayout around one content child (e.g. a RecyclerView). Pulling down when the content is
 * at its top reveals the header; released past the header height it refreshes. Pulling up when
 * the content is at its end reveals the bottom view; released past the bottom height it loads
 * more. startRefresh()/startLoadMore() do the same from code. While refreshing or loading the
 * content is moved by the header or bottom height until finishRefreshing()/finishLoadmore().
 * Heights are set in dp.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private final FrameLayout headLayout;
    private final FrameLayout bottomLayout;
    private final float density;
    private final int touchSlop;

    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter listener;

    private float maxHeadHeight;
    private float headHeight;
    private float maxBottomHeight;
    private float bottomHeight;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;

    private float downY;
    /**
     * 1 while pulling down, -1 while pulling up, 0 otherwise.
     */
    private int dragDirection;
    private float dragOffset;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxHeadHeight = 120 * density;
        headHeight = 80 * density;
        maxBottomHeight = 120 * density;
        bottomHeight = 60 * density;
        headLayout = new FrameLayout(context);
        addView(headLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        bottomLayout = new FrameLayout(context);
        addView(bottomLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
    }

    public void setHeaderView(IHeaderView header) {
        headerView = header;
        headLayout.removeAllViews();
        if (header != null) {
            headLayout.addView(header.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setBottomView(IBottomView bottom) {
        bottomView = bottom;
        bottomLayout.removeAllViews();
        if (bottom != null) {
            bottomLayout.addView(bottom.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setMaxHeadHeight(float dp) {
        maxHeadHeight = dp * density;
    }

    public void setHeaderHeight(float dp) {
        headHeight = dp * density;
    }

    public void setMaxBottomHeight(float dp) {
        maxBottomHeight = dp * density;
    }

    public void setBottomHeight(float dp) {
        bottomHeight = dp * density;
    }

    /**
     * false turns off pull-down and startRefresh().
     */
    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    /**
     * false turns off pull-up and startLoadMore().
     */
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * Opens the header and calls onRefresh at once, unless refresh is off or a refresh or load is
     * already running.
     */
    public void startRefresh() {
        if (!enableRefresh || refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        setHeadOffset(headHeight);
        if (headerView != null) {
            headerView.startAnim(maxHeadHeight, headHeight);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView == null) {
            setHeadOffset(0);
            return;
        }
        headerView.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                if (!refreshing) {
                    setHeadOffset(0);
                    headerView.reset();
                }
            }
        });
    }

    /**
     * Opens the bottom view and calls onLoadMore at once, unless load-more is off or a refresh or
     * load is already running.
     */
    public void startLoadMore() {
        if (!enableLoadmore || refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        setBottomOffset(bottomHeight);
        if (bottomView != null) {
            bottomView.startAnim(maxBottomHeight, bottomHeight);
        }
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    public void finishLoadmore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        if (bottomView != null) {
            bottomView.onFinish();
            bottomView.reset();
        }
        setBottomOffset(0);
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headLayout && child != bottomLayout) {
                return child;
            }
        }
        return null;
    }

    /**
     * The header height and content shift change in one step with no animation, whereas
     * TwinklingRefreshLayout animates the header opening and closing.
     */
    private void setHeadOffset(float offset) {
        headLayout.getLayoutParams().height = (int) offset;
        headLayout.requestLayout();
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    /**
     * The footer opens and closes instantly here too, where the library animates it.
     */
    private void setBottomOffset(float offset) {
        bottomLayout.getLayoutParams().height = (int) offset;
        bottomLayout.requestLayout();
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(-offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing || loadingMore) {
                    break;
                }
                float dy = ev.getY() - downY;
                View content = getContentView();
                if (dy > touchSlop && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
                    dragDirection = 1;
                    return true;
                }
                if (dy < -touchSlop && enableLoadmore && (content == null || !content.canScrollVertically(1))) {
                    dragDirection = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragDirection == 0 && !refreshing && !loadingMore) {
                    if (dy > touchSlop && enableRefresh) {
                        dragDirection = 1;
                    } else if (dy < -touchSlop && enableLoadmore) {
                        dragDirection = -1;
                    }
                }
                if (dragDirection == 1) {
                    // The header opens by half the finger's distance in a straight line, so a 200
                    // px drag opens 100 px; TwinklingRefreshLayout also slows the pull with a
                    // decelerate interpolator.
                    dragOffset = Math.max(0, Math.min(dy / 2, maxHeadHeight));
                    setHeadOffset(dragOffset);
                    if (headerView != null) {
                        headerView.onPullingDown(dragOffset / headHeight, maxHeadHeight, headHeight);
                    }
                } else if (dragDirection == -1) {
                    dragOffset = Math.max(0, Math.min(-dy / 2, maxBottomHeight));
                    setBottomOffset(dragOffset);
                    if (bottomView != null) {
                        bottomView.onPullingUp(dragOffset / bottomHeight, maxBottomHeight, bottomHeight);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection == 1) {
                    if (dragOffset >= headHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        if (headerView != null) {
                            headerView.onPullReleasing(dragOffset / headHeight, maxHeadHeight, headHeight);
                            headerView.reset();
                        }
                        setHeadOffset(0);
                    }
                } else if (dragDirection == -1) {
                    if (dragOffset >= bottomHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startLoadMore();
                    } else {
                        if (bottomView != null) {
                            bottomView.onPullReleasing(dragOffset / bottomHeight, maxBottomHeight, bottomHeight);
                            bottomView.reset();
                        }
                        setBottomOffset(0);
                    }
                }
                dragDirection = 0;
                dragOffset = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
