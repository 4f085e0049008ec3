/*
 * Drives a screen listing either followed users or fans, for the logged-in user or for another
 * user given by iView.viewUserId. initAdapter binds the shared userLists to the adapter and wires
 * the clicks: a row tap opens that user's page, and a tap on the follow control either follows at
 * once or asks through a popup before calling setFollow. The two loaders page through the server
 * with the cursor mEndId and a page size of LIMIT, replacing the list on a refresh and appending
 * on load-more. setFollow updates one row's followStatus locally and posts an RxBus event.
 * initAdapter must run before any loader or click, since they use the adapter and type it sets.
 */
package com.elsavel.dream.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.FollowOrFansAdapter;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.entity.FollowOrFansUserListBean;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.entity.MsgEvent;
import com.elsavel.dream.model.FollowOrFansModel;
import com.elsavel.dream.ui_lib.LinearLayoutManagerWithSmoothScroller;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.LogUtils;
import com.elsavel.dream.utils.PopupWindowManager;
import com.elsavel.dream.utils.RxBus;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.view.activity.FollowOrFansActivity;
import com.elsavel.dream.view.activity.OthersDreamActivity;

import java.util.ArrayList;
import java.util.List;

public class FollowOrFansPresenter extends BasePresenter<FollowOrFansActivity, FollowOrFansModel> {
    /**
     * Page size sent to the server; a returned page shorter than this switches load-more off.
     */
    private final int LIMIT = 20;
    /**
     * The same list object is handed to the adapter, so the loaders change it in place and then
     * notify the adapter.
     */
    private List<LoginBean.DataBean.UserProfileBean> userLists = new ArrayList<>();
    private FollowOrFansAdapter adapter;
    /**
     * User id to scroll to once the next non-empty page arrives; -1 means none, and it is reset to
     * -1 after every non-empty page whether or not the user was found.
     */
    public long mScrollUserId = -1;

    static final int TYPE_FOLLOW = 1;//查看关注列表
    static final int TYPE_FANS = 0;//查看粉丝列表
    /**
     * Sent as the list kind by both loaders and read by setFollow to choose the row's new
     * followStatus.
     */
    private int type;//关注或者粉丝

    /**
     * Paging cursor: the user id of the last row in userLists after the latest non-empty page,
     * passed back as endId on load-more.
     */
    public long mEndId;

    public FollowOrFansPresenter(FollowOrFansActivity iView, FollowOrFansModel iModel) {
        super(iView,iModel);
    }

