/*
 * Drives the screen for one invitation post: a header card above a paged comment list, with each
 * user action sent through the model and each result written back into the activity's views.
 * initCommentAdapter must run before getInvitationById replies, because initHeaderView fills the
 * adapter's header. getCommentList pages comments into commentLists, which the adapter shows
 * behind one header row, so list index i is adapter position i + 1. Tapping a comment sets a reply
 * target; clickSendButton reads it to choose a reply or a top-level comment, and hiding the
 * keyboard with an empty edit box clears it.
 */
package com.elsavel.dream.presenter;

import android.os.Bundle;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.CommentAdapter;
import com.elsavel.dream.adapter.ImageContentAdapter;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.contract.InvitationContract;
import com.elsavel.dream.entity.CommentListBean;
import com.elsavel.dream.entity.CommentResultBean;
import com.elsavel.dream.entity.InvitationDetailBean;
import com.elsavel.dream.entity.InvitationListBean;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.entity.MsgEvent;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.glide.GlideApp;
import com.elsavel.dream.model.InvitationModel;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.ui_lib.CustomGridView;
import com.elsavel.dream.ui_lib.LinearLayoutManagerWithSmoothScroller;
import com.elsavel.dream.ui_lib.LoadFooterView;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.DisplayUtils;
import com.elsavel.dream.utils.KeyBoardManager;
import com.elsavel.dream.utils.LoadImageManager;
import com.elsavel.dream.utils.LogUtils;
import com.elsavel.dream.utils.PopupWindowManager;
import com.elsavel.dream.utils.RxBus;
import com.elsavel.dream.utils.ShareUtils;
import com.elsavel.dream.utils.TimeUtils;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.view.activity.InvitationActivity;
import com.elsavel.dream.view.activity.MusicDiscActivity;
import com.elsavel.dream.view.activity.OthersDreamActivity;
import com.elsavel.dream.view.activity.ViewImageActivity;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvitationPresenter extends BasePresenter<InvitationActivity, InvitationModel> implements InvitationContract.InvitationPresenter {
    /**
     * Both are filled by getInvitationById from the server reply. Comment, delete and collect
     * requests send invitationId, and the follow event carries authorId.
     */
    public long invitationId, authorId;
    /**
     * Created in initCommentAdapter. Every header update goes through adapter.getHeaderLayout(),
     * so it must exist before any header method runs.
     */
    public CommentAdapter adapter;
    /**
     * The same list object is handed to the adapter and passed again to setNewData, so the code
     * mutates it in place and then notifies the adapter rather than building a new list.
     */
    public List<CommentListBean.DataBean.InvitationCommentClientListBean> commentLists = new ArrayList<>();
    private String share_Description;
    /**
     * Seeded from the invitation in initHeaderView. setLike changes likeNum locally, and
     * commentNum follows comment add, delete and the total returned with each comment page.
     */
    public int likeNum, commentNum;
    /**
     * Together these hold the reply target; -1 means none. isComment2 needs both to be positive,
     * and keyBoardHide resets them to -1.
     */
    private long beCommentUserId = -1, beCommentId = -1;
    public String beCommentName = "";
    /**
     * Comment id to scroll to once comments load. getCommentList tries it on the first successful
     * reply and then sets it back to -1 whether or not it scrolled.
     */
    public long mScrollCommentId = -1;
    /**
     * Index in commentLists of the comment tapped for a reply, or -1. The keyboard-show handler
     * scrolls that row into view.
     */
    private int clickPosition = -1;
    /**
     * True while comment pages after the loaded ones remain. A posted comment is then not appended
     * locally, since it is the newest and arrives with the last page.
     */
    private boolean hasMoreComments = false;
    public InvitationPresenter(InvitationActivity iView, InvitationModel model) {
        super(iView, model);
    }

    /**
     * Load-more callback: the commentId of the last loaded comment is the cursor that
     * getCommentList sends as endId to fetch the next page.
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            LogUtils.e(TAG,"请求加载更多");
            getCommentList(invitationId, commentLists.get(commentLists.size() - 1).getInvitationComment().getCommentId());
        }
    };

    /**
     * Row taps go to clickItem with the row's index, which clickItem reads straight from
     * commentLists.
     */
    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            clickItem(position);
        }

    };
    /**
     * Profile of the user being replied to. createCommentClientListBean copies it into a locally
     * built comment, and keyBoardHide sets it to null.
     */
    private LoginBean.DataBean.UserProfileBean beCommentUserProfileBean;

    /**
     * Chooses between deleting and replying. Tapping your own comment opens the delete popup and
     * leaves the reply target untouched. Tapping anyone else's makes that comment the reply target
     * and opens the keyboard.
     */
    public void clickItem(int pos) {
        // Switching to a different user empties the draft and hides the keyboard. Tapping the same
        // user's comment again keeps the draft text.
        if (beCommentUserId != commentLists.get(pos).getCommentUserProfile().getUserId()) {//不是同一个人才清空编辑框内容
            iView.etComment.setText("");
            KeyBoardManager.popSoftKeyboard(iView.etComment, false);
        }
        // The tapped comment's author is compared with the model's user id. The return keeps the
        // reply target fields from pointing at your own comment.
        if (commentLists.get(pos).getCommentUserProfile().getUserId() == mModel.getUserId() ) {
            showDeleteDialog(pos);
            return;
        }
        clickPosition = pos;
        beCommentId = commentLists.get(pos).getInvitationComment().getCommentId();
        beCommentUserId = commentLists.get(pos).getCommentUserProfile().getUserId();
        beCommentName = commentLists.get(pos).getCommentUserProfile().getName();
        beCommentUserProfileBean = commentLists.get(pos).getCommentUserProfile();
        // The keyboard show request is posted to the edit field with a 100 ms delay, so it runs
        // after the synchronous hint update below.
        iView.etComment.postDelayed(new Runnable() {
            @Override
            public void run() {

                KeyBoardManager.popSoftKeyboard(iView.etComment, true);
            }
        }, 100);
        // Updates the edit box hint; beCommentName was set above.
        iView.setEditHint();
    }

    /**
     * The popup has a single entry, so any item click deletes. pos is captured in the lambda and
     * used both for the comment id and for the removal in deleteComment.
     */
    private void showDeleteDialog(int pos) {
        PopupWindowManager.getManager().showCommonPopup(iView, iView.editLayout, new int[]{R.string.delete}, new PopupWindowManager.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                deleteComment(invitationId, commentLists.get(pos).getInvitationComment().getCommentId(), pos);
            }
        });
    }

    /**
     * Builds the comment adapter with the invitation header as its only header row, which is why
     * comment positions are offset by one elsewhere. It also wires paging, the footer view and row
     * taps.
     */
    public void initCommentAdapter(RecyclerView recyclerView) {
        adapter = new CommentAdapter(R.layout.item_comment, commentLists, this);

        adapter.addHeaderView(getHeadView());

        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(iView));

        // Load-more is bound to this RecyclerView. getCommentList later turns it on or off from
        // the server's endId.
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);

        adapter.setLoadMoreView(new LoadFooterView());

        adapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Posts a top-level comment. On success the new comment is built locally and appended at the
     * end (once every page is loaded), instead of reloading the list.
     */
    @Override
    public void addComment1(long invitationId, long authorId, final String commentContent) {
        // A missing user id sends the user to login before any dialog or request starts.
        if (!haveUserId()) {
            backToLoginActivity(iView);
            return;
        }
        // Every path of the callbacks below closes this loading dialog, including a reply code
        // other than 1000, which only closes it.
        DialogUtils.showLoadingDialog(iView.getSupportFragmentManager(), iView.getString(R.string.please_wait));
        mModel.addComment("" + invitationId, authorId, commentContent, bindLifecycle(), new BaseModel.Callback<CommentResultBean>() {
            @Override
            public void successInfo(CommentResultBean result) {
                // Code 1000 is the success code used across this presenter. Here the server's new
                // commentId becomes the id of the locally built entry, and type 1 marks a
                // top-level comment.
                if (result.getCode() == 1000) {
                    iView.etComment.setText("");
                    CommentListBean.DataBean.InvitationCommentClientListBean clientBean = createCommentClientListBean(commentContent, result.getData().getCommentId(), 1);
                    if (!hasMoreComments) commentLists.add(clientBean);
                    // The count and header text grow even when the entry is not appended, because
                    // the server total includes it.
                    commentNum++;
                    setCommentNum(commentNum);
                    // A full refresh is used because the list may or may not have grown.
                    adapter.notifyDataSetChanged();
                    KeyBoardManager.popSoftKeyboard(iView.etComment, false);
                    iView.scrollToBottom();
                }
                DialogUtils.hideLoadingDialog();
            }

            @Override
            public void failInfo(String message) {
                DialogUtils.hideLoadingDialog();
                iView.toast(R.string.comment_failed);
            }
        });
    }

    /**
     * Same flow as addComment1, but also sends the reply target's user and comment ids, and builds
     * the local entry with type 2.
     */
    @Override
    public void addComment2(long invitationId, long authorId, long beCommentUserId, long beCommentId, final String commentContent) {
        if (!haveUserId()) {
            backToLoginActivity(iView);
            return;
        }
        DialogUtils.showLoadingDialog(iView.getSupportFragmentManager(), iView.getString(R.string.please_wait));
        mModel.addComment("" + invitationId, authorId, beCommentUserId, beCommentId, commentContent, bindLifecycle(), new BaseModel.Callback<CommentResultBean>() {
            @Override
            public void successInfo(CommentResultBean result) {
                if (result.getCode() == 1000) {
                    iView.etComment.setText("");
                    CommentListBean.DataBean.InvitationCommentClientListBean clientBean = createCommentClientListBean(commentContent, result.getData().getCommentId(), 2);
                    if (!hasMoreComments) commentLists.add(clientBean);
                    commentNum++;
                    setCommentNum(commentNum);
                    adapter.notifyDataSetChanged();
                    KeyBoardManager.popSoftKeyboard(iView.etComment, false);
                    iView.scrollToBottom();
                }
                DialogUtils.hideLoadingDialog();
            }

            @Override
            public void failInfo(String message) {
                DialogUtils.hideLoadingDialog();
                iView.toast(R.string.comment_failed);
            }
        });
    }

    /**
     * Builds a comment row the way the server would return it, so it can be shown without
     * reloading. The author is the stored user profile from Hawk, or an empty profile if none is
     * stored. The replied-to profile comes from beCommentUserProfileBean, and the time is the
     * device clock. iView.authorProfileBean must already be set by getInvitationById.
     */
    private CommentListBean.DataBean.InvitationCommentClientListBean createCommentClientListBean(String commentContent, long commentId, int type) {
        CommentListBean.DataBean.InvitationCommentClientListBean clientBean = new CommentListBean.DataBean.InvitationCommentClientListBean();
        clientBean.setCommentUserProfile(Hawk.get("user_profile_bean", new LoginBean.DataBean.UserProfileBean()));
        clientBean.setBeCommentUserProfile(beCommentUserProfileBean);
        CommentListBean.DataBean.InvitationCommentClientListBean.InvitationCommentBean invitationCommentBean = new CommentListBean.DataBean.InvitationCommentClientListBean.InvitationCommentBean();
        invitationCommentBean.setAuthorId(iView.authorProfileBean.getUserId());
        invitationCommentBean.setComment(commentContent);
        invitationCommentBean.setCommentId(commentId);
        invitationCommentBean.setCreateTime(System.currentTimeMillis());
        invitationCommentBean.setType(type);
        // The commenter id comes from Hawk's "user_id" with a default of -1, the same key
        // initHeaderView uses to hide the follow button on your own posts.
        invitationCommentBean.setCommentUserId(Hawk.get("user_id", -1L));
        invitationCommentBean.setInvitationId("" + invitationId);
        clientBean.setInvitationComment(invitationCommentBean);
        return clientBean;
    }

    /**
     * endId 0 asks for the first page and replaces the list. Any other endId appends the next
     * page. Example: first call endId 0 returns 20 comments and endId 57; the next load-more sends
     * the last comment's id, and a later reply with endId 0 marks the end.
     */
    @Override
    public void getCommentList(long invitationId, final long endId) {
        mModel.getCommentList("" + invitationId, endId, bindLifecycle(), new BaseModel.Callback<CommentListBean>() {
            @Override
            public void successInfo(CommentListBean result) {
                if (result.getCode() == 1000 && result.getData() != null) {
                    List<CommentListBean.DataBean.InvitationCommentClientListBean> templist = result.getData()
                            .getInvitationCommentClientList();
                    // An empty or null page leaves the list unchanged, but the total, paging state
                    // and scroll target below are still updated from the reply.
                    if (templist != null && templist.size() > 0) {
                        if (endId == 0) {
                            commentLists.clear();
                            commentLists.addAll(templist);
                            adapter.setNewData(commentLists);
                            // On the first page, load-more is turned off when the rows do not fill
                            // the screen, so a short list never shows the loading footer.
                            adapter.disableLoadMoreIfNotFullPage();
                        } else {
                            commentLists.addAll(templist);
                        }
                    }
                    // The server total overwrites the local count, undoing any drift from local
                    // add or delete.
                    commentNum = result.getData().getCommentTotal();
                    hasMoreComments = result.getData().getEndId() > 0;
                    // A positive endId means more pages remain: loadMoreComplete lets the footer
                    // ask again. Otherwise paging is switched off for good.
                    if (result.getData().getEndId() > 0) {
                        Log.e(TAG,"还有下一页");
                        adapter.loadMoreComplete();
                    } else {
                        adapter.setEnableLoadMore(false);
                    }
                    adapter.notifyDataSetChanged();
                    // The scroll runs only if the target id is no larger than the last loaded id.
                    // Example: target 40 and last loaded 55 scrolls; target 70 does not. The
                    // target is cleared either way.
                    if (mScrollCommentId>0 && !commentLists.isEmpty() && mScrollCommentId <= commentLists.get(commentLists.size() -1).getInvitationComment().getCommentId())
                        scrollComment(mScrollCommentId);
                    mScrollCommentId = -1;
                }
            }

            @Override
            public void failInfo(String message) {
                // Only a failed next-page request changes the footer, to its retry state. A failed
                // first page leaves the list as it was.
                if (endId > 0) {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * position is the index in commentLists captured when the popup opened. The row is removed by
     * that index once the server confirms.
     */
    @Override
    public void deleteComment(long invitationId, long commentId, final int position) {
        if (!haveUserId()) {
            backToLoginActivity(iView);
            return;
        }
        mModel.deleteComment("" + invitationId, commentId, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult result) {
                if (result.getCode() == 1000) {
                    iView.toast("评论删除成功");
                    commentLists.remove(position);
                    // Adapter positions include the header row, so list index 2 is adapter
                    // position 3.
                    adapter.notifyItemRemoved(position + 1);
                    commentNum--;
                    setCommentNum(commentNum);
                }
            }

            @Override
            public void failInfo(String message) {
                Log.e(TAG, "删除失败");
                iView.toast(R.string.delete_failed);
            }
        });
    }

    /**
     * Updates the UI first and sends the request afterwards. The heart icon, count and color
     * change at once, and the server result does not change them back. A null invitationBean is
     * sent to the login screen, the same as a missing user id.
     */
    public void setLike(boolean isLike) {
        if (!haveUserId() || iView.invitationBean == null) {
            backToLoginActivity(iView);
            return;
        }
        if (iView.invitationBean != null) {
            iView.invitationBean.setLike(isLike ? 1 : 0);
        }
        ((ImageView) adapter.getHeaderLayout().findViewById(R.id.iv_heart)).setImageResource(isLike ? R.drawable.heart : R.drawable.heart_dis);
        // Example: likeNum 5 becomes 6 when liking and 4 when unliking. The header then shows the
        // new value.
        if(isLike){
            likeNum++;
        }else {
            likeNum--;
        }
        TextView tv = adapter.getHeaderLayout().findViewById(R.id.tv_heart_num);
        tv.setText(""+likeNum);
        tv.setTextColor(iView.getResources().getColor(isLike ? R.color.colorTextRed : R.color.colorLikeText));
        mModel.setLike(invitationId, isLike ? 1 : 0, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult result) {
                result.getCode();
            }

            @Override
            public void failInfo(String message) {
            }
        });
    }

    /**
     * Runs the login check, then the empty check, then hides the keyboard, then picks the request
     * type from the current reply target.
     */
    public void clickSendButton(String content) {
        if (!haveUserId()) {
            backToLoginActivity(iView);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            iView.toast(R.string.comment_can_not_empty);
            return;
        }
        KeyBoardManager.popSoftKeyboard(iView.etComment, false);
        if (isComment2()) {
            addComment2(invitationId, authorId, beCommentUserId, beCommentId, content);
        } else {
            addComment1(invitationId, authorId, content);
        }
    }

    /**
     * True only after clickItem set a reply target and keyBoardHide has not cleared it, because
     * both ids rest at -1.
     */
    public boolean isComment2() {
        return beCommentId > 0 && beCommentUserId > 0;
    }

    /**
     * Last keyboard height reported by the listener.
     */
    int keyboardHeight;

    /**
     * Registers the keyboard listener on the activity. Show scrolls the tapped comment above the
     * keyboard; hide may reset list stacking and the reply target.
     */
    public void setSoftKeyBoardListener() {
        KeyBoardManager.setListener(iView, new KeyBoardManager.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(final int height) {
                keyboardHeight = height;
                // Scrolls only when a comment was tapped; the row's adapter position is
                // clickPosition + 1 because of the header.
                if (clickPosition > -1) {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) iView.recyclerView.getLayoutManager());
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    View view = layoutManager.findViewByPosition(clickPosition + 1);
                    // Stacking from the end anchors the list to the bottom while the keyboard
                    // shrinks the visible area.
                    layoutManager.setStackFromEnd(true);
                    int offSet = DisplayUtils.dp2px(iView, 100);
                    if (view != null) {
                        // Places the row's top so its bottom sits 100 dp above the keyboard.
                        // Example: screen 1920 px, keyboard 800, row 200, 100 dp = 300 px gives an
                        // offset of 620. If the row is off screen, the fallback offset is 100 dp.
                        offSet = DisplayUtils.getScreenHeight(iView) - height - view.getHeight() - DisplayUtils.dp2px(iView, 100);
                    }else {
                        LogUtils.e(TAG,"空 崩溃");
                    }
                    layoutManager.scrollToPositionWithOffset(clickPosition + 1, offSet);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                LinearLayoutManager layoutManager = ((LinearLayoutManager) iView.recyclerView.getLayoutManager());
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // When the header (position 0) through the last comment (position
                // commentLists.size()) are all visible, the list fits the screen. Bottom stacking
                // is then undone so a short list sits at the top.
                if (firstItemPosition == 0 && lastItemPosition == commentLists.size()) {
                    ((LinearLayoutManager) iView.recyclerView.getLayoutManager()).setStackFromEnd(false);
                }
                // An empty draft ends the reply: the target fields go back to -1 and null, so the
                // next send is a top-level comment. A non-empty draft keeps the target.
                if (TextUtils.isEmpty(iView.getEditContent())) {
                    beCommentUserId = -1;
                    beCommentId = -1;
                    beCommentName = "";
                    beCommentUserProfileBean = null;
                    clickPosition = -1;
                    iView.setEditHint();
                }
            }
        });
    }

    /**
     * 滚动RecyclerView到指定位置
     *
     * @param position
     */
    public void MoveToPosition(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position) {
        // The branch depends on where the position lies relative to the visible rows. For a
        // visible row, it scrolls by that child's top, found at child index position - firstItem.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        Log.e(TAG, "first:" + firstItem + " last:" + lastItem + " " + position);
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
        }
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    /**
     * Loads the post. Success requires code 1000 and at least one entry, and the first entry
     * supplies the author and the invitation. Any other reply shows a toast and closes the
     * activity. A network failure does nothing.
     */
    public void getInvitationById(long invitationId) {
        mModel.getInvitationById(invitationId, bindLifecycle(), new BaseModel.Callback<InvitationDetailBean>() {
            @Override
            public void successInfo(InvitationDetailBean result) {
                if (result.getCode() == 1000 && result.getData() != null && result.getData().getInvitationClientList() != null
                        && result.getData().getInvitationClientList().size() > 0) {
                    iView.authorProfileBean = result.getData().getInvitationClientList().get(0).getUserProfile();
                    iView.invitationBean = result.getData().getInvitationClientList().get(0).getInvitation();
                    // The id is taken from the server copy, so later requests use what the server
                    // returned rather than the id passed in.
                    InvitationPresenter.this.invitationId = iView.invitationBean.getInvitationId();
                    authorId = iView.authorProfileBean.getUserId();
                    // Reads the adapter's header, so initCommentAdapter must have run before this
                    // reply arrives.
                    initHeaderView(iView.authorProfileBean, iView.invitationBean);
                } else {
                    ToastUtils.show(iView,"该动态已被删除");
                    iView.finish();
                }
            }

            @Override
            public void failInfo(String message) {

            }
        });
    }
    /**
     * Finds the comment by a linear search of the loaded list. If the id is absent, nothing
     * scrolls. A found index i scrolls smoothly to adapter position i + 1.
     */
    private void scrollComment(long commentId) {
        int position = -1;
        for (int i = 0; i < commentLists.size(); i++) {
            if (commentId == commentLists.get(i).getInvitationComment().getCommentId()) {
                position = i;
                break;
            }
        }
        if (position > -1) {
            iView.recyclerView.smoothScrollToPosition(position + 1);
        }
    }

    /**
     * follow is 1 to follow and 0 to unfollow. The header click listener passes the opposite of
     * the current state.
     */
    public void setFollow(final int follow) {
        if (!haveUserId() || iView.invitationBean == null) {
            backToLoginActivity(iView);
            return;
        }
        DialogUtils.showLoadingDialog(iView.getSupportFragmentManager(),"");
        // Keyed by the author shown in the header, not by the invitation.
        mModel.setFollow(iView.authorProfileBean.getUserId(), follow, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult result) {
                if (result.getCode() == 1000) {
                    iView.invitationBean.setFollow(follow);
                    setFollowIcon(follow);
                    // Posts a "followUpdate" event on RxBus carrying authorId, with the type set
                    // to the new follow value, so subscribers can sync the same author elsewhere.
                    MsgEvent<Long> msgEvent = new MsgEvent<>("followUpdate", authorId);
                    msgEvent.setType(follow);
                    RxBus.get().post(msgEvent);
                    ToastUtils.show(iView, follow == 1 ? R.string.follow_succeed : R.string.unfollow_succeed, true);
                } else {
                    ToastUtils.show(iView, follow == 1 ? R.string.follow_failed : R.string.unfollow_failed);
                }
                DialogUtils.hideLoadingDialog();
            }

            @Override
            public void failInfo(String message) {
                DialogUtils.hideLoadingDialog();
                ToastUtils.show(iView, follow == 1 ? R.string.follow_failed : R.string.unfollow_failed);
            }
        });
    }
    /**
     * isCollect is 1 to collect and 0 to uncollect. On success the bean and the header icon are
     * updated and a "collectUpdate" event carrying invitationId is posted on RxBus.
     */
    public void setCollect(final long invitationId, final int isCollect) {
        if (!haveUserId()) {
            backToLoginActivity(iView);
            return;
        }
        DialogUtils.showLoadingDialog(iView.getSupportFragmentManager(),"");
        mModel.setCollect(invitationId, isCollect, 0, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult result) {
                if (result.getCode() == 1000) {
                    // Reads iView.invitationBean without a null check; only the header click path,
                    // which checks it first, calls this method.
                    iView.invitationBean.setCollect(isCollect);
                    ((ImageView) adapter.getHeaderLayout().findViewById(R.id.iv_collect)).setImageResource(isCollect == 1 ?
                            R.drawable.collected : R.drawable.uncollect);
                    MsgEvent<Long> msgEvent = new MsgEvent<>("collectUpdate", invitationId);
                    msgEvent.setType(isCollect);
                    RxBus.get().post(msgEvent);
                    ToastUtils.show(iView, isCollect == 1 ? R.string.collect_succeed : R.string.uncollect_succeed, true);
                } else {
                    ToastUtils.show(iView, isCollect == 1 ? R.string.collect_failed : R.string.uncollect_failed);
                }
                DialogUtils.hideLoadingDialog();
            }

            @Override
            public void failInfo(String message) {
                DialogUtils.hideLoadingDialog();
                ToastUtils.show(iView, isCollect == 1 ? R.string.collect_failed : R.string.uncollect_failed);
            }
        });
    }

    /**
     * Shows a one-item delete popup over the edit layout and sends the request only after the item
     * is chosen.
     */
    public void deleteInvitation() {
        PopupWindowManager.getManager().showCommonPopup(iView, iView.editLayout, new int[]{R.string.delete}, new PopupWindowManager.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // invitationId is still 0 until getInvitationById succeeds. In that case the
                // request is not sent.
                if (invitationId <= 0) {
                    DialogUtils.hideLoadingDialog();
                    return;
                }
                DialogUtils.showLoadingDialog(iView.getSupportFragmentManager(), "");
                mModel.deleteInvitation("" + invitationId, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
                    @Override
                    public void successInfo(BaseHttpResult result) {
                        if (result.getCode() == 1000) {
                            iView.toast(R.string.delete_success);
                            // The activity decides what follows a successful delete.
                            iView.onDeleteSucceed();
                        }
                        DialogUtils.hideLoadingDialog();
                    }

                    @Override
                    public void failInfo(String message) {
                        iView.toast(R.string.delete_failed);
                        DialogUtils.hideLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * A reply code other than 1000 and a request failure show the same failure toast.
     */
    public void report(long invitationId, String content) {
        if (!haveUserId()) {
            backToLoginActivity(iView);
            return;
        }
        mModel.report(invitationId, content, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult result) {
                if (result.getCode() == 1000) {
                    ToastUtils.show(iView, R.string.report_succeed, true);
                } else {
                    ToastUtils.show(iView, R.string.report_failed);
                }
            }

            @Override
            public void failInfo(String message) {
                ToastUtils.show(iView, R.string.report_failed);
            }
        });
    }

    /**
     * Handles every clickable view in the header through one listener keyed by view id.
     * tv_heart_num is registered in getHeadView but has no case, so taps on it do nothing.
     */
    private View.OnClickListener onHeadChildClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_user_info:
                    Bundle bundle = new Bundle();
                    bundle.putLong("viewedUserId", authorId);
                    iView.startActivity(new Intent(iView, OthersDreamActivity.class).putExtras
                            (bundle));
                    break;
                case R.id.iv_comment:
                case R.id.tv_comment_num:
                    KeyBoardManager.popSoftKeyboard(iView.etComment, true);
                    break;
                case R.id.iv_heart:
                    if (null == iView.invitationBean) {
                        return;
                    }
                    // The like state is toggled: a current value of 0 sends true.
                    setLike(iView.invitationBean.getLike() == 0);
                    break;
                case R.id.tv_follow:
                    if (null == iView.invitationBean) {
                        return;
                    }
                    setFollow(iView.invitationBean.getFollow() == 0 ? 1 : 0);
                    break;
                case R.id.iv_collect:
                    if (null == iView.invitationBean) {
                        return;
                    }
                    setCollect(invitationId, iView.invitationBean.getCollect() == 0 ? 1 : 0);
                    break;
                case R.id.iv_image:
                    Intent intent = new Intent(iView, ViewImageActivity.class);
                    // The "image" shared-element name links the tapped view to the viewer's
                    // transition. Passing -1, -1 to overridePendingTransition requests no
                    // resource-based animation.
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(iView, v, "image");

                    intent.putExtra("images", (Serializable) iView.invitationBean.getImages());
                    iView.startActivity(intent, compat.toBundle());
                    iView.overridePendingTransition(-1, -1);
                    break;
                case R.id.iv_share:
                    if (null == iView.invitationBean) {
                        return;
                    }
                    ShareUtils.share(iView, iView.invitationBean.getContent(), iView.invitationBean.getImages());
                    break;
                // Starts playback only if this header is not already playing, then opens the disc
                // screen either way. cv_music_play below toggles instead.
                case R.id.cv_music:
                    if(!isPlaying){
                        try {
                            musicPlay();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    iView.startActivity(new Intent(iView, MusicDiscActivity.class));
                    break;
                case R.id.cv_music_play:
                    try {
                        musicPlay();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Inflates the header without a parent, hides its divider and attaches the shared click
     * listener to the action views. initHeaderView later fills it once the post has loaded.
     */
    private View getHeadView() {
        View view = LayoutInflater.from(iView).inflate(R.layout.header_invitation, null);
        view.findViewById(R.id.divider_view).setVisibility(View.GONE);
        view.findViewById(R.id.layout_user_info).setOnClickListener(onHeadChildClickListener);
        view.findViewById(R.id.iv_comment).setOnClickListener(onHeadChildClickListener);
        view.findViewById(R.id.tv_comment_num).setOnClickListener(onHeadChildClickListener);
        view.findViewById(R.id.iv_heart).setOnClickListener(onHeadChildClickListener);
        view.findViewById(R.id.tv_heart_num).setOnClickListener(onHeadChildClickListener);
        view.findViewById(R.id.tv_follow).setOnClickListener(onHeadChildClickListener);
        view.findViewById(R.id.iv_collect).setOnClickListener(onHeadChildClickListener);
        view.findViewById(R.id.iv_collect).setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_image).setOnClickListener(onHeadChildClickListener);
        view.findViewById(R.id.iv_share).setOnClickListener(onHeadChildClickListener);
        //音乐播放器监听
        view.findViewById(R.id.cv_music).setOnClickListener(onHeadChildClickListener);
        view.findViewById(R.id.cv_music_play).setOnClickListener(onHeadChildClickListener);
        return view;
    }

    /**
     * Fills the header from the loaded author and invitation. The age, constellation and
     * profession fields each need a non-zero display flag and a non-empty value; otherwise they
     * are hidden with GONE. Finally it seeds likeNum and commentNum and syncs the music controls
     * with the running service.
     */
    public void initHeaderView(LoginBean.DataBean.UserProfileBean userProfileBean, InvitationListBean.DataBean.InvitationClientListBean.InvitationBean invitation) {
        View headView = adapter.getHeaderLayout();
        LoadImageManager.setHeadIcon(headView.findViewById(R.id.iv_headicon), iView.authorProfileBean.getIcon());
        ((TextView) headView.findViewById(R.id.tv_nickname)).setText(userProfileBean.getName());

        TextView tv = headView.findViewById(R.id.tv_age);
        if (userProfileBean.getAgeDisplay() != 0 && userProfileBean.getAge() > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(iView.getString(R.string.age, userProfileBean.getAge()));
        } else {
            tv.setVisibility(View.GONE);
        }

        TextView tv_constellation = headView.findViewById(R.id.tv_constellation);
        if (userProfileBean.getConstellationDisplay() != 0 && !TextUtils.isEmpty(userProfileBean.getConstellation())) {
            tv_constellation.setVisibility(View.VISIBLE);
            tv_constellation.setText(userProfileBean.getConstellation());
        } else {
            tv_constellation.setVisibility(View.GONE);
        }

        TextView tv_pro = headView.findViewById(R.id.tv_profession);
        if (userProfileBean.getTradeDisplay() != 0 && !TextUtils.isEmpty(userProfileBean.getTrade())) {
            tv_pro.setVisibility(View.VISIBLE);
            tv_pro.setText(userProfileBean.getTrade());
        } else {
            tv_pro.setVisibility(View.GONE);
        }

        TextView tv_follow = headView.findViewById(R.id.tv_follow);

        // The follow button shows only for someone else's post that is not yet followed. INVISIBLE
        // keeps its space so the header layout does not shift.
        if (userProfileBean.getUserId() != Hawk.get("user_id", -1L) && invitation.getFollow() == 0) {
            tv_follow.setVisibility(View.VISIBLE);
        } else {
            tv_follow.setVisibility(View.INVISIBLE);
        }

        ((ImageView) headView.findViewById(R.id.iv_collect)).setImageResource(invitation.getCollect() == 1 ? R.drawable.collected : R.drawable.uncollect);

        TextView tv_loca = headView.findViewById(R.id.tv_location);
        if (TextUtils.isEmpty(invitation.getLocation())) {
            tv_loca.setVisibility(View.GONE);
        } else {
            tv_loca.setVisibility(View.VISIBLE);
            tv_loca.setText(invitation.getLocation());
        }
        headView.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);

        ((TextView) headView.findViewById(R.id.tv_time)).setText(invitation.getUpdateTime() != -1 ?
                TimeUtils.getTimeHint(iView, invitation.getUpdateTime(), "MM-dd HH:mm") :
                TimeUtils.getTimeHint(iView, invitation.getCreateTime(), "MM-dd HH:mm"));

        TextView tv_content = headView.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(invitation.getContent())) {
            tv_content.setVisibility(View.VISIBLE);
            // A very large line limit lets the full text show.
            tv_content.setMaxLines(100000000);
            tv_content.setText(invitation.getContent());

        } else {
            tv_content.setVisibility(View.GONE);
        }

        // The image layout depends on the count. One image uses the single image view; an even
        // count not divisible by 3 uses two columns; every other count uses three. Example: 4
        // gives 2x2, while 6 and 9 use three columns.
        if (invitation.getImages() != null && invitation.getImages().size() > 0) {

            final List<String> images = invitation.getImages();

            final CustomGridView gridView = headView.findViewById(R.id.gv_image);
            final View layoutImage = headView.findViewById(R.id.layout_image_content);
            final ImageView iv_image = headView.findViewById(R.id.iv_image);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(iView, ViewImageActivity.class);
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(iView, view, "image");

                    // Uses the whole image list with the tapped index as currentPage, so the
                    // viewer opens on the tapped image.
                    intent.putExtra("images", (Serializable) iView.invitationBean.getImages());
                    intent.putExtra("currentPage", position);
                    iView.startActivity(intent, compat.toBundle());
                    iView.overridePendingTransition(-1, -1);
                }
            });

            ViewGroup.MarginLayoutParams gvLayoutParams = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
            if (images.size() == 1) {
                layoutImage.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                String url = invitation.getImages().get(0);
                iv_image.setTag(R.id.glide_tag_id, url);
                LoadImageManager.showInvitationImage(GlideApp.with(iv_image), iv_image, url);
            } else if (images.size() % 2 == 0 && (images.size() % 3) != 0) {
                layoutImage.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setNumColumns(2);
                gridView.setVerticalSpacing(DisplayUtils.dp2px(iView, 10));
                gridView.setHorizontalSpacing(DisplayUtils.dp2px(iView, 10));
                // Two columns split the screen width minus 40 dp. Example: 1080 px wide at 3x
                // density gives (1080 - 120) / 2 = 480 px per column.
                int gridViewWidth = (DisplayUtils.getScreenWidth(iView) - DisplayUtils.dp2px(iView, 20 * 2)) / 2;
                gridView.setColumnWidth(gridViewWidth);
                gridView.setAdapter(new ImageContentAdapter(iView, images, gridViewWidth));
            } else {
                layoutImage.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                // Three columns use the width minus 38 dp. Example: (1080 - 114) / 3 = 322 px at
                // 3x density. Column count and spacing come from the grid's layout here, not from
                // code.
                int gridViewWidth = (DisplayUtils.getScreenWidth(iView) - DisplayUtils.dp2px(iView, 19 * 2)) / 3;
                gridView.setColumnWidth(gridViewWidth);
                gridView.setAdapter(new ImageContentAdapter(iView, images, gridViewWidth));
            }
        }

        CardView cv_music = headView.findViewById(R.id.cv_music);
        // A hasMusic of 1 shows the music card with name, singer and cover. Any other value hides
        // it.
        if (invitation.getHasMusic() == 1) {
            TextView tv_music_name = headView.findViewById(R.id.tv_music_name);
            TextView tv_singer = headView.findViewById(R.id.tv_singer);
            ImageView iv_music_icon = headView.findViewById(R.id.iv_music_icon);
            cv_music.setVisibility(View.VISIBLE);
            tv_music_name.setText(invitation.getMusicName());
            tv_singer.setText(invitation.getSinger());
            Glide.with(iView).load(invitation.getPic()).into(iv_music_icon);
        } else {
            cv_music.setVisibility(View.GONE);
        }


        // These header counts become the base values that setLike, comment add and delete, and
        // getCommentList adjust.
        likeNum = invitation.getLikeNumbers();
        commentNum = invitation.getCommentNumber();
        ((TextView) headView.findViewById(R.id.tv_comment_num)).setText("" + commentNum);
        ((ImageView) headView.findViewById(R.id.iv_heart)).setImageResource(invitation.getLike() == 1 ? R.drawable.heart : R.drawable.heart_dis);
        TextView textView = headView.findViewById(R.id.tv_heart_num);
        textView.setText(likeNum + "");
        textView.setTextColor(iView.getResources().getColor(invitation.getLike() == 0 ? R.color.colorLikeText : R.color.colorTextRed));
        setSexView(headView.findViewById(R.id.iv_sex), userProfileBean.getSex());

        // Shows the playing state only when the service is playing this post's music. Otherwise
        // the header keeps its layout defaults and isPlaying stays false.
        if (!MusicPlayService.isPlaying) return;
        if(MusicPlayService.qqMusicId!=null && invitation.getQqMusicId()!=null && invitation.getQqMusicId().equals(MusicPlayService.qqMusicId)){
            isPlaying = true;
            ((ImageView) headView.findViewById(R.id.iv_play)).setImageResource(R.drawable.play);
            headView.findViewById(R.id.iv_notPlay).setVisibility(View.GONE);
            headView.findViewById(R.id.la_playing).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A sex of 2 hides the icon. 0 selects R.drawable.femalec, and any other value
     * R.drawable.malec.
     */
    private void setSexView(View iconSex, int sex) {
        if (sex == 2) {
            iconSex.setVisibility(View.GONE);
        } else {
            iconSex.setVisibility(View.VISIBLE);
            ((ImageView) iconSex).setImageResource(sex == 0 ? R.drawable.femalec : R.drawable.malec);
        }
    }

    /**
     * Local playback flags for this header. isPlaying and isPause are never both true after
     * musicPlay runs. The cv_music click reads isPlaying to decide whether to start playback.
     */
    private boolean isPlaying = false;
    private boolean isPause = false;
    /**
     * A three-state toggle. When paused, it resumes. When the service's current track matches this
     * post, it pauses. Otherwise it records the track in recent music and plays it.
     * R.drawable.play marks the playing state, and R.drawable.suspend the paused one.
     */
    private void musicPlay() throws IOException {
        if(isPause){
            ((ImageView) adapter.getHeaderLayout().findViewById(R.id.iv_play)).setImageResource(R.drawable.play);
            adapter.getHeaderLayout().findViewById(R.id.la_playing).setVisibility(View.VISIBLE);
            adapter.getHeaderLayout().findViewById(R.id.iv_notPlay).setVisibility(View.GONE);
            iView.continuePlay();
            isPlaying = true;
            isPause = false;
        }else if(iView.invitationBean!=null && iView.invitationBean.getQqMusicId().equals(MusicPlayService.qqMusicId)){
            ((ImageView) adapter.getHeaderLayout().findViewById(R.id.iv_play)).setImageResource(R.drawable.suspend);
            adapter.getHeaderLayout().findViewById(R.id.iv_notPlay).setVisibility(View.VISIBLE);
            adapter.getHeaderLayout().findViewById(R.id.la_playing).setVisibility(View.GONE);
            iView.pause();
            isPause = true;
            isPlaying = false;
        }else {
            // The recent-music entry is built from the invitation's music fields before playback
            // starts.
            GlobalApplication.addRecentMusic(new MusicListBean.MusicBean(iView.invitationBean.getQqMusicId(),iView.invitationBean.getMusicName(),
                    iView.invitationBean.getMusicTime(),iView.invitationBean.getSinger(),iView.invitationBean.getUrl(),iView.invitationBean.getPic(),iView.invitationBean.getLrc()));
            ((ImageView) adapter.getHeaderLayout().findViewById(R.id.iv_play)).setImageResource(R.drawable.play);
            adapter.getHeaderLayout().findViewById(R.id.la_playing).setVisibility(View.VISIBLE);
            adapter.getHeaderLayout().findViewById(R.id.iv_notPlay).setVisibility(View.GONE);
            iView.play();
            isPause = false;
            isPlaying = true;
        }
    }

    /**
     * Type 0 means not followed: the button is shown and clickable. Any other value hides it and
     * disables taps.
     */
    public void setFollowIcon(int type) {
        TextView view = adapter.getHeaderLayout().findViewById(R.id.tv_follow);
        if (type == 0) {
            view.setVisibility(View.VISIBLE);
            view.setClickable(true);
        } else {
            view.setVisibility(View.INVISIBLE);
            view.setClickable(false);
        }
    }
    /**
     * Only updates the header text; callers change commentNum first.
     */
    private void setCommentNum(int num) {
        TextView view = adapter.getHeaderLayout().findViewById(R.id.tv_comment_num);
        view.setText(""+num);
    }

    /**
     * Rebuilds the header's play controls and isPlaying from MusicPlayService's static state. It
     * shows the playing state only when the service is playing and its track id equals this
     * post's. Every other case shows the stopped state.
     */
    public void resetPlayStatus() {
        if(MusicPlayService.isPlaying && adapter!=null && iView.invitationBean!=null){
            if(MusicPlayService.qqMusicId.equals(iView.invitationBean.getQqMusicId())){
                ((ImageView) adapter.getHeaderLayout().findViewById(R.id.iv_play)).setImageResource(R.drawable.play);
                adapter.getHeaderLayout().findViewById(R.id.iv_notPlay).setVisibility(View.GONE);
                adapter.getHeaderLayout().findViewById(R.id.la_playing).setVisibility(View.VISIBLE);
                isPlaying = true;
            }else {

                ((ImageView) adapter.getHeaderLayout().findViewById(R.id.iv_play)).setImageResource(R.drawable.suspend);
                adapter.getHeaderLayout().findViewById(R.id.iv_notPlay).setVisibility(View.VISIBLE);
                adapter.getHeaderLayout().findViewById(R.id.la_playing).setVisibility(View.GONE);
                isPlaying = false;
            }

        }else {
            ((ImageView) adapter.getHeaderLayout().findViewById(R.id.iv_play)).setImageResource(R.drawable.suspend);
            adapter.getHeaderLayout().findViewById(R.id.iv_notPlay).setVisibility(View.VISIBLE);
            adapter.getHeaderLayout().findViewById(R.id.la_playing).setVisibility(View.GONE);
            isPlaying = false;
        }

    }
}
