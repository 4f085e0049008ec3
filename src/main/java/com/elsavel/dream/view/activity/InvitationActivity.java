/*
 * Shows one post with its comment list and a comment box, and binds to a music playback service.
 * initView reads the post id, the comment id to scroll to and the list position from the extras,
 * asks the presenter for the post and binds the service, and initData loads the comments from
 * cursor 0. The title-bar menu offers different actions depending on whether the signed-in user
 * wrote the post, and hands each choice to the presenter. On finish the post's like, comment and
 * collect state is posted on RxBus as "invitationUpdate", unless onDeleteSucceed has already
 * posted "delete" and set a result. Local playback broadcasts make the presenter reset its play
 * status.
 */
package com.elsavel.dream.view.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseActivity;
import com.elsavel.dream.entity.InvitationListBean;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.entity.MsgEvent;
import com.elsavel.dream.entity.NotifyItemBean;
import com.elsavel.dream.model.InvitationModel;
import com.elsavel.dream.presenter.InvitationPresenter;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.utils.KeyBoardManager;
import com.elsavel.dream.utils.PopupWindowManager;
import com.elsavel.dream.utils.RxBus;
import com.elsavel.dream.utils.U_AppUtils;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.Objects;

/*
 * 帖子详情页
 */
public class InvitationActivity extends BaseActivity<InvitationPresenter> {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_title_right)
    ImageView ivMenu;
    @BindView(R.id.recycler)
    public RecyclerView recyclerView;
    @BindView(R.id.et_comment)
    public EditText etComment;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.layout_edit)
    public LinearLayout editLayout;
    @BindView(R.id.rootview)
    FrameLayout rootview;
    /**
     * Both stay null until set from outside this class. The menu needs both, and sending a comment
     * needs invitationBean.
     */
    public LoginBean.DataBean.UserProfileBean authorProfileBean;
    public InvitationListBean.DataBean.InvitationClientListBean.InvitationBean invitationBean;

    /**
     * Rebuilt on each menu tap from the post's current collect and follow state.
     */
    private int[] menuRIds;

    private final int NOT_PUBLIC = 0;
    /**
     * Maximum comment length in characters. Longer input is cut back to this many.
     */
    private final int MAX_LENGTH = 600;

    /**
     * One receiver instance, so the unregister calls in onResume and onDestroy match the
     * registration.
     */
    private InvitationReceiver invitationReceiver = new InvitationReceiver();
    /**
     * The post's position in the screen that opened this one, or -1 when the extras don't carry
     * it.
     */
    private int position = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FLAG_FORCE_NOT_FULLSCREEN keeps the status bar visible. It is set before super.onCreate,
        // so it is in place before the base class does its setup.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected InvitationPresenter loadPresenter() {
        return new InvitationPresenter(this, new InvitationModel());
    }

    @Override
    protected void initData() {
        // Uses invitationId as the presenter holds it at this point. Cursor 0 asks for the first
        // page.
        mPresenter.getCommentList(mPresenter.invitationId, 0);
    }

    /**
     * Null until onServiceConnected runs. play, pause, continuePlay and the receiver all call
     * through it.
     */
    private MusicPlayService musicPlayService;

    @Override
    protected void initListener() {
        mPresenter.setSoftKeyBoardListener();
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text disables send: for example, "   " trims to length 0.
                if (s.toString().trim().length() == 0) {
                    tvSend.setBackgroundResource(R.drawable.bg_send_disable);
                    tvSend.setClickable(false);
                } else {
                    tvSend.setBackgroundResource(R.drawable.bg_send);
                    tvSend.setClickable(true);
                }
                // The untrimmed length is checked. Pasting 650 characters shows the toast and
                // keeps the first 600. setText then runs this watcher again with 600 characters,
                // which passes the check, so it does not loop.
                if (s.length() > MAX_LENGTH) {
                    toast(getString(R.string.comment_too_long, MAX_LENGTH));
                    etComment.setText(s.toString().substring(0, MAX_LENGTH));
                    // setText moves the cursor, so it is put back at the end of the shortened
                    // text.
                    etComment.setSelection(etComment.getText().toString().length());//设置焦点到末尾
                }
            }
        });
    }

    public void setEditHint() {
        // The reply hint names the person being answered only when the presenter is in
        // second-level comment mode and has that name. Otherwise the generic hint is shown.
        if (mPresenter.isComment2() && !TextUtils.isEmpty(mPresenter.beCommentName)) {
            etComment.setHint(getResources().getString(R.string.reply_hint, mPresenter.beCommentName));
        } else {
            etComment.setHint(R.string.comment_hint);
        }
    }

    @Override
    protected void initView() {
        tvTitle.setText(R.string.dynamic_title);
        ivMenu.setVisibility(View.VISIBLE);
        // Send starts unclickable because the box is empty. After that the text watcher switches
        // it on and off.
        tvSend.setClickable(false);
        mPresenter.initCommentAdapter(recyclerView);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults are position -1 and commentId -1. invitationId has no default here, so
            // getLong returns 0 when it is absent.
            position = bundle.getInt("position", -1);
            mPresenter.mScrollCommentId = bundle.getLong("commentId", -1);
            mPresenter.invitationId = bundle.getLong("invitationId");
            Log.e(TAG, "mPresenter.invitationId = " + mPresenter.invitationId);
            mPresenter.getInvitationById(mPresenter.invitationId);
            // When showKeyBoard is true, the keyboard opens on the comment box right away.
            if (bundle.getBoolean("showKeyBoard")) {
                KeyBoardManager.popSoftKeyboard(etComment, true);
            }
        }
        // The service is bound even when the intent has no extras.
        bindService();
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicPlayService = ((MusicPlayService.MusicBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void bindService() {
        Intent intent = new Intent(this, MusicPlayService.class);
        // BIND_AUTO_CREATE creates the service if it isn't running. onDestroy unbinds through the
        // same application context with the same connection.
        getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void play() throws IOException {
        // The static flag is set before the call so that play starts from fresh data, with list 0
        // selected.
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


    public String getEditContent() {
        return etComment.getText().toString();
    }

    @OnClick({R.id.iv_back, R.id.iv_title_right, R.id.tv_send})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_title_right:
                if (authorProfileBean != null && invitationBean != null) {
                    // Compares the author with the stored "user_id", which is -1L when nothing is
                    // stored. Other people's posts get collect, report, blacklist and follow. The
                    // user's own posts get collect and delete.
                    if (authorProfileBean.getUserId() != Hawk.get("user_id", -1L)) {
                        // A non-zero getCollect means the post is already collected, so
                        // "uncollect" is offered. A getFollow of 0 offers "follow".
                        menuRIds = new int[]{invitationBean.getCollect() != 0 ? R.string.uncollect : R.string.collect, R.string.report, R.string.blacklist,
                                invitationBean.getFollow() == 0 ? R.string.follow : R.string.unfollow};
                        PopupWindowManager.getManager().showCommonPopup(this, ivMenu, menuRIds, itemClickListener);
                    } else {
                        menuRIds = new int[]{invitationBean.getCollect() != 0 ? R.string.uncollect : R.string.collect, R.string.delete};
                        PopupWindowManager.getManager().showCommonPopup(this, ivMenu, menuRIds, itemClickListener);
                    }
                }
                break;
            case R.id.tv_send:
                if (invitationBean != null) {
                    // Passes the raw text untrimmed, and does so only once the post has loaded.
                    mPresenter.clickSendButton(etComment.getText().toString());
                }
        }
    }

    /**
     * Set by onDeleteSucceed so that finish posts no update for a post that no longer exists.
     */
    boolean haveDelete = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        if (!haveDelete) {
            if (invitationBean != null) {
                NotifyItemBean bean = new NotifyItemBean();
                // The counts come from the presenter, which may have changed them while the post
                // was open. The like and collect flags come from invitationBean.
                bean.setCommentNum(mPresenter.commentNum);
                bean.setLikeNum(mPresenter.likeNum);
                bean.setIsLike(invitationBean.getLike());
                // onNewIntent never changes position, so it always comes from the first launch
                // (-1 if that had none).
                bean.setPosition(position);
                bean.setIsCollect(invitationBean.getCollect());
                bean.setInvitationId(invitationBean.getInvitationId());
                MsgEvent<NotifyItemBean> msgEvent = new MsgEvent("invitationUpdate", bean);
                RxBus.get().post(msgEvent);
            }
        }
        super.finish();
    }

    public void scrollY(int y) {
    }

    public void scrollToBottom() {
        recyclerView.smoothScrollToPosition(mPresenter.commentLists.size());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents flagged isNotification reload the screen. Missing ids become -1, and an
        // invitationId of -1 skips both requests.
        if (intent.getBooleanExtra("isNotification", false)) {
            mPresenter.invitationId = intent.getLongExtra("invitationId", -1);
            mPresenter.mScrollCommentId = intent.getLongExtra("commentId", -1);
            if (mPresenter.invitationId > -1) {
                mPresenter.getInvitationById(mPresenter.invitationId);
                mPresenter.getCommentList(mPresenter.invitationId, 0);
            }
        }
    }

    public void onDeleteSucceed() {
        // The flag must be set before finish() is called below, or finish would also post
        // "invitationUpdate".
        haveDelete = true;
        MsgEvent<Long> msgEvent = new MsgEvent<>("delete", invitationBean.getInvitationId());
        RxBus.get().post(msgEvent);
        // Gives the opener hasDelete and the original position, so it can find the item that was
        // removed.
        setResult(RESULT_OK, new Intent().putExtra("hasDelete", true).putExtra("position", position));
        finish();
    }

    PopupWindowManager.ItemClickListener itemClickListener = new PopupWindowManager.ItemClickListener() {
        @Override
        public void onItemClick(int rId) {
            switch (rId) {
                case R.string.report:
                    // Report opens a second popup listing the report_reason strings. The chosen
                    // text is sent as the report content.
                    PopupWindowManager.getManager().showCommonPopup(InvitationActivity.this, ivMenu, getResources().getStringArray(R.array.report_reason), new PopupWindowManager.TextItemClickListener() {
                        @Override
                        public void onItemClick(String content) {
                            mPresenter.report(invitationBean.getInvitationId(), content);
                        }
                    });
                    break;
                case R.string.collect:
                    // 1 collects and 0 uncollects. setFollow uses the same 1/0 convention below.
                    mPresenter.setCollect(invitationBean.getInvitationId(), 1);
                    break;
                case R.string.uncollect:
                    mPresenter.setCollect(invitationBean.getInvitationId(), 0);
                    break;
                case R.string.delete:
                    mPresenter.deleteInvitation();
                    break;
                case R.string.follow:
                    mPresenter.setFollow(1);
                    break;
                case R.string.unfollow:
                    mPresenter.setFollow(0);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The play status is re-read on every return to this screen, since playback may have
        // changed while it was hidden.
        mPresenter.resetPlayStatus();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elsavel.dream.start");
        intentFilter.addAction("com.elsavel.dream.pause");
        intentFilter.addAction("com.elsavel.dream.next_music");
        intentFilter.addAction("com.elsavel.dream.completed");
        intentFilter.addAction("com.elsavel.dream.last_music");
        // avoid stacking duplicate registrations on every resume
        LocalBroadcastManager.getInstance(Objects.requireNonNull(this)).unregisterReceiver(invitationReceiver);
        LocalBroadcastManager.getInstance(Objects.requireNonNull(this)).registerReceiver(invitationReceiver, intentFilter);
        U_AppUtils.onPageStart("InvitationActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("InvitationActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches bindService, using the same context and the same connection.
        getApplicationContext().unbindService(connection);
        LocalBroadcastManager.getInstance(Objects.requireNonNull(this)).unregisterReceiver(invitationReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    public void setFollowIcon(int followIcon) {

    }


    private class InvitationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only next_music makes the service advance. All five registered actions then reset
            // the play status.
            if (intent.getAction().equals("com.elsavel.dream.next_music")) {
                MusicPlayService.isNeedToPlayNext = true;
                musicPlayService.next();
            }
            mPresenter.resetPlayStatus();
        }
    }
}
