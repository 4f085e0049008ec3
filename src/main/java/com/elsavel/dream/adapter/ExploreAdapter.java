/*
 * Binds user profile rows for a list, each with avatar, name, optional personal details, a dream
 * line, a follow button and, when the user has music, a disc that spins while that track plays.
 * convert does the full bind and reads the static playback state of MusicPlayService to decide
 * whether this row is the one playing. onBindViewHolder applies string payloads as partial updates
 * without a full rebind. Both paths share the animators map, keyed by adapter position, where
 * addAnimator creates one rotation animator per row and clearAnimators ends and empties them. The
 * caller sets userId so that only that user's row can count as playing.
 */
package com.elsavel.dream.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elsavel.dream.R;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.utils.LoadImageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExploreAdapter extends BaseQuickAdapter<LoginBean.DataBean.UserProfileBean, BaseViewHolder> {
    /**
     * Set to true by convert whenever it binds the playing row, and settable by the caller through
     * setHasPlay.
     */
    private boolean hasPlay = false;
    /**
     * Stays -1 until setUserId is called. convert requires it to equal the row's user id, so two
     * rows sharing one track do not both spin.
     */
    private long userId = -1;
    /**
     * Keys are adapter positions, not users, so an entry stays with its position until
     * clearAnimators or a removal in the play paths.
     */
    private Map<Integer, ObjectAnimator> animators = new HashMap<>();//用于存储音乐CD动画

    public ExploreAdapter(int layoutResId, @Nullable List<LoginBean.DataBean.UserProfileBean> data) {
        super(layoutResId, data);
    }

    /**
     * Ends the animators and forgets them, so none that is running keeps turning a disc.
     */
    public void clearAnimators() {
        if (animators != null) {
            for (ObjectAnimator an : animators.values()) an.end();
            animators.clear();
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setHasPlay(boolean hasPlay) {
        this.hasPlay = hasPlay;
    }

    @Override
    protected void convert(BaseViewHolder holder, LoginBean.DataBean.UserProfileBean bean) {
        ImageView iv_userIcon = holder.getView(R.id.iv_userIcon);
        LoadImageManager.setHeadIcon(iv_userIcon, bean.getIcon());
        holder.setText(R.id.tv_userName, bean.getName());
        // BaseViewHolder.setGone(id, visible) shows the view when passed true and hides it when
        // passed false. The sex icon is hidden when sexDisplay is 0 or sex is 2. Otherwise sex 0
        // gives the female drawable and any other value gives the male one.
        if (bean.getSexDisplay() == 0 || bean.getSex() == 2) {
            holder.setGone(R.id.iv_sex, false);
        } else {
            holder.setGone(R.id.iv_sex, true);
            holder.setImageResource(R.id.iv_sex, bean.getSex() == 0 ? R.drawable.female : R.drawable.male);
        }
        // The details block shows when at least one of the three display flags is 1, and then each
        // field is checked on its own. With ageDisplay 1 and age 0, the block is shown but tv_age
        // is hidden.
        if (bean.getAgeDisplay() == 1 || bean.getConstellationDisplay() == 1 || bean.getTradeDisplay() == 1) {
            holder.setGone(R.id.ll_userPrivate, true);
            if (bean.getAgeDisplay() == 0 || bean.getAge() <= 0) {
                holder.setGone(R.id.tv_age, false);
            } else {
                holder.setText(R.id.tv_age, mContext.getString(R.string.age, bean.getAge()));
                holder.setGone(R.id.tv_age, true);
            }
            if (bean.getConstellationDisplay() == 0 || TextUtils.isEmpty(bean.getConstellation())) {
                holder.setGone(R.id.tv_constellation, false);
            } else {
                holder.setGone(R.id.tv_constellation, true);
                holder.setText(R.id.tv_constellation, bean.getConstellation());
            }
            if (bean.getTradeDisplay() == 0 || TextUtils.isEmpty(bean.getTrade())) {
                holder.setGone(R.id.tv_trade, false);
            } else {
                holder.setGone(R.id.tv_trade, true);
                holder.setText(R.id.tv_trade, bean.getTrade());
            }
        } else {
            holder.setGone(R.id.ll_userPrivate, false);
        }
        holder.setText(R.id.tv_dream, bean.getDream());
        // addAnimator creates an animator only if the position has none, and it does not start it.
        // The play checks below decide that.
        if (bean.getHasMusic() == 1) {
            holder.setGone(R.id.ll_music, true);
            ImageView iv_musiccd = holder.getView(R.id.iv_music_icon);
            LoadImageManager.setMusicIcon(iv_musiccd, bean.getPic());
            addAnimator(iv_musiccd, holder.getAdapterPosition());
            holder.setText(R.id.tv_music_name, bean.getMusicName());
        } else {
            holder.setGone(R.id.ll_music, false);
        }
        // Statuses 1 and 2 hide the whole follow area. Every other status shows it with the plain
        // label and the status icon hidden, undoing what a "follow" or "follow_each" payload set
        // on a recycled holder.
        if (bean.getFollowStatus() == 1 || bean.getFollowStatus() == 2) {
            holder.setGone(R.id.ll_follow_status, false);
        } else {
            holder.setGone(R.id.ll_follow_status, true);
            holder.setGone(R.id.iv_follow_status, false);
            holder.setText(R.id.tv_follow_status, mContext.getString(R.string.follow));
        }
        //点击播放音乐CD
        holder.addOnClickListener(R.id.iv_music_icon);
        //点击播放
        holder.addOnClickListener(R.id.tv_music_name);
        //点击关注
        holder.addOnClickListener(R.id.ll_follow);
        //私聊
        holder.addOnClickListener(R.id.tv_chat);
        //用户详情
        holder.addOnClickListener(R.id.ll_user_info);
        //梦想
        holder.addOnClickListener(R.id.tv_dream);
        if (MusicPlayService.isPlaying) {
            // With either track id null the bind stops here, leaving the animator and the
            // la_music_play indicator as the recycled holder last had them.
            if (MusicPlayService.qqMusicId == null || bean.getQqmusicId() == null) {
                return;
            }
            // A row counts as playing only when both the track id and userId match. The old
            // animator is removed first so addAnimator builds one that targets the ImageView bound
            // now; it is ended, so it stops turning the disc.
            if (bean.getQqmusicId().equals(MusicPlayService.qqMusicId) && userId == bean.getUserId()) {
                if (animators.get(holder.getAdapterPosition()) != null)
                    animators.remove(holder.getAdapterPosition()).end();
                ImageView iv = holder.getView(R.id.iv_music_icon);
                addAnimator(iv, holder.getAdapterPosition());
                // Starting the fresh animator turns the disc from 0° at 45° per second (360° over
                // 8000 ms). hasPlay then records that a playing row has been bound.
                animators.get(holder.getAdapterPosition()).start();
                holder.setGone(R.id.la_music_play, true);
                hasPlay = true;
            } else {
                // A row that is not playing has its animator ended but kept in the map, so a later
                // addAnimator for this position reuses it instead of building a new one.
                if (animators.get(holder.getAdapterPosition()) != null)
                    animators.get(holder.getAdapterPosition()).end();
                holder.setGone(R.id.la_music_play, false);
            }

        } else {
            // Nothing plays, so any animator for this position is ended. The indicator is hidden
            // only when an animator exists, so a row never given one keeps whatever indicator
            // state its holder had.
            if (animators.get(holder.getAdapterPosition()) != null) {
                animators.get(holder.getAdapterPosition()).end();
                holder.setGone(R.id.la_music_play, false);
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is read. A non-String payload, or a String not listed below,
        // changes nothing and skips the full bind. An empty list falls through to the full convert
        // via super.
        if (payloads.size() > 0) {
            if (payloads.get(0) instanceof String) {
                if ("playing".equals(payloads.get(0))) {
                    // This is the same replace-and-start as in convert, but without the track and
                    // user checks. The caller chooses which position gets "playing".
                    if (animators.get(position) != null)
                        animators.remove(position).end();
                    ImageView iv = holder.getView(R.id.iv_music_icon);
                    addAnimator(iv, position);
                    animators.get(position).start();
                    holder.setGone(R.id.la_music_play, true);
                } else if ("stopPlaying".equals(payloads.get(0))) {
                    // Pausing instead of ending keeps the disc at its current angle. There is no
                    // null check, so the row must have been bound with music for an animator to
                    // exist.
                    animators.get(position).pause();
                    holder.setGone(R.id.la_music_play, false);
                } else if ("follow".equals(payloads.get(0))) {
                    // Following makes the button no longer clickable and shows the hook icon with
                    // the followed label. "follow_each" below swaps in the mutual icon but leaves
                    // the label text as it was.
                    holder.getView(R.id.ll_follow).setClickable(false);
                    holder.setGone(R.id.iv_follow_status, true);
                    holder.setImageResource(R.id.iv_follow_status, R.drawable.hook);
                    holder.setText(R.id.tv_follow_status, "已关注");
                } else if ("follow_each".equals(payloads.get(0))) {
                    holder.getView(R.id.ll_follow).setClickable(false);
                    holder.setGone(R.id.iv_follow_status, true);
                    holder.setImageResource(R.id.iv_follow_status, R.drawable.mutual);
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * When the position already has an animator this returns without change, so that animator
     * keeps turning the ImageView it was built with. Callers that need the currently bound view
     * remove the entry first. A new animator is stored unstarted: linear, 8000 ms per turn,
     * repeating without end from 0°.
     */
    public void addAnimator(ImageView iv, int adapterPosition) {
        if (animators.containsKey(adapterPosition)) {
            return;
        } else {
            ObjectAnimator an = ObjectAnimator.ofFloat(iv, "rotation", 0f, 360f);
            an.setInterpolator(new LinearInterpolator());
            an.setDuration(8000);
            an.setRepeatCount(ValueAnimator.INFINITE);
            an.setRepeatMode(ValueAnimator.RESTART);
            an.setStartDelay(10);
            animators.put(adapterPosition, an);
        }
    }
}
