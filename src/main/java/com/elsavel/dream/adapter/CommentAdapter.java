/*
 * Binds one comment per row: the author's avatar and nickname, optional age, constellation and
 * trade, the comment body with an optional bold coloured reply prefix, and a time hint. Each body
 * is keyed by adapter position minus one, both for the shared collapsed-state map handed to
 * ExpandableTextView and for the index passed to InvitationPresenter.clickItem. Tapping the author
 * area opens OthersDreamActivity for that author's user id.
 */
package com.elsavel.dream.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elsavel.dream.R;
import com.elsavel.dream.entity.CommentListBean;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.presenter.InvitationPresenter;
import com.elsavel.dream.ui_lib.ExpandableTextView;
import com.elsavel.dream.utils.LoadImageManager;
import com.elsavel.dream.utils.TimeUtils;
import com.elsavel.dream.view.activity.OthersDreamActivity;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentListBean.DataBean.InvitationCommentClientListBean, BaseViewHolder> {

    private final int NOT_PUBLIC = 0;
    /**
     * One map for all rows, passed to every ExpandableTextView along with the row's key (adapter
     * position minus one); it lives as long as the adapter does.
     */
    SparseBooleanArray collapsedStatus;
    /**
     * Receives the shifted row index when a comment body is tapped.
     */
    InvitationPresenter invitationPresenter;

    public CommentAdapter(int layoutResId, @Nullable List<CommentListBean.DataBean.InvitationCommentClientListBean> data, InvitationPresenter invitationPresenter) {
        super(layoutResId, data);
        collapsedStatus = new SparseBooleanArray();
        this.invitationPresenter = invitationPresenter;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommentListBean.DataBean.InvitationCommentClientListBean item) {
        //头像
        LoginBean.DataBean.UserProfileBean profileBean = item.getCommentUserProfile();
        // With no icon URL the default drawable is set explicitly, so a recycled row never keeps a
        // previous author's avatar.
        String icon = item.getCommentUserProfile().getIcon();
        if (TextUtils.isEmpty(icon)) {
            helper.setImageResource(R.id.iv_headicon, R.drawable.default_head_icon);
        } else {
            LoadImageManager.setHeadIcon(helper.getView(R.id.iv_headicon), icon);

        }
        //昵称
        helper.setText(R.id.tv_nickname, item.getCommentUserProfile().getName());
        //用户资料
        boolean isDisplayDetail = false;
        // Each profile field shows only when its display flag is non-zero and its value exists;
        // age must also be positive. Any field shown sets isDisplayDetail, which decides whether
        // the whole profile row stays visible.
        if (profileBean.getAgeDisplay() == 0 || profileBean.getAge() <= 0) {
            helper.setGone(R.id.tv_age, false);
        } else {
            helper.setText(R.id.tv_age, mContext.getString(R.string.age, profileBean.getAge()));
            helper.setVisible(R.id.tv_age, true);
            isDisplayDetail = true;
        }

        if (profileBean.getConstellationDisplay() == 0 || TextUtils.isEmpty(profileBean.getConstellation())) {
            helper.setGone(R.id.tv_constellation, false);
        } else {
            helper.setVisible(R.id.tv_constellation, true);
            helper.setText(R.id.tv_constellation, profileBean.getConstellation());
            isDisplayDetail = true;
        }

        if (profileBean.getTradeDisplay() == 0 || TextUtils.isEmpty(profileBean.getTrade())) {
            helper.setGone(R.id.tv_profession, false);
        } else {
            helper.setVisible(R.id.tv_profession, true);
            helper.setText(R.id.tv_profession, profileBean.getTrade());
            isDisplayDetail = true;
        }

        //如果都不展示的话 就直接隐藏Linearlayout
        helper.setGone(R.id.layout_user_profile, isDisplayDetail);

        //评论内容
        if (!TextUtils.isEmpty(item.getInvitationComment().getComment())) {

            // Type 2 comments whose target user has an id above zero get a reply prefix built from
            // R.string.comment_reply; any other comment shows its raw text.
            CharSequence commentContent ;

            //如果不是主帖  就显示回复 xxx
            if (item.getInvitationComment().getType() == 2 && item.getBeCommentUserProfile() != null && item.getBeCommentUserProfile().getUserId() > 0) {
                String replyName = item.getBeCommentUserProfile().getName();
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                commentContent = stringBuilder.append(mContext.getString(R.string.comment_reply, replyName, item.getInvitationComment().getComment()));
                // The spans assume the formatted string puts the target's name at index 3; a
                // five-character name covers indices 3 up to 8, end exclusive.
                int end = 3 + replyName.length();
                // EXCLUSIVE_INCLUSIVE lets the colour grow over text later inserted at the name's
                // end, while the bold span stays fixed to the name.
                stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorTextDark)), 3, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 3, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                commentContent = item.getInvitationComment().getComment();
            }

            final ExpandableTextView expandableTextView = helper.getView(R.id.expand_text_view);
            // The row at adapter position 1 reads key 0 in collapsedStatus.
            expandableTextView.setText(commentContent, collapsedStatus, helper.getAdapterPosition() - 1);
            expandableTextView.findViewById(R.id.expandable_text).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not captured at bind, so the
                    // index follows the row if it has moved since binding.
                    invitationPresenter.clickItem(helper.getAdapterPosition() - 1);
                }
            });

            expandableTextView.setTime(TimeUtils.getTimeHint(mContext, item.getInvitationComment().getCreateTime(), "MM-dd HH:mm"));

        }

        //头像区域点击事件
        helper.getView(R.id.layout_user_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener replaces the old one on every bind, so a recycled row always
                // opens the author of the item it currently shows.
                Bundle bundle = new Bundle();
                bundle.putLong("viewedUserId", item.getCommentUserProfile().getUserId());
                mContext.startActivity(new Intent(mContext, OthersDreamActivity.class).putExtras(bundle));
            }
        });
    }

}
