/*
 * Shows the liked-user list in a 3D pager and a RecyclerView, which the presenter sets up, and
 * binds to MusicPlayService so that play, pause and continuePlay can forward to it. While the page
 * is resumed, a local broadcast receiver listens for five playback actions. A next_music action
 * advances the service, and every action makes the presenter reset its play position. The service
 * is bound once in initView and unbound in onDestroy. The receiver is re-registered in each
 * onResume and removed only in onDestroy, so it keeps receiving while the page is paused.
 */
package com.elsavel.dream.view.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseActivity;
import com.elsavel.dream.model.LikePersonModel;
import com.elsavel.dream.presenter.LikePersonPresenter;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.ui_lib.ThreeDViewPager;
import com.elsavel.dream.utils.U_AppUtils;

import java.io.IOException;
import java.util.Objects;

public class LikePersonActivity extends BaseActivity<LikePersonPresenter> {
    @BindView(R.id.tv_title)
    TextView                      tvTitle;
    @BindView(R.id.iv_back)
    ImageView                     ivBack;
    @BindView(R.id.iv_position)
    ImageView                     ivPosition;
    @BindView(R.id.vp_like_person)
    ThreeDViewPager               vpLikePerson;
    @BindView(R.id.rv_like_person)
    RecyclerView                  rvLikePerson;
    private MusicPlayService      musicPlayService;
    /**
     * One receiver instance lives as long as the activity, so the object unregistered and
     * re-registered in onResume is the same one that onDestroy removes.
     */
    private LikePersonReceiver    likePersonReceiver = new LikePersonReceiver();
    /**
     * Only stores the service taken from the binder; until onServiceConnected runs,
     * musicPlayService is null, so play, pause, continuePlay and next_music handling all depend on
     * the binding having completed.
     */
    private ServiceConnection     connection         = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            musicPlayService = ( ( MusicPlayService.MusicBinder ) iBinder ).getService();
        }
        
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        
        }
    };
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_like_person;
    }
    
    @Override
    protected LikePersonPresenter loadPresenter() {
        return new LikePersonPresenter(this, new LikePersonModel());
    }
    
    @Override
    protected void initView() {
        mPresenter.setViewPager(vpLikePerson,ivPosition);
        mPresenter.initRecyclerView(rvLikePerson);
        tvTitle.setText("喜欢的人");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bindService();
    }
    
    /**
     * 绑定服务
     */
    private void bindService() {
        Intent intent = new Intent(this, MusicPlayService.class);
        // The binding is made on the application context, and onDestroy unbinds through that same
        // context; BIND_AUTO_CREATE starts the service if it is not already running.
        getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * 当前页面调用的播放歌曲
     *
     * @throws IOException
     */
    
    public void play() throws IOException {
        // The static flag and list index 0 are set before play() is called, so the service already
        // holds them when it starts playing.
        MusicPlayService.isNeedtoInitData = true;
        musicPlayService.setWhichList(0);
        musicPlayService.play();
    }
    
    public void pause() {
        musicPlayService.pause();
    }
    
    /**
     * 继续播放
     */
    public void continuePlay() {
        musicPlayService.continuePlay();
    }
    
    @Override
    public boolean isActive() {
        return false;
    }
    
    @Override
    protected void initData() {
        mPresenter.getLikeUserList(0L);
    }
    
    @Override
    protected void initListener() {
    
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The play position is refreshed on every resume as well as on every received broadcast.
        mPresenter.resetPlayPosition();
        /**
         * 注册广播
         */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elsavel.dream.start");
        intentFilter.addAction("com.elsavel.dream.pause");
        intentFilter.addAction("com.elsavel.dream.next_music");
        intentFilter.addAction("com.elsavel.dream.completed");
        intentFilter.addAction("com.elsavel.dream.last_music");
        // 避免每次onResume重复注册导致同一广播被多次处理
        LocalBroadcastManager.getInstance(Objects.requireNonNull(this)).unregisterReceiver(this.likePersonReceiver);
        // LocalBroadcastManager treats unregistering a receiver that is not registered as a no-op,
        // so the unregister-then-register pair also works on the first resume.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(this)).registerReceiver(this.likePersonReceiver, intentFilter);
        // Starts page tracking under this name; onPause ends it with the matching onPageEnd.
        U_AppUtils.onPageStart("LikePersonActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("LikePersonActivity");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only once a service has been delivered, using the application context that made
        // the binding.
        if (musicPlayService != null) {
            getApplicationContext().unbindService(connection);
        }
        LocalBroadcastManager.getInstance(Objects.requireNonNull(this)).unregisterReceiver(this.likePersonReceiver);
    }
    
    private class LikePersonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only next_music triggers a service call; start, pause, completed and last_music fall
            // through to the position reset.
            if (intent.getAction().equals("com.elsavel.dream.next_music")) {
                MusicPlayService.isNeedToPlayNext = true;
                musicPlayService.next();
            }
            mPresenter.resetPlayPosition();
        }
    }
}
