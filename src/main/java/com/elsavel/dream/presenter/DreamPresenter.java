/*
 * Drives the dream profile screen of NewDreamFragment: a header with profile details and a
 * horizontal strip of dreams, above a list of the selected dream's nodes. Data arrives through
 * DreamModel callbacks and goes into lists that the two adapters share. On the own page
 * (viewUserId -1) those lists are also mirrored into Hawk, so cached content can show before
 * replies arrive. Visitor pages check each item's isPublic against the profile's followStatus
 * before showing it. Music state lives in MusicPlayService statics; the presenter compares ids and
 * spins a header disc animator. initRecyclerAdapter must run before methods that touch headerView
 * or nodeAdapter.
 */
package com.elsavel.dream.presenter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.DreamListAdapter;
import com.elsavel.dream.adapter.DreamNodeAdapter;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.contract.DreamContract;
import com.elsavel.dream.entity.AngelListBean;
import com.elsavel.dream.entity.DreamNodeBean;
import com.elsavel.dream.entity.DreamNodeListBean;
import com.elsavel.dream.entity.GetDreamListResult;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.entity.MsgEvent;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.entity.SetDreamResult;
import com.elsavel.dream.entity.UserDreamBean;
import com.elsavel.dream.glide.GlideApp;
import com.elsavel.dream.http.UrlHelper;
import com.elsavel.dream.model.DreamModel;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.ui_lib.BlurBuilder;
import com.elsavel.dream.ui_lib.DreamLoadMoreView;
import com.elsavel.dream.ui_lib.LoadBottomView;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.DisplayUtils;
import com.elsavel.dream.utils.LoadImageManager;
import com.elsavel.dream.utils.LogUtils;
import com.elsavel.dream.utils.PopupWindowManager;
import com.elsavel.dream.utils.RxBus;
import com.elsavel.dream.utils.ShareUtils;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.view.activity.AddDreamActivity;
import com.elsavel.dream.view.activity.AngelReplyActivity2;
import com.elsavel.dream.view.activity.FollowOrFansActivity;
import com.elsavel.dream.view.activity.InvitationActivity;
import com.elsavel.dream.view.activity.MusicDiscActivity;
import com.elsavel.dream.view.activity.RecordActivity;
import com.elsavel.dream.view.activity.WhoWatchActivity;
import com.elsavel.dream.view.fragment.NewDreamFragment;
import com.orhanobut.hawk.Hawk;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

/**
 * State is split in two: dreamList with currentDreamIndex for the strip, and dreamNodeList for the
 * node rows. The adapters render these same list objects, so every add, remove or set must be
 * followed by the matching notify call. Node rows are offset by one for the header.
 */
