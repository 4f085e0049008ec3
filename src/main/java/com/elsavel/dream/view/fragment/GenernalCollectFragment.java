/*
 * Shows a collection list inside a refresh layout that supports both pull-down refresh and
 * load-more, with GenernalCollectPresenter filling the RecyclerView. initView binds
 * MusicPlayService, hands the recycler to the presenter, configures the layout and starts
 * refreshing, while initData does nothing. Both pull gestures request the collection list after a
 * 2000 ms delay. Playback calls go to the bound service. A local broadcast receiver registered in
 * onResume advances tracks and resets the play position, but only while the fragment's
 * user-visible hint is set.
 */
package com.elsavel.dream.view.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragment;
import com.elsavel.dream.model.GenernalCollectModel;
import com.elsavel.dream.presenter.GenernalCollectPresenter;
import com.elsavel.dream.presenter.NewDynamicPresent;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.ui_lib.LoadBottomView;
import com.elsavel.dream.ui_lib.LoadHeaderView;

import java.io.IOException;
import java.util.Objects;

/**
 * 收藏子fragment
 */
public class GenernalCollectFragment extends BaseFragment<GenernalCollectPresenter>{

    @BindView(R.id.rv_collect)
    RecyclerView rvCollect;
    /**
     * Public, unlike rvCollect, so code outside this fragment can reach the refresh layout
     * directly.
     */
    @BindView(R.id.trl_collect)
    public TwinklingRefreshLayout trlCollect;

    private GenernalCollectReceiver collectReceiver = new GenernalCollectReceiver();

    @Override
    protected GenernalCollectPresenter loadPresenter() {
        return new GenernalCollectPresenter(this,new GenernalCollectModel());
    }

    @Override
    protected void initView(View view) {
        // The binding completes asynchronously, so musicPlayService is null until
        // onServiceConnected runs. play, pause, continuePlay and the receiver's next_music branch
        // need it set.
        bindService();
        presenter.initRecyclerView(rvCollect);
        initRefreshLayout();
        // Starts refreshing right after initRefreshLayout has attached the listener. Because
        // initData is empty, this is where the screen first enters the refreshing state.
        setRefreshing(true);
    }

    @Override
    protected void initData() {

    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            musicPlayService = ((MusicPlayService.MusicBinder)iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    private MusicPlayService musicPlayService;
    private void bindService() {
        Intent intent = new Intent(getActivity(),MusicPlayService.class);
        if(getActivity() != null) {
            getActivity().getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Sets the re-init flag and selects list 0 on the service before play, in that order. An
     * IOException from play passes to the caller.
     */
    public void play() throws IOException {
        musicPlayService.isNeedtoInitData = true;
        musicPlayService.setWhichList(0);
        musicPlayService.play();
    }

    public void continuePlay() {
        musicPlayService.continuePlay();
    }

    public void pause() {
        musicPlayService.pause();
    }

    /**
     * Unlike ExploreFragment, this layout also gets a bottom view with the same 80 and 60 sizes,
     * and load-more stays enabled.
     */
    private void initRefreshLayout() {
        trlCollect.setHeaderView(new LoadHeaderView(getActivity()));
        trlCollect.setBottomView(new LoadBottomView(getActivity()));
        trlCollect.setMaxHeadHeight(80);
        trlCollect.setHeaderHeight(60);
        trlCollect.setMaxBottomHeight(80);
        trlCollect.setBottomHeight(60);
        trlCollect.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                NewDynamicPresent.isRefresh = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh asks for the list with 0L after 2000 ms, on a Handler bound to
                        // the looper of the calling thread.
                        presenter.getCollectList(0L);
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more passes the same 0L after the same delay, so both gestures send
                        // the same request to the presenter.
                        presenter.getCollectList(0L);
                    }
                }, 2000);
            }
        });
    }

    public void setRefreshing(boolean bool) {
        if(bool) {
            trlCollect.startRefresh();
        }else{
            trlCollect.finishRefreshing();
        }
    }

    private class GenernalCollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a fragment whose user-visible hint is set handles the broadcast. The hint
            // defaults to true and stays that way unless the host, such as a pager, changes it.
            if(getUserVisibleHint()){
                String action = intent.getAction();
                Log.e("action",action);
                // Sets the shared static flag before the service advances, so the flag is already
                // set when next runs.
                if(action.equals("com.elsavel.dream.next_music")){
                    MusicPlayService.isNeedToPlayNext = true;
                    musicPlayService.next();
                }
                // Every action except start resets the play position, and that includes next_music
                // after the service has advanced.
                if (!action.equals("com.elsavel.dream.start")){
                    presenter.resetPlayPosition();
                }

            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_genernal_collect;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the play position on each resume, before the receiver is registered again.
        presenter.resetPlayPosition();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elsavel.dream.start");
        intentFilter.addAction("com.elsavel.dream.next_music");
        intentFilter.addAction("com.elsavel.dream.completed");
        intentFilter.addAction("com.elsavel.dream.last_music");
        // Unregistering first avoids stacking duplicate registrations on every resume.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(collectReceiver);
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).registerReceiver(collectReceiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding through the application context that bindService used.
        // requireNonNull throws here and on the next line if the activity is already gone.
        Objects.requireNonNull(getActivity()).getApplicationContext().unbindService(connection);
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(collectReceiver);
    }
}
