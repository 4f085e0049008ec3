/*
 * Binds collected items. Only entries of collect type 3, which carry music fields, get a cover,
 * title, singer, date and play-state icon. The icon follows the static playback state of
 * MusicPlayService on a full bind, and the "playing" and "stopPlaying" payloads on a partial one.
 */
package com.elsavel.dream.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elsavel.dream.R;
import com.elsavel.dream.entity.CollectionClientBean;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.utils.TimeUtils;

import java.util.List;

public class GenernalCollectAdapter extends BaseQuickAdapter<CollectionClientBean.Data.CollectClient, BaseViewHolder> {

    public GenernalCollectAdapter(int layoutResId, @Nullable List<CollectionClientBean.Data.CollectClient> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CollectionClientBean.Data.CollectClient bean) {

        // Rows of any other type set no text or image here, so a recycled holder keeps the
        // previous row's values. Only the click listeners below are added.
        if (bean.getCollect().getType() == 3) {
            ImageView iv = holder.getView(R.id.iv_icon);
            Glide.with(mContext)
                    .load(bean.getCollect().getPic())
                    .into(iv);
            holder.setText(R.id.tv_music_name, bean.getCollect().getMusicName());
            holder.setText(R.id.tv_singer, bean.getCollect().getSinger());
            Log.e("date", TimeUtils.getTimeHint(mContext, bean.getCollect().getCreateTime(), "yyyy-MM-dd"));
            // The date is formatted by TimeUtils.getTimeHint with the yyyy-MM-dd pattern, and the
            // line above logs the same value.
            holder.setText(R.id.tv_date, TimeUtils.getTimeHint(mContext, bean.getCollect().getCreateTime(), "yyyy-MM-dd"));
            //播放或者暂停
            if (MusicPlayService.isPlaying) {
                // The play drawable marks the row whose track id equals the current one. qqMusicId
                // is dereferenced here, so it must be non-null whenever isPlaying is true.
                if (MusicPlayService.qqMusicId.equals(bean.getCollect().getQqmusicId())) {
                    holder.setImageResource(R.id.iv_play, R.drawable.play);
                } else {
                    holder.setImageResource(R.id.iv_play, R.drawable.suspend);
                }
            } else {
                holder.setImageResource(R.id.iv_play, R.drawable.suspend);
            }
        }

        holder.addOnClickListener(R.id.cv_music_collect);
//        点击开始播放
        holder.addOnClickListener(R.id.ll_music_info);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is read, and only as a String. An empty list runs the full
        // convert through super.
        if (payloads.size() > 0) {
            if (payloads.get(0) instanceof String) {
                if ("playing".equals(payloads.get(0))) {
                    holder.setImageResource(R.id.iv_play, R.drawable.play);
                } else if ("stopPlaying".equals(payloads.get(0))) {
                    holder.setImageResource(R.id.iv_play, R.drawable.suspend);
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }
}
