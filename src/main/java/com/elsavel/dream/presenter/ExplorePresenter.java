/*
 * Drives the explore and search grid in ExploreFragment. It loads user profiles from ExploreModel
 * into userProfileBeanList, shows them in a two-column staggered grid, and handles taps on child
 * views by opening other screens, following a user, or toggling music playback. lastPosition
 * records which grid row is playing (-1 for none), and resetLastPosition re-syncs it with
 * MusicPlayService.qqMusicId after each reload. initRecycler must run before any load or tap,
 * since every callback uses exploreAdapter. initList chooses between the explore request and the
 * search request.
 */
package com.elsavel.dream.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.ExploreAdapter;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.entity.InvitationListBean;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.entity.UserProfileListBean;
import com.elsavel.dream.model.ExploreModel;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.view.activity.InvitationActivity;
import com.elsavel.dream.view.activity.MusicDiscActivity;
import com.elsavel.dream.view.activity.OthersDreamActivity;
import com.elsavel.dream.view.fragment.ExploreFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExplorePresenter extends BasePresenter<ExploreFragment, ExploreModel> {


    /**
     * This is the adapter's backing list. It is normally cleared and refilled in place, but the
     * no-user branch of search swaps in a new list and hands that to the adapter.
     */
    private List<LoginBean.DataBean.UserProfileBean> userProfileBeanList = new ArrayList<>();
    private ExploreAdapter exploreAdapter;
    private long invitationEndId;

    /**
     * These values are what initList switches on: 0 loads the explore feed and 1 runs a keyword
     * search.
     */
    public final int TYPE_EXPLORE = 0;
    public final int TYPE_SEARCH = 1;

    public List<InvitationListBean.DataBean.InvitationClientListBean> invitationList = new ArrayList<>();
    private long locallNewestEndId;

    public ExplorePresenter(ExploreFragment iView, ExploreModel mModel) {
        super(iView, mModel);
    }

    public void initRecycler(RecyclerView recyclerView) {
        exploreAdapter = new ExploreAdapter(R.layout.item_explore, userProfileBeanList);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(exploreAdapter);
        // Taps on child views are dispatched by view id in exploreChildClickListener, while taps
        // on the whole item do nothing.
        exploreAdapter.setOnItemChildClickListener(exploreChildClickListener);
        exploreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * Here position is an index into userProfileBeanList, so it must match the adapter's current
     * data.
     */
    private BaseQuickAdapter.OnItemChildClickListener exploreChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                // The user-info area and the chat button behave the same way: both open
                // OthersDreamActivity with the row's userId as viewedUserId.
                case R.id.ll_user_info:
                    Bundle bundle = new Bundle();
                    bundle.putLong("viewedUserId", userProfileBeanList.get(position).getUserId());
                    iView.startActivity(new Intent(iView.getActivity(), OthersDreamActivity.class).putExtras(bundle));
                    break;
                case R.id.ll_follow:
                    follow(position);
                    break;
                case R.id.tv_chat:

                    Bundle args = new Bundle();
                    args.putLong("viewedUserId", userProfileBeanList.get(position).getUserId());
                    iView.startActivity(new Intent(iView.getActivity(), OthersDreamActivity.class).putExtras(args));
                    break;
                // Opens InvitationActivity with the row's invitationId and its grid position.
                case R.id.tv_dream://跳转贴文详情页面

                    Intent intent = new Intent(iView.getContext(), InvitationActivity.class);
                    intent.putExtra("invitationId", userProfileBeanList.get(position).getInvitationId());
                    intent.putExtra("position", position);
                    iView.startActivity(intent);
                    break;
                case R.id.tv_music_name:
                    // A tap on the row that is already playing skips musicPlay, because musicPlay
                    // would pause that row. Either way MusicDiscActivity is opened afterwards.
                    if (lastPosition != position) {
                        try {
                            musicPlay(position);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    iView.getActivity().startActivity(new Intent(iView.getActivity(), MusicDiscActivity.class));
                    break;
                // The icon acts as a toggle. musicPlay pauses if this row is playing and otherwise
                // starts this row's track.
                case R.id.iv_music_icon:
                    try {
                        musicPlay(position);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    /**
     * Without a user id the user is sent to login and nothing else happens. Otherwise the follow
     * status is changed locally before the request, mapping 0 to 1 and 3 to 2; other values are
     * left as they are.
     */
    private void follow(int position) {
        if (!haveUserId()) {
            backToLoginActivity(iView.getActivity());
            return;
        }
        if (userProfileBeanList.get(position).getFollowStatus() == 0) {
            userProfileBeanList.get(position).setFollowStatus(1);
            exploreAdapter.setNewData(userProfileBeanList);
            exploreAdapter.notifyDataSetChanged();
        } else if (userProfileBeanList.get(position).getFollowStatus() == 3) {
            userProfileBeanList.get(position).setFollowStatus(2);
            exploreAdapter.setNewData(userProfileBeanList);
            exploreAdapter.notifyDataSetChanged();
        }
        // The request is sent whatever the earlier status was. The local status change is not
        // undone if the call fails.
        mModel.follow(userProfileBeanList.get(position).getUserId(), bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult result) {
                if (result.getCode() == 1000) {
                    ToastUtils.show(iView.getActivity(), "关注成功", true);
                }
            }

            @Override
            public void failInfo(String failInfo) {
            }
        });

    }


    /**
     * Holds the grid row whose track is playing, or -1 when none is. It is shared by the click
     * handlers, musicPlay and resetLastPosition.
     */
    private int lastPosition = -1;

    /**
     * There are three cases. If nothing is playing, the row is marked and its track starts or
     * resumes. If the tapped row is playing, it is paused and cleared. For any other row, playback
     * switches to it. Example: with lastPosition 2 and a tap on row 5, row 2 gets "stopPlaying",
     * row 5 gets "playing", and lastPosition becomes 5.
     */
    private void musicPlay(int position) throws IOException {
        Log.e("lastPosition", lastPosition + "");
        if (lastPosition == -1) {
            // The "playing" payload asks the adapter for a partial rebind of just this one row.
            exploreAdapter.notifyItemRangeChanged(position, 1, "playing");
            exploreAdapter.setUserId(userProfileBeanList.get(position).getUserId());
            // If the service already holds this row's track, playback resumes instead of adding
            // the track again.
            if (userProfileBeanList.get(position).getQqmusicId().equals(MusicPlayService.qqMusicId)) {
                iView.continuePlay();
            } else {

                // The track is added to the recent-music list before play is called.
                GlobalApplication.addRecentMusic(new MusicListBean.MusicBean(userProfileBeanList.get(position).getQqmusicId(),
                        userProfileBeanList.get(position).getMusicName(),
                        userProfileBeanList.get(position).getMusicTime(),
                        userProfileBeanList.get(position).getSinger(),
                        userProfileBeanList.get(position).getUrl(),
                        userProfileBeanList.get(position).getPic(),
                        userProfileBeanList.get(position).getLrc()));
                iView.play();
            }
            lastPosition = position;
        } else {

            Log.e("pauseMusic", "pauseMusic");
            if (position == lastPosition) {
                // Setting the user id to -1 clears the adapter's marked user before the row is
                // redrawn as stopped.
                exploreAdapter.setUserId(-1);
                exploreAdapter.notifyItemRangeChanged(position, 1, "stopPlaying");
                iView.pause();
                lastPosition = -1;
            } else {
                Log.e("changeMusic", "changeMusic");
                // When switching rows the service's current track is not checked, so the new row's
                // track is always added and played.
                exploreAdapter.setUserId(userProfileBeanList.get(position).getUserId());
                exploreAdapter.notifyItemRangeChanged(lastPosition, 1, "stopPlaying");
                exploreAdapter.notifyItemRangeChanged(position, 1, "playing");
                GlobalApplication.addRecentMusic(new MusicListBean.MusicBean(userProfileBeanList.get(position).getQqmusicId(),
                        userProfileBeanList.get(position).getMusicName(),
                        userProfileBeanList.get(position).getMusicTime(),
                        userProfileBeanList.get(position).getSinger(),
                        userProfileBeanList.get(position).getUrl(),
                        userProfileBeanList.get(position).getPic(),
                        userProfileBeanList.get(position).getLrc()));
                iView.play();
                lastPosition = position;
            }
        }
    }

    /**
     * Returns early if the view or model is null. On code 1000 the grid is replaced only when the
     * page has users. The refresh indicator is cleared after success and after failure.
     */
    public void getExploreUserList(long endId, Integer invitationVisibility) {
        if (iView == null || mModel == null) return;
        mModel.getExploreUserList(endId, invitationVisibility, bindLifecycle(), new BaseModel.Callback<UserProfileListBean>() {
            @Override
            public void successInfo(UserProfileListBean result) {
                if (result.getCode() == 1000) {
                    // The cursor is stored before the emptiness check, so an empty page still
                    // advances ExploreFragment.endId, which initList passes on the next call.
                    ExploreFragment.endId = result.getData().getEnd_id();
                    if (result.getData().getUserProfileList() != null && result.getData().getUserProfileList().size() > 0) {
                        userProfileBeanList.clear();
                        userProfileBeanList.addAll(result.getData().getUserProfileList());
                        exploreAdapter.setNewData(userProfileBeanList);
                        // The play flag and item animators are reset for the new data.
                        // resetLastPosition then locates the playing track's row in the new list.
                        exploreAdapter.setHasPlay(false);
                        exploreAdapter.clearAnimators();
                        exploreAdapter.notifyDataSetChanged();
                        resetLastPosition();
                    }
                }
                if (iView != null) {
                    iView.setRefresh(false);
                }
            }

            @Override
            public void failInfo(String failInfo) {
                iView.setRefresh(false);
            }
        });
    }

    /**
     * TYPE_EXPLORE uses the static endId with a null visibility, and TYPE_SEARCH uses
     * invitationEndId with the fragment's keyWords. Any other value does nothing.
     */
    public void initList(int type) {
        switch (type) {
            case TYPE_EXPLORE:
                getExploreUserList(ExploreFragment.endId, null);
                break;
            case TYPE_SEARCH:
                search(invitationEndId, iView.keyWords);
                break;
        }
    }

    private void search(long endId, String searchkey) {
        Log.e("keytag", searchkey);
        // An empty keyword returns without a request, so the refresh indicator is not cleared on
        // this path.
        if (TextUtils.isEmpty(searchkey)) return;
        mModel.searchInvitation(endId, searchkey, bindLifecycle(), new BaseModel.Callback<InvitationListBean>() {
            @Override
            public void successInfo(InvitationListBean result) {
                if (result.getCode() == 1000) {
                    // There are three outcomes. If users are found, the list is replaced and the
                    // history is hidden. If only invitations match, the user sees a toast, the
                    // grid is emptied, and the fragment switches to user search. If nothing
                    // matches, a no-data toast is shown.
                    if (result.getData().getUserProfileList() != null && result.getData().getUserProfileList().size() > 0) {//搜索用户成功
                        userProfileBeanList.clear();
                        userProfileBeanList.addAll(result.getData().getUserProfileList());
                        exploreAdapter.setNewData(userProfileBeanList);
                        exploreAdapter.setHasPlay(false);
                        exploreAdapter.clearAnimators();
                        exploreAdapter.notifyDataSetChanged();
                        exploreAdapter.notifyDataSetChanged();
                        resetLastPosition();
                        iView.hideHistoryLayout();
                    } else if (result.getData().getInvitationClientList() != null && result.getData().getInvitationClientList().size() > 0) {//搜索用户失败
                        iView.toast("未搜索到用户");
                        // A fresh empty list replaces the field, and the adapter is given that
                        // same new instance.
                        userProfileBeanList = new ArrayList<>();
                        exploreAdapter.setNewData(userProfileBeanList);
                        exploreAdapter.notifyDataSetChanged();
                        iView.hideHistoryLayout();
                        iView.turnToUserSearch();
                    } else {
                        iView.toast(R.string.no_search_data);
                    }
                }
                // The refresh indicator is cleared after every response, including ones whose code
                // is not 1000.
                iView.setRefresh(false);
            }
            @Override
            public void failInfo(String failInfo) {
                iView.setRefresh(false);
            }
        });
    }

    public void resetSearchEndId() {
        this.locallNewestEndId = 0;
    }

    /**
     * Finds the first row whose track id equals the service's current track and stores its index.
     * Rows with a null id are skipped, and if nothing matches lastPosition becomes -1. Example:
     * with the service playing X and rows [Y, X, X], lastPosition becomes 1.
     */
    private void resetLastPosition() {
        for (int i = 0; i < userProfileBeanList.size(); i++) {
            if (userProfileBeanList.get(i).getQqmusicId() != null && userProfileBeanList.get(i).getQqmusicId().equals(MusicPlayService.qqMusicId)) {
                if (lastPosition != i) {
                    Log.e("-1", "-1");
                    lastPosition = i;
                    return;
                } else if (lastPosition == i) {
                    return;
                }
            }
        }
        // no item plays the current track
        lastPosition = -1;
    }

    /**
     * Acts only when the service has a current track. It then recomputes the playing row and
     * redraws every row with the play flag off.
     */
    public void resetPlayPosition() {
        if (MusicPlayService.qqMusicId != null) {
            resetLastPosition();
            exploreAdapter.setHasPlay(false);
            exploreAdapter.notifyDataSetChanged();
        }
    }

}
