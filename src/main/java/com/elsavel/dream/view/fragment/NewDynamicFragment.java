/*
 * Shows a list of invitations for one page type and keeps it in step with playback and with
 * changes made on other screens. getInstance stores the type in the arguments. initView reads it,
 * binds the music service and prepares the presenter, the refresh layout and the list. initData
 * sets the recommend category, starts the first refresh for some types and subscribes to RxBus
 * events, which update follow, collect, like and comment state in the presenter's list in place. A
 * local broadcast receiver registered on resume handles playback events, and the binding, receiver
 * and bus subscription are released on destroy or detach.
 */
package com.elsavel.dream.view.fragment;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragment;
import com.elsavel.dream.entity.InvitationListBean;
import com.elsavel.dream.entity.MsgEvent;
import com.elsavel.dream.entity.NotifyItemBean;
import com.elsavel.dream.model.DynamicModel;
import com.elsavel.dream.presenter.NewDynamicPresent;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.ui_lib.LoadHeaderView;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.DisplayUtils;
import com.elsavel.dream.utils.RxBus;
import com.elsavel.dream.view.activity.SearchActivity;
import com.orhanobut.hawk.Hawk;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class NewDynamicFragment extends BaseFragment<NewDynamicPresent> {

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout twinklingRefreshLayout;

    @BindView(R.id.tv_num)
    TextView tvNum;

    /**
     * Stays -1 until initView reads the arguments; a missing "type" argument gives 1.
     */
    public int type = -1;




    private DynamicReceiver dynamicReceiver = new DynamicReceiver();

    private MusicPlayService musicPlayService;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            MusicPlayService.MusicBinder binder = (MusicPlayService.MusicBinder) iBinder;
            musicPlayService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * The type travels in the arguments Bundle, which Android restores when the fragment is
     * recreated, so initView can always read it back.
     */
    public static NewDynamicFragment getInstance(int type) {
        NewDynamicFragment newDynamicFragment = new NewDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        newDynamicFragment.setArguments(bundle);
        return newDynamicFragment;
    }

    @Override
    protected int getLayoutRes() {

        return R.layout.fragment_dynamic_new;
    }

    @Override
    protected NewDynamicPresent loadPresenter() {
        return new NewDynamicPresent(this, new DynamicModel());
    }

    @Override
    protected void initView(View view) {

        if (getArguments() != null) {
            type = getArguments().getInt("type", 1);

        }
        bindService();
        presenter.initLocalEndId();
        // The refresh layout must be configured here, before initData can call setRefreshing(true)
        // on it.
        initRefreshLayout();
        presenter.initAdapter(recyclerView);
    }

    private void bindService() {
        Intent intent = new Intent(getActivity(), MusicPlayService.class);
        if (getActivity() != null) {
            getActivity().getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }


    public void play() throws IOException {
        MusicPlayService.isNeedtoInitData = true;
        musicPlayService.setWhichList(0);
        musicPlayService.play();
    }

    public void continuePlay() {
        musicPlayService.continuePlay();
    }

    public void pause() {
        musicPlayService.pause();
    }

    @Override
    public void initData() {
        // Only the recommend page (type 1) resets the category, to the first one; the follow,
        // search and collect pages leave its choice alone. A stored list is assumed to have at
        // least one entry. Without a stored list, a fixed default category is stored instead.
        List<String> sortNames = Hawk.get("sortNames");
        if (type == 1 && sortNames != null) {
            Hawk.put("recommend_category", sortNames.get(0));
        } else if (type == 1) {
            Hawk.put("recommend_category", "全部");
        }
        if (presenter != null) {
            // Only types 1 and 4 start a refresh here, each marking the presenter's next result as
            // a refresh. Any other type waits for the first visible setUserVisibleHint or a
            // search.
            if (type != 1) {

                if (type == 4) {

                    presenter.isRefresh = true;

                    setRefreshing(true);
                }
            } else {
                presenter.isRefresh = true;
                setRefreshing(true);
            }

        }


        // Subscribes for every type, even when presenter is null; the subscription is disposed in
        // onDetach.
        operateBus();
    }

    private void initRefreshLayout() {
        twinklingRefreshLayout.setHeaderView(new LoadHeaderView(getActivity()));
        twinklingRefreshLayout.setMaxHeadHeight(80);
        twinklingRefreshLayout.setHeaderHeight(60);
        // Load-more is turned off, so only the pull-down refresh is offered.
        twinklingRefreshLayout.setEnableLoadmore(false);

        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // isRefresh is set before the fetch is posted, so the presenter handles the later
                // result as a refresh. The Handler is created on the thread running onRefresh and
                // runs the fetch 2000 ms later.
                presenter.isRefresh = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        presenter.getInvitationData(type, 0);

                    }
                }, 2000);

            }
        });
    }

    public void setRefreshing(boolean isRefresh) {
        if (isRefresh) {
            twinklingRefreshLayout.startRefresh();
        } else {
            twinklingRefreshLayout.finishRefreshing();
        }

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops any running refresh animation; showing the page again starts nothing.
        if(hidden){
            twinklingRefreshLayout.finishRefreshing();
        }


    }

    public void search(int category, String keyWords) {
        // The keywords are stored on the fragment first, and the request always uses page type 3
        // with the given category, whatever this fragment's own type is.
        this.keyWords = keyWords;
        presenter.getInvitationData(3, category);


    }

    public void hideHistoryLayout() {

        // Does nothing unless the host is a SearchActivity.
        if (getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).hideHistoryLayout();
        }
    }

    public void turnToUserSearch() {
        if (getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).turnToUserSearch(1);
        }
    }

    public void getInvitationDataByCategory(long newStartId, int categoryId, String content) {
        twinklingRefreshLayout.finishLoadmore();
        // isRefresh false marks this request as continuing the list from newStartId rather than
        // replacing it.
        presenter.isRefresh = false;
        presenter.getInvitationDataByCategory(categoryId, newStartId, content);


    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && presenter != null) {
            // Fetches only on the first visible call. If the hint arrives while presenter is still
            // null, isFirstLoad stays true and the next visible call does the load.
            if (isFirstLoad) {
                presenter.getInvitationData(type, 0);

                setRefreshing(true);
                isFirstLoad = false;
            }


        }
    }

    private boolean isFirstLoad = true;

    public void afterGetNewData(int newNum) {

        tvNum.setText(getString(R.string.refresh_new_num, newNum));
        tvNum.setVisibility(View.VISIBLE);
        // The hint text slides from 18 dp above its place. The six values split the animated
        // fraction into five equal steps: slide in, hold for three, slide out. Over 3000 ms the
        // decelerate interpolator makes the slide in faster and the slide out slower than 600 ms
        // each.
        int height = DisplayUtils.dp2px(getContext(), 18);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvNum, "translationY", -height, 0, 0, 0, 0, -height);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(3000);
        objectAnimator.start();



    }

    public void resetSearchEndId() {
        presenter.resetSearchEndId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);


    }



    public String keyWords = "";

    /**
     * The type parameter shadows the field, so this.type is the page type. On page 1 the follow
     * flag flips in place with a partial "unfollow" or "followed" payload. On page 0 every item of
     * that user is removed on type 0, and i-- keeps the next item at the same index from being
     * skipped. For example, with [A, A, B] and A unfollowed, both A items go and B is kept. The
     * adapter is then refreshed once.
     */
    public void updateFollowState(long userId, int type) {

        boolean hasRemove = false;
        for (int i = 0; i < presenter.invitationList.size(); i++) {
            if (presenter.invitationList.get(i) != null && presenter.invitationList.get(i).getUserProfile() != null && presenter.invitationList.get(i).getUserProfile().getUserId() == (userId)) {
                if (this.type == 1) {
                    presenter.invitationList.get(i).getInvitation().setFollow(type);

                    presenter.adapter.notifyItemRangeChanged(i, 1, type == 0 ? "unfollow" : "followed");
                } else if (this.type == 0) {
                    if (type == 0) {
                        presenter.invitationList.remove(i);
                        hasRemove = true;
                        i--;
                    }
                }
            }
        }


        if (hasRemove) {
            presenter.adapter.notifyDataSetChanged();
        }

    }

    /**
     * Only the first matching invitation is updated. Null ad placeholders are skipped.
     */
    private void setCollect(long invitationId, int type) {
        for (int i = 0; i < presenter.invitationList.size(); i++) {
            if (presenter.invitationList.get(i) != null && presenter.invitationList.get(i).getInvitation().getInvitationId() == invitationId) {

                presenter.invitationList.get(i).getInvitation().setCollect(type);

                // The payload lets the adapter rebind only the collect state of that row.
                presenter.adapter.notifyItemRangeChanged(i, 1, type == 1 ? "collected" : "uncollect");
                break;
            }
        }
    }

    /**
     * Held so onDetach can end the RxBus subscription.
     */
    Disposable disposable;

    private void operateBus() {
        disposable = RxBus.get().register(MsgEvent.class).subscribe(new Consumer<MsgEvent>() {
            @Override
            public void accept(MsgEvent msgEvent) {
                // Only sync changes made elsewhere while this page is not in front
                if (getUserVisibleHint() && isResumed()) {
                    return;
                }
                if ("delete".equals(msgEvent.getMsg())) {
                    // Deletions are ignored on page 0 and also when the data is not a Long user
                    // id.
                    if (type != 0) {
                        if (msgEvent.getData() instanceof Long) {
                            long userId = (long) msgEvent.getData();
                            presenter.removeInvitation(userId);
                        }

                    }
                } else if ("followUpdate".equals(msgEvent.getMsg())) {
                    // The data is expected to be the user id as a Long; getType carries the new
                    // follow state.
                    long userId = (long) msgEvent.getData();
                     updateFollowState(userId, msgEvent.getType());
                } else if ("collectUpdate".equals(msgEvent.getMsg())) {
                    long invitationId = (long) msgEvent.getData();
                    setCollect(invitationId, msgEvent.getType());

                } else if ("invitationUpdate".equals(msgEvent.getMsg())) {
                    // Only the first invitation with a matching id is updated. The NotifyItemBean
                    // itself is sent as the payload for a partial rebind.
                    if (msgEvent.getData() instanceof NotifyItemBean) {
                        NotifyItemBean data = (NotifyItemBean) msgEvent.getData();
                        for (int i = 0; i < presenter.invitationList.size(); i++) {
                            if (presenter.invitationList.get(i) != null && presenter.invitationList.get(i).getInvitation() != null) {
                                InvitationListBean.DataBean.InvitationClientListBean.InvitationBean invitation = presenter.invitationList.get(i).getInvitation();
                                long invitationId = invitation.getInvitationId();

                                if (invitationId == data.getInvitationId()) {
                                    invitation.setCollect(data.getIsCollect());
                                    invitation.setLike(data.getIsLike());
                                    invitation.setLikeNumbers(data.getLikeNum());
                                    invitation.setCommentNumber(data.getCommentNum());
                                    presenter.adapter.notifyItemRangeChanged(i, 1, data);
                                    break;
                                }
                            }
                        }

                    }
                }


            }
        });
    }


    @Override
    public void onDetach() {
        // The null check covers a detach that happens before initData ever subscribed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }


        super.onDetach();
    }

    public void showLoadingDialog(String info) {
        DialogUtils.showLoadingDialog(getFragmentManager(), info);
    }

    public void hideLoadingDialog() {
        DialogUtils.hideLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The play position is reset on every resume, before the receiver is registered again.
        resetPlayPosition();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elsavel.dream.start");
        intentFilter.addAction("com.elsavel.dream.pause");
        intentFilter.addAction("com.elsavel.dream.next_music");
        intentFilter.addAction("com.elsavel.dream.completed");
        intentFilter.addAction("com.elsavel.dream.last_music");
        // avoid stacking duplicate registrations on every resume
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(dynamicReceiver);
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).registerReceiver(dynamicReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any loading dialog that is still showing when the page leaves the foreground.
        hideLoadingDialog();
    }

    public void resetPlayPosition() {
        if (presenter != null) {
            presenter.resetPlayPosition();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds from the same application context used in bindService, then drops the receiver.
        Objects.requireNonNull(getActivity()).getApplicationContext().unbindService(connection);
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(dynamicReceiver);
    }


    /**
     * Acts only while the page is user-visible, shown and in front: "next_music" advances the
     * service, and the play position is reset for every action.
     */
    private class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isSeenInFront()) {
                if (intent.getAction().equals("com.elsavel.dream.next_music")) {
                    MusicPlayService.isNeedToPlayNext = true;
                    musicPlayService.next();
                }
                resetPlayPosition();
            }
        }
    }


}
