/*
 * Shows the music library list in a pull-to-refresh RecyclerView and drives playback through a
 * bound MusicPlayService, with a small spinning disc that shows the current or most recent track.
 * The values passed to getInstance decide the mode: with isAddDream 1 or another user's id the
 * disc is hidden, and with another user's id the delete row in the item dialog is hidden too. List
 * loading, deleting, collecting, favoriting and queueing go through MusicLibPresenter. A refresh
 * starts in initData, in next and on every onResume, and the list request runs two seconds after
 * the refresh callback. A local broadcast receiver registered in onResume keeps the disc and the
 * presenter's current position in step with service events while the fragment is visible.
 */
package com.elsavel.dream.view.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragment;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.model.MusicModel;
import com.elsavel.dream.presenter.MusicLibPresenter;
import com.elsavel.dream.presenter.NewDynamicPresent;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.ui_lib.LoadHeaderView;
import com.elsavel.dream.utils.LoadImageManager;
import com.elsavel.dream.view.activity.MusicDiscActivity;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.Objects;

public class MusicLibFragment extends BaseFragment<MusicLibPresenter> {

    @BindView(R.id.trl_musiclib)
    TwinklingRefreshLayout trl_musiclib;
    @BindView(R.id.rv_musiclib)
    RecyclerView rv_musiclib;
    @BindView(R.id.fl_music_icon)
    FrameLayout fl_music_icon;
    @BindView(R.id.fl_music_disc)
    FrameLayout fl_music_disc;
    @BindView(R.id.iv_music_icon)
    ImageView iv_music_icon;
    @BindView(R.id.iv_music_little)
    ImageView iv_music_little;
    @BindView(R.id.la_musiclib_playanimator)
    LottieAnimationView la_musiclib_playanimator;
    @BindView(R.id.ll_chooseMore_menu)
    LinearLayout ll_chooseMore_menu;
    @BindView(R.id.ll_nextPlay)
    LinearLayout ll_nextPlay;
    @BindView(R.id.ll_collection)
    LinearLayout ll_collection;
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;



    /**
     * Read from the "isAddDream" argument, default 0. A value of 1 hides the disc in initView,
     * onResume and the receiver.
     */
    public int isAddDream;
    /**
     * -1 means no other user was given. The disc can show only in that case, and the item dialog
     * hides its delete row whenever this is not -1.
     */
    public long viewUserId = -1; // 查看用户的id

    /**
     * Read from "pageType", default 0, and passed to presenter.getMusicList on every refresh.
     */
    public int type;

    /**
     * Built once in initAnimator. play starts it, pause freezes it at its current angle and
     * continuePlay resumes from that angle.
     */
    private ObjectAnimator animator;  // 小光盘的旋转动画
    /**
     * One instance for the fragment's whole life, so the unregister calls in onResume and
     * onDestroy remove the same receiver that was registered earlier.
     */
    private MusicLibReceiver musicLibReceiver = new MusicLibReceiver(); //接收service发送过来的广播地址

    /**
     * Set only by showDialog. hideDialog and musicFaorite dereference it, so they need showDialog
     * to have run first.
     */
    private Dialog musicLibDialog;

    /**
     * Stores the values in the argument Bundle. initView reads them back under the same keys, so
     * the keys must match in both places.
     */
    public static MusicLibFragment getInstance(int type, int isAddDream, long userId) {
        MusicLibFragment musicLibFragment = new MusicLibFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", type);
        bundle.putInt("isAddDream", isAddDream);
        bundle.putLong("viewedUserId", userId);
        musicLibFragment.setArguments(bundle);

        return musicLibFragment;
    }

    @Override
    protected MusicLibPresenter loadPresenter() {
        return new MusicLibPresenter(this, new MusicModel());
    }

