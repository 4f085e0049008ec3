/*
 * Runs a message list screen. It fetches pages of messages from the model and keeps them in one
 * list that the RecyclerView adapter also reads. A tap on a row or on a row's child view opens a
 * screen chosen from that message. getMessageList with an end id below 1 replaces the list, and
 * any other value appends to it. The end id the server returns becomes the cursor for the next
 * page or, when it is not positive, turns off load-more on the fragment's refresh layout.
 * initAdapter must run before a fetch succeeds, because the success path uses the adapter.
 */
package com.elsavel.dream.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.MessageAdapter;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.entity.MessageListBean;
import com.elsavel.dream.model.MessageModel;
import com.elsavel.dream.utils.LogUtils;
import com.elsavel.dream.view.activity.AngelNotificationActivity;
import com.elsavel.dream.view.activity.FollowOrFansActivity;
import com.elsavel.dream.view.activity.InvitationActivity;
import com.elsavel.dream.view.activity.MainActivity;
import com.elsavel.dream.view.activity.OthersDreamActivity;
import com.elsavel.dream.view.fragment.MessageFragment;

import java.util.ArrayList;
import java.util.List;

public class MessagePresenter extends BasePresenter<MessageFragment, MessageModel> {

    /**
     * The adapter is given this same list instance, so pages are changed in place and then shown
     * with notifyDataSetChanged instead of replacing the list.
     */
    private List<MessageListBean.DataBean.MessageClientListBean> messageLists = new ArrayList<>();
    /**
     * Paging cursor holding the end id of the last page received; it stays 0 until a page reports
     * a positive end id.
     */
    public long mEndId ;
    private MessageAdapter adapter;

    public MessagePresenter(MessageFragment mView, MessageModel mModel) {
        super(mView, mModel);
    }

    public void initAdapter(RecyclerView rv) {
        adapter = new MessageAdapter(R.layout.item_message, messageLists);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(iView.getActivity()));
        // The adapter's own load-more stays off; getMessageList is called with mEndId to get later
        // pages.
        adapter.setEnableLoadMore(false);
        adapter.setOnItemChildClickListener(onItemChildClickListener);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageListBean.DataBean.MessageClientListBean.MessageBean messageBean = messageLists.get(position).getMessage();
                Intent i = new Intent();
                // The message type picks the target: 1 opens the notification screen with the
                // dream ids, 2 and 3 open the invitation screen, and 4 opens the follow/fans
                // screen. Any other type starts nothing.
                switch (messageLists.get(position).getMessage().getType()) {
                    case 1:
                        i.setClass(iView.getActivity(), AngelNotificationActivity.class);
                        i.putExtra("userDreamId", messageBean.getUserDreamId());
                        i.putExtra("nodeId", messageBean.getDreamId());
                        iView.startActivity(i);
                        break;
                    case 2:
                    case 3:
                        i.setClass(iView.getActivity(), InvitationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("invitationId", messageBean.getInvitationId());
                        Log.e(TAG, "messageBean.invitationId = " + messageBean.getInvitationId());
                        // commentId is added only when it is positive, so a message with comment
                        // id 0 opens the invitation with no comment extra.
                        if (messageBean.getCommentId() > 0) {
                            bundle.putLong("commentId", messageBean.getCommentId());
                        }
                        i.putExtras(bundle);
                        iView.startActivity(i);
                        break;
                    case 4:
                        i.setClass(iView.getActivity(), FollowOrFansActivity.class);
                        i.putExtra("type", 1);
                        // The bean holds the user id as a string, which is parsed to a long for
                        // the extra.
                        i.putExtra("userId", Long.parseLong(messageBean.getUserId()));
                        iView.startActivity(i);
                        break;
                }
            }
        });
    }

    /**
     * item子view点击监听
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            Bundle bundle = new Bundle();
            // Opens the profile of the user attached to the tapped row, using that row's user id.
            bundle.putLong("viewedUserId", messageLists.get(position).getUserProfile().getUserId());
            iView.startActivity(new Intent(iView.getActivity(), OthersDreamActivity.class).putExtras(bundle));
        }
    };

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            LogUtils.e(TAG, "请求加载更多");
            // Requests the page after the current cursor.
            getMessageList(mEndId);
        }
    };

    public void getMessageList(final long endId) {
        mModel.getMessageList(endId, bindLifecycle(), new BaseModel.Callback<MessageListBean>() {
            @Override
            public void successInfo(MessageListBean bean) {
                // A response counts as success only when the code is 1000 and the data and its
                // list are non-null. Otherwise the list is left unchanged, but refreshing still
                // stops below.
                if (bean.getCode() == 1000 && bean.getData() != null && bean.getData().getMessageClientList() != null) {
                    setRead();
                    // Example: endId 0 (first load or refresh) clears the list and refills it,
                    // while endId 57 appends the new page after the existing rows.
                    if (endId < 1) {
                        messageLists.clear();
                        messageLists.addAll(bean.getData().getMessageClientList());
                        adapter.setNewData(messageLists);
                    } else {
                        messageLists.addAll(bean.getData().getMessageClientList());
                    }
                    adapter.notifyDataSetChanged();
                    iView.trlMessage.finishLoadmore();
                    // Example: a returned end id of 42 makes mEndId 42 for the next request. A
                    // returned 0 disables load-more and leaves mEndId at its old value.
                    if (bean.getData().getEndId() > 0) {
                        mEndId = bean.getData().getEndId();
                    } else {
                        iView.trlMessage.setEnableLoadmore(false);
                    }
                    // The red dot is cleared only when the fragment is hosted in MainActivity.
                    if (iView.getActivity() instanceof MainActivity) {
                        ((MainActivity) iView.getActivity()).setMessageRedPoint(false);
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

    public void setRead() {
        mModel.setRead(0, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult o) {
                if (o.getCode() == 1000) {
                    // With code 1000 the host activity's result is set to RESULT_OK for whatever
                    // started it; failures are ignored.
                    iView.getActivity().setResult(Activity.RESULT_OK);
                }
            }

            @Override
            public void failInfo(String msg) {

            }
        });
    }
}
