/*
 * Backs a feed fragment whose list of invitation posts can show followed users, a category feed,
 * the user's collected items or search results. Each loader asks DynamicModel for one page and
 * either replaces invitationList (endId 0) or appends to it. The adapter shows that same list, and
 * the next page is requested with invitationEndId. When the stored ad flags are on, pages may end
 * with a null ad placeholder. Taps on a row are routed to playback, like, collect, follow, share
 * or detail screens. currPositions holds the rows whose track is the one MusicPlayService is
 * playing. initAdapter must run before any load, because every callback uses adapter and
 * recyclerView.
 */
package com.elsavel.dream.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hzn.lib.EasyTransition;
import com.hzn.lib.EasyTransitionOptions;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.NewDynamicAdapter;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.entity.InvitationListBean;
import com.elsavel.dream.entity.MsgEvent;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.entity.NotifyItemBean;
import com.elsavel.dream.model.DynamicModel;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.ui_lib.LoadFooterView;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.RxBus;
import com.elsavel.dream.utils.ShareUtils;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.view.activity.InvitationActivity;
import com.elsavel.dream.view.activity.MainActivity;
import com.elsavel.dream.view.activity.MusicDiscActivity;
import com.elsavel.dream.view.activity.OthersDreamActivity;
import com.elsavel.dream.view.activity.ViewImageActivity;
import com.elsavel.dream.view.fragment.NewDynamicFragment;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * iView (the fragment) and mModel (the model) come from BasePresenter; several callbacks check
 * them for null because a response can arrive after they are gone.
 */
