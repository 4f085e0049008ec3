/*
 * Binds a dream's timeline of nodes, where the node at list index i is bound at adapter position i
 * + 1. Each row shows a day header when it starts a new calendar day, numbered from
 * dreamCreateTime; the first image with a count badge; text and location; a public or secret icon,
 * with a privacy mask for other viewers based on followStatus; an optional music block whose play
 * icon follows MusicPlayService; and a one-shot GIF while the node awaits interpretation.
 * onBindViewHolder also takes a single string payload that refreshes just one of these parts.
 */
package com.elsavel.dream.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elsavel.dream.R;
import com.elsavel.dream.entity.DreamNodeBean;
import com.elsavel.dream.glide.GlideApp;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.utils.DisplayUtils;
import com.elsavel.dream.utils.LoadImageManager;
import com.elsavel.dream.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DreamNodeAdapter extends BaseQuickAdapter<DreamNodeBean.DataBean.DreamBean, BaseViewHolder> {
    private final SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");

    /**
     * Start time in epoch milliseconds from which day numbers count.
     */
    private long dreamCreateTime;
    private boolean isOwn;
    /**
     * Stays -1 until set; with -1, nodes with isPublic 2 stay unmasked while 3 and 4 are masked.
     * The setter does not rebind.
     */
    private int followStatus = -1;

    public DreamNodeAdapter(int layoutResId, @Nullable List<DreamNodeBean.DataBean.DreamBean> data, boolean isOwn) {
        super(layoutResId, data);
        this.isOwn = isOwn;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    private void setDays(BaseViewHolder helper, DreamNodeBean.DataBean.DreamBean item) {
        // A day header appears on the first node (adapter position 1) or when this node's calendar
        // day differs from the previous node's, which sits at list index position - 2.
        if (helper.getAdapterPosition() == 1 || !isSameDay(item.getCreateTime(), getData().get(helper.getAdapterPosition() - 1 - 1).getCreateTime())) {
            helper.setGone(R.id.layout_days, true);
            // The connecting line shows with every day header except the first node's.
            helper.setGone(R.id.line, helper.getAdapterPosition() != 1);
            // The day number is whole elapsed 24-hour periods plus one: a node 36 hours after
            // dreamCreateTime gives 129600000 / 86400000 = 1, shown as 2.
            helper.setText(R.id.tv_days, "" + ((item.getCreateTime() - dreamCreateTime) / (1000 * 60 * 60 * 24) + 1));
        } else {
            helper.setGone(R.id.layout_days, false);
            helper.setGone(R.id.line, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DreamNodeBean.DataBean.DreamBean item) {
        setDays(helper, item);

        //图片内容
        if (item.getImageList() != null && item.getImageList().size() > 0) {
            helper.setGone(R.id.layout_image_content, true);
            int imageNum = item.getImageList().size();
            // Only the first image is loaded; the count badge appears only for two or more images.
            if (imageNum > 1) {
                helper.setGone(R.id.layout_image_num, true);
                helper.setText(R.id.tv_image_num, "" + imageNum);
            } else {
                helper.setGone(R.id.layout_image_num, false);
            }
            ImageView ivImage = helper.getView(R.id.iv_image);
            String bmiddlePic = item.getImageList().get(0);
            ivImage.setTag(R.id.glide_tag_id, bmiddlePic);
            ivImage.setMaxHeight(DisplayUtils.getScreenWidth(mContext));
            LoadImageManager.showInvitationImage(GlideApp.with(ivImage), ivImage, bmiddlePic);
        } else {
            helper.setGone(R.id.layout_image_content, false);
        }


        //文字内容
        if (!TextUtils.isEmpty(item.getContent())) {
            helper.setText(R.id.tv_content, item.getContent());
            helper.setGone(R.id.tv_content, true);
        } else {
            helper.setGone(R.id.tv_content, false);
        }

        if (TextUtils.isEmpty(item.getLocation())) {
            helper.setGone(R.id.tv_location, false);
        } else {
            helper.setGone(R.id.tv_location, true);
            helper.setText(R.id.tv_location, item.getLocation());
        }
        // isPublic 1 shows the open icon and never a mask; any other value shows the secret icon,
        // and only non-owners can get the mask.
        if (item.getIsPublic() == 1) {
            helper.setImageResource(R.id.iv_public_state, R.drawable.open);
            helper.setGone(R.id.iv_private_mask, false);
            helper.setGone(R.id.tv_private_dream, false);
        } else {
            helper.setImageResource(R.id.iv_public_state, R.drawable.secret);
            if (!isOwn) {
                // Same code rules as the dream list: 0 is always masked, 2 is masked for
                // followStatus 0 or 3, 3 unless it is 2 or 3, 4 unless it is 2; the label names
                // the audience that may view the node.
                if (item.getIsPublic() == 0) {
                    helper.setGone(R.id.iv_private_mask, true);
                    helper.setGone(R.id.tv_private_dream, true);
                    helper.setText(R.id.tv_private_dream, "私密无法查看");
                } else if (item.getIsPublic() == 2 && (followStatus == 0 || followStatus == 3)) {
                    helper.setGone(R.id.iv_private_mask, true);
                    helper.setGone(R.id.tv_private_dream, true);
                    helper.setText(R.id.tv_private_dream, "仅Ta的粉丝可见");
                } else if (item.getIsPublic() == 3 && (followStatus != 2 && followStatus != 3)) {
                    helper.setGone(R.id.iv_private_mask, true);
                    helper.setGone(R.id.tv_private_dream, true);
                    helper.setText(R.id.tv_private_dream, "仅Ta的关注可见");
                } else if (item.getIsPublic() == 4 && followStatus != 2) {//如果不是好友
                    helper.setGone(R.id.iv_private_mask, true);
                    helper.setGone(R.id.tv_private_dream, true);
                    helper.setText(R.id.tv_private_dream, "仅Ta的好友可见");
                } else {
                    helper.setGone(R.id.iv_private_mask, false);
                    helper.setGone(R.id.tv_private_dream, false);
                }
            } else {
                // Owners always see their own secret nodes unmasked.
                helper.setGone(R.id.iv_private_mask, false);
                helper.setGone(R.id.tv_private_dream, false);
            }
        }

        // hasMusic 1 shows the cover, song name and singer; any other value hides the block.
        if (item.getHasMusic() == 1) {
            helper.setGone(R.id.ll_music, true);
            LoadImageManager.setMusicIcon(helper.getView(R.id.iv_icon_music), item.getPic());
            helper.setText(R.id.tv_name, item.getMusicName());
            helper.setText(R.id.tv_singer, item.getSinger());
        } else {
            helper.setGone(R.id.ll_music, false);
        }


        helper.setText(R.id.tv_create_time, TimeUtils.getNodeTimeHint(mContext, item.getCreateTime()));
        //解读中
        boolean needInterpretting = item.getReplyType() == -1;
        // A replyType of -1 marks a node still awaiting interpretation, and only then is the GIF
        // shown and started.
        if (needInterpretting) {
            helper.setGone(R.id.iv_wengni, true);
            GifImageView gifImageView = helper.getView(R.id.iv_wengni);
            // The cast requires the layout's GifImageView to hold a GifDrawable; a loop count of 1
            // makes each start play a single time.
            GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
            gifDrawable.setLoopCount(1);
            gifDrawable.start();
        } else {
            helper.setGone(R.id.iv_wengni, false);
        }

        // Taps and long presses on these children go to the base adapter's child click and
        // long-click listeners, not to handlers in this class.
        helper.addOnClickListener(R.id.iv_image);
        helper.addOnClickListener(R.id.iv_wengni);
        helper.addOnClickListener(R.id.layout_content);
        helper.addOnLongClickListener(R.id.layout_content);
        helper.addOnLongClickListener(R.id.iv_image);
        helper.addOnClickListener(R.id.fl_music);
        helper.addOnClickListener(R.id.ll_music_info);

        // The play icon shows only while MusicPlayService is playing and its qqMusicId matches
        // this node's; every other case shows the suspend icon, so a rebind resets rows for other
        // songs.
        if (!MusicPlayService.isPlaying) {
            helper.setImageResource(R.id.iv_music_play, R.drawable.suspend);
        } else {
            if (MusicPlayService.qqMusicId.equals(item.getQqmusicId())) {
                helper.setImageResource(R.id.iv_music_play, R.drawable.play);
            }else {
                helper.setImageResource(R.id.iv_music_play, R.drawable.suspend);
            }
        }
    }

    /**
     * 是不是同一天
     */
    private boolean isSameDay(long time1, long time2) {
        // Compares calendar dates in the default time zone, not elapsed time: 23:59 and 00:01 the
        // next day count as different days though only two minutes apart.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date1 = sdf.format(time1);
        String date2 = sdf.format(time2);
        return date1.equals(date2);
    }

    public void setDreamCreateTime(long dreamCreateTime) {
        this.dreamCreateTime = dreamCreateTime;
        // A full rebind is needed because every row's day number depends on this value.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Positions 0 (the header) through the data size (the last node) are accepted.
        if (position < 0 || position >= getData().size() + 1) {
            return;
        }
        // Each payload string updates just one part of the row. super still runs afterwards.
        // position is an adapter position; the header takes 0, so the node is at position - 1.
        if (payloads.size() > 0) {
            // Only the first payload is examined, and only when it is a String; any other payload
            // goes straight to super.
            if (payloads.get(0) instanceof String) {
                switch (((String) payloads.get(0))) {
                    // Refreshes only the public or secret icon from the node's current isPublic.
                    case "isPublic":
                        if (position <= getData().size()) {
                            DreamNodeBean.DataBean.DreamBean nodeBean = getData().get(position - 1);
                            holder.setImageResource(R.id.iv_public_state, nodeBean.getIsPublic() == 1 ? R.drawable.icon_public : R.drawable.secret);
                        }
                        break;
                    // Recomputes this row's day header and line from the node and its predecessor
                    // without rebinding the rest of the row.
                    case "update_days":
                        if (position <= getData().size()) {
                            DreamNodeBean.DataBean.DreamBean nodeBean = getData().get(position - 1);
                            setDays(holder, nodeBean);
                        }
                        break;
                    // Shows the GIF view only while replyType is still -1, without restarting the
                    // animation.
                    case "angel":
                        if (position <= getData().size()) {
                            DreamNodeBean.DataBean.DreamBean nodeBean = getData().get(position - 1);
                            holder.setGone(R.id.iv_wengni, nodeBean.getReplyType() == -1);
                        }
                        break;
                    // reset rewinds to the first frame so a finished one-loop animation can play
                    // once more.
                    case "playgif":
                        GifImageView gifImageView = holder.getView(R.id.iv_wengni);
                        if (gifImageView != null) {
                            GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
                            gifDrawable.reset();
                            gifDrawable.setLoopCount(1);
                            gifDrawable.start();
                        }
                        break;
                    // These two cases set the play icon directly, without checking which song is
                    // playing.
                    case "playing":
                        holder.setImageResource(R.id.iv_music_play, R.drawable.play);
                        break;

                    case "stopPlaying":
                        holder.setImageResource(R.id.iv_music_play, R.drawable.suspend);
                        break;

                    default:
                        break;
                }
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
