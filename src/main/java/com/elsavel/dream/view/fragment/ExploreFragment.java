/*
 * Shows a list screen filled by ExplorePresenter. With type 1 it is a search result list with no
 * pull gestures; any other type gives a browse list with pull-to-refresh. initView reads the type,
 * hands the RecyclerView to the presenter, sets up refreshing and binds MusicPlayService, and
 * initData then puts the layout into its refreshing state. Playback calls go straight to the bound
 * service. A local broadcast receiver, registered in onResume and removed in onDestroy, advances
 * tracks and asks the presenter to reset its play position.
 */
package com.elsavel.dream.view.fragment;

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
import android.view.View;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragment;
import com.elsavel.dream.model.ExploreModel;
import com.elsavel.dream.presenter.ExplorePresenter;
import com.elsavel.dream.presenter.NewDynamicPresent;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.ui_lib.LoadHeaderView;
import com.elsavel.dream.view.activity.SearchActivity;

import java.io.IOException;
import java.util.Objects;

public class ExploreFragment extends BaseFragment<ExplorePresenter> {


    @BindView(R.id.trl_explore)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.rv_explore)
    RecyclerView rv_explore;
    /**
     * Stays -1 when the fragment was created without arguments. A bundle that lacks the "type" key
     * yields 0 instead.
     */
    private int type =-1;
    private ExploreReceiver exploreReceiver = new ExploreReceiver();

    /**
     * Stores type in the arguments bundle so the framework keeps it across fragment recreation and
     * initView can read it back.
     */
    public static ExploreFragment getInstance(int type){
        ExploreFragment fragment = new ExploreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ExplorePresenter loadPresenter() {
        return new ExplorePresenter(this,new ExploreModel());
    }

    @Override
    protected void initView(View view) {
        if(getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        presenter.initRecycler(rv_explore);
        // type 1 is the search list, which has no pull-to-refresh
        if(type == 1){
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadmore(false);
        }else{
            initRefreshLayout();
        }
        // Binding completes asynchronously, so musicPlayService stays null until
        // onServiceConnected runs. play, pause, continuePlay and the receiver's next_music branch
        // all need that connection to have completed first.
        bindService();
    }

    @Override
    protected void initData() {
        // Starts the layout's refreshing state once the view is set up. Only types other than 1
        // have the refresh listener that requests the list.
        setRefresh(true);
    }


    /**
     * Uses the custom header, caps the pull at 80 and sets the header height to 60. Load-more is
     * turned off, so only pull-down refresh is available.
     */
    private void initRefreshLayout() {
        refreshLayout.setHeaderView(new LoadHeaderView(getActivity()));
        refreshLayout.setMaxHeadHeight(80);
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                NewDynamicPresent.isRefresh = true;
                // The no-argument Handler binds to the looper of the thread running onRefresh, and
                // the list request is deferred by 2000 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("endid",String.valueOf(endId));
                        // Reloads with the stored type, so each browse instance refreshes its own
                        // kind of list.
                        presenter.initList(type);
                    }
                }, 2000);
            }
        });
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
    /**
     * Binds through the application context rather than the activity, so the binding must be
     * released through that same context, as onDestroy does. BIND_AUTO_CREATE creates the service
     * if it is not already running.
     */
    private void bindService() {
        Intent intent = new Intent(getActivity(),MusicPlayService.class);
        if(getActivity() != null) {
            getActivity().getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Sets the re-init flag and selects list 0 on the service before calling play, so play runs
     * with both settings applied. An IOException from play passes to the caller.
     */
    public void play() throws IOException {
        musicPlayService.isNeedtoInitData = true;
        musicPlayService.setWhichList(0);
        musicPlayService.play();
    }

    public void pause(){
        musicPlayService.pause();
    }

    public void continuePlay() {
        musicPlayService.continuePlay();
    }

    /**
     * Static, so one value is shared by every ExploreFragment instance. Within this class it is
     * only read, for logging before a refresh.
     */
    public static long endId;

    public String keyWords="";

    /**
     * Stores keyWords in the public field before asking the presenter for list 1. Anything reading
     * the field during initList therefore sees the new words.
     */
    public void search(int type,String keyWords){
        Log.e("keytag",keyWords);
        this.keyWords = keyWords;
        presenter.initList(1);
    }

    /**
     * This helper and turnToUserSearch act only when the host is a SearchActivity. Under any other
     * activity they do nothing.
     */
    public void hideHistoryLayout(){
        if(getActivity() instanceof SearchActivity){
            ((SearchActivity) getActivity()).hideHistoryLayout();
        }
    }

    public void turnToUserSearch(){
        if(getActivity() instanceof SearchActivity){
            ((SearchActivity) getActivity()).turnToUserSearch(0);
        }
    }

    private class ExploreReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the fragment the user can see, on the screen in front, reacts. Other instances
            // registered for the same actions do not advance the track again.
            if(isSeenInFront()){
                String action = intent.getAction();
                Log.e("action",action);
                // Sets the shared static flag before asking the service to advance, so the flag is
                // already set when next runs.
                if(action.equals("com.elsavel.dream.next_music")){
                    MusicPlayService.isNeedToPlayNext = true;
                    musicPlayService.next();
                }
                // Every action except start resets the play position. So next_music, completed and
                // last_music all reset it, while start leaves it unchanged.
                if (!action.equals("com.elsavel.dream.start")){
                    presenter.resetPlayPosition();
                }

            }
        }
    }

    /**
     * true shows the refreshing state and false ends it.
     */
    public void setRefresh(boolean bool) {
        if (bool) {
            refreshLayout.startRefresh();
        } else {
            refreshLayout.finishRefreshing();
        }
    }

    public void resetSearchEndId() {
        presenter.resetSearchEndId();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_explore;
    }

    /**
     * Does nothing while presenter is still null.
     */
    public void resetPlayPosition() {
        if(presenter != null) {
            presenter.resetPlayPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the play position on every resume, before the receiver is registered again.
        resetPlayPosition();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elsavel.dream.start");
        intentFilter.addAction("com.elsavel.dream.next_music");
        intentFilter.addAction("com.elsavel.dream.completed");
        intentFilter.addAction("com.elsavel.dream.last_music");
        // requireNonNull throws NullPointerException if the fragment is no longer attached to an
        // activity. Unregistering first avoids stacking duplicate registrations on every resume.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(exploreReceiver);
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).registerReceiver(exploreReceiver,intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds through the same application context that bindService used. requireNonNull
        // throws if the fragment is already detached at this point.
        Objects.requireNonNull(getActivity()).getApplicationContext().unbindService(connection);
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(exploreReceiver);
    }
}