    @Override
    protected void initView(View v) {
        // Without arguments the fields keep their defaults: type 0, isAddDream 0 and viewUserId
        // -1, which is the own-library mode that shows the disc.
        if (getArguments() != null) {
            type = getArguments().getInt("pageType", 0);
            isAddDream = getArguments().getInt("isAddDream", 0);
            viewUserId = getArguments().getLong("viewedUserId", -1);
        }
        Log.e("flag",isAddDream + ", " +viewUserId);

        // Binding finishes asynchronously. musicPlayService stays null until onServiceConnected
        // runs, so play, pause, next and the next_music broadcast rely on the connection having
        // completed.
        bindService();
        presenter.initRecyclerView(rv_musiclib);
        // Three-way choice for the disc. For example, isAddDream 0 with viewUserId -1 calls
        // showDisc, while viewUserId 42 hides it. onResume and the receiver repeat the same test.
        if (isAddDream == 1) {
            fl_music_icon.setVisibility(View.GONE);
        } else if (viewUserId == -1) {
            showDisc();
        } else {
            fl_music_icon.setVisibility(View.GONE);
        }
        initRefreshLayout();
        // initAnimator runs after the showDisc call above, so on the first pass animator is still
        // null and showDisc neither starts nor pauses the rotation. onResume calls showDisc again
        // once animator exists.
        initAnimator();

        presenter.resetCurrentPosition();

    }


    //设置小光盘的旋转动画
    private void initAnimator() {
        // One full turn every 8000 ms at constant speed, repeated without end. RESTART jumps from
        // 360 back to 0, which is the same angle, so the loop shows no seam.
        animator = ObjectAnimator.ofFloat(fl_music_disc, "rotation", 0f, 360f); //设置旋转
        animator.setInterpolator(new LinearInterpolator());//设置动画插入器
        animator.setDuration(8000);//设置动画的时长
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(10);
    }