    public void initAdapter(RecyclerView recyclerView, int tpye) {
        this.type = tpye;

        adapter = new FollowOrFansAdapter(R.layout.item_follow_or_fans, userLists, tpye);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(iView));
        // The adapter's own load-more stays off; paging runs through iView.trlFollowOrFans, whose
        // finishLoadmore and setEnableLoadmore the loaders call.
        adapter.setEnableLoadMore(false);
        adapter.setOnItemChildClickListener(onItemChildClickListener);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The row position indexes userLists directly, which works because the adapter
                // shows this same list.
                bundle.putLong("viewedUserId", userLists.get(position).getUserId());
                iView.startActivity(new Intent(iView, OthersDreamActivity.class).putExtras(bundle));
            }
        });
    }

    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            int id = view.getId();
            if (id == R.id.ll_follow_status) {
                //关注/取关
                if (userLists.get(position).getUserId() != 1) {
                    // Status 0 or 3 (not followed yet) follows at once. 1 and 2 ask to confirm the unfollow.
                    if (userLists.get(position).getFollowStatus() == 0 || userLists.get(position).getFollowStatus() == 3) {
                        setFollow(position, 1);
                    } else {
                        unFollow(view, position);
                    }
                }
            }
        }
    };

    /**
     * Shows a one-item popup anchored at the tapped view; only choosing that item sends setFollow
     * with 0, so dismissing the popup leaves the follow unchanged.
     */
    private void unFollow(View view, final int position) {
        PopupWindowManager.getManager().showCommonPopup(iView,
                view, new int[]{R.string.unfollow},
                new PopupWindowManager.ItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        if (id == R.string.unfollow) {
                            setFollow(position, 0);
                        }
                    }
                });
    }

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            LogUtils.e(TAG,"请求加载更多");
            // A viewUserId of -1 pages the logged-in user's own list; any other value pages that
            // user's list, both continuing from mEndId.
            if (iView.viewUserId == -1){
                getFollowOrFansList(mEndId);
            } else {
                getOtherFollowOrFansList(iView.viewUserId, mEndId);
            }
        }
    };

    /**
     * 获取关注或粉丝列表
     */
    public void getFollowOrFansList(long endId) {
        // Sends the logged-in user's id, the list kind, the cursor and LIMIT; the callbacks below
        // run when the request finishes.
        mModel.getFollowOrFansList(mModel.getUserId(), type, endId, LIMIT, bindLifecycle(),
                new BaseModel.Callback<FollowOrFansUserListBean>() {
                    @Override
                    public void successInfo(FollowOrFansUserListBean response) {
                        if (response.getCode() == 1000) {
                            List<LoginBean.DataBean.UserProfileBean> list = response.getData().getUserProfileList();
                            // A null or empty page leaves the list, the cursor and any pending
                            // scroll unchanged. Only the loaders are stopped, by setRefreshing.
                            if (list!=null && list.size() > 0) {
                                // An endId above 0 is a load-more, so the page is appended; 0 or
                                // below is a refresh, so the list is emptied, refilled and rebound
                                // with setNewData.
                                if (endId > 0) {
                                    userLists.addAll(list);
                                }else {
                                    userLists.clear();
                                    userLists.addAll(list);
                                    adapter.setNewData(userLists);
                                }
                                iView.trlFollowOrFans.finishLoadmore();
                                // For example, a page of 12 rows is under 20, so no further page
                                // is requested; a full page of 20 keeps load-more on.
                                if (list.size() < LIMIT) {
                                    iView.trlFollowOrFans.setEnableLoadmore(false);
                                }
                                // If the list now ends with user 857, the next load-more asks for
                                // endId 857.
                                mEndId = userLists.get(userLists.size() - 1).getUserId();
                                adapter.notifyDataSetChanged();
                                // The scroll comes after notifyDataSetChanged so the target row is
                                // already in the adapter.
                                if (mScrollUserId > -1) {
                                    scrollItem(mScrollUserId);
                                }
                                mScrollUserId = -1;
                            }
                        }
                        // The loaders are stopped for every response code, not only 1000.
                        iView.setRefreshing(false);
                    }

                    @Override
                    public void failInfo(String msg) {
                        iView.setRefreshing(false);
                    }
                });
    }

    /**
     * 查看TA人的关注列表或者粉丝列表
     *
     * @param userId
     * @param endId
     */
    public void getOtherFollowOrFansList(long userId, long endId) {
        // Same flow as getFollowOrFansList but for userId's list, with the logged-in id sent too;
        // here an empty or null page also calls adapter.loadMoreEnd.
        mModel.getOtherFollowOrFansList(mModel.getUserId(), userId, type, endId, LIMIT, bindLifecycle(),
                new BaseModel.Callback<FollowOrFansUserListBean>() {
                    @Override
                    public void successInfo(FollowOrFansUserListBean response) {
                        if (response.getCode() == 1000) {
                            List<LoginBean.DataBean.UserProfileBean> list = response.getData().getUserProfileList();
                            if (list!=null&&list.size() > 0) {
                                if(endId > 0){
                                    userLists.addAll(list);
                                }else {
                                    userLists.clear();
                                    userLists.addAll(list);
                                    adapter.setNewData(userLists);
                                }
                                iView.trlFollowOrFans.finishLoadmore();
                                if (list.size() < LIMIT) {
                                    iView.trlFollowOrFans.setEnableLoadmore(false);
                                }
                                mEndId = userLists.get(userLists.size() - 1).getUserId();
                                adapter.notifyDataSetChanged();
                                if (mScrollUserId > -1) {
                                    scrollItem(mScrollUserId);
                                }
                                mScrollUserId = -1;
                            } else {
                                adapter.loadMoreEnd();
                            }
                        }
                        iView.setRefreshing(false);
                    }

                    @Override
                    public void failInfo(String msg) {
                        iView.setRefreshing(false);
                    }
                });
    }

    /**
     * 关注或者取关
     *
     * @param position
     * @param type
     */
    private void setFollow(final int position, final int type) {
        // Without a stored user id the view is sent to login, and no dialog or request is started.
        if (!haveUserId()) {
            backToLoginActivity(iView);
            return;
        }
        // Both callbacks hide this dialog, on success, on a non-1000 code and on failure.
        DialogUtils.showLoadingDialog(iView.getSupportFragmentManager(), "");

        // The type parameter here shadows the field: callers pass 1 to follow and 0 to unfollow,
        // while the list kind is reached as FollowOrFansPresenter.this.type.
        mModel.setFollow(userLists.get(position).getUserId(), type,
                bindLifecycle(),
                new BaseModel.Callback<BaseHttpResult>() {
                    @Override
                    public void successInfo(BaseHttpResult response) {
                        if (response.getCode() == 1000) {
                            //刷新数据
                            MsgEvent<Long> msgEvent = new MsgEvent<>("followUpdate", userLists.get(position).getUserId());
                            msgEvent.setType(type);
                            RxBus.get().post(msgEvent);

                            LoginBean.DataBean.UserProfileBean userProfileBean = userLists.get(position);
                            // In the follow list, following sets status 2 and unfollowing sets 0.
                            // In the fans list, unfollowing sets 0 and following sets 2 when
                            // getMutualFollow() is 1, else 1; for example, a fan with mutualFollow
                            // 0 who is followed gets status 1.
                            if (FollowOrFansPresenter.this.type == TYPE_FOLLOW) {
                                userProfileBean.setFollowStatus(type == 1 ? 2 : 0);
                            } else if (FollowOrFansPresenter.this.type == TYPE_FANS) {
                                if(type == 0)
                                    userProfileBean.setFollowStatus(0);
                                else
                                    if (userProfileBean.getMutualFollow() == 1) {
                                        userProfileBean.setFollowStatus(2);
                                    } else {
                                        userProfileBean.setFollowStatus(1);
                                    }
                            }
                            // Only the changed row is rebound.
                            adapter.notifyItemChanged(position);

                            ToastUtils.show(iView, type == 1 ?
                                    R.string.follow_succeed :
                                    R.string.unfollow_succeed, true);
                        } else {
                            ToastUtils.show(iView, type == 1 ?
                                    R.string.follow_failed :
                                    R.string.unfollow_failed);
                        }
                        DialogUtils.hideLoadingDialog();
                    }

                    @Override
                    public void failInfo(String msg) {
                        ToastUtils.show(iView, type == 1 ?
                                R.string.follow_failed :
                                R.string.unfollow_failed);
                        DialogUtils.hideLoadingDialog();
                    }
                });
    }

    /**
     * 跳转到某个item
     *
     * @param userId 用户id
     */
    private void scrollItem(long userId) {
        if(userLists == null || userLists.size()<0){
            return;
        }
        if (userLists.size() >= 0) {
            // Linear search for the first row with this user id; with no match listPosition stays
            // -1 and nothing scrolls.
            int listPosition = -1;
            for (int i = 0; i < userLists.size(); i++) {
                if (userId == userLists.get(i).getUserId()) {
                    listPosition = i;
                    break;
                }
            }
            if (listPosition > -1) {
                // Scrolls the activity's recyclerView, whose adapter shows userLists, so the list
                // index is also the adapter position.
                iView.recyclerView.smoothScrollToPosition(listPosition);
            }
        }
    }

}
