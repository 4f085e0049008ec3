/*
 * Shows one user's dream nodes in a pull-to-refresh list and passes playback controls to a bound
 * music service. initView reads the viewed user id into the presenter, where -1 means the
 * signed-in user's own page, and loads the stored profile for that case. It then sets up the list
 * and refresh layout and binds the service, so the list can load when initData runs. Visibility
 * callbacks start or stop the presenter's timers, and screen results are routed by request code to
 * presenter updates. A local broadcast receiver registered in onResume reacts to playback events,
 * and the binding and receiver are both released in onDestroy.
 */
package com.elsavel.dream.view.fragment;

import android.app.Activity;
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

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragment;
import com.elsavel.dream.entity.DreamNodeBean;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.entity.UserDreamBean;
import com.elsavel.dream.model.DreamModel;
import com.elsavel.dream.presenter.DreamPresenter;
import com.elsavel.dream.service.MusicPlayService;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.Objects;

public class NewDreamFragment extends BaseFragment<DreamPresenter> {


    @BindView(R.id.node_recycler)
    public RecyclerView nodeRecycler;
    @BindView(R.id.trl_dream_node)
    public TwinklingRefreshLayout trlDreamNode;
    /**
     * Assigned only when the connection reports the binder, which happens after bindService
     * returns, so it stays null until then and play, pause and continuePlay rely on that having
     * happened.
     */
    private MusicPlayService musicPlayService;
    public String likeNum = "0";

    public String fansNum = "0";


    public String followNum = "0";

    /**
     * Read from Hawk under "user_profile_bean" only for the own page (viewUserId -1); when another
     * user's page is shown it stays null.
     */
    public LoginBean.DataBean.UserProfileBean userProfileBean;


    /**
     * One instance for the fragment's lifetime, so the same object can be unregistered before each
     * re-registration in onResume and again in onDestroy.
     */
    private DreamReceiver dreamReceiver = new DreamReceiver();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_new_dream;
    }

    @Override
    protected DreamPresenter loadPresenter() {
        return new DreamPresenter(this, new DreamModel());
    }

    @Override
    protected void initView(View view) {
        // If arguments exist but lack "viewedUserId", the id becomes -1 and the page is treated as
        // the user's own; with no arguments at all the presenter's own initial value is kept.
        if (getArguments() != null) {
            presenter.viewUserId = getArguments().getLong("viewedUserId", -1);
        }
        if (presenter.viewUserId == -1) {
            userProfileBean = Hawk.get("user_profile_bean", null);
        }

        presenter.initRecyclerAdapter(nodeRecycler);
        presenter.initRefreshLayout();
        bindService();


    }

    @Override
    protected void initData() {

        // Nothing loads without a user id. The own page also subscribes to bus events and starts
        // the reply timer, while another user's page only loads the list.
        if (presenter.haveUserId()) {
            presenter.getAllDreamList(0);
            if (presenter.viewUserId == -1) {
                presenter.operateBus();
                presenter.setAngelReplyTimer();
            }

        }


    }


    /**
     * onServiceDisconnected leaves musicPlayService as it was.
     */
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

    private void bindService() {
        Intent intent = new Intent(getActivity(), MusicPlayService.class);
        if (getActivity() != null) {
            // Bound through the application context, and onDestroy unbinds through the same
            // context, as an unbind must use the context that bound.
            getActivity().getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }


    public void play() throws IOException {
        // The static flag is set before play() so the service sees it on this call.
        MusicPlayService.isNeedtoInitData = true;
        musicPlayService.setWhichList(0);
        musicPlayService.play();
    }


    public void pause() {
        musicPlayService.pause();
    }


    public void continuePlay() {
        musicPlayService.continuePlay();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Shown again: the blink timer restarts from 0 and the own head icon and name are
        // refreshed; hidden: the timer stops. setUserVisibleHint does the same for pager
        // visibility.
        if (!hidden) {
            if (presenter != null) {
                presenter.setBlinkTimer(0);
                presenter.setOwnHeadIconAndName();
            }

        } else {
            if (presenter != null) {
                presenter.stopTimer();
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Results are told apart only by request code and need RESULT_OK; anything else reaches
        // super unchanged. A missing "position" extra arrives at the presenter as -1.
        if (requestCode == 4104 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("position", -1);

            DreamNodeBean.DataBean.DreamBean dreamBean = (DreamNodeBean.DataBean.DreamBean) data.getSerializableExtra("dreamBean");

            presenter.backFromNodeDetail(position, dreamBean);


        } else if (requestCode == 4099 && resultCode == Activity.RESULT_OK) {
            boolean hasDelete = data.getBooleanExtra("hasDelete", false);
            // A OK result without the "hasDelete" flag leaves the list untouched.
            if (hasDelete) {
                int position = data.getIntExtra("position", -1);
                presenter.deleteNodeSucceed(position);
            }

        } else if (requestCode == 4105 && resultCode == Activity.RESULT_OK) {
            UserDreamBean dreamBean = (UserDreamBean) data.getSerializableExtra("dreamBean");
            presenter.afterEditDream(dreamBean);

        } else if (requestCode == 4112 && resultCode == Activity.RESULT_OK) {
            DreamNodeBean.DataBean.DreamBean nodeBean = (DreamNodeBean.DataBean.DreamBean) data.getSerializableExtra("nodeBean");
            presenter.onAddNodeSucceed(nodeBean);
        } else if (requestCode == 4116 && resultCode == Activity.RESULT_OK) {
            // "who_watch" defaults to 1 when the extra is missing.
            int whoWatch = data.getIntExtra("who_watch", 1);
            int position = data.getIntExtra("position", -1);
            presenter.setNodePublicState(position, whoWatch);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume; unregistered first so registrations do not stack.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elsavel.dream.start");
        intentFilter.addAction("com.elsavel.dream.pause");
        intentFilter.addAction("com.elsavel.dream.next_music");
        intentFilter.addAction("com.elsavel.dream.completed");
        intentFilter.addAction("com.elsavel.dream.last_music");
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(dreamReceiver);
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).registerReceiver(dreamReceiver, intentFilter);

        // Only on the own page with a user id and a selected dream is that dream's angel list
        // fetched again, and this happens on every resume.
        if (presenter!=null&&presenter.viewUserId == -1 && presenter.haveUserId()) {
            if (presenter.currentDreamBean != null) {
                presenter.getAngelListOfDream(presenter.currentDreamBean.getUserDreamId(), 0);
            }
        }

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds from the application context used in bindService, then drops the receiver
        // registered in onResume.
        Objects.requireNonNull(getActivity()).getApplicationContext().unbindService(connection);
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(dreamReceiver);

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // setUserVisibleHint can arrive before the presenter exists, so the timers are touched
            // only once it does.
            if (presenter != null) {
                presenter.setBlinkTimer(0);
                presenter.setOwnHeadIconAndName();
            }

        } else {
            if (presenter != null) {
                presenter.stopTimer();
            }
        }

    }

    public void resetPlayPosition() {
        if (presenter != null) {
            presenter.resetPlayPosition();
        }
    }


    /**
     * Acts only while the page is seen in front (isSeenInFront). "next_music" makes the service advance, every
     * action except "start" stops the presenter's animator, and every action resets the play
     * position.
     */
    private class DreamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isSeenInFront()) {
                String action = intent.getAction();
                if (action.equals("com.elsavel.dream.next_music")) {
                    MusicPlayService.isNeedToPlayNext = true;
                    musicPlayService.next();
                }
                if (!action.equals("com.elsavel.dream.start")) {
                    presenter.stopAnimator();
                }
                resetPlayPosition();
            }
        }
    }


}