    private void initRefreshLayout() {
        trl_musiclib.setHeaderView(new LoadHeaderView(getActivity()));
        trl_musiclib.setMaxHeadHeight(80);
        trl_musiclib.setHeaderHeight(60);
        // With load-more turned off, only the pull-down header starts a load.
        trl_musiclib.setEnableLoadmore(false);
        trl_musiclib.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                NewDynamicPresent.isRefresh = true;
                // The list request is delayed by 2000 ms on a Handler for the thread that runs
                // onRefresh. The header stays in its refreshing state until setRefresh(false)
                // calls finishRefreshing.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        presenter.getMusicList(type);
                    }
                }, 2000);
            }
        });
    }

    @Override
    protected void initData() {
        setRefresh(true);
    }

    /**
     * 设置下拉刷新状态
     *
     * @param state true 正在刷新 false 结束刷新
     */
    public void setRefresh(boolean state) {
        if (state) {
            trl_musiclib.startRefresh();
        } else {
            trl_musiclib.finishRefreshing();
        }
    }

    //获取lib最近歌曲，如果有，则显示，没有，则不显示
    public void showDisc() {

        // Picks the artwork in this order: the track the service holds now (static currMB), else
        // the bean saved in Hawk under "recent_music", else no record, which hides the disc.
        String url = null;
        boolean haveRecentRecord = true;
        if (MusicPlayService.currMB != null) {
            url = MusicPlayService.currMB.getPic();

        } else if(Hawk.get("recent_music") != null){
            MusicListBean.MusicBean localRecentMB = Hawk.get("recent_music");
            url = localRecentMB.getPic();
        } else {
            haveRecentRecord = false;
        }

        // fl_music_icon is null after unbind, so its visibility is changed only while views are
        // bound.
        if (fl_music_icon != null) {
            if (haveRecentRecord) {
                fl_music_icon.setVisibility(View.VISIBLE);
                LoadImageManager.setMusicIcon(iv_music_icon, url);
            } else {
                fl_music_icon.setVisibility(View.GONE);
            }
        }

        // Reads the service's static isPlaying flag. While playing it shows the Lottie animation
        // and spins the disc. Otherwise it shows the still icon and pauses the rotation at its
        // current angle.
        if (MusicPlayService.isPlaying) {
            iv_music_little.setVisibility(View.GONE);
            la_musiclib_playanimator.setVisibility(View.VISIBLE);
            if (animator != null) {
                animator.start();
            }
        } else {
            iv_music_little.setVisibility(View.VISIBLE);
            la_musiclib_playanimator.setVisibility(View.GONE);
            if (animator != null) {
                animator.pause();
            }

        }

    }


    /**
     * The multi-select menu rows pass -1 as the position, while the item dialog passes the tapped
     * index. The disc opens MusicDiscActivity.
     */
    @OnClick({R.id.ll_delete, R.id.ll_collection, R.id.ll_nextPlay, R.id.fl_music_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_delete:
                musicDelete(-1);
                break;
            case R.id.ll_collection:
                musicCollection(-1);
                break;
            case R.id.ll_nextPlay:
                addNextPlay(-1);
                break;
            case R.id.fl_music_icon:
                getActivity().startActivity(new Intent(getActivity(), MusicDiscActivity.class));
                break;
        }
    }

    public void showChooseMenu(boolean isChoose) {
        if (isChoose) {
            ll_chooseMore_menu.setVisibility(View.VISIBLE);
        } else {
            ll_chooseMore_menu.setVisibility(View.GONE);
        }

    }


    /**
     * Null until onServiceConnected runs. onServiceDisconnected does not clear it.
     */
    private MusicPlayService musicPlayService;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            musicPlayService = ((MusicPlayService.MusicBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * 绑定musicPlayService
     */
    private void bindService() {
        // Binds on the application context, and onDestroy unbinds on that same context with the
        // same connection. When getActivity() is null, nothing is bound.
        Intent intent = new Intent(getActivity(), MusicPlayService.class);
        if (getActivity() != null)
            getActivity().getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }


    /**
     * 播放音频
     *
     * @param mb
     */
    public void play(MusicListBean.MusicBean mb) throws IOException {

        // Uses list 0 with no explicit position, unlike the overload below. mb only supplies the
        // artwork; the service decides what actually plays.
        musicPlayService.setWhichList(0);
        MusicPlayService.isNeedtoInitData = true;
        musicPlayService.play();
        animator.start();
        LoadImageManager.setMusicIcon(iv_music_icon, mb.getPic());
        iv_music_little.setVisibility(View.GONE);
        la_musiclib_playanimator.setVisibility(View.VISIBLE);
    }

    /**
     * 调用这个方法的时候要设置currPosition
     *
     * @param musicBean
     * @param pos
     * @throws IOException
     */
    public void play(MusicListBean.MusicBean musicBean, int pos) throws IOException {
        // The static flag, the list choice (1) and the index are all set before play(), so the
        // service already holds list 1 and position pos when it starts.
        MusicPlayService.isNeedtoInitData = true;
        musicPlayService.setWhichList(1);
        musicPlayService.setCurrentPos(pos);

        musicPlayService.play();
        LoadImageManager.setMusicIcon(iv_music_icon, musicBean.getPic());
        animator.start();
        iv_music_little.setVisibility(View.GONE);
        la_musiclib_playanimator.setVisibility(View.VISIBLE);
    }

    /**
     * Uses pause rather than cancel on the animator, so continuePlay can resume the disc from
     * where it stopped.
     */
    public void pause() {
        musicPlayService.pause();
        animator.pause();
        la_musiclib_playanimator.setVisibility(View.GONE);
        iv_music_little.setVisibility(View.VISIBLE);
    }

    public void continuePlay() {
        musicPlayService.continuePlay();
        animator.resume();
        iv_music_little.setVisibility(View.GONE);
        la_musiclib_playanimator.setVisibility(View.VISIBLE);
    }

    public void next() {
        musicPlayService.next();
        // After advancing the service, puts the list back into its refreshing state.
        setRefresh(true);
    }

    /**
     * Decides the heart icon when the dialog opens and which branch musicFaorite takes. This class
     * reads the field but never writes it.
     */
    public boolean isLike = false;

    /**
     * Each call builds a new bottom dialog as wide as the screen and replaces the previous
     * reference. The listener captures pos, so every row acts on that one item.
     */
    public void showDialog(Context context, int pos) {
        musicLibDialog = new Dialog(context, R.style.dialog_all);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_musiclib, null);
        musicLibDialog.setContentView(inflate);
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        inflate.setLayoutParams(layoutParams);
        musicLibDialog.getWindow().setGravity(Gravity.BOTTOM);
        musicLibDialog.getWindow().setWindowAnimations(R.style.Dialog_Animation);


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_nextPlay:
                        addNextPlay(pos);
                        break;
                    case R.id.ll_collection:
                        musicCollection(pos);
                        break;
                    case R.id.ll_favorite:
                        musicFaorite(pos);
                        break;
                    case R.id.ll_delete:
                        musicDelete(pos);
                        break;
                }
            }
        };
        // The delete row is hidden when viewing another user's library, although a listener is
        // still attached to it below.
        if (viewUserId != -1) {
            inflate.findViewById(R.id.ll_delete).setVisibility(View.GONE);
        }
        inflate.findViewById(R.id.ll_nextPlay).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.ll_collection).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.ll_favorite).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.ll_delete).setOnClickListener(onClickListener);

        if (isLike) {
            ((ImageView) inflate.findViewById(R.id.iv_music_isLike)).setImageResource(R.drawable.heart);
        } else {
            ((ImageView) inflate.findViewById(R.id.iv_music_isLike)).setImageResource(R.drawable.music_not_like);
        }


        musicLibDialog.show();

    }

    /**
     * Uses hide, not dismiss, so the instance stays available to musicFaorite's findViewById.
     */
    public void hideDialog() {
        musicLibDialog.hide();
    }

    private void musicDelete(int pos) {
        presenter.musicDelete(pos);
    }

    /**
     * Toggles on isLike. If not liked, it adds a favourite and shows the heart; if liked, it
     * deletes the favourite and shows the not-liked icon. The icon is looked up in musicLibDialog,
     * so the change appears in the open dialog.
     */
    private void musicFaorite(int pos) {
        if (!isLike) {
            presenter.addFavorityMusic(pos);
            ((ImageView) musicLibDialog.findViewById(R.id.iv_music_isLike)).setImageResource(R.drawable.heart);

        } else {
            presenter.deleteFavorite(pos);
            ((ImageView) musicLibDialog.findViewById(R.id.iv_music_isLike)).setImageResource(R.drawable.music_not_like);

        }
    }

    private void musicCollection(int pos) {
        presenter.addGeneralCollection(pos);
    }

    public void resetCurrentPosition() {
        presenter.resetCurrentPosition();
    }

    private void addNextPlay(int pos) {
        presenter.addNextPlay(pos);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume because playback may have changed while the fragment was away.
        if (isAddDream == 1) {
            fl_music_icon.setVisibility(View.GONE);
        } else if (viewUserId == -1) {
            showDisc();
        } else {
            fl_music_icon.setVisibility(View.GONE);
        }
        // Every resume restarts the refresh, which reloads the list.
        trl_musiclib.startRefresh();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elsavel.dream.last_music");
        intentFilter.addAction("com.elsavel.dream.completed");
        intentFilter.addAction("com.elsavel.dream.start");
        intentFilter.addAction("com.elsavel.dream.next_music");
        // requireNonNull throws if the fragment is no longer attached to an activity.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity()));
        // 每次onResume都会注册，先注销避免重复接收广播
        localBroadcastManager.unregisterReceiver(musicLibReceiver);
        localBroadcastManager.registerReceiver(musicLibReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onDestroy() {
        // Unbinds the service and removes the receiver. Both calls go through getActivity, so they
        // throw if the fragment has already been detached.
        super.onDestroy();

        Objects.requireNonNull(getActivity()).getApplicationContext().unbindService(connection);
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(musicLibReceiver);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_musiclib;
    }

    /**
     * All four actions trigger the same disc and position update, and next_music also advances the
     * service.
     */
    private class MusicLibReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while the fragment is not visible to the user or has no view.
            // This includes next_music, so the service is not advanced then.
            if (getUserVisibleHint() && getView() != null) {
                // Calls next on the service directly rather than the fragment's next, so no
                // refresh is started here.
                if (intent.getAction().equals("com.elsavel.dream.next_music")) {
                    musicPlayService.next();
                }

                // Same test as initView with the two hiding branches combined: for example,
                // isAddDream 0 with viewUserId 7 hides the disc.
                if (isAddDream == 1 || viewUserId != -1) {
                    fl_music_icon.setVisibility(View.GONE);
                } else {
                    showDisc();
                }

                // Realigns the presenter's current position after any playback event.
                presenter.resetCurrentPosition();
            }
        }
    }
}