public class DreamPresenter extends BasePresenter<NewDreamFragment, DreamModel> {
    /**
     * Node list adapter with headerView as its header, so the row for dreamNodeList index i sits
     * at adapter position i + 1. That is why the notify calls below add one.
     */
    private DreamNodeAdapter nodeAdapter;
    /**
     * Nodes of the selected dream, passed by reference to nodeAdapter. On the own page it is
     * written back to Hawk under dream_node_list_ plus the dream id after each change.
     */
    private List<DreamNodeBean.DataBean.DreamBean> dreamNodeList = new ArrayList<>();
    /**
     * Index in dreamList of the dream shown in the header. deleteDream and afterEditDream adjust
     * it so it keeps pointing at the same dream when items before it move.
     */
    private int currentDreamIndex = 0;
    private Timer blinkTimer;
    private Disposable disposable;
    /**
     * Dream rendered in the header. It is null before the first list arrives and after the last
     * dream is deleted, and several handlers check it for null before use.
     */
    public UserDreamBean currentDreamBean;
    /**
     * -1 selects the logged-in user's own page. Any other value is the viewed user's id, and a
     * positive one is sent to the server as view_user_id.
     */
    public long viewUserId = -1;
    private RecyclerView dreamRecyclerView;
    /**
     * Dreams in the header strip. createHeaderView replaces this reference with the cached Hawk
     * list on the own page, so dreamListAdapter is only built after that assignment.
     */
    private List<UserDreamBean> dreamList = new ArrayList<>();
    private DreamListAdapter dreamListAdapter;
    /**
     * Paging cursors. dreamEndId is the last loaded dream's id, sent as end_id for the next strip
     * page. nodeEndId is the end id the server returned with the last node page.
     */
    private long dreamEndId, nodeEndId;
    private View headerView;
    private ImageView ivMedal;
    /**
     * Called by the dream strip when it nears its end; it requests the page that follows
     * dreamEndId.
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreDreamListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            LogUtils.e(TAG, "拉取更多梦想");
            getAllDreamList(dreamEndId);
        }
    };

    /**
     * One listener for all clickable header views, routed by view id. Branches that create or edit
     * content send the user to login first when haveUserId is false.
     */
    private View.OnClickListener onHeaderChildClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Redraws the whole dream strip on every header click, whatever view was clicked.
            if (dreamListAdapter != null) {
                dreamListAdapter.notifyDataSetChanged();
            }
            switch (view.getId()) {
                case R.id.iv_headicon:
                    List<String> urlList = new ArrayList<>();
                    // An icon starting with http is used as it is. Any other non-empty value is
                    // treated as a relative name and appended to HEAD_ICON_ORIGINAL_URL. An empty
                    // icon opens no viewer.
                    if (!TextUtils.isEmpty(iView.userProfileBean.getIcon())) {
                        if (iView.userProfileBean.getIcon().startsWith("http")) {
                            urlList.add(iView.userProfileBean.getIcon());
                        } else {
                            urlList.add(UrlHelper.HEAD_ICON_ORIGINAL_URL + iView.userProfileBean.getIcon());
                        }
                        mModel.showBigImage2(iView.getActivity(), (ImageView) view, urlList);
                    }
                    break;
                case R.id.iv_add_dream:
                    if (!haveUserId()) {
                        backToLoginActivity(iView.getActivity());
                        return;
                    }
                    // Opens the dream editor without a dream bean, unlike the tv_dream_content
                    // branch, which passes the current one. The result comes back to the fragment
                    // under request code 4105.
                    iView.startActivityForResult(new Intent(iView.getContext(), AddDreamActivity.class),
                            4105);
                    break;
                case R.id.tv_dream_content:
                    if (!haveUserId()) {
                        backToLoginActivity(iView.getActivity());
                        return;
                    }
                    // Nothing opens while no dream is selected.
                    if(currentDreamBean != null) {
                        Intent intent = new Intent(iView.getContext(), AddDreamActivity.class);
                        intent.putExtra("dreamBean", currentDreamBean);
                        iView.startActivityForResult(intent, 4105);
                    }
                    break;
                case R.id.layout_add_node:
                    if (!haveUserId()) {
                        backToLoginActivity(iView.getActivity());
                        return;
                    }
                    if(currentDreamBean != null) {
                        // Opens the recorder for the shown dream under request code 4112.
                        // setCurrentDream makes this area unclickable for a dream with status 1
                        // and on visitor pages.
                        Intent intent = new Intent(iView.getContext(), RecordActivity.class);
                        intent.putExtra("dreamId", currentDreamBean.getUserDreamId());
                        iView.startActivityForResult(intent, 4112);
                    }
                    break;
                case R.id.fl_music_icon:
                    // Plays or pauses the header dream's music. If a node row is still marked as
                    // playing at lastPosition, that row then gets the stopPlaying payload and the
                    // mark is cleared.
                    try {
                        musicPlay();
                        if(lastPosition != -1) {
                            nodeAdapter.notifyItemRangeChanged(lastPosition, 1, "stopPlaying");
                            lastPosition = -1;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.ll_follow:
                    // The type extra picks the list: 0 from ll_follow, 1 from ll_fans, both for
                    // viewUserId.
                    Intent intent = new Intent(iView.getActivity(), FollowOrFansActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("viewUserId", viewUserId);
                    iView.getActivity().startActivity(intent);
                    break;
                case R.id.ll_fans:
                    Intent intent1 = new Intent(iView.getActivity(), FollowOrFansActivity.class);
                    intent1.putExtra("type", 1);
                    intent1.putExtra("viewUserId", viewUserId);
                    iView.getActivity().startActivity(intent1);
                    break;
                case R.id.tv_follow:
                    // This button always sends type 1, which setFollow treats as follow.
                    setFollow(1);
                    break;
                case R.id.tv_share:
                    // With no icon, the bundled drawable is shared directly. With an icon, a
                    // circle-cropped copy is loaded first, and target builds a QR share card
                    // around it.
                    String iconUrl = iView.userProfileBean.getIcon();
                    if(iconUrl == null){
                        ShareUtils.share(iView.getActivity(), BitmapFactory.decodeResource(iView.getResources(), R.drawable.about_elsavel));
                    } else {
                        if (!iconUrl.startsWith("http")) {
                            iconUrl = UrlHelper.HEAD_ICON_ORIGINAL_URL + iconUrl;
                        }
                        loadImageSimpleTarget(iconUrl);
                    }
                    break;
            }
        }
    };

    public DreamPresenter(NewDreamFragment view, DreamModel model) {
        super(view, model);
    }

    //准备一个Adapter
    public void initRecyclerAdapter(RecyclerView nodeRecycler) {
        // Builds the node list adapter, with the header created before initUserInfoLayout and
        // setCurrentDream run, because both return early while the header is missing. The last
        // constructor argument is true only on the own page. Item clicks and long clicks are
        // routed by child view id against dreamNodeList.
        nodeAdapter = new DreamNodeAdapter(R.layout.item_dream_node, dreamNodeList,
                viewUserId == -1 ? true : false);
        headerView = createHeaderView();
        nodeAdapter.addHeaderView(headerView);
        // On the own page the header is filled at once from the cached profile and from the dream
        // list that createHeaderView loaded from Hawk, before any network reply.
        if(viewUserId == -1) {
            initUserInfoLayout(iView.userProfileBean);
            if(dreamList != null && dreamList.size() > 0) {
                currentDreamBean = dreamList.get(0);
                setCurrentDream(dreamList.get(0));
            }
        }
        nodeRecycler.setAdapter(nodeAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(iView.getContext());
        nodeRecycler.setLayoutManager(linearLayoutManager);
        // Adapter-level load more stays off; node paging goes through the TwinklingRefreshLayout
        // configured in initRefreshLayout.
        nodeAdapter.setEnableLoadMore(false);
        nodeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position is the index in dreamNodeList; the adapter row is position + 1 because
                // of the header.
                switch (view.getId()) {
                    case R.id.iv_image:
                        // Visitor access rule, repeated for layout_content, for long clicks and in
                        // setCurrentDream. isPublic 0 always blocks; 2 blocks when followStatus is
                        // 0 or 3; 3 blocks unless followStatus is 2 or 3; 4 blocks unless it is 2.
                        // Example: isPublic 3 passes with followStatus 3 but shows
                        // cannot_check_follow_node with followStatus 1.
                        if(viewUserId != -1) {
                            if (dreamNodeList.get(position).getIsPublic() == 0) {
                                ToastUtils.show(iView.getActivity(), R.string.cannot_check_private_node);
                                return;
                            } else if (dreamNodeList.get(position).getIsPublic() == 2 &&
                                    (iView.userProfileBean.getFollowStatus() == 0 || iView.userProfileBean.getFollowStatus() == 3)) {
                                ToastUtils.show(iView.getActivity(), R.string.cannot_check_fans_node);
                                return;
                            } else if (dreamNodeList.get(position).getIsPublic() == 3 &&
                                    iView.userProfileBean.getFollowStatus() != 2 && iView.userProfileBean.getFollowStatus() != 3) {
                                ToastUtils.show(iView.getActivity(), R.string.cannot_check_follow_node);
                                return;
                            } else if (dreamNodeList.get(position).getIsPublic() == 4 &&
                                    iView.userProfileBean.getFollowStatus() != 2) {
                                ToastUtils.show(iView.getActivity(), R.string.cannot_check_friends_node);
                                return;
                            }
                        }
                        mModel.showBigImage2(iView.getActivity(), (ImageView) view, dreamNodeList.get(position).getImageList());
                        break;
                    case R.id.layout_content:
                        int isPublic = dreamNodeList.get(position).getIsPublic();
                        int followStatus = iView.userProfileBean.getFollowStatus();
                        if(viewUserId != -1) {
                            if (isPublic == 0) {
                                ToastUtils.show(iView.getActivity(), R.string.cannot_check_private_node);
                                return;
                            } else if (isPublic == 2 && (followStatus == 0 || followStatus == 3)) {
                                ToastUtils.show(iView.getActivity(), R.string.cannot_check_fans_node);
                                return;
                            } else if (isPublic == 3 && followStatus != 2 && followStatus != 3) {
                                ToastUtils.show(iView.getActivity(), R.string.cannot_check_follow_node);
                                return;
                            } else if (isPublic == 4 && followStatus != 2) {
                                ToastUtils.show(iView.getActivity(), R.string.cannot_check_friends_node);
                                return;
                            }
                        }
                        turnToInvitationActivity(position);
                        break;
                    case R.id.iv_wengni:
                        showAngelReply(position);
                        break;
                    case R.id.ll_music_info:
                        //点击进入唱片机
                        Log.e("click", "click musicInfo from dreamNode");
                        // currPositions holds adapter positions, hence position + 1. Playback
                        // starts only for a node that is not already the playing track, so opening
                        // the disc screen does not toggle the current music into pause.
                        if(currPositions.indexOf(position + 1) < 0) {
                            try {
                                musicPlay(position);
                                stopAnimator();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        iView.getActivity().startActivity(new Intent(iView.getActivity(), MusicDiscActivity.class));
                        break;
                    case R.id.fl_music:
                        try {
                            // Starts this node's track, or pauses or resumes it if it is already
                            // the playing one. stopAnimator then halts the header disc whichever
                            // node was tapped.
                            musicPlay(position);
                            stopAnimator();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

        nodeAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Own page: the angel reply entry is offered only when replyType is non-zero,
                // which setReplyType sets when an angel reply matches the node.
                if(viewUserId == -1) {
                    if(dreamNodeList.get(position).getReplyType() != 0) {
                        showPopupWindow(view, new int[]{R.string.wennni_reply, R.string.check_dynamic, R.string.set_privacy, R.string.delete}, position);
                    } else {
                        showPopupWindow(view, new int[]{R.string.check_dynamic, R.string.set_privacy, R.string.delete}, position);
                    }
                } else {
                    // Every branch returns true, so the long click is consumed even when access is
                    // refused.
                    if (dreamNodeList.get(position).getIsPublic() == 0) {
                        ToastUtils.show(iView.getActivity(), R.string.cannot_check_private_node);
                        return true;
                    } else if (dreamNodeList.get(position).getIsPublic() == 2 &&
                            (iView.userProfileBean.getFollowStatus() == 0 || iView.userProfileBean.getFollowStatus() == 3)) {
                        ToastUtils.show(iView.getActivity(), R.string.cannot_check_fans_node);
                        return true;
                    } else if (dreamNodeList.get(position).getIsPublic() == 3 &&
                            iView.userProfileBean.getFollowStatus() != 2 && iView.userProfileBean.getFollowStatus() != 3) {
                        ToastUtils.show(iView.getActivity(), R.string.cannot_check_follow_node);
                        return true;
                    } else if (dreamNodeList.get(position).getIsPublic() == 4 &&
                            iView.userProfileBean.getFollowStatus() != 2) {
                        ToastUtils.show(iView.getActivity(), R.string.cannot_check_friends_node);
                        return true;
                    } else {
                        // A visitor who passes the checks only gets the view-details entry.
                        showPopupWindow(view, new int[]{R.string.check_dynamic}, position);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Inflates the header and wires its clickable children to onHeaderChildClickListener. On the
     * own page it loads the cached dream list from Hawk into dreamList and appends the cached
     * nodes of that list's first dream to dreamNodeList. The strip adapter is created afterwards,
     * so it holds the reassigned list.
     */
    private View createHeaderView() {
        View headView = LayoutInflater.from(iView.getContext()).inflate(R.layout.header_dream_layout, null);
        ivMedal = headView.findViewById(R.id.iv_medal);
        ImageView ivAddDream = headView.findViewById(R.id.iv_add_dream);
        ivAddDream.setOnClickListener(onHeaderChildClickListener);
        TextView tvDreamContent = headView.findViewById(R.id.tv_dream_content);
        tvDreamContent.setOnClickListener(onHeaderChildClickListener);
        View layoutAddNode = headView.findViewById(R.id.layout_add_node);
        layoutAddNode.setOnClickListener(onHeaderChildClickListener);
        ImageView ivNode = headView.findViewById(R.id.iv_node);
        dreamRecyclerView = headView.findViewById(R.id.recycler_dreams);
        FrameLayout flMusicIcon = headView.findViewById(R.id.fl_music_icon);
        flMusicIcon.setOnClickListener(onHeaderChildClickListener);
        LinearLayout llFollow = headView.findViewById(R.id.ll_follow);
        LinearLayout llFans = headView.findViewById(R.id.ll_fans);
        llFans.setOnClickListener(onHeaderChildClickListener);
        llFollow.setOnClickListener(onHeaderChildClickListener);
        TextView tvShare = headView.findViewById(R.id.tv_share);
        tvShare.setOnClickListener(onHeaderChildClickListener);
        // The strip is 336dp wide; on the own page it gets a 71dp start margin, on visitor pages
        // none.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(DisplayUtils.dp2px(iView.getContext(), 336), ViewGroup.LayoutParams.WRAP_CONTENT);
        if(viewUserId != -1) {
            ivNode.setImageResource(R.drawable.book);
            // Hides the add-dream button and shows the book icon on visitor pages.
            ivAddDream.setVisibility(View.GONE);
            layoutParams.setMarginStart(0);
            dreamRecyclerView.setLayoutParams(layoutParams);
        } else {
            ivNode.setImageResource(R.drawable.pen);
            dreamList = Hawk.get("dream_list", new ArrayList<UserDreamBean>());
            layoutParams.setMarginStart(DisplayUtils.dp2px(iView.getContext(), 71));
            dreamRecyclerView.setLayoutParams(layoutParams);
            if (dreamList.size() > 0) {
                // Uses the same dream_node_list_ plus dream id key that getDreamNodeList,
                // deleteNodeSucceed and onAddNodeSucceed write.
                dreamNodeList.addAll(Hawk.get("dream_node_list_" + dreamList.get(0).getUserDreamId(), new ArrayList<DreamNodeBean.DataBean.DreamBean>()));
            }
        }
        LinearLayoutManager manager = new LinearLayoutManager(iView.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dreamRecyclerView.setLayoutManager(manager);
        dreamListAdapter = new DreamListAdapter(R.layout.item_dream_breviary, dreamList, viewUserId == -1 ? true : false);
        dreamListAdapter.setLoadMoreView(new DreamLoadMoreView());
        // Load more is bound to dreamRecyclerView and handled by loadMoreDreamListener.
        dreamListAdapter.setOnLoadMoreListener(loadMoreDreamListener, dreamRecyclerView);
        dreamListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickDream(position);
            }
        });
        dreamListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_delete_dream:
                        // Shows a confirmation popup first; the request is sent only from its
                        // confirm button.
                        doubleCheckDeleteDream(view, position);
                        break;
                }
            }
        });
        dreamRecyclerView.setAdapter(dreamListAdapter);
        ImageView ivFakeDream = headView.findViewById(R.id.iv_fake_dream);
        // Logged out on the own page: default avatar and nickname, plus one random bundled
        // background shown both as the fake strip item and as the large header image.
        if(!haveUserId() && viewUserId == -1) {
            LoadImageManager.setHeadIcon(headView.findViewById(R.id.iv_headicon), "");
            TextView tvNickname = headView.findViewById(R.id.tv_nickname);
            tvNickname.setText(R.string.default_nickname);
            ivFakeDream.setVisibility(View.VISIBLE);
            // nextInt(13) + 10 yields 10 to 22. Inserting an underscore after the first digit
            // gives names such as background_1_5.png for 15 or background_2_2.png for 22.
            StringBuffer random = new StringBuffer(String.valueOf(new Random().nextInt(13) + 10));
            Log.e("random", String.valueOf(random));
            String fileName = "background_" + random.insert(1, "_") + ".png";
            DreamContract.setDreamBreviary(iView.getContext(), ivFakeDream, fileName);
            ImageView ivDreamBg = headView.findViewById(R.id.iv_dream_bg);
            DreamContract.setDreamBackground(iView.getContext(), ivDreamBg, fileName);
        } else {
            ivFakeDream.setVisibility(View.GONE);
        }
        return headView;
    }

    /**
     * Fills the profile part of the header and returns unchanged until both the header and a
     * profile exist. On the own page the icon and nickname come from Hawk. On a visitor page they
     * come from the profile, and the follow, fan and like counts stored on the fragment are shown.
     */
    public void initUserInfoLayout(LoginBean.DataBean.UserProfileBean userProfileBean) {
        if (headerView == null || userProfileBean == null) {
            return;
        }
        if(viewUserId == -1) {
            LoadImageManager.setHeadIcon(headerView.findViewById(R.id.iv_headicon), Hawk.get("head_icon", ""));
            TextView tvNickname = headerView.findViewById(R.id.tv_nickname);
            tvNickname.setText(Hawk.get("nickname", iView.getString(R.string.default_nickname)));
        } else {
            LoadImageManager.setHeadIcon(headerView.findViewById(R.id.iv_headicon), userProfileBean.getIcon());
            TextView tvNickname = headerView.findViewById(R.id.tv_nickname);
            tvNickname.setText(userProfileBean.getName());
            headerView.findViewById(R.id.ll_user_info).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.user_info_divider).setVisibility(View.VISIBLE);
            TextView tvFollow = headerView.findViewById(R.id.tv_follow1);
            tvFollow.setText(iView.followNum);
            TextView tvFans = headerView.findViewById(R.id.tv_fans);
            tvFans.setText(iView.fansNum);
            TextView tvLike = headerView.findViewById(R.id.tv_like);
            tvLike.setText(iView.likeNum);
        }
        headerView.findViewById(R.id.iv_headicon).setOnClickListener(onHeaderChildClickListener);
        ImageView ivSex = headerView.findViewById(R.id.iv_sex);
        // The sex icon is hidden when its display flag is 0 or sex is 2. Sex 1 shows the male icon
        // and any other value the female icon.
        if(userProfileBean.getSexDisplay() == 0 || userProfileBean.getSex() == 2) {
            ivSex.setVisibility(View.GONE);
        } else {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(userProfileBean.getSex() == 1 ? R.drawable.malec : R.drawable.femalec);
        }
        TextView tvAge = headerView.findViewById(R.id.tv_age);
        // Age shows only with a non-zero display flag and a positive age. Constellation and trade
        // below likewise need their flag and non-empty text.
        if(userProfileBean.getAgeDisplay() == 0 || userProfileBean.getAge() <= 0) {
            tvAge.setVisibility(View.GONE);
        } else {
            tvAge.setVisibility(View.VISIBLE);
            tvAge.setText(iView.getString(R.string.age, userProfileBean.getAge()));
        }
        TextView tvConstellation = headerView.findViewById(R.id.tv_constellation);
        if(userProfileBean.getConstellationDisplay() == 0 || TextUtils.isEmpty(userProfileBean.getConstellation())) {
            tvConstellation.setVisibility(View.GONE);
        } else {
            tvConstellation.setVisibility(View.VISIBLE);
            tvConstellation.setText(userProfileBean.getConstellation());
        }
        TextView tvProfession = headerView.findViewById(R.id.tv_profession);

        if(userProfileBean.getTradeDisplay() == 0 || TextUtils.isEmpty(userProfileBean.getTrade())) {
            tvProfession.setVisibility(View.GONE);
        } else {
            tvProfession.setVisibility(View.VISIBLE);
            tvProfession.setText(userProfileBean.getTrade());
        }

        TextView tvFollow = headerView.findViewById(R.id.tv_follow);
        TextView tvShare = headerView.findViewById(R.id.tv_share);
        // The follow button is made INVISIBLE, keeping its space, when the profile is the
        // logged-in user or followStatus is neither 0 nor 3. The user check compares against Hawk
        // user_id, which defaults to -1. Share then shows except on the user's own page, where it
        // is left as it was. Otherwise follow shows and share is hidden.
        if(userProfileBean.getUserId() == Hawk.get("user_id", (long)-1) || !(userProfileBean.getFollowStatus() == 0
        || userProfileBean.getFollowStatus() == 3)){
            tvFollow.setVisibility(View.INVISIBLE);
            if(userProfileBean.getUserId() == Hawk.get("user_id", (long)-1) && viewUserId == -1) {

            } else {
                tvShare.setVisibility(View.VISIBLE);
            }
        } else {
            tvFollow.setVisibility(View.VISIBLE);
            tvFollow.setOnClickListener(onHeaderChildClickListener);
            tvShare.setVisibility(View.GONE);
        }
    }

    /**
     * Renders a dream into the header: text, colour, background, medal, music icon and disc
     * animation. Returns early for a null dream or before nodeAdapter has its header. On visitor
     * pages a denied dream shows a blurred placeholder and a reason text instead.
     */
    private void setCurrentDream(UserDreamBean userDreamBean) {
        if(userDreamBean == null) {
            return;
        }
        if(nodeAdapter == null || nodeAdapter.getHeaderLayout() == null) {
            return;
        }
        nodeAdapter.setDreamCreateTime(userDreamBean.getCreateTime());
        TextView tvDreamContent = headerView.findViewById(R.id.tv_dream_content);
        ImageView ivDreamBg = headerView.findViewById(R.id.iv_dream_bg);
        ImageView ivNode = headerView.findViewById(R.id.iv_node);
        View layoutAddNode = headerView.findViewById(R.id.layout_add_node);
        int followStatus = iView.userProfileBean.getFollowStatus();

        if(viewUserId == -1L) {
            // On the own page the music icon is only switched on here; it is switched off further
            // down when the dream has no music.
            if(userDreamBean.getHasMusic() == 1) {
                headerView.findViewById(R.id.fl_music_icon).setVisibility(View.VISIBLE);
                LoadImageManager.setMusicIcon(headerView.findViewById(R.id.iv_music_icon), userDreamBean.getPic());
            }
            // Status 1 shows the medal, swaps in the book icon and makes the dream text and
            // add-node area unclickable. Any other status restores the pen and both clicks.
            if (userDreamBean.getStatus() == 1) {
                ivMedal.setVisibility(View.VISIBLE);
                ivNode.setImageResource(R.drawable.book);
                tvDreamContent.setClickable(false);
                layoutAddNode.setClickable(false);
            } else {
                ivMedal.setVisibility(View.GONE);
                ivNode.setImageResource(R.drawable.pen);
                tvDreamContent.setClickable(true);
                layoutAddNode.setClickable(true);
            }
        } else {
            // Visitors never get a clickable add-node area; the medal still follows status 1.
            layoutAddNode.setClickable(false);
            if(userDreamBean.getStatus() == 1) {
                ivMedal.setVisibility(View.VISIBLE);
            } else {
                ivMedal.setVisibility(View.GONE);
            }
        }

        // Tapping the large background centres the selected dream in the strip.
        ivDreamBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll();
            }
        });

