/*
 * Binds rows of liked users with optional details, a follow button and a music disc that can spin
 * while that user's track plays. convert does the full bind and syncs each disc with
 * MusicPlayService's static playback state. onBindViewHolder handles the "playing", "stopPlaying"
 * and "follow" payloads without a full rebind. Both paths share the animators map, keyed by
 * adapter position and filled by addAnimator. They also share currentPos, the position whose disc
 * was last started, which lets "playing" resume a paused disc instead of restarting it.
 */
package com.elsavel.dream.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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

public class LikePersonAdapter extends BaseQuickAdapter<LoginBean.DataBean.UserProfileBean, BaseViewHolder> {
    /**
     * Entries are never removed in this adapter. addAnimator reuses them and points them at the
     * view now bound.
     */
    private Map<Integer, ObjectAnimator> animators = new HashMap<>();//用于存储音乐CD动画
    /**
     * Stays -1 until a playing row is bound in convert or started by a "playing" payload.
     */
    private int currentPos = -1;

    public LikePersonAdapter(final int layoutResId, @Nullable List<LoginBean.DataBean.UserProfileBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LoginBean.DataBean.UserProfileBean bean) {
        if (bean == null) {
            return;
        }
        LoadImageManager.setHeadIcon(holder.getView(R.id.iv_headicon), bean.getIcon());
        holder.setText(R.id.tv_nickname, bean.getName());
        // Each field shows only when its display flag is 1 and its value is present. Age must also
        // be above 0.
        if (bean.getAgeDisplay() == 1 && bean.getAge() > 0) {
            holder.setText(R.id.tv_age, mContext.getString(R.string.age, bean.getAge()));
            holder.setGone(R.id.tv_age, true);
        } else {
            holder.setGone(R.id.tv_age, false);
        }
        //星座
        if (bean.getConstellationDisplay() == 1 && !TextUtils.isEmpty(bean.getConstellation())) {
            holder.setText(R.id.tv_constellation, bean.getConstellation());
            holder.setGone(R.id.tv_constellation, true);
        } else {
            holder.setGone(R.id.tv_constellation, false);
        }
        //职业
        if (bean.getTradeDisplay() == 1 && !TextUtils.isEmpty(bean.getTrade())) {
            holder.setText(R.id.tv_profession, bean.getTrade());
            holder.setGone(R.id.tv_profession, true);
        } else {
            holder.setGone(R.id.tv_profession, false);
        }
        //梦想
        if (!TextUtils.isEmpty(bean.getDream())) {
            holder.setText(R.id.tv_dream, bean.getDream());
            holder.setGone(R.id.tv_dream, true);
        } else {
            holder.setGone(R.id.tv_dream, false);
        }
        // Statuses 0 and 3 show the follow button and hide the music frame in both branches. A row
        // with music still gets its animator and icon, which lets a "follow" payload reveal the
        // frame later.
        if (bean.getFollowStatus() == 0 || bean.getFollowStatus() == 3) {
            holder.setGone(R.id.tv_follow, true);
            if (bean.getHasMusic() == 1) {
                addAnimator(holder.getView(R.id.iv_music_icon), holder.getAdapterPosition());
                LoadImageManager.setMusicIcon(holder.getView(R.id.iv_music_icon), bean.getPic());
                holder.setGone(R.id.fl_music, false);
            } else {
                holder.setGone(R.id.fl_music, false);
            }
        } else {
            // Any other status hides the follow button, and shows the music frame only when the
            // user has music.
            holder.setGone(R.id.tv_follow, false);
            if (bean.getHasMusic() == 1) {
                addAnimator(holder.getView(R.id.iv_music_icon), holder.getAdapterPosition());
                holder.setGone(R.id.fl_music, true);
                LoadImageManager.setMusicIcon(holder.getView(R.id.iv_music_icon), bean.getPic());
            } else {
                holder.setGone(R.id.fl_music, false);
            }
        }
        //查看用户信息
        holder.addOnClickListener(R.id.ll_user_info);
        //查看用户梦想
        holder.addOnClickListener(R.id.tv_dream);
        //查看用户cd点击
        holder.addOnClickListener(R.id.fl_music);
        //关注用户点击
        holder.addOnClickListener(R.id.tv_follow);
        if (MusicPlayService.isPlaying) {
            // qqMusicId is dereferenced here, so it must be non-null while isPlaying is true.
            // start() restarts the disc from 0° on every bind of the playing row, and currentPos
            // moves to that row.
            if (MusicPlayService.qqMusicId.equals(bean.getQqmusicId())) {
                ObjectAnimator objectAnimator = animators.get(holder.getAdapterPosition());
                if (objectAnimator != null)
                    objectAnimator.start();
                currentPos = holder.getAdapterPosition();
                holder.setGone(R.id.la_music_play, true);
            } else {
                ObjectAnimator objectAnimator = animators.get(holder.getAdapterPosition());
                if (objectAnimator != null)
                    objectAnimator.pause();
                holder.setGone(R.id.la_music_play, false);
            }
        } else {
            ObjectAnimator objectAnimator = animators.get(holder.getAdapterPosition());
            if (objectAnimator != null)
                objectAnimator.pause();
            holder.setGone(R.id.la_music_play, false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.size() > 0) {
            if (payloads.get(0) instanceof String) {
                Log.e("payloads", String.valueOf(payloads.get(0)));
                if ("playing".equals(payloads.get(0))) {
                    ObjectAnimator objectAnimator = animators.get(position);
                    // A new position starts its disc from 0°. The same position resumes from its
                    // paused angle. Either way an animator must already exist, which means the row
                    // had music when it was bound. One that a rebind stopped starts again from 0°.
                    if (currentPos != position || !objectAnimator.isStarted()) {
                        objectAnimator.start();
                        currentPos = position;
                    }else {
                        // At the same position with the disc already started, resume continues
                        // from the paused angle. On a disc that is still running it has no effect.
                        objectAnimator.resume();
                    }
                    holder.setGone(R.id.la_music_play, true);
                } else if ("stopPlaying".equals(payloads.get(0))) {
                    // There is no null check, so the row must have been bound with music for an
                    // animator to exist.
                    animators.get(position).pause();
                    holder.setGone(R.id.la_music_play, false);
                } else if ("follow".equals(payloads.get(0))) {
                    holder.setGone(R.id.tv_follow, false);
                    // The music frame appears only when an animator exists for the position, which
                    // means the row was bound with music.
                    if (animators.get(position) != null)
                        holder.setGone(R.id.fl_music, true);
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Same settings as in ExploreAdapter: one linear turn per 8000 ms (45° per second), repeating
     * without end after a 10 ms delay. An existing entry for the position is kept, turned to the
     * ImageView now bound there.
     */
    public void addAnimator(ImageView iv, int adapterPosition) {
        if (animators.containsKey(adapterPosition)) {
            animators.get(adapterPosition).setTarget(iv);
            return;
        } else {
            ObjectAnimator an = ObjectAnimator.ofFloat(iv, "rotation", 0f, 360f);
            an.setInterpolator(new LinearInterpolator());
            an.setDuration(8000);
            an.setRepeatCount(ValueAnimator.INFINITE);
            an.setRepeatMode(ValueAnimator.RESTART);
            an.setStartDelay(10);
            // The animator is stored unstarted, and convert or the "playing" payload decides when
            // it runs.
            animators.put(adapterPosition, an);
        }
    }

}