public class NewDynamicPresent extends BasePresenter<NewDynamicFragment,DynamicModel> {
    /**
     * These codes are compared against iView.type. They are final fields with constant
     * initializers, so they can be used as switch case labels.
     */
    public final int TYPE_FOLLOW = 0;// 关注页面
    public final int TYPE_RECOMMEND = 1;//推荐页面
    public final int TYPE_SELF = 2;//自己的动态页面
    public final int TYPE_SEARCH = 3;//搜索页面
    public final int TYPE_COLLECT = 4;//收藏
    /**
     * Null until initAdapter runs; every loader callback dereferences it.
     */
    public NewDynamicAdapter adapter;
    /**
     * Paging cursor sent as endId for the next page; 0 asks for the first page and makes the
     * loader replace the list instead of appending.
     */
    public long invitationEndId;
    /**
     * The adapter holds this same list, so changes here plus a notify call redraw the rows.
     * Entries may be null ad placeholders, which is why several methods skip nulls.
     */
    public List<InvitationListBean.DataBean.InvitationClientListBean> invitationList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance. getInvitationListByCategory reads it to pick a
     * pull-to-refresh spinner (true) or a loading dialog (false).
     */
    public static boolean isRefresh = true;
    /**
     * Counts pages loaded since the last ad placeholder while ads are enabled; reset to 0 each
     * time a placeholder is added.
     */
    private int pageCount=0;
    /**
     * Newest invitation id already seen for the current feed type; 0 means none. initLocalEndId
     * loads it and afterRefresh moves it forward.
     */
    private long locallNewestEndId;
    /**
     * Kept so a category refresh can scroll back to the top.
     */
    private RecyclerView recyclerView;
    public NewDynamicPresent(NewDynamicFragment view, DynamicModel model) {
        super(view, model);
    }
    //初始化适配器
    public void initAdapter(RecyclerView recyclerView) {
        this.recyclerView=recyclerView;
        // The adapter gets the live invitationList reference, not a copy of its contents.
        adapter = new NewDynamicAdapter(R.layout.item_invitation2, invitationList);
        adapter.setActivity(iView.getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(iView.getContext()));
        // Load-more is tied to this RecyclerView; reaching the footer calls loadMoreListener,
        // which fetches the page after invitationEndId.
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        adapter.setLoadMoreView(new LoadFooterView());
        // A tap on the row body opens the detail screen without the keyboard; the comment area
        // opens it with the keyboard.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                turnToInvitationActivity(view, position, false);
            }
        });
        adapter.setOnItemChildClickListener(onItemChildClickListener);
    }
    /**
     * Dispatches taps on child views by view id; position indexes invitationList directly.
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            boolean isLike;
            switch (view.getId()) {
                case R.id.cv_music_play:
                    try {
                        musicPlay(position);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.layout_comment:
                    turnToInvitationActivity(view, position, true);
                    break;
                case R.id.iv_share:
                    // Shares the post's text and image list through ShareUtils.
                    ShareUtils.share(iView.getActivity(), invitationList.get(position).getInvitation().getContent(), invitationList.get(position).getInvitation().getImages());
                    break;
                case R.id.layout_heart:
                    long invitationId = invitationList.get(position).getInvitation().getInvitationId();
                    // Toggles the like: a stored like of 0 gives isLike true. For example, like 0
                    // with 7 likes becomes like 1 with 8 likes in setLike.
                    isLike = invitationList.get(position).getInvitation().getLike() == 0;
                    setLike(invitationId, isLike, position);
                    break;
                case R.id.iv_image:
                    Intent intent = new Intent(iView.getActivity(), ViewImageActivity.class);
                    // The image list is cast to Serializable to fit an Intent extra;
                    // EasyTransition uses the tapped view for the transition into the viewer.
                    intent.putExtra("images", (Serializable) invitationList.get(position).getInvitation().getImages());
                    EasyTransition.startActivity(intent, EasyTransitionOptions.makeTransitionOptions(iView.getActivity(), view));
                    break;
                case R.id.tv_follow:
                    Log.e(TAG,"关注");
                    follow(position);
                    break;
                case R.id.iv_collect:
                    setCollect(position);
                    break;
                case R.id.cv_music:

                    // Unlike cv_music_play, this only starts the track when the row is not already
                    // current, so it never pauses. The disc screen opens in both cases.
                    Log.e("currPos",currPositions.indexOf(position) +","+position);
                    if (currPositions.indexOf(position)<0) {
                        try {
                            musicPlay(position);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    iView.getActivity().startActivity(new Intent(iView.getActivity(),MusicDiscActivity.class));
                    break;
                case R.id.layout_user_info:
                    // Opens the author's page keyed by viewedUserId.
                    Bundle bundle  =new Bundle();
                    bundle.putLong("viewedUserId", invitationList.get(position).getUserProfile().getUserId());
                    iView.startActivity(new Intent(iView.getActivity(), OthersDreamActivity.class).putExtras(bundle));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 处理音乐播放逻辑
     * @param position 条目位置
     */
    private void musicPlay(int position) throws IOException {
        InvitationListBean.DataBean.InvitationClientListBean.InvitationBean invitation = invitationList.get(position).getInvitation();
        if (currPositions.indexOf(position)<0) {//记录的当前播放id和条目id不一致，则重置播放器
            currPositions.clear();
            // Builds the recent-music entry from the invitation's own track fields (id, name,
            // length, singer, url, cover, lyrics).
            GlobalApplication.addRecentMusic(new MusicListBean.MusicBean(
                    invitation.getQqMusicId(),
                    invitation.getMusicName(),
                    invitation.getMusicTime(),
                    invitation.getSinger(),
                    invitation.getUrl(),
                    invitation.getPic(),
                    invitation.getLrc()
            ));
            iView.play();
        } else if (MusicPlayService.isPlaying) {//点击匹配且正在播放，则暂停
            iView.pause();
        } else {
            iView.continuePlay();
        }

    }
    /**
     * Set back to -1 when a category feed reloads its first page.
     */
    private int lastPosition = -1;
    /**
     * Indexes into invitationList of rows whose qqMusicId equals the playing track. It is a list
     * because the same track can appear on several rows.
     */
    List<Integer> currPositions = new ArrayList<>();
    /**
     * Routes a page request by feed type; endId 0 means first page. Follow asks for 20 items,
     * collect for 25, recommend uses status 0 and the stored category (default "全部"), and search
     * uses the fragment's keywords. TYPE_SELF and unknown types send no request.
     */
    public void getInvitationData(int type,long endId) {
        switch (type) {
            case TYPE_FOLLOW:
                getFollowInvitationList(endId, 20);
                break;
            case TYPE_RECOMMEND:
                String category = Hawk.get("recommend_category", "全部");
                Log.e("category",category);
                getInvitationListByCategory(endId, 0,category);
                break;
            case TYPE_COLLECT:
                getMyCollectInvitation(endId,25);
                break;
            case TYPE_SEARCH:
                search(endId,iView.keyWords);
                break;
        }
    }

    /**
     * 根据动态分类获取动态列表
     */
    public void getInvitationDataByCategory(int type, long endId,String category) {
        // The type argument is passed on as the status; status 0 also marks the category feed as
        // read when the first page arrives.
        getInvitationListByCategory(endId, type,category);
    }

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Marks the request as a refresh so the category loader shows no loading dialog for a
            // load-more.
            isRefresh=true;
            getInvitationData(iView.type,invitationEndId);
        }
    };

    /**
     * Reads the stored newest id for the current feed type on a new thread, so locallNewestEndId
     * changes some time after this returns. TYPE_SEARCH has no key and keeps its current value.
     */
    public void initLocalEndId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (iView.type) {
                    case TYPE_FOLLOW:
                        locallNewestEndId = Hawk.get("follow_invitation_endid", 0L);
                        break;
                    case TYPE_RECOMMEND:
                        locallNewestEndId = Hawk.get("all_invitation_endid", 0L);
                        break;
                    case TYPE_SELF:
                        locallNewestEndId = Hawk.get("my_invitation_endid", 0L);
                        break;
                    case TYPE_COLLECT:
                        locallNewestEndId = Hawk.get("collect_invitation_endid", 0L);
                        break;
                }
            }
        }).start();
    }

    /**
     * 刷新数据之后，比较数据，查看新数据中是否存在本地最新id，无则全部为新数据
     * 若有则则剪切新数据为进入后台页面之后获取到的新动态，否则表示切换了切换页面
     * 或者杀死进程再进入
     *
     * @param list
     */
    private void afterRefresh(List<InvitationListBean.DataBean.InvitationClientListBean> list) {
        Log.e(TAG,"type:"+iView.type+" "+locallNewestEndId);
        int newDataCount = 0;//新数据的个数
        // Reads list.get(0), so the list must be non-empty; ids are compared on the assumption
        // that newer posts have larger ids and come first.
        long onLineNewestEndId = list.get(0).getInvitation().getInvitationId();

        // No stored id: every item counts as new. For example, 4 items give newDataCount 4, and
        // the first item's id becomes the stored id.
        if (locallNewestEndId <= 0) {//当本地最新数据条目等于0时，所有数据都是新数据
            newDataCount = list.size();
            locallNewestEndId = onLineNewestEndId;
        } else if (onLineNewestEndId > locallNewestEndId) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getInvitation().getInvitationId() <= locallNewestEndId) {
                    newDataCount = i;
                    break;
                }
            }
            locallNewestEndId = onLineNewestEndId;
        }

        // Saves the new newest id under the current type's key on a background thread, then tells
        // the view how many items are new.
        if (newDataCount > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    switch (iView.type) {
                        case TYPE_FOLLOW:
                            Hawk.put("follow_invitation_endid", locallNewestEndId);
                            break;
                        case TYPE_RECOMMEND:
                            Hawk.put("all_invitation_endid", locallNewestEndId);
                            break;
                        case TYPE_SELF:
                            Hawk.put("my_invitation_endid", locallNewestEndId);
                            break;
                        case TYPE_COLLECT:
                            Hawk.put("collect_invitation_endid", locallNewestEndId);
                            break;
                    }
                }
            }).start();
            iView.afterGetNewData(newDataCount);
        }
    }

    /**
     * 获取动态列表
     *
     * @param endId  结束id
     * @param status 状态
     */
    private void getMyInvitationList(long endId, int status) {
        Log.e(TAG,"getMyInvitationList");
        mModel.getInvitationList(endId, status, bindLifecycle(), new BaseModel.Callback<InvitationListBean>() {
            @Override
            public void successInfo(InvitationListBean base) {
                if (base.getCode() == 1000) {
                    List<InvitationListBean.DataBean.InvitationClientListBean> data = base.getData().getInvitationClientList();
                    if (data != null && data.size() > 0) {
                        // The first page replaces the list and resets the cursor; later pages are
                        // appended.
                        if (endId == 0) {
                            invitationEndId = 0;
                            invitationList.clear();
                            invitationList.addAll(data);
                            adapter.setNewData(invitationList);
                            adapter.disableLoadMoreIfNotFullPage();
                            adapter.notifyDataSetChanged();
                            // Status 0 marks the whole-feed type (1) as read on the server.
                            if (status == 0) {
                                setRead(1);
                            }
                        } else {
                            invitationList.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                        resetLastPosition();
                        //记住得到的最后一条数据的id，当作下一次获取数据的end
                        invitationEndId = base.getData().getEndId();
                    }
                    // Load-more state is updated only for later pages: a positive server endId
                    // means more may follow, 0 ends paging.
                    if (endId > 0) {
                        if (base.getData().getEndId() > 0) adapter.loadMoreComplete();
                        else adapter.loadMoreEnd(true);
                    }
                }
                // Runs for any response code, including empty pages, so the refresh spinner always
                // stops.
                iView.setRefreshing(false);
            }

            @Override
            public void failInfo(String msg) {
                iView.setRefreshing(false);
                // The load-more footer goes to its failed state only when a later page failed; a
                // failed first page just stops the spinner.
                if (endId > 0) adapter.loadMoreFail();
            }
        });

    }

    /**
     * 根据动态分类获取动态列表
     */
    private void getInvitationListByCategory(final long endId, int status, String category) {
        // Returns without a request if the view or model is already gone.
        if (iView == null || mModel == null) return;
        final boolean refresh = isRefresh;
        // The loading dialog is shown only for non-refresh loads. The callback below uses the
        // captured value, so it closes the same indicator even if the static flag changes
        // meanwhile.
        if (!isRefresh) iView.showLoadingDialog("");
        mModel.getInvitationListByCategory(endId, status,category, bindLifecycle(), new BaseModel.Callback<InvitationListBean>() {
            @Override
            public void successInfo(InvitationListBean base) {
                if (base.getCode() == 1000) {
                    List<InvitationListBean.DataBean.InvitationClientListBean> data = base.getData().getInvitationClientList();
                    if (data != null && data.size() > 0) {
                        if (endId == 0) {
                            invitationEndId = 0;
                            invitationList.clear();
                            invitationList.addAll(data);
                            // Ad placeholder rule: when "androidInsertionAdvertDisplay" is 1, each
                            // page adds one to pageCount. When pageCount reaches
                            // "advertDisplayPageNumber" (default 2), a null row is appended and
                            // the count resets. With the default, page 1 adds nothing and page 2
                            // ends with a placeholder. The cursor below then skips that null and
                            // uses the item before it, which is always real because a placeholder
                            // is only appended right after a non-empty page.
                            if (Hawk.get("androidInsertionAdvertDisplay", 0) == 1) {
                                pageCount += 1;
                                if (pageCount >= Hawk.get("advertDisplayPageNumber", 2)) {
                                    invitationList.add(null);
                                    pageCount = 0;
                                }
                            }
                            adapter.setNewData(invitationList);
                            adapter.notifyDataSetChanged();
                            adapter.disableLoadMoreIfNotFullPage();
                            // A fresh first page scrolls the list back to the top.
                            recyclerView.smoothScrollToPosition(0);
                            if (status == 0) {
                                setRead(1);
                            }
                            lastPosition = -1;
                        } else {
                            invitationList.addAll(data);
                            if (Hawk.get("androidInsertionAdvertDisplay", 0) == 1) {
                                pageCount += 1;
                                Log.e("adverNum",String.valueOf(Hawk.get("advertDisplayPageNumber", 2)));
                                if (pageCount >= Hawk.get("advertDisplayPageNumber", 2)) {
                                    invitationList.add(null);
                                    pageCount =0;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Positions change with new items and ad placeholders, so the
                        // playing-track positions are recomputed.
                        resetLastPosition();
                        //记住得到的最后一条数据的id，当作下一次获取数据的end
                        if (invitationList.get(invitationList.size()-1)!=null)invitationEndId = invitationList.get(invitationList.size()-1).getInvitation().getInvitationId();
                        else invitationEndId = invitationList.get(invitationList.size() - 2).getInvitation().getInvitationId();
                    }
                    // Paging goes on while the server's endId is positive, but the cursor itself
                    // comes from the last real item in the list.
                    if (endId > 0) {
                        if (base.getData().getEndId() > 0) adapter.loadMoreComplete();
                        else adapter.loadMoreEnd(true);
                    }
                }
                // Hides the same indicator that was chosen at the start of the request, based on
                // isRefresh as it was then.
                if (refresh) iView.setRefreshing(false);
                else iView.hideLoadingDialog();

            }

            @Override
            public void failInfo(String msg) {
                // Closes whichever indicator was opened for this request, then marks a failed
                // load-more.
                if (refresh) iView.setRefreshing(false);
                else iView.hideLoadingDialog();
                if (endId > 0) adapter.loadMoreFail();
            }
        });
    }

    /**
     * 获取所有关注动态列表
     */
    private void getFollowInvitationList(long endId, int count) {
        if (iView == null || mModel == null) return;
        mModel.getFollowInvitationList(endId, count, bindLifecycle(), new BaseModel.Callback<InvitationListBean>() {
            @Override
            public void successInfo(InvitationListBean base) {
                if (base.getCode() == 1000) {
                    List<InvitationListBean.DataBean.InvitationClientListBean> data = base.getData().getInvitationClientList();
                    if (data != null && data.size() > 0) {
                        if (endId == 0) {
                            invitationList.clear();
                            invitationList.addAll(data);
                            if (Hawk.get("androidInsertionAdvertDisplay", 0) == 1) {
                                pageCount += 1;
                                if (pageCount >= Hawk.get("advertDisplayPageNumber", 2)) {
                                    invitationList.add(null);
                                    pageCount = 0;
                                }
                            }
                            adapter.setNewData(invitationList);
                            adapter.disableLoadMoreIfNotFullPage();
                            adapter.notifyDataSetChanged();
                            // Clears the follow feed's unread state; see setRead for the red point
                            // it clears.
                            setRead(2);
                        } else {
                            invitationList.addAll(data);
                            if (Hawk.get("androidInsertionAdvertDisplay", 0) == 1) {
                                pageCount += 1;
                                if (pageCount >= Hawk.get("advertDisplayPageNumber", 2)) {
                                    invitationList.add(null);
                                    pageCount = 0;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        resetLastPosition();
                        //最后一条为广告占位时取前一条的id
                        if (invitationList.get(invitationList.size()-1)!=null)invitationEndId = invitationList.get(invitationList.size()-1).getInvitation().getInvitationId();
                        else invitationEndId = invitationList.get(invitationList.size()-2).getInvitation().getInvitationId();
                    }else
                        adapter.loadMoreEnd(true);
                    // For later pages, a full page (for example 20 of 20) means more may follow; a
                    // shorter page ends paging. An empty page has already ended paging in the
                    // branch above.
                    if (endId > 0) {
                        if (data!=null&&data.size() == count) adapter.loadMoreComplete();
                        else adapter.loadMoreEnd(true);
                    }
                }
                iView.setRefreshing(false);
            }

            @Override
            public void failInfo(String msg) {
                iView.setRefreshing(false);
                if (endId > 0) adapter.loadMoreFail();
            }
        });
    }

    /**
     * 获取自己收藏的邀约列表
     */
    private void getMyCollectInvitation(long endId, int count) {
        if (mModel == null) return;
        mModel.getMyCollectInvitation(endId, count, bindLifecycle(), new BaseModel.Callback<InvitationListBean>() {
            @Override
            public void successInfo(InvitationListBean base) {
                if (base.getCode() == 1000) {
                    List<InvitationListBean.DataBean.InvitationClientListBean> data = base.getData().getInvitationClientList();
                    if (data != null && data.size() > 0) {
                        if (endId == 0) {
                            invitationEndId = 0;
                            invitationList.clear();
                            invitationList.addAll(data);
                            adapter.setNewData(invitationList);
                            adapter.disableLoadMoreIfNotFullPage();
                            adapter.notifyDataSetChanged();
                        } else {
                            invitationList.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                        resetLastPosition();
                        //记住得到的最后一条数据的id，当作下一次获取数据的end
                        invitationEndId = invitationList.get(invitationList.size() - 1).getInvitation().getCollectId();
                    }
                    // Unlike the other loaders, this also runs for the first page: a page of
                    // exactly count items (25 from getInvitationData) keeps load-more open, and
                    // anything shorter ends it.
                    if (data != null && data.size() == count) adapter.loadMoreComplete();
                    else adapter.loadMoreEnd(true);
                }
                // The view check comes after the list and adapter updates, so those still happen
                // if the fragment is gone.
                if (iView == null) return;
                iView.setRefreshing(false);
            }

            @Override
            public void failInfo(String msg) {
                if (iView == null) return;
                iView.setRefreshing(false);
                if (endId > 0) adapter.loadMoreFail();
            }
        });
    }

    //搜索邀约
    private void search(long endId, String keyWords) {
        // An empty keyword sends no request.
        if (TextUtils.isEmpty(keyWords)) return;
        mModel.searchInvitation(endId, keyWords, bindLifecycle(), new BaseModel.Callback<InvitationListBean>() {
            @Override
            public void successInfo(InvitationListBean base) {
                // Also checks getData, since the branches below read user results from it.
                if (base.getCode() == 1000&&base.getData()!=null) {
                    List<InvitationListBean.DataBean.InvitationClientListBean> data = base.getData().getInvitationClientList();
                    if (data != null && data.size() > 0) {//搜索到邀约数据
                        if (endId == 0) {//首次搜索
                            invitationEndId = 0;
                            invitationList.clear();
                            invitationList.addAll(data);
                            adapter.setNewData(invitationList);
                            adapter.disableLoadMoreIfNotFullPage();
                            adapter.notifyDataSetChanged();
                        } else {
                            invitationList.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                        resetLastPosition();
                        //记住得到的最后一条数据的id，当作下一次获取数据的end
                        invitationEndId = invitationList.get(invitationList.size() - 1).getInvitation().getInvitationId();
                        //搜索到数据,隐藏历史记录列表
                        iView.hideHistoryLayout();
                    } else if (base.getData().getUserProfileList() != null && base.getData().getUserProfileList().size() > 0) {//未搜索到邀约，搜索到了用户
                        iView.toast("未搜索到动态");
                        //清空
                        invitationList = new ArrayList<>();
                        adapter.setNewData(invitationList);
                        adapter.notifyDataSetChanged();
                        //隐藏历史记录列表
                        iView.hideHistoryLayout();
                        //搜索到用户则跳转到用户界面
                        iView.turnToUserSearch();
                    } else {//未搜索到任何数据
                        // Neither posts nor users: only a message is shown and the current list
                        // stays.
                        iView.toast(R.string.no_search_data);
                    }
                    // Load-more state is set here for first pages too, based on the server's
                    // endId.
                    if (base.getData().getEndId() > 0) adapter.loadMoreComplete();
                    else adapter.loadMoreEnd(true);
                }

                iView.setRefreshing(false);
            }

            @Override
            public void failInfo(String msg) {
                iView.setRefreshing(false);
                if (endId > 0) adapter.loadMoreFail();
            }
        });
    }

    /**
     * 点赞
     *
     * @param invitationId
     * @param isLike
     * @param position
     */
    public void setLike(long invitationId, final boolean isLike, final int position) {
        // Without a logged-in user id, the user is sent to login and nothing changes.
        if (!haveUserId()) {
            backToLoginActivity(iView.getActivity());
            return;
        }
        // Reads the bean from the list, not from invitationId, so position and invitationId must
        // refer to the same row.
        InvitationListBean.DataBean.InvitationClientListBean.InvitationBean invitationBean = invitationList.get(position).getInvitation();
        invitationBean.setLike(isLike ? 1 : 0);
        int currentLike = invitationBean.getLikeNumbers();
        invitationBean.setLikeNumbers(isLike ? currentLike + 1 : currentLike - 1);
        // Passes a payload string with the change so the adapter can redraw only the like part of
        // the row.
        adapter.notifyItemRangeChanged(position, 1,isLike?"like":"unlike");

        //通知邀约详情更新点赞信息
        NotifyItemBean notifyItemBean = new NotifyItemBean();
        notifyItemBean.setCommentNum(invitationBean.getCommentNumber());
        notifyItemBean.setLikeNum(invitationBean.getLikeNumbers());
        notifyItemBean.setIsLike(invitationBean.getLike());
        notifyItemBean.setIsCollect(invitationBean.getCollect());
        notifyItemBean.setInvitationId(invitationBean.getInvitationId());
        // Posts "invitationUpdate" with the new comment count, like count, like flag and collect
        // flag, so other screens showing this post can match it.
        MsgEvent event = new MsgEvent<>("invitationUpdate", notifyItemBean);
        RxBus.get().post(event);

        mModel.setLike(invitationId, isLike ? 1 : 0, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult base) {
                // The result code is read but not acted on; the local state has already changed.
                base.getCode();
            }

            @Override
            public void failInfo(String msg) {
                iView.toast(R.string.set_like_failed);
            }
        });
    }

    /**
     * 跳转至邀约详情界面
     */
    private void turnToInvitationActivity(View view, int position, boolean isShowKeyboard) {
        // Null ad placeholder rows do not open a detail screen.
        if (invitationList.get(position) == null) return;
        Intent intent = new Intent(iView.getActivity(), InvitationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("showKeyBoard", isShowKeyboard);
        bundle.putLong("invitationId", invitationList.get(position).getInvitation().getInvitationId());
        intent.putExtras(bundle);
        // Started with request code 4099. The list position is sent along with the id, so a
        // returned result can point back to this row.
        iView.startActivityForResult(intent, 4099);
    }

    /**
     * 关注用户
     *
     * @param position 条目位置
     */
    private void follow(final int position) {
        if (!haveUserId()) {
            backToLoginActivity(iView.getActivity());
            return;
        }
        // The loading dialog is hidden in both the success and the failure callbacks.
        DialogUtils.showLoadingDialog(iView.getFragmentManager(), "");
        mModel.follow(invitationList.get(position).getUserProfile().getUserId(), bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult base) {
                if (base.getCode() == 1000) {
                    // Only this row's follow flag is set, even if the same author has other rows;
                    // the view and RxBus ("followUpdate", type 1) get the user id so other places
                    // can update.
                    invitationList.get(position).getInvitation().setFollow(1);
                    adapter.notifyItemRangeChanged(position, 1,"followed");
                    iView.updateFollowState(invitationList.get(position).getUserProfile().getUserId(), 1);
                    MsgEvent event = new MsgEvent<>("followUpdate", invitationList.get(position).getUserProfile().getUserId());
                    event.setType(1);
                    RxBus.get().post(event);
                    ToastUtils.show(iView.getContext(), R.string.follow_succeed, true);
                } else
                    ToastUtils.show(iView.getContext(), R.string.follow_failed);
                DialogUtils.hideLoadingDialog();
            }

            @Override
            public void failInfo(String msg) {
                ToastUtils.show(iView.getContext(), R.string.follow_failed);
                DialogUtils.hideLoadingDialog();
            }
        });
    }

    /**
     * 收藏或取消收藏
     *
     * @param position 点击收藏条目所在列表的位置
     */
    public void setCollect(final int position) {
        if (!haveUserId()) {
            backToLoginActivity(iView.getActivity());
            return;
        }
        final long invitationId = invitationList.get(position).getInvitation().getInvitationId();
        // type is the requested new state: a currently collected item (1) sends 0 to uncollect,
        // and anything else sends 1.
        final int type = invitationList.get(position).getInvitation().getCollect() == 1 ? 0 : 1;
        mModel.setCollect(invitationId, type, 0, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult base) {
                if (base.getCode() == 1000) {
                    // Not optimistic: the flag changes only after a 1000 response. A failed
                    // request leaves everything as it was.
                    invitationList.get(position).getInvitation().setCollect(type);
                    adapter.notifyItemRangeChanged(position, 1,type==1?"collected":"uncollect");

                    MsgEvent event = new MsgEvent<>("collectUpdate", invitationId);
                    event.setType(type);
                    RxBus.get().post(event);
                }
            }

            @Override
            public void failInfo(String msg) {

            }
        });
    }

    /**
     * 重置搜索endId为0
     */
    public void resetSearchEndId() {
        // With locallNewestEndId at 0, the next afterRefresh counts every loaded item as new.
        locallNewestEndId = 0;
    }

    /**
     * 删除邀约，并更新界面
     *
     * @param invitaionId
     */
    public void removeInvitation(long invitaionId) {
        for (int i = 0; i < invitationList.size(); i++) {
            if (invitationList.get(i) != null && invitationList.get(i).getInvitation().getInvitationId() == invitaionId) {//找到要删除的动态
                // Only the first matching non-null row is removed, and the adapter is told which
                // position went away.
                invitationList.remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * 设置已读
     *
     * @param type 1是全部动态，2是关注动态
     */
    public void setRead(final int type) {
        Log.e(TAG,"设置已读:"+type);
        if (mModel == null) return;
        mModel.setRead(type, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult base) {
                if (base.getCode() == 1000) {
                    if (iView == null) return;
                    if (type == 1) {
                        if (iView.getActivity() instanceof MainActivity)
                            ((MainActivity) iView.getActivity()).setDynamicRedPoint(1, false);
                    } else if (type == 2) {
                        if (iView.getActivity() instanceof MainActivity)
                            ((MainActivity) iView.getActivity()).setDynamicRedPoint(0, false);
                    }
                }
            }

            @Override
            public void failInfo(String msg) {
            }
        });
    }
    public void resetPlayPosition(){
        // Only acts while some track id is set; it then recomputes the playing rows and redraws
        // the whole list.
        if (MusicPlayService.qqMusicId != null) {
            resetLastPosition();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds currPositions from scratch after any change to the list. For example, rows [track
     * x, null, track y, track x] while x is playing give [0, 3].
     */
    public void resetLastPosition() {
        this.currPositions.clear();
        for (int i = 0; i < invitationList.size(); i++) {
            // Null placeholders and rows without a track id are skipped before the id is compared.
            if (invitationList.get(i)!=null&&invitationList.get(i).getInvitation().getQqMusicId()!=null && invitationList.get(i).getInvitation().getQqMusicId().equals(MusicPlayService.qqMusicId) && currPositions.indexOf(i)<0) {
                currPositions.add(i);
            }
        }

    }
}