        // Each blocked visitor case hides the dream text and the music icon, shows blurry_2, and
        // fills tv_private_dream with the matching reason.
        if(viewUserId != -1) {
            tvDreamContent.setClickable(false);
            if (userDreamBean.getIsPublic() == 0) {
                tvDreamContent.setVisibility(View.GONE);
                ivDreamBg.setImageResource(R.drawable.blurry_2);
                headerView.findViewById(R.id.tv_private_dream).setVisibility(View.VISIBLE);
                ((TextView) headerView.findViewById(R.id.tv_private_dream)).setText(iView.getResources()
                        .getString(R.string.cannot_check_private_node));
                headerView.findViewById(R.id.fl_music_icon).setVisibility(View.GONE);
            } else if (userDreamBean.getIsPublic() == 2 && (followStatus == 0 || followStatus == 3)) {
                tvDreamContent.setVisibility(View.GONE);
                ivDreamBg.setImageResource(R.drawable.blurry_2);
                headerView.findViewById(R.id.tv_private_dream).setVisibility(View.VISIBLE);
                ((TextView) headerView.findViewById(R.id.tv_private_dream)).setText(iView.getResources()
                        .getString(R.string.cannot_check_fans_node));
                headerView.findViewById(R.id.fl_music_icon).setVisibility(View.GONE);
            } else if (userDreamBean.getIsPublic() == 3 && (followStatus != 2 && followStatus != 3)) {
                tvDreamContent.setVisibility(View.GONE);
                ivDreamBg.setImageResource(R.drawable.blurry_2);
                headerView.findViewById(R.id.tv_private_dream).setVisibility(View.VISIBLE);
                ((TextView) headerView.findViewById(R.id.tv_private_dream)).setText(iView.getResources()
                        .getString(R.string.cannot_check_follow_node));
                headerView.findViewById(R.id.fl_music_icon).setVisibility(View.GONE);
            } else if (userDreamBean.getIsPublic() == 4 &&
                    followStatus != 2) {
                tvDreamContent.setVisibility(View.GONE);
                ivDreamBg.setImageResource(R.drawable.blurry_2);
                headerView.findViewById(R.id.tv_private_dream).setVisibility(View.VISIBLE);
                ((TextView) headerView.findViewById(R.id.tv_private_dream)).setText(iView.getResources()
                        .getString(R.string.cannot_check_friends_node));
                headerView.findViewById(R.id.fl_music_icon).setVisibility(View.GONE);
            } else {
                tvDreamContent.setVisibility(View.VISIBLE);
                tvDreamContent.setText(userDreamBean.getDream());
                // An empty colour is written back into the bean as #ffffff, so Color.parseColor
                // gets a value now and later renders of the same bean reuse it.
                if(TextUtils.isEmpty(userDreamBean.getAndroidDreamFontColour())) {
                    userDreamBean.setAndroidDreamFontColour("#ffffff");
                }
                tvDreamContent.setTextColor(Color.parseColor(userDreamBean.getAndroidDreamFontColour()));
                DreamContract.setDreamBreviary(iView.getContext(), ivDreamBg, userDreamBean.getAndroidDreamBackground());
                headerView.findViewById(R.id.tv_private_dream).setVisibility(View.GONE);
                if (userDreamBean.getHasMusic() == 1) {
                    headerView.findViewById(R.id.fl_music_icon).setVisibility(View.VISIBLE);
                    LoadImageManager.setMusicIcon(headerView.findViewById(R.id.iv_music_icon), userDreamBean.getPic());
                    // initAnimator replaces any previous animator with one bound to this header's
                    // disc. The new one is not started until a matching track is found.
                    initAnimator(headerView.findViewById(R.id.fl_music_disc));
                    // Visitor page: the disc spins only while the service plays and its qqMusicId
                    // equals this dream's. A null id on either side stops the disc and hides the
                    // play animation; a different non-null id leaves them as they are.
                    if(MusicPlayService.isPlaying){
                        if(MusicPlayService.qqMusicId == null || userDreamBean.getQqmusicId() == null) {
                            stopAnimator();
                            headerView.findViewById(R.id.la_musiclib_playanimator).setVisibility(View.GONE);
                        } else {
                            if(userDreamBean.getQqmusicId().equals(MusicPlayService.qqMusicId)) {
                                isPlaying = true;
                                animator.start();
                                headerView.findViewById(R.id.la_musiclib_playanimator).setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    headerView.findViewById(R.id.fl_music_icon).setVisibility(View.GONE);
                }
            }
        } else {
            tvDreamContent.setVisibility(View.VISIBLE);
            tvDreamContent.setText(userDreamBean.getDream());
            if(TextUtils.isEmpty(userDreamBean.getAndroidDreamFontColour())) {
                userDreamBean.setAndroidDreamFontColour("#ffffff");
            }
            tvDreamContent.setTextColor(Color.parseColor(userDreamBean.getAndroidDreamFontColour()));
            DreamContract.setDreamBreviary(iView.getContext(), ivDreamBg, userDreamBean.getAndroidDreamBackground());
            headerView.findViewById(R.id.tv_private_dream).setVisibility(View.GONE);
            if (userDreamBean.getHasMusic() == 1) {
                headerView.findViewById(R.id.fl_music_icon).setVisibility(View.VISIBLE);
                LoadImageManager.setMusicIcon(headerView.findViewById(R.id.iv_music_icon), userDreamBean.getPic());
                initAnimator(headerView.findViewById(R.id.fl_music_disc));
                // Own page: the ids are compared only when both exist. A different id stops the
                // disc and hides the play animation.
                if(MusicPlayService.isPlaying){
                    if(MusicPlayService.qqMusicId != null && userDreamBean.getQqmusicId() != null) {
                        if(userDreamBean.getQqmusicId().equals(MusicPlayService.qqMusicId)) {
                            isPlaying = true;
                            animator.start();
                            headerView.findViewById(R.id.la_musiclib_playanimator).setVisibility(View.VISIBLE);
                        } else {
                            stopAnimator();
                            headerView.findViewById(R.id.la_musiclib_playanimator).setVisibility(View.GONE);
                        }
                    }
                } else {
                    return;
                }
            } else {
                headerView.findViewById(R.id.fl_music_icon).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the node detail for dreamNodeList index i under request code 4099, passing the node's
     * dream id and the list index as the position extra.
     */
    private void turnToInvitationActivity(int i) {
        Intent intent = new Intent(iView.getContext(), InvitationActivity.class);
        intent.putExtra("invitationId", dreamNodeList.get(i).getDreamId());
        intent.putExtra("position", i);
        iView.startActivityForResult(intent, 4099);
    }

    /**
     * Takes a snapshot without the status bar before opening the reply screen, then applies
     * overridePendingTransition(-1, -1). The node is set to replyType 1 locally and its row
     * (position + 1) is redrawn without waiting for the server.
     */
    private void showAngelReply(final int position) {
        BlurBuilder.snapShotWithoutStatusBar(iView.getActivity());
        Intent intent2 = new Intent(iView.getActivity(), AngelReplyActivity2.class);
        intent2.putExtra("dreamNodeId", dreamNodeList.get(position).getDreamId());
        iView.startActivity(intent2);
        iView.getActivity().overridePendingTransition(-1, -1);
        dreamNodeList.get(position).setReplyType(1);
        nodeAdapter.notifyItemChanged(position + 1);
    }

    /**
     * Deletes dreamList[position] on the server. On code 1000 it drops that dream's node cache and
     * the list item, re-saves dream_list, then repairs the selection. The loading dialog is hidden
     * on both success and failure.
     */
    private void deleteDream(int position) {
        DialogUtils.showLoadingDialog(iView.getFragmentManager(), "");
        mModel.deleteDream(dreamList.get(position).getUserDreamId(), bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult object) {
                if(object.getCode() == 1000) {
                    // The cache key is read before remove, while position still refers to the
                    // deleted dream.
                    Hawk.delete("dream_node_list_" + dreamList.get(position).getUserDreamId());
                    dreamList.remove(position);
                    dreamListAdapter.notifyItemRemoved(position);
                    Hawk.put("dream_list", dreamList);
                    // Example with current index 2: deleting 2 selects the new first dream, or
                    // clears everything when none remain. Deleting 0 keeps the same dream shown,
                    // now at index 1. Deleting 3 changes nothing.
                    if (position == currentDreamIndex) {
                        if (dreamList.size() > 0) {
                            clickDream(0);
                        } else {
                            dreamNodeList.clear();
                            nodeAdapter.notifyDataSetChanged();
                            clearDream();
                        }
                    } else if (position < currentDreamIndex) {
                        // The shown dream moved up one place.
                        currentDreamIndex--;
                    }
                }
                DialogUtils.hideLoadingDialog();
            }

            @Override
            public void failInfo(String msg) {
                DialogUtils.hideLoadingDialog();
            }
        });
    }

    /**
     * Used when no dream is left. It forgets the selection and blanks the header text, while other
     * header parts keep their last state.
     */
    private void clearDream() {
        currentDreamBean = null;
        if(headerView != null) {
            ((TextView)headerView.findViewById(R.id.tv_dream_content)).setText("");
        }
    }

    /**
     * Switches the header and node list to dreamList[position] and ignores out-of-range positions.
     * Playback flags and the disc are reset and the node list is emptied before the header is
     * redrawn. The own page then shows cached nodes at once, and getDreamNodeList fetches the
     * first page that replaces them.
     */
    private void clickDream(int position) {
        if(position < 0 || position >= dreamList.size()) {
            return;
        }
        isPlaying = false;
        isPause = false;
        stopAnimator();
        dreamNodeList.clear();
        nodeAdapter.notifyDataSetChanged();
        // Adapter positions of the old dream's playing rows mean nothing for the new node list.
        currPositions.clear();
        currentDreamIndex = position;
        currentDreamBean = dreamList.get(position);
        dreamListAdapter.setCurrentPosition(position);
        setCurrentDream(currentDreamBean);
        if(viewUserId == -1) {
            dreamNodeList.addAll(Hawk.get("dream_node_list_" + currentDreamBean.getUserDreamId(),
                    new ArrayList<DreamNodeBean.DataBean.DreamBean>()));
            nodeAdapter.notifyDataSetChanged();
        }
        // Recomputes currPositions for the new nodes and redraws the header and rows when the
        // service has a track loaded.
        resetPlayPosition();
        getDreamNodeList(currentDreamBean.getUserDreamId(), 0);
    }

    /**
     * Fetches one page of dreams. endId 0 asks for the first page; any other value is the
     * dreamEndId cursor. Only the first page updates the profile header, replaces dreamList, and
     * selects and loads the first dream; later pages are appended.
     */
    public void getAllDreamList(final long endId) {
        Map<String, Object> params = new HashMap<>();
        // The own page sends no view_user_id because viewUserId is -1.
        if(viewUserId > 0) {
            params.put("view_user_id", viewUserId);
        }
        if (endId > 0) {
            params.put("end_id", endId);
        }
        mModel.getDreamList(params, bindLifecycle(), new BaseModel.Callback<GetDreamListResult>() {
            @Override
            public void successInfo(GetDreamListResult result) {
                if (result.getCode() == 1000) {
                    if(endId == 0) {
                        // Counts are stored on the fragment as display strings via getNum before
                        // initUserInfoLayout reads them.
                        if(viewUserId > 0 && result.getData().getUserProfile() != null) {
                            iView.followNum = getNum(result.getData().getFollowNumber());
                            iView.fansNum = getNum(result.getData().getFanNumber());
                            iView.likeNum = getNum(result.getData().getLikeNumber());
                            iView.userProfileBean = result.getData().getUserProfile();
                        }
                        initUserInfoLayout(iView.userProfileBean);
                    }
                    List<UserDreamBean> newDreamList = result.getData().getUserDreamList();
                    if (newDreamList != null && newDreamList.size() > 0) {
                        if (endId == 0) {
                            dreamList.clear();
                            dreamList.addAll(newDreamList);
                            dreamListAdapter.setNewData(dreamList);
                            dreamListAdapter.setFollowStatus(iView.userProfileBean.getFollowStatus());
                            // Stops the strip from asking for more when the first page does not
                            // fill it.
                            dreamListAdapter.disableLoadMoreIfNotFullPage();
                            dreamListAdapter.notifyDataSetChanged();
                            currentDreamBean = dreamList.get(0);
                            setCurrentDream(currentDreamBean);
                            getDreamNodeList(currentDreamBean.getUserDreamId(), 0);
                        } else {
                            dreamList.addAll(newDreamList);
                            dreamListAdapter.notifyDataSetChanged();
                        }
                        // The next page's cursor is the id of the last dream now in the list.
                        dreamEndId = dreamList.get(dreamList.size() - 1).getUserDreamId();
                    }
                    // A user with no dreams on the own page gets one from addFirstDream.
                    // first_login defaults to true and is set to false right after, so this runs
                    // once per stored flag.
                    if(viewUserId == -1 && (dreamList == null || dreamList.size() == 0)) {
                        if(Hawk.get("first_login", true)) {
                            addFirstDream();
                            Hawk.put("first_login", false);
                        }
                    }
                    // A positive end id from the server means another page exists; otherwise strip
                    // load-more is switched off.
                    if (result.getData().getEndId() > 0) {
                        dreamListAdapter.loadMoreComplete();
                    } else {
                        dreamListAdapter.setEnableLoadMore(false);
                    }
                    if(viewUserId == -1) {
                        Hawk.put("dream_list", dreamList);
                    }
                }
            }

            @Override
            public void failInfo(String msg) {
                LogUtils.e(TAG, "error:" + msg);
                // Only a failed later page reports loadMoreFail; a failed first page leaves the
                // strip as it is.
                if (endId > 0) {
                    dreamListAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Formats counts with a w suffix for ten-thousands, truncated to one decimal. Examples: 9999
     * gives 9999, 10000 gives 1w, 10500 gives 1w because its thousands digit is 0, 12345 gives
     * 1.2w, and 258000 gives 25.8w.
     */
    private String getNum(int number) {
        if(number >= 10000) {
            int num_1000 = number % 10000 / 1000;
            int num_10000 = number / 10000;
            if(num_1000 == 0) {
                return num_10000 + "w";
            } else {
                return num_10000 + "." + num_1000 + "w";
            }
        }
        return "" + number;
    }

    /*
    * 获取该梦想的所有记录
    * */
    public void getDreamNodeList(final long dreamId, final long endId) {
        // The own page asks for the logged-in user's nodes; a visitor page asks for viewUserId's.
        long userId = (viewUserId == -1 ? mModel.getUserId() : viewUserId);
        mModel.getDreamNodeList(userId, dreamId, endId, false, bindLifecycle(), new BaseModel.Callback<DreamNodeListBean>() {
            @Override
            public void successInfo(DreamNodeListBean result) {
                if (result.getCode() == 1000) {
                    List<DreamNodeBean.DataBean.DreamBean> dreamBeanList = result.getData().getDreamList();
                    // Drops a reply for a dream that is no longer selected, for example when the
                    // user switched dreams before the request returned.
                    if (currentDreamBean.getUserDreamId() != dreamId) {
                        return;
                    }
                    // endId 0 clears the list even when the reply is empty, so a dream without
                    // nodes shows none. A non-empty first page re-enables load more and sends the
                    // visible rows the playgif refresh.
                    if (endId <= 0) {
                        dreamNodeList.clear();
                        if (dreamBeanList != null && dreamBeanList.size() > 0) {
                            dreamNodeList.addAll(dreamBeanList);
                            nodeAdapter.setNewData(dreamNodeList);
                            nodeAdapter.setFollowStatus(iView.userProfileBean.getFollowStatus());
                            iView.trlDreamNode.setEnableLoadmore(true);
                            setBlinkTimer(0);
                        }
                        nodeAdapter.notifyDataSetChanged();
                    } else {
                        //上拉加载更多
                        if (dreamBeanList != null && dreamBeanList.size() > 0) {
                            dreamNodeList.addAll(dreamBeanList);
                            nodeAdapter.notifyDataSetChanged();
                        }
                    }
                    // nodeEndId is kept as the cursor for the next load more; an end id of 1 or
                    // less closes the footer and ends paging.
                    nodeEndId = result.getData().getEndId();
                    if (result.getData().getEndId() > 1) {
                        iView.trlDreamNode.finishLoadmore();
                    } else {
                        Log.e("nodeEndId", nodeEndId + "，" + nodeAdapter.isLoading());
                        iView.trlDreamNode.finishLoadmore();
                        iView.trlDreamNode.setEnableLoadmore(false);
                    }
                    // On the own page each successful page also reloads the first page of angel
                    // replies and saves the whole node list under this dream's key.
                    if(viewUserId == -1) {
                        getAngelListOfDream(dreamId, 0);
                    }
                    if(viewUserId == -1) {
                        Hawk.put("dream_node_list_" + dreamId, dreamNodeList);
                    }
                }
            }

            @Override
            public void failInfo(String msg) {
                Log.e(TAG, "error:" + msg);
                // Only a failed load more closes the footer; a failed first page keeps whatever
                // nodes are shown.
                if (endId > 0) {
                    iView.trlDreamNode.finishLoadmore();
                }
            }
        });
    }

    /**
     * Sends follow (type 1) or unfollow (type 0) for viewUserId, asking for login first. On code
     * 1000 it swaps the follow and share buttons and posts a followUpdate MsgEvent carrying
     * viewUserId and type on RxBus for its subscribers. The dialog is hidden on every path.
     */
    public void setFollow(int type) {
        if(!haveUserId()) {
            backToLoginActivity(iView.getActivity());
            return;
        }
        DialogUtils.showLoadingDialog(iView.getFragmentManager(), "");
        mModel.setFollow(viewUserId, type, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult object) {
                if (object.getCode() == 1000) {
                    TextView tvFollow = headerView.findViewById(R.id.tv_follow);
                    TextView tvShare = headerView.findViewById(R.id.tv_share);
                    if(type == 0) {
                        tvFollow.setVisibility(View.VISIBLE);
                        tvShare.setVisibility(View.GONE);
                    } else {
                        tvFollow.setVisibility(View.INVISIBLE);
                        tvShare.setVisibility(View.VISIBLE);
                    }
                    MsgEvent msgEvent = new MsgEvent<Long>("followUpdate", Long.valueOf(viewUserId));
                    msgEvent.setType(type);
                    RxBus.get().post(msgEvent);
                    ToastUtils.show(iView.getContext(), type == 1 ? R.string.follow_succeed : R.string.unfollow_succeed, true);
                } else {
                    ToastUtils.show(iView.getContext(), type == 1 ? R.string.follow_failed : R.string.unfollow_failed);
                }
                DialogUtils.hideLoadingDialog();
            }

            @Override
            public void failInfo(String msg) {
                DialogUtils.hideLoadingDialog();
                ToastUtils.show(iView.getContext(),type == 1 ? R.string.follow_failed : R.string.unfollow_failed);
            }
        });
    }

    /**
     * Scrolls the strip so the selected dream is centred, measuring only the first visible child
     * and using its width plus an 8dp gap for every item. Example: screen 1080px, item 600px, gap
     * 24px, first visible position 0 at left 0, currentDreamIndex 2. Then left is 2 × 624 = 1248
     * and dx is (1080 − 600) / 2 − 1248 = −1008, so scrollBy(1008, 0) brings the item to x 240.
     */
    private void scroll() {
        Log.e(TAG, "滚动");
        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager)dreamRecyclerView.getLayoutManager());
        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        View firstChild = dreamRecyclerView.getChildAt(0);
        if(firstChild != null) {
            int childWidth = firstChild.getWidth() + DisplayUtils.dp2px(iView.getContext(), 8);
            int left = firstChild.getLeft() + (currentDreamIndex - firstPosition) * childWidth;
            int dx = (int)((DisplayUtils.getScreenWidth(iView.getContext()) - firstChild.getWidth()) / 2.0F - left);
            dreamRecyclerView.scrollBy(-dx, 0);
        } else {
            LogUtils.e(TAG, "null");
        }
    }

    /**
     * Cancel does nothing; only confirm calls deleteDream with the captured position.
     */
    private void doubleCheckDeleteDream(View view, final int position) {
        PopupWindowManager.getManager().showDialogWindow(iView.getActivity(), view,
                R.string.sure_to_delete_dream, new PopupWindowManager.OnDialogListener() {
                    @Override
                    public void onConfirmClick() {
                        deleteDream(position);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    /**
     * Loads the icon through Glide as a circle-cropped bitmap and delivers it to target.
     */
    private void loadImageSimpleTarget(String iconUrl) {
        GlideApp.with(iView.getActivity()).asBitmap().transform(new CircleCrop()).load(iconUrl).into(target);
    }

    /**
     * Builds a share card off screen once the icon bitmap arrives. The card holds the icon, a 167
     * × 167 QR code encoding dream_ plus viewUserId, the profile name and the dream number. It is
     * laid out at screen width, drawn to a bitmap and passed to ShareUtils.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>(){
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            Bitmap bitmap = CodeUtils.createImage("dream_" + viewUserId, 167, 167, null);
            View mView = LayoutInflater.from(iView.getActivity()).inflate(R.layout.share_qr_code, null, false);
            ((ImageView)mView.findViewById(R.id.iv_icon_user)).setImageBitmap(resource);
            ((ImageView)mView.findViewById(R.id.iv_qr_bg)).setImageResource(R.drawable.invitation_two);
            ((ImageView)mView.findViewById(R.id.iv_qr)).setImageBitmap(bitmap);
            ((TextView)mView.findViewById(R.id.tv_name)).setText("@ " + iView.userProfileBean.getName());
            ((TextView)mView.findViewById(R.id.tv_code)).setText("凝梦号 " + iView.userProfileBean.getDreamNumber());

            DisplayMetrics dm = new DisplayMetrics();
            iView.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            layoutView(mView, screenWidth, screenHeight);
            Bitmap returnedBitmap = loadBitmapFromView(mView);

            ShareUtils.share(iView.getActivity(), returnedBitmap);
        }
    };

    //强制帮View布局
    private void layoutView(View v, int width, int height) {
        // Forces the width to the screen width and lets the height grow up to 10000px. The final
        // layout applies the measured size, which loadBitmapFromView reads back through getWidth
        // and getHeight.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
        v.layout(0, 0, width, height);
        v.measure(widthSpec, heightSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * Draws the laid-out view into a new ARGB_8888 bitmap of its size. It relies on layoutView
     * having given the view a non-zero width and height, since Bitmap.createBitmap rejects zero
     * sizes.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    /**
     * Adapter position of a node row marked as playing, or -1 for none. The header music click
     * sends that row stopPlaying and resets the field.
     */
    private int lastPosition = -1;
    /**
     * Node music: if the row's adapter position (position + 1) is not in currPositions, the node's
     * track is added to the recent music list and the fragment's play runs. Otherwise
     * MusicPlayService.isPlaying decides between pause and continue.
     */
    private void musicPlay(final int position) throws IOException {
        final DreamNodeBean.DataBean.DreamBean node = dreamNodeList.get(position);
        if(currPositions.indexOf(position + 1) < 0) {
            // Cleared so no earlier row still counts as playing; only resetLastPosition fills it
            // again.
            currPositions.clear();
            GlobalApplication.addRecentMusic(new MusicListBean.MusicBean(node.getQqmusicId(),
                    node.getMusicName(), node.getMusicTime(), node.getSinger(),
                    node.getUrl(), node.getPic(), node.getLrc()));
            iView.play();
        } else {
            if(MusicPlayService.isPlaying) {
                iView.pause();
            } else {
                iView.continuePlay();
            }
        }
    }

    /**
     * Header music. With isPause set, the track paused by this method resumes along with the disc.
     * Otherwise, if the dream's id matches the service's, the track is paused and isPause is set.
     * A different id adds the dream's track to recent music, spins the disc and calls play.
     */
    private void musicPlay() throws IOException {
        if(isPause) {
            if (animator != null) {
                animator.start();
            }
            headerView.findViewById(R.id.la_musiclib_playanimator).setVisibility(View.VISIBLE);
            iView.continuePlay();
            isPause = false;
        } else {
            // Nothing plays before a dream is selected.
            if (currentDreamBean == null) return;
            if (currentDreamBean.getQqmusicId().equals(MusicPlayService.qqMusicId)) {
                iView.pause();
                stopAnimator();
                isPause = true;
            } else {
                GlobalApplication.addRecentMusic(new MusicListBean.MusicBean
                        (currentDreamBean.getQqmusicId(), currentDreamBean.getMusicName(),
                                currentDreamBean.getMusicTime(), currentDreamBean.getSinger(),
                                currentDreamBean.getUrl(), currentDreamBean.getPic(), currentDreamBean.getLrc()));
                if (animator != null) {
                    animator.start();
                }
                headerView.findViewById(R.id.la_musiclib_playanimator).setVisibility(View.VISIBLE);
                iView.play();
                isPause = false;
            }
        }
    }

    /**
     * Acts only when the service has a track: it recalculates the playing rows, redraws the header
     * disc state and refreshes every node row.
     */
    public void resetPlayPosition() {
        if (MusicPlayService.qqMusicId != null) {
            resetLastPosition();
            setCurrentDream(currentDreamBean);
            nodeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter positions (list index + 1) of nodes whose music id equals the service's; an empty
     * list means no node row is playing.
     */
    private List<Integer> currPositions = new ArrayList<>();
    /**
     * Example: nodes 0 and 3 carry the playing id, giving [1, 4]. Nodes without an id are skipped,
     * and each position is added once.
     */
    public void resetLastPosition() {
        currPositions.clear();
        for (int i = 0; i < dreamNodeList.size(); i++) {
            if (dreamNodeList.get(i).getQqmusicId() == null) {
                continue;
            }
            if (dreamNodeList.get(i).getQqmusicId().equals(MusicPlayService.qqMusicId)) {
                if(currPositions.indexOf(i + 1) < 0) {
                    currPositions.add(i + 1);
                }
            }
        }
    }

    /**
     * Rotation animator of the header disc. It is null until the first render with music, and
     * initAnimator replaces it on each such render.
     */
    private ObjectAnimator animator;
    private void initAnimator(FrameLayout musicDisc) {
        // The old animator is ended before the reference is replaced, so it stops driving its
        // view.
        if (animator != null) {
            animator.end();
            animator = null;
        }
        // One full turn every 8 seconds at constant speed, restarting from 0 forever, with a 10ms
        // delay after start().
        animator = ObjectAnimator.ofFloat(musicDisc, "rotation", 0.0F, 360.0F);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(8000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(10L);
    }

    /**
     * pause() leaves the disc at its current angle, and the header's play animation view is
     * hidden. Nothing happens before initAnimator has run.
     */
    public void stopAnimator() {
        if (animator == null) {
            return;
        }
        animator.pause();
        headerView.findViewById(R.id.la_musiclib_playanimator).setVisibility(View.GONE);
    }

    /**
     * Set when the header disc starts for a matching track; clickDream clears it.
     */
    private boolean isPlaying = false;
    /**
     * Marks that musicPlay() paused the header track, so the next header tap resumes instead of
     * restarting; clickDream clears it.
     */
    private boolean isPause = false;

    /**
     * Visible range captured in playGif and read by the Runnable it posts.
     */
    private int firstItem, lastItem;
    //闪动
    public void setBlinkTimer(long delayTime) {
        // Skipped when the view is gone or nobody is logged in. Otherwise it sends the playgif
        // payload to the visible node rows three times in a row.
        if(iView == null) {
            return;
        }
        if(!haveUserId()) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            playGif();
        }
    }

    /**
     * Cancels blinkTimer if one exists and drops the reference; onDestroy calls it.
     */
    public void stopTimer() {
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }
    }

    /**
     * Reads the first and last visible adapter positions and posts a playgif partial refresh for
     * that range on the UI thread. Example: rows 2 to 6 visible gives notifyItemRangeChanged(2, 5,
     * playgif). Exceptions are caught and printed.
     */
    private void playGif() {
        try {
            if(iView.nodeRecycler != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) iView.nodeRecycler.getLayoutManager();
                if (linearLayoutManager != null) {
                    firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                    lastItem = linearLayoutManager.findLastVisibleItemPosition();
                    iView.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nodeAdapter.notifyItemRangeChanged(firstItem, lastItem - firstItem + 1, "playgif");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a popup listing the given string ids and acts on dreamNodeList[position]. The chosen
     * id alone selects the action, so the order of the items does not matter.
     */
    public void showPopupWindow(final View anchorView, final int[] items, final int position) {
        mModel.showCommonPopup(iView.getActivity(), anchorView, items, new PopupWindowManager.ItemClickListener() {
            @Override
            public void onItemClick(int titleId) {
                switch (titleId) {
                    case R.string.delete:
                        deleteNode(dreamNodeList.get(position).getUserId(), dreamNodeList.get(position).getDreamId(), position);
                        break;
                    case R.string.check_dynamic:
                        turnToInvitationActivity(position);
                        break;
                    case R.string.set_privacy:
                        // The privacy screen gets the node's current isPublic and its list
                        // position under request code 4116.
                        Intent intent1 = new Intent(iView.getActivity(), WhoWatchActivity.class);
                        intent1.putExtra("isDynamic", true);
                        intent1.putExtra("isPublic", dreamNodeList.get(position).getIsPublic());
                        intent1.putExtra("position", position);
                        iView.startActivityForResult(intent1, 4116);
                        break;
                    case R.string.wennni_reply:
                        showAngelReply(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Deletes a node on the server. On code 1000 the row is removed only if position still holds
     * the same node id, since the list can change while the request is pending.
     */
    private void deleteNode(String userId, long nodeId, final int position) {
        DialogUtils.showLoadingDialog(iView.getFragmentManager(), "");
        mModel.deleteDreamNode(userId, nodeId,bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult object) {
                if (object.getCode() == 1000) {
                    if (position < dreamNodeList.size() &&
                            dreamNodeList.get(position).getDreamId() == nodeId) {
                        deleteNodeSucceed(position);
                    }
                }
                DialogUtils.hideLoadingDialog();
            }

            @Override
            public void failInfo(String msg) {
                LogUtils.e(TAG, msg);
                DialogUtils.hideLoadingDialog();
            }
        });
    }

    /**
     * Ignores positions outside the list. Removes the node, notifies row position + 1 and re-saves
     * the current dream's cache. If a node moved up into that index, its row gets the update_days
     * payload.
     */
    public void deleteNodeSucceed(int position) {
        if(position < 0 || position > dreamNodeList.size() - 1) {
            return;
        }
        dreamNodeList.remove(position);
        nodeAdapter.notifyItemRemoved(position + 1);
        Hawk.put("dream_node_list_" + currentDreamBean.getUserDreamId(), dreamNodeList);
        if(position < dreamNodeList.size()) {
            nodeAdapter.notifyItemRangeChanged(position + 1, 1, "update_days");
        }
    }

    /**
     * Set by setReplyType to the dreamAngelId of the first reply in angelList.
     */
    private long lastAngelEndId = 0;
    /**
     * Angel replies for the current dream. A first-page reply replaces it and later pages append;
     * empty pages leave it unchanged.
     */
    List<AngelListBean.DataBean.DreamAngelListBean> angelList = new ArrayList<>();
    /*
     * 获取天使回复列表
     * */
    public void getAngelListOfDream(long dreamId, final long endId) {
        // endId 0 asks for the first page. Reply marks on nodes are recomputed only when a page
        // brings entries.
        mModel.getAngelListOfDream(dreamId, endId, bindLifecycle(), new BaseModel.Callback<AngelListBean>() {
            @Override
            public void successInfo(AngelListBean object) {
                if (object.getCode() == 1000) {
                    List<AngelListBean.DataBean.DreamAngelListBean> newAngelList = object.getData().getDreamAngelList();
                    if (newAngelList != null && newAngelList.size() > 0) {
                        if (endId == 0) {
                            angelList.clear();
                            angelList.addAll(newAngelList);
                        } else {
                            angelList.addAll(newAngelList);
                        }
                        setReplyType();
                    }
                }
            }

            // Failures leave angelList and the reply marks unchanged.
            @Override
            public void failInfo(String msg) {

            }
        });
    }

    /**
     * Gives each node the mark of its first angel reply with the same dream id: -1 when that
     * reply's hasRead is 0, 1 otherwise, and 0 when nothing matches. Example: node 7 with replies
     * [7 unread, 7 read] gets -1. Does nothing if either list is empty.
     */
    private void setReplyType() {
        if(dreamNodeList != null && dreamNodeList.size() > 0) {
            if(angelList != null && angelList.size() > 0) {
                //每条记录只取第一条匹配的天使回复
                for(int i = 0; i < dreamNodeList.size(); i++) {
                    boolean atLeastOneReply = false;
                    for(int j = 0; j < angelList.size(); j++) {
                        if(dreamNodeList.get(i).getDreamId() == angelList.get(j).getDreamId()
                                && !atLeastOneReply) {
                            dreamNodeList.get(i).setReplyType(angelList.get(j).getHasRead() == 0 ? -1 : 1);
                            atLeastOneReply = true;
                        }
                    }
                    if(!atLeastOneReply) {
                        dreamNodeList.get(i).setReplyType(0);
                    }
                }
                // Rows start at adapter position 1, after the header.
                nodeAdapter.notifyItemRangeChanged(1, dreamNodeList.size(), "angel");
                lastAngelEndId = angelList.get(0).getDreamAngelId();
            }
        }
    }

    private Timer angelTimer;
    /**
     * Polls angel replies 5 s after the call and then every 60 s until onDestroy cancels it.
     * TimerTask runs on the Timer's background thread, so the fetch is posted to the main thread:
     * the request's lifecycle binding can only be made there.
     */
    public void setAngelReplyTimer() {
        angelTimer = new Timer();
        angelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentDreamBean != null) {
                            getAngelListOfDream(currentDreamBean.getUserDreamId(), 0);
                        }
                    }
                });
            }
        }, 5000, 60000);
    }

    /**
     * Updates a node's isPublic on the server. On code 1000 the value is applied only if position
     * still holds nodeId, and that row (position + 1) is refreshed with the isPublic payload.
     * Failures are ignored.
     */
    public void setNodePublicState(final String userId, final long nodeId, final int position, final int isPublic) {
        mModel.setNodePublicState(userId, nodeId, isPublic, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult object) {
                if(object.getCode() == 1000) {
                    if (position < dreamNodeList.size() &&
                            dreamNodeList.get(position).getDreamId() == nodeId) {
                        dreamNodeList.get(position).setIsPublic(isPublic);
                        nodeAdapter.notifyItemRangeChanged(position + 1, 1, "isPublic");
                    }
                }
            }

            @Override
            public void failInfo(String msg) {

            }
        });
    }

    /**
     * Same as the four-argument form, but reads the user id and node id from
     * dreamNodeList[position]. A position of -1 does nothing.
     */
    public void setNodePublicState(final int position, final int isPublic) {
        if(position == -1) {
            return;
        }
        final long nodeId = dreamNodeList.get(position).getDreamId();
        mModel.setNodePublicState(dreamNodeList.get(position).getUserId(), nodeId, isPublic, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult object) {
                if(object.getCode() == 1000) {
                    if (position < dreamNodeList.size() &&
                            dreamNodeList.get(position).getDreamId() == nodeId) {
                        dreamNodeList.get(position).setIsPublic(isPublic);
                        nodeAdapter.notifyItemRangeChanged(position + 1, 1, "isPublic");
                    }
                }
            }

            @Override
            public void failInfo(String msg) {

            }
        });
    }

    //operation bus
    public void operateBus() {
        // Listens for MsgEvent on RxBus and reacts only to string data equal to
        // angel_notification, which reloads the first page of angel replies for the shown dream.
        // The Disposable is kept for onDestroy.
        disposable = RxBus.get().register(MsgEvent.class)
                .subscribe(new Consumer<MsgEvent>() {
                    @Override
                    public void accept(MsgEvent msgEvent) {
                        if(msgEvent.getData() instanceof String) {
                            if("angel_notification".equals(msgEvent.getData())) {
                                if(currentDreamBean != null) {
                                    getAngelListOfDream(currentDreamBean.getUserDreamId(), 0);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy(@NotNull LifecycleOwner owner) {
        // Stops the blink and angel timers and disposes the bus subscription before the base class
        // runs its own destroy handling, so timer ticks and bus events stop first.
        stopTimer();
        if(angelTimer != null) {
            angelTimer.cancel();
        }
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy(owner);
    }

    /**
     * A null node means it was deleted on the detail screen and is removed through
     * deleteNodeSucceed. Otherwise the edited node replaces index currentPosition and its row
     * (currentPosition + 1) is redrawn.
     */
    public void backFromNodeDetail(int currentPosition, DreamNodeBean.DataBean.DreamBean editNode) {
        if(editNode == null) {
            deleteNodeSucceed(currentPosition);
        } else {
            dreamNodeList.set(currentPosition, editNode);
            nodeAdapter.notifyItemChanged(currentPosition + 1);
        }
    }

    /**
     * Handles a dream back from the editor. One with the current id replaces the entry at
     * currentDreamIndex. Any other id counts as new: it is inserted at index 0, selected, given an
     * empty node list and fetched from the server. Both paths re-save dream_list and render the
     * dream in the header.
     */
    public void afterEditDream(UserDreamBean userDreamBean) {
        if (userDreamBean == null) return;
        if (currentDreamBean != null && userDreamBean.getUserDreamId() == currentDreamBean.getUserDreamId()) {
            LogUtils.e(TAG, "编辑梦想 " + currentDreamIndex);
            dreamList.set(currentDreamIndex, userDreamBean);
            dreamListAdapter.notifyItemChanged(currentDreamIndex);
            Hawk.put("dream_list", dreamList);
        } else {
            LogUtils.e(TAG, "新增梦想");
            dreamList.add(0, userDreamBean);
            dreamListAdapter.notifyItemInserted(0);
            Hawk.put("dream_list", dreamList);
            dreamListAdapter.setCurrentPosition(0);
            currentDreamIndex = 0;
            dreamListAdapter.setCurrentPosition(0);

            dreamNodeList.clear();
            nodeAdapter.notifyDataSetChanged();
            getDreamNodeList(userDreamBean.getUserDreamId(), 0);

            // The scroll to the strip's start waits 300ms on a Timer thread, then is posted to the
            // RecyclerView, which runs it on the UI thread after the insert.
            Timer timer= new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    dreamRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            dreamRecyclerView.smoothScrollToPosition(0);
                        }
                    });
                }
            }, 300);
        }
        currentDreamBean = userDreamBean;
        setCurrentDream(currentDreamBean);
    }

    /**
     * New nodes go to the top: index 0 in the list, and the adapter row right after the header.
     * The current dream's cache is re-saved when a dream is selected.
     */
    public void onAddNodeSucceed(DreamNodeBean.DataBean.DreamBean dreamBean) {
        dreamNodeList.add(0, dreamBean);
        nodeAdapter.notifyItemInserted(nodeAdapter.getHeaderLayoutCount() + 0);
        if (currentDreamBean != null) {
            Hawk.put("dream_node_list_" + currentDreamBean.getUserDreamId(), dreamNodeList);
        }
    }

    /**
     * Runs only on the own page, when logged in and with the header built. It reloads the profile
     * saved under user_profile_bean into the fragment and redraws the header info.
     */
    public void setOwnHeadIconAndName() {
        if(!haveUserId() || viewUserId != -1L) {
            return;
        }
        if(headerView == null) return;
        LoginBean.DataBean.UserProfileBean userProfileBean = Hawk.get("user_profile_bean", null);
        if(userProfileBean != null) {
            iView.userProfileBean = userProfileBean;
            initUserInfoLayout(userProfileBean);
        }
    }

    /**
     * Creates a starter dream on the server with empty text fields and the same random background
     * name passed in both background arguments. On code 1000 it is inserted first, selected,
     * rendered and opened in the editor under request code 4105. Failures are only logged.
     */
    public void addFirstDream() {
        // Same naming as in createHeaderView: a number from 10 to 22, split after its first digit.
        StringBuffer random = new StringBuffer(String.valueOf(new Random().nextInt(13) + 10));
        Log.e("random", String.valueOf(random));
        String fileName = "background_" + random.insert(1, "_") + ".png";
        mModel.createDream("", "", "", fileName, fileName, 1, bindLifecycle(),
                new BaseModel.Callback<SetDreamResult>() {
                    @Override
                    public void successInfo(SetDreamResult object) {
                        if (object.getCode() == 1000) {
                            dreamList.add(0, object.getData().getUserDream());
                            dreamListAdapter.notifyItemInserted(0);
                            currentDreamIndex = 0;
                            currentDreamBean = object.getData().getUserDream();
                            dreamListAdapter.setCurrentPosition(0);
                            setCurrentDream(currentDreamBean);
                            Intent intent = new Intent(iView.getContext(), AddDreamActivity.class);
                            intent.putExtra("dreamBean", currentDreamBean);
                            iView.startActivityForResult(intent, 4105);
                        }
                    }

                    @Override
                    public void failInfo(String msg) {
                        LogUtils.e(TAG, msg);
                    }
                });
    }

    /**
     * Configures node paging with pull-to-refresh off and only the bottom load more active, drawn
     * by LoadBottomView with a bottom height of 50 and a maximum of 75.
     */
    public void initRefreshLayout() {
        iView.trlDreamNode.setBottomView(new LoadBottomView(iView.getActivity()));
        iView.trlDreamNode.setMaxBottomHeight(75);
        iView.trlDreamNode.setBottomHeight(50);
        iView.trlDreamNode.setEnableRefresh(false);
        iView.trlDreamNode.setOnRefreshListener(new RefreshListenerAdapter() {

            //加载更多
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Waits 2000ms, then loads the page after nodeEndId. With no dream selected it
                // just closes the footer so it does not stay open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentDreamBean != null) {
                            getDreamNodeList(currentDreamBean.getUserDreamId(), nodeEndId);//分页加载
                        } else {
                            iView.trlDreamNode.finishLoadmore();
                        }
                    }
                }, 2000);

            }
        });
    }
}
