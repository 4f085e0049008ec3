/*
 * Binds each message entry to a row, showing the sender's avatar and name, the message title and
 * its time formatted with the "MM-dd" pattern passed to TimeUtils. The message type decides
 * whether a content line is shown and which text it carries. Taps on the avatar and the nickname
 * go through the list library's child-click mechanism rather than through listeners set here.
 */
package com.elsavel.dream.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elsavel.dream.R;
import com.elsavel.dream.entity.MessageListBean;
import com.elsavel.dream.utils.LoadImageManager;
import com.elsavel.dream.utils.TimeUtils;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageListBean.DataBean.MessageClientListBean, BaseViewHolder> {
    public MessageAdapter(int layoutResId, @Nullable List<MessageListBean.DataBean.MessageClientListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageListBean.DataBean.MessageClientListBean item) {
        // An entry without a profile returns early, so a recycled row keeps whatever an earlier
        // binding put into it.
        if (item == null || item.getUserProfile() == null) return;
        ImageView ivHead = helper.getView(R.id.iv_headicon);
        LoadImageManager.setHeadIcon(ivHead,item.getUserProfile().getIcon());
        helper.setText(R.id.tv_nickname,item.getUserProfile().getName())
              .setText(R.id.tv_message_title,item.getMessage().getMessageString())
              .setText(R.id.tv_time, TimeUtils.getTimeHint(mContext,item.getMessage().getCreateTime(), "MM-dd"));
        // Type 1 shows the angel content and type 2 the comment content; types 3 and 4 hide the
        // line, and any other type leaves its visibility as an earlier binding set it.
        switch (item.getMessage().getType()) {
            case 1:
                helper.setText(R.id.tv_message_content,item.getMessage().getDreamAngelContent())
                      .setGone(R.id.tv_message_content,true);
                break;
            case 2:
                helper.setText(R.id.tv_message_content,item.getMessage().getCommentContent())
                      .setGone(R.id.tv_message_content, true);
                break;
            case 3:
                helper.setGone(R.id.tv_message_content,false);
                break;
            case 4:
                helper.setGone(R.id.tv_message_content,false);
                break;
        }
        helper.addOnClickListener(R.id.iv_headicon)
                .addOnClickListener(R.id.tv_nickname);
    }
}
